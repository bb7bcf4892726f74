/*
 * Hosts the register and login fragments and runs third-party and one-click phone sign-in. A
 * platform button calls addPlatforms, whose authorization callback fetches the profile in
 * getUserInfo; that fills the shared fields externalUid, source, nickname, avatarUrl and mUnionid
 * and starts the trigger runnable, which calls requestExternalLogin with request type 145. The
 * phone button gets a token from AuthnHelper, queries the user-info service on a worker thread,
 * and then sends request type 269. Both replies arrive in onPostHandle, which saves the result,
 * broadcasts success and finishes. mCurrentTag records which fragment is shown and steers the
 * toolbar, the right title and the back key.
 */
package com.lanvevio.splayer.modules.mycenter.view.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cm.pass.sdk.auth.AuthnHelper;
import cm.pass.sdk.auth.TokenListener;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.ApkUtil;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.PhoneNumberUtils;
import com.lanvevio.base.util.StatusBarUtil;
import com.lanvevio.base.util.ThreadUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.base.view.dialog.NormalProgressDialog;
import com.lanvevio.base.view.dialog.OnTimeOutListener;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.ibobobase.common.activity.BaseActivity;
import com.lanvevio.ientitybase.response.ResponseRegister;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;
import com.lanvevio.jnilib.Signature;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.mycenter.view.fragment.LoginFragment;
import com.lanvevio.splayer.modules.mycenter.view.fragment.RegisterFragment;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class LiveRegisterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Result code passed to setResult after either login path succeeds, just before finish.
     */
    public static final int RESULT_CODE_OK = 1;

    private Toolbar mToolbar;
    private TextView mTextViewTitle, mTextViewRightTitle;

    private View wxView, sinaView, qqView, vrView;

    private ProgressDialog mProgressDialog;

    /**
     * Of these tags, the shown code only compares mCurrentTag against TAG_LOGIN and TAG_REGISTER.
     */
    public static String TAG_AGREEMENT = "agreement";
    public static String TAG_LOGIN = "login";
    public static String TAG_REGISTER = "register";
    public static String TAG_RETRIEVE_PASSWORD = "retrieve_password";

    /**
     * Starts as TAG_REGISTER to match the RegisterFragment that onCreate puts in the container.
     */
    private String mCurrentTag = TAG_REGISTER;

    private UMShareAPI mShareAPI;

    /**
     * Holds the parsed body of the last successful login reply until saveResponseRegister stores
     * it.
     */
    private ResponseRegister mResponseRegister = null;

    /**
     * Set once in onCreate; the WeChat button only starts authorization when this is true.
     */
    private boolean isInstalledWeiXin = false;
    private AuthnHelper mAuthnHelper;
    private String mUniqueId;
    private String mAccessToken;
    private String avatarUrl;

    private String nickname;

    /**
     * Profile values shared by getUserInfo, the trigger retries, saveResponseRegister and the
     * nickname-reset intent, so each new login overwrites them.
     */
    private String externalUid, source, mUnionid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter_login_container);
        StatusBarUtil.setDefaultStateBar(this);

        // Platform keys must be registered with PlatformConfig before UMShareAPI starts any
        // authorization.
        resetLoginToken();
        wxView = findViewById(R.id.wx_login);
        wxView.setOnClickListener(this);

        sinaView = findViewById(R.id.sina_login);
        sinaView.setOnClickListener(this);

        qqView = findViewById(R.id.qq_login);
        qqView.setOnClickListener(this);

        vrView = findViewById(R.id.vronline_login);
        vrView.setOnClickListener(this);

        mShareAPI = UMShareAPI.get(this);

        // Only the WeChat button stays visible; the other three are wired to onClick but hidden.
        sinaView.setVisibility(View.GONE);
        qqView.setVisibility(View.GONE);
        vrView.setVisibility(View.GONE);

        initViews();

        // On recreation the fragment manager restores the previous fragment, so a new one is added
        // only on the first creation to avoid stacking two.
        if (savedInstanceState == null) {
            RegisterFragment myCenterFragment = RegisterFragment.newInstance(null);
            replaceFragment(myCenterFragment);
        }

        // Checked once here, so installing the client while this screen is open has no effect
        // until it is recreated.
        isInstalledWeiXin = ApkUtil.isInstalled(this, "com.tencent.mm");

        mAuthnHelper = AuthnHelper.getInstance(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Cancels the progress dialog so it is not left showing while the activity is off screen.
        hideProgressDialog();
    }

    private void resetLoginToken() {
        // Each platform gets its id and secret from Signature; the Weibo entry also sets its
        // redirect address.
        PlatformConfig.setWeixin(Signature.bPlatformConfigWeixinAppid(), Signature.bPlatformConfigWeixinAppSecret());
        PlatformConfig.setSinaWeibo(Signature.bPlatformConfigWeiboAppkey(), Signature.bPlatformConfigWeiboAppSecret(), "http://sns.whalecloud.com");
        PlatformConfig.setQQZone(Signature.bPlatformConfigQQZoneAppid(), Signature.bPlatformConfigQQZoneAppkey());
    }

    /**
     * Authorization callback for addPlatforms; only onComplete continues the flow, by fetching the
     * profile, while an error shows a toast and a cancel is just logged.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            LogUtil.w("chen", "auth complete: " + platform);
            getUserInfo(platform);
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            Toast.makeText(getApplicationContext(), "登陆失败，请重新尝试", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            LogUtil.w("chen", "退出登录");
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {

        }
    };

    /**
     * Second step of third-party login: after authorization it fetches the platform profile and
     * then starts the retried server login.
     */
    private void getUserInfo(final SHARE_MEDIA platform) {

        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {

            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> data) {
                LogUtil.w("chen", "platform info complete: " + platform);

                // Shows the dialog again; showProgressDialog reuses the instance that addPlatforms
                // already created.
                showProgressDialog();

                // Each platform uses its own map keys and source string; only WEIXIN supplies a
                // unionid, and SINA takes its uid from "id" rather than "openid".
                if (platform == SHARE_MEDIA.WEIXIN) {
                    avatarUrl = data.get("profile_image_url");
                    nickname = data.get("screen_name");
                    externalUid = data.get("openid");
                    source = "3";
                    mUnionid = data.get("unionid");
                } else if (platform == SHARE_MEDIA.SINA) {
                    avatarUrl = data.get("profile_image_url");
                    nickname = data.get("screen_name");
                    externalUid = data.get("id");
                    source = "5";
                    mUnionid = "";
                } else if (platform == SHARE_MEDIA.QQ) {
                    avatarUrl = data.get("profile_image_url");
                    nickname = data.get("screen_name");
                    externalUid = data.get("openid");
                    source = "4";
                    mUnionid = "";
                }

                // Resets the retry state before posting the trigger with no delay, so a new login
                // always gets its full three attempts on the main thread.
                runCount = 0;
                isLoginResponse = false;
                mainHandler.postDelayed(trigger, 0);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                LogUtil.w("chen", "登陆失败，请重新尝试");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                LogUtil.w("chen", "登陆失败 cancel");
            }
        });
    }

    private void addPlatforms(SHARE_MEDIA platform) {
        // Starts authorization with umAuthListener and shows the dialog at once while the platform
        // app handles the request.
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
        showProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_login:
                if (isInstalledWeiXin)
                    addPlatforms(SHARE_MEDIA.WEIXIN);
                else
                    ToastUtil.showToast(this, "请安装微信客户端");
                break;
            case R.id.sina_login:
                addPlatforms(SHARE_MEDIA.SINA);
                break;
            case R.id.qq_login:
                addPlatforms(SHARE_MEDIA.QQ);
                break;
            case R.id.vronline_login:
                // Asks AuthnHelper for a login token with the mobile app id and key; the result
                // comes back in onGetTokenComplete.
                mAuthnHelper.umcLoginByType(BuildProfile.getPlatformConfig_Mobile_Appid(), BuildProfile.getPlatformConfig_Mobile_Appkey(), 1, new TokenListener() {
                            @Override
                            public void onGetTokenComplete(JSONObject object) {
                                // Ignores a missing result or a finishing activity, so no dialog
                                // or network call starts after the screen closes.
                                if (object == null || isFinishing()) {
                                    return;
                                } else if (object.has("uniqueid")) {
                                    mUniqueId = object.optString("uniqueid");
                                    mAccessToken = object.optString("accessToken");

                                    String ret = object.optString("resultcode");
                                    // Any resultcode other than "000" ends the flow through
                                    // quickLoginError.
                                    if (ret == null || !ret.equals("000")) {
                                        quickLoginError();
                                        return;
                                    }

                                    // The Authorization header joins the app id, access token,
                                    // unique id and apptype 1 in one comma-separated string.
                                    final String headerString = "OMPAUTH realm=OMP,clientId=" + BuildProfile.getPlatformConfig_Mobile_Appid() + ",accessToken=" +
                                            mAccessToken + ",uniqueId=" + mUniqueId + ",apptype=" + "1";

                                    showProgressDialog();

                                    // The HTTP call runs on the ThreadUtil executor so the UI
                                    // thread is not blocked; every UI change from here goes
                                    // through quickLoginError, which posts to the UI thread.
                                    ThreadUtil.service().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            HttpURLConnection httpcon = null;
                                            String result = "";
                                            String needUri = "https://open.mmarket.com:443/omp/2.0/idmp/getUserInfo";
                                            try {
                                                URL url = new URL(needUri);
                                                httpcon = (HttpURLConnection) url.openConnection();
                                                httpcon.setRequestMethod("POST");
                                                httpcon.setRequestProperty("Authorization", headerString);
                                                httpcon.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
                                                httpcon.setRequestProperty("Connection", "close");
                                                httpcon.setConnectTimeout(30000);
                                                httpcon.connect();
                                                int statusCode = httpcon.getResponseCode();
                                                // Any status other than 200 skips parsing and
                                                // reports failure.
                                                if (HttpURLConnection.HTTP_OK == statusCode) {
                                                    BufferedReader in = new BufferedReader(new InputStreamReader(httpcon.getInputStream()));
                                                    String line = in.readLine();
                                                    while (line != null) {
                                                        result += line;
                                                        line = in.readLine();
                                                    }
                                                    in.close();
                                                    JSONObject obj = new JSONObject(result);

                                                    // getString throws JSONException when a key is
                                                    // missing, so a reply without any of these three
                                                    // fields goes to the catch block and fails.
                                                    obj.getString("resultMessage");
                                                    String code = obj.getString("resultCode");
                                                    String phoneNumber = obj.getString("msisdn");
                                                    // Only resultCode "401001" lets the phone login
                                                    // continue.
                                                    if (code == null || !code.equals("401001")) {
                                                        quickLoginError();
                                                        return;
                                                    }
                                                    // 本地保存
                                                    if (phoneNumber != null && !phoneNumber.isEmpty()) {
                                                        UserConstant.putPhoneNumber(phoneNumber);
                                                    } else {
                                                        // If the reply has an empty msisdn, the number saved
                                                        // earlier is used, but only when PhoneNumberUtils
                                                        // accepts it.
                                                        String localPhoneNumber = UserConstant.getPhoneNumber();
                                                        if (PhoneNumberUtils.isPhoneNumber(localPhoneNumber)) {
                                                            phoneNumber = localPhoneNumber;
                                                        }
                                                    }
                                                    // 发起登录
                                                    if (phoneNumber != null && !phoneNumber.isEmpty()) {
                                                        // Writes the shared source and nickname fields, so
                                                        // saveResponseRegister later stores "7" as the
                                                        // source; the uid and avatar are sent empty.
                                                        source = "7";
                                                        nickname = phoneNumber;
                                                        requestExternalLogin("", source, "", nickname);
                                                    } else {
                                                        quickLoginError();
                                                    }
                                                } else {
                                                    quickLoginError();
                                                    LogUtil.e("TEST", "Response error:" + statusCode);
                                                }
                                                // Disconnects on the normal path; the catch block
                                                // handles the exception path.
                                                httpcon.disconnect();

                                            } catch (Exception e) {
                                                LogUtil.e("TEST", "http result:" + e.getMessage());
                                                quickLoginError();
                                                if (httpcon != null) {
                                                    httpcon.disconnect();
                                                }
                                                e.printStackTrace();
                                            }

                                        }
                                    });
                                }
                            }

                        }, true
                );
                break;
            default:
                break;
        }
    }

    /**
     * Can be called from the worker thread, because the toast and the dialog change are posted to
     * the UI thread.
     */
    private void quickLoginError() {
        LiveRegisterActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(LiveRegisterActivity.this, "一键登录失败!");
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes every result on to UMShareAPI, which needs it to finish a platform authorization.
        mShareAPI.onActivityResult(requestCode, resultCode, data);

        // Request code 0 is the ResetNicknameActivity launch from onPostHandle; when it returns
        // RESULT_OK, this screen closes too.
        if (requestCode == 0 && resultCode == RESULT_OK) {
            finish();
        }
    }

    /**
     * The first call only builds the dialog through createProgressDialog with a 60 second timeout;
     * later calls show the cached instance again.
     */
    private void showProgressDialog() {
        if (isFinishing()) {
            return;
        }

        if (mProgressDialog == null) {
            mProgressDialog = NormalProgressDialog.createProgressDialog(this, "登录中......", 60 * 1000, new OnTimeOutListener() {
                @Override
                public void onTimeOut(ProgressDialog dialog) {
                    // On timeout a toast appears and the dialog is cancelled; the login requests
                    // themselves are left running.
                    Toast.makeText(getApplicationContext(), getString(R.string.dialog_timeout), Toast.LENGTH_SHORT).show();
                    hideProgressDialog();
                }
            });
        } else {
            mProgressDialog.show();
        }
    }

    /**
     * Cancels but keeps the instance, so showProgressDialog can show it again.
     */
    private void hideProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.cancel();
        }
    }

    /**
     * Builds the login request: source "7" sends only the phone number as type 269, while any
     * other source sends the uid, source, avatar, nickname and unionid as type 145.
     */
    private void requestExternalLogin(String externalUid, String source, String avatarUrl, String nickname) {
        HttpManger httpManger = new HttpManger(this, bHandler, this);
        Map<String, String> reqMap = new HashMap<String, String>();
        int type;

        // source "7" is the one-click phone login
        if (source.equals("7")) {
            reqMap.put("phone", nickname);
            type = 269;
        } else {
            reqMap.put("externaluid", externalUid);
            reqMap.put("source", source);
            reqMap.put("avatar", avatarUrl);
            reqMap.put("nickname", nickname);
            reqMap.put("unionid", mUnionid);

            type = 145;
        }


        // The reply is parsed into ResponseRegister and sent to onPostHandle, which tells the two
        // logins apart by the request type.
        httpManger.httpRequest(type, reqMap, false, ResponseRegister.class, false, false, true);
    }

    /**
     * runCount counts the requests sent by trigger; isLoginResponse is set by onPostHandle when a
     * type 145 reply arrives, which stops the retries.
     */
    private int runCount = 0;
    private boolean isLoginResponse;

    /**
     * Created with the activity on the main thread, so the trigger runs on the UI thread.
     */
    final Handler mainHandler = new Handler();
    // retries the external login every 20 seconds, at most three times, until a response arrives
    Runnable trigger = new Runnable() {
        @Override
        public void run() {
            // Worked case: a run at 0 s, 20 s and 40 s sends three requests and brings runCount to
            // 3, so the run at 60 s stops; a reply at any point also stops the next run and resets
            // both fields.
            if (runCount == 3 || isLoginResponse) {
                runCount = 0;
                isLoginResponse = false;
                mainHandler.removeCallbacks(this);
                return;
            }

            // The next run is scheduled before the request is sent, so the retry happens even if
            // this request never gets a reply.
            mainHandler.postDelayed(this, 20 * 1000);
            runCount++;
            requestExternalLogin(externalUid, source, avatarUrl, nickname);
        }
    };

    @Override
    protected void onPostHandle(int reqType, Object response, boolean success,
                                int code, Object extra1, Object extra2) {

        // Handles type 145 only when a reply exists; a null reply leaves the trigger retrying.
        if (response != null && reqType == 145) {
            hideProgressDialog();
            ResHeadAndBody resHeadAndBody = (ResHeadAndBody) response;
            int retStatus = resHeadAndBody.getHeader().getRetStatus();
            String retMessage = resHeadAndBody.getHeader().getRetMessage();
            // Marks the reply as received so the next trigger run ends the retry loop.
            isLoginResponse = true;
            // On status 200 it saves the user, broadcasts success, returns RESULT_CODE_OK and
            // closes.
            if (retStatus == 200) {
                LogUtil.i("chen", "第三方登录成功");
                mResponseRegister = (ResponseRegister) resHeadAndBody.getBody();
                saveResponseRegister();
                hideProgressDialog();
                loginSuccess();
                setResult(RESULT_CODE_OK, new Intent());
                finish();
            } else if (retStatus == 300 && retMessage.contains("昵称已经存在")) {
                Intent intent = new Intent(this, ResetNicknameActivity.class);
                intent.putExtra("externalUid", externalUid);
                intent.putExtra("source", source);
                intent.putExtra("avatarUrl", avatarUrl);
                intent.putExtra("nickname", nickname);
                intent.putExtra("unionid", mUnionid);
                startActivityForResult(intent, 0);
            }
        } else if (269 == reqType) {
            ResHeadAndBody resHeadAndBody = (ResHeadAndBody) response;
            if (response == null) {
                ToastUtil.show(this, "登录播播账户失败");
                return;
            } else {
                int retStatus = resHeadAndBody.getHeader().getRetStatus();
                String retMessage = resHeadAndBody.getHeader().getRetMessage();
                if (retStatus == 200) {
                    LogUtil.i("TEST", "一键登录成功！");
                    hideProgressDialog();
                    mResponseRegister = (ResponseRegister) resHeadAndBody.getBody();
                    saveResponseRegister();
                    loginSuccess();
                    setResult(RESULT_CODE_OK, new Intent());
                    finish();
                } else {
                    LogUtil.e("TEST", "一键登录失败, status" + retStatus + ", msg:" + retMessage);
                    // Any status other than 200 ends with the shared quick-login error toast and
                    // hides the dialog.
                    quickLoginError();
                }
            }
        }
    }

    /**
     * Saves the reply together with the current externalUid, source and mUnionid; nothing is saved
     * while mResponseRegister is null.
     */
    private void saveResponseRegister() {
        if (mResponseRegister != null) {
            UserConstant.putALl(mResponseRegister, externalUid, source, mUnionid);
        }
    }

    private void loginSuccess() {
        // Broadcasts the "login_success" action so that any registered receiver can react to the
        // new login.
        sendBroadcast(new Intent("login_success"));
    }

    @Override
    protected void initViews() {
        setupToolbar();
    }

    private void setupToolbar() {
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        // Clears the default title because the layout's own title TextView shows the text.
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        // 设置导航icon要在setSupportActionBar方法后面
        mToolbar.setNavigationIcon(R.drawable.ico_back_black_bold);

        mTextViewTitle = (TextView) mToolbar.findViewById(R.id.textview_toolbar_title);
        mTextViewTitle.setText(this.getString(R.string.register));

        mTextViewRightTitle = (TextView) mToolbar.findViewById(R.id.textview_toolbar_right);
        mTextViewRightTitle.setText(this.getString(R.string.login));
        // The right title toggles between the login and register fragments through navigator.
        mTextViewRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator();
            }
        });

        // The navigation icon leads from login back to register; from any other tag it closes the
        // screen.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTag.equals(TAG_LOGIN)) {
                    setTopBarTitle(LiveRegisterActivity.this.getString(R.string.register), LiveRegisterActivity.this.getString(R.string.login), TAG_REGISTER);
                    RegisterFragment loginFragment = RegisterFragment.newInstance(null);
                    replaceFragment(loginFragment);
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Switches between register and login and updates the titles; for any other tag it does
     * nothing.
     */
    private void navigator() {

        if (mCurrentTag.equals(TAG_LOGIN)) {
            setTopBarTitle(LiveRegisterActivity.this.getString(R.string.register), LiveRegisterActivity.this.getString(R.string.login), TAG_REGISTER);
            RegisterFragment loginFragment = RegisterFragment.newInstance(null);
            replaceFragment(loginFragment);
        } else if (mCurrentTag.equals(TAG_REGISTER)) {
            setTopBarTitle(LiveRegisterActivity.this.getString(R.string.login), LiveRegisterActivity.this.getString(R.string.register), TAG_LOGIN);
            LoginFragment loginFragment = LoginFragment.newInstance(null);
            replaceFragment(loginFragment);
        }
    }

    private void replaceFragment(Fragment fragment) {
        // Replaces whatever fragment is in the container; nothing is added to the back stack, so
        // the back key is handled in onKeyDown.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_container, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        // Removes any pending trigger run so no login request is sent after the activity is
        // destroyed.
        mainHandler.removeCallbacks(trigger);
        super.onDestroy();
    }

    /**
     * 标题栏标题设置
     *
     * @param currentTag     refer to FRAGMENT TAGS
     */
    public void setTopBarTitle(final String titleName, final String rightTitleName, String currentTag) {
        mTextViewTitle.setText(titleName);
        mTextViewRightTitle.setText(rightTitleName);
        // This tag decides what navigator, the navigation icon and the back key do next.
        mCurrentTag = currentTag;
        LogUtil.e("TAG", "mCurrentTag== " + mCurrentTag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Checking repeat count zero ignores auto-repeat, so one held press switches fragments
        // only once.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mCurrentTag.equals(TAG_LOGIN)) {
                setTopBarTitle(LiveRegisterActivity.this.getString(R.string.register), LiveRegisterActivity.this.getString(R.string.login), TAG_REGISTER);
                RegisterFragment loginFragment = RegisterFragment.newInstance(null);
                replaceFragment(loginFragment);
            } else {
                finish();
            }
            return false;
        }
        return false;
    }
}
