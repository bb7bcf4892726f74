/*
 * Callback whose one method BabyCraneRenderer calls when a crane run or a prize drop finishes.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback;

public interface BabyCraneAnimatorListener extends AnimatorListener {

    void onAnimationEnd();
}
