/*
 * Static getters and setters for the logged-in user's profile and account data, each reading or
 * writing one key in the SP_USER store through BoboSp.getSP. Every call opens a new store
 * instance, and no value is cached in this class. Getters return a default when the key is
 * missing: an empty string for text, false for flags and 3 for gender. getUserName and
 * getRawUserName fall back to the phone number. isBindPhoneNumber checks the phone number and
 * login source before the stored flag.
 */
package com.lanvevio.base.sp;

import android.content.Context;

import com.lanvevio.base.util.PhoneNumberUtils;

/**
 * 存储登录信息的帮助类
 */
public class UserInfoUtil {

    public static final String MEDAL = "medal";//勋章
    @Deprecated
    public static final String REGISTER_SP_NAME = "registerInfo";//兴趣相关的信息
    public static final String IS_LOGIN = "islogin";
    /**
     * Holds the VIP flag written by setIsBoboVip and read by isBoboVip.
     */
    public static final String MOVIE_MEDAL = "movie_medal";
    public static final String USER_ID = "userid";
    public static final String SEESION_ID = "sessid";//用户登陆session
    public static final String AVATAR_URL = "avatar_url";// 用户头像URL
    public static final String ATTENTION_NUM = "attention_num";// 关注数
    public static final String FUNS_NUM = "funs_num";// 粉丝数
    public static final String USER_NAME = "username";//用户昵称
    public static final String PASSWORD = "password";//密码
    public static final String EM_PASSWORD = "im_password";//环信密码
    public static final String EXTERNAL_UID = "external_uid";//第三方账号唯一ID
    public static final String IS_EXTERNAL = "is_external";//是否第三方账号登录
    public static final String EXTERNAL_SOURCE = "external_source";//第三方账号来源
    public static final String EXTERNAL_UNIONID = "external_unionid";//第三方账号登录唯一ID
    public static final String IS_BIND_PHONE_NUMBER = "isbindphone";//标记是否已和手机号绑定
    /**
     * Source codes are stored as strings through putExternalSource; isBindPhoneNumber compares the
     * stored value with WEIXIN_SOURCE.
     */
    public static final String QQ_SOURCE = "4";// 第三方账号来源 QQ
    public static final String WEIXIN_SOURCE = "3";// 第三方账号来源 微信
    public static final String SINA_SOURCE = "5";// 第三方账号来源 微博
    public static final String VRONLINE_SOURCE = "6";// 第三方账号来源 VR 在线
    public static final String MOBILE_SOURCE = "7";// 手机号注册 来源值
    public static final int LOGIN_REQUEST_CODE = 1000;//登录返回码
    public static final int LOGIN_RESULT_CODE_OK = 1;//登录返回码
    public static final String KEY_IS_ANCHOR = "anchor";//是否为主播
    public static final String USER_GENDER = "gender";//用户性别 0 表示女生， 1表示男生
    public static final String USER_ALI_ACCOUNT = "user_ali_account";// 用户支付宝账号
    public static final String USER_ALI_ACCOUNT_NAME = "user_ali_account_name";  //用户支付宝实名
    public static final String USER_WITHDRAW_CASH_PASSWORD = "user_withdraw_cash_password";
    public static final String USER_GAME_SEARCH_RECORD = "user_game_search_record";  //游戏搜索记录

    public static final String USER_SIGNATURE = "user_signature";// 用户签名
    public static final String USER_LEVEL = "user_experience_level";//用户等级信息

    public static final String USER_SEARCH_RECORD = "user_search_record";
    public static final String KEY_USER_IS_VIP = "key_user_is_vip";
    public static final String KEY_USER_VIP_REMAIN = "key_user_vip_remain";
    public static final String USER_LIVE_AUTHORITY = "liveAuthority"; //直播权限
    public static final String PHONE_NUMBER = "phoneNumber";

    public static final String BOBO_GROUP_CLOSE_LIST = "bobo_group_close_list";
    public static final String BOBO_GROUP_TIME = "bobo_group_time";
    public static final String BOBO_GROUP_LAST_MOVIE_TIME =
            "bobo_group_last_movie_time";//电影群involved那天最后一次last_movie 的time
    public static final String XINGYU_ADMIT = "xingyu_admit";

    public static final String BAD_WORD_LIST = "bad_word_list";//存储敏感词列表
    /** 用户生日 **/
    public static final String USER_BIRTHDAY = "birthday";
    /**
     * 设置用户登录状态
     *
     * @parames islogin
     */

    public static void putIsLogin(boolean islogin) {
        // Stores only the flag; isLogin does not check that a user id or session id was saved.
        BoboSp.getSP(BoboSp.SP_USER).put(IS_LOGIN, islogin);
    }

    /**
     * 获取是否登录状态
     *
     * @return 返回登录状态
     */
    public static boolean isLogin() {
        // False until putIsLogin has stored a value.
        return BoboSp.getSP(BoboSp.SP_USER).getBoolean(IS_LOGIN, false);
    }

    /**
     * 设置用户Id
     *
     * @parames userId
     */
    public static void putUserId(String userId) {
        BoboSp.getSP(BoboSp.SP_USER).put(USER_ID, userId);
    }

    /**
     * 获取用户ID
     *
     * @return 返回用户ID
     */
    public static String getUserId() {
        // Returns an empty string when no id has been saved.
        return BoboSp.getSP(BoboSp.SP_USER).getString(USER_ID, "");
    }

    /**
     * 设置用户登陆状态
     *
     * @parames sessionId
     */
    public static void putSessionId(String sessionId) {
        BoboSp.getSP(BoboSp.SP_USER).put(SEESION_ID, sessionId);
    }

    /**
     * 获取用户登陆状态
     *
     * @return 返回用户登陆状态
     */
    public static String getSeesionId() {
        // The session id is read separately from isLogin; an empty string means none was saved.
        return BoboSp.getSP(BoboSp.SP_USER).getString(SEESION_ID, "");
    }

    /**
     * 设置用户头像Url
     *
     * @parames String url
     */
    public static void putUserAvatarUrl(String url) {
        BoboSp.getSP(BoboSp.SP_USER).put(AVATAR_URL, url);
    }

    /**
     * 获取用户头像Url
     *
     * @return 返回用户头像Url
     */
    public static String getUserAvatarUrl() {
        return BoboSp.getSP(BoboSp.SP_USER).getString(AVATAR_URL, "");
    }

    /**
     * 设置用户名称
     *
     * @parames String userName
     */
    public static void putUserName(String userName) {
        // Both name getters read this key first and fall back to the phone number only when it is
        // empty.
        BoboSp.getSP(BoboSp.SP_USER).put(USER_NAME, userName);
    }

    /**
     * 获取用户名称, 除了username 没有要使用没有username的字段，返回手机号码
     *
     * @return 返回用户昵称
     */
    public static String getUserName() {
        // Example: with no nickname and a stored phone number, the phone number is read and then
        // passed through hidePhoneNumber; a nickname that itself passes isPhoneNumber is masked
        // the same way.
        String user = BoboSp.getSP(BoboSp.SP_USER).getString(USER_NAME, "");
        //没有username 使用手机号码
        if (user.equals("")) {
            // The store is opened again here; each getSP call returns a fresh instance.
            user = BoboSp.getSP(BoboSp.SP_USER).getString(UserInfoUtil
                    .PHONE_NUMBER, "");
        }
        if (PhoneNumberUtils.isPhoneNumber(user)) {
            user = PhoneNumberUtils.hidePhoneNumber(user);
        }
        return user;
    }

    /**
     * 获取用户名称, 除了username 没有要使用没有username的字段，返回手机号码,返回原始的
     *
     * @return 返回原始用户昵称
     */
    public static String getRawUserName() {
        // Same lookup as getUserName but without masking, so a phone number comes back in full.
        String user = BoboSp.getSP(BoboSp.SP_USER).getString(USER_NAME, "");
        //没有username 使用手机号码
        if (user.equals("")) {
            user = BoboSp.getSP(BoboSp.SP_USER).getString(UserInfoUtil
                    .PHONE_NUMBER, "");
        }
        return user;
    }

    /**
     * 获取用户生日，空字符串时表示没有设置
     *
     * @return
     */
    public static String getUserBirthday() {
        return BoboSp.getSP(BoboSp.SP_USER).getString(USER_BIRTHDAY, "");
    }

    /**
     * 设置用户生日，空字符串时表示没有设置
     */
    public static void setUserBirthday(String birthday) {
        BoboSp.getSP(BoboSp.SP_USER).put(USER_BIRTHDAY, birthday);
    }

    /**
     * 获取用户性别
     *
     * @return 返回用户性别 1 male , 0 female, 3 未设置
     */
    public static int getUserGender() {
        // 3 comes back only while setUserGender has never run.
        return BoboSp.getSP(BoboSp.SP_USER).getInt(USER_GENDER, 3);
    }

    /**
     * 设置用户性别
     */
    public static void setUserGender(int gender) {
        // Any int is stored; nothing limits the value to the 0, 1 or 3 that getUserGender
        // documents.
        BoboSp.getSP(BoboSp.SP_USER).put(USER_GENDER, gender);
    }

    /**
     * 设置用户手机号
     *
     * @parames String phoneNumber
     */
    public static void putPhoneNumber(String phoneNumber) {
        // Also read as the name fallback and as the first test in isBindPhoneNumber.
        BoboSp.getSP(BoboSp.SP_USER).put(PHONE_NUMBER, phoneNumber);
    }

    /**
     * 获取用户手机号
     *
     * @return 获取用户手机号
     */
    public static String getPhoneNumber() {
        return BoboSp.getSP(BoboSp.SP_USER).getString(PHONE_NUMBER, "");
    }

    /**
     * 设置用户登陆密码
     *
     * @parames String password
     */
    public static void putPassword(String password) {
        BoboSp.getSP(BoboSp.SP_USER).put(PASSWORD, password);
    }

    /**
     * 获取用户登陆密码
     *
     * @return 用户登陆密码
     */
    public static String getPassword() {
        return BoboSp.getSP(BoboSp.SP_USER).getString(PASSWORD, "");
    }

    /**
     * 设置用户个性签名
     */
    public static void putUserSignature(Context context, String signature) {
        BoboSp.getSP(BoboSp.SP_USER).put(USER_SIGNATURE, signature);
    }

    /**
     * 获取用户个性签名
     */
    public static String getUserSignature(String defaultStr) {
        // Unlike the other getters, the caller chooses the default returned when no signature is
        // stored.
        return BoboSp.getSP(BoboSp.SP_USER).getString(USER_SIGNATURE,
                defaultStr);
    }

    /**
     * 保存第三方登陆唯一的标识
     */
    public static void putExternalUID(String uid) {
        BoboSp.getSP(BoboSp.SP_USER).put(EXTERNAL_UID, uid);
    }

    /**
     * 获得第三方登陆唯一的标识
     */
    public static String getExternalUID() {
        return BoboSp.getSP(BoboSp.SP_USER).getString(EXTERNAL_UID, "");
    }

    /**
     * 设置第三方登陆来源
     *
     * @parames String source
     */
    public static void putExternalSource(String source) {
        // isBindPhoneNumber compares this value with WEIXIN_SOURCE, so it should be one of the
        // *_SOURCE codes.
        BoboSp.getSP(BoboSp.SP_USER).put(EXTERNAL_SOURCE, source);
    }

    /**
     * 获取第三方登陆来源
     *
     * @return 获取第三方登陆来源
     */
    public static String getExternalSource() {
        // An empty string when no source was saved, which never equals WEIXIN_SOURCE.
        return BoboSp.getSP(BoboSp.SP_USER).getString(EXTERNAL_SOURCE, "");
    }

    /**
     * 第三方账号登录唯一ID
     *
     * @parames String unionIid
     */
    public static void putExternalUnionId(String unionIid) {
        BoboSp.getSP(BoboSp.SP_USER).put(EXTERNAL_UNIONID, unionIid);
    }

    /**
     * 第三方账号登录唯一ID
     *
     * @return 第三方账号登录唯一ID
     */
    public static String getExternalUnionId() {
        return BoboSp.getSP(BoboSp.SP_USER).getString(EXTERNAL_UNIONID, "");
    }

    /**
     * 设置是否为第三方登陆
     *
     * @parames boolean isExternal
     */
    public static void putIsExternal(boolean isExternal) {
        // Together with the source, this flag lets WeChat logins count as bound in
        // isBindPhoneNumber.
        BoboSp.getSP(BoboSp.SP_USER).put(IS_EXTERNAL, isExternal);
    }

    /**
     * 获取是否为第三方登陆
     *
     * @return 获取是否为第三方登陆
     */
    public static boolean isExternal() {
        return BoboSp.getSP(BoboSp.SP_USER).getBoolean(IS_EXTERNAL, false);
    }

    /** 提示绑定手机号码 **/
    public static void putIsBindPhoneNumber(boolean isBind) {
        // Only sets the stored flag; isBindPhoneNumber may return true without it.
        BoboSp.getSP(BoboSp.SP_USER).put(IS_BIND_PHONE_NUMBER, isBind);
    }

    /**
     * 设置是否为bobo的vip
     *
     * @param isBoboVip
     */
    public static void setIsBoboVip(boolean isBoboVip) {
        // Stored under MOVIE_MEDAL, not under KEY_USER_IS_VIP.
        BoboSp.getSP(BoboSp.SP_USER).put(MOVIE_MEDAL, isBoboVip);
    }

    /**
     * 获取是否为bobo的vip
     * true 表示是bobo的vip，false表示不是bobo的vip
     */
    public static boolean isBoboVip() {
        return BoboSp.getSP(BoboSp.SP_USER).getBoolean(MOVIE_MEDAL, false);
    }

    /**
     * 获取是否已绑定手机号
     *
     * @return 是否已绑定手机号
     */
    public static boolean isBindPhoneNumber() {
        /* 已保存有效手机号 则为true */
        if (PhoneNumberUtils.isPhoneNumber(getPhoneNumber())) {
            // A saved phone number that passes isPhoneNumber settles the answer; an empty or
            // malformed one falls through.
            return true;
        }
        /** 微信登录的用户不需要绑定直接为true **/
        if (isExternal() && WEIXIN_SOURCE.equals(getExternalSource())) {
            // Both conditions are required: a WeChat source with isExternal false does not
            // qualify.
            return true;
        }
        // Only then does the flag from putIsBindPhoneNumber decide, defaulting to false.
        return BoboSp.getSP(BoboSp.SP_USER).getBoolean(IS_BIND_PHONE_NUMBER, false);
    }
}
