/*
 * Re-establishes a saved session in the background. autoLogin reads stored credentials from
 * UserConstant and sends one of two requests through HttpManger, with bHandler as the reply
 * target: a username/password login (type 52), or an external-account login (type 145, or 269 for
 * source "7"). Replies reach bHandler on the main thread, which hands them to onPostHandle. There,
 * status 200 stores the new session in UserConstant and broadcasts
 * GlobalConstants.ACTION_AUTO_LOGIN with the session id. Status 300 wipes user data and broadcasts
 * "logout_success". A missing body or any other status resends the same request after three
 * seconds, using the values held in the singleton's fields.
 */
package com.lanvevio.ibobobase.common;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.StringUtil;
import com.lanvevio.base.util.ToastUtil;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.ientitybase.response.ResponseRegister;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;

import java.util.HashMap;
import java.util.Map;

/**
 * 自动登录
 */
public class AutoLogin {

    /**
     * Credentials of the password path, kept so a delayed retry can resend the same pair; only
     * autoLogin sets them, so a direct call to queryAutoUserLogin does not change what later
     * retries send.
     */
    String userName;
    String password;
    /**
     * Values of the external path that retries reuse; for source "7" autoLogin refreshes only
     * externalSource and nickName, and nickName then holds the phone number while the other fields
     * keep earlier values.
     */
    private String externalUid;
    private String externalSource;
    String unionid = "";
    String nickName;
    String avatarUrl;
    private static AutoLogin INSTANCE;

    private AutoLogin() {}

    /**
     * Creates the one shared instance on first use, checking again inside the class lock, so every
     * caller shares the same handler and request fields.
     */
    public static AutoLogin instance() {
        if (INSTANCE == null) {
            synchronized (AutoLogin.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AutoLogin();
                }
            }
        }
        return INSTANCE;
    }

    /**
     * Bound to the main looper, so onPostHandle and every rescheduled retry run on the UI thread;
     * it is also handed to each HttpManger as the target for replies.
     */
    protected Handler bHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            // A message without obj is forwarded as a null result with msg.arg1 as the error, and
            // onPostHandle acts only on non-null results, so such a reply triggers no retry.
            if (msg.obj != null) {
                ResHeadAndBody resHeadAndBody = (ResHeadAndBody) msg.obj;
                // Header status 0 sets the isSuccess flag; onPostHandle then reads the same header
                // status again to choose its branch.
                int retStatus = resHeadAndBody.getHeader().getRetStatus();

                if (retStatus == 0) {
                    onPostHandle(msg.what, resHeadAndBody, true, 0);
                } else {
                    onPostHandle(msg.what, resHeadAndBody, false, retStatus);
                }
            } else {
                onPostHandle(msg.what, null, false, msg.arg1);
            }
        }

    };

    /**
     * Dispatches on msg.what, which echoes the request type. 52 comes from queryAutoUserLogin; 145
     * and 269 come from requestExternalLogin. Both branches apply the same status rules and differ
     * only in which request they resend and in also storing the external identity on success.
     */
    protected void onPostHandle(int type, Object result, boolean isSuccess, int error) {

        if (type == 52 && result != null) {
            ResHeadAndBody responseBody = (ResHeadAndBody) result;
            ResponseRegister data = (ResponseRegister) responseBody.getBody();

            String retMessage = responseBody.getHeader().getRetMessage();

            int retStatus = responseBody.getHeader().getRetStatus();

            // A reply whose body is null is resent after 3 * 1000 ms = 3 s from the stored fields,
            // repeating as long as replies keep arriving without a body.
            if (data == null) {
                // 数据为空 网络有问题

                bHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        queryAutoUserLogin(userName, password);
                    }
                }, 3 * 1000);

            } else {
                // Status 300 shows the server message, clears user data (phone number and user
                // name survive clearALl) and broadcasts "logout_success" so listeners drop the
                // session.
                if (retStatus == 300) {
                    ToastUtil.showToast(AppContext.mContext, retMessage);
                    UserConstant.clearALl();
                    Intent successIntent = new Intent("logout_success");
                    AppContext.mContext.sendBroadcast(successIntent);
                } else if (retStatus == 200) { // 登录成功
                    // Session values are written before the broadcast, so receivers reading
                    // UserConstant already see the new user id and session id.
                    UserConstant.putIsLogin(true);
                    UserConstant.putUserId(data.getUserid());
                    UserConstant.putSessionId(data.getSessid());
                    UserConstant.putUserAvatarUrl(data.getAvatar());
                    UserConstant.putUserName(data.getNickname());
                    UserConstant.putFollowMeCount(data.getFollow_me_count());
                    UserConstant.putMyFollowMeCount(data.getFollow_me_count());
                    Intent loginIntent = new Intent();
                    loginIntent.setAction(GlobalConstants.ACTION_AUTO_LOGIN);
                    loginIntent.putExtra("sessid", data.getSessid());
                    AppContext.mContext.sendBroadcast(loginIntent);
                } else {
                    // Any other status, including a header status of 0, also schedules the same
                    // login again in three seconds.
                    bHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            queryAutoUserLogin(userName, password);
                        }
                    }, 3 * 1000);
                }
            }
        }

        if ((type == 145 || type == 269) && result != null) {
            ResHeadAndBody responseBody = (ResHeadAndBody) result;
            ResponseRegister data = (ResponseRegister) responseBody.getBody();

            String retMessage = responseBody.getHeader().getRetMessage();

            int retStatus = responseBody.getHeader().getRetStatus();

            if (data == null) {
                // 数据为空 网络有问题

                bHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        requestExternalLogin(externalUid, unionid, externalSource, avatarUrl, nickName);
                    }
                }, 3 * 1000);
            } else {
                if (retStatus == 300) {
                    ToastUtil.showToast(AppContext.mContext, retMessage);
                    UserConstant.clearALl();
                    Intent successIntent = new Intent("logout_success");
                    AppContext.mContext.sendBroadcast(successIntent);
                } else if (retStatus == 200) { // 登录成功
                    UserConstant.putIsLogin(true);
                    UserConstant.putUserId(data.getUserid());
                    UserConstant.putSessionId(data.getSessid());
                    UserConstant.putUserAvatarUrl(data.getAvatar());
                    UserConstant.putUserName(data.getNickname());
                    UserConstant.putFollowMeCount(data.getFollow_me_count());
                    UserConstant.putMyFollowMeCount(data.getFollow_me_count());
                    // Besides the shared session fields, the external id, source and flag are
                    // persisted, so the next autoLogin takes the external path again.
                    UserConstant.putExternalUID(externalUid);
                    UserConstant.putExternalSource(externalSource);
                    UserConstant.putIsExternal(true);

                    Intent loginIntent = new Intent();
                    loginIntent.setAction(GlobalConstants.ACTION_AUTO_LOGIN);
                    loginIntent.putExtra("sessid", data.getSessid());
                    AppContext.mContext.sendBroadcast(loginIntent);
                } else {
                    bHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            requestExternalLogin(externalUid, unionid, externalSource, avatarUrl, nickName);
                        }
                    }, 3 * 1000);
                }
            }
        }
    }

    /**
     * The path is chosen by UserConstant.isExternal(); when the required values are blank nothing
     * is sent, so a user without stored credentials produces no request.
     */
    public void autoLogin() {
        if (UserConstant.isExternal()) {
            externalSource = UserConstant.getExternalSource();
            // Source "7" logs in by phone: the stored phone number travels in nickName, and
            // requestExternalLogin sends it as the phone parameter.
            if (externalSource.equals("7")) {
                nickName = UserConstant.getPhoneNumber();
            } else {
                externalUid = UserConstant.getExternalUID();
                nickName = UserConstant.getUserName();
                avatarUrl = UserConstant.getUserAvatarUrl();
                unionid = UserConstant.getExternalUnionId();
            }
            // An external request needs a non-blank nickName (the phone number for source "7") and
            // a non-empty source.
            if (!StringUtil.isBlank(nickName) && !externalSource.isEmpty()) {
                requestExternalLogin(externalUid, unionid, externalSource, avatarUrl, nickName);
            }
        } else {
            userName = UserConstant.getPhoneNumber();
            password = UserConstant.getPassword();
            if (!StringUtil.isBlank(userName) && !StringUtil.isBlank(password)) {
                queryAutoUserLogin(userName, password);
            }
        }
    }

    /**
     * Uses a new HttpManger for each request. For source "7" only the phone parameter goes out,
     * with type 269; otherwise all five external fields go out with type 145. That type comes back
     * as msg.what and selects the branch in onPostHandle.
     */
    private void requestExternalLogin(String externalUid, String unionId, String externalSource, String avatar, String nickname) {
        HttpManger httpManger = new HttpManger(AppContext.mContext, bHandler);
        Map<String, String> params = new HashMap<String, String>();
        int interfaceType = 0;
        if (externalSource.equals("7")) {// 手机注册
            params.put("phone", nickname);
            interfaceType = 269;
        } else {
            params.put("externaluid", externalUid);
            params.put("unionid", unionId);
            params.put("source", externalSource);
            params.put("avatar", avatar);
            params.put("nickname", nickname);
            interfaceType = 145;
        }

        httpManger.httpRequest(interfaceType, params, false, ResponseRegister.class, false, false, true);
    }

    /**
     * Public entry for a password login; the reply returns as type 52, and retries then send the
     * userName and password fields, not these arguments.
     */
    public void queryAutoUserLogin(String username, String password) {
        HttpManger httpManger = new HttpManger(AppContext.mContext, bHandler);
        Map<String, String> params = new HashMap<String, String>();
        params.put("username", username);
        params.put("password", password);
        httpManger.httpRequest(52, params, false, ResponseRegister.class, false, false, true);
    }

}
