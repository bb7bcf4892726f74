/*
 * Reads every row from one table of an SQLite database. Calls go in this order: construct with the
 * database name, table name and version, call open() to get a writable handle, call findAll() for
 * a cursor, then call close(). findAll first confirms through sqlite_master that the table exists.
 * It then picks a fixed column list by matching the table name against three known layouts.
 */
package com.lanvevio.idownload.filedownload.utils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.StringUtil;

public class DataBaseTransfer {

    private SQLiteDatabase mDatabase;
    private DatabaseHelper mDatabaseHelper;
    private String mTableName;

    public DataBaseTransfer(Context ctx, String dbName,
                            String tableName, int version) {
        mTableName = tableName;
        mDatabaseHelper = new DatabaseHelper(ctx, dbName, version);
    }

    /**
     * Must run before findAll, since mDatabase stays null until this assigns it. Returns this so
     * calls can be chained, as in new DataBaseTransfer(...).open().findAll().
     */
    public DataBaseTransfer open() {
        mDatabase = mDatabaseHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDatabaseHelper.close();
    }

    /**
     * Returns null when the table is absent or its name matches none of the three known tables.
     * Otherwise it returns a cursor over all rows, with no selection, grouping or ordering, and
     * the caller must close that cursor.
     */
    public Cursor findAll() throws SQLException {
        if (!isTableExist()) {
            LogUtil.d("", " table not exist : " + mTableName);
            return null;
        }
        if (mTableName.equals("MovieDownloadInfo")) {
            return mDatabase.query(mTableName, new String[]{
                "id", "fileId", "pptvmovieid", "state", "downloadUrl", "fileName", "fileSavePath",
                    "progress", "fileLength", "downloadCount", "itemName", "coverUrl", "errorCode"}
                , null, null, null, null, null);
        } else if (mTableName.equals("com_lanvevio_splayer_downloadframework_filedownload_FileDownloadInfo")) {
            return mDatabase.query(mTableName, new String[]{
                            "id", "fileId", "state", "downloadUrl", "fileName", "fileSavePath", "progress", "fileLength", "fileSize",
                            "downloadCount", "itemName", "coverUrl", "errorCode", "packageName", "dataPackagePath", "md5", "isMd5Checked"}
                    , null, null, null, null, null);
        } else if (mTableName.equals("t_m3u8_download_list")) {
            return mDatabase.query(mTableName, new String[]{
                            "_id", "movie_id", "movie_url",
                            "movie_name", "download_state", "cover_url",
                            "local_downloaded_path"}
                    , null, null, null, null, null);
        }
        return null;
    }

    private boolean isTableExist() {
        boolean result = false;
        // The table name is bound as a query argument, and the table counts as existing when
        // count(*) is above zero.
        Cursor cursor = mDatabase.rawQuery("SELECT count(*) FROM sqlite_master WHERE type='table' AND name=?;",
                new String[]{mTableName});
        if (cursor != null && cursor.moveToFirst()) {
            int count = cursor.getInt(0);
            if (count > 0) {
                result = true;
            }
            cursor.close();
        }
        return result;
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {

        String dbName = null;

        public DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
        }

        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            // Runs dbName as an SQL statement only when it is non-blank, so a blank value creates
            // nothing in a new database.
            if (!StringUtil.isBlank(dbName)) {
                sqLiteDatabase.execSQL(dbName);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {

        }
    }
}
