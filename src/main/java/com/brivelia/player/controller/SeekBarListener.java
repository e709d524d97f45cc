/*
 * Tracks seeking on the SeekController's bar. Every progress change updates the thumb text. User
 * changes start a seek burst, schedule a debounced SeekRunnable and speed up the key steps.
 */
package com.brivelia.player.controller;

import android.widget.SeekBar;

import com.brivelia.player.util.TimeFormatter;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final SeekController owner;

    SeekBarListener(SeekController seekController) {
        owner = seekController;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser) {
        owner.seekBar.setText(TimeFormatter.format(progress));
        if (fromUser) {
            // The first user change only records the start. Later changes set the target and
            // restart a 500 ms timer, so a run of key presses yields one seek.
            if (owner.seekStart == -1) {
                owner.seekStart = progress;
                owner.seeking = true;
            } else if (owner.player != null) {
                owner.seekTarget = progress;
                owner.seekOrigin = owner.seekStart;
                // Clearing all callbacks also cancels the pending progress refresh, message 17,
                // until SeekRunnable posts it again.
                owner.handler.removeCallbacksAndMessages(null);
                owner.handler.postDelayed(owner.seekRunnable, 500L);
            }
            // seekSpeed rises by one per change up to 10, so the key step grows from 2000 toward
            // 20000; e.g. from 1, the first change gives 2 and a step of 4000, and the second
            // gives 3 and 6000.
            if (owner.seekSpeed++ >= 10) {
                owner.seekSpeed = 10;
            }
            seekbar.setKeyProgressIncrement(2000 * owner.seekSpeed);
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }

}
