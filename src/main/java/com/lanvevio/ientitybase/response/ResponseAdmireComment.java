/*
 * Response holding a task statistics object; getTask creates an empty one when absent, so it never
 * returns null.
 */
package com.lanvevio.ientitybase.response;

public class ResponseAdmireComment {
    private ResponseTaskStatistics task;

    public ResponseAdmireComment() {
    }

    public ResponseTaskStatistics getTask() {
        if (task == null) {
            task = new ResponseTaskStatistics();
        }
        return task;
    }
}
