package com.lanvevio.livebase.modules.mainpage.view;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

import com.lanvevio.base.util.LogUtil;

/**
 * StaggeredGridLayoutManager that survives the RecyclerView "Inconsistency detected" crash: when
 * the adapter data is swapped while a layout pass is running, the IndexOutOfBoundsException is
 * logged instead of taking the app down, and the next layout pass lays the list out again.
 */
public class StaggeredGridLayoutManagerWrapper extends StaggeredGridLayoutManager {

    public StaggeredGridLayoutManagerWrapper(int spanCount, int orientation) {
        super(spanCount, orientation);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e("StaggeredGridLayoutManagerWrapper", "onLayoutChildren: " + e);
        }
    }
}
