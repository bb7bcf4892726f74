/*
 * Shows the user help page in a WebView, loading the URL stored under the preference key
 * "userHelpUrl". A progress bar shows while a page loads, and a retry image appears when there is
 * no network. Tapping retry calls startLoadWeb again, and onPageFinished hides both and shows the
 * WebView. The back key steps back through the WebView's history before it leaves the screen.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.splayer.R;
import com.lanvevio.livebase.view.CustomTitlebar;

public class UserHelpActivity extends BaseActivity {
  private WebView mWebView;
  private ProgressBar mProgressBar;
  private ImageView errorLoading;

  private void setupToolbar() {
    CustomTitlebar titleBar = (CustomTitlebar) findViewById(R.id.title_bar);
    titleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
      @Override
      public void performAction(View view) {
        switch (view.getId()) {
          case R.id.iv_left:
            finish();
            break;
        }
      }
    });
    titleBar.setLineIsVisible(0);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_help);
    StatusBarUtil.setDefaultStateBar(this);
    setupToolbar();

    mWebView = (WebView) findViewById(R.id.webview_user_help);
    errorLoading = (ImageView) findViewById(R.id.error_retry);
    mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
    // If the network is still down, startLoadWeb shows the retry image again and hides the
    // progress bar.
    errorLoading.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showLoading();
        hideRetry();
        startLoadWeb();
      }
    });

    mWebView.getSettings().setJavaScriptEnabled(true);

    // startLoadWeb replaces this plain client with one that handles onPageFinished.
    mWebView.setWebViewClient(new WebViewClient());
    mWebView.setWebChromeClient(new WebChromeClient());

    WebSettings settings = mWebView.getSettings();
    //设置加载进来的页面自适应手机屏幕
    settings.setUseWideViewPort(true);
    settings.setLoadWithOverviewMode(true);

    // Removes these named JavaScript interfaces from the WebView, and the next line stops it
    // saving form passwords.
    mWebView.removeJavascriptInterface("accessibility");
    mWebView.removeJavascriptInterface("accessibilityTraversal");
    mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
    mWebView.getSettings().setSavePassword(false);
    startLoadWeb();
  }

  /**
   * 开始加载页面
   */
  public void startLoadWeb() {
    // Without network the WebView is hidden and only the retry image shows.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      showRetry();
      hideLoading();
      mWebView.setVisibility(View.GONE);
      return;
    }
    showLoading();
    String helpIndex = PreferencesUtils.getString(this, "userHelpUrl");
    LogUtil.i("lumo", "helpIndex = " + helpIndex);
    // A blank stored URL loads nothing, so the progress bar shown above stays visible.
    if (!StringUtil.isBlank(helpIndex)) {
      mWebView.loadUrl(helpIndex);
    }

    // Set on every call, after loadUrl. onPageFinished hides the progress bar and the retry image
    // and shows the WebView again, which the offline branch may have hidden.
    mWebView.setWebViewClient(new WebViewClient() {
      @Override
      public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        hideLoading();
        hideRetry();
        mWebView.setVisibility(View.VISIBLE);
      }

    });
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Back goes to the previous web page while there is one, and only then falls through to the
    // default handling.
    if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
      mWebView.goBack();
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }


  //*************************** 页面状态操作 *****************************

  /**
   * 显示加载进度
   */
  public void showLoading() {
    mProgressBar.setVisibility(View.VISIBLE);
  }

  /**
   * 隐藏加载进度
   */
  public void hideLoading() {
    mProgressBar.setVisibility(View.GONE);
  }

  /**
   * 显示重试按钮
   */
  public void showRetry() {
    errorLoading.setVisibility(View.VISIBLE);
  }

  /**
   * 隐藏重试按钮
   */
  public void hideRetry() {
    errorLoading.setVisibility(View.GONE);
  }

}
