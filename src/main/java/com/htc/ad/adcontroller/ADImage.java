package com.htc.ad.adcontroller;

import java.util.ArrayList;

/**
 * @hide
 */
public class ADImage {
	private String url;
	private int width;
	private int height;
	private ArrayList extraEvents;
	private String onClick;
	
	/**
	 * Defaults are an empty URL, a 0x0 size and no extra events. onClick stays null until a
	 * non-null value is set.
	 */
	public ADImage() {
		url = "";
		width = 0;
		height = 0;
		extraEvents = new ArrayList();
	}
	
	void setWidth(int value) {
		// Only positive sizes are kept. Zero or negative leaves the previous value, so an unset
		// size reads as 0.
		if (value > 0)
			width = value;			
	}
	
	void addExtraEvent(ADExtraEvent extraEvent) {
		if (extraEvent != null)
			extraEvents.add(extraEvent);
	}
	
	void setURL(String value) {
		// Null is ignored, so getURL never returns null.
		if (value != null)
			url = value;
	}
	
	void setHeight(int value) {
		if (value > 0)
			height = value;
	}
	
	void setOnClick(String value) {
		if (value != null)
			onClick = value;
	}
	
	/*!
	 * @~english Get extra event object. \n
     */
	public ADExtraEvent getExtraEvent(int i) {
		// An out-of-range index returns null instead of throwing.
		if ((i < 0) || (i >= extraEvents.size()))
			return null;
		
		return (ADExtraEvent)extraEvents.get(i);
	}
	
	/*!
	 * @~english Get extra event count. \n
     */
	public  int getExtraEventCount() {
		return extraEvents.size();
	}
	
	/*!
	 * @~english Get AD image height. See {@link #getWidth} too. \n
     */
	public int getHeight() {
		return height;
	}
	
	/*!
	 * @~english Get the URL when user clicks the AD view. \n
     */
	public String getOnClick() {
		return onClick;
	}
	
	/*!
	 * @~english Get AD image url. \n
     */
	public String getURL() {
		return url;
	}
	
	/*!
	 * @~english Get AD image width. See {@link #getHeight()} too. \n
     */
	public int getWidth() {
		return width;
	}
	
}
