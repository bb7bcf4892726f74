// Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which is not served on Maven Central:
// signing the user out of the shop. The stand-in keeps no shop session, so there is nothing to end.
package com.youzan.androidsdk;

import android.content.Context;

public class YouzanSDK {

    public static void userLogout(Context context) {
    }
}
