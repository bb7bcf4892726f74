/*
 * Listens for SIM state change broadcasts and reads the current SIM state from the telephony
 * service. When the SIM is unknown, absent, locked or waiting for a PIN or PUK, and no network is
 * available, it stops the running downloads through DownloadManager. A ready SIM is only logged.
 */
package com.lanvevio.idownload.filedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.lanvevio.base.AppContext;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;

public class SimStateReceive extends BroadcastReceiver {
	
	private int simState = SIM_INVALID;
	
	/**
	 * 1 marks an unusable SIM and 0 a usable one; these are the values getSimState can report.
	 */
	private static final int SIM_INVALID = 1;
	private static final int SIM_VALID = 0;
	private static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";
	
	
	public int getSimState(){
		return simState;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions are ignored. The state is read from TelephonyManager rather than from
		// intent extras, so it is the SIM state at delivery time.
		if (intent.getAction().equals(ACTION_SIM_STATE_CHANGED)) {
			TelephonyManager simMrg = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			int state = simMrg.getSimState();
			LogUtil.i("SimStateReceive", " state = "+state);
			
			switch(state){
				case TelephonyManager.SIM_STATE_UNKNOWN:
				case TelephonyManager.SIM_STATE_ABSENT://There is no SIM card
				case TelephonyManager.SIM_STATE_PIN_REQUIRED:
				case TelephonyManager.SIM_STATE_PUK_REQUIRED:
				case TelephonyManager.SIM_STATE_NETWORK_LOCKED:
					// SIM card not usable and no network connection: stop the running download tasks
					if (!NetworkUtils.isNetworkAvailable(AppContext.mContext)) {
						DownloadManager.stopDownloadingTask();
						LogUtil.i("SimStateReceive", "SIM_STATE_ABSENT DownloadManager.stopDownloadingTask()");
					}
					break;
				// A ready SIM changes nothing here, and downloads stopped earlier are not
				// restarted by this receiver.
				case TelephonyManager.SIM_STATE_READY:
						LogUtil.i("SimStateReceive", "SIM_STATE_READY");
					break;
				default:
					break;
			}
			
		}
	}
}
