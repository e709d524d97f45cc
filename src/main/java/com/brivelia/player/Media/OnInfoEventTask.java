package com.brivelia.player.Media;

import android.os.Bundle;

import com.brivelia.dev.common.util.LogUtil;

/**
 * Forwards info events. The args are player, what, extra and Bundle, each optional; the defaults
 * are this player, 0, 0 and null.
 */
final class OnInfoEventTask extends BasePlayer.BasePlayerEvent {
	final BasePlayer player;

	OnInfoEventTask(BasePlayer in, Object... aobj) {
		in.super(aobj);
        this.player = in;
	}

	@Override
	public final void run() {
		VideoPlayer videoplayer;
		if (args[0] != null) {
			videoplayer = (VideoPlayer) args[0];
		} else {
			videoplayer = player;
		}
		int i;
		if (args[1] != null) {
			i = ((Integer) args[1]).intValue();
		} else {
			i = 0;
		}
		int j = 0;
		if (args[2] != null) {
			j = ((Integer) args[2]).intValue();
		}
		Bundle bundle = null;
		if (args[3] != null) {
			bundle = (Bundle) args[3];
		}
		// Without a listener the event is dropped and nothing is logged.
		if (player.mOnInfoListener != null) {
			player.mOnInfoListener.onInfo(videoplayer, i, j, bundle);
			LogUtil.i(BasePlayer.TAG,"BasePlayer_onInfo--->player = " + videoplayer + ",what = " + i + ",extra = " + j + ",extraData = " + bundle);
		}
	}
}
