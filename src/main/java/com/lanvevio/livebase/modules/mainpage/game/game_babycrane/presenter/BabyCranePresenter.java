/*
 * Sends baby crane game requests through a game network service built on its own OkHttp client,
 * and hands each reply to the view returned by getCallBack(). requestResult submits a crane
 * attempt for a chosen doll, and requestGameInfo asks for a room's game state. updateGameKind does
 * not touch the network; it passes a new state straight to the LiveGameCallBack given at
 * construction. Network replies go to the view, and kind changes go to that callback.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_babycrane.presenter;

import android.content.Context;

import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.abstractclass.AbstractFragmentPresenter;
import com.lanvevio.livebase.modules.mainpage.game.common.network.HttpGameRequest;
import com.lanvevio.livebase.modules.mainpage.game.common.network.NetworkGameService;
import com.lanvevio.livebase.modules.mainpage.game.common.network.NetworkGameServiceFactory;
import com.lanvevio.livebase.modules.mainpage.game.game_babycrane.entity.BabyListEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_babycrane.entity.BabyResultEntity;
import com.lanvevio.livebase.modules.mainpage.presenter.LiveGameCallBack;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import rx.functions.Action1;

public class BabyCranePresenter extends AbstractFragmentPresenter<BabyCraneMvpView> {

    private OkHttpClient mOkHttpClient;
    private NetworkGameService mNetworkService;
    private LiveGameCallBack mCallback;

    public BabyCranePresenter(LiveGameCallBack callback, Context context) {
        super(context);
        mCallback = callback;
        mOkHttpClient = mOkHttpClient == null ? new OkHttpClient.Builder()
            .retryOnConnectionFailure(false)
            .connectTimeout(4, TimeUnit.SECONDS)
            .readTimeout(3, TimeUnit.SECONDS)
            .writeTimeout(3, TimeUnit.SECONDS).build() : mOkHttpClient;
        mNetworkService = NetworkGameServiceFactory.getCustom(mOkHttpClient);
    }

    /**
     * Builds the request as string form fields, with the user and session ids, fixed room, game
     * type and kind values, and three values from the chosen doll. Each number is turned into text
     * by appending "", so a level of 3 is sent as "3".
     */
    public void requestResult(BabyListEntity babyListEntity) {
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        map.put("roomid", "18998752247810");
        map.put("gametype", "2");
        map.put("kind", "1");
        map.put("dollid", babyListEntity.getId() + "");
        map.put("money", babyListEntity.getMin_support_money()+"");
        map.put("level", babyListEntity.getLevel()+"");
        Action1<RetrofitResponse<BabyResultEntity>> action = new Action1<RetrofitResponse<BabyResultEntity>>() {
            @Override
            public void call(RetrofitResponse<BabyResultEntity> response) {
                // Unlike requestGameInfo, a null response is passed on unchanged, so
                // requestResultBack has to handle null itself.
                getCallBack().requestResultBack(response);
            }
        };

        HttpGameRequest.instance().requestCraneResult(mNetworkService, map, action);
    }

    public void requestGameInfo(String roomId){
        Map<String, String> map = new HashMap<>();
        map.put("roomid", roomId);
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());

        Action1<RetrofitResponse<GameStateEntity>> action = new Action1<RetrofitResponse<GameStateEntity>>() {
            @Override
            public void call(RetrofitResponse<GameStateEntity> response) {
                // A null reply is dropped here, so updateGameState only ever sees a non-null
                // response.
                if (response != null) {
                    getCallBack().updateGameState(response);
                }
            }
        };
        HttpGameRequest.instance().requestGameInfo(mNetworkService, map, action);
    }

    public void updateGameKind(GameStateEntity entity) {
        mCallback.updateGameKind(entity);
    }

}
