package com.lanvevio.base.util.countdowntimer;

/**
 * <p>名称：TimerState.java</p>
 * <p>描述：计时器状态</p>
 */

public enum TimerState {

    /**
     * 计时器处于开始状态。
     */
    START,

    /**
     * 计时器处于暂停状态。
     */
    PAUSE,

    /**
     * 计时器处于结束状态。
     */
    FINISH

}
