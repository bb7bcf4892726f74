/*
 * Holds, with no setters, the URL to play and its display mode, where -1 means no mode was set;
 * the source manager returns it as its result.
 */
package com.lanvevio.livebase.modules.mainpage.util.url;

/**
 * 播放地址和画面显示模式
 *
 */
@Deprecated
public class LivePlay {
    private String url = null;
    private int DisplayMode = -1;

    public LivePlay(String url, int DisplayMode) {
        this.DisplayMode = DisplayMode;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public int getDisplayMode() {
        return DisplayMode;
    }

    @Override
    public String toString() {
        return "url " + url + "DisplayMode" + DisplayMode;
    }

}
