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
import java.util.concurrent.ConcurrentHashMap;

public class VideoTextureMT implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "htcAD";

    /**
     * Pending frame updates, keyed by GetInstanceID. It is concurrent because marking and
     * completing happen on different threads. Each instance has at most one entry, so marking
     * twice before completion still yields a single update.
     */
    private static ConcurrentHashMap instances = new ConcurrentHashMap();

    /**
     * NOT_READY after Load, Stop or Reset; READY after onPrepared; PLAYING or PAUSED through Play,
     * Pause and RePlay; END on completion; ERROR on error.
     */
    MtPlayerState state = MtPlayerState.NOT_READY;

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

    private int bufferedPercentage = 0;
    private int currentPosition = 0;
    /**
     * errorCode and errorExtra hold the last onError values; Load does not reset them.
     */
    private int errorCode;
    private int errorExtra;

    private String url;

    private VideoRendererMT renderer = new VideoRendererMT();
    /**
     * 16-float buffer that getTransformMatrix fills on each update; it is reused to avoid
     * allocating per frame.
     */
    private float[] transformMatrix = new float[16];

    /**
     * Consumes the entry with remove, so each mark triggers at most one update. For example, Mark
     * then Complete(id) draws a frame, while a second Complete(id) only logs the warning. Because
     * it runs UpdateVideoTexture, the caller's thread must have the GL context current.
     */
    public static void CompleteVideoTextureUpdate(int instanceID) {
        VideoTextureMT texture = (VideoTextureMT) instances.remove(instanceID);

        if (texture != null) {
            texture.UpdateVideoTexture();
        } else {
            Logger.getInstance().w(TAG, "VideoTextureMT.CompleteVideoTextureUpdate(), no corresponding instance?!");
        }
    }

    /**
     * Releases the GL texture and the renderer state under the current GL context; the player and
     * surfaces are released by UnLoad.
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
     * Outside READY and PLAYING it logs and returns the last cached position instead of querying
     * the player.
     */
    public int GetCurrentPosition() {
        if (mediaPlayer != null) {
            if (state == MtPlayerState.READY || state == MtPlayerState.PLAYING) {
                currentPosition = mediaPlayer.getCurrentPosition();
            } else {
                Logger.getInstance().w(TAG, "VideoTextureMT.GetCurrentPosition() invalid current state: " + state);
            }
        }

        return currentPosition;
    }

    /**
     * Unlike the other getters, this one queries the player in any state once one exists; -1 means
     * no player has been created.
     */
    public int GetDuration() {
        if (mediaPlayer != null) return mediaPlayer.getDuration();
        return -1;
    }

    public int GetError() {
        return errorCode;
    }

    public int GetErrorExtra() {
        return errorExtra;
    }

    /**
     * The shown class does not override hashCode, so this value stays fixed for the object's life.
     * It is the key MarkVideoTextureUpdate stores and CompleteVideoTextureUpdate expects.
     */
    public int GetInstanceID() {
        return hashCode();
    }

    public int GetStatus() {
        return state.getValue();
    }

    /**
     * 0 before Load, and also until MediaPlayer has determined the video size.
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
     * Returns true once prepareAsync has been issued; the READY state comes later through
     * onPrepared. UnLoad runs first, so any previous player, surfaces and texture are freed.
     */
    public boolean Load(String url, int startMillisecond) {
        Logger.getInstance().i(TAG, "VideoTextureMT.Load(" + url + ", " + startMillisecond + ")");
        UnLoad();

        state = MtPlayerState.NOT_READY;
        this.url = url;

        // create MediaPlayer instance
        mediaPlayer = new MediaPlayer();
        mediaPlayer.reset();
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
                Logger.getInstance().e(TAG, "VideoTextureMT.Load(), m_MediaPlayer.setDataSource(" + url + "), exception raised:" + e.getMessage());
                e.printStackTrace();
                return false;
            }
        } else if (url.startsWith("file://")) {
            try {
                mediaPlayer.setDataSource(url);
            } catch (Exception e) {
                Logger.getInstance().e(TAG, "VideoTextureMT.Load(), m_MediaPlayer.setDataSource(" + url + "), exception raised:" + e.getMessage());
                e.printStackTrace();
                return false;
            }
        } else {
            // unsupported...
            Logger.getInstance().w(TAG, "VideoTextureMT.Load(), unsupported file " + url);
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

        // asynchronously prepare MediaPlayer
        mediaPlayer.prepareAsync();

        // make 'this' object listens to the event 'onPrepared()'
        mediaPlayer.setOnPreparedListener(this);

        mediaPlayer.setOnCompletionListener(this);

        mediaPlayer.setOnErrorListener(this);

        // set Surface as the output of media data
        mediaPlayer.setSurface(surface);

        return true;
    }

    /**
     * Queues this instance for one frame update, which is performed by the next
     * CompleteVideoTextureUpdate call with its id.
     */
    public void MarkVideoTextureUpdate() {
        instances.put(GetInstanceID(), this);
    }

    /**
     * Only PLAYING can pause; any other state is logged and left unchanged.
     */
    public void Pause() {
        if (mediaPlayer != null) {
            if (state == MtPlayerState.PLAYING) {
                mediaPlayer.pause();
                state = MtPlayerState.PAUSED;
            } else {
                Logger.getInstance().w(TAG, "VideoTextureMT.Pause() invalid current state: " + state);
            }
        }
    }

    /**
     * Always seeks before starting. Play(0) from END restarts, while RePlay resumes a pause from
     * the current position.
     */
    public void Play(int startMillisecond) {
        if (mediaPlayer != null) {
            if (state == MtPlayerState.READY || state == MtPlayerState.PAUSED || state == MtPlayerState.END) {
                mediaPlayer.seekTo(startMillisecond);
                mediaPlayer.start();
                state = MtPlayerState.PLAYING;
            } else {
                Logger.getInstance().w(TAG, "VideoTextureMT.Play() invalid current state: " + state);
            }
        }
    }

    public void RePlay() {
        if (mediaPlayer != null) {
            if (state == MtPlayerState.PAUSED) {
                mediaPlayer.start();
                state = MtPlayerState.PLAYING;
            } else {
                Logger.getInstance().w(TAG, "VideoTextureMT.RePlay() invalid current state: " + state);
            }
        }
    }

    /**
     * The player returns to idle without a data source, so Load is needed again before playback.
     */
    public void Reset() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
        }

        state = MtPlayerState.NOT_READY;
    }

    /**
     * A PAUSED or END player cannot seek here; the request is logged and dropped.
     */
    public void SeekTo(int millisecond) {
        if (mediaPlayer != null) {
            if (state == MtPlayerState.READY || state == MtPlayerState.PLAYING) {
                mediaPlayer.seekTo(millisecond);
            } else {
                Logger.getInstance().w(TAG, "VideoTextureMT.SeekTo() invalid current state: " + state);
            }
        }
    }

    /**
     * Applies only to the current player, so it must be repeated after every Load.
     */
    public void SetLooping(boolean bLooping) {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(bLooping);
        }
    }

    // Unity call this exported function to set association with the instance of Unity activity
    public void SetUnityActivity(Activity unity) {
        Logger.getInstance().i(TAG, "VideoTextureMT.SetUnityActivity(" + unity + ")");
        // Only stores the activity; the renderer is not initialised here.
        unityActivity = unity;
    }

    /**
     * Saves the Unity texture id that SetWindowSize and UpdateVideoTexture hand to the renderer.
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
     * Uses the player's current size, which is 0 by 0 before preparation, so call this once READY.
     */
    public void SetWindowSize() {
        renderer.setWindowSize(GetVideoWidth(), GetVideoHeight(), unityTextureId);
    }

    /**
     * Always leaves the state at NOT_READY, so Play is refused until the next Load prepares a new
     * player.
     */
    public void Stop() {
        if (mediaPlayer != null) {
            if (state == MtPlayerState.READY     || state == MtPlayerState.PLAYING ||
                state == MtPlayerState.PAUSED    || state == MtPlayerState.END     ||
                state == MtPlayerState.STOPPED) {
                mediaPlayer.stop();
            } else {
                Logger.getInstance().w(TAG, "VideoTextureMT.Stop() invalid current state: " + state);
            }
        }

        state = MtPlayerState.NOT_READY;
    }

    /**
     * Calls stop only when the state is past NOT_READY. Exceptions are printed and swallowed so
     * release and the field clearing always happen. Surfaces and the texture are freed only if a
     * player was present.
     */
    public void UnLoad() {
        if (mediaPlayer != null) {
            if (state != MtPlayerState.NOT_READY) {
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
     * Runs on whichever thread calls it, directly or through CompleteVideoTextureUpdate. That
     * thread must own the GL context of textureId for updateTexImage to succeed. Frames are pulled
     * only while PLAYING.
     */
    public void UpdateVideoTexture() {
        // do nothing if frame is not available
        if (!m_bIsFrameAvailable) return;

        if (mediaPlayer != null && state == MtPlayerState.PLAYING) {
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
        // Callbacks from a player other than the current one are ignored.
        if (mp == mediaPlayer) {
            Logger.getInstance().i(TAG, "VideoTextureMT.onBufferingUpdate(" + percent + ")");
            bufferedPercentage = percent;
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            Logger.getInstance().i(TAG, "VideoTextureMT.onCompletion()");
            state = MtPlayerState.END;
        }
    }

    /**
     * Returning true tells MediaPlayer the error was handled, so onCompletion is not called
     * afterwards; the state remains ERROR until a new Load.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (mp == mediaPlayer) {
            Logger.getInstance().e(TAG, "VideoTextureMT.onError(" + what + ", " + extra + ")");
            errorCode = what;
            errorExtra = extra;
            state = MtPlayerState.ERROR;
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
     * Buffering progress is tracked only from here on, so bufferedPercentage reads 0 before the
     * player is prepared.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        if (mp == mediaPlayer) {
            Logger.getInstance().i(TAG, "VideoTextureMT.onPrepared()");
            state = MtPlayerState.READY;
            bufferedPercentage = 0;

            // listening to an event to be fired if the remote media is slow or broken
            mediaPlayer.setOnBufferingUpdateListener(this);
        }
    }
}
