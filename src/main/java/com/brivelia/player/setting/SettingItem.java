package com.brivelia.player.setting;

import com.brivelia.player.settings.SettingInfo;

import java.util.ArrayList;

/**
 * A setting entry under its key, as LiveMenuBase builds it: SettingInfo with the key as its index,
 * a display position, and an enabled flag that decides whether the menus show it.
 */
public class SettingItem<T> extends SettingInfo<T> {
	private int index;

	@SuppressWarnings("unchecked")
	public SettingItem(int key, int titleRes, int iconRes, ArrayList<?> values, Object value) {
		super(key, titleRes, iconRes, (ArrayList<T>) values, (T) value);
	}

	public int getKey() {
		return getSettingIndex();
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIconRes() {
		return getSettingPic();
	}

	public T getValue() {
		return getSetting();
	}

	@SuppressWarnings("unchecked")
	public void setValue(Object value) {
		setSetting((T) value);
	}

	public ArrayList<T> getValues() {
		return getSettings();
	}

	@SuppressWarnings("unchecked")
	public void setValues(ArrayList<?> values) {
		setSettings((ArrayList<T>) values);
	}

	public void setEnabled(boolean enabled) {
		setAdded(enabled);
	}
}
