/*
 * Click handler for one option button in a PlayerMenu setting row. It applies the entry of values
 * at the button's tag index to setting key through the menu's controller, and moves the selected
 * state from the previously stored view to the clicked one. Decoder switches are refused with a
 * toast while a LiveControllerManager controller reports it cannot change decode yet. Key 11 also
 * opens an InfoDialog with the chosen value and hides the host.
 */
package com.brivelia.player.controller;

import android.view.View;

import com.analytics.StatisticsReporter;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.player.setting.SettingItem;

import java.util.ArrayList;

//按钮点击
final class SettingButtonListener implements View.OnClickListener {

    final PlayerMenu owner;
    final TextView view;
    final int key;
    final ArrayList values;

    SettingButtonListener(PlayerMenu owner, TextView view, int key, ArrayList values) {
        this.owner = owner;
        this.view = view;
        this.key = key;
        this.values = values;
    }

    @Override
    public final void onClick(View v) {
        LogUtil.i(PlayerMenu.TAG, "button-->onClick");
        String label = view.getText().toString();
        // Only these two labels are rate-limited, and only for a LiveControllerManager controller;
        // other controllers switch without the check.
        if ("硬解".equals(label) || "软解".equals(label)) {
            LogUtil.i(PlayerMenu.TAG, "视频解码方式切换");
            if (owner.controller instanceof LiveControllerManager) {
                if (!((LiveControllerManager) owner.controller).canChangeDecode()) {
                    LogUtil.i(PlayerMenu.TAG, "不可以切换");
                    Toast.makeText(owner.getContext(), "切换解码方式过快，请稍后再试").show();
                    return;
                } else {
                    LogUtil.i(PlayerMenu.TAG, "可以切换");
                }
            }
        }
        SettingItem info = owner.items.get(key);
        StatisticsReporter.report(owner.getContext(), label, info.getValue());
        // selectedView's tag holds the current choice; it is deselected before the tag is
        // replaced, so the previous choice no longer shows selected.
        Object oldSelectedView = owner.selectedView.getTag();
        if (oldSelectedView != null && oldSelectedView instanceof View) {
            ((View) oldSelectedView).setSelected(false);
        }
        owner.selectedView.setTag(v);
        v.setSelected(true);// 当前点击选择样式
        // Each button's tag must hold an Integer position into values, or this cast throws.
        int selectedIndex = (int) v.getTag();// 当前点击位置
        Object oldSet = owner.controller.getSetting(key);// 缓存设置值
        // values is indexed by the button's tag; e.g. tag 2 picks the third entry.
        Object changeSet = values.get(selectedIndex);
        LogUtil.i("set", "currentSet = " + oldSet + ",changeSet = " + changeSet);
        boolean forceChange = false;
        // For these keys changeSetting runs even when the value is unchanged. Other keys
        // change only on a different value.
        if (key == 6 || key == 8 || key == 4 || key == 5 || key == 7) {
            forceChange = true;
        }
        // getSetting must return a non-null value here, since equals is called on it.
        if (!oldSet.equals(changeSet) || forceChange) {// 切换进来与内容不符或特定的几个设置值
            owner.controller.changeSetting(key, changeSet);
        }
        if (11 == key) {
            // The cast requires the values for key 11 to be Strings.
            owner.new InfoDialog(v.getContext(), (String) changeSet).show();
            owner.getHost().hide();
        }
    }
}
