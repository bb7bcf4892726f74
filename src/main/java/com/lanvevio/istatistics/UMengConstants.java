/*
 * Gathers string constants and two helpers that send an analytics event. sendBroadCast hands an
 * event id and parameter map to broadcast receivers through an Intent, while uploadUmengKeyEvent
 * pairs parallel key and value arrays into a map and reports it at once through
 * MobclickAgent.onEvent. The final fields are compile-time constants, copied into each class that
 * reads them. The many non-final public static fields are read at runtime and can be reassigned by
 * any code, which would change the id that every later use sees. Values come in CamelCase and
 * snake_case, and several snake_case values equal BaiduConstants fields.
 */
package com.lanvevio.istatistics;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.lanvevio.iconstants.common.GlobalConstants;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * Needs no instance: both senders and isBlank are static, and isBlank is public as well as used by
 * uploadUmengKeyEvent.
 */
public class UMengConstants {
    ///////////////////////////////////共用///////////////////////////////////
    // 启动启动屏 Launch
    public static String EVENT_BOOT = "BootEvent";
    // 点击 “跳过”
    public static final String BOOT_ACTION = "boot_action";
    // 点击进入主页
    public static final String BOOT_TO_MAIN = "boot_to_main";
    // 点击搜索
    public static final String SEARCH_ENTRANCE = "search_entrance";
    // 点击下载界面
    public static final String DOWNLOAD_LIST_ENTRANCE = "download_list_entrance";

    //////////////////////////////////// 首页 //////////////////////////////////////////////////////

    // 主页点击
    public static String EVENT_MAINPAGE = "MainPageEvent";

    // 主页底部点击
    public static final String MAIN_BOTTOM_BUTTON = "main_bottom_button";

    // 精品主页
    public static String EVENT_FEATURED = "FeaturedEvent";
    // 首页精品推荐相关统计
    public static String RECOMMEND_V5_NAVIGATION = "V5RecommendNavigation";
    // 首页精品推荐类型统计
    public static String RECOMMEND_V5_LAUNCH = "V5RecommendLaunch";
    // 首页精品推荐类型统计
    public static String RECOMMEND_FEATURE = "V5FeatureRecommend";
    // 精品推荐类型统计
    public static String RECOMMEND_FEATURE_HYBRID = "V5FeatureRecommendHybrid";
    // 首页精品推荐标签统计
    public static String RECOMMEND_V5_LABEL = "V5RecommendLabel";
    // 首页精品推荐点击统计
    public static String RECOMMEND_V5_HYBRID = "V5RecommendHybrid";
    // 首页精品推荐 banner 点击事件统计
    public static String RECOMMEND_V5_BANNER = "V5RecommendBanner";
    // 精品包库 tab
    public static String RECOMMEND_V5_FOUND_ICON = "V5FoundRecommendIcon";
    // 精品包库 banner 点击事件统计
    public static String RECOMMEND_V5_FOUND_PIC = "V5FoundRecommendPicture";
    // 精品推荐事件统计
    public static String RECOMMEND_V5_EVENT = "V5RecommendEvent";
    // 主页 tab 标签
    public static String FEATURE_PAGE_LABEL = "FeaturePageLabel";
    // 精品包库 nav 点击事件统计
    public static String RECOMMEND_V5_NAVIGATION_FOUND = "V5FoundNavigationRecommend";
    // 主页精品图标点击
    public static String EVENT_FEATURED_CLASSIFY = "FeaturedClassifyEvent";
    // 主页精品 banner 点击事件统计
    public static String EVENT_FEATURED_BANNER = "FeaturedBannerEvent";


    // 主页 item 点击
    public static final String HOME_NAVIGATION = "home_navigation";
    // 主页主题区 item 点击
    public static final String HOME_TOPIC = "home_topic";
    // 主页游戏推荐 item 点击
    public static final String HOME_GAME_REC = "home_game_rec";
    // 主页观影推荐 item 点击
    public static final String HOME_MOVIE_REC = "home_movie_rec";
    // 主页观影推荐 5 item 点击
    public static final String HOME_MOVIE_REC_5 = "home_movie_rec_5";
    // 返回顶部
    public static final String HOME_BACK_TO_TOP = "home_back_to_top";
    // 主页 banner 点击
    public static final String HOME_BANNER = "home_banner";

    // ======================精品包库性能参数======================
    // vr 全景最后一个可见 item
    public static final String VR_PANO_MAX_INDEX = "vr_pano_max_index";
    // 首页正在刷新
    public static final String V6_FRESH = "v6_fresh";


    ///////////////////////////////////Player///////////////////////////////////////////////////////////
    // 影片类型
    public static String EVENT_V5_ONLINE_VIDEO = "V5OnlineVideo";
    // 在线影片解码状态
    public static String EVENT_V5_DECODER_STATE = "V5DecodeState";
    // 影片类型
    public static String EVENT_V5_LOCAL_VIDEO = "V5LocalVideo";
    // 用户播放方式
    public static String EVENT_V5_USER_PLAY_WAY = "V5UserPlayWay";
    // 沉浸模式
    public static String EVENT_V5_IMMERSION_MODE = "V5ImmersionMode";


    // 在线影片播放
    public static String EVENT_PLAY_ONLINE_MOVIE = "PlayOnlineMovie";
    // 本地影片播放
    public static String EVENT_PLAY_LOCAL_MOVIE = "PlayLocalMovie";
    // 沉浸模式
    public static String EVENT_IMMERSION_MODE = "ImmersionMode";


    // 播放页面上的操作按钮的统计，例如开始跟暂停，快进、快退、切换比例、切换帧比例等
    public static final String PLAYER_OPERATION = "player_operation";
    // 播放器扩展操作统计
    public static final String PLAYER_OPERATION_EXT = "player_operation_ext";
    // 本地播放操作统计
    public static final String PLAYER_LOCAL_OPERATION = "player_local_operation";

    // 播放模式
    public static String MOVIE_PLAY_MODE = "MoviePlayMode";
    // 观影比例
    public static String MOVIE_PLAY_RATIO = "MoviePlayRatio";
    // 画面缩放
    public static String MOVIE_PLAY_SCALE = "MoviePlayScale";
    // 播放按钮操作
    public static String MOVIE_PLAY_OPERATION = "MoviePlayOperation";
    // 观影模式
    public static String LOCAL_MOVIE_PLAY_MODE = "LocalMoviePlayMode";


    ///////////////////////////////////影片///////////////////////////////////////////////////////////

    // 影片下载点击
    public static String EVENT_DOWNLOAD_MOVIE = "DownloadMovie";
    // 游戏下载点击
    public static String EVENT_DOWNLOAD_GAME = "DownloadGame";
    // 影片分类标签
    public static final String MOVIE_CLASSIFY_TAG = "movie_classify_tag";

    // 3D 影片
    public static final String MOVIE_3D_CATALOG = "movie_3d_catalog";
    /**
     * This and MOVIE_3D_RANK, like MOVIE_3D_CATALOG above, equal the BaiduConstants fields of the
     * same names; the two DETAIL values have no twin there.
     */
    public static final String MOVIE_3D_ORDER_BY = "movie_3d_order_by";
    public static final String MOVIE_3D_RANK = "movie_3d_rank";
    public static final String MOVIE_3D_DETAIL_ACTION = "movie_3d_detail_action";
    public static final String MOVIE_3D_DETAIL_REC = "movie_3d_detail_rec";

    // 广电短频
    public static final String SHORT_MOVIE_LIST_OPERATION = "short_movie_list_operation";
    public static final String SHORT_MOVIE_PLAYER_OPERATION = "short_movie_player_operation";

    // 推荐页点击
    public static final String BO_GROUP_BUTTON = "bo_group_button";
    /**
     * Same strings as the BaiduConstants fields of the same names, including the shortened recom
     * in the unlogin value and the missing _login ending in the login value.
     */
    public static final String BO_GROUP_RECOMMEND_MOVIE_LOGIN = "bo_group_recommend_movie";
    public static final String BO_GROUP_RECOMMEND_MOVIE_UNLOGIN = "bo_group_recom_movie_unlogin";
    public static final String BO_GROUP_RECOMMEND_UPMASTER = "bo_group_recommend_upmaster";

    //////////////////////////////////我的中心//////////////////////////////////////////////////////////
    public static final String MY_CENTER_OPERATION = "my_center_operation";

    // 打赏
    public static final String REWARD_BUTTON = "reward_button";
    public static final String REWARD_PAGE_BUTTON = "reward_page_button";

    // 广告
    public static final String AD_JUGAO = "ad_jugao";
    public static final String AD_JALLERIX = "ad_jallerix";
    public static final String AD_MOGUO = "ad_moguo";

    // 直播 相关的 事件
    public static String LIVE_PLAYER = "LivePlayer";


    // 游戏
    public static String GAME_DETAILS_OPTIONS = "GameDetailsOptions";
    // 云游戏直播间操作
    public static String LIVE_GAME_ROOM_OPERATION = "LiveGameRoomOperation";
    // 主页推荐分类图标点击
    public static String GAME_MAIN_CLASSIFY_ICON = "GameMainClassifyIcon";
    // 游戏中心热门游戏
    public static String GAME_MAIN_RECOMMEND = "GameMainRecommend";
    // 游戏中心排行榜
    public static String GAME_MAIN_RANK = "GameMainRank";

    public static String CHARGE_CENTER_BOTTOM_AD = "ChargeCenterBottomAd";

    public static String DOWNLOAD_NET_TYPE = "DownloadNetType";
    public static String DOWNLOAD_LIST_LAUNCH_V5 = "V5DownloadListLaunch";

    public static String LIVE_ROOM_SIGN_UP = "LiveRoomSignUp";
    public static String LIVE_RANK_LIST = "LiveRankList";
    /**
     * Unlike its neighbours this one is final, and its CamelCase value differs from
     * BaiduConstants.LIVE_ROOM_SUNSHINE, which is snake_case.
     */
    public static final String LIVE_ROOM_SUNSHINE = "LiveRoomSunshine";
    public static String LIVE_ROOM_LAND_OPERATION = "LiveRoomLandOperation";
    public static String LIVE_MAIN_PAGE_ACTION_DIALOG = "LiveMainPageActionDialog";
    public static String LIVE_IMMERSION_PLAYER_SETTING = "LiveImmersionPlayerSetting";

    public static String RECOMMEND_V5_POSTER = "V5RecommendPoster";


    // 直播平台
    public static String KKLIVE = "KKLive";
    public static String BOBO_LIVE = "BoBoLive";
    public static String XIAO_XIONG_VR = "XiaoXiongVR";

    public static String LIVE_ONLINE_TIME = "LiveOnlineTime";
    /**
     * Final, unlike LIVE_ONLINE_TIME above it, so its value is fixed at compile time.
     */
    public static final String LIVE_TO_MY_HOME = "LiveToMyHome";

    //直播列表点击
    public static String LIVE_TYEP = "LiveType";


    //首页推荐banner
    public static String FEATURED_RECOMMEND_V5_BANNER = "V5FeaturedRecommendBanner";
    public static String MOVIE_RECOMMEND_V5_BANNER = "V5MovieRecommendBanner";
    public static String GAME_RECOMMEND_V5_BANNER = "V5GameRecommendBanner";
    public static String PANORAMIC_RECOMMEND_V5_BANNER = "V5PanoramicRecommendBanner";
    public static String LIVE_MAIN_LIST_V5_BANNER = "V5LiveMainListBanner";

    // 首页推荐导航
    public static String TOP_TAB_NAVIGATION = "TopTabNavigation";
    public static String BOTTOM_TAB_NAVIGATION = "BottomTabNavigation";
    public static String MY_CENTER_ITEM = "MyCenterItem";

    //精品电影混合类型的item点击
    public static String MOVIE_V5_HYBRID_RECOMMEND = "V5MovieHybridRecommend";

    // 沉浸设备
    public static String IMMERSEION_DEVICE_V5 = "V5ImmersionDevice";

    // 搜索页打开页面方式统计
    public static String SEARCH_LAUNCH_V5 = "V5SearchLaunch";

    // 沉浸系列
    public static final String IMMERSION_DEVICE = "immersion_device";
    /**
     * This and IMMERSION_DEVICE above equal the BaiduConstants fields of the same names;
     * IMMERSION_SCENE has no twin there.
     */
    public static final String IMMERSION_EVENT = "immersion_event";
    public static final String IMMERSION_SCENE = "immersion_scene";

    // 影视详情页推荐
    public static String DETAIL_ADRECOMMEND = "DetailAdRecommend";
    // 影视详情页点赞
    public static String DETAIL_LIKECLK = "DetailLikeclk";
    // 影视详情页点踩
    public static String DETAIL_DOWNCLK = "DetailDownclk";
    // 影视详情页留言
    public static String DETAIL_MESSAGE = "DetailMessage";
    // 影视详情页收藏
    public static String DETAIL_FAVORCLK = "DetailFavorclk";

    // 全景与影片推荐
    public static String PANO_AND_MOVIE_TOP_RECOMMEND = "V5PanoAndMovieTopRecommend";
    public static String PANO_V5_HYBRID_RECOMMEND = "V5PanoHybridRecommend";

    //全景分享
    public static String PANORAMA_SHARE = "PanoramaShare";

    // 影片搜索页进入统计
    public static String MOVIE_SEARCH_MAIN = "MovieSearchMain";
    public static String MOVIE_SEARCH_HISTORY = "MovieSearchHistory";
    public static String MOVIE_ORDEY_BY = "MovieOrderBy";

    //VR 全景详情页
    public static final String VR_PANO_CATALOG = "vr_pano_catalog";
    /**
     * VR_PANO_TAB, VR_PANO_CLASSIFY_ENTRANCE and VR_PANO_DETAIL_OPERATION repeat BaiduConstants
     * values; VR_PANO_CATALOG does not.
     */
    public static final String VR_PANO_TAB = "vr_pano_tab";
    public static final String VR_PANO_CLASSIFY_ENTRANCE = "vr_pano_classify_entrance";
    public static final String VR_PANO_DETAIL_OPERATION = "vr_pano_detail_operation";

    // 直播间操作统计
    public static String LIVE_ROOM_OPERATION = "LiveRoomOperation";


    /**
     * Reports nothing itself: it packs the event id and map into an Intent whose action is
     * GlobalConstants.ACTION_UMENG_CLICK_AGENT and leaves any handling to receivers registered for
     * that action. Unlike uploadUmengKeyEvent it checks nothing, so a blank id or empty map is
     * still sent.
     */
    public static void sendBroadCast(Context context, HashMap map, String event) {
        Intent intent = new Intent(GlobalConstants.ACTION_UMENG_CLICK_AGENT);
        Bundle bundle = new Bundle();

        // The id and map travel under two GlobalConstants keys, which a receiver must read back
        // with the same keys; HashMap is Serializable, which is what lets the raw map go in
        // through putSerializable.
        bundle.putString(GlobalConstants.KEY_UMENG_EVENT_ID, event);
        bundle.putSerializable(GlobalConstants.KEY_UMENG_MAP, map);
        intent.putExtras(bundle);
        // sendBroadcast returns at once and delivery happens later, so the caller cannot count on
        // the event having been handled when this method returns.
        context.sendBroadcast(intent);
    }

    public static void uploadUmengKeyEvent(@NonNull String[] key_sets, @NonNull String[] kv_sets, @NonNull String event_id, @NonNull Context context)
    {
        // Empty arrays or a blank id (null, empty or whitespace only, as isBlank decides) end the
        // call quietly, with no report and no log.
        if(key_sets.length == 0 || kv_sets.length == 0 || isBlank(event_id)) {
            return;
        }
        // Mismatched lengths are dropped rather than cut to the shorter array: two keys with three
        // values report nothing.
        if(key_sets.length != kv_sets.length) {
            return;
        }
        // A key given twice keeps the value of its last occurrence, because put overwrites: keys
        // {"a","a"} with values {"1","2"} give {a=2}.
        HashMap<String, String> map = new HashMap<String, String>();
        for(int i = 0; i < key_sets.length; i++) {
            map.put(key_sets[i], kv_sets[i]);
        }
        // 使用 MobclickAgent 上报事件
        MobclickAgent.onEvent(context, event_id, map);
    }

    /**
     * True for null, for an empty string and for strings made only of characters up to U+0020,
     * which trim removes; a space followed by a tab is blank, "a " is not.
     */
    public static boolean isBlank(String str){
        return (str == null || str.trim().length() == 0) ;
    }
}
