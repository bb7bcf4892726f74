/*
 * Player-side fragment contract that receives the player listener, network-type changes, seek
 * progress and gesture events.
 */
package com.lanvevio.splayer.modules.movie.presenter.mvoiedetail;

import com.lanvevio.splayer.modules.movie.view.playerview.presenter.ICommonPlayerListener;

public interface ICommonFragmentPlayerInterface extends ICommonFragmentInterface {

    /**
     * Hands over the listener that the fragment uses to drive the player view.
     */
    void setPlayerView(ICommonPlayerListener iCommonPlayerListener);

    void onNetworkWifi();

    void onNetworkMobile();

    void onNetworkInvalid();

    // 设置进度监控
    void onSeekProgressChange(long currentPosition, long duration);

    // gesture suspension seek
    void onGestureSeek(long progress);

    void onGestureSingleClick();

}
