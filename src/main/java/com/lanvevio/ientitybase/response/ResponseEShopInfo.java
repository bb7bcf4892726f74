/*
 * Carries a shop info response as one int flag and two URL strings, each with a plain getter and
 * setter and no logic tying them together.
 */
package com.lanvevio.ientitybase.response;

public class ResponseEShopInfo {

    private int isnews;
    private String newurl;
    private String url;

    public int getIsnews() {
        return isnews;
    }

    public void setIsnews(int isnews) {
        this.isnews = isnews;
    }

    public String getNewurl() {
        return newurl;
    }

    public void setNewurl(String newurl) {
        this.newurl = newurl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
