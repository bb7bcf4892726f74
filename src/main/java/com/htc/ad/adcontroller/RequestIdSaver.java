package com.htc.ad.adcontroller;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

class RequestIdSaver extends AsyncTask<Void, Void, Void> {
	private final Context context;
	
	public RequestIdSaver(Context c) {
		this.context = c;
	}
     /**
      * Stores the current request id counter in the shared preferences
      * on a worker thread.
      */
	@Override
	protected Void doInBackground(Void... v) {
     	SharedPreferences.Editor editor = context.getSharedPreferences("ADREQUESTID",
               Context.MODE_PRIVATE).edit();
     	// Reads the counter when the task runs, so back-to-back saves may both store the latest
     	// value.
     	editor.putInt("id", RequestIdGenerator.requestIdCounter.get());
     	// commit blocks until written, which happens here on the worker thread.
     	editor.commit();
     
     	return null;
	}
}
