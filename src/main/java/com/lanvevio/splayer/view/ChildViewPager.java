/*
 * Tracks one gesture from ACTION_DOWN in mDownX, mDownY and mMoved. Once the finger has moved past
 * the system touch slop, it decides which axis wins. The pager still handles every event itself
 * through super.dispatchTouchEvent; the listeners are only notified.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 嵌在可滚动父布局里的 ViewPager（如列表里的轮播图）：横向拖动时不让父布局拦截，竖向拖动交还给父布局。
 * 手指按下/抬起时回调 OnSingleDownListener（true/false），几乎没有移动的一次点击回调 OnSingleTouchListener。
 */
public class ChildViewPager extends ViewPager {

    public interface OnSingleDownListener {
        void onSingleDown(boolean down);
    }

    public interface OnSingleTouchListener {
        void onSingleTouch();
    }

    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private boolean mMoved;
    private OnSingleDownListener mOnSingleDownListener;
    private OnSingleTouchListener mOnSingleTouchListener;

    public ChildViewPager(Context context) {
        this(context, null);
    }

    public ChildViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSingleDownListener(OnSingleDownListener listener) {
        mOnSingleDownListener = listener;
    }

    public void setOnSingleTouchListener(OnSingleTouchListener listener) {
        mOnSingleTouchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mMoved = false;
                // Claims the gesture at first, so the parent cannot intercept before the direction
                // is known.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (mOnSingleDownListener != null) {
                    mOnSingleDownListener.onSingleDown(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Within the slop nothing changes, so small jitter neither cancels a tap nor
                // releases the parent.
                if (dx > mTouchSlop || dy > mTouchSlop) {
                    // Once set, mMoved stays true for the rest of the gesture, even if the finger
                    // returns near the start.
                    mMoved = true;
                    // A mostly vertical drag belongs to the scrolling parent.
                    getParent().requestDisallowInterceptTouchEvent(dx >= dy);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mOnSingleDownListener != null) {
                    mOnSingleDownListener.onSingleDown(false);
                }
                // A tap is any gesture that ends with UP without ever leaving the slop square
                // around the down point. CANCEL ends the press but never counts as a tap.
                if (!mMoved && mOnSingleTouchListener != null) {
                    mOnSingleTouchListener.onSingleTouch();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mOnSingleDownListener != null) {
                    mOnSingleDownListener.onSingleDown(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
