/*
 * A seek bar that also accepts a time string alongside each progress value. Only the two-argument
 * constructor, the one used when inflating from XML, builds the cyan monospace paint and measures
 * mTimeWidth; the other constructors leave paint null and mTimeWidth 0. Drawing is left entirely
 * to the superclass.
 */
package com.lanvevio.splayer.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;

import com.lanvevio.base.util.DensityUtil;

public class JainkSeekBar extends AppCompatSeekBar {
	private int mTimeWidth;
	private Paint paint;
	private String curTime;
	public boolean haveSecPro = false;
	private boolean mIsDrawTimeInfo = true;

	public void setDrawTimeInfo(boolean drawTimeInfo) {
		mIsDrawTimeInfo = drawTimeInfo;
	}

	public JainkSeekBar(Context context) {
		super(context);
	}

	public JainkSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		{
			paint = new Paint();
			paint.setColor(Color.CYAN);
			paint.setTextSize(DensityUtil.dip2px(getContext(),11));
			paint.setTypeface(Typeface.MONOSPACE);
			// With a monospace face every HH:MM:SS string measures the same as this sample.
			mTimeWidth = (int) paint.measureText("00:00:00");
		}
	}

	public JainkSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	/**
	 * This method and onDraw both lock the view instance, so a draw never runs between setting the
	 * progress and storing the string.
	 */
	synchronized public void setProgress(int progress, String curTime) {
		super.setProgress(progress);
		this.curTime = curTime;

	}

	@SuppressLint("DefaultLocale")
	@Override
	synchronized protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
