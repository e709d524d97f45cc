/*
 * Runs start-up work in two stages: synchronous setup on the calling thread, then network work
 * posted to the main thread ten seconds later. The delayed stage looks up location, registers the
 * device id, starts analytics and hands the weather task to schedule, which keeps re-running a
 * BackgroundTask at its own period.
 */
package com.brivelia.dev.common.util;

import android.app.Application;

import com.brivelia.dev.common.analytic.StubVstAnalytic;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.bgtask.BackgroundTask;
import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.dev.common.weather.WeatherTask;
import com.brivelia.live.log.LogCollector;

/**
 * 应用启动时的初始化，由BaseApplication.onCreate调用
 */
public final class AppInitializer {

    /**
     * 启动后等10秒再联网，和TimeManager第一次同步时间同时
     */
    private static final long START_DELAY = 10 * 1000;
    /**
     * 日志文件每10分钟换一个（问题反馈上传最近的两个）
     */
    private static final int LOG_PERIOD = 10 * 60 * 1000;

    public static void init(final Application app) {
        // ControlMenu and LivePPVideo read the application through ComponentContext.getApplication().
        ComponentContext.setApplication(app);
        // 日志收集：从启动开始抓取本进程的日志
        LogCollector.init(app, LOG_PERIOD).start();
        // 服务器时间：10秒后第一次同步，之后每10秒检查一次
        TimeManager.getInstance().scheduleSync();
        // This Runnable runs on the main looper, so each call inside it must be quick or move its
        // own work off that thread.
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 地理位置：没有缓存时后台获取
                LocationUtils.getRegion(app);
                // 设备号：注册过的从preferences读
                StubAndroidVuid.registerDeviceVuid(app, Utils.getVersionName(app), Utils.getVersionCode(app),
                        Utils.getUmengChannel(app), null);
                StubVstAnalytic.init(app);
                schedule(new WeatherTask(app));
            }
        }, START_DELAY);
    }

    /**
     * 后台任务马上执行一次，之后每getPeriodTime()毫秒执行一次
     */
    static void schedule(final BackgroundTask task) {
        TaskExecutor.execute(task);
        // The next run is timed from submission, not completion, so runs start every
        // getPeriodTime() milliseconds however long each takes.
        ThreadHelper.postDelayed(new Runnable() {
            @Override
            public void run() {
                schedule(task);
            }
        }, task.getPeriodTime());
    }
}
