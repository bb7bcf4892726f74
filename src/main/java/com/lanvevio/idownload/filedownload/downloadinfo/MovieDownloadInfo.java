/*
 * Persisted movie download record that adds the movie id, format, HD, 180 and over flags as
 * columns on top of FileDownloadInfo. DownloadDataMapper fills it from a RecommendEntity and maps
 * it back.
 */
package com.lanvevio.idownload.filedownload.downloadinfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 电影
 */
@Table(name = "MovieDownloadInfo")
public final class MovieDownloadInfo extends FileDownloadInfo {

    @Column(name = "isover")
    private int isover;
    /**
     * Set to true in transformMovieDetails when the entity's int is positive, and written back as
     * 1 or 0 by transformMovieDownload.
     */
    @Column(name = "is180")
    private boolean is180;
    @Column(name = "videoformat")
    private int videoformat;
    @Column(name = "pptvmovieid")
    private String pptvmovieid;
    /**
     * Copied in from the entity in transformMovieDetails, but transformMovieDownload always writes
     * false instead of reading this value.
     */
    @Column(name = "ishd")
    private boolean ishd;

    public int getIsover() {
        return isover;
    }

    public void setIsover(int isover) {
        this.isover = isover;
    }

    public boolean is180() {
        return is180;
    }

    public void setIs180(boolean is180) {
        this.is180 = is180;
    }

    public int getVideoformat() {
        return videoformat;
    }

    public void setVideoformat(int videoformat) {
        this.videoformat = videoformat;
    }

    public String getPptvmovieid() {
        return pptvmovieid;
    }

    public void setPptvmovieid(String pptvmovieid) {
        this.pptvmovieid = pptvmovieid;
    }

    public boolean ishd() {
        return ishd;
    }

    public void setIshd(boolean ishd) {
        this.ishd = ishd;
    }

}
