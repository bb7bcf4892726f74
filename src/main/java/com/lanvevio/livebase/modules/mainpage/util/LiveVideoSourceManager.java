/*
 * Holds a live stream URL and classifies it by protocol prefix and by CDN host name. setLiveUrl
 * stores and classifies a URL, and setDns registers an IPv4 address for each source type.
 * getLiveUrl(true) returns an RTMP URL with that address inserted after the scheme when one is
 * set.
 */
package com.lanvevio.livebase.modules.mainpage.util;

import com.lanvevio.base.util.LogUtil;

import java.util.Hashtable;

public class LiveVideoSourceManager {
	private String currentUrl = "";
	private Hashtable<Integer, String> dns = null;

	public static final int LIVE_UNKNOWN = -1;
	public static final int STREAM_TYPE_RTMP = 101;
	public static final int STREAM_TYPE_FLV = 102;
	public static final int STREAM_TYPE_HLS = 103;
	private int streamType = LIVE_UNKNOWN;

	/**
	 * 表示直播源类型；
	 */
	public static final int SOURCE_TYPE_WS = 1001;
	public static final int SOURCE_TYPE_XY = 1002;
	private int serverType = LIVE_UNKNOWN;


	public static final String TAG = "LiveVideoSourceManager";

	public LiveVideoSourceManager(String liveUrl) {
		setLiveUrl(liveUrl);
	}

	/**
	 * An invalid URL leaves the previous URL and types unchanged. A constructor given an invalid
	 * URL keeps the empty string.
	 */
	public boolean setLiveUrl(String url) {
		if (url == null)
			return false;
		if (!isLegalUrl(url)) {
			return false;
		}
		this.currentUrl = url;
		streamType = getStreamTypeByUrl(url);
		serverType = getVideoSourceByUrl(url);
		return true;
	}

	/**
	 * isOut : 是否是给播放器使用的 如果是，并且是rtmp 则将播放地址进行转化
	 * @param isOut
	 */
	public String getLiveUrl(boolean isOut) {
		String retUrl = currentUrl;
		if (isOut && streamType == STREAM_TYPE_RTMP) {
			retUrl = getSpliceLivePath(currentUrl, serverType);
		}
		return retUrl;
	}

	/**
	 * 判断是否是一个合法的url
	 */
	private boolean isLegalUrl(String url) {
		LogUtil.i(TAG, url);
		if (url == null || !(url.startsWith("rtmp") || url.startsWith("http"))) {
			LogUtil.i(TAG, url + "is not a url");
			return false;
		}
		return true;
	}

	/**
	 * 设置不同视频服务器地址对应的ip 用于对rtmp流进行拼接
	 * @param dnsType 视频服务器的类型
	 * @param ipAddr 服务器的ip地址
	 */
	public boolean setDns(int dnsType, String ipAddr) {
		if (!isIPV4(ipAddr))
			return false;
		if (dns == null)
			dns = new Hashtable<Integer, String>();
		dns.put(dnsType, ipAddr);
		return true;
	}


	private boolean isIPV4(String ipAddr) {
		if (ipAddr == null || ipAddr.length() == 0)
			return false;
		String[] ips = ipAddr.split("\\.");
		if (ips.length != 4)
			return false;

		for (int i = 0; i < ips.length; i++) {
			int n;
			try {
				n = Integer.parseInt(ips[i]);
			} catch (NumberFormatException e) {
				return false;
			}
			if (n < 0 || n > 255)
				return false;
		}

		return true;
	}

	private int getStreamTypeByUrl(String url) {
		if (url == null)
			return LIVE_UNKNOWN;

		// RTMP is decided by the prefix first; otherwise the ".flv" substring is tested before
		// ".m3u8".
		if (url.startsWith("rtmp")) {
			return STREAM_TYPE_RTMP;
		} else if (url.contains(".flv")) {
			return STREAM_TYPE_FLV;
		} else if (url.contains(".m3u8")) {
			return STREAM_TYPE_HLS;
		}

		return LIVE_UNKNOWN;
	}

	/**
	 * 根据url的类型做拼接
	 */
	private String getSpliceLivePath(String url, int type) {
		if (dns == null)
			return url;
		String dnsip = dns.get(type);
		if (!isIPV4(dnsip))
			return url;

		switch (type) {
			case SOURCE_TYPE_XY:
				StringBuilder sb = new StringBuilder(url);
				sb.insert("rtmp://".length(), dnsip + "/");
				url = sb.toString();
				break;
			default:
				break;
		}
		return url;
	}

	private static final String DOMINATE_XY_HLS = "hls.video-cdn.example";
	private static final String DOMINATE_XY_RTMP = "rl.video-cdn.example";
	private static final String DOMINATE_WS_RTMP = "rl_wcs.video-cdn.example";

	/**
	 * 获取url中的服务器类型
	 */
	private int getVideoSourceByUrl(String url) {
		if (url == null)
			return LIVE_UNKNOWN;
		// Either XY host name, HLS or RTMP, maps to the XY source.
		if (url.contains(DOMINATE_XY_HLS) || url.contains(DOMINATE_XY_RTMP))
			return SOURCE_TYPE_XY;
		if (url.contains(DOMINATE_WS_RTMP))
			return SOURCE_TYPE_WS;
		return LIVE_UNKNOWN;
	}
}
