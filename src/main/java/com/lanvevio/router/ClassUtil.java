package com.lanvevio.router;

import android.content.Intent;
import android.os.Bundle;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;

import java.lang.reflect.Method;

/**
 * 模块间路由. The base and live modules reach pages and services of the app module (splayer)
 * through here by class name, so they need not depend on it. A class that is not in the build
 * gives null.
 */
public class ClassUtil {

    private static final String TAG = "ClassUtil";

    private static final String LOGIN_ACTIVITY = "com.lanvevio.splayer.modules.mycenter.view.activity.LoginActivity";
    private static final String REGISTER_ACTIVITY = "com.lanvevio.splayer.modules.mycenter.view.activity.LiveRegisterActivity";
    private static final String MY_CENTER_ACTIVITY = "com.lanvevio.splayer.modules.mycenter.view.activity.MyCenterActivity";
    /** 商城 page; it opens the "targetUrl" extra */
    private static final String MALL_ACTIVITY = "com.lanvevio.splayer.modules.mycenter.view.activity.SyncWebActivity";
    private static final String REWARD_DIALOG_FRAGMENT = "com.lanvevio.splayer.modules.mainpage.userInterface.reward.NotV4RewardDialogFragment";
    private static final String AUTO_LOGIN_SERVICE = "com.lanvevio.splayer.modules.mycenter.AutoLoginService";

    private static Class<?> findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            LogUtil.e(TAG, "class not found: " + className);
            return null;
        }
    }

    /**
     * 登录页
     */
    public static Class<?> getLoginActivityClass() {
        return findClass(LOGIN_ACTIVITY);
    }

    /**
     * 注册页
     */
    public static Class<?> getRegisterActivityClass() {
        return findClass(REGISTER_ACTIVITY);
    }

    /**
     * 个人主页; the user is given as the "USER_ID" extra
     */
    public static Class<?> getMyCenterActivityClass() {
        return findClass(MY_CENTER_ACTIVITY);
    }

    /**
     * 商城
     */
    public static Class<?> getBoBoMallClass() {
        return findClass(MALL_ACTIVITY);
    }

    /**
     * 打赏 dialog (a framework DialogFragment) made by its static newInstance(Bundle), or null.
     */
    public static Object getNotV4RewardDialogFragmentInstance(Bundle args) {
        Class<?> fragmentClass = findClass(REWARD_DIALOG_FRAGMENT);
        if (fragmentClass == null) {
            return null;
        }
        try {
            Method newInstance = fragmentClass.getMethod("newInstance", Bundle.class);
            return newInstance.invoke(null, args);
        } catch (Exception e) {
            LogUtil.e(TAG, "cannot make " + REWARD_DIALOG_FRAGMENT, e);
            return null;
        }
    }

    /**
     * 登录过期, 自动登录: starts the auto-login service, which logs in again with the stored user.
     */
    public static void requestBoBoAutoLogin() {
        Class<?> serviceClass = findClass(AUTO_LOGIN_SERVICE);
        if (serviceClass == null || AppContext.mContext == null) {
            return;
        }
        AppContext.mContext.startService(new Intent(AppContext.mContext, serviceClass));
    }
}
