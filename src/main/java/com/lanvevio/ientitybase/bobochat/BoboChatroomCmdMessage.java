/*
 * Defines the vocabulary of chatroom command messages: integer kinds from 0 to 20, the command
 * type strings, and the attribute key strings of a command. Most members are private or
 * package-private, so only the public version key and value are visible outside the package. The
 * int kinds and the type strings are separate tables, and nothing in this class links a kind to
 * its string.
 */
package com.lanvevio.ientitybase.bobochat;

public class BoboChatroomCmdMessage {
	final static String TAG = "CMD Message";
	/**
	 * UNKNOW equals 0, the Java default for an int field.
	 */
	final static int UNKNOW = 0;
	final static int ENTER_ROOM = 1;
	final static int LEAVE_ROOM = 2;
	final static int GIFT = 3;
	final static int MUTED = 4;
	final static int MUTED_CANCEL = 5;
	final static int LIVE_START = 6;
	final static int LIVE_STOP = 7;
	final static int LIVE_REPLAY = 8;
	final static int LIVE_BLOCK = 9;
	final static int LIVE_CLOSE = 10;
	final static int BEEN_KICKED = 11;
	final static int PRIVATE_MESSAGE = 12;
	final static int NEW_REDBAG = 13;
	final static int REDBAG_OBATAIN = 14;
	final static int REDBAG_END = 15;
	/**
	 * 礼物广播
	 */
	final static int GIFT_BROADCAST = 17;

	/**
	 * 彩票
	 */
	final static int LOTTERY_DRAW = 18;
	/**
	 * 私聊
	 */
	final static int PRIVATE_CHAT_PRIVILEGE = 19;
	/**
	 * 官方彩票
	 */
	final static int OFFICIAL_LOTTERY_DRAW = 20;
	/**
	 * BROADCAST is 16 although it is declared after 20; kinds 0 to 20 are each used once, so the
	 * next free kind is 21.
	 */
	final static int BROADCAST = 16;
	// operation就是操作，房间里的操作包括 开播、禁播、停播、关播、踢人
	private static final String CMD_TYPE_OP_CLOSE = "live_close";
	/**
	 * Type strings mix styles, op_ prefixes, live_ prefixes and plain words such as gift or
	 * redbagend, so each must be matched exactly as written.
	 */
	private static final String CMD_TYPE_OP_BLOCK = "op_block";
	private static final String CMD_TYPE_OP_KICKED = "op_kick";
	private static final String CMD_TYPE_STOP_LIVE = "live_stop";
	private static final String CMD_TYPE_REPLAY_LIVE = "live_replay";
	private static final String CMD_TYPE_START_LIVE = "live_start";
	private static final String CMD_TYPE_SEND_GIFT = "gift";

	private static final String CMD_TYPE_BE_MUTED = "op_mute";
	private static final String CMD_TYPE_NEW_REDBAG = "op_have_new_packet";
	private static final String CMD_TYPE_REDBAG_OBATAIN = "obatain_red_bag";
	private static final String CMD_TYPE_REDBAG_END = "redbagend";
	private static final String CMD_TYPE_PRIVATE_MESSAGE = "privatemessage";
	// BROADCAST Type
	private static final String CMD_TYPE_BROADCAST = "op_have_broadcast";
	// GIFT BROADCAST Type
	private static final String CMD_TYPE_GIFT_BROADCAST = "op_have_new_gift";

	private static final String CMD_TYPE_LOTTERY_DRAW = "op_have_price";
	private static final String CMD_TYPE_AUTHORIZE_PRIVATE_CHAT = "op_prize_privilege";
	private static final String CMD_TYPE_OFFICIAL_LOTTERY_DRAW = "official_lottery_draw";
	// Attirbute和value常量
	private static String CMD_ATT_RB_KIND = "kind";
	/**
	 * Attribute keys are case sensitive and mix snake_case such as to_type with camelCase such as
	 * informText and getRuleType, so copy them literally.
	 */
	private static String CMD_ATT_RB_TYPE = "to_type";
	private static String CMD_ATT_RB_VALUE = "total_value";
	private static String CMD_ATT_RB_COUNT = "count";
	private static String CMD_ATT_RB_DISTRIBUTION = "distribution";
	private static String CMD_ATT_RB_TO = "to_id";
	private static String CMD_ATT_RB_TO_USER = "to_user";
	private static String CMD_ATT_RB_ALTER = "alter";
	private static String CMD_ATT_RB_REDBAG_TEXT = "text";
	private static String CMD_ATT_RB_FROM_USERNICK = "from_user_nick";
	private static String CMD_ATT_RB_FROM_USERID = "from_user_id";
	private static String CMD_ATT_RB_REMAIN = "remain_value";
	private static String CMD_ATT_RB_REMAIN_COUNT = "remain_count";
	private static String CMD_ATT_RB_ID = "packet_id";
	private static String CMD_ATT_RB_SENDTIME = "send_time";
	private static String CMD_ATT_RB_FROM_AVATAR = "from_user_avatar";
	private static String CMD_ATT_RB_INFORM_TEXT = "informText";
	private static String CMD_ATT_RB_GETRULE = "getRuleType";
	private static String CMD_ATT_RB_EXTRULER = "extRuler";
	private static String CMD_ATT_RB_EXTRULER_PAPA = "extRulerPara";
	// 私聊
	private static String CMD_ATT_PM_FROMUSERLEVEL = "level";
	private static String CMD_ATT_PM_TOUSERID = "toUserId";
	private static String CMD_ATT_PM_TOUSERNICK = "toUserNickname";
	private static String CMD_ATT_PM_FROMID = "fromUserId";
	private static String CMD_ATT_PM_FROMNICK = "fromUserNickname";
	private static String CMD_ATT_PM_BODY = "pm_body";

	private static String CMD_ATT_NICK_NAME = "nick_name";
	private static String CMD_ATT_STARTLIVE_LIVEURL = "liveurl";
	private static String CMD_ATT_USER_ID = "user_id";
	private static String CMD_ATT_CURRENT_SEED = "current_seed";

	private static final String CMD_TYPE_MEMBERINFO_ENTER = "member_add";
	private static final String CMD_TYPE_MEMBERINFO_LEAVE = "member_leave";
	private static String CMD_ATT_MEMBERENTER_AVATAR = "avatar";
	private static String CMD_ATT_MEMBERENTER_USERID = "userid";
	/**
	 * Several fields share one literal: level serves the private-message sender level, this member
	 * level and the gift broadcast level, so editing one field leaves the others unchanged even
	 * though they name the same key.
	 */
	private static String CMD_ATT_MEMBERENTER_LEVEL = "level";
	private static String CMD_ATT_MEMBERENTER_NICKNAME = "nickname";
	private static String CMD_ATT_MEMBERENTER_AUTHORITY = "authority";
	private static String CMD_ATT_MEMBERENTER_MEDAL = "medal";
	/**
	 * userid is the literal of five fields here: the member enter and leave ids, the muted id,
	 * CMD_ATT_USERID and the red bag obtain user id. It differs from user_id in CMD_ATT_USER_ID.
	 */
	private static String CMD_ATT_MEMBERLEAVE_USERID = "userid";
	private static final String CMD_ATT_MUTED_USERID = "userid";

	static String CMD_ATT_USERID = "userid";
	// 跨界版本号 bobo_version：5120
	public static final String BOBO_VERSION_KEY = "bobo_version";
	public static final int BOBO_VERSION_VALUE = 5120;
	// gift
	private static String CMD_ATT_GIFT_TYPE = "giftType";
	/**
	 * fromUserID ends in a capital ID while the private-message key is fromUserId, so gift and
	 * private-message senders use different keys.
	 */
	private static String CMD_ATT_GIFT_FROM = "fromUserID";
	private static String CMD_ATT_GIFT_NICKNAME = "fromUserNickname";
	/**
	 * count is also the red bag count key, so a gift count and a red bag count share one literal.
	 */
	private static String CMD_ATT_GIFT_COUNT = "count";
	private static String CMD_ATT_USER_LEVEL = "fromUserLevel";
	private static String CMD_ATT_USER_AVATER = "fromUserAvater";

	// 礼物广播
	private static String CMD_ATT_GFIT_BROADCAST_GIFT_NAME = "gift_name";
	private static String CMD_ATT_GFIT_BROADCAST_ANCHOR_NAME = "anchor_nick_name";
	private static String CMD_ATT_GFIT_BROADCAST_LEVEL = "level";
	/**
	 * from_user_nick and to_id repeat the red bag sender nickname and target keys, here naming the
	 * broadcasting user and the room.
	 */
	private static String CMD_ATT_GFIT_BROADCAST_USER_NAME = "from_user_nick";
	private static String CMD_ATT_GFIT_BROADCAST_NUMBER = "number";
	private static String CMD_ATT_GFIT_BROADCAST_ROOMID = "to_id";

	// 广播
	private static String CMD_ATT_BROADCAST_TYPE = "type";
	private static String CMD_ATT_BROADCAST_SRC = "src";
	private static String CMD_ATT_BROADCAST_LINK = "linkTo";
	private static String CMD_ATT_BROADCAST_LINKNAME = "linkName";

	private static String CMD_ATT_URL = "url";
	private static String CMD_ATT_TIME = "time";
	/**
	 * type is shared with the broadcast type key above, and avatar with the member enter avatar
	 * key.
	 */
	private static String CMD_ATT_TYPE = "type";
	private static String CMD_ATT_AVATAR = "avatar";

	// 彩票
	private static String CMD_ATT_PRIZE_TIME = "prize_time";
	private static String CMD_ATT_PRIZE_CONDITION = "prize_condition";
	private static String CMD_ATT_PRIZE_NAME = "prize_name";
	private static String CMD_ATT_PERIODS = "periods";
	// 私聊
	private static String CMD_ATT_PRIVATE_CHAT_PRIVILEGE = "chat_privilege";

	// 普通文本红包
	private static String CMD_ATT_RBO_ID = "redBagId";
	/**
	 * kind and remain_value repeat the red bag keys above, while the other obtain keys such as
	 * redBagId and remainCount are camelCase, unlike remain_count.
	 */
	private static String CMD_ATT_RBO_KIND = "kind";
	private static String CMD_ATT_RBO_USERNICK = "nickname";
	private static String CMD_ATT_RBO_FROMNICK = "fromUserNick";
	private static String CMD_ATT_RBO_VALUE = "value";
	private static String CMD_ATT_RBO_USERID = "userid";
	private static String CMD_ATT_RBO_REMAIN_COUNT = "remainCount";
	private static String CMD_ATT_RBO_LUCKEST = "luckest";
	private static String CMD_ATT_RBO_REMAIN = "remain_value";
}
