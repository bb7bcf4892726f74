package com.lanvevio.splayer.player.widget;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an RGB888 OpenGL ES 2 config with a 16-bit depth buffer and 4x multisampling, and falls
 * back to the same config without multisampling where the device has none.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

    /**
     * EGL_OPENGL_ES2_BIT from EGL 1.4, which EGL10 does not define.
     */
    private static final int EGL_OPENGL_ES2_BIT = 4;

    @Override
    public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
        int[] multisample = {
                EGL10.EGL_RED_SIZE, 8,
                EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8,
                EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                EGL10.EGL_SAMPLE_BUFFERS, 1,
                EGL10.EGL_SAMPLES, 4,
                EGL10.EGL_NONE
        };
        EGLConfig config = choose(egl, display, multisample);
        if (config == null) {
            int[] plain = {
                    EGL10.EGL_RED_SIZE, 8,
                    EGL10.EGL_GREEN_SIZE, 8,
                    EGL10.EGL_BLUE_SIZE, 8,
                    EGL10.EGL_DEPTH_SIZE, 16,
                    EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE
            };
            config = choose(egl, display, plain);
        }
        if (config == null) {
            throw new IllegalArgumentException("No EGL config chosen");
        }
        return config;
    }

    /**
     * eglChooseConfig returns configs with at least the asked sizes; one with exactly 8 bits per
     * colour is preferred, otherwise the first is taken. Null when none matches.
     */
    private EGLConfig choose(EGL10 egl, EGLDisplay display, int[] attribs) {
        int[] count = new int[1];
        if (!egl.eglChooseConfig(display, attribs, null, 0, count) || count[0] <= 0) {
            return null;
        }
        EGLConfig[] configs = new EGLConfig[count[0]];
        if (!egl.eglChooseConfig(display, attribs, configs, configs.length, count)) {
            return null;
        }
        int[] value = new int[1];
        for (EGLConfig config : configs) {
            if (attrib(egl, display, config, EGL10.EGL_RED_SIZE, value) == 8
                    && attrib(egl, display, config, EGL10.EGL_GREEN_SIZE, value) == 8
                    && attrib(egl, display, config, EGL10.EGL_BLUE_SIZE, value) == 8) {
                return config;
            }
        }
        return configs[0];
    }

    private int attrib(EGL10 egl, EGLDisplay display, EGLConfig config, int attribute, int[] value) {
        return egl.eglGetConfigAttrib(display, config, attribute, value) ? value[0] : 0;
    }
}
