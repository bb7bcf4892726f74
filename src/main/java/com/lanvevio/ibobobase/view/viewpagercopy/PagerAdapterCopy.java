package com.lanvevio.ibobobase.view.viewpagercopy;

import android.support.v4.view.PagerAdapter;

/**
 * Adapter of ViewPagerCopy. Besides the PagerAdapter contract it knows how many real items stand
 * behind its pages (an endless adapter repeats them) and hears which one got selected.
 */
public abstract class PagerAdapterCopy extends PagerAdapter {

    /**
     * Number of distinct items; equal to getCount unless pages repeat items.
     */
    public int getRealCount() {
        return getCount();
    }

    /**
     * Called by ViewPagerCopy when a page becomes the current one.
     *
     * @param position     the page position
     * @param realPosition the item shown there, position modulo getRealCount
     */
    public void onPageSelected(int position, int realPosition) {
    }
}
