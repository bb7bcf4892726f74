package com.htc.ad.adcontroller;

/**
 * @hide
 */
public class ADImpressionTracker {
	private ADTracker startedTracker;
	private ADTracker completedTracker;

	public ADImpressionTracker() {
		// Both begin as empty trackers, so their getters never return null.
		startedTracker = new ADTracker();
		completedTracker = new ADTracker();
	}

	void setStartedTracker(ADTracker tracker) {
		// Null is ignored, keeping the current tracker.
		if (tracker != null)
			startedTracker = tracker;
	}

	void setCompletedTracker(ADTracker tracker) {
		if (tracker != null)
			completedTracker = tracker;
	}

	public ADTracker getStartedTracker() {
		return startedTracker;
	}

	public ADTracker getCompletedTracker() {
		return completedTracker;
	}
}
