/*
 * PlayerMenu builds its wheel from supportSetting and its value row from getSettings, getSetting,
 * parseName and getPlatformIconUrl. Keys are the same integers across these calls.
 */
package com.brivelia.player.callback;

import android.util.SparseArray;

import com.brivelia.player.setting.SettingItem;

import java.util.ArrayList;

/**
 * 播放控制与设置项: what the menus and the seek bar ask of the playing controller.
 */
public interface PlaybackEngine {

	String getSource();

	CharSequence getFilmTitle();

	void executePlay();

	void executePause();

	boolean isPlaying();

	int getBufferPercentage();

	int getRate();

	boolean seekTo(int position);

	long getPosition();

	long getDuration();

	Object getSetting(int key);

	SparseArray<SettingItem> supportSetting();

	String getPlatformIconUrl(String url);

	ArrayList<Object> getSettings(int key);

	String parseName(int key, Object value);

	void changeSetting(int key, Object value);
}
