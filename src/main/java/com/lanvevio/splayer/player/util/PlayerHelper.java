/*
 * Routes each playback call to one of two backends, a PlayerHardDec or a PlayerSoftDec2hjk, chosen
 * by which constructor built the object. The mHWDec flag is fixed in the constructor and selects
 * the target in every method, and only the backend for the chosen branch is created. Calls pass
 * through unchanged, except setVolume, which gives both channels the same level.
 */
package com.lanvevio.splayer.player.util;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Surface;

public class PlayerHelper {

	private PlayerSoftDec2hjk mMediaPlayerSoft = null;
	private PlayerHardDec mMediaPlayerHard = null;
	/**
	 * Defaults to true; the software constructor sets it to false and the package-private
	 * constructor leaves it true.
	 */
	private boolean mHWDec = true;
	
	/**
	 * Creates neither backend and leaves mHWDec at its default of true.
	 */
	public PlayerHelper(Activity activity, Handler handler, VideoPlayerHelper videoHelper, Bundle bundle) {
	}
	
	/**
	 * Always selects the software backend, whatever the arguments; the flags and bundle are passed
	 * unchanged to PlayerSoftDec2hjk.
	 */
	public PlayerHelper(Activity activity, Handler handler, VideoPlayerHelper videoHelper, boolean hardwareAccelerationError, boolean manualStart, Bundle bundle) {
		if (mHWDec) {
			mHWDec = false;
		}
		mMediaPlayerSoft = new PlayerSoftDec2hjk(activity, handler, videoHelper, hardwareAccelerationError, manualStart, bundle);
	}
	
	/**
	 * Package-private; selects the hardware backend, which builds a new MediaPlayer.
	 */
	PlayerHelper(Handler handler, VideoPlayerHelper videoHelper) {
		if (!mHWDec) {
			mHWDec = true;
		}
		mMediaPlayerHard = new PlayerHardDec(handler, videoHelper);
	}
	
	/**
	 * Returns null when this object was built with the hardware constructor.
	 */
	public PlayerSoftDec2hjk getMediaPlayerSoft() {
		return mMediaPlayerSoft;
	}
	
	public void setSurface(Surface surface) {
		if (mHWDec) {
			mMediaPlayerHard.setSurface(surface);
		} else {
			mMediaPlayerSoft.setSurface(surface);
		}
	}
	
	public void reset() {
		if (mHWDec) {
			mMediaPlayerHard.reset();
		} else {
			mMediaPlayerSoft.reset();
		}
	}
	
	public void setSeekPosition(int mSeekPosition) {
		if (mHWDec) {
			mMediaPlayerHard.setSeekPosition(mSeekPosition);
		} else {
			mMediaPlayerSoft.setSeekPosition(mSeekPosition);
		}
	}
	
	public int getVideoWidth() {
		return mHWDec ? mMediaPlayerHard.getVideoWidth() : mMediaPlayerSoft.getVideoWidth();
	}

	public int getVideoHeight() {
		return mHWDec ? mMediaPlayerHard.getVideoHeight() : mMediaPlayerSoft.getVideoHeight();
	}
	
	public void pause() {
		if (mHWDec) {
			mMediaPlayerHard.pause();
		} else {
			mMediaPlayerSoft.pause();
		}
	}
	
	public void stop() {
		if (mHWDec) {
			mMediaPlayerHard.stop();
		} else {
			mMediaPlayerSoft.stop();
		}
	}
	
	public void seekTo(int ms) {
		if (mHWDec) {
			mMediaPlayerHard.seekTo(ms);
		} else {
			mMediaPlayerSoft.seekTo(ms);
		}
	}
	
	public long getDuration() {
		return mHWDec ? mMediaPlayerHard.getDuration() : mMediaPlayerSoft.getDuration();
	}
	
	public int getCurrentPosition() {
		return mHWDec ? mMediaPlayerHard.getCurrentPosition() : mMediaPlayerSoft.getCurrentPosition();
	}
	
	/**
	 * Applies one level to both the left and right channels of whichever backend is active.
	 */
	public void setVolume(float volume) {
		if (mHWDec) {
			mMediaPlayerHard.setVolume(volume, volume);
		} else {
			mMediaPlayerSoft.setVolume(volume, volume);
		}
	}
	
	public int getCurrentBufferingPercentage() {
		return mHWDec ? mMediaPlayerHard.getCurrentBufferingPercentage() : mMediaPlayerSoft.getCurrentBufferingPercentage();
	}
	
	/**
	 * In the hardware case this returns the current playback position rather than a stored seek
	 * target.
	 */
	public int getSeekPosition() {
		return mHWDec ? mMediaPlayerHard.getSeekPosition() : mMediaPlayerSoft.getSeekPosition();
	}
	
	public void setDataSource(String path) {
		if (mHWDec) {
			mMediaPlayerHard.setDataSource(path);
		} else {
			mMediaPlayerSoft.setDataSource(path);
		}
	}
	
	public void prepareAsync() {
		if (mHWDec) {
			mMediaPlayerHard.prepareAsync();
		} else {
			mMediaPlayerSoft.prepareAsync();
		}
	}
	
	public void release() {
		if (mHWDec) {
			mMediaPlayerHard.release();
		} else {
			mMediaPlayerSoft.release();
		}
	}
	
	public void start() {
		if (mHWDec) {
			mMediaPlayerHard.start();
		} else {
			mMediaPlayerSoft.start();
		}
	}
	
	public boolean isPlaying() {
		return mHWDec ? mMediaPlayerHard.isPlaying() : mMediaPlayerSoft.isPlaying();
	}
	
	public void setPlayImmediately(boolean mShouldPlayImmediately) {
		if (mHWDec) {
			mMediaPlayerHard.setPlayImmediately(mShouldPlayImmediately);
		} else {
			mMediaPlayerSoft.setPlayImmediately(mShouldPlayImmediately);
		}
	}
}
