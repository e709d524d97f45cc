/*
 * Delayed focus step scheduled by ContainerLayoutListener. It lets the owning PlayerMenu prepare,
 * then selects and focuses the stored view, and clears the menu's selection if focus did not land.
 * It records the view's index in focusViews and calls the view's own focus listener by hand.
 */
package com.brivelia.player.controller;

import android.view.View;

import com.brivelia.dev.common.util.ListUtils;

final class FocusRunnable implements Runnable {
    final ContainerLayoutListener listener;
    final View view;

    FocusRunnable(ContainerLayoutListener containerLayoutListener, View view) {
        listener = containerLayoutListener;
        this.view = view;
    }

    @Override
    public final void run() {
        listener.owner.prepareFocus();
        view.setSelected(true);// 选方框
        view.requestFocus();
        if (!view.isFocused()) {
            listener.owner.clearSelection();
        }
        if (!ListUtils.isEmpty(listener.owner.focusViews)) {
            // indexOf yields -1 when the view is not in the list.
            listener.owner.selectedValuePosition = listener.owner.focusViews.indexOf(view);
        }
        // The listener is told only when the view took the focus, and only when it has one.
        View.OnFocusChangeListener focusListener = view.getOnFocusChangeListener();
        if (focusListener != null && view.isFocused()) {
            focusListener.onFocusChange(view, true);
        }
    }
}
