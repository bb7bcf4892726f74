/*
 * Adapts ijkplayer's IjkMediaPlayer to IVirMediaPlayer. The codec flag and a named profile are set
 * at construction, and every player callback is forwarded to IVirPlayerListener with this wrapper
 * as the source. Options are written before preparation: the constructor sets codec and profile
 * options, and setPlayerOptions can add more and then rewrites the codec flag. A decode-speed
 * checker is rebuilt on each onPrepared from the stream's frame rate and is fed sampled decode FPS
 * from buffering updates. stop, pause, seekTo, release and startDecodeSpeedListener stop, reset or
 * start it. seekTo allows one seek at a time and moves it one second earlier.
 */
package com.seldator.virplayer;

import android.view.Surface;

import java.io.IOException;
import java.util.List;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerSortDec2hjk implements IVirMediaPlayer,
        IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnSeekCompleteListener {

    private static final String TAG = "PlayerSortDec2hjk";
    /**
     * Null until the first onPrepared. Every use is guarded, so calls made earlier skip it.
     */
    private Mediachecker mMediachecker;
    private IVirPlayerListener mPlayerListener;
    public IjkMediaPlayer mMediaPlayer;

    /**
     * With a value of 1, onBufferingUpdate samples decode speed on every second callback.
     */
    private static int DECODE_SPEED_FREQUENCY = 1; // frequency of checking
    // error ( FPS per second)
    private int fpsCounter = 0;
    private int profile = 0; // 0 stands undefined, 1 stands for VOD PROFILE_NORMAL, 2 stands for live video

    private int PROFILE_NORMAL = 1;
    private int PROFILE_LIVE = 2;
    private static final int SEEK_PROTECTION_RANGE = 1000;
    /**
     * False while a seek sent by seekTo is still in flight. onSeekComplete or reset sets it back
     * to true.
     */
    private boolean isSeekComplete = true;
    private String settingProfile = "normal";
    private boolean enableCodec = true;

    public PlayerSortDec2hjk(IVirPlayerListener listener, boolean enableCodec, String settingProfile) {

        mPlayerListener = listener;

        mMediaPlayer = new IjkMediaPlayer();
        // Stored as given, so a null argument replaces the "normal" default and no profile options
        // are applied below.
        this.settingProfile = settingProfile;

        mMediaPlayer.setLogEnabled(false);

        // 如果当前播放环境不支持mediacode硬解，不打开mediacode开关
        this.enableCodec = enableCodec;
        // When the flag is false, nothing is written here. The explicit 0 is written only by
        // setPlayerOptions.
        if (enableCodec) {
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        }
        LogUtil.i(TAG, "start MediaCodec, thread: " + Thread.currentThread().getName());

        // Only "low", "normal", "live" and "live_test" apply options. Any other name, or null,
        // leaves ijkplayer's defaults in place.
        if (settingProfile != null) {
            if (settingProfile.equals("low")) {
                LogUtil.i(TAG, "chao Low");
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 12);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
            } else if (settingProfile.equals("normal")) {
                LogUtil.i(TAG, "chao Normal");
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
            } else if (settingProfile.equals("live")) {
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "no-time-adjust", 1);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "no-time-adjust", 1);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "no-time-adjust", 1);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);

            } else if (settingProfile.equals("live_test")) {
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);

                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 5);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 2);
                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "MAX_QUEUE_SIZE", 2);

                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);

                mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
            }
        }

        mMediaPlayer.setOnPreparedListener(this);

        mMediaPlayer.setOnVideoSizeChangedListener(this);

        mMediaPlayer.setOnCompletionListener(this);

        mMediaPlayer.setOnErrorListener(this);

        mMediaPlayer.setOnBufferingUpdateListener(this);

        mMediaPlayer.setOnInfoListener(this);

        mMediaPlayer.setOnSeekCompleteListener(this);
    }

    /**
     * 自定义播放器参数
     *
     * @param options
     */
    public void setPlayerOptions(List<PlayerOption> options) {
        // A null or empty list returns before the codec flag is rewritten, so the constructor's
        // setting stands.
        if (options == null || options.isEmpty()) {
            return;
        }

        // A non-empty s_value is sent as a string. Otherwise i_value is sent, so an option left
        // with an empty string goes out as a number.
        for (PlayerOption option : options) {
            if (option.s_value != null && !option.s_value.isEmpty()) {
                mMediaPlayer.setOption(option.category, option.name, option.s_value);
            } else {
                mMediaPlayer.setOption(option.category, option.name, option.i_value);
            }
        }

        // 自定义参数之后再设置硬解开关
        if (enableCodec) {
            // Because this is written last, a "mediacodec-all-videos" entry in the custom list
            // cannot override enableCodec.
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        } else {
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 0);
        }
    }

    @Override
    public void setDisplay(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDataSource(String path) throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        mMediaPlayer.setDataSource(path);
        // Only an "rtmp" prefix marks a live source. Any other path resets profile to 0, so
        // reusing the wrapper for a non-rtmp path clears the live marking.
        if (path.startsWith("rtmp")) {
            profile = PROFILE_LIVE;
        } else {
            profile = 0;
        }
    }

    @Override
    public String getDataSource() {
        return mMediaPlayer.getDataSource();
    }

    @Override
    public void prepare() throws IllegalStateException, IOException {
        // Delegates to the asynchronous call, so prepare returns before preparation finishes.
        // Callers must wait for onPrepared.
        prepareAsync();
    }

    @Override
    public void prepareAsync() throws IllegalStateException {

        mMediaPlayer.prepareAsync();
    }

    @Override
    public void startDecodeSpeedListener() {
        // The checker exists only after onPrepared, so calling this earlier does nothing.
        if (mMediachecker != null) {
            mMediachecker.start();
        }

    }

    @Override
    public void start() throws IllegalStateException {
        mMediaPlayer.start();
    }

    @Override
    public void stop() throws IllegalStateException {
        LogUtil.e(TAG, "PlayerSortDec2hjk Stop");
        // The checker is stopped along with playback, while pause only resets it.
        if (mMediachecker != null) {
            mMediachecker.stop();
        }
        mMediaPlayer.stop();
    }

    @Override
    public void pause() throws IllegalStateException {
        mMediaPlayer.pause();
        if (mMediachecker != null) {
            mMediachecker.reset();
        }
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
    public void seekTo(int position) throws IllegalStateException {

        // Only one seek runs at a time: while a previous seek is pending, the request is dropped,
        // not queued. An accepted target moves one second earlier and never goes below 1000.
        // Example: 5000 becomes 4000, while 2000, 1500 or 0 all become 1000.
        if (isSeekComplete) {
            if (position > SEEK_PROTECTION_RANGE * 2) {
                position = position - SEEK_PROTECTION_RANGE;
            } else {
                position = SEEK_PROTECTION_RANGE;
            }
            mMediaPlayer.seekTo(position);
            isSeekComplete = false;
        }
        // The checker is reset even when the seek was dropped.
        if (mMediachecker != null) {
            mMediachecker.reset();
        }
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public void release() {
        if (mMediachecker != null) {
            mMediachecker.stop();
        }
        mMediaPlayer.release();
    }

    @Override
    public void reset() {
        mMediaPlayer.reset();
        // Clearing the pending-seek state means the next seekTo after a reset is accepted.
        isSeekComplete = true;
    }

    @Override
    public void setVolume(float leftVolume, float rightVolume) {
        mMediaPlayer.setVolume(leftVolume, rightVolume);
    }

    @Override
    public boolean isPlayable() {
        // Unlike the MediaPlayer wrapper, this asks the player instead of always answering true.
        return mMediaPlayer.isPlayable();
    }

    @Override
    public void onPrepared(IMediaPlayer iMediaPlayer) {
        // The frame rate and its numerator and denominator, read through MediaInfo, are what the
        // checker is built from below.
        MediaInfo info = new MediaInfo(mMediaPlayer);
        LogUtil.i(TAG, info.toString());
        // A checker left from an earlier preparation is stopped before being replaced, so only one
        // runs.
        if (mMediachecker != null) {
            mMediachecker.stop();
        }
        mMediachecker = new Mediachecker(mPlayerListener,
                info.getVideoFrameRate(), info.getVideoFrameRateNum(), info.getVideoFrameRateDen());

        // The listener is told after the new checker exists, so a startDecodeSpeedListener call
        // made inside its onPrepared finds it.
        mPlayerListener.onPrepared(this);
        LogUtil.i(TAG, "chao Media profile " + profile);

        // The checker starts on its own only when LogUtil.DEBUG is set and the source was rtmp.
        // Otherwise it waits for startDecodeSpeedListener.
        if (LogUtil.DEBUG) {
            if (profile == PROFILE_LIVE) {
                mMediachecker.enableLiveCheck(mMediaPlayer);

                mMediachecker.enableTestFeature(true);
                mMediachecker.start();
            }
        }
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {
        mPlayerListener.onBufferingUpdate(this, percent);
        LogUtil.v(TAG, "bufferingUpdate & decodeListener percent: " + percent + "  codec type"
                + mMediaPlayer.getVideoDecoder());
        // Trace: at 0, a sample is taken and the counter is set to 1. The next update only lowers
        // it back to 0, and the one after that samples again, so decode FPS is checked on every
        // other buffering update.
        if (fpsCounter == 0) {
            double fps = mMediaPlayer.getVideoDecodeFramesPerSecond();
            fpsCounter = DECODE_SPEED_FREQUENCY;
            // the checker only exists once the player is prepared
            if (mMediachecker != null) {
                mMediachecker.checkCurrentDecodeSpeedError(fps);
            }
        } else {
            fpsCounter--;
        }
    }

    @Override
    public void onCompletion(IMediaPlayer iMediaPlayer) {
        mPlayerListener.onCompletion(this);
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {

        // The position is cast to int only for this log line.
        LogUtil.e("TAG", "onError, current position: " + (int) mMediaPlayer.getCurrentPosition());
        if (mp == mMediaPlayer) {
            logOpenError("Unknown error " + what, extra);
        }
        return mPlayerListener.onError(this, what, extra);
    }

    @Override
    public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
        LogUtil.i(TAG, "soft onInfo w " + what + " e " + extra);

        return mPlayerListener.onInfo(this, what, extra);
    }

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
    public void onSeekComplete(IMediaPlayer mediaPlayer) {
        // Setting the flag back to true lets the next seekTo through.
        isSeekComplete = true;

        mPlayerListener.onSeekComplete(this);
    }


    @Override
    public void onVideoSizeChanged(IMediaPlayer mediaPlayer, int w, int h, int sarNum, int sarDen) {
        // Unlike the MediaPlayer wrapper, the real sample aspect values are passed on.
        mPlayerListener.onVideoSizeChanged(PlayerSortDec2hjk.this, w, h, sarNum, sarDen);
    }

    public void setSpeed(float rate) {
        mMediaPlayer.setSpeed(rate);
    }

    public float getSpeed(float rate) {
        return mMediaPlayer.getSpeed(rate);
    }

    public void setLooping(boolean looping) {
        mMediaPlayer.setLooping(looping);
    }

    /**
     * 获取解码帧速率
     */
    public float getDecodeSpeed() {
        return mMediaPlayer.getVideoDecodeFramesPerSecond();
    }

    /**
     * @return 2 硬解 1 软解
     */
    public int getDecoder() {
        return mMediaPlayer.getVideoDecoder();
    }

    /**
     * Rate of frames output, as opposed to getDecodeSpeed's decode rate.
     */
    public float getOutFrameSpeed() {
        return mMediaPlayer.getVideoOutputFramesPerSecond();
    }

}
