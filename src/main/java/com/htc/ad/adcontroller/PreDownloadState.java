/*
 * Lists the stages of an ad record's pre-download, each paired with an integer code read through
 * getValue.
 */
package com.htc.ad.adcontroller;

public enum PreDownloadState 
{
	
	AD_PREDOWNLOAD_NONE(-1),
	AD_PREDOWNLOAD_START(0),
	AD_PREDOWNLOAD_DOWNLOADING(1),
	AD_PREDOWNLOAD_COMPLETE(2),
	AD_REPDOWNLOAD_SERVERED(3),
	AD_PREDOWNLOAD_FAILED(4);
	private int value;

	PreDownloadState( int id ) {
		this.value=id;
	}

	/**
	 * valueOf throws IllegalArgumentException for an unknown name and NullPointerException for
	 * null.
	 */
	public static PreDownloadState fromName( String name ) {
		return Enum.valueOf(PreDownloadState.class, name );
	}

	public static PreDownloadState[] allValues() {
		return (PreDownloadState[]) PreDownloadState.values().clone();
	}
	
	public int getValue()
    {
        return value;
    }
	

}
