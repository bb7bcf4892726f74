package com.htc.ad.adcontroller;

/**
 * @hide
 */
public class ThreeDModelADTracker {
	private ADTracker startedTracker;
	private ADTracker completedTracker;
	private ADTracker skipTracker;
	private ADTracker engagementTracker;
	private ADTracker focusTracker;
	private ThreeDModelADDurationTracker durationTracker;

	public ThreeDModelADTracker() {
		// Every tracker begins empty, so the getters never return null.
		startedTracker = new ADTracker();
		completedTracker = new ADTracker();
		skipTracker = new ADTracker();
		engagementTracker = new ADTracker();
		focusTracker = new ADTracker();
		durationTracker = new ThreeDModelADDurationTracker();
	}

	/**
	 * Null is ignored by every setter, keeping the current tracker.
	 */
	void setStartedTracker(ADTracker tracker) {
		if (tracker != null)
			startedTracker = tracker;
	}

	void setCompletedTracker(ADTracker tracker) {
		if (tracker != null)
			completedTracker = tracker;
	}

	void setSkipTracker(ADTracker tracker) {
		if (tracker != null)
			skipTracker = tracker;
	}

	void setEngagementTracker(ADTracker tracker) {
		if (tracker != null)
			engagementTracker = tracker;
	}

	void setFocusTracker(ADTracker tracker) {
		if (tracker != null)
			focusTracker = tracker;
	}

	void setDurationTracker(ThreeDModelADDurationTracker tracker) {
		if (tracker != null)
			durationTracker = tracker;
	}

	public ADTracker getStartedTracker() {
		return startedTracker;
	}

	public ADTracker getCompletedTracker() {
		return completedTracker;
	}

	public ADTracker getSkipTracker() {
		return skipTracker;
	}

	public ADTracker getEngagementTracker() {
		return engagementTracker;
	}

	public ADTracker getFocusTracker() {
		return focusTracker;
	}

	public ThreeDModelADDurationTracker getDurationTracker() {
		return durationTracker;
	}
}
