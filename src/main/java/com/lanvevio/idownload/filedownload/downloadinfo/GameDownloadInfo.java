/*
 * Persisted game download record that adds md5, a checked flag, a data package path and a package
 * name as columns on top of FileDownloadInfo. DownloadDataMapper.dataTransform sets md5 and
 * packageName; the checked flag and data package path are not set by the shown mapper.
 */
package com.lanvevio.idownload.filedownload.downloadinfo;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * @Desc 游戏
 */
@Table(name = "GameDownloadInfo")
public final class GameDownloadInfo extends FileDownloadInfo {

    @Column(name = "md5")
    private String md5;
    @Column(name = "isMd5Checked")
    private boolean isMd5Checked;
    @Column(name = "dataPackagePath")
    private String dataPackagePath;

    @Column(name = "packageName")
    private String packageName;

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public boolean isMd5Checked() {
        return isMd5Checked;
    }

    /**
     * The setter shares the getter's name and is told apart only by its boolean parameter.
     */
    public void isMd5Checked(boolean md5Checked) {
        isMd5Checked = md5Checked;
    }

    public String getDataPackagePath() {
        return dataPackagePath;
    }

    public void setDataPackagePath(String dataPackagePath) {
        this.dataPackagePath = dataPackagePath;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
