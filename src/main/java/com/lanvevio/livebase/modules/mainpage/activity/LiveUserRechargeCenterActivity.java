/*
 * Runs a recharge screen where the user picks one of six preset packages or types a custom amount,
 * then opens a payment dialog for the chosen amount. Two fields, mPayMoney and mVirtualCurrency,
 * are shared by the tile click handler, the custom-amount focus and text listeners, and the pay
 * button; whichever ran last decides what gets paid. On creation the first tile is selected and a
 * balance request runs behind a loading view. A successful reply shows the balance and, in one app
 * variant, an ad image; a failed reply shows an error view whose refresh action repeats the
 * request.
 */
package com.lanvevio.livebase.modules.mainpage.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PreferencesUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ibobobase.view.statelayout.StateLayout;
import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.live.LiveResponseUserBalance;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.common.activity.CommonWebViewActivity;
import com.lanvevio.livebase.common.imageloader.LiveImageOptions;
import com.lanvevio.livebase.modules.mainpage.fragment.LivePayFragmentDialog;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.lanvevio.livebase.util.LiveClickEventUtils;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class LiveUserRechargeCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bounds for the typed custom amount, counted in virtual currency units rather than money; the
     * text listener clamps input into this range.
     */
    public static final int MIN_COUNT = 1;
    public static final int MAX_COUNT = 20000;

    private TextView mTxtUserBalance;
    private Button buttonPay;
    private RelativeLayout mLayoutRecharge1, mLayoutRecharge2, mLayoutRecharge3, mLayoutRecharge4, mLayoutRecharge5, mLayoutRecharge6;
    private EditText moreMoney;
    private TextView showMoney;
    private CheckBox agreeRecharge;
    private ImageView adRecommend;
    private StateLayout mStateLayout;

    /**
     * Holds the six preset tiles in screen order, so the highlight methods can restyle every tile
     * in one loop.
     */
    private List<RelativeLayout> mRechargeViewList = new ArrayList<>();
    /**
     * Money string sent to the payment dialog, always kept at two decimals. The value "0.00" means
     * nothing is chosen, and the pay button checks for it.
     */
    private String mPayMoney = "6.00";
    /**
     * Virtual currency units matching mPayMoney at ten units per money unit, so 60 goes with
     * "6.00"; it becomes part of the goods name.
     */
    private int mVirtualCurrency = 60;

    private TextView rechargeTips;
    private TextView contactPhone;

    private void setupToolbar() {
        CustomTitlebar titlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        titlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                int id = view.getId();
                // The left icon closes the screen and the right text opens the recharge record
                // screen.
                if (id == R.id.iv_left) {
                    finish();
                } else if (id == R.id.tv_right) {
                    startActivity(new Intent(LiveUserRechargeCenterActivity.this, LiveUserRechargeRecord.class));
                }
            }
        });
        titlebar.setLineIsVisible(0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.live_activity_user_balance);
        StatusBarUtil.setDefaultStateBar(this);

        setupToolbar();
        mStateLayout = (StateLayout) findViewById(R.id.state_layout);
        // The refresh action shows the loading view again before repeating the balance request, so
        // the error view is replaced while the retry runs.
        mStateLayout.setRefreshListener(new StateLayout.OnViewRefreshListener() {
            @Override
            public void refreshClick() {
                mStateLayout.showLoadingView();
                queryUserAccoutBalance();
            }

            @Override
            public void loginClick() {
                // Do not need to be processed
            }
        });
        mTxtUserBalance = (TextView) findViewById(R.id.id_text_balance);
        moreMoney = (EditText) findViewById(R.id.more_money);

        // Stops the keyboard from switching to its full-screen extract editor, so the amount field
        // stays in view while typing.
        moreMoney.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Returning false from onCreateActionMode cancels the text selection action mode, so no
        // copy or paste menu appears for this field.
        moreMoney.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }
        });
        moreMoney.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Gaining focus clears every tile highlight and zeroes both amounts, so the pay
                // button refuses to proceed until a number is typed. Losing focus empties the
                // text, which sends the text listener down its blank branch.
                if (hasFocus) {
                    setMoreRechargeFocus();
                    mPayMoney = "0.00";
                    mVirtualCurrency = 0;
                    LogUtil.i("dev", "获得焦点");
                } else {
                    moreMoney.setText("");
                    LogUtil.i("dev", "失去焦点");
                }
            }
        });
        moreMoney.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do not need to be processed
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field again instead of using s, because the clamping below calls
                // setText and re-enters this method with the corrected text.
                String countStr = moreMoney.getText().toString().trim();
                if (!StringUtil.isBlank(countStr)) {
                    int count_int = 0;
                    // Eight or more digits are treated as too large before parsing, which also
                    // keeps Integer.parseInt away from values that overflow an int.
                    if (countStr.length() >= 8) {
                        count_int = 20000;
                        ToastUtil.showToast(AppContext.mContext, "充值最大值为" + count_int);
                        moreMoney.setText(String.valueOf(count_int));
                        moreMoney.setSelection(moreMoney.getText().length());
                    } else {
                        count_int = Integer.parseInt(countStr);
                        // Out-of-range input is replaced in the field, with the cursor moved to
                        // the end. For example, "25000" becomes "20000" and "0" becomes "1", each
                        // with a toast giving the limit.
                        if (count_int > MAX_COUNT) {
                            count_int = MAX_COUNT;
                            ToastUtil.showToast(AppContext.mContext, "充值最大值为" + count_int);
                            moreMoney.setText(String.valueOf(count_int));
                            moreMoney.setSelection(moreMoney.getText().length());
                        } else if (count_int < MIN_COUNT) {
                            count_int = MIN_COUNT;
                            ToastUtil.showToast(AppContext.mContext, "充值最小值为" + count_int);
                            moreMoney.setText(String.valueOf(count_int));
                            moreMoney.setSelection(moreMoney.getText().length());
                        }
                    }

                    // Converts units to money at ten units per money unit. For example, 20000
                    // units gives 2000.0, formatted as "2000.00", and 1 unit gives "0.10".
                    DecimalFormat df = new DecimalFormat("#0.00");
                    mVirtualCurrency = count_int;
                    mPayMoney = df.format(mVirtualCurrency * 1.0d / 10);
                    showMoney.setText("￥ " + mPayMoney);
                } else {
                    // Amounts are reset only while the field has focus. When onClick picks a tile
                    // and clears focus, the resulting empty text must not wipe the preset that
                    // onClick has just set.
                    if (moreMoney.hasFocus()) {
                        mPayMoney = "0.00";
                        mVirtualCurrency = 0;
                    }
                    showMoney.setText("￥ " + "0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Do not need to be processed
            }
        });
        showMoney = (TextView) findViewById(R.id.show_money);

        rechargeTips = (TextView) findViewById(R.id.recharge_tips);
        // A stored tip text, if present and not blank, makes the tips line visible. If it is
        // absent, the line keeps whatever visibility the layout gives it.
        String data = PreferencesUtils.getString(this, "rechargeTips", "");
        if (!StringUtil.isBlank(data)) {
            rechargeTips.setVisibility(View.VISIBLE);
            rechargeTips.setText(data);
        }

        contactPhone = (TextView) findViewById(R.id.contact_us_phone);
        // Tapping the phone text copies it to the clipboard (handled in onClick).
        contactPhone.setOnClickListener(this);

        mLayoutRecharge1 = (RelativeLayout) findViewById(R.id.id_layout_recharge_money1);
        mLayoutRecharge2 = (RelativeLayout) findViewById(R.id.id_layout_recharge_money2);
        mLayoutRecharge3 = (RelativeLayout) findViewById(R.id.id_layout_recharge_money3);
        mLayoutRecharge4 = (RelativeLayout) findViewById(R.id.id_layout_recharge_money4);
        mLayoutRecharge5 = (RelativeLayout) findViewById(R.id.id_layout_recharge_money5);
        mLayoutRecharge6 = (RelativeLayout) findViewById(R.id.id_layout_recharge_money6);
        mRechargeViewList.add(mLayoutRecharge1);
        mRechargeViewList.add(mLayoutRecharge2);
        mRechargeViewList.add(mLayoutRecharge3);
        mRechargeViewList.add(mLayoutRecharge4);
        mRechargeViewList.add(mLayoutRecharge5);
        mRechargeViewList.add(mLayoutRecharge6);
        mLayoutRecharge1.setOnClickListener(this);
        mLayoutRecharge2.setOnClickListener(this);
        mLayoutRecharge3.setOnClickListener(this);
        mLayoutRecharge4.setOnClickListener(this);
        mLayoutRecharge5.setOnClickListener(this);
        mLayoutRecharge6.setOnClickListener(this);

        buttonPay = (Button) findViewById(R.id.button_pay);
        buttonPay.setOnClickListener(this);
        findViewById(R.id.id_user_recharge_agreement).setOnClickListener(this);
        agreeRecharge = (CheckBox) findViewById(R.id.agree_recharge);
        agreeRecharge.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The pay button is enabled, with its active background, only while the agreement
                // box is checked.
                if (isChecked) {
                    buttonPay.setEnabled(true);
                    buttonPay.setBackground(getResources().getDrawable(R.drawable.bg_solid_f7392f_corners24));
                } else {
                    buttonPay.setEnabled(false);
                    buttonPay.setBackground(getResources().getDrawable(R.drawable.bg_round_gray_cornner24));
                }
            }
        });
        // Runs after all tiles are in mRechargeViewList, because init highlights the first tile
        // through that list.
        init();

        // 商家广告推荐
        adRecommend = (ImageView) findViewById(R.id.id_layout_ads);

        // Starts the first balance load, with the loading view already shown by init.
        queryUserAccoutBalance();
    }

    private void init() {
        // Selecting the first tile matches the field defaults of "6.00" and 60 units, so the
        // highlight and the amounts agree before any tap.
        mStateLayout.showLoadingView();
        mPayMoney = "6.00";
        setRechargeFocusChanged(mLayoutRecharge1);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each preset tile sets its own money and unit pair (always units = money × 10),
        // highlights itself, and takes focus off the custom field. Losing focus empties the field
        // without undoing these values, and the keyboard is then hidden.
        if (id == R.id.id_layout_recharge_money1) {
            setRechargeFocusChanged(mLayoutRecharge1);
            mPayMoney = "6.00";
            mVirtualCurrency = 60;
            moreMoney.clearFocus();
            hideSoftKeyboard();
        } else if (id == R.id.id_layout_recharge_money2) {
            setRechargeFocusChanged(mLayoutRecharge2);
            mPayMoney = "30.00";
            mVirtualCurrency = 300;
            moreMoney.clearFocus();
            hideSoftKeyboard();
        } else if (id == R.id.id_layout_recharge_money3) {
            setRechargeFocusChanged(mLayoutRecharge3);
            mPayMoney = "98.00";
            mVirtualCurrency = 980;
            moreMoney.clearFocus();
            hideSoftKeyboard();
        } else if (id == R.id.id_layout_recharge_money4) {
            setRechargeFocusChanged(mLayoutRecharge4);
            mPayMoney = "298.00";
            mVirtualCurrency = 2980;
            moreMoney.clearFocus();
            hideSoftKeyboard();
        } else if (id == R.id.id_layout_recharge_money5) {
            setRechargeFocusChanged(mLayoutRecharge5);
            mPayMoney = "588.00";
            mVirtualCurrency = 5880;
            moreMoney.clearFocus();
            hideSoftKeyboard();
        } else if (id == R.id.id_layout_recharge_money6) {
            setRechargeFocusChanged(mLayoutRecharge6);
            mPayMoney = "1098.00";
            mVirtualCurrency = 10980;
            moreMoney.clearFocus();
            hideSoftKeyboard();
        } else if (id == R.id.button_pay) {
            // "0.00" is the case where the custom field has focus but no valid number has been
            // typed yet, so a toast asks the user to choose an amount.
            if (mPayMoney.equals("0.00")) {
                ToastUtil.showToast(AppContext.mContext, "请选择充值金额");
            } else {
                // The dialog receives a fixed pay type of 1, the two-decimal money string, and a
                // goods name made from the unit count followed by a fixed suffix.
                Bundle bundle = new Bundle();
                bundle.putInt("pay_type", 1);
                bundle.putString("pay_money", mPayMoney);
                bundle.putString("goods_name", mVirtualCurrency + "种子");
                LivePayFragmentDialog livePayFragmentDialog = LivePayFragmentDialog.newInstance(bundle);
                livePayFragmentDialog.show(getSupportFragmentManager(), "live_pay_dialog");
            }
        } else if (id == R.id.id_user_recharge_agreement) {
            // Opens the recharge agreement page in the shared web view screen, passing a page
            // address and a title.
            startActivity(new Intent(this, CommonWebViewActivity.class)
                    .putExtra("targetUrl", "http://static.vendor.example/page/live-cz-protocol.html")
                    .putExtra("title", "用户充值协议"));
        } else if (id == R.id.contact_us_phone) {
            // Uses the older android.text ClipboardManager, whose setText replaces the clipboard
            // content with the displayed phone text.
            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(contactPhone.getText());
            ToastUtil.show(AppContext.mContext, "号码已复制");
        }
    }

    /**
     * Highlights the tile that is the same object as layout and restyles all others as unselected.
     * The method assumes each tile's first two children are TextViews, and the cast fails
     * otherwise. A layout that is not in the list leaves every tile unselected.
     */
    private void setRechargeFocusChanged(RelativeLayout layout) {
        for (int i = 0; i < mRechargeViewList.size(); i++) {
            RelativeLayout layout_recharge = mRechargeViewList.get(i);
            if (layout_recharge == layout) {
                ((TextView) layout_recharge.getChildAt(0)).setTextColor(getResources().getColor(R.color.white));
                ((TextView) layout_recharge.getChildAt(1)).setTextColor(getResources().getColor(R.color.white));
                layout_recharge.setBackground(getResources().getDrawable(R.drawable.bg_solid_f7392f_corners24));
            } else {
                ((TextView) layout_recharge.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
                ((TextView) layout_recharge.getChildAt(1)).setTextColor(getResources().getColor(R.color.color31));
                layout_recharge.setBackground(getResources().getDrawable(R.drawable.bg_stroke_radius24));
            }
        }
    }

    /**
     * Restyles every tile as unselected, using the same colours and background as the unselected
     * branch of setRechargeFocusChanged; it is used when the custom amount field takes focus.
     */
    private void setMoreRechargeFocus() {
        for (int i = 0; i < mRechargeViewList.size(); i++) {
            RelativeLayout layout_recharge = mRechargeViewList.get(i);
            ((TextView) layout_recharge.getChildAt(0)).setTextColor(getResources().getColor(R.color.black));
            ((TextView) layout_recharge.getChildAt(1)).setTextColor(getResources().getColor(R.color.color31));
            layout_recharge.setBackground(getResources().getDrawable(R.drawable.bg_stroke_radius24));
        }
    }

    private void hideSoftKeyboard() {
        // Uses the amount field's window token, so it hides the keyboard that the custom field
        // opened.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(moreMoney.getWindowToken(), 0);
    }

    private void queryUserAccoutBalance() {
        // Sends the current user id and session id from UserConstant; the map is sized for these
        // two entries.
        Map<String, String> params = new HashMap<>(2);
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());

        LiveHttpRequest.instance().queryUserAccountBalance(params, new Action1<RetrofitResponse<LiveResponseUserBalance>>() {
            @Override
            public void call(RetrofitResponse<LiveResponseUserBalance> liveResponseUserBalanceRetrofitResponse) {
                // A null reply is treated like a failed one and shows the error view, so the
                // refresh action can retry.
                if (liveResponseUserBalanceRetrofitResponse == null) {
                    mStateLayout.showErrorView();
                    return;
                }

                // Content is shown only when the header status is 200 and both the body and its
                // balance are present; any other reply shows the error view.
                if (liveResponseUserBalanceRetrofitResponse.getHeader().getRetStatus() == 200
                        && liveResponseUserBalanceRetrofitResponse.getBody() != null && liveResponseUserBalanceRetrofitResponse.getBody().getBalance() != null) {
                    mStateLayout.showContentView();
                    LiveResponseUserBalance.BalanceDetails data = liveResponseUserBalanceRetrofitResponse.getBody().getBalance();
                    mTxtUserBalance.setText("" + data.getAccount());

                    // The remaining ad handling runs only when AppContext reports the matching app
                    // variant; otherwise only the balance is shown.
                    if (!AppContext.isBoBoApp()) {
                        return;
                    }

                    try {
                        // Uses only the first ad entry. A missing or empty ad list throws here,
                        // and the catch turns that into a hidden ad image instead of a crash.
                        final FeaturedEntity advEntity = liveResponseUserBalanceRetrofitResponse.getBody().getAdv().get(0);
                        if (advEntity != null) {
                            adRecommend.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(advEntity.getImage(), adRecommend, LiveImageOptions.getDefaultImageOption(false, true));
                            adRecommend.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The final captured ad entry is handed to the shared click
                                    // helper, which decides what tapping the image does.
                                    LiveClickEventUtils.setCommonClickEvent(LiveUserRechargeCenterActivity.this, advEntity);
                                }
                            });
                        }
                    } catch (Exception e) {
                        adRecommend.setVisibility(View.GONE);
                    }

                } else {
                    mStateLayout.showErrorView();
                }
            }
        }, this);
    }

    /**
     * Empties the custom amount field from outside this class. The text listener then shows
     * "0.00", and it zeroes the stored amounts only if the field still has focus.
     */
    public void setTextEmpty() {
        moreMoney.setText("");
        moreMoney.invalidate();
    }
}
