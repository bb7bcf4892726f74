/*
 * Defines the seven download states, each with a fixed integer code that is what the database
 * stores. value() and valueOf(int) convert between state and code, and description gives a Chinese
 * display label.
 */
package com.lanvevio.idownload.filedownload.download;

/**
 * The state of the download enum.
 * <p>
 */
public enum DownloadState {

    /**
     * Waiting state.
     */
    WAITING(0),

    /**
     * Started state.
     */
    STARTED(1),

    /**
     * Downloading state.
     */
    LOADING(2),

    /**
     * Canceling state.
     */
    CANCELING(3),
    /**
     * Cancelled state.
     */
    CANCELLED(4),

    /**
     * Failure state.
     */
    FAILURE(5),

    /**
     * Success state.
     */
    SUCCESS(6);

    // region field
    private final int value;

    /**
     * Codes 0 to 6 must stay unique and unchanged, because stored rows are read back through
     * valueOf(int).
     */
    DownloadState(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static String description(DownloadState downloadState) {
        // A null argument throws NullPointerException at the switch; the trailing return is
        // reached only by a constant with no case.
        switch (downloadState) {
            case WAITING:
                return "等待";
            case STARTED:
                return "开始";
            case LOADING:
                return "正在下载";
            case CANCELING:
                return "取消中";
            case CANCELLED:
                return "已取消";
            case FAILURE:
                return "失败";
            case SUCCESS:
                return "成功";
        }
        return "无此状态";
    }

    /**
     * Overloads the generated valueOf(String); an unknown code such as 9 or -1 becomes WAITING
     * instead of failing.
     */
    public static DownloadState valueOf(int value) {
        switch (value) {
            case 0:
                return WAITING;
            case 1:
                return STARTED;
            case 2:
                return LOADING;
            case 3:
                return CANCELING;
            case 4:
                return CANCELLED;
            case 5:
                return FAILURE;
            case 6:
                return SUCCESS;
            default:
                return WAITING;
        }
    }
    // endregion
}
