package com.htc.ad.video;

import android.content.res.AssetManager;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import com.htc.ad.common.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws the external (OES) video texture into Unity's 2D texture through a framebuffer. The
 * shaders are read from the app assets by init(). init, generateTexture, drawTexture and release
 * need a current GL context on the calling thread.
 */
public class VideoRenderer {
    private static final String TAG = "htcAD";

    private static final String VERTEX_SHADER_ASSET = "htcad/video_texture.vert";
    private static final String FRAGMENT_SHADER_ASSET = "htcad/video_texture.frag";

    // Full-screen quad as a triangle strip: x, y, u, v per vertex.
    private static final float[] QUAD = {
            -1.0f, -1.0f, 0.0f, 0.0f,
             1.0f, -1.0f, 1.0f, 0.0f,
            -1.0f,  1.0f, 0.0f, 1.0f,
             1.0f,  1.0f, 1.0f, 1.0f,
    };
    private static final int STRIDE = 4 * 4;

    private final FloatBuffer quad;
    private ShaderProgram program = null;
    private int positionHandle;
    private int texCoordHandle;
    private int stMatrixHandle;
    private int samplerHandle;
    private int framebuffer = 0;
    private int width = 0;
    private int height = 0;

    public VideoRenderer() {
        quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
    }

    /**
     * Builds the shader program from the shader assets. On failure nothing is drawn.
     */
    public void init(AssetManager assets) {
        release();

        String vs = readAsset(assets, VERTEX_SHADER_ASSET);
        String fs = readAsset(assets, FRAGMENT_SHADER_ASSET);
        if (vs != null && fs != null) {
            buildProgram(vs, fs);
        }
    }

    final boolean hasProgram() {
        return program != null;
    }

    final void buildProgram(String vs, String fs) {
        ShaderProgram newProgram = new ShaderProgram();
        if (!newProgram.init(vs, fs)) {
            return;
        }
        program = newProgram;
        int id = program.getProgramId();
        positionHandle = GLES20.glGetAttribLocation(id, "aPosition");
        texCoordHandle = GLES20.glGetAttribLocation(id, "aTextureCoord");
        stMatrixHandle = GLES20.glGetUniformLocation(id, "uSTMatrix");
        samplerHandle = GLES20.glGetUniformLocation(id, "sTexture");
    }

    private static String readAsset(AssetManager assets, String name) {
        InputStream in = null;
        try {
            in = assets.open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            Logger.getInstance().e(TAG, "VideoRenderer fail to read " + name + ", " + e.toString());
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Creates the external texture the SurfaceTexture writes video frames into.
     */
    public int generateTexture() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, textures[0]);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GlDebug.checkGlError("generateTexture");
        return textures[0];
    }

    /**
     * Sets the size of the area drawn into Unity's texture. No GL call is made here; the texture
     * is attached to the framebuffer when drawing.
     */
    public void setWindowSize(int w, int h, int unityTexId) {
        width = w;
        height = h;
    }

    /**
     * Draws the current video frame, transformed by the SurfaceTexture matrix, into Unity's
     * texture. The framebuffer binding and viewport Unity had are restored afterwards. Nothing is
     * drawn before init and setWindowSize.
     */
    public void drawTexture(float[] stMatrix, int oesTexId, int unityTexId) {
        if (program == null || width <= 0 || height <= 0) {
            return;
        }

        int[] previousFb = new int[1];
        int[] previousViewport = new int[4];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, previousFb, 0);
        GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, previousViewport, 0);

        if (framebuffer == 0) {
            int[] fb = new int[1];
            GLES20.glGenFramebuffers(1, fb, 0);
            framebuffer = fb[0];
        }
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffer);
        GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, unityTexId, 0);
        GLES20.glViewport(0, 0, width, height);

        GLES20.glUseProgram(program.getProgramId());
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, oesTexId);
        GLES20.glUniform1i(samplerHandle, 0);
        GLES20.glUniformMatrix4fv(stMatrixHandle, 1, false, stMatrix, 0);

        quad.position(0);
        GLES20.glVertexAttribPointer(positionHandle, 2, GLES20.GL_FLOAT, false, STRIDE, quad);
        GLES20.glEnableVertexAttribArray(positionHandle);
        quad.position(2);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, STRIDE, quad);
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);

        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, previousFb[0]);
        GLES20.glViewport(previousViewport[0], previousViewport[1], previousViewport[2], previousViewport[3]);
        GlDebug.checkGlError("drawTexture");
    }

    /**
     * Frees the framebuffer and the program. Safe to call more than once.
     */
    public void release() {
        if (framebuffer != 0) {
            GLES20.glDeleteFramebuffers(1, new int[]{framebuffer}, 0);
            framebuffer = 0;
        }
        if (program != null) {
            program.release();
            program = null;
        }
    }
}
