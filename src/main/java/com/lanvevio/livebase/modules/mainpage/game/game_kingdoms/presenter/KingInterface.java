/*
 * Callbacks a game fragment provides to the kingdom game's views, covering game state, totals,
 * stake unit, seed and sunshine balances, and an affordability check.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.presenter;

import com.lanvevio.livebase.modules.mainpage.game.common.entity.GameStateEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;
import com.lanvevio.livebase.modules.mainpage.game.game_kingdoms.entity.KingSupportUpdateEntity;

import java.util.List;

public interface KingInterface extends FragmentInterface {
    void updateRequestMyCoin();

    void updateStateEntity(GameStateEntity entity);

    void updateSeedRemain(int count);

    void updateSunshineRemain(int remain);

    void updateTotalCoin(List<KingSupportUpdateEntity> entity);

    void updateCoinUnit(int unit);

    /**
     * The support layout passes the stake negated, e.g. -10 for a stake of 10.
     */
    boolean isSeedEnough(int unit);
}
