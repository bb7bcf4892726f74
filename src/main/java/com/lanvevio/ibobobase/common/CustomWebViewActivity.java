/*
 * Full-screen web page viewer that callers open with start, passing a URL and an optional title as
 * intent extras. onCreate reads the extras, sets up the views and shows the loading state before
 * it starts the first load. startLoadWeb either loads the page or, after a short delay, switches
 * the StateLayout to its error view. The error view's retry button calls startLoadWeb again. When
 * a page finishes loading, the close button is shown only if there is web history to go back
 * through. Lifecycle, activity-result and back-press events are passed on to the AdvancedWebView.
 */
package com.lanvevio.ibobobase.common;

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

public class CustomWebViewActivity extends RxAppCompatActivity implements AdvancedWebView.Listener, View.OnClickListener {
    private StateLayout mStateLayout;
    private AdvancedWebView mWebView;
    /**
     * Intent extra keys that start writes and getIntentData reads.
     */
    private static final String URL = "URL";
    private static final String TITLE = "TITLE";
    /**
     * Message code that puts the page into its error/retry state.
     */
    private static final int WHAT_SHOW_RETRY = 0;
    private ImageView back;
    private TextView title;
    private ImageView btnClose;
    private String mUrl;
    private String mTitle;
    /**
     * Handler that the no-network path of startLoadWeb posts to, so the error view appears on the
     * main thread after the delay.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_SHOW_RETRY:
                    mStateLayout.showErrorView();
                    break;

                default:
                    break;
            }

        }
    };

    public static void start(Context context, String url) {
        // Passes an empty title, so the header text is blank, not null.
        start(context, url, "");
    }

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, CustomWebViewActivity.class);
        intent.putExtra(URL, url);
        intent.putExtra(TITLE, title);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_custom_webview);

        // Must run before initViews, because initViews puts mTitle into the header and loads mUrl.
        getIntentData();

        StatusBarUtil.setDefaultStateBar(this);
        initViews();
    }

    private void getIntentData() {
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
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        // Retry sets the loading view again before reloading, so the error view is replaced while
        // the new attempt runs. The login callback does nothing here.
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

        // Initial state: the loading view stays up until onPageFinished shows the content or the
        // no-network path shows the error.
        mStateLayout.showLoadingView();
        startLoadWeb();
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The header back arrow first walks back through web history. It closes the activity only
        // when there is nothing to go back to.
        if (id == R.id.imageview_live_webview_go_back) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                finish();
            }
        } else if (id == R.id.close) {
            finish();
        }

    }

    /**
     * Checks connectivity once, at call time. With no network it loads nothing and queues
     * WHAT_SHOW_RETRY 200 ms later. With a network it loads mUrl and installs a client whose
     * onPageFinished sets the close-button visibility and reveals the content.
     */
    public void startLoadWeb() {
        if (NetworkUtils.isNetworkAvailable(CustomWebViewActivity.this)) {
            // History is cleared before the load, so a retry does not stack onto pages from an
            // earlier attempt.
            mWebView.clearHistory();
            mWebView.loadUrl(mUrl);
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    if (view.canGoBack()) {
                        btnClose.setVisibility(View.VISIBLE);
                    } else {
                        btnClose.setVisibility(View.GONE);
                    }
                    mStateLayout.showContentView();
                }
            });
        } else {
            // The 200 ms delay lets the loading view show briefly before the error view replaces
            // it.
            mHandler.sendEmptyMessageDelayed(WHAT_SHOW_RETRY, 200);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        // The web view is paused before the activity's own onPause, and destroyed before
        // super.onDestroy.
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
        // The result is passed on to the web view as well, so results from activities the web view
        // started can reach it.
        mWebView.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onBackPressed() {
        // When the web view's onBackPressed returns false, the press ends there and the activity
        // stays open. Only a true result lets the default back handling finish the activity.
        if (!mWebView.onBackPressed()) { return; }
        super.onBackPressed();
    }

    /**
     * These AdvancedWebView.Listener callbacks are empty. Page state here is handled by the
     * WebViewClient set in startLoadWeb and by the StateLayout.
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
    public void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength, String contentDisposition, String userAgent) {

    }

    @Override
    public void onExternalPageRequest(String url) {

    }
}
