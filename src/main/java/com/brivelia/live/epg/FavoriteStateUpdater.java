/*
 * Copies the favourite flag of a finished PcFavoriteTask into its controller's favourite menu
 * item, key 2, when that item exists.
 */
package com.brivelia.live.epg;

import com.brivelia.player.setting.SettingItem;

final class FavoriteStateUpdater implements Runnable{
	final PcFavoriteTask task;
	FavoriteStateUpdater(PcFavoriteTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		SettingItem item = task.controller.mSettings.get(2);
		if(null!= item){
			item.setValue(task.favorite);
		}
	}
}
