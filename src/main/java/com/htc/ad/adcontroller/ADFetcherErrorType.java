package com.htc.ad.adcontroller;

/**
 * @hide
 * @~english 
 * A collection of common error codes. \n
 * @~chinese 
 * 常见的错误码。\n
 */
public enum ADFetcherErrorType {
	/*! some errors */
    ADFETCHER_ERROR_TYPE_UNKNOWN(-1),
    /*! success */
    ADFETCHER_ERROR_TYPE_OK(0),
    /*! global input parameters error */
    ADFETCHER_ERROR_TYPE_ERRORPARAMETERS(1),
    /*! no internet connection */
    ADFETCHER_ERROR_TYPE_NOINTERNET(2),
    /*! fatal request error */
    ADFETCHER_ERROR_TYPE_NOCONNECTION(3),
    /*! no ad found */
    ADFETCHER_ERROR_TYPE_NOAD(4),
    /*! fatal error */
    ADFETCHER_ERROR_TYPE_FAILED(5),
    /*! not support in the country */
    ADFETCHER_ERROR_TYPE_NOTSUPPORTCOUNTRY(6);
	
    /**
     * Fixed numeric code, independent of declaration order. UNKNOWN is -1, OK is 0, and real
     * errors are positive.
     */
    private int value;
    
	ADFetcherErrorType(int ivalue)
	{
		value = ivalue;
	}
	
	/*!
	 * @~english Get Enum value of ADFetcherErrorType. \n
     * @~chinese 取得ADFetcherErrorType的Enum值。\n
     */
	public int getValue()
	{
		return value;
	}
}
