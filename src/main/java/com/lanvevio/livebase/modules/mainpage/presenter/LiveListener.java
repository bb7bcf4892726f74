/*
 * Declares the rendering callbacks a live-room observer implements: room setup, member list, chat,
 * gifts, broadcasts, lottery, member entry and exit, private messages and red packets.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.BoboGiftItem;
import com.lanvevio.ientitybase.bobochat.BoboTextMessage;
import com.lanvevio.ientitybase.bobochat.ChatroomBroadcastEntity;
import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.entity.live.LiveChatMessageEntity;

/**
 * Extends LiveObserver, so an implementation can sit in the same Vector<LiveObserver> as other
 * listener types and also receives update(LiveBundle) from notifyObservers.
 */
public interface LiveListener extends LiveObserver {


    void setupLiveRoomInfo();

    void renderUserList();

    void renderMessageList(LiveChatMessageEntity data);

    /**
     * 接收到礼物消息
     */
    void renderGiftList(BoboGiftItem giftItem);

    /**
     * 接收到广播消息
     */
    void sendBroadcast(ChatroomBroadcastEntity chatroomBroadcastEntity);

    /**
     * 显示抽奖
     */
    void showLotteryDraw(LotteryDrawEntity lotteryDrawEntity, boolean isOpen, boolean isJiangping);

    /**
     * 成员进出直播间
     */
    void renderUserAccessRoom(boolean isEnter, BoboChatroomMember roomMember);

    /**
     * 接收到私聊消息
     */
    void renderPrivateMessage(BoboTextMessage data);

    /**
     * 抢红包
     */
    void getRedPacket();

    /**
     * 领到红包
     */
    void obtainedRedPacket(RedbagObatainInfo obatainInfo, int index);

}
