// Stand-in for the Youzan shop SDK (com.youzan.androidsdk), which is not served on Maven Central:
// called when a shop page asks to share goods. No shop page is linked to the stand-in's browser, so
// it is never called.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

public abstract class AbsShareEvent {
    public abstract void call(Context context, GoodsShareModel goods);
}
