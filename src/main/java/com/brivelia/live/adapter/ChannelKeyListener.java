package com.brivelia.live.adapter;

import android.view.KeyEvent;
import android.view.View;

/**
 * Hands a key on a channel row on to the panel's listener; true when it was consumed there.
 */
final class ChannelKeyListener implements View.OnKeyListener {

    private final ChannelAdapter.ChannelViewHolder holder;
    private final ChannelAdapter adapter;

    ChannelKeyListener(ChannelAdapter.ChannelViewHolder holder, ChannelAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return adapter.listener != null
                && adapter.listener.onChannelKey(keyCode, event, v, holder.getAdapterPosition());
    }
}
