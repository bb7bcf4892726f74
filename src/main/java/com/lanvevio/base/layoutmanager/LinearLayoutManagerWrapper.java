package com.lanvevio.base.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.lanvevio.base.util.LogUtil;

/**
 * LinearLayoutManager 包装：滚动可关闭；数据与 RecyclerView 不一致导致的
 * IndexOutOfBoundsException（"Inconsistency detected"）在布局时被捕获并记录，不再崩溃。
 */
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    private boolean isScrollEnabled = true;

    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }

    public LinearLayoutManagerWrapper(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * false 时列表不能滚动
     */
    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("LinearLayoutManagerWrapper", "onLayoutChildren", e);
        }
    }
}
