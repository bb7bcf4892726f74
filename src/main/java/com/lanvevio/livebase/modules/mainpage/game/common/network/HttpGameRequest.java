/*
 * Sends the game HTTP GET requests and hands each parsed response to a caller's success action.
 * Every method joins a fixed endpoint with a parameter map through BoboRequestApi.getUrl, calls
 * the matching NetworkGameService method, moves the work to the io scheduler with delivery on the
 * Android main thread, and subscribes a CustomActionSubscriber. A single shared instance holds the
 * URL helper, one empty completion action and an error action picked by build type. Methods differ
 * in error handling: some route failures through onError(success), others only through
 * onErrorCommon. The grip-monkey calls also bind the request to a view's lifecycle.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.network;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.inetwork.BoboRequestApi;
import com.lanvevio.inetwork.retrofit.CustomActionSubscriber;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.entity.GripResultEntity;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.internal.util.InternalObservableUtils;
import rx.schedulers.Schedulers;

public class HttpGameRequest {
    /**
     * Created lazily on the first instance() call and reused by every later call.
     */
    static HttpGameRequest INSTANCE;

    public static HttpGameRequest instance() {
        if (INSTANCE == null) {
            INSTANCE = new HttpGameRequest();
        }
        return INSTANCE;
    }

    /**
     * Empty completion action shared by every subscription; requests report only through success
     * and error.
     */
    Action0 onCompleted = Actions.empty();
    BoboRequestApi mBoboRequestApi = new BoboRequestApi();
    /**
     * Assigned once in the constructor and shared by all requests, either directly or wrapped by
     * onError(success).
     */
    private Action1<Throwable> onErrorCommon;

    /**
     * Debug builds use RxJava's ERROR_NOT_IMPLEMENTED action, which throws on error so failures
     * surface. Release builds ignore the error; a request that passes onError then hands success a
     * null response.
     */
    private HttpGameRequest() {
        if (BuildProfile.DEBUG) {
            onErrorCommon = InternalObservableUtils.ERROR_NOT_IMPLEMENTED;
        } else {
            onErrorCommon = new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {

                }
            };
        }
    }

    /**
     * Uses the service the caller passes in, and gives errors to onErrorCommon directly instead of
     * the onError(success) wrapper that updateSupportInfo uses.
     */
    public void requestGameInfo(NetworkGameService networkGameService, Map map, Action1 success) {
        networkGameService.requestGameInfo(mBoboRequestApi.getUrl("http://api.example/cli/live/GameRoom/getState", map))
                .compose(new ComposeThread())
                .subscribe(new CustomActionSubscriber(success, onErrorCommon, onCompleted));
    }

    /**
     * Takes its service from NetworkGameServiceFactory.getNormal() and sends failures through
     * onError(success).
     */
    public void updateSupportInfo(Map params, Action1 success) {
        NetworkGameServiceFactory.getNormal().updateSupportInfo(mBoboRequestApi.
                getUrl("http://api.example/cli/live/ThreeKingdoms/support", params))
                .compose(new ComposeThread())
                .subscribe(new CustomActionSubscriber(success, onError(success), onCompleted));
    }

    public void requestSupportResult(Map params, Action1 success) {
        NetworkGameServiceFactory.getNormal()
                .requestSupportResult(
                        mBoboRequestApi.getUrl("http://api.example/cli/live/ThreeKingdoms/getMyWin", params))
                .compose(new ComposeThread())
                .subscribe(new CustomActionSubscriber(success, onError(success), onCompleted));
    }

    /**
     * Like requestGameInfo, errors go only to onErrorCommon, without the onError(success) wrapper.
     */
    public void requestSupportRecord(Map params, Action1 success) {
        NetworkGameServiceFactory.getNormal()
                .requestSupportRecord(
                        mBoboRequestApi.getUrl("http://api.example/cli/live/ThreeKingdoms/getWinHistory", params))
                .compose(new ComposeThread())
                .subscribe(new CustomActionSubscriber(success, onErrorCommon, onCompleted));
    }

    /**
     * Uses the caller's service like requestGameInfo, but errors follow the onError(success) path.
     */
    public void requestCraneResult(NetworkGameService networkGameService, Map map, Action1 success) {
        networkGameService.requestCraneResult(mBoboRequestApi.getUrl("http://api.example/cli/live/DollMachine/support", map))
                .compose(new ComposeThread())
                .subscribe(new CustomActionSubscriber(success, onError(success), onCompleted));
    }

    /**
     * Builds the observable here and leaves threading, lifecycle binding and subscription to
     * netWorkConfiguration.
     */
    public void requestGripMonkeyInformGameResult(Map map, Action1 success, BaseMvpView mBaseMvpView) {
        Observable<RetrofitResponse<GripResultEntity>> result = NetworkGameServiceFactory.getNormal()
                .requestGripMonkeyInformGameResult(mBoboRequestApi.getUrl(
                        "http://api.example/cli/live/Monkey/supportResult", map));
        netWorkConfiguration(result, success, mBaseMvpView);
    }

    public void requestGripMonkeyStartGame(Map map, Action1 success, BaseMvpView mBaseMvpView) {
        Observable<RetrofitResponse<GripResultEntity>> resultObservable = NetworkGameServiceFactory.getNormal()
                .requestGripMonkeyStartGame(mBoboRequestApi.getUrl("http://api.example/cli/live/Monkey/support", map));
        netWorkConfiguration(resultObservable, success, mBaseMvpView);
    }


    /**
     * The thread switch comes first and the view's bindRxLifecycle transformer second, so
     * mBaseMvpView must not be null; errors use onError(success).
     */
    private <T> void netWorkConfiguration(Observable<T> result, Action1 success, BaseMvpView mBaseMvpView) {
        result.compose(new ComposeThread<T>())
                .compose(mBaseMvpView.bindRxLifecycle())
                .subscribe(new CustomActionSubscriber(success, onError(success), onCompleted));
    }

    /**
     * A failed request reaches success as a null response.
     */
    private Action1<Throwable> onError(final Action1 success) {
        return CustomActionSubscriber.errorThenNull(onErrorCommon, success);
    }

    /**
     * Keeps subscription, unsubscription and delivery all on the io scheduler, so a caller using
     * it gets results off the main thread.
     */
    private class ComposeIOThread<T> implements Observable.Transformer<T, T> {

        @Override
        public Observable<T> call(Observable<T> tObservable) {
            return tObservable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
        }
    }

    /**
     * Runs the network call and its unsubscription on io but delivers results on the Android main
     * thread, so success actions may touch views.
     */
    private class ComposeThread<T> implements Observable.Transformer<T, T> {
        @Override
        public Observable<T> call(Observable<T> tObservable) {
            return tObservable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

}
