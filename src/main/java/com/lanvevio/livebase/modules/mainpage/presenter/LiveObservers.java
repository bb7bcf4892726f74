/*
 * Keeps one lazily created, process-wide Vector of LiveObserver instances. register ignores an
 * observer already present by equals, unregister removes it, and getObservers returns the Vector
 * itself rather than a copy, so later changes show through.
 */
package com.lanvevio.livebase.modules.mainpage.presenter;

import java.util.Vector;

public class LiveObservers  {
	private  Vector<LiveObserver> mObservers=new Vector<LiveObserver>(); 

	private static LiveObservers INSTANCE;

	private LiveObservers() {
	}

	public static LiveObservers getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new LiveObservers();
		}
		return INSTANCE;
	}
	public  void register(LiveObserver observer) {
		if(mObservers.contains(observer)==false){
			mObservers.addElement(observer);
		}
	}
	public  void unregister( LiveObserver observer) {
		mObservers.remove( observer);
	}
	
	public Vector<LiveObserver> getObservers(){
		
		return mObservers;
	}
	

}
