/*
 * Turns live-room and game-room actions into HTTP requests and routes each reply to the attached
 * LiveGameView. Every request method builds or accepts a String-to-String parameter map. It wraps
 * an RxJava Action1 that passes the RetrofitResponse to the matching ...Back method of
 * getCallBack(), and hands both to LiveHttpRequest, or to HttpRequest for follow operations. Only
 * getState inspects a reply: on status 200 it may first broadcast the game state through
 * LiveGameSubject, then it informs the view. Leaving a room is the one request sent without any
 * callback.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import com.lanvevio.base.mvp.BaseActivityPresenter;
import com.lanvevio.base.receiver.WifiReceiver;
import com.lanvevio.ibobobase.common.UserConstant;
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
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.gameenum.FragmentCreateEnum;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.livebase.util.LiveSpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import rx.functions.Action1;

/**
 * Bound to LiveGameView through BaseActivityPresenter, so getCallBack() yields the view whose
 * ...Back methods receive every reply; it also implements WifiReceiver.NetworkListener to accept
 * connectivity events.
 */
public class LiveGamePresenter extends BaseActivityPresenter<LiveGameView> implements WifiReceiver.NetworkListener {

    public static final String TAG = "@live@LiveGameChatPresenter";
    private ReentrantReadWriteLock lock = new ReentrantReadWriteLock();

    private LiveBundle mLiveBundle;
    /**
     * Login state is read once, when the presenter is created. requestLeaveRoom instead asks
     * UserConstant.isLogin() each time it runs, so a login that happens after construction changes
     * what that method sends but not this field.
     */
    private boolean isUserLogin = UserConstant.isLogin();

    public void setLiveBundle(LiveBundle liveBundle) {
        mLiveBundle = liveBundle;
    }

    /**
     * 发送聊天消息
     */
    public void sendChatMessage(Map<String, String> params) {
        // getCallBack() is looked up inside call(), when the response arrives, not when the
        // request is made, so the reply goes to whatever getCallBack() returns at that moment;
        // every callback in this class works the same way.
        Action1<RetrofitResponse<Object>> subscriber = new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                getCallBack().sendChatMessageBack(response);
            }
        };
        // The map is forwarded as given: no user or session ids are added here, unlike
        // requestJoinRoom and requestLeaveRoom, which build their own maps.
        LiveHttpRequest.instance().sendChatMessage(params, subscriber);
    }

    /**
     * 请求加入直播间
     */
    public void requestJoinRoom(String roomId, String userId, String sessionId) {
        // Keys are the wire names userid, sessid and roomid; for example requestJoinRoom("r1",
        // "u1", "s1") sends {userid=u1, sessid=s1, roomid=r1}.
        Map<String, String> params = new HashMap<>();
        params.put("userid", userId);
        params.put("sessid", sessionId);
        params.put("roomid", roomId);
        Action1<RetrofitResponse<LiveResponseUsers>> callback = new Action1<RetrofitResponse<LiveResponseUsers>>() {
            @Override
            public void call(RetrofitResponse<LiveResponseUsers> response) {
                getCallBack().requestJoinRoomBack(response);
            }
        };
        // Besides the success action, the view itself is passed to the request helper as a third
        // argument, as is also done for the gift list and the three follow calls.
        LiveHttpRequest.instance().requestNormalJoinRoom(params, callback, getCallBack());
    }

    /**
     * 请求离开直播间
     */
    public void requestLeaveRoom(String roomId) {
        Map<String, String> params = new HashMap<>();

        // Identity is chosen when this runs: with UserConstant.isLogin() true the account's userid
        // and sessid are sent, otherwise the tourist id and session stored through LiveSpUtil are
        // used.
        if (UserConstant.isLogin()){
            params.put("userid", UserConstant.getUserId());
            params.put("sessid", UserConstant.getSeesionId());
        }else {
            params.put("userid", LiveSpUtil.getTouristId());
            params.put("sessid", LiveSpUtil.getTouristSessid());
        }

        params.put("roomid", roomId);
        // Sent without a result callback, so the view is never told whether leaving succeeded or
        // failed.
        LiveHttpRequest.instance().requestLeaveRoom(params);
    }

    /**
     * 请求环信登录账号密码
     */

    public void requestIMLoginAccount() {
        // Always uses the logged-in account's ids. For guests, requestTouristIMLoginAccount sends
        // the same keys filled from LiveSpUtil and reports a TouristUserEntity through
        // requestTouristIMLoginAccountBack.
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());

        Action1<RetrofitResponse<LiveEMPsdEntity>> imLoginCallback = new Action1<RetrofitResponse<LiveEMPsdEntity>>() {
            @Override
            public void call(RetrofitResponse<LiveEMPsdEntity> response) {
                getCallBack().requestIMLoginAccountBack(response);
            }
        };
        LiveHttpRequest.instance().requestNormalIMLoginAccount(params, imLoginCallback);
    }

    /**
     * 游客请求环信登录账号密码
     */

    public void requestTouristIMLoginAccount() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", LiveSpUtil.getTouristId());
        params.put("sessid", LiveSpUtil.getTouristSessid());

        Action1<RetrofitResponse<TouristUserEntity>> imLoginCallback = new Action1<RetrofitResponse<TouristUserEntity>>() {
            @Override
            public void call(RetrofitResponse<TouristUserEntity> response) {
                getCallBack().requestTouristIMLoginAccountBack(response);
            }
        };
        LiveHttpRequest.instance().requestNormalTouristIMLoginAccount(params, imLoginCallback);
    }

    /**
     * gameStatus
     */
    public void getState(String chatRoomId, String userId, String sessId) {
        // chatRoomId goes out under the same roomid key that requestJoinRoom uses.
        Map<String, String> params = new HashMap<>();
        params.put("roomid", chatRoomId);
        params.put("userid", userId);
        params.put("sessid", sessId);
        LiveHttpRequest.instance().requestGameInfo(params, new Action1<RetrofitResponse<GameStateEntity>>() {
            @Override
            public void call(RetrofitResponse<GameStateEntity> response) {
                // Replies that are null or whose header status is anything other than 200 stop
                // here: neither the observers nor the view hear about them.
                if(response != null && response.getHeader().getRetStatus() == 200) {
                    // When the kind equals FragmentCreateEnum.NONE, the observers are skipped and
                    // only the view receives the reply. Any other kind is first pushed to
                    // LiveGameSubject.notifyRoomGameState and only then to getStateBack, so
                    // observers see the game state before the view does.
                    if(!response.getBody().getKind().equals(FragmentCreateEnum.NONE)) {
                        LiveGameSubject.getInstance().notifyRoomGameState(response.getBody());
                    }
                    getCallBack().getStateBack(response);
                }
            }
        });
    }


    /**
     * 查询直播间用户列表数据
     */

    public void queryLiveRoomMembers(Map<String, String> params) {
        Action1<RetrofitResponse<LiveResponseRoomData>> liveRoomMembersCallback = new Action1<RetrofitResponse<LiveResponseRoomData>>() {
            @Override
            public void call(RetrofitResponse<LiveResponseRoomData> response) {
                getCallBack().queryLiveRoomMembersBack(response);
            }
        };
        // Like most query and request methods below, this only relays: the caller supplies the
        // whole map, and the unmodified RetrofitResponse goes to the view, which is left to check
        // status and body itself.
        LiveHttpRequest.instance().queryNormalLiveRoomMembers(params, liveRoomMembersCallback);
    }

    /**
     * 查询当前直播间其他直播间信息
     */
    public void queryOtherRoomInfo(Map<String, String> params) {
        Action1<RetrofitResponse<LiveResponseOtherRoomInfo>> otherRoomInfoCallback = new Action1<RetrofitResponse<LiveResponseOtherRoomInfo>>() {
            @Override
            public void call(RetrofitResponse<LiveResponseOtherRoomInfo> response) {
                getCallBack().queryOtherRoomInfoBack(response);
            }
        };
        LiveHttpRequest.instance().queryNormalOtherRoomInfo(params, otherRoomInfoCallback);
    }


    /**
     * 请求发送礼物
     */
    public void requestSendGift(Map<String, String> params) {
        Action1<RetrofitResponse<LiveResponseSendingGift>> callback = new Action1<RetrofitResponse<LiveResponseSendingGift>>() {
            @Override
            public void call(RetrofitResponse<LiveResponseSendingGift> response) {
                getCallBack().requestSendGiftBack(response);
            }
        };
        // Normal gifts and bag gifts return the same LiveResponseSendingGift type. The two are
        // told apart only by which view method, requestSendGiftBack or requestSendBagGiftBack,
        // receives the reply.
        LiveHttpRequest.instance().requestNormalSendGift(params, callback);
    }

    /**
     * 请求发送背包礼物
     */
    public void requestSendBagGift(Map<String, String> params) {
        Action1<RetrofitResponse<LiveResponseSendingGift>> callback = new Action1<RetrofitResponse<LiveResponseSendingGift>>() {
            @Override
            public void call(RetrofitResponse<LiveResponseSendingGift> response) {
                getCallBack().requestSendBagGiftBack(response);
            }
        };
        LiveHttpRequest.instance().requestNormalSendBagGift(params, callback);
    }

    /**
     * 礼物列表更新
     */
    public void queryGiftList(Map<String, String> params) {
        Action1<RetrofitResponse<LiveResponseGiftList>> liveGiftListCallback = new Action1<RetrofitResponse<LiveResponseGiftList>>() {
            @Override
            public void call(RetrofitResponse<LiveResponseGiftList> response) {
                getCallBack().queryGiftListBack(response);
            }
        };
        // Unlike queryGiftBagList, this call also passes the view to the request helper as a third
        // argument.
        LiveHttpRequest.instance().queryNormalGiftList(params, liveGiftListCallback, getCallBack());
    }

    /**
     * 礼包列表更新
     */
    public void queryGiftBagList(Map<String, String> params) {
        Action1<RetrofitResponse<LiveResponseGiftList>> liveGiftBagListCallback = new Action1<RetrofitResponse<LiveResponseGiftList>>() {
            @Override
            public void call(RetrofitResponse<LiveResponseGiftList> response) {
                getCallBack().queryGiftBagListBack(response);
            }
        };
        // The reply goes only to queryGiftBagListBack; LiveGameSubject.notifyUpdateGiftBagList is
        // a separate step that this method does not take.
        LiveHttpRequest.instance().queryNormalGiftBagList(params, liveGiftBagListCallback);
    }


    /**
     * 关注
     */
    public void requestAddFollow(Map<String, String> params) {
        Action1<RetrofitResponse<Object>> addFollowCallback = new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                getCallBack().requestAddFollowBack(response);
            }
        };
        // Follow, unfollow and follow-check go through HttpRequest instead of LiveHttpRequest,
        // each with the view passed as a third argument.
        HttpRequest.instance().addUgcFollow(params, addFollowCallback,getCallBack());
    }

    /**
     * 取消关注
     */
    public void requestDelFollow(Map<String, String> params) {
        Action1<RetrofitResponse<Object>> delFollowCallBack = new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                getCallBack().requestDelFollowBack(response);
            }
        };
        HttpRequest.instance().delUgcFollow(params, delFollowCallBack,getCallBack());
    }

    /**
     * 判断是否关注
     */
    public void requestIsFollow(Map<String, String> params) {
        Action1<RetrofitResponse<Object>> isfollowCallBack = new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                getCallBack().requestIsFollowBack(response);
            }
        };
        // The reply body is typed only as Object, so reading the follow state out of it is left to
        // requestIsFollowBack.
        HttpRequest.instance().isUglFollow(params, isfollowCallBack,getCallBack());
    }

    /**
     * 查询用户余额
     */
    public void queryUserAccountBalance(Map<String, String> params) {
        Action1<RetrofitResponse<LiveResponseUserBalance>> accountBalanceCallback = new Action1<RetrofitResponse<LiveResponseUserBalance>>() {
            @Override
            public void call(RetrofitResponse<LiveResponseUserBalance> response) {
                getCallBack().queryUserAccountBalanceBack(response);
            }
        };
        LiveHttpRequest.instance().queryNormalUserAccountBalance(params, accountBalanceCallback);
    }

    /**
     * 查询主播粉丝数
     */
    public void queryAnchorFansTotal(Map<String, String> params) {
        Action1<RetrofitResponse<LiveFollowedEntity>> liveAnchorFansTotalCallback = new Action1<RetrofitResponse<LiveFollowedEntity>>() {
            @Override
            public void call(RetrofitResponse<LiveFollowedEntity> response) {
                getCallBack().queryAnchorFansTotalBack(response);
            }
        };
        LiveHttpRequest.instance().queryNormalAnchorFansTotal(params, liveAnchorFansTotalCallback);
    }

    /**
     * 查询主播信息
     */
    public void queryAnchorInfo(Map<String, String> params) {
        Action1<RetrofitResponse<LiveAnchorDetailsEntity>> liveAnchorInfoCallback = new Action1<RetrofitResponse<LiveAnchorDetailsEntity>>() {
            @Override
            public void call(RetrofitResponse<LiveAnchorDetailsEntity> response) {
                getCallBack().queryAnchorInfoBack(response);
            }
        };

        LiveHttpRequest.instance().queryNormalAnchorInfo(params, liveAnchorInfoCallback);
    }

    /**
     * 举报直播间评论
     */
    public void reportComment() {
        Action1<RetrofitResponse<Object>> callback = new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                getCallBack().reportCommentBack(response);
            }
        };
        // No parameter map is built or accepted here, so nothing identifying a comment or room is
        // passed from this presenter.
        LiveHttpRequest.instance().reportNormalComment(callback);
    }

    /**
     * 查看用户信息
     */
    public void queryUserInfo(Map<String, String> params) {
        Action1<RetrofitResponse<UserInfoEntity>> normalUserInfo = new Action1<RetrofitResponse<UserInfoEntity>>() {
            @Override
            public void call(RetrofitResponse<UserInfoEntity> response) {
                getCallBack().queryUserInfoBack(response);
            }
        };
        LiveHttpRequest.instance().queryNormalUserInfo(params, normalUserInfo);
    }


    /**
     * 喇叭补充
     */
    public void requestRecbeam(Map<String, String> params) {
        Action1<RetrofitResponse<Object>> recbeamCallback = new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                getCallBack().requestRecbeamBack(response);
            }
        };
        LiveHttpRequest.instance().requestNormalRecbeam(params, recbeamCallback);
    }

    /**
     * 发红包
     */
    public void requestSendRedPacket(Map<String, String> params) {
        Action1<RetrofitResponse<Object>> callback = new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                getCallBack().requestSendRedPacketBack(response);
            }
        };
        LiveHttpRequest.instance().requestNormalSendRedPacket(params, callback);
    }

    /**
     * 领取红包
     */
    public void requestObtainRedPacket(Map<String, String> params) {
        Action1<RetrofitResponse<RedbagObatainInfo>> callback = new Action1<RetrofitResponse<RedbagObatainInfo>>() {
            @Override
            public void call(RetrofitResponse<RedbagObatainInfo> response) {
                getCallBack().requestObtainRedPacketBack(response);
            }
        };
        // Only the view is told about the claim result; observers learn of it only if something
        // calls LiveGameSubject.notifyObtainedRedPacket separately.
        LiveHttpRequest.instance().requestNormalObtainRedPacket(params, callback);
    }

    /**
     * 申请守护
     */
    public void requestApplyShouHu(Map<String, String> params) {
        Action1<RetrofitResponse<Object>> callback = new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> response) {
                getCallBack().requestApplyShouHuBack(response);
            }
        };
        LiveHttpRequest.instance().requestNormalApplyShouHu(params, callback);
    }

    /**
     * 私信列表
     */
    public void requestPrivateMsgList(Map<String, String> params) {
        Action1<RetrofitResponse<PrivateChatMsgList>> callback = new Action1<RetrofitResponse<PrivateChatMsgList>>() {
            @Override
            public void call(RetrofitResponse<PrivateChatMsgList> response) {
                getCallBack().requestPrivateMsgListBack(response);
            }
        };
        LiveHttpRequest.instance().requestNormalPrivateMsgList(params, callback);
    }




    /**
     * Connectivity changes reach these three methods, but none of them starts or cancels any
     * request in this presenter.
     */
    @Override
    public void onNetworkInvalid() {

    }

    @Override
    public void onNetworkWifi() {

    }

    @Override
    public void onNetworkMobile() {

    }
}
