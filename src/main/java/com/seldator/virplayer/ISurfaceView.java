/*
 * Lists what a video surface must provide: setup with a listener, its SurfaceTexture, video size,
 * display type, aspect and status settings, gesture and sensor input, frame clearing, and
 * lifecycle hooks. GLView implements it.
 */
package com.seldator.virplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;

public interface ISurfaceView {

    void init(Context ctx, BoboSurfaceViewListener boboSurfaceViewListener);

    long init(Context ctx, BoboSurfaceViewListener boboSurfaceViewListener, VideoParams videoParams, String... args);

    SurfaceTexture getSurfaceTexture();

    void setVideoDimensions(int width, int height);

    void setVideoDisplayType(int type);

    void setVideoAspect(int aspect);

    void setVideoStatus(int status);

    void adjustDisplayScreen();

    void panoramaOnGesture(float xoffset, float yoffset, int eventCount);

    void onSensor(double roll, double pitch, double yaw, int accuracy);

    void setxAngle(float xAngle);

    void destroy();

    void clearFrame();

    void pause();

    void resume();

    void stop();

    void newIntent(String... args);

    void restart();

    /**
     * Callback supplied through init. GLView hands it to the VideoRenderer it builds.
     */
    public interface BoboSurfaceViewListener {

        void onSurfaceCreated();

        void onNewVideoFrame();
    }

}
