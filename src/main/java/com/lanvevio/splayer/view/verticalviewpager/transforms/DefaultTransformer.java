/*
 * Fades pages and moves them vertically: alpha falls linearly to 0 at position 1 or -1, x shifts
 * by -width × position, and y shifts by height × position.
 */
package com.lanvevio.splayer.view.verticalviewpager.transforms;

import android.view.View;

import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;

public class DefaultTransformer implements ViewPagerCopy.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        // Position 0.25 or -0.25 gives alpha 0.75.
        view.setAlpha(0 <= position && position <= 1 ? 1 - position : position <= 0 && position > -1 ? position + 1 : 0);
        view.setTranslationX(view.getWidth() * -position);
        float yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);
    }
}
