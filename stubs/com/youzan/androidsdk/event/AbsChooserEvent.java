// Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which is not served on Maven Central:
// called when a page asks for a file: start the given chooser intent for a result with the given
// request code, and hand the result back through YouzanBrowser.isReceiveFileForWebView.
package com.youzan.androidsdk.event;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public abstract class AbsChooserEvent {
    public abstract void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException;
}
