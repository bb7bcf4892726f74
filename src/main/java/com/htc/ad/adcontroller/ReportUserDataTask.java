/*
 * A Runnable that sends one prepared UserDataRequest on the thread that runs it, which
 * reportUserData starts for each report.
 */
package com.htc.ad.adcontroller;

class ReportUserDataTask implements Runnable
{
	final ADFetcher2 outer;
	final UserDataRequest request;
	
	ReportUserDataTask(ADFetcher2 fetcher, UserDataRequest userDataRequest)
	{
		this.outer = fetcher;
		this.request = userDataRequest;
    }

    @Override
    public void run()
    {
		this.request.send();
	}
}
