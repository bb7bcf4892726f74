/*
 * Holds one ad child view, chosen by the resource's style code, and forwards playback calls to it.
 * init clears old children, stores the AdResValue and posts SELECT_CONTROL, so the child is
 * created on a later handler turn. setIntentActivity is also posted, and the handler's queue runs
 * it after a pending SELECT_CONTROL. Until the child exists, play returns false and start and
 * pause do nothing. Style 50 adds no child: play shows an AdTablePlaqueView dialog fragment and
 * hide dismisses it.
 */
package com.obrobex.videoview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 广告播放
 * 样式：30/40 视频，31/41 图片，32 GIF，50 插屏
 */
public class SwoAdView extends ViewGroup {
    /**
     * Set only in init, so it is null until init has been called.
     */
    private Context mContext;
    //选择播放方式
    private static final int SELECT_CONTROL = 0;
    //业务活动跳转页面
    private static final int SET_INTENT_ACTIVITY = 1;
    //广告播放资源
    private AdResValue mAdResValue;
    //视频播放
    private AdVideoView mAdVideoView;
    //网络图片播放
    private AdImageView mAdImageView;
    //GIF播放
    private AdGifView mAdGifView;
    //对话框
    private AdTablePlaqueView mAdTablePlaqueView;
    //跳转页面
    private Class<?> toActivity;
    //业务活动跳转页面
    private Activity mActivity;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case SELECT_CONTROL:
                    selectControl();
                    break;
                case SET_INTENT_ACTIVITY:
                    setIntentActivityTask(mActivity, toActivity);
                    break;
            }
        }

    };

    public SwoAdView(Context context) {
        super(context);
    }

    public SwoAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwoAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SwoAdView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * 实例化广告view
     * 实例化广告策略
     *
     * @param mAdResValue 资源数据
     */
    public void init(AdResValue mAdResValue) {
        mContext = this.getContext();
        this.removeAllViews();
        this.mAdResValue = mAdResValue;
        // The child is added when this message is handled. A play call made in the same turn as
        // init finds no child and returns false.
        handler.sendEmptyMessage(SELECT_CONTROL);
    }

    /**
     * 选择播放方式
     */
    private void selectControl() {
        if (mAdResValue != null) {
            // Every child fills the parent.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Any other style, including 50, adds no child view.
            switch (mAdResValue.getStyle()) {
                case 30:
                case 40:
                    mAdVideoView = new AdVideoView(mContext);
                    this.addView(mAdVideoView, params);
                    break;
                case 32:

                    mAdGifView = new AdGifView(mContext);
                    this.addView(mAdGifView, params);
                    break;
                case 31:
                case 41:
                    mAdImageView = new AdImageView(mContext);
                    this.addView(mAdImageView, params);
                    break;
            }
        }
    }

    /**
     * 设置跳转页面
     *
     * @param mActivity 当前Activity
     * @param toActivity 目标Activity（如：MainActivity.class）
     */
    public void setIntentActivity(Activity mActivity, Class<?> toActivity) {
        this.mActivity = mActivity;
        this.toActivity = toActivity;
        // Posting keeps this order after a pending SELECT_CONTROL, so the child it configures has
        // already been created.
        handler.sendEmptyMessage(SET_INTENT_ACTIVITY);
    }

    private void setIntentActivityTask(Activity mActivity, Class<?> toActivity) {
        // Only styles 30, 31 and 32 pass the target on; styles 40 and 41 ignore it.
        switch (mAdResValue.getStyle()) {
            case 30:
                mAdVideoView.setIntentActivity(mActivity, toActivity);
                break;
            case 32:
                mAdGifView.setIntentActivity(mActivity, toActivity);
                break;
            case 31:
                mAdImageView.setIntentActivity(mActivity, toActivity);
                break;
        }
    }

    /**
     * 片头片尾播放
     */
    public boolean play(int type, boolean swOpenUrl) {
        // Requires init to have set mAdResValue. type and swOpenUrl go to the child unchanged.
        switch (mAdResValue.getStyle()) {
            case 30:
            case 40:
                if (mAdVideoView == null) return false;
                return mAdVideoView.play(mAdResValue, type, swOpenUrl);
            case 32:
                if (mAdGifView == null) return false;
                return mAdGifView.play(mAdResValue, type, swOpenUrl);
            case 41:
            case 31:
                if (mAdImageView == null) return false;
                return mAdImageView.play(mAdResValue, type, swOpenUrl);
            case 50:
                // The cast requires this view's context to be an Activity, because the dialog
                // needs its FragmentManager.
                Activity mContext = (Activity) this.mContext;
                // Each call builds and shows a new dialog with no tag; hide dismisses only the
                // latest one.
                mAdTablePlaqueView = new AdTablePlaqueView(mAdResValue, type, swOpenUrl);
                mAdTablePlaqueView.show(mContext.getFragmentManager(), null);
                return true;
        }
        return false;
    }

    /**
     * 重新开始播放；
     */
    public void start() {
        if (mAdResValue != null) {
            switch (mAdResValue.getStyle()) {
                case 30:
                case 40:
                    if (mAdVideoView != null)
                        mAdVideoView.start();
                    break;
                case 32:
                    if (mAdGifView != null)
                        mAdGifView.start();
                    break;
                case 41:
                case 31:
                    if (mAdImageView != null)
                        mAdImageView.start();
                    break;
            }
        }
    }

    public void pause() {
        if (mAdResValue != null) {
            switch (mAdResValue.getStyle()) {
                case 30:
                case 40:
                    if (mAdVideoView != null)
                        mAdVideoView.pause();
                    break;
                case 32:
                    if (mAdGifView != null)
                        mAdGifView.pause();
                    break;
                case 41:
                case 31:
                    if (mAdImageView != null)
                        mAdImageView.pause();
                    break;
            }
        }
    }

    /**
     * isPlaying()
     *
     * @return 是否在播放，否，在暂停或停止
     */
    public boolean isPlaying() {
        if (mAdResValue != null) {
            switch (mAdResValue.getStyle()) {
                case 30:
                case 40:
                    // Only video styles report a playing state; image, GIF and insert styles
                    // always return false.
                    if (mAdVideoView == null) return false;
                    return mAdVideoView.isPlaying();
            }
        }
        return false;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Stacks children from the top at their measured sizes and ignores the l and t offsets.
        // Heights 100 and 50 place the first child at 0–100 and the second at 100–150.
        final int count = getChildCount();
        int width = 0;
        int height = 0;
        // 子view从顶部开始依次纵向排列
        int top = 0;
        for (int i = 0; i < count; ++i) {
            final View child = getChildAt(i);
            height = child.getMeasuredHeight();
            width = child.getMeasuredWidth();
            int right = width, bottom = height + top;
            child.layout(0, top, right, bottom);
            top = bottom;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes its own size from the parent's specs and measures each child with the same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * 移除当前广告view的回调和消息
     *
     * @param token 要移除的回调和消息的标识
     */
    public void removeCallbacksAndMessages(Object token) {
        if (mAdResValue != null) {
            switch (mAdResValue.getStyle()) {
                case 30:
                case 40:
                    // Forwards to the child that selectControl created for the current style;
                    // style 50 has nothing to clear.
                    mAdVideoView.removeCallbacksAndMessages(token);
                    break;
                case 32:
                    mAdGifView.removeCallbacksAndMessages(token);
                    break;
                case 31:
                case 41:
                    mAdImageView.removeCallbacksAndMessages(token);
                    break;
                case 50:

                    break;
            }
        }
    }

    /**
     * 仅针对于插屏的隐藏
     */
    public void hide() {
        // Acts only on the insert style and only after play has created the dialog.
        if (mAdResValue != null && mAdResValue.getStyle() == 50 && mAdTablePlaqueView != null)
            mAdTablePlaqueView.dismiss();
    }

    /**
     * 滚动播放被滑出屏幕调用
     */
    public void onOutScreen() {
        if (mAdResValue != null) {
            switch (mAdResValue.getStyle()) {
                // Only the scrolling styles 40 and 41 react to leaving the screen.
                case 40:
                    mAdVideoView.onOutScreen();
                    break;
                case 41:
                    mAdImageView.onOutScreen();
                    break;
            }
        }
    }
}
