package com.brivelia.live.adapter;

import android.view.KeyEvent;
import android.view.View;

/**
 * Hands a key on a programme row on to the panel's listener; true when it was consumed there.
 */
final class EpgKeyListener implements View.OnKeyListener {

    private final EpgAdapter.EpgViewHolder holder;
    private final EpgAdapter adapter;

    EpgKeyListener(EpgAdapter.EpgViewHolder holder, EpgAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return adapter.listener != null
                && adapter.listener.onChannelKey(keyCode, event, v, holder.getAdapterPosition());
    }
}
