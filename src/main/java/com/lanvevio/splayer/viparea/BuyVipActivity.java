/*
 * Sells a VIP membership through WeChat Pay or Alipay and reports the result. onCreate loads the
 * stored price and rights texts, sets up the WeChat API and registers a receiver for WeChat
 * results, while selectPaidWay records the chosen channel in paidType. For a logged-in user the
 * pay button calls orderGenerated, and onPostHandle uses the create-order request id (100002
 * WeChat, 100001 Alipay) to pick its branch. WeChat gets a PayReq built from the order and answers
 * by broadcast to PayResultReceiver; Alipay's PayTask runs on a worker thread and returns through
 * InnerHandler to onPostHandle as SDK_PAY_FLAG. Success in either path ends in showDialog, failure
 * in payFail, which re-enables the button.
 */
package com.lanvevio.splayer.viparea;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lanvevio.base.AppContext;
import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.sp.BoboSp;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.CustomIOSDialog;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.response.PayResult;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity;
import com.lanvevio.splayer.viparea.vipentity.ResponseVipCreateOrder;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.grandcentrix.tray.core.ItemNotFoundException;

/**
 * 购买VIP
 */
public class BuyVipActivity extends BaseActivity {
    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    Context mContext;
    Button buyVip;//购买VIP按钮

    /**
     * Amount in yuan shown on the button, recomputed as price / 100 in initRightList and after a
     * 301 reply, e.g. 2000 becomes 20.0.
     */
    float costMoney = 20.0F;//购买VIP需要花费的钱

    /**
     * Replaced by the stored "price" in initRightList and by the server's price on a 301 reply;
     * sent as the "price" request parameter.
     */
    int price = 2000;//需要支付的钱数上传服务器的时候是0.01元为1分，所以需要转换为分
    /**
     * Channel codes held in paidType; PAY_BY_CODE only changes the button label and sends no order
     * request.
     */
    private final static int PAY_BY_WEIXIN = 0;
    private final static int PAY_BY_ALI = 1;
    private final static int PAY_BY_CODE = 2;
    /**
     * Set by selectPaidWay and read both when the order is requested and when its reply is
     * handled, so each step uses the channel selected at that moment.
     */
    int paidType = PAY_BY_WEIXIN;

    /*存放权益信息*/
    TextView right1, right2, right3, right4;
    /**
     * Rights texts from storage, index i holding the stored "right" + i value that is shown in
     * rightViewList.get(i).
     */
    List<String> rightList = new ArrayList<>();
    /**
     * Number of stored rights, or 0 when none are stored or one of them is missing.
     */
    int rightSize = 0;
    /**
     * The four rights TextViews in order, right_1 to right_4.
     */
    List<TextView> rightViewList = new ArrayList<>();

    ImageView checkableWeixin, checkableAli, checkableVoucher;
    TextView leftDays, textDay;

    private IWXAPI api;
    boolean isPaySupported;//微信是否支持支付的标识

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_vip);

        StatusBarUtil.hideSysBarAndTransparentStatusBar(getWindow(), true);

        mContext = this;
        // Created before anything can post to it; the no-argument Handler constructor binds it to
        // this thread's looper, so Alipay results come back on the UI thread.
        mHandler = new InnerHandler(this);

        // Must run before the button label is set below, because it loads price and costMoney.
        initRightList();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.vip_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                startActivity(new Intent(BuyVipActivity.this, VipRightActivity.class));
            }
        });



        leftDays = (TextView) findViewById(R.id.vip_left_day);
        textDay = (TextView) findViewById(R.id.vip_day);


        checkableAli = (ImageView) findViewById(R.id.ali_check_view);
        checkableVoucher = (ImageView) findViewById(R.id.voucher_check_view);
        checkableWeixin = (ImageView) findViewById(R.id.weixin_check_view);

        buyVip = (Button) findViewById(R.id.button_buy_vip);
        buyVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Without a login the user is sent to LoginActivity and this screen closes.
                if (!UserConstant.isLogin()) {
                    startActivity(new Intent(BuyVipActivity.this, LoginActivity.class));
                    finish();
                    return;
                }

                // Disabled to block a second order while one is in progress; onPostHandle, payFail
                // and the WeChat support check enable it again.
                buyVip.setEnabled(false);

                //先生成订单
                if (paidType == PAY_BY_WEIXIN || paidType == PAY_BY_ALI) {
                    orderGenerated();
                    buyVip.setText("正在提交支付...");
                    buyVip.setEnabled(false);
                }
            }
        });
        // Label comes from the stored price, e.g. price 1990 gives "支付19.9元".
        buyVip.setText("支付" + costMoney + "元");

        //初始化支付方式
        initCheckBox();
        // All marks were just cleared; WeChat is marked to match the default paidType
        // PAY_BY_WEIXIN.
        checkableWeixin.setImageResource(R.drawable.pic_right);

        //初始化支付相关
        api = WXAPIFactory.createWXAPI(getApplicationContext(), BuildProfile.getWXPayAPI());
        // The same app id from BuildProfile creates and registers the API object; isPaySupported
        // compares the installed WeChat's supported API level with a fixed threshold.
        api.registerApp(BuildProfile.getWXPayAPI());
        isPaySupported = (api.getWXAppSupportAPI() >= 0x22000001);

        // WeChat results arrive as this broadcast action; on Android 13 and later the receiver is
        // registered as not exported, so broadcasts from other apps don't reach it. It is
        // unregistered in onDestroy.
        payResultReceiver = new PayResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.lanvevio.splayer.payresult");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultReceiver, filter);
        }
    }

    /**
     * Fills the rights views from the "sp_vip_rights" store keys rightSize and right0, right1 and
     * onward, then loads price from the same store.
     */
    private void initRightList() {

        right1 = (TextView) findViewById(R.id.right_1);
        right2 = (TextView) findViewById(R.id.right_2);
        right3 = (TextView) findViewById(R.id.right_3);
        right4 = (TextView) findViewById(R.id.right_4);
        rightViewList.add(right1);
        rightViewList.add(right2);
        rightViewList.add(right3);
        rightViewList.add(right4);

        rightSize = BoboSp.getSP("sp_vip_rights").getInt("rightSize", 0);
        try {
            if (rightSize > 0) {
                for (int i = 0; i < rightSize; i++) {
                    rightList.add(i, BoboSp.getSP("sp_vip_rights").getString("right" + i));
                    rightViewList.get(i).setText(rightList.get(i));
                }
            }
        } catch (ItemNotFoundException e) {
            // A missing "rightN" key stops the loop and zeroes rightSize; texts loaded before it
            // stay in rightList and on screen.
            rightSize = 0;
            e.printStackTrace();
        }

        // Defaults to 2000 fen when unset; the float cast keeps the fraction, e.g. 2050 gives 20.5
        // rather than 20.
        price = BoboSp.getSP("sp_vip_rights").getInt("price", 2000);
        costMoney = (float) price / 100;
        LogUtil.i("sheng", "price = " + costMoney);

    }

    /**
     * Resets all three channel marks to unchecked; callers then mark the selected one.
     */
    private void initCheckBox() {
        checkableWeixin.setImageResource(R.drawable.vip_uncheck_stroker);
        checkableVoucher.setImageResource(R.drawable.vip_uncheck_stroker);
        checkableAli.setImageResource(R.drawable.vip_uncheck_stroker);
    }

    /**
     * Clears the marks and selects the channel matching the clicked view's id; an unknown id
     * leaves all unmarked and paidType unchanged.
     */
    public void selectPaidWay(View view) {

        initCheckBox();

        switch (view.getId()) {
            case R.id.weixin_pay:
                checkableWeixin.setImageResource(R.drawable.pic_right);
                buyVip.setText("支付" + costMoney + "元");
                paidType = PAY_BY_WEIXIN;
                break;
            case R.id.ali_pay:
                checkableAli.setImageResource(R.drawable.pic_right);
                buyVip.setText("支付" + costMoney + "元");
                paidType = PAY_BY_ALI;
                break;
            case R.id.voucher_pay:
                checkableVoucher.setImageResource(R.drawable.pic_right);
                buyVip.setText("开通会员");
                paidType = PAY_BY_CODE;
                break;
            default:
                break;
        }
    }

    /**
     * Posts the create-order request with user, session and price; the request id picks the
     * channel, and onPostHandle branches on the same ids. PAY_BY_CODE sends nothing.
     */
    public void orderGenerated() {
        HttpManger httpManger = new HttpManger(this, bHandler);
        Map<String, String> params = new HashMap<>();
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        params.put("m", "member");
        params.put("it", "vip");
        params.put("price", price + "");

        switch (paidType) {
            case PAY_BY_WEIXIN:
                httpManger.httpRequest(100002, params, false, ResponseVipCreateOrder.class, false, false, true, true);
                break;
            case PAY_BY_ALI:
                httpManger.httpRequest(100001, params, false, ResponseVipCreateOrder.class, false, false, true, true);
                break;
            case PAY_BY_CODE:
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPostHandle(int requestId, Object object, boolean isSuccess, int errorCode, Object param1, Object param2) {

        // A null reply restores the button and its amount label so the user can press again.
        if (object == null) {
            buyVip.setEnabled(true);
            buyVip.setText("支付" + costMoney + "元");
            return;
        }

        if (requestId == 100002 || requestId == 100001) {
            ResHeadAndBody headAndBody = (ResHeadAndBody) object;
            final ResponseVipCreateOrder createOrder = (ResponseVipCreateOrder) headAndBody.getBody();
            // Only a 200 status with a body starts a payment.
            if (headAndBody.getBody() != null && headAndBody.getHeader().getRetStatus() == 200) {
                switch (paidType) {
                    case PAY_BY_WEIXIN:
                        // Checked after the create-order request has already been answered, so the
                        // user sees this message only after ordering.
                        if (!isPaySupported) {
                            buyVip.setEnabled(true);
                            buyVip.setText("支付" + costMoney + "元");
                            ToastUtil.showToast(AppContext.mContext, "当前微信版本过低或未安装微信，不支持微信支付");
                            return;
                        }
                        // Each field comes from the server's order; the numeric timestamp is
                        // converted because PayReq holds it as a String.
                        PayReq req = new PayReq();

                        req.appId = createOrder.getAppid();
                        req.partnerId = createOrder.getPartnerid();
                        req.prepayId = createOrder.getPrepayid();
                        req.nonceStr = createOrder.getNoncestr();
                        req.timeStamp = String.valueOf(createOrder.getTimestamp());
                        req.packageValue = createOrder.getPackageX();
                        req.sign = createOrder.getSign();
                        api.sendReq(req);
                        break;
                    case PAY_BY_ALI:
                        // payV2 blocks until Alipay finishes, so it runs on a new thread and hands
                        // its result map to mHandler as an SDK_PAY_FLAG message.
                        final Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(BuyVipActivity.this);
                                Map<String, String> result = alipay.payV2(createOrder.getSign(), true);
                                Message msg = new Message();
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = result;
                                LogUtil.e("sheng", "result=" + result);
                                mHandler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                        break;
                    default:
                        break;
                }
            } else if (headAndBody.getHeader().getRetStatus() == 301) {
                // Status 301 carries the server's current price: the local price and label are
                // updated and the user must press pay again.
                ToastUtil.showToast(getApplicationContext(), "请重新购买");
                price = createOrder.getPrice();
                costMoney = (float) price / 100;
                buyVip.setText("支付" + costMoney + "元");
                buyVip.setEnabled(true);
            }
        } else if (requestId == SDK_PAY_FLAG) {
            // Here object is the result map from payV2, delivered by InnerHandler.
            try {
                LogUtil.i("@live", "支付宝支付");
                PayResult payResult = new PayResult((Map<String, String>) object);
                /**
                 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                 */
                String resultStatus = payResult.getResultStatus();

                // Only "9000" counts as success.
                if (TextUtils.equals(resultStatus, "9000")) {
                    showDialog(1, true);
                } else {
                    // 判断resultStatus 为非“9000”则代表可能支付失败
                    // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                    if (TextUtils.equals(resultStatus, "8000")) {
                        LogUtil.i("@live", "支付宝支付结果确认中");
                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        LogUtil.i("@live", "支付宝支付失败");
                        payFail(true);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * flag controls only the toast; the button is always re-enabled with the amount label.
     */
    private void payFail(boolean flag) {
        if (flag) {
            ToastUtil.showToast(AppContext.mContext, "支付失败");
        }
        buyVip.setEnabled(true);
        buyVip.setText("支付" + costMoney + "元");
    }

    @Override
    public void onVoiceCommand(int i) {

    }

    /**
     * Relays Alipay results posted from the worker thread to onPostHandle on the handler's thread;
     * other message codes are ignored, and the extra arguments are fixed at false, 0 and null.
     */
    class InnerHandler extends Handler {
        private BuyVipActivity mRef;

        public InnerHandler(BuyVipActivity ref) {
            mRef = ref;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SDK_PAY_FLAG) {
                mRef.onPostHandle(msg.what, msg.obj, false, 0, null, null);
            }
        }
    }

    InnerHandler mHandler;

    /*支付宝支付标志*/
    private static final int SDK_PAY_FLAG = 1;

    private PayResultReceiver payResultReceiver;

    /*支付之后的结果返回*/
    class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // errCode 0 means success; a missing extra reads as -1 and is treated as failure.
            if (intent.getAction().equals("com.lanvevio.splayer.payresult")) {

                LogUtil.e("sheng", "errorCode = " + intent.getIntExtra("errCode", -1));

                if (intent.getIntExtra("errCode", -1) == 0) {   //支付成功
                    showDialog(1, true);
                } else {
                    payFail(true);
                }
            }
        }
    }

    /**
     * Marks the user as VIP locally before the dialog shows, so the flag is set even when the
     * dialog is cancelled by an outside touch.
     */
    private void showDialog(int type, boolean flag) {

        UserConstant.putIsVip(true);

        CustomIOSDialog.Builder builder = new CustomIOSDialog.Builder(this);
        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(true);
        builder.setMessage("恭喜您成为播播会员！");
        builder.setMessageTextColor(R.color.v4_color10);
        builder.setCancelButtonTextColor(R.color.color8);

        builder.setPositiveButton("知道了"
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Closes this screen and opens VipRightActivity with days "30" plus the
                        // delay and paid flags.
                        dialog.dismiss();
                        finish();
                        Intent intent = new Intent(BuyVipActivity.this, VipRightActivity.class);
                        intent.putExtra("days", "30");
                        intent.putExtra("delay", true);
                        intent.putExtra("paid", true);
                        startActivity(intent);
                    }
                });
        builder.create().show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        if (payResultReceiver != null) {
            unregisterReceiver(payResultReceiver);
        }
    }

}
