package com.brivelia.live.adapter;

import android.view.View;

/**
 * Hands a click (OK) on a date row on to the panel's listener.
 */
final class DateClickListener implements View.OnClickListener {

    private final DateAdapter.DateViewHolder holder;
    private final DateAdapter adapter;

    DateClickListener(DateAdapter.DateViewHolder holder, DateAdapter adapter) {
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
