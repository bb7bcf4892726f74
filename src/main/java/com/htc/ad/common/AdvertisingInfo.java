package com.htc.ad.common;

/**
 * The advertising id and whether the user limits ad tracking. The id falls back to the android id
 * when Google Play Services gives none.
 */
public class AdvertisingInfo {
	private final String id;
	private final boolean limitAdTrackingEnabled;

	public AdvertisingInfo(String id, boolean limitAdTrackingEnabled) {
		this.id = id;
		this.limitAdTrackingEnabled = limitAdTrackingEnabled;
	}

	public String getId() {
		return id;
	}

	public boolean isLimitAdTrackingEnabled() {
		return limitAdTrackingEnabled;
	}
}
