package com.brivelia.live.adapter;

import android.view.View;

/**
 * Hands a click (OK) on a channel row on to the panel's listener.
 */
final class ChannelClickListener implements View.OnClickListener {

    private final ChannelAdapter.ChannelViewHolder holder;
    private final ChannelAdapter adapter;

    ChannelClickListener(ChannelAdapter.ChannelViewHolder holder, ChannelAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        if (adapter.listener != null) {
            adapter.listener.onChannelClick((View) v.getParent(), v, holder.getAdapterPosition());
        }
    }
}
