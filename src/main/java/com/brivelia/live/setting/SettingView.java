/*
 * Builds a title, a list of setting rows, a hidden list of values and a hint, stacked vertically.
 * A row appears for each KEYS entry the controller supports and has added, tagged with its
 * SettingItem. Clicking a row fills the value list from the controller, hides the rows and focuses
 * a value; choosing a value applies it through the controller, rewrites that row's text and hands
 * the focus back to the row. subRow links these steps by remembering which row opened the values.
 */
package com.brivelia.live.setting;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.player.setting.SettingItem;
import com.xw.app.main.R;

import java.util.ArrayList;

/**
 * 设置 (LiveSettingPanel): the player's own settings, one row each with its value. OK on a row
 * opens its values (the sub view), OK on a value applies it and closes them again.
 */
public class SettingView extends LinearLayout {
    /**
     * 画面比例, 解码方式, 切换版本, 超时时长
     */
    private static final int[] KEYS = {0, 1, 9, 10};

    private final LiveControllerManager controller;
    private final LinearLayout itemLayout;
    private final LinearLayout subLayout;
    /**
     * The row whose values are showing; choose rewrites it and hideSubView focuses it.
     */
    private View subRow;

    public SettingView(Context context, LiveControllerManager controller) {
        super(context);
        this.controller = controller;
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.setting_title);
        title.setTextColor(getResources().getColor(R.color.menu_text));
        title.setTextSize(30);
        title.setPadding(0, 0, 0, 24);
        addView(title);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(VERTICAL);
        addView(itemLayout);
        subLayout = new LinearLayout(context);
        subLayout.setOrientation(VERTICAL);
        subLayout.setVisibility(GONE);
        addView(subLayout);
        TextView hint = new TextView(context);
        hint.setText(R.string.setting_hint);
        hint.setTextColor(getResources().getColor(R.color.menu_text_dim));
        hint.setTextSize(18);
        hint.setPadding(0, 24, 0, 0);
        addView(hint);

        // Keys missing here or not added get no row, so the list may hold fewer than four rows.
        SparseArray<SettingItem> settings = controller.supportSetting();
        for (final int key : KEYS) {
            SettingItem item = settings.get(key);
            if (item == null || !item.isAdded()) {
                continue;
            }
            final View row = LayoutInflater.from(context).inflate(R.layout.item_m_cm, itemLayout, false);
            // showValue reads the item back from this tag, so the tag must be set before it runs.
            row.setTag(item);
            showValue(row, key);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSubView(key, row);
                }
            });
            itemLayout.addView(row);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Focus is requested after attach, posted so it runs once the view is in the window; an
        // empty list gets no focus request.
        if (itemLayout.getChildCount() > 0) {
            post(new Runnable() {
                @Override
                public void run() {
                    itemLayout.getChildAt(0).requestFocus();
                }
            });
        }
    }

    /**
     * Row text is the item's title, a full-width colon, then the display name of the current
     * value.
     */
    private void showValue(View row, int key) {
        SettingItem item = (SettingItem) row.getTag();
        ((TextView) row.findViewById(R.id.m_cm_txt)).setText(getResources().getString(item.getSettingTitle())
                + "：" + controller.parseName(key, controller.getSetting(key)));
    }

    private void showSubView(final int key, View row) {
        subRow = row;
        // Values of a previously opened row are dropped first.
        subLayout.removeAllViews();
        Object current = controller.getSetting(key);
        View focus = null;
        ArrayList<Object> values = controller.getSettings(key);
        // A null value list leaves the value list empty, yet the rows are still hidden below.
        for (int i = 0; values != null && i < values.size(); i++) {
            final Object value = values.get(i);
            View valueRow = LayoutInflater.from(getContext()).inflate(R.layout.item_m_s_cm, subLayout, false);
            TextView text = valueRow.findViewById(R.id.m_cm_txt);
            text.setText(controller.parseName(key, value));
            text.setSelected(value.equals(current));
            // Focus starts on the first value and moves to the current one when it matches; for
            // values A, B, C with B current, B gets the focus.
            if (focus == null || value.equals(current)) {
                focus = valueRow;
            }
            valueRow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose(key, value);
                }
            });
            subLayout.addView(valueRow);
        }
        itemLayout.setVisibility(GONE);
        subLayout.setVisibility(VISIBLE);
        if (focus != null) {
            focus.requestFocus();
        }
    }

    /**
     * A decoder change that comes too soon is refused, as in the menus.
     */
    private void choose(int key, Object value) {
        // Key 1 is the decoder setting; a refused change keeps the values open.
        if (key == 1 && !controller.canChangeDecode()) {
            Toast.makeText(getContext(), "切换解码方式过快，请稍后再试").show();
            return;
        }
        // Reselecting the current value applies nothing but still closes the values.
        if (!value.equals(controller.getSetting(key))) {
            controller.changeSetting(key, value);
        }
        // subRow is always set here, as value rows exist only after showSubView has stored it.
        showValue(subRow, key);
        hideSubView();
    }

    /**
     * Lets a caller tell whether a back key should close the values or the panel.
     */
    public boolean isSubViewShowing() {
        return subLayout.getVisibility() == VISIBLE;
    }

    public void hideSubView() {
        subLayout.setVisibility(GONE);
        itemLayout.setVisibility(VISIBLE);
        // Before any row was opened there is no row to focus, so only the rows are shown again.
        if (subRow != null) {
            subRow.requestFocus();
        }
    }
}
