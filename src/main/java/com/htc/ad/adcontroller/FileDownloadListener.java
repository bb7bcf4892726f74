/*
 * Gets each download's URL, file path, request ID and success flag when it ends.
 */
package com.htc.ad.adcontroller;

interface FileDownloadListener {

    void onDownloadFinished(String url, String filePath, int requestId, boolean success);

}
