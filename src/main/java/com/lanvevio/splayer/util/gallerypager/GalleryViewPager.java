/*
 * Runs an auto-advancing carousel on a main-thread Handler. startAutoPlay posts mNextPage, which
 * turns one page and reposts itself every mDelay milliseconds until stopAutoPlay or
 * setAutoPlay(false) clears mPlaying. mAutoPlay only permits playing, while mPlaying records that
 * a cycle is running. Touches and window detach only pause or reschedule the pending post and
 * leave mPlaying unchanged. The page count comes from setDataSize when it is positive, otherwise
 * from the adapter.
 */
package com.lanvevio.splayer.util.gallerypager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可自动轮播的画廊 ViewPager。setDataSize 给出真实的页数，setAutoPlay(true) 之后 startAutoPlay
 * 每隔 setAutoScrollTimeDelay 毫秒翻到下一页，最后一页之后回到第一页；手指按住时暂停，松开后重新计时。
 */
public class GalleryViewPager extends ViewPager {
    private static final int DEFAULT_DELAY = 3000;

    /**
     * The main looper makes the posted step run on the UI thread, where setCurrentItem is called.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mDataSize;
    private int mDelay = DEFAULT_DELAY;
    private boolean mAutoPlay;
    private boolean mPlaying;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            // A run that was already dequeued when stopAutoPlay ran ends here without reposting.
            if (!mPlaying) {
                return;
            }
            int count = getPageCount();
            // With zero or one page nothing moves, but the step still reposts, so play carries on
            // once more pages appear.
            if (count > 1) {
                int next = getCurrentItem() + 1;
                // Example with 4 pages: from item 3, next is 4, so the pager jumps back to 0
                // without animation instead of scrolling back across every page.
                if (next >= count) {
                    setCurrentItem(0, false);
                } else {
                    setCurrentItem(next, true);
                }
            }
            mHandler.postDelayed(this, mDelay);
        }
    };

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param resetPosition false 时换适配器后仍停在原来的页（页数够时）
     */
    public void setAdapter(PagerAdapter adapter, boolean resetPosition) {
        // The current item is read before super.setAdapter, which may move the pager, so the old
        // index can be restored.
        int current = getCurrentItem();
        super.setAdapter(adapter);
        if (!resetPosition && adapter != null && current < adapter.getCount()) {
            setCurrentItem(current, false);
        }
    }

    public void setDataSize(int dataSize) {
        mDataSize = dataSize;
    }

    public void setAutoScrollTimeDelay(int delay) {
        mDelay = delay;
    }

    public void setAutoPlay(boolean autoPlay) {
        mAutoPlay = autoPlay;
        if (!autoPlay) {
            stopAutoPlay();
        }
    }

    /**
     * 只有 setAutoPlay(true) 之后才会开始；重复调用会重新计时
     */
    public void startAutoPlay() {
        // Removing first keeps a repeated call from queueing a second cycle, and the delay starts
        // over.
        mHandler.removeCallbacks(mNextPage);
        if (!mAutoPlay) {
            return;
        }
        mPlaying = true;
        mHandler.postDelayed(mNextPage, mDelay);
    }

    public void stopAutoPlay() {
        mPlaying = false;
        mHandler.removeCallbacks(mNextPage);
    }

    /**
     * 真实页数：setDataSize 给过就用它，否则用适配器的页数
     */
    private int getPageCount() {
        if (mDataSize > 0) {
            return mDataSize;
        }
        return getAdapter() == null ? 0 : getAdapter().getCount();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mPlaying) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // Holding a finger on the pager pauses the carousel. UP or CANCEL then
                    // restarts the full delay rather than resuming the remaining time.
                    mHandler.removeCallbacks(mNextPage);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mHandler.removeCallbacks(mNextPage);
                    mHandler.postDelayed(mNextPage, mDelay);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Keeps mPlaying, so a pager that comes back (a recycled list row) resumes on attach.
        mHandler.removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mPlaying) {
            mHandler.removeCallbacks(mNextPage);
            mHandler.postDelayed(mNextPage, mDelay);
        }
    }
}
