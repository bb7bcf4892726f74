/*
 * Adds up how long playback spends buffering and turns that total into a remaining buffering
 * allowance in milliseconds. Calls to startBuffering and stopBuffering must come in pairs, or the
 * total picks up the wrong span. reset clears the total and starts a new grace window.
 */
package com.seldator.virplayer;

import android.os.Handler;

/**
 * 直播延迟估算
 */
public class BufferLagEstimata {

    private int totalBufferTime = 0;
    private Handler handler = null;
    private long lastStartBufferingTime = 0;
    private final int maxLag = 10000;
    private long startLagCountTime = 0;
    private final int MIN_RELOAD_TIME = 180000; // 最小reloaded时间
    private final int MAX_BUFFING_TIME = 10000; // 最大缓冲时间

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    public void startBuffering() {
        LogUtil.i("@@@", "chao StartBuffering" + totalBufferTime);
        lastStartBufferingTime = System.currentTimeMillis();
    }

    public void stopBuffering() {
        totalBufferTime += System.currentTimeMillis() - lastStartBufferingTime;
        LogUtil.i("@@@", "chao EndBuffering " + totalBufferTime);
    }

    /**
     * 获取允许缓冲时间
     */
    public int getAllowedBufferTime() {
        // Within 180000 ms of the last reset the full 10000 ms is allowed. After that, 3500 ms
        // buffered leaves 6500, and 10000 or more leaves 0. Before any reset, startLagCountTime is
        // 0, so the window has already passed.
        if (System.currentTimeMillis() - startLagCountTime < MIN_RELOAD_TIME)
            return maxLag;
        return totalBufferTime < maxLag ? maxLag - totalBufferTime : 0;
    }

    public void reset() {
        totalBufferTime = 0;
        startLagCountTime = System.currentTimeMillis();
    }
}
