/*
 * End of a seek burst, posted by SeekBarListener 500 ms after the last bar move. It resets the
 * burst state, seeks the player to seekTarget, resumes playback through play and restarts the
 * progress refresh.
 */
package com.brivelia.player.controller;

import com.brivelia.dev.common.util.LogUtil;

final class SeekRunnable implements Runnable {
    final SeekController owner;

    SeekRunnable(SeekController seekController) {
        owner = seekController;
    }

    @Override
    public final void run() {
        if (owner.player != null) {
            if (owner.seekTarget >= owner.player.getDuration()) {
                // A target at or past the end is pulled back by 1% of itself, capped at 10000;
                // e.g. 60000 becomes 59400 and 2000000 becomes 1990000.
                owner.seekTarget = owner.seekTarget - Math.min(10000, owner.seekTarget / 100);
            }
            owner.seekStart = -1;
            owner.seekSpeed = 1;
            owner.seekBar.setKeyProgressIncrement(1);
            owner.seeking = false;
            owner.player.seekTo(owner.seekTarget);
            LogUtil.i("seekchanged" + "-------------------");
            owner.play();
        }
        owner.seeking = false;
        owner.handler.sendEmptyMessageDelayed(17, 1000L);
    }
}
