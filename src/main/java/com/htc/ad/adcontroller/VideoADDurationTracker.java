/*
 * A tracker carrying timing settings: start, end, interval and whether it repeats. The float
 * setters ignore negative values, so fields keep their prior value, 0 by default.
 */
package com.htc.ad.adcontroller;

/**
 * @hide
 */
public class VideoADDurationTracker extends ADTracker {
	private float startTime;
	private	float endTime;
	private	boolean repeated;
	private	float interval;
	
	public VideoADDurationTracker() {
		super();
	}
	
	void setStartTime(float val) {
		if (val < 0)
			return;
		startTime = val;
	}
	void setRepeated(boolean val) {
		repeated = val;
	}
	
	void setEndTime(float val) {
		if (val < 0)
			return;
		endTime = val;
	}
	void setInterval(float val) {
		if (val < 0)
			return;
		interval = val;
	}
	public float getEndTime() {
		return endTime;
	}
	public float getInterval() {
		return interval;
	}
	public float getStartTime() {
		return startTime;
	}
	public boolean isRepeated() {
		return repeated;
	}
}
