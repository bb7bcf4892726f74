/*
 * Supplies plain fades for a state view: alpha 0 to 1 to show and 1 to 0 to hide, each 200 ms,
 * with a new Animation on every call.
 */
package com.lanvevio.ibobobase.view.statelayout.anim;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;

/**
 * desc:只包含渐入渐除效果的生成器
 */
public class FadeViewAnimProvider implements ViewAnimProvider {

    @Override
    public Animation showAnimation() {
        Animation fadeIn = new AlphaAnimation(0.0f, 1.0f);
        fadeIn.setDuration(200);
        fadeIn.setInterpolator(new DecelerateInterpolator());
        return fadeIn;
    }

    @Override
    public Animation hideAnimation() {
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(200);
        // Hiding eases both in and out, unlike showing, which only decelerates.
        fadeOut.setInterpolator(new AccelerateDecelerateInterpolator());
        return fadeOut;
    }

}
