/*
 * Builds a GLES 2.0 shader program from vertex and fragment source strings. init compiles both
 * shaders, attaches them to a new program and links it. On any failure it calls release, so no
 * half-built handles are left behind. The three handles are shared fields in which zero means
 * "none", which both release and getProgramId rely on.
 */
package com.htc.ad.video;

import android.opengl.GLES20;

import com.htc.ad.common.Logger;

class ShaderProgram {
    private static final String TAG = "htcAD";

    protected int vertexShader;
    protected int fragmentShader;
    protected int programId;

    /**
     * Uploads and compiles the source into a shader handle the caller has already created. The
     * compile status is read back with glGetShaderiv because glCompileShader itself reports
     * nothing; on failure the shader info log is logged and false is returned.
     */
    private boolean compileShader(int shader, String src) {
        GLES20.glShaderSource(shader, src);
        GLES20.glCompileShader(shader);

        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String errMsg = GlDebug.getShaderLog(shader);
            Logger.getInstance().e(TAG, "fail to compile shader, " + errMsg);
            return false;
        }

        return true;
    }

    /**
     * Expects init to have created programId and attached both shaders first. Reads GL_LINK_STATUS
     * after linking and logs the program info log when it is zero.
     */
    private boolean linkProgram() {
        GLES20.glLinkProgram(programId);

        int [] linked = new int[1];
        GLES20.glGetProgramiv(programId, GLES20.GL_LINK_STATUS, linked, 0);
        if (linked[0] == 0) {
            String errMsg = GlDebug.getProgramLog(programId);
            Logger.getInstance().e(TAG, "fail to link program, " + errMsg);
            return false;
        }
        return true;
    }

    /**
     * Deletes each nonzero handle and then zeroes it, so a repeated call, or a call after a failed
     * init, skips anything already freed. Needs the GL context that created the handles to be
     * current.
     */
    public void release() {
        if (programId != 0) {
            GLES20.glDeleteProgram(programId);
            programId = 0;
        }
        if (vertexShader != 0) {
            GLES20.glDeleteShader(vertexShader);
            vertexShader = 0;
        }
        if (fragmentShader != 0) {
            GLES20.glDeleteShader(fragmentShader);
            fragmentShader = 0;
        }
    }

    /**
     * Returns true only when both shaders compiled and the program linked. Every false path has
     * already called release, so getProgramId then returns 0.
     */
    public boolean init(String vsSource, String fsSource) {
        vertexShader = GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER);
        if (!compileShader(vertexShader, vsSource)) {
            release();
            return false;
        }

        fragmentShader = GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER);
        if (!compileShader(fragmentShader, fsSource)) {
            release();
            return false;
        }

        programId = GLES20.glCreateProgram();
        GLES20.glAttachShader(programId, vertexShader);
        GlDebug.checkGlError("glAttachShader mVertexShader");
        GLES20.glAttachShader(programId, fragmentShader);
        GlDebug.checkGlError("glAttachShader mFragmentShader");

        if (!linkProgram()) {
            release();
            return false;
        }
        return true;
    }

    public int getProgramId() { return programId; }
}
