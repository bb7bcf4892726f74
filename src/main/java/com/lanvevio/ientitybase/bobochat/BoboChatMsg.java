/*
 * Collects the integer message codes and string keys of the chat layer, grouped in numbered
 * ranges. Codes 1 to 17 cover actions such as login, leaving a room and sending gifts, 1000 to
 * 1007 cover account and room results, and 2001 to 2010 cover errors. Codes 3001 to 3009 cover
 * live and message events, 4001 to 4011 cover chatroom events, and the remaining events start at
 * 1000001. No two int codes share a value, so one switch can tell them all apart.
 */
package com.lanvevio.ientitybase.bobochat;

public class BoboChatMsg {

    /**
     * Codes 1 to 17 run without gaps, so the next free value in this group is 18.
     */
    public static final int MSG_REGISTER_CLIENT             = 1;
    public static final int MSG_UNREGISTER_CLIENT           = 2;
    public static final int MSG_DO_EM_LOGIN                 = 3;
    public static final int MSG_DO_EM_LOGOUT                = 4;
    public static final int MSG_SET_USER_INFO               = 5;
    public static final int MSG_ADD_INIT_MEMBTERS           = 6;
    public static final int MSG_SEND_CHAT_MSG_TO_ROOM       = 7;
    public static final int MSG_LEAVE_ROOM                  = 8;
    public static final int MSG_SEND_GIFT_ROOM              = 9;
    public static final int MSG_OBTAINED_RED_PACKET         = 10;
    public static final int MSG_ROOM_RED_PACKET             = 11;
    public static final int MSG_SEND_PRIVATE_MESSAGE        = 12;
    public static final int MSG_REQUEST_ENTERCHATROOM       = 13;
    public static final int MSG_SEND_OFFICIAL_LOTTERY_DRAW  = 14;
    public static final int MSG_START_GET_ALL_MESSAGE       = 15;
    public static final int MSG_STOP_GET_ALL_MESSAGE        = 16;
    public static final int GET_ALL_MESSAGE                 = 17;

    // 直播信息
    public static final int MSG_LIVE_START                  = 3003;// 开始直播
    public static final int MSG_LIVE_STOP                   = 3004;// 停止直播
    public static final int MSG_LIVE_REPLAY                 = 3005;// 重新直播
    public static final int MSG_LIVE_BLOCK                  = 3006;// 直播被阻塞
    public static final int MSG_LIVE_CLOSE                  = 3007;// 关闭直播
    public static final int MSG_ONLINE_PEOPLE_CHANGE        = 3009;// 房间内人数变化
    /**
     * The 3000 range is declared out of numeric order: 3001, 3002 and 3008 are message events
     * listed after the live state codes 3003 to 3007 and 3009, and the next unused value is 3010.
     */
    public static final int MSG_NEW_BOBOMESSAGE             = 3001;// 增加新的文本消息
    public static final int MSG_NEW_BOBOMESSAGE_OWNER       = 3008;// 增加新的文本消息
    public static final int MSG_NEW_GIFTMESSAGE             = 3002;// 增加新的礼物消息

    //http msg
    public static final int MSG_HTTP_MSG_LEAVE_ROOM_EVENT     = 1000001;
    /**
     * 1000003 is declared near the error codes at the end of the class, so the next free value in
     * this range is 1000004.
     */
    public static final int MSG_HTTP_MSG_REMOTE_TOURIST_EVENT = 1000002;

    /**
     * Chatroom event codes run from 4001 to 4011 without gaps, so 4012 is the next free value.
     */
    public static final int MSG_CHATROOM_CHANGE_SOMEONEIN       = 4001;
    public static final int MSG_CHATROOM_CHANGE_SOMEONELEFT     = 4002;
    public static final int MSG_CHATROOM_CHANGE_INITLISTFINSHED = 4003;
    public static final int MSG_CM_NEW_REDBAG                   = 4004;
    public static final int MSG_CM_REDBAG_OBATIN                = 4005;
    public static final int MSG_CM_BROADCAST                    = 4006;
    public static final int MSG_NEW_PRIVATE_MESSAGE             = 4007;
    public static final int MSG_CM_REDBAG_OBATINED              = 4008;
    public static final int MSG_LOTTERY_DRAW                    = 4009;
    public static final int MSG_PRIVATE_CHAT_PRIVILEGE          = 4010;
    public static final int MSG_OFFICIAL_LOTTERY_DRAW           = 4011;

    /**
     * 1001 and 1002 appear swapped in declaration order; the range 1000 to 1007 is complete, so
     * the next value is 1008.
     */
    public static final int MSG_CM_CREATE_ACCOUNT_SUCCESS = 1000;
    public static final int MSG_CM_ENTERCHATROOM_SUCCESS  = 1002;
    public static final int MSG_CM_LOGIN_SUCCESS          = 1001;
    public static final int MSG_CM_BEKIECKED              = 1003;
    public static final int MSG_CM_RE_LOGIN               = 1004;
    public static final int MSG_CM_MUTED                  = 1005;
    public static final int MSG_CM_MUTED_CANCEL           = 1006;
    public static final int MSG_CM_BEKICKED_BYEM          = 1007;

    /**
     * String keys are matched by their literal text, so renaming a field is harmless, but editing
     * a literal changes the key for every user of it.
     */
    public static final String MSG_KEY_LIVE_URL   = "live_url";
    public static final String MSG_KEY_LIVE_MODE  = "live_mode";
    public static final String KEY_PARCEL_NEW_GIFT = "key_parcel_new_gift";
    public static final String KEY_PARCEL_BROADCAST = "key_parcel_broadcast";
    public static final String KEY_PARCEL_MEMBER_IN = "key_parcel_member_in";
    public static final String KEY_STRING_MEMBER_LEFT = "key_parcel_member_left";
    public static final String KEY_PARCEL_TEXT_MESSAGE = "key_parcel_text_message";
    public static final String KEY_PARCEL_ROOM_MEMBERS = "key_parcel_room_members";

    public static final String KEY_PARCEL_REDBAG_ENITY = "key_parcel_redbag_enity";
    public static final String KEY_PARCEL_REDBAG_OBATAIN = "key_parcel_redbag_obatin";
    public static final String KEY_PARCEL_REDBAG_OBATAINED = "key_parcel_redbag_obatined";
    public static final String KEY_PRIVATE_CHAT_PRIVILEGE = "key_private_chat_privilege";
    public static final String KEY_PARCEL_LOTTERY_DRAW = "key_parcel_lottery_draw";

    /**
     * Error codes 2001 to 2010 run without gaps; 2011 is the next free value.
     */
    public static final int MSG_CM_ERROR_ACCOUNTBEBANED = 2001;
    public static final int MSG_CM_ERROR_LOGINONOTHERDEVICE = 2002;
    public static final int MSG_CM_ERROR_LOGIN_FAILED = 2003;
    public static final int MSG_CM_ERROR_CREATE_ACCOUNT_FAILED = 2004;
    public static final int MSG_CM_ERROR_NETWORKINVALID = 2005;
    public static final int MSG_CM_ERROR_SEND_GIFT_CMD_ERROR = 2006;
    public static final int MSG_CM_ERROR_ENTERCHATROOM_ERROR_UNKNOWN = 2007;
    public static final int MSG_CM_ERROR_ALREADY_ENTEREDCHATROOM = 2008;
    public static final int MSG_CM_ERROR_USER_ALREADY_LOGIN = 2009;
    public static final int MSG_CM_ERROR_USER_NOT_LOGIN = 2010;
    /**
     * Although declared with the errors, this code belongs to the 1000001 range beside the two
     * http event codes.
     */
    public static final int MSG_RESTART_DOWNLOAD_NIM_RES_SERVICE = 1000003;

    /**
     * A string action name rather than a numeric code, so it never collides with the int ranges
     * above.
     */
    public static final String ACTION_CHANGE_LIVE_ROOM = "action_changed_live_room";
}
