package com.seldator.virplayer;

import android.view.Surface;

import java.io.IOException;

/**
 * IVirMediaPlayer, define the basic playback control interface of android MediaPlayer
 */
public interface IVirMediaPlayer {
    /**
     * do prepare for media player
     */
    void prepare() throws IllegalStateException, IOException;

    /**
     * do prepare for media player asynchronous
     */
    void prepareAsync() throws IllegalStateException;

    /**
     * play media
     */
    void start() throws IllegalStateException;

    /**
     * stop media
     */
    void stop() throws IllegalStateException;

    /**
     * pause media
     */
    void pause() throws IllegalStateException;

    /**
     * release media player resource
     */
    void release();

    /**
     * reset media player
     */
    void reset();

    /**
     * seek to special position
     *
     * @param position
     */
    void seekTo(int position) throws IllegalStateException;

    /**
     * Position and duration are returned as long, but seekTo takes an int, so very large positions
     * cannot be passed back unchanged.
     */
    long getCurrentPosition();

    long getDuration();

    boolean isPlaying();

    int getVideoWidth();

    int getVideoHeight();

    /**
     * set data source for media player
     *
     * @param source
     * @throws IOException
     * @throws IllegalArgumentException
     * @throws SecurityException
     * @throws IllegalStateException
     */
    void setDataSource(String source) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException;

    String getDataSource();

    /**
     * Takes a Surface, despite the parameter name.
     */
    void setDisplay(Surface holder);

    void setScreenOnWhilePlaying(boolean screenOn);

    void setVolume(float leftVolume, float rightVolume);

    /**
     * Meaning is left to each implementation; the interface says nothing about when this becomes
     * true.
     */
    boolean isPlayable();

    public void startDecodeSpeedListener();
}
