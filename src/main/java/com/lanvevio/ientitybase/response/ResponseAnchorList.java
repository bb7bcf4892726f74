/*
 * Response bean with two FeaturedEntity lists (active and banner), a LiveAnchorEntity list and a
 * LiveAnchorExtEntity list, exposed through plain getters and setters.
 */
package com.lanvevio.ientitybase.response;

import com.lanvevio.ientitybase.entity.FeaturedEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorEntity;
import com.lanvevio.ientitybase.entity.live.LiveAnchorExtEntity;

import java.util.List;

public class ResponseAnchorList {
	
	/**
	 * No list here has a default value, so each getter returns null until the list is assigned.
	 */
	private List<FeaturedEntity> active;
	private List<FeaturedEntity> banner;
	private List<LiveAnchorEntity> list;
	private List<LiveAnchorExtEntity> ext;
	
	/**
	 * The no-argument constructor sets nothing and leaves every list null.
	 */
	public ResponseAnchorList() {

	}
	
	public List<FeaturedEntity> getBanner() {
		return banner;
	}

	public void setActive(List<FeaturedEntity> active) {
		this.active = active;
	}

	public List<FeaturedEntity> getActive() {
		return active;
	}
	public void setBanner(List<FeaturedEntity> banner) {
		this.banner = banner;
	}
	public List<LiveAnchorEntity> getList() {
		return list;
	}
	public void setList(List<LiveAnchorEntity> list) {
		this.list = list;
	}
	public List<LiveAnchorExtEntity> getExt() {
		return ext;
	}
	public void setExt(List<LiveAnchorExtEntity> ext) {
		this.ext = ext;
	}
	

	
}
