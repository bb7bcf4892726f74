/*
 * Gives a view a rounded-rectangle outline with a radius in pixels, optionally inset on each side.
 * When no right or bottom edge is given (0), the edge is taken from the view's visible size on the
 * first getOutline call. That value is kept in the field, so later calls reuse it.
 */
package com.lanvevio.splayer.view;

import android.annotation.TargetApi;
import android.graphics.Outline;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewOutlineProvider;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CustomOutlineProvider extends ViewOutlineProvider {

    private float mRadius;
    private int mBottom;
    private int mRight;
    private int mOffsetLeft = 0;
    private int mOffsetRight = 0;
    private int mOffsetBottom = 0;
    private int mOffsetTop = 0;

    public CustomOutlineProvider(float radius){
        mRadius=radius;
    }

    public CustomOutlineProvider(float radius,int right,int bottom){
        mRadius=radius;
        mBottom=bottom;
        mRight=right;
    }

    public CustomOutlineProvider(float radius,int right,int bottom, int left, int oRight, int top, int oBottom){
        this(radius, right, bottom);
        mOffsetLeft = left;
        mOffsetRight = oRight;
        mOffsetTop = top;
        mOffsetBottom = oBottom;
    }

    @Override public void getOutline(View view, Outline outline) {
        Rect globalVisibleRect = new Rect();
        view.getGlobalVisibleRect(globalVisibleRect);
        // The filled size stays fixed after the first call, even if the view later resizes.
        if(mBottom==0){
            mBottom=globalVisibleRect.bottom-globalVisibleRect.top;
        }
        if(mRight==0){
            mRight=globalVisibleRect.right-globalVisibleRect.left;
        }

        // For a visible area of 300x200 with all offsets 10, this gives the rect (10,10,290,190).
        outline.setRoundRect(new Rect(0 + mOffsetLeft, 0 + mOffsetTop, mRight - mOffsetRight, mBottom - mOffsetBottom), mRadius);
        // The outline alpha is the value a shadow cast from this outline uses.
        outline.setAlpha(0.6f);
    }
}
