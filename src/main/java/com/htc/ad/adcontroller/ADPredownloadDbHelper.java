/*
 * Creates and versions the SQLite database that holds pre-downloaded ad records in a single ADData
 * table built from ADDataColumns names. SQLiteOpenHelper calls onCreate the first time the
 * database is opened, and calls onUpgrade when DATABASE_VERSION rises above the stored version.
 */
package com.htc.ad.adcontroller;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ADPredownloadDbHelper  extends SQLiteOpenHelper{

	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade, which drops every stored row.
	 */
	public static final int DATABASE_VERSION = 1;
	public static final String DATABASE_NAME = "ADPredownload.db";
	private static final String TEXT_TYPE = " TEXT";
	private static final String INTEGER_TYPE = " INTEGER";
	private static final String COMMA_SEP = ",";
	/**
	 * Only _ID is the primary key; each other column takes SQLite type affinity from its TEXT or
	 * INTEGER suffix.
	 */
	private static final String SQL_CREATE_ENTRIES =
			"CREATE TABLE " + ADDataColumns.TABLE_NAME + " (" +
					ADDataColumns._ID + " INTEGER PRIMARY KEY," +
					ADDataColumns.AD_DATA_ID + INTEGER_TYPE + COMMA_SEP +
					ADDataColumns.AD_JSON + TEXT_TYPE + COMMA_SEP +
					ADDataColumns.WIDTH + INTEGER_TYPE + COMMA_SEP +
					ADDataColumns.HEIGHT + INTEGER_TYPE + COMMA_SEP +
					ADDataColumns.AD_TYPE + TEXT_TYPE + COMMA_SEP +
					ADDataColumns.STATES + INTEGER_TYPE + COMMA_SEP +
					ADDataColumns.CREATE_DATE + TEXT_TYPE +					
					" )";

	private static final String SQL_DELETE_ENTRIES =
			"DROP TABLE IF EXISTS " + ADDataColumns.TABLE_NAME;

	public ADPredownloadDbHelper(Context context){
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(SQL_CREATE_ENTRIES);
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading discards the data and starts over
	    db.execSQL(SQL_DELETE_ENTRIES);
	    onCreate(db);
		
	}

}
