/*
 * Declares the UI side of the player: loading, start, seek, end and network-error notices,
 * progress updates, frame and GL cleanup, and a surface readiness check.
 */
package com.lanvevio.splayer.modules.movie.view.playerview.presenter;

public interface ICommonPlayerView {


    void onPlayerLoadingComplete();

    void onPlayerLoading();

    void onSeekComplete();

    void onPlayStart();

    void onPlayNetError();

    void onPlayEnd();

    void onSeekProgressChange(long duration, long progress);

    void clearFrame();

    void releaseGlView();

    boolean isSurfacePrepare();

    void resetVideoParams();
}
