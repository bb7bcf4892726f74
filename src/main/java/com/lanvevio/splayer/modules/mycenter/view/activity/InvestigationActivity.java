/*
 * Opens the URL passed in the "targetUrl" extra in a WebView and shows each page's title in the
 * title bar. A blank URL ends the activity before any view is set up. startLoadWeb moves between
 * three states: loading, page shown, and error with retry. The WebView client moves to the error
 * state on a load error and to the page state when loading finishes, unless the error view is
 * already showing. Back walks the WebView history, and the WebView is destroyed with the activity.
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
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.splayer.R;

/**
 * 功能说明：问卷调查界面。用网页打开 extra "targetUrl"（启动页推广 webview-ask、推荐位 wa.ask），
 * 标题栏显示网页标题。
 */
public class InvestigationActivity extends BaseActivity {
    /**
     * Log tag for the target URL.
     */
    private static final String TAG = "InvestigationActivity";

    private CustomTitlebar mTitleBar;
    private WebView mWebView;
    private ProgressBar mProgressBar;
    private View mErrorRetry;
    /**
     * Read once from the intent in onCreate and reused by every retry.
     */
    private String mTargetUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_investigation);
        StatusBarUtil.setDefaultStateBar(this);
        // The URL is logged before the blank check, so an empty extra also shows in the log.
        mTargetUrl = getIntent().getStringExtra("targetUrl");
        LogUtil.i(TAG, "targetUrl = " + mTargetUrl);
        // Finishing here skips initViews, so mWebView stays null; onKeyDown and onDestroy check
        // for that.
        if (StringUtil.isBlank(mTargetUrl)) {
            finish();
            return;
        }
        setupToolbar();
        initViews();
        startLoadWeb();
    }

    private void setupToolbar() {
        mTitleBar = (CustomTitlebar) findViewById(R.id.title_bar);
        mTitleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View v) {
                if (v.getId() == R.id.iv_left) {
                    finish();
                }
            }
        });
        mTitleBar.setLineIsVisible(View.VISIBLE);
    }

    @Override
    protected void initViews() {
        mWebView = (WebView) findViewById(R.id.webview_investigation);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        mErrorRetry = findViewById(R.id.error_retry);
        mErrorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries reload the same target URL through the network check.
                startLoadWeb();
            }
        });

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // Questionnaire pages keep their answers in web storage between steps.
        settings.setDomStorageEnabled(true);
        // A wide viewport with overview mode fits the page's width to the screen.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSavePassword(false);
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mProgressBar.setVisibility(View.GONE);
                // A load error shows the retry view before the finish callback, so the page stays
                // hidden in that case.
                if (mErrorRetry.getVisibility() != View.VISIBLE) {
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                mProgressBar.setVisibility(View.GONE);
                mWebView.setVisibility(View.GONE);
                mErrorRetry.setVisibility(View.VISIBLE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The title bar follows the current page's title each time one arrives.
                mTitleBar.setTilte(title);
            }
        });
    }

    private void startLoadWeb() {
        // Without a network, a toast is shown and the screen moves to the retry state without
        // loading.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil.showToast(getApplicationContext(), getString(R.string.Network_Diagnostics));
            mProgressBar.setVisibility(View.GONE);
            mWebView.setVisibility(View.GONE);
            mErrorRetry.setVisibility(View.VISIBLE);
            return;
        }
        // The retry view is hidden first; if this load fails, onReceivedError shows it again.
        mErrorRetry.setVisibility(View.GONE);
        mProgressBar.setVisibility(View.VISIBLE);
        mWebView.loadUrl(mTargetUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back walks the questionnaire's pages first.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Null when the activity finished early on a blank URL; otherwise the WebView is destroyed
        // before super.onDestroy.
        if (mWebView != null) {
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
