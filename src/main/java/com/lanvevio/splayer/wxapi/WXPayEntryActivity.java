/*
 * Receives WeChat payment results and passes them on inside the app as a broadcast. The launch
 * intent, whether it arrives at creation or when the screen is reused, goes to the WeChat API
 * object, which calls back onResp. Only pay responses become a broadcast limited to this package
 * and carrying the error code, after which the screen closes. The api field is set in onCreate and
 * must exist before onNewIntent runs.
 */
package com.lanvevio.splayer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.splayer.R;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_result);

		api = WXAPIFactory.createWXAPI(this, BuildProfile.getWXPayAPI());
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Storing the new intent keeps getIntent() in step with the one being handled.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		Log.d("debug", "onPayFinish, errCode = " + resp.errCode);

		// Other response types are ignored and leave the screen open.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// Every result code is forwarded to the payment listener
			switch (resp.errCode) {
			default:
				Intent wx_intent = new Intent("com.lanvevio.splayer.payresult");
				wx_intent.setPackage(getPackageName());
				wx_intent.putExtra("errCode", resp.errCode);
				sendBroadcast(wx_intent);
				break;
			}
			finish();
		}
	}
}
