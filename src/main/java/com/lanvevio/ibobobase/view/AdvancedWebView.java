/*
 * A WebView that turns on JavaScript and DOM storage and installs its own page client, chrome
 * client and download listener, each reporting to the Listener. setWebViewClient is overridden to
 * store the caller's client instead of installing it, so the internal client stays in place and
 * forwards page start, finish, errors and URL decisions to it. A page's file input starts a picker
 * through the host activity, which is held weakly and taken from the constructor's context or from
 * setListener. The host's onActivityResult then hands the result back and clears the pending
 * callback.
 */
package com.lanvevio.ibobobase.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * WebView that reports page events to a Listener, hands non-web links and downloads to the host,
 * and lets pages pick files through the host activity.
 * The host forwards onActivityResult, onBackPressed and onDestroy.
 */
public class AdvancedWebView extends WebView {

    /**
     * onActivityResult treats any result with this code as a file pick, so the host must not reuse
     * it for other requests.
     */
    private static final int REQUEST_CODE_FILE_PICKER = 51426;

    /**
     * Held weakly so the view does not keep a finished activity alive; once it is gone, file
     * choosing is refused.
     */
    private WeakReference<Activity> mActivity;
    private Listener mListener;
    /**
     * A client set from outside; the internal client forwards every callback it handles to it.
     */
    private WebViewClient mCustomWebViewClient;
    /**
     * Set from the moment a picker starts until its result is delivered or the start fails; null
     * otherwise.
     */
    private ValueCallback<Uri[]> mFileUploadCallback;

    public AdvancedWebView(Context context) {
        super(context);
        init(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdvancedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void init(Context context) {
        if (context instanceof Activity) {
            mActivity = new WeakReference<>((Activity) context);
        }
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);

        // super is called directly because this class's own setWebViewClient only stores the
        // client.
        super.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (mListener != null) {
                    mListener.onPageStarted(url, favicon);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mListener != null) {
                    mListener.onPageFinished(url);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onPageFinished(view, url);
                }
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (mListener != null) {
                    mListener.onPageError(errorCode, description, failingUrl);
                }
                if (mCustomWebViewClient != null) {
                    mCustomWebViewClient.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            // This String overload handles every link; network URLs go to the custom client if
            // there is one, otherwise false lets the WebView load them.
            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links the WebView cannot open itself (tel:, market:, app schemes) go to the
                // host.
                if (!URLUtil.isNetworkUrl(url)) {
                    if (mListener != null) {
                        mListener.onExternalPageRequest(url);
                    }
                    // true keeps the WebView from loading the link; with no listener set the link
                    // is simply dropped.
                    return true;
                }
                if (mCustomWebViewClient != null) {
                    return mCustomWebViewClient.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }
        });

        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                Activity activity = mActivity == null ? null : mActivity.get();
                if (activity == null) {
                    // false tells the WebView that no picker was shown.
                    return false;
                }
                // A pending request is answered empty before a new one starts.
                if (mFileUploadCallback != null) {
                    mFileUploadCallback.onReceiveValue(null);
                }
                mFileUploadCallback = filePathCallback;
                try {
                    activity.startActivityForResult(fileChooserParams.createIntent(), REQUEST_CODE_FILE_PICKER);
                } catch (ActivityNotFoundException e) {
                    // Cleared so that a later result does not answer a request the WebView was
                    // told had failed.
                    mFileUploadCallback = null;
                    return false;
                }
                return true;
            }
        });

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                                        long contentLength) {
                if (mListener != null) {
                    String suggestedFilename = URLUtil.guessFileName(url, contentDisposition, mimetype);
                    mListener.onDownloadRequested(url, suggestedFilename, mimetype, contentLength,
                            contentDisposition, userAgent);
                }
            }
        });
    }

    /**
     * A null activity keeps the one already held, such as the constructor's Activity context.
     */
    public void setListener(Activity activity, Listener listener) {
        if (activity != null) {
            mActivity = new WeakReference<>(activity);
        }
        mListener = listener;
    }

    @Override
    public void setWebViewClient(WebViewClient client) {
        // Not passed to super, so the internal client stays installed and forwards to this one;
        // null stops the forwarding.
        mCustomWebViewClient = client;
    }

    /**
     * Delivers the file picked for a page's file input; other request codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode != REQUEST_CODE_FILE_PICKER || mFileUploadCallback == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // parseResult turns a cancelled pick into null, which tells the page that no file was
            // chosen.
            mFileUploadCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));
        } else {
            mFileUploadCallback.onReceiveValue(null);
        }
        // Cleared so the next picker request does not answer this callback a second time.
        mFileUploadCallback = null;
    }

    /**
     * Goes back one page when there is history and returns false; returns true when the host
     * should handle the key itself.
     */
    public boolean onBackPressed() {
        if (canGoBack()) {
            goBack();
            return false;
        }
        return true;
    }

    /**
     * Detaches the view and frees the page.
     */
    public void onDestroy() {
        // The view is taken off its parent before destroy() so that it is no longer attached when
        // freed.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        removeAllViews();
        destroy();
    }

    /**
     * onExternalPageRequest receives each link that is not http or https, and onDownloadRequested
     * receives each download the page starts.
     */
    public interface Listener {
        void onPageStarted(String url, Bitmap favicon);

        void onPageFinished(String url);

        void onPageError(int errorCode, String description, String failingUrl);

        void onDownloadRequested(String url, String suggestedFilename, String mimeType, long contentLength,
                                 String contentDisposition, String userAgent);

        void onExternalPageRequest(String url);
    }
}
