package com.brivelia.live.adapter;

import android.view.View;

/**
 * Hands a type row's focus change on to the panel's listener.
 * A row that takes the focus becomes the highlighted type.
 */
final class TypeFocusChangeListener implements View.OnFocusChangeListener {

    private final TypeAdapter.TypeViewHolder holder;
    private final TypeAdapter adapter;

    TypeFocusChangeListener(TypeAdapter.TypeViewHolder holder, TypeAdapter adapter) {
        this.holder = holder;
        this.adapter = adapter;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            adapter.updateSelection(v);
        }
        if (adapter.listener != null) {
            adapter.listener.onChannelSelected((View) v.getParent(), v, hasFocus, holder.getAdapterPosition());
        }
    }
}
