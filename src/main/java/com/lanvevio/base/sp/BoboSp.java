/*
 * Names the TrayPreferences stores and keys used across the app, and opens stores by name. SP_
 * constants are store names that getSP accepts. KEY_ constants are keys within a store, and
 * nothing here binds a key to a particular store. getSP builds a new TrayPreferences over
 * AppContext.mContext on each call, so that context must be set first and no instance is shared.
 */
package com.lanvevio.base.sp;

import com.lanvevio.base.AppContext;

import net.grandcentrix.tray.TrayPreferences;

/**
 * SharePreferencesManager
 * 按文件名获取 TrayPreferences
 */
public class BoboSp {
    /**
     * BoboSp文件-用户信息相关
     */
    public final static String SP_USER = "sp_bobo_user_info";

    /**
     * 直播间想要展示给h5 UE的数据
     * @start
     */
    public static final String SP_NAME__LIVE_GIFT_LIST = "sp_name_live_gift_list";
    /** #end# **/

    /**
     * 直播间礼物列表和聊天消息列表
     * @start 新版直播
     */
    public static final String SP_LIVE_CHAT_MESSAGE_LIST = "sp_name_live_chat_message_list";
    /**
     * Key for the chat message list store named above it; getSP never sees key constants, so
     * pairing a key with its store is left to callers.
     */
    public static final String KEY_SP_LIVE_CHAT_MESSAGE_LIST = "key_sp_live_chat_message_list";
    /**
     * #end# 直播
     */


    /**
     * VR会员
     * @start
     */
    public static final String SP_VIP_RIGHTS = "sp_vip_rights";
    /** #end# **/

    /**
     * BoboSp文件
     * @start
     */
    public static final String SP_BOBO_PKG_NAME = "com_lanvevio_splayer";
    public static final String KEY_SP_DEVICE_UUID = "key_sp_device_uuid";


    /**
     * 消息通知状态
     */
    public static final String KEY_SP_NOTIFICATION_STATE = "key_sp_noti_state";

    /**
     * 亮度值
     */
    public static final String KEY_SP_BRIGHTNESS = "key_sp_brightness";
    /**
     * Kept apart from KEY_SP_BRIGHTNESS, so the two brightness values are stored independently.
     */
    public static final String KEY_SP_IMMERSE_BRIGHTNESS = "key_sp_immerse_brightness";

    /**
     * 缓存 一个用户是否第一次进某个直播间的名单
     */
    public static final String KEY_SP_PKG_NGME_FIRST_IN_LIVE_ROOM = "key_sp_pkg_name_first_in_live_room";

    /**
     * 第一次进VR剧场详情
     */
    public static final String KEY_SP_PKG_NGME_FIRST_IN_VRPANO_DETAIL = "key_sp_pkg_name_first_in_vapano_detail";

    /**
     * 是否下载影院背景（直播房间，庭院，剧场）
     */
    public static final String KEY_SP_PKG_NGME_IS_LIVE_ROOM_BG_DOWNLOADED = "key_sp_pgk_name_is_live_room_bg_downloaded";
    /**
     * Each background kind has its own flag key, so downloads are tracked per kind.
     */
    public static final String KEY_SP_PKG_NGME_IS_CINEMA_YARD_BG_DOWNLOADED = "key_sp_pgk_name_is_cinema_yard_bg_downloaded";
    public static final String KEY_SP_PKG_NGME_IS_CINEMA_THEATRE_BG_DOWNLOADED = "key_sp_pgk_name_is_cinema_theatre_bg_downloaded";
    /** 合拍好评 是否显示气泡 **/
    public static final String KEY_SP_IS_SHOW_BUBBLE = "key_sp_is_show_bubble";

    /**
     * 影院 2D 播放时 第一次加载2D不需要切换其他的播放方式
     */
    public static final String KEY_SP_FIRST_SWITCH_TO_2D = "key_sp_first_2d";

    /**
     * 是否启用4g播放
     */
    public static final String KEY_SP_ENABLE_4G_PLAY = "key_sp_enable_4g_play";

    /**
     * 纬度
     */
    public static final String KEY_SP_LOCATION_LATITUDE = "key_sp_location_lat";
    /**
     * 经度
     */
    public static final String KEY_SP_LOCATION_LONGTITUDE = "key_sp_location_lng";


    /**
     * 是否打开过有关包名的页面次数
     */
    public static final String KEY_SP_PKG_NGME_COUNT_IN_MOVIE_DETAIL = "key_sp_pkg_name_count_in_movie_detail";
    public static final String KEY_SP_PKG_NAME_IS_OPEN_REWARD = "key_sp_pkg_name_is_open_reward";
    /**
     * This value does not follow the key_sp_ pattern of its neighbours; always use the constant
     * rather than rebuilding the string from its name.
     */
    public static final String KEY_SP_PKG_NAME_IS_OPEN_XYLiveSDK = "vodSpeed";

    /**
     * 是否支持沉浸式状态栏
     */
    public static final String KEY_SP_IMMERSION_SUPPORTABLE = "sp_immersion_supportable";

    //旧版超级大屏数据
    public static final String KEY_SP_LIVE_SUPER_BIG_SCREEN = "key_sp_live_super_big_screen";

    /**
     * 当前渲染 模式
     */
    public static final String KEY_SP_RENDER_MODE = "key_sp_render_mode";

    /**
     * 是否是首次启动
     */
    public static final String KEY_SP_BOOT_COUNT = "key_sp_boot_count";
    public static final int MAX_BOOT_COUNT = 19;

    /**下面是通用的Sp存储key信息**/
    public static final String KEY_UPLOAD_XY_DATA = "key_updateXY_data";//信者上传XY图
    public static final String SP_UPLOAD_XY_DATA = "sp_uploadXY_data";//信者sp文件

    /**
     * 保存unity前台对应的场景id
     */
    public static final String KEY_SP_UNITY_SCENE_ID = "key_sp_unity_scene_id";
    /**
     * 保存unity前台对应的场景path
     */
    public static final String KEY_SP_UNITY_SCENE_PATH = "key_sp_unity_scene_path";

    /**
     * Unknown names, including a KEY_ constant passed by mistake, throw NullPointerException
     * carrying the name; a null name throws NullPointerException as well, since a switch on a null
     * String dereferences it.
     */
    public static TrayPreferences getSP(String spname) {
        switch (spname) {
            case SP_USER:
                // All six cases build the store the same way with version 1, so adding a store
                // means adding a case here, or getSP rejects it.
                return new TrayPreferences(AppContext.mContext, spname, 1);
            case SP_BOBO_PKG_NAME:
                return new TrayPreferences(AppContext.mContext, spname, 1);
            case SP_NAME__LIVE_GIFT_LIST:
                return new TrayPreferences(AppContext.mContext, spname, 1);
            case SP_LIVE_CHAT_MESSAGE_LIST:
                return new TrayPreferences(AppContext.mContext, spname, 1);
            case SP_VIP_RIGHTS:
                return new TrayPreferences(AppContext.mContext, spname, 1);
            case SP_UPLOAD_XY_DATA:
                return new TrayPreferences(AppContext.mContext, spname, 1);
            default:
                throw new NullPointerException("no spname in the preferences : " + spname);
        }
    }
}
