// Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which is not served on Maven Central: the
// shop's WebView. It loads pages as a WebView does, tells the state event when a page has loaded,
// goes back through its history, and asks the chooser event to pick a file a page wants. No shop
// bridge is set up, so the sign-in and share events are never called and sync has no session to
// sign in to.
package com.youzan.androidsdk.basic;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;

public class YouzanBrowser extends WebView {

    private static final int REQUEST_CODE_FILE_CHOOSER = 0x1200;

    private AbsStateEvent mStateEvent;
    private AbsChooserEvent mChooserEvent;
    private ValueCallback<Uri[]> mFilePathCallback;

    public YouzanBrowser(Context context) {
        super(context);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (mStateEvent != null) {
                    mStateEvent.call(getContext());
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                if (mChooserEvent == null) {
                    return false;
                }
                if (mFilePathCallback != null) {
                    mFilePathCallback.onReceiveValue(null);
                }
                mFilePathCallback = filePathCallback;
                mChooserEvent.call(getContext(), fileChooserParams.createIntent(), REQUEST_CODE_FILE_CHOOSER);
                return true;
            }
        });
    }

    public void subscribe(AbsAuthEvent event) {
    }

    public void subscribe(AbsChooserEvent event) {
        mChooserEvent = event;
    }

    public void subscribe(AbsStateEvent event) {
        mStateEvent = event;
    }

    public void subscribe(AbsShareEvent event) {
    }

    public void sync(YouzanToken token) {
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    /** Goes back one page; false when there is no page to go back to. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Hands the result of the file chooser to the page that asked; false for another request code.
     * No data (the chooser was cancelled) gives the page no file.
     */
    public boolean isReceiveFileForWebView(int requestCode, Intent data) {
        if (requestCode != REQUEST_CODE_FILE_CHOOSER || mFilePathCallback == null) {
            return false;
        }
        Uri uri = data != null ? data.getData() : null;
        mFilePathCallback.onReceiveValue(uri != null ? new Uri[]{uri} : null);
        mFilePathCallback = null;
        return true;
    }
}
