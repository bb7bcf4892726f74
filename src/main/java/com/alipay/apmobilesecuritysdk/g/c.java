package com.alipay.apmobilesecuritysdk.g;

import android.os.Process;

final class c implements Runnable {
	final b a;
	
	c( b executor ) {
		this.a = executor;
	}
    
	@Override
	public final void run() {
		try{
			Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
			for(;!a.c.isEmpty();) {
				Runnable runnable = a.c.get(0);
				a.c.remove(0);
				if(runnable != null) {
					try {
						runnable.run();
					}
					catch(Exception exception) {
					}
				}
			}
		}
		catch(Exception exception){			
		}
		finally {
			// Clearing the thread reference lets the next submit start a fresh worker.
			a.b = null;
		}
	}
}
