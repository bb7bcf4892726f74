/*
 * Maps each numeric tracker parameter type to the placeholder text that ADTracker replaces inside
 * tracking URLs. ADTracker.setParameter looks a type up by number, then uses its toString() as the
 * replacement key.
 */
package com.htc.ad.adcontroller;

/**
 * @hide
 */
enum ADTrackerParameterType {
	 
	 AD_TRACKER_PARAMETER_TYPE_WATCH_TIME(0, "{{WATCH_TIME}}"),	 
	 AD_TRACKER_PARAMETER_TYPE_EVENT_NAME(1, "{{EVENT_NAME}}"),	 
	 AD_TRACKER_PARAMETER_TYPE_OBJECT_NAME(2, "{{OBJECT_NAME}}"),	 
	 AD_TRACKER_PARAMETER_TYPE_EFFECTIVE_WATCH_TIME(3, "{{EFFECTIVE_WATCH_TIME}}");
	 
	 private final int value;
	 private final String text;
	 
	 ADTrackerParameterType(int ivalue, String name)
	 {
		 value = ivalue;
		 text = name;
	 }	 
	 /**
	  * Linear search over all constants. An unknown number such as 4 returns null rather than
	  * throwing.
	  */
	 static ADTrackerParameterType fromValue(int value)
	 {
		for (ADTrackerParameterType t : getAll()) {
			if (t.getValue() == value) {
				return t;
			}
		}
		return null;
	 }
	 /**
	  * Enum.valueOf matches constant names such as "AD_TRACKER_PARAMETER_TYPE_WATCH_TIME", not the
	  * placeholder text. Any other name throws IllegalArgumentException.
	  */
	 public static ADTrackerParameterType fromName(String name){
	     return Enum.valueOf(ADTrackerParameterType.class, name);
	 }
	 
	 public static ADTrackerParameterType[] getAll() {
		return values().clone();
	 }
	 public int getValue()
	 {
		return value;
	 }
	 /**
	  * Returns the placeholder, for example "{{EVENT_NAME}}" for value 1.
	  */
	 @Override
	 public String toString() {
		return text;
	 }
}
