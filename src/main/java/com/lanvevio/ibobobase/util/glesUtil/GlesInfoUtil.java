/*
 * Two public queries share one routine that initializes the default EGL display, picks an ES 2.0
 * pbuffer config with 8-bit red, green and blue, creates a context and surface, makes them
 * current, reads one string and then releases everything. Each step that fails returns "" at once,
 * and the finally block undoes only what was created before that return, so the display is
 * terminated on every path once it has been initialized.
 */
package com.lanvevio.ibobobase.util.glesUtil;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * Reads GL strings of the device. glGetString needs a current context, so each query makes a
 * throwaway OpenGL ES 2.0 context on a 1x1 pbuffer and releases it afterwards.
 */
public class GlesInfoUtil {

    public static String queryGlExtensions() {
        return queryGlString(GLES20.GL_EXTENSIONS);
    }

    public static String queryGLVendor() {
        return queryGlString(GLES20.GL_VENDOR);
    }

    /**
     * Returns "" when no context can be made, so callers can test the text directly.
     */
    private static String queryGlString(int name) {
        EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        if (display == EGL14.EGL_NO_DISPLAY) {
            return "";
        }
        int[] version = new int[2];
        // The major version goes into index 0 and the minor into index 1; neither is read
        // afterwards.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            return "";
        }
        // Starting from the NO_ markers lets the finally block tell which objects exist after an
        // early return.
        EGLContext context = EGL14.EGL_NO_CONTEXT;
        EGLSurface surface = EGL14.EGL_NO_SURFACE;
        try {
            int[] configAttribs = {
                    EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT,
                    EGL14.EGL_RED_SIZE, 8,
                    EGL14.EGL_GREEN_SIZE, 8,
                    EGL14.EGL_BLUE_SIZE, 8,
                    EGL14.EGL_NONE
            };
            EGLConfig[] configs = new EGLConfig[1];
            int[] numConfigs = new int[1];
            // Only one config is asked for; a true result with a count of 0 still means nothing
            // matched.
            if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
                return "";
            }
            int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
            context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
            if (context == null || context == EGL14.EGL_NO_CONTEXT) {
                return "";
            }
            int[] surfaceAttribs = {EGL14.EGL_WIDTH, 1, EGL14.EGL_HEIGHT, 1, EGL14.EGL_NONE};
            surface = EGL14.eglCreatePbufferSurface(display, configs[0], surfaceAttribs, 0);
            if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
                return "";
            }
            if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
                return "";
            }
            String value = GLES20.glGetString(name);
            return value == null ? "" : value;
        } finally {
            // Unbinding comes before the destroy calls, since EGL does not free a context or
            // surface while it is still current.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (surface != null && surface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(display, surface);
            }
            if (context != null && context != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(display, context);
            }
            EGL14.eglTerminate(display);
        }
    }
}
