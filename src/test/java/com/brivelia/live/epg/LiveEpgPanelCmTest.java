/*
 * Tests the panel under the brand that BrandRunner.Cm selects. Each channel row shows its number,
 * and RIGHT on a channel shows the day list and the programme list together. A second RIGHT then
 * moves the focus from the days to the programmes.
 */
package com.brivelia.live.epg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.brivelia.BrandRunner;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.LiveTestSupport;
import com.xw.app.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/**
 * The CM layout of the panel: channel numbers, and RIGHT opening the days and the programmes at
 * once.
 */
@BrandRunner.Cm
@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class LiveEpgPanelCmTest {

    @Test
    public void numbersAndRightOpensDaysWithProgrammes() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        LiveEpgPanel panel = LiveEpgPanelTest.open(c);
        // Row 2 of 央视频道 is cctv5, so its number label reads 5.
        View cctv5 = panel.channelListView.getLayoutManager().findViewByPosition(2);
        assertEquals("5", ((TextView) cctv5.findViewById(R.id.channelNumber)).getText().toString());

        LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(View.VISIBLE, panel.getView().findViewById(R.id.dateLayout).getVisibility());
        assertEquals(View.VISIBLE, panel.programLayout.getVisibility());
        // Programmes load in the background, so the count is only checked after the looper has
        // run.
        LiveTestSupport.waitFor(() -> panel.epgAdapter.getItemCount() > 0);
        assertTrue(panel.epgAdapter.getItemCount() > 0);
        // Seven days are listed with today last, at index 6.
        assertEquals("today is focused", 6, LiveEpgPanelTest.focusedRow(panel.dateListView));
        LiveEpgPanelTest.key(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertTrue("RIGHT on the days goes to the programmes", panel.epgListView.hasFocus());
    }
}
