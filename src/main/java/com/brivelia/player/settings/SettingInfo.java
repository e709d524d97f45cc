/*
 * Describes one settings entry: int ids for its title and picture, its list of options of type T,
 * the current option, a position index, a type and an added flag. equals and hashCode use the
 * index, title, picture, added flag and option list. They ignore the current option and type, so
 * two entries that differ only in what is selected are equal.
 */
package com.brivelia.player.settings;

import java.util.ArrayList;

public class SettingInfo<T> {
	int settingTitle;
	int settingPic;
	ArrayList<T> settings;
 	/**
 	 * Defaults to true; the five-argument constructor passes true.
 	 */
 	boolean added = true;
 	int type;

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * Current choice, starting as defaultSetting; not part of equals or hashCode.
	 */
	T setting;

	public SettingInfo(int index, int settingTitle, int settingPic, ArrayList<T> settings, T defaultSetting, boolean added) {
		this.settingIndex = index;
		this.settingTitle = settingTitle;
		this.settingPic = settingPic;
		this.settings = settings;
		this.setting = defaultSetting;
		this.added = added;
	}
	
	public SettingInfo(int index, int settingTitle, int settingPic, ArrayList<T> settings, T defaultSetting) {
		this(index,settingTitle,settingPic,settings,defaultSetting,true);
	}

	public void setAdded(boolean added) {
		this.added = added;
	}

	public boolean isAdded() {
		return added;
	}

	public int getSettingTitle() {
		return settingTitle;
	}

	public int getSettingPic() {
		return settingPic;
	}

	public ArrayList<T> getSettings() {
		return settings;
	}

	public void setSettings(ArrayList<T> settings) {
		this.settings = settings;
	}

	public T getSetting() {
		return setting;
	}

	public void setSetting(T setting) {
		this.setting = setting;
	}

	public int getSettingIndex() {
	    return this.settingIndex;
	}

	int settingIndex;

	@Override
	public boolean equals(Object object) {
	if (this == object) return true;
	if (!(object instanceof SettingInfo)) return false;

	SettingInfo that = (SettingInfo) object;

	if (settingIndex != that.settingIndex) return false;
	if (settingTitle != that.settingTitle) return false;
	if (settingPic != that.settingPic) return false;
	if(added != that.added) return false;

	// List equality compares the options element by element, in order.
	return settings.equals(that.settings);

    }

	@Override
	public int hashCode() {
	// Uses the same fields as equals, so equal entries get equal hashes.
	int result = settingIndex;
	result = 31 * result + settingTitle;
	result = 31 * result + settingPic;
	result = 31 * result + settings.hashCode();
	result = 31 * result + (added ?1 :0);

	return result;
    }

	@Override
	public String toString() {
		return "SettingInfo [settingIndex=" + settingIndex + ", settingTitle=" + settingTitle + ", settingPic=" + settingPic
				+ ", settings=" + settings + ", isAdd=" + added + ", setting=" + setting + "]";
	}
}
