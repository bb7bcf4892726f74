/*
 * Sends the kingdom game's network requests. Each public method builds a string parameter map with
 * the room and the caller's user and session ids, and stake calls add a period and game type "1",
 * then hands the map to HttpGameRequest with an Action1 callback. Identity comes from the
 * logged-in user or, when logged out, from stored tourist ids. Game info goes to the view
 * unchecked, stake results only after a status check, and stake updates only raise debug toasts on
 * failure.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.presenter;

import android.content.Context;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.abstractclass.AbstractFragmentPresenter;
import com.lanvevio.livebase.modules.mainpage.game.common.network.HttpGameRequest;
import com.lanvevio.livebase.modules.mainpage.game.common.network.NetworkGameService;
import com.lanvevio.livebase.modules.mainpage.game.common.network.NetworkGameServiceFactory;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingSupportRecordEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingSupportResultEntity;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameCallBack;
import com.lanvevio.livebase.util.LiveSpUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rx.functions.Action1;

/**
 * 国王的游戏 mvp presenter层
 */
public class KingPresenter extends AbstractFragmentPresenter<KingMvpView> {
    private final String TAG = "LiveGame@KingGame@KingPresenter";
    private NetworkGameService mNetworkService;
    private OkHttpClient mOkHttpClient;
    private LiveGameCallBack mLiveGameCallBack;

    public KingPresenter(LiveGameCallBack liveGameCallBack, Context context) {
        super(context);
        // Builds a client with no retry on connection failure, a 4 s connect timeout and 2 s read
        // and write timeouts.
        this.mOkHttpClient = mOkHttpClient != null ? mOkHttpClient : new OkHttpClient
                .Builder()
                .retryOnConnectionFailure(false)
                .connectTimeout(4, TimeUnit.SECONDS)
                .readTimeout(2, TimeUnit.SECONDS)
                .writeTimeout(2, TimeUnit.SECONDS)
                .build();
        // Only requestGameInfo passes this service; the other requests go through HttpGameRequest
        // without it.
        mNetworkService = NetworkGameServiceFactory.getCustom(mOkHttpClient);
        this.mLiveGameCallBack = liveGameCallBack;
    }

    public void requestGameInfo(String roomid) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("roomid", roomid);
        paramsMap.put("userid", getUserId());
        paramsMap.put("sessid", getSessionId());
        Action1<RetrofitResponse<GameStateEntity>> callBack = new Action1<RetrofitResponse<GameStateEntity>>() {
            @Override
            public void call(RetrofitResponse<GameStateEntity> response) {
                // No null or status check is made here, so the view must handle whatever response
                // arrives.
                getCallBack().requestGameInfoBack(response);
            }
        };
        HttpGameRequest.instance().requestGameInfo(mNetworkService, paramsMap, callBack);
    }

    public void updateGameKind(GameStateEntity entity) {
        mLiveGameCallBack.updateGameKind(entity);
    }

    /**
     * Reports the user's stake for one period; periods is sent as a decimal string, e.g. 12
     * becomes "12", and support_info is passed through unchanged.
     */
    public void updateSupportInfo(String roomId, long periods, String anchorId, String support_info) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", getUserId());
        paramsMap.put("sessid", getSessionId());
        paramsMap.put("roomid", roomId);
        paramsMap.put("anchorid", anchorId);
        paramsMap.put("periods", periods + "");
        paramsMap.put("gametype", "1");
        paramsMap.put("support_info", support_info);
        Action1<RetrofitResponse<GameStateEntity>> callBack = new Action1<RetrofitResponse<GameStateEntity>>() {
            @Override
            public void call(RetrofitResponse<GameStateEntity> response) {
                // Failures show only as toasts in debug builds; release builds ignore the
                // response.
                if (BuildProfile.DEBUG) {
                    if (response == null) {
                        ToastUtil.showToast(AppContext.mContext, "押注失败 000");
                    } else if (response.getHeader().getRetStatus() != 200) {
                        ToastUtil.showToast(AppContext.mContext, "押注失败 ret " + response.getHeader().getRetStatus());
                    }
                }
            }
        };
        HttpGameRequest.instance().updateSupportInfo(paramsMap, callBack);

    }


    public void onDestroy() {
        // Only sets the inherited flag; no pending request is cancelled here.
        isDestroy = true;

    }


    /**
     * Asks for the stake result of one period, using the same identity, room, period and game type
     * fields as a stake update.
     */
    public void requestSupportResult(String roomId, long periods) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", getUserId());
        paramsMap.put("sessid", getSessionId());
        paramsMap.put("roomid", roomId);
        paramsMap.put("periods", periods + "");
        paramsMap.put("gametype", "1");
        Action1<RetrofitResponse<KingSupportResultEntity>> callBack = new Action1<RetrofitResponse<KingSupportResultEntity>>() {
            @Override
            public void call(RetrofitResponse<KingSupportResultEntity> response) {
                // Checked first so the header is read only on a non-null response; a missing body
                // also drops the result silently.
                if (response == null || response.getBody() == null) {
                    return;
                }
                // Non-200 statuses are dropped without telling the view, so the view only gets
                // successful results.
                if (response.getHeader().getRetStatus() != 200) {
                    return;
                }
                getCallBack().requestSupportResultBack(response);
            }
        };
        HttpGameRequest.instance().requestSupportResult(paramsMap, callBack);

    }

    /**
     * Builds the same parameters as requestSupportResult.
     */
    public void requestSupportRecord(String roomId, long periods) {
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userid", getUserId());
        paramsMap.put("sessid", getSessionId());
        paramsMap.put("roomid", roomId);
        paramsMap.put("periods", periods + "");
        paramsMap.put("gametype", "1");
        Action1<RetrofitResponse<KingSupportRecordEntity>> callBack = new Action1<RetrofitResponse<KingSupportRecordEntity>>() {
            @Override
            public void call(RetrofitResponse<KingSupportRecordEntity> response) {

            }
        };
        HttpGameRequest.instance().requestSupportRecord(paramsMap, callBack);
    }

    private String getUserId() {
        // Logged-out users are identified by the stored tourist id, so requests still carry a user
        // id.
        if (!UserConstant.isLogin())
            return LiveSpUtil.getTouristId();
        return UserConstant.getUserId();
    }

    private String getSessionId() {
        // Mirrors getUserId with the tourist session when logged out, so the id and the session
        // always come from the same source.
        if (!UserConstant.isLogin())
            return LiveSpUtil.getTouristSessid();
        return UserConstant.getSeesionId();
    }
}
