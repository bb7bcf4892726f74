package com.htc.ad.common;

import android.util.Log;

/**
 * Log output of the AD SDK, written to logcat. The one-argument forms use the SDK tag.
 */
public class Logger {
	private static final String TAG = "htcAD";

	private static volatile Logger instance = null;

	/**
	 * Double-checked locking. Because instance is volatile, other threads only see a fully built
	 * object.
	 */
	public static Logger getInstance() {
		if (instance == null) {
			synchronized (Logger.class) {
				if (instance == null) {
					instance = new Logger();
				}
			}
		}
		return instance;
	}

	public void i(String tag, String msg) {
		Log.i(tag, msg);
	}

	public void d(String tag, String msg) {
		Log.d(tag, msg);
	}

	public void d(String msg) {
		Log.d(TAG, msg);
	}

	public void w(String tag, String msg) {
		Log.w(tag, msg);
	}

	public void w(String msg) {
		Log.w(TAG, msg);
	}

	public void e(String tag, String msg) {
		Log.e(tag, msg);
	}
}
