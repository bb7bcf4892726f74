/*
 * Static accessors for user and app values kept through BoboSp. Session and profile data live in
 * the "sp_bobo_user_info" store; the bad-word dictionary and group-chat markers live in
 * "com_lanvevio_splayer". putALl writes a login reply into storage through overloads that all end
 * in the eight-argument form. clearALl wipes the user store but keeps the phone number and user
 * name. Other helpers pack structured values into strings: the IM password tied to the current
 * user id, a search history capped on insertion, and the bad-word dictionary as Gson JSON.
 */
package com.lanvevio.ibobobase.common;

import android.os.Environment;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.sp.UserInfoUtil;
import com.lanvevio.base.util.DES3Utils;
import com.lanvevio.base.util.FileUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.R;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.ientitybase.entity.BadWordsEntity;
import com.lanvevio.ientitybase.entity.RecentSearchEnity;
import com.lanvevio.ientitybase.response.ResponseRegister;
import com.google.gson.Gson;

import java.util.ArrayList;

public class UserConstant extends UserInfoUtil {

    /**
     * Reads the phone number and user name before the wipe and writes them back afterwards, so
     * these two values survive; AutoLogin calls this on status 300.
     */
    public static void clearALl() {

        String phoneNumber = getPhoneNumber();
        String userName = getUserName();

        BoboSp.getSP("sp_bobo_user_info").clear();

        putPhoneNumber(phoneNumber);
        putUserName(userName);
    }

    /**
     * Passes empty phone and password, which the eight-argument form skips, so previously stored
     * values for both stay in place.
     */
    public static void putALl(ResponseRegister mData) {
        putALl(mData, "", "");
    }

    /**
     * isRegister is true here, so a non-empty password is stored after DES3Utils.encode; if
     * encoding throws, the trace is printed and no password is written.
     */
    public static void putALl(ResponseRegister mData, String phone, String password) {
        putALl(mData, phone, password, true, false, "", "", "");
    }

    /**
     * External login: account and password come from the reply's getS() and getD() and are stored
     * as given, because isRegister is false; the external identity is saved as well.
     */
    public static void putALl(ResponseRegister mData, String externalUid, String externalSource, String unionId) {
        putALl(mData, mData.getS(), mData.getD(), false, true, externalUid, externalSource, unionId);
    }

    /**
     * Writes the login flag and session/profile fields first; account and password are written
     * only when non-null and non-empty, so earlier values remain when a caller passes blanks.
     */
    public static void putALl(ResponseRegister mData, String account, String psw, boolean isRegister, boolean isExternal, String externalUid,
            String externalSource, String unionId) {
        putIsLogin(true);
        putUserId(mData.getUserid());
        putSessionId(mData.getSessid());
        putUserAvatarUrl(mData.getAvatar());
        putUserName(mData.getNickname());
        putIsBindPhoneNumber(mData.isBindPhone());
        if (account != null && !account.isEmpty()) {
            putPhoneNumber(account);
        }
        putFollowMeCount(mData.getFollow_me_count());
        putMyFollowMeCount(mData.getFollow_me_count());
        if (psw != null && !psw.isEmpty()) {
            if(isRegister){
                try {
                    UserConstant.putPassword(DES3Utils.encode(psw));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }else{
                UserConstant.putPassword(psw);
            }
        }
        // Signature fallback order: the reply's signature if not blank, else tips if non-empty,
        // else the app's default string resource.
        if (mData.getSignture() != null && !StringUtil.isBlank(mData.getSignture())) {
            UserConstant.putUserSignature(null, mData.getSignture());
        } else if (mData.getTips() != null && mData.getTips().length() > 0) {
            UserConstant.putUserSignature(null, mData.getTips());
        } else {
            UserConstant.putUserSignature(null, AppContext.mContext.getString(R.string.personalized_signature));
        }

        // External identity is written only when isExternal is true; with false, any previously
        // stored external values are left as they were.
        if (isExternal) {
            putIsExternal(true);
            putExternalUID(externalUid);
            putExternalSource(externalSource);
            putExternalUnionId(unionId);
        }
    }

    /**
     * 记录支付宝账户
     */
    public static void putAliAccount(String account) {
        BoboSp.getSP("sp_bobo_user_info").put("user_ali_account", account);
    }

    /**
     * 获取支付宝账户
     */
    public static String getAliAccount() {
        return BoboSp.getSP("sp_bobo_user_info").getString("user_ali_account", "");
    }

    public static void putExternalLoginType(int value) {
    }


    /**
     * 获取头像本地存储的完整路径
     */
    public static String getAvatarLocalPath() {
        // Picks the image folder by app. The file path is returned only when external storage is
        // mounted and the folder exists or can be made; otherwise the storage root is used. When
        // storage is not mounted the result is "", which callers must handle.
        String dirSystem = "";
        if(AppContext.isBoBoApp()){
            dirSystem = "Android/data/com.lanvevio.splayer/image";
        }else{
            dirSystem = "Android/data/com.lanvevio.live/image";
        }

        String fileName = "avatar.png";

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            if (FileUtil.makeFolders(GlobalConstants.getImmersionImageDir(AppContext.mContext, dirSystem))) {
                return GlobalConstants.getImmersionImageDir(AppContext.mContext, dirSystem) + fileName;
            } else {
                return Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + fileName;
            }
        } else {
            return "";
        }
    }

    /**
     *  保存环信密码
     */
    public static void putEMpassword(String account) {
        String userId = UserConstant.getUserId();

        // Stores "userId#account" so the saved value stays bound to the user who saved it.
        String value = userId + "#" + account;

        BoboSp.getSP("sp_bobo_user_info").put("im_password", value);
    }


    /**
     *  获取环信密码
     *
     */
    public static String getEMpassword() {

        String userId = UserConstant.getUserId();
        String startStr = userId + "#";

        String value = BoboSp.getSP("sp_bobo_user_info").getString("im_password", "");

        // Returns the text after "userId#" only for the current user: with user id 42, a stored
        // "42#abc" yields "abc", while "42#" or a value saved under another id yields "".
        if (!value.isEmpty() && value.startsWith(startStr) && value.length() > startStr.length()) {
            return value.substring(startStr.length());
        } else {
            return "";
        }
    }

    /**
     *  用户经验等级
     *
     */
    public static void putUserLevel(int level) {
        BoboSp.getSP("sp_bobo_user_info").put("user_experience_level", level);

    }

    /**
     *  获取用户经验等级
     *
     */
    public static int getUserLevel() {

        // Defaults to level 1 when nothing is stored, whereas the counters below default to 0.
        return  BoboSp.getSP("sp_bobo_user_info").getInt("user_experience_level", 1);
    }

    /**
     *  用户粉丝数量
     *
     */
    public static void putFollowMeCount(int count) {
        BoboSp.getSP("sp_bobo_user_info").put("funs_num", count);
    }

    /**
     *  获取用户粉丝数量
     *
     */
    public static int getFollowMeCount() {

        return  BoboSp.getSP("sp_bobo_user_info").getInt("funs_num", 0);
    }

    /**
     *  用户关注粉丝数量
     *
     */
    public static void putMyFollowMeCount(int count) {
        BoboSp.getSP("sp_bobo_user_info").put("attention_num", count);
    }

    /**
     *  获取用户关注数量
     *
     */
    public static int getMyFollowMeCount() {

        return  BoboSp.getSP("sp_bobo_user_info").getInt("attention_num", 0);
    }

    /**
     *  是否有勋章
     *
     */
    public static void putMedal(boolean have) {
        BoboSp.getSP("sp_bobo_user_info").put("medal", have);
    }

    /**
     *  是否有勋章
     *
     */
    public static boolean getMedal() {

        return  BoboSp.getSP("sp_bobo_user_info").getBoolean("medal", false);
    }

    /**
     *  是否是VIP
     *
     */
    public static void putIsVip(boolean isVip) {
        BoboSp.getSP("sp_bobo_user_info").put("key_user_is_vip", isVip);
    }

    /**
     *  是否是VIP
     *
     */
    public static boolean isVip() {

        return  BoboSp.getSP("sp_bobo_user_info").getBoolean("key_user_is_vip", false);
    }

    /**
     *  记录用户剩余vip
     *
     */
    public static void putRemainVip(int remain) {
        BoboSp.getSP("sp_bobo_user_info").put("key_user_vip_remain", remain);
    }

    /**
     *  获取用户剩余vip
     *
     */
    public static int getRemainVip() {

        return  BoboSp.getSP("sp_bobo_user_info").getInt("key_user_vip_remain", 0);
    }

    /**
     *  记录搜索记录json值
     *
     */
    public static void putSearchRecord(String json, String type) {
        // Only "movie" and "game" select a key; any other type leaves the key empty.
        String key = "";
        if(type.equals("movie")){
            key = "user_search_record";
        }else if(type.equals("game")){
            key = "user_game_search_record";
        }

        // A blank json clears the history for this type instead of adding an entry.
        if(StringUtil.isBlank(json)){
            BoboSp.getSP("sp_bobo_user_info").put(key, "");
            return;
        }

        Gson gson = new Gson();

        RecentSearchEnity entity = new RecentSearchEnity(json);

        RecentSearchEnity recentArray = getSearchRecord(type);

        if(recentArray != null && recentArray.getRecentSearchArray()!= null && recentArray.getRecentSearchArray().size() > 0){

            ArrayList<RecentSearchEnity> recentSearchArray = recentArray.getRecentSearchArray();

            // indexOf relies on RecentSearchEnity equality; a repeated search is moved to the end
            // instead of duplicated, so the newest entry is last.
            int index = recentSearchArray.indexOf(entity);

            if(index >= 0){//已存在
                recentSearchArray.remove(index);
                recentSearchArray.add(entity);
            }else{
                // With five stored entries A..E, adding F removes A at index 0, leaving B..F.
                if(recentSearchArray.size() >= 5){
                    recentSearchArray.remove(0);
                }
                recentSearchArray.add(entity);
            }

            // The whole wrapper is serialized again, because getSearchRecord returns a freshly
            // parsed object and the list change would otherwise be lost.
            BoboSp.getSP("sp_bobo_user_info").put(key, gson.toJson(recentArray));
        }else{
            // No stored history (Gson parses the empty default to null): start a new wrapper
            // holding only this entry.
            RecentSearchEnity recentSearchEnity = new RecentSearchEnity();
            ArrayList<RecentSearchEnity> recentSearchArray = new ArrayList<>();
            recentSearchArray.add(entity);
            recentSearchEnity.setRecentSearchArray(recentSearchArray);
            BoboSp.getSP("sp_bobo_user_info").put(key, gson.toJson(recentSearchEnity));
        }

    }

    /**
     * 获取搜索记录json值
     *
     */
    public static RecentSearchEnity getSearchRecord(String type) {
        String key = "";
        if(type.equals("movie")){
            key = "user_search_record";
        }else if(type.equals("game")){
            key = "user_game_search_record";
        }

        String json = BoboSp.getSP("sp_bobo_user_info").getString(key, "");

        Gson gson = new Gson();
        // Yields null when nothing is stored for the key, which putSearchRecord checks before
        // using the list.
        return gson.fromJson(json, RecentSearchEnity.class);
    }

    /**
     *  收集非法字
     */

    public static void putBadWords(BadWordsEntity wordsEntity) {

        Gson gson = new Gson();
        String wordsJson = gson.toJson(wordsEntity);
        // Kept in the app-wide store rather than the user store, so clearALl leaves it in place.
        BoboSp.getSP("com_lanvevio_splayer").put("bad_word_list", wordsJson);
    }

    /**
     * 获取字典
     */
    public static BadWordsEntity getBadWordEntity() {
        String wordsJson = BoboSp.getSP("com_lanvevio_splayer").getString("bad_word_list", "");
        Gson gson = new Gson();
        // Blank storage and a null parse both give null, so callers must check before using the
        // dictionary.
        if (StringUtil.isBlank(wordsJson)) {
            return null;
        } else {
            BadWordsEntity wordsEntity = gson.fromJson(wordsJson, BadWordsEntity.class);
            if (wordsEntity == null) {
                return null;
            } else {
                return wordsEntity;
            }
        }
    }

    /********************************************** 泊泊BoBo 群聊 *************start********************************************/
    public static String getBoBoGroupCloseList() {

        // The id list is kept as one string whose format is left to callers; it is "" when never
        // set.
        return  BoboSp.getSP("com_lanvevio_splayer").getString("bobo_group_close_list", "");
    }

    /**
     * 记录关闭的泊泊群聊ID列表
     *
     */
    public static void putBoBoGroupCloseList(String ids) {
        BoboSp.getSP("com_lanvevio_splayer").put("bobo_group_close_list", ids);
    }

    /**
     * Group times are stored as strings, "" when never written.
     */
    public static String getBoBoGroupTime() {

        return  BoboSp.getSP("com_lanvevio_splayer").getString("bobo_group_time", "");
    }

    /**
     * 记录泊泊群聊时间
     *
     */
    public static void putBoBoGroupTime(String time) {
        BoboSp.getSP("com_lanvevio_splayer").put("bobo_group_time", time);
    }

    public static String getBoBoGroupLastMovieTime() {

        return  BoboSp.getSP("com_lanvevio_splayer").getString("bobo_group_last_movie_time", "");
    }

    /**
     * 记录泊泊影院群聊里面最后一条影片的时间
     *
     */
    public static void putBoBoGroupLastMovieTime(String time) {
        BoboSp.getSP("com_lanvevio_splayer").put("bobo_group_last_movie_time", time);
    }
    /********************************************** 泊泊BoBo 群聊 *************end********************************************/
}
