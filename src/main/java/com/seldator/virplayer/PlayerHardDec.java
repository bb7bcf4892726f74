/*
 * Adapts Android's MediaPlayer to the IVirMediaPlayer interface. The Builder creates a new
 * MediaPlayer and takes the listener. The constructor then registers this object for all seven
 * MediaPlayer callbacks. Each callback is forwarded to IVirPlayerListener with this wrapper, not
 * the raw MediaPlayer, as the source. Control methods delegate directly, so MediaPlayer's own
 * state order (setDataSource, then prepare or prepareAsync, then start) and its
 * IllegalStateException apply unchanged.
 */
package com.seldator.virplayer;

import android.media.MediaPlayer;
import android.view.Surface;

import java.io.IOException;

public class PlayerHardDec implements IVirMediaPlayer,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnSeekCompleteListener{


    private MediaPlayer mMediaPlayer;
    /**
     * Receives every forwarded event. It must be set on the Builder before build, because every
     * callback calls it directly.
     */
    IVirPlayerListener mPlayerListener;


    /**
     * Last path accepted by setDataSource, kept so that getDataSource can report it.
     */
    private String mPath;


    public PlayerHardDec(Builder builder) {
        mPlayerListener = builder.virPlayerListener;
        mMediaPlayer = builder.mediaPlayer;

        // Registration happens at construction, so events can arrive as soon as the wrapper
        // exists. The listener is already captured above.
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnSeekCompleteListener(this);
        mMediaPlayer.setOnInfoListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);


    }

    @Override
    public void setDisplay(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mMediaPlayer.setDataSource(path);
        // Stored only after MediaPlayer accepts the path. If setDataSource throws, the previous
        // value stays.
        mPath = path;
    }

    @Override
    public String getDataSource() {
        return mPath;
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        mMediaPlayer.prepare();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {
        mMediaPlayer.prepareAsync();
    }

    @Override
    public void startDecodeSpeedListener() {
        //hard decode do nothing
    }

    @Override
    public void start() throws IllegalStateException {
        mMediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        mMediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mMediaPlayer.pause();
    }

    @Override
    public void setScreenOnWhilePlaying(boolean on) {
        mMediaPlayer.setScreenOnWhilePlaying(on);
    }

    @Override
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(int msec) throws IllegalStateException {
        mMediaPlayer.seekTo(msec);
    }

    @Override
    public long getCurrentPosition() {
        // MediaPlayer reports milliseconds as an int, which is widened to long to fit the
        // interface.
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public void release() {
        // A released MediaPlayer cannot be used again, and this wrapper holds no other player, so
        // the wrapper is finished too.
        mMediaPlayer.release();
    }

    @Override
    public void reset() {
        mMediaPlayer.reset();
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    /**
     * Always true. No playability check is made here, unlike the ijk-based player, which asks
     * IjkMediaPlayer.
     */
    @Override
    public boolean isPlayable() {
        return true;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        mPlayerListener.onPrepared(this);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
        mPlayerListener.onBufferingUpdate(this, percent);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        mPlayerListener.onCompletion(this);

    }

    /**
     * Logs a readable reason only for errors from the wrapped player, then always forwards the
     * codes and returns the listener's answer. Under MediaPlayer's contract, returning false makes
     * it also call onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int framework_err, int impl_err) {
        if (mp == mMediaPlayer) {
            switch (framework_err) {
                case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                    logOpenError("The video is streamed and its container is not valid for progressive playback", impl_err);
                    break;
                case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
                    logOpenError("Media server died", impl_err);
                    break;
                case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                    logOpenError("Unspecified media player error", impl_err);
                    break;
                default:
                    logOpenError("Unknown error " + framework_err, impl_err);
                    break;
            }
        }

        return mPlayerListener.onError(this, framework_err, impl_err);
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        LogUtil.i("TAG", "hard onInfo w " + what + " e " + extra);
        return mPlayerListener.onInfo(this, what, extra);
    }

    /**
     * Writes a single error-level line made of a fixed prefix, the reason text and the extra code
     * in parentheses.
     */
    private void logOpenError(String item, int extra) {

        StringBuilder builder = new StringBuilder();

        builder.append("Error while opening the file. Unloading the media player (");
        builder.append(item);
        builder.append(", ");
        builder.append(extra);
        builder.append(")");

        LogUtil.e("TAG", builder.toString());
    }

    @Override
    public void onSeekComplete(MediaPlayer mediaPlayer) {

        mPlayerListener.onSeekComplete(this);
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int w, int h) {
        // MediaPlayer reports no sample aspect ratio, so 0 and 0 fill the sar numerator and
        // denominator that the listener expects.
        mPlayerListener.onVideoSizeChanged(this, w, h, 0, 0);
    }


    public static class Builder {

        private MediaPlayer mediaPlayer;

        private IVirPlayerListener virPlayerListener;

        /**
         * Each Builder owns one MediaPlayer. Calling build twice would wrap that same instance
         * twice, and the second wrapper would replace the first one's listeners, so build once per
         * Builder.
         */
        public Builder() {
            mediaPlayer = new MediaPlayer();
        }

        public Builder setVirPlayerListener(IVirPlayerListener listener) {
            this.virPlayerListener = listener;
            return this;
        }

        public PlayerHardDec build() {
            return new PlayerHardDec(this);
        }
    }
}
