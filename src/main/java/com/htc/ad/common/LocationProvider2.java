/*
 * Names the two location sources by their provider strings and tells whether the app holds the
 * permission each one needs.
 */
package com.htc.ad.common;

import android.content.Context;

public enum LocationProvider2 {
    NETWORK("network"), GPS("gps");

    final String providerName;

    LocationProvider2(String providerName) {
        this.providerName = providerName;
    }

    /**
     * Matches the constant name, such as GPS, not the provider string gps that toString returns.
     */
    public static LocationProvider2 fromName(String name) {
        return Enum.valueOf(LocationProvider2.class, name);
    }

    /**
     * NETWORK accepts either fine or coarse location permission, while GPS needs fine location.
     */
    boolean hasPermission(Context context) {
        switch (this) {
            case NETWORK:
                return PermissionChecker.isPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION")
                        || PermissionChecker.isPermissionGranted(context, "android.permission.ACCESS_COARSE_LOCATION");
            case GPS:
                return PermissionChecker.isPermissionGranted(context, "android.permission.ACCESS_FINE_LOCATION");
        }

        return false;
    }

    public static LocationProvider2[] allProviders() {
        return LocationProvider2.values().clone();
    }

    @Override
    public String toString() {
        return providerName;
    }
}
