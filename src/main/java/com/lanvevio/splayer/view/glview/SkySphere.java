/*
 * Builds a unit-radius latitude/longitude mesh once in the constructor and draws it from the
 * centre with the photo as texture. Setters called from any thread store the matrices, the pending
 * bitmap and the photo parameters under mLock. draw, on the GL thread, takes the same lock to
 * upload a changed bitmap, form projection times view and copy the parameters, then makes its GL
 * calls. draw does nothing until create has run on the current context, or after destroy. Each
 * upload restarts a fade from black that rises by the opacity factor per frame.
 */
package com.lanvevio.splayer.view.glview;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.splayer.view.glview.util.PanoPhotoParamUtil;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * 从球心看出去的全景球（OpenGL ES 2.0）。图片按经纬贴到球的内表面：图片顶边在 +Z（天顶），左右铺满一圈。
 * 视角由 setMatrix（旋转矩阵，如传感器给的）和 setSize（视口大小和竖直视角）决定，
 * 新图片从黑色淡入，每帧亮度增加 setOpacityFactor 给的量。
 * create / draw / destroy 必须在 GL 线程调用；其他方法可以在任何线程调用。
 */
public class SkySphere {
    /**
     * 50 latitude bands by 100 longitude segments give 51 × 101 = 5151 vertices and 50 × 100 × 2 =
     * 10000 triangles; the highest index, 5150, fits in the short index buffer.
     */
    private static final String TAG = "SkySphere";
    private static final int STACKS = 50;
    private static final int SLICES = 100;
    private static final float RADIUS = 1f;

    private static final String VERTEX_SHADER =
            "uniform mat4 uMVPMatrix;\n"
                    + "attribute vec4 aPosition;\n"
                    + "attribute vec2 aTexCoord;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = uMVPMatrix * aPosition;\n"
                    + "  vTexCoord = aTexCoord;\n"
                    + "}\n";

    /**
     * uCoverage: share of the full circle the photo spans, centred; outside it is black. uScale
     * picks the left or top half of a 3D photo.
     */
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D uTexture;\n"
                    + "uniform float uOpacity;\n"
                    + "uniform float uCoverage;\n"
                    + "uniform vec2 uScale;\n"
                    + "varying vec2 vTexCoord;\n"
                    + "void main() {\n"
                    + "  float u = (vTexCoord.x - (1.0 - uCoverage) * 0.5) / uCoverage;\n"
                    + "  if (u < 0.0 || u > 1.0) {\n"
                    + "    gl_FragColor = vec4(0.0, 0.0, 0.0, 1.0);\n"
                    + "  } else {\n"
                    + "    vec4 color = texture2D(uTexture, vec2(u, vTexCoord.y) * uScale);\n"
                    + "    gl_FragColor = vec4(color.rgb * uOpacity, 1.0);\n"
                    + "  }\n"
                    + "}\n";

    private final float[] mViewMatrix = new float[16];
    private final float[] mProjectionMatrix = new float[16];
    private final float[] mMVPMatrix = new float[16];

    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTexCoordBuffer;
    private ShortBuffer mIndexBuffer;
    private int mIndexCount;

    /**
     * Handles belong to the current GL context and are valid only after create; mProgram 0 means
     * create has not run, shader setup failed or destroy ran, and draw then returns at once.
     */
    private int mProgram;
    private int mPositionHandle;
    private int mTexCoordHandle;
    private int mMVPMatrixHandle;
    private int mTextureHandle;
    private int mOpacityHandle;
    private int mCoverageHandle;
    private int mScaleHandle;
    private int mTextureId;

    /**
     * mLock guards the view and projection matrices, mPendingBitmap, mBitmapChanged and the
     * coverage and scale values; mHasTexture and mOpacity are only touched from create, draw and
     * destroy on the GL thread.
     */
    private final Object mLock = new Object();
    private Bitmap mPendingBitmap;
    private boolean mBitmapChanged;
    private boolean mHasTexture;
    /**
     * Added to mOpacity on every frame drawn with a texture; 0.05, for example, reaches full
     * brightness on the 20th frame after an upload.
     */
    private float mOpacityFactor = 1f;
    private float mOpacity = 1f;
    private float mCoverage = 1f;
    private float mScaleU = 1f;
    private float mScaleV = 1f;

    public SkySphere(Context context) {
        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.setIdentityM(mProjectionMatrix, 0);
        buildMesh();
    }

    /**
     * @param matrix 4x4 旋转矩阵（16 个数），世界坐标到视点坐标
     */
    public void setMatrix(float[] matrix) {
        synchronized (mLock) {
            System.arraycopy(matrix, 0, mViewMatrix, 0, 16);
        }
    }

    /**
     * @param fovy 竖直方向视角，度
     */
    public void setSize(int width, int height, int fovy) {
        // Height 0 would divide by zero, so aspect falls back to 1; a 1080 × 1920 viewport, for
        // example, gives 0.5625.
        float aspect = height == 0 ? 1f : (float) width / height;
        synchronized (mLock) {
            Matrix.perspectiveM(mProjectionMatrix, 0, fovy, aspect, 0.1f, 10f);
        }
    }

    /**
     * 新图片淡入时每帧增加的亮度（0~1）；1 表示立即全亮
     */
    public void setOpacityFactor(float factor) {
        mOpacityFactor = factor;
    }

    /**
     * 换图；null 表示不画图（全黑）。图片在下一次 draw 时上传
     */
    public void setBitmap(Bitmap bitmap) {
        // Only the reference is kept; the upload happens in the next draw, where a recycled bitmap
        // counts as null. Passing the same bitmap again uploads it again and restarts the fade.
        synchronized (mLock) {
            mPendingBitmap = bitmap;
            mBitmapChanged = true;
        }
    }

    /**
     * @param photoType PanoPhotoParamUtil.PHOTO_TYPE_*，3D 图只取左半或上半
     * @param fov       图片横向覆盖的角度（如 360、180）
     */
    public void setPhotoParams(int photoType, int fov) {
        synchronized (mLock) {
            // Halving u samples only the left half of a side-by-side image; halving v samples only
            // the top half of an over-under one.
            mScaleU = photoType == PanoPhotoParamUtil.PHOTO_TYPE_LEFT_RIGHT ? 0.5f : 1f;
            mScaleV = photoType == PanoPhotoParamUtil.PHOTO_TYPE_TOP_BOTTOM ? 0.5f : 1f;
            // fov 180 gives 0.5, so the shader's u = (x - 0.25) / 0.5 maps x from 0.25 to 0.75
            // onto the whole photo and paints the rest black; 0, negative values and 360 or more
            // give 1, the full circle.
            mCoverage = fov <= 0 || fov >= 360 ? 1f : fov / 360f;
        }
    }

    /**
     * Row i runs from theta 0 at +Z to pi at -Z, column j from phi 0 round to 2 pi; column 0 and
     * column SLICES share positions but carry u 1 and 0, so the texture has a seam instead of
     * wrapping back across the sphere.
     */
    private void buildMesh() {
        int vertexCount = (STACKS + 1) * (SLICES + 1);
        float[] vertices = new float[vertexCount * 3];
        float[] texCoords = new float[vertexCount * 2];
        int v = 0;
        int t = 0;
        for (int i = 0; i <= STACKS; i++) {
            double theta = Math.PI * i / STACKS;
            for (int j = 0; j <= SLICES; j++) {
                double phi = 2 * Math.PI * j / SLICES;
                vertices[v++] = (float) (RADIUS * Math.sin(theta) * Math.cos(phi));
                vertices[v++] = (float) (RADIUS * Math.sin(theta) * Math.sin(phi));
                vertices[v++] = (float) (RADIUS * Math.cos(theta));
                // Seen from the centre, the picture runs left to right as phi decreases.
                texCoords[t++] = 1f - (float) j / SLICES;
                // v = i / STACKS puts the photo's top row (v 0) at +Z; row 25 of 50 gives theta
                // pi/2, the equator, at v 0.5.
                texCoords[t++] = (float) i / STACKS;
            }
        }
        // Triangles wind counter-clockwise seen from outside, so from the centre they are back
        // faces (the renderers cull front faces).
        short[] indices = new short[STACKS * SLICES * 6];
        int n = 0;
        for (int i = 0; i < STACKS; i++) {
            for (int j = 0; j < SLICES; j++) {
                // a is vertex (i, j), b the one below it, c its right neighbour and d below-right;
                // for i = 0, j = 0 that is 0, 101, 1, 102, split into triangles a-b-c and c-b-d.
                short a = (short) (i * (SLICES + 1) + j);
                short b = (short) ((i + 1) * (SLICES + 1) + j);
                short c = (short) (a + 1);
                short d = (short) (b + 1);
                indices[n++] = a;
                indices[n++] = b;
                indices[n++] = c;
                indices[n++] = c;
                indices[n++] = b;
                indices[n++] = d;
            }
        }
        mIndexCount = indices.length;
        // 4 bytes per float and 2 per short; position(0) after put matters because put advances
        // the position and GL reads from it.
        mVertexBuffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mVertexBuffer.put(vertices).position(0);
        mTexCoordBuffer = ByteBuffer.allocateDirect(texCoords.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTexCoordBuffer.put(texCoords).position(0);
        mIndexBuffer = ByteBuffer.allocateDirect(indices.length * 2).order(ByteOrder.nativeOrder()).asShortBuffer();
        mIndexBuffer.put(indices).position(0);
    }

    /**
     * 编译着色器、建纹理（GL 线程）
     */
    public void create() {
        mProgram = createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        mPositionHandle = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mTexCoordHandle = GLES20.glGetAttribLocation(mProgram, "aTexCoord");
        mMVPMatrixHandle = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        mTextureHandle = GLES20.glGetUniformLocation(mProgram, "uTexture");
        mOpacityHandle = GLES20.glGetUniformLocation(mProgram, "uOpacity");
        mCoverageHandle = GLES20.glGetUniformLocation(mProgram, "uCoverage");
        mScaleHandle = GLES20.glGetUniformLocation(mProgram, "uScale");

        // Linear filtering without mipmaps plus edge clamping is what GLES 2.0 allows for textures
        // of any size; clamping also keeps u 0 and u 1 from blending across the seam.
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mHasTexture = false;
        synchronized (mLock) {
            // A bitmap given before the GL objects existed is uploaded on the first draw.
            mBitmapChanged = mPendingBitmap != null;
        }
    }

    /**
     * 画一帧（GL 线程）；没有图片时什么也不画
     */
    public void draw() {
        if (mProgram == 0) {
            return;
        }
        float coverage;
        float scaleU;
        float scaleV;
        // Uploading under the lock keeps setBitmap from swapping mPendingBitmap mid-upload; the
        // parameters are copied to locals so the GL calls below use one consistent set without
        // holding the lock.
        synchronized (mLock) {
            if (mBitmapChanged) {
                mBitmapChanged = false;
                uploadTexture(mPendingBitmap);
            }
            Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
            coverage = mCoverage;
            scaleU = mScaleU;
            scaleV = mScaleV;
        }
        if (!mHasTexture) {
            return;
        }
        // The first frame after an upload already shows mOpacity equal to the factor, not 0.
        mOpacity = Math.min(1f, mOpacity + mOpacityFactor);

        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLES20.glUniform1i(mTextureHandle, 0);
        // No transpose: android.opengl.Matrix stores column-major, as GL expects.
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
        GLES20.glUniform1f(mOpacityHandle, mOpacity);
        GLES20.glUniform1f(mCoverageHandle, coverage);
        GLES20.glUniform2f(mScaleHandle, scaleU, scaleV);

        GLES20.glEnableVertexAttribArray(mPositionHandle);
        GLES20.glVertexAttribPointer(mPositionHandle, 3, GLES20.GL_FLOAT, false, 0, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mTexCoordHandle);
        GLES20.glVertexAttribPointer(mTexCoordHandle, 2, GLES20.GL_FLOAT, false, 0, mTexCoordBuffer);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, mIndexCount, GLES20.GL_UNSIGNED_SHORT, mIndexBuffer);
        GLES20.glDisableVertexAttribArray(mPositionHandle);
        GLES20.glDisableVertexAttribArray(mTexCoordHandle);
    }

    /**
     * Called only from draw under mLock. Null or recycled clears mHasTexture so draw stops
     * drawing, without freeing the texture storage; otherwise GLUtils uploads the bitmap at its
     * own size and format, and resetting mOpacity to 0 starts the fade.
     */
    private void uploadTexture(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled()) {
            mHasTexture = false;
            return;
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        mHasTexture = true;
        mOpacity = 0f;
    }

    /**
     * 释放着色器和纹理（GL 线程）
     */
    public void destroy() {
        // The zero checks make a repeated call a no-op; mPendingBitmap is kept, so a later create
        // queues it for upload again.
        if (mTextureId != 0) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = 0;
        }
        if (mProgram != 0) {
            GLES20.glDeleteProgram(mProgram);
            mProgram = 0;
        }
        mHasTexture = false;
    }

    private static int createProgram(String vertexSource, String fragmentSource) {
        int vertexShader = loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource);
        if (vertexShader == 0 || fragmentShader == 0) {
            return 0;
        }
        int program = GLES20.glCreateProgram();
        GLES20.glAttachShader(program, vertexShader);
        GLES20.glAttachShader(program, fragmentShader);
        GLES20.glLinkProgram(program);
        int[] status = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, status, 0);
        // Flagging the shaders for deletion right after the link is allowed: GL keeps them while
        // attached and frees them with the program.
        GLES20.glDeleteShader(vertexShader);
        GLES20.glDeleteShader(fragmentShader);
        if (status[0] != GLES20.GL_TRUE) {
            LogUtil.e(TAG, "link failed: " + GLES20.glGetProgramInfoLog(program));
            GLES20.glDeleteProgram(program);
            return 0;
        }
        return program;
    }

    private static int loadShader(int type, String source) {
        int shader = GLES20.glCreateShader(type);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] status = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, status, 0);
        if (status[0] == 0) {
            LogUtil.e(TAG, "compile failed: " + GLES20.glGetShaderInfoLog(shader));
            GLES20.glDeleteShader(shader);
            return 0;
        }
        return shader;
    }
}
