package com.brivelia.live.epg;

import com.brivelia.player.setting.SettingItem;

final class ShiftStateRunnable implements Runnable {

	final LocalFavoriteTask host;

	ShiftStateRunnable(LocalFavoriteTask localFavoriteTask) {
		host = localFavoriteTask;
	}

	@Override
	public final void run() {
		// Copies the favorite flag into the setting at index 2. A null slot is skipped.
		SettingItem setting = host.controller.mSettings
				.get(2);
		if (setting != null) {
			setting.setValue(Boolean.valueOf(host.favorite));
		}
	}
}
