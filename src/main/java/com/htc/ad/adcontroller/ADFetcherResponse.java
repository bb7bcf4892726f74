package com.htc.ad.adcontroller;

import com.htc.ad.common.Logger;

import java.util.ArrayList;

/**
 * @hide
 * @~english 
 * Result of an AD request: the fetched ADs, the error and the request id.\n
 */
public class ADFetcherResponse {
	private static final String TAG = "htcAD.ADFetcherResponse";
	
	private int id;
	private ADFetcherErrorType error;
    private ArrayList ads;
    private String token;

	/**
	 * @hide
	 */
    public ADFetcherResponse() {
    	Logger.getInstance().i(TAG, "ADFetcherResponse");
    	id = 0;
    	error = ADFetcherErrorType.ADFETCHER_ERROR_TYPE_UNKNOWN;
    	
    	ads = new ArrayList();
    }

    /**
     * The token is the raw response body that ADRequest stores after parsing.
     */
    String getToken() {
    	return this.token;
    }
    void setID(int value) {
    	this.id = value;
    }
    
    void addAD(AD ad) {
    	// Null ADs are dropped, so getAD returns null only for an index outside 0 to
    	// getADCount()-1.
    	if (ad == null)
    		return;
    	
    	ads.add(ad);
    }
    
    void setError(ADFetcherErrorType value) {
    	this.error = value;
    }
    
    void setToken(String value) {
    	this.token = value;
    }
    
	/**
	 * @~english Get an AD of the response.\n
	 * @param i
	 * @~english param i is index of ADs
	 * @return
	 * @~english AD object, or null if i is out of range.\n
	 */
	public AD getAD(int i) {
		// An out-of-range index returns null instead of throwing.
		if ((i < 0) || (i >= ads.size()))
			return null;
		return (AD)ads.get(i);
	}
	
	/*!
	 * @~english Get count of ADs. \n
     */
	public int getADCount() {
		return ads.size();
	}
	
	/*!
	 * @~english Get the error of request. \n
     */
	public ADFetcherErrorType getError() {
		return error;
	}
	
	/*!
	 * @~english Get the id of request. \n
     */
	public int getID() {
		return id;
	}
}
