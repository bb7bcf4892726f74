/*
 * Plays a video through VirPlayer onto this TextureView's surface. While the view is attached, a
 * worker HandlerThread runs. loadPlayer builds a player on the calling thread and queues the load,
 * plus the release of any earlier player, on the worker, so loads and releases run in the order
 * they were posted. mUIHandler, which every new player is given, handles messages on the main
 * thread. It reports them to the TextureStateListener and starts playback on decode start when
 * isAutoPlay is set. If no surface exists yet, loading retries every 100 ms. Detaching releases
 * the player and asks the worker to quit.
 */
package com.lanvevio.splayer.view.glview.textureview;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.lanvevio.base.util.StringUtil;
import com.lanvevio.splayer.view.glview.util.HandlerThreadExtension;
import com.seldator.virplayer.PlayerConstants;
import com.seldator.virplayer.VirPlayer;

public class VideoTextureView extends TextureView
    implements TextureView.SurfaceTextureListener {

  /**
   * The player is replaced by loadPlayer on the calling thread and set to null on the worker by a
   * queued release, so worker tasks check it again before using it.
   */
  VirPlayer mVirPlayer;

  private String TAG;
  String mMoviePath;

  private TextureStateListener mTextureStateListener;
  /**
   * Read when the decode-start message arrives. It defaults to true and is set by seekPlayer.
   */
  boolean isAutoPlay = true;
  VirPlayer.Config mPlayerConfig;

  private HandlerThreadExtension mHandlerThread;
  SurfaceTexture mSurfaceTexture;
  /**
   * Starts as a vertical flip in column-major order, so y becomes 1 - y and, for example, 0 maps
   * to 1. onSurfaceTextureUpdated overwrites it with the texture's own matrix on every frame.
   */
  float[] transFormMat = {
      1.0f, 0f, 0f, 0f,
      0f, -1.0f, 0f, 0f,
      0f, 0f, 1.0f, 0f,
      0f, 1.0f, 0f, 1.0f};

  PlayerHandler mWorkHandler;
  PlayerHandler mUIHandler;

  /**
   * Held by worker tasks that load or release a player, around posting a release, and while the
   * worker thread is dropped on detach.
   */
  final byte[] lock = new byte[1];

  /**
   * Calls loadPlayer again with whatever mMoviePath holds when it fires.
   */
  private final Runnable mRetryLoadRunnable = new Runnable() {
    @Override public void run() {
      loadPlayer(mMoviePath);
    }
  };

  public VideoTextureView(Context context) {
    this(context, null);
  }

  public void setTextureStateListener(TextureStateListener textureStateListener) {
    this.mTextureStateListener = textureStateListener;
  }

  public void setMoviePath(String moviePath) {
    this.mMoviePath = moviePath;
  }

  public VideoTextureView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  protected Context mContext;

  public VideoTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    mContext = context;
    initView();
  }

  private void initView() {
    if (!isInEditMode()) {
      TAG = "" + this;
      // TAG is this view's toString and also names the worker thread created on attach.
      setSurfaceTextureListener(this);
    }
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (!isInEditMode()) {
      // A new worker is made on each attach and ended on detach. Every load and release made
      // through mWorkHandler goes through this thread, while mUIHandler runs on the main looper.
      mHandlerThread = new HandlerThreadExtension(TAG, false);
      mHandlerThread.startThread();
      mWorkHandler = new PlayerHandler(mHandlerThread.getLooper());
      mUIHandler = new PlayerHandler();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (mTextureStateListener != null) {
      mTextureStateListener.onDetachedFromWindow();
    }
    // The release is queued on the worker before the quit is requested.
    releasePlayer();
    if (!isInEditMode()) {
      synchronized (lock) {
        mHandlerThread.postQuit();
        mHandlerThread = null;
      }
    }
  }

  @Override
  protected void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
  }

  @Override
  public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    // Stored for loadPlayer, which keeps retrying until this is set.
    this.mSurfaceTexture = surface;
  }

  @Override
  public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    this.mSurfaceTexture = surface;
  }

  @Override
  public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
    mSurfaceTexture = null;
    releasePlayer();
    // The worker has already been told to quit (onDetachedFromWindow runs first), so the texture
    // is left to TextureView to release.
    return true;
  }

  @Override
  public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    surface.getTransformMatrix(transFormMat);
  }

  /**
   * Queues, on the worker, a load of the given player's data source into the current player on a
   * new Surface over the given texture. It is skipped if no current player exists when the task
   * runs.
   */
  public void loadPlayer(final VirPlayer videoPlayer, final SurfaceTexture surfaceTexture) {
    mWorkHandler.post(new Runnable() {
      @Override
      public void run() {
        synchronized (lock) {
          if (mVirPlayer != null) {
            Surface surface = new Surface(surfaceTexture);
            mVirPlayer.load(videoPlayer.getDataSource(), surface);
          }
        }
      }
    });
  }

  public void loadPlayer(String moviePath) {
    this.mMoviePath = moviePath;
    // Retries every 100 ms until a surface arrives, rereading mMoviePath so the latest path wins.
    // Each call replaces any pending retry, so only one retry chain runs.
    mWorkHandler.removeCallbacks(mRetryLoadRunnable);
    if (mSurfaceTexture == null) {
      // Surface not ready yet, retry later
      mWorkHandler.postDelayed(mRetryLoadRunnable, 100);
    }
    if (mSurfaceTexture != null) {
      mPlayerConfig = new VirPlayer.Config()
          .setDecodeMode(PlayerConstants.DecodeMode.DECODE_HARD_MORE)
          .setOption("normal")
          .setLogEnable(true);
      // Built on the calling thread. Only load runs on the worker, where the check skips it
      // if a queued release ran first or a later load replaced it. Any previous player is
      // released there.
      final VirPlayer oldPlayer = mVirPlayer;
      mVirPlayer = new VirPlayer(mContext, mUIHandler, mPlayerConfig);
      final VirPlayer newPlayer = mVirPlayer;
      final Surface surface = new Surface(mSurfaceTexture);
      mWorkHandler.post(new Runnable() {
        @Override
        public void run() {
          synchronized (lock) {
            if (oldPlayer != null) {
              oldPlayer.release();
            }
            if (mVirPlayer == newPlayer) {
              // Reads mMoviePath when the task runs, so a path set in between is the one that gets
              // loaded.
              newPlayer.load(mMoviePath, surface);
            }
          }
        }
      });
    }
  }

  public void pausePlayer() {
    if (mVirPlayer != null) {
      mVirPlayer.pause();
    }
  }

  /**
   * With no player, a non-blank stored path starts a load, and playback then begins on decode
   * start while isAutoPlay is true.
   */
  public void startPlayer() {
    if (mVirPlayer != null) {
      mVirPlayer.start();
    } else {
      if (!StringUtil.isBlank(mMoviePath)) {
        loadPlayer(mMoviePath);
      }
    }
  }

  public void seekPlayer(int position) {
    seekPlayer(position, true);
  }

  public void seekPlayer(int position, boolean autoPlay) {
    // Stored even when no player exists, so it governs the load that this call may start.
    isAutoPlay = autoPlay;
    if (mVirPlayer != null) {
      mVirPlayer.seekTo(position);
    } else {
      if (!StringUtil.isBlank(mMoviePath)) {
        loadPlayer(mMoviePath);
      }
    }
  }

  /**
   * Returns 0 while there is no player, and getVideoDuration does the same.
   */
  public long getVideoPosition() {
    if (mVirPlayer != null) {
      return mVirPlayer.getCurrentPosition();
    }
    return 0;
  }

  public long getVideoDuration() {
    if (mVirPlayer != null) {
      return mVirPlayer.getDuration();
    }
    return 0;
  }

  public void setVideoVolume(float leftVolume, float rightVolume) {
    if (mVirPlayer != null) {
      mVirPlayer.setVolume(leftVolume, rightVolume);
    }
  }

  public void releasePlayer() {
    if (mVirPlayer != null) {
      // The lock is held only while the release is posted; the release itself waits in the worker
      // queue behind any earlier tasks.
      synchronized (lock) {
        //利用 HandlerThread 内的队列，保证之前的操作指令执行完后再释放播放器
        final VirPlayer player = mVirPlayer;
        mWorkHandler.post(new Runnable() {
          @Override
          public void run() {
            // Checked again because the player may have been released or replaced between
            // posting and running.
            if (player != null && mVirPlayer == player) {
              player.release();
              // After this, startPlayer and seekPlayer reload from mMoviePath.
              mVirPlayer = null;
              if (mTextureStateListener != null) {
                // onVideoStopped is sent to the main thread because this code runs on the worker.
                mUIHandler.post(new Runnable() {
                  @Override
                  public void run() {
                    mTextureStateListener.onVideoStopped();
                  }
                });
              }
            }
          }
        });
      }
    }
  }

  public interface TextureStateListener {
    public void onVideoStarted();

    public void onVideoCompleted();

    public void onVideoBufferPercent(int bufferPercent);

    public void onVideoStopped();

    public void onDetachedFromWindow();

  }

  /**
   * The no-argument constructor binds to the main looper and the other binds to the given looper.
   * Messages are dispatched to the listener on whichever thread that looper runs.
   */
  private class PlayerHandler extends Handler {
    public PlayerHandler() {
      super(Looper.getMainLooper());
    }

    public PlayerHandler(Looper looper) {
      super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
      super.handleMessage(msg);
      switch (msg.what) {
        // rendering started
        case 114:
          if (mTextureStateListener != null) {
            mTextureStateListener.onVideoStarted();
          }
          break;

        // playback completed
        case 115:
          if (mTextureStateListener != null) {
            mTextureStateListener.onVideoCompleted();
          }
          break;

        // buffering progress
        case 128:
          if (mTextureStateListener != null) {
            mTextureStateListener.onVideoBufferPercent(msg.arg1);
          }
          break;

        // decoding started
        case 129:
          // Starts the current player; if it was released in the meantime, startPlayer reloads
          // from the stored path instead.
          if (isAutoPlay) {
            startPlayer();
          }
          break;

        default:
          break;
      }
    }
  }
}
