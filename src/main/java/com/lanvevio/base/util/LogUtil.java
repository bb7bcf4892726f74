/*
 * Wraps android.util.Log so every level writes only when BuildProfile.DEBUG is true. Messages are
 * any Object passed through String.valueOf, so a null message logs as "null".
 */
package com.lanvevio.base.util;

import android.util.Log;

import com.lanvevio.base.BuildProfile;

/**
 * The app's logger: writes to logcat only in a debug build (BuildProfile.DEBUG).
 */
public class LogUtil {

    public static void v(String tag, Object msg) {
        if (BuildProfile.DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, Object msg) {
        if (BuildProfile.DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, Object msg) {
        if (BuildProfile.DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, Object msg) {
        if (BuildProfile.DEBUG) Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, Object msg) {
        if (BuildProfile.DEBUG) Log.e(tag, String.valueOf(msg));
    }

    /**
     * Passing the Throwable lets logcat print its stack trace under the message.
     */
    public static void e(String tag, Object msg, Throwable tr) {
        if (BuildProfile.DEBUG) Log.e(tag, String.valueOf(msg), tr);
    }
}
