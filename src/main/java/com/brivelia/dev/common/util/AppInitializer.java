package com.brivelia.dev.common.util;

import android.app.Application;

import com.brivelia.dev.common.base.ComponentContext;

/**
 * 应用启动时的初始化，由BaseApplication.onCreate调用
 */
public final class AppInitializer {

    public static void init(Application app) {
        // ControlMenu and LivePPVideo read the application through ComponentContext.getApplication().
        ComponentContext.setApplication(app);
    }
}
