/*
 * Wraps each backend call in one method. Most methods build the request URL from a base address
 * and a parameter map through BoboRequestApi, then get an Observable from
 * NetworkServiceFactory.getNormal(). They subscribe a CustomActionSubscriber with a success
 * action, an error action and the shared no-op completion. Methods that take a BaseMvpView go
 * through netWorkConfiguration, which also binds the subscription to that view's lifecycle; the
 * rest compose a thread transformer and subscribe directly. Work runs on the IO scheduler and
 * results arrive on the Android main thread, except for the play-record upload, which stays on IO.
 */
package com.lanvevio.inetwork.retrofit;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.inetwork.BoboRequestApi;
import com.lanvevio.inetwork.retrofit.afterhook.AfterAddComment;
import com.lanvevio.inetwork.retrofit.afterhook.AfterAddLikeMovie;
import com.lanvevio.inetwork.retrofit.afterhook.AfterAdmireComment;
import com.lanvevio.inetwork.retrofit.afterhook.AfterChangePersonInfo;
import com.lanvevio.inetwork.retrofit.afterhook.AfterTaskBehavior;
import com.lanvevio.istatistics.TagOfUmengPushUtil;

import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Actions;
import rx.internal.util.InternalObservableUtils;
import rx.schedulers.Schedulers;

/**
 * Function: 单例的请求http请求,通过rxjava 进行进行多线程请求
 */

public class HttpRequest {
    /**
     * Builds the full request URLs; one instance is shared by all request methods.
     */
    BoboRequestApi mBoboRequestApi;
    /**
     * No-op completion action given to every subscriber here, so only the success and error
     * actions matter.
     */
    Action0 onCompleted = Actions.empty();
    /**
     * Shared failure handler, chosen once in the constructor by build type; methods that pass it
     * alone never tell their callback about errors.
     */
    private Action1<Throwable> onErrorCommon;
    /**
     * Created on the first instance() call and reused afterwards.
     */
    static HttpRequest INSTANCE;

    private HttpRequest() {
        mBoboRequestApi = new BoboRequestApi();
        // Debug builds use RxJava's not-implemented error action, which rethrows the failure as
        // OnErrorNotImplementedException so errors surface; release builds swallow them in the
        // empty action below.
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
     * Creates the instance on first use and returns that same object on every later call.
     */
    public static HttpRequest instance() {
        if (INSTANCE == null) {
            INSTANCE = new HttpRequest();
        }
        return INSTANCE;
    }

    /**
     * The null success action means any reply is ignored; failures go only to onErrorCommon.
     */
    public void ip(Map params) {
        NetworkServiceFactory.getNormal()
                .ip(mBoboRequestApi.getUrl("http://api.vrstream.example/cli/live/room/forbid_ip", params))
                .compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(null, onErrorCommon, onCompleted));
    }

    /**
     * Failures reach method as a null result through onError, so the callback must accept null.
     */
    public void requestIsGood(Map params, Action1 method, BaseMvpView
            loadView) {
        Observable requestIsGood = NetworkServiceFactory
                .getNormal()
                .requestIsGood(mBoboRequestApi.getUrl("http://api.vrstream.example/user/isGood", params));
        netWorkConfiguration(requestIsGood, method, loadView, onError(method));
    }

    public void requestAddLike(Map params, Action1 method, BaseMvpView loadView) {
        Observable addLike = NetworkServiceFactory.getNormal()
                .requestAddLike(mBoboRequestApi.getUrl("http://api.vrstream.example/user/setGood", params));
        // The success action is wrapped in an AfterAddLikeMovie hook, and failures go only to
        // onErrorCommon, so method never hears about errors.
        netWorkConfiguration(addLike, new AfterAddLikeMovie(method), loadView, onErrorCommon);
    }

    /**
     * Function: 检查ugc是否关注
     *
     * @param params
     * @param method
     */
    public void checkUgcFollow(Map params, Action1 method, BaseMvpView loadView) {
        // Same URL as isUglFollow, reached through a different service method; failures reach
        // method as null.
        Observable obs = NetworkServiceFactory.getNormal()
                .checkUgcFollow(mBoboRequestApi.getUrl("http://api.vrstream.example/ugc/isFollow", params));
        netWorkConfiguration(obs, method, loadView, onError(method));
    }

    /**
     * Function: 添加一个ugc关注
     *
     * @param params
     * @param method
     * @param loadView
     */
    public void addUgcFollow(Map params, Action1 method, BaseMvpView loadView) {
        //增加umeng qpush,添加标签
        if (!StringUtil.isBlank(String.valueOf(params.get("follow_userid")))) {
            // The push tag is added before the request is sent and whatever its result;
            // String.valueOf turns an absent key into the text null, not a null reference.
            TagOfUmengPushUtil.addTag(String.valueOf(params.get("follow_userid")));
        }
        Observable obs = NetworkServiceFactory.getNormal()
                .addUgcFollow(mBoboRequestApi.getUrl("http://api.vrstream.example/ugc/addFollow", params));
        // Failures go only to onErrorCommon, so method is called only on success.
        netWorkConfiguration(obs, method, loadView, onErrorCommon);
    }

    /**
     * Function: 删除一个UGC关注
     *
     * @param params
     * @param method
     * @param loadView
     */
    public void delUgcFollow(Map params, Action1 method, BaseMvpView loadView) {
        //增加umeng qpush,删除标签
        if (!StringUtil.isBlank(String.valueOf(params.get("follow_userid")))) {
            // Mirrors addUgcFollow: the tag is removed before the request, regardless of how the
            // request ends.
            TagOfUmengPushUtil.deleteTag(String.valueOf(params.get("follow_userid")));
        }
        Observable obs = NetworkServiceFactory.getNormal()
                .delUgcFollow(mBoboRequestApi.getUrl("http://api.vrstream.example/ugc/delFollow", params));
        netWorkConfiguration(obs, method, loadView, onErrorCommon);
    }

    /**
     * Same URL as checkUgcFollow; failures also reach method as null.
     */
    public void isUglFollow(Map params, Action1 method, BaseMvpView loadView) {
        Observable obs = NetworkServiceFactory.getNormal()
                .isUglFollow(mBoboRequestApi.getUrl("http://api.vrstream.example/ugc/isFollow", params));
        netWorkConfiguration(obs, method, loadView, onError(method));
    }


    /**
     * Function: 根据影片id 获取影片详情
     *
     * @param params
     * @param method
     * @param loadView
     */
    public void requestMovieDetail(Map params, Action1 method, BaseMvpView
            loadView) {
        // View-bound detail request; failures reach method as null through onError.
        Observable obs = NetworkServiceFactory.getNormal()
                .requestMoiveDetail(mBoboRequestApi.getUrl("http://api.vrstream.example/cli/movie/info", params));
        netWorkConfiguration(obs, method, loadView, onError(method));
    }

    /**
     * Function:  打赏支付宝签名获取
     *
     * @param params
     * @param method
     */
    public void rewardAlipaySignRequest(Map params, Action1 method,
                                        BaseMvpView
                                                loadView) {
        // Unlike most requests here, the URL comes from the three-argument getUrl with true;
        // errors go only to onErrorCommon.
        Observable obs = NetworkServiceFactory.getNormal().rewardAlipaySignRequest
                (mBoboRequestApi.getUrl
                        ("http://api.vrstream.example/cli/leagu/bo/alipay", params, true));
        netWorkConfiguration(obs, method, loadView, onErrorCommon);
    }

    /**
     * Function:  打赏微信签名获取
     *
     * @param params
     * @param method
     */
    public void rewardWXSignRequest(Map params, Action1 method, BaseMvpView
            loadView) {
        // Built like the Alipay request, with the true flag and only the shared error handler.
        Observable obs = NetworkServiceFactory.getNormal().rewardWXSignRequest
                (mBoboRequestApi.getUrl
                        ("http://api.vrstream.example/cli/leagu/bo/wxpay", params, true));
        netWorkConfiguration(obs, method, loadView, onErrorCommon);
    }

    /**
     * Function: 请求打赏列表
     *
     * @param params
     * @param method
     * @param loadView
     */
    public void requestRewardList(Map params, Action1 method, BaseMvpView
            loadView) {
        Observable obs = NetworkServiceFactory.getNormal()
                .requestRewardList(mBoboRequestApi.getUrl
                        ("http://api.vrstream.example/cli/bo/tipperlist", params));
        // Reward list failures also reach method as null, so an empty screen state has to handle
        // null.
        netWorkConfiguration(obs, method, loadView, onError(method));
    }

    /**
     * Function: 上传用户播放记录
     */
    public void requestUploadUserPlayNote(Map params) {
        Observable obs = NetworkServiceFactory.getNormal()
                .requestUploadUserPlayNote(mBoboRequestApi
                        .getUrl("http://api.vrstream.example/user/addNotes", params));
        // ComposeIOThread keeps delivery on the IO scheduler, so nothing is posted to the main
        // thread for this upload; the null success action discards the reply.
        obs.compose(new ComposeIOThread())
                .subscribe(new CustomActionSubscriber(null, onErrorCommon, onCompleted));
    }

    /**
     * Function: 上传广告点击
     *
     * @param params
     */
    public void requestUploadAdClick(Map params) {
        Observable obs = NetworkServiceFactory.getNormal()
                .requestUploadAdClick(mBoboRequestApi.getUrl
                        ("http://api.vrstream.example/cli/log/adclick", params));
        // Upload with no success action, delivered on the main thread, with errors going only to
        // onErrorCommon.
        obs.compose(new ComposeThread())
                .subscribe(new CustomActionSubscriber(null, onErrorCommon, onCompleted));
    }

    //上传播放数量
    public void requestUploadPlayCount(Map params) {
        Observable obs = NetworkServiceFactory.getNormal()
                .requestUploadPlayCount(mBoboRequestApi.getUrl
                        ("http://api.vrstream.example/v2/statplay", params));
        obs.compose(new ComposeThread())
                .subscribe(new CustomActionSubscriber(null, onErrorCommon, onCompleted));
    }

    /**
     * Function: 请求BOBO GROUP列表
     *
     * @param params
     * @param method
     */
    public void requestBoBoGroupList(Map params, Action1 method) {
        // No view is passed, so this subscription is not tied to any view lifecycle here; failures
        // reach method as null.
        Observable obs = NetworkServiceFactory.getNormal()
                .requestBoBoGroupList
                        (mBoboRequestApi.getUrl("http://api.vrstream.example/cli/bo/list", params));
        obs.compose(new ComposeThread())
                .subscribe(new CustomActionSubscriber(method, onError(method), onCompleted));
    }

    /**
     * Function: 组合关注
     *
     * @param params
     * @param method
     * @param loadView
     */
    public void addUgcMultiFollow(Map params, Action1 method, BaseMvpView
            loadView) {
        // Unlike the single follow calls, failures here reach method as null and no push tag is
        // changed.
        Observable obs = NetworkServiceFactory.getNormal()
                .addUgcMultiFollow(mBoboRequestApi.getUrl
                        ("http://api.vrstream.example/cli/bo/followall", params));
        netWorkConfiguration(obs, method, loadView, onError(method));
    }

    /**
     * Live room list request; errors go only to onErrorCommon.
     */
    public void test(Map params, Action1 method) {
        Observable obs = NetworkServiceFactory.getNormal()
                .test(mBoboRequestApi.getUrl("http://api.vrstream.example/cli/live/room/list", params));
        obs.compose(new ComposeThread())
                .subscribe(new CustomActionSubscriber(method, onErrorCommon, onCompleted));

    }

    /**
     * Function: 请求影片评论点赞
     *
     * @param loadView
     */
    public void addMovieCommentAdmire(Map params, Action1 callback, BaseMvpView
            loadView) {
        Observable obs = NetworkServiceFactory.getNormal().addMovieCommentAdmire
                (mBoboRequestApi.getUrl("http://api.vrstream.example/cli/comment/admire", params));
        // Success passes through an AfterAdmireComment hook around callback, while failures skip
        // the hook and reach the bare callback as null.
        netWorkConfiguration(obs, new AfterAdmireComment(callback), loadView, onError(callback));
    }

    /**
     * Function: 请求添加一个影片评论
     *
     * @param params
     * @param loadView
     */
    public void addMovieComment(Map params, Action1 callback, BaseMvpView
            loadView) {
        Observable obs = NetworkServiceFactory.getNormal().addMovieComment
                (mBoboRequestApi.getUrl("http://api.vrstream.example/cli/comment/add", params));
        // As with comment admire, the AfterAddComment hook sees only successes; errors reach the
        // bare callback as null.
        netWorkConfiguration(obs, new AfterAddComment(callback), loadView, onError(callback));
    }

    /**
     * Function: 请求评论举报
     *
     * @param params
     * @param loadView
     */
    public void reportMovieComment(Map params, Action1 callback, BaseMvpView
            loadView) {
        Observable obs = NetworkServiceFactory.getNormal().reportMovieComment
                (mBoboRequestApi.getUrl("http://api.vrstream.example/cli/comment/report", params));
        // Report failures go only to onErrorCommon, so callback hears only about success.
        netWorkConfiguration(obs, callback, loadView, onErrorCommon);
    }

    /**
     * Function: 请求影片评论列表
     *
     * @param params
     * @param callback
     * @param loadView
     */
    public void requestMovieCommentList(Map params, Action1 callback,
                                        BaseMvpView loadView) {
        Observable obs = NetworkServiceFactory.getNormal()
                .requestMovieCommentList(mBoboRequestApi
                        .getUrl("http://api.vrstream.example/cli/comment/list", params));
        // Comment list failures reach callback as null, as adding and admiring do; reporting does
        // not.
        netWorkConfiguration(obs, callback, loadView, onError(callback));
    }

    /**
     * Function: 请求影片播放信息
     *
     * @param callback
     * @param loadView
     */
    public void requestMoviePlayUrl(String moiveId, Action1 callback, BaseMvpView
            loadView) {
        // The movie id goes to the service as is; no URL is built here with getUrl.
        Observable obs = NetworkServiceFactory.getNormal().requestMoviePlayUrl(moiveId);
        netWorkConfiguration(obs, callback, loadView, onError(callback));
    }

    /**
     * Function: 请求游戏评论列表
     *
     * @param params
     * @param callback
     */
    public void requestGameCommentList(Map params, Action1 callback) {
        // Game comment calls take no view and are not lifecycle-bound; list and add report errors
        // to callback as null, while report and admire send them only to onErrorCommon.
        Observable obs = NetworkServiceFactory.getNormal().requestGameCommentList
                (mBoboRequestApi.getUrl("http://api.vrstream.example/cli/gamecomment/list", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    /**
     * Function: 请求添加游戏评论
     *
     * @param params
     * @param callback
     */
    public void addGameComment(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().addGameComment(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/gamecomment/add", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    /**
     * Function: 请求评论举报
     *
     * @param params
     * @param callback
     */
    public void reportGameComment(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().reportGameComment(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/gamecomment/report", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onErrorCommon, onCompleted));
    }

    /**
     * Function: 游戏评论点赞
     *
     * @param params
     * @param callback
     */
    public void addGameCommentAdmire(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().addGameCommentAdmire(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/gamecomment/admire", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onErrorCommon, onCompleted));
    }

    /**
     * Function: 主页面数据加载
     */
    public void requestMainPageData(Map params, Action1 callback) {
        // Main page failures reach callback as null, so callback must accept a null result.
        Observable obs = NetworkServiceFactory.getNormal().requestMainPageData(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/v6/get/index", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    public void requestV5FeatureData(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().requestV5FeatureData(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/v5/get/index/top+nav+centre", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    /**
     * Function: 请求签到列表
     *
     * @param params
     * @param callback
     */
    public void requestSignedList(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().requestSignedList(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/vip/site/getSignList", params));
        // Sign list failures reach callback as null, unlike the sign request below.
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    /**
     * Function: 请求签到
     *
     * @param params
     * @param callback
     */
    public void requestSign(Map params, Action1 callback) {
        // Sign failures go only to onErrorCommon, so callback runs only when signing succeeds.
        Observable obs = NetworkServiceFactory.getNormal().requestSign(mBoboRequestApi.getUrl
                ("http://api.vrstream.example/cli/vip/site/addSign", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onErrorCommon, onCompleted));
    }

    /**
     * Function: 请求vr 推荐页面数据
     *
     * @param params
     * @param callback
     */
    public void requestVrPanoFeature(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().requestVrPanoFeature
                (mBoboRequestApi.getUrl
                        ("http://api.vrstream.example/cli/v5/getv6/pano/theme", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    /**
     * Function: 获取用户是否收藏此影片
     *
     * @param params
     */
    public void queryUserFavorite(Map params, Action1 callback,
                                  BaseMvpView loadView) {
        // The favourite check, add and delete are all bound to loadView; of the three, only delete
        // sends failures solely to onErrorCommon.
        Observable obs = NetworkServiceFactory.getNormal().queryUserFavorite
                (mBoboRequestApi.getUrl
                        ("http://api.vrstream.example/user/isFov", params));
        netWorkConfiguration(obs, callback, loadView, onError(callback));
    }

    /**
     * Function: 添加到收藏夹
     *
     * @param params
     */
    public void addUserFavorites(Map params, Action1 callback, BaseMvpView
            loadView) {
        // Unlike deleteUserFavorites, a failed add reaches callback as null.
        Observable obs = NetworkServiceFactory.getNormal().addUserFavorites(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/user/addFov", params));
        netWorkConfiguration(obs, callback, loadView, onError(callback));
    }

    /**
     * Function: 从收藏夹中移除
     *
     * @param params
     */
    public void deleteUserFavorites(Map params, Action1 callback, BaseMvpView
            loadView) {
        Observable obs = NetworkServiceFactory.getNormal().deleteUserFavorites(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/user/delFov", params));
        netWorkConfiguration(obs, callback, loadView, onErrorCommon);
    }

    /**
     * The URL comes from the static BoboRequestApi.getDownloadUrl, not from a parameter map, and
     * without a view the subscription is not lifecycle-bound.
     */
    public void requestMovieDownloadUrl(String movieId, Action1 callback) {
        String downloadUrl = BoboRequestApi.getDownloadUrl(movieId);
        Observable obs = NetworkServiceFactory.getNormal().requestMovieDownloadUrl(downloadUrl);
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }


    /**
     * Same request as the two-argument overload, but bound to loadView's lifecycle, so loadView
     * must not be null.
     */
    public void requestMovieDownloadUrl(String movieId, Action1 callback, BaseMvpView loadView) {
        String downloadUrl = BoboRequestApi.getDownloadUrl(movieId);
        Observable obs = NetworkServiceFactory.getNormal().requestMovieDownloadUrl(downloadUrl);
        netWorkConfiguration(obs, callback, loadView, onError(callback));
    }

    /**
     * Function: vr 导航
     *
     * @param params
     */
    public void requestPanoMovieNav(Map params, Action1 callback) {
        // VR navigation, movie list and classify requests share this unbound pattern, with
        // failures reaching callback as null.
        Observable obs = NetworkServiceFactory.getNormal().requestPanoMovieNav
                (mBoboRequestApi.getUrl
                        ("http://api.vrstream.example/cli/v5/getv6/pano/nav", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    /**
     * Function: 请求视频列表
     *
     * @param params
     * @param callback
     */
    public void requestMovieList(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().requestMovieList(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/movie/listv6", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    /**
     * Function: 请求VR导航
     *
     * @param params
     * @param callback
     */
    public void requestPanoClassifyList(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().requestPanoClassifyList
                (mBoboRequestApi.getUrl
                        ("http://api.vrstream.example/cli/v5/get/pano/nav", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    /**
     * Function: 获取粉丝 关注 获赞信息
     *
     * @param params
     * @param callback
     */
    public void queryMyUpInfo(Map params, Action1 callback) {
        // queryMyUpInfo and queryUpInfo share the service method requestUpInfo and differ only in
        // the URL passed.
        Observable obs = NetworkServiceFactory.getNormal().requestUpInfo(mBoboRequestApi.getUrl
                ("http://api.vrstream.example/cli/user/myupinfo", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    /**
     * Function:  获取其它用户粉丝 关注 获赞信息
     *
     * @param params
     * @param callback
     */
    public void queryUpInfo(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().requestUpInfo(mBoboRequestApi.getUrl
                ("http://api.vrstream.example/cli/user/upinfo", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    /**
     * Function:  请求缓存广告
     *
     * @param params
     * @param callback
     */
    public void queryCacheAd(Map params, Action1 callback) {
        // Like the followed-anchor, VIP list and VIP purchase calls, failures go only to
        // onErrorCommon, so callback runs only on success.
        Observable obs = NetworkServiceFactory.getNormal().requestCacheAd(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/v5/get/cached/adv", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onErrorCommon, onCompleted));
    }

    /**
     * Function:    请求用户关注主播
     *
     * @param params
     * @param callback
     */
    public void queryUserFollowedAnchors(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().requestUserFollowedAnchors
                (mBoboRequestApi
                        .getUrl("http://api.vrstream.example/ugc/getMyFollow", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onErrorCommon, onCompleted));
    }

    /**
     * Function: 请求观看历史
     *
     * @param params
     * @param callback
     */
    public void queryPlayHistory(Map params, Action1 callback) {
        // Play history failures reach callback as null, unlike the nearby anchor and VIP requests.
        Observable obs = NetworkServiceFactory.getNormal().requestPlayHistory(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/user/getNotes", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onError(callback), onCompleted));
    }

    /**
     * Function:    请求VIP套餐列表
     *
     * @param params
     * @param callback
     */
    public void requestBoboVipList(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().requestBoboVipList(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/vip/site/vipList", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onErrorCommon, onCompleted));
    }

    /**
     * Function: 请求发送vip开通套餐
     *
     * @param params
     * @param callback
     */
    public void requestActiveBoboVip(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().requestActiveBoboVip
                (mBoboRequestApi
                        .getUrl("http://api.vrstream.example/cli/vip/site/buyVip", params));
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(callback, onErrorCommon, onCompleted));
    }

    /**
     * Function: 请求修改个人信息
     *
     * @param params
     * @param callback
     */
    public void requestChangePersonalInfo(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().requestChangePersonalInfo
                (mBoboRequestApi.getUrl
                        ("http://api.vrstream.example/cli/user/site/updateBase", params));
        // Success goes through an AfterChangePersonInfo hook around callback; failures bypass both
        // and go only to onErrorCommon.
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(new AfterChangePersonInfo(callback),
                        onErrorCommon, onCompleted));
    }

    /**
     * Function:  请求VIP 任务列表
     *
     * @param params
     * @param callback
     * @param loadingView
     */
    public void queryTaskCenterList(Map params, Action1 callback, BaseMvpView
            loadingView) {
        Observable obs = NetworkServiceFactory.getNormal().queryTaskCenterList(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/vip/site/taskList", params));
        netWorkConfiguration(obs, callback, loadingView, onError(callback));
    }

    /**
     * Function: 请求bobi 记录
     *
     * @param params    callback loadingView
     */
    public void queryUserBeanRecord(Map params, Action1 callback, BaseMvpView
            loadingView) {
        Observable obs = NetworkServiceFactory.getNormal().queryUserBeanRecord(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/vip/site/beanLogPage", params));
        netWorkConfiguration(obs, callback, loadingView, onError(callback));
    }

    /**
     * Function: 完成任务
     *
     * @param params
     * @param callback
     */
    public void requestTaskBehavior(Map params, Action1 callback) {
        Observable obs = NetworkServiceFactory.getNormal().requestTaskBehavior(mBoboRequestApi
                .getUrl
                        ("http://api.vrstream.example/cli/vip/site/completeTask", params));
        // Same endpoint as requestTaskBehaviorWithAction, but without a view it is not
        // lifecycle-bound; success passes through AfterTaskBehavior and errors go only to
        // onErrorCommon.
        obs.compose(new ComposeThread<Object>())
                .subscribe(new CustomActionSubscriber(new AfterTaskBehavior(callback),
                        onErrorCommon, onCompleted));
    }

    /**
     * Function: 完成任务
     *
     * @param params
     * @param callback
     * @param loadingView
     */
    public void requestTaskBehaviorWithAction(Map params, Action1 callback,
                                              BaseMvpView loadingView) {
        Observable obs = NetworkServiceFactory.getNormal().requestTaskBehavior(mBoboRequestApi
                .getUrl("http://api.vrstream.example/cli/vip/site/completeTask", params));
        // View-bound form of requestTaskBehavior; both wrap callback in AfterTaskBehavior.
        netWorkConfiguration(obs, new AfterTaskBehavior(callback), loadingView, onErrorCommon);
    }

    /**
     * Subscribes and unsubscribes on the IO scheduler and delivers items and terminal events on
     * the Android main thread, so success and error actions run on the main thread.
     */
    private class ComposeThread<T> implements Observable.Transformer<T, T> {
        @Override
        public Observable<T> call(Observable<T> observable) {
            return observable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    }

    /**
     * Like ComposeThread but also observes on IO, so the subscriber's actions run off the main
     * thread and must not touch views.
     */
    private static class ComposeIOThread<T> implements Observable.Transformer<T, T> {
        @Override
        public Observable<T> call(Observable<T> observable) {
            return observable.subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io());
        }
    }

    /**
     * The thread transformer is applied first, then loadView.bindRxLifecycle(), then the
     * subscriber; loadView must not be null, because its method is called before anything is
     * subscribed.
     */
    private <T> void netWorkConfiguration(Observable<T> observable,
                                          Action1 method,
                                          BaseMvpView loadView,
                                          Action1<Throwable> onError) {
        observable
                .compose(new ComposeThread<T>())
                .compose(loadView.bindRxLifecycle())
                .subscribe(new CustomActionSubscriber(method, onError, onCompleted));
    }

    /**
     * A failed request reaches the callback as a null response.
     */
    private Action1<Throwable> onError(final Action1 callback) {
        // A new action is built on each call, pairing the shared onErrorCommon with the caller's
        // callback.
        return CustomActionSubscriber.errorThenNull(onErrorCommon, callback);
    }
}
