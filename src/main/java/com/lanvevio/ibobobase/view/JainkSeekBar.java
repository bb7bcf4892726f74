/*
 * Extends the AppCompat seek bar with a call that sets progress and records a time string
 * together; drawing is left to the parent class. Only the two-argument constructor creates the
 * paint and measures its width.
 */
package com.lanvevio.ibobobase.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.lanvevio.base.util.DensityUtil;

public class JainkSeekBar extends AppCompatSeekBar {

    private Paint paint;
    public boolean haveSecPro = false;//是否拥有二次缓冲条
    private int mTimeWidth;//执行文字宽度

    private String curTime;//当前播放时间

    private boolean mIsDrawTimeInfo = true;//是否绘制时间信息，有些场景可不需要

    public JainkSeekBar(Context context) {
        super(context);
    }

    public JainkSeekBar(Context context, AttributeSet atts) {
        super(context, atts);
        paint = new Paint();
        paint.setColor(0xff00ffff);
        paint.setTextSize(DensityUtil.dip2px(getContext(), 11));
        paint.setTypeface(Typeface.MONOSPACE);

        // Width in pixels of an eight-character time in an 11dp monospace face, where each digit
        // has the same width.
        mTimeWidth = (int) paint.measureText("00:00:00");
    }

    public JainkSeekBar(Context context, AttributeSet atts, int defStyleAttr) {
        super(context, atts, defStyleAttr);
    }

    //是否绘制时间
    public void setDrawTimeInfo(boolean pDrawTimeInfo) {
        mIsDrawTimeInfo = pDrawTimeInfo;
    }

    /**
     * This and onDraw lock the same object, so a draw on another thread cannot come between the
     * progress update and the time update.
     */
    public synchronized void setProgress(int progress, String pTime) {
        super.setProgress(progress);
        curTime = pTime;
    }

    @SuppressLint("DefaultLocale")
    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
