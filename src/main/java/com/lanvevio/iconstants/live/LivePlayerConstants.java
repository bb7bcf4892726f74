/*
 * Holds the live video player's constants and runs no logic: intent extra keys, video-source and
 * live-type codes, player UI state codes, display modes, message codes, widget icon states, timing
 * values and user-facing strings. Sender and handler must use the same numbers, so changing one
 * value changes the meaning of any value already queued, passed in an intent or stored.
 */
package com.lanvevio.iconstants.live;

public class LivePlayerConstants {

	/**
	 * 视频源类型
	 */
	public static final String INTENT_VIDEOSOURCE = "video_souce";
	public static final int VIDEOSOURCE_KK = 9000;
	public static final int VIDEOSOURCE_ZHANQI = 9001;
	public static final String INTENT_PLAYURL = "url";
	public static final String INTENT_OWNERNAME = "onwer_name";
	public static final String INTENT_ROOMNAME = "room_name";
	public static final String INTENT_VISTORNUMBER = "vistor_number";

	public static final String INTENT_LIVETYPE = "live_type";
	/**
	 * 0 is the unknown live type, and 1 to 3 name the known types.
	 */
	public static final int LIVETYPE_UNKNOW = 0;
	public static final int LIVETYPE_OVERALL = 1;
	public static final int LIVETYPE_3D = 2;
	public static final int LIVETYPE_NORMAL = 3;

	public static final int UI_STATE_UNKNOW = 0;

	/**
	 * STATE：播放进度层模式定义
	 */

	public static final int UI_STATE_FIRSTTIMELOADING = 1000; // 1000:视频初次加载
	// 2001:进入播放状态,显示所有UI
	public static final int UI_STATE_PLAYING_SHOWUI = 2001;
	// 2000:进入播放状态,隐藏所有UI
	public static final int UI_STATE_PLAYING_HIDEUI = 2000;
	/**
	 * For playing and buffering, the thousands digit names the phase and the last digit picks the
	 * UI: 1 shows it and 0 hides it.
	 */
	public static final int UI_STATE_BUFFERING_SHOWUI = 3001; // 3001:缓冲
	public static final int UI_STATE_BUFFERING_HIDEUI = 3000; // 3000:缓冲
	public static final int UI_STATE_STOP = 4000; // 4000:停止
	// 5000:进行播放进度加载视图
	public static final int UI_STATE_LOADING_SHOWUI = 5000;
	/**
	 * Loading reverses the pattern used by playing and buffering: 5000 shows the UI and 5001 hides
	 * it, so show or hide cannot be derived from the last digit alone.
	 */
	public static final int UI_STATE_LOADING_HIDEUI = 5001;

	/**
	 * 显示模式（3d / 2d 状态）
	 */

	public class DisplayMode {
		/**
		 * The constants are compile-time constants, so they are read as
		 * LivePlayerConstants.DisplayMode.NAME even though the class is not static; the 21 modes
		 * run from 0 to 20 with no gaps.
		 */
		public static final int OVERALL_LEFT_RIGHT = 0;
		public static final int OVERALL_NORMAL = 1;
		public static final int PANORAMA_SINGLE = 2;
		public static final int PANORAMA_NORMAL = 3;
		public static final int LEFT_RIGHT = 4;
		public static final int NORMAL = 5;
		public static final int SINGLE = 6;
		public static final int HALFNORMAL = 7;
		public static final int LEFT = 8;
		public static final int RIGHT = 9;
		public static final int UP_UNDER = 10;
		public static final int CINEMA_NORMAL = 11;
		public static final int CINEMA_LEFT_RIGHT = 12;
		public static final int OVERALL_UP_UNDER = 13;
		public static final int PANORAMA_SINGLE_UP = 14;
		public static final int DISTORT_OVERALL_LEFT_RIGHT = 15;
		public static final int DISTORT_OVERALL_NORMAL = 16;
		public static final int HALF_OVERALL_LEFT_RIGHT = 17;
		public static final int HALF_OVERALL_NORMAL = 18;
		public static final int PANORAMA_HALF_OVERALL_SINGLE = 19; // panoramahalfoverall_single
		public static final int PANORAMA_HALF_OVERALL_NORMAL = 20; // panoramahalfoverall_normal
	}

	/**
	 * Boolean State
	 */
	public static final int STATE_BOOLEAN_TRUE = 1;
	/**
	 * No boolean state uses 0, so a value left at the int default of 0 matches none of the three.
	 */
	public static final int STATE_BOOLEAN_FALSE = 2;
	public static final int STATE_BOOLEAN_ERROR = 3;

	/**
	 * Message
	 */
	public static final int MSG_RELOADVIDEO = 1234;
	/**
	 * The three message codes are distinct, so they can be told apart in a single switch.
	 */
	public static final int MSG_CHANGE_UISTATE = 1957;
	public static final int MSG_TIMETASK_SIGNAL = 9919;

	/**
	 * State
	 */
	public static final int WIDGET_STATE_SUB_ICON_ON = 10;
	/**
	 * The sub-icon and middle-icon groups both use 10 and 11, so a value alone does not show which
	 * group it belongs to; the reader must already know which icon it is setting.
	 */
	public static final int WIDGET_STATE_SUB_ICON_OFF = 11;
	public static final int WIDGET_STATE_MIDLE_ICON_BUFFERING = 10;
	public static final int WIDGET_STATE_MIDLE_ICON_SOUND = 11;
	public static final int WIDGET_STATE_MIDLE_ICON_LIGHT = 12;
	public static final int WIDGET_STATE_MIDLE_ICON_HIDE = 13;
	public static final int WIDGET_STATE_MIDLE_ICON_RESTART = 14;
	public static final int WIDGET_STATE_MIDLE_ICON_LOADING = 15;
	public static final int WIDGET_STATE_MIDLE_ICON_UNKNOW = 999;

	/**
	 * 时间固定量
	 */
	public static final long TIME_TIMERTASKER_SKIP = 5000L;
	/**
	 * TIME_TIMERTASKER_SKIP above is a long literal, while these delays and limits are ints;
	 * together the timing values run from 1000 to 10000.
	 */
	public static final int TIME_UIAUTOHIDE_DELAY = 3000;

	public static final int TIME_DESTORY_ACTIVITY = 1000;
	public static final int TIME_RESETUIDELAY = 5000;
	public static final int TIMER_LOADING_TIMELIMIT = 10000;

	/**
	 * UI全景类型
	 */
	public static final int UI_OVERALL_STATE_UNKNOW = 0;
	/**
	 * 0 is the unknown overall state, and 1 to 4 combine overall or normal with in-box or
	 * out-of-box.
	 */
	public static final int UI_OVERALL_STATE_OVERALL_INBOX = 1;
	public static final int UI_OVERALL_STATE_OVERALL_OUTBOX = 2;
	public static final int UI_OVERALL_STATE_NORMAL_INOBOX = 3;
	public static final int UI_OVERALL_STATE_NORMAL_OUTBOX = 4;

	/**
	 * 子ICON，状态
	 */
	public static final int SETUI_STATE_EXTRA_UNKNOWN = 0;
	public static final String MSGSTRING_SETUI_STATE_STATE = "fuck";
	public static final String MSGSTRING_SETUI_STATE_EXTRA = "shit";

	/**
	 * 文本
	 */
	// 正在加载
	public static final String STRING_LOADING = "正在加载";
	// 网络异常
	public static final String STRING_RESTARTVIDEO = "网络异常";
	public static final String STRING_RESTARTVIDEO_MOBILENETWORK = "流量播放";

}
