package com.brivelia.live.adapter;

import android.view.KeyEvent;
import android.view.View;

/**
 * Hands a key on a type row on to the panel's listener; true when it was consumed there.
 */
final class TypeKeyListener implements View.OnKeyListener {

    private final TypeAdapter.TypeViewHolder holder;
    private final TypeAdapter adapter;

    TypeKeyListener(TypeAdapter.TypeViewHolder holder, TypeAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        return adapter.listener != null
                && adapter.listener.onChannelKey(keyCode, event, v, holder.getAdapterPosition());
    }
}
