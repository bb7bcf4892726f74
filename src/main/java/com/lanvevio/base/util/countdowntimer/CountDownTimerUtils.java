/*
 * Wraps android.os.CountDownTimer in a state machine with the states FINISH, START and PAUSE. The
 * platform timer has no pause, so pause cancels it and keeps the remaining time from the last
 * tick, and resume builds a new timer from that value. begin is the only place a timer is created,
 * and it cancels any previous one first, so each instance runs at most one platform timer.
 * onFinish resets the state and the remaining time before notifying the listener.
 */
package com.lanvevio.base.util.countdowntimer;

import android.os.CountDownTimer;

/**
 * <p>名称：CountDownTimerUtils.java</p>
 * <p>描述：可暂停、恢复、重置的倒计时</p>
 * start() runs from the full length (or from where pause() left off); stop() and reset() cancel
 * without calling onFinish, and the next start() runs the full length again.
 */
public class CountDownTimerUtils implements ITimerSupport {

    private long mMillisInFuture;
    private long mCountDownInterval;
    /**
     * 剩余时间，暂停后从这里继续
     */
    private long mMillisUntilFinished;
    /**
     * Starting in FINISH makes the first start() load the full length.
     */
    private TimerState mTimerState = TimerState.FINISH;
    private CountDownTimer mTimer;
    private OnCountDownTimerListener mOnCountDownTimerListener;

    public CountDownTimerUtils(long millisInFuture, long countDownInterval) {
        this.mMillisInFuture = millisInFuture;
        this.mCountDownInterval = countDownInterval;
        this.mMillisUntilFinished = millisInFuture;
    }

    public void setOnCountDownTimerListener(OnCountDownTimerListener listener) {
        this.mOnCountDownTimerListener = listener;
    }

    /**
     * 总时长；takes effect at the next start from the beginning (after stop, reset or finish).
     */
    public void setMillisInFuture(long millisInFuture) {
        this.mMillisInFuture = millisInFuture;
    }

    /**
     * 间隔；takes effect at the next start or resume.
     */
    public void setCountDownInterval(long countDownInterval) {
        this.mCountDownInterval = countDownInterval;
    }

    @Override
    public void start() {
        if (mTimerState == TimerState.START) {
            return;
        }
        // From PAUSE, start() keeps the remaining time and acts like resume. For example, on a
        // 10000 ms run paused after the tick at 7000, either call runs 7000 more.
        if (mTimerState == TimerState.FINISH) {
            mMillisUntilFinished = mMillisInFuture;
        }
        begin(mMillisUntilFinished);
    }

    @Override
    public void pause() {
        if (mTimerState != TimerState.START) {
            return;
        }
        cancelTimer();
        mTimerState = TimerState.PAUSE;
    }

    @Override
    public void resume() {
        if (mTimerState != TimerState.PAUSE) {
            return;
        }
        // The remaining time only updates on ticks, so a resume restarts from the last tick's
        // value.
        begin(mMillisUntilFinished);
    }

    @Override
    public void stop() {
        // stop keeps the stale remaining time, but the FINISH state makes the next start() reload
        // the full length, so stop and reset lead to the same next run.
        cancelTimer();
        mTimerState = TimerState.FINISH;
    }

    @Override
    public void reset() {
        cancelTimer();
        mMillisUntilFinished = mMillisInFuture;
        mTimerState = TimerState.FINISH;
    }

    /**
     * 是否处于结束状态（未开始、已结束、已停止或已重置）
     */
    public boolean isFinish() {
        return mTimerState == TimerState.FINISH;
    }

    private void begin(long millis) {
        cancelTimer();
        mTimerState = TimerState.START;
        mTimer = new CountDownTimer(millis, mCountDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                mMillisUntilFinished = millisUntilFinished;
                if (mOnCountDownTimerListener != null) {
                    mOnCountDownTimerListener.onTick(millisUntilFinished);
                }
            }

            @Override
            public void onFinish() {
                // Setting the state to FINISH before calling the listener lets a listener that
                // calls start() begin a new full run. Clearing mTimer stops a later cancelTimer
                // from touching a finished timer.
                mTimer = null;
                mMillisUntilFinished = mMillisInFuture;
                mTimerState = TimerState.FINISH;
                if (mOnCountDownTimerListener != null) {
                    mOnCountDownTimerListener.onFinish();
                }
            }
        };
        mTimer.start();
    }

    /**
     * The null check lets pause, stop and reset run when no timer exists.
     */
    private void cancelTimer() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }
}
