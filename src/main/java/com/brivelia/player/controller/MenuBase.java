package com.brivelia.player.controller;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * Base for the menus and panels shown over the player (the settings menus, the software settings
 * panel, the time-shift bar). Keys reach dispatchKeyEvent and then handleKey, touches reach
 * dispatchTouchEvent; a show refreshes the content and then calls showSelectedPanel.
 */
public abstract class MenuBase extends LiveController {

    public MenuBase(Context context) {
        super(context);
    }

    /**
     * The content, built once; subclasses override this or createView.
     */
    protected View createContentView() {
        return null;
    }

    @Override
    protected View createView() {
        return createContentView();
    }

    /**
     * The manager that shows this menu.
     */
    public ControllerManager getControllerManager() {
        return getHost();
    }

    public ControllerManager getMenuController() {
        return getHost();
    }

    public boolean isShowing() {
        return isVisible();
    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        return dispatchKeyEvent(event);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        return handleKey(event);
    }

    /**
     * A key the menu does not consume returns false and goes on to the focused view.
     */
    public boolean handleKey(KeyEvent event) {
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return dispatchTouchEvent(event);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onShown() {
        onShow();
    }

    /**
     * Every show reads the settings again, so the menu shows the values of the playing channel.
     */
    public void onShow() {
        refresh();
        showSelectedPanel();
    }

    public void refresh() {
    }

    public void showSelectedPanel() {
    }

    @Override
    public void onHide() {
        onDismiss();
    }

    public void onDismiss() {
    }

    @Override
    public void onDestroy() {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    /**
     * Stops the manager's auto-hide while this menu is up.
     */
    public void cancelHideTimer() {
        if (getHost() != null) {
            getHost().cancelHide();
        }
    }
}
