/*
 * Finishes a third-party login when the offered nickname has to be changed. It shows the avatar
 * and suggested nickname from the launching intent, checks the new nickname the user types and
 * sends it, together with the external uid, source, avatar and unionid, as request 145. A 200
 * reply stores the returned account and external identity in UserConstant, broadcasts
 * "login_success", returns RESULT_OK and finishes. A 300 reply shows the server message under the
 * field. A root-layout listener treats a large change in the view's bottom edge as the soft
 * keyboard opening or closing and restyles the field to match.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.response.ResponseRegister;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.ImageOptions;
import com.lanvevio.splayer.modules.mycenter.view.LoadDataView;
import com.lanvevio.livebase.view.CustomTitlebar;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

public class ResetNicknameActivity extends BaseActivity implements View.OnClickListener, LoadDataView {
    public TextView userName;
    private ImageView userIcon;
    private TextView submit;
    private EditText mEditText;
    private TextView errorPrompt;
    private String avatarUrl;
    private String nickname;
    private ProgressBar mProgressBar;
    private ImageView errorLoading;
    private String externalUid;
    private String source;
    private String mUnionid;
    private static final String WX_SOURCE = "3";
    private static final String QQ_SOURCE = "4";
    private static final String SINA_SOURCE = "5";
    /**
     * Minimum change in the root view's bottom edge, in pixels, that counts as the keyboard
     * opening or closing.
     */
    private int keyHeight = 0;
    private ResponseRegister mResponseRegister = null;

    private void setupToolbar() {
        CustomTitlebar titlebar = (CustomTitlebar) findViewById(R.id.title_bar);
        titlebar.setAction(new CustomTitlebar.TitleBarOnClickListener() {
            @Override
            public void performAction(View view) {
                if (view.getId() == R.id.iv_left) {
                    finish();
                }
            }
        });
        titlebar.setLineIsVisible(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_nickname);
        StatusBarUtil.setDefaultStateBar(this);
        setupToolbar();

        // Every extra except nickname is sent back unchanged in the login request. The nickname
        // extra is used only as the field's hint.
        avatarUrl = getIntent().getStringExtra("avatarUrl");
        nickname = getIntent().getStringExtra("nickname");
        externalUid = getIntent().getStringExtra("externalUid");
        source = getIntent().getStringExtra("source");
        mUnionid = getIntent().getStringExtra("unionid");

        userIcon = (ImageView) findViewById(R.id.user_icon);
        mEditText = (EditText) findViewById(R.id.edit_reset_nickname);
        submit = (TextView) findViewById(R.id.submit);
        errorPrompt = (TextView) findViewById(R.id.error_prompt);
        mProgressBar = (ProgressBar) findViewById(R.id.common_progress_view);
        errorLoading = (ImageView) findViewById(R.id.error_retry);

        errorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry only swaps the progress bar and the retry image. It sends no request.
                showLoading();
                hideRetry();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed first, so input made only of spaces counts as empty and is
                // rejected before any request.
                String nickname = mEditText.getText().toString().trim();
                if (nickname.equals("")) {
                    errorPrompt.setText("昵称不能为空");
                } else if (StringUtil.checkSpecialCharacters(nickname)) {
                    errorPrompt.setText("昵称不能包含特殊字符");
                } else {
                    requestExternalLogin(externalUid, source, avatarUrl, nickname);
                    // The keyboard is hidden after sending. The layout listener then restores the
                    // unfocused field style.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEditText.getWindowToken(), 0);
                }
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                String nickname = mEditText.getText().toString().trim();
                // Only the Done action is acted on. Every path returns false, so the event is not
                // consumed and the framework's default handling of the action still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    if (nickname.equals("")) {
                        errorPrompt.setText("昵称不能为空");
                        return false;
                    } else if (StringUtil.checkSpecialCharacters(nickname)) {
                        errorPrompt.setText("昵称不能包含特殊字符");
                        return false;
                    } else {
                        requestExternalLogin(externalUid, source, avatarUrl, nickname);
                    }
                }
                return false;
            }
        });
        //加载图片
        ImageLoader.getInstance().displayImage(avatarUrl, userIcon, ImageOptions.getImgHeadImageOptions(true, true));

        mEditText.setHint(nickname);
        // This prompt stays until the keyboard first opens, when focusEditComment clears it.
        errorPrompt.setText("昵称已存在，请重新编辑");

        //获得屏幕高度
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // Example: on a 1920-pixel-tall screen the threshold is 640, so only a shift larger than
        // that counts as the keyboard.
        keyHeight = dm.heightPixels / 3;
        findViewById(R.id.parent_layout).addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值

                if (oldBottom != 0 && bottom != 0 && (oldBottom - bottom > keyHeight)) {
                    // 键盘显示
                    focusEditComment();
                } else if (oldBottom != 0 && bottom != 0 && (bottom - oldBottom > keyHeight)) {
                    // 键盘隐藏
                    loseFocusEditComment();
                }
            }
        });
    }

    //焦点
    private void focusEditComment() {
        // The field is cleared each time the keyboard appears, so text typed before the keyboard
        // was last hidden is discarded.
        mEditText.setBackgroundResource(R.drawable.focus_dialog);
        mEditText.setHint("");
        mEditText.setText("");
        errorPrompt.setText("");
        mEditText.setCursorVisible(true);
        mEditText.setTextColor(getResources().getColor(R.color.color8));
    }

    //失去焦点
    private void loseFocusEditComment() {
        mEditText.setBackgroundResource(R.drawable.normal_dialog);
        mEditText.setCursorVisible(false);
        mEditText.setTextColor(getResources().getColor(R.color.v4_color3));
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    public void onClick(View v) {
        // Only the go_back view is handled. It ends the screen with RESULT_CANCELED.
        switch (v.getId()) {
            case R.id.go_back:
                setResult(Activity.RESULT_CANCELED, new Intent());
                finish();
                break;
        }
    }

    /**
     * 外部用户登录
     */
    private void requestExternalLogin(String externalUID, String source, String avatar, String nickName) {
        // The progress bar is shown here and hidden at the top of onPostHandle for every reply.
        showLoading();
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> para = new HashMap<String, String>();
        para.put("externaluid", externalUID);
        para.put("source", source);
        para.put("avatar", avatar);
        para.put("nickname", nickName);
        para.put("unionid", mUnionid);
        httpManger.httpRequest(145, para,
                false, ResponseRegister.class, false, false, true);
    }

    @Override
    protected void onPostHandle(int actionId, Object result, boolean isSuccess, int index, Object params, Object headparams) {
        // Loading is hidden before any check, so it also clears for null results and other action
        // ids.
        hideLoading();
        if (result != null && actionId == 145) {
            ResHeadAndBody everyBody = (ResHeadAndBody) result;
            int status = everyBody.getHeader().getRetStatus();
            String retMessage = everyBody.getHeader().getRetMessage();
            // The user data is stored before the broadcast and the result, so the stored values
            // are already in place when the screen is left. Statuses other than 200 and 300 change
            // nothing.
            if (status == 200) {
                mResponseRegister = (ResponseRegister) everyBody.getBody();
                saveResponseRegister();
                loginSuccess();
                setResult(Activity.RESULT_OK, new Intent());
                finish();
            } else if (status == 300) {
                errorPrompt.setText(retMessage);
            }
        }
    }

    /**
     * 保存登录信息
     */
    private void saveResponseRegister() {
        // Nothing is stored when the reply carried no body.
        if (mResponseRegister != null) {
            UserConstant.putIsLogin(true);
            //response returns
            UserConstant.putUserId(mResponseRegister.getUserid());
            UserConstant.putSessionId(mResponseRegister.getSessid());
            UserConstant.putUserAvatarUrl(mResponseRegister.getAvatar());
            UserConstant.putUserName(mResponseRegister.getNickname());
            UserConstant.putPhoneNumber(mResponseRegister.getS());
            UserConstant.putFollowMeCount(mResponseRegister.getFollow_me_count());
            UserConstant.putMyFollowMeCount(mResponseRegister.getFollow_me_count());
            // The password is stored inside a try block, so an exception there does not stop the
            // signature and external fields below from being saved.
            try {
                UserConstant.putPassword(mResponseRegister.getD());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // An empty tips value stores the default signature string resource instead.
            if (mResponseRegister.getTips().isEmpty() && mResponseRegister.getTips().equals("")) {
                UserConstant.putUserSignature(null, getString(R.string.personalized_signature));
            } else {
                UserConstant.putUserSignature(null, mResponseRegister.getTips());
            }
            //external user data
            UserConstant.putExternalUID(externalUid);
            UserConstant.putExternalSource(source);
            UserConstant.putExternalUnionId(mUnionid);
            UserConstant.putIsExternal(true);
        }
    }

    /**
     * 登录成功
     */
    private void loginSuccess() {
        // Sends a broadcast with the action "login_success".
        Intent intent = new Intent("login_success");
        sendBroadcast(intent);
    }

    @Override
    public void showLoading() {
        mProgressBar.setVisibility(View.VISIBLE);
        // This also toggles the window's indeterminate progress indicator along with the progress
        // bar.
        setProgressBarIndeterminateVisibility(true);
    }

    @Override
    public void hideLoading() {
        mProgressBar.setVisibility(View.GONE);
        setProgressBarIndeterminateVisibility(false);
    }

    @Override
    public void showRetry() {
        errorLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideRetry() {
        errorLoading.setVisibility(View.GONE);
    }

    @Override
    public Context getContext() {
        // The activity itself is returned as the context required by LoadDataView.
        return this;
    }

    @Override
    public void onVoiceCommand(int command) {

    }
}
