/*
 * Draws a circular progress ring. A full circle in the background color goes down first, then a
 * round-capped arc in the cover color, which starts at twelve o'clock and sweeps clockwise in
 * proportion to progress over total. Colors and sizes come from the CountDownCirclePercentView
 * styleable attributes, with pixel defaults. onMeasure fixes the center and radius. onDraw
 * combines them with the stroke offset and width on every pass. setProgress replaces both progress
 * values and schedules a redraw, which recomputes the sweep.
 */
package com.lanvevio.livebase.modules.mainpage.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.livebase.R;

/**
 * 圆环进度条：底色圆环上按进度绘制覆盖色圆弧
 */
public class SimplePercentView extends View {

    RectF mArcRect = new RectF();
    Rect bounds = new Rect();

    /**
     * Divisor for the current progress. A total of zero suppresses the arc entirely.
     */
    private int mPercent; // 总进度
    private int mCoverColor;
    private int mBgColor;
    private float mCenterTextSize;
    private float mRadius;
    /**
     * Inset shared by both rings: it shrinks the background circle's radius and the arc's oval on
     * every side. The two rings therefore coincide when the view is square.
     */
    private float mStokeOffset;
    private float mStokeWidth;

    Paint mPaint = new Paint();

    private float x;
    private float y;

    /**
     * Numerator of the sweep, which is 360 * mCurPercent / mPercent degrees.
     */
    private float mCurPercent; // 当前进度

    int mViewSize;
    private Bitmap mCenterImage;
    private Bitmap mPointImage;
    private BitmapShader mBitmapShader;
    private int mEndAngle;
    private int mWidth;
    private int mHeight;
    private ShapeDrawable mShapeDrawable = new ShapeDrawable();

    Matrix mCenterImageMatrix = new Matrix();
    Matrix mPointImageMatrix = new Matrix();

    private final static int COUNT_DOWN_TIME = 16;

    public SimplePercentView(Context context) {
        this(context, null);
    }

    public SimplePercentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SimplePercentView(Context context, AttributeSet attrs, int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.CountDownCirclePercentView, defStyleAttr, 0);

        mPercent = typedArray.getInteger(
                R.styleable.CountDownCirclePercentView_percent, 0);

        mCoverColor = typedArray.getColor(
                R.styleable.CountDownCirclePercentView_coverColor,
                0xffafb4db);

        mBgColor = typedArray.getColor(
                R.styleable.CountDownCirclePercentView_bgColor,
                0xff6950a1);

        mCenterTextSize = typedArray.getDimensionPixelSize(
                R.styleable.CountDownCirclePercentView_centerTextSize,
                DensityUtil.spToPx(context, 20));

        mRadius = typedArray.getDimensionPixelSize(
                R.styleable.CountDownCirclePercentView_radius,
                DensityUtil.dp2px(context, 60));

        mStokeOffset = typedArray.getDimension(
                R.styleable.CountDownCirclePercentView_strokeOffset,
                DensityUtil.dp2px(context, 30));

        mStokeWidth = typedArray.getFloat(
                R.styleable.CountDownCirclePercentView_strokeWidth,
                (float) DensityUtil.dp2px(context, 8));

        // 注意必须调用，否则会出现一些莫名的问题
        typedArray.recycle();

        // Current progress starts equal to the total, so a nonzero percent attribute shows a full
        // ring until setProgress is called.
        mCurPercent = mPercent;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int wMode = MeasureSpec.getMode(widthMeasureSpec);
        int hMode = MeasureSpec.getMode(heightMeasureSpec);
        int wSize = MeasureSpec.getSize(widthMeasureSpec);
        int hSize = MeasureSpec.getSize(heightMeasureSpec);

        // With exact sizes the radius attribute is overwritten by half the width, and the center
        // is the middle of the view. For example, 200x200 px gives radius 100 at (100, 100).
        if (wMode == MeasureSpec.EXACTLY && hMode == MeasureSpec.EXACTLY) {
            mWidth = wSize;
            mHeight = hSize;
            mRadius = wSize / 2;
            x = mRadius;
            y = hSize / 2;

            Log.d("TTT",
                    "w:" + mWidth + "   h:" + mHeight + "  radius: " +
                            mRadius);

        }

        // With AT_MOST bounds the view takes a square of side 2 * mRadius (default 60dp radius),
        // centered at (mRadius, mRadius). Other mode combinations keep the width and height from
        // an earlier pass, which start at 0.
        if (wMode == MeasureSpec.AT_MOST && hMode == MeasureSpec.AT_MOST) {
            mWidth = (int) (2 * mRadius);
            mHeight = (int) (2 * mRadius);
            x = mRadius;
            y = mRadius;
        }

        setMeasuredDimension(mWidth, mHeight);
        mPointImageMatrix.preTranslate(mWidth / 2,
                mHeight / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        getDrawingRect(bounds);
        mViewSize = Math.min(getWidth(), getHeight());
        // The background circle sits mStokeOffset inside the radius. Its stroke is centered on
        // that line and extends half the stroke width to each side.
        float drawX = mRadius - mStokeOffset;

        // Resetting before each ring keeps the cover ring's round cap and color out of the
        // background ring on the next draw.
        mPaint.reset();
        mPaint.setAntiAlias(true);
        mPaint.setColor(mBgColor);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStokeWidth);

        canvas.drawCircle(x, y, drawX, mPaint);

        mPaint.reset();
        mPaint.setColor(mCoverColor);
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStokeWidth);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        // The arc's oval is the drawing rect, which includes scroll offsets, inset by mStokeOffset
        // on every side.
        mArcRect.set(bounds.left + mStokeOffset,
                bounds.top + mStokeOffset,
                bounds.right - mStokeOffset,
                bounds.bottom - mStokeOffset);

        // A zero total skips the arc rather than dividing by it. The float numerator keeps
        // fractional degrees. For example, progress 30 of total 120 sweeps 360 * 30 / 120 = 90
        // degrees, from -90 (top) to 0 (three o'clock).
        if (mPercent != 0) {
            canvas.drawArc(mArcRect, -90, 360 * mCurPercent / mPercent,
                    false, mPaint);
            LogUtil.d("@@@", "total:" + mPercent + "   progress:" +
                    mCurPercent + "  " +
                    360 * (mCurPercent / mPercent));
        }
    }

    /**
     * The total is narrowed to int, so it must fit in an int. postInvalidate lets callers on any
     * thread trigger the redraw, and the values apply on the next onDraw. For example,
     * setProgress(45, 60) gives a 270-degree arc.
     */
    public void setProgress(long progress, long total) {
        this.mCurPercent = (float) progress;
        this.mPercent = (int) total;
        postInvalidate();
    }
}
