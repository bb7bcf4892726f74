/*
 * Gives a touched view a press effect and keeps drags from ending as clicks. onTouch records the
 * view and the down position, then posts START_SCALE or CANCEL_SCALE to a main-looper handler. The
 * handler steps the shared mScale toward minScale, or back to 1, every 5 ms and applies it to the
 * recorded view. A move past the threshold sets isIntercept, which onTouch returns, so the
 * listener consumes all later events of that gesture.
 */
package com.lanvevio.base.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * <p>名称：ClickEffectTouchEvent.java</p>
 * <p>描述：
 * 点击效果：按下时控件逐步缩小到最小缩放倍数，抬起或取消时逐步恢复原大小。
 * 手指移动超出一定距离时拦截触摸事件。
 * 例：
 * .setOnTouchListener(new ClickEffectTouchEvent())
 * </p>
 */
public class ClickEffectTouchEvent implements View.OnTouchListener {
    /**
     * 是否拦截
     */
    private boolean isIntercept = false;
    /**
     * Shrinking and growing each take SCALE_TIME / SCALE_POLL_TIME = 6 steps. With the default
     * minScale, each step is 0.025 / 6, about 0.0042.
     */
    private static final long SCALE_POLL_TIME = 5;//每次缩放间隔时间
    private static final long SCALE_TIME = 30;//缩放动画总时长
    private static final int START_SCALE = 1;//开始缩放动画
    private static final int CANCEL_SCALE = 2;//取消缩放动画
    /**
     * Set on every onTouch and read by the handler, so the most recently touched view is the one
     * that scales.
     */
    private View view;//操作的控件
    private float startX, startY;//按下时的触摸坐标
    private boolean isScale = true;// 是否需要缩放
    private MyHandler mHandler;//用来缩放控件
    private float minScale = 0.975f;//最小缩放倍数
    private float mScale = 1.0f;//当前缩放倍数

    /**
     * 默认有缩放
     */
    public ClickEffectTouchEvent() {
        this(true);
    }

    public ClickEffectTouchEvent(boolean isScale) {
        this.isScale = isScale;
        // No handler is made when scaling is off; every use of mHandler is guarded by isScale.
        if (this.isScale)
            mHandler = new MyHandler(this, Looper.getMainLooper());
    }

    /**
     * Returns this so it chains after the constructor. Values below 1 shrink the view; with
     * exactly 1 the step is zero and the scale stays at 1.
     */
    public ClickEffectTouchEvent minScale(float minScale) {
        this.minScale = minScale;
        return this;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        view = v;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new gesture starts uncaptured. The flag is cleared only here, so it stays set
                // through the up or cancel that ends a drag.
                isIntercept = false;
                startX = event.getX();
                startY = event.getY();
                if (isScale) {
                    // Dropping a pending grow-back keeps an earlier release animation from
                    // fighting the new shrink.
                    mHandler.removeMessages(CANCEL_SCALE);
                    mHandler.sendEmptyMessage(START_SCALE);
                    // Resetting after the send still comes before the first step. When touches
                    // arrive on the main thread, the handler runs the message only after this
                    // callback returns.
                    mScale = 1f;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float abs = Math.abs(event.getX() - startX);
                float abs1 = Math.abs(event.getY() - startY);
                // A move of more than 20 px on either axis makes every later event return true.
                // Those events are consumed before the view's own handling, and the view is sent a
                // cancel once, so a drag does not end as a click.
                if (!isIntercept && (abs > 20f || abs1 > 20f)) {
                    isIntercept = true;
                    // A copy of the move event, relabelled as a cancel, lets the view drop its
                    // pressed state. recycle returns the copy to the event pool.
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    v.onTouchEvent(cancel);
                    cancel.recycle();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (isScale) {
                    // Stopping the shrink lets the grow-back start from whatever scale was
                    // reached. For example, from 0.9875 after three steps, it takes three steps to
                    // return to 1.
                    mHandler.removeMessages(START_SCALE);
                    mHandler.sendEmptyMessage(CANCEL_SCALE);
                }
                break;
        }
        return isIntercept;
    }

    private static class MyHandler extends Handler {
        /**
         * A weak reference keeps delayed messages from holding the listener and its view alive. If
         * the listener has been collected, the message is dropped.
         */
        private WeakReference<ClickEffectTouchEvent> mWeakReference;

        public MyHandler(ClickEffectTouchEvent clickEffectTouchEvent) {
            mWeakReference = new WeakReference<>(clickEffectTouchEvent);
        }

        public MyHandler(ClickEffectTouchEvent clickEffectTouchEvent, Looper looper) {
            super(looper);
            mWeakReference = new WeakReference<>(clickEffectTouchEvent);
        }

        @Override
        public void handleMessage(Message msg) {ClickEffectTouchEvent clickEffectTouchEvent = mWeakReference.get();
            if (clickEffectTouchEvent == null) return;
            switch (msg.what) {
                case START_SCALE://缩小
                    // Each tick moves one step down. Once the scale reaches or passes minScale, it
                    // is clamped and no further tick is posted, which ends the loop.
                    clickEffectTouchEvent.mScale -= (1 - clickEffectTouchEvent.minScale) / (SCALE_TIME / SCALE_POLL_TIME);
                    if (clickEffectTouchEvent.mScale <= clickEffectTouchEvent.minScale)
                        clickEffectTouchEvent.mScale = clickEffectTouchEvent.minScale;
                    else sendEmptyMessageDelayed(START_SCALE, SCALE_POLL_TIME);

                    clickEffectTouchEvent.view.setScaleX(clickEffectTouchEvent.mScale);
                    clickEffectTouchEvent.view.setScaleY(clickEffectTouchEvent.mScale);
                    break;
                case CANCEL_SCALE://放大
                    clickEffectTouchEvent.mScale += (1 - clickEffectTouchEvent.minScale) / (SCALE_TIME / SCALE_POLL_TIME);
                    // Clamping at 1 restores the view's normal size exactly and stops reposting.
                    if (clickEffectTouchEvent.mScale >= 1f)
                        clickEffectTouchEvent.mScale = 1f;
                    else sendEmptyMessageDelayed(CANCEL_SCALE, SCALE_POLL_TIME);
                    clickEffectTouchEvent.view.setScaleX(clickEffectTouchEvent.mScale);
                    clickEffectTouchEvent.view.setScaleY(clickEffectTouchEvent.mScale);
                    break;
            }
        }
    }
}
