package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.FeaturedEntity;

import java.util.List;

/**
 * Task center: the user's beans, the beans earned today (addbean) and the task groups.
 */
public class ResponseTaskCenter {
    private int beanNum;
    private int addbean;
    private ResponseTaskList tasks;

    public int getBeanNum() {
        return beanNum;
    }

    public int getAddbean() {
        return addbean;
    }

    public ResponseTaskList getTasks() {
        return tasks;
    }

    /**
     * The beginner (tiro), daily and time-limited tasks.
     */
    public static class ResponseTaskList {
        private List<TaskEntity> tiro;
        private List<TaskEntity> daily;
        private List<TaskEntity> timeLimit;

        public List<TaskEntity> getTiro() {
            return tiro;
        }

        public List<TaskEntity> getDaily() {
            return daily;
        }

        public List<TaskEntity> getTimeLimit() {
            return timeLimit;
        }

        /**
         * True when the group holds at least one task.
         */
        public boolean hasTheTaskList(List<TaskEntity> list) {
            return list != null && !list.isEmpty();
        }

        /**
         * Marks every task of the group with the list row type of that group.
         */
        public void setTaskListViewType(List<TaskEntity> list, int viewType) {
            if (list == null) {
                return;
            }
            for (TaskEntity task : list) {
                task.setViewType(viewType);
            }
        }
    }

    /**
     * One task. typeinfo says which task it is, data what a click opens. viewType is the list row
     * type (1 group title, 2 beginner, 3 daily, 4 time-limited) and not part of the JSON.
     */
    public static class TaskEntity {
        private int id;
        private String title;
        private int typeinfo;
        private int reward;
        private boolean isComplete;
        private FeaturedEntity data;
        private transient int viewType;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTypeInfo() {
            return typeinfo;
        }

        public int getReward() {
            return reward;
        }

        public boolean isComplete() {
            return isComplete;
        }

        public void setComplete(boolean complete) {
            isComplete = complete;
        }

        public FeaturedEntity getData() {
            return data;
        }

        public int getViewType() {
            return viewType;
        }

        public void setViewType(int viewType) {
            this.viewType = viewType;
        }
    }
}
