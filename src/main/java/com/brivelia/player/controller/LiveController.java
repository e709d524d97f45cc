package com.brivelia.player.controller;

import android.content.Context;

/**
 * A panel that may keep itself on screen: ControllerManager.hide asks canHide() first.
 */
public abstract class LiveController extends BaseController {
    static final String TAG = "LiveController";

    public LiveController(Context context) {
        super(context);
    }

    public boolean canHide() {
        return true;
    }
}
