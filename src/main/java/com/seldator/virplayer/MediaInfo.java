/*
 * Takes a one-time snapshot of stream details from an ijkplayer instance. The constructor reaches
 * the IjkMediaPlayer, either directly or through a proxy, and reads the selected track indices. It
 * then scans the track list for the video codec, resolution, bitrate and frame rate, and finally
 * takes the width and height from the player itself. The getters only return these stored values
 * and do not query the player again.
 */
package com.seldator.virplayer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;
import tv.danmaku.ijk.media.player.MediaPlayerProxy;
import tv.danmaku.ijk.media.player.misc.IMediaFormat;
import tv.danmaku.ijk.media.player.misc.ITrackInfo;

public class MediaInfo {
    private String TAG = "MediaInfo";
    private int videoStream;
    private int audioStream;
    private int videoDuration;

    private String videoCodec;
    private String videoResolution;
    private int videoBitrate;
    private int videoFrameRate;
    private int videoFrameRateDen;

    private int videoFrameRateNum;


    private int videoHeight;
    private int videoWidth;

    /**
     * If the player is null, or no IjkMediaPlayer can be reached from it, the constructor returns
     * early and every field keeps its default of 0 or null.
     */
    public MediaInfo(IMediaPlayer mp) {
        if (mp == null) {
            LogUtil.e(TAG, "chao Get MediaInfo Error : null MediaPlayer");
            return;
        }

        IjkMediaPlayer ijkMediaPlayer = getIjkMediaPlayer(mp);
        if (ijkMediaPlayer == null) {
            LogUtil.e(TAG, "chao Get MediaInfo Error : null ijkMediaPlayer");
            return;
        }

        videoStream = ijkMediaPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_VIDEO);
        audioStream = ijkMediaPlayer.getSelectedTrack(ITrackInfo.MEDIA_TRACK_TYPE_AUDIO);

        ITrackInfo[] trackInfos = mp.getTrackInfo();
        if (trackInfos != null) {
            // Each video track overwrites the previous values, so with several video tracks the
            // last one wins. Audio tracks are logged but not read.
            for (ITrackInfo trackInfo : trackInfos) {
                LogUtil.i(TAG, "chao get trackInfo " + trackInfo.getTrackType());
                if (trackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_VIDEO) {
                    IMediaFormat mediaFormat = trackInfo.getFormat();
                    videoCodec = mediaFormat.getString("ijk-codec-long-name-ui");
                    videoResolution = mediaFormat.getString("ijk-resolution-ui");
                    videoBitrate = mediaFormat.getInteger("bitrate");

                    int fpsDen = mediaFormat.getInteger("fps_den");
                    int fpsNum = mediaFormat.getInteger("fps_num");

                    // A zero denominator gives a frame rate of -1 and leaves num and den at 0.
                    // Otherwise the rate is rounded half up: 30000/1001 is about 29.97, plus 0.5
                    // gives 30.47, which truncates to 30.
                    if (fpsDen == 0) {
                        videoFrameRate = -1;
                    } else {
                        videoFrameRate = (int) (((double) fpsNum / fpsDen) + 0.5);
                        videoFrameRateDen = fpsDen;
                        videoFrameRateNum = fpsNum;
                    }

                } else if (trackInfo.getTrackType() == ITrackInfo.MEDIA_TRACK_TYPE_AUDIO) {
                    //以后有需要后可获取其他子项的值
                }
            }
        }
        // Width and height come from the player, not from the track format, so they are set even
        // when there are no track infos.
        videoHeight = mp.getVideoHeight();
        videoWidth = mp.getVideoWidth();
    }

    /**
     * Unwraps only one level: a MediaPlayerProxy whose inner player is an IjkMediaPlayer. Any
     * other type, or a null input, gives null.
     */
    public static IjkMediaPlayer getIjkMediaPlayer(IMediaPlayer mp) {
        if (mp == null)
            return null;

        IjkMediaPlayer ijkMediaPlayer = null;
        if (mp instanceof IjkMediaPlayer) {
            ijkMediaPlayer = (IjkMediaPlayer) mp;
        } else if (mp instanceof MediaPlayerProxy) {
            MediaPlayerProxy proxy = (MediaPlayerProxy) mp;
            IMediaPlayer internal = proxy.getInternalMediaPlayer();
            if (internal != null && internal instanceof IjkMediaPlayer) {
                ijkMediaPlayer = (IjkMediaPlayer) internal;
            }
        }

        return ijkMediaPlayer;
    }

    public String getVideoDecoder() {
        return null;
    }

    public int getVideoBitrate() {
        return videoBitrate;
    }

    public int getVideoFrameRate() {
        return videoFrameRate;
    }

    public int getVideoFrameRateNum() {
        return videoFrameRateNum;
    }

    public int getVideoFrameRateDen() {
        return videoFrameRateDen;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    @Override
    public String toString() {
        // Lists every field, including TAG, for log output.
        return "MediaInfo{" +
                "videoStream=" + videoStream +
                ", audioStream=" + audioStream +
                ", videoDuration=" + videoDuration +
                ", videoCodec='" + videoCodec + '\'' +
                ", videoResolution='" + videoResolution + '\'' +
                ", videoBitrate=" + videoBitrate +
                ", videoFrameRate=" + videoFrameRate +
                ", videoFrameRateDen=" + videoFrameRateDen +
                ", videoFrameRateNum=" + videoFrameRateNum +
                ", videoHeight=" + videoHeight +
                ", videoWidth=" + videoWidth +
                ", TAG='" + TAG + '\'' +
                '}';
    }
}
