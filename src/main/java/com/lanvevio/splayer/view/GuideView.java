/*
 * Draws a filled red speech bubble with white tip text and a small tail whose point sits at an
 * anchor computed from gravity flags and edge offsets, and pops it in and out by scaling about
 * that point. init reads the layout attributes, sets sizes in dp and builds the paints and the
 * animator. onDraw measures the text and hands off to one of two path builders: one puts the tail
 * pointing up over a bubble below it, and the reversed one puts the bubble above a downward tail.
 * show() and hide() drive one shared 0-to-1 ValueAnimator whose updates become scaleRatio, growing
 * while isShowing is true and shrinking otherwise. When a hide animation ends the view is set
 * GONE, and any touch on the view starts a hide.
 */
package com.lanvevio.splayer.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.splayer.R;

/**
 * <li>@文件说明: 自定义引导View
 */

public class GuideView extends View {

    /**
     * Single-bit flag values, so a gravity attribute can combine them, e.g. RIGHT | BOTTOM = 12;
     * the draw methods test CENTER_HORIZONTAL, then LEFT, then RIGHT, so the first set bit in that
     * order wins, and BOTTOM is read only in the reversed layout.
     */
    private static final int CENTER_HORIZONTAL = 1;
    private static final int LEFT = 2;
    private static final int RIGHT = 4;
    private static final int BOTTOM = 8;
    /**
     * Stays 0 unless mGuideWithStatusBar is true; it becomes the top of the drawing rect, so mTop
     * is measured from below the status bar.
     */
    private int mStatusBarHeight = 0;                       // 状态栏高度
    private int mBubbleHeight = 0;                          // 气泡高度
    private int mArcHeight = 0;                             // 三角形高度
    private int mArcWidth = 0;                              // 三角形底部长度
    private boolean isReversal = false;                      // 是否翻转
    private String mTips = "未知";                          // Tips
    /**
     * In init this is raised to at least half the tail width plus half the bubble height, so with
     * LEFT or RIGHT the tail base never starts inside the rounded end cap.
     */
    private int mPointerOffset = 0;                         // 距离左右的偏移量
    /**
     * Extra upward shift of the text baseline, 1.8dp, applied in both draw methods.
     */
    private int mTextOffset;
    private int mTop = 0;                                   // 从View顶部偏移
    private int mLeft = 0;                                  // 从View左侧偏移
    private int mRight = 0;                                 // 从View右侧偏移
    private int mBottom = 0;                                 // 从View底部偏移
    private int mGravity = CENTER_HORIZONTAL;               // 默认居中
    private int mTextLRPadding = 0;                         // 左右Padding
    private boolean mGuideWithStatusBar = true;

    private static final long ANIMATION_DURATION = 500;

    private Paint mTextPaint;
    private Paint mPaint;
    private ValueAnimator mShowAnimator;
    /**
     * Kept in a field so show(), hide() and stop() can remove and re-add this same instance,
     * leaving at most one registration on the animator.
     */
    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            doUpdateDrawable((Float) animation.getAnimatedValue());
        }
    };
    /**
     * Scale applied to the canvas around the tail point; starting at 1 means the bubble draws full
     * size before any animation runs.
     */
    private float scaleRatio = 1f;
    /**
     * Besides guarding show() and hide(), this picks the scale direction in doUpdateDrawable and
     * decides in the end listener whether the view goes GONE. It starts false, so hide() does
     * nothing until show() has been called.
     */
    private volatile boolean isShowing = false;

    public GuideView(Context context) {
        this(context, null);
    }

    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Makes sure onDraw runs; the software layer set next lets the shadow layer on mPaint
        // render under the drawn path, which older hardware renderers ignore for shapes other than
        // text.
        setWillNotDraw(false);
        // 关闭硬件加速
        setLayerType(LAYER_TYPE_SOFTWARE, null);

        // Every attribute read below must happen before the recycle() call that ends this block.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.GuideView);
        // 从 attr 中获取 Tips
        mTips = typedArray.getString(R.styleable.GuideView_tips);
        // Without a tips attribute the text falls back to this placeholder, replacing the field's
        // initial value; tips() can change it later.
        if (mTips == null) {
            mTips = "未知未知未知未知";
        }
        // 从 attr 中获取 pointerOffsetLeftOrRight
        mPointerOffset = typedArray.getDimensionPixelOffset(
                R.styleable.GuideView_pointerOffsetLeftOrRight, 0);
        // 从 attr 中获取 top
        mTop = typedArray.getDimensionPixelOffset(
                R.styleable.GuideView_top, 0);
        // 从 attr 中获取 left
        mLeft = typedArray.getDimensionPixelOffset(R.styleable.GuideView_left,
                0);
        // 从 attr 中获取 right
        mRight = typedArray.getDimensionPixelOffset(R.styleable.GuideView_right,
                0);
        // 从 attr 中获取 bottom
        mBottom = typedArray.getDimensionPixelOffset(R.styleable.GuideView_bottom,
                0);
        // 从 attr 中获取 gravity
        mGravity = typedArray.getInteger(R.styleable.GuideView_gravity,
                mGravity);
        // 从 attr 中获取 是否使用状态栏高度
        mGuideWithStatusBar = typedArray.getBoolean(
                R.styleable.GuideView_is_guide_with_statusBar, true);
        // 从 attr 中获取 boolean 属性是否翻转
        isReversal = typedArray
                .getBoolean(R.styleable.GuideView_is_reversal, false);
        typedArray.recycle();

        // When the flag is false the status bar height stays 0 and the drawing rect starts at the
        // very top of the view.
        if (mGuideWithStatusBar)
            mStatusBarHeight = StatusBarUtil.getStatusBarHeight(context);

        mBubbleHeight = DensityUtil.dip2px(context, 26);
        // The end caps are semicircles of radius mBubbleHeight / 2, so the horizontal text padding
        // is that radius plus 10px; e.g. at a density of 2, 26dp is 52px and the padding is 26 +
        // 10 = 36px.
        mTextLRPadding = mBubbleHeight / 2 + 10;
        mArcHeight = DensityUtil.dip2px(context, 20);
        mArcWidth = DensityUtil.dip2px(context, 28);
        mTextOffset = DensityUtil.dip2px(context, 1.8f);
        // Example at density 2: tail width 56px and bubble height 52px give a minimum offset of 28
        // + 26 = 54px, so an attribute of 20px is raised to 54px.
        if (mPointerOffset < mArcWidth / 2 + mBubbleHeight / 2) {
            mPointerOffset = mArcWidth / 2 + mBubbleHeight / 2;
        }

        //文字画笔
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DensityUtil.spToPx(context, 12));
        mTextPaint.setColor(Color.parseColor("#FFFFFF"));
        //填充画笔
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.parseColor("#F7392F"));
        // The shadow uses the fill color at partial alpha, blurred 12px and shifted 3px down.
        mPaint.setShadowLayer(12f, 0f, 3f, Color.parseColor("#70F7392F"));

        // show() and hide() use mShowAnimator without a null check, so it is created here during
        // construction.
        setupAnimators();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The rect's top is the status bar height, so every anchor built from viewRect.top + mTop
        // sits below it; a new rect is made on each draw from the current size.
        Rect viewRect = new Rect(0, mStatusBarHeight, getWidth(), getHeight());
        final Rect textRect = new Rect();
        // The text bounds size the bubble (text width plus padding on both sides) and center the
        // text vertically; they are recomputed each draw, so text set by tips() is picked up.
        mTextPaint.getTextBounds(mTips, 0, mTips.length(), textRect);

        if (isReversal) {
            drawReversal(canvas, viewRect, textRect);
        } else {
            drawNotReversal(canvas, viewRect, textRect);
        }


    }

    /**
     * 不翻转
     *
     * @param canvas
     * @param viewRect
     * @param textRect
     */
    private void drawNotReversal(Canvas canvas, Rect viewRect, Rect textRect) {
        final Rect bubbleRect = new Rect();

        int anchorX = 0, anchorY = 0;

        // 三角形尖尖锚点
        if ((mGravity & CENTER_HORIZONTAL) > 0) {
            anchorX = viewRect.centerX();
            anchorY = viewRect.top + mTop;
            bubbleRect.set(anchorX - mTextLRPadding - textRect.width() / 2,
                    anchorY,
                    anchorX + textRect.width() / 2 + mTextLRPadding,
                    anchorY + mArcHeight / 2 + mBubbleHeight);
        } else if ((mGravity & LEFT) > 0) {
            // The bubble's left edge is mLeft in from the rect's left, and the tip sits
            // mPointerOffset to the right of that edge.
            anchorX = viewRect.left + mLeft + mPointerOffset;
            anchorY = viewRect.top + mTop;
            bubbleRect.set(viewRect.left + mLeft,
                    anchorY,
                    viewRect.left + mLeft + textRect.width() + 2 * mTextLRPadding,
                    anchorY + mArcHeight / 2 + mBubbleHeight);
        } else if ((mGravity & RIGHT) > 0) {
            // Mirror of LEFT: the right edge is mRight in from the rect's right, the tip
            // mPointerOffset to its left, and the bubble extends left by the text width plus both
            // paddings.
            anchorX = viewRect.right - mRight - mPointerOffset;
            anchorY = viewRect.top + mTop;
            bubbleRect.set(viewRect.right - mRight - textRect.width() - 2
                            * mTextLRPadding,
                    anchorY,
                    viewRect.right - mRight,
                    anchorY + mArcHeight / 2 + mBubbleHeight);
        }

        int mGravity = this.mGravity;

        canvas.save();
        // Scaling about the tip makes the show and hide animation grow from and shrink into the
        // tail point; restore() after the text undoes it.
        canvas.scale(scaleRatio, scaleRatio, anchorX, anchorY);
        Path path = new Path();
        // 小圆弧
        RectF arcRect = new RectF();

        // The outline runs counterclockwise on screen from the tip: a curve down-left to the
        // tail's left base, left along the top edge, around the left cap, along the bottom edge,
        // around the right cap, back along the top to the tail's right base, and a curve up to the
        // tip.
        path.moveTo(anchorX, anchorY);

        // left arc
        path.quadTo(anchorX - mArcWidth / 6, anchorY + mArcHeight / 2,
                anchorX - mArcWidth / 2, anchorY + mArcHeight / 2);
        path.lineTo(bubbleRect.left + mBubbleHeight / 2, anchorY + mArcHeight
                / 2);
        // left arc
        arcRect.set(bubbleRect.left, anchorY + mArcHeight / 2, bubbleRect.left
                + mBubbleHeight, bubbleRect.bottom);

        // The oval is a circle of diameter mBubbleHeight; starting at -90 (its top) and sweeping
        // -180 turns counterclockwise through its leftmost point to its bottom, and arcTo first
        // draws a straight line to the arc start when the path is not already there.
        path.arcTo(arcRect, -90, -180);
        path.lineTo(bubbleRect.right - mBubbleHeight / 2, bubbleRect.bottom);
        // right arc
        arcRect.set(bubbleRect.right - mBubbleHeight, anchorY + mArcHeight / 2,
                bubbleRect.right, bubbleRect.bottom);
        // Starts at the bottom of the right circle (90) and sweeps -180 through its rightmost
        // point back up to the top edge.
        path.arcTo(arcRect, 90, -180);

        path.lineTo(anchorX + mArcWidth / 2, anchorY + mArcHeight / 2);
        // right arc
        path.quadTo(anchorX + mArcWidth / 6, anchorY + mArcHeight / 2, anchorX,
                anchorY);
        path.close();
        canvas.drawPath(path, mPaint);
        //画文字
        canvas.drawText(mTips, bubbleRect.left + mTextLRPadding, bubbleRect.bottom - (mBubbleHeight - textRect.height()) / 2 - mTextOffset, mTextPaint);
        canvas.restore();
    }

    /**
     * 翻转
     *
     * @param canvas
     * @param viewRect
     * @param textRect
     */
    private void drawReversal(Canvas canvas, Rect viewRect, Rect textRect) {
        final Rect bubbleRect = new Rect();

        int anchorX = 0, anchorY = 0;

        // 三角形尖尖锚点
        if ((mGravity & CENTER_HORIZONTAL) > 0) {
            anchorX = viewRect.centerX();
            anchorY = viewRect.top + mTop;
            // Same horizontal placement as the upward layout, but the rect now spans from the
            // bubble top down to the tip, with the body in its upper part and the tail below it.
            bubbleRect.set(anchorX - mTextLRPadding - textRect.width() / 2,
                    anchorY - mArcHeight / 2 - mBubbleHeight,
                    anchorX + textRect.width() / 2 + mTextLRPadding,
                    anchorY);
        } else if ((mGravity & LEFT) > 0) {
            anchorX = viewRect.left + mLeft + mPointerOffset;
            anchorY = viewRect.top + mTop;
            bubbleRect.set(viewRect.left + mLeft,
                    anchorY - mArcHeight / 2 - mBubbleHeight,
                    viewRect.left + mLeft + textRect.width() + 2 * mTextLRPadding,
                    anchorY);
        } else if ((mGravity & RIGHT) > 0) {
            anchorX = viewRect.right - mRight - mPointerOffset;
            anchorY = viewRect.top + mTop;
            bubbleRect.set(viewRect.right - mRight - textRect.width() - 2
                            * mTextLRPadding,
                    anchorY - mArcHeight / 2 - mBubbleHeight,
                    viewRect.right - mRight,
                    anchorY);
        }

        // BOTTOM pins the tip mBottom above the view's bottom edge and replaces only the bubble's
        // vertical extent. Without a horizontal bit, the tip and bubble fall back to the LEFT
        // position.
        if ((mGravity & BOTTOM) > 0) {
            // A zero anchorX serves as the sign that no horizontal bit matched.
            if (anchorX == 0) {
                anchorX = viewRect.left + mLeft + mPointerOffset;
                bubbleRect.left = viewRect.left + mLeft;
                bubbleRect.right = viewRect.left + mLeft + textRect.width() + 2 * mTextLRPadding;
            }
            // E.g. a 1000px tall view with mBottom 100 puts the tip at y 900 and the body's bottom
            // edge at 900 - mArcHeight / 2; mTop plays no part here.
            anchorY = (viewRect.bottom - mBottom);
            bubbleRect.top = anchorY  - mArcHeight / 2 - mBubbleHeight;
            bubbleRect.bottom = anchorY;
        }

        canvas.save();
        canvas.scale(scaleRatio, scaleRatio, anchorX, anchorY);
        Path path = new Path();
        // 小圆弧
        RectF arcRect = new RectF();

        // The same outline as the upward case, mirrored vertically: the curves rise from the tip
        // to the tail base line, which is now the bottom edge of the body.
        path.moveTo(anchorX, anchorY);

        // left arc
        path.quadTo(anchorX - mArcWidth / 6, anchorY - mArcHeight / 2,
                anchorX - mArcWidth / 2, anchorY - mArcHeight / 2);
        path.lineTo(bubbleRect.left + mBubbleHeight / 2, anchorY - mArcHeight
                / 2);
        // left arc
        arcRect.set(bubbleRect.left, bubbleRect.top, bubbleRect.left
                + mBubbleHeight, bubbleRect.bottom - mArcHeight / 2);

        // Starts at the bottom of the left circle (90) and sweeps +180 clockwise through its
        // leftmost point to the top, after which the top edge runs right.
        path.arcTo(arcRect, 90, 180);
        path.lineTo(bubbleRect.right - mBubbleHeight / 2, bubbleRect.top);
        // right arc
        arcRect.set(bubbleRect.right - mBubbleHeight, bubbleRect.top,
                bubbleRect.right, bubbleRect.bottom - mArcHeight / 2);
        // From the top of the right circle (-90) clockwise through its rightmost point down to the
        // body's bottom edge.
        path.arcTo(arcRect, -90, 180);

        path.lineTo(anchorX + mArcWidth / 2, anchorY - mArcHeight / 2);
        // right arc
        path.quadTo(anchorX + mArcWidth / 6, anchorY - mArcHeight / 2, anchorX,
                anchorY);
        path.close();

        canvas.drawPath(path, mPaint);
        // Same centering as the upward case, measured from the body's bottom edge, which lies half
        // of mArcHeight above bubbleRect.bottom.
        canvas.drawText(mTips, bubbleRect.left + mTextLRPadding, bubbleRect.bottom - mArcHeight / 2 - (mBubbleHeight - textRect.height()) / 2 - mTextOffset, mTextPaint);
        canvas.restore();
    }

    /**
     * Null or empty text is ignored and the previous text kept; returns this for chaining, and the
     * new text is measured at the next draw.
     */
    public GuideView tips(String tips) {
        if (tips != null && !tips.isEmpty()) {
            this.mTips = tips;
        }
        return this;
    }

    public GuideView show() {
        // A second show() while already showing returns at once.
        if (isShowing) {
            return this;
        }
        // The flag is set before stop(), so when end() fires the end listener for an interrupted
        // hide, that listener sees isShowing true and does not set the view GONE.
        isShowing = true;
        if (mShowAnimator.isRunning()) {
            // stop() removes the update listener before ending, so jumping the animator to its end
            // value does not touch scaleRatio.
            stop();
        }
        if (getVisibility() == GONE || getVisibility() == INVISIBLE) {
            setVisibility(VISIBLE);
        }
        // Removing before adding leaves exactly one registration whether or not stop() ran.
        mShowAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mShowAnimator.addUpdateListener(mAnimatorUpdateListener);
        // stop() sets the duration to 0, so the repeat count and the 500ms duration are set again
        // before each start.
        mShowAnimator.setRepeatCount(0);
        mShowAnimator.setDuration(ANIMATION_DURATION);
        mShowAnimator.start();
        return this;
    }

    public void hide() {
        if (!isShowing) {
            return;
        }
        // Here stop() runs while isShowing is still true, so ending an interrupted show does not
        // hide the view; the flag flips afterwards.
        if (mShowAnimator.isRunning()) {
            stop();
        }
        isShowing = false;

        // The same animator runs 0 to 1 again, which doUpdateDrawable maps to a scale of 1 down to
        // 0, and its end listener then sets the view GONE.
        mShowAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mShowAnimator.addUpdateListener(mAnimatorUpdateListener);
        mShowAnimator.setRepeatCount(0);
        mShowAnimator.setDuration(ANIMATION_DURATION);
        mShowAnimator.start();
    }

    /**
     * Ends the animator at once without moving scaleRatio, since the update listener is detached
     * first; end() still fires the end listener, so the point at which callers set isShowing
     * decides whether the view is hidden.
     */
    private void stop() {
        mShowAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mShowAnimator.setRepeatCount(0);
        mShowAnimator.setDuration(0);
        mShowAnimator.end();
    }

    /**
     * ratio is the animator's 0-to-1 value: while showing it is the scale itself, while hiding the
     * scale is 1 - ratio, e.g. 0.25 gives 0.75; invalidate() redraws with it.
     */
    protected void doUpdateDrawable(float ratio) {
        if (isShowing) {
            scaleRatio = ratio;
        } else {
            scaleRatio = 1 - ratio;
        }
        invalidate();

    }

    private void setupAnimators() {
        // Only onAnimationEnd acts; the other callbacks are empty.
        mShowAnimator = ValueAnimator.ofFloat(0f, 1f);
        mShowAnimator.addListener(new ValueAnimator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Reached both at a natural finish and from end() in stop(); only a finished hide,
                // with isShowing false, sets the view GONE.
                if (!isShowing)
                    setVisibility(GONE);
                LogUtil.e("chen", "isShowing = " + isShowing);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event calls hide(), but only the first after a show() passes its guard; the
        // event then gets the normal View handling and its result is returned.
        hide();
        return super.onTouchEvent(event);
    }
}
