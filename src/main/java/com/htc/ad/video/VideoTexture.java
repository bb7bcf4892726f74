package com.htc.ad.video;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLES20;
import android.view.Surface;

import com.htc.ad.common.Logger;

import java.util.HashMap;
import java.util.Map;

public class VideoTexture implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "htcAD";

    /**
     * Lifecycle that guards the MediaPlayer calls: NOT_READY after Load, Stop or Reset; READY
     * after onPrepared; PLAYING or PAUSED through Play, Pause and RePlay; END on completion; ERROR
     * on error.
     */
    PlayerState state = PlayerState.NOT_READY;

    // very tricky, must listen to onFrameAvailable() to call surfaceTexture.updateTexImage()
    public volatile boolean m_bIsFrameAvailable = false;

    private Activity unityActivity = null;
    private MediaPlayer mediaPlayer = null;

    // texture id store in Unity
    private int unityTextureId = -1;

    // texture id store in native environment
    private int textureId = -1;

    private SurfaceTexture surfaceTexture = null;
    private Surface surface = null;

    /**
     * Reset to 0 in onPrepared and then updated by onBufferingUpdate.
     */
    private int bufferedPercentage = 0;
    /**
     * Cache of the last position read, returned when the current state does not allow a fresh
     * read.
     */
    private int currentPosition = 0;
    /**
     * errorCode and errorExtra keep the last values from onError; Load does not clear them.
     */
    private int errorCode;
    private int errorExtra;

    private String url;

    private VideoRenderer renderer = new VideoRenderer();
    /**
     * Receives the 4x4 texture transform from SurfaceTexture on each frame; it is reused so
     * drawing allocates nothing.
     */
    private float[] transformMatrix = new float[16];

    /**
     * Frees the GL texture and the renderer's resources, and must run with their GL context
     * current. The MediaPlayer, Surface and SurfaceTexture are left to UnLoad.
     */
    public void Destroy() {
        if (textureId != -1) {
            // need extra texture deletion in native environment
            GLES20.glDeleteTextures(1, new int[]{textureId}, 0);
            textureId = -1;
        }

        renderer.release();
    }

    public int GetBufferedPercentage() {
        return bufferedPercentage;
    }

    /**
     * Reads a fresh position only in READY or PLAYING. In any other state it logs and returns the
     * cached value; for example, after pausing at 12000 ms it keeps returning 12000.
     */
    public int GetCurrentPosition() {
        if (mediaPlayer != null) {
            if (state == PlayerState.READY || state == PlayerState.PLAYING) {
                currentPosition = mediaPlayer.getCurrentPosition();
            } else {
                Logger.getInstance().w(TAG, "VideoTexture.GetCurrentPosition() invalid current state: " + state);
            }
        }

        return currentPosition;
    }

    public int GetDuration() {
        // -1 means no player is loaded or the current state does not allow reading the duration.
        if (mediaPlayer != null && (state == PlayerState.READY || state == PlayerState.PLAYING ||
            state == PlayerState.PAUSED || state == PlayerState.END)) return mediaPlayer.getDuration();
        return -1;
    }

    public int GetError() {
        return errorCode;
    }

    public int GetErrorExtra() {
        return errorExtra;
    }

    /**
     * Exposes the state as the number PlayerState.getValue gives it.
     */
    public int GetStatus() {
        return state.getValue();
    }

    /**
     * Returns 0 before any Load. MediaPlayer also reports 0 until it knows the size, so callers
     * should wait for READY.
     */
    public int GetVideoHeight() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoHeight();
        }

        return 0;
    }

    public int GetVideoWidth() {
        if (mediaPlayer != null) {
            return mediaPlayer.getVideoWidth();
        }

        return 0;
    }

    public boolean IsFrameAvailable() {
        return m_bIsFrameAvailable;
    }

    /**
     * Returns true once asynchronous preparation has started, not when the video is ready;
     * readiness arrives later through onPrepared. The earlier player and its surfaces are torn
     * down first by UnLoad.
     */
    public boolean Load(String url, int startMillisecond) {
        Logger.getInstance().i(TAG, "VideoTexture.Load(" + url + ", " + startMillisecond + ")");
        UnLoad();

        state = PlayerState.NOT_READY;
        this.url = url;

        // create MediaPlayer instance
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
        // The stream type must be set before preparation for it to take effect.
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

        // by default, set m_bIsFrameAvailable as false
        m_bIsFrameAvailable = false;

        // load URL
        if (url.startsWith("http")) {
            try {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("rtsp_transport", "tcp");
                headers.put("max_analyze_duration", "500");

                mediaPlayer.setDataSource(unityActivity, Uri.parse(url), headers);
            } catch (Exception e) {
                Logger.getInstance().e(TAG, "VideoTexture.Load(), m_MediaPlayer.setDataSource(" + url + "), exception raised:" + e.getMessage());
                e.printStackTrace();
                return false;
            }
        } else if (url.startsWith("file://")) {
            try {
                mediaPlayer.setDataSource(url);
            } catch (Exception e) {
                Logger.getInstance().e(TAG, "VideoTexture.Load(), m_MediaPlayer.setDataSource(" + url + "), exception raised:" + e.getMessage());
                e.printStackTrace();
                return false;
            }
        } else {
            // unsupported...
            Logger.getInstance().w(TAG, "VideoTexture.Load(), unsupported file " + url);
            return false;
        }

        // ensure generate texture id for video
        if (textureId == -1) {
            textureId = renderer.generateTexture();
        }

        // using texture to create SurfaceTextuer
        surfaceTexture = new SurfaceTexture(textureId);

        // 'this' object will receive onFrameAvailable()
        surfaceTexture.setOnFrameAvailableListener(this);

        // using SurfaceTexture to create Surface
        surface = new Surface(surfaceTexture);

        // make 'this' object listens to the event 'onPrepared()'
        mediaPlayer.setOnPreparedListener(this);

        mediaPlayer.setOnCompletionListener(this);

        mediaPlayer.setOnErrorListener(this);

        // set Surface as the output of media data
        mediaPlayer.setSurface(surface);

        // asynchronously prepare MediaPlayer
        mediaPlayer.prepareAsync();

        return true;
    }

    /**
     * Pausing is allowed only from PLAYING; in any other state it is logged and ignored.
     */
    public void Pause() {
        if (mediaPlayer != null) {
            if (state == PlayerState.PLAYING) {
                mediaPlayer.pause();
                state = PlayerState.PAUSED;
            } else {
                Logger.getInstance().w(TAG, "VideoTexture.Pause() invalid current state: " + state);
            }
        }
    }

    /**
     * Seeks, then starts. Play(0) after END restarts from the beginning, and Play(5000) from
     * PAUSED jumps to 5 s. Use RePlay to resume from PAUSED without seeking.
     */
    public void Play(int startMillisecond) {
        if (mediaPlayer != null) {
            if (state == PlayerState.READY || state == PlayerState.PAUSED || state == PlayerState.END) {
                mediaPlayer.seekTo(startMillisecond);
                mediaPlayer.start();
                state = PlayerState.PLAYING;
            } else {
                Logger.getInstance().w(TAG, "VideoTexture.Play() invalid current state: " + state);
            }
        }
    }

    public void RePlay() {
        if (mediaPlayer != null) {
            if (state == PlayerState.PAUSED) {
                mediaPlayer.start();
                state = PlayerState.PLAYING;
            } else {
                Logger.getInstance().w(TAG, "VideoTexture.RePlay() invalid current state: " + state);
            }
        }
    }

    /**
     * After reset the MediaPlayer has no data source and onPrepared will not fire again, so
     * playback needs a new Load.
     */
    public void Reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }

        state = PlayerState.NOT_READY;
    }

    /**
     * Seeking is refused while PAUSED or END; only READY and PLAYING allow it.
     */
    public void SeekTo(int millisecond) {
        if (mediaPlayer != null) {
            if (state == PlayerState.READY || state == PlayerState.PLAYING) {
                mediaPlayer.seekTo(millisecond);
            } else {
                Logger.getInstance().w(TAG, "VideoTexture.SeekTo() invalid current state: " + state);
            }
        }
    }

    /**
     * Has no effect before Load. Load creates a new player, so looping has to be set again after
     * each Load.
     */
    public void SetLooping(boolean bLooping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(bLooping);
        }
    }

    // Unity call this exported function to set association with the instance of Unity activity
    public void SetUnityActivity(Activity unity) {
        Logger.getInstance().i(TAG, "VideoTexture.SetUnityActivity(" + unity + ")");
        unityActivity = unity;
        // The renderer is initialised with the activity's assets here, so this call must come
        // before Load and before any drawing.
        renderer.init(unityActivity.getAssets());
    }

    /**
     * Stores the Unity texture that UpdateVideoTexture and SetWindowSize pass to the renderer.
     */
    public void SetUnityTexture(int id) {
        unityTextureId = id;
        SetUnityTextureID(unityTextureId);
    }

    public void SetUnityTextureID(Object id) {

    }

    public void SetVolume(float fVolume) {
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(fVolume, fVolume);
        }
    }

    /**
     * Passes the current video size, which is 0 by 0 until the player knows it, so call this after
     * READY.
     */
    public void SetWindowSize() {
        renderer.setWindowSize(GetVideoWidth(), GetVideoHeight(), unityTextureId);
    }

    /**
     * The state becomes NOT_READY whether or not stop was allowed. A stopped MediaPlayer must be
     * prepared again, so Play is then refused until the next Load.
     */
    public void Stop() {
        if (mediaPlayer != null) {
            if (state == PlayerState.READY || state == PlayerState.PLAYING ||
                state == PlayerState.PAUSED || state == PlayerState.END     ||
                state == PlayerState.STOPPED) {
                mediaPlayer.stop();
            } else {
                Logger.getInstance().w(TAG, "VideoTexture.Stop() invalid current state: " + state);
            }
        }

        state = PlayerState.NOT_READY;
    }

    /**
     * Stops the player only if it got past NOT_READY. Exceptions from stop and release are printed
     * and swallowed, so release is still attempted and the fields are still cleared. The surfaces
     * and the texture are freed only when a player exists.
     */
    public void UnLoad() {
        if (mediaPlayer != null) {
            if (state != PlayerState.NOT_READY) {
                try {
                    mediaPlayer.stop();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }

            try {
                mediaPlayer.release();
            } catch (SecurityException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

            mediaPlayer = null;

            // unloading sequence: mediaPlayer -> surface -> surfaceTexture -> frame texture
            if (surface != null) {
                surface.release();
                surface = null;
            }

            if (surfaceTexture != null) {
                surfaceTexture.release();
                surfaceTexture = null;
            }

            if (textureId != -1) {
                GLES20.glDeleteTextures(1, new int[] { textureId } , 0);
                textureId = -1;
            }
        }
    }

    /**
     * updateTexImage must run on the thread whose GL context owns textureId. Frames are pulled
     * only while PLAYING, so a paused video keeps showing its last drawn frame.
     */
    public void UpdateVideoTexture() {
        // do nothing if frame is not available
        if (!m_bIsFrameAvailable) return;

        if (mediaPlayer != null && state == PlayerState.PLAYING) {
            // update the texture image first
            surfaceTexture.updateTexImage();

            // get the matrix from SurfaceTexture
            surfaceTexture.getTransformMatrix(transformMatrix);

            // start to ask renderer draws surface texture
            renderer.drawTexture(transformMatrix, textureId, unityTextureId);
        }
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Ignores callbacks from any player other than the current one.
        if (mp == mediaPlayer) {
            Logger.getInstance().i(TAG, "VideoTexture.onBufferingUpdate(" + percent + ")");
            bufferedPercentage = percent;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            Logger.getInstance().i(TAG, "VideoTexture.onCompletion()");
            state = PlayerState.END;
        }
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion; the state stays ERROR until a new Load.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            Logger.getInstance().e(TAG, "VideoTexture.onError(" + what + ", " + extra + ")");
            errorCode = what;
            errorExtra = extra;
            state = PlayerState.ERROR;
            return true;
        }

        return false;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        // a new frame can now be pulled in by UpdateVideoTexture()
        m_bIsFrameAvailable = true;
    }

    /**
     * The buffering listener is attached only here, so bufferedPercentage stays 0 until the player
     * is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            Logger.getInstance().i(TAG, "VideoTexture.onPrepared()");
            state = PlayerState.READY;
            bufferedPercentage = 0;

            // listening to an event to be fired if the remote media is slow or broken
            mediaPlayer.setOnBufferingUpdateListener(this);
        }
    }
}
