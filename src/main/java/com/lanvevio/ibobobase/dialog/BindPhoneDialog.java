/*
 * Dialog that binds a phone number to the signed-in user. Tapping the code button validates the
 * number, disables the button, starts a 120-second countdown, and then asks the server about the
 * number; only a reply other than 200 leads to a code request. The confirm button sends the
 * number, the code, the user id and the session id. All three requests reply through one weakly
 * held handler, which dispatches by request code to a callback and drops replies once the dialog
 * is not showing. Editing either field resets both fields' error styling, and dismissing the
 * dialog stops the countdown.
 */
package com.lanvevio.ibobobase.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.DensityUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.util.countdowntimer.CountDownTimerUtils;
import com.lanvevio.base.util.countdowntimer.OnCountDownTimerListener;
import com.lanvevio.ibobobase.R;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class BindPhoneDialog extends Dialog {

    /**
     * Optional. It is called only after a successful bind, once the dialog has been dismissed.
     */
    private BindPhoneListener listener;
    private LinearLayout parent;
    /**
     * Created lazily on the first code request and reused after that. It stays null until then,
     * which is why dismiss checks it.
     */
    private CountDownTimerUtils mTimer;
    private EditText editPhone, editVerify;
    private TextView textConfirm;
    private TextView obtainVerify;
    /**
     * Created lazily by whichever request runs first and shared by all three, so every reply
     * arrives on the same handler.
     */
    private MyHandler mHandler;
    private Context mContext;

    public BindPhoneDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    public static BindPhoneDialog newInstance(Context mContext) {
        synchronized (BindPhoneDialog.class) {
            return new BindPhoneDialog(mContext, R.style.bobo_base_dialog_no_touch_out);
        }
    }

    /**
     * Returns this so the call can be chained after newInstance.
     */
    public BindPhoneDialog setBindPhoneListener(BindPhoneListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views are built in onCreate, so the click and text listeners set up in init exist only
        // once the dialog has been created.
        init(mContext);
    }

    private void init(Context context) {

        parent = (LinearLayout) View.inflate(context, R.layout.bind_phone_dialog, null);
        setContentView(parent);

        // Sizes the content to the dp270 by dp290 dimension resources, width first.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DensityUtil.dp2pxDimen(context, R.dimen.dp270),
                DensityUtil.dp2pxDimen(context, R.dimen.dp290));
        parent.setLayoutParams(params);

        editPhone = (EditText) parent.findViewById(R.id.edit_phone);
        editPhone.addTextChangedListener(new MyTextWatcher(this, R.id.edit_phone));

        editVerify = (EditText) this.findViewById(R.id.edit_verify);
        editVerify.addTextChangedListener(new MyTextWatcher(this, R.id.edit_verify));

        obtainVerify = (TextView) this.findViewById(R.id.obtain_verify);

        this.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        textConfirm = (TextView) this.findViewById(R.id.confirm);
        textConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindPhoneNumber();
            }
        });

        obtainVerify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                obtainVerifyCode();
            }
        });
    }

    // 获取验证码
    private void obtainVerifyCode() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtil.showToast(AppContext.mContext, mContext.getResources().getString(R.string.Network_Diagnostics));
            return;
        }
        if (!StringUtil.isMobileNO(editPhone.getText().toString().trim())) {
            ToastUtil.showToast(AppContext.mContext, mContext.getResources().getString(R.string.enter_really_phone));
            errorEditPhone();
            return;
        }
        normalEditPhone();
        // The button is disabled and the countdown started before the check request goes out, so a
        // second tap cannot send another request while this one is in flight.
        obtainVerify.setEnabled(false);
        obtainVerify.setTextColor(mContext.getResources().getColor(R.color.gray));
        initTimer();
        doCheckPhoneExists();
    }

    // 检查手机号是否注册
    private void doCheckPhoneExists() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        HttpManger httpManger = new HttpManger(mContext, mHandler);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", editPhone.getText().toString().trim());
        // 55 is the value the handler matches as msg.what to route this reply to checkPhoneBack.
        httpManger.httpRequest(55, params, false, null, false, false, false);
    }

    private void checkPhoneBack(ResHeadAndBody bean) {
        // Any status other than 200 is taken to mean the number is free, and a code is requested.
        // A 200 means the number is taken, and the countdown is cancelled. A null reply leaves the
        // countdown running until it finishes, as does a reply without a header.
        if (bean != null && bean.getHeader() == null) {
            return;
        }
        if (bean != null && bean.getHeader().getRetStatus() != 200) {
            doRequestVerifyCode();
        } else if (bean != null && bean.getHeader().getRetStatus() == 200) {
            ToastUtil.showToast(AppContext.mContext, "手机号码已注册");
            mTimer.reset();
            resetVerifyText();
        }
    }

    // 请求验证码
    private void doRequestVerifyCode() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        HttpManger httpManger = new HttpManger(mContext, mHandler);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", editPhone.getText().toString().trim());
        params.put("type", "5");
        // 50 routes the reply to requestCodeBack.
        httpManger.httpRequest(50, params, false, null, false, false, false);
    }

    private void requestCodeBack(ResHeadAndBody bean) {
        if (bean == null || bean.getHeader() == null) {
            return;
        }
        // Only status 300 re-enables the button early. Any other status leaves the countdown
        // running; for example, a 200 keeps the button disabled for the full 120 seconds.
        if (bean.getHeader().getRetStatus() == 300) {
            mTimer.reset();
            resetVerifyText();
        }
    }

    private void initTimer() {
        if (mTimer == null) {
            // A total of 120 * 1000 ms with 1000 ms ticks gives a 120-second countdown. The
            // listener is attached only once because the timer object is reused.
            mTimer = new CountDownTimerUtils(120 * 1000, 1000);
            mTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Integer division floors the seconds; for example, 119500 ms left shows as
                    // 119s.
                    obtainVerify.setText(millisUntilFinished / 1000 + "s后重新获取");
                }

                @Override
                public void onFinish() {
                    // When the countdown ends, the code button can be tapped again.
                    resetVerifyText();
                }
            });
        }
        mTimer.start();
    }

    private void resetVerifyText() {
        obtainVerify.setEnabled(true);
        obtainVerify.setTextColor(mContext.getResources().getColor(R.color.color11));
        obtainVerify.setText("获取验证码");
    }

    // 绑定手机号码
    private void bindPhoneNumber() {
        if (!NetworkUtils.isNetworkAvailable(mContext)) {
            ToastUtil.showToast(AppContext.mContext, mContext.getResources().getString(R.string.Network_Diagnostics));
            return;
        }
        // Only the number's format is checked here. The code field is sent as typed, even when it
        // is empty.
        if (!StringUtil.isMobileNO(editPhone.getText().toString().trim())) {
            ToastUtil.showToast(AppContext.mContext, mContext.getResources().getString(R.string.enter_really_phone));
            errorEditPhone();
            return;
        }
        normalEditPhone();
        doRequestBindPhoneNumber();
    }

    private void doRequestBindPhoneNumber() {
        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        // Confirm stays disabled until requestBindBack restores it on a delivered reply, which
        // blocks duplicate bind requests.
        textConfirm.setText("请稍后");
        textConfirm.setEnabled(false);
        HttpManger httpManger = new HttpManger(mContext, mHandler);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", editPhone.getText().toString().trim());
        params.put("code", editVerify.getText().toString().trim());
        params.put("userid", UserConstant.getUserId());
        params.put("sessid", UserConstant.getSeesionId());
        // 86 routes the reply to requestBindBack.
        httpManger.httpRequest(86, params, false, null, false, false, false);
    }

    /**
     * The button is restored first, whatever the outcome. A missing reply or header shows a
     * failure toast, 200 completes the bind, and 300 shows the server's message and marks both
     * fields. Any other status only restores the button.
     */
    private void requestBindBack(ResHeadAndBody bean) {
        textConfirm.setText("立即绑定");
        textConfirm.setEnabled(true);
        if (bean == null || bean.getHeader() == null) {
            ToastUtil.showToast(AppContext.mContext, "绑定失败");
        } else if (bean != null && bean.getHeader().getRetStatus() == 200) {
            ToastUtil.showToast(AppContext.mContext, "绑定手机号成功");
            // The bound flag is stored and the dialog dismissed before the listener runs.
            UserConstant.putIsBindPhoneNumber(true);
            dismiss();
            if (listener != null) {
                listener.onBindSuccess();
            }
        } else if (bean != null && bean.getHeader().getRetStatus() == 300) {
            ToastUtil.showToast(AppContext.mContext, bean.getHeader().getRetMessage());
            errorEditPhone();
            errorEditVerify();
        }
    }

    /**
     * Error style uses color11 text and the red phone icon; normalEditPhone switches back to gray
     * text and the plain icon.
     */
    private void errorEditPhone() {
        editPhone.setTextColor(mContext.getResources().getColor(R.color.color11));
        editPhone.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getResources().getDrawable(R.drawable.sign_icon_phone_red), null, null, null);
    }

    private void normalEditPhone() {
        editPhone.setTextColor(mContext.getResources().getColor(R.color.gray));
        editPhone.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getResources().getDrawable(R.drawable.sign_icon_phone), null, null, null);
    }

    private void errorEditVerify() {
        editVerify.setTextColor(mContext.getResources().getColor(R.color.color11));
        editVerify.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getResources().getDrawable(R.drawable.sign_icon_identifyingcode_red), null, null, null);
    }

    private void normalEditVerify() {
        editVerify.setTextColor(mContext.getResources().getColor(R.color.gray));
        editVerify.setCompoundDrawablesWithIntrinsicBounds(
                mContext.getResources().getDrawable(R.drawable.sign_icon_identifyingcode), null, null, null);
    }

    /**
     * 监听EditTextL输入变化，让界面变回初始样子
     */
    private static class MyTextWatcher implements TextWatcher {

        /**
         * Weak, so edits made after the dialog is collected do nothing.
         */
        private WeakReference<BindPhoneDialog> reference;
        private int id;

        private MyTextWatcher(BindPhoneDialog dialog, int id) {
            this.reference = new WeakReference<BindPhoneDialog>(dialog);
            this.id = id;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        // 输入变化时，恢复初始样式
        @Override
        public void afterTextChanged(Editable editable) {
            // Any edit in either field clears the error style on both fields. After a 300 bind
            // reply, typing in just one field resets both icons.
            BindPhoneDialog dialog = reference.get();
            if (dialog != null) {
                dialog.normalEditPhone();
                dialog.normalEditVerify();
            }
        }
    }

    private static class MyHandler extends Handler {

        private WeakReference<BindPhoneDialog> reference;

        MyHandler(BindPhoneDialog view) {

            reference = new WeakReference<BindPhoneDialog>(view);
        }

        @Override
        public void handleMessage(Message msg) {

            // Replies that arrive after the dialog has been collected or dismissed are dropped, so
            // a late bind success never calls the listener.
            if (reference.get() == null) {
                return;
            }
            if (!reference.get().isShowing()) {
                return;
            }
            // A null obj becomes a null bean, and each callback handles that case. Values of what
            // other than 55, 50 and 86 are ignored.
            ResHeadAndBody bean = (ResHeadAndBody) msg.obj;
            if (msg.what == 55) {
                reference.get().checkPhoneBack(bean);
            } else if (msg.what == 50) {
                reference.get().requestCodeBack(bean);
            } else if (msg.what == 86) {
                reference.get().requestBindBack(bean);
            }
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // mTimer is null if no code was ever requested. Otherwise the countdown is stopped when
        // the dialog closes.
        if (mTimer != null) {
            mTimer.stop();
        }
    }

    /**
     * Implemented by the caller to react once the phone is bound. It is called only from the 200
     * branch of the bind reply.
     */
    public interface BindPhoneListener {
        public void onBindSuccess();
    }
}
