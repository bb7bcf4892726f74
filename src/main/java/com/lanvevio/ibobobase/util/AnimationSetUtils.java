/*
 * Static helpers that build and start view animations: scaling or 3D rotation combined with
 * fading, a two-view vertical page swap, and a property-based horizontal slide. The first three
 * methods each pack their parts into an AnimationSet whose children share one interpolator and
 * which keeps its final transform, so the view stays at its last scale, angle or alpha instead of
 * snapping back. The page swap chains two sets through a listener: the outgoing view's set starts
 * the incoming view's set, and when it ends the old view is hidden and the target view is shown.
 */
package com.lanvevio.ibobobase.util;

import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimationSetUtils {
    /** 为view添加缩放动画，alpha动画*/
    public static void setScaleAnimation(View view, float fromX,float toX, float fromY, float toY, float fromAlpha, float toAlpha, int duration) {
        // Pivots of 0.5 relative to the view itself scale around its centre, so going from 1 to
        // 1.2 grows the view equally on every side.
        Animation scaleAnim = new ScaleAnimation(fromX, toX, fromY, toY, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(duration);
        Animation alphaAnim = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnim.setDuration(duration);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(scaleAnim);
        // Fill-after only takes effect together with fill-enabled; view animations change drawing
        // only, so the view's layout bounds and touch area stay where they were.
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        view.startAnimation(animationSet);
    }

    public static void set3DSkewAnimation(View targetView, float fromDegrees, float toDegrees, boolean reverse, float startAlpha, float endAlpha, float depthZ, int duration) {
        // The pivot comes from the current size, so before layout the width and height are 0 and
        // the rotation turns about the top-left corner.
        float centerX = targetView.getWidth() / 2.0f;
        float centerY = targetView.getHeight() / 2.0f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, depthZ, reverse);
        rotation.setDuration(duration);
        AlphaAnimation alphaAnimation = new AlphaAnimation(startAlpha, endAlpha);
        alphaAnimation.setDuration(duration);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(rotation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        targetView.startAnimation(animationSet);
    }

    public static void setPageChangeAnimation(final float inYDelta, final float outYDelta, final View newView, final View oldView,
                                           final View targetView, final View normalView, final int duration) {
        // Offsets are absolute pixels on the Y axis only; for example, with inYDelta 0 and
        // outYDelta 100 the old view slides down 100 px while fading out.
        TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, inYDelta, outYDelta);
        translateAnim.setDuration(duration);
        Animation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
        alphaAnim.setDuration(duration);
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(alphaAnim);
        animationSet.addAnimation(translateAnim);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation anim) {
                normalView.setVisibility(View.GONE);
                newView.setVisibility(View.VISIBLE);
                // The incoming view mirrors the outgoing one: with the same numbers it moves from
                // -100 to 0 while fading in, so both views move in the same direction.
                TranslateAnimation translateAnim = new TranslateAnimation(0.0f, 0.0f, -outYDelta, inYDelta);
                translateAnim.setDuration(duration);
                Animation alphaAnim = new AlphaAnimation(0.0f, 1.0f);
                alphaAnim.setDuration(duration);
                AnimationSet animationSet = new AnimationSet(true);
                animationSet.addAnimation(alphaAnim);
                animationSet.addAnimation(translateAnim);
                animationSet.setFillAfter(true);
                animationSet.setFillEnabled(true);
                // Clears any animation still attached before the new set is started.
                newView.setAnimation(null);
                newView.startAnimation(animationSet);
            }

            @Override
            public void onAnimationRepeat(Animation anim) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // Dropping the filled animation keeps the old view from staying faded and offset
                // if it is shown again later.
                oldView.setAnimation(null);
                oldView.setVisibility(View.GONE);
                targetView.setVisibility(View.VISIBLE);
                newView.requestFocus();
            }
        });
        oldView.startAnimation(animationSet);
    }

    public static void horizontalFly(View targetView, float inXDelta, float outYDelta, long duration) {  //Animator 必须建立在 target 的属性上
        // A property animator moves the real translationX, unlike the sets above; the end value is
        // taken from outYDelta.
        ObjectAnimator animator = ObjectAnimator.ofFloat(targetView, "translationX", inXDelta, outYDelta);
        animator.setDuration(duration);
        animator.start();
    }
}
