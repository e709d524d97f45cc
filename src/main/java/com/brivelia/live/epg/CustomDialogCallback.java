package com.brivelia.live.epg;

import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.live.view.ChooseCustomDialog;

final class CustomDialogCallback implements ChooseCustomDialog.CallBack {

    final ShareCodeResultTask parent;
    CustomDialogCallback(ShareCodeResultTask parent) {
        this.parent = parent;
    }

    /**
     * Clears the typed number, then saves on TaskExecutor.execute, passing confirm on as force.
     */
    @Override
    public void onclick(boolean confirm) {
        parent.parent.page.customNumLayout.clear();
        TaskExecutor.execute(new CustomChannelSaveTask(this, confirm));
    }
}
