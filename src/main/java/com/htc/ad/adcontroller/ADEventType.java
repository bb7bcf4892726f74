package com.htc.ad.adcontroller;

/**
 * @brief AD Event Type.
 *
 */
public enum ADEventType {
	AD_EVENT_TYPE_UNKNOWN(-1), /**< Unknown type. */
	AD_EVENT_TYPE_START(0),
	AD_EVENT_TYPE_END(1),
	AD_EVENT_TYPE_COMPLETE(2),
	AD_EVENT_TYPE_FIRST(3),
	AD_EVENT_TYPE_MID(4),
	AD_EVENT_TYPE_THIRD(5),
    AD_EVENT_TYPE_DURATION(6),
    AD_EVENT_TYPE_PERCENTAGE(7);
	
	/**
	 * @brief Constructor
	 * @param[in] code the value of event type
	 *
	 */
	private ADEventType(int code) {
		this.code = code;
	}
	/**
	 * @brief
	 * @param[in] name the name of event type
	 * @return the value which is mapped to the name.
	 *
	 */
	public static ADEventType fromName(String name) {
		// Looks up by constant identifier, not by code. An unmatched name throws
		// IllegalArgumentException and null throws NullPointerException.
		return Enum.valueOf(ADEventType.class, name);
	}

	/**
	 * @brief
	 * @return the values of ADEventType.
	 *
	 */
	public static ADEventType[] allValues() {
		// The caller gets its own array, so changing it cannot affect other callers.
		return values().clone();
	}

	/**
	 * @brief Get the value of event type
	 * @return int the value of event type
	 *
	 */
	public int getCode() {
		return this.code;
	}
	private int code;

}
