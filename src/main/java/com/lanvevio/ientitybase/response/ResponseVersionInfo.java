/*
 * Holds version-check values as plain strings, with direct getters and setters that parse or
 * validate nothing.
 */
package com.lanvevio.ientitybase.response;

public class ResponseVersionInfo {
	private String isupdate;
	private String havenewversion;
	/**
	 * Kept as text, so ordering versions needs parsing first; compared as strings, "10" sorts
	 * before "9".
	 */
	private String versioncode;
	private String versionname;
	private String apkurl;
	private String md5url;
	private String feature;
	private String tips;

	public String getIsupdate() {
		return isupdate;
	}

	public void setIsupdate(String isupdate) {
		this.isupdate = isupdate;
	}

	/**
	 * The accessors are camel-cased (getHaveNewVersion, getVersionCode, getApkUrl, getMd5Url)
	 * while the fields are lower case, so name-based mapping sees differently named properties.
	 */
	public String getHaveNewVersion() {
		return havenewversion;
	}

	public void setHaveNewVersion(String havenewversion) {
		this.havenewversion = havenewversion;
	}

	public String getVersionCode() {
		return versioncode;
	}

	public void setVersionCode(String versioncode) {
		this.versioncode = versioncode;
	}

	public String getVersionName() {
		return versionname;
	}

	public void setVersionName(String versionname) {
		this.versionname = versionname;
	}

	public String getApkUrl() {
		return apkurl;
	}

	public void setApkUrl(String apkurl) {
		this.apkurl = apkurl;
	}

	public String getMd5Url() {
		return md5url;
	}

	public void setMd5Url(String md5url) {
		this.md5url = md5url;
	}

	public String getFeature() {
		return feature;
	}

	public void setFeature(String feature) {
		this.feature = feature;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

}
