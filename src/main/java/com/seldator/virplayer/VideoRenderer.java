/*
 * Renders video through OpenGL, handing scene work to native PlayerJni calls. onSurfaceCreated has
 * the native side build the scene and return a texture id, which is wrapped in a SurfaceTexture.
 * That texture's frame callback raises frameAvailable. onDrawFrame, under the same lock, latches
 * the newest image and draws it with the gyroscope and gesture angles, or clears the screen until
 * a first frame arrives. Builder gathers the configuration that the constructor copies.
 */
package com.seldator.virplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;

import com.lanvevio.jnilib.PlayerJni;

import java.util.concurrent.locks.ReentrantLock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The video renderer
 */
public class VideoRenderer extends SurfaceRenderer {
    private static final String TAG = "VideoRenderer";
    /**
     * Projection types for the Builder; the chosen one is passed to PlayerJni.onSurfaceCreated.
     */
    public static int NORMAL_PROJECTION_TYPE = 0;
    public static int IMMERSION_PROJECTION_TYPE = 1;
    /**
     * Divisors for raw drag distance in setAngleManual: a drag of 28 on x adds 2 to xAngleManual,
     * and a drag of 22 on z adds 2 to zAngleManual.
     */
    private static final float PANORAMA_SCROLL_SLOW_X = 14.0f;
    private static final float PANORAMA_SCROLL_SLOW_Z = 11.0f;
    private Builder mBuilder;
    private Context mContext;
    // The OpenGL viewport width
    private int mWidthPixel;
    // The OpenGL viewport height
    private int mHeightPixel;
    // The distance between the eyePupil
    private float mLensSeparation;
    // The number of the reverse distortion
    private int reverseDistortionNumber;

    /**
     * Built up from sensor deltas in setAngle and sent to the native draw on every frame.
     */
    public float xAngle, yAngle, zAngle;   //当前角度（由陀螺仪单独控制）
    /**
     * Built up from drags and sent to the native draw on every frame, alongside the sensor angles.
     */
    public float xAngleManual, yAngleManual, zAngleManual; //手势操作角度
    public int mDisplayRotation = 0; //屏幕旋转角度
    private int mProjectionType = 0;
    private Bitmap mBmp = null;
    private boolean isShowReverseDistortion = false;
    private SurfaceTexture mSurfaceTexture;
    /**
     * Set by onFrameAvailable and cleared by onDrawFrame, which may run on different threads, so
     * both are volatile.
     */
    private volatile boolean frameAvailable = false;
    /**
     * While false, onDrawFrame clears instead of drawing; startWithFirstFrameAvailable(true) sets
     * it false.
     */
    private volatile boolean firstFrameAvailable = true;

    /**
     * Both tables are indexed by mSscreenSizeLevel and have 14 entries, so the level must be 0 to
     * 13 or onSurfaceCreated throws. The default level 3 selects 0.109 and 0.061.
     */
    private final float[] mScreenSizeWidth = new float[]{0.103f,0.105f, 0.107f, 0.109f, 0.112f, 0.115f, 0.117f, 0.119f, 0.121f, 0.123f, 0.125f, 0.127f, 0.129f, 0.132f};
    private final float[] mScreenSizeHeight = new float[]{0.058f,0.059f, 0.060f, 0.061f, 0.063f, 0.064f, 0.065f, 0.066f, 0.067f, 0.069f, 0.070f, 0.071f, 0.073f, 0.074f};
    private int mSscreenSizeLevel;

    /**
     * Zero until PlayerJni.onSurfaceCreated returns the id.
     */
    private int mVideoTextureID;  // texture id for stereo render.
    /**
     * Guards mSurfaceTexture and frameAvailable across the frame callback, drawing and teardown.
     */
    private final ReentrantLock mSurfaceTextureLock = new ReentrantLock();

    // previous sensor angles, used to compute the delta
    private float mPreShakeX = 0, mPreShakeY = 0, mPreShakeZ = 0;

    private ISurfaceView.BoboSurfaceViewListener mBoboSurfaceViewListener;

    /**
     * VideoRenderer构造方法
     */
    public VideoRenderer(VideoRenderer.Builder builder) {
        mBuilder = builder;
        mContext = builder.context;
        mBmp = builder.bmp;
        mProjectionType = builder.projectionType;
        reverseDistortionNumber = builder.reverseDistortionNumber;
        isShowReverseDistortion = builder.isShowReverseDistortion;
        mSscreenSizeLevel = builder.screenSizeLevel;
        mWidthPixel = builder.widthPixel;
        mHeightPixel = builder.heightPixel;
        mLensSeparation = builder.lensSeparation;
        mBoboSurfaceViewListener = builder.boboSurfaceViewListener;
        LogUtil.i("TAG", "Pt=" + mProjectionType + ",rdn=" + reverseDistortionNumber + ",is=" + isShowReverseDistortion
                + ",sslevl=" + mSscreenSizeLevel + ",w=" + mWidthPixel + ",h=" + mHeightPixel + ",les=" + mLensSeparation);
    }

    @Override
    public void setAngleManual(float x, float z, int rotation) {
        xAngleManual += x / PANORAMA_SCROLL_SLOW_X;
        yAngleManual += 0;
        zAngleManual += z / PANORAMA_SCROLL_SLOW_Z;
        mDisplayRotation = rotation;
    }

    @Override
    public void setAngleManualExtra(float x, float z, int rotation, int xMax, int zMax) {
        LogUtil.i(TAG, "TTT,   x:" + xAngleManual + "    z:" + zAngleManual + "  slideRange: " + xMax);
        xAngleManual += x/2;
        yAngleManual += 0;
        zAngleManual += z/2;

        mDisplayRotation = rotation;
        if(xAngleManual <= -xMax){
            xAngleManual = -xMax;
        }
        if(xAngleManual >= xMax){
            xAngleManual = xMax;
        }

        if(zAngleManual <= -zMax){
            zAngleManual = -zMax;
        }
        if(zAngleManual >= zMax){
            zAngleManual = zMax;
        }
    }

    @Override
    public void setAngle(double x, double y, double z, int rotation) {
        // Turns absolute sensor readings into deltas from the previous reading and adds them. That
        // way xAngle can be reset through setxAngle without the next reading overwriting it. For
        // example, a previous reading of 30 and a new one of 32 add 2. On the first call the
        // previous values are 0, so the whole reading is added.
        float dx = (float) x - mPreShakeX;
        float dy = (float) y - mPreShakeY;
        float dz = (float) z - mPreShakeZ;

        xAngle = xAngle + dx;
        yAngle = yAngle + dy;
        zAngle = zAngle + dz;
        mDisplayRotation = rotation;

        mPreShakeX = (float) x;
        mPreShakeY = (float) y;
        mPreShakeZ = (float) z;
    }

    @Override
    public void setxAngle(float xAngle) {
        this.xAngle = xAngle;
    }

    @Override
    protected void initScreenMode(float angle) {
        LogUtil.i(TAG, "initScreenMode " + angle);
        PlayerJni.setScreenOffset(angle / 180.0f);
    }

    @Override
    public void initScreenMode() {
        LogUtil.i(TAG, "initScreenMode " + xAngle);
        initScreenMode(xAngle);
    }

    @Override
    public void setDisplayMode(int mode) {
        PlayerJni.updateVideoType(mode);
    }

    @Override
    public SurfaceTexture getSurfaceTexture() {
        return mSurfaceTexture;
    }

    @Override
    public boolean isFrameAvailable() {
        return frameAvailable;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // Holding the lock keeps this flag change from interleaving with onDrawFrame's check and
        // texture update. The listener is told so the view can request a render.
        mSurfaceTextureLock.lock();
        frameAvailable = true;
        mBoboSurfaceViewListener.onNewVideoFrame();
        mSurfaceTextureLock.unlock();
    }

    @Override
    protected void init() {
        // Create the SurfaceTexture that will feed this textureID
        createSurfaceTexture(mVideoTextureID);
    }

    @Override
    protected void deinit() {
        mSurfaceTextureLock.lock();
        if (mSurfaceTexture != null) {
            mSurfaceTexture.release();
            mSurfaceTexture.setOnFrameAvailableListener(null);
            mSurfaceTexture = null;
        }
        mSurfaceTextureLock.unlock();
    }

    /**
     * Called when the surface is created or recreated.
     */
    public void onSurfaceCreated(GL10 glUnused, EGLConfig config) {
        LogUtil.i(TAG, "over onSurfaceCreated, Thread: " + Thread.currentThread().getName());
        mVideoTextureID = PlayerJni.onSurfaceCreated(mProjectionType, mBmp, mScreenSizeWidth[mSscreenSizeLevel], mScreenSizeHeight[mSscreenSizeLevel], mWidthPixel, mHeightPixel, mLensSeparation, 0);
        createSurfaceTexture(mVideoTextureID);
        mBoboSurfaceViewListener.onSurfaceCreated();
    }

    /**
     * Called when the surface changed size.
     */
    public void onSurfaceChanged(GL10 glUnused, int width, int height) {
        LogUtil.i(TAG, "over onSurfaceChanged " + width + " h " + height + " p " + mProjectionType);
        PlayerJni.onSurfaceChanged(width, height);
    }

    @Override
    public void startWithFirstFrameAvailable(boolean waitForFirstFrame) {
        firstFrameAvailable = !waitForFirstFrame;
    }

    /**
     * Called to draw the current frame.
     */
    public void onDrawFrame(GL10 glUnused) {
        mSurfaceTextureLock.lock();
        try {
            if (frameAvailable) {
                // Once any image is latched, this stays true, so later frames redraw the last
                // image with the current angles even when no new image arrived.
                firstFrameAvailable = true;
                frameAvailable = false;
                mSurfaceTexture.updateTexImage();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mSurfaceTextureLock.unlock();
        }
        if (firstFrameAvailable) {
            PlayerJni.onDrawFrame(xAngle, yAngle, zAngle, xAngleManual, yAngleManual, zAngleManual, mDisplayRotation);
        } else {
            PlayerJni.clearFrame();
        }
    }

    /**
     * Returns false only below API 14; otherwise it returns true whether or not a texture was
     * created. frameAvailable is reset so the new texture does not start with the old flag.
     */
    private boolean createSurfaceTexture(int textureId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mSurfaceTextureLock.lock();
            if (mSurfaceTexture == null) {
                mSurfaceTexture = new SurfaceTexture(textureId);
                // SurfaceTexture 每获得一幅图像，就会回调 onFrameAvailable
                mSurfaceTexture.setOnFrameAvailableListener(this);
                frameAvailable = false;
            }
            mSurfaceTextureLock.unlock();
            return true;
        }
        LogUtil.e("TAG", "we don't support SDK version less than 14");
        return false;
    }

    /**
     * Defaults are the normal projection, screen size level 3 and lens separation 0. Every other
     * value is zero, false or null until set.
     */
    public static class Builder {
        private Context context;
        private Bitmap bmp;
        private int projectionType = NORMAL_PROJECTION_TYPE;
        private int reverseDistortionNumber;
        private boolean isShowReverseDistortion;
        private int screenSizeLevel = 3; //屏幕尺寸表的索引
        private int widthPixel;
        private int heightPixel;
        private float lensSeparation = 0f;
        private ISurfaceView.BoboSurfaceViewListener boboSurfaceViewListener;

        public VideoRenderer build() {
            return new VideoRenderer(this);
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * These become the viewport size passed to PlayerJni.onSurfaceCreated.
         */
        public Builder setDisplaySize(int widthPixel, int heightPixel) {
            this.widthPixel = widthPixel;
            this.heightPixel = heightPixel;
            return this;
        }

        /**
         * Must be 0 to 13, the bounds of the renderer's size tables.
         */
        public Builder setScreenSizeLevel(int screenSizeLevel) {
            this.screenSizeLevel = screenSizeLevel;
            return this;
        }

        public Builder setLensSeparation(float lensSeparation) {
            this.lensSeparation = lensSeparation;
            return this;
        }

        public Builder setBitmap(Bitmap bitmap) {
            this.bmp = bitmap;
            return this;
        }

        public Builder setProjectType(int projectType) {
            this.projectionType = projectType;
            return this;
        }

        public Builder setReverseDistortionNumber(int number) {
            this.reverseDistortionNumber = number;
            return this;
        }

        public Builder isShowReverseDistortion(boolean isShow) {
            this.isShowReverseDistortion = isShow;
            return this;
        }

        public Builder setBoboSurfaceViewListener(ISurfaceView.BoboSurfaceViewListener l) {
            this.boboSurfaceViewListener = l;
            return this;
        }
    }
}
