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
			for(;;) {
				Runnable runnable;
				// The empty check and clearing the thread reference share the submit's lock, so a
				// task added meanwhile either is taken here or makes the submit start a worker.
				synchronized(a) {
					if(a.c.isEmpty()) {
						a.b = null;
						break;
					}
					runnable = a.c.get(0);
					a.c.remove(0);
				}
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
			// Clearing the thread reference lets the next submit start a fresh worker; a worker
			// already started after this one found the queue empty keeps its reference.
			synchronized(a) {
				if(a.b == Thread.currentThread()) {
					a.b = null;
				}
			}
		}
	}
}
