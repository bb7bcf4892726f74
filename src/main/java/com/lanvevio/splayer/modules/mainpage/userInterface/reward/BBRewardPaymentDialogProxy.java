package com.lanvevio.splayer.modules.mainpage.userInterface.reward;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevio.base.mvp.BaseMvpView;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ientitybase.response.ResponsePaymentWeChat;
import com.lanvevio.inetwork.retrofit.HttpRequest;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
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
 * reward order (R /cli/leagu/bo/wxpay or /cli/leagu/bo/alipay).
 * Billing is not rebuilt: the signed order is not handed to a payment app, so every attempt ends
 * unpaid and the dialog says so.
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

    public BBRewardPaymentDialogProxy(BaseMvpView baseMvpView, Callback callback) {
        mBaseMvpView = baseMvpView;
        mCallback = callback;
    }

    public void onAttach(Activity activity) {
        mActivity = activity;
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
        // A sign reply that arrives after this is dropped.
        isDestroyed = true;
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
        Action1<RetrofitResponse<ResponsePaymentWeChat>> onSign = new Action1<RetrofitResponse<ResponsePaymentWeChat>>() {
            @Override
            public void call(RetrofitResponse<ResponsePaymentWeChat> response) {
                if (isDestroyed || !mCallback.isAddDialog()) {
                    return;
                }
                int status = response == null || response.getHeader() == null ? 0 : response.getHeader().getRetStatus();
                LogUtil.i(TAG, "reward sign status = " + status);
                // With or without a signed order the reward is not paid: no payment app is
                // reached from here.
                ToastUtil.showToast(mActivity, mActivity.getString(R.string.scr_reward_pay_unpaid));
            }
        };
        if (mPaidType == PAY_BY_WEIXIN) {
            HttpRequest.instance().rewardWXSignRequest(params, onSign, mBaseMvpView);
        } else {
            HttpRequest.instance().rewardAlipaySignRequest(params, onSign, mBaseMvpView);
        }
    }

    public interface Callback {
        void dismissDialog();

        boolean isAddDialog();

        void toDismissAllowingStateLoss();
    }
}
