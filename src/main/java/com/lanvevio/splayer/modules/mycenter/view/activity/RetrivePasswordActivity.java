/*
 * Lets a user reset a password with an SMS verification code. Tapping the get-code view checks the
 * network and phone format, then sends request 55; when onPostHandle sees status 200 for it, a
 * 120-second countdown starts and request 50 asks for a code with type 2. The confirm button
 * validates all three fields, encrypts the new password with DES3Utils and sends request 56; a 200
 * reply caches the phone and encrypted password and opens LoginActivity. Every reply comes back
 * through onPostHandle, keyed by the command number passed to httpRequest. isWaittingCode and the
 * lazily built mProgressDialog are shared by the click handlers, the text watchers and the reply
 * handler.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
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
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.view.dialog.NormalProgressDialog;
import com.lanvevio.base.view.dialog.OnTimeOutListener;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.response.ResponseRegister;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.BoBoApplication;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.MyCountDownTimer;

import java.util.HashMap;
import java.util.Map;

public class RetrivePasswordActivity extends BaseActivity {

    /**
     * Intent extra key; initViews reads it to prefill the phone field, and a missing extra leaves
     * the field empty.
     */
    public static final String KEY_PHONE_NUMBER = "phone_number";

    private static String SMS_CONTENT ="content://sms";

    private Activity mActivity;
    private Toolbar mToolbar;

    private EditText mEditTextAccount;
    private EditText mEditTextPassword;
    private EditText mEditTextVericationCode;

    private TextView mTextViewUserArgreement;
    private TextView mTextViewGetVerificationCode;
    private TextView mTextViewTitle;
    private TextView mTextViewRightTitle;
    private RelativeLayout mRelativeLayoutPromptErr;
    private TextView mTextViewErrorPrompt;

    private MyCountDownTimer mCountdownTimer;
    private ProgressDialog mProgressDialog;
    private String mPhoneNumber;

    private ResponseRegister resRegister = null;
    /**
     * True while the countdown runs; verifyCodeTextViewIsUsable reads it so the get-code view
     * cannot be re-enabled until the countdown stops or finishes.
     */
    private boolean isWaittingCode = false;
    /**
     * Set by confirm from the input fields before validation runs, so cacheUseInfo can later read
     * the password that was sent.
     */
    private String code = null;
    private String password = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrive_password);
        StatusBarUtil.setDefaultStateBar(this);
        // Assigned before initViews so that the listeners and request helpers created there have a
        // context when they run.
        mActivity = RetrivePasswordActivity.this;
        initViews();
        mActivity.getContentResolver();
    }

    @Override
    protected void initEvents() {
    }

    @Override
    protected void initViews() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // The built-in title is blanked so that only the custom title TextView inside the toolbar
        // shows text.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ico_back_black_bold);

        mTextViewTitle = (TextView) mToolbar.findViewById(R.id.textview_toolbar_title);
        mTextViewTitle.setText(getString(R.string.retrieve_password));

        mTextViewRightTitle = (TextView) mToolbar.findViewById(R.id.textview_toolbar_right);
        mTextViewRightTitle.setText(getString(R.string.login));
        // Both the right-hand login label and the back arrow just finish this activity, returning
        // to whatever started it.
        mTextViewRightTitle.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mToolbar.setNavigationOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRelativeLayoutPromptErr = (RelativeLayout) findViewById(R.id.relativelayout_mycenter_err_prompt);
        mTextViewErrorPrompt = (TextView) findViewById(R.id.textview_error_prompt);

        // 输入框
        mEditTextAccount = (EditText) findViewById(R.id.edittext_phone);
        mEditTextPassword = (EditText) findViewById(R.id.edittext_password);//设置要新密码
        mEditTextVericationCode = (EditText) findViewById(R.id.edittext_verifaction);//验证码


        mEditTextPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI); // 禁止从输入法编辑全屏显示
        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so no copy or paste menu appears on the password field.
        mEditTextPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        mPhoneNumber = getIntent().getStringExtra(KEY_PHONE_NUMBER);
        // setText runs before the watchers below are attached, so a prefilled number does not
        // trigger hideErrorPrompt or stopCountdownTimer.
        if(mPhoneNumber != null) {
            mEditTextAccount.setText(mPhoneNumber);
        }

        // The same watcher class serves all three fields; afterTextChanged switches on the view id
        // it was built with.
        mEditTextAccount.addTextChangedListener(new MyTextWatcher(mEditTextAccount));
        mEditTextPassword.addTextChangedListener(new MyTextWatcher(mEditTextPassword));
        mEditTextVericationCode.addTextChangedListener(new MyTextWatcher(mEditTextVericationCode));

        mTextViewGetVerificationCode = (TextView) findViewById(R.id.textview_mycenter_get_verifacation_code);
        mTextViewUserArgreement = (TextView) findViewById(R.id.textview_mycenter_agreement);
        Button buttonConfirmRegister = (Button) findViewById(R.id.button_mycenter_confirm_register);

        mTextViewGetVerificationCode.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The network check comes first, so no error prompt or progress dialog appears
                // when the device is offline.
                if (!NetworkUtils.isNetworkAvailable(BoBoApplication.getInstance())) {
                    showShortToast(getResources().getString(R.string.Network_Diagnostics));
                    return;
                }

                String phoneNumber = mEditTextAccount.getText().toString().trim();
                // An invalid number also resets any running countdown, so the get-code view
                // becomes usable again once the number is corrected.
                if(!StringUtil.isMobileNO(phoneNumber)) {
                    showErrorPrompt(getResources().getString(R.string.enter_really_phone));
                    stopCountdownTimer();
                    return;
                }
                // The dialog stays up until onPostHandle handles the reply to request 55, or until
                // its 15-second timeout fires.
                showProgressDialog();
                checkPhoneNumberIsexist(mEditTextAccount.getText().toString().trim());
            }
        });

        buttonConfirmRegister.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The dialog is shown before validation; every failure path in confirm hides it
                // again, either directly or through showErrorPrompt.
                showProgressDialog();
                confirm();
            }
        });
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Cancelling here stops onTick from writing to views after the activity is destroyed; the
        // timer is null if no code was ever requested.
        if(mCountdownTimer != null) {
            mCountdownTimer.cancel();
        }
    }


    @Override
    public void onVoiceCommand(int command) {
    }

    private class MyTextWatcher implements TextWatcher {

        private View view;
        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // DO nothing
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // DO nothing
        }

        @Override
        public void afterTextChanged(Editable s) {
            switch(view.getId()) {
                // Editing the phone number also stops the countdown, so a code can be requested at
                // once for the new number; edits to the other fields only clear the error prompt.
                case R.id.edittext_phone:
                    hideErrorPrompt();
                    stopCountdownTimer();
                    break;
                case R.id.edittext_verifaction:
                    hideErrorPrompt();
                    break;
                case R.id.edittext_password:
                    hideErrorPrompt();
                    break;
            }
        }
    }

    private void showProgressDialog() {
        // The first call only builds the dialog, with a 15000 ms (15 s) timeout whose handler
        // shows a toast and hides it; later calls reuse the same dialog and call show.
        if (mProgressDialog == null) {
            mProgressDialog = NormalProgressDialog.createProgressDialog(mActivity, "稍等......", 15000, new OnTimeOutListener() {

                @Override
                public void onTimeOut(final ProgressDialog progressDialog) {
                    showToast(mActivity.getString(R.string.dialog_timeout));
                    hideProgressDialog();
                }
            });
        } else {
            mProgressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            // Safe to call repeatedly or before the dialog exists; several reply paths call it
            // more than once.
            mProgressDialog.cancel();
        }
    }

    private void showErrorPrompt(String prompt) {
        mRelativeLayoutPromptErr.setVisibility(View.VISIBLE);
        mTextViewErrorPrompt.setText(prompt);
        // Hiding the progress dialog here means every validation or server error also ends the
        // waiting state.
        hideProgressDialog();
    }

    private void hideErrorPrompt() {
        mRelativeLayoutPromptErr.setVisibility(View.INVISIBLE);
    }

    private boolean checkPhoneNumberIsexist(String phoneNumber) {
        // Each request builds a new HttpManger with bHandler; the reply reaches onPostHandle under
        // command 55, and the boolean result only reports whether httpRequest accepted the call.
        HttpManger httpManger = new HttpManger(mActivity, bHandler, RetrivePasswordActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", phoneNumber);
        return httpManger.httpRequest(55, params, false, null, false, false, false);
    }

    private boolean queryVerificationCode(String mobile, int type) {
        HttpManger httpManger = new HttpManger(mActivity, bHandler, RetrivePasswordActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // The type is sent as its decimal string; the only call passes 2.
        params.put("type", type+"");
        return httpManger.httpRequest(50, params, false, null, false, false, false);
    }

    private void verifyCodeTextViewIsUsable(boolean able) {
        // The two flags are combined, so passing true still leaves the view disabled while
        // isWaittingCode is set. For example, startCountdownTimer sets the flag and passes false,
        // which disables the view; stopCountdownTimer clears the flag first, so its true enables
        // the view.
        able = able && !isWaittingCode;
        mTextViewGetVerificationCode.setEnabled(able);
        mTextViewGetVerificationCode.setClickable(able);
    }

    @Override
    public void getControlcurrentThread(AsyncTask task) {
        super.getControlcurrentThread(task);
    }

    @Override
    protected void onPostHandle(int command, Object protocol, boolean hasSendEmptyMsg,
                                int flag, Object extobj1, Object extobj2) {
        // A null protocol returns early, so super.onPostHandle is also skipped for that reply.
        if (protocol == null) {
            return;
        }
        ResHeadAndBody loginResultProtocol = (ResHeadAndBody) protocol;
        String retMessage = loginResultProtocol.getHeader().getRetMessage();
        int retStatus = loginResultProtocol.getHeader().getRetStatus();

        // A code-request reply only acts on status 300, showing the server message and resetting
        // the countdown; any other status leaves the running countdown in place.
        if(command == 50) {
            if(retStatus == 300) {
                showErrorPrompt(retMessage);
                stopCountdownTimer();
            }
        }
        if(command == 55) {
            LogUtil.i("TAG","retStatus=="+retStatus);
            // On 200 the countdown starts before the code request is sent; the mobile is read
            // again from the field, so it is whatever the field holds when the reply arrives.
            if(retStatus==200)
            {
                  hideProgressDialog();
                  //读取Code
                startCountdownTimer();
                queryVerificationCode(mEditTextAccount.getText().toString().trim(), 2);
            }else
            {
                showErrorPrompt(retMessage);
                hideProgressDialog();
            }
        }
        if(command==58)
        {
            if(retStatus == 300) {
                showErrorPrompt(retMessage);
                stopCountdownTimer();
            }else if(retStatus == 200) {
                //成功
                DeviceUtil.hideSoftInputWindow(mActivity);

                }

               }
        // Reply to the new-password request: 300 shows the server message, 200 caches the
        // credentials and opens LoginActivity without finishing this activity, and any other
        // status shows a generic failure prompt.
        if(command==56)
        {
            if(retStatus == 300) {
                showErrorPrompt(retMessage);
                stopCountdownTimer();
            }else if(retStatus == 200) {
                //成功
                showToast(getResources().getString(R.string.password_set_successfully));
                // cacheUseInfo relies on confirm having just set mPhoneNumber and password from
                // the fields.
                cacheUseInfo();
                hideProgressDialog();
                startActivity(new Intent(mActivity, LoginActivity.class));
            }else{
                showErrorPrompt(getResources().getString(R.string.retrieve_password_failure));
                stopCountdownTimer();
                hideProgressDialog();
            }
        }
        super.onPostHandle(command, protocol, hasSendEmptyMsg, flag, extobj1,
                extobj2);
    }

    // 缓存登录信息
    private void cacheUseInfo() {
        // The password is encrypted again here with DES3Utils.encode, the same call setNewPassword
        // uses, so the stored value is the encrypted form rather than plain text.
        UserConstant.putPhoneNumber(mPhoneNumber);
        UserConstant.putPassword(DES3Utils.encode(password));
    }

    private void stopCountdownTimer() {
        // Does nothing until startCountdownTimer has created the timer once, so the label and the
        // enabled state are untouched before the first request.
        if(mCountdownTimer != null) {
            mCountdownTimer.cancel();
            isWaittingCode = false;
            mTextViewGetVerificationCode.setText(this.getResources().getString(R.string.get_verification_code));
            verifyCodeTextViewIsUsable(true);
        }
    }

    private void startCountdownTimer() {
        // The timer is created once and then restarted on later calls, keeping the same listener;
        // it runs 120000 ms with a tick every 1000 ms.
        if(mCountdownTimer == null) {
            mCountdownTimer = new MyCountDownTimer(120000, 1000);
            mCountdownTimer.setCounDownTimeListener(new MyCountDownTimer.CountDownTimerListener() {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The remaining time is shown in whole seconds by integer division; for
                    // example, 95400 ms becomes 95.
                    mTextViewGetVerificationCode.setText(String.format(getResources().getString(R.string.re_send_sms),millisUntilFinished / 1000));
                }

                @Override
                public void onFinish() {
                    mTextViewGetVerificationCode.setText(getResources().getString(R.string.get_verification_code));
                    // When the countdown runs out, the flag is cleared before re-enabling so that
                    // verifyCodeTextViewIsUsable actually turns the view back on.
                    isWaittingCode = false;
                    verifyCodeTextViewIsUsable(true);
                }
            });
        }
        mCountdownTimer.start();
        isWaittingCode = true;
        verifyCodeTextViewIsUsable(false);
    }

    private void confirm() {

        // The network failure path must hide the dialog itself, since it shows a toast rather than
        // going through showErrorPrompt.
        if (!NetworkUtils.isNetworkAvailable(mActivity)) {
            showToast(getResources().getString(R.string.Network_Diagnostics));
            hideProgressDialog();
            return;
        }

        // 判断验证码
        mPhoneNumber = mEditTextAccount.getText().toString().trim();
        code = mEditTextVericationCode.getText().toString().trim();
        password = mEditTextPassword.getText().toString().trim();
        // Checks run in this order: empty phone, empty code, empty password, phone format,
        // password rules. Only the first failure is shown.
        if (TextUtils.isEmpty(mPhoneNumber)) {
            showErrorPrompt(getResources().getString(R.string.enter_the_phone));
            return;
        }
        if (TextUtils.isEmpty(code)) {
            showErrorPrompt(getResources().getString(R.string.enter_the_code));
            return;
        }
        if (TextUtils.isEmpty(password)) {
            showErrorPrompt(getResources().getString(R.string.enter_the_password));
            return;
        }
        if(!StringUtil.isMobileNO(mPhoneNumber)) {
            showErrorPrompt(getResources().getString(R.string.enter_really_phone));
            stopCountdownTimer();
            return;
        }
        if(!StringUtil.isLegalPassword(password)) {
            showErrorPrompt(getResources().getString(R.string.edit_text_hint_register_password));
            return;
        }

        // The keyboard is hidden only once every check has passed, just before the request is
        // sent.
        DeviceUtil.hideSoftInputWindow(mActivity);
        setNewPassword(code,password,mPhoneNumber);//忘记密码
    }

    /**
     * 更新密码【设置新密码】
     */
    private boolean setNewPassword(String code,String retrieve_newpwd,String mobile){
        HttpManger httpManger = new HttpManger(mActivity, bHandler, RetrivePasswordActivity.this);
        Map<String, String> params = new HashMap<String, String>();
        params.put("code", code);
        String newPassword=null;
        try {
            // If encryption throws, a failure prompt is shown and no request is sent; the caller
            // ignores the returned false.
            newPassword= DES3Utils.encode(retrieve_newpwd);
        } catch (Exception e) {
            e.printStackTrace();
            showErrorPrompt(getResources().getString(R.string.retrieve_password_failure));
            return false;
        }
        params.put("password", newPassword);

        params.put("mobile", mobile);
        // Sends the code, the encrypted password and the mobile; onPostHandle receives the reply
        // as command 56.
        return httpManger.httpRequest(56, params, false, null, false, false, false);
    }




    private void showToast(String text) {
        // The null guard means no toast is shown if called before onCreate has assigned mActivity.
        if(mActivity != null) {
            Toast.makeText(mActivity,text , Toast.LENGTH_SHORT).show();
        }
    }
}
