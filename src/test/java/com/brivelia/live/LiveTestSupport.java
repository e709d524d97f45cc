package com.brivelia.live;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.animation.AnimationUtils;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brivelia.player.Media.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import livestub.LiveServer;

/**
 * The device's part for tests and the start runner: the live-service stand-in on this machine,
 * a media length for every address (a live stream runs 24 h), the fake surface's callbacks, and
 * remote keys sent to the topmost window.
 */
public final class LiveTestSupport {
    public static LiveServer server;

    private LiveTestSupport() {
    }

    /** Starts the stand-in (once per JVM) and points the HTTP proxy setting at it. */
    public static LiveServer startServer() throws Exception {
        if (server == null) {
            server = LiveServer.start(0, new File("stubs/data"));
        }
        server.useAsProxy();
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

    /** Gives the player's SurfaceView its surface, as a device would. */
    public static void fireSurface(VideoView view) {
        for (int i = 0; i < view.getChildCount(); i++) {
            View child = view.getChildAt(i);
            if (child instanceof SurfaceView) {
                shadowOf((SurfaceView) child).getFakeSurfaceHolder().getCallbacks()
                        .forEach(cb -> cb.surfaceCreated(((SurfaceView) child).getHolder()));
            }
        }
    }

    /** Runs the main looper until the condition holds (background work runs meanwhile). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        idle();
    }

    /** Lets a second of main-looper time and background work pass. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a remote key: down and up reach the topmost focusable window; an arrow that nothing
     * takes moves the focus, as the device's input stage does.
     */
    public static void press(int keyCode) {
        key(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        key(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private static void key(KeyEvent event) {
        List<View> roots = WindowManagerGlobal.getInstance().getWindowViews();
        View root = null;
        for (int i = roots.size() - 1; i >= 0 && root == null; i--) {
            View r = roots.get(i);
            if (r.isShown() && r.getLayoutParams() instanceof WindowManager.LayoutParams
                    && (((WindowManager.LayoutParams) r.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) {
                root = r;
            }
        }
        if (root == null || root.dispatchKeyEvent(event) || event.getAction() != KeyEvent.ACTION_DOWN) {
            return;
        }
        int direction = event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP ? View.FOCUS_UP
                : event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN ? View.FOCUS_DOWN
                : event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT ? View.FOCUS_LEFT
                : event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT ? View.FOCUS_RIGHT : 0;
        View focused = root.findFocus();
        View next = direction == 0 || focused == null ? null : focused.focusSearch(direction);
        if (next != null && next != focused) {
            next.requestFocus(direction);
        }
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
