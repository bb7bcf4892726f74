/*
 * Shows the introduction for the 360 exchange offer: it fetches the offer's poster, title and
 * purchase link with request key 226 and reveals the scroll view once they arrive. While the
 * request is pending a spinner is shown, and when there is no network at startup or the reply
 * carries no object, the retry icon is shown and tapping it sends the request again. The exchange
 * button opens the exchange screen for a logged-in user and the login screen otherwise, and the
 * buy button opens the stored link in a browser.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lanvevio.base.util.IntentUtils;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.response.Response360ActivityInfo;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PayMovie360IntroductionActivity extends BaseActivity implements LoadDataView, View.OnClickListener {

    private ImageView errorLoading;
    private ProgressBar mProgressBar;
    private ImageView activityPoster;
    private TextView activityTitle;
    private TextView goExchange, goBuy;
    private ScrollView mScrollView;
    /**
     * Null until the 226 reply is handled, so tapping buy before then passes null to
     * invokeBrowser.
     */
    private String mUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay_movie360_introduction);
        StatusBarUtil.setDefaultStateBar(this);

        goExchange = (TextView) findViewById(R.id.go_exchange);
        goBuy = (TextView) findViewById(R.id.go_buy);
        mScrollView = (ScrollView) findViewById(R.id.scrollView);

        findViewById(R.id.go_back).setOnClickListener(this);
        goExchange.setOnClickListener(this);
        goBuy.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        errorLoading = (ImageView) findViewById(R.id.error_retry);
        // Retry swaps the icon for the spinner and repeats the same request, whose reply again
        // goes through onPostHandle.
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideRetry();
                requestData();
            }
        });
        activityTitle = (TextView) findViewById(R.id.activity_title);
        activityPoster = (ImageView) findViewById(R.id.activity_poster);
        // The network is checked only here at startup; offline, no request is sent and only the
        // retry icon appears.
        if (NetworkUtils.isNetworkAvailable(this)) {
            showLoading();
            requestData();
        } else {
            showRetry();
        }
    }

    @Override
    public void onVoiceCommand(int commandId) {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.go_back:
                finish();
                break;
            case R.id.go_exchange:
                // Login state is checked on each tap; a user who is not logged in is sent to the
                // login screen and the exchange screen is not opened from here.
                if (UserConstant.isLogin()) {
                    startActivity(new Intent(PayMovie360IntroductionActivity.this, PayMovie360ExchangeActivity.class));
                } else {
                    startActivity(new Intent(PayMovie360IntroductionActivity.this, LoginActivity.class));
                }
                break;
            case R.id.go_buy:
                IntentUtils.invokeBrowser(PayMovie360IntroductionActivity.this, mUrl);
                break;
        }
    }

    private void requestData() {
        final int KEY = 226;
        // Results come back through the base activity's bHandler into onPostHandle, where KEY
        // identifies this request.
        HttpManger httpManger = new HttpManger(this, this.bHandler, this);
        httpManger.httpRequest(KEY, null, false, Response360ActivityInfo.class,
                false, false, true);
    }

    @Override
    protected void onPostHandle(int callBackType, Object obj, boolean isSuccess, int TimeConsuming, Object tag,
                                Object info) {
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
        final int KEY = 226;
        // A null obj hides the spinner and shows the retry icon, so the user can request again.
        if (callBackType == KEY && obj != null) {
            hideLoading();
            hideRetry();
            // The poster, title and link are filled in first, and only then is the scroll view
            // made visible.
            Response360ActivityInfo response360ActivityInfo = (Response360ActivityInfo) resHeadAndBody.getBody();
            ImageLoader.getInstance().displayImage(response360ActivityInfo.getImage(), activityPoster, ImageOptions.getDefaultImageOption(true, true));
            activityTitle.setText(response360ActivityInfo.getTitle());
            mUrl = response360ActivityInfo.getTaobao();
            mScrollView.setVisibility(View.VISIBLE);
        } else if (callBackType == KEY) {
            hideLoading();
            showRetry();
        }
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void showRetry() {
        errorLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        errorLoading.setVisibility(View.GONE);
    }

    /**
     * Returns the activity itself as the Context required by LoadDataView.
     */
    public
    Context getContext() {
        return this;
    }
}
