/*
 * Holds one target point together with the kind of step that reaches it. All constructors are
 * private, so the three static factories are the only way to create a point.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.path;

/**
 * 动画路径上的一个点。mOperation 说明如何从上一个点走到这个点，控制点也随这个点保存，
 * PathEvaluator 按它计算中间位置。
 */
public class PathPoint {

    /** 直接移动到该点 */
    private static final int MOVE = 0;
    /** 二阶贝塞尔曲线，使用 control0 */
    private static final int SECOND_CURVE = 2;
    /** 三阶贝塞尔曲线，使用 control0 和 control1 */
    private static final int THIRD_CURVE = 3;

    public float mX, mY;
    public float mControl0X, mControl0Y;
    public float mControl1X, mControl1Y;
    /**
     * Holds MOVE, SECOND_CURVE or THIRD_CURVE; control fields the operation does not use stay at
     * 0.
     */
    public int mOperation;

    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    /**
     * Each curve constructor chains to the first one to set the operation, then fills in only the
     * control points that curve needs.
     */
    private PathPoint(float c0X, float c0Y, float x, float y) {
        this(SECOND_CURVE, x, y);
        mControl0X = c0X;
        mControl0Y = c0Y;
    }

    private PathPoint(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        this(THIRD_CURVE, x, y);
        mControl0X = c0X;
        mControl0Y = c0Y;
        mControl1X = c1X;
        mControl1Y = c1Y;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public static PathPoint secondBesselCurveTo(float c0X, float c0Y, float x, float y) {
        return new PathPoint(c0X, c0Y, x, y);
    }

    public static PathPoint thirdBesselCurveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
        return new PathPoint(c0X, c0Y, c1X, c1Y, x, y);
    }
}
