/*
 * Deletes each ad held by one record through ADPreDownloadHelper.deleteTtlAd on a background
 * thread; init must supply the context and record before execute, or the task does nothing.
 */
package com.htc.ad.adcontroller;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;

class PreDownloadTask extends AsyncTask<Void, Void, Void>{

	private Context context;
	private ADDataRecord record;
	final ADPreDownloadHelper helper;
	
	PreDownloadTask(ADPreDownloadHelper helper) {
		this.helper = helper;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		
		if(context == null || record== null) return null;
		// An empty ad list makes the loop do nothing.
		ArrayList<AD> ads_to_delete = record.getAds();
		for(AD ad_to_delete : ads_to_delete ){
			ADPreDownloadHelper.deleteTtlAd(context, record.getAdDataId(), ad_to_delete);
		}			
		
		return null;
	}

	public void init(Context context, ADDataRecord record) {
		this.context = context;
		this.record = record;
	}
	
}
