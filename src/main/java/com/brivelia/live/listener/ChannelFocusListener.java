package com.brivelia.live.listener;

import android.view.KeyEvent;
import android.view.View;

/**
 * Focus, click and key events of a row in one of the channel panel's lists. parent is the list the
 * row belongs to, position its adapter position.
 */
public interface ChannelFocusListener {

    void onChannelClick(View parent, View view, int position);

    void onChannelSelected(View parent, View selectedView, boolean hasFocus, int position);

    /**
     * Returns true when the key was consumed.
     */
    boolean onChannelKey(int keyCode, KeyEvent event, View view, int position);
}
