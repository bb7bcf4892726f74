/*
 * Keeps one process-wide chat holder, created lazily on the first getInstance call, which owns the
 * red bag manager, the current user info and the id of the entered chatroom. The constructor runs
 * init with the application-wide context. init marks the holder initialised only when the current
 * process name matches the package name, so the app's other processes get an uninitialised holder.
 * Null user info is ignored, and enterChatroom only records the room id.
 */
package com.lanvevio.ientitybase.bobochat;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.ientitybase.bobochat.RedBag.RedBagManger;

import java.util.List;

public class BoboChat {
	private static final String TAG = "BoboChatCore";

	private static final int LOGIN_STATE_UNLOGED = 0;

	/**
	 * Volatile so that the double-checked lock in getInstance never hands another thread a partly
	 * built instance.
	 */
	private static volatile BoboChat instance = null;

	private Context context;

	private boolean isInited = false;

	private BoboChatroomMember userInfo = new BoboChatroomMember();

	private RedBagManger redBagManger;

	private String chatRoomId="";
	private BoboChat() {
		redBagManger = new RedBagManger();
		init(AppContext.mContext);
	}

	public static BoboChat getInstance() {
		if (instance == null) {
			synchronized (BoboChat.class) {
				if (instance == null) {
					instance = new BoboChat();
				}
			}
		}

		return instance;
	}

	public RedBagManger getRedBagManger() {
		return redBagManger;
	}

	private boolean init(Context context) {
		if (context == null) {
			LogUtil.e(TAG, "create BoboChatError ");
			return false;
		}
		this.context = context.getApplicationContext();
		String processAppName = getAppName(android.os.Process.myPid());
		// only the main app process (not a service process) gets fully initialised
		if (processAppName == null
				|| !processAppName.equalsIgnoreCase(context.getPackageName())) {
			LogUtil.e(TAG, "enter the service process!");
			return true;
		}
		isInited = true;
		LogUtil.i(TAG, "create BoboChat");
		// In the main process this replaces the manager made in the constructor, so the field is
		// not null after construction.
		redBagManger = new RedBagManger();
		return isInited;
	}

	public void setHandler(Handler redBagHandler) {
		if (null != redBagManger) {
			redBagManger.setHandler(redBagHandler);
		}
	}

	public void setUserInfo(final BoboChatroomMember userInfo) {
		if (null == userInfo) {
			return;
		}

		this.userInfo = userInfo;
	}

	public BoboChatroomMember getUserInfo() {
		return userInfo;
	}

	/**
	 * Scans the running processes for the given pid and returns that process's name, or null when
	 * the list is missing or no entry matches.
	 */
	private String getAppName(int pID) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		if (processes == null) {
			return null;
		}
		for (ActivityManager.RunningAppProcessInfo info : processes) {
			try {
				if (info.pid == pID) {
					return info.processName;
				}
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	public void enterChatroom(String roomid){
		chatRoomId = roomid;
	}
	public String getChatroomID(){
		return chatRoomId;
	}
}
