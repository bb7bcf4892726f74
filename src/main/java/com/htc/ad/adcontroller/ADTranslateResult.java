/*
 * Collects parsed AD objects together with an error type, which stays UNKNOWN until setErrorType
 * is called.
 */
package com.htc.ad.adcontroller;

import com.htc.ad.common.Logger;

import java.util.ArrayList;

class ADTranslateResult
{
	private static final String LOG_TAG = "htcAD.ADJsonTranslateResult";
	private ADFetcherErrorType errorType = ADFetcherErrorType.ADFETCHER_ERROR_TYPE_UNKNOWN;
	private ArrayList ads;
	
	public ADTranslateResult()
	{
		Logger.getInstance().i(LOG_TAG, "ADJsonTranslateResult");
		this.ads = new ArrayList();
	}
	
	public ADFetcherErrorType getErrorType()
	{
		return this.errorType;
	}
	
	void addAd(AD ad)
	{
		// Null ads are skipped, so getAdCount counts only non-null entries.
		if (ad == null)
			return;
		
		this.ads.add(ad);
	}
	
	void setErrorType(ADFetcherErrorType type)
	{
		this.errorType = type;
	}
	
	public int getAdCount()
	{
		return this.ads.size();
	}
	
	public ArrayList getAds()
	{
		// Returns the internal list itself, so changes made by callers alter this result.
		return this.ads;
	}
}
