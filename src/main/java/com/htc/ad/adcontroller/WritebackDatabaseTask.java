/*
 * Writes pending predownload records to the ADData table on a background thread, then purges rows
 * in the served and failed states. init must supply the context and list before execute; without
 * them the task does nothing. Writes and purges run in separate transactions, so a failed write
 * batch is rolled back while the purge still runs.
 */
package com.htc.ad.adcontroller;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.htc.ad.common.Logger;

import java.util.concurrent.CopyOnWriteArrayList;

class WritebackDatabaseTask extends AsyncTask<Void, Void, Void>{

	private Context context;
	private CopyOnWriteArrayList<ADDataRecord> pendingRecords;

	@Override
	protected Void doInBackground(Void... params) {
		return writeBack();
	}

    /**
     * Iterates through CopyOnWriteArrayList's snapshot iterator, so records added during the run
     * are not written this time.
     */
    protected Void writeBack() {
    	if (pendingRecords == null)
    		return null;

    	if (context == null)
    		return null;

		ADPredownloadDbHelper dbHelper = new ADPredownloadDbHelper(context);
		SQLiteDatabase dbWriter = dbHelper.getWritableDatabase();
		dbWriter.beginTransaction();

		// Reused for every record; each stored record overwrites all seven columns, so no value
		// carries over from the previous one.
		ContentValues values = new ContentValues();
		try {
			for (ADDataRecord record : pendingRecords) {
				if (record.getJson() == null) {
					Logger.getInstance().d("htcAD.ADPreDownloadHelper",
										   "FetchID: " + record.getAdDataId()
										   + " json is null");
					continue;
				}

				values.put("ADDataid", record.getAdDataId());
				values.put("ADJSON", record.getJson());
				values.put("ADType", record.getAdType());
				values.put("createdate", record.getCreateDate());
				values.put("height", record.getHeight());
				values.put("width", record.getWidth());
				values.put("States", record.getState()
										  .getValue());

				// Update the existing row first, insert when no row matched
				int NumOfRows = dbWriter.update("ADData",
												values,
												"ADDataid"
														  + " = " + record.getAdDataId(),
												null);

				if (NumOfRows <= 0) {
					dbWriter.insert("ADData", null, values);
					Logger.getInstance().d("htcAD.ADPreDownloadHelper",
						   "WritebackDatabaseTask insert data for id: " + record.getAdDataId());
				}
				else
					Logger.getInstance().d("htcAD.ADPreDownloadHelper",
						   "WritebackDatabaseTask update data for id: " + record.getAdDataId());
			}

			// Reached only if every record was written; any exception rolls back the whole batch.
			dbWriter.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbWriter.endTransaction();
			dbWriter.close();
		}

		// Reopens the database closed above for a second, independent transaction.
		SQLiteDatabase dbDeleter = dbHelper.getWritableDatabase();
		try {
			dbDeleter.beginTransaction();

			// Also removes rows written a moment ago if their state is served or failed.
			int NumOfRecords = dbDeleter.delete("ADData",
					"States" + " = " + PreDownloadState.AD_REPDOWNLOAD_SERVERED.getValue(),
					null);
			Logger.getInstance().d("htcAD.ADPreDownloadHelper",
					"WritebackDatabaseTask delete servered data record: " + NumOfRecords);

			NumOfRecords = dbDeleter.delete("ADData",
					"States" + " = " + PreDownloadState.AD_PREDOWNLOAD_FAILED.getValue(),
					null);
			Logger.getInstance().d("htcAD.ADPreDownloadHelper",
					"WritebackDatabaseTask delete failed data record: " + NumOfRecords);

			dbDeleter.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			dbDeleter.endTransaction();
			dbDeleter.close();
		}

        return null;
    }

    /**
     * Must be called before execute; the list is kept as shared, not copied.
     */
    public void init(Context context, CopyOnWriteArrayList<ADDataRecord> pendingRecords) {
    	Logger.getInstance().d("htcAD.ADPreDownloadHelper", "WritebackDatabaseTask init");

		this.context = context;
		this.pendingRecords = pendingRecords;
    }
}
