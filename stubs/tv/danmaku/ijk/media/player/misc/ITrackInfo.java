// Stand-in for ijkplayer's misc.ITrackInfo (tv.danmaku.ijk.media.player), which is not served on
// Maven Central: one stream of the opened source.
package tv.danmaku.ijk.media.player.misc;

public interface ITrackInfo {
    int MEDIA_TRACK_TYPE_VIDEO = 1;
    int MEDIA_TRACK_TYPE_AUDIO = 2;

    int getTrackType();

    IMediaFormat getFormat();
}
