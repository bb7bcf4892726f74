/*
 * A vertical pager built on the same horizontal base: each touch point's axes are swapped in
 * proportion to width and height before the base class handles it. The caller chooses the page
 * transformer. Unlike HomeVerticalViewPager, exceptions from the base class are not caught here.
 */
package com.lanvevio.splayer.view.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;

public class VerticalViewPager extends ViewPagerCopy {

    public VerticalViewPager(Context context) {
        this(context, null);
    }

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public void setTransformer(PageTransformer transformer) {
        setPageTransformer(false, transformer);
    }

    private MotionEvent swapTouchEvent(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;

        event.setLocation(swappedX, swappedY);
        return event;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(swapTouchEvent(ev));
        // The swap is its own inverse, so calling it again puts the original coordinates back for
        // children that get the event next. onTouchEvent leaves the swapped coordinates in place.
        swapTouchEvent(ev);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapTouchEvent(ev));
    }
}
