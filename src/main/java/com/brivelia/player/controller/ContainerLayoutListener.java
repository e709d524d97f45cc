/*
 * One-shot layout listener for a PlayerMenu. After the first layout pass it unregisters itself. If
 * the menu's selectedView holds a view in its tag, it makes that view focusable and schedules a
 * FocusRunnable 200 ms later to focus it.
 */
package com.brivelia.player.controller;

import android.view.View;
import android.view.ViewTreeObserver;

import com.brivelia.dev.common.util.LogUtil;

//布局监听
final class ContainerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final PlayerMenu owner;

    ContainerLayoutListener(PlayerMenu playerMenu) {
        owner = playerMenu;
    }

    @Override
    public final void onGlobalLayout() {
        LogUtil.i(PlayerMenu.TAG, "textView-->mContainer-->onGlobalLayout-->");
        owner.selectedView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        View view = (View) owner.selectedView.getTag();
        if (view != null) {
            view.setFocusable(true);
            view.postDelayed(new FocusRunnable(this, view), 200L);
        }
    }
}
