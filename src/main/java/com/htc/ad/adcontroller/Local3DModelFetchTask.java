/*
 * Runs on the thread fetch3DModel starts, so its response carries that call's request ID, then
 * reports it as a 3D model.
 */
package com.htc.ad.adcontroller;

class Local3DModelFetchTask implements Runnable {

    final LocalADFetcher fetcher;

    Local3DModelFetchTask(LocalADFetcher localADFetcher) {
        fetcher = localADFetcher;
    }

    @Override
    public void run() {
        ADFetcherResponse adFetcherResponse = fetcher.build3DModelResponse();
        fetcher.notifyListener(adFetcherResponse, ADType.AD_TYPE_3DMODEL);
    }

}
