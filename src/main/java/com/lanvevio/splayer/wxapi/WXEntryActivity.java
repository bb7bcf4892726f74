/*
 * WeChat callback screen whose behavior comes entirely from Umeng's WXCallbackActivity.
 */
package com.lanvevio.splayer.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
