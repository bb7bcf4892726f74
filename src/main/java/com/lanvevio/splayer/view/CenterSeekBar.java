/*
 * Keeps an int progress inside [mMin, mMax] and maps it linearly to an x between left() and
 * right(). Those are the track ends, inset by the padding plus the thumb radius so the thumb is
 * not clipped. onDraw uses xOf to place the thumb and the filled span from the origin, and
 * trackTouch runs the inverse mapping, rounding to the nearest value. setProgress changes the
 * value silently; only touches call the listeners.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.lanvevio.splayer.R;

/**
 * 取值范围可以包含负数的拖动条（布局属性 csb_min / csb_max，默认 -50 ~ 50）。
 * 已选部分从 0 所在的位置（0 不在范围内时从最靠近 0 的一端）画到滑块，所以范围对称时从中间往两边长。
 * 拖动中进度变化时回调 OnSeekBarProgressListener，松手时回调 OnSeekBarFinishedListener。
 */
public class CenterSeekBar extends View {

    public interface OnSeekBarProgressListener {
        void onProgress(int progress);
    }

    public interface OnSeekBarFinishedListener {
        void onFinished(int progress);
    }

    private final int mMin;
    private final int mMax;
    private int mProgress;

    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mTrackHeight;
    private final float mThumbRadius;

    private OnSeekBarProgressListener mProgressListener;
    private OnSeekBarFinishedListener mFinishedListener;

    public CenterSeekBar(Context context) {
        this(context, null);
    }

    public CenterSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CenterSeekBar);
        int min = a.getInt(R.styleable.CenterSeekBar_csb_min, -50);
        int max = a.getInt(R.styleable.CenterSeekBar_csb_max, 50);
        a.recycle();
        // Swapped attributes are reordered, so a layout giving min 50 and max -50 still gets the
        // range -50 to 50.
        mMin = Math.min(min, max);
        mMax = Math.max(min, max);
        // Starts at 0, or at the range end nearest 0 when 0 is outside the range, for example 10
        // for a range of 10 to 90.
        mProgress = clamp(0);

        mTrackHeight = dp(2);
        mThumbRadius = dp(8);
        mTrackPaint.setColor(getResources().getColor(R.color.splayer_shared_seek_track));
        mProgressPaint.setColor(getResources().getColor(R.color.splayer_shared_seek_progress));
        mThumbPaint.setColor(getResources().getColor(R.color.splayer_shared_seek_thumb));
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private int clamp(int value) {
        return Math.max(mMin, Math.min(mMax, value));
    }

    public void OnSeekBarProgressListener(OnSeekBarProgressListener listener) {
        mProgressListener = listener;
    }

    public void OnSeekBarFinishedListener(OnSeekBarFinishedListener listener) {
        mFinishedListener = listener;
    }

    /**
     * 只更新显示，不回调监听（超出范围的值取最近的端点）
     */
    public void setProgress(int progress) {
        mProgress = clamp(progress);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is the thumb's diameter plus the vertical padding; the width comes entirely
        // from the parent's spec.
        int wanted = (int) (mThumbRadius * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(wanted, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float right() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float xOf(int value) {
        // A one-value range would divide by zero here, so every value is placed at the left end.
        if (mMax == mMin) {
            return left();
        }
        // Example: a range of -50 to 50 with left 16 and right 216 puts value 0 at 16 + 200 * 50 /
        // 100 = 116.
        return left() + (right() - left()) * (value - mMin) / (float) (mMax - mMin);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float half = mTrackHeight / 2f;
        canvas.drawRect(left(), cy - half, right(), cy + half, mTrackPaint);
        // clamp(0) gives the same origin the constructor used for the starting progress, so the
        // fill begins where the thumb first rests.
        float origin = xOf(clamp(0));
        float thumb = xOf(mProgress);
        canvas.drawRect(Math.min(origin, thumb), cy - half, Math.max(origin, thumb), cy + half, mProgressPaint);
        canvas.drawCircle(thumb, cy, mThumbRadius, mThumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps a scrolling parent from taking over the drag once the finger is down.
                getParent().requestDisallowInterceptTouchEvent(true);
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_UP:
                trackTouch(event.getX());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (mFinishedListener != null) {
                    mFinishedListener.onFinished(mProgress);
                }
                return true;
            // A cancelled drag keeps the progress reached so far and does not report it as
            // finished.
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void trackTouch(float x) {
        float width = right() - left();
        // Example: with left 16 and width 200 over -50 to 50, x = 166 gives round(150 / 200 * 100)
        // = 75, so the value is -50 + 75 = 25. A zero or negative width, as before layout, yields
        // mMin.
        int value = width <= 0 ? mMin : mMin + Math.round((x - left()) / width * (mMax - mMin));
        value = clamp(value);
        // The progress listener fires only when the rounded value actually changes, not on every
        // move event.
        if (value != mProgress) {
            mProgress = value;
            invalidate();
            if (mProgressListener != null) {
                mProgressListener.onProgress(value);
            }
        }
    }
}
