/*
 * Lets the user change a cash-account password by sending the old and new values in one network
 * request. Text watchers on both fields track whether each holds non-blank text, and they drive
 * the save button's look and clickability through setBtnState. The button handler checks the
 * length and the network, shows a loading dialog that cannot be cancelled, and calls
 * requestChangePassword. That method encodes both passwords and sends request 277 through
 * HttpManger. The reply reaches onPostHandle, which restores the button, dismisses the dialog and
 * then, depending on the header status, finishes the activity, starts AutoLoginService or shows
 * the server message.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.entity.UserInfoEntity;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.view.LineEditText;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.lanvevio.splayer.view.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

public class SetCashAccountPasswordActivity extends BaseActivity {

    private final static String TAG = "SetCashAccountPassword";
    private CustomTitlebar mTitleBar;
    private LineEditText lastPassword;
    private LineEditText newPassword;
    /**
     * Set by the two text watchers; the save button is made usable only when this flag and
     * newPasswordSet are both true.
     */
    private boolean lastPasswordSet = false;
    private boolean newPasswordSet = false;
    private Button btnSave;
    /**
     * Shown from the save click until a reply arrives, the request fails to dispatch, or the
     * activity stops.
     */
    private LoadingDialog mDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cash_password);
        StatusBarUtil.setDefaultStateBar(this);
        // The listener passed for the 20000 ms timeout only shows a toast, and only in debug
        // builds; the dialog is dismissed elsewhere.
        mDialog = LoadingDialog.createProgressDialog(this, R.style.loading_dialog,
                20000L, new LoadingDialog.OnLoadTimeOutListener() {
                    @Override
                    public void onTimeOut(LoadingDialog loadingDialog) {
                        if (BuildProfile.DEBUG) {
                            ToastUtil.showToast(SetCashAccountPasswordActivity.this.getApplicationContext(), "连接超时");
                        }
                    }
                });
        // Not cancelable, so the back key cannot hide the dialog while a request is pending.
        mDialog.setCancelable(false);
        mTitleBar = (CustomTitlebar) findViewById(R.id.title_bar);
        // Only the left title-bar icon is handled, and it closes the screen; any other id falls
        // through with no effect.
        mTitleBar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                switch (view.getId()) {
                    case R.id.iv_left:
                        SetCashAccountPasswordActivity.this.finish();
                        break;
                    default:
                        break;
                }
            }
        });
        lastPassword = (LineEditText) findViewById(R.id.last_account_pd);
        newPassword = (LineEditText) findViewById(R.id.set_account_password);
        // Both fields get the same protection: no extract-mode input and no selection action menu.
        passwordProtect(lastPassword);
        passwordProtect(newPassword);
        btnSave = (Button) findViewById(R.id.btn_save_pd);
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "lastPW length = " + lastPassword.getText().toString().length() + "     newPW length = " + newPassword.getText().toString().length());
                // Only an upper bound on the new password is checked, using the untrimmed text:
                // "123456" (6 chars) passes, while "1234567" or "123456 " (7 chars) is rejected
                // even though the trimmed value sent later would be 6 chars.
                if (newPassword.getText().toString().length() > 6) {
                    ToastUtil.showToast(getApplicationContext(), "密码不能大于6位");
                    return;
                }
                if (!NetworkUtils.isNetworkAvailable(SetCashAccountPasswordActivity.this)) {
                    ToastUtil.showToast(getApplicationContext(), getResources().getString(R.string.Network_Diagnostics));
                    return;
                }
                // The dialog is shown before the request is built; requestChangePassword dismisses
                // it again if the input is blank or the request cannot be dispatched.
                mDialog.show();
                requestChangePassword(lastPassword.getText().toString().trim(),
                        newPassword.getText().toString().trim());
            }
        });
        // Both flags start false, so the button starts faded and unclickable until both fields
        // hold text.
        setBtnState(false);
        initEvents();
    }

    @Override
    public void initEvents() {
        lastPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                // Reads the field's full current text rather than the change arguments; text made
                // only of spaces trims to blank and leaves the flag false.
                LogUtil.i(TAG, "oldPw length = " + lastPassword.getText().toString().length());
                if (!StringUtil.isBlank(lastPassword.getText().toString().trim())) {
                    lastPasswordSet = true;
                } else {
                    lastPasswordSet = false;
                }
                setBtnState(lastPasswordSet && newPasswordSet);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {
                LogUtil.i(TAG, "newPw length = " + newPassword.getText().toString().length());
                if (!StringUtil.isBlank(newPassword.getText().toString().trim())) {
                    newPasswordSet = true;
                } else {
                    newPasswordSet = false;
                }
                setBtnState(lastPasswordSet && newPasswordSet);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * A BaseActivity hook that this screen leaves empty.
     */
    @Override
    public void onVoiceCommand(int id) {

    }

    /**
     * IME_FLAG_NO_EXTRACT_UI replaces any IME options set in the layout. Because
     * onCreateActionMode returns false, the copy, cut and paste selection menu never opens for
     * this field.
     */
    private void passwordProtect(final EditText editText) {
        editText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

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
    }

    /**
     * Enabled gives full alpha and clickable; disabled gives 0.6 alpha and not clickable. Only
     * clickability is toggled; the view's enabled state is left as it is.
     */
    private void setBtnState(boolean enable) {
        if (enable) {
            btnSave.setAlpha((float) 1);
            btnSave.setClickable(true);
        } else {
            btnSave.setAlpha((float) 0.6);
            btnSave.setClickable(false);
        }
    }

    private void requestChangePassword(String oldPw, String newPw) {
        // Both trimmed values must be non-blank; otherwise the dialog shown by the click handler
        // is closed and nothing is sent.
        if (StringUtil.isBlank(oldPw) || StringUtil.isBlank(newPw)) {
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
            return;
        }
        // Disabling here blocks a second submit until onPostHandle, or the dispatch-failure branch
        // below, turns the button back on.
        setBtnState(false);
        // Takes the bHandler inherited from BaseActivity; replies to this request are handled in
        // onPostHandle with what equal to 277.
        HttpManger httpManger = new HttpManger(SetCashAccountPasswordActivity.this, bHandler, SetCashAccountPasswordActivity.this);
        Map<String, String> map = new HashMap<>();
        map.put("userid", UserConstant.getUserId());
        map.put("sessid", UserConstant.getSeesionId());
        // Both passwords go through StringUtil.getEncodeString, under the keys "old" and "new",
        // next to the user id and session id.
        map.put("old", StringUtil.getEncodeString(oldPw));
        map.put("new", StringUtil.getEncodeString(newPw));
        // A false return means the request was not dispatched, so the button and dialog are
        // restored here in the same way onPostHandle does.
        if (!httpManger.httpRequest(277, map, false, UserInfoEntity.class, false, false, false, true)) {
            setBtnState(true);
            if (mDialog != null && mDialog.isShowing()) {
                mDialog.dismiss();
            }
        }
    }

    @Override
    protected void onPostHandle(int what, Object obj, boolean fromCache,
                                int pageIndex, Object postData, Object request) {
        // Runs before any status check, so the button is clickable and the dialog closed even for
        // a null or unexpected reply. It sets full clickability whatever the field flags hold.
        setBtnState(true);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (obj == null) {
            if (BuildProfile.DEBUG) {
                ToastUtil.showToast(getApplicationContext(), "response == null");
            }
            return;
        }
        ResHeadAndBody resHeadAndBody = (ResHeadAndBody) obj;
        // Status 202 is checked before the request id, so it applies to any reply: it starts
        // AutoLoginService and returns without a success or failure message.
        if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 202) {
            startService(new Intent(this, AutoLoginService.class));
            if (BuildProfile.DEBUG) {
                ToastUtil.showToast(getApplicationContext(), "session override");
            }
            return;
        }
        if (what == 277) {
            // For request 277, status 200 shows a success toast and closes the screen, and 300
            // shows the server's message. Any other status changes nothing beyond the restore
            // above.
            if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 200) {
                ToastUtil.showToast(getApplicationContext(), "更改密码成功");
                finish();
                return;
            } else if (resHeadAndBody.getHeader() != null && resHeadAndBody.getHeader().getRetStatus() == 300) {
                ToastUtil.showToast(getApplicationContext(), resHeadAndBody.getHeader().getRetMessage());
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes a dialog left open when the screen stops. The request is not cancelled, and
        // onPostHandle's dismiss is guarded by isShowing.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
