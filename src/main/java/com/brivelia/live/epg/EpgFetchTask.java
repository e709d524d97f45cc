package com.brivelia.live.epg;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.http.ThreadHelper;

import android.view.View;

/**
 * Started off the main thread by EpgLoadTask, 500 ms after a channel row took focus: shows that
 * channel's programmes (and on CM its days) in the open columns. A channel that has lost the focus
 * meanwhile is skipped.
 */
final class EpgFetchTask implements Runnable {

    private final LiveEpgPanel.EpgLoadTask task;

    EpgFetchTask(LiveEpgPanel.EpgLoadTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ThreadHelper.post(new Runnable() {
            @Override
            public void run() {
                LiveEpgPanel page = task.page;
                if (task.channel == null || !task.channel.equals(page.getCurrentChannel())) {
                    return;
                }
                EpgPositionLayoutListener.keepFocus = true;
                page.notifyLiveEpgs(task.channel);
                EpgPositionLayoutListener.keepFocus = false;
                task.epg = page.liveEpg;
                if (ComponentContext.isCM && page.programLayout.getVisibility() == View.VISIBLE) {
                    page.notifyDates(task.epg);
                }
            }
        });
    }
}
