package com.brivelia.live.epg;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.db.EpgProgram;
import com.brivelia.live.db.LiveChannel;
import com.xw.app.main.R;

/**
 * The panel's messages: 0 auto-hide, 1 reload the channels of the focused type, 2 reload the
 * programmes of the focused date, 4 (obj = LiveChannel) show the channel's programme on air in
 * its row once it has arrived, 256 hide the favourite hint.
 */
final class EpgHandler extends Handler {

    private final LiveEpgPanel page;

    EpgHandler(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                // Hides only while this panel is the host's current controller.
                if (page.getHost() != null && page.isVisible()
                        && page.getHost().getCurrentController() == page) {
                    LogUtil.i(LiveEpgPanel.TAG, "auto hide");
                    page.getHost().hide();
                }
                break;
            case 1:
                page.notifyLiveChannels(page.getCurrentType(), false);
                break;
            case 2:
                page.refreshEpgsBySelectedDate();
                break;
            case 4:
                LiveChannel channel = (LiveChannel) msg.obj;
                EpgProgram epg = page.liveControllerManager.peekCurrentEpg(channel);
                if (epg == null || page.channelListView == null) {
                    break;
                }
                // Only the row still waiting for this channel's programme: ChannelAdapter tags its
                // programme view with the channel id and its name view with the channel.
                for (int i = 0; i < page.channelListView.getChildCount(); i++) {
                    View row = page.channelListView.getChildAt(i);
                    View nowProgram = row.findViewById(R.id.nowProgram);
                    if (channel.equals(row.findViewById(R.id.channelName).getTag())
                            && channel.id.equals(nowProgram.getTag())) {
                        ((TextView) nowProgram).setText(epg.title);
                    }
                }
                break;
            case 256:
                page.favHintView.setVisibility(View.GONE);
                break;
        }
    }
}
