package com.htc.ad.common;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Gives the newest last known fix among the providers of LocationProvider2 that the app has
 * permission for. No location updates are requested.
 */
public class LocationHelper {
    private static final String TAG = "htcAD.LocationHelper";

    private static volatile LocationHelper instance = null;

    public static LocationHelper getInstance() {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * Returns null when no permitted provider has a fix. Latitude and longitude are rounded to
     * the given number of decimal digits.
     */
    public Location getLocation(Context context, int digits, LocationMode mode) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }

        Location best = null;
        for (LocationProvider2 provider : LocationProvider2.allProviders()) {
            if (!provider.hasPermission(context)) {
                continue;
            }
            try {
                Location loc = manager.getLastKnownLocation(provider.toString());
                if (loc != null && (best == null || loc.getTime() > best.getTime())) {
                    best = loc;
                }
            } catch (RuntimeException e) {
                // A disabled or missing provider is skipped.
                Logger.getInstance().w(TAG, "getLastKnownLocation(" + provider + ") failed, " + e.toString());
            }
        }

        if (best == null) {
            return null;
        }

        Location result = new Location(best);
        result.setLatitude(BigDecimal.valueOf(best.getLatitude()).setScale(digits, RoundingMode.HALF_UP).doubleValue());
        result.setLongitude(BigDecimal.valueOf(best.getLongitude()).setScale(digits, RoundingMode.HALF_UP).doubleValue());
        return result;
    }
}
