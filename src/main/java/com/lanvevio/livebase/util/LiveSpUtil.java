/*
 * Reads and writes small persistent values through BoboSp.getSP(name), keyed by the constants
 * below and spread over four named stores: user info, player, gift list and chat messages. Each
 * value is written by a save or set method and read back by a getter using the same store and key.
 * Each getter returns a fixed default when nothing has been stored. Some values are saved together
 * in groups (tourist account, room change, live state) but read through separate getters, and some
 * keys are public so other code can refer to them.
 */
package com.lanvevio.livebase.util;

import com.lanvevio.base.sp.BoboSp;

public class LiveSpUtil {
    /**
     * Kept in the player store, unlike most keys here, which use the user-info store.
     */
    public final static String LIVE_VR_PLAY_MODE = "liveVrPlayMode";
    //vr模式设置图层是否默认使用非WIFI网络播放
    public final static String KEY_IMMERSION_PLAYER_ALLOW_TO_PLAY_IN_MOBIL = "key_immersion_allow_mobil";
    public final static String KEY_IMMERSION_PLAYER_GO_TO_LIVE_LIST = "key_immersion_go_to_live_list";

    /**
     * Store for most values here, including playback positions keyed directly by play path.
     */
    private static final String SP_NAME_USER_INFO = "sp_bobo_user_info";

    private static final String SP_NAME_PLAYER = "com_lanvevio_splayer";

    //保存直播域名
    private static final String LIVE_SP_KEY_DOMAIN = "live_sp_key_domain";

    // 游客账号请求时间
    private static final String LIVE_SP_TOURIST_ACCOUNT_REQUEST_TIME = "live_sp_tourist_account_request_time";
    // 游客账号
    private static final String LIVE_SP_TOURIST_ID = "live_sp_tourist_id";
    private static final String LIVE_SP_TOURIST_PSD = "live_sp_tourist_psd";
    private static final String LIVE_SP_TOURIST_SESSID = "live_sp_tourist_sessid";
    private static final String LIVE_SP_KEY_TOURIST_NICKNAME = "live_sp_key_tourist_nickname";

    private static final String LIVE_SP_ENTERED_IMMERSION_VR_MODE = "key_is_entered_immersion_vr";

    private static final String KEY_ROOM_CHANGED = "key_room_changed";
    public static final String KEY_ROOM_ID = "key_room_id";
    public static final String KEY_ANCHOR_POSTER_URL = "key_anchor_poster_url";
    private static final String KEY_IS_CHANGE_ROOM_SUCCESS = "key_is_change_room_success";

    private static final String KEY_CURR_LIVE_STATE_CHANGED = "key_curr_live_state_changed";
    private static final String KEY_CURR_LIVE_STATE = "key_curr_live_state";
    private static final String KEY_CURR_MOVIE_PATH = "key_curr_movie_path";

    /**
     * Prefix only: the gift id is appended to form each key, so gift id 15 gives
     * key_is_new_gift_15.
     */
    private static final String KEY_IS_NEW_GIFT = "key_is_new_gift_";

    private static final String KEY_BAG_UPDATED = "key_gift_bag_changed_state";

    private static final String SP_NAME_LIVE_GIFT_LIST = "sp_name_live_gift_list";

    /*live chat message*/
    private static final String SP_NAME_LIVE_CHAT_MESSAGE_LIST = "sp_name_live_chat_message_list";
    private static final String KEY_SP_LIVE_CHAT_MESSAGE_LIST = "key_sp_live_chat_message_list";

    /**
     * 保存视频播放位置
     *
     * @param playbackPosition
     * @param playPath
     */
    public static void savePlaybackPosition(int playbackPosition, String playPath) {
        // Null or empty paths are ignored because the path itself is the key, sharing the
        // user-info store with the fixed keys here.
        if (playPath == null || playPath.isEmpty()) {
            return;
        }
        BoboSp.getSP(SP_NAME_USER_INFO).put(playPath, playbackPosition);
    }

    /**
     * 获得视频播放位置
     * @param playPath
     * @return
     */
    public final static int getPlaybackPosition(String playPath) {
        // Returns 0 both for a null or empty path and for a path never saved, so callers cannot
        // tell these apart from a saved position of 0.
        if (playPath == null || playPath.isEmpty()) {
            return 0;
        }
        return BoboSp.getSP(SP_NAME_USER_INFO).getInt(playPath, 0);
    }

    /**
     * 保存动态解析域名
     * @param domain
     */
    public static void saveLiveDomain(String domain) {
        // Written by VideoUrlRequestUtil.liveDnsQuery with the first resolved address, or with an
        // empty string after a failed lookup.
        BoboSp.getSP(SP_NAME_USER_INFO).put(LIVE_SP_KEY_DOMAIN, domain);
    }

    /**
     * 获取数据保存的动态域名
     * @return
     */
    public final static String getLiveDomain() {
        // Returns an empty string both when nothing was saved and after a failed lookup cleared
        // the value.
        return BoboSp.getSP(SP_NAME_USER_INFO).getString(LIVE_SP_KEY_DOMAIN, "");
    }

    /**
     * 保存游客申请直播账号的请求时间戳
     */
    public final static void saveTouristLeaveRoomTimestamp(long timestamp) {
        // The value goes under LIVE_SP_TOURIST_ACCOUNT_REQUEST_TIME;
        // getLastTouristLeaveRoomTimestamp reads the same key and returns 0 when unset.
        BoboSp.getSP(SP_NAME_USER_INFO).put(LIVE_SP_TOURIST_ACCOUNT_REQUEST_TIME, timestamp);
    }

    /**
     * 获得游客申请直播账号的请求时间戳
     * @return
     */
    public final static long getLastTouristLeaveRoomTimestamp() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getLong(LIVE_SP_TOURIST_ACCOUNT_REQUEST_TIME, 0);
    }

    /**
     * 保存游客账号
     */
    public final static void saveTouristAccount(String touristId, String psd, String sessid) {
        // The three account values are written by separate puts; getTouristId, getTouristPsd and
        // getTouristSessid return "" when unset.
        BoboSp.getSP(SP_NAME_USER_INFO).put(LIVE_SP_TOURIST_ID, touristId);
        BoboSp.getSP(SP_NAME_USER_INFO).put(LIVE_SP_TOURIST_PSD, psd);
        BoboSp.getSP(SP_NAME_USER_INFO).put(LIVE_SP_TOURIST_SESSID, sessid);
        // Every save makes a new random nickname: the prefix plus (int)(Math.random() * 999999 +
        // 100000). That number lies in 100000..1099998, so it has six or seven digits; a random
        // value of 0.5 gives 599999.
        String levelName = "游客" + (int)(Math.random() * 999999 + 100000);
        BoboSp.getSP(SP_NAME_USER_INFO).put(LIVE_SP_KEY_TOURIST_NICKNAME, levelName);
    }

    /**
     * 获得最近的游客ID
     * @return
     */
    public final static String getTouristId() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getString(LIVE_SP_TOURIST_ID, "");
    }

    /**
     * 获得最近的游客密码
     * @return
     */
    public final static String getTouristPsd() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getString(LIVE_SP_TOURIST_PSD, "");
    }

    /**
     * 获得最近的游客SessionId
     * @return
     */
    public final static String getTouristSessid() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getString(LIVE_SP_TOURIST_SESSID, "");
    }

    /**
     * 获得最近的游客账号的昵称
     *
     * @return
     */
    public final static String getTouristNickname() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getString(LIVE_SP_KEY_TOURIST_NICKNAME, "");
    }

    public static boolean isEnteredImmersionVr() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getBoolean(LIVE_SP_ENTERED_IMMERSION_VR_MODE, false);
    }

    public static void saveIsEnteredImmersionVr(boolean isEntered) {
        BoboSp.getSP(SP_NAME_USER_INFO).put(LIVE_SP_ENTERED_IMMERSION_VR_MODE, isEntered);
    }

    /**
     * 保存用户进入房间信息
     * @param isRoomChanged
     * @param roomId
     * @param posterUrl
     */
    public final static void saveRoomChanged(boolean isRoomChanged, String roomId, String posterUrl) {
        // Room id and poster URL are stored alongside the flag; their getters return false and ""
        // when unset.
        BoboSp.getSP(SP_NAME_USER_INFO).put(KEY_ROOM_CHANGED, isRoomChanged);
        BoboSp.getSP(SP_NAME_USER_INFO).put(KEY_ROOM_ID, roomId);
        BoboSp.getSP(SP_NAME_USER_INFO).put(KEY_ANCHOR_POSTER_URL, posterUrl);
    }

    public static void isChangeRoomSuccess(boolean isSuccess) {
        // Only writes a flag under its own key; it does not query anything.
        BoboSp.getSP(SP_NAME_USER_INFO).put(KEY_IS_CHANGE_ROOM_SUCCESS, isSuccess);
    }

    /**
     * 获得用户是否切换房间信息
     * @return
     */
    public static boolean getIsRoomChanged() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getBoolean(KEY_ROOM_CHANGED, false);
    }

    /**
     * 获得切换之后的房间号信息
     * @return
     */
    public static String getRoomId() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getString(KEY_ROOM_ID, "");
    }

    /**
     * 获得切换之后的房间海报图URL
     * @return
     */
    public static String getAnchorPosterUrl() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getString(KEY_ANCHOR_POSTER_URL, "");
    }

    /**
     * 保存新的直播状态
     * @param isCurrLiveStateChange
     * @param liveState
     */
    public static void saveIsCurrLiveStateChanged(boolean isCurrLiveStateChange, String liveState, String moviePath) {
        // Saves the flag, state and movie path together. getAfterChangedLiveState falls back to
        // "2" and getAfterChangedMoviePath to "" when unset.
        BoboSp.getSP(SP_NAME_USER_INFO).put(KEY_CURR_LIVE_STATE_CHANGED, isCurrLiveStateChange);
        BoboSp.getSP(SP_NAME_USER_INFO).put(KEY_CURR_LIVE_STATE, liveState);
        BoboSp.getSP(SP_NAME_USER_INFO).put(KEY_CURR_MOVIE_PATH, moviePath);
    }

    /**
     * 获得最近的直播状态是否发生变更
     * @return
     */
    public static boolean isCurrLiveStateChanged() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getBoolean(KEY_CURR_LIVE_STATE_CHANGED, false);
    }

    public static String getAfterChangedLiveState() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getString(KEY_CURR_LIVE_STATE, "2");
    }

    public static String getAfterChangedMoviePath() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getString(KEY_CURR_MOVIE_PATH, "");
    }

    public static void saveNewGiftState(String giftId, boolean isNew) {
        // Flags live in the gift-list store under the prefixed key, so each gift id has its own
        // entry, and unknown ids read as false.
        BoboSp.getSP(SP_NAME_LIVE_GIFT_LIST).put(KEY_IS_NEW_GIFT + giftId, isNew);
    }

    public static boolean isNewGift(String giftId) {
        return BoboSp.getSP(SP_NAME_LIVE_GIFT_LIST).getBoolean(KEY_IS_NEW_GIFT + giftId, false);
    }

    public static void saveBagChangedState(int state) {
        // Bag state is an int in the gift-list store and reads as 0 when never saved.
        BoboSp.getSP(SP_NAME_LIVE_GIFT_LIST).put(KEY_BAG_UPDATED, state);
    }

    public static int hasBagUpdatedState() {
        return BoboSp.getSP(SP_NAME_LIVE_GIFT_LIST).getInt(KEY_BAG_UPDATED, 0);
    }

    public static int getVrModePlayerSetting() {
        // Returns -1 when no mode has been saved.
        return BoboSp.getSP(SP_NAME_PLAYER).getInt(LIVE_VR_PLAY_MODE, -1);
    }

    public static void saveVrModePlayerSetting(int setting) {
        BoboSp.getSP(SP_NAME_PLAYER).put(LIVE_VR_PLAY_MODE, setting);
    }

    /**
     * 保存聊天记录
     *
     * @param chatMessages
     */
    public static void saveChatMessageList(String chatMessages) {
        // The whole chat history is one string under a single key in its own store. Each save
        // replaces the previous one, and the getter returns "" when nothing is saved.
        BoboSp.getSP(SP_NAME_LIVE_CHAT_MESSAGE_LIST).put(KEY_SP_LIVE_CHAT_MESSAGE_LIST, chatMessages);
    }

    /**
     * 获得最近的（最新的）聊天记录
     *
     * @return
     */
    public static String getChatMessageList() {
        return BoboSp.getSP(SP_NAME_LIVE_CHAT_MESSAGE_LIST).getString(KEY_SP_LIVE_CHAT_MESSAGE_LIST, "");
    }

    public static boolean getVrModePlayerImmersionMobileEnable() {
       // Both immersion flags are kept in the user-info store under their public keys and default
       // to false.
       return BoboSp.getSP(SP_NAME_USER_INFO).getBoolean(KEY_IMMERSION_PLAYER_ALLOW_TO_PLAY_IN_MOBIL, false);
    }

    public static void setVrModePlayerImmersionMobileEnable(boolean enable) {
        BoboSp.getSP(SP_NAME_USER_INFO).put(KEY_IMMERSION_PLAYER_ALLOW_TO_PLAY_IN_MOBIL, enable);
    }

    public static boolean getVrModeGotoLiveList() {
        return BoboSp.getSP(SP_NAME_USER_INFO).getBoolean(KEY_IMMERSION_PLAYER_GO_TO_LIVE_LIST, false);
    }

    public static void setVrModeGoToLiveList(boolean enable) {
        BoboSp.getSP(SP_NAME_USER_INFO).put(KEY_IMMERSION_PLAYER_GO_TO_LIVE_LIST, enable);
    }
}
