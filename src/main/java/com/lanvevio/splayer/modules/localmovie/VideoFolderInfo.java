/*
 * Plain holder for a folder of videos: a path, a second folder-name string and a VideoInfo list,
 * each exposed both as a public field and through a getter and setter that read or assign it
 * directly.
 */
package com.lanvevio.splayer.modules.localmovie;

import com.lanvevio.ientitybase.entity.immesion.VideoInfo;

import java.util.List;

public class VideoFolderInfo {

    // 文件夹路径
    public String path;

    public String lastFolderName;

    public List<VideoInfo> videoInfo;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getLastFolderName() {
        return lastFolderName;
    }

    public void setLastFolderName(String lastFolderName) {
        this.lastFolderName = lastFolderName;
    }

    public List<VideoInfo> getVideoInfo() {
        return videoInfo;
    }

    public void setVideoInfo(List<VideoInfo> videoInfo) {
        this.videoInfo = videoInfo;
    }
}
