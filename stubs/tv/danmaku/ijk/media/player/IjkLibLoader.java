/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkLibLoader (not served by any Maven
 * repository): loads one of the player's native libraries by its short name (e.g. "kooplayer").
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
