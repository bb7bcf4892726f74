package com.lanvevio.inetwork.orm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanvevio.inetwork.ResHeadAndBody;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 网络数据缓存. A small SQLite store of HttpManger replies: one table per response class, each row
 * a ResHeadAndBody kept as JSON under its _key (MD5 of url + params).
 * The database connection is shared by every DbUtil and stays open.
 */
public class DbUtil {

    private static final String DB_NAME = "http_cache.db";
    private static final int DB_VERSION = 1;
    private static final String COLUMN_KEY = "_key";
    private static final String COLUMN_VALUE = "_value";
    private static final String COLUMN_TIME = "_time";

    private static SQLiteOpenHelper sHelper;

    private final Class mEntityClass;
    private final String mTable;
    private final Gson mGson = new Gson();
    private SQLiteDatabase mDb;

    public DbUtil(Context context, Class entityClass) {
        mEntityClass = entityClass == null ? Object.class : entityClass;
        // 表名由类名而来, not from outside input
        mTable = "cache_" + mEntityClass.getName().replaceAll("[^A-Za-z0-9_]", "_");
        synchronized (DbUtil.class) {
            if (sHelper == null) {
                sHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
                    @Override
                    public void onCreate(SQLiteDatabase db) {
                        // tables are made per response class in startWritableDatabase
                    }

                    @Override
                    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                    }
                };
            }
        }
    }

    /**
     * Opens the cache and makes this class's table if needed. With inTransaction a transaction is
     * begun, which closeDatabase(true) commits.
     */
    public void startWritableDatabase(boolean inTransaction) {
        mDb = sHelper.getWritableDatabase();
        mDb.execSQL("CREATE TABLE IF NOT EXISTS " + mTable + " (" + COLUMN_KEY + " TEXT PRIMARY KEY, "
                + COLUMN_VALUE + " TEXT, " + COLUMN_TIME + " INTEGER)");
        if (inTransaction) {
            mDb.beginTransaction();
        }
    }

    /**
     * Ends the work begun by startWritableDatabase; inTransaction must match that call.
     */
    public void closeDatabase(boolean inTransaction) {
        if (mDb == null) {
            return;
        }
        if (inTransaction) {
            try {
                mDb.setTransactionSuccessful();
            } finally {
                mDb.endTransaction();
            }
        }
        mDb = null;
    }

    /**
     * The cached replies matching the selection (e.g. "_key=?"), newest first.
     */
    public List queryList(String selection, String[] selectionArgs) {
        List<ResHeadAndBody> list = new ArrayList<>();
        Type type = TypeToken.getParameterized(ResHeadAndBody.class, mEntityClass).getType();
        Cursor cursor = mDb.query(mTable, new String[]{COLUMN_VALUE}, selection, selectionArgs,
                null, null, COLUMN_TIME + " DESC");
        try {
            while (cursor.moveToNext()) {
                ResHeadAndBody item = mGson.fromJson(cursor.getString(0), type);
                list.add(item);
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Keeps the reply under key, replacing an older one.
     */
    public void save(String key, ResHeadAndBody response) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_KEY, key);
        values.put(COLUMN_VALUE, mGson.toJson(response));
        values.put(COLUMN_TIME, System.currentTimeMillis());
        mDb.insertWithOnConflict(mTable, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
