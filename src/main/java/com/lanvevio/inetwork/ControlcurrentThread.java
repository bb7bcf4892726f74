/*
 * Callback through which an AsyncTask instance is handed to an implementer.
 */
package com.lanvevio.inetwork;

import android.os.AsyncTask;

public interface ControlcurrentThread {
	void getControlcurrentThread(AsyncTask task);
}
