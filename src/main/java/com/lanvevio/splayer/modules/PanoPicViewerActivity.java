/*
 * Shows a panorama page in a WebView created in code, loading an address built from the
 * "targetUrl" intent extra together with the user id and session id. onCreate builds the views,
 * computes mTargetUrl through requestPanoUrl, configures the WebView and clears cookies, and only
 * then loads; on one device brand it opens the address in an external browser and closes instead.
 * The page clients and the retry button toggle a progress bar, a retry image and the WebView's
 * visibility, with mLoadError carrying main-frame failures between callbacks. Page scripts call
 * back through the JavaScript object "wst" to share, close, follow a user or ask for login. A
 * login request sets isRefresh, so onResume rebuilds the address and reloads.
 */
package com.lanvevio.splayer.modules;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.IntentUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.inetwork.taskstatistics.TaskBehaviorStatistics;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.view.ObservableWebView;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

public class PanoPicViewerActivity extends BaseActivity implements LoadDataView{

    /**
     * Created in initViews rather than inflated from the layout, and released in onDestroy.
     */
    ObservableWebView mWebView;
    /**
     * mTargetUrl is the address actually loaded and is recomputed from mIntentUrl, the raw page
     * address from the launching intent, by requestPanoUrl.
     */
    String mTargetUrl = "";
    String mIntentUrl = "";
    /**
     * Set by invokeLoginHint so that onResume reloads once after the login screen returns.
     */
    boolean isRefresh = false;
    /**
     * True once a main-frame error has arrived for the current load. It is reset at each page
     * start and checked before the WebView is shown again.
     */
    private boolean mLoadError;
    private ProgressBar mProgressBar;
    private ImageView mErrorRetry;
    private BBShareBoard mBBShareBoard;
    private BBShareBoard.Builder mBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_topic_list_webview);
        StatusBarUtil.setDefaultStateBar(this);
        // initViews has to run before setupWebView and resetCookie, because both use the mWebView
        // created there.
        initViews();
        findViewById(R.id.title_bar_white).setVisibility(View.GONE);
        // The extra is read before requestPanoUrl because that method builds the address from it;
        // a blank value makes it finish the activity.
        mIntentUrl = getIntent().getStringExtra("targetUrl");
        requestPanoUrl();
        setupWebView();
        resetCookie();
        mBBShareBoard = new BBShareBoard(this);
        LogUtil.i("TEST ", "url:  " + mIntentUrl);
        if (NetworkUtils.isNetworkAvailable(this)) {
            // On that brand the address is handed to an external browser and this screen closes;
            // elsewhere the page loads in place, with the spinner visible until a page callback
            // hides it.
            if (DeviceUtil.getMobileBrand().toLowerCase().equals("oppo")) {
                IntentUtils.invokeBrowser(this, mTargetUrl);
                finish();
            } else {
                mWebView.loadUrl(mTargetUrl);
                showLoading();
            }
        } else {
            // When offline, the retry image is shown; tapping it checks the network again before
            // loading.
            ToastUtil.showToast(getApplicationContext(), getString(R.string.Network_Diagnostics));
            hideLoading();
            showRetry();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared first so each login request reloads only once. Cookies are cleared
        // and the address rebuilt so the user id and session id obtained at login are sent.
        if (isRefresh) {
            isRefresh = false;
            resetCookie();
            requestPanoUrl();
            mWebView.loadUrl(mTargetUrl);
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is released before super.onDestroy tears the activity down.
        mWebView.release();
        super.onDestroy();
    }

    private void requestPanoUrl() {
        // The address is built from the login endpoint and three parameters: userid and sessid,
        // which are empty strings when logged out, and the page address as url. The final form of
        // the address is decided by OkHttpUtils.requestRealityURL.
        if (StringUtil.isBlank(mIntentUrl)) {
            ToastUtil.showToast(getApplicationContext(), "全景地址为空");
            finish();
            return;
        }
        Map<String, String> keyValues = new HashMap<>();
        keyValues.put("userid", UserConstant.isLogin() ? UserConstant.getUserId() : "");
        keyValues.put("sessid", UserConstant.isLogin() ? UserConstant.getSeesionId() : "");
        keyValues.put("url", mIntentUrl);
        String url = "https://api.vendor.example/cli/webapi/user/login";
        mTargetUrl = OkHttpUtils.requestRealityURL(this, url, keyValues);
        LogUtil.i("pano", "mTargetUrl = " + mTargetUrl);
    }

    private void setupWebView() {
        mWebView.setVisibility(View.VISIBLE);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each new page load starts with no recorded error.
                mLoadError = false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
                // The spinner is always hidden, but the WebView is revealed only if no main-frame
                // error arrived during this load.
                if (!mLoadError) {
                    mWebView.setVisibility(View.VISIBLE);
                    hideRetry();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures set mLoadError. A subresource failure still hides the
                // WebView and shows retry, but a later onPageFinished or progress of 100 brings
                // the WebView back because the flag stays false.
                if (request.isForMainFrame()) {
                    mLoadError = true;
                }
                showRetry();
                hideLoading();
                mWebView.setVisibility(View.GONE);
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress reaching 100 is a second path to reveal the page, guarded by the same
                // flag, so it does not matter whether this callback or onPageFinished fires first.
                if (newProgress == 100 && !mLoadError) {
                    hideRetry();
                    hideLoading();
                    mWebView.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        WebSettings ws = mWebView.getSettings();
        mWebView.getSettings().setJavaScriptEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        // These named interfaces are removed so page scripts cannot reach them; only "wst" is
        // added below.
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Every public method on this activity annotated with @JavascriptInterface becomes
        // callable as a method of wst. The four such methods below are invoked off the main
        // thread, which is why each one posts its UI work through runOnUiThread.
        mWebView.addJavascriptInterface(this, "wst"); // js调用安卓方法同（方法名要一致）
        CookieManager.getInstance().setAcceptCookie(true);
    }

    private void resetCookie() {
        // On API 21 and above this allows third-party cookies for this WebView, turns off the
        // cache, and clears all cookies and session cookies asynchronously, with the callbacks
        // only logging the result. Below API 21 nothing is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
            CookieManager.getInstance().flush();
            mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    LogUtil.i("panoViewer", "value = " + value);
                }
            });
            CookieManager.getInstance().removeSessionCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    LogUtil.i("panoViewer", "value = " + value);
                }
            });
        }
    }

    @JavascriptInterface
    public void invokeShare(final String title, final String content, final String image,
                            final String shareUrl) {
        // A blank share address ends the call without showing the board; title, content and image
        // are passed through as given.
        if (StringUtil.isBlank(shareUrl)) {
            LogUtil.e("pano", "shareUrl == null");
            return;
        }
        LogUtil.i("pano", "title = " + title + "   \ncontent = " +
                content + "\nimage = " + image + " \n url = " + shareUrl);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A new builder replaces mBuilder on every call.
                mBuilder = new BBShareBoard.Builder()
                    .setShareContent(content)
                    .setTargetUrl(shareUrl)
                    .setShareImage(image)
                    .setSharedTitle(title);
                if (mBBShareBoard != null) {
                    mBBShareBoard.showShareBoard(mBuilder, new BBShareBoard.SharedListener() {
                        @Override
                        public void onSharedSuccess(String media) {
                            // Reports the successful share to task statistics.
                            TaskBehaviorStatistics.statisticsTaskBehavior(-1, 107);
                            LogUtil.i("share", "media = " + media);
                        }

                        @Override
                        public void onError() {
                            LogUtil.e("share", "share error");
                        }
                    });
                }
            }
        });
    }

    @JavascriptInterface
    public void invokeLoginHint() {
        LogUtil.i("pano", "invokeLoginHint");
        // The flag is set before the login screen starts, so onResume reloads when this activity
        // comes back to the foreground.
        isRefresh = true;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(PanoPicViewerActivity.this, LoginActivity.class));
            }
        });
    }

    @JavascriptInterface
    public void invokeAddFollow(final String anchorId) {
        // A blank id is logged and ignored.
        if (StringUtil.isBlank(anchorId)) {
            LogUtil.e("pano", "anchorId == null");
            return;
        }
        LogUtil.i("pano", "anchorId = " + anchorId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                addFollow(anchorId);
            }
        });

    }

    @JavascriptInterface
    public void invokeClose() {
        LogUtil.i("pano", "invokeClose");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });

    }

    /**
     * Sends the follow request with the stored user id and session id, and passes this activity as
     * the LoadDataView for the request.
     */
    private void addFollow(String anchorId) {
        Map<String, Object> values = new HashMap<>();
        values.put("userid", UserConstant.getUserId());
        values.put("sessid", UserConstant.getSeesionId());
        values.put("follow_userid", anchorId);
        HttpRequest.instance().addUgcFollow(values, new Action1<RetrofitResponse<Object>>() {
            @Override
            public void call(RetrofitResponse<Object> objectRetrofitResponse) {
                int statusCode;
                // A missing header or any exception while reading the status is logged and ends
                // the handler without feedback to the user.
                try {
                    statusCode = objectRetrofitResponse.getHeader().getRetStatus();
                } catch (Exception e) {
                    LogUtil.e("pano", "e = " + e.toString());
                    return;
                }
                // 200 shows a success toast; status codes other than 200 and 202 are silently
                // ignored.
                if (statusCode == 200) {
                    ToastUtil.showToast(AppContext.mContext,
                        PanoPicViewerActivity.this.getResources().getString(R.string.follow_success));
                } else if (statusCode == 202) {
                    // Session expired: log in again in the background
                    PanoPicViewerActivity.this.startService(new Intent(PanoPicViewerActivity.this,
                        AutoLoginService.class));
                }
            }
        }, PanoPicViewerActivity.this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result is passed on to the share board, provided one exists.
        if (mBBShareBoard != null) {
            mBBShareBoard.setActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showRetry() {
        mErrorRetry.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        mErrorRetry.setVisibility(View.GONE);

    }

    @Override
    protected void initViews() {
        RelativeLayout containerView = (RelativeLayout) this.findViewById(R.id.id_layout_container_view);
        // The WebView is built on the application context and added to the container, filling it
        // in both directions.
        mWebView = new ObservableWebView(BoBoApplication.getInstance().getApplicationContext());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        containerView.addView(mWebView);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        mErrorRetry = (ImageView) findViewById(R.id.imageview_retry);
        mErrorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Network availability is checked again on each tap; when offline, a toast is
                // shown and nothing loads.
                if (!NetworkUtils.isNetworkAvailable(PanoPicViewerActivity.this)) {
                    ToastUtil.showToast(getApplicationContext(),
                        getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // Reloads the stored address without rebuilding it; when there is no address there
                // is nothing to retry, so the screen closes.
                if (!StringUtil.isBlank(mTargetUrl)) {
                    showLoading();
                    hideRetry();
                    mWebView.loadUrl(mTargetUrl);
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public Context getContext() {
        // Satisfies LoadDataView by returning this activity.
        return this;
    }
}
