/*
 * Renders a textured sphere on the render thread that TextureSurfaceRenderer runs.
 * initGLComponents builds the SkySphere, applies the stored size and bitmap to it, creates it, and
 * enables depth testing and front-face culling. draw then clears the screen and draws the sphere
 * on every pass, and deinitGLComponents destroys it. The setters pass values on only once the
 * sphere exists, but setBitmap also keeps the bitmap so that it can be applied later.
 */
package com.lanvevio.splayer.view.glview.render;

import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES20;

import com.lanvevio.base.AppContext;
import com.lanvevio.splayer.view.glview.SkySphere;

public class SphereRenderer extends TextureSurfaceRenderer {

    /**
     * Stays null until initGLComponents runs on the render thread, so setMatix and setSize do
     * nothing before that.
     */
    SkySphere mSkySphere;
    /**
     * Kept so that a bitmap set before the sphere exists is applied in initGLComponents.
     */
    Bitmap mBitmap;

    public SphereRenderer(final SurfaceTexture surface, int width, int height) {
        super(surface, width, height);
    }

    public void setMatix(final float[] matrix) {
        if (mSkySphere != null) {
            mSkySphere.setMatrix(matrix);
        }
    }

    public void setSize(int width, int height) {
        if (mSkySphere != null) {
            mSkySphere.setSize(width, height, 90);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        if (mSkySphere != null) {
            mSkySphere.setOpacityFactor(0.004f);
            mSkySphere.setBitmap(bitmap);
        }
    }

    @Override
    protected boolean draw() {
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        // Always returns true, so the base loop swaps buffers after every pass.
        mSkySphere.draw();
        return true;
    }

    @Override
    protected void initGLComponents() {
        mSkySphere = new SkySphere(AppContext.mContext);
        // Runs before create(), so the sphere gets its size and bitmap first.
        setSize(width, height);
        if (mBitmap != null) {
            setBitmap(mBitmap);
        }
        mSkySphere.create();
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        GLES20.glEnable(GLES20.GL_CULL_FACE);
        GLES20.glCullFace(GLES20.GL_FRONT);
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    @Override
    protected void deinitGLComponents() {
        mSkySphere.destroy();
    }

}
