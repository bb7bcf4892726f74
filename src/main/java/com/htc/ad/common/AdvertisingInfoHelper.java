/*
 * Gets the device advertising ID and limit-ad-tracking flag, falling back to the Android ID, and
 * keeps them in static fields shared with AdvertisingIdTask. fetchAdvertisingInfo is the entry
 * point: it caches the Android ID, seeds a default info and checks Play Services. It then either
 * answers the callback at once or hands off to internalFetchAdvertisingInfo, which runs
 * AdvertisingIdTask. Play Services classes are reached by name through reflection, and reflective
 * failures are caught and yield defaults.
 */
package com.htc.ad.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class AdvertisingInfoHelper {
	static String ADVERTISING_ID_CLIENT_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";
	private static String GOOGLE_API_AVAILABILITY_CLASS = "com.google.android.gms.common.GoogleApiAvailability";
	private static String CONNECTION_RESULT_CLASS = "com.google.android.gms.common.ConnectionResult";
	private static String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

	public static final String ADVERTISING_ID_KEY = "advertisingId";
	public static final int DEFAULT_STATUS = 0;

	/**
	 * volatile lets the double-checked lock in getInstance publish a fully built instance.
	 */
	private static volatile AdvertisingInfoHelper instance = null;

	private static final String TAG = "htcAD.AdvertisingInfoHelper";

	/**
	 * Only AdvertisingIdTask sets this true, after a successful reflective read; once it is true,
	 * fetchAdvertisingInfo answers callers at once.
	 */
	static boolean initialized = false;
	static AdvertisingInfo advertisingInfo = null;
	static String androidId = null;

	public static AdvertisingInfoHelper getInstance() {
		if (instance == null) {
			synchronized (AdvertisingInfoHelper.class) {
				if (instance == null) {
					instance = new AdvertisingInfoHelper();
				}
			}
		}
		return instance;
	}
	
	/**
	* Check if Google Play Services is available.
	* @param context Used for get PackageManager
	* @return Return true if Google Play is available for current device.
	*/
	static boolean isPlayServicesAvailable(Context context) {
		Logger.getInstance().i(TAG, "isPlayServicesAvailable");

		boolean isInstalled = false;
		PackageManager packageManager = context.getPackageManager();
		// First looks for the Play Services package among installed packages, and asks
		// GoogleApiAvailability only if that package is found.
		List<PackageInfo> packageInfoList = packageManager.getInstalledPackages(PackageManager.GET_SIGNATURES);
		for (PackageInfo packageInfo : packageInfoList) {
			if (packageInfo.packageName.equals(GOOGLE_PLAY_SERVICES_PACKAGE)) {
				isInstalled = true;
				break;
			}
		}
		Logger.getInstance().i(TAG, "isInstalled: " + isInstalled);

		if (isInstalled) {
			try {
				Class<?> googleApiAvailabilityClass = Class.forName(GOOGLE_API_AVAILABILITY_CLASS);
				Method getInstance = googleApiAvailabilityClass.getDeclaredMethod("getInstance");

				Object googleApiAvailabilityInstance = getInstance.invoke(null);

				Method isGooglePlayServicesAvailable = googleApiAvailabilityClass.getMethod(
						"isGooglePlayServicesAvailable", Context.class);
				isGooglePlayServicesAvailable.setAccessible(true);

				Object availableObj = isGooglePlayServicesAvailable.invoke(googleApiAvailabilityInstance, context);
				// The status comes back boxed; it is parsed from its string form and compared with
				// ConnectionResult.SUCCESS, which is also read reflectively. A mismatch or any
				// reflection failure returns false.
				int available = Integer.valueOf(availableObj.toString());
				int success;

				Class<?> connectResult = Class.forName(CONNECTION_RESULT_CLASS);
				Field successField = connectResult.getDeclaredField("SUCCESS");
				success = successField.getInt(null);
				Logger.getInstance().i(TAG, "available: " + availableObj.toString());
				Logger.getInstance().i(TAG, "success: " + successField.getInt(null));
				if (available == success) return true;

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return false;
	}
	
	/**
	 * Returns false only for ClassNotFoundException; other errors from class loading propagate to
	 * the caller.
	 */
	private static boolean classExists(String className) {
		try {
			Class.forName(className);
		} catch (ClassNotFoundException ex) {
			ex.printStackTrace();
			return false;
		}

		return true;
	}
	
	/**
	 * Invokes a public static method by name with a null receiver. Any failure, whether a missing
	 * class, a missing method or an exception inside the call, is swallowed and gives null.
	 */
	static Object invokeStaticMethod(String className, String methodName,
			Class[] methodParameterTypes, Object... methodArgs) {
		Object result = null;

		try {
			Class<?> adIdClass = Class.forName(className);
			Method getAdId = adIdClass.getMethod(methodName, methodParameterTypes);
			getAdId.setAccessible(true);
			result = getAdId.invoke(null, methodArgs);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return result;
	}
	
	/**
	 * getDeclaredMethod finds only methods declared on the object's own class; any failure,
	 * including a null id whose toString throws, leaves defaultId.
	 */
	static String getAdvertisingId(Object adInfo, String defaultId) {
		String adId = defaultId;

		try {
			Method getId = adInfo.getClass().getDeclaredMethod("getId");
			Object result = getId.invoke(adInfo);
			adId = result.toString();

		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return adId;
	}
	
	/**
	 * A null Boolean or any reflective failure keeps defaultValue.
	 */
	static boolean readLimitAdTracking(Object adInfo, boolean defaultValue) {
		boolean isLimitTracking = defaultValue;

		try {
			Method getId = adInfo.getClass().getDeclaredMethod("isLimitAdTrackingEnabled");
			Boolean result = (Boolean)getId.invoke(adInfo);

			if (result != null) {
				isLimitTracking = result;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return isLimitTracking;
	}
	
	/**
	 * If the advertising ID client class is missing, or starting the task throws, the callback
	 * gets the current shared info at once; otherwise AdvertisingIdTask tells it later.
	 */
	static void internalFetchAdvertisingInfo(Context context,
			AdvertisingCallback callback) {
		Logger.getInstance().i(TAG, "internalFetchAdvertisingInfo");
		
		if (!classExists(ADVERTISING_ID_CLIENT_CLASS)) {
			if (callback != null) {
				callback.onFetched(advertisingInfo);
			}
			
			return;
		}

		try {
			AsyncTaskExecutor.executeTask(new AdvertisingIdTask(context, callback), new Void[0]);
		} catch(Exception e) {
			e.printStackTrace();
			if (callback != null) {
				callback.onFetched(advertisingInfo);
			}
		}
	}

	public void fetchAdvertisingInfo(Context context, AdvertisingCallback callback) {
		Logger.getInstance().i(TAG, "fetchAdvertisingInfo");

		// The Android ID is read once per process and reused as the fallback advertising ID.
		if (androidId == null) {
			androidId = Settings.Secure.getString(
					context.getContentResolver(),  Settings.Secure.ANDROID_ID);
		}
		Logger.getInstance().d(TAG, "mAndroidId: " + androidId);

		// Default value.
		if (!initialized || advertisingInfo == null) {
			// Until a reflective read succeeds, a default info holding the Android ID, with
			// tracking not limited, is what callers receive.
			advertisingInfo = new AdvertisingInfo(androidId, false);
		}
		
		boolean googlePlayReady = isPlayServicesAvailable(context);
		
		// When Play Services is missing or an earlier fetch succeeded, the callback gets the
		// current info at once. If Play is ready, a fresh fetch still runs with a null
		// callback, so the caller is not told twice.
		if (!googlePlayReady || initialized) {
			if (callback != null) {
				callback.onFetched(advertisingInfo);
			}
			
			if (!googlePlayReady) {
				return;
			}
			
			callback = null;
		}

		internalFetchAdvertisingInfo(context, callback);
	}
}
