package com.seldator.virplayer;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Watchdog of the soft decoder, reporting through IVirPlayerListener.
 * <p>
 * Decode speed: the decode frame rates sampled by the player (checkCurrentDecodeSpeedError) are
 * averaged and compared with the stream's frame rate. A problem is reported with
 * decodeSpeedListener and one of MediaMsg's codes: MSG_VIDEO_DEOCDE_SPEED_TOOFAST,
 * MSG_VIDEO_DEOCDE_SPEED_TOOSLOW or MSG_VIDEO_DEOCDE_SPEED_DELAYED (VirPlayer sends the code on
 * as the message).
 * <p>
 * Live lag: once enabled for a live stream, the playback position is compared with the clock every
 * second; when playback has fallen LIVE_LAG_LIMIT behind, liveLagListener gets the lag in ms.
 * <p>
 * Nothing is checked between stop() and start().
 */
public class Mediachecker {

    private static final String TAG = "Mediachecker";

    /**
     * Allowed average decode speed, as a multiple of the stream's frame rate.
     */
    private static final double DECODE_SPEED_LIMIT_MAX = 1.5;
    private static final double DECODE_SPEED_LIMIT_MIN = 0.8;
    /**
     * The first samples after start or reset are dropped, while the decoder fills up again.
     */
    private static final int SKIPPED_SAMPLES = 3;
    /**
     * The average is judged once this many samples are summed.
     */
    private static final int MIN_SAMPLES = 4;
    /**
     * Delayed: the summed samples are short of (samples - DELAY_SLACK) x frame rate.
     */
    private static final int DELAY_SLACK = 2;

    private static final long LIVE_CHECK_INTERVAL = 1000; // ms
    private static final long LIVE_LAG_LIMIT = 10000; // ms

    private final IVirPlayerListener mListener;
    /**
     * The stream's frame rate: num / den when the denominator is known, else the rounded rate.
     * Not above 0 means unknown, and then the decode speed is not judged.
     */
    private final double mFrameRate;

    private boolean mStarted = false;
    private int mSkipped = 0;
    private int mSampleCount = 0;
    private double mSampleSum = 0;

    private IjkMediaPlayer mLivePlayer;
    private boolean mTestFeature = false;
    /**
     * Clock and playback position the lag is measured from. A negative time means "take a new
     * baseline at the next check".
     */
    private long mLagBaseTime = -1;
    private long mLagBasePosition = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mLiveCheck = new Runnable() {
        @Override
        public void run() {
            checkLiveLag();
        }
    };

    public Mediachecker(IVirPlayerListener listener, int frameRate, int frameRateNum, int frameRateDen) {
        mListener = listener;
        if (frameRateDen > 0 && frameRateNum > 0) {
            mFrameRate = (double) frameRateNum / frameRateDen;
        } else {
            mFrameRate = frameRate;
        }
        LogUtil.i(TAG, "frame rate " + mFrameRate + " (" + frameRate + ", " + frameRateNum + "/" + frameRateDen + ")");
    }

    /**
     * Starts (or restarts) the checks: decode speed, and live lag when enableLiveCheck was called.
     */
    public synchronized void start() {
        mStarted = true;
        clearSamples();
        mLagBaseTime = -1;
        mHandler.removeCallbacks(mLiveCheck);
        if (mLivePlayer != null) {
            mHandler.post(mLiveCheck);
        }
    }

    public synchronized void stop() {
        mStarted = false;
        mHandler.removeCallbacks(mLiveCheck);
        clearSamples();
        mLagBaseTime = -1;
    }

    /**
     * After a pause or seek: the samples gathered so far and the lag baseline no longer apply.
     */
    public synchronized void reset() {
        clearSamples();
        mLagBaseTime = -1;
    }

    /**
     * @param fps the decoder's current frames per second
     */
    public synchronized void checkCurrentDecodeSpeedError(double fps) {
        // Readings under 1 fps (paused, stalled) and NaN are not samples.
        if (!mStarted || mFrameRate <= 0 || !(fps >= 1.0)) {
            return;
        }
        if (mSkipped < SKIPPED_SAMPLES) {
            mSkipped++;
            return;
        }
        mSampleSum += fps;
        mSampleCount++;
        if (mSampleCount < MIN_SAMPLES) {
            return;
        }

        double average = mSampleSum / mSampleCount;
        if (mTestFeature) {
            LogUtil.d(TAG, "decode speed average " + average + " of " + mSampleCount + ", frame rate " + mFrameRate);
        }
        int error = 0;
        if (average > mFrameRate * DECODE_SPEED_LIMIT_MAX) {
            error = MediaMsg.MSG_VIDEO_DEOCDE_SPEED_TOOFAST;
        } else if (average < mFrameRate * DECODE_SPEED_LIMIT_MIN) {
            error = MediaMsg.MSG_VIDEO_DEOCDE_SPEED_TOOSLOW;
        } else if ((mSampleCount - DELAY_SLACK) * mFrameRate > mSampleSum) {
            error = MediaMsg.MSG_VIDEO_DEOCDE_SPEED_DELAYED;
        }
        if (error != 0) {
            LogUtil.e(TAG, "decode speed error " + error + ", average " + average + ", frame rate " + mFrameRate);
            // Each report covers its own samples: the next one is judged on new ones.
            clearSamples();
            mListener.decodeSpeedListener(error);
        }
    }

    /**
     * Watches the live lag of this player from the next start().
     */
    public synchronized void enableLiveCheck(IjkMediaPlayer player) {
        mLivePlayer = player;
    }

    /**
     * Test builds: logs every reading of the checks.
     */
    public synchronized void enableTestFeature(boolean enable) {
        mTestFeature = enable;
    }

    private void clearSamples() {
        mSkipped = 0;
        mSampleCount = 0;
        mSampleSum = 0;
    }

    private synchronized void checkLiveLag() {
        if (!mStarted || mLivePlayer == null) {
            return;
        }
        long now = SystemClock.elapsedRealtime();
        long position = mLivePlayer.getCurrentPosition();
        if (mLagBaseTime < 0) {
            mLagBaseTime = now;
            mLagBasePosition = position;
        } else {
            // Time that passed minus media that was played: what the stream has fallen behind.
            long lag = (now - mLagBaseTime) - (position - mLagBasePosition);
            if (mTestFeature) {
                LogUtil.d(TAG, "live lag " + lag + " ms, position " + position);
            }
            if (lag >= LIVE_LAG_LIMIT) {
                LogUtil.e(TAG, "live lag " + lag + " ms");
                mListener.liveLagListener(lag);
                mLagBaseTime = now;
                mLagBasePosition = position;
            } else if (lag < 0) {
                // Played faster than real time (catching up): measure from here.
                mLagBaseTime = now;
                mLagBasePosition = position;
            }
        }
        mHandler.postDelayed(mLiveCheck, LIVE_CHECK_INTERVAL);
    }
}
