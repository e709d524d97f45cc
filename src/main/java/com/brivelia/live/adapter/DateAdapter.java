/*
 * Lists selectable days for the programme guide: setDates supplies epoch-millisecond timestamps,
 * and each row shows a short weekday name and month-day text formatted with Locale.CHINA. Rows are
 * inflated from a layout chosen by ComponentContext.isCM and tagged with their holder, so
 * selectView can reach a row's text views from its View and move the selected colour from the
 * previous holder to the new one. selectedIndex is only stored and read back, not used when
 * binding.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.live.base.LiveBase;
import com.brivelia.live.listener.ChannelFocusListener;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class DateAdapter extends RecyclerView.Adapter {

    /**
     * Epoch-millisecond timestamps; null until setDates, when the list reports zero items.
     */
    private ArrayList<Long> dates;
    ChannelFocusListener listener;

    int normalColor = 0;
    int selectedColor = 0;
    private int selectedIndex = 0;
    /**
     * Kept as a holder rather than a position, so the colour is reset on whatever holder was last
     * chosen.
     */
    private DateViewHolder selectedHolder;
    private View unusedView = null;
    private Context context;

    public DateAdapter(Context context) {
        this.context = context;
        // normalColor is the colour a date goes back to when another is chosen. selectedColor marks
        // the chosen one.
        normalColor = Color.parseColor(ComponentContext.isCM ? "#B2ffffff" : "#999999");
        selectedColor = Color.parseColor(ComponentContext.isCM ? "#fffc00" : "#00d2ff");
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    /**
     * The panel's listener uses these names for the selection and the items.
     */
    public final int getSelectedPosition() {
        return selectedIndex;
    }

    public final void setSelectedPosition(int position) {
        selectedIndex = position;
    }

    public final Long getItem(int position) {
        return getDate(position);
    }

    public final void setListener(ChannelFocusListener listener) {
        this.listener = listener;
    }

    public final Long getDate(int position) {
        // Null for a missing list or a position outside 0 to size-1.
        if (dates != null && position >= 0 && position <= dates.size() - 1) {
            return dates.get(position);
        }
        return null;
    }

    public final void setDates(ArrayList<Long> dates) {
        // The highlighted holder is not reset here; colours change only through selectView.
        this.dates = dates;
        notifyDataSetChanged();
    }

    /**
     * Does nothing when LiveBase.highlightSelection is false or the view is null. The previously
     * chosen holder goes back to normalColor. The view must carry a DateViewHolder tag.
     */
    public final void selectView(View view) {
        if (!LiveBase.highlightSelection) {
            return;
        }
        if (view == null) {
            return;
        }
        if (selectedHolder != null) {
            selectedHolder.views.weekView.setTextColor(normalColor);
            selectedHolder.views.dateView.setTextColor(normalColor);
        }
        // Relies on the tag set in onCreateViewHolder; any other view tag fails the cast.
        DateViewHolder vh = (DateViewHolder) view.getTag();
        vh.views.weekView.setTextColor(selectedColor);
        vh.views.dateView.setTextColor(selectedColor);
        selectedHolder = vh;
    }

    @Override
    public int getItemCount() {
        return null == dates ? 0 : dates.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(ComponentContext.isCM ? R.layout.ly_item_epg_date_cm : R.layout.ly_item_epg_date, parent, false);
        DateViewHolder vh = new DateViewHolder(itemView);
        itemView.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DateViewHolder vh = (DateViewHolder) holder;
        // Unboxed by the Date constructor below, so every entry must be non-null.
        Long timestamp = dates.get(position);

        // "E" gives the locale's short weekday name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("E", Locale.CHINA);
        vh.views.weekView.setText(dateFormat.format(new Date(timestamp)));

        // Two-digit month and day joined by a hyphen.
        dateFormat = new SimpleDateFormat("MM-dd", Locale.CHINA);
        vh.views.dateView.setText(dateFormat.format(new Date(timestamp)));
    }

    public class DateViewHolder extends RecyclerView.ViewHolder {

        boolean checked = false;
        DateViews views = new DateViews();

        public DateViewHolder(View itemView) {
            super(itemView);

            views.weekView = itemView.findViewById(R.id.week);
            views.dateView = itemView.findViewById(R.id.date);

            // Each handler is given both this holder and the adapter.
            itemView.setOnFocusChangeListener(new DateFocusChangeListener(this, DateAdapter.this));
            itemView.setOnClickListener(new DateClickListener(this, DateAdapter.this));
            itemView.setOnKeyListener(new DateKeyListener(this, DateAdapter.this));

        }

        final class DateViews {
            TextView weekView;
            TextView dateView;
            boolean enabled = true;
        }

    }
}
