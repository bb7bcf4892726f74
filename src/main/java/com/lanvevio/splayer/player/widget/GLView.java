/*
 * GLSurfaceView that installs its own EGL context factory and config chooser, then creates a
 * VideoRender with a default projection and sets it as the renderer. Each init overload differs
 * only in the stereo background, stereo mode, viewport bounds or eye distance passed on. Setters
 * forward angle and display changes to that renderer, so one of the overloads that creates it must
 * be called first.
 */
package com.lanvevio.splayer.player.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.util.AttributeSet;

import com.lanvevio.splayer.player.overallplayer.VideoRender;
import com.lanvevio.splayer.player.overallplayer.projections.ProjectionFactory;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.lanvevio.splayer.util.Logger;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class GLView extends GLSurfaceView {

    /**
     * Never reassigned in this class, so the context factory always asks for an OpenGL ES 2
     * context.
     */
    private static boolean mUseOpenGLES2 = true;
    private VideoRender mRenderer;

    public GLView(Context context) {
        super(context);
    }

    public GLView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void init() {
        // Only sets up EGL and creates no renderer, so getRenderer returns null after this
        // overload alone.
        setEGLContextFactory(new ContextFactory());
        setEGLConfigChooser(new MultisampleConfigChooser());
    }

    public void init(Context context, VideoPlayerHelper videoHelper, Handler handler) {
        // The EGL factory and chooser must be set before setRenderer, because GLSurfaceView throws
        // IllegalStateException if they are set afterwards.
        setEGLContextFactory(new ContextFactory());

        setEGLConfigChooser(new MultisampleConfigChooser());

        mRenderer = new VideoRender(context, ProjectionFactory.CreateDefault(), handler, videoHelper);
        setRenderer(mRenderer);
        // Gives the renderer a reference back to this view.
        mRenderer.setGLSurface(this);
    }


    public void init(Context context, VideoPlayerHelper videoHelper, Handler handler, Bitmap stereoBg) {
        setEGLContextFactory(new ContextFactory());

        setEGLConfigChooser(new MultisampleConfigChooser());

        setEGLContextClientVersion(2);

        mRenderer = new VideoRender(context, ProjectionFactory.CreateDefault(), handler, videoHelper, stereoBg);
        setRenderer(mRenderer);
    }

    public void init(Context context, VideoPlayerHelper videoHelper, Handler handler, Bitmap stereoBg, int stereo) {
        setEGLContextFactory(new ContextFactory());

        setEGLConfigChooser(new MultisampleConfigChooser());

        mRenderer = new VideoRender(context, ProjectionFactory.CreateDefault(), handler, videoHelper, stereoBg, stereo);
        setRenderer(mRenderer);
        mRenderer.setGLSurface(this);
    }

    public void init(Context context, VideoPlayerHelper videoHelper, Handler handler, Bitmap stereoBg, int left, int
            top, int right,
            int bottom, float ipd) {
        setEGLContextFactory(new ContextFactory());

        setEGLConfigChooser(new MultisampleConfigChooser());

        // The four bounds and the eye distance go straight to the renderer; the projection keeps
        // its defaults.
        mRenderer = new VideoRender(context, ProjectionFactory.CreateDefault(), handler, videoHelper, stereoBg, left,
                top, right, bottom, ipd);
        setRenderer(mRenderer);
        mRenderer.setGLSurface(this);
    }

    public void init(Context context, VideoPlayerHelper videoHelper, Handler handler, Bitmap stereoBg, float ipd) {
        setEGLContextFactory(new ContextFactory());

        setEGLConfigChooser(new MultisampleConfigChooser());

        setEGLContextClientVersion(2);

        // Here the eye distance shapes the projection itself instead of being passed to the
        // renderer.
        mRenderer = new VideoRender(context, ProjectionFactory.CreateDefault(ipd), handler, videoHelper, stereoBg);
        setRenderer(mRenderer);
    }


    public void setRendererDisplay(int display) {
        Logger.LOGI("setRendererDisplay t " + display);
        mRenderer.setDisplay(display);
    }

    public VideoRender getRenderer() {
        return mRenderer;
    }

    public void setRendererAngleManual(float yaw, float pitch, float roll) {
        // Applies the orientation directly, while setRendererAngle passes a duration in
        // milliseconds along with it.
        mRenderer.setAngleManual(yaw, pitch, roll);
    }

    public void setRendererAngle(float yaw, float pitch, float roll, int milliSeconds) {
        mRenderer.setAngle(yaw, pitch, roll, milliSeconds);
    }

    /**
     * Creates contexts that share with no other context and asks for the client version chosen by
     * mUseOpenGLES2.
     */
    private static class ContextFactory implements EGLContextFactory {

        /**
         * The standard EGL attribute key for the client API version.
         */
        private static int EGL_CONTEXT_CLIENT_VERSION = 0x3098;

        public EGLContext createContext(EGL10 egl, EGLDisplay display, EGLConfig eglConfig) {
            if (mUseOpenGLES2) {
                // The attribute list holds a key and value pair and ends with EGL_NONE, as EGL
                // requires.
                int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
                return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            } else {
                int[] attrib_list = {EGL_CONTEXT_CLIENT_VERSION, 1, EGL10.EGL_NONE};
                return egl.eglCreateContext(display, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
            }
        }

        public void destroyContext(EGL10 egl, EGLDisplay display, EGLContext context) {
            // Destroys only the context; the display and surface are left to GLSurfaceView.
            egl.eglDestroyContext(display, context);
        }
    }
}
