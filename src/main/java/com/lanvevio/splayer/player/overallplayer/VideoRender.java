/*
 * Renders video through a GLSurfaceView, handing nearly all per-frame drawing to the native
 * PlayerJni layer. Setup runs in this order. onSurfaceCreated passes the screen and lens
 * parameters to native code, gets back a texture id, and gives it to the VideoPlayerHelper for its
 * SurfaceTexture. onSurfaceChanged records the surface size, builds frustum matrices for
 * projection type 0 or 1, lays out the viewport rectangles, and posts handler message 3018.
 * onDrawFrame skips drawing on its first call and posts message 114 instead. Each later call
 * refreshes video data while playing and sends the sensor angles, the accumulated manual angles
 * and the display rotation to native code. Public setters update this shared angle and mode state
 * between frames.
 */
package com.lanvevio.splayer.player.overallplayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;
import android.os.Handler;
import android.util.Log;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.jnilib.PlayerJni;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.player.overallplayer.orientationprovider.OrientationProvider;
import com.lanvevio.splayer.player.overallplayer.orientationprovider.Quaternion;
import com.lanvevio.splayer.player.overallplayer.orientationprovider.Vector3f;
import com.lanvevio.splayer.player.overallplayer.projections.Projection;
import com.lanvevio.splayer.player.overallplayer.utils.TextResourceReader;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.lanvevio.splayer.util.Logger;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Renderer for panoramic and VR video; the actual drawing is done in native
 * code through {@link PlayerJni}.
 */
@SuppressLint("NewApi")
public class VideoRender implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener
{
    /**
     * Log tag shared by every Log and LogUtil call in this class; the Logger.LOGI calls and the
     * 10-argument constructor log without it.
     */
    private static String TAG = "VideoRender";

    /**
     * Bytes per Java float, used to size the direct vertex buffers: each 12-float array below
     * needs 12 * 4 = 48 bytes.
     */
    private static final int FLOAT_SIZE_BYTES = 4;
    static final int COORDS_PER_VERTEX = 3;
    static final int COORDS_PER_UV = 2;
    private final int textureStride = 8;

    /**
     * Identifier for the external OES texture.
     */
    private static int GL_TEXTURE_EXTERNAL_OES = 0x8D65;

    /**
     * Texture vertices.
     */
    private static final float[] TEX_VERTICES =
            {
                    0.0f, 1.0f,
                    0.0f, 0.0f,
                    1.0f, 0.0f,

                    1.0f, 0.0f,
                    1.0f, 1.0f,
                    0.0f, 1.0f
            };

    /**
     * Position vertices.
     */
    private static final float[] POS_VERTICES =
            {
                    -1.0f, 1.0f,
                    -1.0f, -1.0f,
                    1.0f, -1.0f,

                    1.0f, -1.0f,
                    1.0f, 1.0f,
                    -1.0f, 1.0f
            };
    /**
     * Holds the same six UV pairs as TEX_VERTICES with V flipped (0 and 1 swapped). Drawn over the
     * same full-screen quad, it maps the image mirrored top to bottom: clip corner (-1, 1) samples
     * (0, 0) here but (0, 1) in the first pair.
     */
    private static final float[] TEX_VERTICES1 = new float[]{
            0.0f, 0.0f,
            0.0f, 1.0f,
            1.0f, 1.0f,

            1.0f, 1.0f,
            1.0f, 0.0f,
            0.0f, 0.0f
    };


    /**
     * Position vertices1.
     */
    private static final float[] POS_VERTICES1 =
            {
                    -1.0f, 1.0f,
                    -1.0f, -1.0f,
                    1.0f, -1.0f,

                    1.0f, -1.0f,
                    1.0f, 1.0f,
                    -1.0f, 1.0f
            };

    /**
     * Default vertex shader to use
     */
    private static final String VERTEX_SHADER =
            "attribute vec2 a_texcoord;\n" +
                    "attribute vec4 a_position;\n" +
                    "uniform mat4 uMVPMatrix;\n" +
                    "varying vec2 v_texcoord;\n" +
                    "void main() {\n" +
                    "  gl_Position = uMVPMatrix * a_position;\n" +
                    "  v_texcoord = a_texcoord;\n" +
                    "}\n";

    /**
     * Default fragment shader to use
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n" +
                    "uniform sampler2D tex_sampler;\n" +
                    "varying vec2 v_texcoord;\n" +
                    "void main() {\n" +
                    "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n" +
                    "}\n";
    /**
     * Fragment shader to use in GPU cardboard distortion rendering.
     */
    private String mDistortionFragmentShader;
    /**
     * Vertex shader to use in GPU cardboard distortion rendering.
     */
    private String mDistortionVertexShader;
    /**
     * Background quad vertex buffers.
     */
    private FloatBuffer mPosVertices;
    private FloatBuffer mTexVertices;
    /**
     * Second quad pair, filled from POS_VERTICES1 and TEX_VERTICES1 in createBgProgram. It shares
     * the first pair's positions but has flipped texture rows.
     */
    private FloatBuffer mPosVertices1;
    private FloatBuffer mTexVertices1;


    /**
     * Background program.
     */
    private int mBgProgram;


    /**
     * Background program channels.
     */
    private int mBgATextureHandle;
    private int mBgAPositionHandle;
    private int mBgUMVPMatrixHandle;
    private int mBgPartMatrixHandle;
    /**
     * Location of the "type" uniform in the background program; createBgProgram throws if the
     * linked shader does not expose it.
     */
    private int mBgTypeHandle;

    /**
     * Starting field of view in degrees; setFov replaces it in mFov.
     */
    private static int DEFAULT_FOV = 90;
    /**
     * Fallback pixel sizes, applied in onSurfaceCreated when mWidthPixel or mHeightPixel is still
     * 0, as after every constructor except the 10-argument one.
     */
    private static int DEFAULT_WIDTH_PIXEL = 1280;
    private static int DEFAULT_HEIGHT_PIXEL = 720;
    private int mFov = DEFAULT_FOV;

    /**
     * A Model Scene matrix related.
     */
    private final float[] mMVPMatrix = new float[16];
    /**
     * Projection matrix.
     */
    private final float[] mProjectionMatrix = new float[16];
    /**
     * Single screen projection matrix.
     */
    private final float[] mProjectionSingleMatrix = new float[16];
    /**
     * Immersion projection matrix.
     */
    private final float[] mProjectionImmersionMatrix = new float[16];
    /**
     * View matrix.
     */
    private final float[] mViewMatrix = new float[16];

    /**
     * Set to true by initScreenMode and initScreenMode3 once the projection has been given a
     * screen offset.
     */
    private boolean mScreenDraw = false;
    /**
     * Display rotation forwarded to native code on every frame; it starts at 90 until setAngle
     * supplies a value.
     */
    public int mDisplayRotation = 90;
    private OrientationProvider orientationProvider;
    /**
     * Sensor angles, replaced as a whole by setAngle and read by onDrawFrame. xAngle also drives
     * the screen offset in initScreenMode.
     */
    public float xAngle;
    public float yAngle;
    public float zAngle;
    /**
     * Manual angles, which build up from the deltas passed to setAngleManual rather than being
     * replaced; they go to native code next to the sensor angles.
     */
    public float xAngleManual;
    public float yAngleManual;
    public float zAngleManual;
    /**
     * Receives message 114 on the first draw call and 3018 after every surface change; the
     * receiver decides what these codes do.
     */
    private Handler mHandler;
    private IjkMediaPlayer mMediaPlayer;
    /**
     * Dereferenced without a null check in onDrawFrame and onSurfaceCreated. It must be set
     * through a helper-taking constructor or setMediaPlayer(VideoPlayerHelper) before the GL
     * thread starts.
     */
    private VideoPlayerHelper mPlayerHelper;
    private boolean mTrackOrientation;
    /**
     * Holds the inverse of the head orientation captured by calibrate, multiplied by a fixed turn
     * about Y.
     */
    private Quaternion mCalibration = new Quaternion();
    private Projection mProjection;
    /**
     * Selects the frustum setup in onSurfaceChanged (0 or 1; other values leave the matrices
     * untouched) and is passed to native code in onSurfaceCreated.
     */
    private int mProjectionType = 0;
    private int videoTextureID = 0;

    private SurfaceTexture mSurface;

    private Context mContext;

    public static final int SCREEN_MODE_LEFT = 1;
    public static final int SCREEN_MODE_RIGHT = 2;
    public static final int SCREEN_MODE_SPLIT = 3;
    /**
     * setDisplay writes only mNextDrawMode; mDrawMode keeps its initial NORMAL value unless
     * something else copies it over.
     */
    private DrawMode mDrawMode = DrawMode.NORMAL;
    private DrawMode mNextDrawMode = DrawMode.NORMAL;
    private int mScreenMode;
    /**
     * Stays false until the first onDrawFrame call, which flips it and posts message 114 instead
     * of drawing.
     */
    private boolean mLoadVideo = false;
    /**
     * Last result of PlayerJni.onDrawFrame. The companion flag below makes sure noticeNdkSensor
     * fires at most once for each renderer instance, because nothing resets it.
     */
    private boolean mNdkSensorValid = false;
    private boolean mNdkSensorNoticeOnce = false;


    /**
     * The inter-lens distance.
     */
    private float mLensSeparation;
    /**
     * The screen width in pixels.
     */
    private int mWidthPixel;
    /**
     * The screen height in pixels.
     */
    private int mHeightPixel;
    /**
     * Index into the screen size tables.
     */
    private int mSscreenSizeLevel;

    private final float HEIGHT_FACTOR = 2f;
    /**
     * The onscreen width.
     */
    private int mSurfaceWidth;
    /**
     * The onscreen height.
     */
    private int mSurfaceHeight;

    /**
     * Viewport rectangles derived by ResizeDrawSurface from the surface and video sizes, all in
     * whole pixels because every step uses integer division.
     */
    private int mDrawHalfSurfaceWidth =0;
    private int mDrawHalfSurfaceHeight =0;
    private int mDrawOverallSurfaceHeight =0;
    private int mDrawSurfaceLeftXPosition =0;
    private int mDrawSurfaceRightXPosition =0;
    private int mDrawSurfaceTopPosition =0;
    private int mDrawOverallSurfaceTopPosition =0;
    private int mDrawSurfaceVerticalOffset =0;
    private int mDrawSurfaceWidth =0;
    private int mDrawSurfaceHeight =0;
    private int mDrawSurfaceXPosition =0;
    private int mDrawSurfaceYPosition =0;
    private int mDrawSurfaceDistortionLeftXPosition=0;
    private int mDrawSurfaceDistortionRightXPosition=0;
    private int mDrawSurfaceDistortionTopPosition=0;;
    private int mDrawSurfaceDistortionWidth=0;
    private int mDrawSurfaceDistortionHeight=0;
    /**
     * Pixel gap trimmed from each half of a side-by-side layout. Half the bar (16 px) becomes the
     * left eye's x offset.
     */
    private int mSplitBarWidth = 32;
    /**
     * The real screen size.
     */
    private int displayWidth;

    /**
     * The video size.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Quadrilateral matrix
     */
    private final float[] mPartMatrix = new float[]{0.5f, 0, 0, 0,
            0, 1, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 1};
    /**
     * Quadrilateral matrix
     */
    private final float[] mUpPartMatrix = new float[]{1, 0, 0, 0,
            0, 0.5f, 0, 0,
            0, 0, 0, 0,
            0, 0, 0, 1};
    /**
     * The real screen size.
     */
    private int displayHeight;


    /**
     * The screen size.
     */
    private final float[] mScreenSizeWidth = new float[]{
            0.103f,
            0.105f,
            0.107f,
            0.109f,
            0.112f,
            0.115f,
            0.117f,
            0.119f,
            0.121f,
            0.123f,
            0.125f,
            0.127f,
            0.129f,
            0.131f,
            0.133f,
            0.135f,
            0.137f,
            0.139f
    };

    /**
     * The real screen size.
     */
    private final float[] mScreenSizeHeight = new float[]{
            0.058f,
            0.059f,
            0.060f,
            0.061f,
            0.063f,
            0.064f,
            0.065f,
            0.066f,
            0.067f,
            0.069f,
            0.070f,
            0.071f,
            0.073f,
            0.074f,
            0.076f,
            0.077f,
            0.078f,
            0.079f
    };


    private int mSceneProgram;
    private int mSceneAPositionHandle;
    private int mSceneATextureHandle;
    private int mSceneUMVPMatrixHandle;
    private int mScenePartHandle;
    private int mScenePartMatrixHandle;
    private int mSceneTypeHandle;

    /**
     * Vertex shader to use.
     */
    private String mSceneVertexShader;
    /**
     * Fragment shader to use.
     */
    private String mSceneFragmentShader;
    /**
     * Optional image. createBgProgram does nothing when it is null, and it is passed to native
     * code in onSurfaceCreated. The 4- and 6-argument constructors read its size, so they require
     * a non-null bitmap.
     */
    private Bitmap mBmp = null;
    /**
     * The ordinals match the numeric types handled by setDisplay. Types 8, 9, 10, 13 and 14 have
     * no case there, so they end up as HALFNORMAL through the default branch.
     */
    enum DrawMode {
        OVERALL_LEFT_RIGHT, // 0
        OVERALL_NORMAL, // 1
        PANORAMA_SINGLE, // 2
        PANORAMA_NORMAL, // 3
        LEFT_RIGHT, // 4
        NORMAL, // 5
        SINGLE, // 6
        HALFNORMAL, // 7
        LEFT, // 8
        RIGHT, // 9
        UP_UNDER, // 10
        CINEMA_NORMAL,//11
        CINEMA_LEFT_RIGHT,//12
        PLANE_DISTORTION,//13
        OVERALL_UP_UNDER// 14
    }

    /**
     * Creates a new VideoRender instance
     * @param context
     *            The application context
     * @param projection
     *            The Projection information
     */
    public VideoRender(Context context, Projection projection, Handler handler)
    {
        super();

        LogUtil.i(TAG, "VideoRender init");
        mContext = context;
        mProjection = projection;
        this.mHandler = handler;

        // Only reads shader text from raw resources into strings. No GL context is needed, so this
        // is safe to run on the constructing thread.
        loadShaders(context);
    }

    public VideoRender(Context context, Projection projection, Handler handler,VideoPlayerHelper helper)
    {
        super();

        LogUtil.i(TAG, "VideoRender init2 "+helper);
        mContext = context;
        mProjection = projection;
        this.mHandler = handler;
        mPlayerHelper = helper;

        loadShaders(context);
    }
    public VideoRender(Context context, Projection projection, Handler handler,VideoPlayerHelper helper,Bitmap bmp)
    {
        super();

        LogUtil.i(TAG, "VideoRender init2 "+helper);
        mBmp = bmp;
        mContext = context;
        mProjection = projection;
        this.mHandler = handler;
        mPlayerHelper = helper;

        loadShaders(context);
    }
    public VideoRender(Context context, Projection projection, Handler handler,VideoPlayerHelper helper,Bitmap bmp,int type)
    {
        super();
        // Calls bmp.getHeight() before anything else, so a null bitmap throws a
        // NullPointerException here.
        Logger.LOGI("VideoRender init3 "+bmp.getHeight()+" w "+bmp.getWidth());
        mBmp = bmp;
        mContext = context;
        mProjection = projection;
        this.mHandler = handler;
        mPlayerHelper = helper;
        mProjectionType = type;
        loadShaders(context);
    }
    public VideoRender(Context context, Projection projection, Handler handler,VideoPlayerHelper helper,
                       Bitmap bmp,int type,int screenSizeLevel,int widthPixel,int heightPixel,float lensSeparation)
    {
        super();
        LogUtil.w("rendder","VideoRender init4 "+bmp.getHeight()+" w "+bmp.getWidth()+" level "+screenSizeLevel+
                " wp "+widthPixel+" hp "+heightPixel+" ls "+lensSeparation);
        mBmp = bmp;
        mContext = context;
        mProjection = projection;
        this.mHandler = handler;
        mPlayerHelper = helper;
        mProjectionType = type;
        // 17 is maxindex of mScreenSize
        if(screenSizeLevel<17){
            mSscreenSizeLevel = screenSizeLevel;
        }else{
            mSscreenSizeLevel = 17;
        }
        mWidthPixel = widthPixel;
        mHeightPixel = heightPixel;
        mLensSeparation = lensSeparation;

        loadShaders(context);
    }

    /**
     * Must be called for onFrameAvailable to request renders; without a view, new frames trigger
     * nothing here.
     */
    public void setGLSurface(GLSurfaceView view){
        mGLSurface = view;
    }

    /**
     * Returns early on a zero dimension because both sizes are used as divisors below.
     * onSurfaceChanged passes the surface size as the video size. For a 1920x1080 surface this
     * gives a half width of 960 - 32 = 928, a half height of 928 * 1080 / 1920 = 522, left x 16,
     * right x 976, and top (1080 - 522) / 2 = 279.
     */
    public void ResizeDrawSurface(int width, int height,int vertoffset) {
        if (width == 0 || height == 0) {
            return;
        }

        this.mVideoWidth = width;
        this.mVideoHeight = height;

        mDrawHalfSurfaceWidth = mSurfaceWidth / 2 - mSplitBarWidth;
        mDrawHalfSurfaceHeight = mDrawHalfSurfaceWidth * mVideoHeight
                / mVideoWidth;
        // The combined side-by-side area is square, with its side equal to the half width, but
        // capped at the surface height and then centred vertically. For 1920x1080 the side is 928
        // and the top is (1080 - 928) / 2 = 76.
        mDrawOverallSurfaceHeight = mDrawHalfSurfaceWidth;
        if (mDrawOverallSurfaceHeight > mSurfaceHeight) {
            mDrawOverallSurfaceHeight = mSurfaceHeight;
        }
        mDrawOverallSurfaceTopPosition = (mSurfaceHeight - mDrawOverallSurfaceHeight) / 2;

        mDrawSurfaceLeftXPosition = mSplitBarWidth / 2;
        mDrawSurfaceRightXPosition = (mSurfaceWidth + mSplitBarWidth) / 2;
        mDrawSurfaceTopPosition = (mSurfaceHeight - mDrawHalfSurfaceHeight) / 2 + mDrawSurfaceVerticalOffset;

        boolean isHeightLargerThanWidth = false;
        // Compares the two aspect ratios by cross-multiplying in integers. The flag is true when
        // the surface is relatively wider than the video, so the video fills the height and is
        // pillarboxed. Example: a 1000x1000 video on 1920x1080 gives 1920000 > 1080000, so width
        // 1080 and x = (1920 - 1080) / 2 = 420. Equal aspects take the else branch and fill the
        // whole width.
        if ((mSurfaceWidth * mVideoHeight) > (mSurfaceHeight * mVideoWidth)) {
            isHeightLargerThanWidth = true;
        } else {
            isHeightLargerThanWidth = false;
        }
        if (isHeightLargerThanWidth) {
            mDrawSurfaceHeight = mSurfaceHeight;
            mDrawSurfaceWidth = mDrawSurfaceHeight * mVideoWidth
                    / mVideoHeight;
            mDrawSurfaceYPosition = 0;
            mDrawSurfaceXPosition = (mSurfaceWidth - mDrawSurfaceWidth) / 2;
        } else {
            mDrawSurfaceWidth = mSurfaceWidth;
            mDrawSurfaceHeight = mDrawSurfaceWidth * mVideoHeight
                    / mVideoWidth;
            mDrawSurfaceXPosition = 0;
            mDrawSurfaceYPosition = (mSurfaceHeight - mDrawSurfaceHeight) / 2;
        }

        // Distortion viewports are two squares, each as wide as half the surface, placed side by
        // side and centred vertically. On 1920x1080 each is 960 px with top (1080 - 960) / 2 = 60.
        mDrawSurfaceDistortionWidth = mSurfaceWidth / 2;
        mDrawSurfaceDistortionHeight = mSurfaceWidth / 2;
        mDrawSurfaceDistortionLeftXPosition = 0;
        mDrawSurfaceDistortionRightXPosition =0 + mSurfaceWidth / 2;
        mDrawSurfaceDistortionTopPosition = (mSurfaceHeight- mDrawSurfaceDistortionHeight) / 2;

    }

    /**
     * Returns a compiled shader handle, or 0 when creation or compilation fails. On a compile
     * failure the info log is written out and the shader object deleted, so callers need to check
     * only for 0.
     */
    private int loadShader(int type, String shaderCode){

        // create a vertex shader type (GLES20.GL_VERTEX_SHADER)
        // or a fragment shader type (GLES20.GL_FRAGMENT_SHADER)
        int shader = GLES20.glCreateShader(type);
        if (shader != 0)
        {
            // add the source code to the shader and compile it
            GLES20.glShaderSource(shader, shaderCode);
            GLES20.glCompileShader(shader);
            // Get the compilation status.
            int[] compileStatus = new int[1];
            GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compileStatus, 0);
            // If the compilation failed, delete the shader.
            if (compileStatus[0] == 0)
            {
                Log.e(TAG, "Could not compile shader " + type + ":");
                Log.e(TAG, GLES20.glGetShaderInfoLog(shader));
                GLES20.glDeleteShader(shader);
                shader = 0;
            }
        }
        return shader;
    }

    /**
     * Creates and links a program from the given shader sources.
     *
     * @return the program handle, or 0 on failure
     */
    private int createProgram(String vertexSource, String fragmentSource) {
        // Returns 0 when either shader fails, before anything is attached. After a failed link the
        // program is deleted and 0 is returned, so every caller tests for 0 before looking up
        // locations.
        int program = GLES20.glCreateProgram();
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        GLES20.glAttachShader(program, vertexShader);
        checkGlError("glAttachShader");
        GLES20.glAttachShader(program, fragmentShader);
        checkGlError("glAttachShader");
        GLES20.glLinkProgram(program);
        int[] linkStatus = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linkStatus, 0);
        if (linkStatus[0] != GLES20.GL_TRUE) {
            Log.e(TAG, "Could not link program:");
            Log.e(TAG, GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            program = 0;
        }
        return program;
    }

    /**
     * Checks GL errors.
     *
     * @param op
     *            A {@link String} naming the last operation.
     * @throws RuntimeException
     *             If an OpenGL error occurs.
     */
    private void checkGlError(String op) {
        // Throws on the first pending GL error, so the loop body runs at most once and any further
        // queued errors stay in the GL error state.
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Log.e(TAG, op + ": glError " + error);
            throw new RuntimeException(op + ": glError " + error);
        }
    }

    /**
     * Builds the background pipeline from the distortion shader sources, not from the inline
     * VERTEX_SHADER and FRAGMENT_SHADER strings. It needs mBmp and a current GL context. Each
     * lookup throws when the variable is missing, and GLSL compilers drop variables the shader
     * never uses, so deleting a use of a_position, a_texcoord, uMVPMatrix or type in those shaders
     * would make this throw.
     */
    private void createBgProgram() {
        if(mBmp==null){
            return;
        }
        mBgProgram = createProgram(mDistortionVertexShader,mDistortionFragmentShader);

        Logger.LOGI("createBgProgram "+mBgProgram);

        if (mBgProgram != 0) {
            mBgAPositionHandle = GLES20.glGetAttribLocation(mBgProgram, "a_position");
            checkGlError("glGetAttribLocation aPosition");
            if (mBgAPositionHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aPosition");
            }
            mBgATextureHandle = GLES20.glGetAttribLocation(mBgProgram, "a_texcoord");
            checkGlError("glGetAttribLocation aTextureCoord");
            if (mBgATextureHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aTextureCoord");
            }
            mBgUMVPMatrixHandle = GLES20.glGetUniformLocation(mBgProgram, "uMVPMatrix");
            checkGlError("glGetUniformLocation uMVPMatrix");
            if (mBgUMVPMatrixHandle == -1) {
                throw new RuntimeException("Could not get attrib location for uMVPMatrix");
            }
            mBgTypeHandle = GLES20.glGetUniformLocation(mBgProgram, "type");
            checkGlError("glGetUniformLocation mBgTypeHandle");
            if (mBgTypeHandle == -1) {
                throw new RuntimeException("Could not get attrib location for type");
            }
            Logger.LOGI("createBgProgram1 "+mBgAPositionHandle+" tex "+mBgATextureHandle);

            // Uploads the bitmap to a new 2D texture on unit 0. No mipmaps are built, so the
            // minifying filter must stay a non-mipmap mode such as GL_NEAREST, or the texture
            // would be incomplete and sample as black.
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mBgTextureID = textures[0];
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBgTextureID);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, mBmp, 0);

            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);

            // The vertex data goes into direct, native-order buffers because glVertexAttribPointer
            // reads them from native memory. position(0) rewinds each buffer after put, so readers
            // start at the first float.
            mTexVertices = ByteBuffer.allocateDirect(TEX_VERTICES.length * FLOAT_SIZE_BYTES)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mTexVertices.put(TEX_VERTICES).position(0);
            mPosVertices = ByteBuffer.allocateDirect(POS_VERTICES.length * FLOAT_SIZE_BYTES)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mPosVertices.put(POS_VERTICES).position(0);
            mTexVertices1 = ByteBuffer.allocateDirect(TEX_VERTICES.length * FLOAT_SIZE_BYTES)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mTexVertices1.put(TEX_VERTICES1).position(0);
            mPosVertices1 = ByteBuffer.allocateDirect(POS_VERTICES1.length * FLOAT_SIZE_BYTES)
                    .order(ByteOrder.nativeOrder()).asFloatBuffer();
            mPosVertices1.put(POS_VERTICES1).position(0);
        }
    }

    /**
     * Links a second program from the same distortion sources and binds mBgTextureID on texture
     * unit 1. It must run after createBgProgram; otherwise mBgTextureID is still 0 and unit 1 gets
     * the default texture.
     */
    private void createDistortionProgram() {
        mDistortionProgram = createProgram(mDistortionVertexShader,mDistortionFragmentShader);

        if (mDistortionProgram != 0) {

            mDistortionAPositionHandle = GLES20.glGetAttribLocation(mDistortionProgram,
                    "a_position");
            checkGlError("glGetAttribLocation aPosition");
            if (mDistortionAPositionHandle == -1) {
                throw new RuntimeException(
                        "Could not get attrib location for aPosition");
            }
            mDistortionATextureHandle = GLES20.glGetAttribLocation(mDistortionProgram,
                    "a_texcoord");
            checkGlError("glGetAttribLocation aTextureCoord");
            if (mDistortionATextureHandle == -1) {
                throw new RuntimeException(
                        "Could not get attrib location for aTextureCoord");
            }

            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBgTextureID);
        }
    }

    /**
     * The scene shaders use different variable names (aPosition, aTextureCoord, partTypeVertex,
     * mPart, type) from the background program, and each must be active in the linked program or a
     * RuntimeException stops setup.
     */
    private void createSceneProgram() {
        mSceneProgram = createProgram(mSceneVertexShader,mSceneFragmentShader);

        if (mSceneProgram != 0) {
            mSceneAPositionHandle = GLES20.glGetAttribLocation(mSceneProgram, "aPosition");
            checkGlError("glGetAttribLocation aPosition");
            if (mSceneAPositionHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aPosition");
            }
            mSceneATextureHandle = GLES20.glGetAttribLocation(mSceneProgram, "aTextureCoord");
            checkGlError("glGetAttribLocation aTextureCoord");
            if (mSceneATextureHandle == -1) {
                throw new RuntimeException("Could not get attrib location for aTextureCoord");
            }
            mSceneUMVPMatrixHandle = GLES20.glGetUniformLocation(mSceneProgram, "uMVPMatrix");
            checkGlError("glGetUniformLocation uMVPMatrix");
            if (mSceneUMVPMatrixHandle == -1) {
                throw new RuntimeException("Could not get attrib location for uMVPMatrix");
            }
            mScenePartHandle = GLES20.glGetUniformLocation(mSceneProgram, "partTypeVertex");
            checkGlError("glGetUniformLocation pVertex");
            if (mScenePartHandle == -1) {
                throw new RuntimeException("Could not get attrib location for pVertex");
            }
            mScenePartMatrixHandle = GLES20.glGetUniformLocation(mSceneProgram, "mPart");
            checkGlError("glGetUniformLocation mPart");
            if (mScenePartMatrixHandle == -1) {
                throw new RuntimeException("Could not get attrib location for mPart");
            }
            mSceneTypeHandle = GLES20.glGetUniformLocation(mSceneProgram, "type");
            checkGlError("glGetUniformLocation type");
            if (mSceneTypeHandle == -1) {
                throw new RuntimeException("Could not get attrib location for type");
            }

            // Video frames arrive through a SurfaceTexture, which needs the external OES target
            // rather than GL_TEXTURE_2D. That target accepts only clamp-to-edge wrapping and
            // non-mipmap filters, hence these parameters. onSurfaceCreated later replaces
            // mVideoTextureID with the id returned by native code.
            int[] textures = new int[1];
            GLES20.glGenTextures(1, textures, 0);
            mVideoTextureID = textures[0];
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GL_TEXTURE_EXTERNAL_OES, mVideoTextureID);

            GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_NEAREST);
            GLES20.glTexParameterf(GL_TEXTURE_EXTERNAL_OES,
                    GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        }
    }

    /**
     * Hands whichever texture id mVideoTextureID holds to the helper, so it must run after that id
     * has been set, as it does at the end of onSurfaceCreated.
     */
    private void createSurfaceTexture() {
        Logger.LOGI("createSurfaceTexture  "+mVideoTextureID);
        mPlayerHelper.setupSurfaceTexture(mVideoTextureID);
    }

    /**
     * Translates mMVPMatrix in place instead of working on a copy. Repeated calls therefore add up
     * (two calls give -2048 on x) until initMatrices or onSurfaceChanged resets the matrix. Only
     * the scene matrix uniform is uploaded, so the scene program must be current.
     */
    private void drawLeftScreen() {
        if (mProjection.isStereoscopic()) {
            Matrix.translateM(mMVPMatrix, 0, -1024.0f, 0.0f, 0.0f);
        }
        GLES20.glUniformMatrix4fv(mSceneUMVPMatrixHandle, 1, false, mMVPMatrix, 0);
        checkGlError("glDrawArrays");
    }

    /**
     * Mirror of drawLeftScreen with +1024 on x. Calling left then right on the same matrix cancels
     * the two shifts.
     */
    private void drawRightScreen() {
        if (mProjection.isStereoscopic()) {
            Matrix.translateM(mMVPMatrix, 0, 1024.0f, 0.0f, 0.0f);
        }
        GLES20.glUniformMatrix4fv(mSceneUMVPMatrixHandle, 1, false, mMVPMatrix, 0);
        checkGlError("glDrawArrays");
    }

    /**
     * Uploads the same matrix for both eyes and draws the projection's sphere vertices into the
     * left and right viewports from ResizeDrawSurface, so both halves show identical images.
     */
    private void drawSplitScreen() {
        mProjection.isStereoscopic();
        GLES20.glUniformMatrix4fv(mSceneUMVPMatrixHandle, 1, false, mMVPMatrix, 0);
        GLES20.glViewport(mDrawSurfaceLeftXPosition, mDrawSurfaceTopPosition, mDrawSurfaceWidth, mDrawSurfaceHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mProjection.mSphereVertextCount);
        checkGlError("glDrawArrays");
        mProjection.isStereoscopic();
        GLES20.glUniformMatrix4fv(mSceneUMVPMatrixHandle, 1, false, mMVPMatrix, 0);
        GLES20.glViewport(mDrawSurfaceRightXPosition, mDrawSurfaceTopPosition, mDrawSurfaceWidth, mDrawSurfaceHeight);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, mProjection.mSphereVertextCount);
        checkGlError("glDrawArrays");
    }

    private void initMatrices() {
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

    private void createFramebuffer() {
    }

    private void loadShaders(Context context) {
        mSceneVertexShader = TextResourceReader.readTextFileFromResource(
                context, R.raw.scene_vertex_shader);
        mSceneFragmentShader = TextResourceReader.readTextFileFromResource(
                context, R.raw.scene_fragment_shader);
        mDistortionVertexShader = TextResourceReader.readTextFileFromResource(
                context, R.raw.distortion_vertex_shader);
        mDistortionFragmentShader = TextResourceReader.readTextFileFromResource(
                context, R.raw.distortion_fragment_shader);
    }
    /**
     * Calibrate by setting the CurrentHeadView as the Forward direction
     */
    public void calibrate() {
        if(orientationProvider == null){
            return;
        }
        Quaternion q = orientationProvider.getQuaternion();
        mCalibration.setXYZW(q.getX(), q.getY(), q.getZ(), -q.getW());

        Quaternion q2 = new Quaternion();
        q2.setAxisAngle(new Vector3f(0, 1, 0), 90);
        mCalibration.multiplyByQuat(q2);
    }


    /**
     * Runs on the GLSurfaceView render thread. The first frame only posts message 114 and returns,
     * so the helper is never touched before that message goes out. Later frames call
     * updateVideoData only while the state is PLAYING, then let native code draw.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        if (!mLoadVideo) {
            LogUtil.i(TAG, "onDrawFrame load");
            mLoadVideo = true;
            mHandler.sendEmptyMessage(114);
            return;
        }
        if (mPlayerHelper.getStatus() == PlayerConstants.MEDIA_STATE.PLAYING) {
            mPlayerHelper.updateVideoData();
        }
        // 这里处理NDK 传感器
        mNdkSensorValid = PlayerJni.onDrawFrame(xAngle, yAngle, zAngle, xAngleManual, yAngleManual, zAngleManual, mDisplayRotation);
        // The helper hears about a working native sensor only the first time the native draw
        // returns true; later true results are ignored.
        if(mNdkSensorValid&&!mNdkSensorNoticeOnce){
            LogUtil.i(TAG, "onDrawFrame2 ");
            mPlayerHelper.noticeNdkSensor();
            mNdkSensorNoticeOnce = true;
        }
    }
    private GLSurfaceView mGLSurface;

    /**
     * requestRender matters when the view renders only on request, since each decoded frame then
     * schedules exactly one draw. With no view set, frames are dropped silently.
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if(mGLSurface!=null){
            LogUtil.i(TAG, "mGLSurface.requestRender");
            mGLSurface.requestRender();
        }
    }


    /**
     * Every size change resets the view and MVP matrices, rebuilds the projection matrices for the
     * current type, recomputes the viewport layout, and posts 3018. The native layer is told the
     * new size before the Java matrices change.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height)
    {
        LogUtil.i(TAG, "over onSurfaceChanged " + width +" h "+height+" p "+mProjectionType);
        mSurfaceHeight = height;
        mSurfaceWidth = width;
        displayWidth = width;
        displayHeight = height;

        PlayerJni.onSurfaceChanged(width, height);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        if (mProjectionType == 0) {
            // Width is divided by twice the height, making the frustum fit one half of a
            // side-by-side layout. Example: 1920x1080 gives 1920 / 2160 ≈ 0.889. The single-screen
            // frustum doubles this to about ±1.778, and both use near 2 and far 20.
            float ratio = (float) width / (height * 2);
            Matrix.frustumM(mProjectionMatrix,0,-ratio,ratio,-1,1,2,20);

            Matrix.frustumM(mProjectionSingleMatrix,0,-ratio*2,ratio*2,-1,1,2,20);

            Matrix.setIdentityM(mViewMatrix, 0);
            Matrix.setIdentityM(mMVPMatrix, 0);
            // Matrix.translateM post-multiplies, so this z shift and the scale below act on
            // vertices before the frustum. Type 0 moves geometry 2 units back and scales by 1.4
            // for the split view and by 2 for the single view.
            Matrix.translateM(mProjectionMatrix, 0, 0, 0, -2);
            Matrix.translateM(mProjectionSingleMatrix, 0, 0, 0, -2);

            Matrix.scaleM(mProjectionMatrix, 0, 1.4f, 1.4f, 1.4f);
            Matrix.scaleM(mProjectionSingleMatrix, 0, 2f, 2f, 2f);
        }else if(mProjectionType == 1){

            // Same half-width ratio as type 0, but with near plane 1, a 1-unit shift back, and
            // scales of 1.5 for the main matrix and 1.4 for the immersion matrix.
            float ratio = (float) width / (height * 2);
            Matrix.frustumM(mProjectionMatrix,0,-ratio,ratio,-1,1,1,20);

            Matrix.frustumM(mProjectionImmersionMatrix,0,-ratio,ratio,-1,1,1,20);

            Matrix.setIdentityM(mViewMatrix, 0);
            Matrix.setIdentityM(mMVPMatrix, 0);
            Matrix.translateM(mProjectionMatrix, 0, 0, 0, -1);
            Matrix.translateM(mProjectionImmersionMatrix, 0, 0, 0, -1);
            Matrix.scaleM(mProjectionMatrix, 0, 1.5f, 1.5f, 1.5f);
            Matrix.scaleM(mProjectionImmersionMatrix, 0, 1.4f, 1.4f, 1.4f);
        }

        ResizeDrawSurface(mSurfaceWidth, mSurfaceHeight,0);
       mHandler.sendEmptyMessage(3018);


	}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config)
    {
        // Zero pixel sizes are replaced with the 1280x720 defaults before they reach native code.
        if(mWidthPixel==0){
            mWidthPixel = DEFAULT_WIDTH_PIXEL;
        }
        if(mHeightPixel==0){
            mHeightPixel = DEFAULT_HEIGHT_PIXEL;
        }
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("systemSettings",
                Context.MODE_MULTI_PROCESS);
        // The stored distortion setting (0 when never saved) is read each time the surface is
        // created, so a changed preference takes effect after the GL context is recreated.
        int projType = sharedPreferences.getInt("distortion_param",0);
        // Native setup receives the physical screen size from the tables at mSscreenSizeLevel
        // (level 0, the default, gives 0.103 by 0.058). It returns the texture id that the
        // SurfaceTexture must draw into, so it has to come before createSurfaceTexture.
        mVideoTextureID = PlayerJni.onSurfaceCreated(mProjectionType,mBmp,mScreenSizeWidth[mSscreenSizeLevel],mScreenSizeHeight[mSscreenSizeLevel],mWidthPixel,
                mHeightPixel,mLensSeparation,projType);
        Logger.LOGI("over onSurfaceCreated "+mVideoTextureID+" w "+mScreenSizeWidth[mSscreenSizeLevel]+" h "+mScreenSizeHeight[mSscreenSizeLevel]+
                " w p"+mWidthPixel);

        createSurfaceTexture();
    }



    /**
     * Sets the fov of the camera
     *
     * @param fov
     *            Field of View
     */
    public void setFov(int fov)
    {
        // Only stores the value; no shown rendering path reads mFov.
        mFov = fov;
    }

    /**
     * Sets the media player to use
     *
     * @param mediaPlayer
     *            Media player used
     */
    public void setMediaPlayer(IjkMediaPlayer mediaPlayer)
    {
        LogUtil.i(TAG, "setMediaPlayer");
        mMediaPlayer = mediaPlayer;
    }

    /**
     * Replaces the helper used by onDrawFrame and onSurfaceCreated; it should be set before the GL
     * surface is created.
     */
    public void setMediaPlayer(VideoPlayerHelper mediaPlayer)
    {
        LogUtil.i(TAG, "setMediaPlayer");
        mPlayerHelper = mediaPlayer;
    }

/**
 * Passes the raw type to native code straight away, whether or not the switch below recognises it,
 * then records the matching Java draw mode. Unknown types, including 8, 9, 10 and 13, become
 * HALFNORMAL.
 */
public void setDisplay(int type) {
    Logger.LOGI("setDisplay t  "+type);
        PlayerJni.updateVideoType(type);
    switch (type) {

        case 0:
            mNextDrawMode = DrawMode.OVERALL_LEFT_RIGHT;
            break;
        case 1:
            mNextDrawMode = DrawMode.OVERALL_NORMAL;
            break;
        case 2:
            mNextDrawMode = DrawMode.PANORAMA_SINGLE;
            break;
        case 3:
            mNextDrawMode = DrawMode.PANORAMA_NORMAL;
            break;
        case 4:
            mNextDrawMode = DrawMode.LEFT_RIGHT;
            break;
        case 5:
            mNextDrawMode = DrawMode.NORMAL;
            break;
        case 6:
            mNextDrawMode = DrawMode.SINGLE;
            break;
        case 7:
            mNextDrawMode = DrawMode.HALFNORMAL;
            break;
        case 11:
            mNextDrawMode = DrawMode.CINEMA_NORMAL;
            break;
        case 12:
            mNextDrawMode = DrawMode.CINEMA_LEFT_RIGHT;
            break;
        default:
            mNextDrawMode = DrawMode.HALFNORMAL;
            break;
    }
}
    /**
     * Sets the orientation provider
     *
     * @param orientationProvider
     *            The orientation provider
     */
    public void setOrientationProvider(OrientationProvider orientationProvider)
    {
        this.orientationProvider = orientationProvider;
    }

    public void setProjection(Projection projection)
    {
        mProjection = projection;
    }

    public void setScreenMode(int screenMode)
    {
        mScreenMode = screenMode;
    }

    public void setTrackOrientation(boolean trackOrientation)
    {
        mTrackOrientation = trackOrientation;
    }
    /**
     * Overwrites all three sensor angles and the rotation together; they take effect on the next
     * drawn frame.
     */
    public void setAngle(float xangle,float yangle,float zangle,int displayRotation){
        xAngle = xangle;
        yAngle = yangle;
        zAngle = zangle;
        mDisplayRotation = displayRotation;
    }
    /**
     * Adds deltas instead of replacing the values. For example, two calls with dx = 5 leave
     * xAngleManual at 10, on top of its earlier value.
     */
    public void setAngleManual(float dx,float dy,float dz){
        xAngleManual += dx;
        yAngleManual += dy;
        zAngleManual += dz;
        LogUtil.i(TAG, "setAngle xx2 "+xAngleManual+" yy "+yAngleManual+" zz "+zAngleManual);
    }
    /**
     * Turns the current sensor angle into a fraction of 180 degrees, so an xAngle of 90 gives 0.5.
     * That offset goes to both the Java projection and native code.
     */
    public void initScreenMode(){
        LogUtil.i(TAG, "initScreenMode "+xAngle);
        mProjection.initScreen(xAngle/180.0f);
        PlayerJni.setScreenOffset(xAngle/180.0f);
        mScreenDraw = true;
    }
    /**
     * Same as initScreenMode, but the offset is given only to the Java projection and not sent to
     * native code.
     */
    public void initScreenMode3(){
        LogUtil.i(TAG, "initScreenMode "+xAngle);
        mProjection.initScreen(xAngle/180.0f);
        mScreenDraw = true;
    }

    /**
     * Texture holding mBmp, created on unit 0 by createBgProgram and bound again on unit 1 by
     * createDistortionProgram.
     */
    private int mBgTextureID;
    private int mImageTextureID;

    /**
     * OES texture for video frames. onSurfaceCreated sets it from the native return value, and
     * createSceneProgram can also set it; createSurfaceTexture hands whichever value is current to
     * the helper.
     */
    private int mVideoTextureID;
    private int mFramebuffer;
    private int mDisplayTextureID;
    /*************************************************************
     * A GPU distortion programs to use.
     ***********************************************************************/
    private int mDistortionAPositionHandle;
    private int mDistortionUMVPMatrixHandle;
    private int mDistortionATextureHandle;
    /**
     * Program built by createDistortionProgram; it stays 0 when linking fails, and the location
     * lookups are then skipped.
     */
    private int mDistortionProgram;
    private int reverseDistortionNumber;
    private boolean isShowReverseDistortion = false;
    private boolean initialized = false;
    private boolean initDraw = false;
    private int[] mTextures = new int[2];
}
