/*
 * Wraps a single android.media.MediaPlayer for hardware-decoded playback, and the constructor
 * registers this object as every one of its listeners. Control calls from outside go straight to
 * the MediaPlayer. Callbacks become Handler messages carrying Bundle data, plus state changes and
 * play or reload requests on the VideoPlayerHelper. The expected order is setDataSource,
 * prepareAsync, then onPrepared, which may start playback at a position set earlier through
 * setSeekPosition and setPlayImmediately. The flags mIsPlayerWorking and mIsPreSeek record whether
 * a seek was asked for before preparation finished.
 */
package com.lanvevio.splayer.player.util;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Surface;

import com.lanvevio.base.util.LogUtil;
import com.lanvevio.iconstants.common.PlayerConstants;
import com.lanvevio.splayer.util.Logger;

import java.io.IOException;

public class PlayerHardDec implements MediaPlayer.OnPreparedListener,
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnSeekCompleteListener{

	private MediaPlayer mMediaPlayer = null;
	private int mCurrentBufferingPercentage = 0;
	private boolean mShouldPlayImmediately = false;
	/**
	 * Sentinel seek value that mSeekPosition holds until the first onPrepared replaces it with 0.
	 */
	public final static int CURRENT_POSITION = -1;
	private int mSeekPosition = CURRENT_POSITION;
	private static final String TAG = "PlayerHardDec";
	/**
	 * Set true only in onPrepared and cleared by reset; seekTo reads it to detect a seek made
	 * before preparation.
	 */
	private boolean mIsPlayerWorking = false;
	private boolean mIsPreSeek = false;
	private VideoPlayerHelper videoHelper;
	/**
	 * Limits error recovery to one reload per instance, since nothing in this class sets it back
	 * to false; a later error is only logged and still returns true.
	 */
	private boolean reloadOnce = false;
	private Handler handler;
	
	/**
	 * Listeners are registered here, before any data source is set, so callbacks from the first
	 * preparation already reach this object.
	 */
	public PlayerHardDec(Handler handler, VideoPlayerHelper videoHelper) {
		Logger.LOGD("hard PlayerHardDec");
		this.videoHelper = videoHelper;
		this.handler = handler;
		this.mMediaPlayer = new MediaPlayer();
		this.mMediaPlayer.setOnBufferingUpdateListener(this);
		this.mMediaPlayer.setOnCompletionListener(this);
		this.mMediaPlayer.setOnPreparedListener(this);
		this.mMediaPlayer.setOnErrorListener(this);
		this.mMediaPlayer.setOnSeekCompleteListener(this);
		this.mMediaPlayer.setOnInfoListener(this);
		this.mMediaPlayer.setOnVideoSizeChangedListener(this);
	}
	
	public void setSurface(Surface surface) {
		LogUtil.i(TAG, "hard setSurface");
		mMediaPlayer.setSurface(surface);
	}
	
	/**
	 * MediaPlayer.reset returns the player to its idle state, so both flags are cleared and any
	 * seekTo counts as a pre-seek until the next onPrepared.
	 */
	public void reset() {
		mMediaPlayer.reset();
		mIsPlayerWorking = false;
		mIsPreSeek = false;
		LogUtil.i(TAG, "hard reset, " + "Duration : " + mMediaPlayer.getDuration());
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
	
	public void seekTo(int ms) {
		LogUtil.i(TAG, "hard seekTo " + ms);
		// True when the seek comes before onPrepared has run since the last reset, and onPrepared
		// passes this to the handler as preSeek; a seek made after preparation clears it again.
		mIsPreSeek = !mIsPlayerWorking;
		mMediaPlayer.seekTo(ms);
	}
	
	public long getDuration() {
		return mMediaPlayer.getDuration();
	}

	public int getCurrentPosition() {
		int pos = mMediaPlayer.getCurrentPosition();
		LogUtil.i(TAG, "getCurrentPosition " + pos + "duration " + getDuration());
		return pos;
	}
	
	public int getCurrentBufferingPercentage() {
		return mCurrentBufferingPercentage;
	}
	
	/**
	 * Returns the MediaPlayer's live position, not the value stored by setSeekPosition.
	 */
	public int getSeekPosition() {
		return mMediaPlayer.getCurrentPosition();
	}
	
	/**
	 * Flags the error on the helper in every case. For errors from this object's own MediaPlayer,
	 * it maps what to a log text, requests at most one reload and returns true, so the MediaPlayer
	 * does not go on to call onCompletion. Errors from any other player return false.
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		videoHelper.setErrorFlag(true);
		LogUtil.e(TAG, "hard onError " + what + extra);
		if (mp == mMediaPlayer) {
			/*
			 * Error while opening the file. Unloading the media player
			 */
			String informationCode;
			switch (what) {
			case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
				informationCode = "The video is streamed and its container is not valid for progressive "
						+ "playback";
				break;
			case MediaPlayer.MEDIA_ERROR_SERVER_DIED:
				informationCode = "Media server died";
				break;
			case MediaPlayer.MEDIA_ERROR_UNKNOWN:
				informationCode = "Unspecified media player error";
				break;
			default:
				informationCode = "Unknown error " + what;
			}

			LogUtil.i(TAG, "Error while opening the file. Unloading the media player (" + informationCode
					+ ", " + extra + ")");
			// Try to reload only once after an error
			if (!reloadOnce) {
				videoHelper.reload(true, true, 0);
				reloadOnce = true;
			}
			return true;
		}
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		videoHelper.setState(PlayerConstants.MEDIA_STATE.REACHED_END);
		// The handler gets what code 115 only after the state has been set to REACHED_END.
		handler.sendEmptyMessage(115);
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		LogUtil.i(TAG, "hard onBufferingUpdate a " + percent + "duration" + getDuration());
		if (mMediaPlayer != null && mp == mMediaPlayer) {
			// Store the buffer percentage
			mCurrentBufferingPercentage = percent;
		}
	}

	/**
	 * Marks the player working, then sends what code 113 with the video width, height and preSeek
	 * flag, and sets READY. If setPlayImmediately(true) was called, it asks the helper to play
	 * from mSeekPosition. Example: setSeekPosition(5000) and then setPlayImmediately(true) lead to
	 * play(false, 5000). Afterwards mSeekPosition becomes 0, not CURRENT_POSITION, so a later
	 * preparation without a new setSeekPosition plays from 0.
	 */
	@Override
	public void onPrepared(MediaPlayer mp) {

		LogUtil.i(TAG, "hard onVideoSizeChanged preseek " + mIsPreSeek);
		mIsPlayerWorking = true;

		Message msg = new Message();
		msg.what = 113;
		Bundle data = new Bundle();
		data.putInt("width", mMediaPlayer.getVideoWidth());
		data.putInt("height", mMediaPlayer.getVideoHeight());
		data.putBoolean("preSeek", mIsPreSeek);
		msg.setData(data);
		handler.sendMessage(msg);
		
		videoHelper.setState(PlayerConstants.MEDIA_STATE.READY);
		LogUtil.i(TAG, "hard onPrepared w " + mMediaPlayer.getVideoWidth() + " h " + mMediaPlayer.getVideoHeight());
		if (this.mShouldPlayImmediately) {
			videoHelper.play(false, this.mSeekPosition);
		}
		this.mSeekPosition = 0;
	}
	
	/**
	 * Each exception from MediaPlayer.setDataSource is printed and not rethrown, so the caller
	 * gets no signal that the source was not set.
	 */
	public void setDataSource(String path) {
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

	public void prepareAsync() {
		mMediaPlayer.prepareAsync();
	}

	public void release() {
		mMediaPlayer.release();
	}

	public void start() {
		mMediaPlayer.start();
	}

	public boolean isPlaying() {
		return mMediaPlayer.isPlaying();
	}

	public void setVolume(float v1, float v2) {
		mMediaPlayer.setVolume(v1, v2);
	}

	/**
	 * Read only in onPrepared, so it takes effect only if set before preparation completes.
	 */
	public void setSeekPosition(int mSeekPosition) {
		this.mSeekPosition = mSeekPosition;
	}
	
	public void setPlayImmediately(boolean mShouldPlayImmediately) {
		this.mShouldPlayImmediately = mShouldPlayImmediately;
	}
	/**
	 * Forwards every size change to the handler as what code 119 with width and height. This is
	 * separate from the size sent with code 113 on prepare.
	 */
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		LogUtil.i(TAG, "hard onVideoSizeChanged w " + width + " h " + height);
		Message msg = new Message();
		msg.what = 119;
		Bundle data = new Bundle();
		data.putInt("width", width);
		data.putInt("height", height);
		msg.setData(data);
		handler.sendMessage(msg);
	}

	/**
	 * Forwards only the info code, not extra, as what code 120; returning false tells MediaPlayer
	 * the info was not handled here.
	 */
	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		LogUtil.i(TAG, "hard onInfo w " + what + " e " + extra);
		Message msg = new Message();
		msg.what = 120;
		Bundle data = new Bundle();
		data.putInt("what", what);
		msg.setData(data);
		handler.sendMessage(msg);
		return false;
	}

	@Override
	public void onSeekComplete(MediaPlayer mp) {
		LogUtil.i(TAG, "hard onSeekComplete ");
	}
	
}
