package com.brivelia.live.db;

import com.brivelia.player.notice.NoticeBean;

/**
 * 直播频道
 */
public class LiveChannel {
    /**
     * 本地唯一标识
     */
    public String id;
    /**
     * 服务端频道id
     */
    public String channelId;
    public String name;
    public int number;
    public String category;
    public String description;
    public boolean hasDescription;
    public String iconUrl;
    public String customUrl;

    public boolean isLocked;
    public boolean isPc;
    public boolean isLocal;
    public boolean isCustom;
    public boolean isShared;
    public boolean isFavorite;
    public boolean hidden;
    public boolean hasEpg;
    public boolean hasReplay;

    /**
     * 直播源，"地址$清晰度"
     */
    public String[] liveSources;
    /**
     * 时移源
     */
    public String[] shiftSources;
    public int liveSourceIndex;
    public int shiftSourceIndex;

    /**
     * 广告地址 (ads JSON) and 版权声明 of the channel, from the catalogue; null when it has none
     */
    public String adsUrl;
    public NoticeBean notice;

    /**
     * Channels are the same when their ids match.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LiveChannel && id != null && id.equals(((LiveChannel) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }

    @Override
    public String toString() {
        return "LiveChannel [id=" + id + ", number=" + number + ", name=" + name + ", hidden=" + hidden + "]";
    }
}
