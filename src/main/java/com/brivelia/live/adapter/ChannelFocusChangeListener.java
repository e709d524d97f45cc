/*
 * Passes each focus change of a channel row to the adapter's listener as onChannelSelected. It
 * sends the row's parent view, the row, whether focus was gained and the holder's position, and
 * does nothing while there is no listener.
 */
package com.brivelia.live.adapter;

import android.view.View;

/**
 * Hands a channel row's focus change on to the panel's listener.
 */
final class ChannelFocusChangeListener implements View.OnFocusChangeListener {

    private final ChannelAdapter.ChannelViewHolder holder;
    private final ChannelAdapter adapter;

    ChannelFocusChangeListener(ChannelAdapter.ChannelViewHolder holder, ChannelAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (adapter.listener != null) {
            adapter.listener.onChannelSelected((View) v.getParent(), v, hasFocus, holder.getAdapterPosition());
        }
    }
}
