/*
 * Declares the hooks a player can call: whether playback may start, seek progress, single taps,
 * gesture seeks, and play and pause events.
 */
package com.lanvevio.splayer.modules.movie.view.playerview.presenter;

public interface ICommonPlayerCallBack {
    boolean enablePlay();

    void onSeekProgressChange(long duration,long progress);

    void onGestureSingleClick();

    void onGestureSeek(long newProgress);

    void statPlay();

    void statPause();
}
