/*
 * Base for panels shown by a ControllerManager. Each subclass supplies its content through
 * createView, and getView wraps that content once in a private frame. The frame's key and touch
 * dispatch reset the host's hide timer and offer each event to the panel's own onKeyEvent or
 * onTouchEvent before normal view dispatch. setHost must be called before events arrive: without a
 * host, keys are dropped and touches pass straight to the children. onShown, onHide and onDestroy
 * are the lifecycle hooks that subclasses fill in.
 */
package com.brivelia.player.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.FrameLayout;
import com.brivelia.dev.common.util.LogUtil;

public abstract class BaseController {

    private static final String TAG = "a";
    private final Context context;
    public ViewGroup container;

    private ControllerManager.ControllerListener listener = null;
    private String title;
    private boolean visible;
    private ControllerManager host;

    public BaseController(Context context) {
        this.context = context;
    }

    public final Context getContext() {
        return context;
    }

    public final String getTitle() {
        return title;
    }


    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final void setTitle(String title) {
        // An empty or null title is ignored, so the previous title stays.
        if (!TextUtils.isEmpty(title)) {
            this.title = title;
        }
    }

    protected abstract View createView();

    /**
     * The wrapper is built on the first call and reused afterwards, so createView runs once per
     * controller, and a subclass's view fields are set only after the first getView.
     */
    public final View getView() {
        if (container == null) {
            container = new ContainerView(context);
            container.addView(createView());
        }
        return container;
    }

    /**
     * Returning false makes the wrapper fall through to normal dispatch to the child views.
     */
    public boolean onKeyEvent(KeyEvent event) {
        LogUtil.i(TAG, "xwkey-->Controller-->dispatchKeyEvent");
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public final void setHost(ControllerManager host) {
        this.host = host;
    }

    public final ControllerManager getHost() {
        return host;
    }

    public abstract void onDestroy();

    public abstract void onShown();

    public abstract void onHide();

    private final class ContainerView extends FrameLayout {

        public ContainerView(Context context) {
            super(context);
            LogUtil.i("pop", "MyFragment");
        }

        @Override
        public final boolean dispatchKeyEvent(KeyEvent event) {
            LogUtil.i("pop", "dispatchKeyEvent");
            // With no host the key is not handled at all, not even by the child views.
            if (getHost() == null) {
                LogUtil.i("pop", "false");
                return false;
            }
            // Any key, handled or not, restarts the host's auto-hide countdown.
            getHost().resetHideTime();
            boolean consumed = onKeyEvent(event);
            LogUtil.i("pop", "isReturn = " + consumed);
            if (consumed) {
                return consumed;
            }
            return super.dispatchKeyEvent(event);
        }

        /**
         * The popup's decor takes BACK before its content and only dismisses the window, so the
         * panel is offered BACK here first, as it was when the popup held the content bare.
         */
        @Override
        public final boolean dispatchKeyEventPreIme(KeyEvent event) {
            // Only BACK takes the full dispatch path here; if neither the panel nor its children
            // take it, the pre-IME path continues as usual.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && dispatchKeyEvent(event)) {
                return true;
            }
            return super.dispatchKeyEventPreIme(event);
        }

        @Override
        public final boolean dispatchTouchEvent(MotionEvent event) {
            // Unlike keys, touches without a host still reach the child views.
            if (getHost() == null) {
                return super.dispatchTouchEvent(event);
            }
            getHost().resetHideTime();
            if (!onTouchEvent(event)) {
                return super.dispatchTouchEvent(event);
            } else {
                return true;
            }
        }
    }
}
