/*
 * Sends the live-streaming client's HTTP requests through one shared, lazily created instance.
 * Each public method builds a request URL from a fixed endpoint and the caller's map using
 * mBoboRequestApi, gets an Observable from LiveNetworkServiceFactory.getNormal(), and moves it
 * onto background threads. It then subscribes a CustomActionSubscriber holding the callback, an
 * error action and the shared no-op completion. Methods that take a BaseMvpView go through
 * netWorkConfiguration, which also ties the stream to that view's lifecycle; the others subscribe
 * directly and cannot be cancelled here. Subscribing is what starts each call, so a request goes
 * out as soon as its method is called.
 */
package com.lanvevio.livebase.network;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.inetwork.BoboRequestApi;
import com.lanvevio.inetwork.retrofit.CustomActionSubscriber;
import com.lanvevio.inetwork.retrofit.afterhook.AfterLiveSendingGift;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.internal.util.InternalObservableUtils;
import rx.schedulers.Schedulers;

/**
 * Every public method returns void and hands back no Subscription, so results come only through
 * the Action1 passed in. requestLeaveRoom passes null in that place.
 */
public class LiveHttpRequest {

    /**
     * Set by the first call to instance() and returned from then on. The lookup does no locking.
     */
    static LiveHttpRequest INSTANCE;
    /**
     * Completion action shared by every subscriber built here. Actions.empty() does nothing, so
     * callers learn of success only through onNext and of failure only through the error action.
     */
    Action0 onCompleted = Actions.empty();

    /**
     * Base error action, chosen once in the constructor from the build profile. orderGenerated,
     * the two payment-signing requests, queryMyUserInfo, queryNormalGiftList and requestLeaveRoom
     * pass it as their only error action, and onError builds on it for the rest.
     */
    private Action1<Throwable> onErrorCommon;
    /**
     * Builds every request URL. Three overloads are used here: the endpoint alone, the endpoint
     * plus the caller's map, and those two plus the flag true.
     */
    BoboRequestApi mBoboRequestApi = new BoboRequestApi();

    /**
     * Private, so instance() is the only way to obtain an object and the error action is fixed
     * once for it.
     */
    private LiveHttpRequest(){
        // RxJava's ERROR_NOT_IMPLEMENTED action rethrows the throwable wrapped in
        // OnErrorNotImplementedException, so in a debug build a failed request surfaces as an
        // exception instead of passing quietly.
        if(BuildProfile.DEBUG){
            onErrorCommon = InternalObservableUtils.ERROR_NOT_IMPLEMENTED;
        }else{
            // The release action ignores the throwable, so a request whose only error action is
            // onErrorCommon ends without any sign of failure.
            onErrorCommon = new Action1<Throwable>(){
                @Override
                public void call(Throwable throwable) {

                }
            };
        }
    }

    /**
     * The first call constructs the object and later calls return the same one. BuildProfile.DEBUG
     * therefore counts only once, at that first call.
     */
    public static LiveHttpRequest instance(){
        if(INSTANCE == null){
            INSTANCE = new LiveHttpRequest();
        }
        return INSTANCE;
    }


    /**
     * 拉取设备列表
     * @param listener
     */
    public void requestDeviceList(Action1 listener, BaseMvpView mvpView) {
        // The endpoint is passed to getUrl without a map, so nothing from the caller goes into
        // this request; listener only receives the result.
        String devicesUrl = "http://api.streamhub.example/cli/device/brand";
        // Goes through netWorkConfiguration, so mvpView must be non-null and delivery stops when
        // the view's lifecycle binding ends the stream.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .requestDeviceList(mBoboRequestApi.getUrl(devicesUrl)), listener, mvpView, onError(listener));
    }

    /**
     * 查询我关注的主播列表
     * @param uid
     * @param callBack
     */

    public void queryMyFollowList(Map uid, Action1 callBack,
                                  BaseMvpView mvpView) {
        String getMyFollow = "http://api.streamhub.example/ugc/getMyFollow";
        // The map named uid is passed straight to getUrl as the query parameters, like the params
        // map of the other methods.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .queryMyFollowList(mBoboRequestApi.getUrl(getMyFollow,uid)), callBack, mvpView, onError(callBack));
    }

    public void queryVersionUpdate(Map params,
                                      Action1 callBack, BaseMvpView mvpView){
        String url  =  "http://api.streamhub.example/system/versionS";
        // Result is delivered on the main thread. On failure callBack is reached through onError
        // instead of being left out.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .queryVersionUpdate(mBoboRequestApi.getUrl(url, params)), callBack, mvpView, onError(callBack));
    }

    /**
     * 查询用户账户余额
     * @param params
     * @param callBack
     */
    public void queryUserAccountBalance(Map params,
                                        Action1 callBack,
                                        BaseMvpView mvpView){
        String url = "http://api.streamhub.example/balance/history";
        // Same endpoint as queryNormalUserAccountBalance. This variant is bound to a view's
        // lifecycle; the other takes no view and is never cancelled.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .queryUserAccoutBalance(mBoboRequestApi.getUrl(url, params)), callBack, mvpView, onError(callBack));
    }

    /**
     * 查询用户充值订单
     * @param params
     * @param callBack
     * @param mvpView
     */
    public void queryUserRechargeRecord(Map params,
                                        Action1 callBack,
                                        BaseMvpView mvpView){
        String url = "http://api.streamhub.example/balance/getOrderList";
        // Tied to mvpView like the other view-taking methods. A null mvpView fails inside
        // netWorkConfiguration before any request is sent.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
        .queryUserRechargeRecord(mBoboRequestApi.getUrl(url, params)), callBack, mvpView, onError(callBack));
    }


    /**
     * 创建充值订单
     * @param params
     * @param callBack
     * @param mvpView
     */
    public void orderGenerated(Map params,
                        Action1 callBack,
                        BaseMvpView mvpView){
        String url = "http://api.streamhub.example/newbalance/recharge";
        // Uses the three-argument getUrl with true, like the gift, red-packet, guard-purchase and
        // guard-list requests. Only onErrorCommon is passed as the error action, so callBack is
        // not part of failure handling here.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .orderGenerated(mBoboRequestApi.getUrl(url, params,true)), callBack, mvpView, onErrorCommon);
    }

    public void requestWXpay(Map params,
                             Action1 callBack,
                             BaseMvpView mvpView){
        String url = "http://api.streamhub.example/balance/getWeixinSign";
        // Error handling is the same as orderGenerated: onErrorCommon alone, so a release build
        // reports nothing to callBack when this request fails.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .requestWXpay(mBoboRequestApi.getUrl(url, params)), callBack, mvpView, onErrorCommon);
    }

    public void requestAlipay(Map params,
                              Action1 callBack,
                              BaseMvpView mvpView){
        String url = "http://api.streamhub.example/balance/getAlipaySign";
        // Same pattern as requestWXpay, with a different endpoint.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .requestAlipay(mBoboRequestApi.getUrl(url, params)), callBack, mvpView, onErrorCommon);
    }

    /**
     * 拉取主播列表
     * @param params
     * @param callBack
     * @param mvpView
     */
    public void loadAnchorList(Map params,
                               Action1 callBack,
                               BaseMvpView mvpView) {
        String loadURL = "http://api.streamhub.example/cli/live/room/list";
        // Goes through onError, so on failure callBack still gets the null response that onError
        // sets up, and callers must allow for it.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
        .loadAnchorList(mBoboRequestApi.getUrl(loadURL, params)), callBack, mvpView, onError(callBack));
    }

    public void queryMyUserInfo(Map params,
                                Action1 callBack,
                                BaseMvpView mvpView) {
        String myInfoURL = "http://api.streamhub.example/cli/user/myinfo";

        // Unlike queryUserSign just below, this passes onErrorCommon alone, so callBack is left
        // out of the failure path.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .queryMyUserInfo(mBoboRequestApi.getUrl(myInfoURL, params)), callBack, mvpView, onErrorCommon);
    }

    public void queryUserSign(Map params,
                              Action1 callBack,
                              BaseMvpView mvpView) {
        String signURL = "http://api.streamhub.example/cli/user/sign";
        // Bound to mvpView's lifecycle. A callback that arrives after the view's binding ends the
        // stream is not delivered.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .queryUserSign(mBoboRequestApi.getUrl(signURL, params)), callBack, mvpView, onError(callBack));
    }

    public void requestLeaveRoom(Map params) {
        String url = "http://api.streamhub.example/cli/live/room/leave";
        // Passes null as the success action and takes no view, so nothing learns the outcome. The
        // request still goes out because the subscribe call starts it.
        LiveNetworkServiceFactory.getNormal().requestLeaveRoom(mBoboRequestApi.getUrl(url,params))
               .compose(new ComposeThread<>())
               .subscribe(new CustomActionSubscriber(null,onErrorCommon,onCompleted));
    }

    public void sendChatMessage(Map params, Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/room/sendChatMessage";

        // Takes no view, so this stream is not tied to any lifecycle, and callBack may run on the
        // main thread after the calling screen has gone.
        LiveNetworkServiceFactory.getNormal()
                .sendChatMessage(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void getNormalAllMessage(Map params,
                                         Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/room/getRoomInfo";
        // Same direct pattern as sendChatMessage: main-thread delivery, onError for failures, and
        // no way to cancel.
        LiveNetworkServiceFactory.getNormal()
                .getNormalAllMessage(mBoboRequestApi.getUrl(url, params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void requestNormalJoinRoom(Map params,
                                      Action1 callBack, BaseMvpView mvpView) {
        String url = "http://api.streamhub.example/cli/live/room/join";
        // Joining uses netWorkConfiguration, so the result is dropped if the view's lifecycle
        // binding ends the stream first.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .requestNormalJoinRoom(mBoboRequestApi.getUrl(url,params)), callBack, mvpView, onError(callBack));
    }

    public void requestNormalSendGift(Map params, Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/gift/send";
        // Success goes to an AfterLiveSendingGift wrapping callBack rather than to callBack
        // itself. The error action is still built from the unwrapped callBack, so failures skip
        // the wrapper.
        LiveNetworkServiceFactory.getNormal()
                .requestNormalSendGift(mBoboRequestApi.getUrl(url,params,true))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(
                        new AfterLiveSendingGift(callBack),onError(callBack),onCompleted));
    }

    public void requestNormalSendBagGift(Map params, Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/gift/sendStock";
        // Unlike requestNormalSendGift, success reaches callBack directly with no wrapper,
        // although both use getUrl with true.
        LiveNetworkServiceFactory.getNormal()
                .requestNormalSendBagGift(mBoboRequestApi.getUrl(url,params,true))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(
                        callBack,onError(callBack),onCompleted));
    }

    public void queryNormalGiftList(Map params, Action1 callBack, BaseMvpView mvpView) {
        String url = "http://api.streamhub.example/sendgift/getGiftList";
        // Uses onErrorCommon alone, so a failed gift-list load does not reach callBack through
        // this class.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .queryNormalGiftList(mBoboRequestApi.getUrl(url,params)), callBack, mvpView, onErrorCommon);
    }

    public void queryNormalGiftBagList(Map params,
                                        Action1 callBack) {
        String url = "http://api.streamhub.example/sendgift/getStockGiftList";
        // Bag-gift list uses the direct pattern and is not tied to any view.
        LiveNetworkServiceFactory.getNormal()
                .queryNormalGiftBagList(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(
                        callBack,onError(callBack),onCompleted));
    }

    public void requestNormalIMLoginAccount(Map params,
                                       Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/user/login";
        // Member and anonymous logins (this and the next method) share the same direct pattern and
        // differ only in endpoint.
        LiveNetworkServiceFactory.getNormal()
                .requestNormalIMLoginAccount(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(
                        callBack,onError(callBack),onCompleted));
    }

    public void requestNormalTouristIMLoginAccount(Map params,
                                              Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/user/anon";
        LiveNetworkServiceFactory.getNormal()
                .requestNormalTouristIMLoginAccount(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(
                        callBack,onError(callBack),onCompleted));
    }

    public void queryNormalUserAccountBalance(Map params,
                                         Action1 callBack) {
        String url = "http://api.streamhub.example/balance/history";
        // Same endpoint as queryUserAccountBalance but without lifecycle binding, so callBack can
        // fire after its screen is closed.
        LiveNetworkServiceFactory.getNormal().queryNormalUserAccountBalance(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(
                        callBack,onError(callBack),onCompleted));
    }

    public void queryNormalAnchorFansTotal(Map params,
                                        Action1 callBack) {
        String url = "http://api.streamhub.example/liveuser/get_count_funs";
        LiveNetworkServiceFactory.getNormal()
                .queryNormalAnchorFansTotal(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void queryNormalAnchorInfo(Map params,
                                     Action1 callBack) {
        String url = "http://api.streamhub.example/cli/user/info";
        // Same endpoint as queryNormalUserInfo. The two methods differ only in name and in the
        // service method called.
        LiveNetworkServiceFactory.getNormal().queryNormalAnchorInfo(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void reportNormalComment(Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/room/complain";
        // Built from the endpoint alone with no map, so the request carries only what getUrl adds
        // on its own.
        LiveNetworkServiceFactory.getNormal().reportNormalComment(mBoboRequestApi.getUrl(url))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void queryNormalUserInfo(Map params,Action1 callBack) {
        String url = "http://api.streamhub.example/cli/user/info";
        LiveNetworkServiceFactory.getNormal().queryNormalUserInfo(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void queryNormalLiveRoomMembers(Map params,
                                           Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/room/member";
        LiveNetworkServiceFactory.getNormal().queryNormalLiveRoomMembers(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void queryNormalOtherRoomInfo(Map params,
                                    Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/room/afterMember";
        LiveNetworkServiceFactory.getNormal().queryNormalOtherRoomInfo(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void requestNormalRecbeam(Map params,
                                     Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/user/recbeam";
        LiveNetworkServiceFactory.getNormal().requestNormalRecbeam(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void requestNormalSendRedPacket(Map params,
                                               Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/packet/send";
        // Sending and receiving red packets both use getUrl with true.
        LiveNetworkServiceFactory.getNormal().
                requestNormalSendRedPacket(mBoboRequestApi.getUrl(url,params,true))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void requestNormalObtainRedPacket(Map params,
                                             Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/packet/receive";
        LiveNetworkServiceFactory.getNormal()
                .requestNormalObtainRedPacket(mBoboRequestApi.getUrl(url,params,true))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(
                                callBack, onError(callBack),onCompleted));
    }

    public void requestNormalApplyShouHu(Map params,
                                               Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/guard/buy";
        // The direct guard purchase; requestApplyShouHu and requestShouHuList are the view-bound
        // guard requests.
        LiveNetworkServiceFactory.getNormal()
                .requestNormalApplyShouHu(mBoboRequestApi.getUrl(url,params,true))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(
                        callBack,onError(callBack),onCompleted));
    }

    public void requestNormalPrivateMsgList(Map params,
                                        Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/PrivateTalking/list";
        LiveNetworkServiceFactory.getNormal()
                .requestNormalPrivateMsgList(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void requestSendPrivateMsg(Map params,
                                      Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/PrivateTalking/send";
        // Uses ComposeIOThread, so callBack runs on an IO thread rather than the main thread and
        // must not touch Android views directly.
        LiveNetworkServiceFactory.getNormal()
                .requestSendPrivateMsg(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeIOThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                                onError(callBack),onCompleted));
    }

    public void requestSetPrivateMsgReadStatus(Map params,
                                        Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/privatetalking/setReadedState";
        // Also delivered on an IO thread, like requestSendPrivateMsg.
        LiveNetworkServiceFactory.getNormal()
                .requestSetPrivateMsgReadStatus(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeIOThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void requestNormalLotteryResult(Map params,
                                         Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/prize/anchorPrize";
        LiveNetworkServiceFactory.getNormal()
                .requestNormalLotteryResult(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    public void requestShouHuList(Map params,
                                         Action1 callBack,BaseMvpView mvpView) {
        String url = "http://api.streamhub.example/cli/live/guard/list";
        // The only view-bound request here that passes true to getUrl.
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .requestShouHuList(mBoboRequestApi.getUrl(url,params,true)),callBack, mvpView, onError(callBack));
    }

    public void requestApplyShouHu(Map params,
                                         Action1 callBack,BaseMvpView mvpView) {
        String url = "http://api.streamhub.example/cli/live/privilege/enableGuardianPage";
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .requestApplyShouHu(mBoboRequestApi.getUrl(url,params)),callBack, mvpView, onError(callBack));
    }

    public void requestPacketObatinedHistoryList(Map params,
                                   Action1 callBack, BaseMvpView mvpView) {
        String url = "http://api.streamhub.example/cli/live/PacketHistory/packetHistory";
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .requestPacketObatinedHistoryList(mBoboRequestApi.getUrl(url,params)), callBack, mvpView, onError(callBack));
    }

    public void requestPacketResultList(Map params,
                                         Action1 callBack, BaseMvpView mvpView) {
        String url = "http://api.streamhub.example/cli/live/PacketHistory/getPacketInfo";
        netWorkConfiguration(LiveNetworkServiceFactory.getNormal()
                .requestPacketResultList(mBoboRequestApi.getUrl(url,params)), callBack, mvpView, onError(callBack));
    }

    public void requestGameInfo(Map params,
                                        Action1 callBack) {
        String url = "http://api.streamhub.example/cli/live/GameRoom/getState";
        // Same direct pattern as the other Normal requests: main-thread delivery, onError for
        // failures, no lifecycle binding.
        LiveNetworkServiceFactory.getNormal().
                requestGameInfo(mBoboRequestApi.getUrl(url,params))
                .compose(new ComposeThread<>())
                .subscribe(new CustomActionSubscriber(callBack,
                        onError(callBack),onCompleted));
    }

    /**
     * Shared path for the view-taking requests. mvpView must be non-null because bindRxLifecycle
     * is called on it. The raw Action1 types make these calls unchecked.
     */
    private <T>void netWorkConfiguration(Observable<T> observable, Action1 action, BaseMvpView mvpView,
                                         Action1<Throwable> onError){
        // Thread switching is composed before the view's transformer, so the lifecycle binding
        // wraps a stream that already subscribes on IO and delivers on the main thread.
        observable.compose(new ComposeThread<>())
                .compose(mvpView.bindRxLifecycle())
                .subscribe(new CustomActionSubscriber(action, onError, onCompleted));
    }

    /**
     * A failed request reaches the callback as a null response.
     */
    private Action1<Throwable> onError(final Action1 callBack){
        // Reads onErrorCommon at call time, so the action built here sits on top of the
        // build-profile choice made in the constructor.
        return CustomActionSubscriber.errorThenNull(onErrorCommon, callBack);
    }


    /**
     * Subscribes, unsubscribes and delivers all on Schedulers.io(), keeping the whole exchange off
     * the main thread, including the callback.
     */
    private static class ComposeIOThread<T> implements Observable.Transformer<T,T> {
        @Override
        public Observable<T> call(Observable<T> tObservable) {
            // observeOn(Schedulers.io()) is the one line that differs from ComposeThread; because
            // of it, onNext and errors arrive on a background thread.
            return tObservable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
        }
    }

    /**
     * A new transformer is created for each request. It keeps no state, so instances are
     * interchangeable.
     */
    private static class ComposeThread<T> implements Observable.Transformer<T,T>{
        @Override
        public Observable<T> call(Observable<T> tObservable) {
            // The network work and unsubscription run on Schedulers.io(), while results and errors
            // are moved to the Android main thread so callbacks can update views.
            return tObservable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }
}
