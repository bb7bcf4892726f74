/*
 * Draws a circular countdown: a center bitmap scaled to fill the view, a background ring, a
 * round-capped arc that shrinks as time runs out, and two centered lines of text (a fixed label
 * and the whole seconds left). mPercent holds the starting value from the percent attribute and
 * mCurPercent holds the value left. startCountDownTimer posts a runnable on the view's Handler
 * that subtracts 0.1 every 100 ms, redraws, and reposts until the value drops to 1.15 or below,
 * then calls the listener. stopCountDownTimer and restartCountDownloadTimer only change the value
 * under mLock; they neither post nor remove the runnable.
 */
package com.lanvevio.livebase.modules.mainpage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.livebase.R;

import java.util.concurrent.atomic.AtomicBoolean;

public class CountDownCirclePercentView extends View {

	/**
	 * Starting value and the full-circle reference for the arc; each countdown starts again from
	 * this value.
	 */
	private int mPercent;
	/**
	 * Value left; the countdown runnable and the stop and restart methods write it, and onDraw
	 * reads it.
	 */
	private volatile float mCurPercent;
	private int mCoverColor;
	private int mBgColor;
	private float mCenterTextSize;
	private float mRadius;
	private Bitmap mCenterImage;
	private Bitmap mPointImage;
	private int mEndAngle;
	private float mStokeWidth;
	private float mStokeOffset;
	private BitmapShader mBitmapShader;
	private int mWidth;
	private int mHeight;

	Handler mHandler;

	public static final int COUNT_DOWN_DELAY = 100; // 倒计时间隔时间

	private float x;
	private float y;

	public CountDownCirclePercentView(Context context) {
		this(context, null);
	}

	public CountDownCirclePercentView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	/**
	 * Reads colors and sizes from the styled attributes, with dp or sp fallbacks. strokeWidth is
	 * read as a plain float, so a value from XML is used as pixels without density scaling, while
	 * the fallback is 8dp converted to pixels.
	 */
	public CountDownCirclePercentView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownCirclePercentView, defStyle, 0);
		mPercent = a.getInteger(R.styleable.CountDownCirclePercentView_percent, 0);
		mCoverColor = a.getColor(R.styleable.CountDownCirclePercentView_coverColor, 0xffafb4db);
		mBgColor = a.getColor(R.styleable.CountDownCirclePercentView_bgColor, 0xff6950a1);
		mCenterTextSize = a.getDimensionPixelSize(R.styleable.CountDownCirclePercentView_centerTextSize,
				DensityUtil.spToPx(context, 20));
		mRadius = a.getDimensionPixelSize(R.styleable.CountDownCirclePercentView_radius, DensityUtil.dp2px(context, 60));
		mStokeOffset = a.getDimension(R.styleable.CountDownCirclePercentView_strokeOffset, DensityUtil.dp2px(context, 30));
		mStokeWidth = a.getFloat(R.styleable.CountDownCirclePercentView_strokeWidth, DensityUtil.dp2px(context, 8));
		mCenterImage = BitmapFactory.decodeResource(getResources(), R.drawable.live_btn_continuous);
		a.recycle();
		mHandler = new Handler();
		mCurPercent = (float) mPercent;
	}

	/**
	 * Only two cases set the size. If both dimensions are exact, the radius becomes half the width
	 * and the center sits at (radius, half the height); for example, 200x240 gives radius 100 and
	 * center (100, 120). If both are at-most, the view becomes a square twice the attribute
	 * radius. Any other mix of modes reuses the previous mWidth and mHeight, which start at 0.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int widthS = MeasureSpec.getSize(widthMeasureSpec);
		int heightS = MeasureSpec.getSize(heightMeasureSpec);

		if (widthMode == MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY) {
			mRadius = widthS / 2;

			x = mRadius;
			y = heightS / 2;
			mWidth = widthS;
			mHeight = heightS;
			Log.d("TTT", "w:" + mWidth + "   h:" + mHeight + "  radius: " + mRadius);

		}
		if (widthMode == MeasureSpec.AT_MOST && heightMode == MeasureSpec.AT_MOST) {

			mWidth = (int) (mRadius * 2);
			mHeight = (int) (mRadius * 2);
			x = mRadius;
			y = mRadius;

		}
		setMeasuredDimension(mWidth, mHeight);
		mPointImageMatrix.preTranslate(mWidth / 2, mHeight / 2);
	}

	private ShapeDrawable mShapeDrawable = new ShapeDrawable();
	Matrix mCenterImageMatrix = new Matrix();
	Matrix mPointImageMatrix = new Matrix();

	@Override
	protected void onDraw(Canvas canvas) {

		getDrawingRect(bounds);
		int viewWidth = getWidth();
		int viewHeight = getHeight();
		mViewSize = Math.min(viewWidth, viewHeight);

		int bwidth = mCenterImage.getWidth();
		int bheight = mCenterImage.getHeight();
		int bsize = Math.min(bwidth, bheight);

		// Makes the image's shorter side span the view's shorter side; for example, a 100px image
		// in a 200x240 view gives a scale of 2.0.
		float scale = mViewSize * 1.0f / bsize;

		drawCenterBitmap(canvas, scale, mCenterImage, mCenterImageMatrix);

		// The ring lies mStokeOffset inside the outer radius, and the arc rectangle below is inset
		// from the drawing bounds by the same offset.
		float radius = mRadius - mStokeOffset;
		// 画背景
		mPaint.reset();
		mPaint.setAntiAlias(true);
		mPaint.setColor(mBgColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStokeWidth);
		canvas.drawCircle(x, y, radius, mPaint);
		// 画封面
		mPaint.reset();
		mPaint.setColor(mCoverColor);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mStokeWidth);
		mPaint.setStrokeCap(Paint.Cap.ROUND);

		int offsetValue = (int) mStokeOffset;
		mArcRect.set(bounds.left + offsetValue, bounds.top + offsetValue, bounds.right - offsetValue, bounds.bottom - offsetValue);
		// The arc starts at 90 degrees (the bottom of the circle) and sweeps counter-clockwise by
		// the fraction left; for example, 5 of 10 gives -180, half a circle.
		final float sweepAngle = -360 * mCurPercent / mPercent;
		canvas.drawArc(mArcRect, 90, sweepAngle, false, mPaint);

		// 画文字-连击
		mPaint.reset();
		mPaint.setTextSize(mCenterTextSize);
		String mTipText = "连击";
		float tipTxtWidth = mPaint.measureText(mTipText);
		mPaint.setColor(0xffffffff);
		// The label's baseline is at the center, and the seconds line sits one text size lower.
		canvas.drawText(mTipText, x - tipTxtWidth / 2, y, mPaint);
		// 画文字-副标题
		mPaint.reset();
		// The cast truncates toward zero, so 4.9 shows as "4s".
		String mCurTxt = (int) mCurPercent + "s";
		mPaint.setTextSize(mCenterTextSize - 4);
		float txtWidth = mPaint.measureText(mCurTxt);
		mPaint.setColor(0xffffffff);
		canvas.drawText(mCurTxt, x - txtWidth / 2, y + mCenterTextSize, mPaint);
	}

	int mViewSize;
	RectF mArcRect = new RectF();
	Rect bounds = new Rect();
	Paint mPaint = new Paint();

	/**
	 * The shader is built from the first bitmap passed and then reused; each draw only resets its
	 * matrix to the new scale, and the drawable fills the current drawing bounds.
	 */
	private void drawCenterBitmap(Canvas canvas, float scale, Bitmap bitmap, Matrix matrix) {
		if (mBitmapShader == null) {
			mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		}
		matrix.setScale(scale, scale);
		mBitmapShader.setLocalMatrix(matrix);
		mShapeDrawable.getPaint().setShader(mBitmapShader);
		mShapeDrawable.getPaint().setAntiAlias(true);
		mShapeDrawable.setBounds(bounds);
		mShapeDrawable.draw(canvas);
	}

	AtomicBoolean isCountDownFinished = new AtomicBoolean(false);
	private CountDownListener mContdownListner;

	/**
	 * Resets the value and the finished flag, and removes any pending tick before posting, so
	 * repeated starts leave a single chain of ticks.
	 */
	public void startCountDownTimer(int total) {

		mCurPercent = mPercent;
		isCountDownFinished.set(false);
		mHandler.removeCallbacks(mCountDownRunnable);
		mHandler.postDelayed(mCountDownRunnable, COUNT_DOWN_DELAY);

	};

	public void stopCountDownTimer() {
		// Setting zero makes the next tick of a running countdown cross the threshold, finish, and
		// call the listener.
		synchronized (mLock) {
			mCurPercent = 0;
		}
	};

	/**
	 * 重新开启倒计时
	 */
	public void restartCountDownloadTimer() {
		// Resets only the value; it neither clears the finished flag nor posts a tick, so a
		// running countdown continues from the top.
		synchronized (mLock) {
			mCurPercent = mPercent;
		}
	}

	byte[] mLock = new byte[1];
	private Runnable mCountDownRunnable = new Runnable() {

		@Override
		public void run() {
			if (!isCountDownFinished.get()) {

				synchronized (mLock) {
					mCurPercent -= 0.1; // 0.1s
					isCountDownFinished.set(false);
					// Ticks stop at 1.15 or lower, so a start of 10 takes about 89 ticks (about
					// 8.9 s) and ends near 1.1, shown as "1s". The listener must be set before
					// this point.
					if (mCurPercent <= 1.15f) {
						isCountDownFinished.set(true);
						mHandler.removeCallbacks(this);
						mContdownListner.onFinished();
					}

				}
				// The redraw and repost still happen on the finishing tick; the reposted run then
				// sees the finished flag and does nothing more.
				postInvalidate();
				mHandler.postDelayed(this, COUNT_DOWN_DELAY);
			}
		}
	};

	public interface CountDownListener {
		void onFinished();
	}

	public void setCountdownListener(CountDownListener countdownListener) {
		this.mContdownListner = countdownListener;
	}

}
