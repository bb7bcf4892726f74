package com.jallerix.lm.ad;

import android.util.Log;

/**
 * Stand-in for the "lm" ad SDK's logger (not served): writes to logcat.
 */
public class LogUtil {

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
