/*
 * Tests the channel/EPG panel that OK opens over the player. They cover switching channels, adding
 * favourites, browsing other days, replay of past programmes and ignoring future ones, the 10 s
 * auto-hide, and reloads started by type focus. Helpers key, open and openProgrammes drive the
 * remote the way a user would and wait for the panel's delayed work, so later assertions see
 * settled state.
 */
package com.brivelia.live.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.brivelia.BrandRunner;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.preference.PreferenceUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.LiveTestSupport;
import com.brivelia.live.db.ChannelDao;
import com.brivelia.live.db.EpgProgram;
import com.brivelia.live.db.LiveChannel;
import com.xw.app.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Date;

/**
 * The channel/EPG panel as OK opens it on the player (XW brand).
 */
@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveEpgPanelTest {

    /** A remote key, then time for the panel's 300 ms left/right debounce and its 500 ms loads. */
    static void key(int keyCode) throws InterruptedException {
        // Every key here goes through press and then settle, which advances the main looper by ten
        // 100 ms steps.
        LiveTestSupport.press(keyCode);
        LiveTestSupport.settle();
        // The extra real-time sleep gives background loads wall-clock time, which settle's looper
        // steps alone do not.
        Thread.sleep(300);
    }

    static LiveEpgPanel open(LiveControllerManager c) throws InterruptedException {
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        // The panel is looked up by its controller key; a null here means OK did not open it.
        LiveEpgPanel panel = (LiveEpgPanel) c.getController("liveEpgPanel");
        assertNotNull(panel);
        assertTrue(panel.isVisible());
        return panel;
    }

    /**
     * Returns -1 when no row of the list has focus, so a focus assertion fails with a clear value.
     */
    static int focusedRow(android.support.v7.widget.RecyclerView list) {
        View focused = list.getFocusedChild();
        return focused == null ? -1 : list.getChildAdapterPosition(focused);
    }

    /** RIGHT on the channel: today's programmes, the one on air selected and focused. */
    static int openProgrammes(LiveEpgPanel panel) throws InterruptedException {
        // RIGHT shows the programme list; its rows arrive later, so the count is waited for before
        // the selection is read.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, panel.programLayout.getVisibility());
        LiveTestSupport.waitFor(() -> panel.epgAdapter.getItemCount() > 0);
        LiveTestSupport.settle();
        // A play state of 0 marks the programme on air at the server time, and that row must also
        // hold the focus.
        int onAir = panel.epgAdapter.getSelectedIndex();
        assertEquals("the programme on air is selected", 0,
                panel.epgAdapter.getProgram(onAir).getPlayState(SoManagerUtil.getServerTime()));
        assertEquals(onAir, focusedRow(panel.epgListView));
        return onAir;
    }

    @Test
    public void okOpensOnPlayingChannelAndOkSwitches() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveEpgPanel panel = open(c);
        // The open panel becomes the controller that receives keys.
        assertSame(panel, c.getCurrentController());
        assertEquals("央视频道", panel.getCurrentType().name);
        assertEquals("the playing channel's row has the focus", 0, focusedRow(panel.channelListView));
        // 央视频道 holds cctv1, cctv2 and cctv5.
        assertEquals(3, panel.channelAdapter.getItemCount());

        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // OK on a channel row switches the player but leaves the panel open.
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals("cctv2", c.getLiveChannel().id);
        assertEquals("http://live.primary-site.example/live/cctv2/1.m3u8", c.getSource());
        assertTrue(panel.isVisible());
        openProgrammes(panel);
        assertEquals("RIGHT keeps the switched channel", "cctv2", panel.getCurrentChannel().id);

        // BACK only closes the panel: the controller stops showing and the activity keeps running.
        key(KeyEvent.KEYCODE_BACK);
        assertFalse(c.isShowing());
        assertFalse("BACK closes the panel, not the player", c.getVideoPlayer().getContext() instanceof android.app.Activity
                && ((android.app.Activity) c.getVideoPlayer().getContext()).isFinishing());
    }

    @Test
    public void menuOnAChannelRowAddsItToTheFavourites() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        open(c);
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        // MENU on the focused cctv2 row adds it to the favourites and bumps add_fav_count, without
        // switching channels.
        key(KeyEvent.KEYCODE_MENU);
        assertEquals("cctv2", c.getChannelsByType(LiveControllerManager.FAV_TYPE).get(0).id);
        assertEquals(1, PreferenceUtil.getInt("add_fav_count", 0));
        assertEquals("the playing channel stays", "cctv1", c.getLiveChannel().id);
    }

    @Test
    public void anotherDayAndItsReplay() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveEpgPanel panel = open(c);
        openProgrammes(panel);
        // A second RIGHT moves from the programmes to the seven-day list, which opens on today.
        key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(7, panel.dateAdapter.getItemCount());
        assertEquals("today is focused", 6, focusedRow(panel.dateListView));

        // UP picks the day before; the wait ends only when the first programme's start formats to
        // that day, not on the old list.
        key(KeyEvent.KEYCODE_DPAD_UP);
        String yesterday = LiveEpgPanel.DATE_FORMAT.format(new Date(SoManagerUtil.getServerTime() - 24 * 3600 * 1000L));
        LiveTestSupport.waitFor(() -> panel.epgAdapter.getItemCount() > 0 && yesterday.equals(
                LiveEpgPanel.DATE_FORMAT.format(new Date(panel.epgAdapter.getProgram(0).startTime))));
        assertEquals(yesterday, LiveEpgPanel.DATE_FORMAT.format(new Date(panel.epgAdapter.getProgram(0).startTime)));

        // LEFT returns to the programmes with a row focused.
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(panel.epgListView.hasFocus());
        int row = focusedRow(panel.epgListView);
        EpgProgram past = panel.epgAdapter.getProgram(row);
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(LiveControllerManager.FLAG_PLAYBACK, c.mPlayerFlag);
        assertEquals(past.replayUrl, c.getSource());
        // The replay URL carries the start time in seconds; for example, a startTime of 3,600,000
        // ms gives start=3600.
        assertTrue(c.getSource().startsWith("http://live.primary-site.example/replay/cctv1?start=" + past.startTime / 1000));
    }

    @Test
    public void futureProgrammeIsIgnored() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveEpgPanel panel = open(c);
        int onAir = openProgrammes(panel);
        // The test is skipped, not failed, when the on-air programme is the day's last.
        assumeTrue("a programme after the one on air today", onAir + 1 < panel.epgAdapter.getItemCount());
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals(onAir + 1, focusedRow(panel.epgListView));
        // A play state of 1 marks a programme that has not started; OK on it keeps live playback.
        assertEquals(1, panel.epgAdapter.getProgram(onAir + 1).getPlayState(SoManagerUtil.getServerTime()));
        key(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(LiveControllerManager.FLAG_LIVE, c.mPlayerFlag);
        assertEquals("http://live.primary-site.example/live/cctv1/1.m3u8", c.getSource());
    }

    @Test
    public void hidesAfterTenSecondsWithoutKey() throws Exception {
        // CCTV-5 has no time-shift source, so no time-shift tip comes after the panel
        PreferenceUtil.putString("last_channel", "cctv5");
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveEpgPanel panel = open(c);
        // Eight seconds pass, then the key and its settle add 1 s, so 9 s have passed since the
        // key when the panel is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertTrue("a key restarts the 10 s", panel.isVisible());
        // Another 3 s brings the time since the key to 12 s, past the 10 s limit, so the panel
        // hides.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(panel.isVisible());
        assertFalse(c.isShowing());
    }

    @Test
    public void channelRowFocusedRightAfterATypeKeepsItsReload() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveEpgPanel panel = open(c);
        key(KeyEvent.KEYCODE_DPAD_LEFT);
        // the next type (its channels come 500 ms later), and a channel row meanwhile
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_DOWN);
        panel.channelListView.getChildAt(1).requestFocus();
        LiveTestSupport.settle();
        // After the reload, notifying must be false again and the channels shown must belong to
        // the focused type.
        assertFalse("left and right move again", panel.notifying);
        assertSame("the channels are the focused type's", panel.getCurrentType(), panel.currentType);
    }

    @Test
    public void favouriteMarkFromSavedFavourite() throws Exception {
        LiveChannel fav = new LiveChannel();
        fav.id = "cctv2";
        fav.isFavorite = true;
        // Saved before launch, the favourite flag of cctv2 must show its mark in the panel's
        // second row only.
        new ChannelDao(RuntimeEnvironment.getApplication()).saveChannel(fav);
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveEpgPanel panel = open(c);
        View cctv1 = panel.channelListView.getLayoutManager().findViewByPosition(0);
        View cctv2 = panel.channelListView.getLayoutManager().findViewByPosition(1);
        assertEquals(View.GONE, cctv1.findViewById(R.id.channel_ts).getVisibility());
        assertEquals(View.VISIBLE, cctv2.findViewById(R.id.channel_ts).getVisibility());
    }
}
