/*
 * Builds unstarted animators for the game views, combining property ObjectAnimators with
 * PathAnimator, whose frames come from PathEvaluator over points produced by PathUtil. Callers
 * receive an AnimatorSet or ObjectAnimator and must start it themselves. Several builders read
 * view sizes or set pivots at build time, so they need views that are already laid out.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.path.PathEvaluator;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.path.PathUtil;

public class AnimatorUtil {

    /*
     * 获取狼出场时的动画：从1.5倍缩放回原大小，同时沿路径移动
     * @param parent 计算路径所用的父view
     * @param view 需要执行动画的view
     * @param isShowMonkeySide 传给路径计算的方向标志
     */
    public static AnimatorSet getWolfAnimator(View parent, View view, boolean isShowMonkeySide){
        AnimatorSet animatorSet = new AnimatorSet();
        float largeBig = 1.5f;
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", largeBig, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", largeBig, 1f);
        PathAnimator pathAnim = PathAnimator.ofObject(view, new PathEvaluator(),
                PathUtil.getWolfPath(parent, view, 1.5f, isShowMonkeySide).getPoints().toArray());
        pathAnim.setInterpolator(new DecelerateInterpolator());
        // A duration set on the AnimatorSet applies to every child, so scale and path all run 1500
        // ms together; the 1.5 passed to getWolfPath is a separate literal from largeBig.
        animatorSet.setDuration(1500);
        animatorSet.play(scaleYAnim).with(scaleXAnim).with(pathAnim);
        return animatorSet;
    }

    public static ObjectAnimator getCardAnimator(View target) {
        ObjectAnimator cardAnimator = ObjectAnimator.ofFloat(target, "scaleX", 0.0f, 1.0f);
        cardAnimator.setDuration(1000);
        // Pivot X of 0 makes the card grow from its left edge; the pivot stays changed after the
        // animation ends.
        target.setPivotX(0.0f);
        return cardAnimator;
    }
    public static AnimatorSet getKingPrepareAnimator(View parent, View view){
        AnimatorSet animatorSet = new AnimatorSet();
        // The start scale makes the view cover its parent, e.g. a 1080 px wide parent and a 270 px
        // wide view give 4.0, shrinking to 1; a view of zero width gives an infinite or NaN
        // factor.
        float largeBigX = parent.getWidth()* 1.0f / (view.getWidth()* 1.0f);
        float largeBigY = parent.getHeight()* 1.0f / (view.getHeight()* 1.0f);
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", largeBigX, 1f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", largeBigY, 1f);
        PathAnimator pathAnim = PathAnimator.ofObject(view, new PathEvaluator(),
                PathUtil.getCaoCaoPath(parent, view).getPoints().toArray());
        pathAnim.setInterpolator(new DecelerateInterpolator());
        animatorSet.setDuration(1500);
        animatorSet.play(scaleYAnim).with(scaleXAnim).with(pathAnim);
        return animatorSet;
    }

    public static AnimatorSet getDialogShowAnimator(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The view starts one height above its place, e.g. 400 px up for a 400 px tall view, and
        // falls back with a bounce while rocking 6 degrees around its center.
        ObjectAnimator cardAnimator = ObjectAnimator.ofFloat(target, "translationY", -1 * target.getHeight(), 0.0f);
        cardAnimator.setInterpolator(new BounceInterpolator());
        ObjectAnimator cardRotateAnimator = ObjectAnimator.ofFloat(target, "rotation", 0.0f, 6.0f, 0.0f);
        // Integer division truncates the pivot, so a 301 px wide view pivots at 150.
        target.setPivotX(target.getWidth()/2);
        target.setPivotY(target.getHeight()/2);
        animatorSet.setDuration(1000);
        animatorSet.play(cardAnimator).with(cardRotateAnimator);
        return animatorSet;
    }

    public static AnimatorSet getDialogDismissAnimator(View target) {
        AnimatorSet animatorSet = new AnimatorSet();
        // The fade ends at alpha 0 and the view keeps that value afterwards, so it stays invisible
        // until alpha is reset.
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(target, "alpha", 1.0f, 0.0f);
        animatorSet.setDuration(2000);
        animatorSet.play(alphaAnimator);

        return animatorSet;
    }

    public static AnimatorSet getSeedSupportAnimator(View view, int startX, int startY, int endX, int endY) {
        AnimatorSet animatorSet = new AnimatorSet();
        // No duration is set on this set, so each child keeps its own: scale and translation last
        // 300 ms, then the fade runs 600 ms after translateY ends, about 900 ms in all.
        int duration = 300;
        ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(view, "scaleX", 0.0f, 1.0f);
        ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(view, "scaleY", 0.0f, 1.0f);
        scaleXAnimator.setDuration(duration);
        scaleYAnimator.setDuration(duration);
        scaleXAnimator.setInterpolator(new DecelerateInterpolator());
        scaleYAnimator.setInterpolator(new DecelerateInterpolator());
        // Translation values are offsets from the view's layout position; the overshoot carries
        // the view past the end point before it settles.
        ObjectAnimator translateXAnimator = ObjectAnimator.ofFloat(view, "translationX", startX, endX);
        translateXAnimator.setInterpolator(new OvershootInterpolator());// 如果要实现抛物线最好使用OvershootInterpolator并且duration不能太长
        translateXAnimator.setDuration(duration);
        ObjectAnimator translateYAnimator = ObjectAnimator.ofFloat(view, "translationY", startY, endY);
        translateYAnimator.setInterpolator(new OvershootInterpolator());
        translateYAnimator.setDuration(duration);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(view, "alpha", 1.0f, 0.0f);
        duration += 300;
        alphaAnimator.setDuration(duration);
        alphaAnimator.setInterpolator(new LinearInterpolator());
        animatorSet.play(scaleXAnimator).with(scaleYAnimator).with(translateXAnimator)
                .with(translateYAnimator);
        animatorSet.play(alphaAnimator).after(translateYAnimator);

        return animatorSet;
    }

    public static AnimatorSet getSeedSupportResultAnimator(View target, int[] positionOfIcon, int[] positionCorrect) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Shrinks to 30 percent over 800 ms while moving along the path between the two positions;
        // the path sets X and Y directly, so any translation the view already has is overwritten.
        ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(target, "scaleX", 1f, 0.3f);
        ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(target, "scaleY", 1f, 0.3f);
        scaleXAnim.setDuration(800);
        scaleYAnim.setDuration(800);
        scaleXAnim.setInterpolator(new LinearInterpolator());
        scaleYAnim.setInterpolator(new LinearInterpolator());
        PathAnimator pathAnim = PathAnimator.ofObject(target, new PathEvaluator(),
                PathUtil.getSeedSupportResultPath(positionOfIcon, positionCorrect).getPoints().toArray());
        pathAnim.setDuration(800);
        pathAnim.setInterpolator(new OvershootInterpolator());
        animatorSet.play(scaleXAnim).with(scaleYAnim).with(pathAnim);
        return animatorSet;
    }
}
