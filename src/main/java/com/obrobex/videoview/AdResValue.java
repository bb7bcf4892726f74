/*
 * Holds one ad's URLs, tracking monitors, display settings and cache file name. The numeric style
 * code decides its category: 30–32 and 40–41 form two groups, and within them 30/40 are video,
 * 31/41 image and 32 gif, while 50 stands alone. hasCache uses the group to pick a download
 * directory and looks for the ad's .mp4 file there. getCreativeUrl prefers the video URL over the
 * image URL.
 */
package com.obrobex.videoview;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings({"unused", "unchecked"})
public class AdResValue {

	private String show_monitor_url = "", click_monitor_url = "",
            link_url = "", schema_url="", video_url = "";
	private ArrayList<AdMonitorValue> adMonitorValues;
	// Compared in seconds since the epoch. The default of -1 is below any current time, so an ad
	// whose expiry was never set counts as expired.
	private long expire_time = -1;
	private String mainTitle = "示例传媒";
	private String subTitle = "";
	// -1 matches none of the style checks, so an unset ad is in no category.
	private int style = -1;
	private String content = "", downloadUrl = "";
	// Duration in seconds. A value of 0 or less is replaced by 3 only on the skip-badge path of
	// AdImageView.
	private int duration = 0;
	private String background_image_url = "";
	private String image_url = "";
	private String adu = "", md5 = "";
	private String fileName = "", id = "";

	protected String getShowMonitorUrl() {
		return show_monitor_url;
	}

	protected void setShowMonitorUrl(String show_monitor_url) {
		this.show_monitor_url = show_monitor_url;
	}

	protected String getClickMonitorUrl() {
		return click_monitor_url;
	}

	protected void setClickMonitorUrl(String click_monitor_url) {
		this.click_monitor_url = click_monitor_url;
	}

	protected String getLinkUrl() {
		return link_url;
	}

	protected void setLinkUrl(String link_url) {
		this.link_url = link_url;
	}

	protected String getSchemaUrl() {
		return schema_url;
	}

	protected void setSchemaUrl(String schema_url) {
		this.schema_url = schema_url;
	}

	protected String getVideoUrl() {
		return video_url;
	}

	protected void setVideoUrl(String video_url) {
		this.video_url = video_url;
	}

	protected ArrayList<AdMonitorValue> getAdMonitorValues() {
		return adMonitorValues;
	}

	protected void setAdMonitorValues(ArrayList<AdMonitorValue> adMonitorValues) {
		this.adMonitorValues = adMonitorValues;
	}

	protected long getExpireTime() {
		return expire_time;
	}

	protected void setExpireTime(long expire_time) {
		this.expire_time = expire_time;
	}

	public String getMainTitle() {
		return mainTitle;
	}

	protected void setMainTitle(String mainTitle) {
		this.mainTitle = mainTitle;
	}

	public String getSubTitle() {
		return subTitle;
	}

	protected void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	protected int getStyle() {
		return style;
	}

	protected void setStyle(int style) {
		this.style = style;
	}

	public String getContent() {
		return content;
	}

	protected void setContent(String content) {
		this.content = content;
	}

	protected String getDownloadUrl() {
		return downloadUrl;
	}

	protected void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	protected int getDuration() {
		return duration;
	}

	protected void setDuration(int duration) {
		this.duration = duration;
	}

	protected String getBackgroundImageUrl() {
		return background_image_url;
	}

	protected void setBackgroundImageUrl(String background_image_url) {
		this.background_image_url = background_image_url;
	}

	protected String getImageUrl() {
		return image_url;
	}

	protected void setImageUrl(String image_url) {
		this.image_url = image_url;
	}

	protected String getAdu() {
		return adu;
	}

	protected void setAdu(String adu) {
		this.adu = adu;
	}

	protected String getMD5() {
		return md5;
	}

	protected void setMD5(String md5) {
		this.md5 = md5;
	}

	protected String getFileName() {
		return fileName;
	}

	protected void setFileName(String fileName) {
		this.fileName = fileName;
	}

	protected String getId() {
		return id;
	}

	protected void setId(String id) {
		this.id = id;
	}

	protected boolean isExpired() {
		// For example, an expiry of 1000 is expired once the clock passes 1000 seconds. An expiry
		// equal to the current second is not yet expired.
		return getExpireTime() < System.currentTimeMillis() / 1000;
	}

	public boolean isPeacock() {
		return style == 30
				|| style == 31
				|| style == 32;
	}

	public boolean isInformationFlow() {
		return style == 40
				|| style == 41;
	}

	public boolean isVideo() {
		return style == 30
				|| style == 40;
	}

	public boolean isImage() {
		return style == 31
				|| style == 41;
	}

	public boolean isGif() {
		return style == 32;
	}

	public boolean isTablePlaque() {
		return style == 50;
	}

	protected boolean hasCache() {
		// Only the two grouped style families have a cache directory. Any other style returns
		// false without touching the disk. mkdir creates just the last level of the path. The
		// check looks for "<fileName>.mp4" in every case.
		File file;
		if (isPeacock()) {
			file = new File(Config.DOWNLOAD_DIRECTORY_NAME_PEACOCK);
		} else if (isInformationFlow()) {
			file = new File(Config.DOWNLOAD_DIRECTORY_NAME_INFORMATIONFLOW);
		} else {
			return false;
		}

		if (!file.exists()) {
			file.mkdir();
		}
		file = new File(file, getFileName() + ".mp4");
		return file.exists();
	}

	protected String getCreativeUrl() {
		// With the default empty video URL the image URL is returned, so image ads need only
		// image_url set.
		return video_url.isEmpty() ? image_url : video_url;
	}

}
