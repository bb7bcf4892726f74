/*
 * Tray preference store that, on first creation, copies a fixed set of user account values out of
 * the "registerInfo" SharedPreferences file. Each value keeps its original key name in the new
 * store, which covers login state, identity, credentials, profile and counts.
 */
package com.lanvevio.ibobobase.common.sp;

import android.content.Context;

import net.grandcentrix.tray.TrayPreferences;
import net.grandcentrix.tray.core.SharedPreferencesImport;

public class ImportUserPreference extends TrayPreferences {
    public ImportUserPreference(Context context, String prefFileName) {
        // Passes 1 as the store version, so onCreate gets initialVersion 1 when the store is first
        // set up. There is no onUpgrade override for later versions.
        super(context, prefFileName, 1);
    }

    @Override
    protected void onCreate(final int initialVersion) {
        super.onCreate(initialVersion);

        // Each SharedPreferencesImport names the source file, the source key and the destination
        // key, and every pair here uses identical source and destination keys. To import another
        // value, add one more import with "registerInfo" as its file.
        migrate(new SharedPreferencesImport(getContext(), "registerInfo", "islogin", "islogin"),
                new SharedPreferencesImport(getContext(), "registerInfo", "userid", "userid"),
                new SharedPreferencesImport(getContext(), "registerInfo", "liveAuthority", "liveAuthority"),
                new SharedPreferencesImport(getContext(), "registerInfo", "sessid", "sessid"),
                new SharedPreferencesImport(getContext(), "registerInfo", "phoneNumber", "phoneNumber"),
                new SharedPreferencesImport(getContext(), "registerInfo", "password", "password"),
                new SharedPreferencesImport(getContext(), "registerInfo", "username", "username"),
                new SharedPreferencesImport(getContext(), "registerInfo", "user_signature", "user_signature"),
                new SharedPreferencesImport(getContext(), "registerInfo", "avatar_url", "avatar_url"),
                new SharedPreferencesImport(getContext(), "registerInfo", "user_experience_level", "user_experience_level"),
                new SharedPreferencesImport(getContext(), "registerInfo", "external_uid", "external_uid"),
                new SharedPreferencesImport(getContext(), "registerInfo", "external_unionid", "external_unionid"),
                new SharedPreferencesImport(getContext(), "registerInfo", "external_source", "external_source"),
                new SharedPreferencesImport(getContext(), "registerInfo", "is_external", "is_external"),
                new SharedPreferencesImport(getContext(), "registerInfo", "funs_num", "funs_num"),
                new SharedPreferencesImport(getContext(), "registerInfo", "attention_num", "attention_num"),
                new SharedPreferencesImport(getContext(), "registerInfo", "im_password", "im_password"),
                new SharedPreferencesImport(getContext(), "registerInfo", "anchor", "anchor"));
    }
}
