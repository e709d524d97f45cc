package com.brivelia.live.epg;

import com.brivelia.dev.common.http.HttpClient;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.parse.PlayerParser;

final class LocalFavoriteTask implements Runnable{
	final LiveMenuBase controller;
	final boolean favorite;
	LocalFavoriteTask(LiveMenuBase adapter, boolean favorite) {
		super();
		this.controller = adapter;
		this.favorite = favorite;
	}

	@Override
	public final void run() {
		// mChannel is read when the task runs, not when it was created. The channel flag changes
		// and a runnable is posted only on success.
		if(PlayerParser.updateFavorite(favorite, controller.mChannel.channelId)){
			controller.mChannel.isFavorite = favorite;			
			LogUtil.i("channelAdapter", "成功");
			HttpClient.post(new ShiftStateRunnable(this));
		}else{
			LogUtil.i("channelAdapter", "失败");
		}
	}
}
