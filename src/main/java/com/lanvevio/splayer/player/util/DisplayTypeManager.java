/*
 * Declares the display modes a player view can use and three int type fields, each starting at 0.
 * The constructor reads the isOverall boolean extra from the Intent, defaulting to false, and
 * keeps no result.
 */
package com.lanvevio.splayer.player.util;

import android.content.Intent;

public class DisplayTypeManager {
	
	enum DisplayMode {
		OVERALL_LEFT_RIGHT,
		OVERALL_NORMAL,
		PANORAMA_SINGLE,
		PANORAMA_NORMAL,
		LEFT_RIGHT,
		NORMAL,
		SINGLE,
		HALFNORMAL,
		LEFT,
		RIGHT,
		UP_UNDER,
		CINEMA_NORMAL,
		CINEMA_LEFT_RIGHT,
		OVERALL_UP_UNDER,
		PANORAMA_SINGLE_UP,
		HALF_OVERALL_LEFT_RIGHT,
		HALF_OVERALL_NORMAL,
		PANORAMA_HALF_OVERALL_SINGLE,
		PANORAMA_HALF_OVERALL_NORMAL,
	}
	
	private int defaultType = 0;
	private int settingType = 0;
	private int currentType = 0;
	
	public DisplayTypeManager(Intent intent) {
		intent.getBooleanExtra("isOverall", false);
	}
	
}
