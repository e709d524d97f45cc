/*
 * Builds and drives the live-TV settings menu. initCMLiveSetting or initLiveSetting fills the
 * shared mSettings SparseArray with SettingItems keyed by integers. supportSetting then adjusts
 * their enabled state and values from mChannel and mPlayerFlag before the menu is handed out, and
 * parseName turns a key and value into the label shown. A user's choice comes back through
 * changeSetting, which dispatches on the key to methods that change the player, save a preference
 * and update the matching item. Source switching, timeshift, notices and start-up are abstract,
 * and favourite changes go either through mChannelDao or to PcFavoriteTask and LocalFavoriteTask.
 */
package com.brivelia.live.epg;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.DeviceCapability;
import com.brivelia.dev.common.preference.PreferenceUtil;
import com.brivelia.dev.common.preference.PreferencesUtil;
import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.db.ChannelDao;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.player.callback.PlaybackEngine;
import com.brivelia.player.controller.ControllerManager;
import com.brivelia.player.notice.NoticeBean;
import com.brivelia.player.parse.PlayerParser;
import com.brivelia.player.setting.SettingItem;
import com.brivelia.player.view.PlatformIcons;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 直播设置监听
 * 
 */
public abstract class LiveMenuBase extends ControllerManager implements
		PlaybackEngine {
	public static final String TAG = "ah";
	
	public LiveMenuBase(Context context) {
		super(context);
	}
	
	
	/**
	 * 全网直播初始创建菜单
	 */
	public void initCMLiveSetting() {
		// Fills mSettings with ten items keyed 4, 1, 0, 2, 12, 13, 14, 15, 16 and 17, given
		// indexes 0 to 9 in that order; putting a key that already exists replaces its item. The
		// counter is used once, so the source item offers only value 0.
		int index = 0;
		ArrayList<Object> values = new ArrayList<Object>();
		values.add(index++);
		
		SettingItem item = new SettingItem<Integer>(4, R.string.menu_controller_item_source_set, 0, values, 0);
		item.setIndex(0);
		mSettings.put(item.getKey(), item);

		// The decode choices are 102, 100 and 101, which parseName shows as smart, hardware and
		// software decoding; the stored decode type becomes the selected value.
		mDecodeType = PreferencesUtil.getDecodeType(mContext);
		mPlayerDecoder = mDecodeType;
		values = new ArrayList<Object>();
		values.add(102);
		values.add(100);
		values.add(101);
		item = new SettingItem<Integer>(1, R.string.menu_controller_item_decode_set, 0, values, mDecodeType);
		item.setIndex(1);
		mSettings.put(item.getKey(), item);
		
		values = new ArrayList<Object>();
		values.add(4);
		values.add(0);
		values.add(1);
		// mScaleSize is 4 unless changeScaleSize has run, so the default selection is the first
		// choice, which parseName shows as smart fit.
		item = new SettingItem<Integer>(0, R.string.menu_controller_item_scalesize_set, 0, values, mScaleSize);
        item.setIndex(2);
        mSettings.put(item.getKey(), item);

		values = new ArrayList<Object>();
		values.add(true);
		values.add(false);
		item = new SettingItem<Boolean>(2, R.string.menu_controller_item_live_favroite_set, 0, values, false);
		item.setIndex(3);
		mSettings.put(item.getKey(), item);		
		
		// A stored province wins; an empty or missing one falls back to the region LocationUtils
		// reports.
		String province = PreferenceUtil.getString("province", null);
		LogUtil.i(" ------   mAreaName ---> "+province);
		if (TextUtils.isEmpty(province)){
			province = LocationUtils.getRegion(mContext);
		}
		
		String[] provinceValues = mContext.getResources().getStringArray(R.array.province_names);
		ArrayList<String> provinceList = new ArrayList<String>(Arrays.asList(provinceValues));
		item = new SettingItem<String>(12, R.string.menu_controller_item_live_province_set, 0, provinceList, province);
		item.setIndex(4);
		mSettings.put(item.getKey(), item);
		
		String[] startValues = mContext.getResources().getStringArray(R.array.start_names);
		
		// The start item selects the second entry of start_names when enter_live_fav is true, else
		// the first, so that array needs at least two entries.
		boolean enterLiveFav = PreferenceUtil.getBoolean("enter_live_fav", false);
		int startIndex = enterLiveFav?1:0;
		
		ArrayList<String> startList = new ArrayList<String>(Arrays.asList(startValues));
		item = new SettingItem<String>(13, R.string.menu_controller_item_live_start_set, 0, startList, startList.get(startIndex));
		item.setIndex(5);
		mSettings.put(item.getKey(), item);
		
		
		// Keys 14 to 17 have no value list and an empty value; parseName has no case for them and
		// returns an empty string, and changeSetting has no case for them either.
		item = new SettingItem<String>(14, R.string.menu_controller_item_live_selfBuild_set, 0, null, "");
		item.setIndex(6);
		mSettings.put(item.getKey(), item);
		
		
		item = new SettingItem<String>(15, R.string.menu_controller_item_live_hide_channel_set, 0, null, "");
		item.setIndex(7);
		mSettings.put(item.getKey(), item);		
				
		item = new SettingItem<String>(16, R.string.menu_controller_item_live_clear_self_build_set, 0, null, "");
		item.setIndex(8);
		mSettings.put(item.getKey(), item);

		item = new SettingItem<String>(17, R.string.menu_controller_item_live_check_update_set, 0, null, "");
		item.setIndex(9);
		mSettings.put(item.getKey(), item);
	}
	
	
	/**
	 * 初始创建菜单
	 */
	public void initLiveSetting() {
		// Builds the full menu. Unlike initCMLiveSetting it sets icons but no indexes, and it adds
		// some items only on the conditions checked at the end. SparseArray keeps its keys in
		// ascending order whatever order they are put in.
		ArrayList<Object> scaleValues = new ArrayList<Object>();
		scaleValues.add(4);
		scaleValues.add(0);
		scaleValues.add(1);
		
		ArrayList<Object> favoriteValues = new ArrayList<Object>();
		favoriteValues.add(true);
		favoriteValues.add(false);
		
		ArrayList<Object> decodeValues = new ArrayList<Object>();
		decodeValues.add(102);
		decodeValues.add(100);
		decodeValues.add(101);

		mDecodeType = PreferencesUtil.getDecodeType(mContext);
		mPlayerDecoder = mDecodeType;
		
		/***************线路设定*******************/
		ArrayList<Object> sourceValues = new ArrayList<Object>();
		sourceValues.add(0);
		
		// The feedback item's default is the second entry, so a list from PlayerParser needs at
		// least two entries; a null or empty one is replaced by three built-in labels.
		ArrayList<String> feedbackValues = PlayerParser.getFeedbackTypes();
		if (feedbackValues == null || feedbackValues.size()<=0){
			feedbackValues = new ArrayList<String>();
			feedbackValues.add("崩溃闪退");
			feedbackValues.add("其它问题");
			feedbackValues.add("软件卡死");
		}
		
		/***************时移选源*******************/
		ArrayList<Object> shiftValues = new ArrayList<Object>();
		shiftValues.add(0);
		
		
		/***************QQ*******************/
		ArrayList<Object> contactValues = new ArrayList<Object>();
		contactValues.add("按ok键扫码加入QQ群");
		contactValues.add("123456789");
		
		/***************自建频道*******************/
		ArrayList<Object> channelValues = new ArrayList<Object>();
		channelValues.add("添加自建频道");
		
		/***************切换版本*******************/
		ArrayList<Object> versionValues = new ArrayList<Object>();
		versionValues.add("全面版");
		versionValues.add("精简版");
		String version = PreferenceUtil.getString("live_version","全面版");
		
		/***************软件设置*******************/
		ArrayList<Object> settingValues = new ArrayList<Object>();
		settingValues.add("软件优化");
		settingValues.add("软件更新");
		settingValues.add("设置");
		
		/***************超时时长*******************/
		ArrayList<Object> timeoutValues = new ArrayList<Object>();
		// Ten labels in 5-second steps: i = 0 gives "15秒" and i = 9 gives 15 + 45 = "60秒".
		for (int i = 0; i < 10; i++) {
			timeoutValues.add((15 + i * 5) + "秒");
		}
		
		SettingItem decodeItem = new SettingItem<Integer>(1, R.string.menu_controller_item_decode_set, R.drawable.ic_menu_jiema, decodeValues, mDecodeType);
		SettingItem scaleItem = new SettingItem<Integer>(0, R.string.menu_controller_item_scalesize_set, R.drawable.ic_menu_scale, scaleValues, mScaleSize);
		SettingItem favoriteItem = new SettingItem<Boolean>(2, R.string.menu_controller_item_live_favroite_set, R.drawable.ic_menu_shouchang, favoriteValues, false);
		SettingItem contactItem = new SettingItem<String>(8, R.string.menu_controller_item_contact_set, R.drawable.ic_menu_fankui, contactValues, contactValues.get(1));
		SettingItem feedbackItem = new SettingItem<String>(11, R.string.menu_controller_item_feedback_set, R.drawable.ic_xw_wtfk, feedbackValues, feedbackValues.get(1));
		SettingItem sourceItem = new SettingItem<Integer>(4, R.string.menu_controller_item_source_set, R.drawable.ic_menu_yuan, sourceValues, 0);
		SettingItem shiftSourceItem = new SettingItem<Integer>(5, R.string.menu_controller_item_time_shift_set, R.drawable.ic_menu_yuan, shiftValues, 0);
		SettingItem channelItem = new SettingItem<String>(6, R.string.menu_controller_item_channel_set, R.drawable.ic_menu_pdgl, channelValues, channelValues.get(0));
		SettingItem versionItem = new SettingItem<String>(9, R.string.menu_controller_item_version, R.drawable.ic_menu_qh, versionValues, version);
		SettingItem settingItem = new SettingItem<String>(7, R.string.menu_controller_app_setting, R.drawable.ic_menu_sz, settingValues, settingValues.get(1));
		// changeTimeout saves its choice under connect_timeout, so the last chosen label is
		// selected here, with "15秒" before any choice.
		String timeout= PreferenceUtil.getString("connect_timeout", "15秒");
		SettingItem timeoutItem = new SettingItem<String>(10, R.string.menu_controller_item_connect_timeout_set, R.drawable.ic_menu_cs, timeoutValues, timeout);
		
		mSettings.put(decodeItem.getKey(), decodeItem);
		// The scale and contact items are left out for the "live_singleskyworth" channel; the
		// channel manager and feedback items depend on DeviceCapability flags.
		if (!"live_singleskyworth".equals(mUmengChannel)) {
			mSettings.put(scaleItem.getKey(), scaleItem);
		}
		mSettings.put(sourceItem.getKey(), sourceItem);
		mSettings.put(shiftSourceItem.getKey(), shiftSourceItem);
		mSettings.put(favoriteItem.getKey(), favoriteItem);
		if (DeviceCapability.isChannelManagerEnabled) {
			mSettings.put(channelItem.getKey(), channelItem);
		}
		if (!"live_singleskyworth".equals(mUmengChannel)) {
			mSettings.put(contactItem.getKey(), contactItem);
		}
		if (DeviceCapability.isFeedbackEnabled) {
			mSettings.put(feedbackItem.getKey(), feedbackItem);
		}
		mSettings.put(versionItem.getKey(), versionItem);
		mSettings.put(settingItem.getKey(), settingItem);
		mSettings.put(timeoutItem.getKey(), timeoutItem);
	}
	
	public String getControllerType(){
		return "直播";
	}

	@Override
	public String getSource() {
		return null;
	}

	@Override
	public CharSequence getFilmTitle() {
		return null;
	}

	@Override
	public void executePlay() {
	}

	@Override
	public void executePause() {
	}

	@Override
	public boolean isPlaying() {
		return false;
	}

	@Override
	public int getBufferPercentage() {
		return 0;
	}

	@Override
	public int getRate() {
		return 0;
	}

	@Override
	public boolean seekTo(int position) {
		return false;
	}

	/**
	 * Scale code kept in sync with the player and the scale item by changeScaleSize; the default 4
	 * is shown as smart fit.
	 */
	public int mScaleSize = 4;

	/**
	 * 切换时移源
	 * 
	 * @param index
	 *            地址位置
	 */
	public abstract void changeTsSource(int index);

	/**
	 * Calls mPlayer directly, so mPlayer must be non-null; changeDecodeType checks this before
	 * calling.
	 */
	protected void setDecodeType(int decodeType) {
		mPlayer.setDecodeType(decodeType);
	}
	
	/**
	 * The user's decode choice, which may be 102; set by either init method from the stored
	 * preference and by changeDecodeType.
	 */
	public int mDecodeType = 100;
	
	/**
	 * The decode type handed to the player; changeDecodeType maps 102 to 100, while the init
	 * methods copy mDecodeType unchanged.
	 */
	public int mPlayerDecoder;

	/**
	 * Set to true by changeDecodeType; nothing in this class sets it back.
	 */
	public boolean isChangeDecode = false;

	/**
	 * 切换解码
	 * 
	 * @param type
	 *            解码类型
	 */
	public void changeDecodeType(int type) {
		// With no player nothing happens at all: the menu item, the saved preference and both
		// fields keep their old values.
		if (null != mPlayer) {
			SettingItem decodeItem = mSettings.get(1);
			if(null!=decodeItem){
				decodeItem.setValue(type);
			}
			isChangeDecode = true;
			mDecodeType = type;
			// commit writes the preference synchronously before the player is touched.
			Utils.getSharedPreferences(mContext, "media").edit().putInt("player_decoder", mDecodeType).commit();
			mPlayerDecoder = mDecodeType;
			// 智能解码按硬解交给播放器
			if (mPlayerDecoder == 102) {
				mPlayerDecoder = 100;
			}
			
			// The compare uses the player's current type before setDecodeType changes it, so
			// notices are hidden only on a real change; for example, with the player on 100,
			// picking 102 sends 100 again and hides nothing.
			if (mPlayerDecoder != mPlayer.getDecodeType()) {
				LogUtil.i(TAG, "hideBanAndNotice--->f");
				hideBanAndNotice();
			}
			setDecodeType(mPlayerDecoder);
			// In timeshift mode playback restarts at getShiftPosition after the decoder switch;
			// checkPlayerState runs in every mode.
			if (mPlayerFlag == FLAG_TIMESHIFT) {
				changeTsPlay(getShiftPosition());
			}
			checkPlayerState();
		}
	}

	/**
	 * 更新时移是否变更时播放状态
	 */
	public abstract void checkPlayerState();

	public abstract int getShiftPosition();

	public abstract void changeTsPlay(int position);

	public abstract void hideBanAndNotice();

	public abstract void showAds(String url);

	public abstract void showNotice(NoticeBean notice);

	/**
	 * 切换画面比例
	 * 
	 * @param type
	 *            画面比例
	 */
	public void changeScaleSize(int type) {
		if (null != mPlayer) {
			// The player is changed first, then the value is saved under live_scale and the menu
			// item is updated; with no player none of this happens.
			mScaleSize = type;
			// 播放器修改画面比例
			mPlayer.changeScale(mScaleSize);
			Utils.getSharedPreferences(mContext, "media").edit().putInt("live_scale", mScaleSize).commit();
			SettingItem scaleItem = mSettings.get(0);
			if(null!= scaleItem){
				scaleItem.setValue(type);
			}
		}
	}

	/**
	 * 切换直播源 计数变迁换源
	 * 
	 * @param index
	 *            第几源
	 * @param isAutoChange
	 *            是否是自动线路
	 */
	public abstract String changeLiveSource(int index, boolean isAutoChange);

	
	/**
	 * 设置启动方式
	 * 
	 * @param type 启动方式
	 * 
	 */
	public abstract String changeStartUp(String type);

	/**
	 * Empty by default; changeSetting calls it for key 6 with the chosen entry.
	 */
	public void channelManager(String tag) {
	}

	/**
	 * Empty by default; changeSetting calls it for key 8 with the chosen entry.
	 */
	public void contact(String qqGroup) {
	}

	// 反馈类型返回
	public void feedBack(String tag) {
	}

	/**
	 * Empty by default; changeSetting calls it for key 7 after hiding the menu.
	 */
	public void showSetting(String tag) {
	}

	
	public void changeBarrage(int tag) {
	}

	@Override
	public Object getSetting(int key) {
		// Returns null for a key with no item, for example key 3, which neither init method
		// creates.
		SettingItem item = mSettings.get(key);
		if (item != null) {
			return item.getValue();
		}
		return null;
	}
	

	@Override
	public SparseArray<SettingItem> supportSetting() {
		// With no channel the items are returned unchanged. Otherwise they are adjusted in place
		// and the same SparseArray is returned, so callers share its items.
		if (mChannel != null) {
			SettingItem favoriteItem = mSettings.get(2);// 收藏
			SettingItem shiftSourceItem = mSettings.get(5);// 时移线路
			SettingItem liveSourceItem = mSettings.get(4);// 线路
			SettingItem decodeItem = mSettings.get(1);// 解码
			SettingItem timeoutItem = mSettings.get(10);// 超时

			// Decode and favourite follow the channel only for the 频道 category; a locked channel
			// disables both and keeps their old values.
			if("频道".equals(mChannel.category)){
				if (null != decodeItem) {
					if (mChannel.isLocked) {
						decodeItem.setEnabled(false);
					} else {
						decodeItem.setEnabled(true);
						decodeItem.setValue(mDecodeType);
					}
				}
				if (null != favoriteItem) {
					if (mChannel.isLocked) {
						favoriteItem.setEnabled(false);
					} else {
						favoriteItem.setEnabled(true);
						favoriteItem.setValue(mChannel.isFavorite);
					}
				}
			}else{
				// Other categories cannot be favourited; the decode item keeps whatever state it
				// had.
				if(null != favoriteItem){
					favoriteItem.setEnabled(false);
				}
			}
			
			// mPlayerFlag chooses which source item stays usable: live source in live mode, shift
			// source in timeshift mode, neither in playback.
			if (mPlayerFlag == FLAG_LIVE) {// 直播
				if(null != shiftSourceItem){
					shiftSourceItem.setEnabled(false);
				}
				if (mChannel.isLocked) {
					if (null != liveSourceItem) {
						liveSourceItem.setEnabled(false);
					}
				} else {	
					// The choices are the source indexes; for example, three live sources give [0,
					// 1, 2], and the current liveSourceIndex is selected.
					ArrayList<Object> list =new ArrayList<Object>();
					for (int i = 0; i < mChannel.liveSources.length; i++) {
						list.add(i);
					}
					if (null != liveSourceItem) {
						liveSourceItem.setEnabled(true);
						liveSourceItem.setValues(list);
						liveSourceItem.setValue(mChannel.liveSourceIndex);
					}
				}
			} else if (mPlayerFlag == FLAG_PLAYBACK){
				if(null != liveSourceItem){
					liveSourceItem.setEnabled(false);
				}
				if(null != shiftSourceItem){
					shiftSourceItem.setEnabled(false);
				}
			} else if (mPlayerFlag == FLAG_TIMESHIFT) {
				if(null != liveSourceItem){
					liveSourceItem.setEnabled(false);
				}
				if (null != shiftSourceItem) {
					// A timeshift channel with no shift sources, or a null array, leaves the shift
					// source item disabled.
					if (mChannel.shiftSources != null && mChannel.shiftSources.length > 0) {
						ArrayList<Object> list =new ArrayList<Object>();
						for (int i = 0; i < mChannel.shiftSources.length; i++) {
							list.add(i);
						}
						shiftSourceItem.setEnabled(true);
						shiftSourceItem.setValues(list);
						shiftSourceItem.setValue(mChannel.shiftSourceIndex);
					} else {
						shiftSourceItem.setEnabled(false);
					}
				}
			}
			// The timeout item is usable only while automatic source switching is on.
			if(null != timeoutItem){
				LogUtil.i(TAG, "isAutoChangeSource ===="+isAutoChangeSource);
				timeoutItem.setEnabled(isAutoChangeSource);
			}
			
		}
		return mSettings;
	}
	
	
	
	/**
	 * 缓存菜单.
	 */
	public SparseArray<SettingItem> mSettings = new SparseArray<SettingItem>();

	/**
	 * Play modes kept in mPlayerFlag.
	 */
	public static final int FLAG_LIVE = 0;
	public static final int FLAG_PLAYBACK = 1;
	public static final int FLAG_TIMESHIFT = 2;
	/**
	 * 频道.
	 */
	public LiveChannel mChannel = null;


	/**
	 * Read by supportSetting and changeDecodeType; starts in live mode.
	 */
	public int mPlayerFlag = FLAG_LIVE;

	/**
	 * 标记是否为自动切源，自动切源时为true,否则为false;
	 */
	public boolean isAutoChangeSource  = true;
	
	@Override
	public String getPlatformIconUrl(String url) {
		return null;
	}

	@Override
	public ArrayList<Object> getSettings(int key) {
		// Returns the item's choice list, or null when the key has no item.
		SettingItem item = mSettings.get(key);
		if (item != null) {
			return item.getValues();
		}
		return null;
	}
	
	public void post(int what, Object... args) {
		
	}

	@Override
	public String parseName(int key, Object value) {
		// Keys without a case, such as 14 to 17, give an empty string. The value must be an
		// Integer for keys 0, 1, 4 and 5, a Boolean for 2 and a String for the rest, or the cast
		// throws; a null Integer or Boolean fails on unboxing.
		String name = "";

		switch (key) {
		case 0:// 画面比例
			// Unknown scale codes, for example 5, fall back to the original-ratio label.
			switch ((Integer) value) {
			case 0:
				name = "原始比例";
				break;
			case 1:
				name = "全屏";
				break;
			case 4:
				name = "智能适配";
				break;
			case 3:
				name = "4:3";
				break;
			case 2:
				name = "16:9";
				break;
			default:
				name = "原始比例";
				break;
			}
			break;
		case 2:// 收藏
			if ((Boolean) value) {
				name = "已收藏";
			} else {
				name = "未收藏";
			}
			break;
		case 1:// 解码
			// Unknown decode codes fall back to the smart-decoding label, the same as 102.
			switch ((Integer) value) {
			case 100:
				name = "硬解";
				break;
			case 101:
				name = "软解";
				break;
			case 102:
				name = "智能解码";
				break;
			default:
				name = "智能解码";
				break;
			}
			break;
		case 4:// 直播选源
			// Without a channel, PlatformIcons gets a null source array with the index.
			name = PlatformIcons.getSourceTitle(mChannel != null ? mChannel.liveSources : null, (Integer) value);
			break;
		case 5:// 时移选源
			name = PlatformIcons.getSourceTitle(mChannel != null ? mChannel.shiftSources : null, (Integer) value);
			break;
		case 12:
			name = (String) value;
			break;
		case 13:
			name = (String) value;
			break;
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
			name = (String) value;
			break;
		}

		return name;
	}

	/**
	 * 标记是否保存手动切源
	 */
	public boolean mIsSaveLastLiveQuality = false;
	/**
	 * Both are set by changeSetting key 4 together with mIsSaveLastLiveQuality.
	 */
	public String mLastLiveQuality = "";
	public String mLastLiveQualityUrl = "";

	/**
	 * 标记是否取消计时
	 */
	public boolean mIsCancelTimer = false;

	/**
	 * Compared with "live_singleskyworth" in initLiveSetting to leave out the scale and contact
	 * items.
	 */
	public String mUmengChannel;
	
	/**
	 * Null until assigned; changeLiveFavorite calls it for channels that are neither PC nor local.
	 */
	public ChannelDao mChannelDao = null;

	@Override
	public void changeSetting(int key, Object value) {
		// Most keys log an analytics event before acting; keys 7, 10, 12 and 13 log none. Keys 3
		// and 14 to 17 have no case and are ignored.
		SettingItem item;
		switch (key) {
		case 0://画面比例
			MobclickAgent.onEvent(mContext, "30param_live_menu_count", "画面比例");
			// Scale changes are ignored when there is no channel or the channel is locked.
			if(null!=mChannel && !mChannel.isLocked){
				changeScaleSize((Integer) value);
			}
			break;
		case 1://视频解码
			MobclickAgent.onEvent(mContext, "30param_live_menu_count", "视频解码");
			changeDecodeType((Integer) value);
			break;
		case 2://频道收藏
			MobclickAgent.onEvent(mContext, "30param_live_menu_count", "频道收藏");
			changeLiveFavorite((Boolean) value);
			break;
		case 4://直播选源
			MobclickAgent.onEvent(mContext, "30param_live_menu_count", "直播选源");
			// The cancel-timer flag is raised before the switch, and the false argument marks it
			// as a manual choice.
			mIsCancelTimer = true;
			String sourceName = changeLiveSource((Integer) value,false);
			LogUtil.i(TAG, "big--change-->"+sourceName);
			if(!TextUtils.isEmpty(sourceName)){
				// The returned string is kept whole as the URL, and any text after the first "$"
				// becomes the quality: for example, "src$HD" gives quality "HD". A string without
				// "$" leaves mLastLiveQuality as it was.
				String[] array = sourceName.split("\\$");
				mIsSaveLastLiveQuality = true;
				mLastLiveQualityUrl = sourceName;
				if (array.length > 1) {
					mLastLiveQuality = array[1];
					LogUtil.i(TAG,"quality--mLastLiveQuality = "+mLastLiveQuality);
				}
			}
			break;
		case 5://时移源
			MobclickAgent.onEvent(mContext, "30param_live_menu_count", "时移选源");
			mIsCancelTimer = true;
			changeTsSource((Integer) value);
			break;
		case 6://频道管理
			MobclickAgent.onEvent(mContext, "30param_live_menu_count", "频道管理");
			channelManager((String) value);
			break;
		case 7://软件设置
			LogUtil.i(TAG, "big--INDEX_APP_SETTING-->"+value);
			// The menu is hidden before the settings screen is shown.
			hide();
			showSetting((String)value);
			break;
		case 9://切换版本
			MobclickAgent.onEvent(mContext, "30param_live_menu_count", "切换版本");
			SettingItem versionItem = mSettings.get(9);
			String versionTag  = (String) value;
			versionItem.setValue(versionTag);
			// Saved under live_version, which initLiveSetting reads back as the selected version.
			PreferenceUtil.putString("live_version",versionTag);
			showLiveToast(mContext,"已切换成功");
			break;
		case 10://超时时长
			changeTimeout((String) value);
			break;
		case 12://切换地区
			item = mSettings.get(12);
			if(null!= item){
				item.setValue((String) value);
			}
			// The province is saved even when the item is missing; initCMLiveSetting reads it
			// back.
			PreferenceUtil.putString("province", (String) value);
			break;	
		case 13://启动方式
			item = mSettings.get(13);
			if(null!= item){
				// The item is updated and changeStartUp is called only when key 13 exists.
				item.setValue(value);
				changeStartUp((String) value);
			}
			break;	
		case 11://问题反馈
			MobclickAgent.onEvent(mContext, "30param_live_menu_count", "问题反馈");
			feedBack((String) value);
			break;	
		case 8://联系我们
			MobclickAgent.onEvent(mContext, "30param_live_menu_count", "联系我们");
			contact((String)value);
			break;	
		}
	}

	/**
	 * 切换超时
	 * @param time
	 */
	public  void changeTimeout(String time){
		// A toast is shown first, then the label is saved under connect_timeout and the menu item
		// is updated.
		showLiveToast(mContext,"连接超时已设定为:"+time);
		PreferenceUtil.putString("connect_timeout", time);
		SettingItem item = mSettings.get(10);
		if(null!= item){
			item.setValue(time);
		}
	}

	public void showLiveToast(Context context, CharSequence text){
		Toast toast = Toast.makeText(context, text, Toast.LENGTH_LONG);
		toast.show();
	}
	
	public void changeLiveFavorite(boolean favorite) {
		// Applies to the channel now in mChannel; a null channel does nothing.
		changeLiveFavorite(mChannel, favorite);
	}

	/**
	 * Only 频道 channels are handled. PC and local ones go to their tasks; others update through
	 * ChannelDao, and the channel and menu item change only when that returns true. Each added
	 * favourite counts in add_fav_count.
	 */
	public void changeLiveFavorite(LiveChannel channel, boolean favorite) {
		if (null != channel) {
			if("频道".equals(channel.category)){
				if (favorite) {
					// The count goes up before the update runs, so a favourite add that then fails
					// is still counted.
					PreferenceUtil.putInt("add_fav_count", PreferenceUtil.getInt("add_fav_count", 0) + 1);
				}
				// The ChannelDao update runs on the calling thread. PC and local channels are
				// handed to TaskExecutor, so their isFavorite and menu item are set by those tasks
				// and not by this method.
				if (channel.isPc) {
					TaskExecutor.execute(new PcFavoriteTask(this,channel,favorite));
				} else if (channel.isLocal) {
					TaskExecutor.execute(new LocalFavoriteTask(this,channel,favorite));
				}else{
					if(mChannelDao.updateFavorite(channel.id, channel.channelId, favorite)){
						channel.isFavorite = favorite;			
						SettingItem item = mSettings.get(2);
						if(null!= item){
							item.setValue(favorite);
						}
					}
				}
			}
		}
	}

	@Override
	public void changeArguments(Bundle arguments) {
		
	}
}
