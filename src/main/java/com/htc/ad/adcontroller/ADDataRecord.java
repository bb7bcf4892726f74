/*
 * Holds one stored ad-data row together with the ADs parsed from its JSON and its pre-download
 * state, which LoadQueuedTaskAsync fills column by column and advances as asset checks run. Every
 * member is a plain setter or getter with no validation.
 */
package com.htc.ad.adcontroller;

import java.util.ArrayList;

public class ADDataRecord {
    private String  adType;
    private int height;
    private int width;
    private int adDataId;
    private String createDate;
    private int priority;
    private String json;
    // AD itself
    private ArrayList ads = new ArrayList();
    // The predownload state of this ADData
    private PreDownloadState state = PreDownloadState.AD_PREDOWNLOAD_NONE;

    /**
     * Returns the record's own list, not a copy, so adding or removing through it changes this
     * record; entries are the AD objects given to addAd.
     */
    public ArrayList getAds() {
        return this.ads;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void addAd(AD ad) {
        ads.add(ad);
    }

    public void setState(PreDownloadState state) {
        this.state = state;
    }

    public void setCreateDate(String createDatee) {
        this.createDate = createDatee;
    }

    /**
     * Empties the AD list but leaves state, JSON and size as they were, so the state can then
     * describe ADs no longer held.
     */
    public void clearAds() {
        ads.clear();
    }

    public void setJson(String json) {
        this.json = json;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setReserved(int reserved) {
        // The value is not stored
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public int getHeight() {
        return this.height;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getCreateDate() {
        return this.createDate;
    }

    public void setAdDataId(int adDataId) {
        this.adDataId = adDataId;
    }

    public String getJson() {
        return this.json;
    }

    public PreDownloadState getState() {
        return this.state;
    }

    public int getPriority() {
        return this.priority;
    }

    public int getAdDataId() {
        return this.adDataId;
    }

    public String getAdType() {
        return this.adType;
    }
}
