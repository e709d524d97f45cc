/*
 * Plays channels and files through the player classes under Robolectric's ShadowMediaPlayer. Tests
 * register a create listener that collects each shadow player, then look for one whose data source
 * is the expected address and check its state. The cases cover a carousel channel playing its
 * asked definition, a P2P channel falling back to another source on timeout, a subtitle cue
 * shifted by an offset, and HardwarePlayer's start-before-prepare and error paths.
 */
package com.brivelia.player.Media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.Uri;

import com.brivelia.BrandRunner;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.LiveTestSupport;
import com.brivelia.live.db.LiveChannel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class PlaybackSourcesTest {

    /**
     * Searches every channel of all types by id, and returns null if none matches.
     */
    private static LiveChannel channel(LiveControllerManager c, String id) {
        for (LiveChannel ch : c.getChannelsByType(LiveControllerManager.ALL_TYPE)) {
            if (ch.id.equals(id)) {
                return ch;
            }
        }
        return null;
    }

    @Test
    public void carouselChannelPlaysAndSwitchesToAskedDefinition() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Only players created after this listener is set are collected.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        String hd = "http://carousel.ott.example/live/300151/2.m3u8";
        c.playChannel(channel(c, "pp_movie"), LiveControllerManager.ALL_TYPE);
        VideoView vv = c.getVideoPlayer();
        // Waits until a player on the definition-2 address has started and the view reports
        // playing.
        LiveTestSupport.waitFor(() -> players.stream().anyMatch(p -> DataSource.toDataSource(hd).equals(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.STARTED) && vv.isPlaying());

        assertTrue(vv.mPlayer instanceof LivePPVideo);
        assertTrue(vv.isPlaying());
        assertEquals(3, vv.getCurrentState());
        assertTrue("def=2 is played", players.stream().anyMatch(p -> DataSource.toDataSource(hd).equals(p.getDataSource())
                && p.getState() == ShadowMediaPlayer.State.STARTED));
        LivePPVideo pp = (LivePPVideo) vv.mPlayer;
        // Four definitions are offered, and the names at indexes 2 and 3 are checked.
        assertEquals(4, pp.getDefinitionList().size());
        assertEquals("高清", pp.getDefinitionList().get(2).name);
        assertEquals("蓝光", pp.getDefinitionList().get(3).name);
    }

    @Test
    public void silentP2pSourceSwitchesSourceAfterTimeout() throws Exception {
        // Both are static, so they are reset to keep earlier tests from changing the timeout
        // count.
        VideoView.sP2pTimeoutCount = 0;
        VideoView.isNotP2p = false;
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        VideoView vv = c.getVideoPlayer();
        LiveChannel sports = channel(c, "p2p_sports");
        c.playChannel(sports, LiveControllerManager.ALL_TYPE);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        DataSource local = DataSource.toDataSource("http://127.0.0.1:8902/sports5.ts");
        // the core answers in real time, well within its 5 s: no player time passes meanwhile
        for (int i = 0; i < 500 && players.stream().noneMatch(p -> local.equals(p.getDataSource())); i++) {
            Thread.sleep(10);
            LiveTestSupport.idle();
        }
        LiveTestSupport.waitFor(vv::isPlaying);
        assertEquals(0, sports.liveSourceIndex);
        assertTrue(vv.mPlayer instanceof HardwarePlayer && vv.isPlaying());
        assertTrue("a P2P source with peers plays at the core's local address", players.stream().anyMatch(p ->
                local.equals(p.getDataSource())));

        LiveChannel movie = channel(c, "p2p_movie");
        c.playChannel(movie, LiveControllerManager.ALL_TYPE);
        // Each settle is one second of play: the source index stays 0 through 4 s and is 1 by 6 s,
        // and 5 s is left unchecked because the switch falls there.
        for (int s = 1; s <= 6; s++) {
            LiveTestSupport.settle();
            if (s != 5) {
                assertEquals("source after " + s + " s", s < 5 ? 0 : 1, movie.liveSourceIndex);
            }
        }
        assertEquals("http://live.second-site.example/live/p2p_movie/1.m3u8", c.getSource());
        LiveTestSupport.waitFor(vv::isPlaying);
        assertTrue(vv.isPlaying());
        assertEquals("p2p解析超时，使用其他源进行播放！", ShadowToast.getTextOfLatestToast());
        // One timeout is counted for the single fallback.
        assertEquals(1, VideoView.sP2pTimeoutCount);
    }

    @Test
    public void subtitleCueReportedAtItsPosition() throws Exception {
        // Each media reports a 60,000 ms duration and prepares after a 10 ms delay.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        File srt = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.srt");
        Files.write(srt.toPath(), "1\n00:00:02,000 --> 00:00:04,000\n你好\n\n2\n00:00:05,000 --> 00:00:06,500\n再见\n"
                .getBytes(StandardCharsets.UTF_8));
        HardwarePlayer player = new HardwarePlayer(RuntimeEnvironment.getApplication());
        List<String> texts = new ArrayList<>();
        // The listener notes the position only when the cue fires outside 1 to 2 s, so a bare
        // entry shows it came on time.
        player.setOnTimedTextChangedListener((text, start, end) -> texts.add(text + "@" + start + "-" + end
                + (player.getPosition() >= 1000 && player.getPosition() < 2000 ? "" : " at " + player.getPosition())));
        // With a 1000 ms offset the cue for 2 s shows at 1 s, yet it is reported with the file's
        // own times, 2000 to 4000.
        player.setSubtitlePath(Uri.fromFile(srt), 1000);
        // The 30 loops of 10 ms give the background read time to finish before the video is set.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10); // the file is read in the background
            LiveTestSupport.idle();
        }
        player.setVideoPath("http://live.primary-site.example/vod/a.mp4", null);
        LiveTestSupport.settle();
        player.start();
        LiveTestSupport.waitFor(() -> !texts.isEmpty());
        assertEquals("the 2 s cue shows at 1 s with a 1 s offset", "你好@2000-4000", texts.get(0));
    }

    @Test
    public void hardwarePlayerStartedBeforePreparedPlaysAndAPathItCannotOpenIsAnError() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 10));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        HardwarePlayer player = new HardwarePlayer(RuntimeEnvironment.getApplication());
        // a device's MediaPlayer fails a start while it prepares
        players.get(0).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        player.setVideoPath("http://live.primary-site.example/vod/a.mp4", null);
        // Start comes before prepare has finished, and the player still plays once prepared.
        player.start();
        LiveTestSupport.settle();
        assertTrue("started once prepared", player.isPlaying());

        String missing = "file:///sdcard/missing.mp4";
        // Setting this data source throws IOException, which must reach the error listener exactly
        // once.
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(missing)),
                new IOException("no such file"));
        List<Integer> errors = new ArrayList<>();
        player.setOnErrorListener((mp, what, extra) -> errors.add(what));
        player.reset();
        player.setVideoPath(missing, null);
        LiveTestSupport.settle();
        assertEquals("the caller hears of it", 1, errors.size());
    }
}
