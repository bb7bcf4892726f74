/*
 * Wraps a list of BoboTextMessage objects so a batch of private messages moves as one object; the
 * constructor and setter store the given list reference directly.
 */
package com.lanvevio.ientitybase.entity.live;

import com.lanvevio.ientitybase.bobochat.BoboTextMessage;

import java.util.ArrayList;

public class LivePrivateMsgListEntity {
	private ArrayList<BoboTextMessage> msgList;
	
	public LivePrivateMsgListEntity(ArrayList<BoboTextMessage> msgList) {
		super();
		this.msgList = msgList;
	}

	public ArrayList<BoboTextMessage> getMsgList() {
		return msgList;
	}

	public void setMsgList(ArrayList<BoboTextMessage> msgList) {
		this.msgList = msgList;
	}
}
