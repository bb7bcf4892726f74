/*
 * Renderer for a GLSurfaceView that drives a native player through PlayerJni and loads media
 * through a VideoPlayerHelper. onSurfaceCreated picks the media request type from whether the
 * helper can set up a surface texture, and requestLoad and doStartVideo pass that type to the
 * helper, so they depend on it having run first. onSurfaceChanged sends the surface size to the
 * native side and starts a timer that asks the view to render about 25 times a second until
 * onDestory clears the shared surfaceChanged flag. Offset updates and the native stop are
 * serialized by one lock.
 */
package com.lanvevio.splayer.player.widget;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;

import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;

import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GLRender implements GLSurfaceView.Renderer {

    private static final String TAG = "GLRender";
    /**
     * Guards the native setVideoOffset and stop calls so that an offset update cannot overlap a
     * stop.
     */
    private Lock frameLock = new ReentrantLock();
    private boolean startVideo = false;
    private boolean videoPause = false;
    /**
     * Set to 1001 by doStartVideo; updateVideoSize reads the video size only in that state.
     */
    private int layerType = 0;
    /**
     * Set by onSurfaceChanged and cleared by onDestory; the timer task checks it on each tick and
     * cancels itself once it is false.
     */
    private boolean surfaceChanged = false;
    private int videoTextureID = 0;
    private Timer mTimer;
    private TimerTask mTimerTask;
    private VideoPlayerHelper videoHelper;
    private String galaxy4S = "GT-I9500";
    private String videoPath;
    /**
     * Stays 0 until setVideoType or doStartVideo changes it; doStartVideo turns 0 or 1000 into 6.
     */
    private int videoType = 0;
    /**
     * Null until onSurfaceCreated assigns it.
     */
    private PlayerConstants.MEDIA_TYPE videoRequestType;
    private Handler handler;
    private Activity context;
    private GLView glView;
    private int displayWidth;
    private int displayHeight;
    private int videoWidth;
    private int videoHeight;
    private int frameCount = 0;
    private boolean needDetect = false;
    private Boolean mMirror = false;

    /**
     * Uses the display size given by the caller; both constructors initialize the native player
     * with the activity.
     */
    public GLRender(Activity context, Handler handler, GLView glView, VideoPlayerHelper videoHelper, int displayWidth,
            int displayHeight) {
        String model = Build.MODEL;
        this.context = context;
        this.handler = handler;
        this.glView = glView;
        this.videoHelper = videoHelper;
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
        PlayerJni.init(this.context);
    }

    public GLRender(Activity context, Handler handler, GLView glView, VideoPlayerHelper videoHelper) {
        String model = Build.MODEL;
        this.context = context;
        this.handler = handler;
        this.glView = glView;
        this.videoHelper = videoHelper;
        // Without an explicit size, the full physical display size from getDpi is used.
        DisplayMetrics dm = getDpi();
        this.displayWidth = dm.widthPixels;
        this.displayHeight = dm.heightPixels;
        PlayerJni.init(this.context);
    }

    public void setVideoHelper(VideoPlayerHelper videoHelper) {
        this.videoHelper = videoHelper;
    }

    /**
     * Calls Display.getRealMetrics by reflection, which fills in the size including system bars;
     * if the call fails, the metrics object is returned without being filled by it.
     */
    private DisplayMetrics getDpi() {
        Display display = this.context.getWindowManager().getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        String str = "";
        try {
            Class<?> c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, dm);
            str = dm.widthPixels + "*" + dm.heightPixels;
            Log.d("GLRender", "getDpi:" + dm.widthPixels + " " + "h:" + dm.heightPixels);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return dm;
    }

    public final void onDrawFrame(GL10 gl) {
    }

    public void onSurfaceChanged(GL10 gl, int width, int height) {
        PlayerJni.onSurfaceChanged(width, height);
        surfaceChanged = true;
        //open timer
        if (mTimer == null) {
            mTimerTask = new TimerTask() {
                @Override
                public void run() {
                    if (surfaceChanged) {
                        glView.requestRender();
                    } else {
                        if (mTimer != null) {
                            mTimer.cancel();
                            mTimer = null;
                        }
                    }
                }
            };
            mTimer = new Timer();
            mTimer.schedule(mTimerTask, 0, 1000 / 25);
        }
    }

    public void setVideoOffset(float offset) {
        frameLock.lock();
        PlayerJni.setVideoOffset(offset);
        frameLock.unlock();
    }

    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // videoTextureID is never reassigned here, so the helper always gets 0. If setup fails,
        // the video is requested as plain fullscreen; otherwise it is rendered on the texture.
        if (!videoHelper.setupSurfaceTexture(videoTextureID)) {
            videoRequestType = PlayerConstants.MEDIA_TYPE.FULLSCREEN;
        } else {
            videoRequestType = PlayerConstants.MEDIA_TYPE.ON_TEXTURE_FULLSCREEN;
        }
    }

    public void requestLoad(String path, int progress, boolean autoPlay) {
        // The caller chooses the start position and autoplay; the request type comes from
        // onSurfaceCreated.
        videoHelper.load(path, videoRequestType, autoPlay, progress,
                false);
    }

    public void updateVideoSize() {
        // Before doStartVideo has run, the width and height keep their previous values.
        if (layerType == 1001) {
            videoWidth = videoHelper.getVideoWidth();
            videoHeight = videoHelper.getVideoHeight();
        }
    }

    public void onPause() {
        // Pauses only if a caller has marked the video as started through setStartVideo.
        if (isStartVideo()) {
            videoHelper.pause();
        }
    }

    public void onDestory() {
        // The flag is cleared first so the render timer stops on its next tick, and then the
        // native player is stopped under the lock.
        surfaceChanged = false;
        frameLock.lock();
        PlayerJni.stop();
        frameLock.unlock();
        System.gc();
    }

    public void setVideoPath(String path) {
        // Null or empty paths are ignored and the previous path is kept.
        if (!TextUtils.isEmpty(path)) {
            videoPath = path;
            context.getSharedPreferences("idealsee_video_sp", 0);
        }
    }

    public void doStartVideo() {
        // Does nothing without a path. For example, with videoType 0 the type becomes 6 and is
        // sent to the native side before the helper loads the path with autoplay on and progress
        // -1.
        if (!TextUtils.isEmpty(videoPath)) {
            if (videoType == 0 || videoType == 1000) {
                videoType = 6;
            }
            PlayerJni.updateVideoType(videoType);
            videoHelper.load(videoPath, videoRequestType, true,
                    -1,
                    false);
            layerType = 1001;
        }
    }

    public boolean isStartVideo() {
        return startVideo;
    }

    public void setStartVideo(boolean startVideo) {
        this.startVideo = startVideo;
    }

    public boolean isVideoPause() {
        return videoPause;
    }

    public void setVideoPause(boolean videoPause) {
        this.videoPause = videoPause;
    }

    public void setVideoType(int videoType, boolean isPreview) {
        // Only 1, 2, 3, 5, 6, 7 and 8 are accepted; any other value, such as 4, leaves the stored
        // type as it was.
        switch (videoType) {
            case 1:
                this.videoType = 1;
                break;
            case 2:
                this.videoType = 2;
                break;
            case 3:
                this.videoType = 3;
                break;
            case 5:
                this.videoType = 5;
                break;
            case 6:
                this.videoType = 6;
                break;
            case 7:
                this.videoType = 7;
                break;
            case 8:
                this.videoType = 8;
                break;
            default:
                break;
        }
        if (isPreview) {
            // In preview, the current stored type is pushed to the native side even when the
            // requested one was rejected, e.g. setVideoType(4, true) after type 6 sends 6 again.
            PlayerJni.updateVideoType(this.videoType);
        }
    }

}
