package com.lanvevio.splayer.player;

import java.util.List;

/**
 * Details of the video PadPlayerActivity plays: its total time in milliseconds and, for a play
 * list, the entries played one after another.
 */
public class VideoDetail {
    private long totalTime;
    private List<String> metaList;

    public long getTotalTime() {
        return totalTime;
    }

    public List<String> getMetaList() {
        return metaList;
    }
}
