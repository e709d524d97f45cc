package com.brivelia.live.epg;

import android.text.TextUtils;

import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.player.parse.PlayerParser;

/**
 * Resolves a share code and posts the outcome with ThreadHelper.runOnUiThread. An empty or null
 * result shows the not-found toast.
 */
final class ShareCodeTask implements Runnable {

    final LiveEpgPanel page;
    private final String shareCode;

    ShareCodeTask(LiveEpgPanel page, String shareCode) {
        this.page = page;
        this.shareCode = shareCode;
    }

    @Override
    public void run() {
        String result = PlayerParser.parseShareCode(shareCode);
        if (!TextUtils.isEmpty(result)) {
            ThreadHelper.runOnUiThread(new ShareCodeResultTask(this, result));
        } else {
            ThreadHelper.runOnUiThread(new ShareCodeNotFoundToast(this));
        }
    }
}
