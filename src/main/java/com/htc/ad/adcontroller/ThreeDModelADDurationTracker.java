/*
 * A tracker carrying a duration value, which defaults to 0 and rejects negative input.
 */
package com.htc.ad.adcontroller;

/**
 * @hide
 */
public class ThreeDModelADDurationTracker extends ADTracker {
	private float duration;
	
	void setDuration(float val) {
		if (val < 0)
			return;
		duration = val;
	}
	public float getDuration() {
		return duration;
	}
}
