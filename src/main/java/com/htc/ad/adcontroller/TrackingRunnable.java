/*
 * Wraps a TrackingRequest so it can run on another thread. run only sends the request.
 */
package com.htc.ad.adcontroller;

/**
 * @hide
 */
class TrackingRunnable implements Runnable {
	final AD ad;
	final TrackingRequest request;

	TrackingRunnable(AD ad, TrackingRequest req) {
		this.ad = ad;
		this.request = req;
	}

	@Override
	public void run() {
		request.send();		
	}

}
