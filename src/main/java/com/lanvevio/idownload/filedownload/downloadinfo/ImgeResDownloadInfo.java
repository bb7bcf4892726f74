/*
 * Persisted image resource record that adds only a currFileMd5 column to FileDownloadInfo.
 */
package com.lanvevio.idownload.filedownload.downloadinfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * liveapp 静态图片资源
 */
@Table(name = "ImgeResDownloadInfo")
public class ImgeResDownloadInfo extends FileDownloadInfo {

    @Column(name = "currFileMd5")
    String currFileMd5;

    public String getCurrFileMd5() {
        return currFileMd5;
    }

    public void setCurrFileMd5(String currFileMd5) {
        this.currFileMd5 = currFileMd5;
    }
}
