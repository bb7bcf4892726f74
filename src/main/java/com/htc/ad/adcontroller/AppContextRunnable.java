/*
 * Runnable that starts the advertising-info fetch for the held context, reporting to the callback
 * stored in ClientIdHelper.callback.
 */
package com.htc.ad.adcontroller;

import android.content.Context;

import com.htc.ad.common.AdvertisingInfoHelper;

final class AppContextRunnable implements Runnable {

    final Context context;

    AppContextRunnable(Context aContext) {
        context = aContext;
    }

    @Override
    public void run() {
        AdvertisingInfoHelper.getInstance().fetchAdvertisingInfo(context, ClientIdHelper.callback);
    }

}
