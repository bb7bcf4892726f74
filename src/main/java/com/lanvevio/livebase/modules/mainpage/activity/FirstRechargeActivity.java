/*
 * Shows a first-recharge web page in a WebView. The page URL comes from the launching intent, with
 * the signed-in user's id and session id attached. Each onResume reloads the page through
 * startLoadWeb, which moves the StateLayout between its loading, content and error views. A
 * main-frame error flag stops onPageFinished from showing content after a failed load. Page script
 * can call back into the activity through the "wst" bridge to open the recharge center screen.
 */
package com.lanvevio.livebase.modules.mainpage.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.livebase.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 首次充值活动页面
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class FirstRechargeActivity extends BaseActivity implements View.OnClickListener {

    // Switches between loading, content and error views, and its retry button starts the load
    // again through refreshClick.
    StateLayout mStateLayout;

    private WebView mWebView;
    private String rechargeUrl;
    private ImageView btnClose;

    private String mUserId;
    private String mSessionId;
    private String activeTitle;
    private TextView activeTitleView;
    // Set only by main-frame errors and cleared at the start of each load. onPageFinished still
    // fires after a failed load, so this flag keeps it from covering the error view with content.
    private boolean mLoadError;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_first_recharge);
        StatusBarUtil.setDefaultStateBar(this);
        findViewById(R.id.go_back).setOnClickListener(this);

        btnClose = (ImageView) findViewById(R.id.close);
        btnClose.setOnClickListener(this);

        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        activeTitleView = (TextView) findViewById(R.id.active_title);

        // Retry from the error or no-network state reloads the same URL that was built once in
        // onCreate.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                //重新点击
                mStateLayout.showLoadingView();
                startLoadWeb();
            }

            @Override
            public void loginClick() {

            }
        });

        mUserId = UserConstant.getUserId();
        mSessionId = UserConstant.getSeesionId();
        // Raw page address from the intent. setRechargeUrl replaces it below, so the user id and
        // session id must be read before that call.
        rechargeUrl = getIntent().getStringExtra("targetUrl").trim();

        activeTitle = getIntent().getStringExtra("activeTitle");
        if (!StringUtil.isBlank(activeTitle)) {
            activeTitleView.setText(activeTitle);
        }

        // Must run after the three fields above are set, because it reads all of them. It runs
        // only once, so every later reload reuses the URL built here.
        setRechargeUrl();
        mWebView = (WebView) findViewById(R.id.webview);
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 防止安全漏洞，移除系统自带的这几个JS接口
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Exposes this activity to page script under the name wst, so a page can call
        // invokeAppBalance.
        mWebView.addJavascriptInterface(this, "wst");
        mWebView.setWebChromeClient(new WebChromeClient());
        // 关闭密码保存
        mWebView.getSettings().setSavePassword(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, including the return from the recharge center that
        // invokeAppBalance opens.
        startLoadWeb();
    }

    // 设置加载充值的URL，附带用户参数
    private void setRechargeUrl() {
        // The user id and session id go to requestRealityURL as userid and sessid together with
        // the raw URL, and its result replaces rechargeUrl.
        Map<String, String> params = new HashMap<>();
        params.put("userid", mUserId);
        params.put("sessid", mSessionId);
        rechargeUrl = OkHttpUtils.requestRealityURL(FirstRechargeActivity.this, rechargeUrl, params);
    }

    public void startLoadWeb() {
        mStateLayout.showLoadingView();
        // Cleared here so that an error from an earlier attempt cannot keep a successful reload
        // hidden.
        mLoadError = false;
        if (NetworkUtils.isNetworkAvailable(this)) {
            // With a blank URL no load starts, so no page callback fires and the loading view
            // stays on screen.
            if (!StringUtil.isBlank(rechargeUrl)) {
                mWebView.loadUrl(rechargeUrl);
            }

            mWebView.setWebViewClient(new WebViewClient() {

                public void onPageFinished(WebView webView, String url) {
                    super.onPageFinished(webView, url);
                    // The close button shows only when the page has history, since go_back then
                    // steps back inside the page instead of leaving the screen.
                    if (webView.canGoBack()) {
                        btnClose.setVisibility(View.VISIBLE);
                    } else {
                        btnClose.setVisibility(View.GONE);
                    }
                    if (!mLoadError) {
                        mWebView.setVisibility(View.VISIBLE);
                        mStateLayout.showContentView();
                    }
                }

                public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                    super.onReceivedError(view, request, error);
                    // Failed images, scripts and other subresources are ignored, and only a failed
                    // main document switches to the error view.
                    if (!request.isForMainFrame()) {
                        return;
                    }
                    mLoadError = true;
                    mWebView.setVisibility(View.GONE);
                    mStateLayout.showErrorView();
                }
            });
        } else {
            // With no network, no load is attempted and the error view offers a retry.
            mWebView.setVisibility(View.GONE);
            mStateLayout.showErrorView();
        }
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.go_back) {
            // Walks back through the WebView history first and closes the screen only when none is
            // left.
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }

        } else if (id == R.id.close) {
            finish();

        }
    }

    @Override
    protected void onPostHandle(int msgID, Object param, boolean isSuccess, int statusCode, Object data, Object othersData) {
        super.onPostHandle(msgID, param, isSuccess, statusCode, data, othersData);
    }

    @JavascriptInterface
    public void invokeAppBalance() {
        // Bridge calls from page script arrive on a WebView background thread, so the activity
        // start is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(FirstRechargeActivity.this, LiveUserRechargeCenterActivity.class);
                startActivity(intent);
            }
        });
    }

}
