/*
 * Logs the fetched ad type and the response's error, then hands both to the controller's
 * enqueueResponse; response must not be null.
 */
package com.htc.ad.adcontroller;

import com.htc.ad.common.Logger;

class FetchCompletedListener implements ADFetchListener {

    final ADController controller;

    FetchCompletedListener(ADController controller) {
        this.controller = controller;
    }

    @Override
    public void onFetched(ADType adType, ADFetcherResponse response) {
    	Logger.getInstance().i("htcAD.ADController", "onFetchADCompleted, " + adType + ", " + response.getError());
        controller.enqueueResponse(adType, response);
    }
}
