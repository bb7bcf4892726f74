package com.seldator.virplayer;

import android.util.Log;

/**
 * The player's logger. Writes to logcat only while DEBUG is on; VirPlayer switches it with the
 * Config's log flag (setLogEnable).
 */
public class LogUtil {

    /**
     * Also gates the debug-only checks, e.g. the live lag check in PlayerSortDec2hjk.
     */
    public static boolean DEBUG = false;

    public static void setLogEnabled(boolean enabled) {
        DEBUG = enabled;
    }

    public static void v(String tag, String msg) {
        if (DEBUG) Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        if (DEBUG) Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        if (DEBUG) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        if (DEBUG) Log.e(tag, String.valueOf(msg));
    }
}
