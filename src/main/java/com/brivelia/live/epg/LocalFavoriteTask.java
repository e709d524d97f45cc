/*
 * Runs one favourite change for a local channel. LiveMenuBase.changeLiveFavorite hands it to
 * TaskExecutor, PlayerParser.updateFavorite does the write, and on success the task posts a
 * LocalFavoriteStateUpdater through ThreadHelper with itself as argument.
 */
package com.brivelia.live.epg;

import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.player.parse.PlayerParser;

final class LocalFavoriteTask implements Runnable{
	final LiveMenuBase controller;
	final LiveChannel channel;
	final boolean favorite;
	LocalFavoriteTask(LiveMenuBase controller, LiveChannel channel, boolean favorite) {
		super();
		this.controller = controller;
		this.channel = channel;
		this.favorite = favorite;
	}

	@Override
	public final void run() {
		// The channel flag changes and a runnable is posted only on success.
		if(PlayerParser.updateFavorite(favorite, channel.channelId)){
			channel.isFavorite = favorite;			
			LogUtil.i("channelAdapter", "成功");
			ThreadHelper.post(new LocalFavoriteStateUpdater(this));
		}else{
			// On failure the task only logs; isFavorite and the menu keep their old values.
			LogUtil.i("channelAdapter", "失败");
		}
	}
}
