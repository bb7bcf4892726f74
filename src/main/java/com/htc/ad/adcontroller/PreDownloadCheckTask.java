package com.htc.ad.adcontroller;

import java.io.File;

// starts the download only when the target file is not there yet
class PreDownloadCheckTask implements Runnable {
    final ADPreDownloadHelper owner;
    final String filePath;
    final FileDownloadRequest downloader;

    PreDownloadCheckTask(ADPreDownloadHelper owner, String filePath, FileDownloadRequest downloader) {
        this.owner = owner;
        this.filePath = filePath;
        this.downloader = downloader;
    }

    @Override
    public void run() {
        File file = new File(this.filePath);
        // Only the final path is checked, so a leftover ".tmp" file does not stop a new download.
        if (!file.exists()) {
            this.downloader.send2();
        }
    }
}
