/*
 * Thin wrappers that pass info, debug and warning messages to LogUtil under one shared tag, so
 * these logs filter together.
 */
package com.lanvevio.splayer.util;

import com.lanvevio.base.util.LogUtil;

/**
 * 播放器和分屏页的日志，统一用一个 tag；只在调试版（BuildProfile.DEBUG）输出，见 LogUtil。
 */
public class Logger {
    private static final String TAG = "splayer";

    public static void LOGI(String msg) {
        LogUtil.i(TAG, msg);
    }

    public static void LOGD(String msg) {
        LogUtil.d(TAG, msg);
    }

    public static void LOGW(String msg) {
        LogUtil.w(TAG, msg);
    }
}
