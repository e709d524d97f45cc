/*
 * Responds to a wheel selection. The previously selected row gets its setting's icon back, the new
 * row is redrawn with a null drawable, the setting at the new position is selected on the menu,
 * and the index is kept for the next call.
 */
package com.brivelia.player.controller;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.setting.SettingItem;
import com.brivelia.player.view.SimpleWheelLayout;

final class WheelSelectListener implements SimpleWheelLayout.OnWheelSelectListener {
  final PlayerMenu menu;

  WheelSelectListener(PlayerMenu menu) {
    this.menu = menu;
  }

  @Override
  public final void onWheelSelected(int position) {

    // A negative selectedIndex means nothing was selected yet, so the restore step is skipped on
    // the first selection.
    if (menu.selectedIndex >= 0) {
      TextView tv = (TextView) PlayerMenu.wheel.getChildAt(menu.selectedIndex);
      SettingItem item = menu.settingItems
        .get(menu.settingItems.keyAt(menu.selectedIndex));

      PlayerMenu.updateItemView(menu, tv,
        menu.getContext().getResources().getDrawable(item.getIconRes()));
    }

    TextView tv = (TextView) PlayerMenu.wheel.getChildAt(position);
    PlayerMenu.updateItemView(menu, tv, null);
    LogUtil.e( PlayerMenu.TAG, "selected = " + position);
    // A wheel position indexes both the wheel's children and settingItems by order, so the two
    // must stay aligned.
    PlayerMenu.selectSetting(menu, menu.settingItems.keyAt(position));
    // Stored last so that the next selection can restore this row's icon.
    menu.selectedIndex = position;
  }
}
