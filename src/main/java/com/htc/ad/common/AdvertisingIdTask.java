/*
 * Reads the Play Services advertising ID and limit-ad-tracking flag by reflection on a worker
 * thread, stores them in AdvertisingInfoHelper's shared static fields and marks that helper
 * initialized. It then passes the shared info to the callback on the UI thread. Context and
 * callback are held weakly, so a collected context ends the work early and a collected callback is
 * not told.
 */
package com.htc.ad.common;

import android.content.Context;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {
	private static final String TAG = "htcAD.AdvertisingInfoHelper";

	private WeakReference<Context> contextRef;
	private WeakReference<AdvertisingCallback> callbackRef;

	public AdvertisingIdTask(Context context, AdvertisingCallback callback) {
		this.contextRef = new WeakReference<Context>(context);
		this.callbackRef = new WeakReference<AdvertisingCallback>(callback);
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			Logger.getInstance().i(TAG, "doInBackground");

			Context context = contextRef.get();
			if (context == null) {
				return null;
			}

			Object result = AdvertisingInfoHelper.invokeStaticMethod(
					AdvertisingInfoHelper.ADVERTISING_ID_CLIENT_CLASS,
					"getAdvertisingIdInfo", new Class[] {
						Context.class
					}, context);

			// A null result from a failed reflective call leaves the earlier shared info in place,
			// and onPostExecute still hands that info to the callback.
			if (result != null) {
				String advertisingId = AdvertisingInfoHelper.getAdvertisingId(result, AdvertisingInfoHelper.androidId);
				boolean isLimitAdTrackingEnabled = AdvertisingInfoHelper.readLimitAdTracking(result, false);
				Logger.getInstance().d(TAG, "advertisingId: " + advertisingId);
				Logger.getInstance().d(TAG, "isLimitAdTrackingEnabled: " + isLimitAdTrackingEnabled);
				AdvertisingInfoHelper.advertisingInfo = new AdvertisingInfo(advertisingId, isLimitAdTrackingEnabled);
				AdvertisingInfoHelper.initialized = true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			Logger.getInstance().e(TAG, ex.toString());
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void v) {
		Logger.getInstance().i(TAG, "onPostExecute");

		AdvertisingCallback callback = callbackRef.get();
		if (callback != null) {
			callback.onFetched(AdvertisingInfoHelper.advertisingInfo);
		}
	}
}
