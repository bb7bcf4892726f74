/*
 * Fires one tracking URL with a GET and reports failures. If the network is down it returns early.
 * HTTP statuses of 300 and above are reported to BI logging with the elapsed time and the response
 * body. Exceptions are logged, and the connection is disconnected in all cases.
 */
package com.htc.ad.adcontroller;

import android.content.Context;

import com.htc.ad.common.BiLoggerHelper;
import com.htc.ad.common.Logger;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @hide
 */
class TrackingRequest {
	private static final String TAG = "htcAD.ADTrackingRequest";

	private Context context = null;
	private String url = "";

    public TrackingRequest(Context context, String url) {
		Logger.getInstance().i(TAG, "ADTrackingRequest");

		this.context = context;
		this.url = url;
		Logger.getInstance().d(TAG, this.url);
	}

   	void send() {
		Logger.getInstance().i(TAG, "send");
		HttpURLConnection urlConnection = null;
		try {
			 // Returning here still passes through finally, where the null connection is skipped.
			 if (!DeviceInfo.isNetworkConnected(context)) {
        		Logger.getInstance().i(TAG, "connection is not available");
        		return;
			}

        urlConnection = (HttpURLConnection) new URL(url).openConnection();
        urlConnection.setRequestMethod("GET");
        urlConnection.setConnectTimeout(5000);
        urlConnection.setReadTimeout(5000);
        
    	// The timing covers only getResponseCode and getResponseMessage, which wait for the
    	// server's status line.
    	long startTime = System.currentTimeMillis();
		int httpResponseCode = urlConnection.getResponseCode();
		String httpResponseMessage = urlConnection.getResponseMessage();
			
        Logger.getInstance().d(TAG, "ResponseCode:" + Integer.toString(httpResponseCode));
        Logger.getInstance().d(TAG, "ResponseMessage:" + httpResponseMessage);            
			
    	long elapsedTime = System.currentTimeMillis() - startTime;
			
    	// Responses below 300 are neither read nor reported. The body of a success is discarded.
    	if (httpResponseCode >= 300) {
			String error = "";
			try {
				// HttpURLConnection throws from getInputStream for 4xx and 5xx, so the catch reads
				// the error stream.
				error = DeviceInfo.readStream(urlConnection.getInputStream());
			} catch (Exception e) {
				error = DeviceInfo.readStream(urlConnection.getErrorStream());
			}
			// Tracking reports pass an empty id and the full URL where ADRequest passes pid and
			// endpoint.
			BiLoggerHelper.getInstance(this.context).sendHttpResult("",
						Integer.toString(httpResponseCode),
						Long.toString(elapsedTime),
						httpResponseMessage + ": " + error,
						url);
    	}
		} catch (Exception e) {
        		e.printStackTrace();
        		Logger.getInstance().e(TAG, e.toString());
    	} finally {
    		if (urlConnection != null) {
    			urlConnection.disconnect();
    		}
    	}	
   	}
}
