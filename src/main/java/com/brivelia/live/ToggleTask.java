package com.brivelia.live;

import com.brivelia.player.parse.PlayerParser;

/**
 * <p>Title: ToggleTask.java</p>
 * <p>Description:开关 任务类</p>
 */
final class ToggleTask implements Runnable {
    final LiveControllerManager controller;//控制器实例
    final boolean enabled;//开关

    /**
     * 构造函数
     *
     * @param controller 控制器实例
     * @param enabled    开关
     */
    ToggleTask(LiveControllerManager controller, boolean enabled) {
        this.controller = controller;
        this.enabled = enabled;
    }

    /**
     * 运行函数
     */
    @Override
    public final void run() {
        //根据开关状态，启用/停用
        if (enabled) {
            PlayerParser.enable();
            // The return keeps disable from also running, so each task applies exactly one state,
            // fixed when the task is constructed.
            return;
        }
        PlayerParser.disable();
    }
}
