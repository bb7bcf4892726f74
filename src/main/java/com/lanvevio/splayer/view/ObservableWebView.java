/*
 * Adds one scroll listener slot to WebView, fed from onScrollChanged after the superclass has
 * handled the change, and a release method that tears the view down in a fixed order.
 */
package com.lanvevio.splayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

/**
 * 可以监听滚动的 WebView；页面关闭时调用 release() 把它从父布局移除并销毁。
 */
public class ObservableWebView extends WebView {
    private OnScrollChangedListener mOnScrollChangedListener;

    public interface OnScrollChangedListener {
        void onScrollChanged(ObservableWebView view, int l, int t, int oldl, int oldt);
    }

    public ObservableWebView(Context context) {
        super(context);
    }

    public ObservableWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollChangedListener(OnScrollChangedListener listener) {
        mOnScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnScrollChangedListener != null) {
            mOnScrollChangedListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }

    /**
     * 停止加载、清空页面、从父布局移除后销毁；之后不能再使用
     */
    public void release() {
        // Cleared first so scroll changes caused by the teardown are not reported to the caller.
        mOnScrollChangedListener = null;
        stopLoading();
        // Loading about:blank replaces the current page before the view is destroyed.
        loadUrl("about:blank");
        setWebChromeClient(null);
        ViewParent parent = getParent();
        // destroy() is meant for a WebView already out of the view hierarchy, so detaching comes
        // first; a parent that is not a ViewGroup leaves nothing to detach from.
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(this);
        }
        removeAllViews();
        destroy();
    }
}
