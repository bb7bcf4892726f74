// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player), which is not served on
// Maven Central; the real class also loads native ffmpeg libraries. This player decodes and draws
// nothing and loads no library, but drives the listeners as a player does: prepareAsync checks on a
// worker thread that the source can be read (a local file that exists, or an http(s) URL that
// answers) and then reports onPrepared, else onError. While started, the position moves with the
// clock; pause stops it; seekTo reports onSeekComplete; reaching the end of the duration reports
// onCompletion. Every callback is posted on the main Looper.
package tv.danmaku.ijk.media.player;

import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class IjkMediaPlayer implements IMediaPlayer {

    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;

    /** The error reported when the source cannot be opened. */
    private static final int MEDIA_ERROR_IJK_PLAYER = -10000;

    /**
     * Duration of a readable source whose length cannot be had cheaply. Only local files are asked
     * through MediaMetadataRetriever, and that gives nothing under Robolectric, so there every
     * readable source lasts this long (60 s).
     */
    private static final long NOMINAL_DURATION_MS = 60 * 1000;
    private static final int HTTP_TIMEOUT_MS = 10 * 1000;
    private static final long BUFFERING_UPDATE_INTERVAL_MS = 1000;

    private static final int STATE_IDLE = 0;
    private static final int STATE_INITIALIZED = 1;
    private static final int STATE_PREPARING = 2;
    private static final int STATE_PREPARED = 3;
    private static final int STATE_STARTED = 4;
    private static final int STATE_PAUSED = 5;
    private static final int STATE_COMPLETED = 6;
    private static final int STATE_STOPPED = 7;
    private static final int STATE_ERROR = 8;
    private static final int STATE_END = 9;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Options by "category:name". */
    private final Map<String, String> mOptions = new HashMap<>();

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;
    private OnSeekCompleteListener mOnSeekCompleteListener;
    private OnVideoSizeChangedListener mOnVideoSizeChangedListener;
    private OnErrorListener mOnErrorListener;

    private String mDataSource;
    private int mState = STATE_IDLE;
    /** Raised by stop, reset and release, so the result of an earlier prepare is dropped. */
    private int mGeneration;
    private long mDurationMs;
    private int mVideoWidth;
    private int mVideoHeight;
    /** The position at mAnchorTime; while started the position moves on from there. */
    private long mPositionMs;
    private long mAnchorTime;
    /** A seek made while preparing, applied once prepared; -1 for none. */
    private long mPendingSeekMs = -1;
    private float mSpeed = 1.0f;
    private boolean mLooping;

    /** Runs while started: reports buffering every second and completion at the end. */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mState != STATE_STARTED) {
                return;
            }
            if (currentPosition() >= mDurationMs) {
                if (mLooping) {
                    mPositionMs = 0;
                    mAnchorTime = SystemClock.elapsedRealtime();
                } else {
                    mPositionMs = mDurationMs;
                    mState = STATE_COMPLETED;
                    if (mOnCompletionListener != null) {
                        mOnCompletionListener.onCompletion(IjkMediaPlayer.this);
                    }
                    return;
                }
            }
            // The whole of a readable source counts as buffered.
            if (mOnBufferingUpdateListener != null) {
                mOnBufferingUpdateListener.onBufferingUpdate(IjkMediaPlayer.this, 100);
            }
            scheduleTick();
        }
    };

    public IjkMediaPlayer() {
    }

    public void setLogEnabled(boolean enable) {
    }

    public void setOption(int category, String name, long value) {
        mOptions.put(category + ":" + name, String.valueOf(value));
    }

    public void setOption(int category, String name, String value) {
        mOptions.put(category + ":" + name, value);
    }

    /** Nothing is drawn, so the surface is not used. */
    public void setSurface(Surface surface) {
    }

    /** Keeping the screen on needs a SurfaceHolder, and this player is only given a Surface. */
    public void setScreenOnWhilePlaying(boolean screenOn) {
    }

    /** Nothing is heard, so the volume is not used. */
    public void setVolume(float leftVolume, float rightVolume) {
    }

    public void setDataSource(String path)
            throws IOException, IllegalArgumentException, SecurityException, IllegalStateException {
        if (mState != STATE_IDLE) {
            throw new IllegalStateException("setDataSource called in state " + mState);
        }
        mDataSource = path;
        mState = STATE_INITIALIZED;
    }

    public String getDataSource() {
        return mDataSource;
    }

    public void prepareAsync() throws IllegalStateException {
        if (mState != STATE_INITIALIZED && mState != STATE_STOPPED) {
            throw new IllegalStateException("prepareAsync called in state " + mState);
        }
        mState = STATE_PREPARING;
        final int generation = mGeneration;
        final String source = mDataSource;
        final String userAgent = mOptions.get(OPT_CATEGORY_PLAYER + ":user_agent");
        new Thread("IjkMediaPlayer-prepare") {
            @Override
            public void run() {
                final long[] probe = probe(source, userAgent);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (generation == mGeneration && mState == STATE_PREPARING) {
                            onProbed(probe);
                        }
                    }
                });
            }
        }.start();
    }

    public void start() throws IllegalStateException {
        if (mState != STATE_PREPARED && mState != STATE_PAUSED && mState != STATE_COMPLETED) {
            return;
        }
        if (mState == STATE_COMPLETED) {
            mPositionMs = 0;
        }
        mState = STATE_STARTED;
        mAnchorTime = SystemClock.elapsedRealtime();
        scheduleTick();
    }

    public void pause() throws IllegalStateException {
        if (mState != STATE_STARTED) {
            return;
        }
        mPositionMs = currentPosition();
        mState = STATE_PAUSED;
        mMainHandler.removeCallbacks(mTick);
    }

    public void stop() throws IllegalStateException {
        if (mState == STATE_IDLE || mState == STATE_END) {
            return;
        }
        mPositionMs = currentPosition();
        mState = STATE_STOPPED;
        dropPending();
    }

    public void reset() {
        dropPending();
        mState = STATE_IDLE;
        mDataSource = null;
        mDurationMs = 0;
        mVideoWidth = 0;
        mVideoHeight = 0;
        mPositionMs = 0;
        mPendingSeekMs = -1;
    }

    public void release() {
        reset();
        mState = STATE_END;
        mOnPreparedListener = null;
        mOnCompletionListener = null;
        mOnBufferingUpdateListener = null;
        mOnSeekCompleteListener = null;
        mOnVideoSizeChangedListener = null;
        mOnErrorListener = null;
    }

    public boolean isPlaying() {
        return mState == STATE_STARTED;
    }

    /** Any source this player was given can be played as far as it knows. */
    public boolean isPlayable() {
        return true;
    }

    public void seekTo(long msec) throws IllegalStateException {
        if (mState == STATE_INITIALIZED || mState == STATE_PREPARING) {
            mPendingSeekMs = msec;
        } else if (mState == STATE_PREPARED || mState == STATE_STARTED
                || mState == STATE_PAUSED || mState == STATE_COMPLETED) {
            mPositionMs = Math.max(0, Math.min(msec, mDurationMs));
            mAnchorTime = SystemClock.elapsedRealtime();
            if (mState == STATE_COMPLETED) {
                mState = STATE_PAUSED;
            }
            scheduleTick();
        } else {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnSeekCompleteListener != null) {
                    mOnSeekCompleteListener.onSeekComplete(IjkMediaPlayer.this);
                }
            }
        });
    }

    public long getCurrentPosition() {
        return currentPosition();
    }

    public long getDuration() {
        return mDurationMs;
    }

    @Override
    public int getVideoWidth() {
        return mVideoWidth;
    }

    @Override
    public int getVideoHeight() {
        return mVideoHeight;
    }

    public void setLooping(boolean looping) {
        mLooping = looping;
    }

    public void setSpeed(float speed) {
        if (mState == STATE_STARTED) {
            mPositionMs = currentPosition();
            mAnchorTime = SystemClock.elapsedRealtime();
        }
        mSpeed = speed;
        scheduleTick();
    }

    public float getSpeed(float speed) {
        return mSpeed;
    }

    /** Nothing is decoded, so no frames are counted. */
    public float getVideoDecodeFramesPerSecond() {
        return 0;
    }

    public float getVideoOutputFramesPerSecond() {
        return 0;
    }

    /**
     * 2 when the mediacodec option is on and 1 otherwise, once a source is open; 0 before.
     */
    public int getVideoDecoder() {
        if (mState < STATE_PREPARED || mState > STATE_STOPPED) {
            return 0;
        }
        String all = mOptions.get(OPT_CATEGORY_PLAYER + ":mediacodec-all-videos");
        String avc = mOptions.get(OPT_CATEGORY_PLAYER + ":mediacodec");
        return (isOn(all) || isOn(avc)) ? 2 : 1;
    }

    public long getVideoCachedBytes() {
        return 0;
    }

    /** No stream is opened for decoding, so none is selected. */
    public int getSelectedTrack(int trackType) {
        return -1;
    }

    /** No streams are read out of the source: none before it is open, an empty list after. */
    @Override
    public ITrackInfo[] getTrackInfo() {
        if (mState < STATE_PREPARED || mState > STATE_STOPPED) {
            return null;
        }
        return new ITrackInfo[0];
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
        mOnSeekCompleteListener = listener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener listener) {
        mOnVideoSizeChangedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        mOnErrorListener = listener;
    }

    /** Nothing is decoded or rendered, so there are no info events to report. */
    public void setOnInfoListener(OnInfoListener listener) {
    }

    private long currentPosition() {
        if (mState != STATE_STARTED) {
            return mPositionMs;
        }
        long moved = (long) ((SystemClock.elapsedRealtime() - mAnchorTime) * mSpeed);
        return Math.min(mDurationMs, mPositionMs + moved);
    }

    private void scheduleTick() {
        mMainHandler.removeCallbacks(mTick);
        if (mState != STATE_STARTED) {
            return;
        }
        long delay = BUFFERING_UPDATE_INTERVAL_MS;
        if (mSpeed > 0) {
            long left = (long) Math.ceil((mDurationMs - currentPosition()) / mSpeed);
            delay = Math.max(0, Math.min(delay, left));
        }
        mMainHandler.postDelayed(mTick, delay);
    }

    private void dropPending() {
        mGeneration++;
        mMainHandler.removeCallbacksAndMessages(null);
    }

    /** Called on the main thread with {readable ? 1 : 0, duration ms, width, height}. */
    private void onProbed(long[] probe) {
        if (probe[0] == 0) {
            mState = STATE_ERROR;
            boolean handled = mOnErrorListener != null
                    && mOnErrorListener.onError(this, MEDIA_ERROR_IJK_PLAYER, 0);
            if (!handled && mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(this);
            }
            return;
        }
        mDurationMs = probe[1] > 0 ? probe[1] : NOMINAL_DURATION_MS;
        mVideoWidth = (int) probe[2];
        mVideoHeight = (int) probe[3];
        mPositionMs = mPendingSeekMs > 0 ? Math.min(mPendingSeekMs, mDurationMs) : 0;
        mPendingSeekMs = -1;
        mState = STATE_PREPARED;
        // Like ijkplayer, playback starts by itself once prepared unless "start-on-prepared" is 0.
        if (!"0".equals(mOptions.get(OPT_CATEGORY_PLAYER + ":start-on-prepared"))) {
            start();
        }
        if (mVideoWidth > 0 && mVideoHeight > 0 && mOnVideoSizeChangedListener != null) {
            mOnVideoSizeChangedListener.onVideoSizeChanged(this, mVideoWidth, mVideoHeight, 1, 1);
        }
        if (mOnPreparedListener != null) {
            mOnPreparedListener.onPrepared(this);
        }
    }

    private static boolean isOn(String value) {
        return value != null && !"0".equals(value);
    }

    /** Runs on the worker thread: {readable ? 1 : 0, duration ms, width, height}, 0 where unknown. */
    private static long[] probe(String source, String userAgent) {
        long[] probe = new long[4];
        if (source == null || source.isEmpty()) {
            return probe;
        }
        String lower = source.toLowerCase(Locale.US);
        if (lower.startsWith("http://") || lower.startsWith("https://")) {
            HttpURLConnection connection = null;
            try {
                connection = (HttpURLConnection) new URL(source).openConnection();
                connection.setConnectTimeout(HTTP_TIMEOUT_MS);
                connection.setReadTimeout(HTTP_TIMEOUT_MS);
                connection.setRequestProperty("Range", "bytes=0-0");
                if (userAgent != null) {
                    connection.setRequestProperty("User-Agent", userAgent);
                }
                int code = connection.getResponseCode();
                probe[0] = (code >= 200 && code < 400) ? 1 : 0;
            } catch (IOException e) {
                probe[0] = 0;
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
            return probe;
        }
        String path = lower.startsWith("file://") ? source.substring("file://".length()) : source;
        // Other protocols (rtmp, rtsp, ...) cannot be opened by this player.
        if (path.contains("://")) {
            return probe;
        }
        File file = new File(path);
        if (!file.isFile() || !file.canRead()) {
            return probe;
        }
        probe[0] = 1;
        MediaMetadataRetriever retriever = null;
        try {
            retriever = new MediaMetadataRetriever();
            retriever.setDataSource(path);
            probe[1] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            probe[2] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            probe[3] = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
        } catch (Throwable t) {
            // No metadata: the nominal duration and an unknown size are used.
        } finally {
            if (retriever != null) {
                try {
                    retriever.release();
                } catch (Throwable t) {
                    // nothing to free
                }
            }
        }
        return probe;
    }

    private static long parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
