package com.lanvevio.idownload.filedownload.download;

/**
 * onRefresh runs synchronously on whichever thread called makeChanged.
 */
public interface DownloadObserver {

    /**
     * Called when download Subject notify to refresh.
     * <p>
     */
    void onRefresh();
}
