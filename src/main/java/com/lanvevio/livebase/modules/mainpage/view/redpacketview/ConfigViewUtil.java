/*
 * Overlays a remote image on an activity's content view, at a position scaled from a 1080x1920
 * design grid and kept inside the screen. A caller gets the per-activity instance with from(),
 * sets the URL, size, margins and click listener through the chaining setters, then calls show().
 * show() adds a hidden ImageView to android.R.id.content and starts the image load. When the load
 * completes, the bitmap size fills in any unset size, and resetViewWH either clamps the margins to
 * the screen or centers the view before it is made visible. A click hides and removes the view,
 * tells the listener and allows the next show().
 */
package com.lanvevio.livebase.modules.mainpage.view.redpacketview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvevio.base.util.UiUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Vector;

public class ConfigViewUtil {

    // 显示view类型——图片
    public static final int VIEW_TYLE_IMAGE = 0;

    // 显示view类型——文字
    public static final int VIEW_STYLE_TEXT = 1;

    // view
    private View rootView;

    // imageview
    private ImageView imageView;

    // view的高度
    private int viewHeight = 0;
    // view的宽度
    private int viewWidth = 0;
    // 显示左边距
    private int viewMarginLeft = -1;
    // 显示上边距
    private int viewMarginTop = -1;

    // 创建view对象
    private static ConfigViewUtil instence;

    // 显示view类型
    public int viewType = VIEW_TYLE_IMAGE;

    // view imageview 点击回调接口
    RedPacketViewListener mConfigViewClickListener;

    // 回调接口列表
    Vector<RedPacketViewListener> configViewClickListeners = new Vector<>();

    /**
     * This is also the key that from() compares by identity to decide whether the cached instance
     * can be reused.
     */
    private Activity mActivity;

    // 实例化ImageLoader
    private ImageLoader imageLoader;

    // 是否已显示在页面
    private boolean isShow = false;

    // 图片地址
    private String imageUrl = "";

    // 允许显示多个view
    private boolean isAllowDisplayMultiview = false;

    // 屏幕宽度
    private int screenW;

    // 屏幕高度
    private int screenH;

    /**
     * Builds a fresh instance without touching the shared one that from() caches.
     */
    public ConfigViewUtil(Activity activity) {
        init(activity);
    }

    /**
     * Returns the instance for this activity, making a new one when the activity differs from the
     * last call's.
     */
    public static ConfigViewUtil from(Activity activity) {
        // The static field holds one instance at a time. Switching activities replaces it, so the
        // URL, size, margins and listener set for an earlier activity do not carry over.
        if (instence == null || instence.mActivity != activity) {
            instence = new ConfigViewUtil(activity);
        }
        return instence;
    }

    private void init(Activity activity) {
        mActivity = activity;
        // showImageView casts this to ViewGroup, and it adds nothing when this is null.
        rootView = mActivity.findViewById(android.R.id.content);
        // Index 0 is used as the width and index 1 as the height. Both feed the clamping and the
        // 1080/1920 scaling, so they must be set before any scaling setter runs, which the
        // constructor ensures.
        int[] screenH$W = UiUtil.getHasVirtualKey(activity);
        screenW = screenH$W[0];
        screenH = screenH$W[1];
        imageLoader = ImageLoader.getInstance();
    }

    public ConfigViewUtil setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    private void setImageView() {
        // With a null URL nothing is loaded, so the view that showImageView adds stays GONE.
        if (imageUrl != null) {
            // The view starts GONE and only onLoadingComplete makes it visible, so after a failed
            // or cancelled load the added ImageView stays invisible in the layout.
            imageLoader.displayImage(imageUrl, imageView, null,
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            // A size from setViewWH wins. The bitmap's pixel size is used only
                            // when either dimension is still 0, so setViewWH(0, 300) still falls
                            // back to both bitmap dimensions.
                            if (viewHeight == 0 || viewWidth == 0) {

                                viewHeight = loadedImage.getHeight();
                                viewWidth = loadedImage.getWidth();
                            }
                            // Positioning runs before the view is revealed, so it first appears at
                            // its final spot.
                            resetViewWH(view);
                            view.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {

                        }
                    }, null);
        }
    }

    /**
     * 设置图片位置，保证显示在屏幕内
     *
     * @param v
     */
    private void resetViewWH(View v) {
        // Example with screenW 1080: a viewWidth of 400 and a margin of 800 give 1200 > 1080, so
        // the left margin becomes 1080 - 400 = 680 and the right edge meets the screen edge. The
        // top is handled the same way against screenH.
        if (viewHeight + viewMarginTop > screenH
                || viewWidth + viewMarginLeft > screenW) {
            // 超出屏幕
            if (viewWidth + viewMarginLeft > screenW) {
                viewMarginLeft = screenW - viewWidth;
            }
            if (viewHeight + viewMarginTop > screenH) {
                viewMarginTop = screenH - viewHeight;
            }

            setMargins(v, viewMarginLeft, viewMarginTop);
        } else {
            // When the margin is unset, the -1 only lowers the sum by one, so a view no larger
            // than the screen lands here and is centered, e.g. (1080 - 400) / 2 = 340. Explicit
            // margins that fit are left as showImageView applied them.
            if (viewMarginLeft == -1) {
                viewMarginLeft = (screenW - viewWidth) / 2;
                viewMarginTop = (screenH - viewHeight) / 2;
                setMargins(v, viewMarginLeft, viewMarginTop);
            }
        }
    }

    /**
     * 显示广告展示页面
     */
    public void show() {
        // This reduces to "multiple views allowed, or nothing shown yet". Only the image type adds
        // a view; the text type just marks itself shown, and any other type does nothing.
        if (isAllowDisplayMultiview
                || !isAllowDisplayMultiview
                && !isShow) {
            switch (viewType) {
                case VIEW_TYLE_IMAGE:
                    isShow = true;
                    showImageView();
                    break;
                case VIEW_STYLE_TEXT:
                    isShow = true;
                    break;
            }
        }
    }

    /**
     * 显示imageview
     */
    private void showImageView() {
        imageView = new ImageView(mActivity);
        if (rootView != null) {

            // These plain params carry no margins. setMargins only has an effect once addView has
            // swapped in the parent's margin-capable params, so the setMargins call must stay
            // after addView.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // A zero in either dimension keeps WRAP_CONTENT and lets the loaded bitmap decide the
            // size.
            if (viewHeight != 0 && viewWidth != 0) {
                params.height = viewHeight;
                params.width = viewWidth;
            }
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setVisibility(View.GONE);
            // The load starts before the view is attached; the listener later sizes, positions and
            // reveals it.
            setImageView();
            ((ViewGroup) rootView).addView(imageView,
                    ((ViewGroup) rootView).getChildCount());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a listener the click is ignored and the view stays. With one, the
                    // view is hidden, the listener runs, then the view is removed and isShow is
                    // cleared so show() can add a new one.
                    if (mConfigViewClickListener != null) {
                        v.setVisibility(View.GONE);
                        mConfigViewClickListener.onClickListener();
                        ((ViewGroup) rootView).removeView(v);
                        isShow = false;
                    }
                }
            });
            // A -1 margin is passed as it is here; resetViewWH replaces it with centered values
            // once the size is known.
            setMargins(imageView, viewMarginLeft, viewMarginTop);
        }
    }

    /**
     * 设置view or imageview 点击回调监听
     *
     * @param mConfigViewClickListener
     * @return
     */
    public ConfigViewUtil setConfigViewClickListener(
            RedPacketViewListener mConfigViewClickListener) {
        this.mConfigViewClickListener = mConfigViewClickListener;
        return this;
    }

    /**
     * 设置距离屏幕边距
     *
     * @param v
     * @param left
     * @param top
     */
    private void setMargins(View v, int left, int top) {
        // Does nothing when the params are not MarginLayoutParams.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            p.setMargins(left, top, 0, 0);
            v.requestLayout();
        }

    }

    /**
     * 设置view width height
     *
     * @param width
     * @param height
     * @return
     */
    public ConfigViewUtil setViewWH(int width, int height) {
        // Values are in 1080x1920 design units. Negatives are ignored and leave the previous size
        // in place.
        if (width >= 0 && height >= 0) {
            viewHeight = calculateRealHeight(height);
            viewWidth = calculateRealWidth(width);
        }
        return this;
    }

    /**
     * 设置view类型
     *
     * @param viewType
     * @return
     */
    public ConfigViewUtil setViewType(int viewType) {
        this.viewType = viewType;
        return this;
    }

    /**
     * 设置View显示的左margin 和上margin
     *
     * @param left
     * @param top
     * @return
     */
    public ConfigViewUtil setViewMarginLT(int left, int top) {
        // These use the same design units. Negatives are ignored, which keeps the -1 unset marker
        // intact.
        if (left >= 0 && top >= 0) {
            viewMarginLeft = calculateRealWidth(left);
            viewMarginTop = calculateRealHeight(top);
        }
        return this;
    }

    /**
     * 计算在不同分辨率下的对应高度
     *
     * @param value
     * @return
     */
    private int calculateRealHeight(int value) {
        // Multiplies before dividing, so integer division truncates only once, e.g. 960 on a
        // 1280-high screen gives 960 * 1280 / 1920 = 640.
        return value * screenH / 1920;
    }

    /**
     * 计算在不同分辨率下的对应宽度
     *
     * @param value
     * @return
     */
    private int calculateRealWidth(int value) {
        // e.g. 540 on a 720-wide screen gives 540 * 720 / 1080 = 360.
        return value * screenW / 1080;
    }

    /**
     * 添加回调监听
     *
     * @param configViewClickListener
     */
    private void addListener(RedPacketViewListener configViewClickListener) {
        if (!configViewClickListeners.contains(configViewClickListener)) {
            configViewClickListeners.addElement(configViewClickListener);
        }
    }

    /**
     * 设置是否允许显示多个View
     *
     * @param isAllowDisplay
     */
    public void setAllowDisplayMultiview(boolean isAllowDisplay) {
        // When true, show() adds another image even while one is already on screen.
        isAllowDisplayMultiview = isAllowDisplay;
    }
}
