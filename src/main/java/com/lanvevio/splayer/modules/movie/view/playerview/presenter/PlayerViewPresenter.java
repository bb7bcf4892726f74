/*
 * Drives a VirPlayer for one view. initPlayer must run first, because it creates the handler, the
 * player and its config. loadPlayer and the play, pause, stop and release calls run the player
 * work on the player executor thread. The player's MediaMsg messages reach PlayerHandler on the
 * main looper, which turns them into ICommonPlayerView callbacks. Those messages also drive the
 * resume flow: on start, a saved position triggers a seek, and seek-complete starts playback.
 * Release stores the position under playPositionKey for the next start, and mUpdateSeekBarRunnable
 * reports progress once a second while it is scheduled.
 */
package com.lanvevio.splayer.modules.movie.view.playerview.presenter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.lanvevio.base.BuildProfile;
import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.util.NetworkUtils;
import com.lanvevio.base.util.ThreadUtil;
import com.seldator.virplayer.GLView;
import com.seldator.virplayer.MediaMsg;
import com.seldator.virplayer.PlayerConstants;
import com.seldator.virplayer.VirPlayer;

import java.lang.ref.WeakReference;

public class PlayerViewPresenter {
    private static final String TAG = "PlayerViewPresenter";
    /**
     * Kept so startPlay can check for a loaded path and the decode fallback can reload the same
     * source.
     */
    private String playPath;
    /**
     * Storage key for the resume position, read on MSG_START_VIDEO and written on release and on
     * video end.
     */
    private String playPositionKey = "";
    /**
     * Filled from MSG_VIDEO_SIZE_CHANGED; the value is 0 if the bundle lacks the key.
     */
    private int videoWidth;
    private int videoHeight;

    private Handler mHandler;
    private ICommonPlayerView playerView;

    private VirPlayer mVirPlayer;
    private VirPlayer.Config mPlayerConfig;
    private Context mContext;
    /**
     * Read from the "decodeMode" preference, defaulting to 1; automatic fallback to software
     * decoding is allowed only when this is 1.
     */
    private int settingMode = 1;
    /**
     * Replaced in initPlayer by the mode derived from settingMode, and switched to DECODE_SOFT by
     * the error handler.
     */
    private PlayerConstants.DecodeMode decodeMode = PlayerConstants.DecodeMode.DECODE_HARD_MORE;


    public PlayerViewPresenter(ICommonPlayerView playerView, Context context) {
        this.playerView = playerView;
        mContext = context;
    }

    /**
     * Until this runs, mHandler and mVirPlayer are null, and the getters below throw
     * NullPointerException. The config starts as hard decoding; the preference-based decodeMode is
     * applied to this same Config object only when loadPlayer runs.
     */
    public void initPlayer(Context context, GLView glView) {
        mPlayerConfig = new VirPlayer.Config()
                .setDecodeMode(PlayerConstants.DecodeMode.DECODE_HARD_MORE)
                .setOption("normal")
                .setLogEnable(BuildProfile.DEBUG);
        mHandler = getHandler();
        mVirPlayer = new VirPlayer(context, mHandler, mPlayerConfig, glView);

        settingMode = mContext.getSharedPreferences("systemSettings", Context.MODE_MULTI_PROCESS).getInt("decodeMode", 1);
        decodeMode = PlayerConstants.getDecodeModeBySetting(settingMode);
    }
    public void setPlayPositionKey(String playPositionKey) {
        this.playPositionKey = playPositionKey;
    }


    /**
     * 加载播放
     *
     * @param playPath 视频地址
     */
    public void loadPlayer(String playPath) {
        // The path is stored even when the surface is not ready, but nothing loads in that case.
        this.playPath = playPath;
        if(playerView.isSurfacePrepare()) {
            loadPlayer(this.playPath,decodeMode);
        }
    }

    /**
     * A null or empty path is only logged. Otherwise the MSG_ON_LOADING message lets the view show
     * loading on the main thread while load runs on the executor.
     */
    private void loadPlayer(final String path, PlayerConstants.DecodeMode mode) {
        if (path != null && ! path.isEmpty()) {
            mHandler.sendEmptyMessage(MediaMsg.MSG_ON_LOADING);
            mPlayerConfig.setDecodeMode(mode);
            ThreadUtil.service().playerExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    mVirPlayer.load(path);
                }
            });
        } else {
            LogUtil.e(TAG,"@Player@ live Path can not be null");
        }
    }

    /**
     * Removing before posting keeps a single one-second progress chain. The view's
     * resetVideoParams runs on the executor thread, not the UI thread.
     */
    public void startPlay() {
        if (mVirPlayer !=null && playPath != null) {
            ThreadUtil.service().playerExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    mHandler.removeCallbacks(mUpdateSeekBarRunnable);
                    mHandler.post(mUpdateSeekBarRunnable);
                    playerView.resetVideoParams();
                    mVirPlayer.start();
                }
            });
        }
    }
    /**
     * Progress ticks stop before the player pauses, so no updates are reported while paused.
     */
    public void pausePlay() {
        LogUtil.i("player","pausePlay");
        if (mVirPlayer != null) {
            ThreadUtil.service().playerExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    mHandler.removeCallbacks(mUpdateSeekBarRunnable);
                    mVirPlayer.pause();
                }
            });

        }
    }

    public void stopPlayer() {
        if (mVirPlayer != null) {
            LogUtil.d(TAG,"@Player@  stopPlayer");
            ThreadUtil.service().playerExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    mVirPlayer.stop();
                }
            });
        }
    }

    public void releasePlayer() {
        releasePlayer(false);
    }
    /**
     * If the player is playable, it pauses and saves the position, or 0 when within the last 3 s.
     * Then it stops ticks, releases the player and clears the frame; destroy also releases the GL
     * view.
     */
    public void releasePlayer(final boolean destroy) {
        LogUtil.i("player","releasePlayer");
        if (mVirPlayer != null) {
            ThreadUtil.service().playerExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    if(isPlayerReady()) {
                        mVirPlayer.pause();
                        int pos = isPlayEnd() ? 0 : (int) mVirPlayer.getCurrentPosition();
                        PlayerConstants.saveMoviePosition(mContext,pos,playPositionKey);
                    }
                    mHandler.removeCallbacks(mUpdateSeekBarRunnable);
                    mVirPlayer.release();
                    playerView.clearFrame();
                    if(destroy)
                       playerView.releaseGlView();
                }
            });
        }
    }

    public PlayerConstants.MEDIA_STATE getMediaState() {
        return mVirPlayer.getMediaState();
    }

    private Handler getHandler() {
        return new PlayerHandler(this);
    }

    public boolean isPlaying() {
        return mVirPlayer.isPlaying();
    }
    public boolean isPlayerReady() {
        return mVirPlayer.isPlayable();
    }

    public long getDuration() {
        return mVirPlayer.getDuration();
    }

    public long getCurrentPosition() {
        return mVirPlayer.getCurrentPosition();
    }
    /**
     * Example: with duration 120000 and current 118000, 118000 > 117000 gives true. A duration of
     * 0 always gives false.
     */
    public  boolean isPlayEnd() {
        return getCurrentPosition() > getDuration()-3000 && getDuration()>0;
    }
    /**
     * The target is clamped to [0, duration]: 150000 with duration 120000 becomes 120000, and -5
     * becomes 0. Playback resumes only when MSG_ON_SEEK_COMPLETE calls startPlay. An
     * IllegalStateException is printed and swallowed.
     */
    public void seekToPosition(int positionInMs) {
        try{
            // pausePlay is asynchronous, so the seek below can be issued before the pause runs on
            // the executor.
            if(isPlaying())
                pausePlay();
            long duration = getDuration();
            long seekTime = positionInMs > duration ? duration : positionInMs;
            seekTime =  seekTime < 0 ? 0 : seekTime;
            mVirPlayer.seekTo((int) seekTime);
        } catch ( IllegalStateException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs on the main looper and reschedules itself every 1000 ms until removed. It reports only
     * when 0 < current < duration, so a zero duration or a finished video sends nothing.
     */
    private Runnable mUpdateSeekBarRunnable = new Runnable() {
        @Override
        public void run() {
            long duration = getDuration();
            long current = getCurrentPosition();
            if(duration >0 && current>0 && current<duration)
                playerView.onSeekProgressChange(duration,current);
            mHandler.postDelayed(this,1000);
        }
    };


    /**
     * Being static, and holding the presenter through a weak reference, it does not keep the
     * presenter alive. Messages arriving after the presenter is collected are dropped.
     */
    private static class PlayerHandler extends Handler {

        private WeakReference<PlayerViewPresenter> weakReference;
        /**
         * Replaced by each message's own data bundle.
         */
        private Bundle bundle = new Bundle();

        PlayerHandler(PlayerViewPresenter handlePresenter) {
            super(Looper.getMainLooper());
            weakReference = new WeakReference<>(handlePresenter);
        }

        @Override
        public void handleMessage(Message msg) {
            PlayerViewPresenter handlePresenter = weakReference.get();
            if (handlePresenter == null) {
                return;
            }

            switch (msg.what) {
                case MediaMsg.MSG_START_VIDEO:
                    LogUtil.e("player","MSG_START_VIDEO");
                    // A saved position over 2000 ms is resumed by seeking, and playback then
                    // starts in MSG_ON_SEEK_COMPLETE. Example: 1500 starts without seeking.
                    int pos = PlayerConstants.getSavedMoviePosition(handlePresenter.mContext,handlePresenter.playPositionKey);
                    if(pos > 2000){
                        handlePresenter.seekToPosition(pos);
                    }else {
                        handlePresenter.startPlay();
                        handlePresenter.playerView.onPlayStart();
                        handlePresenter.playerView.onPlayerLoadingComplete();
                    }
                    break;

                case MediaMsg.MSG_ON_SEEK_COMPLETE:
                    // Resumes playback after both the resume seek and any seekToPosition call,
                    // because seekToPosition pauses first.
                    handlePresenter.startPlay();
                    handlePresenter.playerView.onSeekComplete();
                    handlePresenter.playerView.onPlayerLoadingComplete();
                    LogUtil.e("player","MSG_ON_SEEK_COMPLETE");
                    break;
                case MediaMsg.MSG_VIDEO_END:
                    LogUtil.e("player","MSG_VIDEO_END end = " + handlePresenter.isPlayEnd());

                    // With network, an end inside the last 3 s resets the saved position to 0. An
                    // earlier end is treated as a stall: seeking to the current position restarts
                    // playback through seek-complete. Without network, the player is released and
                    // the position saved.
                    if(NetworkUtils.isNetworkAvailable(handlePresenter.mContext)){
                        if(handlePresenter.isPlayEnd()){
                            PlayerConstants.saveMoviePosition(handlePresenter.mContext,0,handlePresenter.playPositionKey);
                            handlePresenter.playerView.onPlayEnd();
                        }else {
                            handlePresenter.seekToPosition((int) handlePresenter.getCurrentPosition());
                        }
                    }else {
                        handlePresenter.releasePlayer();
                        handlePresenter.playerView.onPlayNetError();
                    }
                    break;
                case MediaMsg.MSG_ON_LOADING:
                    LogUtil.e("player","MSG_ON_LOADING");
                    handlePresenter.playerView.onPlayerLoading();
                    break;
                case MediaMsg.MSG_VIDEO_SIZE_CHANGED:
                    bundle = msg.getData();
                    handlePresenter.videoWidth = bundle.getInt("width");
                    handlePresenter.videoHeight = bundle.getInt("height");
                    LogUtil.e("player","MSG_VIDEO_SIZE_CHANGED width = " + handlePresenter.videoWidth + " height = " +handlePresenter.videoHeight);
                    break;
                case MediaMsg.MSG_LIVE_LAG_WARNING:
                    LogUtil.e("player","MSG_LIVE_LAG_WARNING");
                    break;
                case MediaMsg.MSG_VIDEO_INFO:
                    LogUtil.e("player","MSG_VIDEO_INFO");
                    bundle = msg.getData();
                    int what = bundle.getInt("what");
                    int extra = bundle.getInt("extra");

                    // Other info codes are only logged.
                    switch (what) {
                        case 701://buffering loading
                            handlePresenter.playerView.onPlayerLoading();
                            break;
                        case 702://end of buffering loading
                            handlePresenter.playerView.onPlayerLoadingComplete();
                            break;
                    }
                    LogUtil.i("player", "onInfo: what:" + what + " extra:" + extra);
                    break;
                case MediaMsg.MSG_VIDEO_ERROR:
                    LogUtil.e("player","MSG_VIDEO_ERROR");
                    bundle = msg.getData();
                    int what2 = bundle.getInt("what");
                    int extra2 = bundle.getInt("extra");
                    // fall back to software decoding on this hardware decode error
                    if (handlePresenter.settingMode == 1 && handlePresenter.decodeMode != PlayerConstants.DecodeMode.DECODE_SOFT) {
                        // Only this exact what and extra pair triggers the reload. Because
                        // decodeMode becomes DECODE_SOFT, the check above prevents a second
                        // fallback, and the reload still requires a prepared surface.
                        if (what2 == -10000 && extra2 == -1010) {
                            handlePresenter.decodeMode = PlayerConstants.DecodeMode.DECODE_SOFT;
                            handlePresenter.loadPlayer(handlePresenter.playPath);
                        }
                    }
                    LogUtil.e("player", "onError: what:" + what2 + " extra:" + extra2);
                    break;
                default:
                    break;
            }
        }
    }


}
