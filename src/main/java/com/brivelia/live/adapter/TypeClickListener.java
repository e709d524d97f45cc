package com.brivelia.live.adapter;

import android.view.View;

/**
 * Hands a click (OK) on a type row on to the panel's listener.
 */
final class TypeClickListener implements View.OnClickListener {

    private final TypeAdapter.TypeViewHolder holder;
    private final TypeAdapter adapter;

    TypeClickListener(TypeAdapter.TypeViewHolder holder, TypeAdapter adapter) {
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
