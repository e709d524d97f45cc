package com.brivelia.live.adapter;

import android.view.KeyEvent;
import android.view.View;

/**
 * Hands a key on a date row on to the panel's listener; true when it was consumed there.
 */
final class DateKeyListener implements View.OnKeyListener {

    private final DateAdapter.DateViewHolder holder;
    private final DateAdapter adapter;

    DateKeyListener(DateAdapter.DateViewHolder holder, DateAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return adapter.listener != null
                && adapter.listener.onChannelKey(keyCode, event, v, holder.getAdapterPosition());
    }
}
