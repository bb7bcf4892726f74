/*
 * Wraps a scrollable content child so that pulling up past its end drags it upward with
 * rubber-band resistance, and a release beyond the hover distance holds it at that distance while
 * a load-more drawable runs and OnLoadListener is asked to load. The constructor adds an ImageView
 * for the indicator and, unless the refresh attribute is off, a PullRefreshLayout that
 * ensureTarget later moves the content child into. dispatchTouchEvent handles the drag, the
 * release decision and finger tracking while loading, and setTargetOffsetTop moves the target and
 * the drawable by the same deltas. Two Animations run on the indicator view and move the target to
 * the hover position or back to rest. A VelocityTracker, a Scroller and AutoDragRunnable turn an
 * upward fling that hits the end into an automatic drag, and callers finish a load with
 * loadMoreComplete, loadMoreEnd or loadMoreError.
 */
package com.lanvevio.ibobobase.view.pullrefresh;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.Scroller;

import com.lanvevio.ibobobase.R;

import java.security.InvalidParameterException;

public class PullToLoadLayout extends ViewGroup {
    /**
     * Distance in dp at which the content is held above rest while loading; it is also the release
     * threshold and the initial drag denominator, converted to px in the constructor.
     */
    private static final int LOAD_HOVER_DISTANCE = 80;
    /**
     * In dp; scales the drag movement, bounds the rubber-band tension, and becomes the drag
     * denominator after loadMoreEnd.
     */
    private static final int DRAG_MAX_DISTANCE = 85;
    /**
     * Finger movement is halved before it becomes a pull distance, both while dragging and when
     * judging a release.
     */
    private static final float DRAG_RATE = .5f;


    private static final int INVALID_POINTER = -1;
    private static final float DECELERATE_INTERPOLATION_FACTOR = 2f;
    private static final int STYLE_LOAD = 1;

    private int mTouchSlop;
    /**
     * Pull progress from 0 to 1 passed to the drawable; moveToStart fades it toward 0 as the
     * target returns.
     */
    private float mDragPercent;
    private RefreshDrawable mLoadDrawable;

    /**
     * Denominator of the drag percent: the hover distance normally, the larger 85 dp value after
     * loadMoreEnd, so a full percent then needs a longer pull.
     */
    private int mTotalDragDistance;
    private int mDurationToCorrectPosition;
    private int mDurationToStartPosition;
    private ImageView mLoadView;
    private PullRefreshLayout mRefreshLayout;
    /**
     * Target's current top in px, negative while pulled up; refreshed by every setTargetOffsetTop
     * and at the end of each animation.
     */
    private int mCurrentOffsetTop;
    private int mLoadHoverDistance;
    private int mSpinnerFinalOffset;
    private Interpolator mDecelerateInterpolator;
    private int[] mColorSchemeColors;
    /**
     * Start top shared by both position animations; each animate method overwrites it from
     * mCurrentOffsetTop before starting.
     */
    private int mFrom;
    /**
     * Whether the listener is called when the move-to-hover animation ends; only a user release
     * passes true.
     */
    private boolean mNotify;
    private int mActivePointerId;
    /**
     * Cleared when a fling starts and set once a scroll frame finds the content still scrollable,
     * so an auto drag only follows a fling that reached the end during its run, not one that began
     * there.
     */
    protected boolean mVerticalPermit = false;

    private float mInitialMotionY;
    private int mInitialOffsetTop;
    private boolean mIsPullingUp;
    private View mTarget;
    /**
     * Runs moveToStart each frame, interpolating the target from mFrom back to 0.
     */
    private final Animation mAnimateToStartPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            moveToStart(interpolatedTime);
        }
    };

    private final Animation mAnimateToCorrectPosition = new Animation() {
        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            int targetTop;
            int endTarget;
            endTarget = -mLoadHoverDistance;
            // Linear blend from mFrom to the hover position, e.g. mFrom 0, hover 80 px and
            // interpolatedTime 0.5 give top -40; it is applied as a delta from the target's
            // current top.
            targetTop = (mFrom + (int) ((endTarget - mFrom) * interpolatedTime));
            int offset = targetTop - mTarget.getTop();
            setTargetOffsetTop(offset, false);
        }
    };
    private OnLoadListener mLoadListener;
    /**
     * Whether the children have been sent a synthetic DOWN while a loading-state drag handed the
     * gesture back to them.
     */
    private boolean mDispatchTargetTouchDown;
    private volatile boolean mLoading = false;
    private boolean mIsEnd = false;
    private boolean mIsError = false;
    /**
     * When false, dispatchTouchEvent skips all pull handling, velocity tracking included.
     */
    private boolean canLoad = true;
    /**
     * Read from XML in the constructor only; decides whether a PullRefreshLayout is created to
     * wrap the content.
     */
    private boolean mCanRefresh = true;
    /**
     * When true, an auto drag after a fling starts loading by itself and decays more slowly;
     * loadMoreEnd turns it off.
     */
    protected boolean mEnableLoadAutoDrag = false;

    private AutoDragRunnable autoDragRunnable = null;

    //惯性滑动相关
    private VelocityTracker mVelocityTracker;
    private int mMinimumVelocity;
    private int mMaximumVelocity;
    private Scroller mScroller;

    /**
     * Attached to the move-to-hover animation; on end it either starts the drawable and, for a
     * user release, calls the listener, or, if loading was cleared meanwhile, returns to rest.
     */
    private Animation.AnimationListener mLoadingListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            mLoadView.setVisibility(VISIBLE);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (mLoading) {
                mLoadDrawable.start();

                if (mNotify) {
                    if (mLoadListener != null) {
                        mLoadListener.onLoadMore();
                    }

                }
            } else {
                mLoadDrawable.stop();
                animateOffsetToStartPosition();
            }

            // Keeps the cached offset in step with where the animation actually left the target.
            mCurrentOffsetTop = mTarget.getTop();
        }
    };

    /**
     * Attached to the return animation; stops the drawable as soon as the return begins.
     */
    private Animation.AnimationListener mToStartListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

            mLoadDrawable.stop();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Ends the pull, so the next move must again pass the touch slop to start one.
            mIsPullingUp = false;

            mCurrentOffsetTop = mTarget.getTop();
        }
    };

    public PullToLoadLayout(Context context) {
        this(context, null);
    }

    public PullToLoadLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both attributes fall back to defaults when absent: refresh enabled, auto drag disabled.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullToLoadLayout);
        mCanRefresh = typedArray.getBoolean(R.styleable.PullToLoadLayout_mCanRefresh, true);
        mEnableLoadAutoDrag = typedArray.getBoolean(R.styleable.PullToLoadLayout_mEnableLoadAutoDrag, false);
        typedArray.recycle();
        mDecelerateInterpolator = new DecelerateInterpolator(DECELERATE_INTERPOLATION_FACTOR);

        final ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        mScroller = new Scroller(context);
        mVelocityTracker = VelocityTracker.obtain();

        // Both animation durations start at the platform's medium animation time; setDurations can
        // replace them.
        mDurationToStartPosition = getResources().getInteger(android.R.integer.config_mediumAnimTime);
        // 这些都是类似dp转px,用的是源码通用的方法
        mDurationToCorrectPosition = mDurationToStartPosition;
        mSpinnerFinalOffset = dp2px(DRAG_MAX_DISTANCE);
        mLoadHoverDistance = dp2px(LOAD_HOVER_DISTANCE);
        mTotalDragDistance = mLoadHoverDistance;

        mColorSchemeColors = new int[]{
                Color.rgb(201, 52, 55), Color.rgb(55, 91, 241),
                Color.rgb(247, 210, 62), Color.rgb(52, 163, 80)};
        // Children are each added at index 0, so the load view ends up before the refresh layout,
        // and children inflated from XML follow both.
        if (mCanRefresh) {
            mRefreshLayout = new PullRefreshLayout(context);
            addView(mRefreshLayout, 0);
        }
        mLoadView = new ImageView(context);
        mLoadView.setVisibility(VISIBLE);
        addView(mLoadView, 0);
        // Must run after mLoadView exists, since it sets that view's drawable.
        setLoadStyle(STYLE_LOAD);
        setWillNotDraw(false); // 是否支持子类中的onDraw（）重绘
        ViewCompat.setChildrenDrawingOrderEnabled(this, true); // 是否支持specified order drawing
    }

    /**
     * Stored so a drawable recreated by setLoadStyle gets the same colors, and applied to the
     * current drawable.
     */
    public void setColorSchemeColors(int... colors) {
        mColorSchemeColors = colors;
        mLoadDrawable.setColorSchemeColors(colors);
    }

    public void setColor(int color) {
        setColorSchemeColors(color);
    }

    /**
     * 设置图片  目前就拉橡皮筋一种
     */
    public void setLoadStyle(int styleLoad) {
        // Resets to the non-loading state and starts the return animation before the drawable is
        // replaced.
        setLoading(false);
        switch (styleLoad) {
            case STYLE_LOAD:
                mLoadDrawable = new CustomLoadDrawable(getContext(), this);
                mLoadDrawable.setColorSchemeColors(mColorSchemeColors);
                break;
            default:
                // Only STYLE_LOAD is accepted; any other value throws after loading has already
                // been reset.
                throw new InvalidParameterException("Type does not exist");
        }
        mLoadView.setImageDrawable(mLoadDrawable);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The layout's own size comes from the standard measure; the children then get exactly the
        // padded content size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        ensureTarget();
        if (mTarget == null)
            return;
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - getPaddingRight() - getPaddingLeft(),
                MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                MeasureSpec.EXACTLY);
        // Only the load view and the target are measured; with refresh enabled the target is the
        // PullRefreshLayout wrapping the content.
        mLoadView.measure(width, height);
        mTarget.measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        ensureTarget();
        if (mTarget == null)
            return;
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int l2 = getPaddingLeft();
        int t2 = getPaddingTop();
        int r2 = getPaddingRight();
        int b2 = getPaddingBottom();
        // Once laid out, the target's top already includes the top padding.
        int top = mTarget.getHeight() > 0 ? mTarget.getTop() - t2 : 0;
        // Shifting both edges by top keeps the current pull offset across a re-layout, so a layout
        // pass during a drag or while hovering does not snap the content back; the load view
        // always fills the padded area.
        mTarget.layout(l2, t2 + top, l2 + width - r2, t2 + height - b2 + top);
        mLoadView.layout(l2, t2, l2 + width - r2, t2 + height - b2);

    }

    /**
     * Takes effect at the next animation, since each animate method sets the duration when it
     * starts.
     */
    public void setDurations(int durationToClose, int durationToCorrect) {
        mDurationToStartPosition = durationToClose;
        mDurationToCorrectPosition = durationToCorrect;
    }

    /**
     * Starts from the cached offset; the animation runs on the load view but moves the target
     * through its applyTransformation.
     */
    private void animateOffsetToStartPosition() {
        mFrom = mCurrentOffsetTop;
        mAnimateToStartPosition.reset();
        mAnimateToStartPosition.setDuration(mDurationToStartPosition);
        mAnimateToStartPosition.setInterpolator(mDecelerateInterpolator);
        mAnimateToStartPosition.setAnimationListener(mToStartListener);
        mLoadView.clearAnimation();
        mLoadView.startAnimation(mAnimateToStartPosition);
    }

    /**
     * Moves from the cached offset to the hover position, with mLoadingListener deciding at the
     * end whether loading starts or the target returns.
     */
    private void animateOffsetToCorrectPosition() {
        mFrom = mCurrentOffsetTop;
        mAnimateToCorrectPosition.reset();
        mAnimateToCorrectPosition.setDuration(mDurationToCorrectPosition);
        mAnimateToCorrectPosition.setInterpolator(mDecelerateInterpolator);
        mAnimateToCorrectPosition.setAnimationListener(mLoadingListener);
        mLoadView.clearAnimation();
        mLoadView.startAnimation(mAnimateToCorrectPosition);
    }

    private void moveToStart(float interpolatedTime) {
        // Example: mFrom -80 at interpolatedTime 0.25 gives -80 + 20 = -60 px.
        int targetTop = mFrom - (int) (mFrom * interpolatedTime);
        // setLoading(false) animates back without a state change, which may come before the
        // first measure found the target.
        ensureTarget();
        int offset = targetTop - mTarget.getTop();
        setTargetOffsetTop(offset, false);
        // The indicator fades with the same progress, from the drag percent at release down to 0.
        mLoadDrawable.setPercent(mDragPercent * (1 - interpolatedTime));
    }

    public void setLoading(boolean loading) {
        setLoading(loading, false);
    }

    /**
     * Only a change of state records notify and the new value; going to loading sets the full
     * percent and animates to hover. A false request animates back even when already not loading,
     * which is how loadMoreComplete and loadMoreEnd return the content.
     */
    private void setLoading(boolean loading, boolean notify) {
        if (mLoading != loading) {
            mNotify = notify;
            ensureTarget();
            mLoading = loading;          // 是否是加载状态
            if (mLoading) {
                mLoadDrawable.setPercent(1f); // 百分比为1，就全部显示
                animateOffsetToCorrectPosition();
            }
        }
        if (!loading) {
            animateOffsetToStartPosition();
        }
    }

    /**
     * Picks the last child that is neither the load view nor the refresh layout as the content;
     * with refresh on, it moves that child into the PullRefreshLayout and targets the wrapper
     * instead. The result is cached after the first success.
     */
    private void ensureTarget() {
        if (mTarget != null)
            return;
        if (getChildCount() > 0) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != mLoadView && child != mRefreshLayout) {
                    mTarget = child;
                }
                // Wrapping and raising the load view happen at the final index, after the loop has
                // settled on its chosen child.
                if (i == getChildCount() - 1) {
                    if (mCanRefresh) {
                        removeView(mTarget);
                        mRefreshLayout.addView(mTarget);
                        mTarget = mRefreshLayout;
                    }
                    // Moves the indicator to the end of the child order so it draws over the
                    // content.
                    mLoadView.bringToFront();
                }
            }
        }
    }

    private void onSecondaryPointerUp(MotionEvent ev) {
        final int pointerIndex = ev.getActionIndex();
        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            // This was our active pointer going up. Choose a new
            // active pointer and adjust accordingly.
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            // Falls back to the other one of the first two pointers.
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    /**
     * Returns -1 when the pointer is not in this event; callers treat -1 as that case.
     */
    private float getMotionEventY(MotionEvent ev, int activePointerId) {
        final int index = ev.findPointerIndex(activePointerId);
        if (index < 0) {
            return -1;
        }
        return ev.getY(index);
    }

    /**
     * The target and the drawable move by the same delta, so the indicator follows the content
     * edge; requiresUpdate only forces an invalidate below API 11.
     */
    private void setTargetOffsetTop(int offset, boolean requiresUpdate) {
        mTarget.offsetTopAndBottom(offset);
        mCurrentOffsetTop = mTarget.getTop();
        mLoadDrawable.offsetTopAndBottom(offset);
        if (requiresUpdate && Build.VERSION.SDK_INT < 11) {
            invalidate();
        }
    }

    /**
     * True while the content can still scroll toward its end; below API 14 it is always true, so
     * no upward pull can begin there.
     */
    private boolean canChildScrollDown() {
        if (Build.VERSION.SDK_INT < 14) {
            return true;
        }
        return mTarget.canScrollVertically(1);
    }

    // 结束加载
    public void loadMoreComplete() {
        // Restores the normal drag denominator and allows loading again, then animates back and
        // tells the drawable loading can continue.
        mTotalDragDistance = mLoadHoverDistance;
        mIsEnd = false;
        setLoading(false);
        mLoadDrawable.setLoad(true);
    }

    // 结束加载
    public void loadMoreEnd() {
        // Marks the list as finished: auto drag off, a longer drag denominator, and mIsEnd keeps a
        // release from loading; the content still returns to rest.
        mEnableLoadAutoDrag = false;
        mTotalDragDistance = mSpinnerFinalOffset;
        mIsEnd = true;
        setLoading(false);
        mLoadDrawable.setLoad(false);
    }

    // 加载出现错误，提示错误View
    public void loadMoreError() {
        // Only flags the error on the drawable; position and loading state are left as they are.
        mIsError = true;
        mLoadDrawable.setError(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mLoadDrawable != null && mLoadDrawable.isRunning()) {
            mLoadDrawable.stop();
        }
    }

    public void setOnLoadListener(OnLoadListener listener) {
        this.mLoadListener = listener;
    }

    /**
     * Turns touch handling off entirely, fling tracking included.
     */
    public void setCanLoad(boolean canLoad) {
        this.canLoad = canLoad;
    }

    protected int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getContext().getResources().getDisplayMetrics());
    }

    /**
     * 如果允许刷新,返回刷新头
     */
    public PullRefreshLayout refresh() {
        // Only available when the refresh attribute was left on; otherwise it throws.
        if (mRefreshLayout == null)
            throw new NullPointerException("PullRefreshLayout is NULL");
        return mRefreshLayout;
    }

    /**
     * 自动加载
     */
    public void autoLoad() {
        // Marks loading and starts the drawable without moving the target or calling the listener.
        mLoading = true;
        mLoadDrawable.start();
    }


    /**
     * add velocity Tracker
     *
     * @param event motionevent
     */
    private void doVelocityTracker(MotionEvent event) {
        // Down clears old samples and stops any running fling; up computes velocity in px per
        // second, capped at the system maximum, and checks for a fling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mVelocityTracker.clear();
                mVelocityTracker.addMovement(event);
                mScroller.forceFinished(true);
                break;
            case MotionEvent.ACTION_MOVE:
                mVelocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_UP:
                mVelocityTracker.addMovement(event);
                mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
                startFlingIfNeed(null);
                break;
        }
    }

    private boolean startFlingIfNeed(Float vY) {
        if (vY == null) {
            vY = mVelocityTracker.getYVelocity();
        }
        // Negative Y velocity means the finger moved up, toward the list end; only such flings
        // faster than the system minimum are followed.
        if ((Math.abs(vY) > mMinimumVelocity) && vY < 0) {
            mVerticalPermit = false;
            // The scroller flings over an unbounded range with the sign flipped, so its final Y is
            // positive; it only paces computeScroll frames and supplies the current speed, and
            // nothing is scrolled by it.
            mScroller.fling(0, 0, 0, (int) -vY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
            mScroller.computeScrollOffset();
            invalidate();
        }
        return false;
    }

    /**
     * Reuses one runnable; starting it again resets its offset and velocity.
     */
    private void doAutoDragAnim(float vY) {
        if (autoDragRunnable == null) {
            autoDragRunnable = new AutoDragRunnable();
        }
        autoDragRunnable.start(vY, 0);
    }

    @Override
    public void computeScroll() {
        mScroller.getCurrY();
        // On each frame while the fling runs: if the content can no longer scroll, the fling stops
        // and, when permitted, its remaining speed becomes an upward auto drag.
        if (mScroller.computeScrollOffset()) {
            int newY = mScroller.getFinalY();
            if (newY > 0 && !canChildScrollDown()) {
                if (mVerticalPermit) {
                    // newY is positive here, so the drag velocity is the negated current speed,
                    // which moves the target up.
                    doAutoDragAnim((newY > 0 ? -1 : 1) * mScroller.getCurrVelocity());
                }
                mScroller.forceFinished(true);
                return;
            }
            // Reaching this point shows the content was still scrollable, which permits the auto
            // drag once the end is hit; invalidate keeps frames coming.
            mVerticalPermit = true;
            invalidate();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (canLoad && isEnabled()) {
            doVelocityTracker(ev);
            final int action = ev.getAction();
            int pointerIndex;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    // While not loading, a zero offset just refreshes mCurrentOffsetTop from the
                    // target.
                    if (!mLoading) {
                        setTargetOffsetTop(0, true);
                    }
                    mActivePointerId = ev.getPointerId(0);
                    mIsPullingUp = false;
                    final float initialMotionY = getMotionEventY(ev, mActivePointerId);
                    if (initialMotionY == -1) {
                        return super.dispatchTouchEvent(ev);
                    }
                    mInitialMotionY = initialMotionY;
                    // Loading-state drags measure from this offset, so grabbing the hovering
                    // content keeps it under the finger.
                    mInitialOffsetTop = mCurrentOffsetTop;
                    mDispatchTargetTouchDown = false;
                    mDragPercent = 0;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerIndex = ev.getActionIndex();
                    mActivePointerId = ev.getPointerId(pointerIndex);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mActivePointerId == INVALID_POINTER) {
                        return super.dispatchTouchEvent(ev);
                    }
                    final float y = getMotionEventY(ev, mActivePointerId);
                    if (y == -1) {
                        return super.dispatchTouchEvent(ev);
                    }
                    final float yDiff = y - mInitialMotionY;
                    if (!mIsPullingUp) { // 是否是向上拉
                        // While loading at the end, any move captures the gesture except a
                        // downward one while the target is at or below rest; otherwise a pull
                        // starts only after an upward move beyond the touch slop at the end.
                        if (mLoading && !canChildScrollDown()) {
                            mIsPullingUp = (yDiff > 0) && mCurrentOffsetTop >= 0 ? false : true;
                        } else if (-yDiff > mTouchSlop && !mIsPullingUp && !canChildScrollDown()) {
                            mIsPullingUp = true;
                        }
                        if (mIsPullingUp) {
                            // Rebasing the start Y makes the pull begin at zero instead of jumping
                            // by the slop.
                            mInitialMotionY = y;
                            // Children get a CANCEL so they drop the gesture, and ancestors may no
                            // longer intercept it.
                            ev.setAction(MotionEvent.ACTION_CANCEL);
                            getParent().requestDisallowInterceptTouchEvent(true);
                            super.dispatchTouchEvent(ev); // 让子View处理，否则就一直父View处理拦截过一次后就会一直拦截直到再次DownEvent
                            return true;
                        }
                    } else if (mIsPullingUp && !mLoading) {
                        // 正在拉动且不是处于加载状态
                        float overscrollTop = yDiff * DRAG_RATE;
                        // With the finger below its start the value is positive, and the event
                        // goes to the children unchanged.
                        float originalDragPercent = overscrollTop / mTotalDragDistance;
                        // 拉动百分比
                        if (originalDragPercent > 0) {
                            return super.dispatchTouchEvent(ev);
                        }
                        mDragPercent = Math.min(1.0f, Math.abs(originalDragPercent));
                        // Worked case at 1 px per dp (denominator 80, slingshot 85): yDiff -200
                        // gives overscroll -100, percent 1, extraOS 20, tension input 20/85 =
                        // 0.235, tensionPercent (0.0588 - 0.0035) * 2 = 0.111, extraMove 28.2, so
                        // the target sits at -113. The tension input caps at 2, so extraMove never
                        // exceeds 127.5 px.
                        float extraOS = Math.abs(overscrollTop) - mTotalDragDistance;
                        float slingshotDist = mSpinnerFinalOffset;
                        float tensionSlingshotPercent = Math.max(0, Math.min(extraOS, slingshotDist * 2) / slingshotDist);
                        // Extra offset
                        float tensionPercent = (float) ((tensionSlingshotPercent / 4) - Math.pow
                                (tensionSlingshotPercent / 4, 2)) * 2f;
                        // 橡皮筋的下拉值
                        float extraMove = slingshotDist * tensionPercent * 3;
                        // 当前下拉宽度
                        int targetRelativePos = (int) ((slingshotDist * mDragPercent) + extraMove);
                        // Below the denominator there is no tension, e.g. yDiff -80 gives percent
                        // 0.5 and a 42 px rise.
                        mLoadDrawable.setPercent(mDragPercent);
                        int targetY = -targetRelativePos;
                        setTargetOffsetTop(targetY - mCurrentOffsetTop, true); // 获取偏移 每次都获取
                        return true;
                    }
                    // Reached while loading, whether or not a pull was captured; the target
                    // follows the finger 1:1 from where it was grabbed and the event is routed in
                    // one of four ways.
                    if (mLoading) {
                        int targetY = (int) (mInitialOffsetTop + yDiff);
                        MotionEvent pointEvent = ev;
                        // The content can scroll again: rebase so later moves start from here,
                        // hand the gesture to the children with a one-time synthetic DOWN, and
                        // hold the target at -1.
                        if (canChildScrollDown()) {
                            mInitialMotionY = y;
                            mInitialOffsetTop = 0;
                            if (!mDispatchTargetTouchDown) {
                                pointEvent = MotionEvent.obtain(ev);
                                pointEvent.setAction(MotionEvent.ACTION_DOWN);
                                mDispatchTargetTouchDown = true;
                            }
                            targetY = -1;
                        } else if (targetY > 0) {
                            if (!mDispatchTargetTouchDown) {
                                pointEvent = MotionEvent.obtain(ev);
                                pointEvent.setAction(MotionEvent.ACTION_DOWN);
                                mDispatchTargetTouchDown = true;
                            }
                            // Dragged below rest: clamp at 0 and let the children scroll, starting
                            // them with a synthetic DOWN once.
                            targetY = 0;
                        } else if (targetY < -mLoadHoverDistance) {
                            // Beyond the hover height the target is clamped and the move is
                            // consumed.
                            targetY = -mLoadHoverDistance; // 悬停高度
                            pointEvent = null;
                        } else {
                            // Inside the hover range the layout owns the move; children that had
                            // received a DOWN get a CANCEL.
                            if (mDispatchTargetTouchDown) {
                                pointEvent = MotionEvent.obtain(ev);
                                pointEvent.setAction(MotionEvent.ACTION_CANCEL);
                                mDispatchTargetTouchDown = false;
                            } else {
                                pointEvent = null;
                            }
                        }
                        setTargetOffsetTop(targetY - mCurrentOffsetTop, true);
                        if (pointEvent != null) {
                            boolean handled = super.dispatchTouchEvent(pointEvent);
                            // Only copies made with obtain are recycled; the original event
                            // belongs to the caller.
                            if (pointEvent != ev) {
                                pointEvent.recycle();
                            }
                            return handled;
                        }
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    onSecondaryPointerUp(ev);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // A gesture that never became a pull is passed on without further handling.
                    if (!mIsPullingUp) {
                        mActivePointerId = INVALID_POINTER;
                    }
                    if (mActivePointerId == INVALID_POINTER) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // Releasing while loading leaves the target where the finger put it.
                    if (mLoading) {
                        if (mDispatchTargetTouchDown) {
                            mDispatchTargetTouchDown = false;
                        }
                        return super.dispatchTouchEvent(ev);
                    }
                    pointerIndex = ev.findPointerIndex(mActivePointerId);
                    // Release distance uses finger travel, halved; e.g. 200 px up gives 100, above
                    // an 80 px hover distance, so loading starts unless mIsEnd is set.
                    final float distance = (mInitialMotionY - ev.getY(pointerIndex)) * DRAG_RATE;
                    mIsPullingUp = false;
                    // 判断是否达到加载的高度距离
                    if (distance > mLoadHoverDistance && !mIsEnd) {
                        setLoading(true, true);
                    } else {
                        // Too short or at the end: clear loading and animate back.
                        mLoading = false;
                        animateOffsetToStartPosition();
                    }
                    mActivePointerId = INVALID_POINTER;
                    return super.dispatchTouchEvent(ev);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public interface OnLoadListener {
        void onLoadMore();
    }

    /**
     * Frame loop, posted on the layout every 10 ms, that moves the target up from rest with a
     * decaying velocity until it reaches the hover distance or slows below 1 px per frame.
     */
    protected class AutoDragRunnable implements Runnable {
        int mFrame = 0;
        final int mFrameDelay = 10;

        float mOffset = 0;
        float mVelocity;
        int mSmoothDistance;
        boolean isDragging = false;
        long mLastTime;

        /**
         * @param velocity      滑动速度
         */
        public void start(float velocity, int smoothDistance) {
            // The offset restarts at 0 whatever the target's current top is.
            mFrame = 0;
            mOffset = 0;
            mVelocity = velocity;
            mSmoothDistance = smoothDistance;
            mLastTime = AnimationUtils.currentAnimationTimeMillis();
            boolean needDelayed = isDragging;
            postDelayed(this, mFrameDelay);
        }

        @Override
        public void run() {
            if (!mEnableLoadAutoDrag) {
                // Decay compounds: frame n multiplies by 0.7^n, so -3000 px/s becomes -2100, -1029
                // and -353 over three frames; with exactly 10 ms between frames the steps are
                // about 21, 10 and 3.5 px, and the fourth (0.85 px) ends the drag.
                mVelocity *= Math.pow(0.7f, ++mFrame);
            } else {
                // In auto-drag mode the loading state is set directly on entering it, which also
                // starts the indicator and calls the load listener.
                if (!mLoading) {
                    autoLoad();
                    if (mLoadListener != null) {
                        mLoadListener.onLoadMore();
                    }
                }
                // Auto-drag mode decays far more slowly, by 0.95^n per frame.
                mVelocity *= Math.pow(0.95f, ++mFrame);
            }
            // 时间
            long now = AnimationUtils.currentAnimationTimeMillis();
            // Pixels to move this frame, from elapsed milliseconds times velocity in px per
            // second.
            float updateVT = (now - mLastTime) * mVelocity / 1000.f;
            // Stops once the target reaches the hover distance or the step drops under one pixel.
            if (Math.abs(updateVT) >= 1f && Math.abs(mCurrentOffsetTop) < mLoadHoverDistance) {
                mLastTime = now;
                mOffset += updateVT;
                // The offset never goes past the hover position.
                mOffset = Math.max(mOffset, -mLoadHoverDistance);
                mDragPercent = Math.min(1f, Math.abs(mOffset / mLoadHoverDistance));
                setTargetOffsetTop((int) mOffset - mCurrentOffsetTop, true);
                mLoadDrawable.setPercent(mDragPercent);
                postDelayed(this, mFrameDelay);
            } else {
                // With auto drag off and no load running, the content returns to rest once motion
                // stops; in auto mode it stays where it stopped.
                if (!mEnableLoadAutoDrag && !mLoading) { // 松手反弹
                    animateOffsetToStartPosition();
                }
            }
        }
    }
}
