package com.lanvevio.ibobobase.view.pullrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;

/**
 * Pull-down-to-refresh container for one content child. Pulling down while the child is at its
 * top moves the child down and reveals a CustomRefreshDrawable above it. Releasing past
 * getTopFinalOffset holds the child there, starts the animation and calls onRefresh; callers end
 * it with setRefreshing(false).
 */
public class PullRefreshLayout extends ViewGroup {
    /**
     * Pull distance in dp that triggers a refresh, and the offset held while refreshing. It equals
     * the refresh drawable's band height, so the band fills the gap above the content exactly.
     */
    private static final int DRAG_MAX_DISTANCE = 80;
    private static final float DRAG_RATE = .5f;
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    private static final int INVALID_POINTER = -1;

    private View mTarget;
    private ImageView mRefreshView;
    private RefreshDrawable mRefreshDrawable;
    private Interpolator mDecelerateInterpolator;
    private int mTouchSlop;
    private int mTotalDragDistance;
    private int mDurationToStartPosition;
    private int mDurationToCorrectPosition;
    /**
     * How far the content is moved down from its place, in px.
     */
    private int mCurrentOffsetTop;
    private boolean mRefreshing;
    private boolean mNotify;
    private boolean mIsBeingDragged;
    private boolean mCanRefresh = true;
    private int mActivePointerId = INVALID_POINTER;
    private float mInitialMotionY;
    private int mFrom;
    private OnRefreshListener mListener;

    private final Animation mAnimateToStartPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetTop = mFrom - (int) (mFrom * interpolatedTime);
            setTargetOffsetTop(targetTop - mCurrentOffsetTop);
        }
    };

    private final Animation mAnimateToCorrectPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetTop = mFrom + (int) ((mTotalDragDistance - mFrom) * interpolatedTime);
            setTargetOffsetTop(targetTop - mCurrentOffsetTop);
        }
    };

    private final Animation.AnimationListener mRefreshListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Refreshing may have been cancelled while the content moved into place.
            if (mRefreshing) {
                mRefreshDrawable.start();
                // Only a refresh started by the user's release is reported.
                if (mNotify && mListener != null) {
                    mListener.onRefresh();
                }
            } else {
                animateOffsetToStartPosition();
            }
        }
    };

    private final Animation.AnimationListener mToStartListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // stop() frees the drawable's pictures, which exist only once it has run.
            if (mRefreshDrawable.isRunning()) {
                mRefreshDrawable.stop();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
        }
    };

    public PullRefreshLayout(Context context) {
        this(context, null);
    }

    public PullRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDurationToStartPosition = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        mDurationToCorrectPosition = mDurationToStartPosition;
        // Must be known before the drawable is made, since its constructor reads it.
        mTotalDragDistance = dp2px(DRAG_MAX_DISTANCE);

        mRefreshView = new ImageView(context);
        mRefreshDrawable = new CustomRefreshDrawable(context, this);
        mRefreshView.setImageDrawable(mRefreshDrawable);
        addView(mRefreshView, 0);
        setWillNotDraw(false);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
    }

    /**
     * false turns the pull gesture off; a refresh already running is not affected.
     */
    public void setCanRefresh(boolean canRefresh) {
        mCanRefresh = canRefresh;
    }

    /**
     * Offset in px at which the content rests while refreshing.
     */
    public int getTopFinalOffset() {
        return mTotalDragDistance;
    }

    public void setDrawableTopOffset(int offset) {
        mRefreshDrawable.setDrawableTopOffset(offset);
        // Bounds depend on the offset; set them again if the view is already laid out.
        if (mRefreshView.getWidth() > 0) {
            mRefreshDrawable.setBounds(0, 0, mRefreshView.getWidth(), mRefreshView.getHeight());
        }
    }

    /**
     * true moves the content to the refresh position and runs the animation without calling the
     * listener; false moves it back.
     */
    public void setRefreshing(boolean refreshing) {
        setRefreshing(refreshing, false);
    }

    private void setRefreshing(boolean refreshing, boolean notify) {
        if (mRefreshing != refreshing) {
            mNotify = notify;
            ensureTarget();
            mRefreshing = refreshing;
            if (mRefreshing) {
                mRefreshDrawable.setPercent(1f);
                animateOffsetToCorrectPosition();
            } else {
                animateOffsetToStartPosition();
            }
        }
    }

    private void ensureTarget() {
        if (mTarget != null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mRefreshView) {
                mTarget = child;
                // The indicator is drawn over the content, in the gap the content leaves.
                mRefreshView.bringToFront();
                return;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        mRefreshView.measure(width, height);
        if (mTarget != null) {
            mTarget.measure(width, height);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getMeasuredWidth() - getPaddingRight();
        int bottom = getMeasuredHeight() - getPaddingBottom();
        if (mTarget != null) {
            mTarget.layout(left, top + mCurrentOffsetTop, right, bottom + mCurrentOffsetTop);
        }
        mRefreshView.layout(left, top, right, bottom);
    }

    private boolean canChildScrollUp() {
        return mTarget.canScrollVertically(-1);
    }

    /**
     * Answers for the content, so a PullToLoadLayout that holds this layout as its target sees
     * whether the list itself can still scroll.
     */
    @Override
    public boolean canScrollVertically(int direction) {
        ensureTarget();
        return mTarget != null && mTarget.canScrollVertically(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ensureTarget();
        if (mTarget == null || !isEnabled() || !mCanRefresh || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                float initialMotionY = getMotionEventY(ev, mActivePointerId);
                if (initialMotionY == -1) {
                    return false;
                }
                mInitialMotionY = initialMotionY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mActivePointerId == INVALID_POINTER) {
                    return false;
                }
                float y = getMotionEventY(ev, mActivePointerId);
                if (y == -1) {
                    return false;
                }
                // While the content can still scroll up, the pull is measured from where the
                // finger is when the content reaches its top.
                if (canChildScrollUp()) {
                    mInitialMotionY = y;
                    return false;
                }
                // Only a move downwards past the touch slop starts the pull.
                if (y - mInitialMotionY > mTouchSlop && !mIsBeingDragged) {
                    mIsBeingDragged = true;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                break;
        }
        return mIsBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mTarget == null || !isEnabled() || !mCanRefresh || mRefreshing) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when the content does not take the touch itself.
                if (canChildScrollUp()) {
                    return false;
                }
                mActivePointerId = ev.getPointerId(0);
                mIsBeingDragged = false;
                mInitialMotionY = ev.getY(0);
                return true;
            case MotionEvent.ACTION_MOVE: {
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                if (pointerIndex < 0) {
                    return false;
                }
                float y = ev.getY(pointerIndex);
                if (!mIsBeingDragged) {
                    if (y - mInitialMotionY > mTouchSlop) {
                        mIsBeingDragged = true;
                    } else {
                        return true;
                    }
                }
                float overscrollTop = (y - mInitialMotionY) * DRAG_RATE;
                float originalDragPercent = overscrollTop / mTotalDragDistance;
                if (originalDragPercent < 0) {
                    return false;
                }
                float dragPercent = Math.min(1f, originalDragPercent);
                // Past the trigger distance the content follows the finger less and less, like a
                // rubber band, moving at most 1.5 times the trigger distance further.
                float extraOS = overscrollTop - mTotalDragDistance;
                float slingshotDist = mTotalDragDistance;
                float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
                float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow(tensionSlingshotPercent / 4, 2)) * 2f;
                float extraMove = slingshotDist * tensionPercent * 3;
                int targetY = (int) (slingshotDist * dragPercent + extraMove);
                mRefreshDrawable.setPercent(dragPercent);
                setTargetOffsetTop(targetY - mCurrentOffsetTop);
                return true;
            }
            case MotionEvent.ACTION_POINTER_DOWN:
                mActivePointerId = ev.getPointerId(ev.getActionIndex());
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(ev);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                int pointerIndex = ev.findPointerIndex(mActivePointerId);
                boolean wasDragged = mIsBeingDragged;
                float overscrollTop = pointerIndex < 0 ? 0 : (ev.getY(pointerIndex) - mInitialMotionY) * DRAG_RATE;
                mIsBeingDragged = false;
                mActivePointerId = INVALID_POINTER;
                if (!wasDragged) {
                    return false;
                }
                // A release past the trigger distance refreshes; anything less springs back.
                if (ev.getActionMasked() == MotionEvent.ACTION_UP && overscrollTop > mTotalDragDistance) {
                    setRefreshing(true, true);
                } else {
                    animateOffsetToStartPosition();
                }
                return false;
            }
        }
        return true;
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        int pointerIndex = ev.getActionIndex();
        int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        int index = ev.findPointerIndex(activePointerId);
        if (index < 0) {
            return -1;
        }
        return ev.getY(index);
    }

    private void animateOffsetToStartPosition() {
        mFrom = mCurrentOffsetTop;
        mAnimateToStartPosition.reset();
        mAnimateToStartPosition.setDuration(mDurationToStartPosition);
        mAnimateToStartPosition.setInterpolator(mDecelerateInterpolator);
        mAnimateToStartPosition.setAnimationListener(mToStartListener);
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mAnimateToStartPosition);
    }

    private void animateOffsetToCorrectPosition() {
        mFrom = mCurrentOffsetTop;
        mAnimateToCorrectPosition.reset();
        mAnimateToCorrectPosition.setDuration(mDurationToCorrectPosition);
        mAnimateToCorrectPosition.setInterpolator(mDecelerateInterpolator);
        mAnimateToCorrectPosition.setAnimationListener(mRefreshListener);
        mRefreshView.clearAnimation();
        mRefreshView.startAnimation(mAnimateToCorrectPosition);
    }

    /**
     * Moves the content and the drawable by offset px (a change, not a position).
     */
    private void setTargetOffsetTop(int offset) {
        if (mTarget == null || offset == 0) {
            return;
        }
        mTarget.offsetTopAndBottom(offset);
        mRefreshDrawable.offsetTopAndBottom(offset);
        mCurrentOffsetTop += offset;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mRefreshDrawable.isRunning()) {
            mRefreshDrawable.stop();
        }
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
