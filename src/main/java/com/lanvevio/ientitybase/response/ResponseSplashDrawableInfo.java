/*
 * Carries the data for a splash entry as a Serializable bean: ids, a title, link fields, flags
 * held as ints or strings, payment and share details, a nested speed table and an Adconf block.
 * Each accessor reads or writes one field directly, with no conversion or validation. Only dashang
 * starts with a non-null value. Java serialization writes the whole object graph, including the
 * Adconf held in adconf.
 */
package com.lanvevio.ientitybase.response;

import java.io.Serializable;
import java.util.List;

public class ResponseSplashDrawableInfo implements Serializable {
	/**
	 * Fixed version id for Java serialization; changing it makes previously serialized instances
	 * fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String datatype;
	private String title;
	private String isover;
	private ResponseEventInfo isactive;
	private int isnews;
	private int playmodel;
	/**
	 * Starts as "0" rather than null, so getDashang returns "0" until setDashang replaces it;
	 * setDashang(null) still makes it null.
	 */
	private String dashang = "0";
	private int isad;
	private String weburl;
	private int isplaynum;
	private String url;
	private String hurl;
	private String target;
	private String helpindex;
	/**
	 * A list of string lists that setSpeed stores and getSpeed returns as the same objects, so
	 * edits through the getter change this instance's data.
	 */
	private List<List<String>> speed;
	private int mmVipPrice;
	private List<String> mmPayAdv;
	private String sharedImage;
	private boolean isShared;
	private String sharedContent;
	private int navbarflags;
	private Adconf adconf;

	private String actity;

	/**
	 * Non-static inner class, so it can only be created through an outer instance, written as
	 * outer.new Adconf(). Each Adconf holds a reference to the ResponseSplashDrawableInfo that
	 * created it, so serializing an Adconf also writes that outer object.
	 */
	public class Adconf implements Serializable {
		boolean flag;
		int time;
		List<Integer> item;

		public boolean isFlag() {
			return flag;
		}

		public void setFlag(boolean flag) {
			this.flag = flag;
		}

		public int getTime() {
			return time;
		}

		public void setTime(int time) {
			this.time = time;
		}

		public List<Integer> getItem() {
			return item;
		}

		public void setItem(List<Integer> item) {
			this.item = item;
		}

	}

	public String getDashang() {
		return dashang;
	}

	public void setDashang(String dashang) {
		this.dashang = dashang;
	}

	public Adconf getAdconf() {
		return adconf;
	}

	public void setAdconf(Adconf adconf) {
		this.adconf = adconf;
	}

	public int getNavbarflags() {
		return navbarflags;
	}

	public void setNavbarflags(int navbarflags) {
		this.navbarflags = navbarflags;
	}

	public int getMmVipPrice() {
		return mmVipPrice;
	}

	public void setMmVipPrice(int mmVipPrice) {
		this.mmVipPrice = mmVipPrice;
	}

	public List<String> getMmPayAdv() {
		return mmPayAdv;
	}

	public void setMmPayAdv(List<String> mmPayAdv) {
		this.mmPayAdv = mmPayAdv;
	}

	public String getSharedImage() {
		return sharedImage;
	}

	public void setSharedImage(String sharedImage) {
		this.sharedImage = sharedImage;
	}

	public boolean isShared() {
		return isShared;
	}

	public void setIsShared(boolean isShared) {
		this.isShared = isShared;
	}

	public String getSharedContent() {
		return sharedContent;
	}

	public void setSharedContent(String sharedContent) {
		this.sharedContent = sharedContent;
	}

	public String getActity() {
		return actity;
	}

	public void setActity(String actity) {
		this.actity = actity;
	}

	public String getIsover() {
		return isover;
	}

	public void setIsover(String isover) {
		this.isover = isover;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getDatatype() {
		return datatype;
	}

	public void setDatatype(String datatype) {
		this.datatype = datatype;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public ResponseEventInfo getIsactive() {
		return isactive;
	}

	public void setIsactive(ResponseEventInfo isactive) {
		this.isactive = isactive;
	}

	public int getIsad() {
		return isad;
	}

	public void setIsad(int isad) {
		this.isad = isad;
	}

	public String getWeburl() {
		return weburl;
	}

	public void setWeburl(String weburl) {
		this.weburl = weburl;
	}

	public int getIsplaynum() {
		return isplaynum;
	}

	public void setIsplaynum(int isplaynum) {
		this.isplaynum = isplaynum;
	}

	public int getIsnews() {
		return isnews;
	}

	public void setIsnews(int isnews) {
		this.isnews = isnews;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getHurl() {
		return hurl;
	}

	public void setHurl(String hurl) {
		this.hurl = hurl;
	}

	/**
	 * The accessors are named getIsPlaymodel and setIsPlaymodel although the field is playmodel,
	 * so name-based mapping sees a property called isPlaymodel.
	 */
	public int getIsPlaymodel() {
		return playmodel;
	}

	public void setIsPlaymodel(int playmodel) {
		this.playmodel = playmodel;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getHelpIndex() {
		return helpindex;
	}

	public void setHelpIndex(String helpindex) {
		this.helpindex = helpindex;
	}

	public List<List<String>> getSpeed() {
		return speed;
	}

	public void setSpeed(List<List<String>> speed) {
		this.speed = speed;
	}

}
