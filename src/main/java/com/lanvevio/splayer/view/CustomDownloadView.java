/*
 * An ImageView that can draw a circular progress ring over its image: a grey full circle, then a
 * coloured arc whose sweep drawByScale sets. The ring is drawn only while isDrawRadius is true.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.splayer.R;

public class CustomDownloadView extends ImageView {
	private static final String TAG = "VRDownloadView";

	public static final int DOWNLOAD_STATE_IDLE = 0;

	public static final int DOWNLOAD_STATE_DOWNLOADING = 1;

	public static final int DOWNLOAD_STATE_PAUSE = 2;

	public static final int DOWNLOAD_STATE_COMPLETE = 3;

	/**
	 * Holds the arc's sweep angle in degrees, not a radius.
	 */
	private float radius = 0;

	private Paint mPaint;

	private RectF mOval;

	private boolean isDrawRadius = false;
	
	int paintStrokeWidth = 0;

	public CustomDownloadView(Context context) {
		super(context);
		paintStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.dp1);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public CustomDownloadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paintStrokeWidth = getResources().getDimensionPixelOffset(R.dimen.dp1);
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
	}

	public float getRadius() {
		return radius;

	}

	public boolean isDrawRadius() {
		return isDrawRadius;
	}

	public void setDrawRadius(boolean isDrawRadius) {
		this.isDrawRadius = isDrawRadius;
	}

	

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		if (mOval == null) {
			// The arc's bounds are computed once, from the size at the first layout, and inset by
			// the stroke width (1 px at the top).
			mOval = new RectF(paintStrokeWidth, 1, getWidth() - paintStrokeWidth,
					getHeight() - paintStrokeWidth);
		}
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (this.isDrawRadius) {
			mPaint.setColor(getContext().getResources().getColor(R.color.v4_grey_tint));
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeWidth(paintStrokeWidth);
			canvas.drawCircle(getWidth()/2, getHeight()/2,
					getWidth()/2 - paintStrokeWidth, mPaint);
			
			mPaint.setColor(getContext().getResources().getColor(R.color.color8));
			// Start angle 270 is the top of the oval and the sweep runs clockwise, so progress
			// fills from 12 o'clock.
			canvas.drawArc(mOval, 270, radius, false, mPaint);
	
		}
	}
	/**
	 * 通过scale画进度
	 * */
	public void drawByScale(float scale) {
		if (scale < 0) {
			LogUtil.e(TAG, "scale=" + scale);
			scale = 0;
		}
		// Scale 0.25 gives a 90 degree sweep and 1 a full circle; negatives are clamped to 0, but
		// values above 1 are not capped.
		radius = 360 * scale;
		invalidate();
	}

}
