/*
 * Shows a disclaimer page in a WebView under a title bar, with a progress bar while loading and a
 * retry image when there is no network. onCreate configures the WebView and calls startLoadWeb.
 * That method either starts the load and installs a client that reveals the page once it finishes,
 * or hides the WebView and shows the retry image. Tapping the image calls startLoadWeb again, and
 * the back key steps through WebView history before leaving.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.livebase.view.CustomTitlebar;

/**
 * 功能说明：免责声明界面
 */
public class DisclaimerActivity extends BaseActivity {
    private WebView mWebView;
    private ImageView errorLoading;
    private ProgressBar mProgressBar;

    private void setupToolbar() {
        final CustomTitlebar titleBar = (CustomTitlebar) findViewById(R.id.title_bar);
        titleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View v) {
                if (v.getId() == R.id.iv_left) {
                    finish();
                }
            }
        });
        titleBar.setLineIsVisible(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disclaimer);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        mWebView = (WebView) findViewById(R.id.webview_disclaimer);
        errorLoading = (ImageView) findViewById(R.id.error_retry);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        // Retry first shows the progress bar and hides the retry image; startLoadWeb reverses that
        // if there is still no network.
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideRetry();
                startLoadWeb();
            }
        });
        // 设置WebView属性，能够执行Javascript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings();
        // Removes these named bridge objects from the WebView so scripts on the page cannot call
        // them.
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Stops the WebView from offering to save passwords entered in the page.
        mWebView.getSettings().setSavePassword(false);

        startLoadWeb();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onVoiceCommand(int voiceHashCode) {

    }

    /**
     * Each call with network replaces the plain client set in onCreate with one whose
     * onPageFinished hides the progress bar and retry image and shows the WebView. Without network
     * the WebView and progress bar are hidden and only the retry image remains.
     */
    public void startLoadWeb() {
        if (NetworkUtils.isNetworkAvailable(this)) {
            showLoading();
            mWebView.loadUrl("http://static.vendor.example/disclaimer.html");
            // Set right after loadUrl while this method still holds the UI thread, on which page
            // callbacks are delivered, so this client receives the finish of the load just
            // started.
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    hideLoading();
                    hideRetry();
                    mWebView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            showRetry();
            hideLoading();
            mWebView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key moves back in WebView history while any exists; otherwise the base
        // class handles it.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows both the progress view and the window's indeterminate progress indicator; hideLoading
     * turns both off.
     */
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);
    }

    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        setProgressBarIndeterminateVisibility(false);
    }

    public void showRetry() {
        errorLoading.setVisibility(View.VISIBLE);
    }

    public void hideRetry() {
        errorLoading.setVisibility(View.GONE);
    }
}
