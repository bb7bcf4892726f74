/*
 * Keeps a process-wide request id counter backed by SharedPreferences. loadRequestId reads the
 * stored value once. nextRequestId increments the counter and saves it asynchronously through
 * RequestIdSaver.
 */
package com.htc.ad.adcontroller;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * @hide
 */
class RequestIdGenerator {
	private final static String PREFS_NAME = "ADREQUESTID";
	private final static String KEY_ID = "id";
	static AtomicInteger requestIdCounter = new AtomicInteger();	
	private static AtomicBoolean firstLoad = new AtomicBoolean(true);

	public static int getRequestId() {
		return requestIdCounter.get();
	}
	public static void loadRequestId(Context context) {
		// getAndSet ensures only the first call reads preferences. Until then, getRequestId
		// returns 0.
		if (firstLoad.getAndSet(false)) {
			SharedPreferences setting = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
			requestIdCounter.set(setting.getInt(KEY_ID, 0));
		}
	}

	public static int nextRequestId(Context context) {
		// For example, a stored 41 is loaded, then this returns 42. The saver writes the counter's
		// value when it runs, which may already be higher.
		int nextRequestId = requestIdCounter.incrementAndGet();
		saveRequestId(context);
		return nextRequestId;
	}
	private static void saveRequestId(Context context) {
		new RequestIdSaver(context).execute();
	}
}
