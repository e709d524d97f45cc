/*
 * Runs AdsManager's view changes on the handler's thread by dispatching the three message codes to
 * addAd, removeAd or removeAllAds; remove-all clears adsShowing first.
 */
package com.brivelia.player.ads;

import android.os.Handler;
import android.os.Message;

final class AdsHandler extends Handler {
    final AdsManager manager;

    AdsHandler(AdsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what){
            case AdsManager.MSG_ADD_AD:
                manager.addAd((AdInfo) msg.obj);
                break;
            case AdsManager.MSG_REMOVE_AD:
                manager.removeAd((AdInfo) msg.obj);
                break;
            case AdsManager.MSG_REMOVE_ALL:
                manager.adsShowing = false;
                manager.removeAllAds();
                break;
        }
    }
}
