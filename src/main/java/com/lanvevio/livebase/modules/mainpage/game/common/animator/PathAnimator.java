/*
 * Animates views along a path: the values go to setObjectValues and are interpolated by the given
 * evaluator, and start attaches a listener that copies each frame's PathPoint into the view's X
 * and Y.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator;

import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.path.PathPoint;

public class PathAnimator extends ValueAnimator {

    /**
     * Each factory sets only one of these; start checks mTarget first, and with neither set the
     * frames still run but move nothing.
     */
    private View mTarget;
    private View[] mMultiTarget;


    public static PathAnimator ofObject(View target, TypeEvaluator evaluator, Object... values) {

        return new PathAnimator(target, evaluator, values);
    }

    public static PathAnimator ofObject(View[] target, TypeEvaluator evaluator, Object... values) {

        return new PathAnimator(target, evaluator, values);
    }

    /**
     *  动画属性构造函数
     **/
    private PathAnimator(View target, TypeEvaluator evaluator, Object... values) {

        setObjectValues(values);
        setEvaluator(evaluator);
        mTarget = target;
    }

    private PathAnimator(View[] target, TypeEvaluator evaluator, Object... values) {

        setObjectValues(values);
        setEvaluator(evaluator);
        mMultiTarget = target;
    }

    /**
     *  重写start函数，使用addUpdateListener监听动画过程中属性值的变化，并移动目标view
     **/
    @Override
    public void start() {

        addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The cast requires the evaluator to produce PathPoint values; any other type
                // throws ClassCastException on the first frame.
                PathPoint point = (PathPoint)animation.getAnimatedValue();
                if(mTarget != null) {
                    mTarget.setX(point.mX);
                    mTarget.setY(point.mY);
                } else if(mMultiTarget != null && mMultiTarget.length > 0) {
                    // Every view in the array gets the same point, so they move stacked on one
                    // another.
                    for(View v : mMultiTarget) {
                        v.setX(point.mX);
                        v.setY(point.mY);
                    }
                }
            }
        });
        super.start();
    }
}
