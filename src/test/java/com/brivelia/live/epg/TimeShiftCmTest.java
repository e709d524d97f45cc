package com.brivelia.live.epg;

import com.brivelia.BrandRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

/** The time-shift bar on the CM brand, with its own layout (view_time_shift_cm). */
@RunWith(BrandRunner.class)
@BrandRunner.Cm
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class TimeShiftCmTest {

    @Test
    public void backOnTheCmBarAndOkPlaysTheShiftSourceThere() throws Exception {
        new TimeShiftTest().backOnTheBarAndOkPlaysTheShiftSourceThere();
    }
}
