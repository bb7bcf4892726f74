/*
 * Holds the ad module's runtime settings as one shared instance. It loads them from two private
 * SharedPreferences files when built, and refreshes them from a server when the stored copy has
 * outlived its TTL. Construction reads every value with the field default as fallback; if a
 * refresh is due, it starts a thread that runs an ADConfigRequest. That request later merges the
 * server's JSON over the current values and calls updateSettings, which replaces the fields and
 * writes them all back with a new last-update time. Until a refresh completes, the getters return
 * defaults or stored values.
 */
package com.htc.ad.adcontroller;

import android.content.Context;
import android.content.SharedPreferences;

import com.htc.ad.common.Logger;

class ADConfigManager {

	private static final String LOG_TAG = "htcAD.ADConfigManager";

	/**
	 * The HOST file holds only the host entry; when present it wins over any base URI saved in the
	 * ADCONFIG file, and it is also the address the refresh request is sent to.
	 */
	private static final String PREFS_HOST = "HOST";
	private static final String KEY_HOST = "host";

	/**
	 * Keys of the ADCONFIG file, each mirroring one field below, plus the last-update time in
	 * epoch seconds that drives the TTL check.
	 */
	private static final String PREFS_ADCONFIG = "ADCONFIG";
	private static final String KEY_BASE_URI = "adBaseUri";
	private static final String KEY_REQUEST_URI = "adRequestUri";
	private static final String KEY_PROFILE_URI = "adProfileUri";
	private static final String KEY_CONFIG_LAST_UPDATE = "adConfigLastUpdate";
	private static final String KEY_CONFIG_TTL = "adConfigTTL";
	private static final String KEY_PLACEMENT_EFFECT_MS = "placementEffectMillisecond";
	private static final String KEY_VIDEO_EFFECT_PERCENTAGE = "videoEffectPercentage";
	private static final String KEY_PLACEMENT_TRACK_ANGLE = "placementTrackAngle";
	private static final String KEY_PLACEMENT_TRACK_RATIO = "placementTrackRatio";
	private static final String KEY_VIDEO_TRACK_ANGLE = "videoTrackAngle";
	private static final String KEY_VIDEO_TRACK_RATIO = "videoTrackRatio";
	private static final String KEY_SKIP_MS = "skipMillisecond";
	private static final String KEY_VIDEO_360_CONTROL_ANGLE = "video360controlangle";
	private static final String KEY_VIDEO_360_CONTROL_MS = "video360controlmillisecond";
	private static final String KEY_VIDEO_VOLUME_ENABLED = "videoVolumeEnabled";
	private static final String KEY_LOADING_MS = "loadingMillisecond";
	private static final String KEY_3D_MODEL_EFFECT_MS = "3DModelEffectMillisecond";
	private static final String KEY_3D_MODEL_SKIP_MS = "3DModelSkipMillisecond";
	private static final String KEY_PREDOWNLOAD_TTL = "PredownloadTTL";
	private static final String KEY_PREDOWNLOAD_DEVICE_QUEUE_SIZE = "PredownloadDeviceQueueSize";
	private static final String KEY_PREDOWNLOAD_APP_QUEUE_SIZE = "PredownloadAppQueueSize";
	private static final String KEY_PREDOWNLOAD_RETRY_THRESHOLD = "PredownloadRetryThreshold";
	private static final String KEY_DIRECT_ACCESS_AD_TYPES = "DirectAccessADTypes";
	private static final String KEY_SUPPORT_COUNTRY = "SupportCountry";
	private static final String KEY_GDPR_PROTECT = "GDPR_Protect";
	private static final String KEY_CAROUSEL_INTERVAL_SECOND = "CarouselIntervalSecond";

	/**
	 * Fallback for all three URIs, and the request host when no HOST entry exists.
	 */
	private static final String DEFAULT_BASE_URI = "https://ads.example";
	/**
	 * Seconds, compared against the time elapsed since the last saved update; the check runs only
	 * when an instance is built.
	 */
	private static final int DEFAULT_CONFIG_TTL = 86400; // 1 day
	private static final int DEFAULT_PLACEMENT_EFFECT_MS = 1000;
	private static final int DEFAULT_VIDEO_EFFECT_PERCENTAGE = 80;
	private static final int DEFAULT_PLACEMENT_TRACK_ANGLE = 60;
	private static final float DEFAULT_PLACEMENT_TRACK_RATIO = 0.1f;
	private static final int DEFAULT_VIDEO_TRACK_ANGLE = 60;
	private static final float DEFAULT_VIDEO_TRACK_RATIO = 0.1f;
	private static final int DEFAULT_SKIP_MS = 5000;
	private static final int DEFAULT_VIDEO_360_CONTROL_ANGLE = 30;
	private static final int DEFAULT_VIDEO_360_CONTROL_MS = 0;
	private static final boolean DEFAULT_VIDEO_VOLUME_ENABLED = true;
	private static final int DEFAULT_LOADING_MS = 10000;
	private static final int DEFAULT_3D_MODEL_EFFECT_MS = 3000;
	private static final int DEFAULT_3D_MODEL_SKIP_MS = 0;
	private static final int DEFAULT_PREDOWNLOAD_TTL = 86400; // 1 day
	private static final int DEFAULT_PREDOWNLOAD_DEVICE_QUEUE_SIZE = 3;
	private static final int DEFAULT_PREDOWNLOAD_APP_QUEUE_SIZE = 1;
	private static final int DEFAULT_PREDOWNLOAD_RETRY_THRESHOLD = 5;
	/**
	 * Every ADType constant, AD_TYPE_UNKNOWN included; typesToString drops the unknown entry
	 * whenever this list is turned into stored text.
	 */
	private static final ADType[] ALL_AD_TYPES = ADType.values();
	private static final boolean DEFAULT_SUPPORT_COUNTRY = false;
	private static final boolean DEFAULT_GDPR_PROTECT = true;
	private static final int DEFAULT_CAROUSEL_INTERVAL_SECOND = 900;

	/**
	 * Context of the first getInstance caller, used for every preference read and write and for
	 * the refresh request; later callers' contexts are ignored.
	 */
	private Context context;
	/**
	 * Volatile so the unlocked read in getInstance sees a fully built instance written by another
	 * thread.
	 */
	private static volatile ADConfigManager instance = null;
	
	/**
	 * Field initializers run before the constructor body, so loadSettings can pass each current
	 * value as the fallback for a missing key.
	 */
	private String baseUri = DEFAULT_BASE_URI;
	private String requestUri = DEFAULT_BASE_URI;
	private String profileUri = DEFAULT_BASE_URI;
	private int configTtl = DEFAULT_CONFIG_TTL;
	private int placementEffectMillisecond = DEFAULT_PLACEMENT_EFFECT_MS;
	private int videoEffectPercentage = DEFAULT_VIDEO_EFFECT_PERCENTAGE;

	private int placementTrackAngle = DEFAULT_PLACEMENT_TRACK_ANGLE;
	private float placementTrackRatio = DEFAULT_PLACEMENT_TRACK_RATIO;
	private int videoTrackAngle = DEFAULT_VIDEO_TRACK_ANGLE;
	private float videoTrackRatio = DEFAULT_VIDEO_TRACK_RATIO;

	private int skipMillisecond = DEFAULT_SKIP_MS;
	private int video360ControlAngle = DEFAULT_VIDEO_360_CONTROL_ANGLE;
	private int video360ControlMillisecond = DEFAULT_VIDEO_360_CONTROL_MS;
	private boolean videoVolumeEnabled = DEFAULT_VIDEO_VOLUME_ENABLED;

	private int loadingMillisecond = DEFAULT_LOADING_MS;
	private int model3DEffectMillisecond = DEFAULT_3D_MODEL_EFFECT_MS;
	private int model3DSkipMillisecond = DEFAULT_3D_MODEL_SKIP_MS;
	private int predownloadTtl = DEFAULT_PREDOWNLOAD_TTL;
	private int predownloadDeviceQueueSize = DEFAULT_PREDOWNLOAD_DEVICE_QUEUE_SIZE;
	private int predownloadAppQueueSize = DEFAULT_PREDOWNLOAD_APP_QUEUE_SIZE;
	private int predownloadRetryThreshold = DEFAULT_PREDOWNLOAD_RETRY_THRESHOLD;
	private ADType[] directAccessAdTypes = ALL_AD_TYPES;
	private boolean supportCountry = DEFAULT_SUPPORT_COUNTRY;
	private boolean gdprProtect = DEFAULT_GDPR_PROTECT;
	private int carouselIntervalSecond = DEFAULT_CAROUSEL_INTERVAL_SECOND;

	/**
	 * Settings are loaded, and the background refresh possibly started, before this returns.
	 */
	public ADConfigManager(Context context) {
		Logger.getInstance().i(LOG_TAG, "ADConfigManager()");
		this.context = context;
		loadSettings();
	}

	/**
	 * The unlocked null check keeps later calls cheap, and the locked second check stops two
	 * threads that both saw null from building two instances. The refresh thread started during
	 * construction also calls getInstance; if it arrives before instance is assigned, it waits on
	 * this lock and then receives the same object.
	 */
	public static ADConfigManager getInstance(Context context) {
		if (instance == null) {
			synchronized (ADConfigManager.class) {
				if (instance == null) {
					instance = new ADConfigManager(context);
				}
			}
		}
		return instance;
	}

	/**
	 * Joins the toString forms with single spaces and skips AD_TYPE_UNKNOWN: types A,
	 * AD_TYPE_UNKNOWN, B give "A B", and an empty or all-unknown array gives an empty string.
	 * Because unknown entries are dropped, saving and reloading can shorten the list.
	 */
	private static String typesToString(ADType[] types) {
		String typesString = "";
		for (ADType t : types) {
			if (t.equals(ADType.AD_TYPE_UNKNOWN)) {
				continue;
			}
			if (typesString.length() > 0) {
				typesString += " ";
			}
			typesString += t.toString();
		}
		return typesString;
	}

	/**
	 * Inverse of typesToString: trims, splits on single spaces and maps each token through
	 * ADType.fromText, keeping order and duplicates. An empty string yields a one-element array,
	 * and two spaces in a row yield an empty token between them. s must not be null.
	 */
	private static ADType[] parseAdTypes(String s) {
		String[] strings = s.trim().split(" ");
		ADType[] types = new ADType[strings.length];
		for (int i = 0; i < strings.length; ++i) {
			types[i] = ADType.fromText(strings[i]);
		}
		return types;
	}

	/**
	 * Reads every setting with the current field as fallback, so a missing key keeps its default,
	 * then decides whether a server refresh is due.
	 */
	private void loadSettings() {
		// A host stored in the HOST preferences overrides the saved base URI
		SharedPreferences hostSp = context.getSharedPreferences(PREFS_HOST, Context.MODE_PRIVATE);
		// Stays at the default when no HOST entry exists, and that value is what the refresh
		// request is sent to.
		String host = DEFAULT_BASE_URI;
		boolean hasHost = false;
		if (hostSp.contains(KEY_HOST)) {
			hasHost = true;
			host = hostSp.getString(KEY_HOST, DEFAULT_BASE_URI);
		}

		SharedPreferences adConfigSp = context.getSharedPreferences(PREFS_ADCONFIG, Context.MODE_PRIVATE);
		if (hasHost) {
			baseUri = host;
		} else {
			baseUri = adConfigSp.getString(KEY_BASE_URI, baseUri);
		}
		// Request and profile URIs come only from the ADCONFIG file or the default, never from the
		// HOST entry.
		requestUri = adConfigSp.getString(KEY_REQUEST_URI, requestUri);
		profileUri = adConfigSp.getString(KEY_PROFILE_URI, profileUri);
		// Zero when nothing was ever saved, which makes the elapsed time the full epoch seconds
		// and forces a refresh on first run.
		long lastUpdate = adConfigSp.getLong(KEY_CONFIG_LAST_UPDATE, 0);
		configTtl = adConfigSp.getInt(KEY_CONFIG_TTL, configTtl);
		placementEffectMillisecond = adConfigSp.getInt(KEY_PLACEMENT_EFFECT_MS, placementEffectMillisecond);
		videoEffectPercentage = adConfigSp.getInt(KEY_VIDEO_EFFECT_PERCENTAGE, videoEffectPercentage);
		placementTrackAngle = adConfigSp.getInt(KEY_PLACEMENT_TRACK_ANGLE, placementTrackAngle);
		placementTrackRatio = adConfigSp.getFloat(KEY_PLACEMENT_TRACK_RATIO, placementTrackRatio);
		videoTrackAngle = adConfigSp.getInt(KEY_VIDEO_TRACK_ANGLE, videoTrackAngle);
		videoTrackRatio = adConfigSp.getFloat(KEY_VIDEO_TRACK_RATIO, videoTrackRatio);
		skipMillisecond = adConfigSp.getInt(KEY_SKIP_MS, skipMillisecond);
		video360ControlAngle = adConfigSp.getInt(KEY_VIDEO_360_CONTROL_ANGLE, video360ControlAngle);
		video360ControlMillisecond = adConfigSp.getInt(KEY_VIDEO_360_CONTROL_MS, video360ControlMillisecond);
		videoVolumeEnabled = adConfigSp.getBoolean(KEY_VIDEO_VOLUME_ENABLED, videoVolumeEnabled);
		loadingMillisecond = adConfigSp.getInt(KEY_LOADING_MS, loadingMillisecond);
		model3DEffectMillisecond = adConfigSp.getInt(KEY_3D_MODEL_EFFECT_MS, model3DEffectMillisecond);
		model3DSkipMillisecond = adConfigSp.getInt(KEY_3D_MODEL_SKIP_MS, model3DSkipMillisecond);
		predownloadTtl = adConfigSp.getInt(KEY_PREDOWNLOAD_TTL, predownloadTtl);
		predownloadDeviceQueueSize = adConfigSp.getInt(KEY_PREDOWNLOAD_DEVICE_QUEUE_SIZE,
				predownloadDeviceQueueSize);
		predownloadAppQueueSize = adConfigSp.getInt(KEY_PREDOWNLOAD_APP_QUEUE_SIZE, predownloadAppQueueSize);
		predownloadRetryThreshold = adConfigSp.getInt(KEY_PREDOWNLOAD_RETRY_THRESHOLD, predownloadRetryThreshold);
		// With nothing stored, the fallback is the current list rendered by typesToString, so the
		// default of every type parses back as every type except AD_TYPE_UNKNOWN.
		directAccessAdTypes = parseAdTypes(adConfigSp.getString(KEY_DIRECT_ACCESS_AD_TYPES,
				typesToString(directAccessAdTypes)));
		supportCountry = adConfigSp.getBoolean(KEY_SUPPORT_COUNTRY, supportCountry);
		gdprProtect = adConfigSp.getBoolean(KEY_GDPR_PROTECT, gdprProtect);
		carouselIntervalSecond = adConfigSp.getInt(KEY_CAROUSEL_INTERVAL_SECOND,
				carouselIntervalSecond);

		// Compares seconds since the last update with the TTL: if saved at t with a TTL of 86400,
		// a load at t+90000 gives 90000 >= 86400 and refreshes, while one at t+3600 does not.
		boolean requestADConfig = ((System.currentTimeMillis() / 1000) - lastUpdate) >= configTtl;
		if (requestADConfig) {
			Logger.getInstance().i(LOG_TAG, "Out of TTL and update AD config");
		}
		Logger.getInstance().i(LOG_TAG, "requestADConfig: " + requestADConfig);
		if (requestADConfig) {
			// The request goes to host, not to the base URI just loaded. It runs on a new thread
			// so building the instance does not wait on the network, and its results arrive later
			// through updateSettings.
			final ADConfigRequest request = new ADConfigRequest(context, host);
			new Thread(new ConfigRequestRunnable(this, request)).start();
		}
	}

	public String getBaseUri() {
		return baseUri;
	}

	/**
	 * Replaces every setting, then persists them all with the current epoch seconds as the last
	 * update, which restarts the TTL window for the next load. The array is kept by reference, and
	 * a HOST entry still overrides the base URI saved here on the next load.
	 */
	public void updateSettings(String baseUri, String requestUri, String profileUri, int configTtl,
			int placementEffectMillisecond, int videoEffectPercentage, int placementTrackAngle,
			float placementTrackRatio, int videoTrackAngle, float videoTrackRatio, int skipMillisecond,
			int video360ControlAngle, int video360ControlMillisecond, boolean videoVolumeEnabled,
			int loadingMillisecond, int model3DEffectMillisecond, int model3DSkipMillisecond, int predownloadTtl,
			int predownloadDeviceQueueSize, int predownloadAppQueueSize, int predownloadRetryThreshold,
			 boolean supportCountry, boolean gdprProtect, ADType[] directAccessAdTypes,
			 int carouselIntervalSecond) {
		Logger.getInstance().i(LOG_TAG, "updateADConfig");
		this.baseUri = baseUri;
		this.requestUri = requestUri;
		this.profileUri = profileUri;
		this.configTtl = configTtl;
		this.placementEffectMillisecond = placementEffectMillisecond;
		this.videoEffectPercentage = videoEffectPercentage;
		this.placementTrackAngle = placementTrackAngle;
		this.placementTrackRatio = placementTrackRatio;
		this.videoTrackAngle = videoTrackAngle;
		this.videoTrackRatio = videoTrackRatio;
		this.skipMillisecond = skipMillisecond;
		this.video360ControlAngle = video360ControlAngle;
		this.video360ControlMillisecond = video360ControlMillisecond;
		this.videoVolumeEnabled = videoVolumeEnabled;
		this.loadingMillisecond = loadingMillisecond;
		this.model3DEffectMillisecond = model3DEffectMillisecond;
		this.model3DSkipMillisecond = model3DSkipMillisecond;
		this.predownloadTtl = predownloadTtl;
		this.predownloadDeviceQueueSize = predownloadDeviceQueueSize;
		this.predownloadAppQueueSize = predownloadAppQueueSize;
		this.predownloadRetryThreshold = predownloadRetryThreshold;
		this.directAccessAdTypes = directAccessAdTypes;
		this.supportCountry = supportCountry;
		this.gdprProtect = gdprProtect;
		this.carouselIntervalSecond = carouselIntervalSecond;

		long lastUpdate = System.currentTimeMillis() / 1000;
		SharedPreferences adConfigSp = context.getSharedPreferences(PREFS_ADCONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = adConfigSp.edit();
		editor.putLong(KEY_CONFIG_LAST_UPDATE, lastUpdate);
		editor.putString(KEY_BASE_URI, baseUri);
		editor.putString(KEY_REQUEST_URI, requestUri);
		editor.putString(KEY_PROFILE_URI, profileUri);
		editor.putInt(KEY_CONFIG_TTL, configTtl);
		editor.putInt(KEY_PLACEMENT_EFFECT_MS, placementEffectMillisecond);
		editor.putInt(KEY_VIDEO_EFFECT_PERCENTAGE, videoEffectPercentage);
		editor.putInt(KEY_PLACEMENT_TRACK_ANGLE, placementTrackAngle);
		editor.putFloat(KEY_PLACEMENT_TRACK_RATIO, placementTrackRatio);
		editor.putInt(KEY_VIDEO_TRACK_ANGLE, videoTrackAngle);
		editor.putFloat(KEY_VIDEO_TRACK_RATIO, videoTrackRatio);
		editor.putInt(KEY_SKIP_MS, skipMillisecond);
		editor.putInt(KEY_VIDEO_360_CONTROL_ANGLE, video360ControlAngle);
		editor.putInt(KEY_VIDEO_360_CONTROL_MS, video360ControlMillisecond);
		editor.putBoolean(KEY_VIDEO_VOLUME_ENABLED, videoVolumeEnabled);
		editor.putInt(KEY_LOADING_MS, loadingMillisecond);
		editor.putInt(KEY_3D_MODEL_EFFECT_MS, model3DEffectMillisecond);
		editor.putInt(KEY_3D_MODEL_SKIP_MS, model3DSkipMillisecond);
		editor.putInt(KEY_PREDOWNLOAD_TTL, predownloadTtl);
		editor.putInt(KEY_PREDOWNLOAD_DEVICE_QUEUE_SIZE, predownloadDeviceQueueSize);
		editor.putInt(KEY_PREDOWNLOAD_APP_QUEUE_SIZE, predownloadAppQueueSize);
		editor.putInt(KEY_PREDOWNLOAD_RETRY_THRESHOLD, predownloadRetryThreshold);
		// Stored as space-separated text, so AD_TYPE_UNKNOWN entries held in memory are lost on
		// the next load.
		editor.putString(KEY_DIRECT_ACCESS_AD_TYPES, typesToString(directAccessAdTypes));
		editor.putBoolean(KEY_SUPPORT_COUNTRY, supportCountry);
		editor.putBoolean(KEY_GDPR_PROTECT, gdprProtect);
		editor.putInt(KEY_CAROUSEL_INTERVAL_SECOND, carouselIntervalSecond);
		// commit writes synchronously on the calling thread; the refresh request calls this from
		// its own background thread.
		editor.commit();
	}

	/**
	 * Linear scan of the direct-access list; adType must not be null because equals is called on
	 * it. An empty list, which a server's empty array produces, makes every type return false.
	 */
	public boolean containsAdType(ADType adType) {
		for (int i = 0; i < directAccessAdTypes.length; ++i) {
			if (adType.equals(directAccessAdTypes[i])) {
				return true;
			}
		}
		return false;
	}

	public String getRequestUri() {
		return requestUri;
	}

	public String getProfileUri() {
		return profileUri;
	}

	public int getConfigTtl() {
		return configTtl;
	}

	public int getPlacementEffectMillisecond() {
		return placementEffectMillisecond;
	}

	public int getVideoEffectPercentage() {
		return videoEffectPercentage;
	}

	public int getPlacementTrackAngle() {
		return placementTrackAngle;
	}

	public float getPlacementTrackRatio() {
		return placementTrackRatio;
	}

	public int getVideoTrackAngle() {
		return videoTrackAngle;
	}

	public float getVideoTrackRatio() {
		return videoTrackRatio;
	}

	public int getSkipMillisecond() {
		return skipMillisecond;
	}

	public int getVideo360ControlAngle() {
		return video360ControlAngle;
	}

	public int getVideo360ControlMillisecond() {
		return video360ControlMillisecond;
	}

	public boolean isVideoVolumeEnabled() {
		return videoVolumeEnabled;
	}

	public int getLoadingMillisecond() {
		return loadingMillisecond;
	}

	public int get3DModelEffectMillisecond() {
		return model3DEffectMillisecond;
	}

	public int get3DModelSkipMillisecond() {
		return model3DSkipMillisecond;
	}

	public int getPredownloadTtl() {
		return predownloadTtl;
	}

	public int getPredownloadDeviceQueueSize() {
		return predownloadDeviceQueueSize;
	}

	public int getPredownloadAppQueueSize() {
		return predownloadAppQueueSize;
	}

	public int getPredownloadRetryThreshold() {
		return predownloadRetryThreshold;
	}

	/**
	 * Returns the live array, not a copy, so writing into it changes what containsAdType sees.
	 */
	public ADType[] getDirectAccessAdTypes() {
		return directAccessAdTypes;
	}

	public boolean isSupportCountry() {
		return supportCountry;
	}

	public boolean isGdprProtect() {
		return gdprProtect;
	}

	public int getCarouselIntervalSecond() {
		return carouselIntervalSecond;
	}
}
