/*
 * Wraps one PlayerHelper that decodes video onto an OpenGL SurfaceTexture. It picks soft, hard or
 * hard+ decoding from an option bundle or a numeric mode, and reports each state change to native
 * code through PlayerJni.setVideoStatus and to the UI through numbered handler messages. The
 * expected order is one init overload, which creates the locks, then setupSurfaceTexture, then
 * load, then play, pause, seekTo and stop, with updateVideoData once per rendered frame, and
 * finally unload or deinit. The frame listener set up in load and updateVideoData share the timing
 * and buffering fields to detect stalls. A failed load under the intelligence setting is retried
 * once with soft decoding.
 */
package com.lanvevio.splayer.player.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.graphics.SurfaceTexture.OnFrameAvailableListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.iconstants.common.PlayerConstants.MEDIA_STATE;
import com.lanvevio.iconstants.common.PlayerConstants.MEDIA_TYPE;
import com.lanvevio.jnilib.PlayerJni;

import java.io.File;
import java.util.concurrent.locks.ReentrantLock;

public class VideoPlayerHelper {
    private static final String TAG = "VideoPlayerHelper";

    /**
     * Sentinel seek position meaning "do not pick a new position". In fullscreen play it copies
     * the player's current position, and in texture play it seeks only when playback has reached
     * the end (back to 0). Through reload it reaches load, which forwards it to setSeekPosition
     * unless the name starts with rtmp.
     */
    public static final int CURRENT_POSITION = -1;
    private static final int DECODE_CACHE = 3;
    /**
     * Decode mode codes. init(int) turns INTELLIGENCE (1) into HARD_MORE (4) and stores the others
     * unchanged. load's switch builds the player from mDecMode only when the option's decoder
     * value is none of soft, hard+ or hard.
     */
    private static final int DECODE_MODE_INTELLIGENCE = 1;
    private static final int DECODE_MODE_SOFT = 2;
    private static final int DECODE_MODE_HARD = 3;
    private static final int DECODE_MODE_HARD_MORE = 4;
    /**
     * Millisecond limits on the gap between SystemClock.uptimeMillis readings. load copies either
     * the local or the online pair into the instance thresholds. Online allows 15000 ms rather
     * than 8000 ms of missing frames before updateVideoData gives up.
     */
    private static int FRAME_RESULT_SKIP_THRESOLD_LOCAL = 2000;
    private static int RENDER_TIMESKIP_THRESOLD_LOCAL = 8000;
    private static int FRAME_RESULT_SKIP_THRESOLD_ONLINE = 2000;
    private static int RENDER_TIMESKIP_THRESOLD_ONLINE = 15000;

    /**
     * Guarded by mMediaPlayerLock. It is null until load builds it, and set back to null by unload
     * or by a load that throws.
     */
    private PlayerHelper mMediaPlayer = null;
    private MEDIA_TYPE mVideoType = MEDIA_TYPE.UNKNOWN;
    private SurfaceTexture mSurfaceTexture = null;
    private int mCurrentBufferingPercentage = 0;
    /**
     * Uptime of the latest updateVideoData call made while playing with the timer effective;
     * resetTimer also sets it.
     */
    public long nLastDrawTime = 0;
    /**
     * Uptime of the latest frame delivered by the SurfaceTexture listener. resetTimer and restart
     * also refresh it, so a pause does not count as a stall.
     */
    private long nLastResultTime = 0;
    private String mMovieName = "";
    /**
     * GL texture name narrowed to a byte by setupSurfaceTexture; updateVideoData returns it.
     */
    private byte mTextureID = 0;
    private Intent mPlayerHelperActivityIntent = null;
    private Activity context = null;
    /**
     * Most transitions also push this state's ordinal to native code through
     * PlayerJni.setVideoStatus.
     */
    private MEDIA_STATE mCurrentState = MEDIA_STATE.NOT_READY;
    private Handler handler;
    /**
     * Both locks are created only by init, so init must run before any method that locks. load
     * takes the player lock before the texture lock.
     */
    private ReentrantLock mMediaPlayerLock = null;
    private ReentrantLock mSurfaceTextureLock = null;

    private boolean isPlayerError = false;
    private boolean mIsOnline = false;
    private int mDecLoop = -1;
    private int mLocalDecMode = -1;
    private int mOnlineDecMode = -1;
    private int mDecCnt = 0;
    private int mDecMode = -1;
    private int mDecModeSetting = -1;

    /**
     * Decoder choice shared by load and reload. Either init overload writes its two keys, the
     * six-argument load replaces the whole bundle, and reload's retry writes soft into it.
     */
    private Bundle option = new Bundle();
    /**
     * Set true by the frame listener once frames arrive. It gates stall detection in
     * updateVideoData and is what isVideoVisable reports.
     */
    private boolean bIsTimerEffective = false;
    /**
     * False until the first frame after resetTimer or a new player. That first frame is handled
     * separately and sends 4002.
     */
    private boolean bIsFirstTimeReady = false;
    /**
     * True while a 4003 buffering-start message has been sent without a matching 4004. load sets
     * it before the first frame arrives.
     */
    private boolean bIsOutBuffering = false;
    private Surface mSurface = null;

    /**
     * Type from the latest load, replayed by reload's soft retry.
     */
    private MEDIA_TYPE mRequestedType;

    /**
     * Active thresholds, filled by load from the local or online constants and read by
     * updateVideoData.
     */
    private int FRAME_RESULT_SKIP_THRESOLD = 0;
    private int RENDER_TIMESKIP_THRESOLD = 0;

    /**
     * Set to 4 only when the switch in load picks DECODE_MODE_HARD.
     */
    int nUsingCodec = 0;
    private int frameDrop = 0;

    /**
     * @param context
     *            The {@link Activity} to use
     * */
    public VideoPlayerHelper(Activity context, Handler handler) {

        this.context = context;
        this.handler = handler;

    }

    /**
     * Returns mDecMode as set by init(int) or getNextDecMode, not the local or online modes.
     */
    public int geCurrentDecodeMode() {
        return mDecMode;
    }

    public int getOnlineDecodeMode() {
        return mOnlineDecMode;
    }

    public void setOnlineDecMode(int decMode) {
        this.mOnlineDecMode = decMode;
    }

    public int getLocalDecodeMode() {
        return mLocalDecMode;
    }

    /**
     * Sets both timestamps to now so stall gaps start from zero. Clearing both flags keeps
     * updateVideoData from checking stalls until the listener sees a frame.
     */
    private void resetTimer() {
        nLastResultTime = SystemClock.uptimeMillis();
        nLastDrawTime = SystemClock.uptimeMillis();
        bIsFirstTimeReady = false;
        bIsTimerEffective = false;
    }

    /**
     * Leaves mDecModeSetting at -1, so reload never retries with soft after this overload, and
     * mDecMode stays -1. The decoder value it stores matches none of the names load tests, so load
     * reaches the switch's default, which is soft.
     */
    public boolean init(int nDecLoop, int nLocalDecMode, int nOnlineDecMode) {
        mDecLoop = nDecLoop;
        mLocalDecMode = nLocalDecMode;
        mOnlineDecMode = nOnlineDecMode;
        mMediaPlayerLock = new ReentrantLock();
        mSurfaceTextureLock = new ReentrantLock();

        option.putString("overallSetting", "demaxiya");
        option.putString("decoder", "demaxiya");
        return true;
    }

    /**
     * Maps the setting to the mode load will use. For example, 1 gives 4 (hard+), 2 gives soft, 3
     * gives hard, and an unlisted value such as 5 is stored as 5 and falls to the switch's soft
     * default. Only this overload records the setting that lets reload retry.
     */
    public boolean init(int nDecModeSetting) {
        mDecModeSetting = nDecModeSetting;
        if (mDecModeSetting == DECODE_MODE_INTELLIGENCE) {
            mDecMode = DECODE_MODE_HARD_MORE;
        } else {
            mDecMode = mDecModeSetting;
        }
        LogUtil.i(TAG, "chao Setting " + mDecModeSetting + "using " + mDecMode);
        mMediaPlayerLock = new ReentrantLock();
        mSurfaceTextureLock = new ReentrantLock();

        option.putString("overallSetting", "For Azeroth!!");
        option.putString("decoder", "For the horde!!!");
        return true;
    }

    /**
     * Unloads first so the player is released before the texture and Surface it renders into. It
     * expects setupSurfaceTexture to have run, since it releases mSurfaceTexture without checking
     * it.
     */
    public boolean deinit() {
        unload();

        mSurfaceTextureLock.lock();

            mSurfaceTexture.release();
            mSurfaceTexture = null;
            if (mSurface != null) {
                mSurface.release();
                mSurface = null;
            }
        mSurfaceTextureLock.unlock();

        return true;
    }

    /**
     * The new bundle replaces the shared option, so it also drives reload's retry check and every
     * later load until init or another six-argument call.
     */
    public boolean load(String fileName, MEDIA_TYPE videoType, boolean shouldPlayImmediately, int initialSeekPosition, boolean isOnline, Bundle option) {
        LogUtil.i(TAG, "chao loadin option: decoder" + option.getString("decoder") + " Setting" + option.getString("overallSetting"));
        this.option = option;
        return load(fileName, videoType, shouldPlayImmediately, initialSeekPosition, isOnline);
    }

    public boolean load(String fileName, MEDIA_TYPE videoType, boolean shouldPlayImmediately, int initialSeekPosition, boolean isOnline) {
        LogUtil.i(TAG, "chao load  in:" + fileName);
        boolean canLoad = false;
        isPlayerError = false;

        // Kept so that reload can replay the same type.
        mRequestedType = videoType;

            // Both locks are held for the rest of the method. Each return path releases both,
            // including the catch path, which releases them before calling reload.
            mMediaPlayerLock.lock();
            mSurfaceTextureLock.lock();

        resetTimer();
        boolean bIsOnline;
        // Picks the threshold pair from the isOnline argument. mIsOnline itself is set only when a
        // new player is built.
        if (!isOnline) {
            FRAME_RESULT_SKIP_THRESOLD = FRAME_RESULT_SKIP_THRESOLD_LOCAL;
            RENDER_TIMESKIP_THRESOLD = RENDER_TIMESKIP_THRESOLD_LOCAL;
        } else {
            FRAME_RESULT_SKIP_THRESOLD = FRAME_RESULT_SKIP_THRESOLD_ONLINE;
            RENDER_TIMESKIP_THRESOLD = RENDER_TIMESKIP_THRESOLD_ONLINE;
        }


        if (fileName.startsWith("http") || fileName.startsWith("rtmp") || fileName.startsWith("rtsp")) {
            bIsOnline = true;
        }

            bIsOnline = mIsOnline;
        LogUtil.e(TAG," " + option.getString("overallSetting"));
        LogUtil.e(TAG, "chao option decoder = " + option.getString("decoder"));
        LogUtil.e(TAG, "chao option overallSetting = " + option.getString("overallSetting"));
            // Does nothing when the state is READY and a player exists. In that case canLoad stays
            // false, the method returns false, and mMovieName and mVideoType keep their values.
            if (mCurrentState != MEDIA_STATE.READY || null == mMediaPlayer) {
                // Only texture types on API 14 or higher continue. When mSurfaceTexture is still
                // null the try block is skipped, the name is recorded, the type becomes UNKNOWN
                // and the method returns false.
                if ((MEDIA_TYPE.ON_TEXTURE == videoType || MEDIA_TYPE.ON_TEXTURE_FULLSCREEN == videoType) && Build.VERSION.SDK_INT >= 14) {
                    if (null != mSurfaceTexture) {
                        try {
                            // A new player is built only when none exists. Otherwise the existing
                            // one is reset and reused with its original decoder.
                            if (null == mMediaPlayer) {
                                mIsOnline = isOnline;
                                // A named decoder in the option overrides mDecMode. soft and hard+
                                // use the six-argument constructor with false and true
                                // respectively, and hard uses the two-argument one. For example,
                                // after init(1) with a bundle naming none of these, the switch
                                // sees 4 and builds hard+.
                                if("soft".equals(option.getString("decoder"))) {
                                    mMediaPlayer = new PlayerHelper(context, handler, this,false,mIsOnline, option);
                                } else if("hard+".equals(option.getString("decoder"))) {
                                    mMediaPlayer = new PlayerHelper(context, handler, this, true, mIsOnline, option);
                                } else if("hard".equals(option.getString("decoder"))) {
                                    mMediaPlayer = new PlayerHelper(handler, this);
                                } else {
                                    switch (mDecMode) {
                                        case DECODE_MODE_SOFT:
                                            LogUtil.i(TAG, "chao soft dec");
                                            mMediaPlayer = new PlayerHelper(context, handler, this, false, mIsOnline, option);
                                            break;
                                        case DECODE_MODE_HARD:
                                            LogUtil.i(TAG, "chao hard dec");
                                            nUsingCodec = 4;
                                            mMediaPlayer = new PlayerHelper(handler, this);
                                            break;
                                        case DECODE_MODE_HARD_MORE:
                                            LogUtil.i(TAG, "chao hard+ dec");
                                            mMediaPlayer = new PlayerHelper(context, handler, this, true, mIsOnline, option);
                                            break;
                                        default:
                                            LogUtil.i(TAG, "chao unknow dec, using soft");
                                            mMediaPlayer = new PlayerHelper(context, handler, this, false, mIsOnline, option);
                                    }
                                }
                                // One Surface wraps the texture and is reused by later players
                                // until deinit releases it.
                                if (mSurface == null) {
                                    mSurface = new Surface(mSurfaceTexture);
                                }
                                mMediaPlayer.setSurface(mSurface);
                                // Message 4001 goes out once for each newly built player, after
                                // its surface is attached.
                                handler.sendEmptyMessage(4001);

                                // Marks the player as buffering until its first frame. The
                                // listener clears this when that frame arrives.
                                bIsFirstTimeReady = false;
                                bIsOutBuffering = true;
                                // Records each frame's uptime for updateVideoData's stall check.
                                // The first frame sends 4002 carrying cacheBytes from the soft
                                // player, or 0 when there is none. Later frames while PLAYING
                                // close any outstanding buffering with 4004.
                                mSurfaceTexture.setOnFrameAvailableListener(new OnFrameAvailableListener() {

                                    @Override
                                    public void onFrameAvailable(final SurfaceTexture ignored) {
                                        long nCurTime = SystemClock.uptimeMillis();
                                        nLastResultTime = nCurTime;
                                        if (!bIsFirstTimeReady) {
                                            bIsFirstTimeReady = true;
                                            bIsTimerEffective = true;
                                            bIsOutBuffering = false;
                                            long nCacheBytes = mMediaPlayer.getMediaPlayerSoft()!=null? mMediaPlayer.getMediaPlayerSoft().getVideoCacheBytes(): 0;
                                            Bundle bundle = new Bundle();
                                            bundle.putLong("cacheBytes", nCacheBytes);
                                            Message msg = handler.obtainMessage(4002);
                                            msg.setData(bundle);
                                            handler.sendMessage(msg);
                                        } else {
                                            bIsTimerEffective = true;
                                            if (mCurrentState == MEDIA_STATE.PLAYING) {
                                                if (nCurTime - nLastResultTime > FRAME_RESULT_SKIP_THRESOLD && !bIsOutBuffering) {
                                                    LogUtil.w(TAG, "chao FrameListener Send MSG_OUTBUFFER_START");
                                                    handler.sendEmptyMessage(4003);
                                                    bIsOutBuffering = true;
                                                }
                                                if (bIsOutBuffering) {
                                                    LogUtil.w(TAG, "chao FrameListener Send MSG_OUTBUFFER_END");
                                                    bIsOutBuffering = false;
                                                    // Drops any queued 4004 so that only one end message
                                                    // is pending at a time.
                                                    handler.removeMessages(4004);
                                                    handler.sendEmptyMessage(4004);
                                                }
                                            }
                                        }
                                    }
                                });
                            }else {
                                // A player kept from an earlier load is reset so it can take a new
                                // data source.
                                mMediaPlayer.reset();
                            }
                            // An empty name sets no source. canLoad stays false, so mVideoType
                            // ends as UNKNOWN.
                            if (!TextUtils.isEmpty(fileName)) {
                                mMediaPlayer.setDataSource(fileName);
                                LogUtil.i(TAG, "chao load seek pos = " + initialSeekPosition);
                                // Names starting with rtmp skip the initial seek. For others, a
                                // position of CURRENT_POSITION (-1) is passed through unchanged.
                                if(!fileName.startsWith("rtmp")) {
                                    mMediaPlayer.setSeekPosition(initialSeekPosition);
                                }
                                // Preparation is asynchronous, so the state is NOT_READY here.
                                // play and the other control methods refuse to act until setState
                                // moves it on.
                                mMediaPlayer.prepareAsync();
                                mCurrentState = MEDIA_STATE.NOT_READY;
                                LogUtil.w(TAG, "Set Data Source" + fileName);
                                PlayerJni.setVideoStatus(mCurrentState.ordinal());
                                mMediaPlayer.setPlayImmediately(shouldPlayImmediately);
                                canLoad = true;

                            }

                        } catch (Exception e) {
                           // Any failure while building or preparing releases the partial player,
                           // ignoring errors from release, and clears it. The name is recorded so
                           // that reload can retry it.
                           LogUtil.i(TAG, "catch Exception :" + e.toString());
                            mCurrentState = MEDIA_STATE.NOT_READY;
                            mVideoType = MEDIA_TYPE.UNKNOWN;
                            if (mMediaPlayer != null) {
                                try {
                                    mMediaPlayer.release();
                                } catch (Exception ex) {
                                    LogUtil.i(TAG, "catch Exception :" + ex.toString());
                                }
                            }
                            mMediaPlayer = null;

                            // Unlocking before reload matters because the retry calls load, which
                            // takes both locks again. This method still returns false even when
                            // the retry succeeds.
                            mMediaPlayerLock.unlock();
                            mSurfaceTextureLock.unlock();
                            PlayerJni.setVideoStatus(mCurrentState.ordinal());
                            mMovieName = fileName;
                            reload(false, true,0);
                            return false;
                        }
                    }
                } else {
                    // Types other than ON_TEXTURE or ON_TEXTURE_FULLSCREEN, or API levels below
                    // 14, cannot load. Both locks are released before returning false.
                    mSurfaceTextureLock.unlock();
                    mMediaPlayerLock.unlock();
                    return false;
                }
                // A successful load always records ON_TEXTURE, even when ON_TEXTURE_FULLSCREEN was
                // requested.
                this.mMovieName = fileName;
                if (canLoad) {
                    this.mVideoType = MEDIA_TYPE.ON_TEXTURE;
                } else {
                    this.mVideoType = MEDIA_TYPE.UNKNOWN;
                }
            }
            mSurfaceTextureLock.unlock();
            mMediaPlayerLock.unlock();
        return canLoad;
    }

    public void noticeNdkSensor(){
        handler.sendEmptyMessage(4015);
    }

    /**
     * Ignores the loop and count it logs. It always sets mode 2, the soft constant, and returns
     * true.
     */
    public boolean getNextDecMode() {
        LogUtil.i(TAG, "calcDecMode loop:" + mDecLoop + " cnt:" + mDecCnt);
        mDecMode = 2;

        return true;

    }

    /**
     * Returns the local mode from the three-argument init, not the mode load actually uses.
     */
    public int getDecMode(){
        return mLocalDecMode;
    }

    /**
     * With reUse the current player is unloaded first. Only bFixDecMode together with the
     * intelligence setting retries, and only while the decoder option is not already "soft".
     * The retry forces "soft" into the shared option bundle, so later loads also use soft. It
     * replays from the current position and starts at once. Any other call sends 116 and sets
     * ERROR with the error flag.
     */
    public void reload(boolean reUse, boolean bFixDecMode, int timeInSeconds) {
        LogUtil.i(TAG, "chao reload in:" + bFixDecMode);
        if (reUse) {
            unload();
        }
        // The retry happens at most once per bundle. For example, with setting 1 and decoder
        // hard+, the first failure writes soft and reloads, and a second failure finds soft
        // already present and falls through to 116 and ERROR.
        if (bFixDecMode && mDecModeSetting == DECODE_MODE_INTELLIGENCE && !"soft".equals(option.getString("decoder"))) {
            LogUtil.i(TAG, "chao 111");
            if (mMovieName != null) {
                option.putString("decoder", "soft");
                load(mMovieName, mRequestedType, true, CURRENT_POSITION, mIsOnline);
            }
            return;
        }

        handler.sendEmptyMessage(116);
        mCurrentState = MEDIA_STATE.ERROR;
        isPlayerError = true;
        PlayerJni.setVideoStatus(mCurrentState.ordinal());
    }

    private void removeVideoFile(String fileName) {
            File file = new File(fileName);

            if (file.exists()) {
               file.delete();
            }
    }

    /**
     * Swallows errors from stop and reset so that release and clearing still run. The state, type
     * and timer flag are reset and pushed to native code even when there is no player.
     */
    public boolean unload() {

        mMediaPlayerLock.lock();

            LogUtil.i(TAG, "chao 1");
            if (null != mMediaPlayer) {
                LogUtil.i(TAG, "chao 1");
                try {
                    LogUtil.i(TAG, "chao 2");
                    mMediaPlayer.stop();
                    mMediaPlayer.reset();
                } catch (Exception e) {
                    LogUtil.i(TAG, "catch Exception :" + e.toString());

                }
                LogUtil.i(TAG, "chao 3");
                LogUtil.i(TAG, "chao 4");
                mMediaPlayer.release();


                mMediaPlayer = null;
                LogUtil.i(TAG, "chao 5");
            }

        mMediaPlayerLock.unlock();
        mCurrentState = MEDIA_STATE.NOT_READY;
        mVideoType = MEDIA_TYPE.UNKNOWN;
        bIsTimerEffective = false;
        PlayerJni.setVideoStatus(mCurrentState.ordinal());
        return true;
    }

    /**
     * load sets mVideoType only to ON_TEXTURE or UNKNOWN, so this is true after any successful
     * load.
     */
    public boolean isPlayableOnTexture() {
        return mVideoType == MEDIA_TYPE.ON_TEXTURE || mVideoType == MEDIA_TYPE.ON_TEXTURE_FULLSCREEN;
    }

    /**
     * Needs FULLSCREEN or ON_TEXTURE_FULLSCREEN. No method here sets mVideoType to either value.
     */
    public boolean isPlayableFullscreen() {
        return mVideoType == MEDIA_TYPE.FULLSCREEN || mVideoType == MEDIA_TYPE.ON_TEXTURE_FULLSCREEN;
    }

    public MEDIA_STATE getStatus() {
        return mCurrentState;
    }

    /**
     * Does nothing without a player. With the error flag set it only reports ERROR. Otherwise it
     * starts playback and refreshes the frame time, so the paused interval is not measured as a
     * render stall.
     */
    public void restart() {
        if (null == mMediaPlayer) {
            return;
        }
        if (!isPlayerError) {
            mMediaPlayerLock.lock();
            try {
                mMediaPlayer.start();
                nLastResultTime = SystemClock.uptimeMillis();
                mCurrentState = MEDIA_STATE.PLAYING;
            } finally {
                mMediaPlayerLock.unlock();
            }
        } else {
            mCurrentState = MEDIA_STATE.ERROR;
        }
        PlayerJni.setVideoStatus(mCurrentState.ordinal());
    }

    /**
     * Returns -1 when the content is not playable on texture, the state is NOT_READY or ERROR, or
     * there is no player.
     */
    public int getVideoWidth() {
        int videoWidth = -1;

        if (!isPlayableOnTexture()) {
            return -1;
        }

        if (mCurrentState == MEDIA_STATE.NOT_READY || mCurrentState == MEDIA_STATE.ERROR) {
            videoWidth = -1;
        } else {

            mMediaPlayerLock.lock();
            if (null != mMediaPlayer) {
                videoWidth = mMediaPlayer.getVideoWidth();
            }
            mMediaPlayerLock.unlock();

        }
        return videoWidth;
    }

    public int getVideoHeight() {
        int videoHeight = -1;

        if (!isPlayableOnTexture()) {
            return -1;
        }

        if (mCurrentState == MEDIA_STATE.NOT_READY || mCurrentState == MEDIA_STATE.ERROR) {
            videoHeight = -1;
        } else {

            mMediaPlayerLock.lock();
            if (null != mMediaPlayer) {
                videoHeight = mMediaPlayer.getVideoHeight();
            }
            mMediaPlayerLock.unlock();

        }

        return videoHeight;
    }

    /**
     * Uses the same -1 guards as the width and height getters. The player's duration is divided by
     * 1000 and truncated, so 125400 gives 125.
     */
    public float getLength() {
        int videoLength = -1;

        if (!isPlayableOnTexture()) {
            return -1;
        }

        if (mCurrentState == MEDIA_STATE.NOT_READY || mCurrentState == MEDIA_STATE.ERROR) {
            videoLength = -1;
        } else {

            mMediaPlayerLock.lock();
            if (null != mMediaPlayer) {
                videoLength = (int) ((mMediaPlayer.getDuration()) / 1000);
            }
            mMediaPlayerLock.unlock();

        }
        return videoLength;
    }

    /**
     * Fullscreen mode hands playback to an activity through mPlayerHelperActivityIntent and
     * returns true once it starts. Texture mode starts the texture player and returns false only
     * when the content is not loaded or not ready.
     */
    public boolean play(boolean inFullscreen, int initialSeekPosition) {
        if (inFullscreen) {
            if (!isPlayableFullscreen()) {
                return false;
            }

            // When the texture player exists, it is paused and its position is handed to the
            // fullscreen activity, unless an explicit position was given.
            if (isPlayableOnTexture()) {

                // Playing fullscreen is a matter of setting flags in the
                // intent and starting the activity.

                mMediaPlayerLock.lock();
                if (null == mMediaPlayer) {
                    mMediaPlayerLock.unlock();
                    return false;
                }
                mPlayerHelperActivityIntent.putExtra("shouldPlayImmediately", true);
                try {
                    mMediaPlayer.pause();
                } catch (Exception e) {
                    LogUtil.i(TAG, "catch Exception :" + e.toString());
                }
                if (initialSeekPosition != CURRENT_POSITION) {
                    mPlayerHelperActivityIntent.putExtra("currentSeekPosition", initialSeekPosition);
                } else {
                    mPlayerHelperActivityIntent.putExtra("currentSeekPosition", mMediaPlayer.getCurrentPosition());
                }
                mMediaPlayerLock.unlock();
            } else {
                // This first 0 is overwritten below by the explicit position, or by 0 again for
                // CURRENT_POSITION.
                mPlayerHelperActivityIntent.putExtra("currentSeekPosition", 0);

                mPlayerHelperActivityIntent.putExtra("shouldPlayImmediately", true);
                if (initialSeekPosition != CURRENT_POSITION) {
                    mPlayerHelperActivityIntent.putExtra("currentSeekPosition", initialSeekPosition);
                } else {
                    mPlayerHelperActivityIntent.putExtra("currentSeekPosition", 0);
                }
            }
            mPlayerHelperActivityIntent.putExtra("requestedOrientation", context.getRequestedOrientation());
            mPlayerHelperActivityIntent.putExtra("movieName", mMovieName);
            // Request code 1 is what the result of this activity will be matched against.
            context.startActivityForResult(mPlayerHelperActivityIntent, 1);
            return true;

        } else {
            if (!isPlayableOnTexture()) {
                return false;
            }

            if (mCurrentState == MEDIA_STATE.NOT_READY || mCurrentState == MEDIA_STATE.ERROR) {
                return false;
            }
            mMediaPlayerLock.lock();
            // An explicit position seeks there. CURRENT_POSITION resumes in place, except from
            // REACHED_END, where it restarts at 0.
            if (initialSeekPosition != CURRENT_POSITION) {
                try {
                    mMediaPlayer.seekTo(initialSeekPosition);
                } catch (Exception e) {
                    LogUtil.i(TAG, "catch Exception :" + e.toString());
                }
            } else {
                if (mCurrentState == MEDIA_STATE.REACHED_END) {
                    try {
                        mMediaPlayer.seekTo(0);
                    } catch (Exception e) {
                        LogUtil.i(TAG, "catch Exception :" + e.toString());
                    }
                }
            }
            try {
                mMediaPlayer.start();
            } catch (Exception e) {
                LogUtil.i(TAG, "catch Exception :" + e.toString());
            }
            // PLAYING is reported even when start threw, since that error is only logged. The
            // decode count is also reset here.
            mCurrentState = MEDIA_STATE.PLAYING;
            PlayerJni.setVideoStatus(mCurrentState.ordinal());
            mDecCnt = 0;
            mMediaPlayerLock.unlock();

            return true;
        }
    }

    /**
     * Returns true only when the player was actually playing. It then reports PAUSED, even if
     * pause itself threw.
     */
    public boolean pause() {
        if (!isPlayableOnTexture()) {
            return false;
        }

        if (mCurrentState == MEDIA_STATE.NOT_READY || mCurrentState == MEDIA_STATE.ERROR) {
            return false;
        }

        boolean canPause = false;
        mMediaPlayerLock.lock();

        if (null != mMediaPlayer && mMediaPlayer.isPlaying()) {
            try {
                mMediaPlayer.pause();
            } catch (Exception e) {
                LogUtil.i(TAG, "catch Exception :" + e.toString());
            }
            mCurrentState = MEDIA_STATE.PAUSED;
            canPause = true;
            PlayerJni.setVideoStatus(mCurrentState.ordinal());
        }
        mMediaPlayerLock.unlock();
        return canPause;
    }

    /**
     * STOPPED is set before the call, so the state stays STOPPED even when the player's stop
     * throws.
     */
    public boolean stop() {
        boolean stopped = false;
        if (!isPlayableOnTexture()) {
            return false;
        }

        if (mCurrentState == MEDIA_STATE.NOT_READY || mCurrentState == MEDIA_STATE.ERROR) {
            return false;
        }

            mMediaPlayerLock.lock();

            if (null != mMediaPlayer) {

                mCurrentState = MEDIA_STATE.STOPPED;
                try {
                    mMediaPlayer.stop();
                } catch (Exception e) {
                    LogUtil.i(TAG, "catch Exception :" + e.toString());
                }
                PlayerJni.setVideoStatus(mCurrentState.ordinal());
                stopped = true;
            }

        mMediaPlayerLock.unlock();

        return stopped;
    }

    /**
     * Meant to be called once per rendered frame. It latches the newest decoded frame into the GL
     * texture and returns the texture id, or -1 when not playable or when no texture exists.
     */
    public byte updateVideoData() {
        if (!isPlayableOnTexture()) {
            LogUtil.e(TAG, "upDataVideoDate fail! not playable on texture!");
            return -1;
        }

        byte textureId = -1;
        mSurfaceTextureLock.lock();
            if (null != mSurfaceTexture) {
                // Stall checks run only while PLAYING after the first frame. With the local limits
                // (8000 ms and 2000 ms), a 9000 ms gap sends 4000 and drops to NOT_READY, which
                // stops further checks. A 3000 ms gap sends 4003 once. A 500 ms gap closes any
                // outstanding buffering with 4004.
                if (mCurrentState == MEDIA_STATE.PLAYING && bIsTimerEffective) {
                    nLastDrawTime = SystemClock.uptimeMillis();
                    if (nLastDrawTime - nLastResultTime > RENDER_TIMESKIP_THRESOLD) {
                        Log.e(TAG, "chao Draw:" + nLastDrawTime + "Text:" + nLastResultTime + "Skip:" + (int)(nLastDrawTime - nLastResultTime));
                        handler.sendEmptyMessage(4000);
                        mCurrentState = MEDIA_STATE.NOT_READY;
                    } else if (nLastDrawTime - nLastResultTime > FRAME_RESULT_SKIP_THRESOLD) {
                        if (!bIsOutBuffering) {
                            LogUtil.w(TAG, "chao render time out ! send MSG_OUTBUFFER_START");
                            handler.sendEmptyMessage(4003);
                            bIsOutBuffering = true;
                        }
                    } else {
                        if (bIsOutBuffering) {
                            handler.removeMessages(4004);
                            handler.sendEmptyMessage(4004);
                            bIsOutBuffering = false;
                        }
                    }
                }
                // The texture is not updated after the end is reached. Errors from updateTexImage
                // are ignored so rendering goes on.
                if (mCurrentState != MEDIA_STATE.REACHED_END) {
                    try {
                        mSurfaceTexture.updateTexImage();
                    } catch (Exception e) {
                    }
                }
                textureId = mTextureID;
            }
        mSurfaceTextureLock.unlock();

        return textureId;
    }

    /**
     * Returns true whenever a player exists in a ready state, even if the seek itself threw and
     * was only logged.
     */
    public boolean seekTo(int initialSeekPosition) {
        if (!isPlayableOnTexture()) {
            return false;
        }
        boolean canSeek = false;

        if (mCurrentState == MEDIA_STATE.NOT_READY || mCurrentState == MEDIA_STATE.ERROR) {
            return false;
        }
        mMediaPlayerLock.lock();

        if (null != mMediaPlayer) {
            try {
                mMediaPlayer.seekTo(initialSeekPosition);
            } catch (Exception e) {
                LogUtil.i(TAG, "catch Exception :" + e.toString());
            }
            canSeek = true;
        }

        mMediaPlayerLock.unlock();

        return canSeek;
    }

    /**
     * Returns the player's duration unscaled, unlike getLength. It returns -1 under the same
     * guards.
     */
    public long getDuration() {

        long length = -1;
        if (!isPlayableOnTexture()) {
            return -1;
        }

        if (mCurrentState == MEDIA_STATE.NOT_READY || mCurrentState == MEDIA_STATE.ERROR) {
            return -1;
        }
        mMediaPlayerLock.lock();
        if (null != mMediaPlayer) {
            length = mMediaPlayer.getDuration();
        }
        mMediaPlayerLock.unlock();

        return length;
    }

    /**
     * Returns -1 when not playable on texture, when NOT_READY or ERROR, or when there is no
     * player.
     */
    public int getCurrentPosition() {

        int currentTime = -1;
        if (!isPlayableOnTexture()) {
            return -1;
        }

        if (mCurrentState == MEDIA_STATE.NOT_READY || mCurrentState == MEDIA_STATE.ERROR) {
            return -1;
        }

        mMediaPlayerLock.lock();

        if (null != mMediaPlayer) {
            currentTime = mMediaPlayer.getCurrentPosition();
        }
        mMediaPlayerLock.unlock();

        return currentTime;
    }

    /**
     * Applies one level through the player. Returns false under the same guards or when no player
     * exists.
     */
    public boolean setVolume(float level) {
        if (!isPlayableOnTexture()) {
            return false;
        }
        boolean canSetVolume = false;

        if (mCurrentState == MEDIA_STATE.NOT_READY || mCurrentState == MEDIA_STATE.ERROR) {
            return false;
        }
        mMediaPlayerLock.lock();

        if (null != mMediaPlayer) {
            mMediaPlayer.setVolume(level);
            canSetVolume = true;
        }
        mMediaPlayerLock.unlock();

        return canSetVolume;
    }


    /**
     * Returns false below API 14, where no texture is made. Otherwise it creates a SurfaceTexture
     * on the given GL texture name, which load then wraps in a Surface.
     */
    public boolean setupSurfaceTexture(int nGLTexID) {
        boolean texSetup = false;

        if (Build.VERSION.SDK_INT >= 14) {

                mSurfaceTextureLock.lock();
                mSurfaceTexture = new SurfaceTexture(nGLTexID);
                mTextureID = (byte) nGLTexID;
                mSurfaceTextureLock.unlock();
                texSetup = true;

        }
        return texSetup;
    }

    /**
     * Fills the caller's array with the texture's transform. The array is left unchanged when no
     * texture exists.
     */
    public void getSurfaceTextureTransformMatrix(float[] mMatrix) {
            mSurfaceTextureLock.lock();

            if (null != mSurfaceTexture) {
                mSurfaceTexture.getTransformMatrix(mMatrix);

            }

        mSurfaceTextureLock.unlock();

    }

    /**
     * Lets outside code move the state, for example to READY, which play and the getters require.
     * Each call is pushed to native code.
     */
    public void setState(MEDIA_STATE state) {
        this.mCurrentState = state;
        PlayerJni.setVideoStatus(mCurrentState.ordinal());
    }

    /**
     * While set, restart reports ERROR instead of starting. load clears it, and reload's final
     * error path sets it.
     */
    public void setErrorFlag(boolean flag) {
        isPlayerError = flag;
    }


    /**
     * True between a 4003 buffering-start message and the matching 4004.
     */
    public boolean isBuffering() {

        return bIsOutBuffering;
    }

    /**
     * Reports the timer flag, which becomes true once the listener has received a frame after the
     * last resetTimer.
     */
    public boolean isVideoVisable() {

        return bIsTimerEffective;
    }

    /**
     * Always returns true and changes no state.
     */
    public boolean addSub() {
        return true;
    }

}
