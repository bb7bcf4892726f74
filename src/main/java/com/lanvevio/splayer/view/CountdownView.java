/*
 * Drives the countdown with a linear ValueAnimator running from 1 to 0 over mTime milliseconds.
 * Each frame stores the value in mRemaining and redraws, and onDraw turns it into the sweep of the
 * arc. The text and colour setters redraw at once, while setTime only takes effect at the next
 * star(). Only an animator that runs to its end calls the finish action; cancelling one, by
 * restarting or by detaching the view, does not.
 */
package com.lanvevio.splayer.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lanvevio.splayer.R;

/**
 * 圆形的倒计时按钮（启动页的"跳过"）：圆形底色上写一行字，外圈的进度弧随时间从满圈走到空，
 * 走完后执行 setOnFinishAction 给的动作。各 set 方法返回自身，可以链式调用，最后 star() 开始计时。
 */
public class CountdownView extends View {
    private static final int DEFAULT_TIME = 3000;

    private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();
    /**
     * The stroke width, 2 dp, also insets the arc rectangle so the stroke stays inside the circle.
     */
    private final float mArcWidth;

    private String mText = "";
    private int mTime = DEFAULT_TIME;
    /**
     * Share of the circle still drawn, from 1 down to 0.
     */
    private float mRemaining = 1f;
    private Action mFinishAction;
    private ValueAnimator mAnimator;

    public CountdownView(Context context) {
        this(context, null);
    }

    public CountdownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mArcWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setColor(getResources().getColor(R.color.splayer_shared_countdown_circle));
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(mArcWidth);
        mArcPaint.setStrokeCap(Paint.Cap.ROUND);
        mArcPaint.setColor(getResources().getColor(R.color.splayer_shared_countdown_arc));
        mTextPaint.setColor(getResources().getColor(R.color.splayer_shared_countdown_text));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 13, getResources().getDisplayMetrics()));
    }

    public CountdownView setText(String text) {
        mText = text == null ? "" : text;
        invalidate();
        return this;
    }

    /**
     * @param time 倒计时时长，毫秒
     */
    public CountdownView setTime(int time) {
        mTime = time;
        return this;
    }

    /**
     * @param colorRes 圆形底色的颜色资源 id
     */
    public CountdownView setCircleBackgroundColor(int colorRes) {
        mCirclePaint.setColor(getResources().getColor(colorRes));
        invalidate();
        return this;
    }

    public CountdownView setOnFinishAction(Action action) {
        mFinishAction = action;
        return this;
    }

    /**
     * 开始（或重新开始）倒计时
     */
    public CountdownView star() {
        // Stops a running countdown first, so a repeated call never leaves two animators that
        // could both fire the action.
        cancel();
        mRemaining = 1f;
        mAnimator = ValueAnimator.ofFloat(1f, 0f);
        mAnimator.setDuration(mTime);
        mAnimator.setInterpolator(new LinearInterpolator());
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mRemaining = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.addListener(new AnimatorListenerAdapter() {
            // The flag is kept per animator. ValueAnimator.cancel also calls onAnimationEnd, and
            // this flag keeps that call from running the action.
            private boolean mCancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                mCancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!mCancelled && mFinishAction != null) {
                    mFinishAction.onAction();
                }
            }
        });
        mAnimator.start();
        return this;
    }

    private void cancel() {
        if (mAnimator != null) {
            mAnimator.cancel();
            mAnimator = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A screen that goes away does not run the finish action any more.
        cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The circle fits the shorter side; for example, a 120 x 80 view gives radius 40.
        float radius = Math.min(cx, cy);
        canvas.drawCircle(cx, cy, radius, mCirclePaint);
        float inset = mArcWidth / 2f;
        mArcRect.set(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset);
        // The arc starts at 12 o'clock. With mRemaining at 0.25, the sweep is 90 degrees
        // clockwise.
        canvas.drawArc(mArcRect, -90f, 360f * mRemaining, false, mArcPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // Shifts the baseline by half of ascent plus descent, so the text is centred vertically
        // instead of sitting on the centre line.
        canvas.drawText(mText, cx, cy - (fm.ascent + fm.descent) / 2f, mTextPaint);
    }
}
