/*
 * Decides in dispatchTouchEvent, before RecyclerView itself sees each event, whether ancestors may
 * take the gesture: the down point is stored in mDownX and mDownY and each later move is measured
 * against it. Every event is then passed on to RecyclerView's own dispatch, so scrolling here is
 * unchanged.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * 竖向列表里的一行横向列表：按下时先不让父布局拦截，手势变成竖向时再交还给父布局，
 * 这样横向拖动不会被外层列表或翻页抢走。
 */
public class HorizontalRecyclerView extends RecyclerView {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public HorizontalRecyclerView(Context context) {
        this(context, null);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                // The request travels up through every ancestor, so nested scrolling parents all
                // hold off until a move proves vertical.
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Example with a 16 px slop: dx 5, dy 30 hands the gesture back to the parent,
                // while dx 40, dy 30 keeps it here. Once released it stays released until the next
                // ACTION_DOWN.
                if (dy > mTouchSlop && dy > dx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
