/*
 * Callback contract for the grip-monkey game: three int codes (0 to 2), methods that report seeds
 * spent, the end of a whole catch, a failure, or a success with a gift name and seed count, and
 * isSeedEnough, which is asked with a catch price.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.grip_monkey.GripMonkeyEvent;

public interface GripMonkeyAnimatorListener extends AnimatorListener {

    int GRIP_MONKEY = 0;
    int HOOK_ACCELERATE = 1;
    int HOOK_DECELERATE = 2;

    /**
     * 显示扣除star音符事件
     */
    void onExpendSeedChange(GripMonkeyEvent event);

    /**
     * 抓取整个游戏结束，包括抓起和返回
     */
    void onAnimationEnd();

    /**
     * 抓取失败
     */
    void onCatchFail();

    /**
     * 抓取音符获取成功
     */
    void onCatchSuccess(String giftname, int seedCount);

    /**
     * 判断音符是否足够
     *
     * @return true if ready to catch the monkey
     */
    boolean isSeedEnough(int catchPrice);
}
