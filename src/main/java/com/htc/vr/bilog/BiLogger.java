package com.htc.vr.bilog;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;
import android.util.Base64;

import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import org.bouncycastle.jcajce.provider.digest.SHA3;

/**
 * Log count and error report version: 23
 *
 */
public final class BiLogger {

	static final String DEBUG_TAG = "VrBi";
	/**
	 * VERSION is a compile-time constant, so it is already 23 here even though it is declared
	 * below.
	 */
	private static final String TAG = "[" + DEBUG_TAG + " " + BiLogger.VERSION + "][Logger]";
	public static final int VERSION = 23;
	private static final String KEY_TIMESTAMP = "tms";
	private static final String KEY_VERSION = "version";
	private static final String KEY_APPID = "app_id";
	private static final String KEY_CATEGORY = "category";
	private static final String KEY_ENVIRONMENT = "environment";
	static final String DEFAULT_ENVIRONMENT = "default";
	private static final String KEY_SERIAL_NUM = "serial_num";
	private static final String KEY_MANUFACTURER = "manufacturer";
	private static final String KEY_LOCALE = "locale";
	private static final String KEY_ANDROID_VERSION = "sdk_int";
	private static final String KEY_ANDROID_ID = "android_id";
	private static final String KEY_APPVERSION = "app_version";
	private static final String KEY_MODEL = "model";
	private static final String KEY_DEVICE = "device";
	private static final String KEY_TIMEOFFSET = "tz";
	private static final String ERROR_LOG_KEY_APPID = "error_appid";
	private static final String ERROR_LOG_KEY_TYPE = "error_type";
	private static final String ERROR_LOG_KEY_MESSAGE = "error_message";
	private static final String ERROR_LOG_APP_ID = "error_log";
	private static final String DEFAULT_CATEGORY = "DefaultCategory";
	/**
	 * Package name of the initialising app. It is null until init() runs and is copied into each
	 * new logger at construction.
	 */
	private static String defaultAppId;

	private static Context applicationContext = null;
	private static int logVersion;

	static String environment = DEFAULT_ENVIRONMENT;
	private String mAppId;
	private String mCategory;

	private long mTimestamp = -1;
	/**
	 * Always SHA3_224. setHashingMethod() ignores its argument, so serial numbers are hashed.
	 */
	private static EHash mHash = EHash.SHA3_224;

	// /////////////////////////////////////////
	// Constructor
	// //
	private static String hashed_sn;

	private BiLogger(String category) {
		super();
		mCategory = category;
		mAppId = defaultAppId;
	}

	// -----------------------------------------------------------------------------------
	/**
	 * Initiate the BiLogger. Users SHOULD call this function before calling
	 * any other functionality.
	 *
	 * The given user agreement is stored as the default agreement in the
	 * BiLogger preferences.
	 *
	 * @param context Context for BiLogger to fetch application context
	 * @param version Version of the log schema.
	 * @param userAgreement If user agree to upload their BI logs.
	 */
	public static void init(Context context, int version, boolean userAgreement) {
		DebugLog.d(TAG, "BiLogger.init");
		if (context != null) {
			// Keeping the application context rather than the caller's means this static field
			// does not hold on to an Activity.
			applicationContext = context.getApplicationContext();
			logVersion = version;
			defaultAppId = applicationContext.getPackageName();
			// setTwitterAuthInfo() writes to this same preferences file name.
			SharedPreferences pref = context.getSharedPreferences("com.htc.vr.bilog", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putBoolean("default_user_agreement", userAgreement);
			editor.apply();
		} else {
			DebugLog.e(TAG, "Cannot init BiLogger with null context.");
		}
		BiLogUploadService.getUserAgreementFlag(context);
	}

	/**
	 * @deprecated Use init(Context context, int version, boolean userAgreement)
	 * instead. This function is equivalent to
	 * init(context, version, true)
	 * @param context Context for BiLogger to fetch application context
	 * @param version Version of the log schema.
	 * @see #init(Context context, int version, boolean userAgreement)
	 */
	@Deprecated
	public static void init(Context context, int version) {
		init(context, version, true);
	}

	/**
	 * Set Twitter authorization information.
	 *
	 * After you created one Twitter BiApp, when init the BiLogger , set the
	 * Application key and Application secret.
	 *
	 * @param key Application key
	 * @param secret Application secret
	 */
	public static void setTwitterAuthInfo(String key, String secret) {
		if (isInit()) {
			// NO_WRAP keeps the stored "key:secret" value on one line.
			String tid = Base64.encodeToString((key+":"+secret).getBytes(), Base64.NO_WRAP);
			SharedPreferences pref = applicationContext.getSharedPreferences("com.htc.vr.bilog", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("tid", tid);
			editor.apply();
		}
	}

	/**
	 * Set Twitter environment.
	 *
	 * @param env : environment name, must not be null or empty
	 */
	public static void setEnvironment(String env) {
		DebugLog.d(TAG, "BiLogger.setEnvironment(" + env + ")");
		// A null or empty name keeps the previous environment.
		if (env != null && env.length() > 0) {
			environment = env;
		} else {
			DebugLog.e(TAG, "Environment string cannot be null or zero length.");
		}
	}

	/**
	 * @deprecated To protect user's privacy, serial number cannot be stored in
	 * plain text. The current policy is to always hash serial number
	 * using SHA3_224.
	 */
	@Deprecated
	public static EHash setHashingMethod(EHash hash) {
		return mHash;
	}

	// /////////////////////////////////////////
	// Public inner classes
	// //
	public enum EHash {
		NONE, SHA3_224
	}

	// /////////////////////////////////////////
	// Override or recycling functions
	// //
	@Override
	protected void finalize() throws Throwable {
		release();
		super.finalize();
	}

	public void recycle() {

	}

	/**
	 * release all resource to shutdown the instance
	 */
	public void release() {

		// After release() this logger must not be used, because addData() and send() both
		// dereference mLogContent.
		mLogContent = null;
	}

	// -----------------------------------------------------------------------------------
	private static boolean isInit() {
		return applicationContext != null;
	}

	/**
	 * Entry point of logging functionality.
	 * <br><b>NOTE:</b> If this function was called without calling <code>init()</code>,
	 * logging functionality will be turned off automatically to avoid any potential
	 * harm to user's applications.
	 *
	 * @param category Category of the log schema
	 * @return BiLogger object
	 */
	public static BiLogger log(String category) {
		// This always builds a new logger, even before init(). A missing init() is only caught
		// when the log is sent.
		return new BiLogger(category);
	}

	// -----------------------------------------------------------------------------------

	public BiLogger addData(String key, int value) throws DataConflictException {
		return addDataInner(key, value);
	}

	public BiLogger addData(String key, long value) throws DataConflictException {
		return addDataInner(key, value);
	}

	public BiLogger addData(String key, boolean value) throws DataConflictException {
		return addDataInner(key, value);
	}

	public BiLogger addData(String key, double value) throws DataConflictException {
		return addDataInner(key, value);
	}

	public BiLogger addData(String key, CharSequence value) throws DataConflictException {
		return addDataInner(key, value);
	}

	/**
	 * @deprecated Use the typed addData() overloads instead.
	 */
	@Deprecated
	public BiLogger addData(String key, Object value) throws DataConflictException {
		return addDataInner(key, value);
	}

	/**
	 * put() silently replaces an existing key. A JSONException, for example from a null key or a
	 * NaN or infinite double, is rethrown unchecked.
	 */
	private BiLogger addDataInner(String key, Object value) throws DataConflictException {
		try {
			mLogContent.put(key, value);
		} catch (JSONException ex) {
			DebugLog.e(TAG, "JSON exception at addData(\"" + key + "\")", ex);
			throw new DataConflictException(ex);
		}
		return this;
	}

	public JsonObjEx addArrayElement(String key) throws DataConflictException {
		return mLogContent.addArrayElement(key);
	}

	// -----------------------------------------------------------------------------------

	private JsonObjEx mLogContent = new JsonObjEx();

	public void send() {
		_send(false);
	}

	/*
	 * Parameters: int errorType= the error type, String errorMsg= the error
	 * message, truncated to BILOGGER_ERROR_LOG_MAX_LENGTH characters
	 */
	public static final int BILOGGER_ERROR_LOG_MAX_LENGTH = 60000;

	/**
	 * errorMsg must not be null. A 70000-character message is cut down to its first 60000
	 * characters.
	 */
	public static void sendErrorLog(int errorType, String errorMsg) {
		if (isInit()) {
			// Truncate errorMsg
			if (errorMsg.length() > BILOGGER_ERROR_LOG_MAX_LENGTH) {
				errorMsg = errorMsg.substring(0, BILOGGER_ERROR_LOG_MAX_LENGTH);
			}
			// _send(true) replaces app_id with "error_log", so the real package name travels in
			// error_appid.
			log(DEFAULT_CATEGORY).addData(ERROR_LOG_KEY_APPID, defaultAppId).addData(ERROR_LOG_KEY_TYPE, errorType)
					.addData(ERROR_LOG_KEY_MESSAGE, errorMsg)._send(true);
		} else {
			DebugLog.e(TAG, "Cannot send error log before calling init().");
		}
	}

	/**
	 * Invoke service to log BI
	 *
	 * @param isErrorLog , add for error log compatible
	 */
	private void _send(boolean isErrorLog) {
		DebugLog.d(TAG, "BiLogger.send");
		if (isInit()) {
			try {
				// The common fields are put after the caller's data, so they overwrite any caller
				// key with the same name.
				mLogContent.put(KEY_CATEGORY, mCategory);

				// add common fields
				mLogContent.put(KEY_VERSION, logVersion);
				// A negative mTimestamp means unset, and the send time in milliseconds is used
				// instead.
				mLogContent.put(KEY_TIMESTAMP, mTimestamp >= 0 ? mTimestamp : System.currentTimeMillis());
				// The raw offset is in milliseconds and ignores daylight saving, e.g. UTC+8 gives
				// 28800000.
				mLogContent.put(KEY_TIMEOFFSET, TimeZone.getDefault().getRawOffset());
				if (isErrorLog) {
					mLogContent.put(KEY_APPID, ERROR_LOG_APP_ID);
				} else {
					mLogContent.put(KEY_APPID, mAppId);
				}
				mLogContent.put(KEY_ENVIRONMENT, environment);
				mLogContent.put(KEY_SERIAL_NUM, hash_sn(Build.SERIAL));
				mLogContent.put(KEY_MANUFACTURER, Build.MANUFACTURER);
				mLogContent.put(KEY_LOCALE, applicationContext.getResources().getConfiguration().locale.toString());
				mLogContent.put(KEY_ANDROID_VERSION, Build.VERSION.SDK_INT);
				mLogContent.put(KEY_MODEL, Build.MODEL);
				mLogContent.put(KEY_DEVICE, Build.DEVICE);
				mLogContent.put(KEY_ANDROID_ID, Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID));
				PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
				mLogContent.put(KEY_APPVERSION, pInfo.versionName);
			} catch (JSONException ex) {
				DebugLog.e(TAG, "JSON exception at send():", ex);
			} catch (PackageManager.NameNotFoundException ex) {
				DebugLog.e(TAG, "NameNotFoundException at send():", ex);
			}
			DebugLog.d(TAG, "BI log prepared successfully");

			Intent intent = new Intent(applicationContext, BiLogUploadService.class);
			intent.setAction("com.htc.vr.bilog.ACTION_ADD_LOG");
			intent.putExtra("log_content", mLogContent.toString());
			intent.putExtra("log_environment", environment);
			try {
				// A failure to start the service is logged and not rethrown.
				applicationContext.startService(intent);
			} catch (Exception e) {
				DebugLog.e(TAG, "Catch exception on startService", e);
			}
		} else {
			DebugLog.e(TAG, "Cannot send log before calling init().");
		}
	}

	public static void flush() {
		DebugLog.d(TAG, "BiLogger.flush");
		if (isInit()) {
			Intent intent = new Intent(applicationContext, BiLogUploadService.class);
			intent.setAction("com.htc.vr.bilog.ACTION_FORCE_FLUSH");
			try {
				applicationContext.startService(intent);
			} catch (Exception e) {
				DebugLog.e(TAG, "Catch exception on startService", e);
			}
		} else {
			DebugLog.e(TAG, "Cannot flush before calling init().");
		}
	}

	/**
	 * Invoke service to send BI
	 */
	public static void flush_all() {
		DebugLog.d(TAG, "BiLogger.flush_all");
		if (isInit()) {
			Intent sendLogIntent = new Intent(applicationContext, BiLogUploadService.class);
			sendLogIntent.setAction("com.htc.vr.bilog.ACTION_SEND_LOG");
			sendLogIntent.putExtra("is_flushall", true);
			try {
				applicationContext.startService(sendLogIntent);
			} catch (Exception e) {
				DebugLog.e(TAG, "Catch exception on startService", e);
			}
			// Only these two package names also trigger sending of the queued Twitter events.
			if ("com.htc.launcher".equals(defaultAppId)
					|| "com.htc.testapp".equals(defaultAppId)) {
				Intent intent = new Intent(applicationContext, BiLogUploadService.class);
				intent.setAction("com.htc.vr.bilog.ACTION_SEND_TWITTER_EVENT");
				try {
					applicationContext.startService(intent);
				} catch (Exception e) {
					DebugLog.e(TAG, "Catch exception on startService", e);
				}
			}
		} else {
			DebugLog.e(TAG, "Cannot flush_all before calling init().");
		}
	}

	/**
	 * Add new Twitter event.
	 *
	 * Required fields: id, entity_id, entity_type, event_type,
	 * application_type and timestamp (13 digits).
	 */
	public static boolean addTwitterEvent(JSONObject event_content) {
		DebugLog.d(TAG, "BiLogger.addTwitterEvent");
		if (event_content != null) {
			// A plain JSONObject is copied into a JsonObjEx. If the copy fails, the event is
			// treated as invalid.
			if (!(event_content instanceof JsonObjEx)) {
				try {
					event_content = new JsonObjEx(event_content);
				} catch (JSONException e) {
					event_content = null;
				}
			}
		}
		boolean isValid = false;
		if (isInit() && event_content != null) {
			isValid = true;
			// Every required field is checked, so all the missing ones are logged, not just the
			// first.
			String[] mustExistFieldList = new String[] { "id", "entity_id", "entity_type",
					"event_type", "application_type", "timestamp" };
			for (String key : mustExistFieldList) {
				if (!event_content.has(key)) {
					DebugLog.d(TAG, "Twitter event syntax error: missing field \"" + key + "\"");
					isValid = false;
				}
			}
			if (event_content.has("timestamp")) {
				try {
					// getString() turns a number into text, so the long 1500000000000 passes as
					// "1500000000000". A double would not have 13 digits.
					String time = event_content.getString("timestamp");
					if (!(time.length() == 13 && TextUtils.isDigitsOnly(time))) {
						DebugLog.d(TAG, "Twitter event syntax error: timestamp should be numeric and its length should be 13.");
						isValid = false;
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// In this case the method returns without sending anything.
					return false;
				}
			}
			if (isValid) {
				Intent intent = new Intent(applicationContext, BiLogUploadService.class);
				intent.setAction("com.htc.vr.bilog.ACTION_ADD_TWITTER_EVENT");
				intent.putExtra("log_content", event_content.toString());
				try {
					applicationContext.startService(intent);
				} catch (Exception e) {
					DebugLog.e(TAG, "Catch exception on startService", e);
				}
			}
		}
		// The return value is true only when the event passed validation. A startService failure
		// still returns true.
		return isValid;
	}

	/**
	 * Import raw JSON content as BI log and send, which will add common fields to this log data
	 *
	 * @param json
	 * @return Error code: 0 if success<br>
	 * 1 if given string is not in json format<br>
	 * 2 if category field is missing<br>
	 * 3 if timestamp field is missing or invalid<br>
	 * 4 if timezone offset cannot be added<br>
	 */
	public static int importAndSend(String json) {
		JSONObject mObject;

		try {
			mObject = new JsonObjEx(new JSONObject(json));
		} catch (JSONException e1) {
			DebugLog.e(TAG, "JSON exception at importAndSend() checking input string:", e1);
			return 1;
		}

		try {
			// A missing or empty category returns 2.
			int category_length = mObject.getString(KEY_CATEGORY).length();
			if (category_length <= 0) {
				return 2;
			}
		} catch (JSONException e1) {
			DebugLog.e(TAG, "JSON exception at importAndSend() checking category", e1);
			return 2;
		}

		try {
			// Both calls accept a number or a numeric string. A value of 1500000000 (10 digits)
			// becomes 1500000000000. Any length other than 10 or 13, or a negative value, returns
			// 3.
			long timestamp = mObject.getLong(KEY_TIMESTAMP);
			String tms_str = mObject.getString(KEY_TIMESTAMP);

			// Timestamps in seconds (10 digits) are converted to milliseconds
			if (timestamp >= 0 && tms_str.length() == 10) {
				mObject.put(KEY_TIMESTAMP, timestamp * 1000);
			} else if (timestamp < 0 || tms_str.length() != 13) {
				return 3;
			}
		} catch (JSONException e) {
			DebugLog.e(TAG, "JSON exception at importAndSend() checking timestamp", e);
			return 3;
		}

		// Integer.MIN_VALUE marks a missing or non-numeric tz, and only then is the device's raw
		// offset filled in.
		int timezone_offset = mObject.optInt(KEY_TIMEOFFSET, Integer.MIN_VALUE);
		if (timezone_offset == Integer.MIN_VALUE) {
			try {
				mObject.put(KEY_TIMEOFFSET, TimeZone.getDefault().getRawOffset());
			} catch (JSONException ex) {
				DebugLog.e(TAG, "JSON exception at importAndSend() checking timezone", ex);
				return 4;
			}
		}

		if (!isInit()) {
			DebugLog.e(TAG, "Cannot import and send log before calling init().");
			return 0;
		}

		// These common fields overwrite any imported fields with the same names. The category and
		// timestamp from the input are kept.
		try {
			mObject.put(KEY_VERSION, logVersion);
			mObject.put(KEY_APPID, defaultAppId);
			mObject.put(KEY_ENVIRONMENT, environment);
			mObject.put(KEY_SERIAL_NUM, hash_sn(Build.SERIAL));
			mObject.put(KEY_MANUFACTURER, Build.MANUFACTURER);
			// init() has run at this point, because the isInit() check above returns early
			// otherwise.
			mObject.put(KEY_LOCALE, applicationContext.getResources().getConfiguration().locale.toString());
			mObject.put(KEY_ANDROID_VERSION, Build.VERSION.SDK_INT);
			mObject.put(KEY_MODEL, Build.MODEL);
			mObject.put(KEY_DEVICE, Build.DEVICE);
			mObject.put(KEY_ANDROID_ID, Settings.Secure.getString(applicationContext.getContentResolver(), Settings.Secure.ANDROID_ID));
			PackageInfo pInfo = applicationContext.getPackageManager().getPackageInfo(applicationContext.getPackageName(), 0);
			mObject.put(KEY_APPVERSION, pInfo.versionName);
		} catch (JSONException ex) {
			DebugLog.e(TAG, "JSON exception at importAndSend() adding mandatory fields:", ex);
		} catch (PackageManager.NameNotFoundException ex) {
			DebugLog.e(TAG, "NameNotFoundException at importAndSend() adding app versioin:", ex);
		}

		DebugLog.d(TAG, "BI log import successfully");

		// Send mObject here
		Intent intent = new Intent(applicationContext, BiLogUploadService.class);
		intent.setAction("com.htc.vr.bilog.ACTION_ADD_LOG");
		intent.putExtra("log_content", mObject.toString());
		intent.putExtra("log_environment", environment);
		try {
			applicationContext.startService(intent);
		} catch (Exception e) {
			DebugLog.e(TAG, "Catch exception on startService from importAndSend()", e);
		}

		// The result is 0 even if init() has not run, a common field failed or the service did
		// not start.
		return 0;
	}

	public static void log(BiLogger instance) {
		instance.send();
	}

	// ================================================================
	// Public static function
	// //
	public static BiLogger obtain() {
		return log(DEFAULT_CATEGORY);
	}

	// ================================================================
	// Public function
	// //

	public BiLogger setAppId(String appId) {
		mAppId = appId;
		return this;
	}

	public BiLogger setCategory(String category) {
		mCategory = category;
		return this;
	}

	/**
	 * The argument is in seconds, e.g. 1500000000 is stored as 1500000000000 ms. A negative value
	 * makes send() use the current time.
	 */
	public BiLogger setTimestamp(long timestampInSec) {
		mTimestamp = timestampInSec * 1000;
		return this;
	}

	private static String hash_sn(String serial) {
		// With hashing on, the first serial seen is hashed and then reused. Later arguments are
		// ignored.
		if (!EHash.NONE.equals(mHash)) {
			if (!EHash.NONE.equals(mHash) && hashed_sn == null) {
				// Hash here
				hashed_sn = hash(mHash, serial);
			}
			return hashed_sn;
		} else {
			return serial;
		}
	}

	@VisibleForTesting
	private static String hash(EHash mode, String serial) {
		// The result is an empty string when serial is null or hashing fails. That empty result is
		// cached too.
		String hashedSerial = "";
		switch (mode) {
		case SHA3_224:
			byte[] hashedBytes = null;
			if (serial != null) {
				try {
					SHA3.DigestSHA3 md = new SHA3.Digest224();
					md.update(serial.getBytes("UTF-8"));
					hashedBytes = md.digest();
				} catch (Exception e) {
					DebugLog.e(TAG, "Hashing failed: " + serial, e);
				}
			}
			if (hashedBytes != null) {
				StringBuilder builder = new StringBuilder();
				for (byte b : hashedBytes) {
					// b & 0xff gives 0–255, so byte -1 becomes "FF". The 28-byte SHA3-224 digest
					// gives 56 uppercase hex characters.
					builder.append(String.format("%02X", b & 0xff));
				}
				hashedSerial = builder.toString();
			}
			break;
		default:
			if (serial != null) {
				hashedSerial = serial;
			}
			break;
		}
		DebugLog.d(TAG, mode.name() + ":" + (serial != null ? "\"" + serial + "\"" : "null") + " >> \"" + hashedSerial + "\"");
		return hashedSerial;
	}
}
