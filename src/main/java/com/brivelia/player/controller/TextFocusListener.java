/*
 * Focus listener for PlayerMenu option views. On gaining focus it records the view's index in
 * focusViews, clears the menu's selection and moves the focus frame to the view using the menu's
 * offsets. It sets audioSyncSelected only when the view's text is 音画异步. Losing focus does nothing.
 */
package com.brivelia.player.controller;

import android.view.View;
import android.widget.TextView;

import com.brivelia.dev.common.util.LogUtil;

//按键焦点改变监听
final class TextFocusListener implements View.OnFocusChangeListener {
    final PlayerMenu owner;

    TextFocusListener(PlayerMenu owner) {
        this.owner = owner;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        LogUtil.i(PlayerMenu.TAG, "textView-->onFocusChange-->hasFocus = " + hasFocus);
        if (hasFocus) {
            if (owner.focusViews != null) {
                // indexOf gives -1 when the view is not in the list.
                owner.lastFocusPosition = owner.focusViews.indexOf(v);
            }
            LogUtil.i(PlayerMenu.TAG, "textView-->isShow = " + owner.isShow);
            // Both branches do the same work; isShow only changes what is logged.
            if (owner.isShow) {
                //当前是显示状态的
                owner.clearSelection();
                owner.moveFocusTo(v, owner.offsetX, owner.offsetY);
            } else {
                LogUtil.i(PlayerMenu.TAG, "textView-->isShow = " + owner.isShow);
                owner.clearSelection();
                owner.moveFocusTo(v, owner.offsetX, owner.offsetY);
            }
            // The cast requires every view that uses this listener to be a TextView.
            String text = ((TextView) v).getText().toString();
            LogUtil.i(PlayerMenu.TAG, "str = " + text);
            if ("音画异步".equals(text)) {
                owner.audioSyncSelected = true;
            } else {
                owner.audioSyncSelected = false;
            }
        }
    }
}
