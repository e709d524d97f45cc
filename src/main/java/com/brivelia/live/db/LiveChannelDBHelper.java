/*
 * Creates the four tables of live.db on first open, each keyed by id so the replace and ignore
 * writes callers use resolve on that id. saveChannel adds a custom channel row only when none
 * exists.
 */
package com.brivelia.live.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 直播数据库 live.db: 频道状态(收藏、隐藏)、隐藏分类、自建频道、播放时长
 */
public class LiveChannelDBHelper extends SQLiteOpenHelper {
    static final String DB_NAME = "live.db";
    static final int DB_VERSION = 1;

    public LiveChannelDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // favorite and hidden default to 0, which rows inserted by ChannelDao.updateFavorite rely
        // on for hidden.
        db.execSQL("CREATE TABLE channel_state (id TEXT PRIMARY KEY, channel_id TEXT, name TEXT,"
                + " favorite INTEGER DEFAULT 0, hidden INTEGER DEFAULT 0, time INTEGER)");
        db.execSQL("CREATE TABLE hide_type (id INTEGER PRIMARY KEY, name TEXT, hidden INTEGER, time INTEGER)");
        db.execSQL("CREATE TABLE custom_channel (id TEXT PRIMARY KEY, name TEXT, url TEXT, time INTEGER)");
        db.execSQL("CREATE TABLE play_time (id TEXT PRIMARY KEY, type_id INTEGER, duration INTEGER, time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存一个自建频道(id, 名称); an existing row keeps its address.
     */
    public void saveChannel(String id, String name) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("time", System.currentTimeMillis());
        // CONFLICT_IGNORE leaves an existing row as it is, name and time included; a new row has a
        // null url, so getCustomChannels gives it no live source.
        getWritableDatabase().insertWithOnConflict("custom_channel", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
}
