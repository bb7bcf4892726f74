/*
 * Hosts a Youzan SDK browser that shows a store page, loading a sign URL or a target URL taken
 * from the Intent, with a fixed homepage as fallback. A main-thread Handler receives work from the
 * WebView callbacks and from an OkHttp callback thread: showing the retry button, applying a
 * fetched YouzanToken to the browser, and sending two delayed task-statistics reports after each
 * finished page. When the SDK raises an auth event, the activity reuses a cached token, fetches a
 * new one from the Youzan SSO endpoints, or opens LoginActivity and fetches a logged-in token once
 * login succeeds. It also handles the page title, web permission prompts, swipe and back
 * navigation, file-chooser results and sharing through a system send intent.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvevio.base.util.ApkUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.response.ResponseYouzanAuth;
import com.lanvevio.inetwork.taskstatistics.TaskBehaviorStatistics;
import com.lanvevio.jnilib.Signature;
import com.lanvevio.splayer.R;
import com.google.gson.Gson;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.basic.YouzanBrowser;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SyncWebActivity extends BaseActivity {

    /**
     * Intent extra key; when it holds a non-empty value, webViewLoadUrl loads it in place of mUrl.
     */
    public static final String SIGN_URL = "sign_url";
    private static final String TAG = "SyncWebActivity";
    //显示点击重试按钮
    private static final int WHAT_SHOW_RETRY = 0;
    /**
     * Message codes for mHandler: 1 carries a YouzanToken in obj, while 2 and 3 are sent 3 s and
     * 10 s after each page finishes to report statistics.
     */
    private static final int WHAT_SYNC_TOKEN = 1;
    private static final int WHAT_REQUEST_COMPLETE_NEW_TASK = 2;
    private static final int WHAT_REQUEST_COMPLETE_MALL = 3;
    /**
     * Request code for LoginActivity; onActivityResult uses it to tell login results apart from
     * the SDK's file-chooser results.
     */
    public static final int REQUEST_LOGIN = 16;
    private YouzanBrowser mWebView;
    private ProgressBar mProgressBar;
    private ImageView errorLoading;
    private TextView eshopTitle;

    /**
     * The targetUrl extra, or the default homepage. A long press on the title copies this value,
     * even when the sign URL was the one loaded.
     */
    private String mUrl = "";
    private String url;
    /**
     * Horizontal touch positions from ACTION_DOWN and ACTION_UP, used to detect the swipe-back
     * gesture.
     */
    float x1 = 0;
    float x2 = 0;

    /**
     * The last token applied by WHAT_SYNC_TOKEN; while logged in, auth events reuse it instead of
     * making a new request.
     */
    private YouzanToken token = null;

    /**
     * Created as a field while the activity is built on the main thread, so its messages run there
     * even when sent from the OkHttp callback thread. The isDestroyed check drops delayed messages
     * that arrive after teardown.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (isDestroyed()) {
                return;
            }
            if (msg.what == WHAT_SHOW_RETRY) {
                hideLoading();
                showRetry();
            } else if (msg.what == WHAT_SYNC_TOKEN) {
                token = (YouzanToken) msg.obj;
                mWebView.sync(token);
            } else if (msg.what == WHAT_REQUEST_COMPLETE_NEW_TASK) {
                TaskBehaviorStatistics.statisticsTaskBehavior(-1, 202);
            } else if (msg.what == WHAT_REQUEST_COMPLETE_MALL) {
                TaskBehaviorStatistics.statisticsTaskBehavior(-1, 112);
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        StatusBarUtil.setDefaultStateBar(this);
        mUrl = getIntent().getStringExtra("targetUrl");
        url = getIntent().getStringExtra(SIGN_URL);
        // A null or empty targetUrl falls back to this fixed homepage address.
        if (mUrl == null || mUrl.equals("")) {
            mUrl = "https://h5.youzan.com/v2/showcase/homepage?alias=YOUR_SHOP_ALIAS";
        }
        findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // initWebView must run first because it assigns mWebView, which setupYouzan and
        // webViewLoadUrl both use. The SDK subscriptions are registered before the first loadUrl.
        initWebView();
        setupYouzan();
        webViewLoadUrl();

    }

    private void initWebView() {
        eshopTitle = (TextView) findViewById(R.id.eshop_title);
        // Returning false leaves the long click unconsumed after the copy.
        eshopTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                copyToClipBoard(mUrl);
                return false;
            }
        });
        mWebView = (YouzanBrowser) findViewById(R.id.webview);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        errorLoading = (ImageView) findViewById(R.id.error_retry);
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLoading();
                hideRetry();
                webViewLoadUrl();
            }
        });
        findViewById(R.id.go_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                LogUtil.w("debug", title);
                // Shows the first space-separated word with hyphens removed; for example "My-Shop
                // - Home" splits to "My-Shop", which becomes "MyShop".
                String str = title.split(" ")[0].replace("-", "");
                eshopTitle.setText(str);
            }

            //Android 5.0以上 授予网页请求的权限
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // The prompt lists the origin and each requested resource. OK grants exactly the
                // resources asked for, while the cancel button or cancelling the dialog denies
                // them.
                new AlertDialog.Builder(SyncWebActivity.this)
                        .setMessage(request.getOrigin() + "\n" + TextUtils.join("\n", request.getResources()))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.grant(request.getResources());
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                request.deny();
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                request.deny();
                            }
                        })
                        .show();
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100% the retry button and spinner are hidden and the page is shown, even when
                // onReceivedError has set isError.
                if (newProgress == 100) {
                    hideRetry();
                    hideLoading();
                    mWebView.setVisibility(View.VISIBLE);
                }
            }

        });
        mWebView.setWebViewClient(new WebViewClient() {

            // Belongs to this client instance; only onReceivedError sets it true and nothing here
            // clears it. Once it is set, onPageFinished no longer makes the WebView visible and
            // leaves that to onProgressChanged.
            boolean isError = false;

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                hideLoading();
                /**在error没有显示出来时正常显示*/
                if (!isError) {
                    mWebView.setVisibility(View.VISIBLE);
                }
                // Each finished page, redirects included, queues both statistics messages;
                // onDestroy removes any still pending.
                mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_COMPLETE_NEW_TASK, 3000);
                mHandler.sendEmptyMessageDelayed(WHAT_REQUEST_COMPLETE_MALL, 10000);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                hideLoading();
                // Hides the broken page and shows the retry image; clicking that image reloads
                // through webViewLoadUrl.
                mWebView.setVisibility(View.GONE);
                showRetry();
                isError = true;
            }

            @Override
            public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                LogUtil.e(TAG, "url = " + url);
                try {
                    // When the URL contains this coupon path and ApkUtil reports the client app as
                    // available, the URL is also opened in that app's browser activity through an
                    // explicit component. The WebView itself keeps loading. If the component is
                    // missing, the ActivityNotFoundException is only printed.
                    if (url.contains("uland.taobao.com/coupon") && ApkUtil.isTaobaoClientAvailable(SyncWebActivity.this)) {
                        Intent mIntent = new Intent();
                        mIntent.setAction(Intent.ACTION_VIEW);
                        Uri content_url = Uri.parse(url);
                        mIntent.setData(content_url);
                        mIntent.setClassName("com.taobao.taobao", "com.taobao.browser.BrowserActivity");
                        startActivity(mIntent);
                    }
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Schemes other than http and https go to the base WebViewClient handling; http
                // and https return false, so the WebView loads them itself.
                if (!(url.startsWith("http:") || url.startsWith("https:"))) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                return false;
            }
        });

        /**手动返回过程中判断网页是否可以返回*/
        mWebView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A swipe goes back when the right-ward travel exceeds half the screen width: with
                // width 1080, down at 100 and up at 700, 600 > 540, so the page goes back.
                // Returning false lets the WebView still get every event for scrolling and taps.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    x1 = event.getX();
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    x2 = event.getX();
                    int width = SyncWebActivity.this.getResources().getDisplayMetrics().widthPixels;
                    if (x2 - x1 > width / 2 && mWebView.pageCanGoBack()) {//右滑超过半屏时网页后退
                        mWebView.pageGoBack();
                    }
                }
                return false;
            }
        });
    }

    private void setupYouzan() {
        mWebView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean force) {
                LogUtil.e(TAG, "needLogin = " + force);
                if (UserConstant.isLogin()) {
                    if (token != null) {
                        mWebView.sync(token);
                    } else {
                        syncYzUser(force);
                    }
                } else {
                    if (force) {
                        Intent intent = new Intent(SyncWebActivity.this, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_LOGIN);
                    } else {
                        syncYzUser(false);
                    }
                }
            }
        });
        mWebView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int i) throws ActivityNotFoundException {
                // Starts the SDK's chooser intent with the SDK's request code; the result comes
                // back through onActivityResult to isReceiveFileForWebView.
                startActivityForResult(intent, i);
            }
        });
        mWebView.subscribe(new AbsStateEvent() {
            @Override
            public void call(Context context) {
                hideLoading();
                hideRetry();
            }
        });
        mWebView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel goodsShareModel) {
                // Description and link are joined with no separator into the share text, the title
                // becomes the subject, and FLAG_ACTIVITY_NEW_TASK is set on the send intent.
                String shareContent = goodsShareModel.getDesc() + goodsShareModel.getLink();
                Intent share_intent = new Intent();
                share_intent.setAction(Intent.ACTION_SEND);// 设置分享行为
                share_intent.putExtra(Intent.EXTRA_TEXT, shareContent);  //分享内容
                share_intent.putExtra(Intent.EXTRA_SUBJECT, goodsShareModel.getTitle());
                share_intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                share_intent.setType("text/plain");//分享内容的类型
                startActivity(share_intent);
            }
        });

    }

    private void webViewLoadUrl() {
        // When online, the spinner is shown and the sign URL is preferred over mUrl. When offline,
        // the page is hidden and the retry button appears 200 ms later through the handler.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showLoading();
            if (!TextUtils.isEmpty(url)) {
                mWebView.loadUrl(url);
            } else {
                mWebView.loadUrl(mUrl);
            }
        } else {
            mWebView.setVisibility(View.GONE);
            mHandler.sendEmptyMessageDelayed(WHAT_SHOW_RETRY, 200);
        }
    }

    private void syncYzUser(boolean login) {
        // Builds a new client on each call and posts form data with the client id and secret from
        // Signature. With login true it adds the user's id, name, phone and avatar with gender
        // fixed at "1" and posts to the login endpoint; otherwise it posts to initToken. enqueue
        // makes the call asynchronous, and its callbacks run off the main thread, so all UI work
        // goes through mHandler.
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder body = new FormBody.Builder()
                .add("client_id", Signature.bYouzanClientId())
                .add("client_secret", Signature.bYouzanClientSecret());
        Request.Builder builder = new Request.Builder();
        Request request = null;
        if (login) {
            body.add("open_user_id", UserConstant.getUserId());
            body.add("nick_name", UserConstant.getUserName());
            body.add("gender", "1");
            body.add("telephone", UserConstant.getPhoneNumber());
            body.add("avatar", UserConstant.getUserAvatarUrl());
            request = builder.
                    url("https://uic.youzan.com/sso/open/login")
                    .post(body.build()).build();
        } else {
            request = builder.
                    url("https://uic.youzan.com/sso/open/initToken")
                    .post(body.build()).build();
        }
        Callback callback = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "e = " + e.toString());
                // Only a transport failure shows the retry button; HTTP errors and a non-zero code
                // just log.
                mHandler.sendEmptyMessage(WHAT_SHOW_RETRY);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()) {
                    try {
                        LogUtil.e(TAG, "response = " + response.toString());
                        Gson gson = new Gson();
                        ResponseYouzanAuth auth = gson.fromJson(response.body().charStream(),
                                ResponseYouzanAuth.class);
                        // Code 0 means success: the access token and cookie key/value go into a
                        // YouzanToken that the handler stores in token and syncs into the browser.
                        // Any exception while parsing or reading, such as absent data, is caught
                        // and logged.
                        if (auth != null && auth.getCode() == 0) {
                            LogUtil.i(TAG, "msg = " + auth.getMsg());
                            YouzanToken youzanToken = new YouzanToken();
                            youzanToken.setAccessToken(auth.getData().getAccess_token());
                            youzanToken.setCookieKey(auth.getData().getCookie_key().toString());
                            youzanToken.setCookieValue(auth.getData().getCookie_value().toString());
                            Message msg = Message.obtain();
                            msg.what = WHAT_SYNC_TOKEN;
                            msg.obj = youzanToken;
                            mHandler.sendMessage(msg);
                        } else {
                            LogUtil.e(TAG, "认证信息错误");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.e(TAG, "e = " + e.toString());
                    }
                } else {
                    LogUtil.e(TAG, "failed");
                }
                // Reached after both the success and the failure branch, so the response body is
                // closed once it has been read.
                response.close();
            }
        };
        client.newCall(request).enqueue(callback);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == REQUEST_LOGIN) {
            // A successful login requests a logged-in token; any other result runs onBackPressed,
            // which steps the page back or leaves the screen.
            if (resultCode == RESULT_OK) {
                //同步登陆
                syncYzUser(true);
            } else {
                onBackPressed();
            }
        } else {
            // Every other request code is passed to the SDK, which delivers the chosen file to the
            // web page.
            mWebView.isReceiveFileForWebView(requestCode, intent);
        }
    }

    @Override
    public void onBackPressed() {
        // A true return from pageGoBack means the page went back in its own history, so the
        // activity stays; otherwise the default back handling runs.
        if (mWebView.pageGoBack()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * 显示加载进度
     */
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        // Toggles both the layout's progress bar and the window's indeterminate progress
        // indicator; hideLoading reverses both.
        setProgressBarIndeterminateVisibility(true);
    }

    /**
     * 隐藏加载进度
     */
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        setProgressBarIndeterminateVisibility(false);
    }

    public void showRetry() {
        errorLoading.setVisibility(View.VISIBLE);
    }

    public void hideRetry() {
        errorLoading.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending retry, token and statistics messages before the WebView is destroyed.
        mHandler.removeCallbacksAndMessages(null);
        if (mWebView != null) {
            mWebView.destroy();
        }
    }

    private void copyToClipBoard(String str) {
        LogUtil.e(TAG, "mUrl = " + str);
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // Puts the string on the clipboard as plain text with the label "text", replacing the
        // current primary clip.
        cmb.setPrimaryClip(ClipData.newPlainText("text", str));
    }
}
