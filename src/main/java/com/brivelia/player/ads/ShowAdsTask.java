package com.brivelia.player.ads;

import java.util.ArrayList;
import java.util.TimerTask;

/**
 * 显示广告: while the ads are on, asks the handler to add each banner (one already shown stays as
 * it is). AdsManager.show posts it each time ads are set.
 */
final class ShowAdsTask extends TimerTask {
    final AdsManager manager;

    ShowAdsTask(AdsManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        ArrayList<AdInfo> ads = manager.ads;
        if (manager.adsShowing && ads != null) {
            for (AdInfo ad : ads) {
                manager.handler.obtainMessage(AdsManager.MSG_ADD_AD, ad).sendToTarget();
            }
        }
    }
}
