package com.brivelia.live.epg;

import android.view.GestureDetector;

/**
 * Gesture listener of SeekTimeShiftController's detector, which is never fed events.
 */
final class SeekTimeShiftGestureListener extends GestureDetector.SimpleOnGestureListener {

	final SeekTimeShiftController host;

	SeekTimeShiftGestureListener(SeekTimeShiftController seekTimeShiftController) {
		host = seekTimeShiftController;
	}
}
