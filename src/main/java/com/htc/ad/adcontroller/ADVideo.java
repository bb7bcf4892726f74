package com.htc.ad.adcontroller;

/**
 * @hide
 */
public class ADVideo {
	private String url;
	private int width;
	private int height;
	private String videoType;
	private long size;
	private float time;
	private float skipTime;
	private String skipRate;
	private String onClick;
	private ADImage cover;

	/**
	 * Strings start empty and numbers at 0. The cover stays null until a non-null image is set.
	 */
	public ADVideo() {
		url = "";
		videoType = "";
		skipRate = "";
		onClick = "";
	}

	void setURL(String value) {
		// Null is ignored, so getURL never returns null.
		if (value != null)
			url = value;
	}

	void setWidth(int value) {
		// Only positive sizes are kept, as in ADImage.
		if (value > 0)
			width = value;
	}

	void setHeight(int value) {
		if (value > 0)
			height = value;
	}

	void setVideoType(String value) {
		if (value != null)
			videoType = value;
	}

	void setSize(long value) {
		if (value > 0)
			size = value;
	}

	void setTime(float value) {
		// Stored as given, NaN included.
		time = value;
	}

	void setSkipTime(float value) {
		skipTime = value;
	}

	void setSkipRate(String value) {
		if (value != null)
			skipRate = value;
	}

	void setOnClick(String value) {
		if (value != null)
			onClick = value;
	}

	void setCover(ADImage value) {
		if (value != null)
			cover = value;
	}

	public String getURL() {
		return url;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public String getVideoType() {
		return videoType;
	}

	public long getSize() {
		return size;
	}

	public float getTime() {
		return time;
	}

	public float getSkipTime() {
		return skipTime;
	}

	public String getSkipRate() {
		return skipRate;
	}

	public String getOnClick() {
		return onClick;
	}

	public ADImage getCover() {
		return cover;
	}
}
