/*
 * Collects a withdrawal account, the account holder's name and, when first setting up, a
 * withdrawal password, then submits them to the server. The intent's "type" extra picks the flow.
 * SET_ACCOUNT checks the fields locally and sends request 275 straight away. CHANGE_ACCOUNT hides
 * the password row and instead asks for the existing password in a bottom PasswordView dialog
 * before sending request 278. Text watchers keep the trimmed field values and three "filled" flags
 * up to date, and setBtnSaveState turns those flags into the save button's opacity and
 * clickability. Replies arrive in onPostHandle, matched by request code; on success it stores the
 * account in UserConstant and either opens WithdrawCashActivity or returns result 100.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.AutoLoginService;
import com.lanvevio.splayer.modules.mycenter.view.LineEditText;
import com.lanvevio.splayer.view.LoadingDialog;
import com.lanvevio.splayer.view.PasswordView;

import java.util.HashMap;
import java.util.Map;

public class SetCashAccountActivity extends BaseActivity {

    /**
     * Values of the "type" extra. With any other value the title and button text keep their layout
     * defaults, and a click passes the blank checks and then does nothing.
     */
    public static final int SET_ACCOUNT = 0;
    public static final int CHANGE_ACCOUNT = 1;
    private EditText mEditTextAccount;
    private EditText mEditTextAccountName;
    private LineEditText mEditTextPassword;
    private Button btnSave;
    private LoadingDialog mDialog;

    /**
     * Read once in onCreate; it decides both the layout setup there and which branch the save
     * click takes.
     */
    private int showType = SET_ACCOUNT;
    private String account = "";
    private String accountName = "";
    private String password = "";
    /**
     * mIncome and fee are never used here except to be passed on to WithdrawCashActivity. fee
     * falls back to 2 when the extra is absent.
     */
    private Float mIncome = 0f;
    private int fee = 2;
    /**
     * Becomes true only after a 200 reply. While true, save clicks in both modes skip sending
     * another request.
     */
    private boolean isAccountSetSuccess = false;

    /**
     * These three flags mirror whether each trimmed field is non-blank. Only setBtnSaveState(0)
     * reads them, and it enables the button only when all three are true.
     */
    private boolean accSet = false;
    private boolean accNameSet = false;
    private boolean passwordSet = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_cash_account);
        StatusBarUtil.showSysBar(getWindow(), true);
        // A missing "income" extra gives 0 and a missing "type" extra gives SET_ACCOUNT.
        mIncome = getIntent().getFloatExtra("income", 0);
        fee = getIntent().getIntExtra("fee", 2);
        showType = getIntent().getIntExtra("type", SET_ACCOUNT);
        // The loading dialog times out after 20000 ms; its timeout callback only shows a toast.
        mDialog = LoadingDialog.createProgressDialog(this, R.style.loading_dialog,
                20000L, new LoadingDialog.OnLoadTimeOutListener() {
                    @Override
                    public void onTimeOut(LoadingDialog dialog) {
                        ToastUtil.showToast(getApplicationContext(), "连接超时，请重试");
                    }
                });
        mDialog.setCancelable(true);
        initViews();
        initEvents();

        if (showType == SET_ACCOUNT) {
            findViewById(R.id.set_password).setVisibility(View.VISIBLE);
            ((TextView)findViewById(R.id.title)).setText("设置提现账号");
            btnSave.setText("下一步");
        } else if (showType == CHANGE_ACCOUNT) {
            // Change mode never shows the password row, so this flag is preset to keep that empty
            // field from holding the save button disabled.
            passwordSet = true;
            findViewById(R.id.set_password).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.title)).setText("更换提现账号");
            btnSave.setText("确定");
        }
    }

    @Override
    public void onVoiceCommand(int control) {

    }

    @Override
    protected void initViews() {
        mEditTextAccount = (EditText) findViewById(R.id.set_account);
        mEditTextAccountName = (EditText) findViewById(R.id.set_account_name);
        mEditTextPassword = (LineEditText) findViewById(R.id.set_account_password);
        btnSave = (Button) findViewById(R.id.btn_save_account);
        // State 2 starts the button at 0.6 alpha and unclickable until the watchers report that
        // every field is filled.
        setBtnSaveState(2);
    }

    @Override
    protected void initEvents() {
        findViewById(R.id.set_account_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // account and accountName are the trimmed copies kept by the watchers, so
                // whitespace-only input counts as blank here.
                if (StringUtil.isBlank(account) || StringUtil.isBlank(accountName))  {
                    ToastUtil.showToast(getApplicationContext(), "请完善提现账号信息");
                    return;
                }
                if (showType == SET_ACCOUNT) {
                    if (StringUtil.isBlank(password)) {
                        ToastUtil.showToast(getApplicationContext(), "请设置提现密码");
                        return;
                    }
                    // The space checks read the raw EditText text, not the trimmed copies. For "
                    // abc", account holds "abc" and passes the blank check, but the raw text
                    // contains a space and is rejected.
                    if (mEditTextAccount.getText().toString().contains(" ")) {
                        ToastUtil.showToast(getApplicationContext(), "账号不能有空格");
                        return;
                    }
                    if (mEditTextAccountName.getText().toString().contains(" ")) {
                        ToastUtil.showToast(getApplicationContext(), "真实姓名不能有空格");
                        return;
                    }

                    if (!isAccountSetSuccess) {
                        // In set mode the checks run in this order: network availability first,
                        // then password length, and only then the request.
                        if (!NetworkUtils.isNetworkAvailable(SetCashAccountActivity.this)) {
                            ToastUtil.showToast(getApplicationContext(),
                                    getResources().getString(R.string.Network_Diagnostics));
                            return;
                        }
                        // The length is measured on the trimmed password, so "12345" (five
                        // characters) is rejected, while "123456" goes on to requestSetAccount.
                        if (password.length() < 6) {
                            ToastUtil.showToast(getApplicationContext(), "请设置6位数字密码");
                            return;
                        }
                        requestSetAccount();
                    }
                } else if (showType == CHANGE_ACCOUNT) {
                    if (!isAccountSetSuccess) {
                        // Change mode skips the space and length checks above; the password is
                        // collected by the dialog instead and checked in requestChangeAccount.
                        showPasswordInputDialog();
                    }
                }
            }
        });

        // IME_FLAG_NO_EXTRACT_UI keeps the keyboard from opening its full-screen editor on the
        // password field.
        mEditTextPassword.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        // Because onCreateActionMode returns false, the text-selection action mode is never
        // created, so no copy/paste bar appears on the password field.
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

        mEditTextAccountName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The value is re-read from the field and trimmed on every change, and
                // setBtnSaveState(0) then re-evaluates the button.
                accountName = mEditTextAccountName.getText().toString().trim();
                if (StringUtil.isBlank(accountName)) {
                    accNameSet = false;
                } else {
                    accNameSet = true;
                }
                setBtnSaveState(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditTextAccount.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                account = mEditTextAccount.getText().toString().trim();
                if (StringUtil.isBlank(account)) {
                    accSet = false;
                } else {
                    accSet = true;
                }
                setBtnSaveState(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mEditTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                password = mEditTextPassword.getText().toString().trim();
                if (StringUtil.isBlank(password)) {
                    passwordSet = false;
                } else {
                    passwordSet = true;
                }
                setBtnSaveState(0);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置保存按钮颜色是否变化及是否可点击
     * @param state
     * 0 通过accSet，accNameSet，passwordSet判断是否可以做相应的变化
     * 1 按钮可点击
     * 2 按钮不可点击
     */
    private void setBtnSaveState(int state) {
        // Only case 0 looks at the flags. Cases 1 and 2 force the state, and any other value
        // leaves the button as it is.
        switch (state) {
            case 0:
                if (accSet && accNameSet && passwordSet) {
                    btnSave.setAlpha(1f);
                    btnSave.setClickable(true);
                } else {
                    btnSave.setAlpha(0.6f);
                    btnSave.setClickable(false);
                }
                break;
            case 1:
                btnSave.setAlpha(1f);
                btnSave.setClickable(true);
                break;
            case 2:
                btnSave.setAlpha(0.6f);
                btnSave.setClickable(false);
                break;
            default:
                break;
        }

    }

    private void requestSetAccount() {
        // user id, session id,passwd,name,account
        String encodePassword = StringUtil.getEncodeString(password);
        // A blank encoding stops the request only in DEBUG builds; in other builds the request
        // goes ahead with that value.
        if (StringUtil.isBlank(encodePassword) && BuildProfile.DEBUG) {
            ToastUtil.showToast(getApplicationContext(), "des encode password error");
            return;
        }
        // The loading dialog is shown and the button disabled before sending. onPostHandle
        // reverses both with state 1 when a reply arrives.
        mDialog.show();
        setBtnSaveState(2);
        // The reply is delivered to onPostHandle with what equal to the request code passed below,
        // 275 here.
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("userid", UserConstant.getUserId());
        requestParams.put("sessid", UserConstant.getSeesionId());
        requestParams.put("passwd", encodePassword);
        requestParams.put("name", accountName);
        requestParams.put("acc", account);
        httpManger.httpRequest(275, requestParams, false,  null,
                false,  false,  false, true);
    }

    /**
     * Sends the same userid, sessid, passwd, acc and name fields as requestSetAccount, but under
     * request code 278 and with the password typed into the dialog.
     */
    private void requestChangeAccount(String pw) {
        // user id, session id,passwd,name,account
        if (StringUtil.isBlank(pw)) {
            ToastUtil.showToast(getApplicationContext(), "输入密码不能为空");
            return;
        }
        String encodePassword = StringUtil.getEncodeString(pw);
        if (StringUtil.isBlank(encodePassword) && BuildProfile.DEBUG) {
            ToastUtil.showToast(getApplicationContext(), "des encode password error");
            return;
        }
        mDialog.show();
        setBtnSaveState(2);
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, Object> requestParams = new HashMap<>();
        requestParams.put("userid", UserConstant.getUserId());
        requestParams.put("sessid", UserConstant.getSeesionId());
        requestParams.put("passwd", encodePassword);
        requestParams.put("acc", account);
        requestParams.put("name", accountName);

        httpManger.httpRequest(278, requestParams, false,  null,
                false,  false,  false, true);
    }

    @Override
    protected void onPostHandle(int what, Object data, boolean success, int arg1, Object obj,
                                Object extra) {
        // The button is re-enabled on every reply, success or failure, whether or not all fields
        // are filled.
        setBtnSaveState(1);
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        // A null data means no response body. A toast is shown only in DEBUG builds; otherwise the
        // method returns silently.
        if (data == null) {
            if (BuildProfile.DEBUG) {
                ToastUtil.showToast(getApplicationContext(), "连接超时，请重试");
            }
            return;
        }
        ResHeadAndBody headAndBody = (ResHeadAndBody) data;
        if (headAndBody.getHeader() != null) {
            // Status 202 is checked before the request code, so it applies to both 275 and 278:
            // AutoLoginService is started and the reply is otherwise ignored.
            if (headAndBody.getHeader().getRetStatus() == 202) {
                // session expired: log in again in the background
                startService(new Intent(this, AutoLoginService.class));
                ToastUtil.showToast(getApplicationContext(), "连接超时，请重试");
                setBtnSaveState(1);
                return;
            }
        }
        if (what == 275) {
            if (headAndBody.getHeader() != null && headAndBody.getHeader().getRetStatus() == 200) {
                ToastUtil.showToast(getApplicationContext(), "账号、密码设置成功");
                isAccountSetSuccess = true;
                UserConstant.putAliAccount(account);
                // The income and fee received by this activity are passed straight on to the
                // withdrawal screen.
                Intent intent = new Intent(this, WithdrawCashActivity.class);
                intent.putExtra("income", mIncome);
                intent.putExtra("fee", fee);
                startActivity(intent);
                // Finishing removes this screen, so going back from the withdrawal screen does not
                // return here.
                finish();
            } else {
                ToastUtil.showToast(getApplicationContext(),
                        "设置失败：" + headAndBody.getHeader().getRetMessage());
            }
        } else if (what == 278) {
            if (headAndBody.getHeader() != null && headAndBody.getHeader().getRetStatus() == 200) {
                UserConstant.putAliAccount(account);
                isAccountSetSuccess = true;
                ToastUtil.showToast(getApplicationContext(), "账号更换成功");
                // Result code 100 is reported to whichever activity started this one.
                setResult(100);
                finish();
            } else if (headAndBody.getHeader() != null && headAndBody.getHeader().getRetStatus() == 300) {
                ToastUtil.showToast(getApplicationContext(),
                        "更换失败：" + headAndBody.getHeader().getRetMessage());
            }
        }
    }

    private void showPasswordInputDialog() {

        final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle);
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated without a parent because the dialog attaches it through
        // setContentView below.
        View root = inflater.inflate(R.layout.dialog_input_password, null);
        final PasswordView passwordView = (PasswordView)root.findViewById(R.id.password);
        passwordView.setOnFinishInput(new PasswordView.OnPasswordInputFinish() {
            @Override
            public void inputFinish() {
                if (!NetworkUtils.isNetworkAvailable(SetCashAccountActivity.this)) {
                    ToastUtil.showToast(getApplicationContext(),
                            getResources().getString(R.string.Network_Diagnostics));
                    // With no network the dialog stays open, so the user can retry without
                    // reopening it.
                    return;
                }
                // The dialog's entry overwrites the password field before it is sent.
                password = passwordView.getStrPassword();
                requestChangeAccount(password);
                // The dialog closes only after requestChangeAccount returns. If that method
                // rejects a blank password, the dialog still closes.
                dialog.dismiss();
            }
        });

        passwordView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtil.showToast(getApplicationContext(), "cancel");
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.setContentView(root);
        Window dialogWindow = dialog.getWindow();
        // Anchors the dialog to the bottom of the screen at full width and only as tall as its
        // content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout
                .LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here stops the loading dialog from staying on screen after the activity is no
        // longer visible.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
