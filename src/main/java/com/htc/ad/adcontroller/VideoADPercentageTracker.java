/*
 * A tracker tied to a playback percentage. It stays -1 until a value from 0 to 100 is set.
 */
package com.htc.ad.adcontroller;

/**
 * @hide
 */
public class VideoADPercentageTracker extends ADTracker {
	private int percentage;//0~100, -1 when unset
	
	public VideoADPercentageTracker() {
		super();
		percentage = -1;
	}
	
	void setPercentage(int val) {
		// Out-of-range input such as 101 or -5 leaves the previous value, including -1.
		if ((val < 0) || (val > 100))
			return;
		percentage = val;
	}
	public int getPercentage() {
		return percentage;
	}
}
