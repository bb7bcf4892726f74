/*
 * Describes one candidate live stream URL and classifies it. The constructor reads the URL text
 * through the two static helpers to fill in its stream type and source. Type and display settings
 * start at -1 and are set later through package-private setters. Identity for equals and hashCode
 * rests on a non-negative id, and hashing falls back to the URL only when there is none.
 */
package com.lanvevio.livebase.modules.mainpage.util;

public class LiveVideoSource {
    public int[] sorceScore = new int[2];

    /**
     * URL 类型 系统默认
     */
    public static final int LIVEURL_TYPE_DEFAULT = 0;

    /**
     * URL 类型 普通
     */
    public static final int LIVEURL_TYPE_NORMAL = 1;

    /**
     * URL 类型 备用
     */
    public static final int LIVEURL_TYPE_BACKUP = 2;

    /**
     * URL 类型 未定义
     */
    public static final int LIVEURL_UNKNOW = -1;

    /**
     * URL ID 系统默认
     */
    public static final int URL_ID_DEFAULT = 0;

    /**
     * URL 直播流类型 RTMP
     */
    public static final int STREAM_TYPE_RTMP = 101;

    /**
     * URL 直播流类型 flv
     */
    public static final int STREAM_TYPE_FLV = 102;

    /**
     * URL 直播流类型 HLS
     */
    public static final int STREAM_TYPE_HLS = 103;

    /**
     * URL 源类型 WS
     */
    public static final int SOURCE_TYPE_WS = 1001;

    /**
     * URL 源类型 xy
     */
    public static final int SOURCE_TYPE_XY = 1002;

    /**
     * These host strings are matched by substring in getVideoSourceByUrl, so a URL counts if it
     * contains one of them anywhere, not only in its host part.
     */
    private static final String DOMINATE_XY_HLS = "hls.stream.example";

    private static final String DOMINATE_XY_RTMP = "rl.stream.example";
    private static final String DOMINATE_WS_RTMP = "rl_wcs.stream.example";

    // URL ID
    private int url_id = -1;

    // URL 类型 分为 默认 普通 备用 等等
    private int url_type = -1;
    private int url_source = -1;
    private int url_stream_type = -1;
    private int url_display_mode = -1;

    private int url_display_type = -1;

    // URL 地址
    private String url = " ";

    LiveVideoSource(int url_id, String url) {
        this.url = url;
        // Any negative id becomes -1, so -5 and -1 are stored alike and both mark the source as
        // having no id for equals.
        this.url_id = (url_id < 0) ? -1 : url_id;
        this.url_stream_type = LiveVideoSource.getStreamTypeByUrl(url);
        this.url_source = LiveVideoSource.getVideoSourceByUrl(url);

        this.url_display_type = -1;
        this.url_display_mode = -1;
    }

    int getUrl_id() {
        return this.url_id;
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

    void setUrl_display_mode(int displayType) {
        url_display_mode = displayType;
    }

    int getDisplayType() {
        return url_display_type;
    }

    void setDisplayType(int displayType) {
        url_display_type = displayType;
    }

    void setUrl_source(int url_source) {
        this.url_source = url_source;
    }

    void setUrl_stream_type(int stream_type) {
        this.url_stream_type = stream_type;
    }

    void setUrl(String url) {
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof LiveVideoSource))
            return false;
        else if (this.url_id >= 0 && this.url_id == ((LiveVideoSource) o).url_id)
            return true;
        return false;
    }

    @Override
    public int hashCode() {
        // The hash comes from the id when it is set; otherwise from the URL, and is 0 for a null URL.
        if (url_id >= 0) {
            return url_id;
        }
        int ret = 0;
        if (url != null) {
            ret = url.hashCode();
        }
        return ret;
    }

    String getUrl() {
        return url;
    }

    public static int getStreamTypeByUrl(String url) {
        if (url == null) {
            return -1;
        }
        if (url.startsWith("rtmp")) {
            return STREAM_TYPE_RTMP;
        } else if (url.contains(".flv")) {
            return STREAM_TYPE_FLV;
        } else if (url.contains(".m3u8")) {
            return STREAM_TYPE_HLS;
        }
        return -1;
    }

    public static int getVideoSourceByUrl(String url) {
        if (url == null) {
            return -1;
        }
        // XY hosts are tested before the WS host, so a URL containing both is classed as XY
        // (1002); a null URL or no match gives -1.
        if (url.contains(DOMINATE_XY_HLS) || url.contains(DOMINATE_XY_RTMP)) {
            return SOURCE_TYPE_XY;
        } else if (url.contains(DOMINATE_WS_RTMP)) {
            return SOURCE_TYPE_WS;
        }
        return -1;
    }
}
