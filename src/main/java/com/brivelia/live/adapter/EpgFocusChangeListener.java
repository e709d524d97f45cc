/*
 * Passes each focus change of a programme row to the adapter's listener, with the row's parent,
 * the row, the focus flag and the holder's position; unlike date and type rows, no highlight
 * changes.
 */
package com.brivelia.live.adapter;

import android.view.View;

/**
 * Hands a programme row's focus change on to the panel's listener.
 */
final class EpgFocusChangeListener implements View.OnFocusChangeListener {

    private final EpgAdapter.EpgViewHolder holder;
    private final EpgAdapter adapter;

    EpgFocusChangeListener(EpgAdapter.EpgViewHolder holder, EpgAdapter adapter) {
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
