/*
 * Saves the current channel's elapsed play time when a live type is set and the channel's category
 * is "频道", then always asks the controller to post the next save 60 seconds later.
 */
package com.brivelia.live;

import com.brivelia.live.db.LiveType;

/**
 * <p>Title: PlayTimeSaveTask.java</p>
 * <p>Description:播放计时保存任务</p>
 */
final class PlayTimeSaveTask implements Runnable {
    final LiveControllerManager controller;//控制器实例

    /**
     * 构造函数
     * @param controller 控制器实例
     */
    PlayTimeSaveTask(LiveControllerManager controller) {
        this.controller = controller;
    }

    @Override
    public final void run() {
        LiveType liveType = controller.getLiveType();
        // Saved time is now minus start minus paused time, e.g. 61000 − 1000 − 5000 = 55000 ms;
        // the reschedule below runs even when nothing is saved.
        if (controller.mChannel != null && liveType != null && "频道".equals(controller.mChannel.category)) {
            //保存播放时间
            controller.savePlayTime(controller.mChannel.id, liveType.id, System.currentTimeMillis() - controller.mStartTime - controller.mPauseTime);
        }
        //持续保存数据
        controller.postSaveLastPlayChannel(60 * 1000);//每分钟
    }
}
