/*
 * Seek bar whose progress updates can carry a time label; all drawing is left to the standard
 * SeekBar.
 */
package com.lanvevio.livebase.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.lanvevio.base.util.DensityUtil;

public class JainkSeekBar extends SeekBar {

	private String curTime;
	private Paint paint;
	private int mTimeWidth;
	
	public boolean haveSecPro = false;
	private boolean mIsDrawTimeInfo = true;
	public JainkSeekBar(Context context) {
		super(context);
	}

	public JainkSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this two-argument constructor, the one layout inflation uses, builds the cyan 11dp
		// monospace paint; the other constructors leave paint null and mTimeWidth 0.
		paint = new Paint();
		paint.setColor(Color.CYAN);
		paint.setTextSize(DensityUtil.dip2px(getContext(), 11));
		paint.setTypeface(Typeface.MONOSPACE);
		// Pixel width of a full eight-character time label, measured once.
		mTimeWidth = (int) paint.measureText("00:00:00");
	}

	public JainkSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setDrawTimeInfo(boolean isDraw) {
		this.mIsDrawTimeInfo = isDraw;
	}

	/**
	 * Shares the view's monitor with onDraw, so progress and curTime are not changed while a draw
	 * is running.
	 */
	public synchronized void setProgress(int progress, String curTime) {
		super.setProgress(progress);
		this.curTime = curTime;
	}


	@SuppressLint("DefaultLocale")
	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
