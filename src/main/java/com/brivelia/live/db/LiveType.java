package com.brivelia.live.db;

/**
 * 直播分类
 */
public class LiveType {
    public int id;
    public String name;
    public String code;
    /**
     * 所属根分类，如"频道"
     */
    public String rootName;
    public boolean hidden;
    public boolean showCount;
    public String iconUrl;

    public LiveType() {
    }

    public LiveType(int id, String name, String code, String rootName) {
        this.id = id;
        this.name = name;
        this.code = code;
        this.rootName = rootName;
    }

    /**
     * Types are the same when their ids match, so a type rebuilt from the catalogue still finds
     * the one held by a list.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof LiveType && ((LiveType) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public String toString() {
        return "LiveType [id=" + id + ", name=" + name + ", rootName=" + rootName + ", hidden=" + hidden + "]";
    }
}
