/*
 * Shows a bitmap on a sphere drawn by SphereRenderer and turns the view with the device's
 * rotation-vector sensor. When the surface becomes available, it creates a renderer, starts it if
 * setVisible(true) was called, and either asks the TextureEventListener for content or passes on
 * the stored bitmap. Each sensor event becomes a rotation matrix that is handed to the renderer.
 * setVisible starts and stops both the sensor and drawing, while onVisibilityChanged controls
 * drawing only. Detaching or losing the surface ends the render thread.
 */
package com.lanvevio.splayer.view.glview.textureview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.TextureView;
import android.view.View;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.splayer.view.glview.render.SphereRenderer;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

public class PanoTextureView extends TextureView
        implements TextureView.SurfaceTextureListener, SensorEventListener {

    private float[] matrix = new float[16];
    SphereRenderer mSphereRenderer;
    SensorManager mSensorManager;
    Sensor mRotation;
    /**
     * Holds the visibility the caller asked for; onVisibilityChanged and onSurfaceTextureAvailable
     * start drawing only when it is true.
     */
    private AtomicBoolean isVisible = new AtomicBoolean(false);

    private TextureEventListener eventListener;
    /**
     * Kept so that a bitmap set before the surface exists reaches the renderer once it is created.
     */
    Bitmap mBitmap;
    volatile boolean isSensorRegistered = false;

    public PanoTextureView(Context context) {
        this(context, null);
    }

    public PanoTextureView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Skipped in edit mode, where the sensor manager, the sensor and the surface listener stay
        // unset.
        if (!isInEditMode()) {
            mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            mRotation = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
            setSurfaceTextureListener(this);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!isInEditMode()) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.w("@@@", "onDetachedFromWindow");
        // Still null if no surface has become available yet.
        if (mSphereRenderer != null) {
            mSphereRenderer.quiDrawingThread();
        }
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
    }

    public void setVisible(boolean visible) {
        LogUtil.d("@@@", "setVisible: " + visible + "   " + this);
        isVisible.set(visible);
        // The first true call registers. A true call while registered unregisters and registers
        // again, and a false call only unregisters, so at most one registration stays.
        if (visible&&!isSensorRegistered) {
            isSensorRegistered=true;
            mSensorManager.registerListener(this, mRotation, SensorManager.SENSOR_DELAY_GAME);
            LogUtil.d("@@@", "register sensor");
        } else {
            LogUtil.d("@@@", "unregister sensor");
            mSensorManager.unregisterListener(this);
            isSensorRegistered=false;
            if(visible){
                isSensorRegistered=true;
                mSensorManager.registerListener(this, mRotation, SensorManager.SENSOR_DELAY_GAME);
            }
        }
        if (mSphereRenderer != null) {
            if (!visible && mSphereRenderer.isRunning()) {
                mSphereRenderer.stopDrawing();
            } else if (visible && !mSphereRenderer.isRunning()) {
                LogUtil.d("@@@", "Texture startDrawingggggg: " + this);
                mSphereRenderer.startDrawing();
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        LogUtil.d("@@@", "setBitmap: " + bitmap);
        if (mSphereRenderer != null) {
            mSphereRenderer.setBitmap(bitmap);
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        LogUtil.d("@@@", "onVisibilityChanged: " + visibility + "   view: " + changedView);
        if (mSphereRenderer != null) {
            if ((visibility != View.VISIBLE) && mSphereRenderer.isRunning()) {
                mSphereRenderer.stopDrawing();
            } else if (visibility == View.VISIBLE && isVisible.get() && !mSphereRenderer.isRunning()) {
                mSphereRenderer.startDrawing();
            }
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.d("@@@", "onSurfaceTextureAvailable: " + " height: " + height + ",surface: " + surface + "\n" + this);
        if (!isInEditMode()) {
            // Each new surface gets a new renderer with its own draw thread; the previous
            // renderer's thread was told to quit in onSurfaceTextureDestroyed.
            mSphereRenderer = new SphereRenderer(surface, width, height);
            if (isVisible.get()) {
                mSphereRenderer.startDrawing();
            }
            // If there is a listener and no bitmap yet, the listener is asked to supply content.
            // Otherwise setBitmap passes mBitmap, which may be null, to the new renderer.
            if (eventListener != null && mBitmap == null) {
                eventListener.onTextureAvailable(width, height);
            } else {
                setBitmap(mBitmap);
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtil.d("@@@", "onSurfaceTextureSizeChanged, " + width + "  " + height);

        if (eventListener != null) {
            eventListener.onTextureSizeChanged(width, height);
        }
        mSphereRenderer.setSize(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.d("@@@", "onSurfaceTextureDestroyed :" + surface);
        mSphereRenderer.quiDrawingThread();
        // The render thread used this surface as its EGL window, so it is told to quit first.
        // Returning false leaves releasing the SurfaceTexture to the caller.
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        try {
            if (mSphereRenderer != null) {
                // Fills a 4x4 matrix because the array has 16 entries. The same array is reused
                // for every event. Only the first four values are passed, as some devices deliver
                // more than the conversion accepts.
                SensorManager.getRotationMatrixFromVector(matrix, Arrays.copyOf(event.values, Math.min(event.values.length, 4)));
                mSphereRenderer.setMatix(matrix);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    public void setEventListener(TextureEventListener eventListener) {
        this.eventListener = eventListener;
    }

}
