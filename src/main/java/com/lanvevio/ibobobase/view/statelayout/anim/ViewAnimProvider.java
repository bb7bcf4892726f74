package com.lanvevio.ibobobase.view.statelayout.anim;

import android.view.animation.Animation;

/**
 * desc:提供显示和隐藏控件的动画
 */
public interface ViewAnimProvider {

  //提供显示动画
  Animation showAnimation();

  //提供隐藏动画
  Animation hideAnimation();
}
