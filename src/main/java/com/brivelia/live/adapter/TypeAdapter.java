/*
 * Lists channel categories: setTypes stores the list, and each row shows the category title, a
 * title with a bracketed count from countProvider, or only an image loaded from the type's
 * iconUrl. Titles pass through resolveTitle, which prefers an entry from the map
 * PlayerParser.loadTitleMap returns at construction. The selected row is tracked in two ways:
 * onBindViewHolder colours the row at selectedIndex and records it as selectedView, and
 * updateSelection moves the colour between views. Each view is tagged with its holder so
 * updateSelection can find a row's title from its View.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.live.base.LiveBase;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.listener.ChannelFocusListener;
import com.brivelia.player.parse.PlayerParser;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.Map;

public class TypeAdapter extends RecyclerView.Adapter {

    ChannelFocusListener listener;
    private ArrayList<LiveType> types;

    int normalColor = 0;
    int selectedColor = 0;

    private int selectedIndex = 0;
    private Context context;
    private View selectedView = null;
    /**
     * May be null; resolveTitle checks before reading it.
     */
    private Map<String, String> titleOverrides = null;

    /**
     * When unset, the count is taken as zero and no type shows a bracketed count.
     */
    private CountProvider countProvider = null;

    /**
     * The value returned here is shown as the bracketed count under types with showCount.
     */
    public interface CountProvider {
        int getCount();
    }

    public final int getSelectedIndex() {
        return selectedIndex;
    }

    public final void setSelectedIndex(int index) {
        selectedIndex = index;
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

    public final void setSelectedView(View view) {
        updateSelection(view);
    }

    public final LiveType getItem(int position) {
        return getType(position);
    }

    public final void setListener(ChannelFocusListener listener) {
        this.listener = listener;
    }

    public TypeAdapter(Context context) {
        this.context = context;
        normalColor = Color.parseColor(ComponentContext.isCM ? "#B2ffffff" : "#999999");
        selectedColor = Color.parseColor(ComponentContext.isCM ? "#fffc00" : "#00d2ff");
        titleOverrides = PlayerParser.loadTitleMap();
    }

    public final void setTypes(ArrayList<LiveType> types) {
        this.types = types;
        notifyDataSetChanged();
    }

    public final LiveType getType(int position) {
        // Null for a missing list or a position outside 0 to size-1.
        if (types != null && position >= 0 && position <= types.size() - 1) {
            return types.get(position);
        }
        return null;
    }

    /**
     * The old view goes back to normalColor only if its title has text, since icon-only rows have
     * none. The new view is recorded even when LiveBase.highlightSelection is false, but it is
     * only highlighted when that is set.
     */
    public final void updateSelection(View newSelectedView) {
        if (selectedView != null) {
            // Relies on the tag set in onCreateViewHolder.
            TypeViewHolder holder = (TypeViewHolder) selectedView.getTag();
            if(!TextUtils.isEmpty(holder.views.title.getText())) {
                holder.views.title.setTextColor(normalColor);
            }
        }
        selectedView = newSelectedView;
        if (!LiveBase.highlightSelection || selectedView == null) {
            return;
        }
        TypeViewHolder holder = (TypeViewHolder) selectedView.getTag();
        holder.views.title.setTextColor(selectedColor);
        selectedView = newSelectedView;
    }

    @Override
    public int getItemCount() {
        return null == types ? 0 : types.size();
    }

    public final void setCountProvider(CountProvider provider) {
        this.countProvider = provider;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(ComponentContext.isCM ? R.layout.ly_item_type_cm : R.layout.ly_item_type, parent, false);

        TypeViewHolder vh = new TypeViewHolder(itemView);
        itemView.setTag(vh);
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypeViewHolder vh = (TypeViewHolder) holder;
        // Cleared, with any load still on its way, before the null check so a recycled row never
        // keeps another type's icon.
        Glide.clear(vh.views.icon);
        vh.views.icon.setImageDrawable(null);

        LiveType type = types.get(position);
        if (type == null) {
            return;
        }

        // The provider is asked on every bind, and its single count is shown on each type that has
        // showCount.
        final int typeCount = (null != countProvider) ? countProvider.getCount() : 0;
        // A count of zero or below falls through to the plain title or icon path.
        if (type.showCount && typeCount > 0) {
            // title on the first line, the count in brackets below in a smaller size
            vh.views.title.setSingleLine(false);
            vh.views.title.setGravity(Gravity.CENTER);
            SpannableStringBuilder text = new SpannableStringBuilder(resolveTitle(this, type.name));
            // The name is drawn at a fitted size of 30 and the count line at 25; a type named
            // "News" with count 12 shows "News" with "(12)" on the line below.
            text.setSpan(new AbsoluteSizeSpan(ScreenParameter.getFitSize(context, 30)), 0, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableStringBuilder countLine = new SpannableStringBuilder("\n(" + typeCount + ")");
            countLine.setSpan(new AbsoluteSizeSpan(ScreenParameter.getFitSize(context, 25)), 0, countLine.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(countLine);
            vh.views.title.setText(text);

        } else {
            if (TextUtils.isEmpty(type.iconUrl)) {
                vh.views.title.setGravity(Gravity.LEFT);
                vh.views.title.setSingleLine(true);
                vh.views.title.setText(resolveTitle(this, type.name));
            } else {
                // An icon row has no title text, which is why updateSelection skips restoring its
                // colour.
                vh.views.title.setText(null);
                Glide.with(context)
                        .load(type.iconUrl)
                        .into(vh.views.icon);
            }
        }

        // Reset on every bind because holders are reused across positions.
        vh.views.useNormalColor = true;
        int textColor = normalColor;
        // The bound row at selectedIndex is recorded as selectedView, so a later updateSelection
        // can restore its colour.
        if (position == selectedIndex) {
            textColor = selectedColor;
            vh.views.useNormalColor = false;
            selectedView = vh.views.itemView;
        }
        vh.views.title.setTextColor(textColor);
    }

    public class TypeViewHolder extends RecyclerView.ViewHolder {

        boolean checked = false;
        TypeViews views = new TypeViews();

        public TypeViewHolder(View itemView) {
            super(itemView);

            views.itemView = itemView;

            views.icon = itemView.findViewById(R.id.img_icon);
            views.title = itemView.findViewById(R.id.txt_title);

            // Each handler is given both this holder and the adapter.
            itemView.setOnFocusChangeListener(new TypeFocusChangeListener(this, TypeAdapter.this));
            itemView.setOnClickListener(new TypeClickListener(this, TypeAdapter.this));
            itemView.setOnKeyListener(new TypeKeyListener(this, TypeAdapter.this));
        }
    }

    /**
     * Child views for one row; itemView lets binding record the whole row as selectedView.
     */
    final class TypeViews {
        ImageView icon;
        TextView title;
        boolean useNormalColor = true;
        View itemView;
    }

    /**
     * An override replaces the name only when the map has the key and a non-empty value; a missing
     * key or an empty value keeps the name as given.
     */
    private static String resolveTitle(TypeAdapter adapter, String name) {
        String res = null;
        if (null != adapter.titleOverrides && adapter.titleOverrides.containsKey(name)) {
            res = adapter.titleOverrides.get(name);
        }
        if (TextUtils.isEmpty(res)) {
            res = name;
        }
        return res;
    }
}
