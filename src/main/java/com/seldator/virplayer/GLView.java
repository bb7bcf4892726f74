/*
 * Renders video through an OpenGL ES 2 surface view and routes display-mode, gesture and sensor
 * input to a VideoRenderer and the native PlayerJni layer. init must run first, because it creates
 * the renderer that nearly every other method uses. The current display mode decides which input
 * is forwarded: gesture modes take touch offsets, and sensor and cinema modes take orientation.
 * The latest orientation is kept so that adjustDisplayScreen can set up cinema modes. Lifecycle
 * hooks such as pause, resume and stop do nothing here.
 */
package com.seldator.virplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

import com.lanvevio.jnilib.PlayerJni;

import java.lang.reflect.Field;

public class GLView extends GLSurfaceView implements ISurfaceView {

    private VideoRenderer mRenderer;
    private PlayerConstants.DisplayMode mDisplayMode = PlayerConstants.DisplayMode.NORMAL;
    /**
     * Latest roll, pitch and yaw from onSensor, stored whatever the mode. Only the roll is read
     * later, by adjustDisplayScreen. All three are 0 until the first sensor reading.
     */
    private double[] AngleValues = new double[3];

    public GLView(Context context) {
        this(context, null);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // GLSurfaceView requires the client version to be set before setRenderer, so it is done in
        // the constructor, ahead of init.
        setEGLContextClientVersion(2);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void init(Context ctx, BoboSurfaceViewListener boboSurfaceViewListener) {
        // Delegates with null video params; the longer overload never reads the params or the
        // extra args.
        init(ctx, boboSurfaceViewListener, null);
    }

    @Override
    public long init(Context ctx, BoboSurfaceViewListener boboSurfaceViewListener, VideoParams videoParams, String... args) {
        PlayerJni.init(ctx.getApplicationContext());

        PlayerJni.setStatusHeight(getStatusBarHeight(ctx));

        mRenderer = new VideoRenderer.Builder().setBoboSurfaceViewListener(boboSurfaceViewListener).setContext(ctx).build();
        setRenderer(mRenderer);
        return 0;
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        // mRenderer is null until init runs, so this call and every other renderer call need init
        // first.
        return mRenderer.getSurfaceTexture();
    }

    @Override
    public void setVideoDimensions(int width, int height) {
        PlayerJni.setVideoDimensions(width, height);
    }

    @Override
    public void setVideoDisplayType(int type) {
        // The mode must be stored before adjustDisplayScreen runs, since that method decides from
        // mDisplayMode whether to rebuild the screen.
        mDisplayMode = PlayerConstants.DisplayMode.valueOf(type); // must do this first,no surprise!!!
        mRenderer.setDisplayMode(type);
        adjustDisplayScreen();
    }

    @Override
    public void setVideoAspect(int aspect) {
        PlayerJni.setScreenAspect(aspect);
    }

    public PlayerConstants.DisplayMode getDisplayMode() {
        return mDisplayMode;
    }

    @Override
    public void setVideoStatus(int status) {
        PlayerJni.setVideoStatus(status);
    }

    @Override
    public void adjustDisplayScreen() {
        // Only the two cinema modes rebuild the screen, using the last roll from onSensor, which
        // is 0 if no reading has come yet.
        if (mDisplayMode == PlayerConstants.DisplayMode.CINEMA_LEFT_RIGHT || mDisplayMode == PlayerConstants.DisplayMode.CINEMA_NORMAL) {
            mRenderer.initScreenMode((float) AngleValues[0]); // accroding to mode,init screen draw
        }
    }

    @Override
    public void panoramaOnGesture(float xoffset, float yoffset, int eventCount) {
        // The four gesture modes use plain manual angles. The portrait and slide modes pass two
        // extra fixed values per mode, 60/0, 180/0 or 180/200. Any other mode ignores gestures.
        if (mDisplayMode == PlayerConstants.DisplayMode.PANORAMA_SINGLE_GESTURE
                || mDisplayMode == PlayerConstants.DisplayMode.PANORAMA_NORMAL_GESTURE
                || mDisplayMode == PlayerConstants.DisplayMode.PANORAMA_NORMAL_GESTURE_PORTRAIT
                || mDisplayMode == PlayerConstants.DisplayMode.PANORAMA_SINGLE_GESTURE_PORTRAIT) {
            mRenderer.setAngleManual(xoffset, yoffset, eventCount);
        } else if (mDisplayMode == PlayerConstants.DisplayMode.PORTRAIT_PANORAMA_SINGLE || mDisplayMode == PlayerConstants.DisplayMode.SINGLE_SLIDE) {
            mRenderer.setAngleManualExtra(xoffset, yoffset, eventCount, 60, 0);
        } else if (mDisplayMode == PlayerConstants.DisplayMode.PORTRAIT_SLIDE) {
            mRenderer.setAngleManualExtra(xoffset, yoffset, eventCount, 180, 0);
        } else if (mDisplayMode == PlayerConstants.DisplayMode.PORTRAIT_HALF_SPHERE_SLIDE) {
            mRenderer.setAngleManualExtra(xoffset, yoffset, eventCount, 180, 200);
        }
    }

    @Override
    public void onSensor(double roll, double pitch, double yaw, int accuracy) {
        // Only the sensor panorama and cinema modes turn orientation into view angles.
        if (mDisplayMode == PlayerConstants.DisplayMode.PANORAMA_LEFT_RIGHT_SENSOR
                || mDisplayMode == PlayerConstants.DisplayMode.PANORAMA_NORMAL_SENSOR
                || mDisplayMode == PlayerConstants.DisplayMode.CINEMA_NORMAL
                || mDisplayMode == PlayerConstants.DisplayMode.CINEMA_LEFT_RIGHT) {
            mRenderer.setAngle(roll, pitch, yaw, accuracy);
        }
        AngleValues[0] = roll;
        AngleValues[1] = pitch;
        AngleValues[2] = yaw;
    }

    @Override
    public void setxAngle(float xAngle) {
        mRenderer.setxAngle(xAngle);
    }

    @Override
    public void destroy() {
        mRenderer.deinit();
    }

    @Override
    public void clearFrame() {
        // Makes the renderer wait for a first frame again before the native frame is cleared.
        mRenderer.startWithFirstFrameAvailable(true);
        PlayerJni.clearFrame();
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void newIntent(String... args) {

    }

    @Override
    public void restart() {

    }

    /**
     * 获取statusbar height
     *
     * @param context
     * @return status bar height in pixels, 0 if it cannot be resolved
     */
    private static int getStatusBarHeight(Context context) {
        // Reads the resource id of the internal status_bar_height dimension by reflection, then
        // converts it to pixels. Any exception along the way leaves the height at 0.
        Class<?> c = null;
        Object dimens = null;
        Field field = null;
        int resId = 0, height = 0;
        try {
            c = Class.forName("com.android.internal.R$dimen");
            dimens = c.newInstance();
            field = c.getField("status_bar_height");
            resId = Integer.parseInt(field.get(dimens).toString());
            height = context.getResources().getDimensionPixelSize(resId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }
}
