/*
 * Keeps the footer laid out just below its own bottom edge and reveals it by scrolling this view
 * with scrollTo, so the scroll offset doubles as the pull distance. Touch handling runs in two
 * steps: onInterceptTouchEvent claims an upward move once the first child can scroll no further
 * down, and onTouchEvent maps finger travel to the offset and decides on release between
 * refreshing and springing back. mRefreshing, mHasMore and mFooterHidden are shared by the touch
 * code, canPullUp and updateFooter, which picks the footer text from them.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 上拉加载更多的容器：里面放一个列表/网格（第一个子 View），内容滚到底后继续上拉，会从底部拉出一个脚部，
 * 拉过脚部高度后松手，回调 OnFooterRefreshListener；加载完调用 onFooterRefreshComplete 收起。
 * saveRecordLoadState(false) 表示没有更多数据，此时脚部只显示"没有更多了"，松手不回调；
 * hideFooter 之后不再能上拉。
 */
public class PullToRefreshView extends LinearLayout {

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }

    private final int mTouchSlop;
    /**
     * 56dp in pixels: both the footer's height and the scroll offset at which a release starts a
     * refresh.
     */
    private final int mFooterHeight;
    private View mContent;
    private LinearLayout mFooter;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;

    private OnFooterRefreshListener mListener;
    private boolean mHasMore = true;
    private boolean mFooterHidden = false;
    /**
     * True from a release past the threshold until onFooterRefreshComplete or hideFooter; it
     * blocks further pulls and shows the spinner.
     */
    private boolean mRefreshing = false;
    /**
     * Set only when onInterceptTouchEvent has claimed the gesture; onTouchEvent hands every other
     * event to the superclass.
     */
    private boolean mDragging = false;
    /**
     * Reset to the move position when dragging starts, so the pull offset counts from there rather
     * than from the down point.
     */
    private float mDownY;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 56,
                getResources().getDisplayMetrics());
    }

    /**
     * Runs only after inflation from XML, so the content reference and the footer exist only for
     * inflated instances; updateFooter and the measure and layout code check for null.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (getChildCount() > 0) {
            mContent = getChildAt(0);
        }
        mFooter = new LinearLayout(getContext());
        mFooter.setOrientation(HORIZONTAL);
        mFooter.setGravity(Gravity.CENTER);
        mFooterProgress = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleSmall);
        mFooterProgress.setVisibility(GONE);
        mFooter.addView(mFooterProgress);
        mFooterText = new TextView(getContext());
        mFooterText.setTextColor(Color.GRAY);
        mFooterText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mFooterText.setPadding(mFooterHeight / 6, 0, 0, 0);
        mFooter.addView(mFooterText);
        // Added after inflation, so the content stays at child index 0.
        addView(mFooter, new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight));
        updateFooter(0);
    }

    /**
     * The content fills this view and the footer sits just below it, out of sight until the view
     * is scrolled up.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Super measures this view as a vertical LinearLayout first; the two calls below then
        // replace the child sizes it chose.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (mContent != null) {
            mContent.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
        if (mFooter != null) {
            mFooter.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mFooterHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Only the first child and the footer are placed; at scroll offset 0 the footer lies
        // wholly outside the visible area.
        int width = r - l;
        int height = b - t;
        if (mContent != null) {
            mContent.layout(0, 0, width, height);
        }
        if (mFooter != null) {
            mFooter.layout(0, height, width, height + mFooterHeight);
        }
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener listener) {
        mListener = listener;
    }

    /**
     * @param hasMore 是否还有下一页
     */
    public void saveRecordLoadState(boolean hasMore) {
        mHasMore = hasMore;
        // Uses the current scroll offset so the label stays right if this is called mid-pull.
        updateFooter(getScrollY());
    }

    public void onFooterRefreshComplete() {
        mRefreshing = false;
        scrollTo(0, 0);
        updateFooter(0);
    }

    public void hideFooter() {
        mFooterHidden = true;
        mRefreshing = false;
        scrollTo(0, 0);
        if (mFooter != null) {
            mFooter.setVisibility(GONE);
        }
    }

    private boolean canPullUp() {
        // canScrollVertically(1) is false once the content is at its bottom or cannot scroll at
        // all, which is when a pull may begin.
        return !mFooterHidden && !mRefreshing && mContent != null && !mContent.canScrollVertically(1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only upward travel counts (down Y minus current Y is positive) and it must pass
                // the touch slop; downward or short moves stay with the content.
                if (mDownY - ev.getY() > mTouchSlop && canPullUp()) {
                    mDragging = true;
                    mDownY = ev.getY();
                    return true;
                }
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mDragging) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Half of the finger's travel, so the footer feels heavier than the list.
                int offset = (int) Math.max(0, (mDownY - event.getY()) / 2);
                // Example with a 112 px footer (56dp at density 2): 300 px of upward travel gives
                // offset 150, under the 224 px cap and past 112, so the footer shows the release
                // prompt.
                offset = Math.min(offset, mFooterHeight * 2);
                scrollTo(0, offset);
                updateFooter(offset);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                // A refresh needs the offset past the footer height, more data and a listener;
                // otherwise, for example at offset 80 of 112, the view springs back to 0.
                if (getScrollY() >= mFooterHeight && mHasMore && mListener != null) {
                    mRefreshing = true;
                    // Snaps to exactly the footer height so the whole footer stays in view while
                    // loading.
                    scrollTo(0, mFooterHeight);
                    updateFooter(mFooterHeight);
                    mListener.onFooterRefresh(this);
                } else {
                    scrollTo(0, 0);
                    updateFooter(0);
                }
                return true;
        }
        // Any other action during a drag is consumed as well.
        return true;
    }

    private void updateFooter(int offset) {
        // No footer exists before onFinishInflate, so there is nothing to update.
        if (mFooterText == null) {
            return;
        }
        // Refreshing outranks the no-more state, which outranks the pull distance, so the no-more
        // text shows at any offset.
        mFooterProgress.setVisibility(mRefreshing ? VISIBLE : GONE);
        if (mRefreshing) {
            mFooterText.setText("加载中...");
        } else if (!mHasMore) {
            mFooterText.setText("没有更多了");
        } else if (offset >= mFooterHeight) {
            mFooterText.setText("松开加载更多");
        } else {
            mFooterText.setText("上拉加载更多");
        }
    }
}
