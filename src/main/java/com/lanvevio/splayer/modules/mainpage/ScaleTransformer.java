/*
 * Shrinks ViewPagerCopy pages as they move off center, from full size at position 0 down to
 * MIN_SCALE at one page away.
 */
package com.lanvevio.splayer.modules.mainpage;

import android.view.View;

import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;

public class ScaleTransformer implements ViewPagerCopy.PageTransformer {
    private final float MIN_SCALE = 0.76f;
    private final String TAG="Transform";

    @Override
    public void transformPage(View page, float position) {
        // Pages more than one position away stay at MIN_SCALE, the same value the middle branches
        // reach at exactly -1 or 1.
        if (position < -1) {
            // 处理a页面滑出屏幕时的情况
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        } else if (position <= 0) {
            // 从a向b滑动，即向左滑时
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
                    * (1 - Math.abs(position));
            // The scale is linear in distance: at position -0.5 it is 0.76 + 0.24 * 0.5 = 0.88 on
            // both axes.
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        } else if (position <= 1) {
            // 从b向a滑动，即向右滑时
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE)
                    * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            page.setScaleY(scaleFactor);
        }else{
            // 处理c页面滑出屏幕时的情况
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
        }
    }

}
