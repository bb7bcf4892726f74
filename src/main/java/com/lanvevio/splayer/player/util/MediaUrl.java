/*
 * Holds a media URL together with a video type and a source type, accepting only certain type
 * combinations. A rejected setUrl zeroes videoType, which makes isAviable return false, and leaves
 * url as it was. Type 1026 entries are stamped with the time they were set and expire four hours
 * later.
 */
package com.lanvevio.splayer.player.util;

import com.lanvevio.base.util.LogUtil;

public class MediaUrl {

	String url;

	/**
	 * Only the three-argument setUrl sets this, and only to a value from 1 to 7.
	 */
	int videoSourceType = 0;

	int videoType = 0;

	long getTime = 0;

	private final String UNDEFINED_URL = "I hava a apple, I have an pen, uh~, apple pen";

	String TAG = "MediaUrl";

	MediaUrl() {
		url = UNDEFINED_URL;
	}

	/**
	 * If setUrl rejects the type, url keeps the field default null, since only the no-argument
	 * constructor assigns UNDEFINED_URL.
	 */
	MediaUrl(String newUrl, int videoType) {
		setUrl(newUrl, videoType);
	}

	MediaUrl(String newUrl, int videoType, int sourceType) {
		setUrl(newUrl, videoType, sourceType);
	}

	public void setUrl(String newUrl, int newVideoType) {
		// Only 1 and 1025 are accepted here; 1026 must go through the three-argument form.
		if (newVideoType == 1025 || newVideoType == 1) {
			videoType = newVideoType;
			url = newUrl;
		} else {
			LogUtil.e(TAG, "chao Media Url unknow type" + newVideoType);
			videoType = 0;
		}
	}

	public void setUrl(String newUrl, int newVideoType, int newSourceType) {

		// Accepts type 1026 only with a source type from 1 to 7, so a source type of 0 or 8 is
		// rejected.
		if (newVideoType != 1026 || newSourceType <= 0
				|| newSourceType >= 8) {
			LogUtil.e(TAG, "chao Media Url unknow type" + newVideoType + "source type "
					+ newSourceType);
			videoType = 0;
			videoSourceType = 0;
		} else {
			videoSourceType = newSourceType;
			videoType = newVideoType;
			url = newUrl;
			getTime = System.currentTimeMillis();
		}

	}

	// Online video types have the 0x400 bit set
	public boolean isOnline() {
		// 1025 and 1026 are 0x401 and 0x402, so both count as online, while type 1 does not.
		return (videoType & 0x400) > 0;
	}

	@SuppressWarnings("unused")
	public String getUrl() {
		return url;
	}

	@SuppressWarnings("unused")
	public int getVideoType() {
		return videoType;
	}

	@SuppressWarnings("unused")
	public int getVideoSourceType() {
		return videoSourceType;
	}

	public boolean isAviable() {
		if (videoType == 0)
			return false;
		if (videoType != 1026)
			return true;
		// Type 1026 is unavailable only when getTime lies more than 4 hours (14,400,000 ms) before
		// the current time.
		if (System.currentTimeMillis() - getTime > 1000 * 60 * 60 * 4)
			return false;
		return true;
	}
}
