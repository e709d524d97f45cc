package com.brivelia.player.Media;

/**
 * Delivers an error to the listener. The args are player, what and extra, and each may be null;
 * the defaults are this player, 0 and 0.
 */
final class OnErrorEventTask extends BasePlayer.BasePlayerEvent {
	final BasePlayer player;

	OnErrorEventTask(BasePlayer player, Object... aobj) {
		player.super(aobj);
        this.player = player;
	}

	@Override
	public final void run() {
		if (player.mOnErrorListener != null) {
			int i = 0;
			VideoPlayer videoplayer;
			if (args[0] != null) {
				videoplayer = (VideoPlayer) args[0];
			} else {
				videoplayer = player;
			}
			
			int j;
			if (args[1] != null) {
				j = ((Integer) args[1]).intValue();
			} else {
				j = 0;
			}
			
			if (args[2] != null) {
				i = ((Integer) args[2]).intValue();
			}
			player.mOnErrorListener.onError(videoplayer, j, i); //通知错误
		}
		// Both states drop to -1 even when no listener is registered.
		player.mCurrentState = -1;
		player.mTargetState = -1;
	}
}
