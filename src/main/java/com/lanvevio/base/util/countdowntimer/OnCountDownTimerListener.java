/*
 * Callback a countdown uses to report the remaining milliseconds on each tick and to signal when
 * it ends.
 */
package com.lanvevio.base.util.countdowntimer;

/**
 * <p>名称：OnCountDownTimerListener.java</p>
 * <p>描述：倒计时回调</p>
 */

public interface OnCountDownTimerListener {

    public void onTick(long millisUntilFinished);

    public void onFinish();

}
