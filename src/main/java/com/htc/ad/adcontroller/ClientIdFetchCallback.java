/*
 * Under ClientIdHelper.lock, marks the helper ready and, when advertising info arrived, stores the
 * MD5 of its ID as the client ID and persists it through ClientIdPreserver.
 */
package com.htc.ad.adcontroller;

import com.htc.ad.common.AdvertisingCallback;
import com.htc.ad.common.AdvertisingInfo;
import com.htc.ad.common.Logger;

final class ClientIdFetchCallback implements AdvertisingCallback {

    @Override
    public void onFetched(AdvertisingInfo adInfo) {
        Logger.getInstance().i("acmeAD.ClientIDHelper", "onFetchAdInfoCompleted");

        synchronized (ClientIdHelper.lock) {
            // Set before the null check, so a failed fetch still counts as ready and the client ID
            // keeps its earlier value.
            ClientIdHelper.ready = true;

            if (adInfo != null) {
                ClientIdHelper.clientId = DeviceInfo.md5(adInfo.getId());
                ClientIdPreserver.saveClientId(ClientIdHelper.context, ClientIdHelper.clientId);
            }
        }

        Logger.getInstance().d("acmeAD.ClientIDHelper", "onFetchAdInfoCompleted client ID = " + ClientIdHelper.clientId);
    }

}
