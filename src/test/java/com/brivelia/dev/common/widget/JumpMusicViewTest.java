package com.brivelia.dev.common.widget;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class JumpMusicViewTest {

    @Test
    public void viewMadeInCodeDrawsItsBarsAndSteps() {
        JumpMusicView view = new JumpMusicView(RuntimeEnvironment.getApplication());
        view.measure(View.MeasureSpec.makeMeasureSpec(70, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 70, 100);
        view.draw(new Canvas(Bitmap.createBitmap(70, 100, Bitmap.Config.ARGB_8888)));
        // the draw schedules one step 16 ms later: bar 1 falls from 25, bar 2 rises from 0
        ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        assertEquals(24, view.mRect_t1);
        assertEquals(1, view.mRect_t2);
    }
}
