/*
 * Splits a gesture between the list and its parent by comparing the movement from the down point.
 * From ACTION_DOWN the parent is kept out. It is let back in once the drag is past the touch slop
 * and more vertical than horizontal. The list still receives every event through super.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baoyz.swipemenulistview.SwipeMenuListView;

/**
 * 放在可横向翻页的父布局里的侧滑菜单列表：按下时先不让父布局（如 ViewPager）拦截，这样左滑能拉出行的菜单；
 * 手势变成竖向时再放开，父布局照常处理竖向滑动。
 */
public class CustomSwipeMenuListView extends SwipeMenuListView {
    private final int mTouchSlop;
    private float mDownX;
    private float mDownY;

    public CustomSwipeMenuListView(Context context) {
        this(context, null);
    }

    public CustomSwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - mDownX);
                float dy = Math.abs(ev.getY() - mDownY);
                // Example with an 8 px slop: dx 3 and dy 12 release the parent, while dx 20 and dy
                // 12 keep it out. Once released, the parent is not blocked again during this
                // gesture.
                if (dy > mTouchSlop && dy > dx) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
