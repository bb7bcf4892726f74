/*
 * Callback that a marquee view fires when its content is ready to show.
 */
package com.lanvevio.livebase.modules.mainpage.view.marquee;

public interface OnViewLoadingFinishListener {
    void onViewLoadingFinish();
}
