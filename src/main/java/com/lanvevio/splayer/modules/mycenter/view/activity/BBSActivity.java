/*
 * Shows a forum page in a WebView, using the title, target URL and optional share text and image
 * passed in the launching Intent. onCreate reads those extras and starts AutoLoginService. When
 * the user is logged in, it rewrites the target into a login address, then loads it while a
 * StateLayout switches between loading, content and error views. The WebViewClient drives those
 * view states and the close button. The back key, the back button and a rightward swipe all walk
 * the WebView history before the activity closes. The share board is created only when the isShare
 * extra is true; onClick and onActivityResult hand events to it.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能说明：BBS页面
 */
public class BBSActivity extends BaseActivity implements View.OnClickListener {
    private WebView mWebView;
    private StateLayout mStateLayout;
    private ImageView btnClose, btnShare;
    /**
     * Filled from Intent extras in onCreate. For a logged-in user, mTargetUrl is overwritten with
     * the login address, so later reloads from the refresh listener load that address.
     */
    private String mTargetUrl, mShareImage, mTitle, mShareContent;
    private BBShareBoard mShareBoard;
    private BBShareBoard.Builder mBBShareBoardBuilder; // 分享构造器
    /**
     * Read from the isShare extra, defaulting to false; mShareBoard and mBBShareBoardBuilder are
     * created only when it is true.
     */
    private Boolean mIsShare;


    @Override
    protected void initViews() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbs);
        StatusBarUtil.setDefaultStateBar(this);
        mTitle = getIntent().getStringExtra("title");
        mTargetUrl = getIntent().getStringExtra("targetUrl");
        mShareImage = getIntent().getStringExtra("shareImage");
        mShareContent = getIntent().getStringExtra("shareContent");
        mIsShare = getIntent().getBooleanExtra("isShare", false);
        btnClose = (ImageView) findViewById(R.id.close);
        btnClose.setOnClickListener(this);
        findViewById(R.id.go_back).setOnClickListener(this);
        btnShare = (ImageView) findViewById(R.id.bbs_share);
        btnShare.setOnClickListener(this);
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        // Retry from the error view. mWebView is assigned further down in onCreate, which has
        // finished before a click can arrive. Without network only a toast is shown and the view
        // stays as it is; with a blank target URL there is nothing to load, so the activity
        // closes.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                if (!NetworkUtils.isNetworkAvailable(BBSActivity.this)) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                if (!StringUtil.isBlank(mTargetUrl)) {
                    mStateLayout.showLoadingView();
                    mWebView.loadUrl(mTargetUrl);
                } else {
                    finish();
                }
            }

            @Override
            public void loginClick() {

            }
        });
        if (mIsShare) {
            btnShare.setVisibility(View.VISIBLE);
            mShareBoard = new BBShareBoard(this); // 初始化分享功能
            // The builder takes mTargetUrl before the login rewrite below, so the shared link is
            // the original target rather than the login address.
            mBBShareBoardBuilder = new BBShareBoard.Builder()
                    .setShareContent(mShareContent)
                    .setShareImage(mShareImage)
                    .setTargetUrl(mTargetUrl)
                    .setSharedTitle(mTitle);
        } else {
            btnShare.setVisibility(View.GONE);
        }
        switchLoginQueryCoupon();
        // For a logged-in user the page is reached through the login address from
        // createBBSAddressWithLogin, which carries the original target as redirectURL.
        if (UserConstant.isLogin())
            mTargetUrl = createBBSAddressWithLogin();
        TextView textView = (TextView) findViewById(R.id.bbs_title);
        textView.setText(mTitle);
        mWebView = (WebView) findViewById(R.id.webview_bbs);
        // 设置WebView属性，能够执行Javascript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            // Marks a failed main-frame load so that onPageFinished, which still runs after an
            // error, does not replace the error view with content.
            private boolean mLoadFailed;

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // Reset for each new page so an error from an earlier load does not keep the
                // content view hidden.
                mLoadFailed = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (!mLoadFailed) {
                    mStateLayout.showContentView();
                }
                // The close button appears only while there is history to go back through; with
                // none, the back button already finishes the activity.
                if (view.canGoBack()) {
                    btnClose.setVisibility(View.VISIBLE);
                } else {
                    btnClose.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors for sub-resources such as images or scripts are ignored; only a failing
                // main document switches to the error view.
                if (!request.isForMainFrame()) {
                    return;
                }
                mLoadFailed = true;
                mStateLayout.showErrorView();
            }
        });
        WebSettings webSetting = mWebView.getSettings();
        // Together these lay the page out at its own viewport width and zoom it out to fit the
        // screen.
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        // Removes these named bridge objects from the WebView so scripts on the page, which has
        // JavaScript enabled above, cannot call them.
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        // Lets the WebView keep cookies that loaded pages set.
        CookieManager.getInstance().setAcceptCookie(true);

        // 监听手势滑动
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            // The press and release X positions are compared: a release more than half the screen
            // width to the right steps back in history. For example, on a screen 1080 pixels wide
            // the finger must move over 540 pixels rightward. Returning false leaves the event to
            // the WebView so scrolling and taps still work.
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    //当手指按下的时候
                    x1 = event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    //当手指离开的时候
                    x2 = event.getX();
                    if (x2 - x1 > (getResources().getDisplayMetrics().widthPixels) / 2) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                        }
                    }
                }
                return false;
            }
        });

        // Without network nothing is loaded and the error view is shown; its refresh action
        // retries later.
        if (NetworkUtils.isNetworkAvailable(this)) {
            mStateLayout.showLoadingView();
            mWebView.loadUrl(mTargetUrl);
        } else {
            mStateLayout.showErrorView();
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onVoiceCommand(int voiceHashCode) {

    }


    /**
     * 监听全局点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close:
                finish();
                break;
            // Goes back through WebView history first and closes the activity only from the first
            // page.
            case R.id.go_back:
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
                break;
            case R.id.bbs_share:
                // The share board and builder exist only when mIsShare is true, and the button is
                // hidden otherwise, so this check keeps a click from reaching a missing board.
                if (mIsShare)
                    mShareBoard.showWebShareBoard(mBBShareBoardBuilder, new BBShareBoard.SharedListener() {
                        @Override
                        public void onSharedSuccess(String media) {
                            LogUtil.i("share", "media = " + media);
                        }

                        @Override
                        public void onError() {

                        }
                    });
                break;
        }
    }

    /**
     * X positions of the last press and release, kept here because the swipe listener receives
     * them in separate touch events.
     */
    float x1 = 0.0f, x2 = 0.0f;

    /**
     * 切换登录后查询领券
     */
    private void switchLoginQueryCoupon() {
        startService(new Intent(this, AutoLoginService.class));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to the share board.
        mShareBoard.setActivityResult(requestCode, resultCode, data);
    }


    /**
     * Builds the login address carrying the phone number, password and current mTargetUrl as
     * redirectURL. Each value is URL-encoded here because toUrlString appends values unchanged. If
     * encoding throws, the stack trace is printed and the URL is built from whichever parameters
     * were already added. It reads mTargetUrl, so calling it after onCreate stored its result
     * would nest the login address inside itself.
     */
    private String createBBSAddressWithLogin() {
        Map<String, String> param = new HashMap<>();
        try {
            param.put("username", URLEncoder.encode(UserConstant.getPhoneNumber(), "utf-8"));
            param.put("password", URLEncoder.encode(UserConstant.getPassword(), "utf-8"));
            param.put("redirectURL", URLEncoder.encode(mTargetUrl, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toUrlString(param, "https://passport.vendor.example/user/mobileLogin");
    }


    /**
     * Appends each entry as key=value, starting with ? or, when the URL already has a query, with
     * &, then drops the final separator. For example, url a with x=1 and y=2 becomes a?x=1&y=2&
     * and then a?x=1&y=2; entry order follows HashMap iteration and is not fixed. With an empty
     * map only the ? or & is added, and the deletion removes it, returning the URL unchanged.
     */
    public String toUrlString(Map<String, String> map, String url) {
        StringBuilder stringBuilder = new StringBuilder(url);
        if (url.contains("?")) {
            stringBuilder.append("&");
        } else {
            stringBuilder.append("?");
        }
        for (Map.Entry<String, String> entry : map.entrySet()) {
            stringBuilder.append(entry.getKey());
            stringBuilder.append("=");
            stringBuilder.append(entry.getValue());
            stringBuilder.append("&");
        }
        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
        String urlString = stringBuilder.toString();
        // 参数可能含有密码，只记录基础地址
        LogUtil.w("debug", "url =  " + url);
        return urlString;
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
}
