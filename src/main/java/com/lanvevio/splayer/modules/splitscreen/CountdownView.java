/*
 * Draws a circular progress indicator as up to three arcs over one oval, each starting at 12
 * o'clock: a gray full circle when no background is set, a translucent sub-progress arc, and the
 * main progress arc on top. CircleAttribute holds the oval and paints, and the oval is recomputed
 * in onSizeChanged. CartoomEngine runs a countdown by having a Timer thread post messages to a
 * Handler, which raises the main progress by one per tick. While a countdown runs, mMaxProgress is
 * replaced by the tick count and the previous value is restored on completion or stop.
 */
package com.lanvevio.splayer.modules.splitscreen;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.splayer.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Circular countdown progress view.
 *
 */
public class CountdownView extends View {

    private static final int DEFAULT_MAX_VALUE = 100; // 默认最大进度
    private static final int DEFAULT_PAINT_WIDTH = 10; // 默认画笔宽度
    private static final int DEFAULT_PAINT_COLOR = Color.BLACK; // 默认画笔颜色
    private static final boolean DEFAULT_FILL_MODE = true; // 默认填充模式
    private static final int DEFAULT_INSIDE_VALUE = 0; // 默认内部距离

    private CircleAttribute mCircleAttribute;
    private CartoomEngine mCartoomEngine;  // 默认绘制引擎
    private Drawable mBackgroundPicture;  // 图片

    /**
     * Temporarily replaced by the countdown's tick count while CartoomEngine runs; both progress
     * values are clamped against it.
     */
    private int mMaxProgress; // 进度条最大值
    private int mMainCurProgress; // 主进度
    private int mSubCurProgress; // 次进度

    public CountdownView(Context context) {
        super(context);

        defaultParam();
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);

        defaultParam();

        // The styled array is indexed in the order of the countdown_view styleable, so indices 0
        // to 4 must follow that attribute order.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.countdown_view);

        // 最大进度
        mMaxProgress = attributes.getInteger(4, DEFAULT_MAX_VALUE);

        // 内部填充模式(填充整个圆 或 画个圆圈)
        boolean fillMode = attributes.getBoolean(3, DEFAULT_FILL_MODE);

        // 画笔宽度
        int paintWidth = attributes.getInt(2, DEFAULT_PAINT_WIDTH);

        mCircleAttribute.setFill(fillMode);

        // The stroke width only applies in outline mode; in fill mode the paints keep their
        // construction width of 0.
        if(!fillMode) {
            mCircleAttribute.setPaintWidth(paintWidth);
        }

        // 画笔颜色
        int defaultPaintColor = attributes.getColor(1, DEFAULT_PAINT_COLOR);
        mCircleAttribute.setPaintColor(defaultPaintColor);

        // 内部距离
        int defaultInsideValue = attributes.getInt(0, DEFAULT_INSIDE_VALUE);
        // A nonzero inset here makes autoFix use it instead of the fixed dp insets.
        mCircleAttribute.mSidePaintInterval = defaultInsideValue;

        attributes.recycle();
    }

    private void defaultParam() {

        mCircleAttribute = new CircleAttribute();

        mCartoomEngine = new CartoomEngine();

        mMaxProgress = DEFAULT_MAX_VALUE;

        mMainCurProgress = 0;
        mSubCurProgress = 0;
    }
    
    public void setHandlerUI(Handler handler){
    	mCartoomEngine.setHandlerUI(handler);
    }
    
    
    public  boolean isCounting(){
    	return mCartoomEngine.isCounting();
    }
    /**
     * Forces the running flag on so stopCartoom does not return early, then clears it, so the stop
     * path always runs and leaves the engine idle.
     */
    public void initCounting(){
    	mCartoomEngine.setmBCartoom(true);
    	mCartoomEngine.stopCartoom();
    	mCartoomEngine.setmBCartoom(false);
    	
    }

    /**
     * Measures a square whose side is the background's minimum width when a background exists,
     * else the width spec's size, resolved separately against each spec.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);

        // Cached here for onDraw, which skips the gray base circle when a background is present.
        mBackgroundPicture = getBackground();
        if(null != mBackgroundPicture){
            width = mBackgroundPicture.getMinimumWidth();
        }

        int resultWidth = resolveSize(width, widthMeasureSpec);
        int resultHeight= resolveSize(width, heightMeasureSpec);

        setMeasuredDimension(resultWidth, resultHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
       
        mCircleAttribute.autoFix(w, h);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

         // The oval is not recomputed here, so it reflects the last onSizeChanged call.
         if(null == mBackgroundPicture){
             canvas.drawArc(mCircleAttribute.mRoundOval,0.0f,
                    360.0f,
                    mCircleAttribute.mBRoundPaintsFill,
                    mCircleAttribute.mBottomPaint);
        }

        // 先画次进度
        float subSweepAngle = 360.f * ((float) mSubCurProgress / mMaxProgress);
        // The sub arc is drawn first so the main arc overlays it; with a maximum of 100 and sub
        // progress 25 the sweep is 90 degrees.
        canvas.drawArc(mCircleAttribute.mRoundOval,
                mCircleAttribute.mDrawPos,
                subSweepAngle,
                mCircleAttribute.mBRoundPaintsFill,
                mCircleAttribute.mSubPaint);

        // 再画主进度
        float mainSweepAngle = 360.f * ((float) mMainCurProgress / mMaxProgress);
        canvas.drawArc(mCircleAttribute.mRoundOval,
                mCircleAttribute.mDrawPos,
                mainSweepAngle,
                mCircleAttribute.mBRoundPaintsFill,
                mCircleAttribute.mMainPaints);
    }

    /* 设置主进度 */
    public synchronized void setMainProgress(int progress) {

        // Clamped to the range 0 to mMaxProgress before redrawing.
        mMainCurProgress = progress;
        if(mMainCurProgress < 0) {
            mMainCurProgress = 0;
        }

        if(mMainCurProgress > mMaxProgress) {
            mMainCurProgress = mMaxProgress;
        }

        invalidate();
    }

    public synchronized int getMainProgress() {
        return mMainCurProgress;
    }

    /* 设置次进度 */
    public synchronized void setSubProgress(int progress) {
        mSubCurProgress = progress;
        if(mSubCurProgress < 0) {
            mSubCurProgress = 0;
        }

        if(mSubCurProgress > mMaxProgress) {
            mSubCurProgress = mMaxProgress;
        }

        invalidate();
    }

    public synchronized int getSubProgress() {
        return mSubCurProgress;
    }

    public void startCountdown(int countS){
        mCartoomEngine.startCartoom(countS);
    }

    public void stopCountdown(){
        mCartoomEngine.stopCartoom();
    }

    /**
     * Only the main value is zeroed and no redraw is requested.
     */
    public void reset(){
        mMainCurProgress = 0;
    }

    // 控制引擎
    class CartoomEngine {

        private static final int TIMER_ID = 16;

        /**
         * True while a countdown runs; the tick handler and stop method both check it.
         */
        public boolean mBCartoom = false;
        /**
         * The Timer is created when a countdown starts and cancelled when it ends or stops, so
         * its thread does not outlive the countdown.
         */
        public Timer mTimer;
        public MyTimerTask mTimerTask;
        /**
         * Holds the view's maximum progress during a countdown so it can be restored afterward.
         */
        public int mSaveMax = 0;
        private Handler handlerUI;
        public void setHandlerUI(Handler handler) {
			this.handlerUI = handler;
		}


		/**
		 * Tick period in milliseconds; it also sets how many ticks make one second.
		 */
		public int mTimerInterval = 50;
        public float mCurFloatProcess = 0;
        private long timeMil = 0;

        // 处理画圆形
        private Handler mHandler = new Handler() {
            public void handleMessage(Message msg) {
                if (msg.what == TIMER_ID) // 处理定时器
                {
                    // Ticks still queued after a stop are dropped here.
                    if (!mBCartoom) {
                        return;
                    }

                    mCurFloatProcess++;
                    setMainProgress((int) mCurFloatProcess);

                    timeMil = System.currentTimeMillis();

                    // On completion the saved maximum is restored and the arc is kept full.
                    if (mCurFloatProcess >= mMaxProgress) {
                        if (!mBCartoom) {
                            return;
                        }
                        mBCartoom = false;
                        mMaxProgress = mSaveMax;
                        setMainProgress(mMaxProgress);
                        cancelTimer();
                    }
                }
            }
        };

        public void setmBCartoom(boolean mBCartoom) {
            this.mBCartoom = mBCartoom;
        }

        public synchronized void startCartoom(int time) {
            // Non-positive durations and calls made while already counting are ignored.
            if (time <= 0 || mBCartoom) {
                return;
            }
            timeMil = 0;
            mBCartoom = true;
            setMainProgress(0);
            setSubProgress(0);
            mSaveMax = mMaxProgress;
            // Integer math gives ticks per second; 1000 / 50 = 20, so a 5 second countdown sets
            // the maximum to 100. An interval that does not divide 1000 truncates.
            mMaxProgress = 1000 / mTimerInterval * time;
            mCurFloatProcess = 0;
            mTimerTask = new MyTimerTask();
            // cancelTimer nulls the Timer, so a fresh one is created for each countdown after a
            // stop or completion.
            if (null == mTimer) {
                mTimer = new Timer();
            }
            // The first tick fires one interval after starting, then repeats every interval on the
            // Timer's own thread.
            mTimer.schedule(mTimerTask, mTimerInterval, mTimerInterval);
        }

        public synchronized void stopCartoom() {
            if (!mBCartoom) {
                return;
            }

            mBCartoom = false;
            // Restores the saved maximum and clears both progress arcs, unlike completion, which
            // leaves the arc full.
            mMaxProgress = mSaveMax;

            setMainProgress(0);
            setSubProgress(0);

            cancelTimer();
        }

        /**
         * Cancelling the Timer as well as the task ends the Timer's background thread.
         */
        private void cancelTimer() {
            if (null != mTimerTask) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (null != mTimer) {
                mTimer.cancel();
                mTimer = null;
            }
        }
        
        public boolean isCounting(){
            return mBCartoom;
        }

        class MyTimerTask extends TimerTask {
            @Override
            public void run() {
                // Runs on the Timer thread, so it only posts a message and leaves the view changes
                // to mHandler.
                Message message = mHandler.obtainMessage(TIMER_ID);
                message.sendToTarget();
            }
        }
    }

    // 绘制圆形的属性
    class CircleAttribute {
        public RectF mRoundOval; // 圆形区域矩形
        public Paint mMainPaints; // 主进度画笔
        public Paint mSubPaint; // 次进度画笔
        public Paint mBottomPaint; // 背景画笔

        /**
         * Passed as drawArc's useCenter argument, so fill mode draws pie wedges through the center
         * and outline mode draws open arcs.
         */
        public boolean mBRoundPaintsFill = true; // 画笔填充

        // we set side paint distance
        public int mSidePaintInterval = 0;
        // paint width
        public int mPaintWidth = 0;
        public int mPaintColor = Color.BLACK;

        /**
         * Canvas angles are measured clockwise from 3 o'clock, so -90 starts at the top.
         */
        public int mDrawPos = -90; // 从12点钟方向开始画起,顺时针

        public CircleAttribute() {
            mRoundOval = new RectF();

            mMainPaints = new Paint();
            mMainPaints.setAntiAlias(true);
            mMainPaints.setStyle(Paint.Style.FILL); // 画笔的实心和空心
            mMainPaints.setStrokeWidth(mPaintWidth);
            mMainPaints.setColor(mPaintColor);

            mSubPaint = new Paint();
            mSubPaint.setAntiAlias(true);
            mSubPaint.setStyle(Paint.Style.FILL); // 画笔的实心和空心
            mSubPaint.setStrokeWidth(mPaintWidth);
            mSubPaint.setColor(mPaintColor);

            mBottomPaint = new Paint();
            mBottomPaint.setAntiAlias(true);
            mBottomPaint.setStyle(Paint.Style.FILL); // 画笔的实心和空心
            mBottomPaint.setStrokeWidth(mPaintWidth);

            // The base circle stays gray because setPaintColor does not change this paint.
            mBottomPaint.setColor(Color.GRAY);
        }

        public void setPaintWidth(int width) {
            mPaintWidth = width;
            mMainPaints.setStrokeWidth(width);
            mSubPaint.setStrokeWidth(width);
            mBottomPaint.setStrokeWidth(width);
        }

        public void setPaintColor(int color) {
            mMainPaints.setColor(color);

            // Keeps the RGB bits and sets alpha to 0x66, about 40% opacity; red 0xFFFF0000 becomes
            // 0x66FF0000.
            int subColor = (color & 0x00FFFFFF) | 0x66000000; // 改为 %40的透明度 格式:(& 0x 00 FFFFFF |
            // 0x FF 000000)
            mSubPaint.setColor(subColor);
        }

        // true if the circle if FILL mode
        public void setFill(boolean fill) {
            mBRoundPaintsFill = fill; // 设置画笔的实心和空心

            if (mBRoundPaintsFill) {
                mMainPaints.setStyle(Paint.Style.FILL);
                mSubPaint.setStyle(Paint.Style.FILL);
                mBottomPaint.setStyle(Paint.Style.FILL);
            } else {
                mMainPaints.setStyle(Paint.Style.STROKE);
                mSubPaint.setStyle(Paint.Style.STROKE);
                mBottomPaint.setStyle(Paint.Style.STROKE);
            }
        }

        /**
         * Insets the oval by half the stroke width plus a margin so the stroke stays inside the
         * view; inset 4 with width 10 on a 100 by 100 view gives an oval from 9 to 91.
         */
        public void autoFix(int measureWidth, int measureHeight) {

            if(0 != mSidePaintInterval) {
                mRoundOval.set(
                        mSidePaintInterval + mPaintWidth / 2, mSidePaintInterval + mPaintWidth / 2,
                        measureWidth - (mPaintWidth / 2 + mSidePaintInterval),
                        measureHeight - (mPaintWidth / 2 + mSidePaintInterval));

            } else{
                // With no configured inset, fixed dp margins converted to pixels are used,
                // slightly larger at the top than the bottom.
                int insetWidthLeft = DensityUtil.dip2px(getContext(), 7.33f);
                int insetWidthRight = DensityUtil.dip2px(getContext(), 7.33f);
                int insetHeightTop = DensityUtil.dip2px(getContext(), 7.67f);
                int insetHeightBottom = DensityUtil.dip2px(getContext(), 7.00f);
                mRoundOval.set(
                        insetWidthLeft + mPaintWidth / 2, insetHeightTop + mPaintWidth / 2,
                        measureWidth - insetWidthRight - mPaintWidth / 2,
                        measureHeight - insetHeightBottom - mPaintWidth / 2);

            }
        }
    }

}
