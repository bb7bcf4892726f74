/*
 * Hosts the login and registration screens in one activity, swapping a login or register fragment
 * into a container and keeping the toolbar titles and mCurrentTag in step with whichever is shown.
 * Three social buttons run an OAuth verify through UMShareAPI, then fetch the profile, copy it
 * into shared fields and start the trigger runnable, which sends the external-login request. A
 * fourth button gets a token through AuthnHelper, looks up the phone number on a background thread
 * and sends a phone login request. Responses of both kinds arrive in onPostHandle, which saves the
 * account, broadcasts success and finishes with RESULT_CODE_OK.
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

/**
 * 登录注册 activity 包涵多个 fragment
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Values for mCurrentTag; the toolbar, navigator and back-key handlers compare against
     * TAG_LOGIN and TAG_REGISTER with equals, so a tag is matched by content.
     */
    public static String TAG_LOGIN = "login";
    public static String TAG_REGISTER = "register";
    public static String TAG_AGREEMENT = "agreement";
    public static String TAG_RETRIEVE_PASSWORD = "retrieve_password";
    private Toolbar mToolbar;
    private TextView mTextViewTitle, mTextViewRightTitle;
    private ProgressDialog mProgressDialog;
    /**
     * Starts as TAG_LOGIN because onCreate shows LoginFragment first; setTopBarTitle is the only
     * place that changes it.
     */
    private String mCurrentTag = TAG_LOGIN;

    /**
     * Result code handed to the caller through setResult just before finish, after either a social
     * or a phone login succeeds.
     */
    public static final int RESULT_CODE_OK = 1;
    /**
     * Body of the last successful login response; saveResponseRegister writes it only when it is
     * non-null.
     */
    private ResponseRegister mResponseRegister = null;

    /**
     * 友盟分享，获取权限
     */
    private UMShareAPI mShareAPI;
    /**
     * Set once in onCreate; when false, the WEIXIN button shows a toast instead of starting
     * authorization.
     */
    private boolean isInstalledWeiXin;
    /**
     * Profile of the pending external login. getUserInfo fills these fields, and the trigger
     * runnable and the nickname-reset intent in onPostHandle read them. The phone path overwrites
     * source and nickname, and source also selects the request type in requestExternalLogin.
     */
    private String avatarUrl, externalUid, source, nickname, mUnionid;

    /**
     * Token pair from the AuthnHelper callback, copied into final locals before the background
     * request, so the worker thread builds its header from the values of that call.
     */
    private String mAccessToken;
    private String mUniqueId;
    private AuthnHelper mAuthnHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter_login_container);
        StatusBarUtil.setDefaultStateBar(this);

        // Registers the platform keys before any button is wired, so every authorization started
        // from onClick sees them.
        resetLoginToken();
        findViewById(R.id.wx_login).setOnClickListener(this);
        findViewById(R.id.sina_login).setOnClickListener(this);
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.vronline_login).setOnClickListener(this);

        mShareAPI = UMShareAPI.get(this);
        initViews();

        // After recreation the fragment manager restores the previous fragment itself, so a new
        // LoginFragment is added only on first creation.
        if (savedInstanceState == null) {
            replaceFragment(LoginFragment.newInstance(null));
        }
        isInstalledWeiXin = ApkUtil.isInstalled(this, "com.tencent.mm");


        mAuthnHelper = AuthnHelper.getInstance(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes the progress dialog whenever the screen leaves the foreground, for example while
        // another app handles authorization; a later showProgressDialog reopens the same instance.
        hideProgressDialog();
    }

    /**
     * 重置第三方登录key和secret
     */
    private void resetLoginToken() {
        // Key values come from Signature at call time rather than from constants in this class;
        // the SinaWeibo call also takes a fixed redirect URL argument.
        PlatformConfig.setWeixin(Signature.bPlatformConfigWeixinAppid(), Signature.bPlatformConfigWeixinAppSecret());
        //微博 appkey appsecret
        PlatformConfig.setSinaWeibo(Signature.bPlatformConfigWeiboAppkey(), Signature.bPlatformConfigWeiboAppSecret(), "http://sns.whalecloud.com");
        // QQ和Qzone appid appkey
        PlatformConfig.setQQZone(Signature.bPlatformConfigQQZoneAppid(), Signature.bPlatformConfigQQZoneAppkey());
    }

    /**
     * 获取用户信息
     *
     * @param platform 平台名称
     */
    private void getUserInfo(final SHARE_MEDIA platform) {
        // Runs after doOauthVerify succeeds. The profile map keys differ per platform, so each
        // branch reads the user id from its own key, "openid" or "id".
        mShareAPI.getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                LogUtil.w("chen", map.toString());
                // The dialog stays up across the retries until onPostHandle hides it on a code 145
                // response or its 60000 ms timeout fires.
                showProgressDialog();
                if (platform == SHARE_MEDIA.WEIXIN) {
                    avatarUrl = map.get("profile_image_url");
                    nickname = map.get("screen_name");
                    externalUid = map.get("openid");
                    // The source codes "3", "5" and "4" are sent as the source parameter and
                    // stored by saveResponseRegister; "7" is used only by the phone path. Only
                    // WEIXIN supplies a unionid, and the other two branches clear it, so a value
                    // from an earlier WEIXIN login is not sent.
                    source = "3";
                    mUnionid = map.get("unionid");
                } else if (platform == SHARE_MEDIA.SINA) {
                    avatarUrl = map.get("profile_image_url");
                    nickname = map.get("screen_name");
                    externalUid = map.get("id");
                    source = "5";
                    mUnionid = "";
                } else if (platform == SHARE_MEDIA.QQ) {
                    avatarUrl = map.get("profile_image_url");
                    nickname = map.get("screen_name");
                    externalUid = map.get("openid");
                    source = "4";
                    mUnionid = "";
                }
                // Resets the retry state before posting trigger with no delay, so the first
                // request goes out at once and each new social login starts a fresh count.
                runCount = 0;
                isLoginResponse = false;
                mainHandler.postDelayed(trigger, 0);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                // Profile fetch failures are only logged, and no login request is made.
                LogUtil.w("chen", "登陆失败，请重新尝试");
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                LogUtil.w("chen", "登陆失败 cancel");
            }
        });
    }

    /**
     * @param platform 平台名称
     */
    private void addPlatforms(SHARE_MEDIA platform) {
        // Starts authorization and then shows the dialog; umAuthListener continues the flow with
        // getUserInfo on success.
        mShareAPI.doOauthVerify(this, platform, umAuthListener);
        showProgressDialog();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wx_login:
                if (isInstalledWeiXin) {
                    addPlatforms(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtil.showToast(this, "请安装微信客户端");
                }
                break;
            case R.id.sina_login:
                addPlatforms(SHARE_MEDIA.SINA);
                break;
            case R.id.qq_login:
                addPlatforms(SHARE_MEDIA.QQ);
                break;
            case R.id.vronline_login:
                // Asks AuthnHelper for a token using the app id and key from BuildProfile; the
                // outcome arrives in onGetTokenComplete.
                mAuthnHelper.umcLoginByType(BuildProfile.getPlatformConfig_Mobile_Appid(),
                        BuildProfile.getPlatformConfig_Mobile_Appkey(), 1, new TokenListener() {

                            @Override
                            public void onGetTokenComplete(JSONObject jobj) {
                                // Ignores a null result, or one arriving after the activity began
                                // finishing, so no dialog or request starts on a closing screen.
                                if (null == jobj || isFinishing()) {
                                    return;
                                }
                                // Only a result carrying uniqueid goes on; anything else is
                                // dropped without a message. Any resultcode other than "000"
                                // counts as a failure.
                                if (jobj.has("uniqueid")) {
                                    mUniqueId = jobj.optString("uniqueid");
                                    mAccessToken = jobj.optString("accessToken");
                                    String resultCode = jobj.optString("resultcode");
                                    if (resultCode == null || !resultCode.equals("000")) {
                                        quickLoginError();
                                        return;
                                    }

                                    final String uniqueId = mUniqueId;
                                    final String accessToken = mAccessToken;
                                    final String clientId = BuildProfile.getPlatformConfig_Mobile_Appid();
                                    // Authorization header for the user info request. For example,
                                    // clientId A, accessToken T and uniqueId U give "OMPAUTH
                                    // realm=OMP,clientId=A,accessToken=T,uniqueId=U,apptype=1".
                                    final String value = "OMPAUTH realm=OMP,clientId=" + clientId
                                            + ",accessToken=" + accessToken + ",uniqueId=" + uniqueId + ",apptype=1";

                                    showProgressDialog();
                                    // Network I/O runs on ThreadUtil's executor, off the UI
                                    // thread; every failure path calls quickLoginError, which
                                    // posts back to the UI thread.
                                    ThreadUtil.service().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            BufferedReader in = null;
                                            HttpURLConnection conn = null;

                                            try {
                                                String result = "";
                                                conn = (HttpURLConnection) new URL("https://open.mmarket.com:443/omp/2.0/idmp/getUserInfo").openConnection();
                                                conn.setRequestMethod("POST");
                                                conn.setRequestProperty("Authorization", value);
                                                conn.setRequestProperty("Content-Type", "application/xml; charset=UTF-8");
                                                conn.setRequestProperty("Connection", "close");
                                                conn.setConnectTimeout(30 * 1000);
                                                conn.connect();

                                                int responseCode = conn.getResponseCode();
                                                if (HttpURLConnection.HTTP_OK == responseCode) {
                                                    in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                                                    // Joins the lines without separators, which leaves a
                                                    // JSON body intact because line breaks outside
                                                    // strings are only whitespace there.
                                                    String line = in.readLine();
                                                    while (line != null) {
                                                        result += line;
                                                        line = in.readLine();
                                                    }
                                                    in.close();

                                                    // getString throws a JSONException when a key is
                                                    // missing, so a body lacking resultMessage,
                                                    // resultCode or msisdn lands in the catch block and
                                                    // is reported as a failure.
                                                    JSONObject resultJson = new JSONObject(result);
                                                    resultJson.getString("resultMessage");
                                                    String resultCode = resultJson.getString("resultCode");
                                                    String msisdn = resultJson.getString("msisdn");
                                                    // On this path, only resultCode "401001" lets the
                                                    // login continue; any other value ends the attempt
                                                    // and closes the connection first.
                                                    if (resultCode == null || !resultCode.equals("401001")) {
                                                        quickLoginError();
                                                        conn.disconnect();
                                                        return;
                                                    }

                                                    // A non-empty msisdn is cached through UserConstant.
                                                    // An empty one falls back to the cached number, and
                                                    // if that number fails
                                                    // PhoneNumberUtils.isPhoneNumber, the response value
                                                    // is read again.
                                                    if (msisdn != null && !msisdn.isEmpty()) {
                                                        UserConstant.putPhoneNumber(msisdn);
                                                    } else {
                                                        msisdn = UserConstant.getPhoneNumber();
                                                        if (!PhoneNumberUtils.isPhoneNumber(msisdn)) {
                                                            msisdn = resultJson.getString("msisdn");
                                                        }
                                                    }

                                                    if (msisdn == null || msisdn.isEmpty()) {
                                                        quickLoginError();
                                                    } else {
                                                        // Setting source to "7" makes requestExternalLogin
                                                        // send request type 269 with the number as the phone
                                                        // parameter. These writes to the shared fields
                                                        // happen on the worker thread.
                                                        source = "7";
                                                        nickname = msisdn.toString();
                                                        requestExternalLogin("", source, "", nickname);
                                                    }
                                                } else {
                                                    quickLoginError();
                                                    LogUtil.e("TEST", "Response error:" + responseCode);
                                                }

                                                // Disconnects on both the success and the non-OK
                                                // status paths; the catch block does the same when a
                                                // connection exists.
                                                conn.disconnect();
                                            } catch (Exception e) {
                                                LogUtil.e("TEST", "http result:" + e.getMessage());
                                                quickLoginError();
                                                if (conn != null) {
                                                    conn.disconnect();
                                                }
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            }
                        }, true);

                break;
            default:
                break;
        }
    }

    /**
     * Callable from any thread, because the toast and the dialog dismissal are posted with
     * runOnUiThread.
     */
    private void quickLoginError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.show(LoginActivity.this, "一键登录失败!");
                hideProgressDialog();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to UMShareAPI so it can deliver its authorization callbacks.
        mShareAPI.onActivityResult(requestCode, resultCode, data);
        // Request code 0 is the one used to start ResetNicknameActivity, and -1 is
        // Activity.RESULT_OK, so a completed nickname reset closes this screen too.
        if (requestCode == 0 && resultCode == -1) {
            finish();
        }
    }


    /**
     * 进度条显示
     */

    private void showProgressDialog() {
        // Skips a finishing activity so no dialog is attached to a closing window.
        if (isFinishing()) {
            return;
        }
        // The dialog is built once and reused, and later calls only show it again. The timeout
        // listener, set to 60000 ms (one minute), shows a toast and hides it.
        if (mProgressDialog == null) {
            mProgressDialog = NormalProgressDialog.createProgressDialog(this,
                    "登录中......", 60000L, new OnTimeOutListener() {
                        @Override
                        public void onTimeOut(ProgressDialog progressDialog) {
                            Toast.makeText(LoginActivity.this.getApplicationContext(),
                                    LoginActivity.this.getString(R.string.dialog_timeout),
                                    Toast.LENGTH_SHORT).show();
                            hideProgressDialog();
                        }
                    });
        } else {
            mProgressDialog.show();
        }
    }


    /**
     * 隐藏进度条对话框
     */

    private void hideProgressDialog() {
        // Null-checked because the dialog exists only after the first showProgressDialog call.
        if (null != mProgressDialog) {
            mProgressDialog.cancel();
        }
    }

    /**
     * 发起第三方登录请求
     */
    private void requestExternalLogin(String externalUid, String source, String avatar, String nickname) {
        // Builds the parameters for one of two request types chosen by source; these are the same
        // codes onPostHandle checks when the response returns.
        HttpManger mRequest = new HttpManger(this, bHandler,
                this);
        Map<String, String> params = new HashMap<String, String>();
        int request_type = 0;

        // Source "7" gives type 269 with only the phone parameter. Any other source gives type 145
        // with the profile fields, and unionid is read from mUnionid rather than from an argument.
        if (source.equals("7")) {
            request_type = 269;
            params.put("phone", nickname);
        } else {
            request_type = 145;
            params.put("externaluid", externalUid);
            params.put("source", source);
            params.put("avatar", avatar);
            params.put("nickname", nickname);
            params.put("unionid", mUnionid);
        }

        // ResponseRegister.class is passed as the expected body type, and onPostHandle casts
        // getBody() to it.
        mRequest.httpRequest(request_type, params, false, ResponseRegister.class, false, false, true);
    }

    /**
     * Listener for doOauthVerify; a successful authorization only leads to a profile fetch, and
     * the login request starts from that fetch's callback.
     */
    UMAuthListener umAuthListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {

        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
            LogUtil.w("chen", data.toString());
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
    };


    /**
     * Handles both login request types by code. For 145, status 200 saves the account, broadcasts
     * and finishes. Status 300 with the nickname-exists message opens ResetNicknameActivity with
     * the pending profile, and its result returns through onActivityResult.
     */
    @Override
    protected void onPostHandle(int code, Object obj, boolean isOk, int tag, Object param, Object object) {
        if (obj != null && code == 145) {
            hideProgressDialog();
            ResHeadAndBody responseObj = (ResHeadAndBody) obj;
            int retStatus = responseObj.getHeader().getRetStatus();
            String retMsg = responseObj.getHeader().getRetMessage();

            // Marks a response as received so the next trigger run stops retrying; only code 145
            // sets it.
            isLoginResponse = true;
            if (retStatus == 200) {
                LogUtil.i("chen", "第三方登录成功");
                mResponseRegister = (ResponseRegister) responseObj.getBody();
                saveResponseRegister();
                hideProgressDialog();
                loginSuccess();
                LoginActivity.this.setResult(RESULT_CODE_OK, new Intent());
                LoginActivity.this.finish();
            } else if (retStatus == 300 && retMsg.contains("昵称已经存在")) {
                Intent intent = new Intent(LoginActivity.this, ResetNicknameActivity.class);
                intent.putExtra("externalUid", externalUid);
                intent.putExtra("source", source);
                intent.putExtra("avatarUrl", avatarUrl);
                intent.putExtra("nickname", nickname);
                intent.putExtra("unionid", mUnionid);
                startActivityForResult(intent, 0);
            }
        } else if (269 == code) {
            ResHeadAndBody response = (ResHeadAndBody) obj;
            if (obj == null) {
                ToastUtil.show(this, "登录播播账户失败");
                return;
            }

            int errorCode = response.getHeader().getRetStatus();
            String msg = response.getHeader().getRetMessage();
            // Uses the same success steps as the 145 branch; any other status goes through
            // quickLoginError, which also hides the dialog.
            if (errorCode == 200) {
                LogUtil.i("TEST", "一键登录成功！");
                hideProgressDialog();
                mResponseRegister = (ResponseRegister) response.getBody();
                saveResponseRegister();
                loginSuccess();
                setResult(RESULT_CODE_OK, new Intent());
                finish();
            } else {
                LogUtil.e("TEST", "一键登录失败, status" + errorCode + ", msg:" + msg);
                quickLoginError();
            }
        }
    }

    /**
     * Stores the account together with externalUid, source and mUnionid as those shared fields
     * stand when the response arrives.
     */
    private void saveResponseRegister() {
        if (mResponseRegister != null) {
            UserConstant.putALl(mResponseRegister, externalUid, source, mUnionid);
        }
    }

    /**
     * Broadcasts action "login_success" with no extras, so receivers learn only that a login
     * happened.
     */
    private void loginSuccess() {
        // 发广播，登录成功了
        Intent intent = new Intent("login_success");
        sendBroadcast(intent);
    }

    /**
     * 初始化toolbar
     */
    private void setupToolbar() {
        // Called from initViews during onCreate, before any fragment is added. The right title
        // switches screens through navigator, and the back icon returns from register to login or
        // else closes the activity.
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        mToolbar.setTitle("");
        setSupportActionBar(mToolbar);
        mToolbar.setNavigationIcon(R.drawable.ico_back_black_bold);

        mTextViewTitle = (TextView) mToolbar.findViewById(R.id.textview_toolbar_title);
        mTextViewTitle.setText(getString(R.string.login));
        mTextViewRightTitle = (TextView) mToolbar.findViewById(R.id.textview_toolbar_right);
        mTextViewRightTitle.setText(getString(R.string.register));
        mTextViewRightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator();
            }
        });
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCurrentTag.equals(TAG_REGISTER)) {
                    setTopBarTitle(getString(R.string.login), getString(R.string.register), TAG_LOGIN);
                    replaceFragment(LoginFragment.newInstance(null));
                } else {
                    LoginActivity.this.finish();
                }
            }
        });
    }

    /**
     * Toggles between the two screens; for any other tag it does nothing.
     */
    private void navigator() {
        if (mCurrentTag.equals(TAG_LOGIN)) {
            setTopBarTitle(getString(R.string.register), getString(R.string.login), TAG_REGISTER);
            replaceFragment(RegisterFragment.newInstance(null));
        } else if (mCurrentTag.equals(TAG_REGISTER)) {
            setTopBarTitle(getString(R.string.login), getString(R.string.register), TAG_LOGIN);
            replaceFragment(LoginFragment.newInstance(null));
        }
    }

    private void replaceFragment(Fragment fragment) {
        // No back-stack entry is added, which is why the toolbar and back key handlers switch from
        // register to login by hand.
        getSupportFragmentManager().beginTransaction().replace(R.id.framelayout_container, fragment).commit();
    }

    @Override
    protected void onDestroy() {
        // Removes pending runs so trigger cannot send a request after the activity is gone.
        mainHandler.removeCallbacks(trigger);
        super.onDestroy();
    }


    @Override
    protected void initViews() {
        setupToolbar();
    }

    /**
     * Updates both titles and mCurrentTag together; the tag decides what navigator, the back icon
     * and the back key do next.
     */
    public void setTopBarTitle(String title, String rightTitle, String tag) {
        mTextViewTitle.setText(title);
        mTextViewRightTitle.setText(rightTitle);
        mCurrentTag = tag;
        LogUtil.e("TAG", "mCurrentTag== " + tag);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back from register returns to login, and back anywhere else finishes. Repeat events from
        // a held key fall through to return false.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (mCurrentTag.equals(TAG_REGISTER)) {
                setTopBarTitle(getString(R.string.login), getString(R.string.register), TAG_LOGIN);
                replaceFragment(LoginFragment.newInstance(null));
                return false;
            }
            finish();
            return false;
        }
        return false;
    }

    /**
     * Retry state shared by getUserInfo, trigger and onPostHandle; mainHandler is bound to the
     * looper of the thread that creates the activity, so trigger runs there.
     */
    private int runCount = 0;
    private boolean isLoginResponse = false;
    final Handler mainHandler = new Handler();
    // Retries the external login every 20 seconds until a response arrives or three attempts were made
    Runnable trigger = new Runnable() {
        @Override
        public void run() {
            // Trace: the run at 0 s sends request 1 and sets runCount to 1, 20 s sends request 2,
            // 40 s sends request 3 with runCount 3, and the run at 60 s stops and resets. A 145
            // response in between sets isLoginResponse, so the next run stops instead.
            if (runCount == 3 || isLoginResponse) {
                runCount = 0;
                isLoginResponse = false;
                mainHandler.removeCallbacks(this);
            } else {
                // The next run is scheduled before the request is sent, so the 20 s spacing holds
                // whatever happens inside the request call.
                mainHandler.postDelayed(this, 20000);
                runCount++;
                requestExternalLogin(externalUid, source, avatarUrl, nickname);
            }
        }
    };
}
