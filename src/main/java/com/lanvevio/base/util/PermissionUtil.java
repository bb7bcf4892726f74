/*
 * Wraps AndPermission's runtime permission request behind one shared instance. A caller sets a
 * one-shot listener and then calls checkPermission. That call takes the listener and clears the
 * field before starting the request, so the callback reaches the listener that was current at
 * request time. The library's result is reduced to 1 when every permission is granted and 0 on any
 * denial. hasPermission is static and needs no instance.
 */
package com.lanvevio.base.util;

import android.content.Context;

import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;

import java.util.List;

/**
 * 运行时权限（基于 AndPermission）。Callers pass its Permission.* groups, e.g. Permission.STORAGE.
 */
public class PermissionUtil {

    /**
     * onPermissionListener 的结果：已授权 / 被拒绝
     */
    private static final int RESULT_GRANTED = 1;
    private static final int RESULT_DENIED = 0;

    private static PermissionUtil sInstance;

    private PermissionResultListener mListener;

    private PermissionUtil() {
    }

    /**
     * The lock on the class makes concurrent first calls share a single instance, which then lives
     * for the whole process.
     */
    public static synchronized PermissionUtil instance() {
        if (sInstance == null) {
            sInstance = new PermissionUtil();
        }
        return sInstance;
    }

    /**
     * 是否已拥有全部权限
     */
    public static boolean hasPermission(Context context, String... permissions) {
        return AndPermission.hasPermission(context, permissions);
    }

    /**
     * The listener hears the result of the next checkPermission only; it is cleared then.
     */
    public PermissionUtil setPermissionResultListener(PermissionResultListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * 申请权限。The listener set before this call, if any, gets 1 when all are granted and 0
     * otherwise.
     */
    public void checkPermission(Context context, int requestCode, String... permissions) {
        // Copying the listener to a local and nulling the field first means it fires at most once.
        // A later setPermissionResultListener then cannot redirect this request's result.
        final PermissionResultListener listener = mListener;
        mListener = null;
        AndPermission.with(context)
                .requestCode(requestCode)
                .permission(permissions)
                .callback(new PermissionListener() {
                    @Override
                    public void onSucceed(int requestCode, List<String> grantPermissions) {
                        if (listener != null) {
                            listener.onPermissionListener(RESULT_GRANTED);
                        }
                    }

                    @Override
                    public void onFailed(int requestCode, List<String> deniedPermissions) {
                        // Only the log records which permissions were refused; the listener
                        // receives just the code 0.
                        LogUtil.i("PermissionUtil", "denied " + deniedPermissions + " for request " + requestCode);
                        if (listener != null) {
                            listener.onPermissionListener(RESULT_DENIED);
                        }
                    }
                })
                .start();
    }

    public interface PermissionResultListener {
        /**
         * @param resultCode 1 已授权，0 被拒绝
         */
        void onPermissionListener(int resultCode);
    }
}
