package com.htc.ad.adcontroller;

/**
 * @hide
 */
public class AD3DModelAnimation {
	private String name = "";

	void setName(String value) {
		// Null is ignored, so getName never returns null.
		if (value != null)
			name = value;
	}

	public String getName() {
		return name;
	}
}
