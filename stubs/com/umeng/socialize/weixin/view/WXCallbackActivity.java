// Stand-in for the Umeng share SDK (com.umeng.socialize), which is not served on Maven Central:
// the activity WeChat calls back after a share or sign-in. The stand-in never starts one, so there
// is nothing to hand on: the activity closes at once.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
