/*
 * Waits on its own thread for ClientIdHelper to become ready, polling up to ten times at 200 ms,
 * about two seconds in all. It then copies whatever client ID that helper returns into
 * BiLoggerHelper, ready or not.
 */
package com.htc.ad.common;

import com.htc.ad.adcontroller.ClientIdHelper;

final class ClientIdFetcher implements Runnable{
	private static final String TAG = "htcAD.BiLoggerHelper";
	@Override
	public void run() 
	{
	    int counter = 0 ;
	    while(!ClientIdHelper.isReady()&&counter < 10)
	    {
	        try 
	        {
	        	Thread.sleep(200);
			} 
	        catch (InterruptedException e) 
			{
				e.printStackTrace();
				Logger.getInstance().e(TAG, e.toString());
			}	        
	        counter++;
	    }
	    BiLoggerHelper.clientId = ClientIdHelper.getClientId();	    
        Logger.getInstance().d(TAG, "init ClientID = "+BiLoggerHelper.clientId);       
	}

}
