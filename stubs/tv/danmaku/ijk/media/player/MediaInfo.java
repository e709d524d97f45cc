/*
 * Stand-in for ijkplayer's tv.danmaku.ijk.media.player.MediaInfo (not served by any Maven
 * repository): what IMediaPlayer.getMediaInfo() reports; IJKVideoView logs the decoder names.
 */
package tv.danmaku.ijk.media.player;

public final class MediaInfo {
    public String mVideoDecoder;
    public String mVideoDecoderImpl;
}
