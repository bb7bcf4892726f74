/*
 * Drives phone-number registration in two user steps. Tapping get-code checks the network and the
 * number, then asks the server whether the number exists. Only when that answer is not 200 does it
 * start a 120-second countdown and request the SMS code; a 200 opens a dialog offering password
 * retrieval. Tapping register validates the inputs and submits the code, the DES3-encoded password
 * and the phone. Each request goes through a new HttpManger and its reply is handled in
 * onPostHandle by request type, while one progress dialog, one error banner and one countdown
 * timer are shared across these callbacks.
 */
package com.lanvevio.splayer.modules.mycenter.view.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.DES3Utils;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.dialog.NormalProgressDialog;
import com.lanvevio.base.view.dialog.OnTimeOutListener;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ientitybase.response.ResponseRegister;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.MyCountDownTimer;
import com.lanvevio.splayer.modules.mycenter.view.activity.AgreementActivity;
import com.lanvevio.splayer.modules.mycenter.view.activity.RetrivePasswordActivity;

import java.util.HashMap;
import java.util.Map;

public class RegisterFragment extends BaseFragment {
    /**
     * Host activity saved in onAttach; used for resources, toasts, dialogs, broadcasts and as the
     * HTTP context, so it must be set before any click handler runs.
     */
    private Activity mActivity;
    private static String SMS_CONTENT = "content://sms";

    private TextView mTextViewGetVerificationCode;
    private TextView mTextViewUserArgreement;
    private EditText mEditTextPhoneNum;
    private EditText mEditTextPassword;
    private EditText mEditTextVericationCode;
    private TextView mTextViewErrorPrompt;
    private RelativeLayout mRelativeLayoutPromptErr;
    private ProgressDialog mProgressDialog;

    /**
     * Body of the latest register reply; filled only for request type 51 and read when saving the
     * user and building the login broadcast.
     */
    private ResponseRegister mResponseRegister = null;
    private MyCountDownTimer mCountdownTimer;
    /**
     * True from startCountdownTimer until the countdown finishes or is stopped; while true the
     * get-code view stays disabled even if enabling is requested.
     */
    private boolean isWaittingCode = false;

    /**
     * 创建新的实例
     */
    public static RegisterFragment newInstance(Bundle arg) {
        RegisterFragment RegisterFragment = new RegisterFragment();
        // A null bundle leaves the fragment without arguments instead of setting an empty one.
        if (arg != null) {
            RegisterFragment.setArguments(arg);
        }
        return RegisterFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View contextView = inflater.inflate(R.layout.fragment_mycenter_register, container, false);
        // Views are looked up right after inflation, so every view field is non-null once
        // onCreateView returns.
        initWidget(contextView);
        return contextView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps the timer from updating the get-code text after the fragment is
        // destroyed; the timer exists only if a code was ever requested.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
    }

    private void initWidget(View view) {
        mRelativeLayoutPromptErr = (RelativeLayout) view.findViewById(R.id.relativelayout_mycenter_err_prompt);
        mTextViewErrorPrompt = (TextView) view.findViewById(R.id.textview_error_prompt);
        mEditTextPhoneNum = (EditText) view.findViewById(R.id.edittext_phone);
        mEditTextPassword = (EditText) view.findViewById(R.id.edittext_password);
        mEditTextVericationCode = (EditText) view.findViewById(R.id.edittext_verifaction);

        // Each field gets its own watcher instance holding that field, so the shared class can
        // tell which one changed.
        mEditTextPhoneNum.addTextChangedListener(new MyTextWatcher(mEditTextPhoneNum));
        mEditTextPassword.addTextChangedListener(new MyTextWatcher(mEditTextPassword));
        mEditTextVericationCode.addTextChangedListener(new MyTextWatcher(mEditTextVericationCode));

        //屏蔽密码框选择文字
        mEditTextPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Returning false from onCreateActionMode stops the text selection menu from appearing,
        // and the IME flag above keeps the keyboard from opening its full-screen extract editor
        // for this field.
        mEditTextPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });

        mTextViewGetVerificationCode = (TextView) view.findViewById(R.id.textview_mycenter_get_verifacation_code);
        mTextViewUserArgreement = (TextView) view.findViewById(R.id.textview_mycenter_agreement);
        Button buttonConfirmRegister = (Button) view.findViewById(R.id.button_mycenter_confirm_register);

        mTextViewGetVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each failed check also resets any running countdown so the user can tap again
                // once the problem is fixed.
                if (!NetworkUtils.isNetworkAvailable(mActivity)) {
                    showToast(getResources().getString(R.string.Network_Diagnostics));
                    stopCountdownTimer();
                    return;
                }

                if (!StringUtil.isMobileNO(mEditTextPhoneNum.getText().toString().trim())) {
                    showErrorPrompt(mActivity.getResources().getString(R.string.enter_really_phone));
                    stopCountdownTimer();
                    return;
                }

                // The progress dialog stays up until the existence check replies, the 15-second
                // timeout fires, or an error hides it.
                showProgressDialog("获取中......");

                // Only the existence check is sent here; the SMS code request follows from
                // onPostHandle once that reply arrives.
                checkPhoneNumberIsexist(mEditTextPhoneNum.getText().toString().trim());
            }
        });

        buttonConfirmRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before validation; every failing path in confirmCheck and
                // queryUserRegister hides it again, directly or through showErrorPrompt.
                showProgressDialog("注册中......");
                confirmRegister();
            }
        });

        mTextViewUserArgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mActivity, AgreementActivity.class));
            }
        });

    }

    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }


        @Override
        public void afterTextChanged(Editable editable) {
            // Any edit hides the error banner; editing the phone number also stops the countdown
            // so a code can be requested for the new number at once.
            switch (view.getId()) {
                case R.id.edittext_phone:
                    hideErrorPrompt();
                    stopCountdownTimer();
                    break;
                case R.id.edittext_password:
                    hideErrorPrompt();
                    break;
                case R.id.edittext_verifaction:
                    hideErrorPrompt();
                    break;

            }
        }
    }


    private void showProgressDialog(String msg) {
        // The dialog is built once with a 15 000 ms timeout that toasts and hides it; later calls
        // reuse the same instance, swapping in the new message and showing it again.
        if (mProgressDialog == null) {
            mProgressDialog = NormalProgressDialog.createProgressDialog(
                    mActivity, msg, 15 * 1000, new OnTimeOutListener() {

                        @Override
                        public void onTimeOut(ProgressDialog dialog) {
                            showToast(mActivity.getString(R.string.dialog_timeout));
                            hideProgressDialog();
                        }
                    });
        } else {
            mProgressDialog.setMessage(msg);
            mProgressDialog.show();
        }

    }

    /**
     * 隐藏进度条
     */
    private void hideProgressDialog() {
        // The instance is kept after cancelling so the next showProgressDialog reuses it; before
        // the first show this does nothing.
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }

    }

    /**
     * 显示错误提示
     */
    private void showErrorPrompt(String error) {
        // Showing an error also ends any pending progress dialog, so validation failures need no
        // separate hide call.
        mRelativeLayoutPromptErr.setVisibility(View.VISIBLE);
        mTextViewErrorPrompt.setText(error);
        hideProgressDialog();
    }

    /**
     * 隐藏错误提示
     */
    private void hideErrorPrompt() {
        // INVISIBLE rather than GONE keeps the banner's space in the layout, so the form does not
        // shift as errors come and go.
        mRelativeLayoutPromptErr.setVisibility(View.INVISIBLE);

    }

    /**
     * 查询手机号码是否存在
     */
    private boolean checkPhoneNumberIsexist(String phone) {
        // The reply is handled in onPostHandle under request type 55; the boolean result is
        // whatever httpRequest returns, and the caller ignores it.
        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> soundMap = new HashMap<String, String>();
        soundMap.put("mobile", phone);
        return httpManger.httpRequest(55,
                soundMap, false, null, false, false, false);
    }

    /**
     * 请求注册验证码
     */
    private boolean queryVerificationCode(String phone, int type) {
        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> soundMap = new HashMap<String, String>();
        soundMap.put("mobile", phone);
        // The type is sent as a decimal string, e.g. 1 becomes "1"; the only caller passes 1.
        soundMap.put("type", type + "");
        return httpManger.httpRequest(50,
                soundMap, false, null, false, false, false);
    }


    /**
     * 刷新获取验证码的TextView是否可用
     */
    private void verifyCodeTextViewIsUsable(boolean falg) {
        // The view is enabled only when asked to be and no countdown is pending: (true, waiting)
        // gives disabled, (true, not waiting) gives enabled, and false always disables.
        boolean isUsable = false;
        if (falg && !isWaittingCode) {
            isUsable = true;
        }
        mTextViewGetVerificationCode.setEnabled(isUsable);
        mTextViewGetVerificationCode.setClickable(isUsable);
    }

    @Override
    public void getControlcurrentThread(AsyncTask task) {
        super.getControlcurrentThread(task);
    }


    @Override
    protected void onPostHandle(int requestType, Object mPackageBase,
                                boolean isRequest, int status, Object body, Object bodyClass) {
        // A null package returns before the type checks and before the base class's onPostHandle
        // runs.
        if (mPackageBase == null) {
            return;
        }

        // 获取验证码
        if (requestType == 50 && mPackageBase != null) {
            ResHeadAndBody resHeadAndBody = (ResHeadAndBody) mPackageBase;
            String msg = resHeadAndBody.getHeader().getRetMessage();
            // A 300 reply to the code request only logs the message and resets the countdown so
            // the user can try again; other statuses leave the countdown running.
            if (resHeadAndBody.getHeader().getRetStatus() == 300) {
                LogUtil.e("TAG", msg);
                stopCountdownTimer();
            }
        }

        // 注册
        if (requestType == 51 && mPackageBase != null) {
            ResHeadAndBody resHeadAndBody = (ResHeadAndBody) mPackageBase;
            mResponseRegister = (ResponseRegister) resHeadAndBody.getBody();
            String retMsg = resHeadAndBody.getHeader().getRetMessage();
            int retStatus = resHeadAndBody.getHeader().getRetStatus();
            // 300 shows the server's message in the banner, which also hides the progress dialog;
            // 200 completes registration; any other status shows a generic failure toast.
            if (retStatus == 300) {
                showErrorPrompt(retMsg);
                stopCountdownTimer();
            } else if (retStatus == 200) {
                showToast(getResources().getString(R.string.successful_registration));
                // The user is saved while the input fields can still be read, then the
                // login_success broadcast carries userid and sessid from the reply body before the
                // host activity is finished.
                saveResponseRegister();
                hideProgressDialog();
                Intent intent = new Intent("login_success");
                intent.putExtra("userid", mResponseRegister.getUserid());
                intent.putExtra("sessid", mResponseRegister.getSessid());
                mActivity.sendBroadcast(intent);
                mActivity.finish();
            } else {
                showToast(getResources().getString(R.string.registration_failed));
                stopCountdownTimer();
                hideProgressDialog();
            }


        }

        // 手机号码是否已注册
        if (requestType == 55 && mPackageBase != null) {
            ResHeadAndBody resHeadAndBody = (ResHeadAndBody) mPackageBase;
            // A 200 here opens the already-registered dialog and resets the countdown; any other
            // status starts the 120-second countdown first and then requests a code with type 1.
            if (resHeadAndBody.getHeader().getRetStatus() == 200) {
                showDialog();
                stopCountdownTimer();
                hideProgressDialog();
            } else {
                hideProgressDialog();
                startCountdownTimer();
                // The number is read again from the field rather than kept from the click; editing
                // it meanwhile would have stopped the countdown through the phone watcher.
                queryVerificationCode(mEditTextPhoneNum.getText().toString().trim(), 1);
            }
        }


        super.onPostHandle(requestType, mPackageBase, isRequest, status, body, bodyClass);
    }

    /**
     * 停止倒计时
     */
    private void stopCountdownTimer() {
        // Does nothing until startCountdownTimer has created the timer; otherwise it cancels,
        // clears the waiting flag before re-enabling so verifyCodeTextViewIsUsable(true) takes
        // effect, and restores the get-code label.
        if (mCountdownTimer != null) {
            mCountdownTimer.cancel();
            isWaittingCode = false;
            mTextViewGetVerificationCode.setText(mActivity.getResources().getString(R.string.get_verification_code));
            verifyCodeTextViewIsUsable(true);
        }
    }

    /**
     * 开始倒计时
     */
    private void startCountdownTimer() {
        // The timer is created once with 120 000 ms total and 1 000 ms ticks and then reused;
        // start is called on it for every code request.
        if (mCountdownTimer == null) {
            mCountdownTimer = new MyCountDownTimer(120 * 1000, 1000);
            mCountdownTimer.setCounDownTimeListener(new MyCountDownTimer.CountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Seconds remaining use integer division, e.g. 119 600 ms left displays 119.
                    mTextViewGetVerificationCode.setText(String.format(getResources().getString(R.string.re_send_sms), millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    mTextViewGetVerificationCode.setText(getResources().getString(R.string.get_verification_code));
                    isWaittingCode = false;
                    verifyCodeTextViewIsUsable(true);
                }
            });
        }

        mCountdownTimer.start();
        // The view is disabled before the flag is set; with the flag true, later enable requests
        // are ignored until onFinish or stopCountdownTimer clears it.
        verifyCodeTextViewIsUsable(false);
        isWaittingCode = true;
    }

    /**
     * 保存注册返回的用户信息
     */
    private void saveResponseRegister() {
        if (mResponseRegister != null) {
            // Stores the reply body together with the trimmed phone and password as typed; skipped
            // when the body is null.
            UserConstant.putALl(mResponseRegister, mEditTextPhoneNum.getText().toString().trim(), mEditTextPassword.getText().toString().trim());
        }

    }

    /**
     * 校验网络与输入的手机号、验证码、密码
     */
    private boolean confirmCheck(String phone, String password, String code) {
        // Checks run in a fixed order and stop at the first failure: network, empty phone, empty
        // code, empty password, phone format, password rule. Only the network failure uses a
        // toast; the rest use the banner.
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            showToast(getResources().getString(R.string.Network_Diagnostics));
            hideProgressDialog();
            return false;
        }
        if (TextUtils.isEmpty(phone)) {
            showErrorPrompt(getResources().getString(R.string.enter_the_phone));
            return false;
        }

        if (TextUtils.isEmpty(code)) {
            showErrorPrompt(getResources().getString(R.string.enter_the_code));
            return false;
        }

        if (TextUtils.isEmpty(password)) {
            showErrorPrompt(getResources().getString(R.string.enter_the_password));
            return false;
        }

        if (!StringUtil.isMobileNO(phone)) {
            showErrorPrompt(getResources().getString(R.string.enter_really_phone));
            // A badly formed number also resets the countdown, as on the get-code path.
            stopCountdownTimer();
            return false;
        }
        if (!StringUtil.isLegalPassword(password)) {
            showErrorPrompt(getResources().getString(R.string.edit_text_hint_register_password));
            return false;
        }

        return true;
    }

    /**
     * 校验输入后提交注册
     */
    private void confirmRegister() {
        String phone = mEditTextPhoneNum.getText().toString().trim();
        String password = mEditTextPassword.getText().toString().trim();
        String code = mEditTextVericationCode.getText().toString().trim();

        if (confirmCheck(phone, password, code)) {
            // The keyboard is hidden only when validation passes, so it stays open for correcting
            // a field.
            DeviceUtil.hideSoftInputWindow(mActivity);
            queryUserRegister(code, password, phone);
        }

    }

    /**
     * 注册
     */
    private boolean queryUserRegister(String code, String password, String phone) {
        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> soundMap = new HashMap<String, String>();

        soundMap.put("code", code);
        String decodePwd;
        try {
            // The password is sent as the output of DES3Utils.encode; if encoding throws, no
            // request is made, a failure toast is shown and the progress dialog is hidden.
            decodePwd = DES3Utils.encode(password);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getResources().getString(R.string.registration_failed));
            hideProgressDialog();
            return false;
        }
        soundMap.put("password", decodePwd);
        soundMap.put("mobile", phone);
        // ResponseRegister.class is passed only for this request, matching the cast of the body in
        // onPostHandle for type 51.
        return httpManger.httpRequest(51, soundMap, false, ResponseRegister.class, false, false, false);
    }


    private void showDialog() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View layout = inflater.inflate(R.layout.dialog_registered, null);
        final Dialog dg = new AlertDialog.Builder(mActivity).create();

        Window window = dg.getWindow();
        WindowManager m = mActivity.getWindowManager();
        WindowManager.LayoutParams p = window.getAttributes();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        m.getDefaultDisplay().getMetrics(displayMetrics);
        // The dialog width is 80% of the screen width, e.g. 1080 px becomes 864 px; the int cast
        // drops any fraction.
        p.width = (int) (displayMetrics.widthPixels * 0.8);
        window.setAttributes(p);

        // The custom layout is set after show, because an AlertDialog installs its own content
        // when first shown and would otherwise replace it.
        dg.show();
        window = dg.getWindow();
        window.setContentView(layout);

        TextView textView_cancel = (TextView) layout.findViewById(R.id.textview_mycenter_cancel);
        TextView textView_retrievePassword = (TextView) layout.findViewById(R.id.textview_mycenter_retrieve_password);

        textView_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dg.cancel();
            }
        });

        textView_retrievePassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(mActivity, RetrivePasswordActivity.class);
                // The number is passed as typed, untrimmed, under the key phone_number, and the
                // dialog closes once the activity is started.
                intent.putExtra("phone_number",mEditTextPhoneNum.getText().toString());
                startActivity(intent);
                dg.cancel();
            }
        });

    }

    private void replaceFragment(Fragment fragment) {
        getActivity().getSupportFragmentManager().beginTransaction().
                replace(R.id.framelayout_container, fragment).commit();

    }

    private void showToast(String content) {
        // Toasts are dropped when no activity has been attached yet.
        if (mActivity != null) {
            Toast.makeText(mActivity, content, Toast.LENGTH_SHORT).show();
        }
    }
}
