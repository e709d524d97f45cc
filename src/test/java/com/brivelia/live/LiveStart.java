package com.brivelia.live;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.brivelia.BrandRunner;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.analytic.StubVstAnalytic;
import com.brivelia.dev.common.preference.PreferencesUtil;
import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.dev.common.util.StubAndroidVuid;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.preference.PreferenceUtil;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.player.Media.VideoView;
import com.brivelia.player.controller.BaseController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * The start command (README): runs the launcher activity under Robolectric against the
 * live-service stand-in, presses the keys given with -Dkeys=DOWN,UP,BACK and after each prints
 * what is on screen and writes target/screens/NN-KEY.png; RESTART starts the activity again on
 * the same app data, WAIT lets a minute pass. Not part of the test suite.
 */
@RunWith(BrandRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LiveStart {

    @Test
    public void start() throws Exception {
        // -Ddecoder=101 / -Dchannel=<id>: what a returning user has saved (decoder, last channel)
        if (System.getProperty("decoder") != null) {
            Utils.getSharedPreferences(RuntimeEnvironment.getApplication(), "media").edit()
                    .putInt("player_decoder", Integer.parseInt(System.getProperty("decoder"))).commit();
        }
        if (System.getProperty("channel") != null) {
            PreferenceUtil.putString("last_channel", System.getProperty("channel"));
        }
        ActivityController<LiveActivity> ac = LiveTestSupport.launch();
        LiveActivity activity = ac.get();
        File dir = new File("target/screens");
        dir.mkdirs();
        System.out.println("brand: " + (ComponentContext.isCM ? "CM" : "XW") + " (" + activity.getPackageName() + ")");
        report(activity, dir, 0, "START");
        String keys = System.getProperty("keys", "");
        int step = 1;
        for (String key : keys.split(",")) {
            if (key.trim().isEmpty()) {
                continue;
            }
            String name = key.trim().toUpperCase();
            if (name.equals("WAIT")) { // a minute of device time
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
                report(activity, dir, step++, name);
                continue;
            }
            if (name.equals("RESTART")) {
                ac = LiveTestSupport.restart(ac);
                activity = ac.get();
                report(activity, dir, step++, name);
                continue;
            }
            int code = KeyEvent.keyCodeFromString("KEYCODE_" + (name.equals("OK") ? "DPAD_CENTER"
                    : name.matches("UP|DOWN|LEFT|RIGHT") ? "DPAD_" + name : name));
            if (code == KeyEvent.KEYCODE_UNKNOWN) {
                System.out.println("unknown key " + key);
                continue;
            }
            LiveTestSupport.press(code);
            LiveTestSupport.settle();
            for (int i = 0; i < 5; i++) { // pictures (Glide) load in real time: let them arrive
                Thread.sleep(100);
                LiveTestSupport.idle();
            }
            report(activity, dir, step++, name);
        }
        reportStartUp(activity.getApplicationContext());
    }

    /** What the start-up jobs (AppInitializer, 10 s after the start) got, once they have run. */
    private static void reportStartUp(Context ctx) throws Exception {
        LiveTestSupport.waitFor(() -> !ShadowLog.getLogsForTag("TimerManager").isEmpty()
                && StubAndroidVuid.getAndroidVuid(ctx) != null && weather() != null);
        List<ShadowLog.LogItem> sync = ShadowLog.getLogsForTag("TimerManager");
        System.out.println("start-up: server time offset " + (SoManagerUtil.getServerTime() - System.currentTimeMillis())
                + " ms (" + (sync.isEmpty() ? "no sync" : sync.get(sync.size() - 1).msg) + ")");
        System.out.println("start-up: region " + LocationUtils.getRegion(ctx) + ", city " + LocationUtils.getCity()
                + ", isp " + LocationUtils.getIsp());
        Intent w = weather();
        System.out.println("start-up: weather city " + (w == null ? "-" : w.getStringExtra("district") + " ("
                + PreferencesUtil.getPrefs(ctx).getString("city_code", "") + ") " + w.getStringExtra("weather")
                + " " + w.getStringExtra("temp")));
        System.out.println("start-up: device id " + StubAndroidVuid.getAndroidVuid(ctx));
        System.out.println("start-up: analytics " + StubVstAnalytic.getVersion());
    }

    private static Intent weather() {
        Intent last = null;
        for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("myvst.intent.action.Weather_BROADCAST".equals(i.getAction())) {
                last = i;
            }
        }
        return last;
    }

    private static void report(LiveActivity activity, File dir, int step, String key) throws Exception {
        LiveControllerManager c = activity.getController();
        VideoView player = c.getVideoPlayer();
        LiveChannel channel = c.getLiveChannel();
        StringBuilder sb = new StringBuilder("[" + step + " " + key + "] ");
        if (activity.isFinishing()) {
            sb.append("activity finishing");
        } else {
            sb.append("playing ").append(channel == null ? "-" : channel.number + " " + channel.name)
                    .append(" (").append(c.getLiveType() == null ? "-" : c.getLiveType().name).append(")")
                    .append(" url=").append(c.getSource())
                    .append(" state=").append(player.getCurrentState())
                    .append(player.isPlaying() ? " playing" : " not playing")
                    .append(" decoder=").append(player.getDecodeType())
                    .append(" backend=").append(player.mPlayer == null ? "-" : player.mPlayer.getClass().getSimpleName())
                    .append(" mode=").append(new String[]{"live", "playback", "timeshift"}[c.mPlayerFlag])
                    .append(c.mPlayerFlag == LiveControllerManager.FLAG_TIMESHIFT ? " shift=" + c.getShiftPosition() / 1000 + "s"
                            : c.mPlayerFlag == LiveControllerManager.FLAG_PLAYBACK ? " pos=" + c.getPosition() / 1000 + "s/" + c.getDuration() / 1000 + "s" : "");
            BaseController panel = c.getCurrentController();
            sb.append(" | panel=").append(c.isShowing() && panel != null ? panel.getTitle() : "none");
            View focused = focusedView();
            View top = LiveTestSupport.topWindow();
            if (focused != null && (c.isShowing() || top != activity.getWindow().getDecorView())) {
                sb.append(" focused=").append(describe(focused));
            }
            // what a dialog or a panel other than the menu says, and a new toast
            if (top != null && top != activity.getWindow().getDecorView() && !(panel != null && c.isShowing()
                    && LiveControllerManager.MENU_CONTROLLER.equals(panel.getTitle()) && panel.getView().getRootView() == top)) {
                sb.append(" | shows \"").append(String.join(" / ", texts(top, new java.util.ArrayList<>()))).append("\"");
            }
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                // a toast with its own view (HideChannelDialog's) says what that view says
                View view = ShadowToast.getLatestToast().getView();
                TextView own = view == null ? null : LiveTestSupport.find(view, TextView.class);
                sb.append(" | toast \"").append(ShadowToast.getTextOfLatestToast().isEmpty() && own != null
                        ? own.getText() : ShadowToast.getTextOfLatestToast()).append("\"");
            }
        }
        System.out.println(sb);
        File png = new File(dir, String.format("%02d-%s.png", step, key));
        screenshot(png);
        System.out.println("    screen: " + png.getPath());
    }

    private static int toasts;

    private static List<String> texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString().replace('\n', ' '));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static View focusedView() {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View f = roots.get(i).findFocus();
            if (f != null && roots.get(i).isShown()) {
                return f;
            }
        }
        return null;
    }

    private static String describe(View v) {
        TextView text = LiveTestSupport.find(v, TextView.class);
        // ids set in code (the keypad's keys) name no resource
        String id = (v.getId() >>> 24) == 0x7f ? v.getResources().getResourceEntryName(v.getId()) : v.getClass().getSimpleName();
        return id + (text != null ? " \"" + text.getText() + "\"" : "");
    }

    /** One PNG of the activity and every pop-up window shown. */
    static void screenshot(File file) throws Exception {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        int w = 1280, h = 720;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View root : roots) {
            if (!root.isShown() || root.getWidth() == 0) {
                continue;
            }
            int[] loc = new int[2];
            root.getLocationOnScreen(loc);
            // a dialog sits in the middle of the screen, as its window's gravity says
            if (root.getLayoutParams() instanceof android.view.WindowManager.LayoutParams
                    && ((android.view.WindowManager.LayoutParams) root.getLayoutParams()).gravity == android.view.Gravity.CENTER) {
                loc[0] = (w - root.getWidth()) / 2;
                loc[1] = (h - root.getHeight()) / 2;
            }
            canvas.save();
            canvas.translate(loc[0], loc[1]);
            root.draw(canvas);
            canvas.restore();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
