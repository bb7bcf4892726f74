package com.htc.ad.video;

import android.opengl.GLES20;

import com.htc.ad.common.Logger;

/**
 * GL error and info-log helpers. Errors are only logged, never thrown.
 */
class GlDebug {
    private static final String TAG = "htcAD";

    static String getShaderLog(int shader) {
        return GLES20.glGetShaderInfoLog(shader);
    }

    static String getProgramLog(int program) {
        return GLES20.glGetProgramInfoLog(program);
    }

    /**
     * Drains every pending GL error and logs each one with the operation name.
     */
    static void checkGlError(String op) {
        int error;
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            Logger.getInstance().e(TAG, op + ": glError 0x" + Integer.toHexString(error));
        }
    }
}
