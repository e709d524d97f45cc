package com.brivelia.live.epg;

import com.brivelia.dev.common.http.ThreadHelper;

/**
 * After a parse source was switched on or off (ParseHelper.update): binds the channel rows
 * again on the main thread while the panel is shown.
 */
final class ParseRefreshTask implements Runnable {

    private final LiveEpgPanel page;

    ParseRefreshTask(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public void run() {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                if (page.isVisible()) {
                    page.channelAdapter.notifyDataSetChanged();
                }
            }
        });
    }
}
