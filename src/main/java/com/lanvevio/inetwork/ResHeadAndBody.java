package com.lanvevio.inetwork;

/**
 * A reply of the HttpManger path, {"header":{..},"body":{..},"page":{..}}, with the body mapped to
 * the response class of the request. It is the Message.obj that HttpManger posts to the handler.
 */
public class ResHeadAndBody<T> {
    private ResponseHeader header;
    private T body;
    private ResponsePager page;

    public ResponseHeader getHeader() {
        return header;
    }

    public void setHeader(ResponseHeader header) {
        this.header = header;
    }

    public T getBody() {
        return body;
    }

    public void setBody(T body) {
        this.body = body;
    }

    /**
     * null when the reply has no page.
     */
    public ResponsePager getPage() {
        return page;
    }

    public void setPage(ResponsePager page) {
        this.page = page;
    }

    /**
     * The header's message, or null without a header.
     */
    public String getRetMessage() {
        return header == null ? null : header.getRetMessage();
    }
}
