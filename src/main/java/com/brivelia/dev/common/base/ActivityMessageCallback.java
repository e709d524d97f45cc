/*
 * Handler callback for VSTBaseActivity that declines null messages and messages arriving while the
 * activity is finishing, and otherwise returns whatever VSTBaseActivity.canHandleMessage returns.
 */
package com.brivelia.dev.common.base;

import android.os.Handler;
import android.os.Message;

final class ActivityMessageCallback implements Handler.Callback{
    final VSTBaseActivity activity;
    ActivityMessageCallback(VSTBaseActivity activity){
        this.activity = activity;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        if(msg == null){
            return false;
        }

        if(activity.isFinishing()){
            return false;
        }

        return VSTBaseActivity.canHandleMessage();
    }
}
