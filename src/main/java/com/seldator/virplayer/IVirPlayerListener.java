package com.seldator.virplayer;

/**
 * Player events. Most mirror the ijk IMediaPlayer listeners; the last two report decode speed and
 * live lag.
 */
public interface IVirPlayerListener {

    /**
     * reflects the {@link tv.danmaku.ijk.media.player.IMediaPlayer.OnCompletionListener} interface.
     *
     * @param mp reference to the IVirMediaPlayer instance
     */
    public void onCompletion(IVirMediaPlayer mp);

    /**
     * Mirrors OnPreparedListener and carries the same player reference as the other callbacks.
     */
    public void onPrepared(IVirMediaPlayer mp);

    /**
     * reflects the {@link tv.danmaku.ijk.media.player.IMediaPlayer.OnErrorListener} interface.
     *
     * @param player reference to the IVirMediaPlayer instance
     * @param error  media player error code
     * @param extra  extra information on the error
     */
    public boolean onError(IVirMediaPlayer player, int error, int extra);

    /**
     * reflects the {@link tv.danmaku.ijk.media.player.IMediaPlayer.OnInfoListener} interface.
     *
     * @param player reference to the IVirMediaPlayer instance
     * @param error  media player info code
     * @param extra  extra information on the info
     */
    public boolean onInfo(IVirMediaPlayer player, int error, int extra);

    /******
     * reflects the {@link tv.danmaku.ijk.media.player.IMediaPlayer.OnVideoSizeChangedListener} interface.
     *
     * @param player reference to the IVirMediaPlayer instance
     */
    public void onVideoSizeChanged(IVirMediaPlayer player, int width, int height, int sarNum, int sarDen);

    /**
     * reflects the {@link tv.danmaku.ijk.media.player.IMediaPlayer.OnBufferingUpdateListener} interface
     *
     * @param player
     * @param percent
     */
    public void onBufferingUpdate(IVirMediaPlayer player, int percent);

    /**
     * reflects the {@link tv.danmaku.ijk.media.player.IMediaPlayer.OnSeekCompleteListener} interface
     *
     * @param player
     */
    public void onSeekComplete(IVirMediaPlayer player);

    /**
     * decode speed
     *
     * @param speed
     */
    public void decodeSpeedListener(int speed);

    /**
     * live lag
     *
     * @param time
     */
    public void liveLagListener(long time);
}
