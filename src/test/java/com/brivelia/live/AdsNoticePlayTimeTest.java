package com.brivelia.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivelia.BrandRunner;
import com.brivelia.live.db.ChannelDao;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.player.Media.VideoView;
import com.xw.app.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
public class AdsNoticePlayTimeTest {

    @Test
    public void adsBannersSitOnTheScaledPictureAndGoOnDecoderChange() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        VideoView video = c.getVideoPlayer();
        c.changeScaleSize(3);
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_DOWN);
        LiveTestSupport.waitFor(() -> LiveTestSupport.find(video, ImageView.class) != null);
        assertEquals("cctv2", c.getLiveChannel().id);
        assertEquals("4:3 picture", 960, video.getVideoViewWidth());
        FrameLayout.LayoutParams banner = (FrameLayout.LayoutParams) LiveTestSupport.find(video, ImageView.class).getLayoutParams();
        // data/ads.txt: banner.png at 40,600 size 400x80, x scaled by 960/1280 and moved 160 right
        assertEquals(190, banner.leftMargin);
        assertEquals(600, banner.topMargin);
        assertEquals(400, banner.width);

        c.changeSetting(1, 101);
        LiveTestSupport.settle();
        assertNull("a decoder change removes the banners", LiveTestSupport.find(video, ImageView.class));
    }

    @Test
    public void noticeShowsItsTitleByType() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        VideoView video = c.getVideoPlayer();
        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_UP);
        LiveTestSupport.idle();
        assertEquals("cctv5", c.getLiveChannel().id);
        TextView match = video.findViewById(R.id.txt_match_title);
        assertEquals("2026 足球联赛 第12轮", match.getText().toString());
        assertTrue(match.isShown());
        assertEquals(View.INVISIBLE, video.findViewById(R.id.txt_title).getVisibility());

        LiveChannel movie = c.getChannelsByType(LiveControllerManager.ALL_TYPE).get(8);
        c.onChangeLiveChannel(movie, LiveControllerManager.ALL_TYPE);
        LiveTestSupport.idle();
        TextView title = video.findViewById(R.id.txt_title);
        assertEquals("因版权原因，该时段节目暂停播出", title.getText().toString());
        assertTrue(title.isShown());

        LiveTestSupport.press(KeyEvent.KEYCODE_DPAD_UP);
        assertNull("no notice on a channel without one", video.findViewById(R.id.txt_title));
    }

    @Test
    public void playTimeIsSavedEveryMinuteAndListsTheHotChannels() throws Exception {
        LiveControllerManager c = LiveTestSupport.launch().get().getController();
        ChannelDao dao = new ChannelDao(RuntimeEnvironment.getApplication());
        assertTrue(c.getTypesByRoot("频道").contains(LiveControllerManager.HOT_TYPE));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(58));
        assertEquals("nothing saved within the first minute", 0, dao.getPlayTime("cctv1"));
        assertTrue("热门频道 is empty until then", c.getChannelsByType(LiveControllerManager.HOT_TYPE).isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(dao.getPlayTime("cctv1") > 0);
        assertEquals(c.getLiveChannel(), c.getChannelsByType(LiveControllerManager.HOT_TYPE).get(0));
    }
}
