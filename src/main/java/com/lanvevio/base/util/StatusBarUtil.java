/*
 * Controls status and navigation bar colour, icon tone and system UI flags on a Window, and sizes
 * placeholder views to the status bar height. Setting a colour clears translucency and asks the
 * window to draw bar backgrounds before applying the colour. It then picks dark or light icons
 * from the colour's brightness. The height comes from the platform dimension "status_bar_height",
 * and every sizing helper adds it to layout params, padding or margins.
 * hideSysBarAndTransparentStatusBar and showSysBar replace the decor view's whole flag set, which
 * drops any light-icon flag set earlier.
 */
package com.lanvevio.base.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 状态栏与导航栏：颜色、图标深浅、沉浸式，以及给状态栏让出位置的 View 尺寸
 */
public class StatusBarUtil {

    /**
     * 默认状态栏颜色（白底深色图标）
     */
    private static final int DEFAULT_STATUS_BAR_COLOR_RES = android.R.color.white;

    /**
     * 白色状态栏、深色图标
     */
    public static void setDefaultStateBar(Activity activity) {
        setDefaultStateBar(activity, DEFAULT_STATUS_BAR_COLOR_RES);
    }

    /**
     * 状态栏设为颜色资源 colorRes；浅色时图标改为深色
     */
    public static void setDefaultStateBar(Activity activity, int colorRes) {
        Window window = activity.getWindow();
        int color = ContextCompat.getColor(activity, colorRes);
        // setStatusBarColor only shows when FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set and
        // FLAG_TRANSLUCENT_STATUS is clear, so both flags change before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // White gives a brightness of 1.0, above 0.5, so the icons turn dark. Below Android 6.0
        // neither branch changes the icons.
        if (isLightColor(color)) {
            StatusBarLightMode(activity);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = window.getDecorView();
            // Masking out only the light-status flag keeps every other flag already set on the
            // decor view.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 状态栏图标改为深色（Android 6.0 起）
     */
    public static void StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /**
     * 状态栏高度，px
     */
    public static int getStatusBarHeight(Context context) {
        // The dimension is looked up by name in the "android" package. If it is absent, the id is
        // 0 and the height is 0, so every helper then adds nothing.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 主页各 Fragment 顶部的状态栏占位：statusView gets the status bar's height and the default
     * colour, whose resource id is returned so the page can restore it later.
     */
    public static int setMainActivityStateBar(Activity activity, View statusView) {
        if (statusView != null) {
            ViewGroup.LayoutParams lp = statusView.getLayoutParams();
            if (lp != null) {
                lp.height = getStatusBarHeight(activity);
                statusView.setLayoutParams(lp);
            }
            statusView.setBackgroundColor(ContextCompat.getColor(activity, DEFAULT_STATUS_BAR_COLOR_RES));
        }
        // This returns a colour resource id, not a resolved colour; the caller needs
        // ContextCompat.getColor to use it.
        return DEFAULT_STATUS_BAR_COLOR_RES;
    }

    /**
     * 内容延伸到状态栏下时，让 view 加高并下移一个状态栏高度. A view with a fixed height grows by
     * that much; a wrap_content or match_parent view only gets the padding.
     */
    public static void setStatusBarPaddingAndHeight(Activity activity, View view) {
        if (view == null) {
            return;
        }
        int statusBarHeight = getStatusBarHeight(activity);
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // height > 0 skips MATCH_PARENT (-1) and WRAP_CONTENT (-2). For example, a 48 px bar under
        // a 24 px status bar becomes 72 px with 24 px more top padding, so its content keeps 48
        // px.
        if (lp != null && lp.height > 0) {
            lp.height += statusBarHeight;
            view.setLayoutParams(lp);
        }
        // Padding adds to the existing top padding, so a second call pads a second time.
        view.setPadding(view.getPaddingLeft(), view.getPaddingTop() + statusBarHeight,
                view.getPaddingRight(), view.getPaddingBottom());
    }

    /**
     * view 的高度设为状态栏高度 + extra（px）
     */
    public static void setViewHeightWithStatusBar(Context context, View view, int extra) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp != null) {
            lp.height = getStatusBarHeight(context) + extra;
            view.setLayoutParams(lp);
        }
    }

    /**
     * view 的上边距设为状态栏高度 + px
     */
    public static void setDefaultMarginTop(Activity activity, View view, int px) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // A view whose parent gives no MarginLayoutParams is left unchanged.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) lp).topMargin = getStatusBarHeight(activity) + px;
            view.setLayoutParams(lp);
        }
    }

    /**
     * 全屏沉浸：透明状态栏、内容延伸到状态栏下，并隐藏导航栏（滑动边缘时临时出现）
     */
    public static void hideSysBarAndTransparentStatusBar(Window window) {
        hideSysBarAndTransparentStatusBar(window, false);
    }

    /**
     * 透明状态栏、内容延伸到状态栏下
     *
     * @param keepNavigationBar true 保留导航栏；false 同时隐藏导航栏
     */
    public static void hideSysBarAndTransparentStatusBar(Window window, boolean keepNavigationBar) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // LAYOUT_FULLSCREEN draws content under the transparent status bar, and LAYOUT_STABLE
        // keeps the insets steady while the bars hide and show.
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (!keepNavigationBar) {
            // IMMERSIVE_STICKY lets an edge swipe show the navigation bar briefly without clearing
            // HIDE_NAVIGATION.
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    /**
     * 显示状态栏，内容不再延伸到状态栏下
     *
     * @param showNavigationBar true 同时显示导航栏；false 导航栏保持隐藏
     */
    public static void showSysBar(Window window, boolean showNavigationBar) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // SYSTEM_UI_FLAG_VISIBLE is 0, so this drops LAYOUT_FULLSCREEN and content moves back
        // below the status bar.
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;
        if (!showNavigationBar) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        window.getDecorView().setSystemUiVisibility(flags);
    }

    private static boolean isLightColor(int color) {
        // Weighted RGB brightness from 0 to 1, with alpha ignored. For example, pure red gives
        // 0.299, which counts as dark, so the icons stay light.
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance > 0.5;
    }
}
