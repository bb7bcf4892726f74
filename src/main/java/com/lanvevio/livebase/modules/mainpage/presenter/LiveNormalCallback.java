/*
 * Extends LiveCallback with the calls a holder of this interface can make: start, pause and seek
 * the player and ask whether it is ready or playing, enter VR or chat mode, reload a room by id
 * with a P2P flag, and request red packets, lottery results and private-message read status.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import android.support.v4.app.Fragment;

import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;

public interface LiveNormalCallback extends LiveCallback {
	public void startPlay();

	public void pausePlay();

	public boolean isPlayerReady();

	public boolean isPlaying();

	public void enterVrMode(boolean enterVR);

	public void enterChatMode(Fragment chatFragement);

	public void setPlayerPosition(int position);

	public void reloadRoom(String liveRoomId, boolean useP2P);

	public void resetCountDownTimer();

	public void sendObtainRedPacket(RedbagObatainInfo mInfo);

	public void finishActivity();
	
	public void requestLotteryResult();

	public void requestSetPrivateMsgReadStatus();

	public boolean isRequestRegister();

	public boolean isIgnoreSplitMode();
}
