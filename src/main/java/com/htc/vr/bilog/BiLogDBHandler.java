/*
 * Stores log records in a local SQLite database with two tables: one with timestamp, environment
 * and content columns, the other with only timestamp and content. An insert trigger caps each
 * table near 10000 rows. Callers insert rows, walk query results through an IQueryHelper callback,
 * count rows with a raw query, and delete rows by ID. Each of these operations opens a database
 * handle and closes it before returning, so no connection is held between calls.
 */
package com.htc.vr.bilog;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

class BiLogDBHandler extends SQLiteOpenHelper {
    private static final String TAG = "[VrBi 23][DB]";

    static final String DATABASE_NAME = "VrBiLog";
    static final String TABLE_TRANS = "bi_logs";
    static final String TABLE_TWITTER = "twitter_event";
    static final String COLUMN_ROWID = "_ID";
    /**
     * Raising this makes onUpgrade run once for each step from the stored version, so the switch
     * there needs a case for every new step.
     */
    static final int DATABASE_VERSION = 3;
    static final String COLUMN_TIMESTAMP = "timestamp";
    static final String COLUMN_ENVIRONMENT = "environment";
    static final String COLUMN_CONTENT = "content";

    /**
     * After each insert, when the table holds more than 10000 rows, this deletes every row whose
     * timestamp equals the smallest one. An overflow can therefore remove several rows that share
     * that timestamp.
     */
    private static final String DELETE_TRIGGER = "CREATE TRIGGER DeleteOneRecordOnOverflow AFTER INSERT ON "
          + TABLE_TRANS
          + " FOR EACH ROW WHEN (SELECT COUNT(*) FROM "
          + TABLE_TRANS
          + " ) > 10000 "
          + " BEGIN DELETE FROM "
          + TABLE_TRANS
          + " WHERE "
          + COLUMN_TIMESTAMP
          + " = (SELECT MIN("
          + COLUMN_TIMESTAMP
          + ") FROM " + TABLE_TRANS + "); END;";

    /**
     * Applies the same cap as DELETE_TRIGGER to the twitter table, under its own trigger name.
     */
    private static final String DELETE_TRIGGER_TWITTER = "CREATE TRIGGER DeleteOneRecordOnOverflow_twitter AFTER INSERT ON "
          + TABLE_TWITTER
          + " FOR EACH ROW WHEN (SELECT COUNT(*) FROM "
          + TABLE_TWITTER
          + " ) > 10000 "
          + " BEGIN DELETE FROM "
          + TABLE_TWITTER
          + " WHERE "
          + COLUMN_TIMESTAMP
          + " = (SELECT MIN("
          + COLUMN_TIMESTAMP
          + ") FROM " + TABLE_TWITTER + "); END;";

    /**
     * _ID is declared INTEGER PRIMARY KEY, so SQLite uses it as the rowid and fills it in when an
     * insert leaves it out; delete matches on these IDs.
     */
    private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_TRANS + "("
            + COLUMN_ROWID + " INTEGER PRIMARY KEY,"
            + COLUMN_TIMESTAMP + " INT," + COLUMN_ENVIRONMENT + " TEXT,"
            + COLUMN_CONTENT + " TEXT" + ")";

    private static final String CREATE_TABLE_TWITTER = "CREATE TABLE " + TABLE_TWITTER + "("
            + COLUMN_ROWID + " INTEGER PRIMARY KEY,"
            + COLUMN_TIMESTAMP + " INT," + COLUMN_CONTENT + " TEXT" + ")";

    private static final String DROP_TABLE_TWITTER = "DROP TABLE " + TABLE_TWITTER;

    public BiLogDBHandler(final Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(final SQLiteDatabase db) {
        // A fresh install gets the full version 3 schema directly, without going through
        // onUpgrade.
        db.execSQL(CREATE_TABLE);
        db.execSQL(DELETE_TRIGGER);
        db.execSQL(CREATE_TABLE_TWITTER);
        db.execSQL(DELETE_TRIGGER_TWITTER);
    }

    @Override
    public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {

        // Each pass applies the step from version i to i+1. Upgrading from 1 to 3 adds the main
        // trigger at i=1, then the twitter table and its trigger at i=2.
        for (int i = oldVersion; i < newVersion; ++i) {
            switch (i) {
                case 1:
                    db.execSQL(DELETE_TRIGGER);
                    break;
                case 2:
                    db.execSQL(CREATE_TABLE_TWITTER);
                    db.execSQL(DELETE_TRIGGER_TWITTER);
                    break;
            }
        }
    }

    @Override
    public void onDowngrade(final SQLiteDatabase db, final int oldVersion,
            final int newVersion) {

        // Undoes the steps in reverse order. Going from 3 to 1 drops the twitter table at i=3,
        // which in SQLite also removes its trigger, then drops the main trigger at i=2.
        for (int i = oldVersion; i > newVersion; --i) {
            switch (i) {
                case 2:
                    db.execSQL("DROP TRIGGER IF EXISTS DeleteOneRecordOnOverflow");
                    break;
                case 3:
                    db.execSQL(DROP_TABLE_TWITTER);
                    break;
            }
        }
    }

    public long insertInto(final String table, final String nullColumnHack, final ContentValues values)
            throws SQLException {
        SQLiteDatabase db = this.getWritableDatabase();
        // SQLiteDatabase.insert returns -1 on failure instead of throwing, so callers must check
        // the returned row ID.
        long rowId = db.insert(table, nullColumnHack, values);
        if (rowId == -1) {
            DebugLog.d(TAG, "Insert into table \"" + table + "\" failed");
        } else {
            DebugLog.d(TAG, "Insert into table \"" + table + "\" with row ID: " + rowId);
        }
        db.close();
        return rowId;
    }

    public long insertInto(final String table, final ContentValues values)
            throws SQLException {
        return insertInto(table, null, values);
    }

    public <T> int inquireBy(final boolean distinct, final String table,
            final String[] columns, final String selection,
            final String[] selectionArgs, final String orderBy, IQueryHelper<T> helper,
            final T user)
            throws SQLException {
        int rowCount = 0;
        // The database and the cursor both close when this block ends, so the helper must copy out
        // any data it needs during its callbacks.
        try (SQLiteDatabase db = this.getReadableDatabase()) {
            try (Cursor cursor = db.query(distinct, table, columns, selection,
                    selectionArgs, null, null, orderBy, null)) {
                // If the helper is null or beforeVisitRows returns false, no rows are visited and
                // the method returns the raw match count instead.
                boolean visitable = helper != null && helper.beforeVisitRows(cursor, user);
                if (visitable && (cursor != null) && (cursor.getCount() > 0)) {
                    // Move to first item:
                    cursor.moveToFirst();
                    // Visit each row of result:
                    for (; !cursor.isAfterLast(); ++rowCount) {
                        if (!helper.onVisitRow(cursor, user)) break;
                        // The break skips the loop's own increment, so the last row is counted
                        // here. With three rows all accepted, the count goes 1, 2, then 3 at this
                        // break; a row rejected by onVisitRow is not counted.
                        if (!cursor.moveToNext()) { ++rowCount; break; }
                    }
                    DebugLog.d(TAG, String.valueOf(rowCount) + " row(s) have been visited");
                    // Runs only after a visit, while the database is still open, so the helper can
                    // make follow-up changes through db.
                    helper.afterVisitRows(db, user);
                } else {
                    if (cursor != null && !cursor.isClosed()) {
                        rowCount = cursor.getCount();
                    } else {
                        rowCount = 0;
                    }
                    DebugLog.d(TAG, "Found " + rowCount + " row(s), but not visited");
                }
            }
        }
        return rowCount;
    }

    public <T> int inquireBy(final String table,
            final String[] columns, final String selection,
            final String[] selectionArgs, final String orderBy, IQueryHelper<T> helper,
            final T user)
            throws SQLException {
        return inquireBy(false, table, columns, selection, selectionArgs, orderBy, helper, user);
    }

    /**
     * The query must put an integer in column 0 of its first row, such as SELECT COUNT(*). That
     * value is returned, not the number of rows in the cursor.
     */
    public int rowCountOf(final String query, final String[] selectionArgs)
            throws SQLException {
        int rowCount = 0;
        try (SQLiteDatabase db = this.getReadableDatabase()) {
            try (Cursor cursor = db.rawQuery(query, selectionArgs)) {
                if (cursor != null) {
                    cursor.moveToFirst();
                    rowCount = cursor.getInt(0);
                }
            }
        }
        return rowCount;
    }

    public int delete(String table, List<Long> rowIds)
            throws SQLException {
        int rowCount = 0;
        String idList = "";
        // Joins the IDs into a comma list, so [4, 9] yields the clause _ID IN (4,9); the values
        // are written into the SQL rather than bound as arguments.
        for (Long rowId : rowIds) {
            if (idList.length() > 0) idList += ",";
            idList += rowId;
        }
        try (SQLiteDatabase db = this.getWritableDatabase()) {
            // Returns how many rows were removed; IDs with no matching row are simply not matched.
            rowCount = db.delete(table, COLUMN_ROWID + " IN (" + idList + ")", null);
        }
        return rowCount;
    }

    /**
     * Default helper that always allows visiting and does nothing afterwards, so subclasses need
     * only implement onVisitRow.
     */
    public static abstract class AbstractQueryHelper<T> implements IQueryHelper<T> {
        @Override
        public boolean beforeVisitRows(Cursor cursor, T user) {
            return true;
        }

        @Override
        public void afterVisitRows(SQLiteDatabase db, T user) {
            // Empty
        }
    }

    /**
     * Callback for inquireBy, called in this order: beforeVisitRows once, onVisitRow for each row
     * until it returns false or the rows run out, then afterVisitRows once. The user object is
     * passed to each call.
     */
    public interface IQueryHelper<T> {
        public boolean beforeVisitRows(Cursor cursor, T user);

        public boolean onVisitRow(Cursor cursor, T user);

        public void afterVisitRows(SQLiteDatabase db, T user);
    }
}
