/*
 * Computes the point on a path segment for an animation fraction, using the previous point as the
 * start and the target point's operation code to choose a segment shape. The target point also
 * carries the control points. Codes 3, 2 and 1 give cubic Bezier, quadratic Bezier and linear
 * segments, and any other code jumps straight to the target. The result is always a new move-to
 * point.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.path;

import android.animation.TypeEvaluator;

/**
 * 控制值以及 动画属性值计算
 */

public class PathEvaluator implements TypeEvaluator<PathPoint> {

    /**
     * 评估
     * @param fraction 根据时间线计算得到的百分比，范围0~1
     * @param startValue 起点
     * @param endValue 终点
     */
    @Override
    public PathPoint evaluate(float fraction, PathPoint startValue, PathPoint endValue) {
        float x, y;
        // 三阶贝塞尔曲线
        if (endValue.mOperation == 3) {
            // inv is the weight of the start point; at fraction 0 only the start counts, and at 1
            // only the end counts.
            float inv = (1f - fraction);   // 与系数相关
            x = startValue.mX * (inv * inv * inv)
                    + 3 * endValue.mControl0X * fraction * (inv * inv)
                    + 3 * endValue.mControl1X * (fraction * fraction) * inv
                    + endValue.mX * (fraction * fraction * fraction);
            y = startValue.mY * (inv * inv * inv)
                    + 3 * endValue.mControl0Y * fraction * (inv * inv)
                    + 3 * endValue.mControl1Y * (fraction * fraction) * inv
                    + endValue.mY * (fraction * fraction * fraction);
        }
        // 二阶贝塞尔曲线
        else if (endValue.mOperation == 2) {
            float inv = (1f - fraction);
            // The quadratic form uses only the first control point; the second is ignored here.
            x = (inv * inv) * startValue.mX
                    + ((2 * inv) * fraction) * endValue.mControl0X
                    + (fraction * fraction) * endValue.mX;
            y = (inv * inv) * startValue.mY
                    +  ((2 * inv) * fraction) * endValue.mControl0Y
                    + (fraction * fraction) * endValue.mY;
        }
        // 线性
        else if (endValue.mOperation == 1) {
            // Example: from x 0 to x 100 at fraction 0.25 gives x 25.
            x = startValue.mX + fraction * (endValue.mX - startValue.mX);
            y = startValue.mY + fraction * (endValue.mY - startValue.mY);
        }
        // 移动到
        else {
            // Any unmatched code ignores the fraction, so the value jumps to the target at once
            // instead of moving between points.
            x = endValue.mX;
            y = endValue.mY;
        }
        return PathPoint.moveTo(x, y);
    }


}
