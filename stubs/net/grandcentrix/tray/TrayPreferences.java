/*
 * A stand-in for the Tray library (net.grandcentrix.tray), which is not served on Maven Central.
 * Only what this app calls is here, written from its callers.
 */
package net.grandcentrix.tray;

import android.content.Context;
import android.content.SharedPreferences;

import net.grandcentrix.tray.core.ItemNotFoundException;
import net.grandcentrix.tray.core.SharedPreferencesImport;

/**
 * Persistent key-value preferences of one module, kept in the Android SharedPreferences file named
 * after the module. As in Tray, every value is stored as text, so a value put as an int can be read
 * back with getString and the other way round. The module's version is kept in a separate file;
 * onCreate runs once, the first time a module is opened.
 */
public class TrayPreferences {

    private static final String VERSION_FILE = "tray_module_versions";

    private final Context mContext;
    private final String mModuleName;
    private final SharedPreferences mPreferences;

    public TrayPreferences(Context context, String moduleName, int version) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mModuleName = moduleName;
        mPreferences = mContext.getSharedPreferences(moduleName, Context.MODE_PRIVATE);
        SharedPreferences versions = mContext.getSharedPreferences(VERSION_FILE, Context.MODE_PRIVATE);
        if (versions.getInt(moduleName, 0) == 0) {
            versions.edit().putInt(moduleName, version).commit();
            onCreate(version);
        }
    }

    /**
     * Called once, when the module is opened for the first time.
     */
    protected void onCreate(int initialVersion) {
    }

    protected Context getContext() {
        return mContext;
    }

    /**
     * Copies each import whose key is present in its SharedPreferences file into this module.
     */
    public void migrate(SharedPreferencesImport... imports) {
        for (SharedPreferencesImport item : imports) {
            if (item.shouldMigrate()) {
                put(item.getTrayKey(), item.getData());
                item.onPostMigrate();
            }
        }
    }

    public String getString(String key) throws ItemNotFoundException {
        if (!mPreferences.contains(key)) {
            throw new ItemNotFoundException("no value for key '" + key + "' in module " + mModuleName);
        }
        return mPreferences.getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        return mPreferences.contains(key) ? mPreferences.getString(key, null) : defaultValue;
    }

    /**
     * The default is returned when nothing is stored or the stored text is not a whole number.
     */
    public int getInt(String key, int defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * The default is returned when nothing is stored or the stored text is not a whole number.
     */
    public long getLong(String key, long defaultValue) {
        String value = getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * "true" (any case) gives true; other stored text gives false.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        String value = getString(key, null);
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    /**
     * Stores the value; a null value removes the key. True when it was written.
     */
    public boolean put(String key, String value) {
        return mPreferences.edit().putString(key, value).commit();
    }

    public boolean put(String key, int value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public boolean put(String key, boolean value) {
        return put(key, String.valueOf(value));
    }

    /**
     * Removes every value of this module; the version is kept, so onCreate does not run again.
     */
    public boolean clear() {
        return mPreferences.edit().clear().commit();
    }
}
