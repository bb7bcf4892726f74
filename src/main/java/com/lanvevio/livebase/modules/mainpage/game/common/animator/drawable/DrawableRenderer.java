/*
 * Base for renderers that compute frames, driven by one ValueAnimator running from 0 to 1 with a
 * linear interpolator. On each update the progress goes to the subclass's computeRender. An
 * invalidate then travels through the callback set by the owning Drawable, which leads to draw.
 * Subclasses supply drawing, bean data, listeners and cleanup, and may change isInfinite or
 * mDuration before start.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.view.animation.LinearInterpolator;

import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BeanPresenter;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback.AnimatorListener;

public abstract class DrawableRenderer {
    /**
     * animation duration
     */
    private static final long ANIMATION_DURATION = 1500;

    protected Context mContext;
    protected final Rect mBounds = new Rect();
    protected boolean isInfinite = false;

    private ValueAnimator mRenderAnimator;
    private android.graphics.drawable.Drawable.Callback mCallback;
    /**
     * Animator length in milliseconds. It is 1500 unless a subclass changes it, and it is read
     * again on every start.
     */
    protected  long mDuration;
    private final ValueAnimator.AnimatorUpdateListener mAnimatorUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            doUpdateDrawable((Float) animation.getAnimatedValue());
        }
    };

    public DrawableRenderer(Context context){
        initParams(context);
        setupAnimators();
    }

    protected void addRenderListener(Animator.AnimatorListener adapter){
        mRenderAnimator.addListener(adapter);
    }

    /**
     * The update listener is attached here and removed in stop, so progress reaches computeRender
     * only between the two calls. With the default 1500 ms, a frame at 750 ms gives a progress of
     * 0.5.
     */
    void start(){
        mRenderAnimator.addUpdateListener(mAnimatorUpdateListener);
        if(isInfinite == true) {
            mRenderAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        mRenderAnimator.setDuration(mDuration);
        mRenderAnimator.start();
    }

    /**
     * Detaches the update listener first, so end(), which jumps to the final value, produces no
     * last computeRender. The zeroed duration does not carry into the next run because start
     * applies mDuration again. Listeners added through addRenderListener still get the animator's
     * end event, and destroy runs afterwards.
     */
    void stop(){
        mRenderAnimator.removeUpdateListener(mAnimatorUpdateListener);
        mRenderAnimator.setRepeatCount(0);
        mRenderAnimator.setDuration(0);
        mRenderAnimator.end();
        destroy();
    }

    protected boolean isRunning(){
        return mRenderAnimator.isRunning();
    }

    protected abstract void draw(Canvas canvas);

    protected abstract void computeRender(float renderProgress);

    protected abstract void setAlpha(int alpha);

    protected abstract void setColorFilter(ColorFilter colorFilter);

    protected abstract void addCustomAnimatorListener(AnimatorListener listener);

    protected abstract void setBeanPresenter(BeanPresenter beanPresenter);

    protected abstract void reset();

    protected abstract void destroy();

    void setCallback(android.graphics.drawable.Drawable.Callback callback){
        mCallback = callback;
    }

    protected void setBounds(Rect bounds) {
        mBounds.set(bounds);
    }

    private void initParams(Context context) {
        mContext = context;
        mDuration = ANIMATION_DURATION;
    }

    private void setupAnimators() {
        mRenderAnimator = ValueAnimator.ofFloat(0, 1f);
        mRenderAnimator.setInterpolator(new LinearInterpolator());
    }

    protected void doUpdateDrawable(float value){
        computeRender(value);
        invalidateSelf();
    }

    /**
     * Requires setCallback to have run first; the Drawable constructor does this.
     */
    protected void invalidateSelf() {
        mCallback.invalidateDrawable(null);
    }

}
