/*
 * Builds and sends the grip-monkey game's three HTTP requests and hands each answer back to the
 * attached view. Every request builds a fresh parameter map holding the room id, the current user
 * id and session id (read from UserConstant at call time) and the same gametype value.
 * HttpGameRequest makes the call and runs an Action1 that forwards the response to the
 * GripMonkeyMvpView returned by getCallBack(). Only the game-info request passes the
 * NetworkGameService built in the constructor; the other two pass a BaseMvpView instead.
 * updateGameKind relays state to the LiveGameCallBack given at construction.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.presenter;

import android.content.Context;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.abstractclass.AbstractFragmentPresenter;
import com.lanvevio.livebase.modules.mainpage.game.common.network.HttpGameRequest;
import com.lanvevio.livebase.modules.mainpage.game.common.network.NetworkGameService;
import com.lanvevio.livebase.modules.mainpage.game.common.network.NetworkGameServiceFactory;
import com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.entity.GripResultEntity;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rx.functions.Action1;

public class GripMonkeyPresenter extends AbstractFragmentPresenter<GripMonkeyMvpView> {
    private OkHttpClient mOkHttpClient;
    private NetworkGameService mNetworkService;
    /**
     * Receives game-kind updates; updateGameKind passes its argument straight to it, so a null
     * callback makes that call throw NullPointerException.
     */
    private LiveGameCallBack mCallback;

    public GripMonkeyPresenter(LiveGameCallBack callback,Context context) {
        super(context);
        mCallback = callback;
        // The client never retries after a connection failure and uses short timeouts, 4 s to
        // connect and 3 s for each read or write, so a stalled game request fails within seconds
        // instead of hanging.
        mOkHttpClient = mOkHttpClient == null ?
                new OkHttpClient.Builder()
                        .retryOnConnectionFailure(false)//不重试
                        .connectTimeout(4, TimeUnit.SECONDS)
                        .readTimeout(3, TimeUnit.SECONDS)
                        .writeTimeout(3, TimeUnit.SECONDS)
                        .build() : mOkHttpClient;
        // requestGameInfo is the only method here that hands this service, and so this client
        // setup, on to HttpGameRequest.
        mNetworkService = NetworkGameServiceFactory.getCustom(mOkHttpClient);
    }

    public void requestGameInfo(String liveId) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomid", liveId);
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("gametype", "2");
        Action1 action = new Action1<RetrofitResponse<GameStateEntity>>() {
            @Override
            public void call(RetrofitResponse<GameStateEntity> bean) {
                // Null responses are dropped here, so the view never gets a null game state from
                // this request; the start and inform-result callbacks below forward whatever
                // arrives without this check.
                if (bean != null)
                    getCallBack().requestGameInfoBack(bean);
            }
        };
        HttpGameRequest.instance().requestGameInfo(mNetworkService,map, action);
    }

    public void updateGameKind(GameStateEntity stateBean) {
        mCallback.updateGameKind(stateBean);
    }

    /**
     * @param liveId      直播间的id
     * @param periods     expendseed
     * @param support     押分值
     * @param mvpView
     * @param supportKind supportid
     * @param supportType monkeyid
     */
    public void requestInformGameResult(String liveId, int periods, String support, BaseMvpView mvpView, String supportKind, int supportType) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomid", liveId);
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        // String concatenation turns a null support into the text "null" rather than throwing.
        map.put("money", support + "");//支持的金额
        map.put("supportid", supportKind);
        map.put("monkeyid", supportType + "");
        map.put("gametype", "2");
        map.put("expendseed", periods + "");
        HttpGameRequest.instance().requestGripMonkeyInformGameResult(map, new Action1<RetrofitResponse<GripResultEntity>>() {
            @Override
            public void call(RetrofitResponse<GripResultEntity> bean) {
                getCallBack().requestInformGameResultBack(bean);
            }
        }, mvpView);
    }

    /**
     * Sends the room, user, session and game type, with periods under the money key; the answer
     * reaches requestStartGameBack unchecked.
     */
    public void requestStartGame(String liveId, int periods, BaseMvpView mvpView) {
        Map<String, String> map = new HashMap<String, String>();
        map.put("roomid", liveId);
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("money", "" + periods);
        map.put("gametype", "2");
        HttpGameRequest.instance().requestGripMonkeyStartGame(map, new Action1<RetrofitResponse<GripResultEntity>>() {
            @Override
            public void call(RetrofitResponse<GripResultEntity> bean) {
                getCallBack().requestStartGameBack(bean);
            }
        }, mvpView);
    }
}
