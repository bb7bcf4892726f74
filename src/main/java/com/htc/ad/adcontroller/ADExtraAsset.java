package com.htc.ad.adcontroller;

/**
 * @hide
 * An extra file that comes with a 3D model, such as a "dll" or "skip" asset bundle. Null
 * arguments are ignored, so the getters never return null.
 */
public class ADExtraAsset {
	private String name;
	private String url;
	private String type;

	public ADExtraAsset() {
		name = "";
		url = "";
		type = "";
	}

	void setName(String value) {
		if (value != null)
			name = value;
	}

	void setURL(String value) {
		if (value != null)
			url = value;
	}

	void setType(String value) {
		if (value != null)
			type = value;
	}

	public String getName() {
		return name;
	}

	public String getURL() {
		return url;
	}

	public String getType() {
		return type;
	}
}
