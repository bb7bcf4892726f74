/*
 * Links the rotation-vector sensor to SkySphere: each sensor event, and each offset change,
 * recomputes a view matrix on the calling thread and hands it to the sphere, which copies it under
 * its own lock. The inner renderer runs on the GL thread: it creates the sphere's GL objects per
 * surface, sets the projection on every size change and draws the sphere each frame. Rendering is
 * continuous except while scrolling, when only requestRender calls from the setters draw a frame.
 */
package com.lanvevio.splayer.view.glview.panoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.AttributeSet;

import com.lanvevio.splayer.view.glview.SkySphere;
import com.lanvevio.splayer.view.glview.util.PanoPhotoParamUtil;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 显示全景图的 GLSurfaceView：图片贴在 SkySphere 内表面，视角跟随手机的旋转传感器
 * （没有传感器时保持水平向前）。setInitRotationOffset 把画面绕竖直轴转一个初始角度，setFovy 设竖直视角。
 * 宿主在 onResume/onPause 里调用同名方法；setScrolling(true) 期间暂停逐帧绘制，让位给页面滑动。
 */
public class PanoGLView extends GLSurfaceView implements SensorEventListener {
    private static final int DEFAULT_FOVY = 90;

    private final SkySphere mSkySphere;
    private final SensorManager mSensorManager;
    private final Sensor mRotationSensor;

    private final float[] mSensorMatrix = new float[16];
    private final float[] mViewMatrix = new float[16];
    private final float[] mOffsetMatrix = new float[16];
    /**
     * False until the first sensor event; until then the view stays level.
     */
    private boolean mHasSensorData = false;

    private int mFovy = DEFAULT_FOVY;
    private int mInitRotationOffset = 0;
    /**
     * Written on the GL thread in onSurfaceChanged; setFovy before the first size change passes 0
     * × 0, which SkySphere treats as aspect 1 until onSurfaceChanged reapplies mFovy.
     */
    private int mWidth;
    private int mHeight;
    private boolean mScrolling = false;

    public PanoGLView(Context context) {
        this(context, null);
    }

    public PanoGLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSkySphere = new SkySphere(context);
        // 0.05 per frame brings a new photo to full brightness on the 20th frame, a third of a
        // second at 60 frames a second.
        mSkySphere.setOpacityFactor(0.05f);
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        // Null when there is no sensor service or no rotation-vector sensor; onResume then
        // registers nothing and the view stays level.
        mRotationSensor = mSensorManager == null ? null : mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
        updateViewMatrix();
        if (!isInEditMode()) {
            setEGLContextClientVersion(2);
            setRenderer(new PanoRenderer());
            setRenderMode(RENDERMODE_CONTINUOUSLY);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        setBitmap(bitmap, PanoPhotoParamUtil.PHOTO_TYPE_MONO, 360);
    }

    /**
     * @param photoType PanoPhotoParamUtil.getPhotoType 的结果
     * @param fov       PanoPhotoParamUtil.getPhotoFov 的结果：图片横向覆盖的角度
     */
    public void setBitmap(Bitmap bitmap, int photoType, int fov) {
        mSkySphere.setPhotoParams(photoType, fov);
        mSkySphere.setBitmap(bitmap);
        requestRender();
    }

    /**
     * 竖直方向视角，度
     */
    public void setFovy(int fovy) {
        mFovy = fovy;
        mSkySphere.setSize(mWidth, mHeight, mFovy);
        requestRender();
    }

    /**
     * 绕竖直轴的初始旋转角度，度
     */
    public void setInitRotationOffset(int degrees) {
        mInitRotationOffset = degrees;
        updateViewMatrix();
        requestRender();
    }

    public void setScrolling(boolean scrolling) {
        if (mScrolling == scrolling) {
            return;
        }
        mScrolling = scrolling;
        // In dirty mode sensor events alone do not redraw; a frame is drawn only when a setter
        // calls requestRender.
        setRenderMode(scrolling ? RENDERMODE_WHEN_DIRTY : RENDERMODE_CONTINUOUSLY);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mRotationSensor != null) {
            mSensorManager.registerListener(this, mRotationSensor, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public void onPause() {
        // Unregistered before super.onPause pauses the GL thread.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onPause();
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            SensorManager.getRotationMatrixFromVector(mSensorMatrix, event.values);
        } catch (IllegalArgumentException e) {
            // Some devices deliver more values than the matrix conversion accepts; the first four
            // suffice.
            float[] values = new float[4];
            System.arraycopy(event.values, 0, values, 0, 4);
            SensorManager.getRotationMatrixFromVector(mSensorMatrix, values);
        }
        mHasSensorData = true;
        updateViewMatrix();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Sensor orientation (or level, facing forward, without one) after turning the sphere by the
     * initial offset around its vertical axis.
     */
    private void updateViewMatrix() {
        // Rotation about +Z, the pole axis of SkySphere's mesh, so the offset turns the photo
        // around the vertical before the orientation applies.
        Matrix.setRotateM(mOffsetMatrix, 0, mInitRotationOffset, 0f, 0f, 1f);
        if (mHasSensorData) {
            // android.opengl.Matrix reads the sensor's row-major matrix as its transpose, the
            // inverse rotation, so the product carries world directions into the device frame.
            Matrix.multiplyMM(mViewMatrix, 0, mSensorMatrix, 0, mOffsetMatrix, 0);
        } else {
            float[] level = new float[16];
            // Turns the sphere's up axis (+Z) to the screen's up and looks at the horizon.
            Matrix.setRotateM(level, 0, -90f, 1f, 0f, 0f);
            Matrix.multiplyMM(mViewMatrix, 0, level, 0, mOffsetMatrix, 0);
        }
        mSkySphere.setMatrix(mViewMatrix);
    }

    private class PanoRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            GLES20.glClearColor(0f, 0f, 0f, 1f);
            // Runs for every new surface, whose context may be fresh; SkySphere.create queues a
            // bitmap set earlier for upload again.
            mSkySphere.create();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            GLES20.glViewport(0, 0, width, height);
            mWidth = width;
            mHeight = height;
            mSkySphere.setSize(width, height, mFovy);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            mSkySphere.draw();
        }
    }
}
