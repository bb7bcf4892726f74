/*
 * Shows a web page in a WebView with back, close and optional share buttons, all configured from
 * intent extras. onCreate wires a WebViewClient and a WebChromeClient that share the mLoadFailed
 * flag to switch between the progress bar, the retry image and the page itself. When the target
 * host matches the bbs check and the user is logged in, the address is rewritten into a login
 * address that carries the user's details and the original address as query parameters. Page
 * scripts can call invokeLogin and invokeAppLiveroom through the "wst" interface. The back key,
 * the back button and a right swipe wider than half the screen all step back through history
 * before the activity closes.
 */
package com.lanvevio.livebase.common.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.modules.mainpage.activity.LiveNormalPlayerActivity;
import com.lanvevio.router.ClassUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class CommonWebViewActivity extends BaseActivity implements View.OnClickListener {

    private ImageView btnClose;
    private ImageView btnShare;
    private WebView mWebView;
    private BBShareBoard mShareBoard;
    /**
     * Filled from getBooleanExtra, which returns a primitive, so this is never null when it is
     * unboxed in onCreate and onClick.
     */
    private Boolean mIsShare;
    private String mTitle;
    private String mShareImage;
    private String mTargetUrl;
    private String mShareContent;
    private ProgressBar mProgressBar;
    private ImageView mErrorRetry;
    /**
     * Built only when sharing is on and null otherwise. onClick reaches it only after checking
     * mIsShare.
     */
    private BBShareBoard.Builder mBBShareBoardBuilder ;
    /**
     * Set true by onReceivedError and reset by onPageStarted. onPageFinished and onProgressChanged
     * read it to keep the page hidden after an error.
     */
    private boolean mLoadFailed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_webview);
        StatusBarUtil.setDefaultStateBar(this);
        btnShare = (ImageView) findViewById(R.id.common_webview_share);
        btnShare.setOnClickListener(this);

        mIsShare = getIntent().getBooleanExtra("isShare", false);
        mTargetUrl = getIntent().getStringExtra("targetUrl");
        mTitle = getIntent().getStringExtra("title");

        if (mIsShare) {
            btnShare.setVisibility(View.VISIBLE);
            mShareImage = getIntent().getStringExtra("shareImage");
            mShareContent = getIntent().getStringExtra("shareContent");
            mShareBoard = new BBShareBoard(this);

            // Captures mTargetUrl before any bbs rewrite further down, so sharing always uses the
            // address the caller passed in.
            mBBShareBoardBuilder = new BBShareBoard.Builder()
                .setShareContent(mShareContent)
                     .setShareImage(mShareImage)
                     .setTargetUrl(mTargetUrl)
                    .setSharedTitle(mTitle);
        } else {
            btnShare.setVisibility(View.GONE);
        }

        findViewById(R.id.go_back).setOnClickListener(this);
        btnClose = (ImageView) findViewById(R.id.close);
        btnClose.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        mErrorRetry = (ImageView) findViewById(R.id.imageview_retry);
        mErrorRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: with no network it only shows a toast, with a blank address
                // it closes the activity, and otherwise it reloads. mWebView is assigned later in
                // onCreate, but this handler runs only on a click, by which time the field is set.
                if(!NetworkUtils.isNetworkAvailable(CommonWebViewActivity.this)){
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                }else if(StringUtil.isBlank(mTargetUrl)){
                    finish();
                } else {
                    showLoading();
                    hideRetry();
                    mWebView.loadUrl(mTargetUrl);
                }
            }
        });
        TextView titleView = (TextView)findViewById(R.id.common_webview_title);
        titleView.setText(mTitle);
        mWebView = (WebView) findViewById(R.id.webview_common);

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置使用够执行JS脚本
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // onPageFinished still runs after an error, so this flag is what stops it from
                // showing the page again.
                mLoadFailed = true;
                showRetry();
                hideLoading();
                mWebView.setVisibility(View.GONE);
            }
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // Cleared at each page start so that an error on an earlier page does not hide a
                // successful load.
                mLoadFailed = false;
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                hideLoading();
                if (!mLoadFailed) {
                    mWebView.setVisibility(View.VISIBLE);
                    hideRetry();
                }
                // The close button appears only while there is history to go back through;
                // otherwise the back button already closes the activity.
                if(view.canGoBack()){
                    btnClose.setVisibility(View.VISIBLE);
                }else{
                    btnClose.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Reveals the page once progress reaches 100 unless an error was recorded.
                // onPageFinished does the same, so whichever runs first shows it.
                if (newProgress == 100 && !mLoadFailed) {
                    hideRetry();
                    hideLoading();
                    mWebView.setVisibility(View.VISIBLE);
                }
                super.onProgressChanged(view, newProgress);
            }
        });

        //页面适应屏幕宽度
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        // These three names are removed before "wst" is added, so the page sees this activity's
        // @JavascriptInterface methods under "wst".
        mWebView.removeJavascriptInterface("accessibility");
        mWebView.removeJavascriptInterface("accessibilityTraversal");
        mWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        mWebView.addJavascriptInterface(this, "wst");

        CookieManager.getInstance().setAcceptCookie(true);

        // 右滑超过半屏时网页后退
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    // Only the x positions of down and up are compared, ignoring vertical
                    // movement. widthPixels/2 uses integer division: on a 1080-pixel-wide screen
                    // the limit is 540, so a swipe from x=100 to x=700 (600) goes back, while one
                    // from 100 to 600 (500) does not.
                    touchDownX = event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    touchUpX = event.getX();
                    if ((touchUpX - touchDownX) > (getResources().getDisplayMetrics().widthPixels/2)) {
                        if(mWebView.canGoBack()){
                            mWebView.goBack();
                        }
                    }

                }
                // Returning false leaves the event to the WebView, so scrolling and taps still
                // work.
                return false;
            }


        });
            // The rewritten address also becomes what the retry image reloads.
            if(isBbsUrl(mTargetUrl) && UserConstant.isLogin()){
                mTargetUrl = createBBSAddressWithLogin();
            }
        // With no network nothing is loaded at all. The retry image is the only way to start the
        // first load.
        if(NetworkUtils.isNetworkAvailable(this)){
            mWebView.loadUrl(mTargetUrl);
            showLoading();
        }else{
            ToastUtil.showToast(getApplicationContext(), getString(R.string.Network_Diagnostics));
            hideLoading();
            showRetry();
        }


    }

    float touchDownX;

    float touchUpX;

    /**
     * Lowercases the host, then accepts it if it matches exactly or ends with a dot plus the same
     * name. The dot stops a host that merely ends in the same letters from matching. An address
     * without a host returns false.
     */
    private static boolean isBbsUrl(String url) {
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.US);
        return host.equals("bbs.example") || host.endsWith(".bbs.example");
    }

    /**
     * Any exception while encoding, including a null value from UserConstant, is caught and
     * printed. The address is then built from whatever entries were added before it. Because a
     * HashMap is used, the order of the parameters is not fixed.
     */
    private String createBBSAddressWithLogin() {
        Map<String,String> param = new HashMap<>();
        try {
            param.put("username",URLEncoder.encode(UserConstant.getPhoneNumber(),"utf-8"));
            param.put("password",URLEncoder.encode(UserConstant.getPassword(),"utf-8"));
            param.put("redirectURL",URLEncoder.encode(mTargetUrl,"utf-8"));
        }catch (Exception e){
            e.printStackTrace();
        }
        String targetUrl = "https://passport.example/user/mobileLogin";
        return toUrlString(param,targetUrl);
    }
    public void showLoading(){
        mProgressBar.setVisibility(View.VISIBLE);
    }
    public void hideLoading(){
        mProgressBar.setVisibility(View.GONE);
    }
    public void showRetry(){
        mErrorRetry.setVisibility(View.VISIBLE);
    }
    public void hideRetry(){
        mErrorRetry.setVisibility(View.GONE);
    }
    /**
     * Appends "?" or "&", then each key=value pair followed by "&", and finally drops the last
     * character. Example: "a" with k1=v1 and k2=v2 gives "a?k1=v1&k2=v2". With an empty map the
     * removed character is the separator itself, so "a" stays "a". Values are appended as given,
     * so callers must encode them first.
     */
    public String toUrlString(Map<String, String> param, String action){
        StringBuilder sb = new StringBuilder(action);
        if(action.contains("?")){
            sb.append("&");
        }else{
            sb.append("?");
        }
        for (Map.Entry<String,String> entry : param.entrySet()) {
            sb.append(entry.getKey()).append("=").append(entry.getValue());
            sb.append("&");
        }
        sb.deleteCharAt(sb.length()-1);
        String url = sb.toString();
        // 参数可能含有密码，只记录基础地址
        LogUtil.w("debug","url =  "+action);
        return url;
    }

    public Context getContext(){
        return this;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Goes back one page when there is history and closes the activity only when there is
        // none, the same rule as onKeyDown.
        if (id == R.id.go_back) {
            if(mWebView.canGoBack()){
                mWebView.goBack();
            }else{
                finish();
            }
        } else if (id == R.id.close) {
            finish();
        } else if (id == R.id.common_webview_share) {
            // The share button is hidden when sharing is off, but this check also keeps
            // mShareBoard and the builder from being used while they are null.
            if (!mIsShare) {
                return;
            }
               mShareBoard.showWebShareBoard(mBBShareBoardBuilder, new BBShareBoard.SharedListener() {
                   @Override
                   public void onSharedSuccess(String media) {
                       LogUtil.i("share","media = "+media);
                   }

                   @Override
                   public void onError() {
                   }
               });
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes results from activities started by the share board back to it.
        mShareBoard.setActivityResult(requestCode, resultCode, data);
    }
    /**
     * 前端-android交互方法
     */
    @JavascriptInterface
    public void invokeLogin() {
        // Methods called from JavaScript run on a WebView background thread, so starting the
        // activity is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(), ClassUtil.getLoginActivityClass());
                startActivity(intent);
            }
        });
    }

    /**
     * 唤醒APP进入直播间
     */
    @JavascriptInterface
    public void invokeAppLiveroom(final  String id){
       // The id comes from the page script unchecked and is passed on as the "room_id" extra.
       try {
           runOnUiThread(new Runnable() {
               @Override
               public void run() {
                   Intent intent = new Intent(getApplicationContext(), LiveNormalPlayerActivity.class);
                   intent.putExtra("room_id", id);
                   startActivity(intent);
               }
           });
       }catch (Exception e){
           e.printStackTrace();
       }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key so the activity is not closed while page history
        // remains.
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && mWebView.canGoBack()) { // 表示按返回键 时的操作
            mWebView.goBack(); // 后退
            return true; // 已处理
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The clients are cleared first so the blank load below does not run the handlers above.
        // The view is removed from its parent before destroy(), and the field is nulled so it is
        // not touched again.
        if (mWebView != null) {
            mWebView.setWebViewClient(null);
            mWebView.setWebChromeClient(null);
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

    }
}
