/*
 * Collects path points in the order they are added. Each moveTo or curve call appends one
 * PathPoint, and getPoints returns the list itself, not a copy.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.path;

import java.util.ArrayList;
import java.util.Collection;

/**
 * 动画路径：按顺序记录路径上的点，交给 PathAnimator 作为动画值。
 */
public class AnimatorPath {

    private ArrayList<PathPoint> mPoints = new ArrayList<>();

    public void moveTo(float x, float y) {
        mPoints.add(PathPoint.moveTo(x, y));
    }

    /**
     * 从上一个点经过一个控制点画二阶贝塞尔曲线到 (x, y)
     */
    public void secondBesselCurveTo(float c0X, float c0Y, float x, float y) {
        mPoints.add(PathPoint.secondBesselCurveTo(c0X, c0Y, x, y));
    }

    /**
     * 从上一个点经过两个控制点画三阶贝塞尔曲线到 (x, y)
     */
    public void thirdBesselCurveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        mPoints.add(PathPoint.thirdBesselCurveTo(c0X, c0Y, c1X, c1Y, x, y));
    }

    public Collection<PathPoint> getPoints() {
        return mPoints;
    }
}
