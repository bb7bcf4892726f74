package com.lanvevio.splayer.util;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * 绕 (centerX, centerY) 做 180 度的三维翻转，用来把分屏页左右两个画面镜像。
 * rotateX 为 false 时绕竖直轴翻（左右镜像），为 true 时绕水平轴翻（上下镜像）；
 * reverse 为 true 时从 180 度转回 0 度。没有设置时长时立即到达终点，配合 setFillAfter(true) 保持翻转后的样子。
 */
public class RotateAnimation extends Animation {
    private final float mCenterX;
    private final float mCenterY;
    private final boolean mRotateX;
    private final boolean mReverse;
    private Camera mCamera;

    public RotateAnimation(float centerX, float centerY, boolean rotateX, boolean reverse) {
        mCenterX = centerX;
        mCenterY = centerY;
        mRotateX = rotateX;
        mReverse = reverse;
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        mCamera = new Camera();
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float degrees = mReverse ? 180f * (1f - interpolatedTime) : 180f * interpolatedTime;
        Matrix matrix = t.getMatrix();
        mCamera.save();
        if (mRotateX) {
            mCamera.rotateX(degrees);
        } else {
            mCamera.rotateY(degrees);
        }
        mCamera.getMatrix(matrix);
        mCamera.restore();
        // Rotate around the given centre instead of the view's top-left corner.
        matrix.preTranslate(-mCenterX, -mCenterY);
        matrix.postTranslate(mCenterX, mCenterY);
    }
}
