/*
 * Runs on the thread fetchVideo starts, so its response carries that call's request ID, then
 * reports it as a video.
 */
package com.htc.ad.adcontroller;

class LocalVideoFetchTask implements Runnable {
    final LocalADFetcher fetcher;

    LocalVideoFetchTask(LocalADFetcher localADFetcher) {
        fetcher = localADFetcher;
    }

    @Override
    public void run() {
        ADFetcherResponse adFetcherResponse = fetcher.buildVideoResponse();
        fetcher.notifyListener(adFetcherResponse, ADType.AD_TYPE_VIDEO);
    }

}
