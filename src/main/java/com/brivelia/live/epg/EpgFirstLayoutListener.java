/*
 * Runs once on the program layout's first layout after the switch animation ends. On a forward
 * switch with channels loaded, it loads EPG for the current channel and logs an analytics event.
 */
package com.brivelia.live.epg;

import android.view.ViewTreeObserver;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.live.db.LiveChannel;

final class EpgFirstLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    private final ViewSwitchAnimatorListener parent;

    EpgFirstLayoutListener(ViewSwitchAnimatorListener parent) {
        this.parent = parent;
    }

    @Override
    public void onGlobalLayout() {
        parent.page.programLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        LiveChannel channel = parent.page.getCurrentChannel();
        // A reverse switch or an empty channel adapter skips both the load and the event. A null
        // current channel skips only the load.
        if (!parent.reverse && parent.page.channelAdapter.getItemCount() > 0) {
            if (channel != null) {
                parent.page.notifyLiveEpgs(channel);
            }
            MobclickAgent.onEvent(parent.page.context, "30param_live_count", "直播EPG");
        }
    }
}
