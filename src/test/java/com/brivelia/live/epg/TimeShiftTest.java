/*
 * Drives the live screen through remote-key presses under Robolectric and checks the time-shift
 * bar, the pause counter, a channel that has no time-shift source and the seek bar of a replayed
 * programme. Each test launches its own screen through LiveTestSupport, looks the bar up by name
 * through bar(), and advances main-looper time with idleFor or settle to fire delayed hides and
 * plays. assertPlaysShift reads the shift back from the played address, so any test can check
 * where playback landed without reaching into the controller.
 */
package com.brivelia.live.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.brivelia.BrandRunner;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.LiveTestSupport;
import com.brivelia.live.db.EpgProgram;
import com.xw.app.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TimeShiftTest {
    /**
     * The time-shift address ends with the start time in seconds, which assertPlaysShift parses as
     * a long.
     */
    static final String TS = "http://live.primary-site.example/ts/cctv1.m3u8?starttime=";

    /**
     * Looks the bar up by its registered name and casts it, so the cast fails if another
     * controller is stored under that name.
     */
    static TimeShiftController bar(LiveControllerManager c) {
        return (TimeShiftController) c.getController("timeShiftController");
    }

    /** The starttime of the time-shift address, checked against the wanted shift (2 s slack: the
     * start-up time sync may move the server time by up to a second). */
    static void assertPlaysShift(LiveControllerManager c, long shiftMs) {
        // A shift only counts as played when the flag is time shift as well as the address
        // matching.
        assertEquals(LiveControllerManager.FLAG_TIMESHIFT, c.mPlayerFlag);
        assertTrue(c.getSource(), c.getSource().startsWith(TS));
        long start = Long.parseLong(c.getSource().substring(TS.length()));
        // The wanted start is server time minus the shift, in seconds: with server time
        // 1,000,000,000 ms and a 90,000 ms shift it is 999,910, and a parsed 999,911 still passes.
        long wanted = (SoManagerUtil.getServerTime() - shiftMs) / 1000;
        assertTrue(start + " vs " + wanted, Math.abs(start - wanted) <= 2);
    }

    /**
     * The time-shift tip waits until the channel panel is gone: the panel is still up after 6 s,
     * and the bar with its tip shows 10 s later.
     */
    @Test
    public void tipShowsOnTheBarAfterTheChannelPanel() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveEpgPanelTest.open(c);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue("the tip waits for the panel", c.isShowing("liveEpgPanel"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(c.isShowing() && c.getCurrentController() == bar(c));
        assertTrue(bar(c).getView().findViewById(R.id.video_ts_tip_new).isShown());
    }

    /**
     * The first LEFT only opens the bar at live, with progress equal to max, and each following
     * LEFT moves the thumb back without playing.
     */
    @Test
    public void backOnTheBarAndOkPlaysTheShiftSourceThere() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        TimeShiftController ts = bar(c);
        assertTrue(c.isShowing() && c.getCurrentController() == ts);
        assertEquals("the bar opens at live", ts.seekBar.getMax(), ts.seekBar.getProgress());
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        // Distance from live, in milliseconds, after two steps: for a window of 7,200,000 ms this
        // is 360,000 plus 40,000, which is 400,000.
        int back = ts.seekBar.getMax() - ts.seekBar.getProgress();
        assertEquals("the first step is a twentieth of the window, the next 40 s",
                LiveControllerManager.TS_DURATION / 20 + 40000, back);
        assertEquals("still live until OK", LiveControllerManager.FLAG_LIVE, c.mPlayerFlag);

        // OK plays the spot the thumb points to and stores that distance as the shift position.
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(back, c.getShiftPosition());
        assertPlaysShift(c, back);
        LiveTestSupport.waitFor(() -> c.isPlaying());
        assertTrue(c.isShowing());

        // MENU while time-shifting hides the bar and hands the screen to the menu controller.
        LiveTestSupport.press(KeyEvent.KEYCODE_MENU);
        assertFalse(ts.isVisible());
        assertTrue("MENU opens the menu", c.isShowing() && c.getCurrentController() == c.getController(LiveControllerManager.MENU_CONTROLLER));
    }

    /**
     * A lone step, left to settle, plays by itself, and the next lone step counts from the shift
     * now playing, so the total becomes a tenth of the window.
     */
    @Test
    public void oneStepPlaysThereAndOkOrBackEndsTheMove() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        TimeShiftController ts = bar(c);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        LiveTestSupport.settle();
        assertPlaysShift(c, LiveControllerManager.TS_DURATION / 20);
        // After the play the bar tracks playback again instead of the thumb.
        assertFalse("the bar follows the play again", ts.seeking);
        LiveTestSupport.waitFor(() -> c.isPlaying());
        // a single step after that play goes a twentieth further back again
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        LiveTestSupport.settle();
        assertPlaysShift(c, LiveControllerManager.TS_DURATION / 10);
        LiveTestSupport.waitFor(() -> c.isPlaying());

        // steps, then OK before the second passes: the move ends with the jump
        for (int i = 0; i < 3; i++) {
            LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        }
        // OK during a run of steps plays at once, and the step size goes back to 1 for the next
        // run.
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(ts.seeking);
        assertEquals(1, ts.seekStep);
        LiveTestSupport.waitFor(() -> c.isPlaying());

        // steps, then BACK: dropped, and the bar opens again on what plays
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        // BACK drops the pending steps, so reopening with LEFT puts the thumb at max minus the
        // shift that still plays.
        LiveTestSupport.press(KeyEvent.KEYCODE_BACK);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertTrue(c.isShowing() && c.getCurrentController() == ts);
        assertEquals(ts.seekBar.getMax() - c.getShiftPosition(), ts.seekBar.getProgress());
    }

    /**
     * OK on the live bar pauses and shows a pause counter. Moving pauseStartTime back stands in
     * for waiting that long, so the counter and the resume can be checked without real time
     * passing.
     */
    @Test
    public void pauseCountsAndResumesLaterOrAtLiveWhenTooLong() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_LEFT);
        TimeShiftController ts = bar(c);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse("OK pauses live", c.isPlaying());
        assertEquals(View.VISIBLE, ts.pauseTimeView.getVisibility());
        ts.pauseStartTime -= 30000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
        assertTrue("the paused bar stays up", c.isShowing());
        // Accepts 29 to 39 seconds, because the idle and the clock may add a little to the 30 s
        // moved back.
        assertTrue(ts.pauseTimeView.getText().toString(), ts.pauseTimeView.getText().toString().matches("已暂停 00:00:(29|3\\d)"));

        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // Resuming plays behind live by about the paused time, so the shift lands between 29 and
        // 40 seconds.
        assertTrue("" + c.getShiftPosition(), c.getShiftPosition() >= 29000 && c.getShiftPosition() < 40000);
        assertPlaysShift(c, c.getShiftPosition());
        assertEquals(View.GONE, ts.pauseTimeView.getVisibility());

        LiveTestSupport.waitFor(() -> c.isPlaying());
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        // A pause older than the whole window cannot be resumed in it, so BACK returns to the live
        // address with a toast and closes the bar.
        ts.pauseStartTime -= LiveControllerManager.TS_DURATION;
        LiveTestSupport.press(KeyEvent.KEYCODE_BACK);
        assertEquals("BACK resumes; paused longer than the window, at live",
                "http://live.primary-site.example/live/cctv1/1.m3u8", c.getSource());
        assertEquals(LiveControllerManager.FLAG_LIVE, c.mPlayerFlag);
        assertEquals("暂停时间过长，已为您切回直播", ShadowToast.getTextOfLatestToast());
        assertFalse(c.isShowing());
        assertFalse("the pause ticker stops", ts.handler.hasMessages(2));
    }

    /**
     * Two DOWN presses reach the channel without time shift. RIGHT there shows the no-source
     * layout instead of the seek row, OK leaves playback running, and the bar hides within 2 s.
     */
    @Test
    public void channelWithoutTimeShiftShowsNoSourceBriefly() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_DOWN);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("cctv5", c.getLiveChannel().id);
        LiveTestSupport.waitFor(() -> c.isPlaying());
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        View view = bar(c).getView();
        assertTrue(c.isShowing());
        assertEquals(View.VISIBLE, view.findViewById(R.id.rlayout_no_source).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.rlayout_seek).getVisibility());
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue("OK does not pause", c.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(c.isShowing());
        assertEquals(LiveControllerManager.FLAG_LIVE, c.mPlayerFlag);
    }

    /**
     * A programme from three to two hours ago is played through its replay address, whose start
     * and end are in seconds. The RIGHT key then opens the seek controller instead of the
     * time-shift bar.
     */
    @Test
    public void replayRightSeeksForwardAndPausedBarStays() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        long now = SoManagerUtil.getServerTime();
        EpgProgram past = new EpgProgram();
        past.title = "新闻联播";
        past.startTime = now - 3 * 3600 * 1000;
        past.endTime = now - 2 * 3600 * 1000;
        past.replayUrl = "http://live.primary-site.example/replay/cctv1?start=" + past.startTime / 1000 + "&end=" + past.endTime / 1000;
        assertTrue(c.onChangeLiveEpg(c.getLiveChannel(), c.getLiveType(), past, null));
        LiveTestSupport.waitFor(() -> c.isPlaying());
        long before = c.getPosition();
        // Two RIGHT steps after opening: a twentieth of the duration plus 4 s, which for a
        // 3,600,000 ms duration is 184,000 ms.
        long step = c.getDuration() / 20 + 4000;

        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue(c.isShowing() && c.getCurrentController() == c.getController("seekController"));
        assertEquals("opening does not seek", LiveControllerManager.FLAG_PLAYBACK, c.mPlayerFlag);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_RIGHT);
        // Steps only move the thumb; the seek runs after settle, and up to 5 s of play is allowed
        // past the target.
        assertTrue("the seek waits for the last step", c.getPosition() < before + step);
        LiveTestSupport.settle();
        assertTrue(before + " -> " + c.getPosition(), c.getPosition() >= before + step && c.getPosition() < before + step + 5000);
        assertTrue(c.isPlaying());
        long at = c.getPosition();
        // MEDIA_NEXT seeks 15 s ahead at once.
        LiveTestSupport.press(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertTrue(at + " -> " + c.getPosition(), c.getPosition() >= at + 15000 && c.getPosition() < at + 16000);

        // While paused the seek bar outlives two 11 s idles and a key in between; after resuming
        // it hides within 11 s.
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertFalse(c.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertTrue("the paused seek bar stays up, also after a key", c.isShowing());
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(c.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        assertFalse("playing again, it hides after 10 s", c.isShowing());
    }
}
