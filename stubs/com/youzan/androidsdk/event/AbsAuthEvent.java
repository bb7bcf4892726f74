// Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which is not served on Maven Central:
// called when a shop page needs the user signed in. No shop page is linked to the stand-in's
// browser, so it is never called.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {
    public abstract void call(Context context, boolean needLogin);
}
