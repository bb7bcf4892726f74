/*
 * A progress dialog with its own layout whose image spins while shown, and which can dismiss
 * itself after a timeout. onStart schedules a one-shot Timer task. That task runs on the timer's
 * thread, so it posts to a Handler, which calls the listener and dismisses the dialog. onStop
 * cancels the timer. setTimeOut must be called before the dialog starts for the timeout to apply.
 */
package com.lanvevio.livebase.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.lanvevio.livebase.R;

import java.util.Timer;
import java.util.TimerTask;

public class NoBackgroundProgressDialog extends ProgressDialog {

    public NoBackgroundProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public NoBackgroundProgressDialog(Context context) {
        // Uses the loading_dialog style when no theme is given.
        this(context,R.style.loading_dialog);
    }

    /**
     * Timeout in milliseconds; 0 means none is scheduled.
     */
    private long mTimeOut = 0;
    private OnTimeOutListener mTimeOutListener = null;
    private Timer mTimer = null ;

    /**
     * Bound to the Looper of the thread that builds the dialog, so the callback and dismiss run
     * there and not on the Timer thread. Without a listener the message is ignored and the dialog
     * stays open.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (mTimeOutListener != null){
                mTimeOutListener.onTimeOut(NoBackgroundProgressDialog.this);
                NoBackgroundProgressDialog.this.dismiss();
            }
        }
    } ;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.live_progress_dialog_layout);

        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Looked up at show time, after setContentView in onCreate has inflated the
                // layout.
                ImageView loadingImage = (ImageView) findViewById(R.id.loading_img);

                // One full turn about the image centre every 1000 ms, repeated indefinitely at
                // constant speed.
                Animation anim = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setRepeatCount(Animation.INFINITE);
                anim.setDuration(1000);
                anim.setInterpolator(new LinearInterpolator());
                loadingImage.startAnimation(anim);
            }
        });
    }

    protected void onStop() {
        super.onStop();
        // Cancelling stops a pending timeout from firing after the dialog has stopped; clearing
        // the field lets the next onStart build a fresh Timer.
        if (mTimer != null){
            mTimer.cancel();
            mTimer = null ;
        }
    }

    public void onStart() {
        super.onStart();
        if (mTimeOut != 0){
            mTimer = new Timer();
            TimerTask mTimerTask = new TimerTask() {

                @Override
                public void run() {
                    Message msg = mHandler.obtainMessage();
                    mHandler.sendMessage(msg);
                }
            };
            mTimer.schedule(mTimerTask, mTimeOut) ;
        }
    }

    public void setTimeOut(long timeout , OnTimeOutListener listener){
        this.mTimeOut = timeout ;
        // A null listener leaves the current one in place; the timeout is still stored and
        // scheduled.
        if (listener != null){
            mTimeOutListener = listener ;
        }

    }

    public static NoBackgroundProgressDialog createProgressDialog(Context context , long timeout , OnTimeOutListener listener) {
        NoBackgroundProgressDialog proDialog = new NoBackgroundProgressDialog(context, R.style.loading_dialog);
        // With a timeout of 0 the listener is not stored at all.
        if(timeout!=0){
            proDialog.setTimeOut(timeout, listener);
        }
        return proDialog;
    }

    /**
     * 超时回调接口
     */
    public interface OnTimeOutListener {
        /**
         * 超时回调接口
         */
        public void onTimeOut(ProgressDialog progressDialog);
    }
}
