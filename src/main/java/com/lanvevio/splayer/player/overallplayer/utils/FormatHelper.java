package com.lanvevio.splayer.player.overallplayer.utils;

/**
 * Helper class to provide methods common to many different activities
 */
public class FormatHelper {
	/**
	 * Function to convert milliseconds time to Hours:Minutes:Seconds
	 **/
	public static String getTimeString(double duration) {
    	//Convert milliseconds to [H:]MM:SS
		StringBuffer sb = new StringBuffer();
    	int hrs = (int)(duration/(3600 * 1000)); //convert to hour
    	duration = duration%(3600 * 1000);
    	int min = (int)(duration/(60 * 1000)); //convert to minute
    	duration = duration%(60 * 1000);
    	int sec = (int)(duration/(1000)); //convert to second
    	
    	if(hrs > 0)
    		sb.append(hrs + ":");
    	sb.append(String.format("%02d", min) + ":");
    	sb.append(String.format("%02d", sec) + "");
    	
    	return sb.toString();
	}
}
