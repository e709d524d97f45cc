package com.brivelia.live.epg;

import android.view.View;

/**
 * The operate button counts as part of the channel column (its tag is "channel").
 */
final class OperateFocusListener implements View.OnFocusChangeListener {

    private final LiveEpgPanel page;

    OperateFocusListener(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            page.listViewType = (String) v.getTag();
        }
    }
}
