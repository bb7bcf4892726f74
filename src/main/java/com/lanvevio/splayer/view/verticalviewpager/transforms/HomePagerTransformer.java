/*
 * Shrinks each page as it moves away from the center, never below 0.85, and moves it vertically by
 * setting x to -width × position and y to height × position.
 */
package com.lanvevio.splayer.view.verticalviewpager.transforms;

import android.view.View;

import com.lanvevio.ibobobase.view.viewpagercopy.ViewPagerCopy;

public class HomePagerTransformer implements ViewPagerCopy.PageTransformer {

    private static final float MIN_SCALE = 0.85f;

    @Override
    public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();
        // Position 0.1 gives scale 0.9; from 0.15 outward, for example at 0.5, the 0.85 floor
        // applies.
        float scaleFactor = Math.max(MIN_SCALE, 1 - Math.abs(position));
        // Space freed on each side by scaling, e.g. height 1000 at scale 0.9 gives 50.
        float vMargin = pageHeight * (1 - scaleFactor) / 2;
        float hMargin = pageWidth * (1 - scaleFactor) / 2;
        if (0 <= position && position <= 1) {
            float translationX = -hMargin + vMargin / 2;
            view.setTranslationX(translationX);
        } else if (-1 < position && position < 0) {
            float translationX = hMargin - vMargin / 2;
            view.setTranslationX(translationX);
        }
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        view.setTranslationX(view.getWidth() * -position);
        float yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);
    }
}
