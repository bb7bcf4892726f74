/*
 * Shows one panorama tour full screen in a WebView. onCreate reads the "targetUrl" extra and
 * finishes with a toast if it is blank. Otherwise initViews wires the back button, the retry view
 * and the WebView settings, and startLoadWeb then loads the page. The progress bar, WebView and
 * retry view switch between three states: loading, content once onPageFinished runs, and error
 * after a load error or when there is no network. The retry view calls startLoadWeb again, the
 * back key walks the WebView history before leaving, and the lifecycle callbacks resume, pause and
 * destroy the WebView.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.splayer.R;

/**
 * 720° 全景漫游：全屏网页打开 extra "targetUrl" 的漫游作品（推荐位 wa.720info、漫游列表）。
 * 左上角只留一个返回按钮，不遮挡全景画面。
 */
public class PanoramaRoamActivity extends BaseActivity {
    private static final String TAG = "PanoramaRoamActivity";

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mErrorRetry;
    private String mTargetUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_panorama_roam);
        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);
        mTargetUrl = getIntent().getStringExtra("targetUrl");
        LogUtil.i(TAG, "targetUrl = " + mTargetUrl);
        if (StringUtil.isBlank(mTargetUrl)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.scr_roam_no_url));
            // The return keeps initViews and startLoadWeb from running, so mWebView stays null;
            // the null checks in onResume, onPause, onKeyDown and onDestroy cover this early exit.
            finish();
            return;
        }
        initViews();
        startLoadWeb();
    }

    @Override
    protected void initViews() {
        // This button finishes at once and skips the page history that the hardware back key walks
        // in onKeyDown.
        findViewById(R.id.roam_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mWebView = (WebView) findViewById(R.id.webview_roam);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        mErrorRetry = findViewById(R.id.error_retry);
        mErrorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startLoadWeb();
            }
        });

        WebSettings settings = mWebView.getSettings();
        // Panorama tours are WebGL pages driven by script and keep their scene state in web
        // storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // With these two settings the page is laid out at its own viewport width and then zoomed
        // out to fit the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        // Drops any JavaScript objects registered under these three names, so the loaded page
        // cannot call them.
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                // onPageFinished can still run after onReceivedError for the same load; this check
                // keeps the error state instead of revealing the failed page.
                if (mErrorRetry.getVisibility() != View.VISIBLE) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Any error reported here switches to the retry view; a tap on retry reloads
                // mTargetUrl from the start.
                mProgressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mErrorRetry.setVisibility(View.VISIBLE);
            }
        });
    }

    private void startLoadWeb() {
        // Without a network the page is not requested at all, and the same error state as a failed
        // load is shown so that retry is the way on.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.Network_Diagnostics));
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mErrorRetry.setVisibility(View.VISIBLE);
            return;
        }
        // The WebView is left as it was, hidden after an error, until onPageFinished shows it
        // again.
        mErrorRetry.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mTargetUrl);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the tour's rendering and sensors while the screen is hidden.
        if (mWebView != null) {
            mWebView.onPause();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // When the page has history, back steps through it and the event is consumed; otherwise
        // default handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Releases the WebView; nothing may call it after this point.
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
