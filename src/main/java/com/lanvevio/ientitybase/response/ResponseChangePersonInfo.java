/*
 * Response holding a task statistics object; getTask creates an empty one when absent, so it never
 * returns null.
 */
package com.lanvevio.ientitybase.response;

public class ResponseChangePersonInfo {
    private ResponseTaskStatistics task;

    public ResponseChangePersonInfo() {
    }

    public ResponseTaskStatistics getTask() {
        if (task == null) {
            task = new ResponseTaskStatistics();
        }
        return task;
    }
}
