package com.htc.ad.common;

/**
 * Receives the result of AdvertisingInfoHelper.fetchAdvertisingInfo. adInfo may be null when no
 * info has been built yet.
 */
public interface AdvertisingCallback {
	void onFetched(AdvertisingInfo adInfo);
}
