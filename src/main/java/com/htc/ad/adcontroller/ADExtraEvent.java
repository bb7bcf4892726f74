package com.htc.ad.adcontroller;

/**
 * @hide
 * A named event of an image or 3D model and the action it triggers. Null arguments are ignored,
 * so the getters never return null.
 */
public class ADExtraEvent {
	private String name;
	private String action;
	private String type;
	private String url;

	public ADExtraEvent() {
		name = "";
		action = "";
		type = "";
		url = "";
	}

	void setName(String value) {
		if (value != null)
			name = value;
	}

	void setAction(String value) {
		if (value != null)
			action = value;
	}

	void setType(String value) {
		if (value != null)
			type = value;
	}

	void setURL(String value) {
		if (value != null)
			url = value;
	}

	public String getName() {
		return name;
	}

	public String getAction() {
		return action;
	}

	public String getType() {
		return type;
	}

	public String getURL() {
		return url;
	}
}
