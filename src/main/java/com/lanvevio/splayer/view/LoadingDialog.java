/*
 * Ties a one-shot timeout Runnable to the dialog's lifecycle: onStart posts it on a main-looper
 * Handler, onStop removes it, and when it fires it calls the listener and dismisses. The timeout
 * and listener are set only by createProgressDialog; a dialog built with the public constructor
 * keeps a timeout of 0 and never times out.
 */
package com.lanvevio.splayer.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ProgressBar;

/**
 * 只显示一个转圈的加载对话框，可以设超时：显示后超过给定时间还没关闭，就回调 OnLoadTimeOutListener 并关闭。
 * 超时从每次 show 开始重新计算。
 */
public class LoadingDialog extends Dialog {

    public interface OnLoadTimeOutListener {
        void onTimeOut(LoadingDialog dialog);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mTimeOut;
    private OnLoadTimeOutListener mTimeOutListener;

    private final Runnable mTimeOutTask = new Runnable() {
        @Override
        public void run() {
            if (!isShowing()) {
                return;
            }
            if (mTimeOutListener != null) {
                // The listener runs before dismiss, so it still sees the dialog as showing.
                mTimeOutListener.onTimeOut(LoadingDialog.this);
            }
            dismiss();
        }
    };

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * @param theme   对话框主题
     * @param timeout 超时，毫秒；0 表示不计时
     */
    public static LoadingDialog createProgressDialog(Context context, int theme, long timeout,
                                                     OnLoadTimeOutListener listener) {
        LoadingDialog dialog = new LoadingDialog(context, theme);
        dialog.mTimeOut = timeout;
        dialog.mTimeOutListener = listener;
        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new ProgressBar(getContext()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing first keeps a repeated onStart from leaving two pending timeouts, so the count
        // restarts.
        mHandler.removeCallbacks(mTimeOutTask);
        // Zero or a negative timeout posts nothing.
        if (mTimeOut > 0) {
            mHandler.postDelayed(mTimeOutTask, mTimeOut);
        }
    }

    @Override
    protected void onStop() {
        // Cancelled here so the task cannot fire after the dialog has been dismissed or hidden.
        mHandler.removeCallbacks(mTimeOutTask);
        super.onStop();
    }
}
