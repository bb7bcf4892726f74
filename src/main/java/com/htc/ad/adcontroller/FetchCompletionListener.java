/*
 * Handles a finished ad fetch. For an OK response it stores the returned JSON on the fetch record
 * whose data id equals the response ID, parses that JSON into ads added to the record, and then
 * starts a QueuedAdUpdateTask over the helper's whole record list. A null response, a null token,
 * a non-OK error or an unmatched ID ends the call with no change.
 */
package com.htc.ad.adcontroller;

import com.htc.ad.common.Logger;

import java.util.ArrayList;

class FetchCompletionListener implements ADFetchListener{
	final ADPreDownloadHelper helper;

	FetchCompletionListener(ADPreDownloadHelper helper) {
		this.helper = helper;
	}

	@Override
	public void onFetched(ADType type, ADFetcherResponse response) {
		if(response==null || response.getToken() == null) return;
		Logger.getInstance().d("htcAD.ADPreDownloadHelper", "onFetchADCompleted FetchID: "+response.getID());
		ADDataRecord result = null;
		if(response.getError() == ADFetcherErrorType.ADFETCHER_ERROR_TYPE_OK){
			try {
				String json = response.getToken();
				int fetchID = response.getID();
				for(ADDataRecord record : helper.fetchRecords){
					if(record.getAdDataId() == fetchID){
						record.setJson(json);
						result = record;
						break;
					}
				}
				if(result == null) return;
				ADJsonTranslator translator = new ADJsonTranslator(helper.context);
				ADTranslateResult translateResult = translator.parseAdResponse(json);
				if(translateResult.getAdCount()>0){
					ArrayList<AD> resultAds = translateResult.getAds();
					for(AD ad : resultAds){
						result.addAd(ad);
					}
				}
				QueuedAdUpdateTask task = new QueuedAdUpdateTask();
				task.init(helper.context, helper, helper.fetchRecords);
				task.execute();
				
			} catch (Exception e) {
				Logger.getInstance().e("htcAD.ADPreDownloadHelper", "Translate JSON Failed in LoadQueuedTask Exception is "+e.toString());
				e.printStackTrace();
			}
		}
	}

}
