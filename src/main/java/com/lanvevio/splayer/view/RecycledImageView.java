/*
 * Catches every RuntimeException from ImageView's onDraw, not only the recycled-bitmap one, and
 * logs its message as a warning through LogUtil instead of rethrowing, so the view keeps drawing;
 * the next draw calls super again.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvevio.base.util.LogUtil;

/**
 * 图片的位图被别处回收（recycle）后再绘制时不崩溃的 ImageView：那一帧不画图片
 */
public class RecycledImageView extends ImageView {

    public RecycledImageView(Context context) {
        super(context);
    }

    public RecycledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycledImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            super.onDraw(canvas);
        } catch (RuntimeException e) {
            // Canvas throws "trying to use a recycled bitmap".
            LogUtil.w("RecycledImageView", "draw skipped: " + e.getMessage());
        }
    }
}
