package com.lanvevio.splayer.modules.splitscreen;

import android.graphics.Bitmap;

import com.lanvevio.ientitybase.BaseEntity;

/**
 * Plain video data holder. The string fields start empty, while image_url and bmp start null.
 */
public class VideoEntity extends BaseEntity {
	public String title = "", album = "", artist = "", displayName = "",
			mimeType = "", path = "";
	public long duration = 0;
	public long size = 0;
	public String resolution = "";
	public String image_url;
	public Bitmap bmp = null;

	/**
	 * getId and setId read and write this class's own private `id` field.
	 */
	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int paramInt) {
		this.id = paramInt;
	}

	public String getName() {

		return this.name;

	}

	public void setName(String paramString) {

		this.name = paramString;

	}

	public String getLogo() {

		return this.logo;

	}

	public void setLogo(String paramString) {
		this.logo = paramString;
	}

	public String getSquarelogo() {

		return this.squarelogo;

	}

	public void setSquarelogo(String paramString) {

		this.squarelogo = paramString;

	}

	/**
	 * The getter and setter keep the lowercase "v3" spelling; callers must match it exactly.
	 */
	public String getv3Squarelogo() {

		return v3squarelogo;

	}

	public void setv3Squarelogo(String paramString) {

		this.v3squarelogo = paramString;

	}

	public String getContent() {

		return this.content;

	}

	public void setContent(String paramString) {

		this.content = paramString;

	}

	public int getTransverse() {
		return this.transverse;
	}

	public void setTransverse(int paramInt) {
		this.transverse = paramInt;
	}

	public int getTotal() {

		return this.total;

	}

	public void setTotal(int paramInt) {
		this.total = paramInt;
	}

	/**
	 * These private fields back the accessors above; all of them start null or 0.
	 */
	private int id;

	private String name;
	private String logo;
	private String squarelogo;
	private String v3squarelogo;
	private String content;
	private int transverse;
	private int total;

}
