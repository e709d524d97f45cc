package com.brivelia.live.epg;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.http.HttpClient;
import com.brivelia.dev.common.util.LogUtil;

final class PcFavoriteTask implements Runnable{
	final LiveMenuBase controller;
	final boolean favorite;
	PcFavoriteTask(LiveMenuBase adapter, boolean favorite) {
		super();
		this.controller = adapter;
		this.favorite = favorite;
	}

	@Override
	public final void run() {
		// mChannel is read when the task runs, so a channel switched in between gets this update.
		// The menu refresh is posted only on success.
		if(SoManagerUtil.updatePcChannel(favorite, controller.mChannel.channelId)){
			controller.mChannel.isFavorite = favorite;			
			LogUtil.i("channelAdapter", "成功");
			HttpClient.post(new FavoriteStateUpdater(this));
		}else{
			LogUtil.i("channelAdapter", "失败");
		}
	}
}
