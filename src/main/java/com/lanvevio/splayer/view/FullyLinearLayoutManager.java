/*
 * Makes a LinearLayoutManager report auto-measure as enabled and refuse vertical scrolling. The
 * vertical veto holds for either orientation, so a horizontal list still scrolls sideways, and
 * orientation and reverseLayout go straight to LinearLayoutManager.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * 放在 ScrollView 等可滚动父布局里的线性列表：高度为 wrap_content 时自动测量会把全部条目排出来，
 * 竖向列表自身不再滚动，滚动交给父布局。
 */
public class FullyLinearLayoutManager extends LinearLayoutManager {

    public FullyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        return true;
    }

    @Override
    public boolean canScrollVertically() {
        return false;
    }
}
