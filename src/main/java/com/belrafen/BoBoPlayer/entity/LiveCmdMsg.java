/*
 * Groups live-room command payloads as public-field classes. In each class, action is preset to a
 * fixed tag naming the command, so a receiver can pick the type from that tag before reading the
 * other fields.
 */
package com.belrafen.BoBoPlayer.entity;

public class LiveCmdMsg {

	public static class MemberAddCmdMessageJSON {
		public String action = "member_add";
		public String userid;
		public String nickname;
		public String level;
		public String guard_name;
		public String authority;
	}

	public static class NormalGiftSendCmdMessageJSON {
		public String action = "gift";
		public String giftType;
		public String fromUserAvater;
		public String fromUserNickname;
		public String fromUserLevel;
		/**
		 * count is the only numeric field in these payloads; every other field is a String.
		 */
		public int count;
	}

	public static class KickCmdMessageJSON {
		public String action = "op_kick";
		public String userid;
	}

	public static class MuteCmdMessageJSON {
		public String action = "op_mute";
		public String userid;
		public String set;
	}

	public static class BlockCmdMessageJSON {
		public String action = "op_block";
		public String userid;
	}

	public static class LiveStopCmdMessageJSON {
		public String action = "live_stop";
	}

	/**
	 * This class name has no JSON suffix, but it follows the same pattern as its siblings: a
	 * preset action tag plus the stream address.
	 */
	public static class LiveStartCmdMessage {
		public String action = "live_start";
		public String liveurl;
	}

	public static class LiveReplayCmdMessageJSON {
		public String action = "live_replay";
		public String liveurl;
	}

}
