/*
 * Declares the three view callbacks that GripMonkeyPresenter calls when its game-info, start-game
 * and inform-result requests answer; each receives the whole RetrofitResponse wrapper, so
 * unwrapping it and handling errors fall to the implementing view.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.presenter;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.entity.GripResultEntity;

public interface GripMonkeyMvpView extends BaseMvpView {
    void requestGameInfoBack(RetrofitResponse<GameStateEntity> body);

    void requestInformGameResultBack(RetrofitResponse<GripResultEntity> body);

    void requestStartGameBack(RetrofitResponse<GripResultEntity> body);
}
