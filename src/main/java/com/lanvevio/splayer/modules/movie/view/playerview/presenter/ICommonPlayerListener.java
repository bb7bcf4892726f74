/*
 * Declares the calls a screen makes to drive a player. They cover loading a path, following the
 * Android lifecycle, starting, pausing, releasing and seeking, and reading duration, position and
 * readiness.
 */
package com.lanvevio.splayer.modules.movie.view.playerview.presenter;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.seldator.virplayer.PlayerConstants;

public interface ICommonPlayerListener {
    void loadPlayer(String playPath);

    /**
     * onCreate is the only method here that takes an ICommonPlayerCallBack, so it is where an
     * implementation receives its callback.
     */
    void onCreate(ICommonPlayerCallBack callBack);
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onDestroy();

    void bindTogglePlayView(ImageView togglePlayView, Drawable play, Drawable pause);

    long getDuration();

    long getCurrentPosition();

    /**
     * The seek target is an int of milliseconds, while getDuration and getCurrentPosition return
     * long.
     */
    void seekToPosition(int positionInMs);

    void startPlayer();

    void pausePlayer();

    void releasePlayer();

    void setPlayModeAndAspect(PlayerConstants.DisplayMode mode, PlayerConstants.VIDEO_ASPECT aspect);

    void onNetworkMobile();

    boolean isPlayerReady();

    void setPlayPositionKey(String playPath);

}
