package com.brivelia.live;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.PopupWindow;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.preference.PreferenceUtil;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.live.db.ChannelDao;
import com.brivelia.live.db.EpgProgram;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.epg.LiveEpgPanel;
import com.brivelia.live.epg.LiveMenuBase;
import com.brivelia.live.epg.SeekTimeShiftController;
import com.brivelia.live.epg.TimeShiftController;
import com.brivelia.live.pop.EditChannelPop;
import com.brivelia.live.pop.EditCustomPop;
import com.brivelia.player.Media.MediaPlayerControl;
import com.brivelia.player.Media.VideoView;
import com.brivelia.player.controller.SeekController;
import com.brivelia.player.ads.AdInfo;
import com.brivelia.player.ads.AdsManager;
import com.brivelia.player.controller.ControlMenu;
import com.brivelia.player.controller.LiveSettingPanel;
import com.brivelia.player.controller.PlayerMenu;
import com.brivelia.player.controller.QQController;
import com.brivelia.player.notice.NoticeBean;
import com.brivelia.player.notice.NoticeManager;
import com.brivelia.player.parse.PlayerParser;
import com.xw.app.main.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;

/**
 * 直播控制器: loads the channel catalogue, plays a channel on the VideoView, answers the panels and
 * the menus, and turns the remote keys on the bare player into channel changes and panels.
 */
public class LiveControllerManager extends LiveMenuBase implements SeekTimeShiftController.ShiftControl,
		LiveEpgPanel.Callback, EditCustomPop.CustomChannelCallback {
	private static final String TAG = "LiveControllerManager";
	private static final String ROOT = "频道";

	public static final LiveType FAV_TYPE = new LiveType(-1, "我的收藏", "fav", ROOT);
	public static final LiveType CUSTOM_TYPE = new LiveType(-2, "自建频道", "custom", ROOT);
	public static final LiveType ADD_SHARE_TYPE = new LiveType(-3, "添加分享", "share", ROOT);
	public static final LiveType DTV_TYPE = new LiveType(-4, "数字电视", "dtv", ROOT);
	public static final LiveType HOT_TYPE = new LiveType(-5, "热门频道", "hot", ROOT);
	public static final LiveType ALL_TYPE = new LiveType(-6, "全部频道", "all", ROOT);

	/**
	 * 当前频道开始播放的时间与暂停时长, for the play-time record
	 */
	public long mStartTime;
	public long mPauseTime;
	private long mPauseStart;

	final Handler mLiveHandler = new Handler(Looper.getMainLooper());
	private final ArrayList<LiveType> mTypes = new ArrayList<LiveType>();
	private final HashMap<Integer, ArrayList<LiveChannel>> mTypeChannels = new HashMap<Integer, ArrayList<LiveChannel>>();
	private final ArrayList<LiveChannel> mAllChannels = new ArrayList<LiveChannel>();
	private final HashMap<String, ArrayList<EpgProgram>> mEpgCache = new HashMap<String, ArrayList<EpgProgram>>();
	private final HashSet<String> mEpgRequests = new HashSet<String>();
	private LiveType mLiveType;
	private EpgProgram mLiveEpg;
	private String mPlayUrl;
	private int mShiftPosition;
	private final Runnable mPlayTimeTask = new PlayTimeSaveTask(this);
	private final Runnable mTimeoutTask = new Runnable() {
		@Override
		public void run() {
			LogUtil.i(TAG, "connect timeout " + mPlayUrl);
			onPlayFailed();
		}
	};

	public LiveControllerManager(Context context) {
		super(context);
		mChannelDao = new ChannelDao(context);
		mUmengChannel = Utils.getUmengChannel(context);
		mScaleSize = Utils.getSharedPreferences(context, "media").getInt("live_scale", mScaleSize);
		if (ComponentContext.isCM) {
			initCMLiveSetting();
		} else {
			initLiveSetting();
		}
		initShiftControllers(context);
	}

	@Override
	public void setVideoPlayer(VideoView vv) {
		super.setVideoPlayer(vv);
		if (vv == null) {
			return;
		}
		vv.setDecodeType(mPlayerDecoder == 102 ? 100 : mPlayerDecoder);
		vv.changeScale(mScaleSize);
		vv.setOnPreparedListener(new MediaPlayerControl.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayerControl player) {
				mLiveHandler.removeCallbacks(mTimeoutTask);
				mPlayer.start();
			}
		});
		vv.setOnErrorListener(new MediaPlayerControl.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayerControl player, int what, int extra) {
				LogUtil.i(TAG, "onError what=" + what + " extra=" + extra);
				onPlayFailed();
				return true;
			}
		});
		vv.setOnInfoListener(new MediaPlayerControl.OnInfoListener() {
			@Override
			public boolean onInfo(MediaPlayerControl player, int what, int extra, Bundle data) {
				// -18888: the P2P source got no address in time (or P2P is passed over)
				if (what == -18888) {
					onPlayFailed();
				}
				return false;
			}
		});
	}

	@Override
	public Handler getHandler() {
		return mLiveHandler;
	}

	/**
	 * 加载频道数据, then plays the start channel.
	 */
	public void loadLiveData() {
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final String json = PlayerParser.getLiveData();
				mLiveHandler.post(new Runnable() {
					@Override
					public void run() {
						setLiveData(json);
						// 问题反馈: the catalogue's reasons, now that its config is loaded
						ArrayList<String> reasons = PlayerParser.getFeedbackTypes();
						if (mSettings.get(11) != null && reasons != null && !reasons.isEmpty()) {
							mSettings.get(11).setValues(reasons);
						}
						playStartChannel();
					}
				});
			}
		});
	}

	/**
	 * Builds the types and channels from the catalogue and applies the saved favourite and hidden
	 * states.
	 */
	void setLiveData(String json) {
		mTypes.clear();
		mTypeChannels.clear();
		mAllChannels.clear();
		if (TextUtils.isEmpty(json)) {
			LogUtil.e(TAG, "no live data");
			return;
		}
		try {
			JSONObject root = new JSONObject(json);
			HashSet<String> favorites = new HashSet<String>(mChannelDao.getFavoriteIds());
			HashSet<String> hiddenChannels = new HashSet<String>(mChannelDao.getHiddenChannelIds());
			ArrayList<LiveType> hiddenTypes = mChannelDao.getHiddenTypes();

			mTypes.add(FAV_TYPE);
			mTypes.add(HOT_TYPE);
			mTypes.add(ALL_TYPE);
			JSONArray types = root.optJSONArray("types");
			for (int i = 0; types != null && i < types.length(); i++) {
				JSONObject t = types.getJSONObject(i);
				LiveType type = new LiveType(t.getInt("id"), t.optString("name"), t.optString("code"), t.optString("root", ROOT));
				type.iconUrl = t.optString("icon", null);
				type.hidden = hiddenTypes.contains(type);
				mTypes.add(type);
				mTypeChannels.put(type.id, new ArrayList<LiveChannel>());
			}
			mTypes.add(CUSTOM_TYPE);
			CUSTOM_TYPE.hidden = hiddenTypes.contains(CUSTOM_TYPE);
			if (ComponentContext.isCM) {
				mTypes.add(ADD_SHARE_TYPE);
				ADD_SHARE_TYPE.hidden = hiddenTypes.contains(ADD_SHARE_TYPE);
			}
			loadCustomChannels();

			JSONArray channels = root.optJSONArray("channels");
			for (int i = 0; channels != null && i < channels.length(); i++) {
				JSONObject c = channels.getJSONObject(i);
				LiveChannel channel = new LiveChannel();
				channel.id = c.getString("id");
				channel.channelId = c.optString("channelId", channel.id);
				channel.name = c.optString("name");
				channel.number = c.optInt("number", i + 1);
				channel.category = ROOT;
				channel.iconUrl = c.optString("icon", null);
				channel.description = c.optString("desc", null);
				channel.hasDescription = !TextUtils.isEmpty(channel.description);
				channel.hasEpg = c.optBoolean("epg");
				channel.hasReplay = c.optBoolean("replay");
				channel.isLocked = c.optBoolean("locked");
				channel.liveSources = toArray(c.optJSONArray("sources"));
				channel.shiftSources = toArray(c.optJSONArray("shift"));
				channel.isPc = c.optBoolean("pc");
				channel.isLocal = c.optBoolean("local");
				// a PC or local channel's favourite is kept by the service, which marks it
				channel.isFavorite = favorites.contains(channel.id) || c.optBoolean("favorite");
				channel.hidden = hiddenChannels.contains(channel.id);
				channel.adsUrl = c.optString("ads", null);
				channel.notice = c.has("notice") ? NoticeBean.parse(c.optString("notice")) : null;
				mAllChannels.add(channel);
				JSONArray typeIds = c.optJSONArray("types");
				for (int j = 0; typeIds != null && j < typeIds.length(); j++) {
					ArrayList<LiveChannel> list = mTypeChannels.get(typeIds.getInt(j));
					if (list != null) {
						list.add(channel);
					}
				}
			}
		} catch (Exception e) {
			LogUtil.e(TAG, "bad live data " + e);
		}
	}

	private static String[] toArray(JSONArray array) {
		if (array == null) {
			return new String[0];
		}
		String[] values = new String[array.length()];
		for (int i = 0; i < values.length; i++) {
			values[i] = array.optString(i);
		}
		return values;
	}

	/**
	 * 启动频道: the favourites when the start mode says so, else the last played channel, else
	 * the first channel.
	 */
	void playStartChannel() {
		if (PreferenceUtil.getBoolean("enter_live_fav", false)) {
			ArrayList<LiveChannel> favorites = getVisibleChannels(FAV_TYPE);
			if (!favorites.isEmpty()) {
				playChannel(favorites.get(0), FAV_TYPE);
				return;
			}
		}
		String lastId = PreferenceUtil.getString("last_channel", null);
		String lastType = PreferenceUtil.getString("last_type", null);
		LiveType first = null;
		for (LiveType type : mTypes) {
			if (type.hidden) {
				continue;
			}
			for (LiveChannel channel : getVisibleChannels(type)) {
				if (channel.id.equals(lastId) && (lastType == null || lastType.equals(String.valueOf(type.id)))) {
					playChannel(channel, type);
					return;
				}
				if (first == null && type.id >= 0) {
					first = type;
				}
			}
		}
		if (first != null) {
			playChannel(getVisibleChannels(first).get(0), first);
		}
	}

	/**
	 * 分类下未隐藏的频道
	 */
	ArrayList<LiveChannel> getVisibleChannels(LiveType type) {
		ArrayList<LiveChannel> list = new ArrayList<LiveChannel>();
		ArrayList<LiveChannel> source = getChannelsByType(type);
		if (source != null) {
			for (LiveChannel channel : source) {
				if (!channel.hidden) {
					list.add(channel);
				}
			}
		}
		return list;
	}

	/**
	 * 播放频道的直播源
	 */
	public void playChannel(LiveChannel channel, LiveType type) {
		if (channel == null) {
			return;
		}
		LogUtil.i(TAG, "playChannel " + channel + " type=" + type);
		mChannel = channel;
		mLiveType = type;
		mLiveEpg = null;
		mShiftPosition = 0;
		mPlayerFlag = FLAG_LIVE;
		mStartTime = System.currentTimeMillis();
		mPauseTime = 0;
		PreferenceUtil.putString("last_channel", channel.id);
		if (type != null) {
			PreferenceUtil.putString("last_type", String.valueOf(type.id));
		}
		// a new channel starts with automatic source change on
		isAutoChangeSource = true;
		mIsCancelTimer = false;
		if (channel.liveSourceIndex >= channel.liveSources.length || mIsSaveLastLiveQuality) {
			channel.liveSourceIndex = 0;
		}
		// the line last chosen by hand: this channel's source of that quality, else its first
		for (int i = 0; mIsSaveLastLiveQuality && i < channel.liveSources.length; i++) {
			String[] parts = channel.liveSources[i].split("\\$");
			if (channel.liveSources[i].equals(mLastLiveQualityUrl) || parts.length > 1 && parts[1].equals(mLastLiveQuality)) {
				channel.liveSourceIndex = i;
				break;
			}
		}
		playUrl(channel.liveSources.length > 0 ? sourceUrl(channel.liveSources[channel.liveSourceIndex]) : null);
		postSaveLastPlayChannel(60 * 1000);
		mTsTipPending = supportTs();
		resendTsTip();
		hideBanAndNotice();
		if (!TextUtils.isEmpty(channel.adsUrl)) {
			showAds(channel.adsUrl);
		}
		if (channel.notice != null) {
			showNotice(channel.notice);
		}
	}

	/**
	 * The address part of a source "地址$清晰度".
	 */
	static String sourceUrl(String source) {
		return source == null ? null : source.split("\\$")[0];
	}

	void playUrl(String url) {
		mPlayUrl = url;
		mLiveHandler.removeCallbacks(mTimeoutTask);
		if (mPlayer == null) {
			return;
		}
		if (TextUtils.isEmpty(url)) {
			// an empty address fails like a bad one
			mPlayer.release();
			onPlayFailed();
			return;
		}
		mPlayer.setVideoPath(url, null);
		mLiveHandler.postDelayed(mTimeoutTask, getConnectTimeout());
	}

	/**
	 * 连接超时, from the saved "15秒" style setting.
	 */
	long getConnectTimeout() {
		String value = PreferenceUtil.getString("connect_timeout", "15秒");
		try {
			return Integer.parseInt(value.replace("秒", "").trim()) * 1000L;
		} catch (NumberFormatException e) {
			return 15000L;
		}
	}

	/**
	 * An error or timeout on a live channel moves on to its next source while automatic source
	 * change is on.
	 */
	void onPlayFailed() {
		mLiveHandler.removeCallbacks(mTimeoutTask);
		if (mChannel != null && mPlayerFlag == FLAG_LIVE && isAutoChangeSource && !mIsCancelTimer
				&& mChannel.liveSourceIndex + 1 < mChannel.liveSources.length) {
			changeLiveSource(mChannel.liveSourceIndex + 1, true);
		}
	}

	/**
	 * 上下键换台: the next or previous channel of the playing type, wrapping at the ends.
	 */
	public void switchChannel(int step) {
		ArrayList<LiveChannel> list = getVisibleChannels(mLiveType);
		if (list.isEmpty()) {
			return;
		}
		int index = list.indexOf(mChannel);
		int next = ((index < 0 ? 0 : index + step) % list.size() + list.size()) % list.size();
		playChannel(list.get(next), mLiveType);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		boolean down = event.getAction() == KeyEvent.ACTION_DOWN;
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				if (down) {
					switchChannel(-1);
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (down) {
					switchChannel(1);
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (down) {
					showShiftOrSeek();
				}
				return true;
			case KeyEvent.KEYCODE_MENU:
				if (down) {
					showMenu();
				}
				return true;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				if (down) {
					showEpgPanel();
				}
				return true;
			case KeyEvent.KEYCODE_BACK:
				if (down) {
					if (isShowing()) {
						hide();
					} else {
						finishActivity();
					}
				}
				return true;
			default:
				return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public void onResume() {
		if (mPauseStart > 0) {
			mPauseTime += System.currentTimeMillis() - mPauseStart;
			mPauseStart = 0;
		}
		TaskExecutor.execute(new ToggleTask(this, true));
		if (mPlayer != null && mPlayUrl != null && !mPlayer.isPlaying()) {
			playUrl(mPlayUrl);
		}
	}

	@Override
	public void onPause() {
		mLiveHandler.removeCallbacks(mTimeoutTask);
		mPauseStart = System.currentTimeMillis();
		TaskExecutor.execute(new ToggleTask(this, false));
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	public void onDestroy() {
		mLiveHandler.removeCallbacksAndMessages(null);
		removeAllController();
		if (mPlayer != null) {
			mPlayer.release();
		}
	}

	public LiveType getLiveType() {
		return mLiveType;
	}

	public LiveChannel getLiveChannel() {
		return mChannel;
	}

	/**
	 * 根分类下的分类
	 */
	public ArrayList<LiveType> getTypesByRoot(String root) {
		ArrayList<LiveType> list = new ArrayList<LiveType>();
		for (LiveType type : mTypes) {
			if (TextUtils.equals(root, type.rootName)) {
				list.add(type);
			}
		}
		return list;
	}

	/**
	 * 分类下的频道, hidden ones included
	 */
	public ArrayList<LiveChannel> getChannelsByType(LiveType type) {
		if (type == null) {
			return null;
		}
		if (FAV_TYPE.equals(type)) {
			ArrayList<LiveChannel> all = new ArrayList<LiveChannel>(mAllChannels);
			all.addAll(mCustomChannels);
			ArrayList<LiveChannel> list = channelsOf(mChannelDao.getFavoriteIds(), all);
			// then the favourites the service keeps (PC and local channels)
			for (LiveChannel channel : all) {
				if (channel.isFavorite && !list.contains(channel)) {
					list.add(channel);
				}
			}
			return list;
		}
		if (HOT_TYPE.equals(type)) {
			// the channels watched so far, by their saved play time, most watched first
			return channelsOf(mChannelDao.getPlayedIds(), mAllChannels);
		}
		if (CUSTOM_TYPE.equals(type)) {
			return mCustomChannels;
		}
		if (ALL_TYPE.equals(type)) {
			return new ArrayList<LiveChannel>(mAllChannels);
		}
		return mTypeChannels.get(type.id);
	}

	/**
	 * The channels with the given ids, in the order of the ids.
	 */
	private static ArrayList<LiveChannel> channelsOf(ArrayList<String> ids, ArrayList<LiveChannel> channels) {
		ArrayList<LiveChannel> list = new ArrayList<LiveChannel>();
		for (String id : ids) {
			for (LiveChannel channel : channels) {
				if (channel.id.equals(id)) {
					list.add(channel);
				}
			}
		}
		return list;
	}

	/**
	 * 节目单, cached per channel and day (yyyyMMdd); null until requested and loaded.
	 */
	public ArrayList<EpgProgram> getEpgsByDate(LiveChannel channel, String date) {
		return channel == null ? null : mEpgCache.get(channel.channelId + "_" + date);
	}

	/**
	 * Fetches a day's programmes in the background, once per channel and day.
	 */
	public void requestEpgInfo(final LiveChannel channel, final String date) {
		if (channel == null) {
			return;
		}
		final String key = channel.channelId + "_" + date;
		if (!mEpgRequests.add(key)) {
			return;
		}
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				final ArrayList<EpgProgram> programs = parseEpg(PlayerParser.getEpg(channel.channelId, date));
				mLiveHandler.post(new Runnable() {
					@Override
					public void run() {
						if (programs == null) {
							mEpgRequests.remove(key);
							return;
						}
						mEpgCache.put(key, programs);
						onEpgLoaded(channel, date);
					}
				});
			}
		});
	}

	static ArrayList<EpgProgram> parseEpg(String json) {
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		try {
			JSONArray array = new JSONObject(json).getJSONArray("programs");
			ArrayList<EpgProgram> list = new ArrayList<EpgProgram>();
			for (int i = 0; i < array.length(); i++) {
				JSONObject p = array.getJSONObject(i);
				EpgProgram program = new EpgProgram();
				program.title = p.optString("title");
				program.startTime = p.getLong("start");
				program.endTime = p.getLong("end");
				program.replayUrl = p.optString("replay", null);
				list.add(program);
			}
			return list;
		} catch (Exception e) {
			LogUtil.e(TAG, "bad epg " + e);
			return null;
		}
	}

	/**
	 * 节目单到达
	 */
	void onEpgLoaded(LiveChannel channel, String date) {
		LogUtil.i(TAG, "epg loaded " + channel + " " + date);
		if (mEpgPanel != null && mEpgPanel.isVisible()) {
			mEpgPanel.notifyEpgsIfSelected(channel, date);
		}
	}

	/**
	 * 正在播出的节目 of a channel, from today's loaded programmes; null when not loaded.
	 */
	public EpgProgram peekCurrentEpg(LiveChannel channel) {
		long now = SoManagerUtil.getServerTime();
		ArrayList<EpgProgram> list = getEpgsByDate(channel, new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(now)));
		if (list != null) {
			for (EpgProgram program : list) {
				if (program.compareTime(now) == 0) {
					return program;
				}
			}
		}
		return null;
	}

	/**
	 * 当前播放的节目: the replayed programme, else the one on air.
	 */
	public EpgProgram getLiveEpg() {
		return mLiveEpg != null ? mLiveEpg : peekCurrentEpg(mChannel);
	}

	public void onChangeLiveChannel(LiveChannel channel, LiveType type) {
		playChannel(channel, type);
	}

	/**
	 * 播放节目: a past programme plays its replay, the one on air plays the channel live, a future
	 * one is refused.
	 */
	public boolean onChangeLiveEpg(LiveChannel channel, LiveType type, EpgProgram epg, View view) {
		if (channel == null || epg == null) {
			return false;
		}
		int state = epg.getPlayState(SoManagerUtil.getServerTime());
		if (state == 0) {
			if (!channel.equals(mChannel) || mPlayerFlag != FLAG_LIVE) {
				playChannel(channel, type);
			}
			return true;
		}
		if (state < 0 && !TextUtils.isEmpty(epg.replayUrl)) {
			mChannel = channel;
			mLiveType = type;
			mLiveEpg = epg;
			mPlayerFlag = FLAG_PLAYBACK;
			playUrl(epg.replayUrl);
			return true;
		}
		return false;
	}

	public boolean isSimpleVersion() {
		return "精简版".equals(PreferenceUtil.getString("live_version", "全面版"));
	}

	/**
	 * 频道号 before the name: the CM row has its own number column, the XW row shows the name alone.
	 */
	public boolean isShowChannelNo() {
		return false;
	}

	/**
	 * 保存播放时长
	 */
	public void savePlayTime(String channelId, int typeId, long time) {
		mChannelDao.savePlayTime(channelId, typeId, time);
	}

	public void postSaveLastPlayChannel(long delay) {
		mLiveHandler.removeCallbacks(mPlayTimeTask);
		mLiveHandler.postDelayed(mPlayTimeTask, delay);
	}

	@Override
	public String changeLiveSource(int index, boolean isAutoChange) {
		if (mChannel == null || mChannel.liveSources.length == 0) {
			return null;
		}
		isAutoChangeSource = isAutoChange;
		int sourceIndex = index % mChannel.liveSources.length;
		mChannel.liveSourceIndex = sourceIndex;
		mPlayerFlag = FLAG_LIVE;
		mShiftPosition = 0;
		playUrl(sourceUrl(mChannel.liveSources[sourceIndex]));
		return mChannel.liveSources[sourceIndex];
	}

	@Override
	public void changeTsSource(int index) {
		if (mChannel == null || mChannel.shiftSources.length == 0) {
			return;
		}
		mChannel.shiftSourceIndex = index % mChannel.shiftSources.length;
		changeTsPlay(mShiftPosition);
	}

	/**
	 * 时移播放: position is how far behind live, in ms; 0 goes back to live.
	 */
	@Override
	public void changeTsPlay(int position) {
		if (mChannel == null) {
			return;
		}
		if (position <= 0 || mChannel.shiftSources.length == 0) {
			playChannel(mChannel, mLiveType);
			return;
		}
		mShiftPosition = position;
		mPlayerFlag = FLAG_TIMESHIFT;
		long start = (SoManagerUtil.getServerTime() - position) / 1000;
		String url = sourceUrl(mChannel.shiftSources[mChannel.shiftSourceIndex]);
		playUrl(url + (url.contains("?") ? "&" : "?") + "starttime=" + start);
	}

	@Override
	public int getShiftPosition() {
		return mShiftPosition;
	}

	/**
	 * Brings the menu's enabled rows in line with the play mode after a change of player.
	 */
	@Override
	public void checkPlayerState() {
		supportSetting();
	}

	/**
	 * 广告与版权声明 over the player, made when a channel first needs them
	 */
	private AdsManager mAdsManager;
	private NoticeManager mNoticeManager;
	private final AdsManager.AdsLoadListener mAdsLoadListener = new AdsManager.AdsLoadListener() {
		@Override
		public void onAdsParsed(final LiveChannel channel, final ArrayList<AdInfo> ads) {
			mLiveHandler.post(new Runnable() {
				@Override
				public void run() {
					if (channel.equals(mChannel) && mAdsManager != null) {
						mAdsManager.setAds(ads);
						mAdsManager.show();
					}
				}
			});
		}
	};

	/**
	 * Removes the banners and the notice, as on a change of decoder or channel.
	 */
	@Override
	public void hideBanAndNotice() {
		if (mAdsManager != null) {
			mAdsManager.setAds(null);
		}
		if (mNoticeManager != null) {
			mNoticeManager.setNotice(null);
		}
	}

	/**
	 * Fetches the ads JSON in the background; the banners go up if the channel still plays.
	 */
	@Override
	public void showAds(final String url) {
		if (mPlayer == null) {
			return;
		}
		if (mAdsManager == null) {
			mAdsManager = new AdsManager(mPlayer);
		}
		final AdsManager manager = mAdsManager;
		final LiveChannel channel = mChannel;
		TaskExecutor.execute(new Runnable() {
			@Override
			public void run() {
				manager.parseAds(PlayerParser.getAds(url), channel, mAdsLoadListener);
			}
		});
	}

	@Override
	public void showNotice(NoticeBean notice) {
		if (mPlayer == null) {
			return;
		}
		if (mNoticeManager == null) {
			mNoticeManager = new NoticeManager(mPlayer);
		}
		mNoticeManager.setNotice(notice);
		mNoticeManager.show();
	}

	/**
	 * 启动方式: the second start name means starting in the favourites.
	 */
	@Override
	public String changeStartUp(String type) {
		String[] names = mContext.getResources().getStringArray(R.array.start_names);
		PreferenceUtil.putBoolean("enter_live_fav", names.length > 1 && names[1].equals(type));
		return type;
	}

	@Override
	public String getSource() {
		return mPlayUrl;
	}

	@Override
	public CharSequence getFilmTitle() {
		return mChannel != null ? mChannel.name : null;
	}

	@Override
	public void executePlay() {
		if (mPlayer != null) {
			mPlayer.start();
		}
	}

	@Override
	public void executePause() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	@Override
	public boolean isPlaying() {
		return mPlayer != null && mPlayer.isPlaying();
	}

	@Override
	public boolean seekTo(int position) {
		if (mPlayer == null) {
			return false;
		}
		mPlayer.seekTo(position);
		return true;
	}

	/**
	 * 时移窗口: a time-shift source keeps the last two hours.
	 */
	public static final int TS_DURATION = 2 * 60 * 60 * 1000;

	/**
	 * 时移条 ("timeShiftController") and 回看进度条 ("seekController").
	 */
	void initShiftControllers(Context context) {
		TimeShiftController timeShift = new TimeShiftController(context, this);
		timeShift.setControl(this);
		putController("timeShiftController", timeShift);
		putController("seekController", new SeekController(context, this));
	}

	/**
	 * 左右键: a replay opens the seek bar; a live or time-shifted channel the time-shift bar, which
	 * shows its "no source" notice on a channel without time shift and times its own hiding.
	 */
	void showShiftOrSeek() {
		if (mPlayerFlag == FLAG_PLAYBACK) {
			show("seekController");
		} else {
			show("timeShiftController", 0);
		}
	}

	@Override
	public int getShiftDuration() {
		return TS_DURATION;
	}

	@Override
	public boolean supportTs() {
		return mChannel != null && mChannel.shiftSources != null && mChannel.shiftSources.length > 0;
	}

	@Override
	public boolean isShiftPlaying() {
		return isPlaying();
	}

	/**
	 * 时移到的节目: the title of the programme at the shifted time, else the channel name.
	 */
	@Override
	public CharSequence getShiftEpg() {
		long time = SoManagerUtil.getServerTime() - mShiftPosition;
		ArrayList<EpgProgram> list = getEpgsByDate(mChannel, new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date(time)));
		if (list != null) {
			for (EpgProgram program : list) {
				if (program.compareTime(time) == 0) {
					return program.title;
				}
			}
		}
		return getFilmTitle();
	}

	@Override
	public void startShiftPlay(int position) {
		changeTsPlay(position);
	}

	@Override
	public void pauseShiftPlay() {
		executePause();
	}

	/**
	 * MENU on the time-shift bar: the menu that MENU opens on the bare player.
	 */
	@Override
	public void showMenuController() {
		showMenu();
	}

	/* ---------------- 设置菜单 ---------------- */

	public static final String MENU_CONTROLLER = "menuController";
	/**
	 * 播放出错
	 */
	private static final int STATE_ERROR = -1;

	/**
	 * 设置菜单: the brand's menu (CM: ControlMenu, XW: PlayerMenu), made on first use.
	 */
	public void showMenu() {
		mTsTipPending = false;
		if (getController(MENU_CONTROLLER) == null) {
			putController(MENU_CONTROLLER, ComponentContext.isCM ? new ControlMenu(mContext, this)
					: new PlayerMenu(mContext, this));
		}
		show(MENU_CONTROLLER);
	}

	/**
	 * 能否切换解码: not while the player is still starting the stream after the last decoder
	 * change (an error ends the wait).
	 */
	public boolean canChangeDecode() {
		if (isChangeDecode && mPlayer != null && !mPlayer.isPlaying() && mPlayer.getCurrentState() != STATE_ERROR) {
			return false;
		}
		isChangeDecode = false;
		return true;
	}

	/**
	 * 刷新收藏与分类: the types and channels take the saved hidden and favourite states again.
	 */
	public void refreshMyFav() {
		HashSet<String> favorites = new HashSet<String>(mChannelDao.getFavoriteIds());
		ArrayList<LiveType> hiddenTypes = mChannelDao.getHiddenTypes();
		for (LiveType type : mTypes) {
			type.hidden = hiddenTypes.contains(type);
		}
		for (LiveChannel channel : mAllChannels) {
			channel.isFavorite = favorites.contains(channel.id) || (channel.isPc || channel.isLocal) && channel.isFavorite;
		}
	}

	/**
	 * 清除自建频道
	 */
	public void clearCustomChannel() {
		mChannelDao.clearCustomChannels();
		mCustomChannels.clear();
	}

	/* ---------------- 菜单打开的面板: QQ群二维码, 软件设置 ---------------- */

	public static final String QQ_CONTROLLER = "QQController";
	public static final String SETTING_CONTROLLER = "settingController";

	/**
	 * 联系我们: the QR code of the QQ group; the panel hides itself after 10 s or on a close key.
	 */
	@Override
	public void contact(String qqGroup) {
		if (getController(QQ_CONTROLLER) == null) {
			putController(QQ_CONTROLLER, new QQController(mContext));
		}
		show(QQ_CONTROLLER, 0);
	}

	/**
	 * 软件设置: 软件优化, 软件更新 or 设置 in the settings panel, which hides itself 10 s after the
	 * last key (not while optimizing).
	 */
	@Override
	public void showSetting(String tag) {
		LiveSettingPanel panel = (LiveSettingPanel) getController(SETTING_CONTROLLER);
		if (panel == null) {
			panel = new LiveSettingPanel(mContext, this);
			putController(SETTING_CONTROLLER, panel);
		}
		panel.setContentTitle(tag);
		show(SETTING_CONTROLLER, 0);
	}

	// ---- 频道/节目单面板 (LiveEpgPanel) ----
	static final String EPG_PANEL = "liveEpgPanel";
	private LiveEpgPanel mEpgPanel;

	/**
	 * OK on the player: the channel panel on the playing channel.
	 */
	void showEpgPanel() {
		if (mEpgPanel == null) {
			mEpgPanel = new LiveEpgPanel(mContext, this);
			mEpgPanel.setCallback(this);
			putController(EPG_PANEL, mEpgPanel);
		}
		show(EPG_PANEL);
	}

	@Override
	public void onShow() {
		mEpgPanel.resetAutoHideTimer();
	}

	@Override
	public void onDismiss() {
	}

	/**
	 * The operate button: 频道设置 (onEditLiveFav), 添加自建频道 (onEditLiveCustom), 频道搜索; the
	 * catalogue has no digital-TV type, so there is no search.
	 */
	@Override
	public void onSearchDtv() {
	}

	/**
	 * 时移提示: TS_TIP_DELAY after a live channel with a time-shift source starts, the time-shift
	 * bar shows with its tip, once. It waits for the channel panel to go; the menu and the
	 * pop-ups drop it.
	 */
	private static final int TS_TIP_DELAY = 5000;
	private boolean mTsTipPending;
	private final Runnable mTsTipTask = new Runnable() {
		@Override
		public void run() {
			if (mTsTipPending && isShowing() && isShowing(EPG_PANEL)) {
				resendTsTip();
				return;
			}
			if (mTsTipPending && mPlayerFlag == FLAG_LIVE && (!isShowing() || isShowing("timeShiftController"))) {
				show("timeShiftController", 0);
				((TimeShiftController) getController("timeShiftController")).showTip();
			}
			mTsTipPending = false;
		}
	};

	/**
	 * Keys in the channel panel send the pending time-shift tip again, so it comes after the panel.
	 */
	public void resendTsTip() {
		mLiveHandler.removeCallbacks(mTsTipTask);
		if (mTsTipPending) {
			mLiveHandler.postDelayed(mTsTipTask, TS_TIP_DELAY);
		}
	}

	/* ---------------- 收藏、频道管理、自建频道 ---------------- */

	/**
	 * 自建频道, as saved in live.db (share codes, group numbers)
	 */
	private final ArrayList<LiveChannel> mCustomChannels = new ArrayList<LiveChannel>();

	void loadCustomChannels() {
		mCustomChannels.clear();
		mCustomChannels.addAll(mChannelDao.getCustomChannels());
	}

	/**
	 * 自建频道数; reload reads them from live.db again first (after channels were added).
	 */
	public int getCustomChannelCount(boolean reload) {
		if (reload) {
			loadCustomChannels();
		}
		return mCustomChannels.size();
	}

	/**
	 * 隐藏或恢复频道: the controller's channel of that id (the one given when it has none) takes the
	 * state, which is saved with its favourite state.
	 */
	public void setChannelHidden(LiveChannel channel, boolean hidden) {
		LiveChannel own = findChannel(channel.id);
		if (own == null) {
			own = channel;
		}
		channel.hidden = hidden;
		own.hidden = hidden;
		mChannelDao.saveChannel(own);
	}

	LiveChannel findChannel(String id) {
		for (LiveChannel channel : mAllChannels) {
			if (channel.id.equals(id)) {
				return channel;
			}
		}
		for (LiveChannel channel : mCustomChannels) {
			if (channel.id.equals(id)) {
				return channel;
			}
		}
		return null;
	}

	/**
	 * 频道管理 (XW menu, setting 6): the menu gives way to the channel-management pop-up.
	 */
	@Override
	public void channelManager(String tag) {
		hide();
		onEditLiveFav();
	}

	/**
	 * 添加自建频道 (the channel panel's operate button on the custom type): a group number
	 * adds its channels, the clear panel removes them all. When it closes the custom channels are
	 * read again and the panel shows them.
	 */
	@Override
	public void onEditLiveCustom() {
		mTsTipPending = false;
		EditCustomPop pop = new EditCustomPop(mContext, this);
		pop.setCallback(this);
		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				getCustomChannelCount(true);
				if (mEpgPanel != null && isShowing(EPG_PANEL)) {
					mEpgPanel.resetAutoHideTimer();
					mEpgPanel.notifyLiveChannels(CUSTOM_TYPE, true);
				}
			}
		});
		pop.showAtLocation(mAnchorView, Gravity.CENTER, 0, 0);
	}

	/**
	 * 清空自建频道 (EditCustomPop's clear panel)
	 */
	@Override
	public boolean clearChannels() {
		clearCustomChannel();
		return true;
	}

	@Override
	public int getChannelCount() {
		return getCustomChannelCount(true);
	}

	/**
	 * 频道管理: favourites, hidden channels and types, and the start mode.
	 */
	@Override
	public void onEditLiveFav() {
		mTsTipPending = false;
		new EditChannelPop(mContext, this).showAtLocation(mAnchorView, Gravity.CENTER, 0, 0);
	}
}
