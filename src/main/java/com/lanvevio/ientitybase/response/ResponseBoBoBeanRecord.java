/*
 * Read-only response wrapping a list of Bean records, each exposing a title, an int reward and a
 * completion time.
 */
package com.lanvevio.ientitybase.response;

import java.util.List;

public class ResponseBoBoBeanRecord {
    private List<Bean> list;

    public List<Bean> getList() {
        return list;
    }

    /**
     * Bean is a non-static inner class, so every instance needs an enclosing
     * ResponseBoBoBeanRecord.
     */
    public class Bean {
        private String complete_time;
        private int reward_change;
        private String task_title;

        public String getTitle() {
            return task_title;
        }

        public int getReward() {
            return reward_change;
        }

        public String getCompleteTime() {
            return complete_time;
        }
    }
}
