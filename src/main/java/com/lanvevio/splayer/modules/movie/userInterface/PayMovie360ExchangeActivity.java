/*
 * Lets the user enter a phone number and an exchange code, sends both to the server and, on
 * success, swaps the input form for a result panel showing the movie's poster, title and code. On
 * creation it also requests the activity info (key 226) and keeps only its purchase link in mUrl
 * for the buy button. Both replies arrive in onPostHandle and are told apart by their key, 225 for
 * the exchange and 226 for the link. An exchange reply with status 202 starts AutoLoginService,
 * and a later broadcast on the autologin action makes the inner receiver resend the exchange from
 * the stored exchangeCode and phoneNumber fields. The receiver is registered at the end of
 * onCreate and unregistered in onDestroy.
 */
package com.lanvevio.splayer.modules.movie.userInterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.IntentUtils;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.response.Response360ActivityInfo;
import com.lanvevio.ientitybase.response.ResponseMovieExchangeResult;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponseHeader;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class PayMovie360ExchangeActivity extends BaseActivity implements View.OnClickListener, LoadDataView {
    private ProgressBar mProgressBar;
    private EditText phoneEditText, codeEditText;
    private TextView exchangeMovie, movieName, movieExchangeCode, buyCode;
    private ImageView moviePoster, errorLoading;
    private LinearLayout editLayout, resultLayout;
    /**
     * Snapshot of the inputs taken when the exchange button is tapped; requestExchange reads these
     * fields rather than the EditTexts, so a resend from the receiver reuses the earlier values.
     */
    private String exchangeCode, phoneNumber;
    /**
     * keyHeight is one third of the screen height in pixels and is the threshold for treating a
     * layout change as the keyboard opening or closing; mId is the movie id from the last
     * successful exchange and stays 0 until then.
     */
    private int keyHeight = 0, mId;
    private String mUrl;
    /**
     * Stays null until registerReceiver runs, which is why onDestroy checks it before
     * unregistering.
     */
    private AutoLoginReceiver autoLoginReceiver = null;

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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_movie_360_exchange);
        StatusBarUtil.setDefaultStateBar(this);
        findViewById(R.id.go_back).setOnClickListener(this);
        findViewById(R.id.continue_exchange).setOnClickListener(this);
        findViewById(R.id.play_movie).setOnClickListener(this);
        phoneEditText = (EditText) findViewById(R.id.edit_phone);
        codeEditText = (EditText) findViewById(R.id.edit_exchange_code);
        exchangeMovie = (TextView) findViewById(R.id.exchange_movie);

        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        moviePoster = (ImageView) findViewById(R.id.movie_poster);
        movieName = (TextView) findViewById(R.id.movie_name);
        movieExchangeCode = (TextView) findViewById(R.id.movie_exchange_code);
        buyCode = (TextView) findViewById(R.id.buy_code);
        buyCode.setOnClickListener(this);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        errorLoading = (ImageView) findViewById(R.id.error_retry);
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PayMovie360ExchangeActivity.this.showLoading();
                PayMovie360ExchangeActivity.this.hideRetry();
            }
        });
        exchangeMovie.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Validation runs phone first, then code; either failure shows a toast and returns
                // before any request is made.
                if (!StringUtil.isMobileNO(phoneEditText.getText().toString())) {
                    Toast.makeText(PayMovie360ExchangeActivity.this, getResources().getString(R.string.enter_really_phone), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Appending an empty string turns the Editable into a String, and trim makes a
                // whitespace-only code count as empty.
                if ((codeEditText.getText() + "").trim().equals("")) {
                    Toast.makeText(PayMovie360ExchangeActivity.this, "兑换码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The fields must be set before requestExchange, because it builds its parameters
                // from them.
                exchangeCode = codeEditText.getText().toString();
                phoneNumber = phoneEditText.getText().toString();
                requestExchange();
                // The keyboard is hidden after the request has been dispatched, whether or not a
                // request was actually sent.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(codeEditText.getWindowToken(), 0);
            }
        });
        codeEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The hint shows only while the field is empty and is cleared as soon as text is
                // typed.
                if (codeEditText.getText().length() == 0) {
                    codeEditText.setHint("请输入兑换码");
                } else {
                    codeEditText.setHint("");
                }
                // Purely visual: the button looks active only when the phone has exactly 11
                // characters and the code exactly 6, while the click handler still does its own
                // checks; for example, a 10-digit phone keeps the grey background.
                if (phoneEditText.getText().length() == 11 && codeEditText.getText().length() == 6) {
                    exchangeMovie.setBackgroundResource(R.drawable.bg_solid_f7392f_corners4);
                } else {
                    exchangeMovie.setBackgroundResource(R.drawable.bg_solid_a3a3a3_corners4);
                }
            }
        });
        phoneEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (phoneEditText.getText().length() == 0) {
                    phoneEditText.setHint("请输入你的手机号码");
                } else {
                    phoneEditText.setHint("");
                }
            }
        });

        // For example, a 1920-pixel-tall screen gives 640, so the layout must shrink or grow by
        // more than 640 pixels to count.
        keyHeight = getResources().getDisplayMetrics().heightPixels / 3;
        findViewById(R.id.parent_layout).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft,
                                       int oldTop, int oldRight, int oldBottom) {
                // A zero bottom on either side, as on the first layout pass, is ignored.
                // Shrinking, e.g. bottom 1920 to 1000 (920 > 640), highlights whichever field has
                // focus; growing by more than the threshold restores both fields to the normal
                // style.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    if (codeEditText.hasFocus()) {
                        focusEditComment(codeEditText);
                    }
                    if (phoneEditText.hasFocus()) {
                        focusEditComment(phoneEditText);
                    }
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    loseFocusEditComment(codeEditText);
                    loseFocusEditComment(phoneEditText);
                }
            }
        });
        // Focus changes apply the same two styles, so a field is highlighted even when no keyboard
        // resize happens.
        codeEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    focusEditComment(codeEditText);
                } else {
                    loseFocusEditComment(codeEditText);
                }
            }
        });
        phoneEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View view, boolean focus) {
                if (focus) {
                    focusEditComment(phoneEditText);
                } else {
                    loseFocusEditComment(phoneEditText);
                }
            }
        });

        // The link is fetched right away so the buy button usually has a URL, and the receiver is
        // registered before any exchange can trigger auto-login.
        requestShopUrl();
        registerReceiver();
    }

    /**
     * This no-argument overload creates the receiver and calls the framework's two-argument
     * registerReceiver with a filter for the single autologin action.
     */
    private void registerReceiver() {
        autoLoginReceiver = new AutoLoginReceiver();
        // 创建IntentFilter
        IntentFilter filter = new IntentFilter();
        // 指定BroadcastReceiver监听的Action
        filter.addAction("com.lanvevio.splayer.autologin");
        // 注册BroadcastReceiver
        registerReceiver(autoLoginReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        if (autoLoginReceiver != null) {
            unregisterReceiver(autoLoginReceiver);
        }
        super.onDestroy();
    }

    /**
     * Focused style: focus background and color8 text; loseFocusEditComment reverses both.
     */
    private void focusEditComment(EditText editText) {
        editText.setBackgroundResource(R.drawable.focus_dialog);
        editText.setTextColor(getResources().getColor(R.color.color8));
    }

    private void loseFocusEditComment(EditText editText) {
        editText.setBackgroundResource(R.drawable.normal_dialog);
        editText.setTextColor(getResources().getColor(R.color.v4_color3));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.go_back:
            case R.id.goback_order_list:
                finish();
                break;
            case R.id.buy_code:
                // mUrl stays null until the 226 reply has been handled.
                IntentUtils.invokeBrowser(PayMovie360ExchangeActivity.this, mUrl);
                break;
            case R.id.continue_exchange:
                // Returns to the form and clears only the code, so the phone number can be reused
                // for the next exchange.
                resultLayout.setVisibility(View.GONE);
                editLayout.setVisibility(View.VISIBLE);
                codeEditText.requestFocus();
                codeEditText.setText("");
                break;
            case R.id.play_movie:
                Intent intent = new Intent(PayMovie360ExchangeActivity.this, MovieDetailActivity.class);
                // Passes the id saved from the last successful exchange to the detail screen under
                // the "movieId" key.
                intent.putExtra("movieId", mId);
                startActivity(intent);
                break;
        }
    }

    // 若自动登陆则查询优惠码
    private void switchLoginQueryCoupon() {
        // Only starts the service; the activity learns the outcome through the autologin broadcast
        // handled by AutoLoginReceiver.
        Intent intent = new Intent(PayMovie360ExchangeActivity.this, AutoLoginService.class);
        startService(intent);
    }

    private void requestExchange() {
        // Without a network the user gets a toast and nothing is queued or retried later.
        if (!NetworkUtils.isNetworkAvailable(PayMovie360ExchangeActivity.this)) {
            Toast.makeText(PayMovie360ExchangeActivity.this, getResources().getString(R.string.Network_Diagnostics), Toast.LENGTH_SHORT).show();
            return;
        }
        // The key is passed to httpRequest and compared with callBackType in onPostHandle to
        // recognise this reply.
        final int KEY = 225;
        HttpManger manger = new HttpManger(PayMovie360ExchangeActivity.this, bHandler, this);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("code", exchangeCode);
        params.put("phone", phoneNumber);
        manger.httpRequest(KEY, params, false, ResponseMovieExchangeResult.class, false, false, true);
    }
    private void requestShopUrl() {
        final int KEY = 226;
        HttpManger manger = new HttpManger(PayMovie360ExchangeActivity.this, bHandler, this);
        manger.httpRequest(KEY, null, false, Response360ActivityInfo.class,
                false, false, true);
    }
    @Override
    protected void onPostHandle(int callBackType, Object obj, boolean isSuccess, int TimeConsuming, Object tag,
                                Object info) {
        // Casting null is legal in Java; the body is only read inside the branches that check obj
        // != null.
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
        final int KEY = 225;
        if (callBackType == KEY && obj != null) {
            // For 202 the service is started and the code below still runs, so unless the status
            // is 200 the header's message is also shown as a toast.
            if (resHeadAndBody.getHeader().getRetStatus() == 202) {
                switchLoginQueryCoupon();
            }
            ResponseHeader header = resHeadAndBody.getHeader();
            ResponseMovieExchangeResult mResponse = (ResponseMovieExchangeResult) resHeadAndBody.getBody();
            // Success needs both a 200 header status and the body's own success flag.
            if (header.getRetStatus() == 200 && mResponse.isSuccess()) {
                editLayout.setVisibility(View.GONE);
                resultLayout.setVisibility(View.VISIBLE);
                movieName.setText("影片：" + mResponse.getTitle());
                movieExchangeCode.setText("兑换码：" + mResponse.getCode());
                mId = mResponse.getId();
                // The poster is loaded through Universal Image Loader into the result panel's
                // image view.
                ImageLoader.getInstance().displayImage(mResponse.getImage(), moviePoster, ImageOptions.getDefaultImageOption(true, true));
            } else {
                Toast.makeText(PayMovie360ExchangeActivity.this, header.getRetMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        final int KEY2 = 226;
        if (callBackType == KEY2 && obj != null) {
            Response360ActivityInfo response360ActivityInfo = (Response360ActivityInfo) resHeadAndBody.getBody();
            // From the 226 reply only the taobao field is kept, as the link opened by the buy
            // button.
            mUrl = response360ActivityInfo.getTaobao();
        }
    }

    @Override
    public void showLoading() {
        // Shows both the layout's progress bar and the window's indeterminate progress indicator;
        // hideLoading clears both.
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

    /**
     * Registered without a handler, so onReceive runs on the main thread and can start the request
     * the same way the button does.
     */
    class AutoLoginReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            requestExchange();
        }

    }
}
