/*
 * Declares the start, pause, resume, stop and reset controls a timer offers its callers.
 */
package com.lanvevio.base.util.countdowntimer;

/**
 * <p>名称：ITimerSupport.java</p>
 * <p>描述：计时器控制接口</p>
 */

public interface ITimerSupport {

    public void start();

    public void pause();

    public void resume();

    public void stop();

    public void reset();

}
