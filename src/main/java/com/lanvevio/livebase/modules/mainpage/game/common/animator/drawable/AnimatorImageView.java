/*
 * ImageView that hosts an animated Drawable built from a DrawableRenderer, which is chosen by an
 * integer id from XML or in code. Control calls made on the view are forwarded to that Drawable.
 * Each call becomes a no-op, or returns false for isRunning, until a renderer has been set. A
 * running animation is stopped when the view leaves the window.
 */
package com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.bean.BeanPresenter;
import com.lanvevio.livebase.modules.mainpage.game.common.animator.drawable.callback.AnimatorListener;

public class AnimatorImageView extends ImageView{

    private Context mContext;
    private Drawable mDrawable;

    public AnimatorImageView(Context context) {
        super(context);
    }

    public AnimatorImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    /**
     * Reads the drawable_renderer attribute, which defaults to 0, and builds the renderer from it.
     * The TypedArray is recycled right after this single read.
     */
    private void initAttrs(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.AnimatorImageView);
        setRendererId(typedArray.getInt(R.styleable.AnimatorImageView_drawable_renderer, 0));
        typedArray.recycle();
    }

    /**
     * Any exception from the factory is logged and swallowed, such as a class with no constructor
     * taking a Context, so the previously installed drawable stays in place.
     */
    public void setRendererId(int rendererId){
        try{
            setRenderer(RendererFactory.createLoadingRenderer(mContext, rendererId));
        }catch (Exception e){
            LogUtil.e("chen", "e = "+e.toString());
        }

    }

    /**
     * Each call wraps the renderer in a fresh Drawable and installs it. Listeners and bean data
     * given to an earlier Drawable do not carry over.
     */
    public void setRenderer(DrawableRenderer drawableRenderer) {
        mDrawable = new Drawable(drawableRenderer);
        setImageDrawable(mDrawable);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    public void startAnimation() {
        if(mDrawable != null) {
            mDrawable.start();
        }
    }

    /**
     * Stops the drawable only if it is running, so detaching an idle view never reaches the
     * renderer's stop and destroy path.
     */
    public void stopAnimation() {
        if(mDrawable != null && isRunning()) {
            mDrawable.stop();
        }
    }

    /**
     * 设置属性
     *
     * @param bean
     */
    public void setBeanPresenter(BeanPresenter bean) {
        if(mDrawable!=null) {
            mDrawable.setBeanPresenter(bean);
        }
    }

    public boolean isRunning(){
        if(mDrawable!=null){
            return mDrawable.isRunning();
        }
        return false;
    }

    /**
     * 设置监听
     *
     * @param animatorListener
     */
    public void addListener(AnimatorListener animatorListener) {
        if(mDrawable!=null) {
            mDrawable.addListener(animatorListener);
        }
    }
}
