/*
 * Draws a circular progress indicator (a ring, an arc swept clockwise from the top, and centred
 * text) and, once onSuccess is called, plays a one-shot ValueAnimator from 0 to 1. onDraw picks
 * the mode from the isDrawProgress and isDrawSuccess flags. The animator feeds each fraction
 * through doUpdateDrawable into currentValue and forces a redraw. drawSuccess reads that value to
 * draw a red disc with a white tick, then a dark overlay whose circular hole widens. The listener
 * is told once per run, and the view hides itself when the value reaches 1.
 */
package com.lanvevio.splayer.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.lanvevio.splayer.R;

public class CustomCircleProgressBar extends View {

    /**
     * The success run lasts 2500 ms, and the tick finishes at value 0.2, which is 500 ms into it.
     */
    private static final int ANIMATOR_DURATION = 2500;
    private static final int ANIMATOR_FIRST_DURATION = 500;
    private static final int ANIMATOR_SECOND_DURATION = 1000;

    private static final float RATIO1 = (float) ANIMATOR_FIRST_DURATION / ANIMATOR_DURATION;
    private static final float RATIO2 = (float) ANIMATOR_SECOND_DURATION / ANIMATOR_DURATION;

    String progressText = "0%";

    private PathMeasure pathMeasure;
    private Path measurePath;
    private ValueAnimator mAnimator;
    private int circleRadius = 0;
    private boolean isDrawProgress = true;
    private boolean isDrawSuccess = false;
    private boolean isSuccessNotified = false;

    /**
     * Hands each animated fraction from 0 to 1 to doUpdateDrawable, which both stores it for
     * onDraw and decides when to hide.
     */
    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            doUpdateDrawable((Float) animation.getAnimatedValue());
        }
    };

    private float currentValue = 0;

    private OnSuccessListener onSuccessListener;

    public CustomCircleProgressBar(Context context) {
        this(context, null);
    }

    public CustomCircleProgressBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomCircleProgressBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);

        if (attrs != null) {
            // Attributes are read by their position in the styleable array, so these indices must
            // match the order of its attributes.
            final TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.CustomCircleProgressBar);
            insideColor = array.getColor(0, Color.WHITE);
            outsideColor = array.getColor(2, Color.RED);
            progressWidth = array.getDimension(7, 2);
            progress = array.getInteger(4, 0);
            maxProgress = array.getInteger(1, 100);
            progressTextSize = array.getDimension(6, 10);
            progressTextColor = array.getColor(5, Color.WHITE);
            circleRadius = array.getDimensionPixelOffset(3, circleRadius);

            array.recycle();
        }

        // A radius of 0 means no cap, so the drawing fills the view's bounds.
        if (circleRadius == 0) {
            circleRadius = Integer.MAX_VALUE;
        }

        // This rect is reused by every onDraw call rather than allocated per frame.
        mBounds = new Rect();

        this.bgShadow.setColor(Color.parseColor("#40000000"));
        this.bgShadow.setStyle(Paint.Style.FILL);
        this.bgShadow.setAntiAlias(true);

        // The overlay's rounded corners use this radius.
        this.bgShadowCorners = context.getResources().getDimension(R.dimen.dp9);

    }

    // 内环内的颜色
    int insideColor;

    // 外环边框颜色
    int outsideColor;

    // 边框宽度
    float progressWidth;

    // 当前进度
    int progress;

    // 最大进度
    int maxProgress = 100;

    // 进度字体大小
    float progressTextSize;

    // 进度字体颜色
    int progressTextColor;
    private Paint bgCircle = new Paint();
    private Paint bgShadow = new Paint();
    private float bgShadowCorners = 0;
    Rect mBounds;

    @Override
    protected void onDraw(Canvas canvas) {
        this.getDrawingRect(mBounds);
        if(isDrawProgress) {
            // Multiplying as a long keeps the default Integer.MAX_VALUE radius from overflowing to
            // a negative value.
            if (mBounds.width() <= circleRadius * 2L) {
                drawProgress(canvas, mBounds);
            } else {
                // This insets the bounds to a centred box of side 2r; for example, 200x200 bounds
                // with r = 50 give x = y = 50 and a rect of (50,50,150,150).
                int x = mBounds.width() / 2 - circleRadius;
                int y = mBounds.height() / 2 - circleRadius;
                drawProgress(canvas,
                        new Rect(mBounds.left + x, mBounds.top + y, mBounds.right - x, mBounds.bottom - y));
            }
        } else if(isDrawSuccess) {
            drawSuccess(canvas, mBounds, currentValue, Math.min(circleRadius, mBounds.width() / 2));
        }
    }

    private void drawProgress(Canvas canvas, Rect bounds) {
        Paint paint = new Paint();

        //内环
        paint.setColor(insideColor);
        paint.setStrokeWidth(progressWidth);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        int center = bounds.centerX();

        // The ring radius is half the width, with integer division.
        canvas.drawCircle(center, bounds.centerY(), bounds.width() / 2, paint); //画出圆环

        //外环
        Paint paint1 = new Paint();
        paint1.setStrokeWidth(progressWidth); // 设置圆环的宽度
        paint1.setAntiAlias(true);  // 消除锯齿
        paint1.setStyle(Paint.Style.STROKE); // 设置空心
        paint1.setColor(outsideColor);

        RectF oval = new RectF();
        oval.left = bounds.left;
        oval.top = bounds.top;
        oval.right = bounds.right;
        oval.bottom = bounds.bottom;
        // Drawing starts at 12 o'clock. The sweep uses integer math, so progress 33 of 100 gives
        // 11880 / 100 = 118 degrees.
        canvas.drawArc(oval, -90, progress * 360 / maxProgress, false, paint1);

        Paint textPaint = new Paint();
        Rect textBounds = new Rect();
        textPaint.setColor(progressTextColor);
        textPaint.setTextSize(progressTextSize); // 设置字体大小
        textPaint.setStrokeWidth(0); // 设置字体的宽度
        textPaint.setStyle(Paint.Style.FILL); // 设置实心
        textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        // This baseline puts the text's ascent-to-descent box at the vertical middle of the whole
        // measured view, not of bounds.
        int y = (getMeasuredHeight() - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
        canvas.drawText(progressText, getMeasuredWidth() / 2 - textBounds.width() / 2, y, textPaint);
    }

    //开始第二段动画
    private void drawSuccess(Canvas canvas, Rect bounds, float mCurrentValue, int circleRadius) {
        // Up to 0.6 the disc and tick are shown; above it the overlay and the listener call take
        // over.
        if (mCurrentValue <= 0.6f) {
            // The tick path is built once, on the first success frame, from the bounds of that
            // frame, and reused afterwards.
            if (pathMeasure == null) {
                measurePath = new Path();

                measurePath.moveTo(bounds.centerX() - 0.5f * circleRadius, bounds.centerY() - 0.1f * circleRadius);
                measurePath.lineTo(bounds.centerX() - circleRadius * 1f / 15, bounds.centerY() + 0.33f * circleRadius);
                measurePath.lineTo(bounds.centerX() + 0.53f * circleRadius, bounds.centerY() - 0.33f * circleRadius);

                pathMeasure = new PathMeasure(measurePath, false);
            }

            Paint mPaint = bgCircle;
            mPaint.setColor(Color.RED);
            mPaint.setAntiAlias(true);
            mPaint.setStyle(Paint.Style.FILL);

            // bgCircle is shared and reconfigured on every frame, so the disc must be filled
            // before the paint is switched to a white stroke for the tick.
            canvas.drawCircle(bounds.centerX(), bounds.centerY(), circleRadius, mPaint);

            mPaint.setStrokeCap(Paint.Cap.ROUND);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(Color.WHITE);
            mPaint.setStrokeWidth(10);
            Path dst = new Path();
            // The tick grows with the value and is complete from 0.2 on; at value 0.1 it is half
            // drawn.
            float pathRatio = Math.min(mCurrentValue / 0.2f, 1);
            // Below Lollipop the whole tick is drawn at once instead of being revealed gradually.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                pathMeasure.getSegment(0, pathMeasure.getLength() * pathRatio, dst, true);
            } else {
                dst = measurePath;
            }

            canvas.drawPath(dst, mPaint);
        } else if(mCurrentValue > 0.6f) {
            // Called once per success animation, on its first frame above 0.6.
            if(null != onSuccessListener && !isSuccessNotified) {
                isSuccessNotified = true;
                onSuccessListener.onSuccess();
            }
            // This maps 0.6..1 onto 0..1; for example, value 0.8 gives (0.8 - 0.6) / 0.4 = 0.5.
            float ratio = (mCurrentValue - 1 + 0.4f)/0.4f;
            int radius = bounds.width() > bounds.height()? bounds.width(): bounds.height();

            Path path = new Path();
            path.addRoundRect(new RectF(bounds.left, bounds.top, bounds.right, bounds.bottom), bgShadowCorners, bgShadowCorners, Path.Direction.CW);
            // The circle radius is half the larger side times ratio, with radius/2 done in integer
            // math.
            path.addCircle(bounds.centerX(), bounds.centerY(), radius/2 * ratio, Path.Direction.CW);
            // With even-odd filling, the circle cuts a hole in the rounded rect, so the shadow
            // shrinks to the corners as the hole grows.
            path.setFillType(Path.FillType.EVEN_ODD);

            canvas.drawPath(path, bgShadow);
        }
    }

    private void doUpdateDrawable(float value) {
        currentValue = value;
        invalidate();
        // The final frame (value 1) hides the view, which ends the success display.
        if(value >= 1) {
            setVisibility(GONE);
        }
    }

    public void setText(String text) {
        this.progressText = text;
        invalidate();
    }

    /**
     * This replaces any text set through setText with the number followed by a percent sign.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        this.progressText = this.progress + "%";
        invalidate();
    }

    public void onSuccess() {
        if (mAnimator == null) {
            mAnimator = ValueAnimator.ofFloat(0, 1);
        }
        // A second call during a run is ignored, so the run is not restarted.
        if (mAnimator.isRunning()) {
            return;
        }

        setVisibility(VISIBLE);
        // Clearing this flag lets this run notify the listener again.
        isSuccessNotified = false;
        isDrawProgress = false;
        isDrawSuccess = true;
        mAnimator.addUpdateListener(mAnimatorUpdateListener);
        mAnimator.setRepeatCount(0);
        mAnimator.setDuration(ANIMATOR_DURATION);
        mAnimator.start();
    }

    public interface OnSuccessListener {
        void onSuccess();
    }

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }
}
