package com.brivelia.live.adapter;

import android.view.View;

/**
 * Hands a click (OK) on a programme row on to the panel's listener.
 */
final class EpgClickListener implements View.OnClickListener {

    private final EpgAdapter.EpgViewHolder holder;
    private final EpgAdapter adapter;

    EpgClickListener(EpgAdapter.EpgViewHolder holder, EpgAdapter adapter) {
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
