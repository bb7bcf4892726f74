/*
 * Holds a maximum repeat count and a request count, both starting at 0. No logic here compares the
 * two, so callers must do any limit check themselves.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.entity;

/**
 * 请求是否重复
 */

public class RequestRepeatEntity {
    /**
     * 最大重复次数
     */
    private int maxRepeatRequest = 0;
    /**
     * 一共请求次数
     */
    private int requestTime = 0;
   public int getMaxRepeatRequest() {
       return maxRepeatRequest;
   }
    public void setMaxRepeatRequest(int maxRepeatRequest) {
        this.maxRepeatRequest = maxRepeatRequest;
    }
    public int getRequestTime() {
       return requestTime;
    }
    public void setRequestTime(int requestTime) {
        this.requestTime = requestTime;
    }
}
