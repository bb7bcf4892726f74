/*
 * Builds the show and hide animations for a state view. Each one is an AnimationSet that fades and
 * scales about the view's center over 200 ms on a decelerating curve. Every call builds a new set.
 */
package com.lanvevio.ibobobase.view.statelayout.anim;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.ScaleAnimation;

/**
 * desc:渐入渐除和缩放动画
 */
public class FadeScaleViewAnimProvider implements ViewAnimProvider {

    @Override
    public Animation showAnimation() {
        // Passing true makes the set share its interpolator, so the DecelerateInterpolator set
        // below drives both the alpha and the scale children.
        AnimationSet animationSet = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(0.0f, 1.0f);
        // Scales from 10% to full size on both axes. Pivots of 0.5 relative to self anchor the
        // scale at the view's center, so the view grows outward evenly.
        ScaleAnimation scaleAnimation = new ScaleAnimation(0.1f, 1.0f, 0.1f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.setDuration(200L);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }

    @Override
    public Animation hideAnimation() {
        AnimationSet animationSet = new AnimationSet(true);
        Animation alpha = new AlphaAnimation(1.0f, 0.0f);
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.1f, 1.0f, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animationSet.setDuration(200L);
        animationSet.setInterpolator(new DecelerateInterpolator());
        animationSet.addAnimation(alpha);
        animationSet.addAnimation(scaleAnimation);
        return animationSet;
    }
}
