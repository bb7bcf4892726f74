/*
 * View callbacks for the baby crane presenter: one receives the crane result response, the other
 * receives a room's game state response.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_babycrane.presenter;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_babycrane.entity.BabyResultEntity;

public interface BabyCraneMvpView extends BaseMvpView {

    /**
     * May receive null, because the presenter forwards the response without checking it.
     */
    void requestResultBack(RetrofitResponse<BabyResultEntity> response);

    void updateGameState(RetrofitResponse<GameStateEntity> response);
}
