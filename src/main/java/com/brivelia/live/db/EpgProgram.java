package com.brivelia.live.db;

/**
 * 节目单中的一个节目
 */
public class EpgProgram {
    public long startTime;
    public long endTime;
    public String title;
    public String replayUrl;

    /**
     * 0 when now falls inside the programme, -1 when it has ended, 1 when it has not begun.
     */
    public int compareTime(long now) {
        if (now < startTime) {
            return 1;
        }
        return now < endTime ? 0 : -1;
    }

    /**
     * 播放状态: 0 直播, -1 回看, 1 未开始
     */
    public int getPlayState(long now) {
        return compareTime(now);
    }

    @Override
    public String toString() {
        return "EpgProgram [title=" + title + ", startTime=" + startTime + ", endTime=" + endTime + "]";
    }
}
