/*
 * Prepared event for a BasePlayer: it sets current and target state to 2 before calling the
 * prepared listener with args[0].
 */
package com.brivelia.player.Media;

final class OnPreparedEventTask extends BasePlayer.BasePlayerEvent {
	final BasePlayer player;

	OnPreparedEventTask(BasePlayer player, Object... args) {
		player.super(args);
        this.player = player;
	}

	@Override
	public final void run() {
		player.mCurrentState = 2;
		player.mTargetState = 2;
		if (player.mOnPreparedListener != null) {
			// args[0] is passed as it is, with no fallback to the owning player, so a null slot
			// reaches the listener as null.
			player.mOnPreparedListener.onPrepared((VideoPlayer) args[0]);
		}
	}
}
