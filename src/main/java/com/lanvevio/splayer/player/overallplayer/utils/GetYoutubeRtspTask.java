package com.lanvevio.splayer.player.overallplayer.utils;

import android.os.AsyncTask;

import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GetYoutubeRtspTask extends  AsyncTask<String, Void, String> {
	public static final String GDATA_QUERY = "http://gdata.youtube.com/feeds/api/videos?&max-results=20&v=2&format=1&q=";
	private Exception exception;

	@Override
	protected String doInBackground(String... params) {
		String url = GDATA_QUERY + params[0];
		String rtsp_url = null;
		try {
			DocumentBuilderFactory df = DocumentBuilderFactory.newInstance();
			DocumentBuilder db = df.newDocumentBuilder();
			InputStream in = new URL(url).openStream();
			Document doc;
			try {
				doc = db.parse(in);
			} finally {
				in.close();
			}
			doc.getDocumentElement().normalize();
			// item(0) is null when no media:content element exists, so getAttribute then throws
			// and the catch below turns that into a null result.
			Element media_element = (Element)doc.getElementsByTagName("media:content").item(0);
			rtsp_url = media_element.getAttribute("url");
			if (!rtsp_url.startsWith("rtsp://")) {
				rtsp_url = null;
			}
		} catch (Exception e) {
			this.exception = e;
			rtsp_url = null;
		}
		return rtsp_url;
	}

	@Override
	protected void onPostExecute(String result) {
	}

	protected void onProgressUpdate(Integer... progress) {
	}
}
