package com.lanvevio.inetwork.retrofit;

import com.lanvevio.inetwork.ResponseHeader;
import com.lanvevio.inetwork.ResponsePager;

/**
 * A reply of the Retrofit path, {"header":{..},"body":{..},"page":{..}}. ResponseDeserializer
 * fills it, with the body mapped to T.
 */
public class RetrofitResponse<T> {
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
