/*
 * Describes a 3D model ad: its asset URL, its click action and ordered lists of animations, extra
 * events and extra assets. Package-private setters and add methods fill it and ignore null. Public
 * count and index getters read it back.
 */
package com.htc.ad.adcontroller;

import java.util.ArrayList;

public class AD3DModel {
	private String url;
	private String onClick;
	private ArrayList animations;
	private ArrayList events;
	private ArrayList extraAssets;
	
	/**
	 * Starts with empty strings and empty lists, so getURL and getOnClick return "" rather than
	 * null and every count starts at 0.
	 */
	public AD3DModel() {
		url = "";
		onClick = "";
		animations = new ArrayList();
		events = new ArrayList();
		extraAssets = new ArrayList();
	}
	
	void setURL(String url) {
		if ( url != null )
		    this.url = url;
	}
	
	void setOnClick(String onClick) {
		if ( onClick != null )
		    this.onClick = onClick;
	}
	
	/**
	 * Items are appended in call order, and getAnimation uses that same order.
	 */
	void addAnimation(AD3DModelAnimation animation) {
		if ( animation != null )
		    animations.add(animation);
	}
	
	void addExtraEvent(ADExtraEvent event) {
		if ( event != null )
		    events.add(event);
	}
	
	void addExtraAsset(ADExtraAsset asset) {
		if ( asset != null )
		    extraAssets.add(asset);
	}
	
	public String getURL() {
		return url;
	}
	
	public String getOnClick() {
		return onClick;
	}
	
	/**
	 * An out-of-range index returns null instead of throwing. With 3 animations, indexes 0 to 2
	 * are valid.
	 */
	public AD3DModelAnimation getAnimation(int index) {
		if ( index >= 0 && index < animations.size() )
		    return (AD3DModelAnimation)animations.get(index);
		else
			return null;
	}
	
	public int getAnimationCount() {
		return animations.size();
	}
	
	public ADExtraEvent getExtraEvent(int index) {
		if ( index >= 0 && index < events.size() )
		    return (ADExtraEvent)events.get(index);
		else
			return null;
	}
	
	public int getExtraEventCount() {
		return events.size();
	}
	
	public ADExtraAsset getExtraAsset(int index) {
		if ( index >= 0 && index < extraAssets.size() )
			return (ADExtraAsset)extraAssets.get(index);
		else
			return null;
	}
	
	public int getExtraAssetCount() {
		return extraAssets.size();
	}
}
