package com.htc.ad.common;

import android.content.Context;
import android.content.pm.PackageManager;

class PermissionChecker {
    /**
     * A null context or permission counts as not granted.
     */
    static boolean isPermissionGranted(Context context, String permission) {
        if (context == null || permission == null) {
            return false;
        }
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
