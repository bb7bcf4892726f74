/*
 * Shows the user agreement from a fixed address in a WebView, with a progress bar and a tappable
 * retry view. startLoadWeb picks the state: with a network it shows progress and loads the page;
 * without one it hides the page and shows retry. When a page finishes, progress and retry are
 * hidden and the WebView is shown. Back navigates the WebView's history before leaving the
 * activity.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.splayer.R;

/**
 * 功能说明：用户协议界面（注册页打开），网页方式显示，同免责声明界面
 */
public class AgreementActivity extends BaseActivity {
    /**
     * The agreement page sits beside the disclaimer page that DisclaimerActivity loads.
     */
    private static final String AGREEMENT_URL = "http://static.vendor.example/agreement.html";

    /**
     * Kept hidden when there is no network and made visible once a page finishes.
     */
    private WebView mWebView;
    private View errorLoading;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scr_activity_agreement);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();
        mWebView = (WebView) findViewById(R.id.webview_agreement);
        errorLoading = findViewById(R.id.error_retry);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        // A retry tap first shows progress and hides the retry view, and then startLoadWeb either
        // loads the page or brings the retry view back when there is still no network.
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideRetry();
                startLoadWeb();
            }
        });
        // JavaScript is on for the page, with a default WebChromeClient.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient());
        // Any finished load, including the first, hides both progress and retry and reveals the
        // WebView.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                hideLoading();
                hideRetry();
                mWebView.setVisibility(View.VISIBLE);
            }
        });
        // These named JavaScript interfaces are removed, and password saving turned off, before
        // the first load.
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.getSettings().setSavePassword(false);
        // The first load runs only after the client and settings are in place, so the finish
        // callback sees it.
        startLoadWeb();
    }

    private void setupToolbar() {
        CustomTitlebar titleBar = (CustomTitlebar) findViewById(R.id.title_bar);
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

    /**
     * Without a network only the retry view is left.
     */
    public void startLoadWeb() {
        // Without a network the WebView is hidden so only the retry view remains.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showLoading();
            mWebView.loadUrl(AGREEMENT_URL);
        } else {
            showRetry();
            hideLoading();
            mWebView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns to the previous page while the WebView has history, and closes the activity
        // only after that.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    public void showRetry() {
        errorLoading.setVisibility(View.VISIBLE);
    }

    public void hideRetry() {
        errorLoading.setVisibility(View.GONE);
    }
}
