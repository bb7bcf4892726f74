/*
 * Holds the settings for one video request as public fields. Each setter stores its argument
 * unchanged and returns the same object, so calls can be chained, and none of them checks its
 * value.
 */
package com.seldator.virplayer;

/**
 * Video parameters, pack Video parameters
 */
public class VideoParams {
    public int requestId;
    public int videoId;
    public String videoPath;
    public int isPanorama;
    public int format;
    public int ratio;
    public boolean isHd;
    public boolean is180;
    public boolean isBorder;
    public int isOnlineVideo;

    /**
     * Leaves every field at its Java default (zero, false, or null for videoPath) until setters
     * run.
     */
    public VideoParams() {
    }

    public VideoParams setRequestId(int requestId) {
        this.requestId = requestId;
        return this;
    }

    public VideoParams setVideoId(int videoId) {
        this.videoId = videoId;
        return this;
    }

    public VideoParams setVideoPath(String path) {
        this.videoPath = path;
        return this;
    }

    /**
     * Writes isPanorama as a plain int, so any value is accepted, not just 0 or 1.
     */
    public VideoParams setPannorama(int isPannorama) {
        this.isPanorama = isPannorama;
        return this;
    }

    public VideoParams setFormat(int formatInt) {
        this.format = formatInt;
        return this;
    }

    public VideoParams setRatio(int ratioInt) {
        this.ratio = ratioInt;
        return this;
    }

    public VideoParams setHd(boolean isHd) {
        this.isHd = isHd;
        return this;
    }

    public VideoParams setIs180(boolean is180) {
        this.is180 = is180;
        return this;
    }

    public VideoParams setIsBorder(boolean isBorder) {
        this.isBorder = isBorder;
        return this;
    }


    /**
     * Writes the isOnlineVideo field; this is the only setter for it.
     */
    public VideoParams setIsOnliveVideo(int isOnlineVideo) {
        this.isOnlineVideo = isOnlineVideo;
        return this;
    }
}
