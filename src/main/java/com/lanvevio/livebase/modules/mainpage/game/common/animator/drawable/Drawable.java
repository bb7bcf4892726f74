/*
 * Adapts a DrawableRenderer to Android's Drawable API. Bounds, alpha, color filter and drawing are
 * delegated to the renderer, and the Animatable controls pass straight through. The renderer
 * invalidates through a private callback that re-enters this drawable's own invalidateSelf. That
 * way each animation frame reaches the drawable's own Callback, such as the hosting view.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.Log;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BeanPresenter;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback.AnimatorListener;

public class Drawable extends android.graphics.drawable.Drawable implements Animatable{

    private final DrawableRenderer mDrawableRenderer;

    /**
     * Bridge installed on the renderer. The Drawable argument is ignored, so the renderer may pass
     * null, and each request is relayed as if this drawable had made it.
     */
    private final android.graphics.drawable.Drawable.Callback mCallback = new android.graphics.drawable.Drawable.Callback() {

        public void invalidateDrawable(android.graphics.drawable.Drawable d) {
            invalidateSelf();
        }

        public void scheduleDrawable(android.graphics.drawable.Drawable d, Runnable what, long when) {
            scheduleSelf(what, when);
        }

        public void unscheduleDrawable(android.graphics.drawable.Drawable d, Runnable what) {
            unscheduleSelf(what);
        }

    };

    /**
     * Installs the callback at once, because the renderer's frame updates invalidate through it.
     */
    public Drawable(DrawableRenderer drawableRenderer) {
        mDrawableRenderer = drawableRenderer;
        mDrawableRenderer.setCallback(mCallback);
    }

    /**
     * Copies the new bounds into the renderer so that it lays out its frames in the same
     * rectangle.
     */
    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        mDrawableRenderer.setBounds(bounds);
        Log.i("chen", "Drawable.onBoundsChange");
    }

    @Override
    public void draw(Canvas canvas) {
        // Nothing is drawn until the host has given non-empty bounds, for example while the bounds
        // are still 0x0 before layout.
        if(getBounds().isEmpty()){
            return;
        }
        mDrawableRenderer.draw(canvas);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public void setAlpha(int alpha) {
        mDrawableRenderer.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mDrawableRenderer.setColorFilter(colorFilter);
    }

    @Override
    public void start() {
        Log.i("chen", "Drawable.start");
        mDrawableRenderer.start();
    }

    @Override
    public void stop() {
        mDrawableRenderer.stop();
    }

    @Override
    public boolean isRunning() {
        return mDrawableRenderer.isRunning();
    }

    @Override
    public void addListener(AnimatorListener animatorListener) {
        mDrawableRenderer.addCustomAnimatorListener(animatorListener);
    }

    /**
     * 设置属性
     *
     * @param bean
     */
    @Override
    public void setBeanPresenter(BeanPresenter bean) {
        mDrawableRenderer.setBeanPresenter(bean);
    }

}
