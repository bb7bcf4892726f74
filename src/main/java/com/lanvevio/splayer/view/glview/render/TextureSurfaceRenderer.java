/*
 * Runs an EGL render loop for a SurfaceTexture on a dedicated handler thread. The constructor
 * starts that thread. startDrawing sets the running flag and posts this Runnable. Its run() sets
 * up EGL on the thread, calls the subclass's initGLComponents, calls draw() and swaps buffers
 * while the flag stays set, and then calls deinitGLComponents and tears EGL down. stopDrawing
 * clears the flag so the loop ends at its next check, and quiDrawingThread also asks the thread to
 * quit. The AtomicBoolean flag is shared between the caller's thread and the render thread.
 */
package com.lanvevio.splayer.view.glview.render;

import android.graphics.SurfaceTexture;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.os.Handler;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.splayer.view.glview.util.HandlerThreadExtension;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public abstract class TextureSurfaceRenderer implements Runnable {

    public static String LOG_TAG = "TextureSurfaceRenderer";

    protected SurfaceTexture surfaceTexture;

    protected int width;
    protected int height;
    /**
     * Set to null by quiDrawingThread; setDrawThread then creates a new thread.
     */
    HandlerThreadExtension mHandlerThread;

    Handler mHandler;
    /**
     * Set by startDrawing and cleared by stopDrawing, quiDrawingThread, finalize or a failed EGL
     * setup. The render loop reads it before every frame.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private EGLDisplay eglDisplay;
    private EGLSurface eglSurface;
    private EGL10 egl;

    private EGLContext eglContext;

    /**
     * Starts the draw thread at once, so every renderer owns a live thread until quiDrawingThread
     * is called.
     */
    public TextureSurfaceRenderer(SurfaceTexture surfaceTexture, int viewPortWidth,
        int viewPortHeight) {
        this.surfaceTexture = surfaceTexture;
        LogUtil.i("TAG", "surfaceTexture obj=" + surfaceTexture);

        this.width = viewPortWidth;
        this.height = viewPortHeight;
        this.surfaceTexture = surfaceTexture;
        mHandlerThread = new HandlerThreadExtension("suface_draw_thread", false);
        mHandlerThread.startThread();
        mHandler = new Handler(mHandlerThread.getLooper());
    }

    /**
     * Changes the surface and size for the next run(); a loop that is already running keeps the
     * EGL surface it made. A new thread is created only after quiDrawingThread has dropped the old
     * one.
     */
    public void setDrawThread(SurfaceTexture surfaceTexture, int viewPortWidth,
        int viewPortHeight) {
        this.width = viewPortWidth;
        this.height = viewPortHeight;
        this.surfaceTexture = surfaceTexture;
        if (mHandlerThread == null) {
            mHandlerThread = new HandlerThreadExtension("suface_draw_thread", false);
            mHandlerThread.startThread();
            mHandler = new Handler(mHandlerThread.getLooper());
        }
    }

    @Override
    public void run() {
        initEGL();
        // The flag is false here if initEGL failed or stopDrawing ran in the meantime, and in
        // either case the EGL objects are released without drawing.
        if (!running.get()) {
            deinitEGL();
            return;
        }

        initGLComponents();
        LogUtil.d(LOG_TAG, "OpenGL init OK. start draw...");
        // The loop occupies the handler thread, so anything else posted to mHandler waits until
        // the loop exits. When draw() returns false, that pass skips the swap.
        while (running.get()) {
            if (draw()) {
                egl.eglSwapBuffers(eglDisplay, eglSurface);
            }
        }
        LogUtil.d(LOG_TAG, "OpenGL end draw...");
        deinitGLComponents();
        deinitEGL();
    }

    private void initEGL() {
        // The order is display, then config, then a window surface on the SurfaceTexture, then a
        // context. The context must be current on this thread before the subclass makes any GLES20
        // call.
        egl = (EGL10) EGLContext.getEGL();
        eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

        int[] version = new int[2];
        egl.eglInitialize(eglDisplay, version);
        EGLConfig eglConfig = chooseEglConfig();
        eglSurface = egl.eglCreateWindowSurface(eglDisplay, eglConfig, surfaceTexture, null);
        eglContext = createContext(egl, eglDisplay, eglConfig);
        // Surface and make-current errors are printed rather than thrown and clear running, so
        // run() tears EGL down instead of going on into initGLComponents when EGL setup fails.
        try {
            if (eglSurface == null || eglSurface == EGL10.EGL_NO_SURFACE) {
                throw new RuntimeException("GL error:" + GLUtils.getEGLErrorString(egl.eglGetError()));
            }

            if (!egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext)) {
                throw new RuntimeException("GL Make current Error" + GLUtils.getEGLErrorString(egl.eglGetError()));
            }
        } catch (Exception e) {
            e.printStackTrace();
            running.set(false);
        }
    }

    private void deinitEGL() {
        egl.eglMakeCurrent(eglDisplay, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE,
                EGL10.EGL_NO_CONTEXT);
        egl.eglDestroySurface(eglDisplay, eglSurface);
        egl.eglDestroyContext(eglDisplay, eglContext);
        egl.eglTerminate(eglDisplay);
        LogUtil.d(LOG_TAG, "OpenGL deinit OK.");
    }

    private EGLContext createContext(EGL10 egl, EGLDisplay eglDisplay, EGLConfig eglConfig) {
        // Requests an OpenGL ES 2.0 context that shares with no other context.
        int[] attrib_list = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE};
        return egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, attrib_list);
    }

    private EGLConfig chooseEglConfig() {
        int[] configsCount = new int[1];
        EGLConfig[] configs = new EGLConfig[1];
        int[] configSpec = getAttributes();
        // Asks for at most one matching config and returns null when none match.
        if (!egl.eglChooseConfig(eglDisplay, configSpec, configs, 1, configsCount)) {
            throw new IllegalArgumentException("Failed to choose config:" + GLUtils.getEGLErrorString(egl.eglGetError()));
        } else if (configsCount[0] > 0) {
            return configs[0];
        }
        return null;
    }

    private int[] getAttributes() {
        // Asks for an ES 2 capable config with 8 bits for each of red, green, blue and alpha, a
        // 16-bit depth buffer and no stencil buffer.
        return new int[]{EGL14.EGL_RENDERABLE_TYPE, 4, EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8,
                EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8, EGL10.EGL_DEPTH_SIZE, 16,
                EGL10.EGL_STENCIL_SIZE, 0, EGL10.EGL_NONE};
    }

    public void stopDrawing() {
        running.set(false);
        // Removes only a post that has not started yet; a loop that is already running exits at
        // its next check of running.
        mHandler.removeCallbacks(this);
    }

    public boolean isRunning() {
        return running.get();
    }

    /**
     * Does nothing while drawing or once the thread is gone or dead, so repeated calls while
     * running post nothing more.
     */
    public void startDrawing() {
        if (!running.get()) {
            if (mHandlerThread != null && mHandlerThread.isAlive()) {
                running.set(true);
                LogUtil.d("Texture", "startDrawing:"+running);
                mHandler.post(this);
            }
        }
    }

    /**
     * After this call startDrawing does nothing until setDrawThread creates a new thread and
     * handler.
     */
    public void quiDrawingThread() {
        if (mHandlerThread != null) {
            running.set(false);
            mHandler.removeCallbacks(this);
            mHandlerThread.postQuit();
            mHandlerThread = null;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        running.set(false);
    }

    /**
     * Called once per loop pass on the render thread with the context current; returning true
     * makes the loop swap buffers.
     */
    protected abstract boolean draw();

    /**
     * Called once after EGL is current and before the first draw().
     */
    protected abstract void initGLComponents();

    /**
     * Called after the loop ends, while the context is still current and before EGL is torn down.
     */
    protected abstract void deinitGLComponents();

    protected void checkGlError(String op) {
        int error;
        // Loops until GL_NO_ERROR because each glGetError call returns only one pending error, so
        // every queued error gets logged.
        while ((error = GLES20.glGetError()) != GLES20.GL_NO_ERROR) {
            LogUtil.e("SurfaceTest", op + ": glError " + GLUtils.getEGLErrorString(error));
        }
    }
}
