/*
 * Fetch calls start an ad request and return an int request ID at once, and any response goes to
 * the listener set through setFetcherListener. LocalADFetcher stamps that response with the same
 * ID so callers can match the two. Report calls return nothing.
 */
package com.htc.ad.adcontroller;

/**
 * Define an interface for the AD fetching component(s).
 */
interface ADFetcher {

    int fetchBanner(String adCampaignId, int intervalSec);
    int fetchPlacement(String adCampaignId, int width, int height, int intervalSec);
    int fetchExpandAD(String adCampaignId, int width, int height, String type, int intervalSec);
    /**
     * LocalADFetcher ignores a null listener and keeps the previous one.
     */
    void setFetcherListener(ADFetchListener listener);
    void reportEvent(String appId, String gameId, String playerId, GameEngineType engineType, String engineVersion);
    void reportUserData(String appId, String gameId, String playerId, String location, String actionString);

    int fetchVideo(String adCampaignId, int intervalSec);
    int fetch3DPlacement(String adCampaignId, int width, int height, int intervalSec);
    int fetch360Video(String adCampaignId, int intervalSec);
    int fetchExpandADInScene(String adCampaignId, int width, int height, int intervalSec);
    int fetchEndGame(String adCampaignId, int intervalSec);
    int fetchExpandADInApp(String adCampaignId, int width, int height, int intervalSec);
    int fetch3DModel(String adCampaignId, int intervalSec);

    /**
     * In LocalADFetcher the campaign ID passed here picks which fixed response is built.
     */
    int fetchMixed(String adCampaignId, int intervalSec);
}
