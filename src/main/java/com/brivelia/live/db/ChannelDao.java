/*
 * Reads and writes the live.db tables through one helper: per-channel favourite and hidden flags,
 * hidden categories, custom channels and play durations. Writes stamp rows with the current time,
 * and the list queries sort on that stamp, so a row's place follows its latest write. Each query
 * closes its cursor in a finally block, and the batch save of custom channels runs in one
 * transaction.
 */
package com.brivelia.live.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 频道收藏、隐藏、播放时长的数据库操作
 */
public class ChannelDao {
    /**
     * One helper per DAO; each call asks it for a readable or writable database instead of keeping
     * one open here.
     */
    private final LiveChannelDBHelper helper;

    public ChannelDao(Context context) {
        helper = new LiveChannelDBHelper(context);
    }

    /**
     * 收藏或取消收藏; true when the state was written.
     */
    public boolean updateFavorite(String id, String channelId, boolean favorite) {
        // The update changes only channel_id, favorite and time, so an existing row keeps its name
        // and hidden flag.
        ContentValues values = new ContentValues();
        values.put("channel_id", channelId);
        values.put("favorite", favorite ? 1 : 0);
        values.put("time", System.currentTimeMillis());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Update first and insert only when no row has this id; for a new row, name stays null and
        // hidden takes the table default 0.
        if (db.update("channel_state", values, "id=?", new String[]{id}) > 0) {
            return true;
        }
        values.put("id", id);
        // insert returns -1 on failure, which gives false.
        return db.insert("channel_state", null, values) != -1;
    }

    /**
     * 保存频道的收藏与隐藏状态
     */
    public void saveChannel(LiveChannel channel) {
        // Unlike updateFavorite, this rewrites every column from the object, so its name and both
        // flags replace what was stored.
        ContentValues values = new ContentValues();
        values.put("id", channel.id);
        values.put("channel_id", channel.channelId);
        values.put("name", channel.name);
        values.put("favorite", channel.isFavorite ? 1 : 0);
        values.put("hidden", channel.hidden ? 1 : 0);
        values.put("time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict("channel_state", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * The in-memory flag is cleared before the write, and the write's result is not checked, so
     * the object shows unfavourited even if the database write failed.
     */
    public void removeFavorite(LiveChannel channel) {
        channel.isFavorite = false;
        updateFavorite(channel.id, channel.channelId, false);
    }

    /**
     * 收藏的频道id, 按收藏时间排序
     */
    public ArrayList<String> getFavoriteIds() {
        // Every write to a row resets its time, including saveChannel, so a favourite moves to the
        // end of this list after any later save.
        return queryIds("SELECT id FROM channel_state WHERE favorite=1 ORDER BY time");
    }

    public ArrayList<String> getHiddenChannelIds() {
        return queryIds("SELECT id FROM channel_state WHERE hidden=1 ORDER BY time");
    }

    /**
     * 隐藏的频道, with their saved favourite state (saveChannel writes both back)
     */
    public ArrayList<LiveChannel> getHiddenChannels() {
        ArrayList<LiveChannel> list = new ArrayList<LiveChannel>();
        // Fields not stored in channel_state, such as number and the source arrays, keep their
        // defaults on the channels built here.
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT id, channel_id, name, favorite FROM channel_state WHERE hidden=1 ORDER BY time", null);
        try {
            while (c.moveToNext()) {
                LiveChannel channel = new LiveChannel();
                channel.id = c.getString(0);
                channel.channelId = c.getString(1);
                channel.name = c.getString(2);
                channel.isFavorite = c.getInt(3) == 1;
                channel.hidden = true;
                list.add(channel);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 隐藏的分类
     */
    public ArrayList<LiveType> getHiddenTypes() {
        ArrayList<LiveType> list = new ArrayList<LiveType>();
        Cursor c = helper.getReadableDatabase().rawQuery(
                "SELECT id, name FROM hide_type WHERE hidden=1 ORDER BY time", null);
        try {
            while (c.moveToNext()) {
                LiveType type = new LiveType();
                type.id = c.getInt(0);
                type.name = c.getString(1);
                type.hidden = true;
                list.add(type);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 保存分类的隐藏状态
     */
    public void saveHideState(int id, String name, boolean hidden, long time) {
        // The time comes from the caller, unlike the other saves here, and CONFLICT_REPLACE keyed
        // on the type id overwrites any earlier row.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("hidden", hidden ? 1 : 0);
        values.put("time", time);
        helper.getWritableDatabase().insertWithOnConflict("hide_type", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * 自建频道 in the order they were added, with their favourite and hidden states; a channel plays
     * its one address.
     */
    public ArrayList<LiveChannel> getCustomChannels() {
        ArrayList<LiveChannel> list = new ArrayList<LiveChannel>();
        // LEFT JOIN keeps custom channels with no state row; their favorite and hidden are NULL,
        // which getInt reads as 0, so both flags come out false.
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT c.id, c.name, c.url, s.favorite, s.hidden"
                + " FROM custom_channel c LEFT JOIN channel_state s ON s.id = c.id ORDER BY c.time, c.rowid", null);
        try {
            while (c.moveToNext()) {
                LiveChannel channel = new LiveChannel();
                channel.id = c.getString(0);
                channel.channelId = channel.id;
                channel.name = c.getString(1);
                // Numbers are 1-based positions in this list: the third row read gets number 3.
                channel.number = list.size() + 1;
                channel.category = "频道";
                channel.isCustom = true;
                channel.customUrl = c.getString(2);
                // A channel with no stored url gets an empty source array rather than null.
                channel.liveSources = channel.customUrl == null ? new String[0] : new String[]{channel.customUrl};
                channel.shiftSources = new String[0];
                channel.isFavorite = c.getInt(3) == 1;
                channel.hidden = c.getInt(4) == 1;
                list.add(channel);
            }
        } finally {
            c.close();
        }
        return list;
    }

    /**
     * 保存自建频道 (id, name, customUrl); replace drops the saved ones first.
     */
    public void saveCustomChannels(List<LiveChannel> channels, boolean replace) {
        SQLiteDatabase db = helper.getWritableDatabase();
        // The delete and the inserts commit together; if anything throws, endTransaction rolls
        // back and the old list stays.
        db.beginTransaction();
        try {
            if (replace) {
                db.delete("custom_channel", null, null);
            }
            // One timestamp for the whole batch, so ordering within it falls to rowid.
            long time = System.currentTimeMillis();
            for (LiveChannel channel : channels) {
                ContentValues values = new ContentValues();
                values.put("id", channel.id);
                values.put("name", channel.name);
                values.put("url", channel.customUrl);
                values.put("time", time);
                db.insertWithOnConflict("custom_channel", null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 清除自建频道
     */
    public void clearCustomChannels() {
        helper.getWritableDatabase().delete("custom_channel", null, null);
    }

    /**
     * 保存频道本次播放时长
     */
    public void savePlayTime(String id, int typeId, long duration) {
        // An earlier row for the same id is replaced, so the stored duration is the one passed
        // last, not a running total.
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("type_id", typeId);
        values.put("duration", duration);
        values.put("time", System.currentTimeMillis());
        helper.getWritableDatabase().insertWithOnConflict("play_time", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public long getPlayTime(String id) {
        Cursor c = helper.getReadableDatabase().rawQuery("SELECT duration FROM play_time WHERE id=?", new String[]{id});
        try {
            // An id with no saved row reads as 0.
            return c.moveToFirst() ? c.getLong(0) : 0;
        } finally {
            c.close();
        }
    }

    /**
     * 热门频道: the channels with a saved play time, the longest first
     */
    public ArrayList<String> getPlayedIds() {
        return queryIds("SELECT id FROM play_time ORDER BY duration DESC");
    }

    /**
     * Collects the first column of each row as a string, in the order the SQL gives.
     */
    private ArrayList<String> queryIds(String sql) {
        ArrayList<String> ids = new ArrayList<String>();
        Cursor c = helper.getReadableDatabase().rawQuery(sql, null);
        try {
            while (c.moveToNext()) {
                ids.add(c.getString(0));
            }
        } finally {
            c.close();
        }
        return ids;
    }
}
