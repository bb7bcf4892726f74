package com.lanvevio.splayer.modules.splitscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * 分屏界面里并排放左右两个 Custom3DGallery 的容器。它截下所有触摸事件，交给自己的
 * OnTouchListener（分屏 Activity），由其把同一个事件同时分发给两个 Gallery，使左右两半同步滚动。
 */
public class Custom3DLinearLayout extends LinearLayout {

    public Custom3DLinearLayout(Context context) {
        super(context);
    }

    public Custom3DLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The galleries never get touches directly; the listener forwards them to both.
        return true;
    }
}
