/*
 * Turns the horizontal pager base into a vertical one by swapping each touch point's axes, scaled
 * to the view's size, before the base class sees it. It installs HomePagerTransformer as its page
 * transformer. An IllegalArgumentException thrown while handling touch is printed and treated as
 * not intercepted or not handled.
 */
package com.lanvevio.splayer.view.verticalviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;
import com.lanvevio.splayer.view.verticalviewpager.transforms.HomePagerTransformer;

public class HomeVerticalViewPager extends ViewPagerCopy {

    private float mLastMotionY;

    private float startX;
    private float startY;
    private float endX;
    private float endY;

    public HomeVerticalViewPager(Context context) {
        this(context, null);
    }

    public HomeVerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setEnableLayers(false);
        setPagerTransformer(new HomePagerTransformer());
        setDragAngle(80);
    }

    /**
     * Maps y to x and x to y in proportion, so a vertical drag reads as a horizontal one: on a
     * 1080×1920 view, the point (270, 1440) becomes (810, 480). Before layout, width and height
     * are 0 and the float divisions give NaN or infinity instead of throwing. The event is changed
     * in place and returned.
     */
    private MotionEvent swapTouchEvent(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();

        float swappedX = (event.getY() / height) * width;
        float swappedY = (event.getX() / width) * height;

        event.setLocation(swappedX, swappedY);

        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) throws IllegalArgumentException {
        try {
            boolean intercepted = super.onInterceptTouchEvent(swapTouchEvent(ev));
            // A second swap restores the original coordinates, since (810, 480) maps back to (270,
            // 1440), so children that get the event after this call see real positions.
            swapTouchEvent(ev);
            return intercepted;
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(swapTouchEvent(ev));
        }
        catch (IllegalArgumentException e){
            e.printStackTrace();
            return false;
        }
    }


    public void setPagerTransformer(PageTransformer transformer) {
        setPageTransformer(false, transformer);
    }

}
