/*
 * Keeps an ordered list of playback URL entries (default, normal and backup) and picks one to play
 * for a requested display type. Callers fill the list through the constructor, addUrl or
 * setDefaultUrl, may register an IPv4 address per source type with setDns, and then call
 * getPlayUrlAndMode. That method remembers its arguments, so the no-argument overload repeats the
 * last request. When DNS is requested and the chosen URL is RTMP, getSpliceLivePath may put the
 * stored address into the URL.
 */
package com.lanvevio.livebase.modules.mainpage.util.url;

import com.lanvevio.base.util.LogUtil;

import java.util.ArrayList;
import java.util.Hashtable;

@Deprecated
public class LiveVideoSourceManager1 {
	public static String TAG = "LiveVideoSourceManager";
	private ArrayList<LiveVideoSource> urls = null;

	/**
	 * Arguments of the latest getPlayUrlAndMode call, replayed by its no-argument overload; before
	 * any call they request a normal, non-backup URL without DNS.
	 */
	private int displayType_last = LiveVideoSource.LIVEURL_TYPE_NORMAL;
	private boolean isBackup_last = false;
	private boolean withDns_last = false;

	/**
	 * Maps a source type to IPv4 text; setDns creates it when first needed, so it stays null until
	 * a valid address is set.
	 */
	private Hashtable<Integer, String> dnses = null;

	/**
	 * The list starts with the default source, and is empty when the url fails isLegalUrl.
	 */
	public LiveVideoSourceManager1(String url, int displayType) {
		urls = new ArrayList<LiveVideoSource>();
		LiveVideoSource defalutSource = buildDefaultUrl(url, displayType);
		if (defalutSource != null) {
			urls.add(defalutSource);
		}
	}

	/**
	 * Replaces the first entry whose role is default in place, keeping its list position, or
	 * appends a new one if there is none.
	 */
	public void setDefaultUrl(String url, int displayType) {
		if (urls == null) {
			urls = new ArrayList<LiveVideoSource>();
		}
		for (int i = 0; i < urls.size(); i++) {
			if (urls.get(i).getUrl_type() == LiveVideoSource.LIVEURL_TYPE_DEFAULT) {
				urls.set(i, buildDefaultUrl(url, displayType));
				return;
			}
		}
		LiveVideoSource defalutSource = buildDefaultUrl(url, displayType);
		urls.add(defalutSource);
	}

	/**
	 * Returns false only when the URL does not start with rtmp or http, or the list is null. A
	 * default type goes to setDefaultUrl; normal or backup entries replace the entry with the same
	 * id or are appended; any other type is ignored but still reports true.
	 */
	public boolean addUrl(int id, String url, int displayType, int displayMode, int type) {

		LogUtil.i(TAG, "add id" + id + "url" + url + "displayType" + displayType + "displayMode" + displayMode + "url" + type);

		if (!isLegalUrl(url) || urls == null) {
			return false;
		}
		if (type == LiveVideoSource.LIVEURL_TYPE_DEFAULT) {
			LogUtil.i(TAG, "build Default" + type + id);

			setDefaultUrl(url, displayType);
			return true;
		}
		if (type == LiveVideoSource.LIVEURL_TYPE_NORMAL || type == LiveVideoSource.LIVEURL_TYPE_BACKUP) {
			LiveVideoSource sourceUrl = new LiveVideoSource(id, url);
			sourceUrl.setDisplayType(displayType);
			// Display type 3 clears the mode to -1; any other type keeps the given mode.
			if (displayType == 3) {
				sourceUrl.setUrl_display_mode(-1);
			} else {
				sourceUrl.setUrl_display_mode(displayMode);
			}
			sourceUrl.setUrl_type(type);
			for (int i = 0; i < urls.size(); i++) {
				if (urls.get(i).getUrl_id() == id) {
					urls.set(i, sourceUrl);
					return true;
				}
			}
			urls.add(sourceUrl);
			return true;
		}

		return true;
	}

	/**
	 * Accepts only four dot-separated numbers from 0 to 255; a later call for the same source type
	 * overwrites the earlier address.
	 */
	public boolean setDns(int sourceType, String ip) {

		if (!isIPV4(ip))
			return false;

		if (dnses == null) {
			dnses = new Hashtable<Integer, String>();
		}
		dnses.put(sourceType, ip);
		return true;
	}

	/**
	 * The arguments are saved first, even when the list is empty and null is returned.
	 */
	public LivePlay getPlayUrlAndMode(int displayType, boolean IsBackup, boolean needDns) {
		isBackup_last = IsBackup;
		displayType_last = displayType;
		withDns_last = needDns;
		if (urls == null || urls.isEmpty()) {
			LogUtil.e(TAG, "urls is null");
			return null;
		}
		// Preference order: an entry with a matching display type and the requested role, then any
		// entry with a matching display type, then the last default entry in the list, then the
		// first entry.
		int index = getUrlOriginIndex(displayType, IsBackup);
		LogUtil.i(TAG, "index = " + index);
		LiveVideoSource liveVideoSource = null;
		if (index >= 0) {
			liveVideoSource  = urls.get(index);
		} else {			
            for (int i = 0; i < urls.size(); i++) {  
			if(urls.get(i).getUrl_type() == LiveVideoSource.LIVEURL_TYPE_DEFAULT){
				liveVideoSource = urls.get(i);
             }
			}
		}
		String url = null;
		int displayMode = -1;
		if (liveVideoSource != null) {
			// Only RTMP URLs get the DNS splice; FLV, HLS and unrecognised URLs are returned as
			// stored.
			if (needDns && liveVideoSource.getUrl_stream_type() == LiveVideoSource.STREAM_TYPE_RTMP) {
				url = getSpliceLivePath(liveVideoSource.getUrl(), liveVideoSource.getUrl_source());
			} else {
				url = liveVideoSource.getUrl();
			}
			displayMode = liveVideoSource.getUrl_display_mode();
		} else {
			// Nothing matched and no entry is default, so the first entry is played with mode -1.
			if (needDns && urls.get(0).getUrl_stream_type() == LiveVideoSource.STREAM_TYPE_RTMP) {
				url = getSpliceLivePath(urls.get(0).getUrl(), urls.get(0).getUrl_source());
			} else {
				url = urls.get(0).getUrl();
			}
		}
		LogUtil.i(TAG, "Get Url = " + url + "display mode =" + displayMode);
		return new LivePlay(url, displayMode);
	}

	public LivePlay getPlayUrlAndMode() {
		return getPlayUrlAndMode(displayType_last, isBackup_last, withDns_last);
	}

	/**
	 * Returns null for an illegal URL; otherwise the entry always has id 0, the default role and
	 * an unset mode.
	 */
	private LiveVideoSource buildDefaultUrl(String url, int displayType) {

		if (isLegalUrl(url)) {
			LiveVideoSource defalutSource = new LiveVideoSource(0, url);
			defalutSource.setUrl_id(0);
			defalutSource.setUrl_type(LiveVideoSource.LIVEURL_TYPE_DEFAULT);
			defalutSource.setUrl_display_mode(-1);
			defalutSource.setDisplayType(displayType);
			defalutSource.setUrl_source(LiveVideoSource.getVideoSourceByUrl(url));
			defalutSource.setUrl_stream_type(LiveVideoSource.getStreamTypeByUrl(url));
			return defalutSource;
		} else {
			return null;
		}

	}

	/**
	 * 合法性验证（暂时只验证rtmp和http）
	 */
	private boolean isLegalUrl(String url) {
		LogUtil.i(TAG, url);
		if (url != null && (url.startsWith("rtmp") || url.startsWith("http"))) {
			return true;

		}
		LogUtil.i(TAG, url + "is not a url");
		return false;
	}

	/**
	 * 合法性验证:ipv4
	 */
	private boolean isIPV4(String IPAddress) {
		if (IPAddress == null || IPAddress.length() == 0) {
			return false;
		}
		String[] splits = IPAddress.split("\\.");
		if (splits.length != 4) {
			return false;
		}
		for (int i = 0; i < splits.length; i++) {
			int number;
			try {
				number = Integer.parseInt(splits[i]);
			} catch (NumberFormatException nfe) {
				return false;
			}
			if (number < 0 || number > 255) {
				return false;
			}
		}
		return true;
	}

	public Hashtable<Integer, String> getAllDns() {
		return dnses;
	}

	/**
	 * Display types are compared as bit masks: an entry matches when its mask shares a bit with
	 * the request, so an entry of 3 (binary 11) matches a request of 2 but an entry of 4 does not.
	 * Entries with type -1 are skipped because -1 shares every bit. The first pass also requires
	 * the role; the second ignores it, so a default entry can match there. Returns -1 when neither
	 * pass finds a match.
	 */
	private int getUrlOriginIndex(int displayType, boolean isBackup) {
		int index = -1;
		if (urls == null) {
			LogUtil.i(TAG, "urls = null");
			return -1;
		}
		int url_type = isBackup ? LiveVideoSource.LIVEURL_TYPE_BACKUP : LiveVideoSource.LIVEURL_TYPE_NORMAL;
		for (int i = 0; i < urls.size(); i++) {
			LiveVideoSource sourceUrl = urls.get(i);
			if (sourceUrl != null && sourceUrl.getUrl_type() == url_type && sourceUrl.getDisplayType() != -1 && (sourceUrl.getDisplayType() & displayType) > 0) {

				index = i;
				break;
			}
		}

		if (index == -1) {
			for (int i = 0; i < urls.size(); i++) {
				LiveVideoSource sourceUrl = urls.get(i);

				if (sourceUrl != null && (sourceUrl.getDisplayType() & displayType) > 0 && sourceUrl.getDisplayType() != -1) {

					index = i;
					break;
				}
			}
		}
		return index;
	}

	private String getSpliceLivePath(String path, int videoSourceType) {

		if (dnses == null) {
			return path;
		}
		String dns = dnses.get(videoSourceType);
		if (!isIPV4(dns)) {
			return path;
		}

		String liverUrl = path;
		switch (videoSourceType) {
		case LiveVideoSource.SOURCE_TYPE_XY:
			StringBuilder builder = new StringBuilder(path);
			builder.insert("rtmp://".length(), dns + "/");
			liverUrl = builder.toString();
			break;
		default:
			break;
		}

		return liverUrl;
	}

}
