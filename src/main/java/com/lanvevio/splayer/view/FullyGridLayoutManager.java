/*
 * Makes a GridLayoutManager report auto-measure as enabled and refuse vertical scrolling; both
 * overrides return constants, and everything else, including the span count given to the
 * constructor, is left to GridLayoutManager.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 放在可滚动父布局（外层列表、ScrollView）里的网格：高度为 wrap_content 时自动测量会把全部格子排出来，
 * 自身不再竖向滚动，滚动交给父布局。
 */
public class FullyGridLayoutManager extends GridLayoutManager {

    public FullyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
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
