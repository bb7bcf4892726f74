/*
 * Groups all trackers for one video ad: a single started tracker, a single completed tracker, and
 * lists of percentage, action and duration trackers. The started and completed trackers begin as
 * empty ADTracker instances, so their getters never return null. The setters ignore null, so a
 * populated tracker is never cleared. The add methods skip null entries, so list counts reflect
 * real trackers only. Indexed getters return null for an index outside 0 to count-1, and callers
 * should loop up to the matching get...Count value.
 */
package com.htc.ad.adcontroller;

import java.util.ArrayList;

/**
 * @hide
 */
public class VideoADTracker {
	private ADTracker startedTracker;
	private ADTracker completedTracker;
	private ArrayList percentageTrackers;
	private ArrayList actionTrackers;
	private ArrayList durationTrackers;
	
	public VideoADTracker() {
		this.startedTracker = null;
		this.completedTracker = null;
		this.percentageTrackers = null;
		this.actionTrackers = null;
		this.durationTrackers = null;
		
		// Empty defaults have no URLs, so getURLCount returns 0 until a real tracker is set.
		startedTracker = new ADTracker();
		completedTracker = new ADTracker();
		
		percentageTrackers = new ArrayList();
		actionTrackers = new ArrayList();
		durationTrackers = new ArrayList();
	}
	
	void setStartedTracker(ADTracker tracker) {
		if (tracker != null)
			startedTracker = tracker;
	}
	void addActionTracker(VideoADActionTracker actionTracker) {
		if (actionTracker != null)
			actionTrackers.add(actionTracker);
	}
	void addDurationTracker(VideoADDurationTracker durationTracker) {
		if (durationTracker != null)
			durationTrackers.add(durationTracker);
	}
	void addPercentageTracker(VideoADPercentageTracker percentageTracker) {
		if (percentageTracker != null)
			percentageTrackers.add(percentageTracker);
	}
	void setCompletedTracker(ADTracker tracker) {
		if (tracker != null)
			completedTracker = tracker;
	}
	
	/**
	 * For example, with two action trackers, index 2 or -1 returns null.
	 */
	public VideoADActionTracker getActionTracker(int i) {
		if ((i < 0) || (i >= actionTrackers.size()))
			return null;
		return (VideoADActionTracker)actionTrackers.get(i);
	}
	public int getActionTrackerCount() {
		return actionTrackers.size();
	}
	public ADTracker getCompletedTracker() {
		return completedTracker;
	}
	public VideoADDurationTracker getDurationTracker(int i) {
		if ((i < 0) || (i >= durationTrackers.size()))
			return null;
		
		return (VideoADDurationTracker)durationTrackers.get(i);
	}
	public int getDurationTrackerCount() {
		return durationTrackers.size();
	}
	public VideoADPercentageTracker getPercentageTracker(int i) {
		if (( i < 0) || (i >= percentageTrackers.size()))
			return null;
		
		return (VideoADPercentageTracker)percentageTrackers.get(i);
	}
	public int getPercentageTrackerCount() {
		return percentageTrackers.size();
	}
	public ADTracker getStartedTracker() {
		return startedTracker;
	}
}
