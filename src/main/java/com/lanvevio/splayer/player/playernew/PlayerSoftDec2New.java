/*
 * Wraps one IjkMediaPlayer and relays its callbacks to the host as Handler messages and
 * VideoPlayerHelper calls. The constructor configures the player from a settings Bundle and
 * registers this object for every callback. A caller then sets a surface and data source and calls
 * prepareAsync; onPrepared asks the helper to play when setPlayImmediately was true. Seeks are
 * gated by isSeekReady, which seekTo clears and onSeekComplete or reset sets again.
 * alreadyStarted, computed in onError from the current position, decides whether an error reloads
 * the video.
 */
package com.lanvevio.splayer.player.playernew;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.splayer.player.util.VideoPlayerHelper;
import com.lanvevio.splayer.util.Logger;
import com.seldator.virplayer.MediaInfo;

import java.io.IOException;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class PlayerSoftDec2New implements IMediaPlayer.OnPreparedListener,
		IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnSeekCompleteListener {

	public static final int CURRENT_POSITION = -1;
	/**
	 * Milliseconds. seekTo moves every accepted target back by this much and never goes below it.
	 */
	private static final int SEEK_PROTECTION_RANGE = 1000;
	private IjkMediaPlayer mMediaPlayer = null;
	private int mSeekPosition;
	private int mCurrentBufferingPercentage = 0;
	private boolean mShouldPlayImmediately = false;

	private final static String TAG = "Player New";

	/**
	 * False while a seek is in flight. seekTo requests made then are dropped, not queued.
	 */
	private boolean isSeekReady = true;

	private static int DECODE_SPEED_FREQUENCY = 1;
	/**
	 * Counts down between decode-speed reports in onBufferingUpdate. Starting at 0 makes the very
	 * first update report.
	 */
	private int fpsCounter = 0;
	private int alreadyStarted = 0;
	private MediaInfo mediaInfo = null;
	private boolean mIsOnline = false;
	private Handler handler;
	private VideoPlayerHelper videoHelper;

	public PlayerSoftDec2New(Handler handler, VideoPlayerHelper helper,
			boolean enableMediaCodec, boolean online, Bundle settings) {
		mSeekPosition = CURRENT_POSITION;
		this.handler = handler;
		this.videoHelper = helper;
		this.mIsOnline = online;
		mMediaPlayer = new IjkMediaPlayer();
		// Applied first so that an overallSetting of low or normal below can overwrite it.
		// Bundle.getInt yields 0 when the key is absent.
		mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
				"framedrop", settings.getInt("frameDrop"));
		// Guards the switch, because switching on a null String throws NullPointerException. Any
		// unlisted value leaves only frameDrop applied.
		if(settings.getString("overallSetting") != null){
			switch(settings.getString("overallSetting")){
			case "low":
				LogUtil.i(TAG,"chao Low");
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
						"framedrop", 12);
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC,
						"skip_loop_filter", 48);
				break;
			case "normal":
				LogUtil.i(TAG,"chao Normal");
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
						"framedrop", 0);
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC,
						"skip_loop_filter", 0);
				break;
			case "live":
				LogUtil.i(TAG,"chao Live");
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 0);
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "min-frames", 10);
				mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "infbuf", 1);
				break;
			}
		}
		// Only hard+ or soft override the enableMediaCodec argument. Any other or missing decoder
		// value keeps what the caller passed.
		if ("hard+".equals(settings.getString("decoder"))) {
			LogUtil.i(TAG, "chao get setting decoder = hard+");
			enableMediaCodec = true;
		} else if ("soft".equals(settings.getString("decoder"))) {
			LogUtil.i(TAG, "chao get setting decoder = soft");
			enableMediaCodec = false;
		}
		// Enable MediaCodec hardware decoding
		if (enableMediaCodec) {
			LogUtil.w(TAG, "chao MediaCodec Open");
			mMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER,
					"mediacodec-all-videos", 1);
		}

		// All seven listeners point at this object, which is why callbacks compare mp against
		// mMediaPlayer or read mMediaPlayer directly.
		mMediaPlayer.setOnPreparedListener(this);
		mMediaPlayer.setOnVideoSizeChangedListener(this);
		mMediaPlayer.setOnCompletionListener(this);
		mMediaPlayer.setOnErrorListener(this);
		mMediaPlayer.setOnBufferingUpdateListener(this);
		mMediaPlayer.setOnInfoListener(this);
		mMediaPlayer.setOnSeekCompleteListener(this);
	}

	public void setSurface(Surface surface) {
		mMediaPlayer.setSurface(surface);
	}

	public void reset() {
		mMediaPlayer.reset();
		// Restored here so that seeks are accepted again after reset even if no onSeekComplete
		// arrives for a pending seek.
		isSeekReady = true;
	}

	public int getVideoWidth() {
		return mMediaPlayer.getVideoWidth();
	}

	public int getVideoHeight() {
		return mMediaPlayer.getVideoHeight();
	}

	public void pause() {
		mMediaPlayer.pause();
	}

	public void stop() {
		mMediaPlayer.stop();
	}

	public void seekTo(int msec) {
		if (isSeekReady) {
			// Example: 5000 becomes 4000, while 1500 and 0 both become 1000, since neither exceeds
			// 2000.
			if (msec > SEEK_PROTECTION_RANGE * 2) {
				msec = msec - SEEK_PROTECTION_RANGE;
			} else {
				msec = SEEK_PROTECTION_RANGE;
			}
			mMediaPlayer.seekTo(msec);
			// Stays false until onSeekComplete or reset, so further seekTo calls until then do
			// nothing.
			isSeekReady = false;
		}
	}

	public long getDuration() {
		return mMediaPlayer.getDuration();
	}

	public int getCurrentPosition() {
		return (int) mMediaPlayer.getCurrentPosition();
	}

	public int getCurrentBufferingPercentage() {
		return mCurrentBufferingPercentage;
	}

	/**
	 * Returns the live playback position, not the stored mSeekPosition.
	 */
	public int getSeekPosition() {
		return (int) mMediaPlayer.getCurrentPosition();
	}
	
	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		// The position tells whether playback had begun, so a failure mid-play is treated
		// differently from a failure before any frame played.
		if ((int) mMediaPlayer.getCurrentPosition() > 0) {
			alreadyStarted = 1;
		} else {
			alreadyStarted = 0;
		}
		LogUtil.e(TAG, "chao soft onError what" + what + "extra" + extra);

		// These two what/extra pairs are checked before the started test, so they return true
		// whether or not playback began.
		if (what == -10000 && extra == 0) {
			handler.sendEmptyMessage(4000);
			return true;
		}
		if (what == -10000 && extra == -1010) {
			videoHelper.reload(true, true, 0);
			handler.sendEmptyMessage(4008);
			LogUtil.e(TAG, "chao Error while opening the file. Unloading the hard+ player");
			return true;
		}
		
		// Playback never started: reload the video instead of reporting the error
		if (mp == mMediaPlayer && alreadyStarted != 1) {
			videoHelper.reload(true, true, 0);
			return true;
		}
		// False tells the player the error was not handled here.
		return false;
	}

	/**
	 * The helper state is set before message 115 is posted, so whoever handles the message finds
	 * REACHED_END already in place.
	 */
	@Override
	public void onCompletion(IMediaPlayer mp) {
		LogUtil.e(TAG, "chao On complete");
		videoHelper.setState(PlayerConstants.MEDIA_STATE.REACHED_END);
		handler.sendEmptyMessage(115);
		return;
	}

	@Override
	public void onBufferingUpdate(IMediaPlayer mp, int percent) {
		// Report the decode speed every DECODE_SPEED_FREQUENCY + 1 updates
		if (fpsCounter == 0) {
			double fps = mMediaPlayer.getVideoDecodeFramesPerSecond();
			Message msg = new Message();
			msg.what = 4006;
			Bundle bundle = new Bundle();
			bundle.putDouble("fps", fps);
			msg.setData(bundle);
			// With DECODE_SPEED_FREQUENCY at 1 the counter runs 0, 1, 0, so updates 1, 3, 5 and so
			// on each send message 4006.
			fpsCounter = DECODE_SPEED_FREQUENCY;
			handler.sendMessage(msg);
		} else {
			fpsCounter = fpsCounter - 1;
		}

		if (mMediaPlayer == null) {
			return;
		}
		// Only callbacks from this wrapper's own player update the stored percentage.
		if (mp == mMediaPlayer) {
			mCurrentBufferingPercentage = percent;
		}
	}

	@Override
	public void onPrepared(IMediaPlayer mp) {
		LogUtil.e(TAG, "chao on Prepared");
		videoHelper.setState(PlayerConstants.MEDIA_STATE.READY);
		// mSeekPosition is whatever setSeekPosition stored, or CURRENT_POSITION (-1) if it was
		// never set since construction.
		if (mShouldPlayImmediately) {
			videoHelper.play(false, mSeekPosition);
		}
		// Zeroed after use, so a later prepare without a new setSeekPosition passes 0 rather than
		// the old position.
		mSeekPosition = 0;

		alreadyStarted = 1;

		// A fresh MediaInfo is built from the prepared player each time, and its getters fill
		// message 113.
		mediaInfo = new MediaInfo(mMediaPlayer);

		int videoDecoderCode = mMediaPlayer.getVideoDecoder();
		String decoderName = "unknown";
		// Decoder codes from the player: 2 is reported as hard+, 1 as soft, anything else as
		// unknown.
		if (videoDecoderCode == 2) {
			decoderName = "hard+";
		} else if (videoDecoderCode == 1) {
			decoderName = "soft";
		}

		Logger.LOGI("soft onPrepared");
		Message msg = new Message();
		msg.what = 113;
		Bundle bundle = new Bundle();
		bundle.putInt("width", mediaInfo.getVideoWidth());
		bundle.putInt("height", mediaInfo.getVideoHeight());
		bundle.putInt("fps", mediaInfo.getVideoFrameRate());
		bundle.putInt("bitrate", mediaInfo.getVideoBitrate());
		bundle.putInt("fpsNum", mediaInfo.getVideoFrameRateNum());
		bundle.putInt("fpsDen", mediaInfo.getVideoFrameRateDen());
		bundle.putString("decoder", decoderName);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	public void setDataSource(String url) {
		// Failures are only printed and send nothing to the handler, unlike prepareAsync, which
		// posts 4000.
		try {
			mMediaPlayer.setDataSource(url);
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

	public void prepareAsync() {
		LogUtil.w(TAG, "chao + prepareAsync");
		try {
			mMediaPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// This is the same message 4000 that onError posts for what -10000 with extra 0.
			handler.sendEmptyMessage(4000);
		}
	}

	public void release() {
		mediaInfo = null;
		mMediaPlayer.release();
	}

	public void start() {
		mMediaPlayer.start();
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public void setVolume(float leftVolume, float rightVolume) {
		mMediaPlayer.setVolume(leftVolume, rightVolume);
	}

	public void setSeekPosition(int seekPos) {
		// Read by the next onPrepared when play-immediately is on, then reset to 0 there.
		mSeekPosition = seekPos;
	}

	public void setPlayImmediately(boolean value) {
		mShouldPlayImmediately = value;
	}

	/**
	 * Only width and height are forwarded, as message 119. The last two arguments are ignored.
	 */
	@Override
	public void onVideoSizeChanged(IMediaPlayer mp, int width, int height,
			int i2, int i3) {
		Logger.LOGI("soft onVideoSizeChanged w " + width + " h " + height);

		Message msg = new Message();
		msg.what = 119;
		Bundle bundle = new Bundle();
		bundle.putInt("width", width);
		bundle.putInt("height", height);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}

	@Override
	public void onSeekComplete(IMediaPlayer mp) {
		isSeekReady = true;
	}

	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		Logger.LOGI(("soft onInfo what " + what + " e " + extra));
		Message msg = new Message();
		msg.what = 120;
		Bundle bundle = new Bundle();
		bundle.putInt("what", what);
		msg.setData(bundle);
		handler.sendMessage(msg);
		// Only what is forwarded in message 120, not extra. The false return comes after the
		// message is posted.
		return false;
	}


	/**
	 * Returns the raw decoder code. Code 1 is logged as avcodec and 2 as MediaCodec; other codes
	 * get only the first log line.
	 */
	public int getVideoDecoder(){
		int codev = mMediaPlayer.getVideoDecoder();
		LogUtil.i("jintuo", "---------avcodec--------"+codev);
		switch (codev) {
		case 1: 
			LogUtil.i("jintuo", "---------avcodec--------");
			break;
		case 2: 
			LogUtil.i("jintuo", "---------MediaCodec--------");
			break;
		default:
			break;
		}
		return codev;
	}
}
