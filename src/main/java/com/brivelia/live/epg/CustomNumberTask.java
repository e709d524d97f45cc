package com.brivelia.live.epg;

import com.brivelia.dev.common.util.LogUtil;

/**
 * Runs on a pool thread with the number typed on the CM keypad (ADD_SHARE_TYPE): the number is a
 * share code, which ShareCodeTask looks up.
 */
final class CustomNumberTask implements Runnable {

    private final LiveEpgPanel page;
    private final String number;

    CustomNumberTask(LiveEpgPanel page, String number) {
        this.page = page;
        this.number = number;
    }

    @Override
    public void run() {
        LogUtil.i(LiveEpgPanel.TAG, "custom number " + number);
        new ShareCodeTask(page, number).run();
    }
}
