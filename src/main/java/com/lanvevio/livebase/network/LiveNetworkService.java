/*
 * Declares the live-room HTTP API as a Retrofit interface: every method is a bare GET whose whole
 * path and query come from the caller's route string, and each returns an RxJava Observable of the
 * parsed body. The route is resolved against BASEURL, so one interface covers rooms, chat, gifts,
 * red packets, follows, payments and account queries without fixed paths. Most methods wrap their
 * payload in RetrofitResponse, and the entity type picks how the body is parsed. The interface
 * holds no state; implementations are built and configured elsewhere.
 */
package com.lanvevio.livebase.network;

import com.lanvevio.ientitybase.bobochat.LotteryDrawEntity;
import com.lanvevio.ientitybase.bobochat.RedBag.RedbagObatainInfo;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.ientitybase.entity.live.AlisignEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorDetailsEntity;
import com.lanvevio.ientitybase.entity.live.LiveEMPsdEntity;
import com.lanvevio.ientitybase.entity.live.LiveFollowedEntity;
import com.lanvevio.ientitybase.entity.live.LiveRedPacketRecordEnity;
import com.lanvevio.ientitybase.entity.live.LiveResponseGiftList;
import com.lanvevio.ientitybase.entity.live.LiveResponseOtherRoomInfo;
import com.lanvevio.ientitybase.entity.live.LiveResponseRoomData;
import com.lanvevio.ientitybase.entity.live.LiveResponseSendingGift;
import com.lanvevio.ientitybase.entity.live.LiveResponseUserBalance;
import com.lanvevio.ientitybase.entity.live.LiveResponseUsers;
import com.lanvevio.ientitybase.entity.live.LiveShouHuApplyEnity;
import com.lanvevio.ientitybase.entity.live.LiveShouHuListEnity;
import com.lanvevio.ientitybase.entity.live.PrivateChatMsgList;
import com.lanvevio.ientitybase.entity.live.TouristUserEntity;
import com.lanvevio.ientitybase.response.ResponseAnchorList;
import com.lanvevio.ientitybase.response.ResponseCreateOrder;
import com.lanvevio.ientitybase.response.ResponseCustomDeviceList;
import com.lanvevio.ientitybase.response.ResponseFunsList;
import com.lanvevio.ientitybase.response.ResponsePaymentWeChat;
import com.lanvevio.ientitybase.response.ResponseRechargeRecordInfo;
import com.lanvevio.ientitybase.response.ResponseVersionInfo;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.common.MessageBodyEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;

import retrofit2.http.GET;
import retrofit2.http.Url;

import rx.Observable;

//访问直播服务器接口
public interface LiveNetworkService
{
    /**
     * Base that relative routes resolve against; Retrofit rejects a base URL that does not end in
     * a slash, so keep the trailing one.
     */
    String BASEURL = "http://api.live-service.example/";

    @GET
    Observable<RetrofitResponse<LiveResponseRoomData>> queryNormalLiveRoomMembers(@Url String route);//主题房间新的

    /**
     * Same response type as queryNormalUserAccountBalance below; which balance comes back depends
     * only on the route passed.
     */
    @GET
    Observable<RetrofitResponse<LiveResponseUserBalance>> queryUserAccoutBalance(@Url String route);

    /**
     * The order comes back as ResponseCreateOrder; the payment calls further down are separate
     * requests.
     */
    @GET
    Observable<RetrofitResponse<ResponseCreateOrder>> orderGenerated(@Url String route);

    // 主题房间新的
    @GET
    Observable<RetrofitResponse<LiveResponseUsers>> requestNormalJoinRoom(@Url String route);
    // 主题房间新的
    @GET
    Observable<RetrofitResponse<Object>> requestLeaveRoom(@Url String route);
    // 主题房间新的
    @GET
    Observable<RetrofitResponse<Object>> sendChatMessage(@Url String route);
    // 主题房间新的
    @GET
    Observable<RetrofitResponse<TouristUserEntity>> requestNormalTouristIMLoginAccount(@Url String route);
    // 主题房间新的
    @GET
    Observable<RetrofitResponse<LiveEMPsdEntity>> requestNormalIMLoginAccount(@Url String route);

    //主题房间 模式切换获取直播游戏信息
    @GET
    Observable<RetrofitResponse<GameStateEntity>> requestGameInfo(@Url String route);

    /**
     * Shares LiveResponseUserBalance with queryUserAccoutBalance, so a caller can handle both the
     * same way.
     */
    @GET
    Observable<RetrofitResponse<LiveResponseUserBalance>> queryNormalUserAccountBalance(@Url String route);//主题房间计费

    //2.主题房间
    @GET
    Observable<RetrofitResponse<LiveResponseGiftList>> requestSendPrivateMsg(@Url String route);

    /**
     * Object leaves the payload untyped, so callers should not expect a specific class in it; this
     * holds for every Object method here.
     */
    @GET
    Observable<RetrofitResponse<Object>> requestSetPrivateMsgReadStatus(@Url String route);

    /**
     * queryNormalGiftList and queryNormalGiftBagList parse into this same LiveResponseGiftList
     * type.
     */
    @GET
    Observable<RetrofitResponse<LiveResponseGiftList>> queryGiftList(@Url String route);
    @GET
    Observable<RetrofitResponse<ResponseVersionInfo>> queryVersionUpdate(@Url String route);//版本更新
    @GET
    Observable<RetrofitResponse<ResponseAnchorList>> loadAnchorList(@Url String route);  //加载主播列表
    @GET
    Observable<RetrofitResponse<ResponseFunsList>> queryMyFollowList(@Url String route);//我的关注列表
    @GET
    Observable<RetrofitResponse<ResponseRechargeRecordInfo>> queryUserRechargeRecord(@Url String route);// 用户充值记录
    @GET
    Observable<RetrofitResponse<UserInfoEntity>> queryMyUserInfo(@Url String route);
    /**
     * Returns an untyped payload, so the follow state must be read from whatever the wrapper
     * holds.
     */
    @GET
    Observable<RetrofitResponse<Object>> isUglFollow(@Url String route);
    @GET
    Observable<RetrofitResponse<Object>> addUgcFollow(@Url String route);
    /**
     * Unlike addUgcFollow, several targets go into a single route, so one failure or success
     * covers all of them.
     */
    @GET
    Observable<RetrofitResponse<Object>> addUgcMultiFollow(@Url String route);
    @GET
    Observable<RetrofitResponse<Object>> delUgcFollow(@Url String route);

    // 用户关注主播
    @GET
    Observable<RetrofitResponse<Object>> addUserFavorites(@Url String route);

    // 用户取消关注主播
    @GET
    Observable<RetrofitResponse<Object>> deleteUserFavorites(@Url String route);

    /**
     * Gives an AlisignEntity, while requestWXpay gives ResponsePaymentWeChat; each payment channel
     * has its own response shape.
     */
    @GET
    Observable<RetrofitResponse<AlisignEntity>> requestAlipay(@Url String route);

    @GET
    Observable<RetrofitResponse<ResponsePaymentWeChat>> requestWXpay(@Url String route);

    /**
     * The only method not wrapped in RetrofitResponse: a String type is handled by the scalars
     * converter, so the raw body text arrives unparsed.
     */
    @GET
    Observable<String> requestMovieDownloadUrl(@Url String route);

    @GET
    Observable<RetrofitResponse<LiveShouHuApplyEnity>> requestApplyShouHu(@Url String route);

    @GET
    Observable<RetrofitResponse<Object>> reportNormalComment(@Url String route);

    @GET
    Observable<RetrofitResponse<Object>> requestAddLike(@Url String route);

    /**
     * Paired with requestApplyShouHu and requestNormalApplyShouHu, which differ in return type:
     * one is typed as LiveShouHuApplyEnity, the other untyped.
     */
    @GET
    Observable<RetrofitResponse<LiveShouHuListEnity>> requestShouHuList(@Url String route);

    @GET
    Observable<RetrofitResponse<Object>> requestNormalApplyShouHu(@Url String route);

    @GET
    Observable<RetrofitResponse<MessageBodyEntity>> getNormalAllMessage(@Url String route);

    @GET
    Observable<RetrofitResponse<LiveResponseOtherRoomInfo>> queryNormalOtherRoomInfo(@Url String route);

    /**
     * The gift and bag-gift sends both parse into LiveResponseSendingGift, so one handler can
     * serve both.
     */
    @GET
    Observable<RetrofitResponse<LiveResponseSendingGift>> requestNormalSendGift(@Url String route);

    @GET
    Observable<RetrofitResponse<LiveResponseSendingGift>> requestNormalSendBagGift(@Url String route);
    //请求红包开奖结果
    @GET
    Observable<RetrofitResponse<LotteryDrawEntity>> requestNormalLotteryResult(@Url String route);

    @GET
    Observable<RetrofitResponse<LiveResponseGiftList>> queryNormalGiftList(@Url String route);

    @GET
    Observable<RetrofitResponse<LiveResponseGiftList>> queryNormalGiftBagList(@Url String route);

    @GET
    Observable<RetrofitResponse<UserInfoEntity>> queryNormalUserInfo(@Url String route);

    @GET
    Observable<RetrofitResponse<RedbagObatainInfo>> requestNormalObtainRedPacket(@Url String route);//请求领取红包

    /**
     * The current result list and the past-grab history share LiveRedPacketRecordEnity; only the
     * route tells them apart.
     */
    @GET
    Observable<RetrofitResponse<LiveRedPacketRecordEnity>> requestPacketResultList(@Url String route);//获取红包结果

    @GET
    Observable<RetrofitResponse<LiveRedPacketRecordEnity>> requestPacketObatinedHistoryList(@Url String route);//获取以往红包抢到记录

    @GET
    Observable<RetrofitResponse<Object>> requestNormalSendRedPacket(@Url String route);//发送红包

    @GET
    Observable<RetrofitResponse<Object>> queryUserSign(@Url String route);

    @GET
    Observable<RetrofitResponse<Object>> changeGame(@Url String route);

    @GET
    Observable<RetrofitResponse<Object>> startGame(@Url String route);

    @GET
    Observable<RetrofitResponse<Object>> requestNormalRecbeam(@Url String route);

    /**
     * Private messages are fetched as PrivateChatMsgList; requestSetPrivateMsgReadStatus updates
     * their status with a separate call.
     */
    @GET
    Observable<RetrofitResponse<PrivateChatMsgList>> requestNormalPrivateMsgList(@Url String route);

    @GET
    Observable<RetrofitResponse<LiveFollowedEntity>> queryNormalAnchorFansTotal(@Url String route);

    // 主播详情
    @GET
    Observable<RetrofitResponse<LiveAnchorDetailsEntity>> queryNormalAnchorInfo(@Url String route);

    // 获取设备
    @GET
    Observable<RetrofitResponse<ResponseCustomDeviceList>> requestDeviceList(@Url String route);

    /**
     * The normal and tourist IM login calls come in pairs with identical return types; the route
     * alone selects which account is issued.
     */
    @GET
    Observable<RetrofitResponse<LiveEMPsdEntity>> requestIMLoginAccount(@Url String route);

    @GET
    Observable<RetrofitResponse<TouristUserEntity>> requestTouristIMLoginAccount(@Url String route);
}
