/*
 * Describes one candidate playback URL: its id, its role (default, normal or backup), and the
 * source type and streaming protocol read from the URL text, plus display type and mode values
 * that the manager sets. The constructor classifies the URL once through the two static helpers,
 * so a later setUrl call leaves the source and stream type as they were. Equality and hashing go
 * by id alone.
 */
package com.lanvevio.livebase.modules.mainpage.util.url;

/**
 * 
 * 播放源数据结构
 * 
 */
@Deprecated
public class LiveVideoSource {

	/**
	 * Source types returned by getVideoSourceByUrl; the manager also uses them as keys for its IP
	 * address table.
	 */
	public static final int SOURCE_TYPE_WS = 1001;
	public static final int SOURCE_TYPE_XY = 1002;

	public static final int STREAM_TYPE_RTMP = 101;
	public static final int STREAM_TYPE_FLV = 102;
	public static final int STREAM_TYPE_HLS = 103;

	public static final int URL_ID_DEFAULT = 0;

	private static final String DOMINATE_XY_HLS = "hls.stream.example";
	private static final String DOMINATE_XY_RTMP = "rl.stream.example";
	private static final String DOMINATE_WS_RTMP = "rl_wcs.stream.example";

	/**
	 * Roles of a URL in the manager's list; LIVEURL_UNKNOW also marks a stream type that could not
	 * be recognised.
	 */
	public static final int LIVEURL_UNKNOW = -1;
	public static final int LIVEURL_TYPE_DEFAULT = 0;
	public static final int LIVEURL_TYPE_NORMAL = 1;
	public static final int LIVEURL_TYPE_BACKUP = 2;

	// 对流源打分（暂未使用）
	public int[] sorceScore = new int[2];

	/**
	 * Any negative id is stored as -1, which equals() treats as having no identity; display type
	 * and mode start unset at -1.
	 */
	LiveVideoSource(int id, String url) {
		this.url = url;
		url_id = id;
		if (id < 0) {
			url_id = -1;
		}

		url_stream_type = getStreamTypeByUrl(url);
		url_source = getVideoSourceByUrl(url);
		url_display_type = -1;
		url_display_mode = -1;
	}

	int getUrl_id() {
		return url_id;
	}

	void setUrl_id(int url_id) {
		this.url_id = url_id;
	}

	int getUrl_type() {
		return url_type;
	}

	void setUrl_type(int url_type) {
		this.url_type = url_type;
	}

	int getUrl_source() {
		return url_source;
	}

	int getUrl_stream_type() {
		return url_stream_type;
	}

	int getUrl_display_mode() {
		return url_display_mode;
	}

	void setUrl_display_mode(int url_display_mode) {
		this.url_display_mode = url_display_mode;
	}

	int getDisplayType() {
		return url_display_type;
	}

	void setDisplayType(int url_display_type) {
		this.url_display_type = url_display_type;
	}

	void setUrl_source(int url_source) {
		this.url_source = url_source;
	}

	void setUrl_stream_type(int url_stream_type) {
		this.url_stream_type = url_stream_type;
	}

	void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Ids below zero never equal another object, so two sources without an id stay distinct even
	 * though both hash to -1.
	 */
	@Override
	public boolean equals(Object o) {
		boolean flag = false;
		if (this == o)
			return true;
		else if (o instanceof LiveVideoSource) {
			LiveVideoSource videoSource = (LiveVideoSource) o;
			if (url_id >= 0 && url_id == videoSource.url_id) {
				flag = true;
			}
		}
		return flag;
	}

	@Override
	public int hashCode() {
		return url_id;
	}

	/**
	 * Every field starts at -1 (unset) until the constructor or the manager fills it in; url_type
	 * takes the LIVEURL_TYPE_* values.
	 */
	private int url_id = -1;
	private int url_type = -1;
	private int url_source = -1;
	private int url_stream_type = -1;

	private int url_display_type = -1;
	private int url_display_mode = -1;

	private String url = " ";

	String getUrl() {
		return url;
	}

	public static int getStreamTypeByUrl(String url) {
		if (url == null) {
			return LIVEURL_UNKNOW;
		} else if (url.startsWith("rtmp")) {
			return STREAM_TYPE_RTMP;
		} else if (url.contains(".flv")) {
			return STREAM_TYPE_FLV;
		} else if (url.contains(".m3u8")) {
			return STREAM_TYPE_HLS;
		} else {
			return LIVEURL_UNKNOW;
		}
	}

	/**
	 * Either XY domain string yields SOURCE_TYPE_XY and is checked before the WS one; null or no
	 * match gives -1.
	 */
	public static int getVideoSourceByUrl(String url) {
		int result = -1;
		if (null == url) {
			return result;
		}
		if (url.contains(DOMINATE_XY_RTMP) || url.contains(DOMINATE_XY_HLS)) {
			result = SOURCE_TYPE_XY;
		} else if (url.contains(DOMINATE_WS_RTMP)) {
			result = SOURCE_TYPE_WS;
		}
		return result;
	}

}
