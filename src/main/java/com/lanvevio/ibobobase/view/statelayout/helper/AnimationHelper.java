/*
 * Swaps which of two views is shown, either at once or by running the provider's hide animation on
 * the old view and its show animation on the new view together. Either view may be null, and then
 * only the other view is touched.
 */
package com.lanvevio.ibobobase.view.statelayout.helper;

import android.view.View;
import android.view.animation.Animation;

import com.lanvevio.ibobobase.view.statelayout.anim.FadeScaleViewAnimProvider;
import com.lanvevio.ibobobase.view.statelayout.anim.ViewAnimProvider;

/**
 * desc:动画辅助类
 */
public class AnimationHelper {

  public static void switchViewByAnim(boolean animate, ViewAnimProvider vap, final View oldView, final View newView) {
    // Returns early when the old and new view are the same, or both are null. Otherwise the view
    // would be made visible and then set GONE when its own hide animation ends.
    if (oldView == newView) {
      return;
    }

    if (animate) {
      if (vap == null) {
        // A null provider falls back to fade-and-scale.
        vap = new FadeScaleViewAnimProvider();
      }

      Animation oldAni = vap.hideAnimation();
      Animation newAni = vap.showAnimation();
      if (oldView != null) {
        if (oldAni != null) {
          oldAni.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
              // Hiding waits for the animation to end, so the old view stays on screen while it
              // animates out.
              oldView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
          });

          oldAni.setFillAfter(false); //动画结束后不保留效果，结束后的属性在onAnimationEnd()中设定
          oldView.startAnimation(oldAni);
        } else {
          oldView.setVisibility(View.GONE);
        }
      }

      if (newView != null) {
        if (newView.getVisibility() != View.VISIBLE) {
          // The new view is made visible before its animation starts, so the show animation plays
          // on a view that is drawn.
          newView.setVisibility(View.VISIBLE);
        }

        if (newAni != null) {
          newAni.setFillAfter(false);
          newView.startAnimation(newAni);
        }
      }
    } else {
      if (oldView != null) {
        oldView.setVisibility(View.GONE);
      }
      if (newView != null) {
        newView.setVisibility(View.VISIBLE);
      }
    }
  }
}
