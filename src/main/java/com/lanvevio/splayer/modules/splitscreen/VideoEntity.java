/*
 * Holds descriptive values for a video: media metadata and a bitmap as public fields, plus name,
 * logo, content, orientation and total behind plain getters and setters. It contains no logic
 * beyond storing and returning these values.
 */
package com.lanvevio.splayer.modules.splitscreen;

import android.graphics.Bitmap;

import com.lanvevio.ientitybase.BaseEntity;

public class VideoEntity extends BaseEntity {
	/**
	 * The public string fields start as empty strings, so they can be read without a null check;
	 * image_url and bmp start as null.
	 */
	public String title = "", album = "", artist = "", displayName = "",
			mimeType = "", path = "";
	public long duration = 0;
	public long size = 0;
	public String resolution = "";
	public String image_url;
	public Bitmap bmp = null;

	/**
	 * getId and setId override BaseEntity and work on this class's own private id field.
	 */
	@Override
	public int getId() {
		return id;
	}

	@Override
	public void setId(int id) {
		this.id = id;
	}

	public String getName() {

		return this.name;

	}

	public void setName(String name) {

		this.name = name;

	}

	public String getLogo() {

		return this.logo;

	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSquarelogo() {

		return this.squarelogo;

	}

	public void setSquarelogo(String squarelogo) {

		this.squarelogo = squarelogo;

	}

	public String getv3Squarelogo() {

		return v3squarelogo;

	}

	public void setv3Squarelogo(String v3squarelogo) {

		this.v3squarelogo = v3squarelogo;

	}

	public String getContent() {

		return this.content;

	}

	public void setContent(String content) {

		this.content = content;

	}

	public int getTransverse() {
		return this.transverse;
	}

	public void setTransverse(int transverse) {
		this.transverse = transverse;
	}

	public int getTotal() {

		return this.total;

	}

	public void setTotal(int total) {
		this.total = total;
	}

	/**
	 * Private backing fields for the accessors above: the ints default to 0 and the strings to
	 * null until they are set.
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
