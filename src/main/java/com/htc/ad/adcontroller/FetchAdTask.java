/*
 * A Runnable that sends one prepared ADRequest on whatever thread runs it, such as the thread
 * ADFetcher2 starts.
 */
package com.htc.ad.adcontroller;

class FetchAdTask implements Runnable
{
	final ADFetcher2 outer;
	final ADRequest request;
	
	FetchAdTask(ADFetcher2 fetcher, ADRequest adRequest)
	{
		this.outer = fetcher;
		this.request = adRequest;
	}
	
	@Override
	public void run()
	{
		this.request.send();
	}
}
