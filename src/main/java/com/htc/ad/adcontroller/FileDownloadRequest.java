/*
 * Downloads one URL into a file, resumes a partial file with a Range request, and reports the
 * outcome to the listener on the calling thread.
 */
package com.htc.ad.adcontroller;

import com.htc.ad.common.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

class FileDownloadRequest {
    private static final String TAG = "acmeAD.FileDownloadRequest";
    private final String url;
    private final String filePath;
    private final FileDownloadListener listener;
    private final int requestId;

    public FileDownloadRequest(final String destUrl,
                               final String destFilePath,
                               final int id,
                               final FileDownloadListener downloadListener) {
        url = destUrl;
        filePath = destFilePath;
        listener = downloadListener;
        requestId = id;
    }

    /**
     * Blocks on network I/O, which Android does not allow on its main thread. The listener is
     * called only after the streams and connection are closed.
     */
    void send2() {
        HttpURLConnection connection = null;
        BufferedInputStream input = null;
        BufferedOutputStream output = null;
        boolean success = true;
        byte[] buffer = new byte[1024*8];

        try {
            Logger.getInstance().d(TAG, "send() " + url + ", " + filePath);
            URL fileURL = new URL(url);
            connection = (HttpURLConnection)fileURL.openConnection();
            File file = new File(filePath);
            // An existing file counts as a partial download. A 4096-byte file sends "Range:
            // bytes=4096-" and opens the file for appending.
            if (file.exists()) {
                long skipped = file.length();
                connection.setRequestProperty("Range", "bytes=" + skipped + "-");
                output = new BufferedOutputStream(new FileOutputStream(file, true));
            }
            else {
                output = new BufferedOutputStream(new FileOutputStream(file));
            }
            connection.connect();
            // A 200 reply means the server ignored the range and is sending the whole body, so the
            // file is reopened and truncated. A 206 keeps appending.
            if (file.length() > 0 && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                output.close();
                output = new BufferedOutputStream(new FileOutputStream(file));
            }
            int total = connection.getContentLength();
            // A length of -1 means unknown, so the body is still read to end of stream. A zero
            // length reads nothing yet still reports success.
            if (total == -1 || total > 0) {
                input = new BufferedInputStream(connection.getInputStream());

                while (true) {
                    int iRead = input.read(buffer);
                    if (iRead == -1) {
                        break;
                    }
                    output.write(buffer, 0, iRead);
                }
            }
        } catch (Exception e) {
            Logger.getInstance().e(TAG, "exception raised: " + e);
            // Any failure, including an error status whose getInputStream throws, marks the
            // download failed. Bytes already written stay in the file, so a later request for the
            // same path resumes from them.
            success = false;
            e.printStackTrace();
        } finally {
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e) {}
            }
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {}
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Called exactly once per send2, so the listener must not be null.
        listener.onDownloadFinished(url, filePath, requestId, success);
    }

}
