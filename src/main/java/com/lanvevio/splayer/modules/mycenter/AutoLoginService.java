/*
 * Logs the user in again in the background from the data saved in UserConstant, either by phone
 * number and password or by an external login. onStartCommand loads the saved values into fields
 * and sends the request through HttpManger. Replies come back on InnerHandler, which hands them to
 * onPostHandle. On status 200 the session is saved and broadcast, on 300 the saved data is
 * cleared, and otherwise the request is resent every 3 seconds from the cached fields. The service
 * stops itself once login succeeds, is refused, or the shared retry count runs out.
 */
package com.lanvevio.splayer.modules.mycenter;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.ibobobase.common.UserConstant;
import com.lanvevio.iconstants.common.GlobalConstants;
import com.lanvevio.ientitybase.response.ResponseRegister;
import com.lanvevio.inetwork.HttpManger;
import com.lanvevio.inetwork.ResHeadAndBody;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 自动登录服务
 * 
 */
public class AutoLoginService extends Service {

	private final String TAG = "@Bobo";
	public static final String ACTION = "com.ryantang.service.PollingService";
	/**
	 * With retryCount starting at 0, a retry runs while the count is 0 through 4, so at most five
	 * repeat requests follow the first one before stopSelf is called.
	 */
	static final int MAX_RETRY_COUNT = 5;
	/**
	 * Never reset in this class, so account and external retries draw on one shared budget for the
	 * life of the service instance.
	 */
	int retryCount = 0;
	InnerHandler bHandler = new InnerHandler(this);

	String userName, password;
	private String externalUid, externalSource;
	String nickName, avatarUrl;

	/**
	 * key arrives from the handler's msg.what and is compared with the request keys 52 (account)
	 * and 145 or 269 (external). The branch taken depends on the header status inside obj.
	 */
	private void onPostHandle(int key, final Object obj, boolean success, final int status, Object extra1, Object extra2) {
		// 登陆
		if (key == 52) {
			// A null reply carries no header at all, so the service stops without retrying.
			if (obj != null) {
				ResHeadAndBody bodyTemp = (ResHeadAndBody) obj;
				ResponseRegister registerResponseEntity = (ResponseRegister) bodyTemp.getBody();
				String retMessage = bodyTemp.getHeader().getRetMessage();
				int retStatus = bodyTemp.getHeader().getRetStatus();

				// A reply with no body counts as a failed attempt and is retried after 3000 ms
				// with the cached userName and password.
				if (registerResponseEntity == null) {
					bHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (retryCount < MAX_RETRY_COUNT) {
								queryAutoUserLogin(userName, password);
								retryCount++;
							} else {
								stopSelf();
							}
						}

					}, 3000);

				} else {
					// Status 300 is handled as a forced logout: the server message is shown, all
					// stored user data is cleared and logout_success is broadcast.
					if (retStatus == 300) {

						// 通知用户被T下线
						Toast.makeText(AutoLoginService.this, retMessage, Toast.LENGTH_SHORT).show();
						// 清除所有sp中的数据
						UserConstant.clearALl();
						sendBroadcast(new Intent("logout_success"));
						stopSelf();

					} else if (retStatus == 200) {
						// 设置登录状态为true 用户已经登录
						UserConstant.putIsLogin(true);
						// The returned user id, session id, avatar and nickname are saved, and
						// both follower counters are set from follow_me_count.
						UserConstant.putUserId(registerResponseEntity.getUserid());
						UserConstant.putSessionId(registerResponseEntity.getSessid());
						UserConstant.putUserAvatarUrl(registerResponseEntity.getAvatar());
						UserConstant.putUserName(registerResponseEntity.getNickname());
						UserConstant.putFollowMeCount(registerResponseEntity.getFollow_me_count());
						UserConstant.putMyFollowMeCount(registerResponseEntity.getFollow_me_count());

						// 发送广播，通知login成功
						Intent intent = new Intent();
						// Listeners learn of success through this broadcast, which carries the new
						// session id as the sessid extra.
						intent.setAction(GlobalConstants.ACTION_AUTO_LOGIN);
						intent.putExtra("sessid", registerResponseEntity.getSessid());
						sendBroadcast(intent);
						stopSelf();
					} else {
						// 延迟重试自动登录
						bHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (retryCount < MAX_RETRY_COUNT) {
									queryAutoUserLogin(userName, password);
									retryCount++;
								} else {
									stopSelf();
								}
							}

						}, 3000);

					}
				}

			} else {
				stopSelf();
			}
		}

		// 145 is the third-party reply and 269 the phone reply; both retry through
		// requestExternalLogin with the cached external fields.
		if (key == 145
				|| key == 269) {
			if (obj != null) {
				ResHeadAndBody bodyTemp = (ResHeadAndBody) obj;
				ResponseRegister registerResponseEntity = (ResponseRegister) bodyTemp.getBody();
				String retMessage = bodyTemp.getHeader().getRetMessage();
				int retStatus = bodyTemp.getHeader().getRetStatus();

				if (registerResponseEntity == null) {
					bHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (retryCount < MAX_RETRY_COUNT) {
								requestExternalLogin(externalUid, externalSource, avatarUrl, nickName);
								retryCount++;
							} else {
								stopSelf();
							}
						}

					}, 3000L);
				} else {
					if (retStatus == 300) {

						// 通知用户被T下线
						Toast.makeText(AutoLoginService.this, retMessage, Toast.LENGTH_SHORT).show();
						// 清除所有sp中的数据
						UserConstant.clearALl();
						sendBroadcast(new Intent("logout_success"));
						stopSelf();

					} else if (retStatus == 200) {
						// 设置登录状态为true 用户已经登录
						UserConstant.putIsLogin(true);
						UserConstant.putUserId(registerResponseEntity.getUserid());
						UserConstant.putSessionId(registerResponseEntity.getSessid());
						UserConstant.putUserAvatarUrl(registerResponseEntity.getAvatar());
						UserConstant.putUserName(registerResponseEntity.getNickname());
						UserConstant.putFollowMeCount(registerResponseEntity.getFollow_me_count());
						UserConstant.putMyFollowMeCount(registerResponseEntity.getFollow_me_count());

						// On success the external uid, source and external flag are also recorded,
						// so the next start takes the external path again.
						UserConstant.putExternalUID(externalUid);// 第三方uid
						UserConstant.putExternalSource(externalSource);
						// 設置外部登錄
						UserConstant.putIsExternal(true);
						// 发送广播，通知login成功
						Intent intent = new Intent();
						intent.setAction(GlobalConstants.ACTION_AUTO_LOGIN);
						intent.putExtra("sessid", registerResponseEntity.getSessid());
						sendBroadcast(intent);
						stopSelf();
					} else {
						// 延迟重试外部登录
						bHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (retryCount < MAX_RETRY_COUNT) {
									requestExternalLogin(externalUid, externalSource, avatarUrl, nickName);
									retryCount++;
								} else {
									stopSelf();
								}

							}

						}, 3000);
					}
				}

			} else {
				stopSelf();
			}
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	/**
	 * The stored isExternal flag chooses the flow. Inputs are cached in fields so that retries in
	 * onPostHandle can reuse them.
	 */
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// 第三方登錄
		if (UserConstant.isExternal()) {
			externalSource = UserConstant.getExternalSource();
			// Source "7" is phone login: the phone number is sent as nickName, and externalUid and
			// avatarUrl are not loaded.
			if (externalSource.equals("7")) {
				// 手機登錄
				nickName = UserConstant.getPhoneNumber();
			} else {
				externalUid = UserConstant.getExternalUID();
				nickName = UserConstant.getUserName();
				avatarUrl = UserConstant.getUserAvatarUrl();
			}
			// If nickName is blank or the source is empty, no request is sent and the service does
			// not stop itself.
			if (!StringUtil.isBlank(nickName) && !externalSource.isEmpty()) {
				requestExternalLogin(externalUid, externalSource, avatarUrl, nickName);
			}
		} else {
			// 账户登录
			userName = UserConstant.getPhoneNumber();
			password = UserConstant.getPassword();

			// Account login needs both the phone number and the password; if either is blank,
			// nothing is sent.
			if (!StringUtil.isBlank(userName) && !StringUtil.isBlank(password)) {
				queryAutoUserLogin(userName, password);
			}
		}

		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 请求外部登录
	 * 
	 * @param externaluid
	 * @param source
	 * @param avatar
	 * @param nickname
	 */
	private void requestExternalLogin(String externaluid, String source, String avatar, String nickname) {
		// Key 145 is third-party login. Source "7" switches it to 269 with only the phone
		// parameter, matching the branches in onPostHandle.
		int key = 145;
		// Each request gets a new HttpManger bound to bHandler, whose handleMessage feeds
		// onPostHandle.
		HttpManger mSync = new HttpManger(this, bHandler);
		Map<String, Object> requestMap = new HashMap<String, Object>();
		if (source.equals("7")) {
			key = 269;
			requestMap.put("phone", nickname);
		} else {
			requestMap.put("externaluid", externaluid);
			requestMap.put("source", source);
			requestMap.put("avatar", avatar);
			requestMap.put("nickname", nickname);
		}

		mSync.httpRequest(key, requestMap, false, ResponseRegister.class, false, false, true);
	}

	/**
	 * Sends account login as key 52 and returns what httpRequest reports for the send.
	 */
	public boolean queryAutoUserLogin(String userName, String password) {
		int key = 52;
		HttpManger mSync = new HttpManger(this, bHandler);
		Map<String, Object> requestMap = new HashMap<String, Object>();
		requestMap.put("username", userName);
		requestMap.put("password", password);
		return mSync.httpRequest(key, requestMap, false, ResponseRegister.class, false, false, true);
	}

	/**
	 * Holds the service only weakly, so a queued reply does not keep it reachable; replies that
	 * arrive after it is collected are dropped.
	 */
	static class InnerHandler extends Handler {
		WeakReference<AutoLoginService> mWeakReference;

		public InnerHandler(AutoLoginService activity) {
			mWeakReference = new WeakReference<AutoLoginService>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			AutoLoginService activity = mWeakReference.get();
			if (activity == null) {
				return;
			}

			// Header status 0 is passed on as success and any other status with success false; a
			// null obj passes msg.arg1 as the status.
			if (msg.obj != null) {
				ResHeadAndBody bodyTemp = (ResHeadAndBody) msg.obj;
				int statusTemp = bodyTemp.getHeader().getRetStatus();
				if (statusTemp == 0) {
					activity.onPostHandle(msg.what, bodyTemp, true, 0, null, null);
				} else {

					activity.onPostHandle(msg.what, bodyTemp, false, statusTemp, null, null);
				}
			} else {
				activity.onPostHandle(msg.what, null, false, msg.arg1, null, null);
			}
		}
	}
}
