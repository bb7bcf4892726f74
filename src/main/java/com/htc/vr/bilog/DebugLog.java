/*
 * Gates Android logging behind a debug flag that is read once by reflection when the class loads,
 * or else behind the platform's loggable setting for the shared tag.
 */
package com.htc.vr.bilog;

import android.support.annotation.VisibleForTesting;
import android.util.Log;

import java.lang.reflect.Field;

@SuppressWarnings("javadoc")
class DebugLog {

	private static final String TAG = "[" + BiLogger.DEBUG_TAG + "][v" + BiLogger.VERSION + "][DebugLog]";

	@VisibleForTesting
	private static boolean loadLogFlag() {
		// Logging stays off unless the flag is found and true; any lookup failure is only logged,
		// never thrown.
		boolean result = false;
		try {
			Class<?> clazz = Class.forName("com.htc.lib0.htcdebugflag.HtcWrapHtcDebugFlag");
			Field field = clazz.getDeclaredField("Htc_DEBUG_flag");
			// A null receiver reads the field as static.
			result = field.getBoolean(null);

			Log.i(TAG, "Debug flag: " + result);
		} catch (ReflectiveOperationException e) {
			Log.w(TAG, "Unable to load debug flag", e);
		} catch (SecurityException e) {
			Log.w(TAG, "Unable to load debug flag", e);
		} catch (IllegalArgumentException e) {
			Log.w(TAG, "Unable to load debug flag", e);
		} catch (LinkageError e) {
			Log.e(TAG, "Unable to load debug flag", e);
		}
		return result;
	}

	@VisibleForTesting
	private static boolean LOG_FLAG = loadLogFlag();

	static void d(String tag, String message) {
		// The level check always uses the shared tag rather than the caller's tag, so one setting
		// controls all output.
		if (LOG_FLAG || Log.isLoggable(BiLogger.DEBUG_TAG, Log.DEBUG)) {
			Log.d(tag, message);
		}
	}

	static void e(String tag, String message) {
		if (LOG_FLAG || Log.isLoggable(BiLogger.DEBUG_TAG, Log.ERROR)) {
			Log.e(tag, message);
		}
	}

	static void e(String tag, String message, Exception e) {
		if (LOG_FLAG || Log.isLoggable(BiLogger.DEBUG_TAG, Log.ERROR)) {
			Log.e(tag, message, e);
		}
	}
}
