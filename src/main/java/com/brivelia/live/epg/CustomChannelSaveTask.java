/*
 * Runs after the user answers the custom-channel dialog. When force is false and a controller
 * manager exists, each channel of the custom type is written to the database by id and name.
 * Either way, handleShareCode then gets the typed share code, with force passed on.
 */
package com.brivelia.live.epg;

import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.live.db.LiveChannelDBHelper;

import java.util.List;

final class CustomChannelSaveTask implements Runnable {
    private final CustomDialogCallback parent;
    private final boolean force;

    CustomChannelSaveTask(CustomDialogCallback parent, boolean force) {
        this.parent = parent;
        this.force = force;
    }

    @Override
    public void run() {
        // parent.parent.parent.page reaches the panel through CustomDialogCallback, then
        // ShareCodeResultTask, then ShareCodeTask; parent.parent.shareCode is the resolved code
        // held by ShareCodeResultTask.
        if (!force && parent.parent.parent.page.liveControllerManager != null) {
            List<LiveChannel> list = parent.parent.parent.page.liveControllerManager.getChannelsByType(LiveControllerManager.CUSTOM_TYPE);
            if (list != null && list.size() > 0) {
                LiveChannelDBHelper helper = new LiveChannelDBHelper(parent.parent.parent.page.context);
                for (LiveChannel channel : list)
                    helper.saveChannel(channel.id, channel.name);
            }
        }
        LiveEpgPanel.handleShareCode(parent.parent.parent.page, parent.parent.shareCode, force);
    }
}
