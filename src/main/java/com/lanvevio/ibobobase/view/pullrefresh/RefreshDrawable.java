package com.lanvevio.ibobobase.view.pullrefresh;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Indicator drawn by PullRefreshLayout (pull down to refresh) or PullToLoadLayout (pull up to
 * load more). The layout moves it along with its content through offsetTopAndBottom and reports
 * how far the pull has gone through setPercent.
 */
public abstract class RefreshDrawable extends Drawable {

    protected Context mContext;
    private PullRefreshLayout mRefreshLayout;

    public RefreshDrawable(Context context, PullRefreshLayout layout) {
        mContext = context;
        mRefreshLayout = layout;
    }

    public RefreshDrawable(Context context, PullToLoadLayout layout) {
        mContext = context;
    }

    /**
     * The refresh layout this drawable belongs to; null for a load drawable.
     */
    public PullRefreshLayout getRefreshLayout() {
        return mRefreshLayout;
    }

    /**
     * @param percent share of the pull needed to trigger, from 0 to 1
     */
    public abstract void setPercent(float percent);

    public abstract void setColorSchemeColors(int[] colorSchemeColors);

    public abstract void offsetTopAndBottom(int offset);

    /**
     * false once there is nothing more to load.
     */
    public abstract void setLoad(boolean load);

    public abstract void setError(boolean error);

    public abstract void start();

    public abstract void stop();

    public abstract boolean isRunning();

    /**
     * Moves the drawing down by the given pixels, for content that starts below a bar drawn over
     * it. Ignored unless a subclass uses it.
     */
    public void setDrawableTopOffset(int offset) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
