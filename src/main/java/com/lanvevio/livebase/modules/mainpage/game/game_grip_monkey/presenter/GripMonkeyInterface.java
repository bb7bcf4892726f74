/*
 * Declares the one fragment callback, on top of FragmentInterface, that receives a list of
 * GripMonkeyEntity.MoneyListBean entries when the monkeys' show durations change.
 */
package com.lanvevio.livebase.modules.mainpage.game.game_grip_monkey.presenter;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.GripMonkeyEntity;
import com.lanvevio.livebase.modules.mainpage.game.common.gameinterface.FragmentInterface;

import java.util.List;

public interface GripMonkeyInterface extends FragmentInterface {
    public void onMonkeyShowDuringTimeChange(List<GripMonkeyEntity.MoneyListBean> showDuringTime);
}
