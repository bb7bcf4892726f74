/*
 * Keeps the client ID in a static field backed by SharedPreferences. loadClientId reads the stored
 * value once per process, and saveClientId updates the field and writes it out on a
 * SaveClientIdTask.
 */
package com.htc.ad.adcontroller;

import android.content.Context;
import android.content.SharedPreferences;

import com.htc.ad.common.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

class ClientIdPreserver {

    private static final String TAG = "acmeAD.ClientIDPreserver";

    private static final String PREF_NAME = "ADCLIENTID";
    /**
     * SaveClientIdTask writes with these same names as literals, so change both together.
     */
    private static final String KEY_ID = "id";

    /**
     * Starts true and is cleared by the first loadClientId, so later calls skip the preference
     * read even if that first read found no ID.
     */
    private static AtomicBoolean loaded = new AtomicBoolean(true);

    static String clientId = "";

    public static String getClientId() {
        Logger.getInstance().d(TAG, "get client ID = " + clientId);
        return clientId;
    }

    public static void loadClientId(Context context) {
        if (loaded.getAndSet(false)) {
            SharedPreferences prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
            clientId = prefs.getString(KEY_ID, "");
        }
    }

    public static void saveClientId(Context context, String id) {
        if (context == null) { return; }
        if (id == "" || id.isEmpty()) { return; }

        clientId = id;
        new SaveClientIdTask(context).execute();
    }

}
