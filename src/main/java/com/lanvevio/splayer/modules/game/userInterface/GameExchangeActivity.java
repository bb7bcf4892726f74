/*
 * Lets the user type a game exchange code, sends it to the server, and lists the games it
 * unlocked. A tap on the exchange button or the keyboard's Done action sends request 219 through
 * requestExchange, and onPostHandle receives the reply. A reply of 200 swaps the input layout for
 * a result layout. A reply of 202 starts AutoLoginService, and AutoLoginReceiver then resends the
 * code kept in exchangeCode. A layout-change listener treats a large change in height as the soft
 * keyboard opening or closing, and restyles the input box to match.
 */
package com.lanvevio.splayer.modules.game.userInterface;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.view.CustomShapeImageView;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.GameExchangeInfoEntity;
import com.lanvevio.ientitybase.response.ResponseExchangeList;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.inetwork.ResponseHeader;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 游戏票兑换
 */
@Deprecated
public class GameExchangeActivity extends BaseActivity implements View.OnClickListener, LoadDataView {
    private EditText mEditText;
    private TextView exchangeGame;
    private TextView resultGameNum;
    //软键盘弹出/收起的判定高度（屏幕高度的三分之一）
    private int keyHeight = 0;
    private LinearLayout editLayout;
    private LinearLayout resultLayout;
    // 已领游戏列表
    private LinearLayout gameContainer;

    //展示异常重用进度条布局
    private ProgressBar mProgressBar;
    private ImageView errorLoading;
    /**
     * Set in registerReceiver from onCreate, so the null check in onDestroy matters only if
     * onCreate stopped before that call.
     */
    private AutoLoginReceiver autoLoginReceiver = null;
    /**
     * The last code that was submitted; AutoLoginReceiver reuses it after a login to repeat the
     * same exchange.
     */
    private String exchangeCode;



    @Override
    public Context getContext() {
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_exchange);
        StatusBarUtil.setDefaultStateBar(this);

        findViewById(R.id.go_back).setOnClickListener(this);
        findViewById(R.id.goback_order_list).setOnClickListener(this);

        mEditText = (EditText) findViewById(R.id.edit_exchange_code);
        exchangeGame = (TextView) findViewById(R.id.exchange_game);
        resultGameNum = (TextView) findViewById(R.id.result_game_num);
        editLayout = (LinearLayout) findViewById(R.id.edit_layout);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        gameContainer = (LinearLayout) findViewById(R.id.game_container);

        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        errorLoading = (ImageView) findViewById(R.id.error_retry);
        // Only swaps the progress bar and retry image; no request is sent from here.
        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoading();
                hideRetry();
            }
        });


        //兑换游戏事件
        exchangeGame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the trimmed text is tested for emptiness; the code itself is sent
                // untrimmed, so " AB12 " goes out with its spaces and "   " is rejected.
                String code = mEditText.getText()+"";
                if(code.trim().equals("")){
                    Toast.makeText(GameExchangeActivity.this, "兑换码不能为空", Toast.LENGTH_SHORT).show();
                    return ;
                }
                requestExchange(mEditText.getText()+"");
                // Stored after the request call so a later auto-login can resend it, even when
                // requestExchange returned early because there was no network.
                exchangeCode = mEditText.getText()+"";
                // Closes the soft keyboard after submitting, which also fires the layout
                // listener's keyboard-closed branch.
                InputMethodManager inputManager = (InputMethodManager) GameExchangeActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
            }
        });

        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action submits. The listener returns false on every path, so the
                // default handling of the action still runs.
                if(actionId == EditorInfo.IME_ACTION_DONE){
                    String code = mEditText.getText()+"";
                    if(code.trim().equals("")){
                        Toast.makeText(GameExchangeActivity.this, "兑换码不能为空", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    requestExchange(mEditText.getText()+"");
                    exchangeCode = mEditText.getText()+"";
                }
                return false;
            }
        });
        /**
         * 检测输入是否为8位，按钮底色改变
         */
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw text, spaces included: exactly 8 characters gives the first
                // drawable, and 7 or 9 give the other.
                if(mEditText.getText().length() == 8){
                    exchangeGame.setBackgroundResource(R.drawable.bg_solid_f7392f_corners4);
                }else{
                    exchangeGame.setBackgroundResource(R.drawable.bg_solid_a3a3a3_corners4);
                }
            }
        });


        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        // The threshold is a third of the screen height; on a 1920-pixel-high screen that is 640
        // pixels.
        keyHeight = displayMetrics.heightPixels / 3;
        //根据布局高度变化判断软键盘弹出或收起
        findViewById(R.id.parent_layout).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {

                // A zero bottom means no earlier layout to compare. With a 640 threshold, a bottom
                // that drops from 1920 to 1100 (820 pixels) counts as the keyboard opening, and a
                // rise of the same size counts as closing.
                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    //软键盘弹出

                    focusEditComment();
                }
                else if(oldBottom != 0 && bottom!= 0 && (bottom - oldBottom > keyHeight)){
                    //软键盘收起

                    loseFocusEditComment();
                }
            }
        });
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver();
    }

    // 注册广播接收者
    private void registerReceiver() {
        // Listens for the auto-login broadcast that AutoLoginService is expected to send after a
        // 202 reply.
        autoLoginReceiver = new AutoLoginReceiver();
        IntentFilter intentFilterBuy = new IntentFilter();
        intentFilterBuy.addAction("com.lanvevio.splayer.autologin");
        registerReceiver(autoLoginReceiver, intentFilterBuy);
    }

    @Override
    protected void onDestroy() {
        if (autoLoginReceiver != null) {
            unregisterReceiver(autoLoginReceiver);
        }
        super.onDestroy();
    }

    /**
     * Runs each time the keyboard opens and empties the field, so any text typed earlier is lost.
     */
    private void focusEditComment() {
        mEditText.setBackgroundResource(R.drawable.focus_dialog);
        mEditText.setHint("");
        mEditText.setText("");
        //重获焦点有光标
        mEditText.setCursorVisible(true);
        mEditText.setTextColor(getResources().getColor(R.color.color8));
    }

    /**
     * Leaves the text in place and only restores the idle background, hidden cursor and dimmer
     * color.
     */
    private void loseFocusEditComment() {
        mEditText.setBackgroundResource(R.drawable.normal_dialog);
        //失去焦点无光标
        mEditText.setCursorVisible(false);
        mEditText.setTextColor(getResources().getColor(R.color.v4_color3));
    }

    /**
     * 视图上的点击事件
     */
    @Override
    public void onClick(View v) {
        // Both the back arrow and the order-list link just close this screen.
        switch (v.getId()) {
            case R.id.go_back:
                this.finish();
                break;
            case R.id.goback_order_list:
                this.finish();
                break;
        }
    }


    /**
     * 自动登录并查询兑换券码
     */
    private void switchLoginQueryCoupon() {
        // Starts the auto-login; its result comes back through the broadcast that
        // AutoLoginReceiver handles.
        Intent intent = new Intent(GameExchangeActivity.this, AutoLoginService.class);
        startService(intent);
    }

    /**
     * 兑换游戏
     */
    private void requestExchange(String exchangeCode) {
        // With no network, a toast is shown and nothing is sent, so no onPostHandle call follows.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this,
                    getResources().getString(R.string.Network_Diagnostics),
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // A new HttpManger is built for each request; the reply reaches onPostHandle through
        // bHandler with index 219.
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("coupon", exchangeCode);
        // Request 219 sends the user id, session id and code. The reply body is parsed as
        // ResponseExchangeList.
        httpManger.httpRequest(219, params,
                false, ResponseExchangeList.class, false, false, true);
    }

    @Override
    protected void onPostHandle(int index, Object obj, boolean fromCache,
            int errorCode, Object addParam, Object extObject) {
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
        // Status 202 is checked for every response, before the index test. It starts
        // AutoLoginService, and when the "com.lanvevio.splayer.autologin" broadcast arrives,
        // AutoLoginReceiver sends the stored exchangeCode again.
        if (resHeadAndBody != null && resHeadAndBody.getHeader().getRetStatus() == 202) {
            switchLoginQueryCoupon();
        }

        // The obj check keeps the casts below from running on a missing reply. A 202 reply also
        // reaches the default branch, so its message is shown as well as the auto-login starting.
        if (index == 219 && obj != null) {
            ResponseHeader header = resHeadAndBody.getHeader();
            ResponseExchangeList response = (ResponseExchangeList) resHeadAndBody.getBody();
            switch (header.getRetStatus()) {
                // The layouts switch on every 200 reply, even one with no games in it.
                case 200: {
                    editLayout.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);

                    // When the list is null or empty, the result layout keeps whatever count text
                    // and rows it already had.
                    List<GameExchangeInfoEntity> data = response.getAppList();
                    if (data != null && !data.isEmpty()) {
                        // Old rows are cleared first, so a resend after auto-login does not add
                        // the games twice.
                        gameContainer.removeAllViews();
                        resultGameNum.setText("成功兑换" + data.size() + "款游戏");
                        for (int i = 0; i < data.size(); i++) {
                            // One row is inflated for each game, with a null parent so that
                            // gameContainer.addView supplies the layout params.
                            View v = LayoutInflater.from(this).inflate(R.layout.game_exchange_item, null);
                            GameExchangeInfoEntity entity = data.get(i);
                            CustomShapeImageView gameIcon = (CustomShapeImageView) v.findViewById(R.id.exchange_item_icon);
                            TextView gameName = (TextView) v.findViewById(R.id.exchange_item_name);
                            TextView gamePrice = (TextView) v.findViewById(R.id.exchange_item_price);
                            ImageLoader.getInstance().displayImage(
                                    entity.getImages(),
                                    gameIcon,
                                    ImageOptions.getDefaultImageOption(true, true));
                            gameName.setText(entity.getTitle());
                            gamePrice.setText("¥" + entity.getPrice());
                            // 中划线
                            gamePrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                            gameContainer.addView(v);
                        }
                    }
                    break;
                }
                // Every non-200 status, 202 included, shows the server's message as a toast.
                default: {
                    Toast.makeText(this, header.getRetMessage(), Toast.LENGTH_SHORT)
                            .show();
                    break;
                }
            }
        }
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initViews() {

    }

    @Override
    public void showLoading() {
        // Only the progress bar and retry image are toggled by these LoadDataView methods; nothing
        // in this class calls showRetry or hideLoading.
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

    @Override
    public void onVoiceCommand(int message) {

    }

    // 登录成功后查询券码
    class AutoLoginReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs on the main thread and resends exchangeCode, which is still null if no code was
            // submitted before the broadcast.
            requestExchange(exchangeCode);
        }
    }
}
