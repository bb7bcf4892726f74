package com.lanvevio.splayer.player.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.splayer.util.Logger;
import com.seldator.virplayer.MediaInfo;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Wraps one IjkMediaPlayer and registers itself for all of its events. Each event becomes a
 * Handler message with a numeric code: 112 on any error, 113 once prepared, 115 at completion, 119
 * on a size change, 120 for info, 4006 for the fps report, and 4000 or 4008 for the two recognised
 * error cases.
 */
public class PlayerSoftDec2hjk implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener {

    public static final int CURRENT_POSITION = -1;
    /**
     * 软解 Seek Fix
     * Whenever we seek, the  next  frame would be a key frame which can give unsual deley actual seek postion
     * As a result we add protection to use before or after SEEK_PROTECTION_RANGE i.e 1 second value
     */
    private static final int SEEK_PROTECTION_RANGE = 1000;
    /**
     * Tag used for debugging/logging
     */
    private static final String TAG = "PlayerSoftDec2hjk";
    /**
     * Countdown reload value for the fps report in onBufferingUpdate. With 1, the fps is sent on
     * every other buffering update.
     */
    private static int DECODE_SPEED_FREQUENCY = 1;
    /**
     * The User Agent String which can be set to the
     * Player to say that user has requested this resource
     */
    private String mUserAgent;
    /**
     * The main media player which will do the playing
     * Any updates to the player should be done on this mPlayer
     */
    private IjkMediaPlayer mMediaPlayer = null;
    /**
     * The buffering percentage of the media being played.
     * Set by the OnBufferingUpdate  of the player.
     */
    private int mCurrentBufferingPercentage = 0;
    /**
     * The activity context in which this object is being used
     */
    private Activity context = null;
    /**
     * If the player should start playing as soon as possible
     * The MediaPlayer can be prepared on some thread and can
     * be played on another thread
     */
    private boolean mShouldPlayImmediately = false;
    /**
     * The seek position of the next video to be played
     * active only once
     */
    private int mSeekPosition = CURRENT_POSITION;
    /**
     * A helper obj which holds the details of the current
     */
    private VideoPlayerHelper videoHelper;

    /**
     * Seek Fix become true when seek ready and it become false when trying to seek
     */
    private boolean isSeekReady = true;
    /**
     * Used to inform user when the falback happend before start of the video if error happen the flag will recide
     */
    private int alreadyStarted = 0;

    private MediaInfo mediaInfo = null;
    private Handler handler;
    private boolean mIsOnline = false;

    private int fpsCounter = 0;

    /**
     * Initialize the obj of this class
     *
     * @param context             the activity context in which the activity runs
     * @param isHardWareSupported if hardware decoding should be used when the settings don't choose a decoder
     * @param videoHelper         the helper class which stores all the current state of the video
     */
    public PlayerSoftDec2hjk(Activity context, Handler handler, VideoPlayerHelper videoHelper, boolean isHardWareSupported, boolean mIsOnline, Bundle settings) {
        super();
        this.context = context;
        this.handler = handler;
        this.videoHelper = videoHelper;
        this.mIsOnline = mIsOnline;
        this.mMediaPlayer = new IjkMediaPlayer();

        // Bundle.getInt gives 0 when "frameDrop" is absent. The "low", "normal" and "live"
        // profiles below overwrite this value; the default branch and a null profile keep it.
        mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", settings.getInt("frameDrop"));

        if (settings.getString("overallSetting") != null) {
            switch (settings.getString("overallSetting")) {
                case "low":
                    LogUtil.i(TAG, "tian Low");
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 12);
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
                    break;
                case "normal":
                    LogUtil.i(TAG, "tian Normal");
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0);
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 0);
                    break;
                case "live":
                    LogUtil.i(TAG, "tian Live");
                    //直播性质、实时性强、内存需求少
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0);
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 5);
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "packet-buffering", 0);
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "MAX_QUEUE_SIZE", 5);
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "rtbufsize", 1);
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inbuf", 1);
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "fflags", "nobuffer");
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "max_cached_duration", 0);
                    break;
                default:
                    // An unknown profile name ends up like a missing one: the loop filter comes
                    // from shared preferences, and "48" is used when the preference is unset.
                    LogUtil.i(TAG, "tian use Setting + looper filter : " + context.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getString("settingsLoopFilter", "48"));
                    mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", context.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getString("settingsLoopFilter", "48"));
                    break;
            }
        } else {
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", context.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getString("settingsLoopFilter", "48"));
        }


        // The "decoder" setting wins over the caller's flag only for "hard+" or "soft". Any other
        // value, or none, keeps isHardWareSupported.
        boolean useHWAccel = isHardWareSupported;
        if ("hard+".equals(settings.getString("decoder"))) {
            LogUtil.i(TAG, "tian get setting decoder = hard+");
            useHWAccel = true;
        } else if ("soft".equals(settings.getString("decoder"))) {
            LogUtil.i(TAG, "tian get setting decoder = soft");
            useHWAccel = false;
        }

        if (useHWAccel) {
            LogUtil.w(TAG, "tian MediaCodec Open");
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec-all-videos", 1);
        }

        // Listeners are attached once here and never swapped. Every callback below therefore comes
        // from this one player instance.
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnVideoSizeChangedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnInfoListener(this);
        //Fix for HJK Seek
        mMediaPlayer.setOnSeekCompleteListener(this);
    }
    // region Implementation for the mediaPlayer data source

    /**
     * Set the surface on which the playback has to happen
     */
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    /**
     * Reset the player from any state to default state
     */
    public void reset() {
        mMediaPlayer.reset();
        isSeekReady = true;
    }

    /**
     * Get the width of the video.
     *
     * @return the width of the video
     */
    public int getVideoWidth() {
        return mMediaPlayer.getVideoWidth();
    }

    /**
     * Get the height of the video.
     *
     * @return the height of the video
     */
    public int getVideoHeight() {
        return mMediaPlayer.getVideoHeight();
    }

    /**
     * Life cycle method of the MediaPlayer's
     */

    public void pause() {
        mMediaPlayer.pause();
    }

    /**
     * Life cycle method of the MediaPlayer's
     */

    public void stop() {
        mMediaPlayer.stop();
    }

    /**
     * Seek to the seek position specified
     *
     * @param pos the pos in milli second to seek to
     */
    public void seekTo(int pos) {
        // Only one seek may be in flight. Further calls are dropped until onSeekComplete, reset or
        // onError sets isSeekReady again.
        if (isSeekReady) {
            // Targets more than 2000 ms are moved back 1000 ms, and anything else lands on 1000
            // ms. For example, 5000 becomes 4000, while 2000, 1500 and 0 all become 1000.
            if(pos > SEEK_PROTECTION_RANGE * 2) {
                pos -= SEEK_PROTECTION_RANGE;
            } else {
                pos = SEEK_PROTECTION_RANGE;
            }
            mMediaPlayer.seekTo(pos);
            isSeekReady = false;
        }
    }

    /**
     * Get the Duration for the current playback
     *
     * @return the duration of the playback in milli second
     */

    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    /**
     * Get the current position of the playback, while the video
     * is being played
     *
     * @return the position of the video being played
     */

    public int getCurrentPosition() {
        // The long position is narrowed to int, which only holds positions up to about 24.8 days
        // in milliseconds.
        return (int) mMediaPlayer.getCurrentPosition();
    }

    /**
     * The the current buffering percentage of the video player if it is streaming
     *
     * @return the current buffering percent
     */
    public int getCurrentBufferingPercentage() {
        return mCurrentBufferingPercentage;
    }

    /**
     * The current position of the playback
     *
     * @return the current position in milli second
     */
    public int getSeekPosition() {
        // This reads the live playback position, not mSeekPosition.
        return (int) mMediaPlayer.getCurrentPosition();
    }

    @Override
    public boolean onError(IMediaPlayer mp, final int what, final int extra) {
        mMediaPlayer.getTrackInfo();
        videoHelper.setErrorFlag(true);
        isSeekReady = true;
        // The position is checked again here, so this result replaces the value onPrepared set. An
        // error at position 0 counts as "not started" even after prepare.
        if ((int) mMediaPlayer.getCurrentPosition() > 0) {
            alreadyStarted = 1;
        } else {
            alreadyStarted = 0;
        }
        LogUtil.e(TAG, "tian soft onError what" + what + "extra" + extra);
        Bundle bundle = new Bundle();
        bundle.putInt("what", what);
        bundle.putInt("extra", extra);
        // Message 112 goes out for every error, before the specific cases below are checked.
        Message msg = handler.obtainMessage(112);
        msg.setData(bundle);
        handler.sendMessage(msg);
        // 视频加载出错，显示错误缓冲
        if (what == -10000 && extra == 0) {
            handler.sendEmptyMessage(4000);
            return true;
        }


        if (what == -10000 && extra == -1010) {  //reboot current url  when unsupport hard decoder
            videoHelper.reload(true, true, 0);
            handler.sendEmptyMessage(4008);///reboot current url  when unsupport hard decoder
            LogUtil.e(TAG, "tian Error while opening the file. Unloading the hard+ player");
            return true;
        }


        // The reload only applies to errors from this instance that happen before playback has
        // advanced.
        if (mp == mMediaPlayer && alreadyStarted != 1) {      //this is fix switch player beyond  condition fail case
            videoHelper.reload(true, true, 0);   // reboot current url
            return true;
        }


        return false;
    }

    @Override
    public void onCompletion(IMediaPlayer mp) {
        LogUtil.e(TAG, "tian On complete");
        videoHelper.setState(PlayerConstants.MEDIA_STATE.REACHED_END);
        handler.sendEmptyMessage(115);
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        // fpsCounter counts down across buffering updates. At 0, the decode fps is sent as 4006
        // and the counter is reloaded from DECODE_SPEED_FREQUENCY.
        if (fpsCounter == 0) {
            double fps = mMediaPlayer.getVideoDecodeFramesPerSecond();
            Message msg1 = new Message();
            msg1.what = 4006;
            Bundle bundle1 = new Bundle();
            bundle1.putDouble("fps", fps);
            msg1.setData(bundle1);
            this.fpsCounter = DECODE_SPEED_FREQUENCY;
            handler.sendMessage(msg1);
        } else {
            fpsCounter--;
        }
        // Percentages reported by any other player object are ignored.
        if (mMediaPlayer != null && mp == mMediaPlayer)
            mCurrentBufferingPercentage = percent;
    }

    @Override
    public void onPrepared(IMediaPlayer player) {
        LogUtil.e(TAG, "tian on Prepared");
        videoHelper.setState(PlayerConstants.MEDIA_STATE.READY);
        // The pending seek position is used at most once. Afterwards it is set to 0, not
        // CURRENT_POSITION, so a later prepare without setSeekPosition plays from 0.
        if (mShouldPlayImmediately)
            videoHelper.play(false, mSeekPosition);

        mSeekPosition = 0;
        String decoder = "unknown";

        // Marks playback as started, so an error reported here before any further check will not
        // trigger the reload in onError.
        alreadyStarted = 1;
        mediaInfo = new MediaInfo(mMediaPlayer);
        // Decoder index 2 is reported as "hard+" and 1 as "soft". Any other value is sent as
        // "unknown".
        int decIndex = mMediaPlayer.getVideoDecoder();
        if (decIndex == 2) {
            decoder = "hard+";
        } else if (decIndex == 1) {
            decoder = "soft";
        }

        Logger.LOGI("soft onPrepared");
        // 通知播放器视频信息
        Message msg = new Message();
        msg.what = 113;
        Bundle bundle = new Bundle();
        bundle.putInt("width", mediaInfo.getVideoWidth());
        bundle.putInt("height", mediaInfo.getVideoHeight());
        bundle.putInt("fps", mediaInfo.getVideoFrameRate());
        bundle.putInt("bitrate", mediaInfo.getVideoBitrate());
        bundle.putInt("fpsNum", mediaInfo.getVideoFrameRateNum());
        bundle.putInt("fpsDen", mediaInfo.getVideoFrameRateDen());
        bundle.putString("decoder", decoder);
        bundle.putString("codec", mediaInfo.getVideoCodec());
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Set the datasource for the playback, errors are only printed
     *
     * @param path the path which needs to be played
     */

    public void setDataSource(String path) {
        // Failures are only printed, so the caller gets no signal. A bad path surfaces later
        // through prepareAsync or onError.
        try {
            mMediaPlayer.setDataSource(path);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Life cycle method of the MediaPlayer's
     */
    public void prepareAsync() {
        LogUtil.w(TAG, "tian + prepareAsync");
        try {
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Life cycle method of the MediaPlayer's
     */
    public void release() {
        // After this the wrapped player is released, and this object creates no new one. Other
        // methods should not be called afterwards.
        mediaInfo = null;
        mMediaPlayer.release();
    }

    /**
     * Life cycle method of the MediaPlayer's
     */

    public void start() {
        mMediaPlayer.start();
    }

    /**
     * Check if the media player is currently playing
     *
     * @return true is the player is playing now
     */

    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    /**
     * Set the volume for the playback current only the standard
     * volumes working well with the multimedia player.
     *
     * @param v1 the left volume to set
     * @param v2 the right volume to set
     */
    public void setVolume(float v1, float v2) {
        mMediaPlayer.setVolume(v1, v2);
    }
    // endregion

    /**
     * position of the next
     *
     * @param mSeekPosition the position to the seek to
     */
    public void setSeekPosition(int mSeekPosition) {
        this.mSeekPosition = mSeekPosition;
    }

    /**
     * Saves the useragent for the player,
     * The player should be reset in order to set this
     * useragent else it won't be effective
     *
     * @param mUserAgent the useragent for the player
     */
    public void setUserAgent(String mUserAgent) {
        this.mUserAgent = mUserAgent;
        if (mUserAgent != null)
            mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "user_agent", mUserAgent);
    }

    /**
     * On prepare of the media player start playing the video as soon as possible
     */

    public void setPlayImmediately(boolean shouldPlayImmediately) {
        this.mShouldPlayImmediately = shouldPlayImmediately;

    }

    public long getVideoCacheBytes() {
        return mMediaPlayer.getVideoCachedBytes();
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int w, int h, int sarNum, int sarDen) {
        Logger.LOGI("soft onVideoSizeChanged w " + w + " h " + h);
        // 通知播放器调整分辨率
        Message msg = new Message();
        msg.what = 119;
        Bundle bundle = new Bundle();
        bundle.putInt("width", w);
        bundle.putInt("height", h);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Fix for HJK Seek
     *
     * @param mp
     */
    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        isSeekReady = true;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        Logger.LOGI("soft onInfo what " + what + " e " + extra);

        Message msg = new Message();
        msg.what = 120;
        Bundle bundle = new Bundle();
        bundle.putInt("what", what);
        msg.setData(bundle);
        handler.sendMessage(msg);

        // Always returns false, after forwarding the info code as message 120.
        return false;
    }

    /**
     * @return the video decoder in use, 1: avcodec, 2: MediaCodec
     */
    public int getVideoDecoder() {
        // Returns the raw index whatever its value. Only 1 and 2 get a log line.
        int decoder = mMediaPlayer.getVideoDecoder();
        LogUtil.i(TAG, "---------avcodec--------" + decoder);
        switch (decoder) {
            case 1:
                LogUtil.i(TAG, "---------avcodec--------");

                break;
            case 2:
                LogUtil.i(TAG, "---------MediaCodec--------");
                break;
            default:
                break;
        }
        return decoder;
    }

}
