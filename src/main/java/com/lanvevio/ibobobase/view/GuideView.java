/*
 * Draws a tooltip bubble with a curved pointer, filled with a shadowed color and holding one line
 * of text, and animates it in and out by scaling it about the pointer tip. XML attributes read in
 * init and the chainable setters fill shared fields, which onDraw passes to drawNotReversal
 * (pointer above, bubble below) or drawReversal (bubble above, pointer below). show() and hide()
 * reuse one 0-to-1 animator whose updates set scaleRatio, and the hide run ends by making the view
 * GONE. A touch, or a delayed message that setHideDelayTime posts to AutoHideHandler, calls
 * hide().
 */
package com.lanvevio.ibobobase.view;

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
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.R;

import java.lang.ref.WeakReference;

public class GuideView extends View {

    /**
     * Animator run lengths in milliseconds; show() and hide() set one of them on the shared
     * animator before each start.
     */
    private static final long ANIMATION_SHOW_DURATION = 500;
    private static final long ANIMATION_HIDE_DURATION = 300;


    /**
     * 去掉状态栏的高度
     **/
    private int mStatusBarHeight = 0;
    /**
     * Height of the bubble body, which is also the diameter of the CIRCLE end caps.
     */
    private int mBubbleHeight = 0;
    private int mCornerWidth = 0;
    /**
     * Only half of mArcHeight is the pointer's height: the tip sits at arcMidY and the body starts
     * mArcHeight / 2 away from it. mArcWidth is the full width of the pointer's base.
     */
    private int mArcHeight = 0;
    private int mArcWidth = 0;
    private boolean isReversal = false;
    private String mTips = "未知";
    private int mPointerOffset = 0;
    /**
     * mTop is the distance from the top of the drawing area to the pointer tip. mLeft and mRight
     * inset the bubble from the side edges, and mBottom is read only for BOTTOM gravity in
     * reversed mode.
     */
    private int mTop = 0;
    private int mLeft = 0;
    private int mRight = 0;
    private int mBottom = 0;
    /**
     * Bit flags from the public constants. The draw methods test CENTER_HORIZONTAL first, then
     * LEFT, then RIGHT, so the first flag set wins.
     */
    private int mGravity = CENTER_HORIZONTAL;
    private int mGuideShape = CIRCLE;
    /**
     * Space between each bubble end and the text; the bubble is text width plus twice this.
     */
    private int mTextLRPadding = 0;
    private boolean mGuideWithStatusBar = true;
    /**
     * Raises the text baseline a little above the computed vertical center.
     */
    private int mTextOffset;
    private Paint mTextPaint;
    private Paint mPaint;

    private int textColor;
    private int bgColor;
    private int bgShadowColor;

    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            doUpdateDrawable((float) animation.getAnimatedValue());
        }
    };
    private ValueAnimator mShowAnimator;
    /**
     * Scale applied about the pointer tip on every draw: 0 is collapsed, 1 is full size.
     */
    private float scaleRatio = 1f;
    /**
     * Holds the target state and is flipped before the animation starts, so during a hide run it
     * is already false.
     */
    private volatile boolean isShowing = false;//是否展示了,避免show或hide多次

    /**
     * 是否启用自动隐藏
     */
    private boolean isAutoHide = false;
    /**
     * 自动隐藏延时
     */
    private long mTimeDelayToHide = 5000;

    public GuideView(Context context) {
        this(context, null);
    }


    public GuideView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        // The handler is created after init and uses the looper of the thread that constructs the
        // view, so hide messages run on that thread.
        mAutoHideHandler = new AutoHideHandler(this);
    }

    private void init(Context context, AttributeSet attrs) {
        setWillNotDraw(false);
        // The shadow set on mPaint is drawn on a path; hardware-accelerated canvases before API 28
        // apply shadow layers only to text.
        setLayerType(LAYER_TYPE_SOFTWARE, null);//关闭硬件加速

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.GuideView);
        mTips = typedArray.getString(R.styleable.GuideView_mGuideTips);
        // With no tip text attribute, a placeholder string is drawn instead.
        if (mTips == null) {
            mTips = "未知未知未知未知";
        }
        mPointerOffset = typedArray.getDimensionPixelOffset(R.styleable.GuideView_mGuidePointerOffset, 0);
        mTop = typedArray.getDimensionPixelOffset(R.styleable.GuideView_mGuideMarginTop, 0);
        mLeft = typedArray.getDimensionPixelOffset(R.styleable.GuideView_mGuideMarginLeft, 0);
        mRight = typedArray.getDimensionPixelOffset(R.styleable.GuideView_mGuideMarginRight, 0);
        mBottom = typedArray.getDimensionPixelOffset(R.styleable.GuideView_mGuideMarginBottom, 0);
        mCornerWidth = typedArray.getDimensionPixelOffset(R.styleable.GuideView_mGuideCorners, 0);
        mGravity = typedArray.getInteger(R.styleable.GuideView_mGuideGravity, mGravity);
        mGuideShape = typedArray.getInteger(R.styleable.GuideView_mGuideShape, mGuideShape);
        mGuideWithStatusBar = typedArray.getBoolean(R.styleable.GuideView_mGuideWithStatusBar, true);
        isReversal = typedArray.getBoolean(R.styleable.GuideView_mGuideReversal, false);
        textColor = typedArray.getColor(R.styleable.GuideView_mGuideTextColor, Color.parseColor("#FFFFFF"));
        bgColor = typedArray.getColor(R.styleable.GuideView_mGuideBgColor, Color.parseColor("#F7392F"));
        bgShadowColor = typedArray.getColor(R.styleable.GuideView_mGuideBgShadowColor, Color.parseColor("#70F7392F"));

        typedArray.recycle();

        // When the attribute is false, mStatusBarHeight stays 0 and the drawing area starts at the
        // view's top.
        if (mGuideWithStatusBar) {
            mStatusBarHeight = StatusBarUtil.getStatusBarHeight(context);
        }
        mBubbleHeight = DensityUtil.dip2px(context, 26);
        // Example: if dip2px returns 52 for 26dp, the cap radius is 26 and the text padding 36px.
        mTextLRPadding = mBubbleHeight / 2 + 10;
        mArcHeight = DensityUtil.dip2px(context, 20);
        mArcWidth = DensityUtil.dip2px(context, 28);
        mTextOffset = DensityUtil.dip2px(context, 1.8f);

        // Keeps the pointer base from reaching into the rounded end cap. With LEFT gravity the
        // base's left end is left + mLeft + offset - mArcWidth / 2, which must be at least left +
        // mLeft + mBubbleHeight / 2. For widths 56 and 52 the minimum offset is 28 + 26 = 54.
        if (mPointerOffset < mArcWidth / 2 + mBubbleHeight / 2) {
            mPointerOffset = mArcWidth / 2 + mBubbleHeight / 2;
        }

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextSize(DensityUtil.spToPx(context, 12));
        mTextPaint.setColor(textColor);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(bgColor);
        // Shadow with blur radius 12, shifted 3px down.
        mPaint.setShadowLayer(12, 0, 3, bgShadowColor);

        setupAnimators();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Bounds are the view's own area, where its canvas draws. The top is pushed down by
        // mStatusBarHeight, which is zero when the status-bar attribute was false.
        Rect viewRect = new Rect(0, mStatusBarHeight, getWidth(), getHeight());
        Rect textRect = new Rect();
        // Text bounds are measured on each draw, so a new tip string changes the bubble width.
        mTextPaint.getTextBounds(mTips, 0, mTips.length(), textRect);

        if (isReversal) {
            drawReversal(canvas, viewRect, textRect);
        } else {
            drawNotReversal(canvas, viewRect, textRect);
        }
    }

    private void drawNotReversal(Canvas canvas, Rect viewRect, Rect textRect) {
        Rect bubbleRect = new Rect();
        int arcMidX = 0;
        int arcMidY = 0;
        // If none of the three flags is set, bubbleRect stays empty and the tip sits at x 0.
        if ((mGravity & CENTER_HORIZONTAL) > 0) {
            arcMidX = viewRect.centerX();
            arcMidY = viewRect.top + mTop;
            // Example: text 100px wide and padding 36 around center x 300 gives a bubble from 214
            // to 386, 172px wide, centered under the tip.
            bubbleRect.set(arcMidX - mTextLRPadding - textRect.width() / 2,
                    arcMidY,
                    arcMidX + textRect.width() / 2 + mTextLRPadding,
                    arcMidY + mArcHeight / 2 + mBubbleHeight);
        } else if ((mGravity & LEFT) > 0) {
            // The pointer sits mPointerOffset from the bubble's left end; RIGHT gravity mirrors
            // this from the right edge.
            arcMidX = viewRect.left + mLeft + mPointerOffset;
            arcMidY = viewRect.top + mTop;
            bubbleRect.set(viewRect.left + mLeft,
                    arcMidY,
                    viewRect.left + mLeft + textRect.width() + mTextLRPadding * 2,
                    arcMidY + mArcHeight / 2 + mBubbleHeight);
        } else if ((mGravity & RIGHT) > 0) {
            arcMidX = viewRect.right - mRight - mPointerOffset;
            arcMidY = viewRect.top + mTop;
            bubbleRect.set(viewRect.right - mRight - textRect.width() - mTextLRPadding * 2,
                    arcMidY,
                    viewRect.right - mRight,
                    arcMidY + mArcHeight / 2 + mBubbleHeight);
        }

        canvas.save();
        // Scaling about the tip makes the bubble grow out of and shrink into the pointer.
        canvas.scale(scaleRatio, scaleRatio, arcMidX, arcMidY);//缩放动画

        Path path = new Path();
        RectF rectF = new RectF();

        // The path runs counter-clockwise from the tip: down the pointer's left curve, left along
        // the top edge, around the left cap, along the bottom, around the right cap, back to the
        // pointer's right base and up to the tip.
        path.moveTo(arcMidX, arcMidY);
        path.quadTo(arcMidX - mArcWidth / 6,
                arcMidY + mArcHeight / 2,
                arcMidX - mArcWidth / 2,
                arcMidY + mArcHeight / 2);
        path.lineTo(bubbleRect.left + mBubbleHeight / 2, arcMidY + mArcHeight / 2);

        // For CIRCLE the cap square is mBubbleHeight on each side, so arcTo from -90 sweeping -180
        // traces a half circle from the top through the left to the bottom.
        if (mGuideShape == CIRCLE) {
            rectF.set(bubbleRect.left,
                    arcMidY + mArcHeight / 2,
                    bubbleRect.left + mBubbleHeight,
                    bubbleRect.bottom);
            path.arcTo(rectF, -90, -180);

        } else if (mGuideShape == OVAL) {
            if (mCornerWidth > 0) {
                // For OVAL the left edge is a vertical line at left + mBubbleHeight / 2 -
                // mCornerWidth, joined to top and bottom by quarter arcs of radius mCornerWidth.
                // With no corner width it is a straight drop at the cap center.
                rectF.set(bubbleRect.left + mBubbleHeight / 2 - mCornerWidth,
                        arcMidY + mArcHeight / 2,
                        bubbleRect.left + mBubbleHeight / 2 + mCornerWidth,
                        arcMidY + mArcHeight / 2 + mCornerWidth * 2);
                path.arcTo(rectF, -90, -90);

                path.lineTo(bubbleRect.left + mBubbleHeight / 2 - mCornerWidth,
                        bubbleRect.bottom - mCornerWidth);

                rectF.set(bubbleRect.left + mBubbleHeight / 2 - mCornerWidth,
                        bubbleRect.bottom - mCornerWidth * 2,
                        bubbleRect.left + mBubbleHeight / 2 + mCornerWidth,
                        bubbleRect.bottom);
                path.arcTo(rectF, -180, -90);
            } else {
                path.lineTo(bubbleRect.left + mBubbleHeight / 2,
                        bubbleRect.bottom);
            }
        }

        path.lineTo(bubbleRect.right - mBubbleHeight / 2, bubbleRect.bottom);

        if (mGuideShape == CIRCLE) {
            rectF.set(bubbleRect.right - mBubbleHeight,
                    arcMidY + mArcHeight / 2,
                    bubbleRect.right,
                    bubbleRect.bottom);
            // Sweep -180 from 90 goes from the bottom through the right back up to the top,
            // continuing the counter-clockwise outline.
            path.arcTo(rectF, 90, -180);

        } else if (mGuideShape == OVAL) {
            if (mCornerWidth > 0) {
                rectF.set(bubbleRect.right - mBubbleHeight / 2 - mCornerWidth,
                        bubbleRect.bottom - mCornerWidth * 2,
                        bubbleRect.right - mBubbleHeight / 2 + mCornerWidth,
                        bubbleRect.bottom);
                path.arcTo(rectF, 90, -90);

                path.lineTo(bubbleRect.right - mBubbleHeight / 2 + mCornerWidth,
                        arcMidY + mCornerWidth + mArcHeight / 2);

                rectF.set(bubbleRect.right - mBubbleHeight / 2 - mCornerWidth,
                        arcMidY + mArcHeight / 2,
                        bubbleRect.right - mBubbleHeight / 2 + mCornerWidth,
                        arcMidY + mArcHeight / 2 + mCornerWidth * 2);
                path.arcTo(rectF, 0, -90);
            } else {
                path.lineTo(bubbleRect.right - mBubbleHeight / 2,
                        arcMidY + mArcHeight / 2);
            }
        }

        // Closes the top edge at the pointer's right base so the quad curve mirrors the left one
        // back to the tip.
        path.lineTo(arcMidX + mArcWidth / 2, arcMidY + mArcHeight / 2);

        path.quadTo(arcMidX + mArcWidth / 6,
                arcMidY + mArcHeight / 2,
                arcMidX,
                arcMidY);

        path.close();
        canvas.drawPath(path, mPaint);
        // Baseline centers the text's bound height within the body: for body 52 and text 24 it
        // sits 14px above the bottom, then mTextOffset higher.
        canvas.drawText(mTips, bubbleRect.left + mTextLRPadding, bubbleRect.bottom - (mBubbleHeight - textRect.height()) / 2 - mTextOffset, mTextPaint);
        canvas.restore();

    }

    /**
     * Mirror of drawNotReversal across the tip's horizontal line: the bubble ends at arcMidY, the
     * pointer points down, and the path runs the other way with positive sweeps.
     */
    private void drawReversal(Canvas canvas, Rect viewRect, Rect textRect) {
        Rect bubbleRect = new Rect();
        int arcMidX = 0;
        int arcMidY = 0;
        if ((mGravity & CENTER_HORIZONTAL) > 0) {
            arcMidX = viewRect.centerX();
            arcMidY = viewRect.top + mTop;
            bubbleRect.set(arcMidX - mTextLRPadding - textRect.width() / 2,
                    arcMidY - mArcHeight / 2 - mBubbleHeight,
                    arcMidX + textRect.width() / 2 + mTextLRPadding,
                    arcMidY);
        } else if ((mGravity & LEFT) > 0) {
            arcMidX = viewRect.left + mLeft + mPointerOffset;
            arcMidY = viewRect.top + mTop;
            bubbleRect.set(viewRect.left + mLeft,
                    arcMidY - mArcHeight / 2 - mBubbleHeight,
                    viewRect.left + mLeft + textRect.width() + mTextLRPadding * 2,
                    arcMidY);
        } else if ((mGravity & RIGHT) > 0) {
            arcMidX = viewRect.right - mRight - mPointerOffset;
            arcMidY = viewRect.top + mTop;
            bubbleRect.set(viewRect.right - mRight - textRect.width() - mTextLRPadding * 2,
                    arcMidY - mArcHeight / 2 - mBubbleHeight,
                    viewRect.right - mRight,
                    arcMidY);
        }


        // BOTTOM is checked only here: it moves the tip to mBottom above the drawing area's bottom
        // and keeps the horizontal placement chosen above.
        if ((mGravity & BOTTOM) > 0) {
            // An x of 0 means no horizontal flag matched, so LEFT-style placement is used for the
            // tip.
            if (arcMidX == 0) {
                arcMidX = viewRect.left + mLeft + mPointerOffset;
            }
            arcMidY = viewRect.bottom - mBottom;
            bubbleRect.top = arcMidY - mArcHeight / 2 - mBubbleHeight;
            bubbleRect.bottom = arcMidY;
        }

        canvas.save();
        canvas.scale(scaleRatio, scaleRatio, arcMidX, arcMidY);//缩放动画

        Path path = new Path();
        RectF rectF = new RectF();

        path.moveTo(arcMidX, arcMidY);
        path.quadTo(arcMidX - mArcWidth / 6,
                arcMidY - mArcHeight / 2,
                arcMidX - mArcWidth / 2,
                arcMidY - mArcHeight / 2);
        path.lineTo(bubbleRect.left + mBubbleHeight / 2, arcMidY - mArcHeight / 2);

        if (mGuideShape == CIRCLE) {
            rectF.set(bubbleRect.left,
                    bubbleRect.top,
                    bubbleRect.left + mBubbleHeight,
                    bubbleRect.bottom - mArcHeight / 2);
            // The cap square is the bubble minus the pointer's half-height at the bottom, so the
            // caps match the body, not the full rectangle.
            path.arcTo(rectF, 90, 180);

        } else if (mGuideShape == OVAL) {
            if (mCornerWidth > 0) {
                rectF.set(bubbleRect.left + mBubbleHeight / 2 - mCornerWidth,
                        bubbleRect.bottom - mArcHeight / 2 - mCornerWidth * 2,
                        bubbleRect.left + mBubbleHeight / 2 + mCornerWidth,
                        bubbleRect.bottom - mArcHeight / 2);
                path.arcTo(rectF, 90, 90);

                path.lineTo(bubbleRect.left + mBubbleHeight / 2 - mCornerWidth,
                        bubbleRect.top + mCornerWidth);

                rectF.set(bubbleRect.left + mBubbleHeight / 2 - mCornerWidth,
                        bubbleRect.top,
                        bubbleRect.left + mBubbleHeight / 2 + mCornerWidth,
                        bubbleRect.top + mCornerWidth * 2);
                path.arcTo(rectF, 180, 90);
            } else {
                path.lineTo(bubbleRect.left + mBubbleHeight / 2,
                        bubbleRect.top);
            }
        }

        path.lineTo(bubbleRect.right - mBubbleHeight / 2, bubbleRect.top);

        if (mGuideShape == CIRCLE) {
            rectF.set(bubbleRect.right - mBubbleHeight,
                    bubbleRect.top,
                    bubbleRect.right,
                    bubbleRect.bottom - mArcHeight / 2);
            path.arcTo(rectF, -90, 180);
        } else if (mGuideShape == OVAL) {
            if (mCornerWidth > 0) {
                rectF.set(bubbleRect.right - mBubbleHeight / 2 - mCornerWidth,
                        bubbleRect.top,
                        bubbleRect.right - mBubbleHeight / 2 + mCornerWidth,
                        bubbleRect.top + mCornerWidth * 2);
                path.arcTo(rectF, -90, 90);

                path.lineTo(bubbleRect.right - mBubbleHeight / 2 + mCornerWidth,
                        bubbleRect.bottom - mArcHeight / 2 - mCornerWidth);

                rectF.set(bubbleRect.right - mBubbleHeight / 2 - mCornerWidth,
                        bubbleRect.bottom - mArcHeight / 2 - mCornerWidth * 2,
                        bubbleRect.right - mBubbleHeight / 2 + mCornerWidth,
                        bubbleRect.bottom - mArcHeight / 2);
                path.arcTo(rectF, 0, 90);
            } else {
                path.lineTo(bubbleRect.right - mBubbleHeight / 2,
                        bubbleRect.bottom - mArcHeight / 2);
            }
        }

        path.lineTo(arcMidX + mArcWidth / 2, arcMidY - mArcHeight / 2);

        path.quadTo(arcMidX + mArcWidth / 6,
                arcMidY - mArcHeight / 2,
                arcMidX,
                arcMidY);
        path.close();
        canvas.drawPath(path, mPaint);
        // Same centering as the other mode, measured from the body's bottom, which is mArcHeight /
        // 2 above bubbleRect.bottom.
        canvas.drawText(mTips, bubbleRect.left + mTextLRPadding, bubbleRect.bottom - mArcHeight / 2 - (mBubbleHeight - textRect.height()) / 2 - mTextOffset, mTextPaint);
        canvas.restore();
    }

    /**
     * 设置提示文本
     *
     * @param pTips
     */
    public GuideView tips(String pTips) {
        // Null or empty text is ignored and the previous tip is kept.
        if (pTips != null && !pTips.isEmpty()) {
            this.mTips = pTips;
        }
        return this;
    }

    /**
     * Takes the bit flags below; they can be OR-ed, as in LEFT | BOTTOM for reversed mode.
     */
    public GuideView gravity(int guide) {
        this.mGravity = guide;
        return this;
    }

    /**
     * Stored as given, without the minimum that init and reset apply.
     */
    public GuideView pointerOffset(int offset) {
        this.mPointerOffset = offset;
        return this;
    }

    /**
     * These setters only store margins; nothing is redrawn until the next invalidate, such as one
     * from a show animation update.
     */
    public GuideView top(int top) {
        this.mTop = top;
        return this;
    }

    public GuideView left(int left) {
        this.mLeft = left;
        return this;
    }

    public GuideView right(int right) {
        this.mRight = right;
        return this;
    }

    public GuideView bottom(int bottom) {
        this.mBottom = bottom;
        return this;
    }

    public GuideView reversal(boolean pReversal) {
        this.isReversal = pReversal;
        return this;
    }

    /**
     * Gravity flags are single bits so they can be combined and tested with &.
     */
    public static final int CENTER_HORIZONTAL = 0x01;

    public static final int LEFT = 0x02;

    public static final int RIGHT = 0x04;

    public static final int BOTTOM = 0x08;

    /**
     * Shape values are compared for equality; any other value draws no end caps, only straight
     * lines.
     */
    public static final int CIRCLE = 1;

    public static final int OVAL = 2;

    /**
     * 设置隐藏延时
     *
     * @param pTimeDelay 延时
     * @param pInit      是否自动隐藏
     */
    public GuideView setHideDelayTime(long pTimeDelay, boolean pInit) {
        // The delay counts from this call, and the hide message is posted only when pInit is
        // true. Each call replaces any pending message.
        isAutoHide = pInit;
        this.mTimeDelayToHide = pTimeDelay;
        if (mAutoHideHandler != null) {
            mAutoHideHandler.removeMessages(MSG_WHAT_AUTO_HIDE);
        }
        if (mAutoHideHandler != null && isAutoHide) {
            // Fresh message reused from the pool; its what code is what handleMessage matches and
            // what removeMessages clears.
            Message msg = mAutoHideHandler.obtainMessage();
            msg.what = MSG_WHAT_AUTO_HIDE;
            mAutoHideHandler.sendMessageDelayed(msg, mTimeDelayToHide);
        }
        return this;
    }

    /**
     * Returns at once if already shown. isShowing is set before stop(), so the listener's
     * onAnimationEnd fired by end() does not hide the view.
     */
    public GuideView show() {
        if (isShowing) return this;
        isShowing = true;
        if (mShowAnimator.isRunning()) {
            stop();
        }
        // A view left GONE by an earlier hide must be made visible again, or the scale animation
        // has nothing to show.
        if (getVisibility() == GONE || getVisibility() == View.INVISIBLE) {
            setVisibility(View.VISIBLE);
        }
        // stop() may have removed this listener, so it is attached again before each run.
        mShowAnimator.addUpdateListener(mAnimatorUpdateListener);
        mShowAnimator.setRepeatCount(0);
        mShowAnimator.setDuration(ANIMATION_SHOW_DURATION);
        mShowAnimator.start();
        return this;
    }

    /**
     * Until show() has run, isShowing is false and this does nothing, for touches and auto-hide
     * too.
     */
    public void hide() {
        if (!isShowing) return;
        if (mAutoHideHandler != null) mAutoHideHandler.removeMessages(MSG_WHAT_AUTO_HIDE);
        // The running show animation is ended while isShowing is still true, so its end does not
        // set GONE; the new hide run does that when it finishes.
        if (mShowAnimator.isRunning()) {
            stop();
        }
        isShowing = false;
        mShowAnimator.addUpdateListener(mAnimatorUpdateListener);
        mShowAnimator.setRepeatCount(0);
        mShowAnimator.setDuration(ANIMATION_HIDE_DURATION);
        mShowAnimator.start();
    }

    /**
     * Removing the update listener first keeps end() from pushing a final scale value. end() then
     * fires onAnimationEnd, which sets GONE only if isShowing is already false.
     */
    private void stop() {
        mShowAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mShowAnimator.setRepeatCount(0);
        mShowAnimator.setDuration(0);
        mShowAnimator.end();
    }

    /**
     * Maps the animator's 0-to-1 value to a growing scale while showing and a shrinking one while
     * hiding: at 0.3 that is 0.3 or 0.7.
     */
    protected void doUpdateDrawable(float animatedValue) {
        if (isShowing) this.scaleRatio = animatedValue;
        else this.scaleRatio = 1 - animatedValue;
        invalidate();
    }


    private void setupAnimators() {
        mShowAnimator = ValueAnimator.ofFloat(0f, 1f);
        mShowAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Only the end of a hide run makes the view GONE; a show run leaves it visible at
                // scale 1.
                if (!isShowing) {
                    setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 点击后自动隐藏
     *
     * @param event 触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event, down, move or up, calls hide(); after the first, isShowing is false and
        // the rest do nothing. The return value still comes from View.
        hide();
        return super.onTouchEvent(event);
    }

    /**
     * Restores text, margins, gravity and orientation. Shape, corners and colors keep their
     * values, and pointer offset is only raised to its minimum.
     */
    public GuideView reset() {
        mTips = "未知未知未知未知";
        mTop = 0;
        mLeft = 0;
        mRight = 0;
        mBottom = 0;
        mGravity = CENTER_HORIZONTAL;
        // mStatusBarHeight is computed only in init, so this flag does not change the drawing
        // area.
        mGuideWithStatusBar = true;
        isReversal = false;
        if (mPointerOffset < mArcWidth / 2 + mBubbleHeight / 2) {
            mPointerOffset = mArcWidth / 2 + mBubbleHeight / 2;
        }
        return this;
    }

    //-----------------------------------------

    private final int MSG_WHAT_AUTO_HIDE = 1;//自动隐藏

    private AutoHideHandler mAutoHideHandler;

    /**
     * Holds the view only weakly, so a pending delayed message does not keep a discarded view
     * alive.
     */
    static class AutoHideHandler extends Handler {

        WeakReference<GuideView> weakReference;

        public AutoHideHandler(GuideView pView) {
            weakReference = new WeakReference<>(pView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GuideView guideView = weakReference.get();
            // The view may already be collected by the time the delay expires; the message is then
            // dropped.
            if (guideView == null) return;

            if (msg.what == guideView.MSG_WHAT_AUTO_HIDE) {
                guideView.hide();
            }
        }
    }
}
