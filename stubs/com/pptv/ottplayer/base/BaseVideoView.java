/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): the SDK's video view,
 * a FrameLayout holding the SurfaceView that OTTPlayerManager shows the picture on.
 */
package com.pptv.ottplayer.base;

import android.content.Context;
import android.view.SurfaceView;
import android.widget.FrameLayout;

public class BaseVideoView extends FrameLayout {

    public BaseVideoView(Context context) {
        super(context);
        addView(new SurfaceView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
}
