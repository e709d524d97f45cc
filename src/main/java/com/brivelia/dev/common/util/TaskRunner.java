package com.brivelia.dev.common.util;

/**
 * 后台执行，交给TaskExecutor的线程池
 */
public final class TaskRunner {

    public static void execute(Runnable runnable) {
        TaskExecutor.execute(runnable);
    }
}
