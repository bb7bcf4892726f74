/*
 * Sends HTTP-result and SDK-error events to BiLogger, tagging each with the client ID, SDK version
 * and app ID kept in static fields. init stores the version and app ID and starts ClientIdFetcher,
 * which fills clientId on its own thread; events sent before that finishes carry an empty client
 * ID. getInstance builds one instance lazily, and its constructor initializes BiLogger with
 * !isProduction as the third argument.
 */
package com.htc.ad.common;

import android.content.Context;

import com.htc.vr.bilog.BiLogger;

public class BiLoggerHelper 
{
    private static BiLoggerHelper instance;
    private static boolean isStage;
    private static boolean isProduction;
    private static String PRODUCT_TYPE = "SDK";
    private static String SDK_APP_ID = "com.htc.advertising.sdk";
    private static String sdkVersion = "";
    private static String appId = "";
    /**
     * volatile because ClientIdFetcher writes this field on another thread while the send methods
     * read it.
     */
    static volatile String clientId = "";

	private static final String TAG = "htcAD.BiLoggerHelper";

	public BiLoggerHelper(Context context) {
		
		Logger.getInstance().d(TAG, "Contructor()");
		BiLogger.init(context, 1, !isProduction);
		if(isStage)
		{
		    Logger.getInstance().d(TAG, "set in stage environment");
    	    BiLogger.setEnvironment("stage");
		}
		
	}

	public static BiLoggerHelper getInstance(Context context) {
		
		Logger.getInstance().d(TAG, "GetInstance()");
		// Later calls ignore their context argument and return the first instance.
		if (instance == null) {
			instance =  new BiLoggerHelper(context);
		}
		
		return instance;
	}
	
	public static void init(String sdkversion, String appid)
	{
        // acquire the client ID on another thread
        new Thread(new ClientIdFetcher()).start();    	 
    	
    	sdkVersion = sdkversion;
		appId = appid;
	    Logger.getInstance().d(TAG, "init APPID = "+appId); 
        Logger.getInstance().d(TAG, "init SDKVersion = "+sdkVersion);         
	}

	public void flush()
	{
	    BiLogger.flush();
	}

	public void sendHttpResult(String pid, String statuscode, String responsetime, String responsemsg, String api)
	{
        Logger.getInstance().d(TAG, "SendHttpResult PID = "+pid);
        Logger.getInstance().d(TAG, "SendHttpResult StatusCode = "+statuscode);
		Logger.getInstance().d(TAG, "SendHttpResult ResponseTime = " + responsetime);
		Logger.getInstance().d(TAG, "SendHttpResult ResponseMsg = " + responsemsg);
      	Logger.getInstance().d(TAG, "SendHttpResult API = " + api);
      	// Outside stage, a status of exactly "200" returns here and nothing is sent, so only other
      	// statuses are logged; in stage every result is sent.
      	if(!isStage)
      	{
      	    if( statuscode.equals("200") ) return;
      	}
		// Keys a0 to a9 hold client ID, SDK version, platform, app ID, PID, status, response time,
		// message and API; a5 is not set.
		BiLogger a0 = BiLogger.log(PRODUCT_TYPE);                       
		a0.setAppId(SDK_APP_ID);
		a0.addData("a0", clientId);
		a0.addData("a1", sdkVersion); 
		a0.addData("a2", "Android");
		a0.addData("a3", appId); 
		a0.addData("a4", pid);       
		a0.addData("a6", statuscode);
        a0.addData("a7", responsetime);
		a0.addData("a8", responsemsg);
		a0.addData("a9", api);			
        a0.send();
        flush();
	}
	
	public void flushAll()
	{
	    BiLogger.flush_all();
	}
	
	public void sendSdkError(String errorcode, String errormsg)
	{		
        Logger.getInstance().d(TAG, "SendSDKError ErrorCode = "+errorcode);
		Logger.getInstance().d(TAG, "SendSDKError ErrorMsg = " + errormsg);		
		BiLogger a0 = BiLogger.log(PRODUCT_TYPE);                       
		a0.setAppId(SDK_APP_ID);
		a0.addData("a0", clientId);
		a0.addData("a1", sdkVersion); 
		a0.addData("a2", "Android");
		a0.addData("a3", appId); 
		// Error events carry an empty PID in a4 and leave a5, a7 and a9 unset.
		a0.addData("a4", "");       
		a0.addData("a6", errorcode);
		a0.addData("a8", errormsg);		
        a0.send();
        flush();
	}
}
