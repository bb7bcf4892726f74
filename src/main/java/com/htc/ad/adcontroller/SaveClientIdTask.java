/*
 * Writes ClientIdPreserver.clientId under the same preference file and key that ClientIdPreserver
 * reads. The value is read when the task runs, not when it is created, so the latest save before
 * then is what gets written. commit writes synchronously on this background thread.
 */
package com.htc.ad.adcontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.htc.ad.common.Logger;

class SaveClientIdTask extends AsyncTask<Void, Void, Void> {

    private final Context context;

    public SaveClientIdTask(Context aContext) {
        context = aContext;
    }

    @Override
    protected Void doInBackground(Void... params) {
        SharedPreferences prefs = context.getSharedPreferences("ADCLIENTID", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        editor.putString("id", ClientIdPreserver.clientId);
        Logger.getInstance().d("acmeAD.ClientIDPreserver", "SaveTask client ID = " + ClientIdPreserver.clientId);
        editor.commit();
        return null;
    }

}
