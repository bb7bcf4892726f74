/*
 * Column names for the ADData table, extending BaseColumns so the row key _ID is inherited;
 * ADPredownloadDbHelper builds its table schema from these constants.
 */
package com.htc.ad.adcontroller;

import android.provider.BaseColumns;

public abstract class ADDataColumns implements BaseColumns{
	public static final String TABLE_NAME = "ADData";
	public static final String AD_DATA_ID = "ADDataid";
	public static final String AD_JSON = "ADJSON";
	public static final String WIDTH = "width";
	public static final String HEIGHT = "height";
	public static final String AD_TYPE = "ADType";
	public static final String STATES = "States";
	public static final String CREATE_DATE = "createdate";
}
