/*
 * Removes pre-downloaded ads older than a configured time-to-live, then optionally starts loading
 * queued ads. init must be called before execute to supply the context, the notify flag and the
 * helper. doInBackground converts the TTL from days to milliseconds and calls purgeExpiredAds.
 * That method deletes stale files in the ADData folder by modification time, then stale rows in
 * the ADData table by their createdate. onPostExecute starts a LoadQueuedTaskAsync only when
 * notification was requested and a helper is present.
 */
package com.htc.ad.adcontroller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.htc.ad.common.Logger;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

class PreDownloadTtlTask extends AsyncTask<Void, Void, Void>{

	/**
	 * 24 h × 60 min × 60 s × 1000 ms = 86,400,000 ms.
	 */
	private static final long oneDayMillis = 24 * 60 * 60 * 1000;
	/**
	 * Set in doInBackground. A file or row is expired only when its age in milliseconds is
	 * strictly greater than this.
	 */
	private long ttlMillis 				= 0;
	private boolean shouldNotify 		= false;
	private Context context;
	private ADPreDownloadHelper helper;

	/**
	 * Files and rows are measured against the same snapshot of the current time. Rows are handled
	 * in two passes. The first pass, on a readable handle, collects ADDataid values of expired
	 * rows and deletes each of their ads' assets. After that handle closes, a writable handle
	 * deletes the collected rows.
	 */
	private void purgeExpiredAds(Context context) {
		Logger.getInstance().d("htcAD.ADPreDownloadHelper", "PredownloadTTLHandler begin");
		Calendar today = Calendar.getInstance();
		Date todayTime = today.getTime();
		try {
			
			String folderPath = context.getApplicationInfo().dataDir + "/ADData/";
			File adfolder = new File(folderPath);
			if (adfolder != null) {
				File files[] = adfolder.listFiles();
				if (files != null) {
					for (File f : files) {
						Date fi = new Date(f.lastModified());
						// With a TTL of 3 days (259,200,000 ms), a file modified 4 days ago is
						// 345,600,000 ms old and is deleted; a file exactly 3 days old is kept.
						if (todayTime.getTime() - fi.getTime() > ttlMillis) {
							Logger.getInstance().d("htcAD.ADPreDownloadHelper", "Delete file name:"+f.getName()+", create date: "+fi);
							if (!f.delete())
								Logger.getInstance().d("htcAD.ADPreDownloadHelper", "Failed to Delete file name:"+f.getName()+", create date: "+fi);
						}
					}
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		ADPredownloadDbHelper mAdDataDbHelper = new ADPredownloadDbHelper(context);

		SQLiteDatabase db = mAdDataDbHelper.getReadableDatabase();
		Cursor dataCur = db.query("ADData", new String[] {"_id", "ADJSON", "ADDataid", "createdate"}, null, null, null, null, null);
		if (dataCur == null) {
			db.close();
			return;
		}
		// An empty table leaves nothing to delete, so the cursor and database are released here
		// and the second pass is skipped.
		if (dataCur.getCount() <= 0) {
			dataCur.close();
			db.close();
			return;
		}
		dataCur.moveToFirst();
		ADJsonTranslator adjson = new ADJsonTranslator(context);
		Logger.getInstance().d("htcAD.ADPreDownloadHelper", "Now Date " + todayTime);
		ArrayList<Integer> idlist = new ArrayList<Integer>();
		do {				
			String dateString = dataCur.getString(dataCur.getColumnIndex("createdate"));
			Logger.getInstance().d("htcAD.ADPreDownloadHelper", "Create Date " + dateString);
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date todayDate = todayTime;
			Logger.getInstance().d("htcAD.ADPreDownloadHelper", "Now Date " + todayDate);
			Date strDate = null;
			try {
				strDate = formatter.parse(dateString);
			} catch (ParseException e1) {
				e1.printStackTrace();
				// An unparsable createdate counts as created now. Its age is then 0, so the row is
				// kept.
				strDate = todayDate;
			}
			long dateDiff = (todayDate.getTime() - strDate.getTime());
			Logger.getInstance().d("htcAD.ADPreDownloadHelper", "dateDiff " + dateDiff);
			Logger.getInstance().d("htcAD.ADPreDownloadHelper", "TTLMillis " + ttlMillis);
			if (dateDiff > ttlMillis) {
				int adDataId = 0;
				try{
					adDataId = dataCur.getInt(dataCur.getColumnIndex("ADDataid"));
					Logger.getInstance().d("htcAD.ADPreDownloadHelper", "try to delete : " + adDataId + ", create on "+dateString);
					ADTranslateResult result = adjson.parseAdResponse(dataCur.getString(dataCur.getColumnIndex("ADJSON")));
					if (result.getAdCount() > 0) {
						ArrayList<AD> ads = result.getAds();
						for (AD ad: ads) {
							ADPreDownloadHelper.deleteTtlAd(context, adDataId, ad);
						}
					}
				} catch (Exception e){
					e.printStackTrace();
				} finally {
					// In finally, so the row is still queued for removal when parsing its JSON or
					// deleting its assets throws.
					idlist.add(adDataId);
				}
			}
		} while (dataCur.moveToNext());

		dataCur.close();
		db.close();            	
	                    
		SQLiteDatabase dbrw = mAdDataDbHelper.getWritableDatabase();
		try {
			// All deletions commit together. If one throws, setTransactionSuccessful is skipped
			// and endTransaction rolls them all back.
			dbrw.beginTransaction();
			for (int id : idlist) {
				dbrw.delete("ADData", "ADDataid="+id, null);
			}
			dbrw.setTransactionSuccessful();
		} catch(Exception e){
			e.printStackTrace();
		} finally{
			dbrw.endTransaction();
			dbrw.close();
		}

		return;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ADConfigManager config = ADConfigManager.getInstance(context);
		// TTL is configured in days
		ttlMillis = config.getPredownloadTtl() * oneDayMillis;
		purgeExpiredAds(context);
		return null;
	}

	public void init(Context context, boolean shouldNotify, ADPreDownloadHelper helper)
	{
		this.context 			= context;
		this.shouldNotify 		= shouldNotify;
		this.helper 			= helper;
	}

	@Override
	protected void onPostExecute(Void v) {
		if (shouldNotify && (helper!=null)) {
			LoadQueuedTaskAsync startLoading = new LoadQueuedTaskAsync();
			startLoading.setup(context, helper);
			startLoading.execute(new Void[0]);
		}
		return;
	}
	
};
