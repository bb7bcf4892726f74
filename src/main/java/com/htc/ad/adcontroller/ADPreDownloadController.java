/*
 * Contract for pre-downloaded ads: initialize it with app, user and device identities, the game
 * engine and an ADCompletionCallback, hand it ad-data records through addAdData, and look records
 * up by campaign ID, adding width and height for placement variants. Call release when done.
 * Lookups return ADDataRecord objects, which carry their own pre-download state.
 */
package com.htc.ad.adcontroller;

import android.content.Context;

interface ADPreDownloadController {
    void initialize(Context context, String appId, String userId, String deviceId, GameEngineType engineType, String engineVersion, ADCompletionCallback callback);
    void addAdData(ADDataRecord ADData);
    ADDataRecord getBannerAd(String adCampaignId);
    ADDataRecord getPlacementAd(String adCampaignId,int width, int height);
    ADDataRecord getVideoAd(String adCampaignId);
    ADDataRecord getVideoPlacementAd(String adCampaignId, int width, int height);
    ADDataRecord get360VideoAd(String adCampaignId);
    ADDataRecord get360VideoPlacementAd(String adCampaignId, int width, int height);
    ADDataRecord getEndGameAd(String adCampaignId);
    ADDataRecord getEndGamePlacementAd(String adCampaignId, int width, int height);
    ADDataRecord get3DModelAd(String adCampaignId);
    ADDataRecord get3DModelPlacementAd(String adCampaignId, int width, int height);
    ADDataRecord getMixedAd(String adCampaignId);
    void release();
}
