// Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which is not served on Maven Central:
// called when the browser has finished loading a page.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsStateEvent {
    public abstract void call(Context context);
}
