/*
 * A stand-in for the Tray library (net.grandcentrix.tray), which is not served on Maven Central.
 * Only what this app calls is here, written from its callers.
 */
package net.grandcentrix.tray.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One value to move from an Android SharedPreferences file into a TrayPreferences module.
 * TrayPreferences.migrate copies it when the key is present in the source file, then removes it
 * there so it is not imported twice.
 */
public class SharedPreferencesImport {

    private final SharedPreferences mSharedPreferences;
    private final String mSharedPrefsKey;
    private final String mTrayKey;

    public SharedPreferencesImport(Context context, String sharedPrefsName, String sharedPrefsKey, String trayKey) {
        mSharedPreferences = context.getSharedPreferences(sharedPrefsName, Context.MODE_PRIVATE);
        mSharedPrefsKey = sharedPrefsKey;
        mTrayKey = trayKey;
    }

    /**
     * True when the source file holds a value under the key.
     */
    public boolean shouldMigrate() {
        return mSharedPreferences.contains(mSharedPrefsKey);
    }

    /**
     * The stored value as text (numbers and booleans in their usual text form), or null.
     */
    public String getData() {
        Object value = mSharedPreferences.getAll().get(mSharedPrefsKey);
        return value == null ? null : String.valueOf(value);
    }

    public String getTrayKey() {
        return mTrayKey;
    }

    /**
     * Removes the imported key from the source file.
     */
    public void onPostMigrate() {
        mSharedPreferences.edit().remove(mSharedPrefsKey).apply();
    }
}
