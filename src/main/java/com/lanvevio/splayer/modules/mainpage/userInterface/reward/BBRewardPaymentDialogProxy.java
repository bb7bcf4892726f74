package com.lanvevio.splayer.modules.mainpage.userInterface.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.response.PayResult;
import com.lanvevio.ientitybase.response.ResponsePaymentWeChat;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.modules.mainpage.fragment.LivePayFragmentDialog;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * Body of the reward payment dialog shared by NotV4RewardPaymentDialogFragment and
 * RewardPaymentFragmentDialog, which forward their lifecycle here. It shows the amount chosen in
 * the reward dialog and lets the user pick WeChat or Alipay; paying asks the server to sign a
 * reward order (R /cli/leagu/bo/wxpay or /cli/leagu/bo/alipay) and hands the signed order to
 * WeChat (PayReq) or Alipay (PayTask); their result decides whether the dialog says paid or unpaid.
 */
public class BBRewardPaymentDialogProxy implements View.OnClickListener {
    public static final String TAG = "BBRewardPaymentDialogProxy";
    private static final int PAY_BY_WEIXIN = 0;
    private static final int PAY_BY_ALI = 1;

    private Activity mActivity;
    private BaseMvpView mBaseMvpView;
    Callback mCallback;

    private ImageView mCheckWeixin;
    private ImageView mCheckAli;
    private TextView mPayButton;
    private int mPaidType = PAY_BY_WEIXIN;
    /**
     * In hundredths of the shown amount, as BBRewardDialogProxy writes it: 80 shows as ￥0.80.
     */
    private int mPayMoney;
    private String mMasterId = "";
    private String mType = "0";
    private String mMovieId = "0";
    private boolean isDestroyed;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private PayResultReceiver payResultReceiver;

    public BBRewardPaymentDialogProxy(BaseMvpView baseMvpView, Callback callback) {
        mBaseMvpView = baseMvpView;
        mCallback = callback;
    }

    public void onAttach(Activity activity) {
        mActivity = activity;
        // A WeChat payment's result comes back as WXPayEntryActivity's broadcast.
        payResultReceiver = new PayResultReceiver();
        LivePayFragmentDialog.registerPayResultReceiver(mActivity, payResultReceiver);
    }

    /**
     * onAttach must have run, since the dialog is built on mActivity. The keys are those of the
     * pay bundle built in BBRewardDialogProxy.
     */
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState, Bundle arguments) {
        Dialog dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);
        View rootView = LayoutInflater.from(mActivity).inflate(R.layout.scr_reward_payment_dialog, null);
        dialog.setContentView(rootView);

        if (arguments != null) {
            mMasterId = arguments.getString("up_master_id", "");
            mType = arguments.getString("type", "0");
            mMovieId = arguments.getString("reward_movie_id", "0");
            mPayMoney = arguments.getInt("pay_money", 0);
            ImageLoader.getInstance().displayImage(arguments.getString("master_avatar", ""),
                    (ImageView) rootView.findViewById(R.id.reward_pay_avatar), ImageOptions.getImgHeadImageOptions(true, true));
        }
        ((TextView) rootView.findViewById(R.id.reward_pay_money)).setText(formatMoney());

        mCheckWeixin = (ImageView) rootView.findViewById(R.id.reward_pay_weixin_check);
        mCheckAli = (ImageView) rootView.findViewById(R.id.reward_pay_ali_check);
        mPayButton = (TextView) rootView.findViewById(R.id.reward_pay_button);
        rootView.findViewById(R.id.reward_pay_weixin).setOnClickListener(this);
        rootView.findViewById(R.id.reward_pay_ali).setOnClickListener(this);
        rootView.findViewById(R.id.reward_pay_close).setOnClickListener(this);
        mPayButton.setOnClickListener(this);
        refreshPaidType();
        return dialog;
    }

    /**
     * Sets the button text for the current login state; it runs once the dialog shows.
     */
    public void onResume() {
        if (mPayButton == null) {
            return;
        }
        mPayButton.setText(UserConstant.isLogin()
                ? mActivity.getString(R.string.scr_reward_pay_confirm, formatMoney())
                : mActivity.getString(R.string.scr_reward_pay_login));
    }

    public void onDestroy() {
        // A sign reply or payment result that arrives after this is dropped.
        isDestroyed = true;
        mActivity.unregisterReceiver(payResultReceiver);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.reward_pay_close) {
            mCallback.dismissDialog();
        } else if (id == R.id.reward_pay_weixin) {
            mPaidType = PAY_BY_WEIXIN;
            refreshPaidType();
        } else if (id == R.id.reward_pay_ali) {
            mPaidType = PAY_BY_ALI;
            refreshPaidType();
        } else if (id == R.id.reward_pay_button) {
            if (!UserConstant.isLogin()) {
                // The activity's state may be saved once the login screen covers it.
                mActivity.startActivity(new Intent(mActivity, LoginActivity.class));
                mCallback.toDismissAllowingStateLoss();
                return;
            }
            if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                ToastUtil.showToast(mActivity, mActivity.getString(R.string.Network_Diagnostics));
                return;
            }
            requestSign();
        }
    }

    private void refreshPaidType() {
        mCheckWeixin.setSelected(mPaidType == PAY_BY_WEIXIN);
        mCheckAli.setSelected(mPaidType == PAY_BY_ALI);
    }

    private String formatMoney() {
        return "￥" + String.format("%.2f", mPayMoney * 1.f / 100);
    }

    private void requestSign() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("upid", mMasterId);
        params.put("type", mType);
        params.put("movieid", mMovieId);
        params.put("price", "" + mPayMoney);
        ToastUtil.showToast(mActivity, mActivity.getString(R.string.scr_reward_pay_submitting));
        final int paidType = mPaidType;
        Action1<RetrofitResponse<ResponsePaymentWeChat>> onSign = new Action1<RetrofitResponse<ResponsePaymentWeChat>>() {
            @Override
            public void call(RetrofitResponse<ResponsePaymentWeChat> response) {
                if (isDestroyed || !mCallback.isAddDialog()) {
                    return;
                }
                int status = response == null || response.getHeader() == null ? 0 : response.getHeader().getRetStatus();
                LogUtil.i(TAG, "reward sign status = " + status);
                if (status != 200 || response.getBody() == null) {
                    onPayResult(false);
                } else if (paidType == PAY_BY_WEIXIN) {
                    payByWeixin(response.getBody());
                } else {
                    payByAli(response.getBody().getSign());
                }
            }
        };
        if (mPaidType == PAY_BY_WEIXIN) {
            HttpRequest.instance().rewardWXSignRequest(params, onSign, mBaseMvpView);
        } else {
            HttpRequest.instance().rewardAlipaySignRequest(params, onSign, mBaseMvpView);
        }
    }

    /**
     * WeChat answers false when it cannot take the request (no WeChat app); otherwise its result
     * comes back through PayResultReceiver.
     */
    private void payByWeixin(ResponsePaymentWeChat sign) {
        if (!LivePayFragmentDialog.sendPayReq(mActivity, sign)) {
            onPayResult(false);
        }
    }

    /**
     * For Alipay the sign field is the order string; PayTask blocks, so it runs on its own thread.
     */
    private void payByAli(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                final Map<String, String> result = alipay.payV2(orderInfo, true);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPayResult(TextUtils.equals(new PayResult(result).getResultStatus(), "9000"));
                    }
                });
            }
        }).start();
    }

    private void onPayResult(boolean paid) {
        if (isDestroyed || !mCallback.isAddDialog()) {
            return;
        }
        if (paid) {
            ToastUtil.showToast(mActivity, mActivity.getString(R.string.scr_reward_pay_paid));
            mCallback.dismissDialog();
        } else {
            ToastUtil.showToast(mActivity, mActivity.getString(R.string.scr_reward_pay_unpaid));
        }
    }

    /* A WeChat payment's result: errCode 0 is paid. */
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            onPayResult(intent.getIntExtra("errCode", -1) == 0);
        }
    }

    public interface Callback {
        void dismissDialog();

        boolean isAddDialog();

        void toDismissAllowingStateLoss();
    }
}
