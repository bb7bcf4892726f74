/*
 * Draws the footer of a pull-to-load layout. While loading is on, it paints a light background
 * with three red dots whose radii pulse in a staggered wave; when loading is off, it paints a
 * scaled end image instead. The layout drives it through setPercent, offsetTopAndBottom and
 * setBounds. setPercent starts a looping ValueAnimator that feeds doUpdateDrawable, which advances
 * a shared radius counter, and a percent of 0 stops the loop and resets the counter. A separate
 * one-shot animator slides an error banner in from the top, holds it, then slides it out.
 */
package com.lanvevio.ibobobase.view.pullrefresh;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Animatable;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.ibobobase.R;

/**
 * @description 自定义底部上拉加载的
 */
public class CustomLoadDrawable extends RefreshDrawable implements Animatable {
	/**
	 * The banner slides in during the first 20% (800 ms), holds for 60%, and slides out during the
	 * last 20%.
	 */
	private static final long ERROR_ANIMATION_DURATION = 4000; // 错误显示的时间
	private static final long LOAD_ANIMATION_DURATION = 500; // 加载动画的时间
	private Resources mResources; // 资源对象
	private View mParent; // 父布局(需要刷新的view)
	/**
	 * Applied as a canvas translation in draw. Starting at mBoundHeight puts the content one bound
	 * height below the bounds top, i.e. just under the bounds bottom; offsetTopAndBottom
	 * accumulates layout moves into it.
	 */
	private int mTop = 0; // 偏移高度(相对于刚开始),一开始刷新的时候就是底部高度的距离
	private Paint mPaint; // 画笔
	private Paint mCirclePaint; // 画圆
	private Paint mTextPaint; // 画字
	private volatile Bitmap mLoadEndBitmap; // 加载结束图片
	/**
	 * Guards start() so a second call cannot restart the loop before stop() clears it.
	 */
	private boolean isLoading = false; // 是否正在加载中
	private boolean isLoad = true; // 是否需要加载
	private boolean isError = false; // 是否显示错误

	private int mBoundHeight; // 最大的底部刷新的高度
	private int mLoadHeight; // 底部加载的高度	
	private int mErrorHeight; // 错误发生时显示的高度
	private int mErrorOffset = -mErrorHeight;	
	
	private int mCircleOffset; // 圆圈的偏移高度
	private int mNextCircleDistance; // 下次画圆的距离
	private int mMaxCircleR; // 圆圈的最大半径
	private int mLastCircleR = 0;
	/**
	 * Grows by a few units each animation frame; draw folds it into a rise-and-fall radius for
	 * each dot, and stopLoading resets it to 0.
	 */
	private int mCurrentCircleR = 0;

	private ValueAnimator mLoadAnimator; // 加载动画
	private ValueAnimator mErrorAnimator; // 错误动画

	public CustomLoadDrawable(Context context, PullToLoadLayout parent) {
		super(context, parent);
		mParent = parent;
		mResources = context.getResources();

		mPaint = new Paint();
		mPaint.setStyle(Paint.Style.FILL); // 填充
		mCirclePaint = new Paint();
		mCirclePaint.setStyle(Paint.Style.FILL); // 填充
		mCirclePaint.setColor(Color.parseColor("#f7392f")); // 红色
		mCirclePaint.setAntiAlias(true); // 抗锯齿

		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(DensityUtil.spToPx(context, 12)); // 设置txt大小

		// Must run before the first setPercent, because start() uses mLoadAnimator.
		setupAnimators();

		mBoundHeight = dp2px(96); // 最大的底部刷新的高度(加载的高度 = 底部刷新动画的高度 + 上偏移的高度)
		mLoadHeight = dp2px(80); // 底部刷新动画的高度
		mErrorHeight = dp2px(28);
		mMaxCircleR = dp2px(6);
		mCircleOffset = dp2px(2);
		mNextCircleDistance = dp2px(35);
		
		mTop = mBoundHeight;		
	}

	@Override
	public void setPercent(float percent) {
		if (!isLoad && percent > 0) { // 如果不需要加载了,但是动画已经在加载了
			// The end image is decoded lazily, and decoded again after stop() has recycled it.
			if (isLoadEndBitmapValid()) {
				invalidateSelf(); // 刷新drawable,会调用draw();
			} else { // 反之
				mLoadEndBitmap = obtainNewBitmap(R.drawable.load_end);
				invalidateSelf();
			}
		}
		// start() returns at once when loading is off or already running, so calling it on every
		// update is cheap; percent 0 means the footer is hidden and stops the loop.
		start();
		if(percent == 0){
			stop();
		}
	}

	@Override
	public void offsetTopAndBottom(int offset) {
		mTop += offset;
		invalidateSelf();
	}

	@Override
	public void setLoad(boolean isLoad) {
		this.isLoad = isLoad;
	}

	@Override
	public void setError(boolean isError) {
		// Calls are ignored while a banner is showing; isError is cleared only by the error
		// animator's end callback.
		if(this.isError) return;
		startErrorAnimator();
		this.isError = isError;
	}

	@Override
	public void draw(Canvas canvas) {
		if (isLoad) {
			mPaint.setColor(Color.parseColor("#f8f8f8"));
		} else {
			mPaint.setColor(Color.parseColor("#EFEFEF"));
		}
		// 画出底下的线
		if (mTop <= 0) {
			// A negative mTop means the content has risen above the bounds top, so the strip
			// between the raised content and the bounds top is filled with the background colour.
			canvas.drawRect(0, getBounds().top + mTop, getBounds().width(), getBounds().top, mPaint);
		}

		int count = canvas.save();
		canvas.translate(0, mTop);
		Rect bounds = getBounds();
		Rect src = new Rect();
		RectF dst = new RectF();

		if (isLoad) { // 需要加载,显示加载的圆圈
			// 画背景
			if (mTop >= 0) {
				canvas.drawRect(0, bounds.top, bounds.right, bounds.bottom, mPaint);
			} else {
				// Shifting the rectangle back by -mTop cancels the translate, so the background
				// stays at the untranslated bounds while the dots move.
				canvas.drawRect(0, bounds.top - mTop, bounds.right, bounds.bottom - mTop, mPaint);
			}

			// 画 圆圈
			int r;
			// 左边的圆
			if (mCurrentCircleR / mMaxCircleR % 2 == 0) {
				// Triangle wave: with a max radius of 6, counter 4 gives 4/6=0 (even), so r=4;
				// counter 8 gives 8/6=1 (odd), so r=6-2=4; counter 12 gives r=0. The radius rises
				// from 0 to 6 and falls back every 12 counter units.
				r = mCurrentCircleR % mMaxCircleR;
			} else {
				r = mMaxCircleR - mCurrentCircleR % mMaxCircleR;
			}
			// All three dots share a y at the middle of the mLoadHeight area and sit
			// mNextCircleDistance apart horizontally.
			canvas.drawCircle(bounds.centerX() - mNextCircleDistance, bounds.top + mLoadHeight / 2, r,
					mCirclePaint);
			// 中间的圆
			if (mCurrentCircleR > mCircleOffset) {
				// The middle dot reads the counter delayed by mCircleOffset and the right dot by
				// twice that, giving the staggered wave; each stays hidden until the counter
				// passes its delay.
				if ((mCurrentCircleR - mCircleOffset) / mMaxCircleR % 2 == 0) {
					r = (mCurrentCircleR - mCircleOffset) % mMaxCircleR;
				} else {
					r = mMaxCircleR - (mCurrentCircleR - mCircleOffset) % mMaxCircleR;
				}
				canvas.drawCircle(bounds.centerX(), bounds.top + mLoadHeight / 2, r, mCirclePaint);
			}
			// 右边的圆
			if (mCurrentCircleR > mCircleOffset * 2) {
				if ((mCurrentCircleR - 2 * mCircleOffset) / mMaxCircleR % 2 == 0) {
					r = (mCurrentCircleR - 2 * mCircleOffset) % mMaxCircleR;
				} else {
					r = mMaxCircleR - (mCurrentCircleR - 2 * mCircleOffset) % mMaxCircleR;
				}
				canvas.drawCircle(bounds.centerX() + mNextCircleDistance, bounds.top + mLoadHeight / 2, r,
						mCirclePaint);
			}

		} else {
			// 画 加载完成
			if (isLoadEndBitmapValid()) {
				src.set(0, 0, mLoadEndBitmap.getWidth(), mLoadEndBitmap.getHeight());
				if (mTop >= 0) { // 显示的LOADDRAWABLE多于BOUND的高度
					dst.set(0, bounds.top, bounds.right, bounds.bottom);
				} else { // 当LOADDRAWABLE的 top 越过BOUND的时候
					dst.set(0, bounds.top - mTop, bounds.right, bounds.bottom - mTop);
				}
				canvas.drawBitmap(mLoadEndBitmap, src, dst, null);
			}
		}
		// The error banner is drawn after the restore, so it ignores mTop and sits at the canvas
		// origin, shifted only by mErrorOffset.
		canvas.restoreToCount(count);
		
		if(isError){
			// 画出错误
			count = canvas.save();
			canvas.translate(0, mErrorOffset);		
			mTextPaint.setColor(Color.parseColor("#ffd7d7"));
			canvas.drawRect(0, 0, bounds.right, mErrorHeight, mTextPaint);
			mTextPaint.setColor(Color.parseColor("#ec665e"));	
			Rect textBounds = new Rect();
			String errorHint = "加载失败，请稍后重试";
			mTextPaint.getTextBounds(errorHint, 0, errorHint.length(), textBounds);
			// Centres the baseline vertically and lifts it 2 dp; e.g. banner 28, text height 12
			// gives (28+12)/2-2 = 18.
			int textY = (mErrorHeight + textBounds.bottom - textBounds.top)/2 - dp2px(2);		
			canvas.drawText(errorHint, bounds.centerX() - textBounds.width()/2, textY, mTextPaint); 
			canvas.restore();
		}
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		super.onBoundsChange(bounds);
	}

	@Override
	public void setBounds(int left, int top, int right, int bottom) { // left,right将用在draw的时候
		// The given top is ignored, and the height is fixed at mBoundHeight above the given
		// bottom; e.g. bottom 1000 with a 96 px bound gives top 904.
		super.setBounds(left, bottom - mBoundHeight, right, bottom);
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				mContext.getResources().getDisplayMetrics());
	}

	@Override
	public boolean isRunning() {
		return isLoading;
	}

	@Override
	public void start() {
		if (!isLoad || isLoading)
			return;
		// 开始LOAD动画
		isLoading = true;
		startLoading();
	}

	@Override
	public void stop() {
		// 停止动画
		isLoading = false;
		// Recycling here makes isLoadEndBitmapValid false, so the next setPercent decodes the
		// image again.
		if (mLoadEndBitmap != null) {
			mLoadEndBitmap.recycle();
		}
		stopLoading();
	}

	private void startErrorAnimator(){
		if(mErrorAnimator == null){
			mErrorAnimator = ValueAnimator.ofFloat(0, 1);
			mErrorAnimator.setRepeatCount(0);
			mErrorAnimator.setDuration(ERROR_ANIMATION_DURATION);
			mErrorAnimator.setInterpolator(new LinearInterpolator());
			mErrorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float percent = (Float) animation.getAnimatedValue();
					// With height 28, percent 0.1 gives 140*(-0.1) = -14, moving from -28 at 0 to
					// 0 at 0.2. Between 0.2 and 0.8 the offset keeps its last slide-in value, and
					// above 0.8 it falls toward -28 at 1.0.
					if(percent < 0.2){
						mErrorOffset = (int)(mErrorHeight/0.2f * (percent - 0.2f));
					} else if(percent > 0.8){
						mErrorOffset = (int)(-mErrorHeight/0.2f * (percent - 0.8f));
					}
					invalidateSelf();					
				}
			});
			mErrorAnimator.addListener(new Animator.AnimatorListener() {
				
				@Override
				public void onAnimationStart(Animator animation) {
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {	
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// Clearing the flag stops draw painting the banner and lets setError accept
					// the next error.
					isError = false;
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
				}
			});
		}
		mErrorAnimator.start();		
	}
	
	private void startLoading() {
		// start() calls this only when isLoading was false, and stopLoading removes the listener,
		// so one listener is attached per run.
		mLoadAnimator.addUpdateListener(mAnimatorUpdateListener);
		// Repeat and duration are set on every start because stopLoading zeroes them.
		mLoadAnimator.setRepeatCount(-1); // 无限循环
		mLoadAnimator.setDuration(LOAD_ANIMATION_DURATION);
		mLoadAnimator.start();
	}

	private void stopLoading() {
		mLastCircleR = 0;
		mCurrentCircleR = 0;
		// The listener is removed before end(), so end's jump to the final value cannot advance
		// the just-reset counter.
		mLoadAnimator.removeUpdateListener(mAnimatorUpdateListener);
		mLoadAnimator.setRepeatCount(0); // 取消重复
		mLoadAnimator.setDuration(0);
		mLoadAnimator.end();
	}

	private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {

		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			Float f = (Float) animation.getAnimatedValue();
			doUpdateDrawable(f);
		}
	};

	protected void doUpdateDrawable(float percent) {
		// 画圆圈
		int r = (int) (percent * mMaxCircleR + mMaxCircleR - mLastCircleR) % mMaxCircleR;
		mCurrentCircleR = mCurrentCircleR + r;
		mLastCircleR = (int) (percent * mMaxCircleR);
		invalidateSelf();
	}

	private void setupAnimators() {
		mLoadAnimator = ValueAnimator.ofFloat(0f, 1f);
		mLoadAnimator.setInterpolator(new LinearInterpolator());
	}

	private boolean isLoadEndBitmapValid() {
		return mLoadEndBitmap != null && !mLoadEndBitmap.isRecycled();
	}

	private Bitmap obtainNewBitmap(int res) {
		// The width is stretched to the bounds width, and the vertical factor is the bounds height
		// divided by 0.784 times that width.
		float newLoadHeight = getBounds().width() * 0.784f;
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap temp = BitmapFactory.decodeResource(mResources, res, opt);
		Matrix matrix = new Matrix();
		matrix.postScale(getBounds().width() * 1.0f / temp.getWidth(), getBounds().height() / newLoadHeight);
		Bitmap bit = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), matrix, true);
		// createBitmap can hand back its source when no scaling is needed, so the source is
		// recycled only when a new bitmap was made.
		if (temp != null && !temp.isRecycled() && temp != bit) {
			temp.recycle();
		}
		return bit;
	}

	/**
	 * Does nothing; the colours are fixed in the constructor and in draw.
	 */
	@Override
	public void setColorSchemeColors(int[] colors) {
	}
}
