/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.IjkTimedText (not served by any Maven
 * repository): one subtitle text the player reports; IJKVideoView reads its text.
 */
package tv.danmaku.ijk.media.player;

public final class IjkTimedText {
    private final String text;

    public IjkTimedText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
