package com.brivelia.dev.common.bgtask;

import android.os.Bundle;

/**
 * 周期执行的后台任务
 */
public interface BackgroundTask extends Runnable {

    /**
     * 执行周期（毫秒）
     */
    int getPeriodTime();

    /**
     * 合并下次执行用的参数
     */
    void addBundle(Bundle bundle);
}
