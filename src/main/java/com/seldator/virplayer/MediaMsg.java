package com.seldator.virplayer;

/**
 * Media message constants, 30+ message constants now.
 */
public class MediaMsg {

    /**
     * Keys that go with the message codes below.
     */
    public static final String MSG_KEY_WHAT = "what";
    public static final String MSG_KEY_EXTRA = "extra";
    public static final String MSG_KEY_WIDTH = "width";
    public static final String MSG_KEY_HEIGHT = "height";

    @Deprecated
    public static final int MSG_ON_PLAYER_READY = 113; // ready to play
    public static final int MSG_START_VIDEO = 114; // start to play video after check link
    public static final int MSG_RESTART_VIDEO = 125; // start to play video after check link
    public static final int MSG_ON_LOADING = 126; // prepareAsync
    public static final int MSG_LOAD_PLAYER = 127; // load player
    public static final int MSG_ON_BUFFER_UPDATE = 128; // onUpdateBuffering
    public static final int MSG_ON_SEEK_COMPLETE = 129; // onSeek Complete
    /**
     * Three decode-speed states: too slow, delayed and too fast.
     */
    public static final int MSG_VIDEO_DEOCDE_SPEED_TOOSLOW = 130; // 解码延迟太慢了
    public static final int MSG_VIDEO_DEOCDE_SPEED_DELAYED = 131; // 解码延迟
    public static final int MSG_VIDEO_DEOCDE_SPEED_TOOFAST = 132; // 解码延迟太快
    public static final int MSG_VIDEO_ON_PREPARED = 133; // 播放准备完成

    /**
     * UI and timer messages use the 3000 block, while playback events use 111 to 133. Every code
     * in this class is distinct, so a new code should not reuse an existing value.
     */
    public static final int MSG_UPDATE_PLAYING_TIME = 3001; // update playing
    // time and motion
    public static final int MSG_HEAD_RAISE = 3002; // raise head,if voice open go
    // to stop else on start
    public static final int MSG_VOICE_CLOSE = 3003; // close voice to save power
    public static final int MSG_SCREEN_OFF = 3004; // screen off
    public static final int MSG_COMMOND_LIST_DISMISS = 3005;
    public static final int MSG_SECOND_PROGRESS = 3006;
    public static final int MSG_IDLE_TIMEOUT = 3007;
    public static final int MSG_RECHECK_3D_MODE = 3008;
    public static final int MSG_INFO_AUTO_HIDE = 3009;
    public static final int MSG_LONG_WAITING = 3010; // 长时间等待
    public static final int MSG_LOADING_DISMISS_DELAY = 3011; // 隐藏等待
    /**
     * 213 sits outside the 3000 block, although it is listed with the UI messages.
     */
    public static final int MSG_LIVE_LAG_WARNING = 213; // 直播数据缓冲太久
    public static final int MSG_ACTIONBAR_AUTO_HIDE = 3012; // 头部动作栏自动隐藏
    public static final int MSG_STOP_HTTPSERVER_CONNECTION=3013;
    public static final int MSG_LOADING_DISMISS_DELAY_PAUSE = 3014;

    public static final int MSG_CONTROLLER_AUTO_HIDE = 3000;

    public static final int MSG_UPDATE_FRAME = 100;

    /**************************** video ***************************/
    public static final int MSG_ON_LOAD_VIDEO_SUCCESS = 111;
    /**
     * 112 and MSG_VIDEO_ERROR (116) are different codes, so a handler for one does not catch the
     * other.
     */
    public static final int MSG_ON_VIDEO_ERROR = 112;
    public static final int MSG_VIDEO_END = 115;
    public static final int MSG_VIDEO_ERROR = 116;
    public static final int MSG_VIDEO_EXIT = 117;
    public static final int MSG_VIDEO_PLAY = 118;
    public static final int MSG_VIDEO_SIZE_CHANGED = 119;
    public static final int MSG_VIDEO_INFO = 120;

    public static final int MSG_VIDEO_REQUEST_ERROR = 121;

    /**
     * Seek and play commands share the playback range with the event codes.
     */
    public static final int COMMAND_FORWARD = 122; // seek forward
    public static final int COMMAND_BACKWARD = 123; // seek backward
    public static final int COMMAND_PLAY = 124;
}
