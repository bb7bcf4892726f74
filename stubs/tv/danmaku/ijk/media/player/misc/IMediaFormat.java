// Stand-in for ijkplayer's misc.IMediaFormat (tv.danmaku.ijk.media.player), which is not served on
// Maven Central: the format values of one track, read by key.
package tv.danmaku.ijk.media.player.misc;

public interface IMediaFormat {

    String getString(String name);

    int getInteger(String name);
}
