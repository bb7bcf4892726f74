package com.lanvevio.idownload.filedownload.downloadinfo;

import com.lanvevio.idownload.filedownload.download.DownloadState;

import org.xutils.db.annotation.Column;

/**
 * The download state every *DownloadInfo table shares. The @Column fields are stored in each
 * subclass's table (xUtils reads the columns of the superclass too); the state column goes through
 * DownloadStateConverter, which FileDownload registers.
 * <p>
 * Two infos are equal when they are of the same class and have the same fileId, so the copy read
 * from the database and the one built from a server entity stand for the same download (list
 * lookups and the callback map's keys).
 */
public abstract class FileDownloadInfo {

    @Column(name = "id", isId = true, autoGen = true)
    private long id;

    /**
     * The id of the movie, game or resource on the server.
     */
    @Column(name = "fileId")
    private int fileId;

    /**
     * null until a download of this item is started (null means "not downloaded").
     */
    @Column(name = "state")
    private DownloadState downloadState;

    @Column(name = "downloadUrl")
    private String downloadUrl;

    @Column(name = "fileName")
    private String fileName;

    @Column(name = "fileSavePath")
    private String fileSavePath;

    @Column(name = "progress")
    private long progress;

    @Column(name = "fileLength")
    private long fileLength;

    /**
     * Formatted size text, e.g. from FomatsUtils.formatSize.
     */
    @Column(name = "fileSize")
    private String fileSize;

    @Column(name = "downloadCount")
    private int downloadCount;

    @Column(name = "itemName")
    private String itemName;

    @Column(name = "coverUrl")
    private String coverUrl;

    @Column(name = "errorCode")
    private int errorCode;

    /**
     * e.g. "onlyAllowWiFi": a task stopped for leaving WiFi, which a cancel then marks FAILURE.
     */
    @Column(name = "tag")
    private String tag;

    @Column(name = "autoResume")
    private boolean autoResume;

    @Column(name = "autoRename")
    private boolean autoRename;

    // Not stored: the download speed shown in the lists, and the time and progress it was last
    // worked out from.
    private String downloadSpeed;
    private long lastTime;
    private long lastDownloadProgress;

    public long getId() {
        return id;
    }

    public int getFileId() {
        return fileId;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public DownloadState getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(DownloadState downloadState) {
        this.downloadState = downloadState;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public long getProgress() {
        return progress;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileSize() {
        return fileSize;
    }

    public void setFileSize(String fileSize) {
        this.fileSize = fileSize;
    }

    public int getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setAutoResume(boolean autoResume) {
        this.autoResume = autoResume;
    }

    public void setAutoRename(boolean autoRename) {
        this.autoRename = autoRename;
    }

    public String getDownloadSpeed() {
        return downloadSpeed;
    }

    public void setDownloadSpeed(String downloadSpeed) {
        this.downloadSpeed = downloadSpeed;
    }

    public long getLastTime() {
        return lastTime;
    }

    public void setLastTime(long lastTime) {
        this.lastTime = lastTime;
    }

    public long getLastDownloadProgress() {
        return lastDownloadProgress;
    }

    public void setLastDownloadProgress(long lastDownloadProgress) {
        this.lastDownloadProgress = lastDownloadProgress;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        return fileId == ((FileDownloadInfo) o).fileId;
    }

    @Override
    public int hashCode() {
        return fileId;
    }
}
