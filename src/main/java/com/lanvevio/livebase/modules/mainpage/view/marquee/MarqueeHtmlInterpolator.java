/*
 * Maps animation progress to a marquee curve; a ratio of 0.55 or more falls back to plain linear
 * timing.
 */
package com.lanvevio.livebase.modules.mainpage.view.marquee;

import android.view.animation.Interpolator;

public class MarqueeHtmlInterpolator implements Interpolator {

    private float ratio = (float) 0.4;

    public MarqueeHtmlInterpolator(float ratio) {
        this.ratio = ratio;
    }

    // Speeds up to ratio, holds it, then eases out to the end
    @Override
    public float getInterpolation(float input) {
        if (ratio < 0.55) {
            if (input <= 0.2) {
                // Pieces join: with ratio 0.4, input 0.2 gives 25*0.4*0.04+0.01 = 0.41, the
                // plateau value, and the last piece starts from that same value at 0.7.
                return 25 * ratio * input * input + (float) 0.01;
            } else if (input < 0.7) {
                return ratio + (float) 0.01;
            } else {
                return ratio + (input - (float) 0.7) * (input - (float) 0.7)
                        * (1 - ratio) / (float) 0.09 + (float) 0.01;
            }
        } else {
            return input;
        }
    }
}
