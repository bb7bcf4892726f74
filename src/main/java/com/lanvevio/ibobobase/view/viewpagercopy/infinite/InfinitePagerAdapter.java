/*
 * Reports Integer.MAX_VALUE pages and maps a real index to a page near the middle of that range.
 */
package com.lanvevio.ibobobase.view.viewpagercopy.infinite;

import com.lanvevio.ibobobase.view.viewpagercopy.PagerAdapterCopy;

public abstract class InfinitePagerAdapter extends PagerAdapterCopy {

    public static final int INFINITE_COUNT = Integer.MAX_VALUE;

    @Override
    public int getCount() {
        return INFINITE_COUNT;
    }

    public int getExtendItem(int position) {
        int realCount = getRealCount();
        int infiniteCount = getCount();
        if (realCount <= 0) {
            return position;
        } else {
            // With 5 real items, 2147483647/5 = 429496729, halved to 214748364, times 5 gives
            // 1073741820. So position 2 maps to 1073741822, which is still 2 modulo 5.
            int extendCount = (infiniteCount / realCount) / 2;
            return extendCount * realCount + position;
        }
    }

    @Override
    public abstract int getRealCount();

    @Override
    public abstract void onPageSelected(int position, int realCount);
}
