/*
 * Info event run for a BasePlayer. It unpacks args into source player, what, extra and an optional
 * Bundle, then forwards them to the info listener and logs them, but only when a listener is set.
 */
package com.brivelia.player.Media;

import android.os.Bundle;

import com.brivelia.dev.common.util.LogUtil;

final class OnInfoEventTask extends BasePlayer.BasePlayerEvent {
	final BasePlayer player;

	OnInfoEventTask(BasePlayer player, Object... args) {
		player.super(args);
        this.player = player;
	}

	@Override
	public final void run() {
		// args must have at least four slots, since args[3] is read. Null slots default to the
		// owning player, 0, 0 and null in turn.
		VideoPlayer source;
		if (args[0] != null) {
			source = (VideoPlayer) args[0];
		} else {
			source = player;
		}
		int what;
		if (args[1] != null) {
			what = ((Integer) args[1]).intValue();
		} else {
			what = 0;
		}
		int extra = 0;
		if (args[2] != null) {
			extra = ((Integer) args[2]).intValue();
		}
		Bundle extraData = null;
		if (args[3] != null) {
			extraData = (Bundle) args[3];
		}
		// Unlike the error event, this event changes no player state.
		if (player.mOnInfoListener != null) {
			player.mOnInfoListener.onInfo(source, what, extra, extraData);
			LogUtil.i(BasePlayer.TAG,"BasePlayer_onInfo--->player = " + source + ",what = " + what + ",extra = " + extra + ",extraData = " + extraData);
		}
	}
}
