/*
 * Response holding a task statistics object; getTask creates an empty one when absent, so it never
 * returns null.
 */
package com.lanvevio.ientitybase.response;

public class ResponseAddLikeMovie {
    private ResponseTaskStatistics task;

    public ResponseAddLikeMovie() {
    }

    public ResponseTaskStatistics getTask() {
        if (task == null) {
            task = new ResponseTaskStatistics();
        }
        return task;
    }
}
