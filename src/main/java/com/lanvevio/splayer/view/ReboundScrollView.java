/*
 * Lets the single child of a vertical scroll view be dragged down past the top by half the
 * finger's travel, then slides it back with a short animation on release. onLayout records the
 * child's resting bounds, and dispatchTouchEvent moves the child by laying it out again at an
 * offset from those bounds. The optional OverDragOffsetListener hears each applied offset, -1 for
 * non-downward drags and -2 on release. Touch events are always passed on to the superclass as
 * well, so normal scrolling keeps working alongside the shift.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;

/**
 * 继承ScrollView实现弹性滑动ScrollView，能够支持回弹动画的
 */
public class ReboundScrollView extends VerticalScrollView {
    private static final String TAG = "ElasticScrollView";
    /** 手指移动的阻尼 */
    private static final float MOVE_FACTOR = 0.5f;
    /** 回弹动画时间 */
    private static final int ANIM_TIME = 100;

    /** ScrollView的子View，ScrollView 回弹动画的主要View */
    private View contentView;

    /** 手指按下时 Y 轴坐标 */
    private float startY;
    /** 手指按下时 X 轴坐标 */
    private float startX;
    /** 能否下拉，根据当前 ScrollY 值算 */
    private boolean canPullDown;
    /** 能否上拉，根据当前 ScrollY 值算 */
    private boolean canPullUp;
    /** 是否已经移动了布局 */
    private boolean isMoved = false;
    /** 初始时控件的 矩形框，用于回弹  */
    private Rect originalRect = new Rect();
    /**
     * Last offset actually applied to the child, used to skip changes of 5 pixels or less.
     */
    private float lastOffset = 0;
    OverDragOffsetListener listener;
    Context mContext;

    public void setDragListener(OverDragOffsetListener listener) {
        this.listener = listener;
    }

    public ReboundScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // If the view is inflated with no child, contentView stays null and the layout and touch
        // overrides fall back to plain superclass behaviour.
        if (getChildCount() > 0) {
            // 0是因为ScrollView只能放一个子View，而这个子View一般是个LinearLayout布局
            contentView = getChildAt(0);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The bounds are read again after every layout pass, so they follow the child's latest
        // resting position rather than only the first one.
        super.onLayout(changed, l, t, r, b);
        if (contentView == null) {
            return;
        }
        // 记录ScrollView的子View最开始的布局，用于手指抬起时布局弹回
        // contentView是在 ScrollView 下面只有一个 子View
        originalRect.set(contentView.getLeft(), contentView.getTop(), contentView.getRight(), contentView.getBottom());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (contentView == null) {
            return super.dispatchTouchEvent(ev);
        }
        switch(ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                canPullDown = isCanPullDown();
                canPullUp = isCanPullUp();
                startY = ev.getY();
                startX = ev.getX();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // A drag only shifts the child while canPullDown holds; until the scroll reaches
                // the top, startY keeps following the finger, so the pull is measured from the
                // point where the top was reached.
                if (!canPullDown) {
                    // 如果一开始就是向上滑动，导致不能向下拉动，这个时候需要马上刷新坐标点
                    startY = ev.getY();
                    canPullDown = isCanPullDown();
                    canPullUp = isCanPullUp();
                    break; // 如果下拉髙度不够，继续执行dispatchTouchEvent
                } else {
                    float relX = Math.abs(ev.getX() - startX);
                    float relY = Math.abs(ev.getY() - startY);
                    // A mostly sideways move, for example 30 px across and 10 px down, is left to
                    // normal handling.
                    if (relX > relY) {
                        break;
                    }
                }

                // deltaY 大于0，是向下拉动。小于0是向上拉
                final int deltaY = (int) (ev.getY() - startY);
                // 不是向下拉时通知监听器，不移动布局
                if (deltaY <= 0) {
                    // With a listener set, an upward or zero drag only reports -1; with none, the
                    // code falls through to the shouldMove check.
                    if (listener != null) {
                        listener.overDragOffset(-1);
                        break;
                    }
                }
                // 满足拉动的条件
                boolean shouldMove = (canPullDown && deltaY > 0) || (canPullUp && deltaY < 0) || (canPullUp && canPullDown);
                if (shouldMove) {
                    // 计算偏移量
                    int offset = (int)(deltaY * MOVE_FACTOR);
                    // With lastOffset at 12, a new offset of 15 is skipped and one of 18 is
                    // applied, which limits how often the child is laid out again.
                    if (Math.abs(lastOffset - offset) > 5.0f) {
                        contentView.layout(originalRect.left, originalRect.top + offset, originalRect.right, originalRect.bottom + offset);
                        if (listener != null) {
                            listener.overDragOffset(offset);
                        }
                        isMoved = true;
                        lastOffset = offset;
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (isMoved) {
                    // Animation deltas are relative to the final position set by the layout call
                    // below; the from value is the dragged top's offset from the original top.
                    TranslateAnimation anim = new TranslateAnimation(0, 0, contentView.getTop() - originalRect.top, 0);
                    anim.setDuration(ANIM_TIME);
                    contentView.startAnimation(anim);
                    if (listener != null) {
                        // 布局回到初始位置
                        listener.overDragOffset(-2);
                    }
                    contentView.layout(originalRect.left, originalRect.top, originalRect.right, originalRect.bottom);
                    // Clearing the flags means the next gesture starts from the values recomputed
                    // on ACTION_DOWN.
                    canPullDown = false;
                    canPullUp = false;
                    isMoved = false;
                }
                break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * ScrollView是否满足下拉的条件。
     *
     * @return true 可以下拉；否则false
     */
    private boolean isCanPullDown() {
        // True only at the very top of the scroll range.
        return getScrollY() == 0;
    }

    /**
     * ScrollView是否满足上拉的条件
     * @return true 可以上拉,否则false
     */
    private boolean isCanPullUp() {
        // True when the bottom edge is in view: content of 1000 px in an 800 px view scrolled by
        // 200 px gives 1000 <= 1000. Content shorter than the view makes this true at any scroll
        // position.
        return contentView.getHeight() <= getHeight() + getScrollY();
    }

    public interface OverDragOffsetListener {
        /**
         * Called with the current drag offset of the content view.
         * @param relocation -2 when the content view returns to its original location,
         * -1 when not pulling down, otherwise the current pull offset.
         */
        void overDragOffset(int relocation);
    }
}
