/*
 * Adds a fixed gap of space pixels below every item of a RecyclerView.
 */
package com.lanvevio.livebase.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表项之间的间距：每一项下面留出 space 像素。
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom is set, so the last item also gets the gap and there is no top or side
        // spacing.
        outRect.bottom = space;
    }
}
