/*
 * Pairs a play URL with a display mode, both fixed by the constructor because there are no
 * setters, and the field defaults are always overwritten.
 */
package com.lanvevio.livebase.modules.mainpage.util;

public class LivePlay {

    private String url = null;
    private int displayMode = -1;

    public LivePlay(String url, int displayMode) {
        this.displayMode = displayMode;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getDisplayMode() {
        return displayMode;
    }

    @Override
    public String toString() {
        return "url " + url + "DisplayMode" + displayMode;
    }

}
