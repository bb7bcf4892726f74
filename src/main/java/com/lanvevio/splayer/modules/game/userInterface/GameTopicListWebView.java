/*
 * Shows a game-topic web page whose title bar fades from a transparent overlay to a solid bar as
 * the page scrolls. onCreate reads the target URL, topic id and title from the launching Intent.
 * It builds the final request URL, configures the WebView, and loads the page when the network is
 * available; otherwise it shows a retry image. The WebViewClient and WebChromeClient share the
 * mLoadFailed flag, which decides whether a finished load reveals the page or leaves the retry
 * image up. Page JavaScript can open a game's detail screen through the "wst" bridge.
 */
package com.lanvevio.splayer.modules.game.userInterface;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.inetwork.OkHttpUtils;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.downloadlist.DownloadListActivity;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.view.ObservableWebView;

import java.util.HashMap;
import java.util.Map;

public class GameTopicListWebView extends BaseActivity implements LoadDataView{

    private static final String TAG = "GameTopic";
    ObservableWebView mWebView;
    String topicUrl = "http://api.game-portal.example/cli/game/topic/info";

    private ImageView mErrorRetry;
    private ProgressBar mProgressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_topic_list_webview);
        StatusBarUtil.setDefaultStateBar(this);
        // setupToolbar and initViews must run before the branch below, because both branches use
        // the title views, mErrorRetry and mWebView that these two methods assign.
        setupToolbar();
        initViews();
        findViewById(R.id.title_bar_white).setVisibility(View.VISIBLE);
        mIntentUrl = getIntent().getStringExtra("targetUrl");
        if(!StringUtil.isBlank(mIntentUrl)) {
            LogUtil.i(TAG, "url = " + mIntentUrl);
            topicId = getIntent().getStringExtra("topicId");
            tvTitle.setText(getIntent().getStringExtra("title"));
            tvTitleBlack.setText(getIntent().getStringExtra("title"));
            // requestTopicUrl fills mTargetUrl, which both the load below and the retry handler
            // use, so it has to run before loadUrl.
            requestTopicUrl();
            setupWebView();
            if(NetworkUtils.isNetworkAvailable(GameTopicListWebView.this)) {
                mWebView.loadUrl(mTargetUrl);
                showLoading();
            } else {
                ToastUtil.showToast(getApplicationContext(), getString(R.string.Network_Diagnostics));
                hideLoading();
                showRetry();
            }
        }else{
            // With no target URL, the retry image becomes a non-clickable placeholder. The title
            // switches fully to the black set, since no page will scroll to drive the fade.
            mErrorRetry.setImageResource(R.drawable.default_pic_nothing);
            mErrorRetry.setClickable(false);
            refreshTitleUI(0);
            showRetry();
        }
    }

    private ImageView blackBtnBack;
    private ImageView blackBtnDownload;
    private ImageView whiteBtnBack;
    private ImageView whiteBtnDownload;
    private TextView tvTitleBlack;
    private TextView tvTitle;
    private View titleBg;

    @Override
    protected void onDestroy() {
        // The WebView is created by this activity in initViews, so it is released here before the
        // base class tears down.
        mWebView.release();
        super.onDestroy();
    }

    /**
     * Cross-fades the two title sets: alpha drives the white title and buttons, and the black set
     * gets 1 - alpha. An alpha of 1 shows only the white set and 0 shows only the black set.
     */
    private void refreshTitleUI(float alpha) {
        tvTitle.setAlpha(alpha);
        whiteBtnBack.setAlpha(alpha);
        whiteBtnDownload.setAlpha(alpha);

        tvTitleBlack.setAlpha(1.0f - alpha);
        blackBtnBack.setAlpha(1.0f - alpha);
        blackBtnDownload.setAlpha(1.0f - alpha);
    }

    /**
     * Set when a main-frame request fails and cleared at each page start. onPageFinished and
     * onProgressChanged read it so that a failed load is not revealed.
     */
    private boolean mLoadFailed;

    private void setupWebView() {

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Errors on subresources such as images or scripts are ignored; only a main-frame
                // failure hides the page and shows retry.
                if (!request.isForMainFrame()) {
                    return;
                }
                mLoadFailed = true;
                showRetry();
                hideLoading();
                mWebView.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                mLoadFailed = false;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
                // onPageFinished also fires after a failed load, so the flag keeps the WebView
                // hidden in that case.
                if (!mLoadFailed) {
                    mWebView.setVisibility(View.VISIBLE);
                    hideRetry();
                }
                super.onPageFinished(view, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress can reach 100 before onPageFinished; either callback reveals the page,
                // as long as no main-frame error was recorded.
                if (newProgress == 100 && !mLoadFailed) {
                    hideRetry();
                    hideLoading();
                    mWebView.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        // Fade the title bar in over the first 130dp of scrolling
        mWebView.setOnScrollChangedListener(new ObservableWebView.OnScrollChangedListener() {
            @Override
            public void onScrollChanged(ObservableWebView webView, int l, int t, int oldl, int oldt) {
                // Negative vertical offsets, as from overscroll, leave the title bar unchanged.
                if (t < 0) {
                    return;
                }

                final int maxScrollOries = GameTopicListWebView.convertDpToPixel(getApplicationContext(), 130);

                if (t < maxScrollOries) {
                    // Example: with a 390px limit and t = 195, alpha is 0.5, so the background is
                    // half opaque and both title sets sit at 0.5. Past the limit, the bar is fully
                    // opaque and only the black set shows.
                    float alpha = Float.valueOf(t) / Float.valueOf(maxScrollOries);

                    titleBg.setAlpha(alpha);

                    refreshTitleUI(1 - alpha);
                } else {
                    titleBg.setAlpha(1f);
                    refreshTitleUI(0);
                }
            }
        });

        WebSettings mWebSettings = mWebView.getSettings();

        mWebView.getSettings().setJavaScriptEnabled(true);

        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        // Removes any Java objects exposed to page script under these names before this activity
        // is exposed as "wst" below.
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");

        // Only methods annotated with @JavascriptInterface on this activity, here
        // invokeGameDetail, can be called from page script through "wst".
        mWebView.addJavascriptInterface(this, "wst");
        CookieManager.getInstance().setAcceptCookie(true);
    }

    /**
     * Multiplies dp by the display density and rounds. For example, 130dp at density 2.75 gives
     * 357.5, which rounds to 358px.
     */
    public static int convertDpToPixel(Context context, int dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.density);
        return Math.round(px);
    }

    /**
     * Filled in onCreate. mTargetUrl stays empty when no target URL was passed, and an empty value
     * makes the retry handler close the activity.
     */
    String topicId = "";
    String mTargetUrl = "";
    String mIntentUrl = "";


    private void requestTopicUrl() {
        // A blank topic id shows a toast and asks the activity to finish.
        if(StringUtil.isBlank(topicId)) {
            ToastUtil.showToast(getApplicationContext(),"游戏专题不存在");
            finish();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("topicid",topicId);
        // The intent URL and a map holding topicid go to OkHttpUtils.requestRealityURL, and its
        // result is the URL the WebView actually loads.
        mTargetUrl = OkHttpUtils.requestRealityURL(this,mIntentUrl,map);
        LogUtil.i("game", "mTargetUrl = " + mTargetUrl);
    }

    @JavascriptInterface
    public void invokeGameDetail(final String gameId) {
        if (StringUtil.isBlank(gameId)) {
            LogUtil.e("gameTopic","gameId.isBlank");
            return;
        }
        LogUtil.e("sheng", "id = " + gameId);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(GameTopicListWebView.this, GameDetailsActivity.class);
                // Integer.valueOf throws NumberFormatException unless gameId is a decimal integer
                // string; the detail screen receives the id as an int extra.
                intent.putExtra("gameId", Integer.valueOf(gameId));
                startActivity(intent);
            }
        });
    }


    /**
     * Sets the state for scroll position 0: the background and the black set start transparent,
     * and the white set stays visible. Click handlers are attached only to the black back and
     * download buttons.
     */
    private void setupToolbar() {

        titleBg = findViewById(R.id.title_bg);
        titleBg.setAlpha(0f);

        tvTitleBlack = (TextView) findViewById(R.id.title_black);
        tvTitle = (TextView) findViewById(R.id.title_white);
        tvTitleBlack.setAlpha(0f);

        whiteBtnBack = (ImageView) findViewById(R.id.back_white);
        whiteBtnDownload = (ImageView) findViewById(R.id.btn_download_white);

        blackBtnBack = (ImageView) findViewById(R.id.back_black);
        blackBtnDownload = (ImageView) findViewById(R.id.btn_download_black);

        blackBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        blackBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GameTopicListWebView.this, DownloadListActivity.class);
                intent.putExtra("fragment_key", 1);
                startActivity(intent);
            }
        });

        blackBtnBack.setAlpha(0f);
        blackBtnDownload.setAlpha(0f);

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

        RelativeLayout mWebViewContainer = (RelativeLayout) findViewById(R.id.id_layout_container_view);
        // The WebView is built with the application context rather than this activity, and -1
        // makes it MATCH_PARENT in both directions inside the container.
        mWebView = new ObservableWebView(BoBoApplication.getInstance().getApplicationContext());
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
        mWebViewContainer.addView(mWebView);

        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        mErrorRetry = (ImageView) findViewById(R.id.imageview_retry);
        mErrorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry checks connectivity first. With a network it reloads mTargetUrl, or closes
                // the activity when there is no URL to load.
                if (!NetworkUtils.isNetworkAvailable(GameTopicListWebView.this)) {
                    ToastUtil.showToast(getApplicationContext(),getResources().getString(R.string.Network_Diagnostics));
                } else {
                    if(!StringUtil.isBlank(mTargetUrl)) {
                        showLoading();
                        hideRetry();
                        mWebView.loadUrl(mTargetUrl);
                    }else{
                        finish();
                    }
                }
            }
        });
    }
    @Override
    public Context getContext() {
        return this;
    }
}
