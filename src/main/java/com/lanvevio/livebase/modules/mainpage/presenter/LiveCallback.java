/*
 * Lists what a live room host offers its fragments: anchor info, fan and follow requests keyed by
 * anchor id, chat and private messages, gifts and red packets, guard applications, login and
 * authority checks, mobile-network playback and blurred or plain bitmaps. WolfFragment's onAttach
 * casts its activity to this type. getLiveBundle hands back the shared LiveBundle state object.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import android.graphics.Bitmap;

import com.lanvevio.ientitybase.bobochat.BoboChatroomMember;
import com.lanvevio.ientitybase.bobochat.RedBag.RedBagEnity;
import com.lanvevio.ientitybase.entity.live.LiveGiftEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放器正常播放情况下，chatFragment和presenter大多数交互逻辑，接口
 */

public interface LiveCallback {

    ArrayList<BoboChatroomMember> getBoboChatMemberList();

    void queryAnchorInfo(String anchorId);

    void queryUserAccountBalance();

    void queryAnchorFansTotal(String anchorId);

    void leaveLiveRoom();

    void requestIsFollow(String anchorId);

    void requestAddFollow(String anchorId);

    void requestDelFollow(String anchorId);

    void shareAction();

    void requestRecbeam();

    void toReport(String mid);

    void queryGiftBagList();

    void sendLiveMessage(String mMessageContent);

    void reloadLive(boolean isBackLive);

    List<LiveGiftEntity> getGiftList();

    RedBagEnity getRedBagEnity();

    void sendPrivateLiveMessage(String message);

    LiveGiftEntity getGiftEntity(String giftName);

    /**
     * Sending from the regular gift list takes a sender id and an extra string. The bag variant
     * below takes a batch id instead.
     */
    void requestSendGift(String giftXmlId,String giftCount,String sendId,String receiverId,String receiverName,String giftTypeId,String extra,int sendType);

    void requestSendBagGift(String giftXmlId,String batchId,String giftCount,String receiverId,String receiverName,String giftTypeId,int sendType);

    void requestObtainRedPacket(RedBagEnity redBagEnity);

    void requestSendRedPacket(RedBagEnity redBagEnity);

    boolean isRequestLogin();

    boolean isAppliedShouhu(boolean isApplied);

    void requestApplyShouHu(boolean paySycoin, boolean apply);

    LiveBundle getLiveBundle();

    void allowPlayInMobile(boolean isAllowInMobile);

    int getAuthority();

    Bitmap getBluredBitmap();
    Bitmap getUnBluredBitmap();
}
