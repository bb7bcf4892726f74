/*
 * Wraps one list of FeaturedEntity items, stored and returned as the same object and null until
 * setMsglist runs.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.FeaturedEntity;

import java.util.List;

public class ResponseSystemMessageList {
	private List<FeaturedEntity> msglist;

	public List<FeaturedEntity> getMsglist() {
		return msglist;
	}

	public void setMsglist(List<FeaturedEntity> msglist) {
		this.msglist = msglist;
	}
}
