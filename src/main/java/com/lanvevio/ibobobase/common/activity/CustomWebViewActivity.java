/*
 * Shows one URL in an AdvancedWebView under a title bar with back and close buttons, while a
 * StateLayout switches between loading, error and content views. start packs the URL and title
 * into the intent, and onCreate reads them before initViews wires the buttons, shows the loading
 * view and calls startLoadWeb. startLoadWeb either loads the page and reveals it when it finishes,
 * or, with no network, posts a delayed message that shows the error view. The error view's refresh
 * action loads again. Lifecycle calls, activity results and back presses are forwarded to the web
 * view.
 */
package com.lanvevio.ibobobase.common.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.R;
import com.lanvevio.ibobobase.view.AdvancedWebView;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

public class CustomWebViewActivity extends RxAppCompatActivity implements AdvancedWebView.Listener,
        View.OnClickListener {

    private AdvancedWebView mWebView;
    private ImageView btnClose;
    private ImageView back;
    private TextView title;

    /**
     * Intent extra keys shared by start and getIntentData.
     */
    private static final String URL = "URL";
    private static final String TITLE = "TITLE";

    private static final int WHAT_SHOW_RETRY = 0;
    /**
     * Created with the activity on the main thread, so this handler runs there and may touch
     * mStateLayout directly.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SHOW_RETRY:
                    mStateLayout.showErrorView();
                    break;
            }
        }
    };

    /**
     * 打开自定义的WebViewActivity
     *
     * @param context 上下文
     * @param url     要打开的url
     * @param title   标题
     */
    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, CustomWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    /**
     * 打开自定义的WebViewActivity
     *
     * @param context 上下文
     * @param url     要打开的url
     */
    public static void start(Context context, String url) {
        // Uses an empty title, so the title bar shows no text.
        start(context, url, "");
    }

    private String mUrl;
    private String mTitle;
    private StateLayout mStateLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_webview);
        // Must run before initViews, which sets the title and, through startLoadWeb, loads mUrl;
        // in the other order both would still be null.
        getIntentData();
        StatusBarUtil.setDefaultStateBar(this);
        initViews();
    }

    private void getIntentData() {
        // Either value is null if the launching intent did not include it.
        mUrl = getIntent().getStringExtra(URL);
        mTitle = getIntent().getStringExtra(TITLE);
    }

    protected void initViews() {
        title = (TextView) findViewById(R.id.textview_live_webview_title);
        back = (ImageView) findViewById(R.id.imageview_live_webview_go_back);
        btnClose = (ImageView) findViewById(R.id.close);
        title.setText(mTitle);
        back.setOnClickListener(this);
        btnClose.setOnClickListener(this);

        // 加载下
        mStateLayout = ((StateLayout) findViewById(R.id.state_layout));
        // Refresh shows the loading view again and retries through the same path as the first
        // load, including the network check.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                mStateLayout.showLoadingView();
                startLoadWeb();
            }

            @Override
            public void loginClick() {

            }
        });

        mWebView = (AdvancedWebView) findViewById(R.id.live_custom_webview);
        mWebView.setListener(this, this);
        mStateLayout.showLoadingView();
        startLoadWeb();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Back walks the web history first and finishes only from the first page; close always
        // finishes.
        if (id == R.id.imageview_live_webview_go_back) {
            // 返回
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.close) {
            // 关闭
            this.finish();
        }
    }

    public void startLoadWeb() {
        boolean networkAvailable = NetworkUtils.isNetworkAvailable(CustomWebViewActivity.this);
        if (networkAvailable) {
            // Clearing history first means canGoBack reflects only navigation that happens after
            // this load.
            mWebView.clearHistory();
            mWebView.loadUrl(mUrl);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // The close button shows only when there is history to return through, for
                    // example after one link is followed, because back alone would then step
                    // through pages.
                    if (view.canGoBack()) {
                        btnClose.setVisibility(View.VISIBLE);
                    } else {
                        btnClose.setVisibility(View.GONE);
                    }
                    mStateLayout.showContentView();
                }
            });
        } else {
            // Waits 200 ms, then mHandler switches the state layout to the error view; the user
            // retries with refresh.
            mHandler.sendEmptyMessageDelayed(WHAT_SHOW_RETRY, 200);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    @SuppressLint("NewApi")
    public void onPause() {
        // The web view is paused before the activity's own pause, and in onDestroy it is destroyed
        // before super runs.
        mWebView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mWebView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // When the web view's onBackPressed returns false, the press is consumed here and the
        // activity stays; otherwise the default back handling runs.
        if (!mWebView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * These listener callbacks are left empty; loading state is driven by the WebViewClient set in
     * startLoadWeb.
     */
    @Override
    public void onPageStarted(String url, Bitmap favicon) {

    }

    @Override
    public void onPageFinished(String url) {

    }

    @Override
    public void onPageError(int errorCode, String description, String failingUrl) {

    }

    @Override
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                    String contentDisposition, String userAgent) {
    }

    @Override
    public void onExternalPageRequest(String url) {
    }
}
