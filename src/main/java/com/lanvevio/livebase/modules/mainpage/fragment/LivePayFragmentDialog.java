/*
 * Shows a bottom-sheet dialog that takes a price and a goods name from its arguments, lets the
 * user choose WeChat Pay or Alipay, and runs the payment. A tap on the pay button disables it and
 * starts a chain of steps: pay creates an order, requestSign fetches a signature for that order
 * with the chosen method, and the signature goes to the matching payment SDK. A failed server
 * reply, a WeChat request the SDK refuses, the Alipay result delivered to messageHandle and the
 * WeChat result caught by PayResultReceiver all end in onPayResult, which re-enables the button
 * and then either dismisses the dialog or shows a toast. The receiver is registered in onCreate
 * and unregistered in onDestroy with mActivity, so onAttach must have run first.
 */
package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.ientitybase.entity.live.AlisignEntity;
import com.lanvevio.ientitybase.response.PayResult;
import com.lanvevio.ientitybase.response.ResponseCreateOrder;
import com.lanvevio.ientitybase.response.ResponsePaymentWeChat;
import com.lanvevio.inetwork.retrofit.RetrofitResponse;
import com.lanvevio.livebase.R;
import com.lanvevio.livebase.network.LiveHttpRequest;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * 充值支付弹窗：显示要买的商品和金额，选择微信或支付宝后点击支付。
 * 参数：pay_type（默认选中的支付方式，0 微信、1 支付宝），pay_money（金额，如 "6.00"），
 * goods_name（商品名，如 "60种子"）。
 * 支付：先生成充值订单，再按所选方式取签名，交给微信或支付宝；支付的结果决定提示。
 * 未支付时提示后留在弹窗里，可以重新选择或关闭。
 */
public class LivePayFragmentDialog extends BaseFragmentDialog {

    /**
     * These are the values held in mPayType, and the pay_type argument uses the same numbers; any
     * value other than 0 behaves as Alipay in the radio group, in pay and in requestSign.
     */
    private static final int PAY_BY_WEIXIN = 0;
    private static final int PAY_BY_ALI = 1;
    /*支付宝支付标志*/
    private static final int SDK_PAY_FLAG = 1;

    /**
     * Set in onAttach and used to inflate the layout, build the dialog, register and unregister
     * the receiver, and call both payment SDKs.
     */
    private Activity mActivity;
    private Button mButtonPay;
    /**
     * Taken from the arguments in onCreateDialog, then overwritten by the radio group listener;
     * read again by pay and by requestSign.
     */
    private int mPayType = PAY_BY_ALI;
    /**
     * The price string is sent to the server as it is and shown in the labels, so "6.00" gives the
     * button text "支付6.00元".
     */
    private String mPayMoney = "0.00";
    private PayResultReceiver payResultReceiver;

    public static LivePayFragmentDialog newInstance(Bundle bundle) {
        LivePayFragmentDialog dialog = new LivePayFragmentDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 微信支付的结果由 WXPayEntryActivity 广播回来
        payResultReceiver = new PayResultReceiver();
        // This relies on mActivity having been set by onAttach; onDestroy unregisters the same
        // receiver from the same activity.
        registerPayResultReceiver(mActivity, payResultReceiver);
    }

    /**
     * 收听 WXPayEntryActivity 广播的微信支付结果。
     */
    public static void registerPayResultReceiver(Context context, BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter("com.lanvevio.splayer.payresult");
        // From Android 13 on, a receiver registered at runtime must state whether other apps may
        // send to it; RECEIVER_NOT_EXPORTED limits it to this app's own broadcasts, and older
        // releases lack the flag.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        mActivity.unregisterReceiver(payResultReceiver);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // When there are no arguments, the dialog falls back to Alipay, "0.00" and an empty goods
        // name.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mPayType = args.getInt("pay_type", PAY_BY_ALI);
        mPayMoney = args.getString("pay_money", "0.00");
        String goodsName = args.getString("goods_name", "");

        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_pay_dialog, null, false);
        ((TextView) view.findViewById(R.id.pay_goods_name)).setText(goodsName);
        ((TextView) view.findViewById(R.id.pay_money)).setText("￥ " + mPayMoney);

        RadioGroup payGroup = (RadioGroup) view.findViewById(R.id.pay_type_group);
        // The initial button is checked before the listener is attached, so this first check does
        // not pass through the listener.
        payGroup.check(mPayType == PAY_BY_WEIXIN ? R.id.pay_by_weixin : R.id.pay_by_ali);
        payGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                mPayType = checkedId == R.id.pay_by_weixin ? PAY_BY_WEIXIN : PAY_BY_ALI;
            }
        });

        mButtonPay = (Button) view.findViewById(R.id.button_pay);
        mButtonPay.setText("支付" + mPayMoney + "元");
        mButtonPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until onPayResult runs, so repeated taps cannot create
                // more orders while one payment is still in progress.
                mButtonPay.setEnabled(false);
                mButtonPay.setText("正在提交支付...");
                pay();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The dialog is anchored to the bottom of the screen at full width. Dimming is added to
        // the window here at half strength, on top of whatever the style sets.
        Dialog dialog = new Dialog(mActivity, R.style.ActionSheetDialogStyleNotDim);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.dimAmount = 0.5f;
            window.setAttributes(lp);
        }
        return dialog;
    }

    /**
     * 先生成充值订单，订单号再去取签名。
     */
    private void pay() {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("price", mPayMoney);
        // The server receives "wxpay" for WeChat and "alipay" for any other value of mPayType.
        params.put("paytype", mPayType == PAY_BY_WEIXIN ? "wxpay" : "alipay");
        LiveHttpRequest.instance().orderGenerated(params, new Action1<RetrofitResponse<ResponseCreateOrder>>() {
            @Override
            public void call(RetrofitResponse<ResponseCreateOrder> response) {
                // answered has already reported any failure, so only a usable reply moves on to
                // the signature step.
                if (answered(response)) {
                    requestSign(response.getBody().getOrderid());
                }
            }
        }, this);
    }

    /**
     * Sends the same user fields as pay plus the new order id. mPayType decides which signature
     * endpoint is called and which SDK receives its reply.
     */
    private void requestSign(String orderId) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("orderid", orderId);
        if (mPayType == PAY_BY_WEIXIN) {
            LiveHttpRequest.instance().requestWXpay(params, new Action1<RetrofitResponse<ResponsePaymentWeChat>>() {
                @Override
                public void call(RetrofitResponse<ResponsePaymentWeChat> response) {
                    if (answered(response)) {
                        payByWeixin(response.getBody());
                    }
                }
            }, this);
        } else {
            LiveHttpRequest.instance().requestAlipay(params, new Action1<RetrofitResponse<AlisignEntity>>() {
                @Override
                public void call(RetrofitResponse<AlisignEntity> response) {
                    if (answered(response)) {
                        payByAli(response.getBody().getAli_sign());
                    }
                }
            }, this);
        }
    }

    /**
     * 服务器的回答成功且带内容；否则就是未支付。
     */
    private boolean answered(RetrofitResponse<?> response) {
        // A null reply, a header status other than 200 or an empty body all count as not paid.
        // Passing that through onPayResult also resets the button.
        if (response == null || response.getHeader().getRetStatus() != 200 || response.getBody() == null) {
            onPayResult(false);
            return false;
        }
        return true;
    }

    /**
     * 交给微信；发不出去（没有安装微信等）就是未支付，发出去了等 WXPayEntryActivity 的广播。
     */
    private void payByWeixin(ResponsePaymentWeChat sign) {
        // A refused request ends the attempt at once. An accepted one leaves the button disabled
        // until PayResultReceiver reports the outcome.
        if (!sendPayReq(mActivity, sign)) {
            onPayResult(false);
        }
    }

    /**
     * 把签好的订单交给微信，微信不接收时返回 false。
     */
    public static boolean sendPayReq(Context context, ResponsePaymentWeChat sign) {
        // Creates the API on the application context and registers the app id from BuildProfile
        // before sending the request.
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), BuildProfile.getWXPayAPI());
        api.registerApp(BuildProfile.getWXPayAPI());
        PayReq req = new PayReq();
        req.appId = sign.getAppid();
        req.partnerId = sign.getPartnerid();
        req.prepayId = sign.getPrepayid();
        req.nonceStr = sign.getNoncestr();
        // PayReq holds the timestamp as text, so the number from the signature is converted to a
        // string.
        req.timeStamp = String.valueOf(sign.getTimestamp());
        req.packageValue = sign.getPackageX();
        req.sign = sign.getSign();
        return api.sendReq(req);
    }

    /**
     * 支付宝在自己的线程里支付，结果经 bHandler 回到 messageHandle。
     */
    private void payByAli(final String orderInfo) {
        // payV2 waits until the Alipay payment finishes, so it runs on a new thread rather than
        // the thread that handled the tap.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(mActivity);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                // The result map travels in msg.obj with the what value SDK_PAY_FLAG, which is how
                // messageHandle recognises it.
                bHandler.sendMessage(bHandler.obtainMessage(SDK_PAY_FLAG, result));
            }
        }).start();
    }

    @Override
    protected void messageHandle(Message msg) {
        // Results that arrive after the fragment is no longer attached are ignored, so the button
        // and dismiss are never touched then.
        if (msg.what == SDK_PAY_FLAG && isAdded()) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            // Only the result status "9000" counts as paid; any other status, or no status at all,
            // is treated as not finished.
            onPayResult(TextUtils.equals(payResult.getResultStatus(), "9000"));
        }
    }

    private void onPayResult(boolean paid) {
        mButtonPay.setEnabled(true);
        // Restores the label set in onCreateDialog, replacing the "submitting" text set by the
        // click handler.
        mButtonPay.setText("支付" + mPayMoney + "元");
        if (paid) {
            dismiss();
        } else {
            // The toast uses the application context from AppContext rather than the activity.
            ToastUtil.showToast(AppContext.mContext, "支付未完成");
        }
    }

    /*微信支付之后的结果返回，errCode 0 是已支付*/
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded()) {
                // If errCode is missing it reads as -1, so the payment counts as not paid.
                onPayResult(intent.getIntExtra("errCode", -1) == 0);
            }
        }
    }
}
