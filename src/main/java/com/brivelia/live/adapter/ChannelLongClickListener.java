package com.brivelia.live.adapter;

import android.view.View;

/**
 * A long OK on a channel row is not consumed, so the row still gets its click when the key is
 * released.
 */
final class ChannelLongClickListener implements View.OnLongClickListener {

    private final ChannelAdapter.ChannelViewHolder holder;
    private final ChannelAdapter adapter;

    ChannelLongClickListener(ChannelAdapter.ChannelViewHolder holder, ChannelAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onLongClick(View v) {
        return false;
    }
}
