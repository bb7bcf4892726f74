package com.lanvevio.livebase.modules.mainpage.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.fragment.BaseFragmentDialog;
import com.lanvevio.livebase.R;

/**
 * 充值支付弹窗：显示要买的商品和金额，选择微信或支付宝后点击支付。
 * 参数：pay_type（默认选中的支付方式，0 微信、1 支付宝），pay_money（金额，如 "6.00"），
 * goods_name（商品名，如 "60种子"）。
 * 这个版本没有接入支付：支付这一步总是回答“未支付”，提示后留在弹窗里，可以重新选择或关闭。
 */
public class LivePayFragmentDialog extends BaseFragmentDialog {

    private static final int PAY_BY_WEIXIN = 0;
    private static final int PAY_BY_ALI = 1;

    private Activity mActivity;
    private Button mButtonPay;
    private int mPayType = PAY_BY_ALI;
    private String mPayMoney = "0.00";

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

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        mPayType = args.getInt("pay_type", PAY_BY_ALI);
        mPayMoney = args.getString("pay_money", "0.00");
        String goodsName = args.getString("goods_name", "");

        View view = LayoutInflater.from(mActivity).inflate(R.layout.live_pay_dialog, null, false);
        ((TextView) view.findViewById(R.id.pay_goods_name)).setText(goodsName);
        ((TextView) view.findViewById(R.id.pay_money)).setText("￥ " + mPayMoney);

        RadioGroup payGroup = (RadioGroup) view.findViewById(R.id.pay_type_group);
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
     * 支付渠道在这个版本里不存在，结果总是未支付。
     */
    private void pay() {
        onPayResult(false);
    }

    private void onPayResult(boolean paid) {
        mButtonPay.setEnabled(true);
        mButtonPay.setText("支付" + mPayMoney + "元");
        if (paid) {
            dismiss();
        } else {
            ToastUtil.showToast(AppContext.mContext, "支付未完成");
        }
    }
}
