/*
 * Apart from building six text color spans when the class loads, this class runs no logic; it
 * holds the shared constants of the live-streaming screens: intent, bundle and SharedPreferences
 * key strings, numeric and string type and state codes, and time and count limits. Callers compare
 * received or stored values against these codes, so changing any value changes how existing data
 * and messages are read. Only LIVE_VRMODE_PLAYER, the six ForegroundColorSpan fields and
 * DYNAMIC_PLAY_POSITION_KEY are not final, and these are shared by the whole process.
 */
package com.lanvevio.iconstants.live;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

public class LiveConstants {

    public static final String TAG = "@live&Bobo";

    /**
     * Hit types are Strings, so they must be compared with equals against received text; "0" never
     * equals the number 0.
     */
    public static final String SIGLE_HIT = "0";
    public static final String DOUBLE_HIT = "1";
    /**
     * Holds the same text "1" as DOUBLE_HIT, so a raw "1" matches both, and only the field being
     * read tells which meaning applies.
     */
    public static final String GIFT_PRIZE_TYPE = "1";// 中奖广播
    /**
     * 直播间时间倒计时(毫秒)
     */
    public static final int COUNT_DOWN_TIME = 8 * 1000;
    /**
     * 限制展示次数
     */
    public static final int LIMIT_SHOW_COUNT = 1;

    /**
     * 6 * 1000 = 6000, and MAX_SHOW_TIME below is 30 * 1000 = 30000, five times as long.
     */
    public static final int MIN_SHOW_TIME = 6 * 1000;

    public static final int MAX_SHOW_TIME = 30 * 1000;

    public static final int MAX_SHOW_COUNT = 2;

    /**
     * 发送APP启动后广播action，在此广播中监听处理CM账号登录成功
     */
    public static final String ACTION_CM_LOGIN_SUCCESS = "com.lanvevio.splayer.autologin.cmloginsuccess";
    /**
     * 发送APP启动后广播action，在此广播中监听处理CM账号登录失败
     */
    public static final String ACTION_CM_LOGIN_FAILURE = "com.lanvevio.splayer.autologin.cmloginfailure";

    /**
     * 等级
     */
    public static final int MAX_LEVEL = 50;
    public static final int MIN_LEVEL = 1;
    /**
     * BOBO币数量
     */
    public static final int BOBO_GOLD = 10;

    /**
     * Changing any preference file name or key string here leaves values stored under the old
     * string unreachable, because SharedPreferences looks entries up by exact text.
     */
    public static final String LIVE_SP_NAME = "bobo_live_sp_name";
    public static final String LIVE_SP_KEY_DOMAIN = "live_sp_key_domain";

    public static final String LIVE_SP_KEY_TOURIST_ID = "live_sp_tourist_id";
    public static final String LIVE_SP_KEY_TOURIST_PSD = "live_sp_tourist_psd";
    public static final String LIVE_SP_KEY_TOURIST_SESSID = "live_sp_tourist_sessid";
    public static final String LIVE_SP_KEY_TOURIST_NICKNAME
            = "live_sp_key_tourist_nickname";

    /**
     * The interval constant below works out to 2 * 60 * 60 * 1000 = 7200000, well inside int
     * range; the same int arithmetic would overflow for any span longer than about 24 days.
     */
    public static final String LIVE_SP_KEY_TOURIST_ACCOUNT_REQUEST_TIME
            = "live_sp_tourist_account_request_time";

    // 游客登录账号接口，请求所间隔的时间 2小时、7200000毫秒
    public static final int MAX_TOURIST_ACCOUNT_REQUEST_TIME = 2 * 60 * 60 * 1000;

    // LIVE EM SP KEY
    public static final String KEY_EM_LOGIN_PASSWORD = "key_em_login_psd";
    /**
     * 层级
     */
    public static final String KEY_USER_LEVEL = "key_user_level";
    /**
     * 用户是否被禁言
     */
    public static final String KEY_USER_BE_MUTED = "key_user_be_muted";
    /**
     * 用户礼物列表和礼物列表更新状态
     */
    public static final int GIFT_BAG_CLEAR_STATE = 0;
    public static final int GIFT_BAG_UPDATED_STATE = 1;
    /**
     * 排播房间
     */
    public static final String KEY_ANCHORS_ROOM_LIST = "anchors_room_list";
    public static final String KEY_SYSTEM_NOTICE = "admin_system_notice";
    /**
     * 主播申请权限
     */
    public static final String KEY_USER_AUTHORITY = "key_user_authority";
    public static final String KEY_MESSAGE_INTERVAL = "message_interval";
    public static final String KEY_VIDEO_PATH = "video_path";
    public static final String KEY_VIDEO_NAME = "video_name";
    public static final String KEY_GIFT_NUMBERS = "gift_numbers";
    public static final String KEY_GIFT_ID = "gift_id";

    /**
     * The nine view types run contiguously from 0 to 8 with no gaps or repeats.
     */
    public static final int VIEW_TYPE_ADMIN_MESSAGE = 0;
    public static final int VIEW_TYPE_CHAT_MESSAGE = 1;
    public static final int VIEW_TYPE_GIFT_MESSAGE = 2;
    public static final int VIEW_TYPE_ROOM_POST_MESSAGE = 3;
    public static final int VIEW_TYPE_WELCOM_MESSAGE = 4;
    public static final int VIEW_TYPE_PROMOTED_MESSAGE = 5;
    public static final int VIEW_TYPE_GOT_INTEGRAL = 6;
    public static final int VIEW_TYPE_ANCHOR_MESSAGE = 7;
    public static final int VIEW_TYPE_RED_PACKET_MESSAGE = 8;

    /**
     * 用户身份 0:观众 1:主播 2:动画
     */
    public static final int TYPE_ANCHOR = 1;
    public static final int TYPE_ANIM = 2;
    public static final int TYPE_AUDIENCE = 0;
    /**
     * 5 lies outside the 0 to 2 identity range described above, so it never collides with an
     * audience, anchor or animation value.
     */
    public static final int TYPE_FORBIDEN_CHAT = 5;// 已被禁言

    public static final String KEY_ANCHOR_AVATAR = "anchor_avatar";
    public static final String KEY_ANCHOR_NICKNAME = "anchor_nickname";
    public static final String KEY_ANCHOR_USER_ID = "anchor_user_id";
    public static final String KEY_ANCHOR_GUARD_NAME = "anchor_guard_name";
    public static final String KEY_ANCHOR_POSTER = "anchor_poster";
    public static final String KEY_ANCHOR_LEVEL = "anchor_level";
    public static final String KEY_ANCHOR_SUNSHINE_TOTAL = "anchor_sunshine_total";
    public static final String KEY_ANCHOR_SEED_TOTAL = "anchor_seed_total";
    public static final String KEY_ANCHOR_FANS_TOTAL = "anchor_fans_total";
    public static final String KEY_ANCHOR_PLAY_MODE = "anchor_play_mode";
    public static final String KEY_USER_ID = "key_user_id";
    public static final String KEY_USER_NICKNAME = "key_user_nickname";
    public static final String KEY_USER_AVATAR = "key_user_avatar";
    public static final String KEY_USER_MEDAL = "key_user_medal";
    public static final String GUARD_SHOUHU = "2";
    public static final String KEY_USER_CHAT_MESSAGE = "key_user_chat_message";
    public static final String KEY_ANCHOR_ROOM_URLS = "anchor_room_urls";
    public static final String KEY_ROOM_LIVE_QUICK_REPLY = "anchor_room_live_quick_reply";
    public static final String KEY_ROOM_ID = "room_id";
    public static final String KEY_ROOM_LIVE_STATE = "anchor_room_live_state";
    public static final String KEY_ROOM_NOTICE = "anchor_room_notice";

    /**
     * Live states are Strings, not ints, in the order 1 sleep, 2 living, 3 playback, so a numeric
     * state must be turned into text before comparing.
     */
    public static final String LIVE_STATE_PLAYBACK = "3";
    public static final String LIVE_STATE_SLEEP = "1";
    public static final String LIVE_STATE_LIVING = "2";

    /**
     * 直播间播放模式 -- 常量
     */
    public static final int _NONE_MODE = 0; // 当前播放模式:不匹配任何有效值
    public static final int _3D_FISH_EYE_MODE = 1; // 3D鱼眼
    public static final int _3D_16_9_MODE = 2; // 3D 16:9
    public static final int _2D_9_16_MODE = 3; // 2D 9:16
    /**
     * Send types are the strings "0", "1" and "2", compared as text like the live states.
     */
    public static final String TYPE_SEND_NEW = "0";
    public static final String TYPE_SEND_SEED = "1";

    public static final String TYPE_SEND_SUNSHINE = "2";
    /**
     * These two values are the ones LIVE_VRMODE_PLAYER below is meant to hold.
     */
    public static final int LIVE_VRMODE_PLAYER_SPLIT = 0;
    public static final int LIVE_VRMODE_PLAYER_IMMERSION = 1;

    /**
     * Room types use 0 to 2, while the platform codes below start at 1, so 0 is not a valid
     * platform value.
     */
    public static final int ROOM_TYPE_NORMAL = 0;

    public static final int ROOM_TYPE_KING = 1;

    public static final int ROOM_TYPE_MONKEY = 2;

    // 直播间平台字段--都能看
    public static final int ROOM_PLATFORM_ALL = 1;
    // 直播间平台字段--只有bobo能看
    public static final int ROOM_PLATFORM_BOBO = 2;

    // 直播间平台字段--只有boboshow能看
    public static final int ROOM_PLATFORM_BOBOSHOW = 3;

    /**
     * Volatile, so a write from one thread is visible to reads on others; its starting value of -1
     * matches neither LIVE_VRMODE_PLAYER_SPLIT (0) nor LIVE_VRMODE_PLAYER_IMMERSION (1) until
     * something assigns it.
     */
    public static volatile int LIVE_VRMODE_PLAYER = -1;

    public static final String SP_KEY_CURR_LIVE_STATE = "key_curr_live_state";
    // 直播间直播状态改变
    public static final String SP_KEY_CURR_LIVE_STATE_CHANGED = "key_curr_live_state_changed";
    // 直播间ID
    public static final String SP_KEY_ROOM_ID = "key_room_id";
    // 视频路径
    public static final String SP_KEY_CURR_MOVIE_PATH = "key_curr_movie_path";
    // 直播间背景
    public static final String SP_KEY_ANCHOR_POSTER_URL = "key_anchor_poster_url";
    public static final String SP_KEY_BAG_GIFT_LIST = "key_bag_gift_list";

    public static final String SP_KEY_GIFT_BAGE_CHANGED_STATE = "key_gift_bag_changed_state";

    /**
     * Color.parseColor turns each six-digit #rrggbb string into a fully opaque ARGB int when the
     * class loads. Each field holds one span object, so setting the same field twice on one
     * Spannable moves that span to the new range instead of adding a second one.
     */
    public static ForegroundColorSpan colorSpanBlue = new ForegroundColorSpan(
            Color.parseColor("#00baff"));
    public static ForegroundColorSpan colorSpanWhite = new ForegroundColorSpan(
            Color.parseColor("#ffffff"));
    public static ForegroundColorSpan colorSpanWhite2 = new ForegroundColorSpan(
            Color.parseColor("#dedede"));
    public static ForegroundColorSpan colorSpanRed = new ForegroundColorSpan(
            Color.parseColor("#ff2951"));
    public static ForegroundColorSpan colorSpanYellow = new ForegroundColorSpan(
            Color.parseColor("#fad31b"));
    public static ForegroundColorSpan colorSpanYellow1 = new ForegroundColorSpan(
            Color.parseColor("#ffd544"));

    public static final String KEY_LIVE_GIFT_LIST_BUNDLE = "key_live_gift_list_bundle";

    public static final String SP_KEY_LIVE_GIFT_LIST = "sp_key_live_gift_list";

    public static final String SP_NAME__LIVE_GIFT_LIST = "sp_name_live_gift_list";

    /**
     * Anything appended after the trailing underscore yields a separate key; for example,
     * appending 12 gives key_is_new_gift_12.
     */
    public static final String SP_KEY_IS_NEW_GIFT_PREFIX = "key_is_new_gift_";

    // 实时监控 用户列表
    public static final String KEY_INIT_CHAT_MEMBERS = "key_init_chat_members";
    // 切换房间状态
    public static final String KEY_ENTER_CURR_ROOM_SUCCESS = "key_enter_curr_room_success";
    public static final String SP_KEY_IS_CHANGE_ROOM_SUCCESS = "key_is_change_room_success";
    // 是否显示弹幕与否
    public static final String SP_KEY_SHOW_OR_HIDE_DANMU = "show_or_hide_danmu";
    public static final String SP_KEY_ROOM_CHANGED = "key_room_changed";
    // 进入沉浸式后判断是否自动进入直播间数据流
    public static final String SP_KEY_IMMERSION_GO_TO_LIVE_LIST = "key_immersion_go_to_live_list";
    // 沉浸式中用户的网络类型有需要变更的话，在沉浸式进入到3d模式
    public static final String SP_KEY_IMMERSION_NET_TYPE = "key_immersion_net_type";
    // 沉浸式中用户当前允许允许移动网络开关
    public static final String SP_KEY_IMMERSION_ALLOW_MOBILE = "key_immersion_allow_mobil";

    public static final String KEY_PARCEL_LIVE_BUNDLE = "parcel_live_bundle";
    public static final String KEY_ALLOW_PLAY_IN_MOBILE = "key_allow_to_play_in_mobile";
    // 实时更新红包信息
    public static final String KEY_REDBAG_ENITY = "key_red_bag_enity";
    // 抽奖礼物
    public static final String KEY_LOTTERY_ENITY = "key_lottery_enity";
    public static final String KEY_SEEK_POSITION = "key_seek_position";
    /**
     * VR 沉浸式体验 和 分屏体验 记录上一次是否使用沉浸式模式
     */
    public static final String LIVE_SP_KEY_IS_ENTERED_IMMERSION_VR = "key_is_entered_immersion_vr";


    /**
     * Marquee types reuse 0 to 2 independently of the view types above, so the two sets must not
     * be mixed in one comparison.
     */
    public static final int MARQUEE_TYPE_GIFT_MESSAGE = 0;
    public static final int MARQUEE_TYPE_RED_PACKET_MESSAGE = 1;
    public static final int MARQUEE_TYPE_NORMAL_MESSAGE = 2;

    /**
     * 当前登录用户出现的消息列表
     */
    public static final String KEY_PRIVATE_MESSAGE_ENTITY_LIST = "key_private_message_entity_list";

    /**
     * 线程中的key，用来表示在多次线程中动态播放的位置
     */
    public static String DYNAMIC_PLAY_POSITION_KEY = "";

    /**
     * Boxed Integer rather than int, so == compares object identity. For 1 and 2, autoboxing
     * returns the instances cached by Integer.valueOf, so identity and value agree.
     */
    public static final Integer PLAY_BTN_RELOAD_EVENT = 1;
    public static final Integer PLAY_BTN_RESUME_START_EVENT = 2;
}
