/*
 * Runs one favourite change for a PC channel queued by LiveMenuBase.changeLiveFavorite.
 * SoManagerUtil.updatePcChannel does the write; on success isFavorite is set and a
 * FavoriteStateUpdater is posted through ThreadHelper to copy the flag into menu item 2.
 */
package com.brivelia.live.epg;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.LiveChannel;

final class PcFavoriteTask implements Runnable{
	/**
	 * Gives FavoriteStateUpdater access to the controller's mSettings.
	 */
	final LiveMenuBase controller;
	final LiveChannel channel;
	final boolean favorite;
	PcFavoriteTask(LiveMenuBase controller, LiveChannel channel, boolean favorite) {
		super();
		this.controller = controller;
		this.channel = channel;
		this.favorite = favorite;
	}

	@Override
	public final void run() {
		// The menu refresh is posted only on success.
		if(SoManagerUtil.updatePcChannel(favorite, channel.channelId)){
			channel.isFavorite = favorite;			
			LogUtil.i("channelAdapter", "成功");
			ThreadHelper.post(new FavoriteStateUpdater(this));
		}else{
			LogUtil.i("channelAdapter", "失败");
		}
	}
}
