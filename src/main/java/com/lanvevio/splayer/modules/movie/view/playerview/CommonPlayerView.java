/*
 * Player view built from a GL surface and a tips overlay. It passes lifecycle, playback and
 * gesture events to a presenter and reports to a host callback. onCreate must run before anything
 * that uses the callback, overlay or GL view: it stores the callback, hands the surface to the
 * presenter, and sets up audio focus and gesture detection. A path given before the surface exists
 * is kept and loaded once the surface is created. Loads, starts and seeks are gated by the
 * callback's enablePlay, and a pause chosen by the user keeps startPlayer from resuming.
 */
package com.lanvevio.splayer.modules.movie.view.playerview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.support.v4.view.GestureDetectorCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.base.view.gesture.PlayerGestureListener;
import com.lanvevio.splayer.R;
import com.lanvevio.splayer.modules.movie.view.playerview.presenter.ICommonPlayerCallBack;
import com.lanvevio.splayer.modules.movie.view.playerview.presenter.ICommonPlayerListener;
import com.lanvevio.splayer.modules.movie.view.playerview.presenter.ICommonPlayerTipsCallBack;
import com.lanvevio.splayer.modules.movie.view.playerview.presenter.ICommonPlayerView;
import com.lanvevio.splayer.modules.movie.view.playerview.presenter.PlayerViewPresenter;
import com.seldator.virplayer.GLView;
import com.seldator.virplayer.ISurfaceView;
import com.seldator.virplayer.PlayerConstants;

import java.lang.ref.WeakReference;

public class CommonPlayerView extends FrameLayout implements ICommonPlayerView, ICommonPlayerListener,
        ICommonPlayerTipsCallBack, View.OnTouchListener, PlayerGestureListener.VideoGestureListener {

    private static final String TAG = "CommonPlayerView";

    private GLView mGLView;
    private CommonPlayerTipsView tipsView;

    private PlayerConstants.DisplayMode playMode = PlayerConstants.DisplayMode.NORMAL;
    private PlayerConstants.VIDEO_ASPECT videoAspect = PlayerConstants.VIDEO_ASPECT.NONE;
    private PlayerViewPresenter presenter;
    /**
     * Set true only when the GL surface is created, and never reset.
     */
    private boolean isSurfacePrepare = false;
    /**
     * Last path passed to loadPlayer, reused by surface creation, the retry callback and
     * startPlayer when the player is not ready.
     */
    private String playPath;

    private Context mContext;

    public CommonPlayerView(Context context) {
        this(context, null);
    }

    public CommonPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    private void initView(Context context) {
        // The presenter exists from construction, but playerCallBack, tipsView and mGLView stay
        // null until onCreate.
        presenter = new PlayerViewPresenter(this,mContext);
        inflate(context, R.layout.common_player_view, this);
    }

    // 切换用户主动暂停或播放
    private boolean isUserVoluntaryPause = false;

    private void togglePlay() {
        // The flag is cleared first so a start from a user pause passes the guard in startPlayer;
        // on pause it is set again so later lifecycle calls such as onResume will not restart
        // playback.
        isUserVoluntaryPause = false;
        if (presenter.isPlaying()) {
            isUserVoluntaryPause = true;
            pausePlayer();
            playerCallBack.statPause();
        } else {
            startPlayer();
            playerCallBack.statPlay();
        }
    }

    private ICommonPlayerCallBack playerCallBack;

    @Override
    public void onCreate(ICommonPlayerCallBack playerCallBack) {
        this.playerCallBack = playerCallBack;
        tipsView = (CommonPlayerTipsView) findViewById(R.id.player_tips_view);
        tipsView.setPlayerTipsCallBack(this);

        mGLView = (GLView) findViewById(R.id.gl_view);
        // The GL view is asked for an OpenGL ES 2.0 context before init.
        mGLView.setEGLContextClientVersion(2);
        presenter.initPlayer(mContext,mGLView);
        mGLView.init(mContext, new ISurfaceView.BoboSurfaceViewListener() {
            @Override
            public void onSurfaceCreated() {
                isSurfacePrepare = true;
                // 设置视频默认宽高
                playerGestureListener.setVideoWH(mGLView.getWidth(), mGLView.getHeight());
                LogUtil.i("chen", "onSurfaceCreated");
                // A path stored by an earlier loadPlayer call is loaded here, once the surface is
                // ready.
                if (playPath != null && !playPath.isEmpty()) {
                    loadPlayer(playPath);
                }
            }

            @Override
            public void onNewVideoFrame() {

            }
        });
        // The AudioManager is taken from the application context rather than the view's context.
        audioManager = (AudioManager) mContext.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // The focus listener keeps only a weak reference to this view.
        audioFocus = new MyAudioFocus(this);

        // 初始化手势识别
        mDetector = new GestureDetectorCompat(mContext, playerGestureListener = new PlayerGestureListener(this));
        // Every touch on this view goes through onTouch and on to the gesture detector.
        setOnTouchListener(this);
    }

    private AudioManager audioManager;
    private MyAudioFocus audioFocus;
    private GestureDetectorCompat mDetector;

    @Override
    public void onStart() {
        // Focus is requested on start and abandoned in onStop.
        requestAudioFocus();
    }

    @Override
    public void onResume() {
        // Has no effect after a user pause or while enablePlay is false.
        startPlayer();
    }

    @Override
    public void onPause() {
        pausePlayer();
    }

    @Override
    public void onStop() {
        releaseAudioFocus();
    }

    @Override
    public void onDestroy() {
        presenter.releasePlayer(true);
    }

    @Override
    public void setPlayModeAndAspect(PlayerConstants.DisplayMode playMode, PlayerConstants.VIDEO_ASPECT videoAspect) {
        this.playMode = playMode;
        this.videoAspect = videoAspect;
    }

    @Override
    public void setPlayPositionKey(String key) {
        presenter.setPlayPositionKey(key);
    }

    @Override
    public boolean isPlayerReady() {
        return presenter.isPlayerReady();
    }


    @Override
    public long getDuration() {
        return presenter.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return presenter.getCurrentPosition();
    }

    @Override
    public void seekToPosition(int position) {
        // The seek is dropped when the host disables playback.
        if (playerCallBack.enablePlay()){
            presenter.seekToPosition(position);
        }
    }

    @Override
    public void loadPlayer(String playPath) {
        // The path is stored even when playback is disabled, so a later start or surface creation
        // can still load it.
        this.playPath = playPath;
        LogUtil.e("chen", "loadPlayer playPath = " + this.playPath);
        if (playerCallBack.enablePlay()){
            presenter.loadPlayer(playPath);
        }
    }

    @Override
    public void startPlayer() {
        // Returns before updating the toggle icon, so a blocked start leaves the icon as it was.
        if (!playerCallBack.enablePlay() || isUserVoluntaryPause) {
            return;
        }


        // The icon is set to playing even when playback is already running.
        if (toggleView != null) {
            toggleView.setImageDrawable(playing);
        }

        if (presenter.isPlaying()) {
            return;
        }
        // When the player is not ready, the stored path is loaded again instead of starting.
        if (presenter.isPlayerReady()) {
            presenter.startPlay();
        } else {
            loadPlayer(playPath);
        }
    }


    @Override
    public void pausePlayer() {
        if (toggleView != null) {
            toggleView.setImageDrawable(pause);
        }

        // A player that is not ready is released rather than paused; the next startPlayer then
        // reloads playPath.
        if (presenter.isPlayerReady()){
            presenter.pausePlay();
        }else {
            releasePlayer();
        }

    }

    @Override
    public void releasePlayer() {
        presenter.releasePlayer();
    }

    private ImageView toggleView;
    private Drawable playing;
    private Drawable pause;

    @Override
    public void bindTogglePlayView(ImageView toggleView, Drawable playing, Drawable pause) {
        this.toggleView = toggleView;
        this.playing = playing;
        this.pause = pause;
        // Same logic as togglePlay: a tap while playing marks a user pause, and a tap while paused
        // clears it and starts.
        this.toggleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                isUserVoluntaryPause = false;
                if (presenter.isPlaying()) {
                    isUserVoluntaryPause = true;
                    pausePlayer();
                    playerCallBack.statPause();
                } else {
                    startPlayer();
                    playerCallBack.statPlay();
                }
            }
        });

    }


    @Override
    public void onNetworkMobile() {
        tipsView.showEmpty();
    }


    @Override
    public boolean isSurfacePrepare() {
        return isSurfacePrepare;
    }

    @Override
    public void onPlayStart() {
    }

    @Override
    public void onSeekProgressChange(long sec, long duration) {
        // While a gesture seek is in progress, player progress is not forwarded, so the host keeps
        // showing the gesture position.
        if (!isUpdateVideoTime) {
            playerCallBack.onSeekProgressChange(sec, duration);
        }
    }

    @Override
    public void onSeekComplete() {
    }

    /**
     * Only logs each focus change; it does not pause or resume playback. The weak reference lets
     * the view be collected while the AudioManager still holds this listener.
     */
    private static class MyAudioFocus implements AudioManager.OnAudioFocusChangeListener {

        private WeakReference<CommonPlayerView> playerView;

        public MyAudioFocus(CommonPlayerView view) {
            playerView = new WeakReference<CommonPlayerView>(view);
        }

        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:/*你已经得到了音频的焦点*/
                    LogUtil.d(TAG, "onAudioFocusChangedListener: AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    LogUtil.d(TAG, "onAudioFocusChangedListener: AUDIOFOCUS_LOSS");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    LogUtil.d(TAG, "onAudioFocusChangedListener: AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    LogUtil.d(TAG, "onAudioFocusChangedListener: AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
            }
        }
    }


    @Override
    public void onPlayEnd() {
        // At the end of playback the overlay offers a replay and the icon shows the paused image.
        tipsView.showReplayView();

        if (toggleView != null) {
            toggleView.setImageDrawable(pause);
        }
    }

    @Override
    public void onPlayNetError() {
        tipsView.showNetErrorView();

        if (toggleView != null) {
            toggleView.setImageDrawable(pause);
        }
    }

    @Override
    public void onPlayerLoading() {
        if (toggleView != null) {
            toggleView.setImageDrawable(pause);
        }
        tipsView.showLoading();
    }

    @Override
    public void onPlayerLoadingComplete() {
        if (toggleView != null) {
            toggleView.setImageDrawable(playing);
        }
        tipsView.showEmpty();
    }

    @Override
    public void loadPlayer() {
        // Retry from the tips overlay reloads the last stored path.
        loadPlayer(playPath);
    }

    @Override
    public void clearFrame() {
        mGLView.clearFrame();
    }

    @Override
    public void releaseGlView() {
        LogUtil.e("chen","releaseGlView");
        mGLView.destroy();
    }

    @Override
    public void resetVideoParams() {
        // Applies the mode and aspect that setPlayModeAndAspect only stored.
        mGLView.setVideoDisplayType(playMode.getValue());
        mGLView.setVideoAspect(videoAspect.getValue());
    }

    private PlayerGestureListener playerGestureListener;

    private void requestAudioFocus() {
        // Transient focus is requested on the music stream.
        audioManager.requestAudioFocus(audioFocus, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    private void releaseAudioFocus() {
        audioManager.abandonAudioFocus(audioFocus);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // When the touch ends after a gesture seek, the flag is cleared and the gesture position
        // is committed as a seek; the event still goes to the detector.
        if (isUpdateVideoTime && (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)) {
            isUpdateVideoTime = false;
            seekToPosition((int) onUpdateVideoTime);
        }
        return mDetector.onTouchEvent(event);
    }

    @Override
    public void onGestureLeftTB(float distance) {

    }

    @Override
    public void onGestureRightTB(float distance) {

    }

    private boolean isUpdateVideoTime = false;
    /**
     * Position read at touch-down, the base that gesture offsets are added to.
     */
    private long onDownVideoTime = 0;
    /**
     * Clamped target of the current gesture seek.
     */
    private long onUpdateVideoTime = 0;

    @Override
    public void onGestureUpdateVideoTime(int time) {
        // With playback disabled or the player not ready, the gesture is ignored and no seek is
        // committed on release.
        if (!playerCallBack.enablePlay() || !isPlayerReady()) {
            return;
        }
        isUpdateVideoTime = true;
        // Example: down at 30000 with offset -45000 gives -15000, clamped to 0; offset +10000 with
        // duration 35000 gives 40000, clamped to 35000.
        onUpdateVideoTime = onDownVideoTime + time;
        if (onUpdateVideoTime < 0) {
            onUpdateVideoTime = 0;
        } else if (onUpdateVideoTime > presenter.getDuration()) {
            onUpdateVideoTime = presenter.getDuration();
        }
        playerCallBack.onGestureSeek(onUpdateVideoTime);
    }

    @Override
    public void onGestureSingleClick() {
        playerCallBack.onGestureSingleClick();
    }

    @Override
    public void onGestureDoubleClick() {
        togglePlay();
    }

    @Override
    public void onGestureDown() {
        // Records the current position so update gestures are measured from where the touch began.
        onDownVideoTime = presenter.getCurrentPosition();
    }
}
