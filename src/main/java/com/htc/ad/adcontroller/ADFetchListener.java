/*
 * Receives a fetcher's response together with the ad type it was fetched as.
 */
package com.htc.ad.adcontroller;

interface ADFetchListener {
    void onFetched(ADType type, ADFetcherResponse response);
}
