package com.htc.ad.adcontroller;

/**
 * @hide
 */
public class VideoADActionTracker extends ADTracker {
	private String actionName;//"" when unset

	public VideoADActionTracker() {
		super();
		actionName = "";
	}

	void setActionName(String val) {
		if (val != null)
			actionName = val;
	}
	public String getActionName() {
		return actionName;
	}
}
