/*
 * Screens each gesture in onInterceptTouchEvent before ScrollView's own interception: the down
 * point is recorded and passed on, and a move that is clearly horizontal returns false without
 * calling super. Every other event, including ACTION_DOWN and ACTION_UP, reaches
 * ObservableScrollView's intercept unchanged.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lanvevio.ibobobase.view.ObservableScrollView;

/**
 * 只处理竖向滑动的 ScrollView：横向为主的手势不拦截，留给里面的横向控件（翻页、横向列表等）。
 * 滚动变化可用 setOnScrollChangedListener 监听（见 ibobobase 的 ObservableScrollView）。
 */
public class VerticalScrollView extends ObservableScrollView {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Example with a 16 px slop: dx 40, dy 10 is left to the child, while dx 10, dy 40
                // goes to super, which may start a vertical scroll.
                if (dx > mTouchSlop && dx > dy) {
                    return false;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }
}
