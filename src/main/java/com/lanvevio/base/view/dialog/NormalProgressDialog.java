/*
 * Adds a timeout to the platform ProgressDialog. onStart posts mTimeOutRunnable after mTimeOut ms,
 * onStop removes it, and the runnable calls the listener and dismisses only while the dialog still
 * shows. setTimeOut and createProgressDialog write the same two fields; the timer is posted only
 * in onStart, so changes made while showing wait for the next show.
 */
package com.lanvevio.base.view.dialog;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * 带超时的系统样式进度对话框。
 * The timeout counts from each show and is dropped when the dialog closes; when it runs out the
 * listener is called and the dialog dismissed.
 */
public class NormalProgressDialog extends ProgressDialog {

    /**
     * 超时时长，毫秒；0 表示不计时
     */
    private long mTimeOut = 0;
    private OnTimeOutListener mTimeOutListener;
    /**
     * Bound to the main looper, so the timeout and its listener run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTimeOutRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isShowing()) {
                return;
            }
            if (mTimeOutListener != null) {
                mTimeOutListener.onTimeOut(NormalProgressDialog.this);
            }
            dismiss();
        }
    };

    public NormalProgressDialog(Context context) {
        super(context);
    }

    /**
     * 以 title 为提示文字显示
     */
    public void showDialogWithTitle(String title) {
        setMessage(title);
        // A dialog that is already showing just gets its new text; its running timeout continues.
        if (!isShowing()) {
            show();
        }
    }

    /**
     * 设置超时（毫秒）；takes effect from the next show.
     */
    public void setTimeOut(int ms, OnTimeOutListener listener) {
        this.mTimeOut = ms;
        this.mTimeOutListener = listener;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Removing first ensures a restart never leaves two pending timeouts.
        mHandler.removeCallbacks(mTimeOutRunnable);
        if (mTimeOut > 0) {
            mHandler.postDelayed(mTimeOutRunnable, mTimeOut);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        mHandler.removeCallbacks(mTimeOutRunnable);
    }

    /**
     * 创建并立即显示一个带提示文字和超时的进度对话框；点外部不会关闭
     */
    public static ProgressDialog createProgressDialog(Activity activity, String msg, long timeoutMs, OnTimeOutListener listener) {
        NormalProgressDialog dialog = new NormalProgressDialog(activity);
        dialog.setMessage(msg);
        dialog.setCanceledOnTouchOutside(false);
        // Fields are set before show() so the first onStart already posts the timeout.
        dialog.mTimeOut = timeoutMs;
        dialog.mTimeOutListener = listener;
        dialog.show();
        return dialog;
    }
}
