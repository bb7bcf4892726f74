/*
 * Holds only public static final String fields, each a fixed lowercase snake_case value, with no
 * methods and no state of its own. Every field is a compile-time constant, so Java copies its
 * value into each class that reads it, and a changed value takes effect there only after that
 * class is recompiled. Several values are the same strings as fields in UMengConstants, so editing
 * one side breaks the match with its twin.
 */
package com.lanvevio.istatistics;

/**
 * Nothing here needs an instance; every field is read statically, as BaiduConstants.NAME.
 */
public class BaiduConstants {

    public static final String BOBO_AD = "bobo_advertisement";            // 广告

    /**
     * Same value as UMengConstants.SEARCH_ENTRANCE, and the next field matches
     * UMengConstants.DOWNLOAD_LIST_ENTRANCE.
     */
    public static final String SEARCH_ENTRANCE = "search_entrance";
    public static final String DOWNLOAD_LIST_ENTRANCE = "download_list_entrance";

    // 首页
    public static final String MAIN_PAGE_INDEX = "main_page_index";
    public static final String MAIN_TOP_BUTTON = "main_top_button";
    public static final String MAIN_BOTTOM_BUTTON = "main_bottom_button";
    public static final String MAIN_FULLSCREEN = "main_fullscreen";
    public static final String MAIN_FULLSCREEN_EXTENSION = "main_fullscreen_extension";
    public static final String MAIN_CLASSIFY_ENTRANCE = "main_classify_entrance";

    // 播放器
    public static final String PLAYER_PLAY_MODE = "player_play_mode";                // 播放模式
    public static final String PLAYER_MOVIE_TYPE = "player_movie_type";              // 影片/电影
    public static final String PLAYER_FRAME_RATIO = "player_frame_ratio";            // 观影比例
    public static final String PLAYER_FRAME_SCALE = "player_frame_scale";            // 画面缩放
    public static final String PLAYER_PLAY_OPERATION = "player_play_operation";      // 播放操作

    // 推荐页点击
    public static final String BO_GROUP_BUTTON = "bo_group_button";
    /**
     * The value leaves out the _login ending that the field name has, so a string built from the
     * name will not match it; UMengConstants holds the same value under the same name.
     */
    public static final String BO_GROUP_RECOMMEND_MOVIE_LOGIN = "bo_group_recommend_movie";
    public static final String BO_GROUP_RECOMMEND_UPMASTER = "bo_group_recommend_upmaster";
    /**
     * The value shortens recommend to recom, unlike the field name, and equals
     * UMengConstants.BO_GROUP_RECOMMEND_MOVIE_UNLOGIN exactly.
     */
    public static final String BO_GROUP_RECOMMEND_MOVIE_UNLOGIN = "bo_group_recom_movie_unlogin";

    // 观影列表
    public static final String MAIN_RECOMMEND_ONE = "main_recommend_one";
    public static final String MAIN_RECOMMEND_TWO = "main_recommend_two";
    public static final String MAIN_RECOMMEND_THREE = "main_recommend_three";
    public static final String MAIN_RECOMMEND_THREE_WITH_GAME = "main_recommend_three_with_game";
    public static final String MOVIE_CLASSIFY_TAG = "movie_classify_tag";

    // vr_pano
    public static final String VR_PANO_TAB = "vr_pano_tab";
    public static final String VR_PANO_CLASSIFY_ENTRANCE = "vr_pano_classify_entrance";
    /**
     * The value drops the word visible that the field name carries, so it reads
     * vr_pano_classify_last_item.
     */
    public static final String VR_PANO_CLASSIFY_LAST_VISIBLE_ITEM = "vr_pano_classify_last_item";
    public static final String VR_PANO_RECOMMEND_PAGE_INDEX = "vr_pano_recommend_page_index";
    public static final String VR_PANO_PLAYER_OPERATION = "vr_pano_player_operation";
    public static final String VR_PANO_DETAIL_OPERATION = "vr_pano_detail_operation";

    // 广电短频 (vod)
    public static final String SHORT_MOVIE_LIST_OPERATION = "short_movie_list_operation";
    public static final String SHORT_MOVIE_PLAYER_OPERATION = "short_movie_player_operation";

    // 直播列表
    public static final String LIVE_LIST_BANNER = "live_list_banner";       // 列表轮播图点击
    public static final String LIVE_LIST_RANK = "live_list_rank";           // 排行榜点击
    public static final String LIVE_LIST_ANCHOR = "live_list_anchor";       // 视频列表项点击

    // 直播间
    public static final String LIVE_ROOM_OPERATION = "live_room_operation";
    /**
     * These live room values are snake_case, while UMengConstants.LIVE_ROOM_OPERATION and
     * UMengConstants.LIVE_ROOM_SUNSHINE hold CamelCase strings, so the same-named fields of the
     * two classes are not interchangeable.
     */
    public static final String LIVE_ROOM_LANDSCAPE_OPERATION = "live_room_landscape_operation";
    public static final String LIVE_ROOM_SUNSHINE = "live_room_sunshine";

    // 3D 电影
    public static final String MOVIE_3D_CATALOG = "movie_3d_catalog";
    /**
     * This and MOVIE_3D_CATALOG above equal the UMengConstants fields of the same names, as does
     * MOVIE_3D_RANK below; the banner and recommend values have no twin there.
     */
    public static final String MOVIE_3D_ORDER_BY = "movie_3d_order_by";
    public static final String MOVIE_3D_BANNER = "movie_3d_banner";
    public static final String MOVIE_3D_RANK = "movie_3d_rank";
    public static final String MOVIE_3D_RECOMMEND = "movie_3d_recommend";

    // 我的中心
    public static final String MY_CENTER_OPERATION = "my_center_operation";
    public static final String MY_CENTER_CLICK = "my_center_click";

    // ==============================================================================

    public static final String LABEL_BO_GROUP = "label_bo_group";               // 多乐屋
    /**
     * All ten LABEL_ values share the label_ prefix, which no value above the divider uses.
     */
    public static final String LABEL_HOME = "label_home";                       // 首页
    public static final String LABEL_PLAYER = "label_player";                   // 播放器
    public static final String LABEL_PUBLIC = "label_public";                   // 公共按钮
    public static final String LABEL_LIVE = "label_live";                       // 直播
    public static final String LABEL_SHORT_MOVIE = "label_short_movie";         // 广电短频
    public static final String LABEL_VR_PANO = "label_vr_pano";                 // vr 全景
    public static final String LABEL_MOVIE_3D = "label_movie_3d";               // 3D 影片
    public static final String LABEL_MY_CENTER = "label_my_center";             // 我的中心
    public static final String LABEL_IMMERSION = "label_immersion";             // 沉浸模式

    // 发现
    public static final String FIND_NAV = "find_nav";
    public static final String FIND_RECOMMEND = "find_recommend";

    // 沉浸
    public static final String IMMERSION_DEVICE = "immersion_device";
    /**
     * IMMERSION_EVENT and IMMERSION_DEVICE above it equal the UMengConstants fields of the same
     * names.
     */
    public static final String IMMERSION_EVENT = "immersion_event";

    // 沉浸播放器
    public static final String IMMERSION_3D_MOVIE_PLAYER = "immersion_3d_movie_player";
    public static final String IMMERSION_VR_PANO_PLAYER = "immersion_vr_pano_player";


    // 打赏
    public static final String REWARD_PAGE_BUTTON = "reward_page_button";
    /**
     * Both reward values equal UMengConstants.REWARD_BUTTON and UMengConstants.REWARD_PAGE_BUTTON.
     */
    public static final String REWARD_BUTTON = "reward_button";

    // 启动
    public static final String BOOT_EVENT = "boot_event";
    public static final String BOOT_ACTIVITY_EVENT = "boot_activity_event";

}
