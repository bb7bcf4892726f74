/*
 * Plays one Youku video inside a WebView. It loads a fixed player page and, once that page
 * finishes, calls the page's InitPlayer script with the item width in dp and the current video id.
 * setDataSource stores the id and reloads the page. The page-finished hook then notifies an
 * optional LoadBaseUrlCallback and starts the player. Link navigation is kept out of the view and
 * handed to an external browser, and release and resetCookie blank the page and clear cookies and
 * cache between videos.
 */
package com.lanvevio.splayer.modules.shortmovie;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.IntentUtils;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.splayer.BoBoApplication;

/**
 * @class YoukuVideoView
 * @desc Youku Video View
 */
public class YoukuVideoView extends WebView
{
    private static final String TAG = "YoukuVideoView";

    /**
     * Self-reference used by the listeners and load helpers. destroy sets it to null and
     * loadDefaultUrl restores it.
     */
    private YoukuVideoView mWebView;

    private LoadBaseUrlCallback mCallback;

    // base url
    private String baseUrl = "https://www.vr-player.example/youku.html";

    // youku video id
    private String vid = "XMzc1NjI4ODIwNA==";

    // width
    private float itemWidth = 0.f;

    public YoukuVideoView(Context context)
    {
        this(context, null);
    }

    public YoukuVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }


    private void init()
    {
        mWebView = this;
        setClickable(true);
        setFocusableInTouchMode(true);

        // Width passed to the page in dp, equal to the adapter's item width in pixels divided by
        // the density. With a 1080 px screen, 7 dp as 21 px and mDensity 3, this is 1038 / 3 =
        // 346.0.
        itemWidth = BoBoApplication.getInstance().getScreenWidth() - DensityUtil.dip2px(getContext(), 7) * 2;
        itemWidth /= BoBoApplication.mDensity;
        resetCookie();
        WebSettings settings = getSettings();
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setJavaScriptEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setDomStorageEnabled(true);
        settings.setSupportZoom(false);
        // 缓存
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposes this view to the page's scripts under the name wst.
        addJavascriptInterface(this, "wst");

        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        setWebChromeClient(new WebChromeClient()
        {
            @Override
            public void onProgressChanged(WebView view, int newProgress)
            {
                super.onProgressChanged(view, newProgress);
            }
        });


        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                LogUtil.i(TAG, "url = " + url);
                // Returning true for every URL keeps navigation out of this WebView. A navigation
                // to the player page is dropped, and any other link opens in an external browser.
                if (url.equals(baseUrl))
                {
                    return true;
                }

                IntentUtils.invokeBrowser(AppContext.mContext, url);

                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url)
            {
                super.onPageFinished(view, url);
                // Blank and about:blank loads are skipped, so only a real page notifies the
                // callback and starts the player.
                if (StringUtil.isBlank(url) || url.equals("about:blank"))
                {
                    return;
                }

                if (mCallback != null)
                {
                    mCallback.onBaseLoadFinished();
                }

                LogUtil.w(TAG, "onPageFinished    vid = " + vid + "    url = " + url);
                // escape the id so it cannot break out of the JS string literal
                String safeVid = vid.replace("\\", "\\\\").replace("'", "\\'");
                // For example, width 346.0 and id abc give javascript: InitPlayer(346.0,'abc');.
                String js = "javascript: InitPlayer(" + itemWidth + ",'" + safeVid + "');";
                // evaluateJavascript exists from API 19, so older versions run the same script
                // through loadUrl.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
                {
                    mWebView.loadUrl(js);
                } else
                {
                    mWebView.evaluateJavascript(js, new ValueCallback<String>()
                    {
                        @Override
                        public void onReceiveValue(String s)
                        {

                        }
                    });
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon)
            {
                super.onPageStarted(view, url, favicon);
                LogUtil.i(TAG, "url = " + url);
            }

            // This onReceivedError overload with a WebResourceRequest exists only from API 23, and
            // here it only logs.
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
            {
                super.onReceivedError(view, request, error);
                LogUtil.e(TAG, "errorDesc = " + error.getDescription() + "   errorCode = " + error.getErrorCode());
            }
        });
    }


    /**
     * set youku video id and load base url
     *
     * @param vid youku video id
     */
    public void setDataSource(String vid)
    {
        setDataSource(vid, true);
    }

    /**
     * set youku video id
     *
     * @param vid      youku video id
     * @param loadBase is load default url
     */
    public void setDataSource(String vid, boolean loadBase)
    {
        // A null or blank id throws before anything changes, so the previous vid stays.
        if (StringUtil.isBlank(vid))
        {
            throw new IllegalArgumentException("video id can not be null!!");
        }
        this.vid = vid;
        // With loadBase false, the id waits until the player page next finishes loading.
        if (loadBase)
        {
            loadDefaultUrl();
        }
    }

    /**
     * load default url
     */
    private void loadDefaultUrl()
    {
        if (mWebView == null)
        {
            mWebView = this;
        }
        mWebView.loadUrl(baseUrl);
    }

    private void resetCookie()
    {
        // CookieManager.flush and the callback versions of removeAllCookies and
        // removeSessionCookies exist only from API 21, so older devices keep their cookies.
        if (Build.VERSION.SDK_INT > 20)
        {
            CookieManager.getInstance().flush();
        }

        if (Build.VERSION.SDK_INT > 20)
        {
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>()
            {
                @Override
                public void onReceiveValue(Boolean value)
                {

                }
            });
            CookieManager.getInstance().removeSessionCookies(new ValueCallback<Boolean>()
            {
                @Override
                public void onReceiveValue(Boolean value)
                {

                }
            });
        }
    }

    /**
     * release WebView
     */
    public void release()
    {
        // Called by the adapter when the poster is shown again. It blanks the page, then clears
        // cookies and the cache, including disk files.
        loadUrl("");
        resetCookie();
        clearCache(true);
    }

    @Override
    public void destroy()
    {
        super.destroy();
        // After the base destroy, blanks the page through the self-reference and then drops it.
        if (mWebView != null)
        {
            mWebView.loadUrl("");
            mWebView = null;
        }
    }

    /**
     * base url load callback
     *
     */
    public interface LoadBaseUrlCallback
    {
        /**
         * base url load finished
         */
        void onBaseLoadFinished();
    }

    public void setCallback(LoadBaseUrlCallback callback)
    {
        this.mCallback = callback;
    }
}
