/*
 * Declares the callbacks through which LiveGamePresenter delivers HTTP replies to the live-room
 * screen. Each method receives the raw RetrofitResponse, typed by that endpoint's body, and
 * corresponds to exactly one presenter request. Checking the status and body is left to the
 * implementer, except for getStateBack, which the presenter calls only for non-null replies with
 * header status 200.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorDetailsEntity;
import com.lanvevio.ientitybase.entity.live.LiveEMPsdEntity;
import com.lanvevio.ientitybase.entity.live.LiveFollowedEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;
import com.lanvevio.ientitybase.entity.live.LiveResponseOtherRoomInfo;
import com.lanvevio.ientitybase.entity.live.LiveResponseRoomData;
import com.lanvevio.ientitybase.entity.live.LiveResponseSendingGift;
import com.lanvevio.ientitybase.entity.live.LiveResponseUserBalance;
import com.lanvevio.ientitybase.entity.live.LiveResponseUsers;
import com.lanvevio.ientitybase.entity.live.PrivateChatMsgList;
import com.lanvevio.ientitybase.entity.live.TouristUserEntity;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;

/**
 * Because it extends BaseMvpView, the implementation that the presenter obtains from getCallBack()
 * is also handed to some request helpers, namely join room, gift list and the follow calls,
 * alongside their success actions. Replies come from an RxJava Action1, so implementations should
 * not assume they arrive in the order the requests were sent.
 */
public interface LiveGameView extends BaseMvpView {

    /**
     * 发送聊天消息回调
     */
    void sendChatMessageBack(RetrofitResponse<Object> response);


    /**
     * 请求加入直播间数据
     */
    void requestJoinRoomBack(RetrofitResponse<LiveResponseUsers> response);


    /**
     * 请求环信密码
     */
    void requestIMLoginAccountBack(RetrofitResponse<LiveEMPsdEntity> response);


    /**
     * 获取游戏状态
     */

    void getStateBack(RetrofitResponse<GameStateEntity> response);


    /**
     * 查询直播间用户列表数据回调
     */
    void queryLiveRoomMembersBack(RetrofitResponse<LiveResponseRoomData> response);


    /**
     * 查询当前直播间其他直播间信息回调
     */
    void queryOtherRoomInfoBack(RetrofitResponse<LiveResponseOtherRoomInfo> response);


    /**
     * 请求发送礼物回调
     */
    void requestSendGiftBack(RetrofitResponse<LiveResponseSendingGift> response);

    /**
     * 请求发送背包礼物回调
     */
    void requestSendBagGiftBack(RetrofitResponse<LiveResponseSendingGift> response);

    /**
     * 礼物列表更新回调
     */
    void queryGiftListBack(RetrofitResponse<LiveResponseGiftList> response);

    /**
     * 礼包列表更新回调
     */
    void queryGiftBagListBack(RetrofitResponse<LiveResponseGiftList> response);


    /**
     * 关注回调
     */
    void requestAddFollowBack(RetrofitResponse<Object> response);

    /**
     * 取消关注回调
     */
    void requestDelFollowBack(RetrofitResponse<Object> response);

    /**
     * 判断是否关注回调
     */
    void requestIsFollowBack(RetrofitResponse<Object> response);

    /**
     * 查询用户余额回调
     */
    void queryUserAccountBalanceBack(RetrofitResponse<LiveResponseUserBalance> response);

    /**
     * 查询主播粉丝数回调
     */
    void queryAnchorFansTotalBack(RetrofitResponse<LiveFollowedEntity> response);

    /**
     * 查询主播信息回调
     */
    void queryAnchorInfoBack(RetrofitResponse<LiveAnchorDetailsEntity> response);


    /**
     * 举报直播间评论回调
     */
    void reportCommentBack(RetrofitResponse<Object> response);

    /**
     * 查看用户信息回调
     */
    void queryUserInfoBack(RetrofitResponse<UserInfoEntity> response);

    /**
     * 喇叭补充回调
     */
    void requestRecbeamBack(RetrofitResponse<Object> response);

    /**
     * 发红包回调
     */
    void requestSendRedPacketBack(RetrofitResponse<Object> response);

    /**
     * 领红包回调
     */
    void requestObtainRedPacketBack(RetrofitResponse<RedbagObatainInfo> response);

    /**
     * 申请守护回调
     */
    void requestApplyShouHuBack(RetrofitResponse<Object> response);



    /**
     * 私信列表回调
     */
    void requestPrivateMsgListBack(RetrofitResponse<PrivateChatMsgList> response);


    /**
     * Guest counterpart of requestIMLoginAccountBack: requestTouristIMLoginAccount calls it with a
     * TouristUserEntity body instead of LiveEMPsdEntity, after sending the tourist id and session
     * from LiveSpUtil.
     */
    void requestTouristIMLoginAccountBack(RetrofitResponse<TouristUserEntity> response);
}
