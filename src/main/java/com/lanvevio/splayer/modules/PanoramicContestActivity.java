/*
 * Shows the panoramic-contest H5 page in a WebView under a title bar that fades in as the page
 * scrolls. onCreate sets up the state layout, the WebView client, the scroll listener, the click
 * handlers and the share board, then loads the contest list page. When the launching intent
 * carried a positive csgid, the load adds a group parameter. The WebView client drives the state
 * layout: a finished page without a main-frame error shows the content, and an error shows the
 * error view with a retry button that repeats the load. Page script calls back through the "wst"
 * bridge to open movie or topic detail screens.
 */
package com.lanvevio.splayer.modules;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.istatistics.BBShareBoard;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.userInterface.MovieTopicDetailActivity;
import com.lanvevio.splayer.modules.vrpano.VrPanoDetailActivity;
import com.lanvevio.splayer.view.ObservableWebView;
import com.umeng.socialize.media.UMImage;

/**
 * 全景赛的H5活动页面
 *
 */
@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class PanoramicContestActivity extends BaseActivity implements View.OnClickListener
{
    private static final String TAG = "PanoramicContestActivity" ;

    // Group id read from the intent's "csgid" extra. It defaults to 0 when absent, and only values
    // above 0 add "&group=" to the loaded URL.
    private int csgid;
    private ImageView back;
    private ImageView share;
    private ImageView backWhite;
    private ImageView shareWhite;
    private ObservableWebView mWebView;
    private RelativeLayout titleBar;

    public TextView title;

    // Built once in onCreate from the three share fields below and reused on every tap of the
    // share button.
    private BBShareBoard.Builder mBBShareBoardBuilder;
    private String ShareContent = "打开你眼中的全视界" ;
    private String TargetUrl = "http://api.vrcontest.example/active/allmovielist" ;
    private String ShareTitle = "示例影音主办，VRonline第三届VR视频大赛" ;

    BBShareBoard mShareBoard;
    StateLayout mStateLayout;

    @Override
    protected void onCreate ( Bundle savedInstanceState )
    {
        super.onCreate ( savedInstanceState );
        setContentView ( R.layout.activity_panoramic_contest );
        StatusBarUtil.setDefaultStateBar ( this );
        csgid = getIntent().getIntExtra ( "csgid" , 0 );
        mStateLayout = (StateLayout) findViewById ( R.id.state_layout );
        mStateLayout.setRefreshListener ( new StateLayout.OnViewRefreshListener ()
        {
            @Override
            public void loginClick ()
            {

            }

            @Override
            public void refreshClick ()
            {
                if ( !NetworkUtils.isNetworkAvailable ( PanoramicContestActivity.this ) )
                {
                    ToastUtil.showToast ( getApplicationContext() , getResources().getString ( R.string.Network_Diagnostics ) );
                    return;
                }
                // Repeats the initial load decision made at the end of onCreate, so a retry
                // requests the same URL, with or without the group.
                mStateLayout.showLoadingView();
                if ( csgid > 0 )
                {
                    mWebView.loadUrl ( "http://api.vrcontest.example/active/allmovielist" + "?ref=android" + "&group=" + csgid );
                }
                else
                {
                    mWebView.loadUrl ( "http://api.vrcontest.example/active/allmovielist" + "?ref=android" );
                }
            }
        } );
        // The refresh listener above reads mWebView only when the retry button is clicked, which
        // happens after this assignment has run.
        mWebView = (ObservableWebView) findViewById ( R.id.webView_panoramic_contest );
        mWebView.getSettings().setJavaScriptEnabled ( true );
        mWebView.setWebViewClient ( new WebViewClient()
        {
            // Set when the main frame fails to load. It is cleared at each page start, so an
            // earlier failure does not block the content view on a later successful load.
            private boolean mLoadError;

            @Override
            public void onPageStarted ( WebView view, String url, Bitmap favicon )
            {
                super.onPageStarted ( view, url, favicon );
                mLoadError = false;
            }

            @Override
            public void onPageFinished ( WebView view, String url )
            {
                super.onPageFinished ( view, url );
                LogUtil.i ( TAG , "onPageFinished" );
                // A failed page still reaches onPageFinished, so returning here keeps the error
                // view in place instead of revealing a broken page.
                if ( mLoadError )
                {
                    return;
                }
                mStateLayout.showContentView();
                mWebView.setVisibility ( View.VISIBLE );
            }

            @Override
            public void onReceivedError ( WebView view , WebResourceRequest request, WebResourceError error )
            {
                super.onReceivedError ( view , request, error );
                LogUtil.i ( TAG , "onReceivedError" );
                // Only a main-frame failure sets the flag checked in onPageFinished, while the
                // error view is shown for any failed request reported here.
                if ( request.isForMainFrame() )
                {
                    mLoadError = true;
                }
                mStateLayout.showErrorView();
            }
        } );
        WebSettings settings = mWebView.getSettings();
        settings.setUseWideViewPort ( true );
        settings.setLoadWithOverviewMode ( true );
        // Drops any objects registered under these three bridge names, so page script cannot reach
        // them.
        mWebView.removeJavascriptInterface ( "accessibility" );
        mWebView.removeJavascriptInterface ( "accessibilityTraversal" );
        mWebView.removeJavascriptInterface ( "searchBoxJavaBridge_" );
        // Exposes this activity's @JavascriptInterface methods to page script under the name
        // "wst", for example wst.invokeMovieDetail(id).
        mWebView.addJavascriptInterface ( this , "wst" );
        back = (ImageView) findViewById ( R.id.go_back );
        backWhite = (ImageView) findViewById ( R.id.go_back_white );
        share = (ImageView) findViewById ( R.id.share );
        shareWhite = (ImageView) findViewById ( R.id.share_white );
        titleBar = (RelativeLayout) findViewById ( R.id.title_bar );
        // The bar, title and dark icons start fully transparent, and the scroll listener fades
        // them in. The white icons keep their layout alpha until then.
        titleBar.getBackground().setAlpha ( 0 );
        title = (TextView) findViewById ( R.id.title );
        title.setAlpha ( 0f );
        back.setAlpha ( 0f );
        share.setAlpha ( 0f );
        mWebView.setOnScrollChangedListener ( new ObservableWebView.OnScrollChangedListener()
        {
            @Override
            public void onScrollChanged ( ObservableWebView view , int l, int t, int oldl, int oldt )
            {
                // Negative offsets, such as during overscroll, are ignored so the alpha never goes
                // below zero.
                if ( t < 0 ) return;
                // A zero height means the bar is not laid out yet, so scroll events before layout
                // change nothing.
                if ( titleBar != null && titleBar.getHeight() > 0 )
                {
                    // The fade runs over the first 205dp of scrolling. At density 2.0 this is
                    // 410px.
                    int height = convertDpToPixel ( getApplicationContext() , 205 );

                    if ( t < height )
                    {
                        // Worked example with height 410 and t = 205: alpha is 0.5. The background
                        // alpha becomes (int)127.5 = 127, and the dark and white icons each end at
                        // 0.5, a cross-fade.
                        float alpha = Float.valueOf ( t ) / Float.valueOf ( height );
                        titleBar.getBackground().setAlpha ( ( int ) ( 255 * alpha ) );
                        title.setAlpha ( alpha );
                        back.setAlpha ( alpha );
                        share.setAlpha ( alpha );
                        backWhite.setAlpha ( 1f - alpha );
                        shareWhite.setAlpha ( 1f - alpha );
                    }
                    else
                    {
                        // Past the fade distance, the bar is pinned fully opaque with only the
                        // dark icons visible, however fast the scroll jumped.
                        titleBar.getBackground().setAlpha ( 255 );
                        title.setAlpha ( 1f );
                        back.setAlpha ( 1f );
                        share.setAlpha ( 1f );
                        backWhite.setAlpha ( 0f );
                        shareWhite.setAlpha ( 0f );
                    }
                }
            }
        } );
        // Only the dark icons get click handling here.
        back.setOnClickListener ( this );
        share.setOnClickListener ( this );

        mShareBoard = new BBShareBoard ( this );
        mBBShareBoardBuilder = new BBShareBoard.Builder()
                .setShareContent ( ShareContent )
                .setTargetUrl ( TargetUrl )
                .setSharedTitle ( ShareTitle )
                .setUMImage ( new UMImage ( this , BitmapFactory.decodeResource ( getResources() , R.drawable.panoramic_contest ) ) );
        // The initial load runs only when a network is available; otherwise the error view with
        // its retry button is shown at once.
        if ( NetworkUtils.isNetworkAvailable ( this ) )
        {
            mStateLayout.showLoadingView();
            if ( csgid > 0 )
            {
                mWebView.loadUrl ( "http://api.vrcontest.example/active/allmovielist" + "?ref=android" + "&group=" + csgid );
            }
            else
            {
                mWebView.loadUrl ( "http://api.vrcontest.example/active/allmovielist" + "?ref=android" );
            }
        }
        else
        {
            mStateLayout.showErrorView();
        }
    }

    @Override
    public void onClick ( View v )
    {
        switch ( v.getId() )
        {
            case R.id.go_back:
                finish();
                break;
            case R.id.share:
                // Opens the web share sheet with the prepared builder. A success is only logged,
                // and an error is ignored.
                mShareBoard.showWebShareBoard ( mBBShareBoardBuilder, new BBShareBoard.SharedListener()
                {
                    @Override
                    public void onSharedSuccess ( String media )
                    {
                        LogUtil.i ( "share" , "media = " + media );
                    }

                    @Override
                    public void onError()
                    {

                    }
                } );
                break;
        }
    }

    // Rounds dp times the display density to whole pixels; for example, 205dp at density 3.0 gives
    // 615px.
    public static int convertDpToPixel ( Context mContext , int dp )
    {
        Resources resources = mContext.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        int px = Math.round ( dp * metrics.density );
        return px;
    }

    // Called by page script on a WebView background thread, so the view and activity work is
    // posted to the UI thread.
    @JavascriptInterface
    public void invokeMovieDetail ( final int movieId )
    {
        runOnUiThread ( new Runnable()
        {
            @Override
            public void run()
            {
                if ( NetworkUtils.isNetworkAvailable ( AppContext.mContext ) )
                {
                    Intent mIntent = new Intent ( getApplicationContext() , VrPanoDetailActivity.class );
                    // The detail screen receives the movie id as a string under "id".
                    mIntent.putExtra ( "id" , movieId + "" );
                    startActivity ( mIntent );
                }
                else
                {
                    // Without a network, this hides the page and shows the error view instead of
                    // opening the detail screen.
                    mWebView.setVisibility ( View.GONE );
                    mStateLayout.showErrorView();
                }
            }
        } );
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Coming back to the screen without a network switches to the error view; coming back with
        // a network leaves the current view as it is.
        if ( !NetworkUtils.isNetworkAvailable ( this ) )
        {
            mStateLayout.showErrorView();
        }
    }

    @JavascriptInterface
    public void invokeMovieTopicDetail ( final int topicId )
    {
        runOnUiThread ( new Runnable()
        {
            @Override
            public void run()
            {
                Intent mIntent = new Intent ( getApplicationContext() , MovieTopicDetailActivity.class );
                // Unlike the movie detail, the topic id is passed as an int under "topicId".
                mIntent.putExtra ( "topicId" , topicId );
                startActivity ( mIntent );
            }
        } );
    }

    @Override
    protected void onActivityResult ( int requestCode , int resultCode , Intent data )
    {
        super.onActivityResult ( requestCode , resultCode , data );
        // Forwards results from the share flow's external activities to the share board.
        mShareBoard.setActivityResult ( requestCode , resultCode , data );
    }
}
