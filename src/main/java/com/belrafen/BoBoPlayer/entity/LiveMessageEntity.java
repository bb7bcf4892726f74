/*
 * Describes one anchor's live-room state; the text fields default to empty, the status and mode to
 * "1", and the validity flag to "1".
 */
package com.belrafen.BoBoPlayer.entity;

public class LiveMessageEntity {

	public String anchorId = "";
	public String anchorName = "";
	public String anchorHeadImg = "";
	public String anchorLiveUrl = "";
	public String anchorPost = "";
	public String anchorStat = "1"; // 1 直播。2 重播。 3 倒计时
	public String anchorMode = "1";

	public String isValid = "1"; // 1 数据有效， 0 错误
}
