/*
 * Builds a four-column live-TV guide panel (types, channels, programmes, dates) on top of
 * BaseController, filling each column from Callback and LiveControllerManager data. onShown reads
 * the playing type and channel from Callback, fills the channel column and then the type column,
 * and resets which columns are visible. Left and right keys go through onKeyEvent into
 * handleHorizontalKey, which reveals further columns, with slideMenu shifting them and
 * resetTranslation shifting them back; notifyLiveEpgs, refreshEpgsByDate and notifyDates fill the
 * programme and date columns. The notifying flag is raised while a column is rebuilt and makes
 * onKeyEvent drop left/right presses, listViewType names the column being acted on, and liveType,
 * liveChannel and liveEpg keep the last chosen items as fallbacks for the getCurrent methods.
 * setCallback has to run before createView and onShown, because the adapters are bound to the
 * callback field's value and onShown does nothing without a callback.
 */
package com.brivelia.live.epg;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.umeng.analytics.MobclickAgent;
import com.brivelia.DeviceCapability;
import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.autofitviews.ImageView;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.preference.PreferenceUtil;
import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.dev.common.util.ListUtils;
import com.brivelia.dev.common.util.LocationUtils;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.ScreenParameter;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.RecyclerView;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.adapter.ChannelAdapter;
import com.brivelia.live.adapter.DateAdapter;
import com.brivelia.live.adapter.EpgAdapter;
import com.brivelia.live.adapter.TypeAdapter;
import com.brivelia.live.bean.CategoryBean;
import com.brivelia.live.base.LiveBase;
import com.brivelia.live.db.EpgProgram;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.listener.ChannelFocusListener;
import com.brivelia.live.util.AppVersionUtil;
import com.brivelia.live.pop.EditCustomPop;
import com.brivelia.live.share.CustomNumLayout;
import com.brivelia.live.view.ChooseCustomDialog;
import com.brivelia.live.view.MyGridLayout;
import com.brivelia.player.controller.BaseController;
import com.brivelia.player.parse.ParseHelper;
import com.brivelia.player.parse.PlayerParser;
import com.brivelia.player.view.SelfBuildHelpDialog;
import com.analytics.StatisticsReporter;
import com.xw.app.main.R;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveEpgPanel extends BaseController {
    static final String TAG = "a";
    /**
     * Static, so it is shared by every panel in the process; showFavHint clears it after its first
     * evaluation, so the extra draw happens only once per run.
     */
    static boolean mFavHintFirst = true;
    /**
     * Day key in yyyyMMdd form, using the device's default time zone. Days are compared through
     * it, and it forms the date string passed to getEpgsByDate and requestEpgInfo.
     */
    static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
    static final LiveType FAV_TYPE = LiveControllerManager.FAV_TYPE;
    public static final LiveType CUSTOM_TYPE = LiveControllerManager.CUSTOM_TYPE;
    // 中国时区
    private static final TimeZone CHINA_TIME_ZONE = TimeZone.getTimeZone("Asia/Shanghai");
    /**
     * A left/right press that comes less than this many milliseconds after the last accepted one
     * is swallowed in onKeyEvent.
     */
    private final int KEY_DEBOUNCE_MS = 300;
    private long lastKeyTime = 0;
    /**
     * Fallback for getCurrentEpgDate when the date adapter has no selected date; at 0,
     * refreshEpgsBySelectedDate does nothing.
     */
    long lastEpgDate = 0;
    /**
     * Delay used when onTouchEvent and onKeyEvent repost message 0 on uiHandler, so every input
     * pushes that message back.
     */
    private int autoHideTime = 10000;
    private Map<String, WeakReference<View>> epgViewCache = new HashMap<String, WeakReference<View>>();
    ChooseCustomDialog chooseCustomDialog = null;
    SelfBuildHelpDialog selfBuildHelpDialog = null;

    /**
     * Set by showDateList and showEpgList to whether the target column was hidden when asked; the
     * notify methods clear it again.
     */
    boolean dateHidden = false;
    /**
     * True while a column is being rebuilt. onKeyEvent drops left/right presses while it is set,
     * so focus cannot move into a column whose data is half replaced.
     */
    boolean notifying = false;
    View favHintView = null;
    /**
     * Counter that resetAutoHideTimer sets back to zero.
     */
    int idleCounter = 0;
    Callback callback;
    private String umengChannel;
    Context context;
    /**
     * Receives messages 0, 4 and 256, which this class posts; onHide removes everything pending on
     * it.
     */
    Handler uiHandler = new EpgHandler(this);
    /**
     * Type whose channels were last requested, set even for the add-share type that shows the
     * keypad instead of channels.
     */
    public LiveType currentType = null;
    private CategoryBean currentCategory;
    /**
     * Last type, channel and programme chosen by the notify methods; getCurrentType,
     * getCurrentChannel and getCurrentEpg fall back to these when the adapters give nothing.
     */
    LiveType liveType;
    LiveChannel liveChannel;
    EpgProgram liveEpg;
    /**
     * yyyyMMdd key of the day whose programmes were last requested; refreshEpgsBySelectedDate
     * reloads only when the selected day differs from it.
     */
    String currentDate;
    /**
     * Allows one favourite hint per showing: showFavHint clears it when a hint is placed, and
     * onShown sets it again.
     */
    boolean needShowFavHint = true;
    boolean excellentDevice = false;
    EpgLoadTask epgLoadTask;

    ChannelFocusListener focusListener;
    TypeAdapter typeAdapter;
    ChannelAdapter channelAdapter;
    EpgAdapter epgAdapter;
    DateAdapter dateAdapter;
    RecyclerView typeListView, channelListView, epgListView, dateListView;
    View typeLayout, channelLayout, programLayout, leftArrow, operateLayout;
    private View rightArrow, dateLayout, addShareLayout;
    private TextView operateText;
    private ImageView operateImage;
    private ArrayList<CategoryBean> rootBeans;
    private TextView emptyTypeView, emptyChannelView, emptyProgramView, emptyDateView;
    private TextView typeDateView;
    MyGridLayout addGridLayout;
    CustomNumLayout customNumLayout;
    private EditCustomPop.KeyboardAdapter editCustomAdapter;
    LiveControllerManager liveControllerManager;
    /**
     * Tag of the column being acted on ("type", "channel", "epg" or "date", as set in createView);
     * onShown starts it at "channel", and handleHorizontalKey and the MENU key branch on it.
     */
    String listViewType;
    View tempFocusView;
    /**
     * Screen-fitted heights for 272 and 90 design units, worked out once in the constructor.
     */
    int listHeight;
    int hintHeight;
    /**
     * Horizontal shift in pixels that slideMenu last applied to the columns (negative means
     * shifted left); resetTranslation uses it to decide whether anything needs moving back.
     */
    private int translationOffset = 0;

    /**
     * Default focus manager for the four lists; createView replaces it with a linear vertical one
     * on CM before any list receives it.
     */
    private RecyclerView.FocusManager focusManager = new LiveFocusManager(this);

    /**
     * Drops any pending message 0 and posts a new one 10000 ms ahead, so at most one such message
     * is queued from here.
     */
    public final void resetAutoHideTimer() {
        LogUtil.i(TAG, "setAutoHideTime=" + 10000);
        idleCounter = 0;
        autoHideTime = 10000;
        uiHandler.removeMessages(0);
        if (autoHideTime == Integer.MAX_VALUE || autoHideTime <= 0) {
            autoHideTime = 10 * 1000;
        }
        uiHandler.sendEmptyMessageDelayed(0, 10000);
    }


    /**
     * The adapters bound in createView keep the callback value held at that moment, so this must
     * run before createView as well as before onShown.
     */
    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Categories are read here so that rootBeans is filled before onShown matches the playing
     * type's rootName against it.
     */
    public LiveEpgPanel(Context context, LiveControllerManager liveControllerManager) {
        super(context);
        this.context = context;
        this.liveControllerManager = liveControllerManager;
        umengChannel = Utils.getUmengChannel(context);
        listHeight = ScreenParameter.getFitHeight(context, 272);
        hintHeight = ScreenParameter.getFitHeight(context, 90);
        Log.d(TAG, "mUmengChannel2222=" + umengChannel);
        loadRootBeans();
    }

    /**
     * The asset is chosen in two steps: "rootBean_dymt.json" for the channel "live_diyomate", else
     * "rootBean.json", and then "rootBeanSimple.json" on any device that is not excellent,
     * whatever the channel.
     */
    public final void loadRootBeans() {
        String rootBeanPath = "live_diyomate".equals(umengChannel) ? "rootBean_dymt.json" : "rootBean.json";
        if (!LiveBase.isExcellentDevice) {
            rootBeanPath = "rootBeanSimple.json";
        }
        String rootBeanJson = AppVersionUtil.readAssetFile(context, rootBeanPath);
        // An empty asset leaves rootBeans as it was; otherwise the list is replaced before
        // parsing, so a JSON error keeps the beans read before the bad element.
        if (!TextUtils.isEmpty(rootBeanJson)) {
            rootBeans = new ArrayList<CategoryBean>();
            CategoryBean bean;
            try {
                JSONArray array = new JSONArray(rootBeanJson);
                int len = array.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj != null) {
                        bean = new CategoryBean();
                        // optString turns a missing key into an empty string, so bean.name is
                        // never null for the equals in onShown.
                        bean.name = obj.optString("name");
                        bean.focusImg = obj.optString("focusImg");
                        bean.img = obj.optString("img");
                        // The category named "应用推荐" is kept only when SoManagerUtil.isTopAppList()
                        // is true; every other name is always kept.
                        if (!"应用推荐".equals(bean.name)
                                || SoManagerUtil.isTopAppList()) {
                            rootBeans.add(bean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, e.toString());
            }

        }
    }

    /**
     * Same parsing as loadRootBeans, but it reads the "_tuisong" assets and replaces rootBeans
     * with them; devices that are not excellent get the same rootBeanSimple.json either way.
     */
    public final void loadPushBeans() {
        String rootBeanPath = "live_diyomate".equals(umengChannel) ? "rootBean_dymt_tuisong.json" : "rootBean_tuisong.json";
        if (!LiveBase.isExcellentDevice) {
            rootBeanPath = "rootBeanSimple.json";
        }
        String rootBeanJson = AppVersionUtil.readAssetFile(context, rootBeanPath);
        if (!TextUtils.isEmpty(rootBeanJson)) {
            rootBeans = new ArrayList<CategoryBean>();
            CategoryBean bean;
            try {
                JSONArray array = new JSONArray(rootBeanJson);
                int len = array.length();
                for (int i = 0; i < len; ++i) {
                    JSONObject obj = array.getJSONObject(i);
                    if (obj != null) {
                        bean = new CategoryBean();
                        bean.name = obj.optString("name");
                        bean.focusImg = obj.optString("focusImg");
                        bean.img = obj.optString("img");
                        if (!"应用推荐".equals(bean.name)
                                || SoManagerUtil.isTopAppList()) {
                            rootBeans.add(bean);
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                LogUtil.i(TAG, e.toString());
            }

        }
    }

    /**
     * Inflates the CM or the regular layout; the CM-only views (typeDateView, addShareLayout,
     * customNumLayout, addGridLayout) stay null otherwise, so code that touches them sits behind
     * isCM checks.
     */
    @Override
    protected final View createView() {
        View panelView = LayoutInflater.from(context).
                inflate(ComponentContext.isCM ? R.layout.ly_live_epg_cm : R.layout.ly_live_epg, null);
        leftArrow = panelView.findViewById(R.id.leftArrow);
        rightArrow = panelView.findViewById(R.id.rightArrow);
        operateLayout = panelView.findViewById(R.id.rlayout_operate);
        operateImage = panelView.findViewById(R.id.img_operate);
        operateText = panelView.findViewById(R.id.txt_operate);
        typeLayout = panelView.findViewById(R.id.typeLayout);
        channelLayout = panelView.findViewById(R.id.channelLayout);
        programLayout = panelView.findViewById(R.id.programLayout);
        dateLayout = panelView.findViewById(R.id.dateLayout);
        emptyTypeView = panelView.findViewById(R.id.emptyType);
        emptyChannelView = panelView.findViewById(R.id.emptyChannel);
        emptyProgramView = panelView.findViewById(R.id.emptyProgram);
        emptyDateView = panelView.findViewById(R.id.emptyDate);
        if (ComponentContext.isCM) {
            typeDateView = panelView.findViewById(R.id.type_date);
            addShareLayout = panelView.findViewById(R.id.r_add_share);
            customNumLayout = panelView.findViewById(R.id.customNumLayout);
            addGridLayout = panelView.findViewById(R.id.add_grid_layout);
        }
        typeListView = panelView.findViewById(R.id.typeListView);
        tempFocusView = panelView.findViewById(R.id.temp_focus);

        // Every list gets a vertical LinearLayoutManager, which requestChildFocus relies on when
        // it casts the layout manager.
        typeListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL
                , false));
        channelListView = panelView.findViewById(R.id.channelListView);
        channelListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL
                , false));
        epgListView = panelView.findViewById(R.id.programListView);
        epgListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL
                , false));
        dateListView = panelView.findViewById(R.id.dateListView);
        dateListView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL
                , false));
        if (ComponentContext.isCM) {
            focusManager = new RecyclerView.LinearVerticalFocusManager();
        }
        typeListView.setFocusManager(focusManager);
        channelListView.setFocusManager(focusManager);
        epgListView.setFocusManager(focusManager);
        dateListView.setFocusManager(focusManager);

        typeListView.setMargin(0);
        channelListView.setMargin(0);
        epgListView.setMargin(0);
        dateListView.setMargin(0);

        typeListView.setTag("type");
        channelListView.setTag("channel");
        // The operate button carries the same tag as the channel list, so it is treated as part of
        // the channel column.
        operateLayout.setTag("channel");
        epgListView.setTag("epg");
        dateListView.setTag("date");

        favHintView = panelView.findViewById(R.id.view_add_fav_hint);
        if (ComponentContext.isCM) {
            editCustomAdapter = new EditCustomPop.KeyboardAdapter(context);
            editCustomAdapter.setKeyListener(new LiveKeyListener(this));
            addGridLayout.setAdapter(editCustomAdapter);
            addGridLayout.setOnItemClickListener(new CustomItemClickListener(this));
        }
        typeAdapter = new TypeAdapter(context);
        channelAdapter = new ChannelAdapter(context);
        // Passes the callback field as it is now; a later setCallback does not reach these
        // adapters.
        channelAdapter.bindControllers(liveControllerManager, callback);
        epgAdapter = new EpgAdapter(context);
        epgAdapter.bindControllers(liveControllerManager, callback);
        dateAdapter = new DateAdapter(context);

        typeAdapter.setCountProvider(new TypeCountProvider(this));
        operateLayout.setOnKeyListener(new OperateKeyListener(this));
        operateLayout.setOnFocusChangeListener(new OperateFocusListener(this));
        operateLayout.setOnClickListener(new OperateClickListener(this));

        // 焦点监听器
        focusListener = new LiveChannelListener(this);
        typeAdapter.setListener(focusListener);
        channelAdapter.setListener(focusListener);
        epgAdapter.setListener(focusListener);
        dateAdapter.setListener(focusListener);
        // adapter->recyclerview
        typeListView.setAdapter(typeAdapter);
        channelListView.setAdapter(channelAdapter);
        epgListView.setAdapter(epgAdapter);
        dateListView.setAdapter(dateAdapter);

        return panelView;
    }

    /**
     * Any touch hides the favourite hint at once and pushes message 0 back by autoHideTime.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent e) {
        LogUtil.i(TAG, "dispatchTouchEvent=" + e);
        hideFavHint(false); // 按任意键关闭提示
        uiHandler.removeMessages(0);
        uiHandler.sendEmptyMessageDelayed(0, autoHideTime);
        return super.onTouchEvent(e);
    }

    /**
     * Only ACTION_DOWN is handled here. Each key-down hides the hint, asks the manager to resend
     * its ts tip and reposts message 0. Left/right is consumed while notifying or within 300 ms of
     * the last accepted press: presses at 1000 and 1200 ms mean the second is dropped and
     * lastKeyTime stays 1000, so a press at 1300 passes. Accepted left/right, other keys and
     * ACTION_UP go on to super.
     */
    @Override
    public final boolean onKeyEvent(KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            LogUtil.i(TAG, "dispatchKeyEvent=" + keyEvent);
            //是否正在播放tip提示，是的话隐藏掉
            hideFavHint(false); // 按任意键关闭提示
            if (getHost() instanceof LiveControllerManager) {
                ((LiveControllerManager) getHost()).resendTsTip();
            }
            uiHandler.removeMessages(0);
            uiHandler.sendEmptyMessageDelayed(0, autoHideTime);
            switch (keyEvent.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    long now = System.currentTimeMillis();
                    if (notifying || now - lastKeyTime < KEY_DEBOUNCE_MS) {
                        return true;
                    }
                    lastKeyTime = now;
                    break;
                // BACK always hides the host and is consumed.
                case KeyEvent.KEYCODE_BACK:
                    getHost().hide();
                    return true;
                // 按【菜单】键收藏该频道, as the menu's 频道收藏 does
                case KeyEvent.KEYCODE_MENU:
                    // MENU adds the selected channel to favourites only in the channel column and
                    // only when it is not a favourite yet; the key is consumed in every case.
                    LiveChannel channel = getCurrentChannel();
                    if ("channel".equals(listViewType) && channel != null && !channel.isFavorite
                            && getHost() instanceof LiveControllerManager) {
                        ((LiveControllerManager) getHost()).changeLiveFavorite(channel, true);
                    }
                    return true;
            }
        }
        return super.onKeyEvent(keyEvent);
    }

    /**
     * Prefers the adapter's selected row and falls back to the last chosen channel when the
     * adapter is missing or gives null; the three getters below follow the same pattern.
     */
    final LiveChannel getCurrentChannel() {
        LiveChannel channel = channelAdapter != null ? channelAdapter.getChannel(channelAdapter.getSelectedIndex()) : null;
        return channel != null ? channel : liveChannel;
    }

    final long getCurrentEpgDate() {
        Long date = dateAdapter != null ? dateAdapter.getDate(dateAdapter.getSelectedIndex()) : null;
        return date != null ? date.longValue() : lastEpgDate;
    }

    final LiveType getCurrentType() {
        LiveType type = typeAdapter != null ? typeAdapter.getType(typeAdapter.getSelectedIndex()) : null;
        return type != null ? type : liveType;
    }

    final EpgProgram getCurrentEpg() {
        EpgProgram epg = epgAdapter != null ? epgAdapter.getProgram(epgAdapter.getSelectedIndex()) : null;
        return epg != null ? epg : liveEpg;
    }

    /**
     * Acts on listViewType and the current visibility of the columns, and returns false on every
     * path.
     */
    boolean handleHorizontalKey(boolean isLeftKey) {
        LogUtil.i(TAG, ",listViewType=" + this.listViewType + ",isLeftKey=" + isLeftKey);
        if ("channel".equals(this.listViewType)) {
            // Left in the channel column brings back the type column, undoes any slide and hides
            // the programme column (GONE along with the dates on CM, INVISIBLE otherwise).
            if (isLeftKey) {
                if (this.typeLayout.getVisibility() != View.VISIBLE) {
                    this.resetTranslation();
                    this.leftArrow.setVisibility(View.GONE);
                    this.typeLayout.setVisibility(View.VISIBLE);
                    if (ComponentContext.isCM) {
                        this.dateLayout.setVisibility(View.GONE);
                        programLayout.setVisibility(View.GONE);
                    } else {
                        programLayout.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                if (ComponentContext.isCM) {
                    // The date and programme columns are made visible before notifyLiveEpgs runs,
                    // because notifyLiveEpgs does nothing unless programLayout is visible.
                    if (this.dateLayout.getVisibility() != View.VISIBLE) {
                        this.rightArrow.setVisibility(View.INVISIBLE);
                        this.dateLayout.setVisibility(View.VISIBLE);
                        this.programLayout.setVisibility(View.VISIBLE);
                        this.typeLayout.setVisibility(View.INVISIBLE);
                        LiveChannel channel = getCurrentChannel();
                        if (channelAdapter.getItemCount() > 0) {
                            if (channel != null) {
                                notifyLiveEpgs(channel);
                                notifyDates(liveEpg);
                            }
                            MobclickAgent.onEvent(context, "30param_live_count", "直播EPG");
                        }
                        // On CM the columns move left by 207 design units and the arrow moves
                        // right by the same amount; EpgShowAnimatorListener runs when the slide
                        // ends.
                        slideMenu(207, 207, new EpgShowAnimatorListener(this));
                    }
                } else if (this.programLayout.getVisibility() != View.VISIBLE) {
                    // This runs only while programLayout is not visible, so programVisible is
                    // false whenever it reaches the listener.
                    boolean programVisible = this.programLayout.getVisibility() == View.VISIBLE;
                    slideMenu(67, 207, new ViewSwitchAnimatorListener(this, programVisible));
                }
            }
        } else if ("epg".equals(this.listViewType)) {
            if (isLeftKey) {
                if (ComponentContext.isCM) {
                    this.showDateList();
                }
            } else {
                // Right in the programme column (non-CM, with channels still visible) slides by
                // 393 units and swaps the channel column for the date column.
                if (!ComponentContext.isCM && this.channelLayout.getVisibility() == View.VISIBLE) {
                    slideMenu(393, 0, new DateShowAnimatorListener(this));
                    this.rightArrow.setVisibility(View.INVISIBLE);
                    this.channelLayout.setVisibility(View.INVISIBLE);
                    this.dateLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if ("type".equals(this.listViewType)) {
            // Left in the type column hides the channel column; right makes the operate button
            // focusable.
            if (isLeftKey) {
                this.channelLayout.setVisibility(View.INVISIBLE);
            } else {
                this.operateLayout.setFocusable(true);
            }
        }

        return false;
    }

    /**
     * Needs a callback; without one nothing is reset. Descendant focus is blocked in all four
     * lists, and the column layout goes back to types and channels only.
     */
    @Override
    public final void onShown() {
        LogUtil.i(TAG, "isExcellentDevice=" + LiveBase.isExcellentDevice);
        if (callback != null) {
            favHintView.setVisibility(View.GONE);
            needShowFavHint = true;

            if (typeListView != null && channelListView != null) {
                typeListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                channelListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                epgListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                dateListView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                resetTranslation();
            }
            excellentDevice = DeviceCapability.isExcellent();
            callback.onShow();
            typeLayout.setVisibility(View.VISIBLE);
            channelLayout.setVisibility(View.VISIBLE);
            programLayout.setVisibility(View.INVISIBLE);
            dateLayout.setVisibility(View.INVISIBLE);
            leftArrow.setVisibility(View.GONE);
            // The right arrow is shown only on devices that are not excellent; the check at the
            // end of this method applies the same rule again.
            rightArrow.setVisibility(excellentDevice ? View.GONE : View.VISIBLE);

            operateLayout.setFocusable(false);

            listViewType = "channel";
            if (ComponentContext.isCM) {
                // Both branches format the CM header as "MM月dd日 E"; java.time is used only from
                // API 26.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    typeDateView.setText(LocalDateTime.now()
                            .format(DateTimeFormatter.ofPattern("MM月dd日 E", Locale.CHINA)));
                } else {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM月dd日 E", Locale.CHINA);
                    typeDateView.setText(simpleDateFormat.format(new Date(System.currentTimeMillis())));
                }
            }
            // Index 6 of getRecentDates is the server time itself, so currentDate starts as
            // today's key.
            long curDate = getRecentDates().get(6);
            currentDate = DATE_FORMAT.format(new Date(curDate));

            LiveType type = callback.getLiveType();
            LiveChannel channel = callback.getLiveChannel();
            if (channel != null && type != null) {
                LogUtil.i(TAG, "type-->" + type.toString());
                LogUtil.i(TAG, "channel-->" + channel.toString());
                liveType = type;
                liveChannel = channel;
                String rootName = type.rootName;
                // currentCategory becomes the first bean whose name equals the type's rootName; if
                // none matches it keeps its previous value.
                for (int i = 0, n = rootBeans.size(); i < n; i++) {
                    CategoryBean bean = rootBeans.get(i);
                    if (bean.name.equals(rootName)) {
                        currentCategory = bean;
                        break;
                    }
                }
                // focusChannel is true here, so opening the panel sends no statistics report.
                notifyLiveChannels(type, true);
                // Types are filled after channels, using the root name of the playing type.
                notifyLiveTypes(rootName);
            }
            // Excellent devices get the operate button focusable from the start.
            if (DeviceCapability.isExcellent()) {
                rightArrow.setVisibility(View.GONE);
                operateLayout.setFocusable(true);
            }

        }
    }

    /**
     * Hidden types are left out. The selected row is where the callback's current type sits in the
     * filtered list, or 0 when it is absent. A null current type from the callback is treated like
     * an empty list, so the empty view is shown even if types exist.
     */
    private void notifyLiveTypes(String root) {
        LogUtil.i(TAG, "notifyLiveTypes-->root=" + root);
        if (callback != null && root != null) {
            int selectedIndex = 0;
            ArrayList<LiveType> source = callback.getTypesByRoot(root);
            int sourceCount = source == null ? 0 : source.size();
            ArrayList<LiveType> newList = null;
            if (sourceCount > 0) {
                newList = new ArrayList<LiveType>();
                for (int i = 0; i < sourceCount; ++i) {
                    LiveType sourceType = source.get(i);
                    if (!sourceType.hidden) {
                        newList.add(sourceType);
                    }
                }
            }

            LiveType type = callback.getLiveType();
            int newListCount = newList != null && type != null && newList.size() > 0 ? newList.size() : 0;
            if (newListCount > 0) {
                if (newList.contains(type)) {
                    selectedIndex = newList.indexOf(type);
                }

                typeListView.removeAllViews();
                if (ComponentContext.isCM) {
                    // On CM the first type with id -103 is renamed to the province (from the
                    // "province" preference, or the region from LocationUtils) plus "频道". The
                    // rename changes the LiveType object that the callback's list also holds.
                    for (LiveType liveType : newList) {
                        if (liveType.id == -103) {
                            String provinceName = PreferenceUtil.getString("province", null);
                            if (TextUtils.isEmpty(provinceName))
                                provinceName = LocationUtils.getRegion(context);
                            liveType.name = provinceName + "频道";
                            break;
                        }
                    }
                }
                typeAdapter.setTypes(newList);
                typeAdapter.setSelectedIndex(selectedIndex);
                // Rows exist only after layout, so positioning the selected row waits for the next
                // global layout.
                typeListView.getViewTreeObserver().addOnGlobalLayoutListener(new TypePositionLayoutListener(this, selectedIndex));
                // The loop variable above shadows the field; this line sets the field to the
                // selected type.
                liveType = newList.get(selectedIndex);
            } else {
                typeListView.removeAllViews();
                typeAdapter.setTypes(null);
                emptyTypeView.setVisibility(View.VISIBLE);
                liveType = null;
            }
        }

    }

    /**
     * Rebuilds the channel column for a type. notifying is set at entry. The empty and share paths
     * clear it here, and the non-empty path leaves it set. focusChannel true focuses the selected
     * channel row once it is laid out, and skips the statistics report.
     */
    public final void notifyLiveChannels(LiveType type, boolean focusChannel) {
        // While this runs, listViewType and the other columns are left as they are; only the
        // channel column, the operate button and, for a null type, the programme column change.
        LogUtil.i(TAG, "notifyLiveChannels-->type=" + type + "   " + focusChannel);
        notifying = true;
        if (type == null) {
            channelAdapter.setChannels(null);
            channelListView.setVisibility(View.GONE);
            emptyChannelView.setVisibility(View.VISIBLE);
            liveChannel = null;
            epgListView.removeAllViews();
            epgListView.setVisibility(View.GONE);
            emptyProgramView.setVisibility(View.VISIBLE);
            epgAdapter.setPrograms(null);
            liveEpg = null;
            notifying = false;
        } else {
            if (callback != null && type != null) {
                if (!focusChannel) {
                    // Sends "code|&name" and "code|&id": a type with code "x", name "News" and id
                    // 5 gives "x|&News" and "x|&5".
                    StatisticsReporter.report(this.getContext(), String.format("%s%s%s", new Object[]
                            {
                                    type.code, "|&",
                                    type.name}), String.
                            format("%s%s%d", new Object[]{type.code, "|&",
                                    Integer.valueOf(type.id)}), null);
                }

                this.currentType = type;
                if (ComponentContext.isCM) {
                    // The add-share type shows the number keypad in place of the channel list and
                    // returns before any channel lookup.
                    if (LiveControllerManager.ADD_SHARE_TYPE.equals(currentType)) {
                        channelLayout.setVisibility(View.GONE);
                        rightArrow.setVisibility(View.GONE);
                        addShareLayout.setVisibility(View.VISIBLE);
                        customNumLayout.reset();
                        channelAdapter.setChannels(null);
                        liveChannel = null;
                        notifying = false;
                        return;
                    }
                    // Every type except the custom one shows the right arrow again; the custom
                    // type leaves the arrow as it was.
                    if (!CUSTOM_TYPE.equals(currentType)) {
                        rightArrow.setVisibility(View.VISIBLE);
                    }
                    channelLayout.setVisibility(View.VISIBLE);
                    addShareLayout.setVisibility(View.GONE);
                }
                // The selected row follows the channel now playing, as reported by the callback,
                // when it is in this type; otherwise it is the first row.
                LiveChannel channel = callback.getLiveChannel();
                ArrayList<LiveChannel> source = callback.getChannelsByType(type);
                int sourceCount = source == null ? 0 : source.size();
                ArrayList<LiveChannel> newList = null;
                if (sourceCount > 0) {
                    newList = new ArrayList<LiveChannel>();
                    for (int i = 0; i < sourceCount; ++i) {
                        LiveChannel sourceChannel = source.get(i);
                        if (!sourceChannel.hidden) {
                            newList.add(sourceChannel);
                        } else {
                            LogUtil.i(TAG, ",notifyLiveChannels hide=" + sourceChannel);
                        }
                    }
                }

                if (channelListView == null) {
                    return;
                }

                if (channelListView.getChildCount() > 0) {
                    channelListView.removeAllViews();
                }

                if (newList != null && newList.size() > 0) {
                    int selectedIndex = 0;
                    if (newList.contains(channel)) {
                        selectedIndex = newList.indexOf(channel);
                    }
                    channelAdapter.setChannels(newList);
                    channelAdapter.setSelectedIndex(selectedIndex);
                    // Scrolling to the selected row waits for layout; focusChannel goes with it,
                    // so the row is focused only when the caller asked for that.
                    channelListView.getViewTreeObserver().addOnGlobalLayoutListener(new ChannelScrollToPositionListener(this, selectedIndex, focusChannel));
                    liveChannel = newList.get(selectedIndex);
                    emptyChannelView.setVisibility(View.INVISIBLE);
                } else {
                    channelAdapter.setChannels(null);
                    liveChannel = null;
                    emptyChannelView.setVisibility(View.VISIBLE);
                    notifying = false;
                }

                if (emptyChannelView == null) {
                    return;
                }

                // The operate button depends on the type: search for DTV, hidden for favourites,
                // "add custom channel" for custom. For those three, the empty view's visibility
                // was already set above, and only its text changes here.
                if (LiveControllerManager.DTV_TYPE.equals(type)) {
                    operateText.setText("频道搜索");
                    operateImage.setVisibility(View.VISIBLE);
                    operateLayout.setVisibility(View.VISIBLE);
                } else if (FAV_TYPE.equals(type)) {
                    operateText.setText("频道设置");
                    emptyChannelView.setText(R.string.edit_fav_msg);
                    operateImage.setVisibility(View.GONE);
                    operateLayout.setVisibility(View.GONE);
                } else if (CUSTOM_TYPE.equals(type)) {
                    operateText.setText("添加自建频道");
                    emptyChannelView.setText(R.string.edit_custom_msg);
                    operateImage.setVisibility(View.GONE);
                    operateLayout.setVisibility(View.VISIBLE);
                } else {
                    emptyChannelView.setVisibility(ListUtils.isEmpty(newList) ? View.VISIBLE : View.GONE);
                    emptyChannelView.setText(R.string.empty_txt);
                    operateLayout.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * Does nothing but clear the flags unless programLayout is visible, so callers must show that
     * column first. Channels with EPG or replay data load the server's current day; others get the
     * empty programme view.
     */
    void notifyLiveEpgs(LiveChannel channel) {
        LogUtil.i(TAG, "notifyLiveEpgs channel=" + channel + ",epgViewVisiable=" + (programLayout.getVisibility() == View.VISIBLE));
        if (programLayout.getVisibility() == View.VISIBLE) {
            notifying = true;
            if (channel == null) {
                epgListView.removeAllViews();
                epgAdapter.setPrograms(null);
                epgListView.setVisibility(View.GONE);
                emptyProgramView.setVisibility(View.VISIBLE);
                dateHidden = false;
                liveEpg = null;
                notifying = false;
                return;
            }

            if (channel.hasEpg || channel.hasReplay) {
                refreshEpgsByDate(channel, DATE_FORMAT.format(new Date(SoManagerUtil.getServerTime())));
                // Returns without clearing notifying; refreshEpgsByDate handles the flag on this
                // path.
                return;
            } else {
                epgListView.removeAllViews();
                epgAdapter.setPrograms(null);
                epgListView.setVisibility(View.GONE);
                emptyProgramView.setVisibility(View.VISIBLE);
                liveEpg = null;
            }
        }

        notifying = false;
        dateHidden = false;
    }

    /**
     * Start time as "HH:mm" when the device zone has the same raw offset as Asia/Shanghai, else
     * "HH:mm/MM-dd" so the day is shown too. Only raw offsets are compared, and formatting uses
     * the device's default zone.
     */
    public static String formatStartTime(EpgProgram epgProgram) {
        if (epgProgram == null) return "";
        TimeZone current = TimeZone.getDefault();
        String dateString;
        if (current.getRawOffset() == CHINA_TIME_ZONE.getRawOffset()) {
            SimpleDateFormat dateFm = new SimpleDateFormat("HH:mm");
            dateString = dateFm.format(new Date(epgProgram.startTime));
        } else {
            SimpleDateFormat dateFm = new SimpleDateFormat("HH:mm/MM-dd");
            dateString = dateFm.format(new Date(epgProgram.startTime));
        }
        return dateString;
    }

    public final boolean isExcellentDevice() {
        return excellentDevice;
    }

    /**
     * Reads the manager's programmes for the channel and day. An empty result shows the empty
     * view, clears notifying and asks the manager to fetch that day with requestEpgInfo;
     * notifyEpgsIfSelected is the path that reloads the column for a matching channel and day.
     */
    void refreshEpgsByDate(LiveChannel channel, String dateString) {
        // 获取当前频道的节目单
        LogUtil.i(TAG, "notifyLiveEpgs--------------->channel=" + channel + "->date=" + dateString);
        notifying = true;
        if (channel != null && dateString != null) {
            int selectedIndex = 0;
            ArrayList<EpgProgram> epgs = liveControllerManager.getEpgsByDate(channel, dateString);
            int epgCount = epgs == null ? 0 : epgs.size();
            if (epgCount == 0) {
                epgListView.removeAllViews();
                epgAdapter.setPrograms(null);
                epgListView.setVisibility(View.GONE);
                emptyProgramView.setVisibility(View.VISIBLE);
                liveControllerManager.requestEpgInfo(channel, dateString);
                dateHidden = false;
                notifying = false;
            } else {
                emptyProgramView.setVisibility(View.INVISIBLE);
                epgListView.setVisibility(View.VISIBLE);
                long serverTime = SoManagerUtil.getServerTime();
                EpgProgram program;
                // The selected row is the first programme that is the host's current programme
                // (same object) or whose compareTime(serverTime) returns 0; if none matches it
                // stays 0.
                for (int i = 0; i < epgCount; ++i) {
                    program = epgs.get(i);
                    if (program == ((LiveControllerManager) this.getHost()).getLiveEpg() || program.compareTime(serverTime) == 0) {
                        selectedIndex = i;
                        break;
                    }
                }

                if (epgListView.getChildCount() > 0) {
                    epgListView.removeAllViews();
                }

                // The adapter is replaced only while the list is idle. During a scroll the old
                // data stays and notifying remains set.
                if (epgListView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE) {
                    epgAdapter.setPrograms(epgs);
                    epgAdapter.setSelectedIndex(selectedIndex);
                    epgListView.getViewTreeObserver().addOnGlobalLayoutListener(new EpgPositionLayoutListener(this, selectedIndex));
                    liveEpg = epgs.get(selectedIndex);
                }
            }
        } else {
            notifying = false;
        }
    }

    /**
     * Reloads only when the selected day's key differs from currentDate, otherwise it just clears
     * notifying. A date of 0 or no channel skips everything, leaving notifying and currentDate
     * untouched.
     */
    final void refreshEpgsBySelectedDate() {
        long date = getCurrentEpgDate();
        LiveChannel channel = getCurrentChannel();
        if (date != 0L && channel != null) {
            String dateString = DATE_FORMAT.format(new Date(date));
            if (!dateString.equals(currentDate)) {
                LogUtil.i(TAG, "notifyLiveEpgs-->refreshEpgsByDate");
                refreshEpgsByDate(channel, dateString);
            } else {
                notifying = false;
            }
            currentDate = dateString;
        }
    }

    /**
     * Runs the EPG fetch for one channel through ThreadHelper.
     */
    final class EpgLoadTask implements Runnable {
        /**
         * The channel and programme the fetch works on; run only passes this task to an
         * EpgFetchTask on ThreadHelper.
         */
        LiveChannel channel;
        EpgProgram epg = null;
        final LiveEpgPanel page = LiveEpgPanel.this;

        public EpgLoadTask(LiveChannel channel) {
            this.channel = channel;
        }

        @Override
        public final void run() {
            ThreadHelper.execute(new EpgFetchTask(this));

        }
    }

    /**
     * Without a programme the date column is emptied and its selection set to -1. With one, the
     * seven recent days are listed oldest first and the row whose yyyyMMdd matches the programme's
     * start day is selected; a start outside that week selects the last row, today.
     */
    void notifyDates(EpgProgram epgProgram) {
        LogUtil.e(TAG, "notifyDates-->epg=" + epgProgram);
        notifying = true;
        if (epgProgram == null) {
            dateListView.setVisibility(View.GONE);
            emptyDateView.setVisibility(View.VISIBLE);
            dateListView.removeAllViews();
            dateAdapter.setSelectedIndex(-1);
            dateAdapter.setDates(null);
            notifying = false;
        } else {
            int selectedIndex = 0;
            dateListView.setVisibility(View.VISIBLE);
            emptyDateView.setVisibility(View.GONE);
            // The server time is only a starting value; the programme's startTime replaces it, so
            // the selected day is the programme's own day.
            long serverTime = SoManagerUtil.getServerTime();
            if (epgProgram != null) {
                serverTime = epgProgram.startTime;
            }

            String dateString = DATE_FORMAT.format(new Date(serverTime));
            ArrayList<Long> dates = getRecentDates();
            int dateCount = dates.size();
            selectedIndex = dateCount - 1;
            for (int i = 0; i < dateCount; ++i) {
                long date = dates.get(i);
                if (TextUtils.equals(dateString, DATE_FORMAT.format(new Date(date)))) {
                    selectedIndex = i;
                    break;
                }
            }

            dateListView.removeAllViews();
            dateAdapter.setDates(dates);
            dateAdapter.setSelectedIndex(selectedIndex);
            dateListView.getViewTreeObserver().addOnGlobalLayoutListener(new DatePositionLayoutListener(this, selectedIndex));
        }
    }

    /**
     * Message 4 carrying the channel is posted for every non-null channel and date. The column is
     * reloaded only when the date column is visible, a day is selected, the channel equals the
     * selected one and date equals the selected day's yyyyMMdd key.
     */
    public final void notifyEpgsIfSelected(LiveChannel channel, String date) {
        if (channel != null && date != null) {
            Message msg = uiHandler.obtainMessage(4);
            msg.obj = channel;
            uiHandler.sendMessage(msg);
            LiveChannel currentSelectChannel = getCurrentChannel();
            if (dateLayout.getVisibility() == View.VISIBLE) {
                long selectedDate = getCurrentEpgDate();
                if (selectedDate == 0L) {
                    return;
                }

                String selectedDateString = DATE_FORMAT.format(new Date(selectedDate));
                if (currentSelectChannel != null && currentSelectChannel.equals(channel) && TextUtils.equals(selectedDateString, date)) {
                    LogUtil.i(TAG, "notifyLiveEpgs-->asycNotifyLiveEpgs");
                    this.refreshEpgsByDate(channel, selectedDateString);
                }
            }
        }
    }

    /**
     * Acts only while the hint is visible. delayed replaces any pending message 256 with one 3 s
     * ahead; otherwise the hint is hidden at once and the pending message is dropped.
     */
    private void hideFavHint(boolean delayed) {
        if (favHintView.getVisibility() == View.VISIBLE) {
            uiHandler.removeMessages(256);
            if (delayed) {
                uiHandler.sendEmptyMessageDelayed(256, 3000L);
            } else {
                favHintView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Skips custom, shared, already favourite and customUrl channels. The chance of showing falls
     * with the "add_fav_count" preference: counts 0 and 1 always show, 2 shows when the clock's
     * millisecond value is odd, 3 or more shows when it ends in 6.
     */
    final void showFavHint(View view, LiveChannel channel) {
        Log.d("devlog", "mNeedShowFavHint = " + needShowFavHint + " view = " + view + " channel = " + channel);
        if (needShowFavHint && view != null && channel != null && !channel.isCustom && !channel.isShared
                && !channel.isFavorite && TextUtils.isEmpty(channel.customUrl)) {
            int count = PreferenceUtil.getInt("add_fav_count", 0);
            boolean needShow;
            // 添加收藏次数越多，提示出现的概率越低
            if (count >= 3) {
                // About one call in ten: only a millisecond value ending in 6 passes.
                needShow = 6L == System.currentTimeMillis() % 10L;
            } else {
                needShow = count < 2 || 1L == System.currentTimeMillis() % 2L;
            }
            // Only for the first hint of the run, a miss gets a second 1-in-2 draw.
            if (mFavHintFirst && !needShow) {
                // Example: count 4 at a time ending in 3 misses the 1-in-10 test, but on the first
                // hint of the run, 3 is odd, so the hint shows.
                needShow = 1L == System.currentTimeMillis() % 2L;
            }
            mFavHintFirst = false;
            Log.d("devlog", "needShow = " + needShow + " count = " + count);
            if (needShow) {
                // At most one hint per panel show. onShown sets the flag back to true.
                needShowFavHint = false;
                // The hint goes just right of the row and 25 design units below the row's top, in
                // screen coordinates, and only when its layout params are FrameLayout ones; the
                // flag above is cleared even when they are not.
                int[] location = new int[2];
                view.getLocationOnScreen(location);
                ViewGroup.LayoutParams layoutParams = favHintView.getLayoutParams();
                if (layoutParams != null && layoutParams instanceof FrameLayout.LayoutParams) {
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) layoutParams;
                    params.leftMargin = location[0] + view.getWidth();
                    params.topMargin = location[1] + ScreenParameter.getFitHeight(context, 25);
                    favHintView.setLayoutParams(params);
                    favHintView.setVisibility(View.VISIBLE);
                    hideFavHint(true);
                }
                Log.d("devlog", "location x = " + location[0] + " y = " + location[1]);
            }
        }
    }

    /**
     * The channel row focused when the list opens becomes the marked row, and may get the
     * favourite hint.
     */
    static void selectChannelView(LiveEpgPanel page, View view, LiveChannel channel) {
        // Marks the row in the adapter before the hint is placed beside it.
        page.channelAdapter.setSelectedView(view);
        page.showFavHint(view, channel);
    }

    /**
     * Non-CM: the programme focused in the list is the panel's programme, whose day the date
     * column selects when it opens.
     */
    static void notifyEpgProgram(LiveEpgPanel page, EpgProgram epg) {
        // A null programme leaves the previous liveEpg in place.
        if (epg != null) {
            page.liveEpg = epg;
        }
    }

    /**
     * True for a non-empty name equal to the custom, favourite or add-share type name; null or
     * empty gives false.
     */
    static boolean isSpecialType(String typeName) {
        return !TextUtils.isEmpty(typeName)
                && (typeName.equals(CUSTOM_TYPE.name) || typeName.equals(FAV_TYPE.name)
                || typeName.equals(LiveControllerManager.ADD_SHARE_TYPE.name));
    }

    /**
     * Tells the callback first, then drops every pending handler message (messages 0, 4 and 256
     * alike) and hides the columns and the right arrow.
     */
    @Override
    public final void onHide() {
        if (callback != null) {
            callback.onDismiss();
        }
        uiHandler.removeCallbacksAndMessages(null);
        programLayout.setVisibility(View.INVISIBLE);
        dateLayout.setVisibility(View.GONE);
        typeLayout.setVisibility(View.GONE);
        channelLayout.setVisibility(View.GONE);
        rightArrow.setVisibility(View.GONE);
    }

    /**
     * Seven instants 86,400,000 ms apart, from six days before server time (index 0) to server
     * time itself (index 6). They are not aligned to midnight; callers turn them into day keys
     * with DATE_FORMAT.
     */
    private static ArrayList<Long> getRecentDates() {
        ArrayList<Long> recentDates = new ArrayList<Long>();
        long serverTime = SoManagerUtil.getServerTime();
        for (int i = 6; i >= 0; --i) {
            recentDates.add(serverTime - (long) i * 24 * 3600 * 1000);
        }
        return recentDates;
    }

    @Override
    public final void onDestroy() {

    }

    /**
     * When the date column is hidden, this calls handleHorizontalKey(false), whose effect depends
     * on the current listViewType; focus moves to the selected date only when the column was
     * already visible. Returns true whenever the layout exists.
     */
    final boolean showDateList() {
        if (dateLayout != null) {
            dateHidden = dateLayout.getVisibility() != View.VISIBLE;
            if (dateHidden) {
                handleHorizontalKey(false);
            }
            if (!dateHidden)
                requestChildFocus(dateListView, dateAdapter.getSelectedIndex());
            return true;
        }
        return false;
    }

    /**
     * Same pattern as showDateList, keyed on the programme column and focusing the selected
     * programme.
     */
    final boolean showEpgList() {
        if (programLayout != null) {
            dateHidden = programLayout.getVisibility() != View.VISIBLE;
            if (dateHidden) {
                handleHorizontalKey(false);
            }
            if (!dateHidden)
                requestChildFocus(epgListView, epgAdapter.getSelectedIndex());
            return true;
        }
        return false;
    }

    /**
     * The number is read from the keypad on the calling thread, and the work runs in
     * CustomNumberTask on TaskExecutor.
     */
    final void submitCustomNumber() {
        String number = customNumLayout.getNumber();
        TaskExecutor.execute(new CustomNumberTask(this, number));
    }

    /**
     * Saves the channels of a share code as custom channels (force: in place of the present ones)
     * on a pool thread; then the manager reads them again and the toast says they changed.
     */
    static void handleShareCode(final LiveEpgPanel page, final String shareCode, final boolean force) {
        // When addCustomChannel returns false, nothing further happens and no toast is shown.
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                if (PlayerParser.addCustomChannel(shareCode, force)) {
                    ThreadHelper.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The custom channel count is read again before the toast, on the UI
                            // thread.
                            page.liveControllerManager.getCustomChannelCount(true);
                            new CustomChannelUpdatedToast(page).run();
                        }
                    });
                }
            }
        });
    }

    /**
     * ParseHelper.update runs on the calling thread, and ParseRefreshTask runs afterwards on
     * ThreadHelper.
     */
    final void updateParseSource(String source, boolean enabled) {
        ParseHelper.update(source, enabled);
        ThreadHelper.execute(new ParseRefreshTask(this));
    }

    /**
     * Only rows that are laid out can take focus: findViewByPosition gives null for a row off
     * screen or out of range, and then focus stays where it was and null is returned.
     */
    static View requestChildFocus(RecyclerView list, int targetIndex) {
        if (list != null && list.getChildCount() > 0) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) list.getLayoutManager();
            View targetView = layoutManager.findViewByPosition(targetIndex);
            if (targetView != null) {
                targetView.requestFocus();
                return targetView;
            }
        }
        return null;
    }

    /**
     * A zero-length animator set snaps all four columns and the arrow back to translation 0;
     * nothing runs when no slide is recorded.
     */
    void resetTranslation() {
        if (translationOffset != 0) {
            ObjectAnimator typeAnimator = ObjectAnimator.ofFloat(this.typeLayout, "TranslationX", 0.0F);
            ObjectAnimator channelAnimator = ObjectAnimator.ofFloat(this.channelLayout, "TranslationX", 0.0F);
            ObjectAnimator programAnimator = ObjectAnimator.ofFloat(this.programLayout, "TranslationX", 0.0F);
            ObjectAnimator dateAnimator = ObjectAnimator.ofFloat(this.dateLayout, "TranslationX", 0.0F);
            ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(this.rightArrow, "TranslationX", 0.0F);
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.play(typeAnimator).with(channelAnimator).with(programAnimator).with(dateAnimator).with(arrowAnimator);
            animatorSet.setDuration(0L).start();
            translationOffset = 0;
        }
    }

    /**
     * Moves the four columns left by leftWidth and the arrow right by rightWidth, both in design
     * units, together over 250 ms; slideMenu(207, 207) puts the columns at minus the fitted width
     * of 207 and the arrow at plus that width. The targets are absolute, so repeated slides do not
     * add up, and the offset is recorded at the start so resetTranslation works even during the
     * animation.
     */
    private void slideMenu(int leftWidth, int rightWidth, Animator.AnimatorListener listener) {
        int leftWidthPx = ScreenParameter.getFitWidth(context, leftWidth);
        int rightWidthPx = ScreenParameter.getFitWidth(context, rightWidth);

        translationOffset = -leftWidthPx;
        ObjectAnimator typeAnimator = ObjectAnimator.ofFloat(typeLayout, "TranslationX", -leftWidthPx);
        ObjectAnimator channelAnimator = ObjectAnimator.ofFloat(channelLayout, "TranslationX", -leftWidthPx);
        ObjectAnimator programAnimator = ObjectAnimator.ofFloat(programLayout, "TranslationX", -leftWidthPx);
        ObjectAnimator dateAnimator = ObjectAnimator.ofFloat(dateLayout, "TranslationX", -leftWidthPx);
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(rightArrow, "TranslationX", rightWidthPx);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(listener);
        animatorSet.play(typeAnimator).with(channelAnimator).with(programAnimator).with(dateAnimator).with(arrowAnimator);
        animatorSet.setDuration(250L).start();
    }

    /**
     * Rebinds the programme rows only while a programme is selected, then EpgLayoutReadyListener
     * runs after the next layout.
     */
    public final void refreshEpgList() {
        if (epgListView != null && epgAdapter.getSelectedIndex() >= 0) {
            epgAdapter.notifyDataSetChanged();
            epgListView.getViewTreeObserver().addOnGlobalLayoutListener(new EpgLayoutReadyListener(this));
        }

    }

    /**
     * Supplies the playing type and channel and the lists per root and type, and receives the
     * panel's show, dismiss, change and edit events; the lists it returns are filtered on their
     * hidden flags before display.
     */
    public static interface Callback {

        LiveType getLiveType();

        LiveChannel getLiveChannel();

        ArrayList<LiveType> getTypesByRoot(String root);

        ArrayList<LiveChannel> getChannelsByType(LiveType type);

        boolean onChangeLiveEpg(LiveChannel channel, LiveType type, EpgProgram epg, View view);

        void onChangeLiveChannel(LiveChannel channel, LiveType type);

        void onShow();

        void onDismiss();

        void onEditLiveFav();

        void onEditLiveCustom();

        void onSearchDtv();

        boolean isSimpleVersion();

        boolean isShowChannelNo();

    }

}
