/*
 * A ViewPager that takes over mostly horizontal drags from its children. It judges a drag from the
 * raw screen positions of successive events and from the time since the finger went down.
 */
package com.lanvevio.splayer.view.verticalviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NestViewPager extends ViewPager {
    public NestViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NestViewPager(Context context) {
        this(context, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On ACTION_UP the stored previous position is reset to 0,0 before the base class
        // dispatches the event.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                lastX = 0;
                lastY = 0;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    float lastX;
    float lastY;

    long currentMSG;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = super.onInterceptTouchEvent(ev);
        float x = ev.getRawX();
        float y = ev.getRawY();
        float disX = Math.abs(lastX - x);
        float disY = Math.abs(lastY - y);
        switch (ev.getAction()) {
            case  MotionEvent.ACTION_DOWN:
                // The press time starts the 200 ms window used on ACTION_MOVE.
                currentMSG = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_MOVE:
                long spaceMSG = System.currentTimeMillis() - currentMSG;
                // Distances are measured between this event and the previous one seen here. A move
                // with disX 50 and disY 5 is taken at once, since 45 > 40. A move with disX 12 and
                // disY 8 is taken only after 200 ms.
                if ((disX > disY && spaceMSG > 200) || disX - disY > 40) {
                    result = true;
                }
                break;

        }
        // Each branch stores the current position for the next event. True is forced here only
        // when raw x equals raw y and disX exceeds disY; every other case returns result.
        if ((x > y && disX > disY) || (x < y || disX < disY)) {
            lastX = x;
            lastY = y;
            return result;
        } else if (disX > disY) {
            lastX = x;
            lastY = y;
            return true;
        } else {
            lastY = y;
            lastX = x;
            return result;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(ev);
    }
}
