/*
 * Persisted record for one scene background download. It adds three int poster columns to
 * FileDownloadInfo. SceneBgDownload loads, saves and deletes these rows by fileId but never reads
 * the poster values itself.
 */
package com.lanvevio.idownload.filedownload.downloadinfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "SceneBgDownloadInfo")
public class SceneBgDownloadInfo extends FileDownloadInfo{
    @Column(name = "previewPosterRes")
    int previewPosterRes;
    @Column(name = "grayPosterRes")
    int grayPosterRes;
    @Column(name = "normalPosterRes")
    int normalPosterRes;

    public int getPreviewPosterRes() {
        return previewPosterRes;
    }

    public void setPreviewPosterRes(int previewPosterRes) {
        this.previewPosterRes = previewPosterRes;
    }

    public int getGrayPosterRes() {
        return grayPosterRes;
    }

    public void setGrayPosterRes(int grayPosterRes) {
        this.grayPosterRes = grayPosterRes;
    }

    public int getNormalPosterRes() {
        return normalPosterRes;
    }

    public void setNormalPosterRes(int normalPosterRes) {
        this.normalPosterRes = normalPosterRes;
    }
}
