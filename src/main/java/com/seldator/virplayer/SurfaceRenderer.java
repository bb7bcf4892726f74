/*
 * Abstract base for GL renderers fed by a SurfaceTexture. It is both a GLSurfaceView.Renderer and
 * the texture's frame-available listener, and it leaves the drawing callbacks and the abstract
 * hooks to subclasses. Those hooks cover setup and teardown (init, deinit), the SurfaceTexture,
 * first-frame and frame-available state, view angles, and display or screen mode.
 */
package com.seldator.virplayer;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

/**
 * SurfaceRenderer 渲染器基类
 */
public abstract class SurfaceRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {


    protected abstract void init();

    protected abstract SurfaceTexture getSurfaceTexture();

    protected abstract void startWithFirstFrameAvailable(boolean isFirstFrame);

    protected abstract boolean isFrameAvailable();

    protected abstract void setAngle(double azimuthAngle, double elevation, double Pitch, int angleDir);

    protected abstract void setAngleManual(float azimuthAngle, float elevation, int angleDir);

    protected abstract void setAngleManualExtra(float azimuthAngle, float elevation, int angleDir, int index, int indexDistance);

    protected abstract void setxAngle(float angle);

    protected abstract void setDisplayMode(int mode);

    protected abstract void initScreenMode();

    protected abstract void initScreenMode(float angle);

    protected abstract void deinit();

    /**
     * Only calls Object's finalize and adds no cleanup of its own.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

}
