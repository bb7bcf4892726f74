/*
 * Rebuilds the pre-download queue from the ADData table on a background thread and passes it to
 * ADPreDownloadHelper on the main thread. Each row not yet served or failed becomes an
 * ADDataRecord whose ADs are parsed from the stored JSON. Missing assets are downloaded while the
 * helper's queue limit allows, and each record ends COMPLETE, DOWNLOADING or with its stored
 * state. setup supplies the context, helper and list, so it must run before execute.
 */
package com.htc.ad.adcontroller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.htc.ad.common.Logger;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

class LoadQueuedTaskAsync extends AsyncTask<Void, Void, Void> {

    private ADPreDownloadHelper preDownloadHelper;
 	private Context context;
	/**
	 * Filled on the background thread and handed over whole in onPostExecute.
	 */
	private CopyOnWriteArrayList adDataList;

	//
	// Background thread for querying ADs from ADPredownload database
	//
	@Override
    protected Void doInBackground(Void... params) {
		ADPredownloadDbHelper preDownloadDbHelper = new ADPredownloadDbHelper(context);
        SQLiteDatabase db = preDownloadDbHelper.getReadableDatabase();


        // Reads every row with no selection or ORDER BY, so records arrive in whatever order
        // SQLite returns.
        Cursor cursor = db.query("ADData", new String[]{"_id", "ADJSON", "width", "height", "ADType", "ADDataid", "States", "createdate"}, null, null, null, null, null);
        if (cursor == null) { // Failure of getting Cursor
            db.close();
            return null;
        }
		
		// An empty table skips the loop, so the helper still receives an empty list.
		if (cursor.getCount() > 0) {
			Logger.getInstance().d("acmeAD.ADPreDownloadHelper","LoadQueuedTaskAsync get cursor size = " + cursor.getCount());
			cursor.moveToFirst();  // Fetch first record to prepare for the following loop
            Logger.getInstance().d("acmeAD.ADPreDownloadHelper","LoadQueuedTaskAsync try to check complete/not fetched AD");
			
			// Records left downloading and records found complete. Together they count against
			// ADPreDownloadHelper.queueSize.
			int queued_size = 0;
			int queue_Complete = 0;	//ADData in Queue is already download
						
			ADTranslateResult translateResult;
			ADJsonTranslator adJsonTranslator = new ADJsonTranslator(context);
			
			do {
                int State_Columnindex = cursor.getColumnIndex("States");
                int state = cursor.getInt(State_Columnindex);

                // Rows already served or failed are skipped and never added to the list.
                if (state !=  PreDownloadState.AD_REPDOWNLOAD_SERVERED.getValue() && state != PreDownloadState.AD_PREDOWNLOAD_FAILED.getValue()) { // Equals to unhandle state
                    try {
                        ADDataRecord adData = new ADDataRecord();
                        int Height_Columnindex = cursor.getColumnIndex("height");
                        int Height_columnValue = cursor.getInt(Height_Columnindex);
                        adData.setHeight(Height_columnValue);

                        int Width_Columnindex = cursor.getColumnIndex("width");
                        int Width_columnValue = cursor.getInt(Width_Columnindex);
                        adData.setWidth(Width_columnValue);

                        int ADType_Columnindex = cursor.getColumnIndex("ADType");
                        String ADType_columnValue = cursor.getString(ADType_Columnindex);
                        adData.setAdType(ADType_columnValue);

                        int ADDataid_Columnindex = cursor.getColumnIndex("ADDataid");
                        int ADDataid_columnValue = cursor.getInt(ADDataid_Columnindex);
                        adData.setAdDataId(ADDataid_columnValue);

                        int createdate_Columnindex = cursor.getColumnIndex("createdate");
                        String createdate_columnValue = cursor.getString(createdate_Columnindex);
                        adData.setCreateDate(createdate_columnValue);

                        int States_Columnindex = cursor.getColumnIndex("States");
                        int States_columnValue = cursor.getInt(States_Columnindex);
                        // The stored state is PreDownloadState.getValue() (-1 to 4), one below its
                        // index in allValues(). An out-of-range value throws, and the catch below skips the row.
                        adData.setState(PreDownloadState.allValues()[States_columnValue + 1]);

                        // This row ID is the key under which each AD's assets are checked and
                        // downloaded.
                        int ADDataid = cursor.getInt(cursor.getColumnIndex("ADDataid"));
                        String response = cursor.getString(cursor.getColumnIndex("ADJSON"));
						
						// Rows with null or empty JSON, or whose JSON yields no ADs, are left out
						// of the list.
						if( response!=null && !response.isEmpty()) {

							adData.setJson(response); //ADJSON String
							// Translate JSON
                            translateResult = adJsonTranslator.parseAdResponse(response);
							
							// Check translate succeed or not and the asset of AD is predownloaded or not
                            if (translateResult.getAdCount() > 0) {
                                // Stays true only if every AD in the record already has its
                                // assets.
                                boolean complete = true;
                                ArrayList result = translateResult.getAds();
                                for (Object aResult : result) {
                                    AD ad = (AD) aResult;
                                    // Update the ADData by read from SQLite
                                    adData.addAd(ad);

                                    //Check through the all AD in ADData to check the predownload status.
                                    if (!preDownloadHelper.isAssetsReady(ADDataid, ad)) {
                                        // A record already downloading always continues, and a new
                                        // one starts only while queued plus complete records are
                                        // below queueSize. Example: queueSize 3 with one complete
                                        // and two downloading records gives 3 > 3, which is false,
                                        // so the next record's missing assets are not requested
                                        // and it keeps its stored state.
                                        if (adData.getState() == PreDownloadState.AD_PREDOWNLOAD_DOWNLOADING || ADPreDownloadHelper.queueSize > queued_size + queue_Complete)  // We need to be sure that the queued_size is lesser than maxqueue
                                        {
                                            preDownloadHelper.downloadAdAssets(ADDataid, ad);
                                            // Once the first AD starts, this state lets the
                                            // record's later ADs pass the check whatever the
                                            // limit.
                                            adData.setState(PreDownloadState.AD_PREDOWNLOAD_DOWNLOADING);
                                        }
                                        // Any missing asset blocks COMPLETE, whether or not its
                                        // download was started.
                                        complete = false;
                                    }
                                }
                                if (complete) {
                                    // Replaces any stored DOWNLOADING, so the record is counted in
                                    // only one of the two tallies.
                                    adData.setState(PreDownloadState.AD_PREDOWNLOAD_COMPLETE);
                                    Logger.getInstance().d("acmeAD.ADPreDownloadHelper", "LoadQueuedTaskAsync get Complete in ID: " + adData.getAdDataId());
                                    queue_Complete++;
                                }
                                if (adData.getState() == PreDownloadState.AD_PREDOWNLOAD_DOWNLOADING) { // ADDATA is still processing its AD
                                    queued_size++;
                                }
                                // Records that started no download are still added, carrying the
                                // state read from the table.
                                adDataList.add(adData);
                            }
                        }
                    } catch (Exception e) {
                        // Catching per row lets a bad row, such as one with an out-of-range state,
                        // be skipped while the loop goes on.
                        Logger.getInstance().e("acmeAD.ADPreDownloadHelper", "Translate JSON Failed in LoadQueuedTask Exception is " + e.toString());
                        e.printStackTrace();
                    }
                }
			} while (cursor.moveToNext());
		}
        cursor.close();
        db.close();
        return null;
    }
	
    public void setup(Context context, ADPreDownloadHelper preDownloadHelper) {
        this.context = context;
        this.preDownloadHelper = preDownloadHelper;
        this.adDataList = new CopyOnWriteArrayList<ADDataRecord>();
	}
	
	//
	// Once the DB query task is complete, onPostExecute() calls the predownload helper for further processing
	//
	@Override
	protected void onPostExecute(Void Void) {
        // Runs on the main thread after doInBackground returns, including when the query gave no
        // cursor, passing whatever was collected.
        preDownloadHelper.onQueueLoaded(adDataList);
	}
}
