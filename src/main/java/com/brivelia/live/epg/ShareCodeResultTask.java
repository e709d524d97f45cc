package com.brivelia.live.epg;

import com.brivelia.live.view.ChooseCustomDialog;

final class ShareCodeResultTask implements Runnable {
    final ShareCodeTask parent;
    final String shareCode;

    ShareCodeResultTask(ShareCodeTask parent, String shareCode) {
        this.parent = parent;
        this.shareCode = shareCode;
    }

    @Override
    public void run() {
        // With existing custom channels, the user chooses in a dialog. The dialog is created once
        // and reused; its callback is bound anew to this task, so it acts on the code just typed.
        if (parent.page.liveControllerManager.getCustomChannelCount(false) > 0) {
            if (parent.page.chooseCustomDialog == null) {
                parent.page.chooseCustomDialog = new ChooseCustomDialog(parent.page.context);
            }
            parent.page.chooseCustomDialog.setCallBack(new CustomDialogCallback(this));
            parent.page.chooseCustomDialog.show();
        } else {
            // With no custom channels, the share code is applied directly with force set to true.
            LiveEpgPanel.handleShareCode(parent.page, shareCode, true);
        }
    }
}
