package com.brivelia.live.epg;

import android.view.View;

import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.LiveType;

/**
 * The operate button above the channel column: channel search for the DTV type, adding a custom
 * channel for the custom type, channel settings for the favourites.
 */
final class OperateClickListener implements View.OnClickListener {

    private final LiveEpgPanel page;

    OperateClickListener(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        page.resetAutoHideTimer();
        LiveType type = page.getCurrentType();
        if (page.callback == null || type == null) {
            return;
        }
        if (LiveControllerManager.DTV_TYPE.equals(type)) {
            page.callback.onSearchDtv();
        } else if (LiveEpgPanel.CUSTOM_TYPE.equals(type)) {
            // neither hide timer runs behind the pop-up; its close restarts the panel's
            page.uiHandler.removeMessages(0);
            page.getHost().cancelHide();
            page.callback.onEditLiveCustom();
        } else if (LiveEpgPanel.FAV_TYPE.equals(type)) {
            page.callback.onEditLiveFav();
        }
    }
}
