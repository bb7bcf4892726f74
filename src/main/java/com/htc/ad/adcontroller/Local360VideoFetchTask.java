/*
 * Runs on the thread fetch360Video starts, so its response carries that call's request ID, then
 * reports it as a 360 video.
 */
package com.htc.ad.adcontroller;

class Local360VideoFetchTask implements Runnable {

    final LocalADFetcher fetcher;

    Local360VideoFetchTask(LocalADFetcher localADFetcher) {
        fetcher = localADFetcher;
    }

    @Override
    public void run() {
        ADFetcherResponse adFetcherResponse = fetcher.build360VideoResponse();
        fetcher.notifyListener(adFetcherResponse, ADType.AD_TYPE_360VIDEO);
    }

}
