/*
 * Collects int and String constants for the player: message codes, delays, display strings, intent
 * keys, UI and icon state codes, video source and type codes, live types and display modes. Within
 * each int group every value differs, so one code names one case. A few strings and ints are
 * public static but not final, so any code can reassign them at run time.
 */
package com.lanvevio.iconstants.common;

public class BoboPlayerConstants {
    // Messages
    public static final int MSG_TIMETASK_SIGNAL = 9919;

    public static final int MSG_RELOADVIDEO = 1234;// 重新加载视频
    public static final int MSG_SETUI_STATE_ERROR = 4321;// 状态错误
    public static final int MSG_SETUI_STATE_MIDICON_ERROR = 4322;// 中间状态ICON状态错误
    public static final int MSG_CHANGE_UISTATE = 1957;// uistate更改

    // Delay
    public static final long TIME_TIMERTASKER_SKIP = 5000;
    public static final int TIME_UIAUTOHIDE_DELAY = 3000;// 3秒
    public static final int TIME_RESETUIDELAY = 5000;// 5秒

    // Delay
    public static final int URL_LIFETIME_DEFAULT = 1000 * 60 * 60 * 4;
    public static final int TIME_PLAYER_AUTOPLAY_LIMIT = 10;
    
    // strings
    public static String STRING_NORMAL_FILM = "标清";
    public static String STRING_HIGH_FILM = "高清";

    /**
     * The normal-quality labels for films and for short videos are the same text. Only the
     * high-quality labels differ.
     */
    public static String STRING_NORMAL_SHORTVIDEO = "标清";
    public static String STRING_HIGH_SHORTVIDEO = "4K";

    /**
     * 02 is an octal literal with value 2. With a leading zero, a digit 8 or 9 would be a compile
     * error.
     */
    public static int H265ICON_NUMBER = 02;

    public static String STRING_H265ICON = "H.265";

    public static final String STRING_RESTARTVIDEO = "网络异常";

    public static final String STRING_LOADING = "正在加载";

    public static int RESOLUTION_TYPE_HEIGHT = 30;
    public static int SIZE_TYPE_TEXT = 12;
    public static final String MSGSTRING_SETUI_STATE_STATE = "fuck";
    public static final String MSGSTRING_SETUI_STATE_EXTRA = "shit";

    public static final String MSGSTRING_SETUI_MIDICON_STATEERROR = "wow";

    public static final String MSGSTRING_SETUIERROR_TARGETSTATE = "sun";
    public static final String MSGSTRING_SETUIERROR_CURRENTSTATE = "moon";

    // For intent
    public static final String INTENT_PLAYURL = "url";

    /**
     * Each intent key string differs from the others, including the url key above.
     */
    public static final String INTENT_LIVETYPE = "live_type";
    public static final String INTENT_OWNERNAME = "onwer_name";
    public static final String INTENT_ROOMNAME = "room_name";
    public static final String INTENT_VISTORNUMBER = "vistor_number";

    public static final String INTENT_VIDEO_PATHS = "video_paths";
    public static final String INTENT_VIDEO_PATH_POSITION = "video_path_position";

    public static final String INTENT_VIDEOCOPYRIGHT = "videoCopyright";
    public static final String INTENT_VIDEOCOPYRIGHT_EXTRA = "videoCopyrightExtra";
    public static final String INTENT_VIDEOCOPYRIGHT_LINK = "videoCopyrightLink";

    public static final String TEXT_WARNING_HUASHU = "即将跳转到华数页面，是否继续";

    public static  final int VIDEO_COPYRIGHT_NONE = 9000;
    public static  final int VIDEO_COPYRIGHT_HUASHU = 9001;

    // UI状态点
    public static final int UI_STATE_UNKNOW = 0;
    /**
     * UI states are grouped by thousands. Integer division by 1000 gives 1 for first load, 2 for
     * playing, 3 for buffering, 4 for stop, 5 for loading and 0 for unknown.
     */
    public static final int UI_STATE_FIRSTTIMELOADING = 1000;

    public static final int UI_STATE_PLAYING_HIDEUI = 2000;
    public static final int UI_STATE_PLAYING_SHOWUI = 2001;

    public static final int UI_STATE_BUFFERING_HIDEUI = 3000;
    public static final int UI_STATE_BUFFERING_SHOWUI = 3001;

    public static final int UI_STATE_STOP = 4000;

    /**
     * In the loading pair the lower value, 5000, is SHOWUI. In the playing and buffering pairs the
     * lower value is HIDEUI. So the last digit alone does not tell show from hide.
     */
    public static final int UI_STATE_LOADING_SHOWUI = 5000;
    public static final int UI_STATE_LOADING_HIDEUI = 5001;

    // 中间状态按钮显示状态
    public static final int WIDGET_STATE_MIDLE_ICON_UNKNOW = 999;
    /**
     * Named icon states run 10 to 15, and the unknown state 999 above lies outside that range.
     */
    public static final int WIDGET_STATE_MIDLE_ICON_BUFFERING = 10;
    public static final int WIDGET_STATE_MIDLE_ICON_VOLUM = 11;
    public static final int WIDGET_STATE_MIDLE_ICON_LIGHT = 12;
    public static final int WIDGET_STATE_MIDLE_ICON_HIDE = 13;
    public static final int WIDGET_STATE_MIDLE_ICON_RESTART = 14;
    public static final int WIDGET_STATE_MIDLE_ICON_LOADING = 15;

    // 播放器资源状态点
    public static final int VIDEOSOURCE_UNKNOWN = 0;

    public static final int VIDEOSOURCE_BOBO_NORMAL = 1;
    public static final int VIDEOSOURCE_BOBO_HIGH = 2;
    public static final int VIDEOSOURCE_BOBO_H265NORMAL = 3;
    public static final int VIDEOSOURCE_BOBO_H265HIGH = 4;

    // 直播播放地址
    public static final int VIDEOSOURCE_BOBO_LIVE = 5;

    public static final int VIDEOSOURCE_PPBACKUP = 6;

    public static final int VIDEOSOURCE_OTHERS = 7;

    /**
     * VIDEOSOURCE_LAST is 8, one above the highest named source (7), so every named source code
     * lies below it.
     */
    public static final int VIDEOSOURCE_LAST = 8;

    // 视频播放类型
    public static final int VIDEO_TYPE_UNKNOWN = 0;
    public static final int VIDEO_TYPE_LOCAL = 1;

    public static final int VIDEO_TYPE_ONLINE_FLAG = 0x400;

    /**
     * FLYSCREEN is 0x400 | 1 = 0x401 (1025) and ONLINE is 0x400 | 0x02 = 0x402 (1026). Both keep
     * the 0x400 bit, so (type & VIDEO_TYPE_ONLINE_FLAG) != 0 holds for them but not for LOCAL (1)
     * or UNKNOWN (0).
     */
    public static final int VIDEO_TYPE_FLYSCREEN = VIDEO_TYPE_ONLINE_FLAG | VIDEO_TYPE_LOCAL;
    public static final int VIDEO_TYPE_ONLINE = VIDEO_TYPE_ONLINE_FLAG | 0x02;

    public static final int BOBOPLAYER_SUCCESS = 5173;// 播放器正常初始化
    public static final int BOBOPLAYER_FAIL = 5253;// 播放器初始化失败


    // liveType
    public static final int LIVETYPE_UNKNOW = 0;
    public static final int LIVETYPE_OVERALL = 1;
    public static final int LIVETYPE_3D = 2;
    public static final int LIVETYPE_NORMAL = 3;
    

    // UI overral 状态定义
    public static final int UI_OVERALL_STATE_UNKNOW = 0;
    public static final int UI_OVERALL_STATE_OVERALL_INBOX = 1;
    public static final int UI_OVERALL_STATE_OVERALL_OUTBOX = 2;
    public static final int UI_OVERALL_STATE_NORMAL_INOBOX = 3;
    public static final int UI_OVERALL_STATE_NORMAL_OUTBOX = 4;
    
    //设置状态返回
    public static final int SETUI_STATE_EXTRA_UNKNOWN=0;

    //查询boolean值
    public static final int STATE_BOOLEAN_TRUE=1;
    /**
     * None of the three answers is 0, so an int still at 0 reads as none of them.
     */
    public static final int STATE_BOOLEAN_FALSE=2;
    public static final int STATE_BOOLEAN_ERROR=3;
   
    //展示模式
    public class DisplayMode{
    	/**
    	 * DisplayMode is a non-static inner class, but its compile-time constants are read as
    	 * BoboPlayerConstants.DisplayMode.NAME without an instance. Its seventeen codes cover 0 to
    	 * 16 with no gaps or repeats.
    	 */
    	public static final int CINEMA_NORMAL = 11;
    	public static final int CINEMA_LEFT_RIGHT = 12; //保留
    	public static final int OVERALL_UP_UNDER = 13;    //全景上下保留
    	public static final int PANORAMA_SINGLE_UP = 14;  //常规全景单播上下
    	public static final int DISTORT_OVERALL_LEFT_RIGHT = 15;//变形全景器左右
    	public static final int DISTORT_OVERALL_NORMAL = 16;//变形全景器普通
    	public static final int UP_UNDER = 10;   //常规上下
    	public static final int RIGHT = 9;      //常规单播右眼
    	public static final int LEFT = 8;        //常规单播左眼
    	public static final int HALFNORMAL = 7; //饱和度一般
    	public static final int SINGLE = 6;   //常规单播
    	public static final int NORMAL = 5; //常规正常
    	public static final int LEFT_RIGHT = 4; //常规左右
    	public static final int PANORAMA_NORMAL = 3; //全景普通
    	public static final int PANORAMA_SINGLE = 2;   //全景单播
    	public static final int OVERALL_NORMAL = 1; //全景正常
    	public static final int OVERALL_LEFT_RIGHT = 0; //全景左右
    }
}
