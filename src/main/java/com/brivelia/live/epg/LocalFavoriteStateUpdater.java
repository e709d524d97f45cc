package com.brivelia.live.epg;

import com.brivelia.player.setting.SettingItem;

final class LocalFavoriteStateUpdater implements Runnable {

	final LocalFavoriteTask host;

	LocalFavoriteStateUpdater(LocalFavoriteTask localFavoriteTask) {
		host = localFavoriteTask;
	}

	@Override
	public final void run() {
		// Copies the favorite flag into the setting at key 2. A missing setting is skipped.
		SettingItem setting = host.controller.mSettings
				.get(2);
		if (setting != null) {
			setting.setValue(Boolean.valueOf(host.favorite));
		}
	}
}
