/*
 * Posted to the UI thread by ShareCodeTask when the share code resolves to an empty result, and
 * shows the not-found toast.
 */
package com.brivelia.live.epg;

import com.brivelia.dev.common.widget.Toast;

final class ShareCodeNotFoundToast implements Runnable {

    private final ShareCodeTask parent;

    ShareCodeNotFoundToast(ShareCodeTask parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        Toast.makeText(parent.page.context, "无法匹配分享码，请输入有效分享码！").show();
    }
}
