package com.brivelia.live.adapter;

import android.view.View;

/**
 * Hands a date row's focus change on to the panel's listener.
 * A row that takes the focus becomes the highlighted day.
 */
final class DateFocusChangeListener implements View.OnFocusChangeListener {

    private final DateAdapter.DateViewHolder holder;
    private final DateAdapter adapter;

    DateFocusChangeListener(DateAdapter.DateViewHolder holder, DateAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            adapter.selectView(v);
        }
        if (adapter.listener != null) {
            adapter.listener.onChannelSelected((View) v.getParent(), v, hasFocus, holder.getAdapterPosition());
        }
    }
}
