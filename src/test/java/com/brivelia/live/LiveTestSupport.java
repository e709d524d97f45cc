package com.brivelia.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.animation.AnimationUtils;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.brivelia.player.Media.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.function.BooleanSupplier;

import livestub.LiveServer;

/**
 * The device's part for tests and the start runner: the live-service stand-in on this machine,
 * a media length for every address (a live stream runs 24 h), the fake surface's callbacks, and
 * remote keys sent to the topmost window.
 */
public final class LiveTestSupport {
    public static LiveServer server;
    private static final Set<SurfaceView> FIRED = Collections.newSetFromMap(new WeakHashMap<>());
    private static VideoView player;

    private LiveTestSupport() {
    }

    /** Starts the stand-in (once per JVM), points the HTTP proxy setting at it, on Wi-Fi. */
    public static LiveServer startServer() throws Exception {
        if (server == null) {
            server = LiveServer.start(0, new File("stubs/data"));
        }
        server.useAsProxy();
        // Robolectric's network is mobile, where WeatherTask does not run
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(24 * 3600 * 1000, 50));
        return server;
    }

    /** Starts the launcher activity and waits until the start channel plays. */
    public static ActivityController<LiveActivity> launch() throws Exception {
        startServer();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        // forgets the animation time an earlier test in this JVM left (smooth scrolls start from it)
        AnimationUtils.currentAnimationTimeMillis();
        ActivityController<LiveActivity> ac = Robolectric.buildActivity(LiveActivity.class).setup();
        LiveControllerManager c = ac.get().getController();
        waitFor(() -> c.getLiveChannel() != null);
        fireSurface((VideoView) c.getVideoPlayer());
        waitFor(() -> c.getVideoPlayer().isPlaying());
        return ac;
    }

    /** RESTART: closes the activity and starts the launcher activity again on the same app data. */
    public static ActivityController<LiveActivity> restart(ActivityController<LiveActivity> ac) throws Exception {
        ac.pause().stop().destroy();
        return launch();
    }

    /**
     * Gives each SurfaceView in the player its surface once, as a device would; later ones (a
     * backend added on a decoder change) get theirs while waitFor/settle run.
     */
    public static void fireSurface(VideoView view) {
        player = view;
        fireSurfaces(view);
    }

    private static void fireSurfaces(View v) {
        if (v instanceof SurfaceView && FIRED.add((SurfaceView) v)) {
            shadowOf((SurfaceView) v).getFakeSurfaceHolder().getCallbacks()
                    .forEach(cb -> cb.surfaceCreated(((SurfaceView) v).getHolder()));
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            fireSurfaces(((ViewGroup) v).getChildAt(i));
        }
    }

    /** Runs the main looper until the condition holds (background work runs meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            if (player != null) {
                fireSurfaces(player);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        idle();
    }

    /** Lets a second of main-looper time and background work pass. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            if (player != null) {
                fireSurfaces(player);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a remote key: down and up reach the topmost window that takes keys, each first in
     * its pre-IME stage, as on a device.
     */
    public static void press(int keyCode) {
        View root = topWindow();
        if (root != null) {
            KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
            boolean handled = root.dispatchKeyEventPreIme(down) || root.dispatchKeyEvent(down);
            // an arrow no view takes moves the focus, as the device's input stage does
            int direction = keyCode == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                    : keyCode == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                    : keyCode == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                    : keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
            View focused = root.findFocus();
            if (!handled && direction != 0 && focused != null) {
                View next = focused.focusSearch(direction);
                if (next != null) {
                    next.requestFocus(direction);
                }
            }
            KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, keyCode);
            if (!root.dispatchKeyEventPreIme(up)) {
                root.dispatchKeyEvent(up);
            }
        }
        idle();
    }

    /**
     * The topmost shown window of a started activity that takes keys: a pop-up (its parent is the
     * activity's window) or a dialog (it carries the activity's token).
     */
    static View topWindow() {
        Set<IBinder> tokens = new HashSet<>();
        for (Stage stage : new Stage[]{Stage.STARTED, Stage.RESUMED}) {
            for (Activity a : ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(stage)) {
                tokens.add(a.getWindow().getDecorView().getApplicationWindowToken());
                tokens.add(a.getWindow().getAttributes().token);
            }
        }
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = roots.size() - 1; i >= 0; i--) {
            View root = roots.get(i);
            if (root.isShown() && root.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (tokens.contains(root.getApplicationWindowToken())
                    || tokens.contains(((WindowManager.LayoutParams) root.getLayoutParams()).token))
                    && (((WindowManager.LayoutParams) root.getLayoutParams()).flags
                    & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                return root;
            }
        }
        return null;
    }

    /** The first view of a type under a root, depth first. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
