/*
 * Checks the soft decoding path end to end. Each player test launches the app, switches the decode
 * type to 101 and waits until the video view's inner player is an IJKVideoView that plays. It then
 * plays the documentary channel or posts work to the player's handler thread. Segment progress is
 * read from the IJKVideoView fields currentUrl, segments and elapsedBeforeSegment, and from the
 * ShadowMediaPlayer instances that a create listener collects. The last two tests run DownloadTask
 * directly against the server LiveTestSupport starts, checking the md5 check on the plug-in and
 * the state of the HTTP connection pool afterwards.
 */
package com.brivelia.player.Media.ijk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;

import com.brivelia.BrandRunner;
import com.brivelia.dev.common.prefs.PreferenceUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.LiveTestSupport;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.net.HttpClient;
import com.brivelia.player.Media.VideoView;
import com.brivelia.player.parse.PlayerParser;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import okhttp3.ConnectionPool;
import okhttp3.OkHttpClient;

@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class SoftDecoderTest {

    @Test
    public void softDecoderPlaysChannelThroughIjkAfterPluginLoads() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        VideoView vv = c.getVideoPlayer();
        // parseName labels 101 as soft decoding. Switching replaces vv.mPlayer, so the wait polls
        // the field instead of holding an earlier reference.
        c.changeDecodeType(101);
        LiveTestSupport.waitFor(() -> vv.mPlayer instanceof IJKVideoView && vv.isPlaying());
        assertTrue(vv.mPlayer instanceof IJKVideoView);
        assertTrue(vv.isPlaying());
        assertEquals("http://live.primary-site.example/live/cctv1/1.m3u8", ((IJKVideoView) vv.mPlayer).currentUrl);
        Context ctx = RuntimeEnvironment.getApplication();
        // Switching to 101 also installs the plug-in: the library lands in filesDir and its
        // version is recorded under ijk_player_version.
        assertTrue("the plug-in is unpacked", new File(ctx.getFilesDir(), "libkooplayer.so").exists());
        assertEquals("1.3", PreferenceUtil.getString("ijk_player_version", null));
    }

    @Test
    public void m3u8SourcePlaysSecondSegmentAfterFirstCompletes() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        String seg0 = "http://live.primary-site.example/vod/cctv9doc/0.ts";
        String seg1 = "http://live.primary-site.example/vod/cctv9doc/1.ts";
        // MediaInfo takes a duration and a preparation delay in ms. The first segment lasts 3 s,
        // so it completes quickly. Every other source lasts 24 h and does not end during the test,
        // and each one prepares after 50 ms.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(
                ds.equals(DataSource.toDataSource(seg0)) ? 3000 : 24 * 3600 * 1000, 50));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records every MediaPlayer created from here on, so the final assertion can find the one
        // that was given the second segment.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        IJKVideoView ijk = softDecoder(c);

        playDoc(c);
        LiveTestSupport.waitFor(() -> seg0.equals(ijk.currentUrl) && ijk.isPlaying());
        assertEquals(seg0, ijk.currentUrl);
        // By the time the first segment plays, the playlist has been split into three segments.
        assertEquals(3, ijk.segments.size());

        LiveTestSupport.waitFor(() -> seg1.equals(ijk.currentUrl) && ijk.isPlaying());
        assertEquals(seg1, ijk.currentUrl);
        assertTrue(ijk.isPlaying());
        // The expected 10000 ms differs from the 3000 ms the decoder reports for the first
        // segment, so this offset does not come from the decoder's duration.
        assertEquals(10000, ijk.elapsedBeforeSegment);
        assertTrue("the decoder was given the second segment", players.stream().anyMatch(p ->
                DataSource.toDataSource(seg1).equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED));
    }

    @Test
    public void seekIntoAnotherSegmentPlaysItFromTheOffset() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        String seg2 = "http://live.primary-site.example/vod/cctv9doc/2.ts";
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 50));
        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> players.add(shadow));
        IJKVideoView ijk = softDecoder(c);
        playDoc(c);
        LiveTestSupport.waitFor(() -> ijk.segments.size() == 3 && ijk.isPlaying());

        // as a decoder does, a call out of its state throws
        players.forEach(p -> p.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT));
        // Searches every recorded player, since it is not known in advance which one ends up
        // playing the third segment.
        BooleanSupplier playsSeg2 = () -> players.stream().anyMatch(p ->
                DataSource.toDataSource(seg2).equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED);
        // 25000 ms falls in the third segment. With 22000 ms before it, playback resumes 25000 −
        // 22000 = 3000 ms into that segment, which is what the wait checks through getPosition.
        c.getVideoPlayer().seekTo(25000);
        LiveTestSupport.waitFor(() -> playsSeg2.getAsBoolean() && ijk.getPosition() >= 3000);
        assertEquals(seg2, ijk.currentUrl);
        assertEquals(22000, ijk.elapsedBeforeSegment);
        assertTrue("the decoder plays the third segment", playsSeg2.getAsBoolean());
        assertTrue("3 s into it", ijk.getPosition() >= 3000);
    }

    @Test
    public void playlistThatFailsPlaysNoSegmentOfTheLastOne() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        IJKVideoView ijk = softDecoder(c);
        playDoc(c);
        LiveTestSupport.waitFor(() -> ijk.segments.size() == 3 && ijk.isPlaying());

        ijk.setVideoPath("m3u8://live.primary-site.example/vod/none.m3u8", null);   // the stand-in has no such list
        LiveTestSupport.settle();
        // After the failed load the previous three segments are cleared, while currentUrl still
        // takes the new m3u8 address.
        assertTrue(ijk.segments.isEmpty());
        assertEquals("m3u8://live.primary-site.example/vod/none.m3u8", ijk.currentUrl);
    }

    @Test
    public void videoSizeChangeFromThePlayerThreadReachesTheListener() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        IJKVideoView ijk = softDecoder(c);
        AtomicInteger width = new AtomicInteger();
        c.getVideoPlayer().setOnVideoSizeChangedListener((mp, w, h, videoWidth, videoHeight, sarNum, sarDen) -> width.set(w));

        // Posting to ijk.handler makes the callback run on the player's own thread. The wait
        // covers its delivery to the listener, which keeps only the width.
        ijk.handler.post(() -> ijk.onVideoSizeChanged(null, 640, 360, 1, 1));
        LiveTestSupport.waitFor(() -> width.get() == 640);
        assertEquals(640, width.get());
    }

    @Test
    public void invisibleAndStopReleaseThePlayerAfterTheWorkInHand() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        IJKVideoView ijk = softDecoder(c);

        // INVISIBLE must leave the player in place while a task on the handler thread still uses
        // it. The player goes away only afterwards, hence the wait for null.
        assertTrue("kept while busy", keepsPlayerWhileBusy(ijk, () -> ijk.setVisibility(View.INVISIBLE)));
        LiveTestSupport.waitFor(() -> ijk.getPlayer() == null);
        assertNull(ijk.getPlayer());

        ijk.sendMessage(CommonPlayer.MSG_WORK_INIT, 0);   // as a new surface does
        LiveTestSupport.waitFor(() -> ijk.isPlaying());
        // stop follows the same rule, and by the time the helper returns the player is already
        // gone, with no extra wait.
        assertTrue("kept while busy", keepsPlayerWhileBusy(ijk, ijk::stop));
        assertNull(ijk.getPlayer());
    }

    /**
     * Turns to the soft decoder and waits until it plays.
     */
    private static IJKVideoView softDecoder(LiveControllerManager c) throws Exception {
        VideoView vv = c.getVideoPlayer();
        c.changeDecodeType(101);
        LiveTestSupport.waitFor(() -> vv.mPlayer instanceof IJKVideoView && vv.isPlaying());
        return (IJKVideoView) vv.mPlayer;
    }

    /**
     * Plays 纪录片分段, the catalogue channel of three m3u8 segments.
     */
    private static void playDoc(LiveControllerManager c) {
        LiveChannel doc = null;
        for (LiveChannel ch : c.getChannelsByType(LiveControllerManager.ALL_TYPE)) {
            // doc ends as the last channel with id vod_doc, or null when none matches, and is
            // passed on as found.
            doc = "vod_doc".equals(ch.id) ? ch : doc;
        }
        c.playChannel(doc, LiveControllerManager.ALL_TYPE);
    }

    /**
     * Runs release while the work thread is busy with the player; true when the player stayed.
     */
    private static boolean keepsPlayerWhileBusy(IJKVideoView ijk, Runnable release) throws Exception {
        // busy signals that the handler task has started, so release runs while the task sleeps
        // for 300 ms. The task reads getPlayer only after the sleep, and done lets the caller wait
        // for that reading.
        CountDownLatch busy = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(1);
        AtomicBoolean kept = new AtomicBoolean();
        ijk.handler.post(() -> {
            busy.countDown();
            try {
                Thread.sleep(300);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            kept.set(ijk.getPlayer() != null);
            done.countDown();
        });
        // Each await gives up after 5 s. If the task never ran, kept is still false.
        busy.await(5, TimeUnit.SECONDS);
        release.run();
        done.await(5, TimeUnit.SECONDS);
        return kept.get();
    }

    @Test
    public void pluginWithWrongMd5IsNotInstalled() throws Exception {
        LiveTestSupport.startServer();
        Context ctx = RuntimeEnvironment.getApplication();
        JSONObject info = new JSONObject(PlayerParser.getPluginInfo("1.3"));
        AtomicInteger loaded = new AtomicInteger();

        // With a digest that does not match, the zip still lands in cacheDir, but nothing is
        // unpacked, no version is recorded and the callback is not run.
        new DownloadTask(ctx, info.getString("url"), "0123456789abcdef0123456789abcdef", loaded::incrementAndGet).run();
        assertTrue("the zip is downloaded", new File(ctx.getCacheDir(), "player.zip").length() > 0);
        assertFalse(new File(ctx.getFilesDir(), "libkooplayer.so").exists());
        assertNull(PreferenceUtil.getString("ijk_player_version", null));
        assertEquals(0, loaded.get());

        // The same download with the published md5 installs the library, records version 1.3 and
        // runs the callback once.
        new DownloadTask(ctx, info.getString("url"), info.getString("md5"), loaded::incrementAndGet).run();
        assertTrue(new File(ctx.getFilesDir(), "libkooplayer.so").exists());
        assertEquals("1.3", PreferenceUtil.getString("ijk_player_version", null));
        assertEquals(1, loaded.get());
    }

    @Test
    public void cachedPluginReleasesItsConnection() throws Exception {
        LiveTestSupport.startServer();
        Context ctx = RuntimeEnvironment.getApplication();
        JSONObject info = new JSONObject(PlayerParser.getPluginInfo("1.3"));
        new DownloadTask(ctx, info.getString("url"), info.getString("md5"), null).run();
        // On the second run the matching zip is already in cacheDir, and the check below shows
        // whether that path left a connection in use.
        new DownloadTask(ctx, info.getString("url"), info.getString("md5"), null).run();   // the zip kept matches

        // mClient is private, so it is read by reflection from the HttpClient singleton to reach
        // the OkHttp connection pool.
        Field client = HttpClient.class.getDeclaredField("mClient");
        client.setAccessible(true);
        ConnectionPool pool = ((OkHttpClient) client.get(HttpClient.getInstance())).connectionPool();
        // Equal total and idle counts mean no connection is still in use. An empty pool also
        // passes, as 0 equals 0.
        assertEquals("no connection left in use", pool.connectionCount(), pool.idleConnectionCount());
    }
}
