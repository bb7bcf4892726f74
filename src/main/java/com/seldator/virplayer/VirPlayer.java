/*
 * Wraps one replaceable media player and turns its callbacks into Handler messages for the UI,
 * with decode-mode fallback on reload. load() releases any previous player through unload(),
 * builds a new player from Config.decodeMode, attaches a Surface and starts asynchronous
 * preparation. The player then calls back into onPrepared, onCompletion, onError and the others,
 * and each one updates mCurrentState and posts a MediaMsg code to mHandler. Control calls such as
 * play, pause, stop and seekTo take mMediaPlayerLock and first check isEnable or isPlayable.
 * reload and hasNextDecMode share retryCounts to step through DecodeMode values before giving up
 * with an error message.
 */
package com.seldator.virplayer;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.seldator.virplayer.PlayerConstants.DecodeMode;
import com.seldator.virplayer.PlayerConstants.MEDIA_STATE;
import com.seldator.virplayer.PlayerConstants.PlaybackMode;
import com.seldator.virplayer.PlayerConstants.SourceType;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * player
 * 
 * @各功能接口函数封装
 * 
 */
public final class VirPlayer extends BaseVirPlayer implements
		IVirPlayerListener {

    private static final int LIB_TYPE_1 = 1;
    /**
     * getDecoderMode compares the soft/more player's getDecoder() result with LIB_TYPE_2 to tell
     * DECODE_HARD_MORE apart from DECODE_SOFT.
     */
    private static final int LIB_TYPE_2 = 2;

	private static final String TAG = VirPlayer.class.getSimpleName();
	// 数据源
	private String mDataSourcePath = null;
	/**
	 * Surface owned by this class: unload() releases it, and load(String) makes a fresh one from
	 * the SurfaceTexture on every call.
	 */
	private Surface mSurface = null;

	// 播放器当前的状态
	private volatile MEDIA_STATE mCurrentState = MEDIA_STATE.NOT_READY;

	private IVirMediaPlayer mVirMediaPlayer = null;
	/**
	 * Held while the player is created, released and driven; the getters and the setDisplay,
	 * setVolume and reset pass-throughs read mVirMediaPlayer without it.
	 */
	private final ReentrantLock mMediaPlayerLock = new ReentrantLock();

	private final Context mContext;
	private final Config mConfig;
	private final Handler mHandler;
	/**
	 * Counts both plain retries and the decode-mode index used by hasNextDecMode, so the two
	 * reload paths move the same counter.
	 */
	private int retryCounts = 0;
	/**
	 * One attempt per DecodeMode value: the counter runs from 0 up to this bound before retries
	 * are treated as exhausted.
	 */
	private static final int MAX_RETRY_COUNTS = DecodeMode.values().length;
	ISurfaceView mSurfaceViewImpl;
	/**
	 * Set once the decode-speed listener has started, and cleared by each load, so the listener
	 * starts at most once per load.
	 */
	private boolean bIsFirstTimeReady = false;

	public VirPlayer(Context context, Handler handler, Config config) {
		this(context, handler, config, null);
	}

	public VirPlayer(Context context, Handler handler, Config config,
			ISurfaceView surfaceViewImpl) {
		super(context);
		mContext = context;
		mHandler = handler;
		mConfig = config;
		mSurfaceViewImpl = surfaceViewImpl;
        // Logging is switched here only, so calling setLogEnable on the Config after construction
        // has no effect on LogUtil.
        LogUtil.setLogEnabled(mConfig.logEnable);
	}

	/**
	 * 设置回调接口
	 * 
	 * @param surfaceViewImpl
	 */
	public void setSurfaceViewImpl(ISurfaceView surfaceViewImpl) {
		mSurfaceViewImpl = surfaceViewImpl;
	}

	/**
	 * @param config
	 *            用于配置creaPlayer参数
	 * @return mediaplayer
	 */
	private IVirMediaPlayer createMediaPlayer(final Config config) {
		// A missing mode is written back into the shared Config, so getCurrentDecodeMode reports
		// DECODE_HARD_MORE afterwards.
		if (config.decodeMode == null) {
			config.decodeMode = DecodeMode.DECODE_HARD_MORE;
		}

		switch (config.decodeMode) {
		case DECODE_HARD:
			return new PlayerHardDec.Builder().setVirPlayerListener(this)
					.build();

		case DECODE_SOFT:
		case DECODE_HARD_MORE:
            // Both cases build the same player type, and the boolean tells it whether HARD_MORE
            // was requested. This reads mConfig, which matches the parameter because load passes
            // mConfig.
            return new PlayerSortDec2hjk(this, mConfig.decodeMode == DecodeMode.DECODE_HARD_MORE, mConfig.option);

		default:
			return new PlayerHardDec.Builder().setVirPlayerListener(this)
					.build();
		}
	}

	/**
	 * 播放器加载完成回调
	 */
	@Override
	public void onPrepared(IVirMediaPlayer mp) {
		LogUtil.i("TAG", "player is onPrepared, now ready to play...");
		// The surface view gets the real video size before the state change, so it can lay itself
		// out before the start message reaches the UI.
		if (mSurfaceViewImpl != null) {
			mSurfaceViewImpl.setVideoDimensions(mp.getVideoWidth(), mp.getVideoHeight());
		}
		setCurrentVideoState(MEDIA_STATE.READY);
		readyPlay();
	}

	/**
	 * @当播放器准备播放状态时,发送相应消息给UI
	 */
	private void readyPlay() {
		Message msg = mHandler.obtainMessage();
		// Called right after onPrepared sets READY, so MSG_START_VIDEO is sent unless another
		// thread changed the state in between.
		if (mCurrentState == MEDIA_STATE.READY) {
			msg.what = MediaMsg.MSG_START_VIDEO;
			mHandler.sendMessage(msg);// 标记已加载完成，可开始播放
		} else {
			msg.what = MediaMsg.MSG_ON_LOADING;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 播放器加载完成播放结束回调
	 */
	@Override
	public void onCompletion(IVirMediaPlayer mp) {
		setCurrentVideoState(MEDIA_STATE.REACHED_END);
		mHandler.sendEmptyMessage(MediaMsg.MSG_VIDEO_END);
	}

	@Override
	public void onBufferingUpdate(IVirMediaPlayer mp, int percent) {
		LogUtil.i(TAG, "onBufferingUpdate percent== " + percent);
		// The percentage travels in arg1 of the message, and arg2 is always 0.
		mHandler.sendMessage(mHandler.obtainMessage(MediaMsg.MSG_ON_BUFFER_UPDATE, percent, 0));
	}

	/**
	 * 跳转完成，通知UI消失loading
	 */
	@Override
	public void onSeekComplete(IVirMediaPlayer mp) {
		LogUtil.i(TAG, "onSeekComplete");
		mHandler.sendEmptyMessage(MediaMsg.MSG_ON_SEEK_COMPLETE);
	}

	/**
	 * 视频尺寸变化，通知SurfaceView和UI
	 * 
	 * @param mp
	 * @param width
	 * @param height
	 * @param sarNum
	 * @param sarDen
	 */
	@Override
	public void onVideoSizeChanged(IVirMediaPlayer mp, int width, int height,
			int sarNum, int sarDen) {
		if (mSurfaceViewImpl != null) {
			mSurfaceViewImpl.setVideoDimensions(width, height);
		}
		Message msg = mHandler.obtainMessage();
		msg.what = MediaMsg.MSG_VIDEO_SIZE_CHANGED;
		Bundle bundle = new Bundle();
		// The bundle takes the size from the player's getters, while the surface view above gets
		// the width and height passed to the callback.
		bundle.putInt("width", mp.getVideoWidth());
		bundle.putInt("height", mp.getVideoHeight());
		msg.setData(bundle);
		mHandler.sendMessage(msg);
	}

	/**
	 * 播放器错误回调,将what和extra发送给handler
	 */
	@Override
	public boolean onError(IVirMediaPlayer mp, int what, int extra) {
		LogUtil.e("TAG", "Player OnErrorwhat=" + what + " extra=" + extra);
		// The UI reads the codes from the bundle keys "what" and "extra". Returning false leaves
		// the error unmarked as handled.
		Message msg = mHandler.obtainMessage();
		msg.what = MediaMsg.MSG_VIDEO_ERROR;
		Bundle bundle = new Bundle();
		bundle.putInt("what", what);
		bundle.putInt("extra", extra);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		return false;
	}

	/**
	 * 播放器状况提示，如初始加载完毕缓存进度
	 */
	@Override
	public boolean onInfo(IVirMediaPlayer mp, int what, int extra) {
		LogUtil.i("i", "what=" + what + "extra=" + extra);
		Message msg = mHandler.obtainMessage();
		msg.what = MediaMsg.MSG_VIDEO_INFO;
		Bundle bundle = new Bundle();
		bundle.putInt("what", what);
		bundle.putInt("extra", extra);
		msg.setData(bundle);
		mHandler.sendMessage(msg);
		return false;
	}

	/**
	 * 解码监听
	 */
	@Override
	public void decodeSpeedListener(int speed) {
		LogUtil.e(TAG, "decodeListener args: " + speed);
		// The speed value itself is posted as the message code, so the receiving Handler has to
		// tell speeds apart from MediaMsg codes.
		mHandler.sendEmptyMessage(speed);
	}

    @Override
    public void liveLagListener(long liveLagValue) {
        // Only a warning code is posted, and the lag value is not passed on to the Handler.
        mHandler.sendEmptyMessage(MediaMsg.MSG_LIVE_LAG_WARNING);
    }
	/**
	 * 播放加载，对surfaceTextur的surface处理,赋值surfaceView
	 * 
	 * @param path
	 * @return true or false
	 */
	@Override
	public boolean load(String path) {
	
		if (mSurfaceViewImpl == null) {
			throw new NullPointerException(
					"mSurfaceViewImple is null, you must implement ISurfaceView");
		}

		// Needs a live SurfaceTexture. Each call wraps it in a new Surface, because unload()
		// releases the previous one during the load that follows.
		SurfaceTexture surface = mSurfaceViewImpl.getSurfaceTexture();

		if (surface == null) {
			throw new NullPointerException("surfaceTexture not be null!!!");
		} else {
			return load(path, new Surface(surface));
		}

	}

	/**
	 * 释放旧播放器后，按当前解码模式创建新的播放器并异步准备
	 * 
	 * @param path
	 * @param surface
	 * @return
	 */
	@Override
	public boolean load(String path, Surface surface) {

        // Stops and releases any existing player and its Surface before the new one is stored; a
        // failed unload is not treated as fatal here.
        if (unload()) {
            LogUtil.i(TAG, "unload before load");
        }

		if (path == null) {
			throw new NullPointerException("media source path not be null!!!");
		}
		if (surface == null) {
			throw new NullPointerException("surface not be null!!!");
		}
		LogUtil.i("TAG", "start load VirPlayer");
		bIsFirstTimeReady = false;
		// The retry count starts over only for a new path, so reload(), which passes the same
		// path, keeps counting toward MAX_RETRY_COUNTS.
		if (!path.equals(mDataSourcePath)) {
			retryCounts = 0;
		}
		this.mDataSourcePath = path;
		this.mSurface = surface;
		boolean success = false;
		// Reached only when unload() found no player, since it otherwise sets NOT_READY first.
		if (mCurrentState == MEDIA_STATE.READY) {
			LogUtil.i("TAG", "media has ready, no need load again!");
			return true;
		}
		// This case returns true even though no player is created, and the UI learns of it only
		// through MSG_VIDEO_ERROR.
		if (Build.VERSION.SDK_INT <= 14) {
			LogUtil.e("TAG",
					"Sorry,we cant support sdk version less than 14(ICE_CREAM_SANDWICH)");
			mHandler.sendEmptyMessage(MediaMsg.MSG_VIDEO_ERROR);
			return true;
		}
		mMediaPlayerLock.lock();
		try {
			setCurrentVideoState(MEDIA_STATE.NOT_READY);
			// Options set with Config.setPlayerOptions reach only the software-decode player;
			// PlayerHardDec is built without them.
			mVirMediaPlayer = createMediaPlayer(mConfig);
            if (mVirMediaPlayer instanceof PlayerSortDec2hjk) {
                ((PlayerSortDec2hjk)mVirMediaPlayer).setPlayerOptions(mConfig.playerOptions);
            }
			mVirMediaPlayer.setDisplay(mSurface);
			mVirMediaPlayer.setDataSource(mDataSourcePath);
			// Preparation finishes later in onPrepared, so success here only means the source was
			// accepted, not that playback can begin.
			mVirMediaPlayer.prepareAsync();
			success = true;// 视频源加载成功
		} catch (IOException e) {
			success = false;
			setCurrentVideoState(MEDIA_STATE.NOT_READY);
			e.printStackTrace();
			LogUtil.e(TAG, "load error");
		} finally {
			mMediaPlayerLock.unlock();
			LogUtil.i("TAG", "end load VirPlayer");

		}
		return success;
	}

	/**
	 * @释放指定VirMediaPlayer
	 * @return
	 */
	@Override
	public boolean unload() {
		LogUtil.i(TAG, "unload()");
		boolean success = true;
		if (mVirMediaPlayer == null) {
			return success;
		}
		mMediaPlayerLock.lock();
		// A failing stop() is logged and release still goes ahead. If release() throws, the later
		// steps are skipped. The player reference and surface are kept, and false is returned.
		try {
			setCurrentVideoState(MEDIA_STATE.NOT_READY);
			try {
				mVirMediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
			mVirMediaPlayer.release();
			mVirMediaPlayer = null;
			if (mSurface != null) {
				mSurface.release();
				mSurface = null;
			}
		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			mMediaPlayerLock.unlock();
		}
		return success;
	}

	/**
	 * 重新加载播放器，重试用尽时发送错误消息
	 */
	public void reload(boolean bExchangeDecodeMode, boolean reload) {
		LogUtil.i("TAG", "reload in:");
		// Exchange path: hasNextDecMode always runs and moves to the next mode. When every mode
		// has been tried and reload is true, it reports an error and stops. When reload is false,
		// the counter is back at 0 and the current mode is loaded again.
		if (bExchangeDecodeMode) {
			if (!hasNextDecMode() && reload) {
				mHandler.sendEmptyMessage(MediaMsg.MSG_VIDEO_ERROR);
				setCurrentVideoState(MEDIA_STATE.ERROR);
				LogUtil.e("TAG", "has tried all decode mode!!!");
				return;
			}
		} else if (retryCounts < MAX_RETRY_COUNTS) {
			retryCounts++;
		} else {
			if (reload) {
				mHandler.sendEmptyMessage(MediaMsg.MSG_VIDEO_ERROR);
				setCurrentVideoState(MEDIA_STATE.ERROR);
				return;
			}
		}
		LogUtil.e("TAG", "path== " + getDataSource());
		load(getDataSource());
	}

	/**
	 * Reloads with whatever decodeMode is set now, with no retry accounting.
	 */
	private void reload() {
		LogUtil.i("TAG", "player ready to reload!  curr decode_mode="
				+ mConfig.decodeMode.name());
		load(getDataSource());
	}

	@Override
	public MEDIA_STATE getMediaState() {
		return mCurrentState;
	}

	/**
	 * 设置当前VirMediaplayer播放状态isplaying,prepare,error等
	 * 
	 * @param currVideoState
	 */
	private void setCurrentVideoState(MEDIA_STATE currVideoState) {
		mCurrentState = currVideoState;
		// 通知SurfaceView
		if (mSurfaceViewImpl != null) {
			mSurfaceViewImpl.setVideoStatus(mCurrentState.getValue());
		}

	}

	/**
	 * 设置decodeStyle后，对播放器的参数进行设置；retryCounts变量用于切换次数（当对播放器进行播放
	 * 解码失败多次时，会进行相应的解码切换以实现播放并记录尝试的次数）
	 * 
	 * @return
	 */
	private boolean hasNextDecMode() {
		// Example, if DecodeMode had three values: calls with retryCounts 0, 1 and 2 select
		// valueOf(0), valueOf(1) and valueOf(2). The fourth call resets the counter to 0 and
		// returns false, leaving the mode unchanged.
		if (retryCounts < MAX_RETRY_COUNTS) {
			mConfig.setDecodeMode(DecodeMode.valueOf(retryCounts));
			LogUtil.i("TAG",
					"retry DecodeMode= "
							+ DecodeMode.valueOf(retryCounts).name() + " value="
							+ retryCounts);
			retryCounts++;
			return true;
		} else {
			retryCounts = 0;
			return false;
		}
	}

	/**
	 * 对当前播放视频的DecodeMode进行切换；并且调用reLoad函数（new出一个新的playerObj）
	 * 
	 * @param decodeMode
	 */
	@Override
	public void switchDecodeMode(int decodeMode) {
		// The int is converted through DecodeMode.valueOf(int), and the reload builds a new player
		// of that type for the same path.
		mConfig.decodeMode = DecodeMode.valueOf(decodeMode);
		reload();
	}

	/**
	 * 切换到下一种解码模式并重新加载
	 */
	public void switchDecodeMode() {
		// Moves to the next mode without ever raising an error. After the last mode the counter
		// resets, so the following call starts again from valueOf(0).
		reload(true, false);
	}

	/**
	 * 设置surface
	 * 
	 * @param surface
	 */
	public void setDisplay(Surface surface) {
		// Does nothing before the first load or after unload, because there is no player to pass
		// the surface to.
		if (mVirMediaPlayer == null) {
			return;
		}
		mVirMediaPlayer.setDisplay(surface);
	}

	/**
	 * 赋值视频地址，用于网络视频
	 * 
	 * @param dataSourcePath
	 * @throws IOException
	 * @throws IllegalArgumentException
	 * @throws SecurityException
	 * @throws IllegalStateException
	 */
	public void setDataSource(final String dataSourcePath) throws IOException,
			IllegalArgumentException, SecurityException, IllegalStateException {
		if (dataSourcePath == null) {
			throw new NullPointerException("Media Source Path not be null!!!");
		}
		if (mVirMediaPlayer == null) {
			return;
		}
		mVirMediaPlayer.setDataSource(dataSourcePath);
	}

	/**
	 * 获取解码类型
	 * 
	 * @return decodeMode
	 */
	public DecodeMode getCurrentDecodeMode() {
		return mConfig.decodeMode;
	}

	/**
	 * 获取视频源地址
	 * 
	 * @返回值 :String 地址
	 */
	public String getDataSource() {
		return mDataSourcePath;
	}

	/**
	 * @说明 :针对url地址源做网络同步加载
	 * @throws IOException
	 * @throws IllegalStateException
	 */
	public void prepare() throws IllegalStateException, IOException {
		if (mVirMediaPlayer == null) {
			return;
		}
		mVirMediaPlayer.prepare();
	}

	/**
	 * 异步准备播放器
	 */
	public void prepareAsync() throws IllegalStateException {
		if (mVirMediaPlayer == null) {
			return;
		}
		mVirMediaPlayer.prepareAsync();
	}

	public boolean play() {
		mMediaPlayerLock.lock();
		boolean bSuccess = false;
		// Unlocks by hand on this early return because the finally block below only covers the
		// try.
		if (!isPlayable()) {
			mMediaPlayerLock.unlock();
			return bSuccess;
		}
		try {
			mVirMediaPlayer.start();
			setCurrentVideoState(MEDIA_STATE.PLAYING);
            bSuccess = true;
		} catch (IllegalStateException e) {
            bSuccess = false;
			e.printStackTrace();
		} finally {
			mMediaPlayerLock.unlock();
		}
		// Runs after the lock is released, whenever the player was playable, even if start()
		// threw.
		if (mSurfaceViewImpl != null) {
			mSurfaceViewImpl.adjustDisplayScreen();
		}
		return bSuccess;
	}

	/**
	 * 设置播放器开始播放
	 */
	public boolean start() {
		// Behaves the same as play(): start under the lock, set PLAYING, then adjust the screen.
		mMediaPlayerLock.lock();
		boolean bSuccess = false;
		if (!isPlayable()) {
			mMediaPlayerLock.unlock();
			return bSuccess;
		}
		try {
			mVirMediaPlayer.start();
			setCurrentVideoState(MEDIA_STATE.PLAYING);
			bSuccess = true;
		} catch (IllegalStateException e) {
			bSuccess = false;
			e.printStackTrace();
		} finally {
			mMediaPlayerLock.unlock();
		}
		if (mSurfaceViewImpl != null) {
			mSurfaceViewImpl.adjustDisplayScreen();
		}
		return bSuccess;
	}

	/**
	 * 停止当前播放视频
	 */
	public boolean stop() {
		mMediaPlayerLock.lock();
		boolean bSuccess = false;
		if (!isEnable()) {
			mMediaPlayerLock.unlock();
			return bSuccess;
		}
		try {
			LogUtil.e(TAG, "VirStop");
			// The state changes before the player call, so it stays STOPPED even if stop() throws.
			setCurrentVideoState(MEDIA_STATE.STOPPED);
			mVirMediaPlayer.stop();
			bSuccess = true;
		} catch (IllegalStateException e) {
			bSuccess = false;
			e.printStackTrace();
		} finally {
			mMediaPlayerLock.unlock();
		}
		return bSuccess;
	}

	/**
	 * 暂停播放视频
	 */
	public boolean pause() throws IllegalStateException {
		mMediaPlayerLock.lock();
		boolean bSuccess = false;
		if (!isEnable()) {
			mMediaPlayerLock.unlock();
			return bSuccess;
		}
		try {
			// As in stop(), PAUSED is recorded before the player is asked to pause.
			setCurrentVideoState(MEDIA_STATE.PAUSED);
			mVirMediaPlayer.pause();
			bSuccess = true;
		} catch (IllegalStateException e) {
			bSuccess = false;
			e.printStackTrace();
		} finally {
			mMediaPlayerLock.unlock();
		}
		return bSuccess;
	}

	/**
	 * 屏幕播放方式
	 */
	public void setScreenOnWhilePlaying(boolean screenOn) {
		if (mVirMediaPlayer == null) {
			return;
		}
		mVirMediaPlayer.setScreenOnWhilePlaying(screenOn);
	}

	/**
	 * 获取视频总宽度
	 * 
	 * @return int mVideoWidth
	 */
	public int getVideoWidth() {
		return mVirMediaPlayer == null ? 0 : mVirMediaPlayer.getVideoWidth();
	}

	/**
	 * 获取视频总高度
	 * 
	 * @return int mVideoHeight
	 */
	public int getVideoHeight() {
		return mVirMediaPlayer == null ? 0 : mVirMediaPlayer.getVideoHeight();
	}

	/**
	 * 获取当前播放器播放状态
	 * 
	 * @return boolean
	 */
	public boolean isPlaying() {
		// Short-circuit evaluation means isPlaying() is only called once isEnable has confirmed
		// the player is non-null.
		return (isEnable() && mVirMediaPlayer.isPlaying());
	}

	/**
	 * 设置播放器开始播放位置
	 * 
	 * @param msec
	 */
	public boolean seekTo(int msec) throws IllegalStateException {
		mMediaPlayerLock.lock();
		boolean bSuc = false;
		if (!isEnable()) {
			mMediaPlayerLock.unlock();
			return bSuc;
		}
		try {
			// The seek completes later, and onSeekComplete then posts MSG_ON_SEEK_COMPLETE.
			mVirMediaPlayer.seekTo(msec);
			bSuc = true;
		} catch (IllegalStateException e) {
			bSuc = false;
			e.printStackTrace();
		} finally {
			mMediaPlayerLock.unlock();
		}
		return bSuc;
	}

	/**
	 * 获取当前的播放位置
	 * 
	 * @return long
	 */
	public long getCurrentPosition() {
		// -1 means there is no player, as distinct from a real position of 0.
		return mVirMediaPlayer == null ? -1 : mVirMediaPlayer
				.getCurrentPosition();
	}

	/**
	 * 获取当前视频总的时间进度
	 * 
	 * @return long
	 */
	public long getDuration() {
		return mVirMediaPlayer == null ? -1 : mVirMediaPlayer.getDuration();
	}

	/**
	 * 停止并释放播放器资源
	 */
	public void release() {
		if (mVirMediaPlayer == null) {
			return;
		}
		// Goes through unload, so the Surface is released and the state drops to NOT_READY as
		// well.
		unload();
	}

	/**
	 * 重置播放器
	 */
	public void reset() {
		if (mVirMediaPlayer == null) {
			return;
		}
		mVirMediaPlayer.reset();
	}

	/**
	 * 设置播放器音量
	 * 
	 * @param leftVolume
	 * @param rightVolume
	 */
	public void setVolume(float leftVolume, float rightVolume) {
		if (mVirMediaPlayer == null) {
			return;
		}
		mVirMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	/**
	 * 检查播放是否可播放（VirMediaPlayer！=null&& 状态为READY&&状态不为Error）
	 * 
	 * @return
	 */

	public boolean isPlayable() {
		if (!isEnable()) {
			return false;
		}
		// Beyond isEnable, the player itself must also report that it is playable; the log shows
		// the wrapper's own state.
		if (!mVirMediaPlayer.isPlayable()) {
			LogUtil.e("TAG", "VirPlayer unPlayable" + mCurrentState.name());
			return false;
		}
		return true;
	}

	public boolean isEnable() {
		// Any state other than NOT_READY and ERROR counts as enabled, including STOPPED and
		// REACHED_END.
		if (mVirMediaPlayer == null) {
			LogUtil.e("TAG", "the VirPlayer is null!!");
			return false;
		} else if (mCurrentState == MEDIA_STATE.NOT_READY) {
			LogUtil.e("TAG",
					"Maybe the media not ready! state==" + mCurrentState.name());
			return false;
		} else if (mCurrentState == MEDIA_STATE.ERROR) {
			LogUtil.e("TAG",
					"current state is Error, Some error happened!^^state=="
							+ mCurrentState.name());
			return false;
		}
		return true;
	}

	public void startPlayerDecodeListener() {
		// Skipped when there is no player or the listener has already started since the last load.
		if (mVirMediaPlayer == null || bIsFirstTimeReady) {
			return;
		}
		mVirMediaPlayer.startDecodeSpeedListener();
		bIsFirstTimeReady = true;
        LogUtil.d(TAG, "start player deocde speed listener");
	}

    /**
     * get decode speed.
     * @return
     */
    public float getDecSpeed() {
        // Only the software-decode player reports speeds; with PlayerHardDec or no player, this
        // returns 0.
        if (mVirMediaPlayer instanceof  PlayerSortDec2hjk) {
            return ((PlayerSortDec2hjk)mVirMediaPlayer).getDecodeSpeed();
        }
        return 0;
    }

    /**
     * get outframe speed
     * @return
     */
    public float getOutFrameSpeed() {
        if (mVirMediaPlayer instanceof  PlayerSortDec2hjk) {
            return ((PlayerSortDec2hjk)mVirMediaPlayer).getOutFrameSpeed();
        }
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void setSpeed(float speed) {
        // Has no effect unless the current player is the software-decode type.
        if (mVirMediaPlayer instanceof PlayerSortDec2hjk) {
            ((PlayerSortDec2hjk) mVirMediaPlayer).setSpeed(speed);
        }
    }

    public float getSpeed(float speed) {
        if (mVirMediaPlayer instanceof PlayerSortDec2hjk) {
          return ((PlayerSortDec2hjk) mVirMediaPlayer).getSpeed(speed);
        }
        return 0;
    }

    public void setLooping(boolean looping) {
        if (mVirMediaPlayer instanceof PlayerSortDec2hjk) {
            ((PlayerSortDec2hjk)mVirMediaPlayer).setLooping(looping);
        }
    }

    public int getDecoderMode() {
        if (mVirMediaPlayer == null) {
            return -1;
        }
        if (mVirMediaPlayer instanceof PlayerSortDec2hjk) {
            // A software player whose decoder is LIB_TYPE_2 reports DECODE_HARD_MORE, and any
            // other decoder value reports DECODE_SOFT.
            return (((PlayerSortDec2hjk)mVirMediaPlayer).getDecoder() == LIB_TYPE_2) ?
                    DecodeMode.DECODE_HARD_MORE.getValue():DecodeMode.DECODE_SOFT.getValue();
        } else if (mVirMediaPlayer instanceof PlayerHardDec) {
            return DecodeMode.DECODE_HARD.getValue();
        }
        // -2 marks a player of some other type, and -1 above means no player exists at all.
        return -2;
    }

	/**
	 * @Describe: 配置VirPlayer的构造参数
	 */
	public static class Config {
		/**
		 * Mutable builder that the player keeps and changes in place: createMediaPlayer,
		 * hasNextDecMode and switchDecodeMode all write decodeMode here.
		 */
		private PlaybackMode playbackMode = PlaybackMode.ONCE;
		/**
		 * Volatile because reload paths may change it while other threads read it through
		 * getCurrentDecodeMode.
		 */
		private volatile DecodeMode decodeMode;
		private volatile SourceType sourceType;
		private String avCodecOptionName;
		private String avCodecOptionValue;
		private boolean logEnable = false;
        private int maxBufferSize;
        private String option;
        /**
         * Handed to the software-decode player on each load, and read again at every reload.
         */
        List<PlayerOption> playerOptions;

		public Config() {

		}

		/**
		 * 设置解码模式
		 * 
		 * @param decodeMode
		 * @return
		 */
		public Config setDecodeMode(DecodeMode decodeMode) {
			this.decodeMode = decodeMode;
			return this;
		}

		/**
		 * 设置源类型
		 * 
		 * @param sourceType
		 * @return
		 */
		public Config setSourceType(SourceType sourceType) {
			this.sourceType = sourceType;
			return this;
		}

		public DecodeMode getDecodeMode() {
			return decodeMode;
		}

		/**
		 * 为ffmpeg提供Option
		 * 
		 * @param name
		 * @param value
		 * @return
		 */
		public Config setAvCodecOption(String name, String value) {
			avCodecOptionName = name;
			avCodecOptionValue = value;
			return this;
		}

		/**
		 * 设置播放模式
		 * 
		 * @param playbackMode
		 * @return
		 */
		public Config setPlaybackMode(PlaybackMode playbackMode) {
			this.playbackMode = playbackMode;
			return this;
		}

		/**
		 * 日志使能开关
		 * 
		 * @param logEnable
		 * @return
		 */
		public Config setLogEnable(boolean logEnable) {
			// Read only by the VirPlayer constructor, so it must be set before the player is
			// built.
			this.logEnable = logEnable;
			return this;
		}

        public Config setMaxBufferSize(int bufferSize) {
            this.maxBufferSize  = bufferSize;
            return this;
        }

        /**
         * extral player option
         * @param option
         * @return
         */
        public Config setOption(String option) {
            this.option = option;
            return this;
        }

        /**
         * extral player options
         * @param playerOptions
         * @return
         */
        public Config setPlayerOptions(List<PlayerOption> playerOptions) {
            this.playerOptions = playerOptions;
            return this;
        }

	}
}
