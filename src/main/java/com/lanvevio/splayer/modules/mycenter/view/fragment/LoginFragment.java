/*
 * Provides the account/password login form: it checks the network and both fields, then sends
 * login request 52 through HttpManger with the password DES3-encoded. The trigger Runnable on
 * mainHandler drives the request and resends it on a timer until onPostHandle records a reply in
 * isLoginResponse. A 200 reply stores the user data in UserConstant, sends a "login_success"
 * broadcast, sets result code 1 and finishes the host activity; any other reply shows the server's
 * message in the error prompt. Editing either field hides that prompt, and a stored phone number
 * prefills the account field.
 */
package com.lanvevio.splayer.modules.mycenter.view.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanvevio.base.util.DES3Utils;
import com.lanvevio.base.util.DeviceUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.view.dialog.NormalProgressDialog;
import com.lanvevio.base.view.dialog.OnTimeOutListener;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.fragment.BaseFragment;
import com.lanvevio.ientitybase.response.ResponseRegister;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.LineEditText;
import com.lanvevio.splayer.modules.mycenter.view.activity.RetrivePasswordActivity;

import java.util.HashMap;
import java.util.Map;

public class LoginFragment extends BaseFragment {

    /**
     * Set only by onPostHandle when a login reply arrives; the trigger reads it to stop resending
     * and then resets it to false.
     */
    private boolean isLoginResponse;
    private Activity mActivity;
    private RelativeLayout mRelativeLayoutPromptErr;
    private EditText mEditTextAccount;
    private TextView mTextViewErrorPrompt;
    private EditText mEditTextPassword;
    private TextView mTextViewForgotPassword;
    private Button mButtonLogin;
    private String mUserAccount;
    private String mPassword;
    /**
     * Holds the body of the last login reply until saveResponseRegister writes it to UserConstant.
     */
    ResponseRegister mResponseRegister = null;

    private ProgressDialog mProgressDialog;

    public static LoginFragment newInstance(Bundle args) {
        LoginFragment loginFragment = new LoginFragment();
        loginFragment.setArguments(args);
        return loginFragment;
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

    @Override
    public void onDetach() {
        // Removes any pending trigger so that no login request is sent after the fragment leaves
        // its activity.
        mainHandler.removeCallbacks(trigger);
        super.onDetach();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mycenter_login, container, false);
        initWidget(view);
        // Prefill runs after initWidget, so setting the stored number also fires the account text
        // watcher, which only hides the error prompt.
        autoFillAccount();
        return view;
    }

    private void initWidget(View view) {
        mRelativeLayoutPromptErr = (RelativeLayout) view.findViewById(R.id.relativelayout_mycenter_err_prompt);
        mTextViewErrorPrompt = (TextView) view.findViewById(R.id.textview_error_prompt);
        mEditTextAccount = (EditText) view.findViewById(R.id.edittext_account);
        mEditTextPassword = (LineEditText) view.findViewById(R.id.edittext_password);
        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen extracted editor,
        // for example in landscape.
        mEditTextPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        mEditTextPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() { //去掉粘贴复制选择全选等框
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here cancels the action mode, so the selection menu never
                // appears for the password field.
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

        mEditTextAccount.addTextChangedListener(new MyTextWatcher(mEditTextAccount));
        mEditTextPassword.addTextChangedListener(new MyTextWatcher(mEditTextPassword));
        mTextViewForgotPassword = (TextView) view.findViewById(R.id.textview_mycenter_forgetpassword);
        mButtonLogin = (Button) view.findViewById(R.id.button_mycenter_login);

        mButtonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check comes first, so no field errors are shown while offline.
                if (!NetworkUtils.isNetworkAvailable(mActivity)) { //判断网络是否可用
                    showToast(mActivity.getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // Both values are trimmed, so an account or password made only of spaces counts as
                // empty and is rejected below; the trimmed values are what gets sent and later
                // saved.
                mUserAccount = mEditTextAccount.getText().toString().trim();
                mPassword = mEditTextPassword.getText().toString().trim();
                if (TextUtils.isEmpty(mUserAccount)) {
                    showErrorPrompt(mActivity.getResources().getString(R.string.enter_the_account));
                    return;
                }
                if (TextUtils.isEmpty(mPassword)) {
                    showErrorPrompt(mActivity.getResources().getString(R.string.enter_the_password));
                    return;
                }
                // Resetting the counter and the flag starts a fresh attempt cycle; the zero delay
                // sends the first request on a later main-loop pass rather than inside this click.
                runCount = 0;
                isLoginResponse = false;
                showProgressDialog();
                mainHandler.postDelayed(trigger, 0);
                // 隐藏键盘
                InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(mButtonLogin.getWindowToken(), 0);
            }
        });
        mTextViewForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, RetrivePasswordActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Counts the requests sent in the current attempt cycle; the trigger stops resending once it
     * reaches 3.
     */
    private int runCount = 0;
    final Handler mainHandler = new Handler();
    // 未收到响应时每 20 秒重试登录，最多 3 次
    Runnable trigger = new Runnable() {
        @Override
        public void run() {
            // Traced from a click: at 0 s runCount goes from 0 to 1 and a request is sent, at 20 s
            // from 1 to 2 with another request, and at 40 s from 2 to 3 with a third. At 60 s
            // runCount equals 3, so the cycle resets. If a reply sets isLoginResponse first, the
            // next tick takes the else branch instead, which also clears the flag for the next
            // click.
            if (runCount != 3 && !isLoginResponse) {
                // The next tick is scheduled before the request, and queryUserLogin's result is
                // ignored, so a request that fails to start does not stop the timer.
                mainHandler.postDelayed(this, 20000);
                runCount++;
                queryUserLogin(mUserAccount, mPassword);
            } else {
                runCount = 0;
                isLoginResponse = false;
                mainHandler.removeCallbacks(this);
            }
        }
    };


    /**
     * Each field gets its own watcher; whichever field is edited, any text change hides the error
     * prompt, so an error stays visible only until the user edits something.
     */
    private class MyTextWatcher implements TextWatcher {
        private View view;

        private MyTextWatcher(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            switch (view.getId()) {
                case R.id.edittext_account:
                    hideErrorPrompt();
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

    private void showProgressDialog() {
        // Only the first call builds the dialog with its message, 60-second timeout and timeout
        // listener; later calls show that same instance again. The 60 s matches the final trigger
        // tick, after which no more requests are sent.
        if (mProgressDialog == null) {
            mProgressDialog = NormalProgressDialog.createProgressDialog(
                mActivity, "登录中......", 60000,
                new OnTimeOutListener() {
                    @Override
                    public void onTimeOut(ProgressDialog dialog) {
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
            // The null check makes this a no-op before the first login attempt has created the
            // dialog.
            mProgressDialog.cancel();
        }
    }


    private void showErrorPrompt(String error) {
        // The progress dialog is closed first so the error prompt is not left behind it.
        hideProgressDialog();
        mRelativeLayoutPromptErr.setVisibility(View.VISIBLE);
        mTextViewErrorPrompt.setText(error);
    }

    private void hideErrorPrompt() {
        mRelativeLayoutPromptErr.setVisibility(View.INVISIBLE);
    }

    private boolean queryUserLogin(String mobilePhone, String password) {
        // Returns false without sending anything if DES3 encoding throws; otherwise it returns
        // httpRequest's result.
        boolean isRun = false;
        HttpManger httpManger = new HttpManger(mActivity, bHandler, this);
        Map<String, String> mMap = new HashMap<>();
        mMap.put("username", mobilePhone);
        String passwordDES = null;
        try {
            passwordDES = DES3Utils.encode(password);
        } catch (Exception e) {
            e.printStackTrace();
            return isRun;
        }
        mMap.put("password", passwordDES);
        isRun = httpManger.httpRequest(52, mMap, false, ResponseRegister.class, false, false, true);
        return isRun;
    }

    @Override
    public void getControlcurrentThread(AsyncTask asyncTask) {
        super.getControlcurrentThread(asyncTask);
    }

    @Override
    protected void onPostHandle(int what, Object obj, boolean isRunToCancled, int structId,
                            Object iparams, Object iparamsEx) {
        // Only replies to request 52 that carry an object are handled here; setting
        // isLoginResponse makes the next trigger tick end the resend cycle.
        if (what == 52 && obj != null) {
            ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
            mResponseRegister = (ResponseRegister) resHeadAndBody.getBody();
            String retMessage = resHeadAndBody.getHeader().getRetMessage();
            int status = resHeadAndBody.getHeader().getRetStatus();
            isLoginResponse = true;
            // Status 300 and every status other than 200 both show the server's message, and
            // showErrorPrompt also closes the progress dialog.
            if (status == 300) {
                showErrorPrompt(retMessage);
            } else if (status == 200) {
                if (mActivity != null) {
                    DeviceUtil.hideSoftInputWindow(mActivity);
                }
                showToast(mActivity.getResources().getString(R.string.login_successful));
                //登录保存数据
                saveResponseRegister();
                // The broadcast follows the save, so the user data is already stored in
                // UserConstant when it goes out.
                loginSuccess();
                hideProgressDialog();
                // Result code 1 is set only on this success path, just before the host activity
                // finishes.
                mActivity.setResult(1, new Intent());
                mActivity.finish();
            } else {
                showErrorPrompt(retMessage);
            }
        }
        // The base handler runs after this fragment's own handling, for every reply, including
        // those with other request codes.
        super.onPostHandle(what, obj, isRunToCancled, structId, iparams, iparamsEx);
    }

    private void saveResponseRegister() {
        // Nothing is stored when no reply body was parsed.
        if (mResponseRegister == null) {
            return;
        }
        // Stores the reply together with the trimmed account and password captured at the last
        // login click.
        UserConstant.putALl(mResponseRegister, mUserAccount, mPassword);
        LogUtil.d("TAG", "nickname==" + mResponseRegister.getNickname()
                + " avatarUrl==" + mResponseRegister.getAvatar() + " userId== " + mResponseRegister.getUserid()
           );
    }

    private void loginSuccess() {
        // The broadcast carries only the "login_success" action and no extras.
        Intent intent = new Intent("login_success");
        mActivity.sendBroadcast(intent);
    }

    private void autoFillAccount() {
        String phoneNumber = UserConstant.getPhoneNumber();
        // getPhoneNumber's result is dereferenced directly, so it must not be null; an empty
        // string leaves the field blank.
        if (!phoneNumber.equals("")) {
            mEditTextAccount.setText(phoneNumber);
            mEditTextAccount.requestFocus();
        }
    }

    private void showToast(String msg) {
        // Uses mActivity, set in onAttach, as the toast's context.
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

}
