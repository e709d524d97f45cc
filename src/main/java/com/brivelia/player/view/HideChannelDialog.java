/*
 * Shows a dialog listing channel categories, where tapping a row hides or restores that category.
 * The constructor inflates the layout, opens a ChannelDao, records the positions whose id matches
 * a stored hidden type, and then hands the caller's list to the adapter. When a category's hidden
 * flag is set, binding strikes its row through. ChannelClickListener, one per row holder, reads
 * and writes the package-private fields. The optional dismiss callback lets the caller react after
 * the window closes.
 */
package com.brivelia.player.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.db.ChannelDao;
import com.brivelia.live.db.LiveType;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.HashSet;

public final class HideChannelDialog extends Dialog {


    private Runnable dismissCallback;
    public void setDismissCallback(Runnable dismissCallback) {
        this.dismissCallback = dismissCallback;
    }

    /**
     * Package-private so ChannelClickListener can persist taps and update the selection.
     */
    final ChannelDao channelDao;
    final TypeAdapter adapter;
    ArrayList<LiveType> types;

    public HideChannelDialog(@NonNull Context context, ArrayList<LiveType> types) {
        super(context, R.style.wifi_build_dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.dialog_hide_channel);
        RecyclerView list = findViewById(R.id.hide_c_list);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL,
                false));
        this.channelDao = new ChannelDao(context);
        this.adapter = new TypeAdapter();
        list.setAdapter(adapter);
        this.types = types;
        // Each stored hidden type is compared by id against every category. For stored ids {5} and
        // categories with ids 3, 5, 7, position 1 is added. An id matching several categories adds
        // each of their positions, and repeats collapse in the HashSet.
        ArrayList<LiveType> hiddenTypes = this.channelDao.getHiddenTypes();
        if (!hiddenTypes.isEmpty()) {
            for (LiveType hiddenType : hiddenTypes) {
                for (int j = 0; j < types.size(); j++) {
                    LiveType type = types.get(j);
                    if (hiddenType.id == type.id) {
                        adapter.selectPosition(j);
                    }
                }
            }
        }
        // The adapter shares this list with the dialog. ChannelClickListener indexes
        // dialog.types with adapter positions, so both must stay the same list.
        adapter.items = types;
    }

    /**
     * The dismiss callback runs after the window is gone, however the dialog closes (BACK,
     * cancel() or dismiss()).
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (dismissCallback != null) {
            dismissCallback.run();
        }
    }

    @Override
    public void show() {
        // The size is set after super.show() so it applies to the window once it is shown; width
        // and height come from getFitWidth applied to 522 and 526.
        super.show();
        getWindow().setLayout(ScreenParameter.getFitWidth(getContext(), 522), ScreenParameter.getFitWidth(getContext(), 526));
    }

    /**
     * Raw adapter type, so onBindViewHolder casts to ChannelViewHolder; onCreateViewHolder creates
     * only that type.
     */
    final class TypeAdapter extends RecyclerView.Adapter {

        ArrayList<LiveType> items;
        /**
         * Positions currently hidden, kept in step by the constructor and ChannelClickListener;
         * binding reads each item's hidden flag instead of this set.
         */
        HashSet<Integer> selectedPositions = new HashSet<>();

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ChannelViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_d_hide_channel_cm, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ChannelViewHolder h = (ChannelViewHolder) holder;
            // Both branches are needed because holders are recycled: a row reused from a hidden
            // category must have its strike-through cleared.
            boolean selected = items.get(position).hidden;
            h.titleView.setText(items.get(position).name);
            h.titleView.setSelected(selected);
            int paintFlags = h.titleView.getPaintFlags();
            if (selected) {
                paintFlags |= Paint.STRIKE_THRU_TEXT_FLAG;
            } else {
                paintFlags &= ~Paint.STRIKE_THRU_TEXT_FLAG;
            }
            h.titleView.getPaint().setFlags(paintFlags);
        }

        @Override
        public int getItemCount() {
            // items is assigned only at the end of the constructor, after the adapter is attached,
            // so a null list counts as empty.
            if (items != null)
                return items.size();
            return 0;
        }

        public void selectPosition(int pos) {
            selectedPositions.add(pos);
        }
    }

     /**
      * Set by ChannelClickListener on every tap; they hold the most recent toast and its custom
      * view.
      */
     TextView messageView;
     Toast toast;

    final class ChannelViewHolder extends RecyclerView.ViewHolder {

        android.widget.TextView titleView;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.hc_cm_txt);
            // The listener keeps this holder and reads its adapter position on each click, so it
            // stays correct when the holder is rebound to another row.
            itemView.setOnClickListener(new ChannelClickListener(this,HideChannelDialog.this));
        }
    }
}
