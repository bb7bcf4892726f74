package com.lanvevio.ientitybase.response;

/**
 * Answer of posting a comment or reply: its id, the text as stored, the server message and the
 * task it completed.
 */
public class ResponseCommentMessageInfo {
    private int insertid;
    private String content;
    private String message;
    private ResponseTaskStatistics task;

    public int getInsertid() {
        return insertid;
    }

    public String getContent() {
        return content;
    }

    public String getMessage() {
        return message;
    }

    public ResponseTaskStatistics getTask() {
        return task;
    }
}
