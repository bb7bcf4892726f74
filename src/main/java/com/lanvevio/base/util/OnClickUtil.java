package com.lanvevio.base.util;

/**
 * 防止重复点击/重复请求
 */
public class OnClickUtil {

    /**
     * 默认间隔，毫秒
     */
    private static final long DEFAULT_INTERVAL = 500L;

    private static long lastPostTime = 0L;

    /**
     * True when called again within 500 ms of the last accepted call; the caller then drops the
     * action.
     */
    public static boolean isMostPost() {
        return isMostPost(DEFAULT_INTERVAL);
    }

    /**
     * True when called again within intervalMs of the last accepted call. Only accepted calls
     * (those returning false) move the start of the interval.
     */
    public static synchronized boolean isMostPost(long intervalMs) {
        long now = System.currentTimeMillis();
        if (now - lastPostTime < intervalMs) {
            return true;
        }
        lastPostTime = now;
        return false;
    }
}
