/*
 * View contract that receives the presenter's game-info and stake-result responses.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.presenter;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingSupportResultEntity;

/**
 * 国王的游戏 mvp view层
 */
public interface KingMvpView extends BaseMvpView {
    /**
     * The presenter forwards this response without checking it.
     */
    void requestGameInfoBack(RetrofitResponse<GameStateEntity> stateEntity);


    /**
     * Reached only with a non-null body and status 200.
     */
    void requestSupportResultBack(RetrofitResponse<KingSupportResultEntity> resultEntity);
}
