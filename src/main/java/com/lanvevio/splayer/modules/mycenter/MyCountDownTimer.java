/*
 * Wraps the platform CountDownTimer and forwards its tick and finish events to one optional
 * listener. The listener can be set or replaced at any time, and events fired while it is null are
 * dropped.
 */
package com.lanvevio.splayer.modules.mycenter;

import android.os.CountDownTimer;

/**
 * 倒计时（短信验证码“重新发送”按钮用），每个间隔和结束时回调 CountDownTimerListener。
 */
public class MyCountDownTimer extends CountDownTimer {

    /**
     * Null until set; only one listener is held, and a new one replaces the old.
     */
    private CountDownTimerListener mListener;

    /**
     * @param millisInFuture    总时长（毫秒）
     * @param countDownInterval 回调间隔（毫秒）
     */
    public MyCountDownTimer(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    /**
     * Setting the listener after start still works, because every event reads the current field.
     */
    public void setCounDownTimeListener(CountDownTimerListener listener) {
        mListener = listener;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Ticks with no listener are silently skipped.
        if (mListener != null) {
            mListener.onTick(millisUntilFinished);
        }
    }

    @Override
    public void onFinish() {
        if (mListener != null) {
            mListener.onFinish();
        }
    }

    public interface CountDownTimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }
}
