/*
 * The campaign ID given to fetchMixed picks the response: "360Video", "3DModel1", "3DModel2", or
 * any other string for the plain video. The result is always reported as a mixed ad, whatever type
 * the built AD has.
 */
package com.htc.ad.adcontroller;

class LocalMixedFetchTask implements Runnable {

    final LocalADFetcher fetcher;
    final String type;

    LocalMixedFetchTask(LocalADFetcher localADFetcher, String adCampaignId) {
        fetcher = localADFetcher;
        type = adCampaignId;
    }

    @Override
    public void run() {
        ADFetcherResponse adFetcherResponse;

        if (type.equals("360Video")) {
            adFetcherResponse = fetcher.build360VideoResponse();
        } else if (type.equals("3DModel1")) {
            adFetcherResponse = fetcher.build3DModelResponse();
        } else if (type.equals("3DModel2")) {
            adFetcherResponse = fetcher.buildMixedResponse();
        } else {
            adFetcherResponse = fetcher.buildVideoResponse();
        }

        fetcher.notifyListener(adFetcherResponse, ADType.AD_TYPE_MIXED);
    }

}
