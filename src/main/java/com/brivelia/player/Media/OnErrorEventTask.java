/*
 * Error event run for a BasePlayer. It unpacks the argument array into source player, what and
 * extra, and passes them to the error listener if one exists. It then sets both states to -1
 * whether or not a listener is set.
 */
package com.brivelia.player.Media;

final class OnErrorEventTask extends BasePlayer.BasePlayerEvent {
	final BasePlayer player;

	OnErrorEventTask(BasePlayer player, Object... args) {
		player.super(args);
        this.player = player;
	}

	@Override
	public final void run() {
		if (player.mOnErrorListener != null) {
			int extra = 0;
			VideoPlayer source;
			// Empty slots fall back to defaults: a null source becomes the owning player, and a
			// null what or extra becomes 0. args must hold at least three elements.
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
			
			if (args[2] != null) {
				extra = ((Integer) args[2]).intValue();
			}
			player.mOnErrorListener.onError(source, what, extra); //通知错误
		}
		player.mCurrentState = -1;
		player.mTargetState = -1;
	}
}
