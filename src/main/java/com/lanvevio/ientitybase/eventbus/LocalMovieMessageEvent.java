/*
 * Event that pairs a list of VideoInfo with an expected count; isComplete reports whether the list
 * currently holds exactly that many entries.
 */
package com.lanvevio.ientitybase.eventbus;

import com.lanvevio.ientitybase.entity.immesion.VideoInfo;

import java.util.List;

public class LocalMovieMessageEvent {

    private int size;
    private List<VideoInfo> videoInfos;


    public LocalMovieMessageEvent(List<VideoInfo> videoInfos, int videoCount) {
        this.size = videoCount;
        this.videoInfos = videoInfos;
    }

    public List<VideoInfo> getVideoInfos() {
        return videoInfos;
    }


    /**
     * Compares against the list's current size, so the result can change if the list is modified
     * after construction.
     */
    public boolean isComplete() {
        return this.size == this.videoInfos.size();
    }
}
