package com.brivelia.live.epg;

import com.brivelia.dev.common.widget.Toast;

/**
 * Shows the custom-channel-updated toast with context, wrapped as a Runnable so it can be posted.
 */
final class CustomChannelUpdatedToast implements Runnable {

    private final LiveEpgPanel page;

    CustomChannelUpdatedToast(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public void run() {
        Toast.makeText(page.context, "自建频道已更新，请打开频道列表查看！").show();
    }
}
