package com.lanvevio.splayer.modules.mainpage.userInterface.reward;

import android.app.Activity;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanvevio.base.util.DensityUtil;

/**
 * Row spacing of the five-column rewarder grid in BBRewardListDialogProxy: every cell gets the same
 * gap above it and a small gap on each side.
 */
class ItemDecoration extends RecyclerView.ItemDecoration {
    private final int mVerticalGap;
    private final int mHorizontalGap;

    public ItemDecoration(Activity activity) {
        mVerticalGap = DensityUtil.dip2px(activity, 16);
        mHorizontalGap = DensityUtil.dip2px(activity, 4);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(mHorizontalGap, mVerticalGap, mHorizontalGap, 0);
    }
}
