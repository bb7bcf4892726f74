/*
 * Holds the process-wide client id behind one lock. init loads the stored id and marks it ready,
 * or starts a single background fetch thread when none is stored. ADRequest polls isReady before
 * reading getClientId.
 */
package com.htc.ad.adcontroller;

import android.content.Context;

import com.htc.ad.common.AdvertisingCallback;

/**
 * @hide
 */
public final class ClientIdHelper {
	private static final String TAG = "htcAD.ClientIDHelper";
	static boolean ready = false;
	static String clientId = "";
	/**
	 * Guards ready, clientId and fetching so readers see consistent values across threads.
	 */
	static Object lock = new Object();
	static Context context;
	private static boolean fetching = false;
	static AdvertisingCallback callback = new ClientIdFetchCallback();
	
	public static void init(Context context) {
		ClientIdHelper.context = context;
		synchronized(lock) {
			ClientIdPreserver.loadClientId(context);
			clientId = ClientIdPreserver.getClientId();
			if (clientId == "")  {
				// no stored client id yet: fetch it once in the background
				if (!fetching) {
					fetching = true;
					(new Thread(new AppContextRunnable(context))).start();
				}				
			}
			else {
				// Within this class, ready becomes true only when a stored id is found. The field
				// is package-visible.
				ready = true;
			}
		}
	}
	public static boolean isReady() {
		synchronized(lock) {
			return ready;
		}
	}
	public static String getClientId() {
		synchronized(lock) {
			return clientId;
		}
	}
}
