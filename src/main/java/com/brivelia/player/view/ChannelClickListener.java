/*
 * Handles a tap on one row of the hide-category list. The row's adapter position indexes the
 * dialog's shared types list, and the title view's selected state is read as the current hidden
 * flag and flipped. The new value is written to the LiveType, to the database through the dialog's
 * ChannelDao, and to the adapter's selectedPositions set. One listener exists per view holder, so
 * the position is looked up at click time rather than stored.
 */
package com.brivelia.player.view;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.brivelia.autofitviews.TextView;
import com.brivelia.live.db.LiveType;
import com.xw.app.main.R;

/**
 * Toggles one category's hidden state, shows a centred toast, stores the new state and restyles the
 * clicked row in place without rebinding.
 */
final class ChannelClickListener implements View.OnClickListener {
    final HideChannelDialog.ChannelViewHolder holder;
    final HideChannelDialog dialog;
    ChannelClickListener(HideChannelDialog.ChannelViewHolder holder, HideChannelDialog dialog) {
        this.holder = holder;
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        int position = holder.getAdapterPosition();
        LiveType type = dialog.types.get(position);
        // The selected state mirrors the hidden flag (onBindViewHolder sets it from hidden), so
        // the new hidden value is its negation.
        boolean selected = holder.titleView.isSelected();
        // Flags are read before any change so only the strike-through bit is toggled and every
        // other paint flag is kept.
        int paintFlags = holder.titleView.getPaintFlags();
        type.hidden = !selected;
        // A new toast and message view are built on each tap and stored on the dialog, replacing
        // the previous ones.
        dialog.toast = Toast.makeText(dialog.getContext(),"",Toast.LENGTH_SHORT);
        dialog.messageView = new TextView(dialog.getContext());
        dialog.messageView.setTextSize(24);
        dialog.messageView.setTextColor(Color.WHITE);
        dialog.messageView.setBackgroundResource(R.drawable.bg_update_dialog);
        dialog.messageView.setPadding(24, 12, 24, 12);
        dialog.messageView.setText(type.hidden ? "已隐藏该频道分类" : "已恢复该频道分类");
        dialog.toast.setView(dialog.messageView);
        dialog.toast.setGravity(Gravity.CENTER,0,0);
        dialog.toast.show();
        // Example: flags 0x01 become 0x11 when hiding (STRIKE_THRU_TEXT_FLAG is 0x10) and return
        // to 0x01 when restoring.
        if (type.hidden) {
            paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
        } else {
            paintFlags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
        }
        // Persists the id, name and new hidden flag together with the current time in
        // milliseconds.
        dialog.channelDao.saveHideState(type.id, type.name, type.hidden, System.currentTimeMillis());
        // The paint is changed in place instead of notifying the adapter, so the row is restyled
        // without a rebind.
        holder.titleView.getPaint().setFlags(paintFlags);
        holder.titleView.setSelected(!selected);
        // selected still holds the state before the tap: true means the row was hidden and is now
        // restored, so its position leaves the set.
        if (selected) {
            dialog.adapter.selectedPositions.remove(holder.getAdapterPosition());
        } else {
            dialog.adapter.selectPosition(holder.getAdapterPosition());
        }
    }
}
