/*
 * Builds a two-list settings menu over a PlaybackEngine: one list shows setting categories, the
 * other shows the values of the category in focus. initMenu must run after createView, because it
 * uses the lists, callbacks and handler made there. It filters the engine's supported settings,
 * orders them through MenuAdapter, then posts message 2 to focus the first row. Focusing a row
 * posts message 1, which runs selectType and fills ValueAdapter; clicking a value calls
 * changeSetting. D-pad left and right move focus between the two lists, and some category ids run
 * an action on click instead, such as opening a dialog, clearing data or checking for updates.
 */
package com.brivelia.player.controller;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.report.ReportUtil;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.dev.common.update.UpgradeTask;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.dev.common.util.Utils;
import com.brivelia.dev.common.widget.RecyclerView;
import com.brivelia.dev.common.widget.Toast;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.log.LogCollector;
import com.brivelia.player.callback.PlaybackEngine;
import com.brivelia.player.parse.DrmParser;
import com.brivelia.player.setting.SettingItem;
import com.brivelia.player.view.HideChannelDialog;
import com.brivelia.player.view.SelfBuildHelpDialog;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ControlMenu extends MenuBase {
    private static final String TAG = "c";

    /**
     * Category rows; focusing one decides which values settingList shows.
     */
    private RecyclerView menuList;
    /**
     * Value rows for currentType; clicking one applies it through the engine.
     */
    private RecyclerView settingList;

    MenuAdapter menuAdapter;
    ValueAdapter valueAdapter;

    /**
     * Keyed by each item's getSettingIndex and rebuilt by initMenu; selectType and the value click
     * read category titles from it by currentType.
     */
    private SparseArray<SettingItem> settings = new SparseArray<>();

    private PlaybackEngine controller;

    /**
     * Id of the category whose values are shown: -1 before initMenu, 0 right after it, then set by
     * selectType. The menu click switch also reads it.
     */
    private int currentType = -1;

    private ItemCallback menuCallback;
    private ItemCallback settingCallback;
    private HideChannelDialog channelDialog;
    private SelfBuildHelpDialog wifiDialog;
    private Dialog updateDialog;
    private TextView versionView;
    private AnimationDrawable animDrawable;

    /**
     * Message codes: 1 selects the focused category, 2 focuses the first menu row, 3 empties the
     * value list. It is created in createView, and initMenu posts to it.
     */
    private Handler handler;

    private ControlMenu(Context context) {
        super(context);
    }

    /**
     * Every engine call in the menu goes through this controller: supportSetting, getSettings,
     * getSetting, changeSetting and parseName.
     */
    public ControlMenu(Context context, PlaybackEngine controller) {
        this(context);
        this.controller = controller;
    }

    @Override
    protected View createView() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_control_menu_cm, null);
        menuList = content.findViewById(R.id.menu_cm_list);
        settingList = content.findViewById(R.id.menu_cm_setting_list);
        versionView = content.findViewById(R.id.menu_cm_version);

        ((DefaultItemAnimator) menuList.getItemAnimator()).setSupportsChangeAnimations(false);
        ((DefaultItemAnimator) settingList.getItemAnimator()).setSupportsChangeAnimations(false);


        // findViewAt and selectType cast these layout managers to LinearLayoutManager, so both
        // lists must keep a linear layout.
        menuList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        settingList.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

        menuList.setFocusManager(new RecyclerView.LinearVerticalFocusManager());
        settingList.setFocusManager(new RecyclerView.LinearVerticalFocusManager());

        // The menu list's callback records focus, runs the action ids on click and moves focus
        // into the value list on left.
        menuCallback = new ItemCallback() {
            @Override
            void onItemFocus(RecyclerView.ViewHolder holder, int pos, boolean hasFocus) {
                LogUtil.i(TAG, " pos ->" + pos + "  --- hasFocus-> " + hasFocus);

                // Only gaining focus counts. getAdapterPosition gives -1 (NO_POSITION) for a
                // holder that is not bound, so such events are dropped.
                if (hasFocus) {
                    if (pos >= 0) {
                        menuAdapter.setFocusIndex(pos);
                        // The selection runs 20 ms later. Message 1 reads the focus index when it
                        // is handled, so a fast run of focus changes ends on the last focused row.
                        handler.sendEmptyMessageDelayed(1, 20);
                    }
                }
            }

            @Override
            void onItemClick(RecyclerView.ViewHolder holder, int pos) {
                // The switch uses currentType, the category the last message 1 selected, and not
                // pos. Ids without a case do nothing here.
                switch (currentType) {
                    case 14:
                        LogUtil.i("WIFI传源");
                        // The dialog is built on first use and reused after that.
                        if (wifiDialog == null) {
                            wifiDialog = new SelfBuildHelpDialog(getContext());
                        }
                        wifiDialog.show();
                        getControllerManager().hide();
                        break;
                    case 15:
                        LogUtil.i("隐藏频道");
                        // The list of hideable types is taken when the dialog is first built and
                        // kept while the dialog object exists.
                        if (channelDialog == null) {
                            ArrayList<LiveType> types = ((LiveControllerManager) getControllerManager()).getTypesByRoot("频道");
                            ArrayList<LiveType> hideableTypes = null;
                            if (types != null) {
                                // Works on a copy, so removing the favourite, hot and all types
                                // leaves the manager's own list unchanged.
                                hideableTypes = new ArrayList<>(types);
                                hideableTypes.remove(LiveControllerManager.FAV_TYPE);
                                hideableTypes.remove(LiveControllerManager.HOT_TYPE);
                                hideableTypes.remove(LiveControllerManager.ALL_TYPE);
                            }
                            channelDialog = new HideChannelDialog(getContext(), hideableTypes);
                            // Closing the dialog makes the manager refresh its favourites.
                            channelDialog.setDismissCallback(new Runnable() {
                                @Override
                                public void run() {
                                    ((LiveControllerManager) getControllerManager()).refreshMyFav();
                                }
                            });
                        }
                        channelDialog.show();
                        getControllerManager().hide();
                        break;
                    case 16:
                        LogUtil.i("清除自建");
                        // Clears custom channels in both the parser and the manager, then confirms
                        // with a toast.
                        DrmParser.clearCustom();
                        ((LiveControllerManager) getControllerManager()).clearCustomChannel();
                        Toast.makeText(getContext(), "自建频道已清空").show();
                        break;
                    case 17:
                        LogUtil.i("检查更新");
                        // The task runs on TaskExecutor. The runnable it is given hands the dialog
                        // work to ThreadHelper.post, so the dialog is not touched on the calling
                        // thread.
                        UpgradeTask upgradeTask = new UpgradeTask(getContext());
                        upgradeTask.setRunnable(new Runnable() {
                            @Override
                            public void run() {
                                ThreadHelper.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The dialog is built once. If it is already showing, the
                                        // call returns before a second 2000 ms dismiss is
                                        // scheduled.
                                        if (updateDialog == null) {
                                            showUpdateDialog();
                                        }

                                        if (updateDialog.isShowing()) {
                                            return;
                                        }
                                        updateDialog.show();
                                        ThreadHelper.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                updateDialog.dismiss();
                                            }
                                        }, 2000);
                                    }
                                });
                            }
                        });
                        TaskExecutor.execute(upgradeTask);
                        break;
                }
            }

            @Override
            boolean onItemKey(RecyclerView.ViewHolder holder, int pos, KeyEvent event) {
                // On left key down, focus moves to the selected value row if this category has
                // values. The key is consumed either way, so the default focus search does not
                // run.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (controller.getSettings(currentType) != null) {
                        // findViewAt returns null when that row is not laid out; focus then stays
                        // where it is.
                        findViewAt(settingList, valueAdapter.getSelectedPos());
                    }
                    return true;
                }
                return false;
            }
        };

        // The value list's callback sends right back to the menu and applies clicked values.
        settingCallback = new ItemCallback() {
            @Override
            boolean onItemKey(RecyclerView.ViewHolder holder, int pos, KeyEvent event) {
                // Right key down refocuses the menu row held in focusIndex and consumes the key.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    findViewAt(menuList, menuAdapter.getFocusIndex());
                    return true;
                }
                return false;
            }

            @Override
            public void onItemClick(RecyclerView.ViewHolder holder, int pos) {
                LogUtil.i(TAG, "onItemClick-->onClick");

                // The label shown on the clicked row is checked against the two decode labels. If
                // the engine is a LiveControllerManager and canChangeDecode refuses, a toast is
                // shown and the method returns before reporting or applying anything.
                String label = ((ItemHolder) holder).label.getText().toString();
                if ("硬解".equals(label) || "软解".equals(label)) {
                    LogUtil.i(TAG, "视频解码方式切换");
                    if (controller instanceof LiveControllerManager) {
                        if (!((LiveControllerManager) controller).canChangeDecode()) {
                            LogUtil.i(TAG, "不可以切换");
                            Toast.makeText(getContext(), "切换解码方式过快，请稍后再试").show();
                            return;
                        } else {
                            LogUtil.i(TAG, "可以切换");
                        }
                    }
                }
                // Reports the clicked label together with the title of the current category, so
                // currentType must have an entry in settings.
                ReportUtil.reportSettingChange(getContext(), label, settings.get(currentType).getSettingTitle());

                // Keeps the category as it is now for the compare, the apply and the log-upload
                // check below.
                int type = currentType;

                Object currentSet = controller.getSetting(type);
                Object changeSet = valueAdapter.getItem(pos);

                LogUtil.i("set", "currentSet = " + currentSet + ",changeSet = " + changeSet);

                // these types are applied again even when the value did not change
                boolean isForce = type == 6 || type == 8 ||
                        type == 4 || type == 5 || type == 7;

                // Applies when the value changed or the type is in the force list. For example, if
                // the current value equals the clicked one, type 6 still calls changeSetting,
                // while type 3 does nothing. The highlight moves only when the value is applied.
                if (!currentSet.equals(changeSet) || isForce) {
                    controller.changeSetting(type, changeSet);

                    valueAdapter.selectPosition(pos);
                }


                // For type 11 the clicked value is cast to String and used as the reason for a new
                // upload dialog, then the menu is hidden. This happens whether or not the value
                // was applied above.
                if (11 == type) {
                    new LogUploadDialog(getContext(), (String) changeSet).show();
                    getControllerManager().hide();
                }
            }
        };


        // Handler(Callback) binds to the looper of the thread that runs createView. Returning
        // false leaves any further handling to the handler itself.
        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    LogUtil.i(" ---  post --- ");
                    // Turns the focused row into a category id and loads that category's values.
                    selectType(menuAdapter.getSettingId(menuAdapter.getFocusIndex()));
                } else if (msg.what == 2) {
                    LogUtil.i(" ----  2222222----- ");
                    // Focuses the first menu row. That fires onItemFocus, which in turn posts
                    // message 1.
                    findViewAt(menuList, 0);
                } else if (msg.what == 3) {
                    // Empties the value adapter, redraws it and detaches the list's child views.
                    valueAdapter.setData(new ArrayList<Object>());
                    valueAdapter.notifyDataSetChanged();
                    settingList.removeAllViews();
                }
                return false;
            }
        });

        // Two lines: "V" plus the app version name, then the device model.
        String text = "V" + Utils.getVersionName(getContext()) + "\n" + Build.MODEL;
        versionView.setText(text);

        return content;
    }


    /**
     * Only finds rows whose views are attached, because findViewByPosition returns null for
     * positions not laid out. In that case nothing is focused and null is returned.
     */
    private View findViewAt(RecyclerView rv, int position) {

        if (rv != null && rv.getChildCount() > 0) {
            LinearLayoutManager manager = (LinearLayoutManager) rv.getLayoutManager();
            View v = manager.findViewByPosition(position);
            if (v != null) {
                v.requestFocus();
                return v;
            }
        }
        return null;
    }


    /**
     * Only builds the dialog and stores it in updateDialog. The caller shows it.
     */
    private void showUpdateDialog() {
        updateDialog = new Dialog(getContext(), R.style.control_dialog);

        TextView textView = new TextView(getContext());
        textView.setTextSize(24);
        textView.setTextColor(Color.WHITE);
        textView.setText("已是最新版本!");
        textView.setBackgroundResource(R.drawable.bg_update_dialog);
        // setPadding takes pixels, while setTextSize(24) uses the default sp unit.
        textView.setPadding(24, 12, 24, 12);


        updateDialog.setContentView(textView);

        // Wrap-content size and centre gravity make the dialog fit its text in the middle of the
        // screen.
        Window window = updateDialog.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        attrs.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attrs.gravity = Gravity.CENTER;
        window.setAttributes(attrs);
    }


    @Override
    public boolean handleKey(KeyEvent event) {

        // Back hides the controller manager. The event still goes to super, whose result is
        // returned.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            getControllerManager().hide();
        }
        return super.handleKey(event);
    }


    /**
     * New adapters are made on each call, so a refresh drops the old focus, selection and data.
     * The callbacks must already exist from createView.
     */
    public void bindAdapters() {
        menuAdapter = new MenuAdapter();
        menuList.setAdapter(menuAdapter);
        valueAdapter = new ValueAdapter();
        settingList.setAdapter(valueAdapter);

        menuAdapter.setCallback(menuCallback);
        valueAdapter.setCallback(settingCallback);
    }


    public void initMenu() {
        bindAdapters();

        // The engine's map is re-keyed by getSettingIndex. If the engine returns null, the method
        // stops with the new empty adapters bound and currentType unchanged.
        SparseArray<SettingItem> supported = controller.supportSetting();
        SparseArray<SettingItem> added = new SparseArray<>();
        if (supported == null) {
            return;
        }
        for (int i = 0; i < supported.size(); i++) {
            SettingItem info = supported.get(supported.keyAt(i));
            // Only items marked added are kept. If two share a setting index, put keeps the later
            // one.
            if (info.isAdded()) {
                added.put(info.getSettingIndex(), info);
            }
        }
        // The menu keeps its own copy, so later changes to added do not reach it.
        this.settings = added.clone();
        currentType = 0;
        // MenuAdapter filters again and orders the rows by its menuIds array.
        menuAdapter.setData(this.settings);
        menuAdapter.notifyDataSetChanged();
        // Focusing the first row 20 ms later gives the list time to lay out its rows, since
        // findViewAt needs attached views.
        handler.sendEmptyMessageDelayed(2, 20);
    }


    /**
     * Loads the values of a category into the value list, selects the engine's current value and
     * scrolls to it once layout is done.
     */
    private void selectType(int type) {
        LogUtil.i(TAG, "index = " + type);
        this.currentType = type;
        // Needs the type to be in settings; the title is read before the null check on the
        // controller.
        ReportUtil.reportMenuSelect(getContext(), settings.get(this.currentType).getSettingTitle());
        if (controller != null) {
            ArrayList items = controller.getSettings(this.currentType);
            LogUtil.i(TAG, "settingsItem = " + items);
            if (items != null) {
                Object current = controller.getSetting(this.currentType);
                int selected = 0;
                // The last matching index wins, and 0 is used when nothing matches. For example,
                // with items [a, b, a] and current a, the selection is 2.
                for (int i = 0; i < items.size(); i++) {
                    Object item = items.get(i);
                    if (current != null && current.equals(item)) {
                        selected = i;
                    }
                }
                // setData resets selectedPos to -1, so setSelectedPos has to come after it.
                valueAdapter.setData(items);
                valueAdapter.setSelectedPos(selected);
                settingList.setVisibility(View.VISIBLE);
                // This one-shot layout listener removes itself at once and scrolls after the new
                // rows are laid out, so the selected value is on screen.
                settingList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        settingList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        LogUtil.i(" pos -> " + valueAdapter.getSelectedPos());
                        settingList.getLayoutManager().scrollToPosition(valueAdapter.getSelectedPos());
                        settingList.getViewTreeObserver()
                                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                settingList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            }
                        });
                    }
                });
                LogUtil.i(" --------- mMSList.isComputingLayout()  " + settingList.isComputingLayout());
                // Registering the listener before this notify means the scroll runs on the layout
                // that the notify triggers.
                valueAdapter.notifyDataSetChanged();
            } else {
                // INVISIBLE keeps the list's space in the layout; it is not GONE.
                settingList.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Category rows, limited to ids in menuIds and shown in that order, with a selected state that
     * follows focus.
     */
    class MenuAdapter extends RecyclerView.Adapter {

        /**
         * Display order of the categories. A category whose id is not here never gets a row, even
         * if the engine supports it.
         */
        int[] menuIds = new int[]{4, 1, 0, 2, 12, 13, 14, 15, 16, 17};


        ItemCallback callback;
        ArrayList<Integer> itemIds = new ArrayList<>();


        /**
         * This is set only here, so the title branch in bindHolder always runs.
         */
        int layoutId = R.layout.item_m_cm;//布局id

        SparseArray<SettingItem> settingsArray = new SparseArray<>();
        /**
         * -1 before any data; setData resets it to 0.
         */
        int focusIndex = -1;

        /**
         * Redraws the old and the new row so the selected look moves. Setting the same index
         * redraws nothing.
         */
        public void setFocusIndex(int focusIndex) {
            int oldPos = this.focusIndex;
            this.focusIndex = focusIndex;
            if (oldPos == focusIndex) {
                return;
            }

            if (oldPos != -1) {
                notifyItemChanged(oldPos);
            }

            if (focusIndex >= 0) {
                notifyItemChanged(focusIndex);
            }
        }

        public int getFocusIndex() {
            return focusIndex;
        }

        /**
         * In the map from initMenu, each key equals its item's getSettingIndex. So the value
         * stored in itemIds and the key used in settingsArray agree, and getSetting finds the item
         * again.
         */
        public void setData(SparseArray<SettingItem> map) {
            settingsArray.clear();
            focusIndex = 0;
            itemIds.clear();
            if (map == null) return;

            for (int id : menuIds) {
                SettingItem info = map.get(id);
                if (info != null && info.isAdded()) {
                    itemIds.add(info.getSettingIndex());
                    settingsArray.append(id, info);
                }
            }

        }


        public SettingItem getSetting(int pos) {
            return settingsArray.get(itemIds.get(pos));
        }


        public int getSettingId(int pos) {
            return itemIds.get(pos);
        }

        public void setCallback(ItemCallback callback) {
            this.callback = callback;
        }


        @NonNull
        public ItemHolder createHolder(@NonNull ViewGroup group, int viewType) {
            return new ItemHolder(LayoutInflater.from(ControlMenu.this.getContext()).inflate(R.layout.item_m_cm, group, false));
        }


        /**
         * getSettingTitle is used as a string resource id. The row looks selected when it is the
         * focused index, and the callback is set again on each bind because holders are recycled.
         */
        public void bindHolder(@NonNull ItemHolder holder, int position) {
            String text = "";
            if (layoutId == R.layout.item_m_cm) {
                SettingItem info = getSetting(position);
                if (info != null) {
                    text = ComponentContext.getApplication().getResources().getString(info.getSettingTitle());
                }
            }

            holder.label.setText(text);
            holder.label.setSelected(position == focusIndex);

            holder.setCallback(callback);
        }

        @Override
        public int getItemCount() {
            return itemIds != null ? itemIds.size() : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }
    }


    /**
     * Value rows for currentType, with one selected position that is shown as selected.
     */
    class ValueAdapter extends RecyclerView.Adapter {
        ItemCallback callback;
        ArrayList<Object> items = new ArrayList<>();
        /**
         * -1 means nothing is selected, so no row is redrawn when the selection moves away from
         * it.
         */
        int selectedPos = -1;

        /**
         * Does not notify; selectType calls notifyDataSetChanged afterwards.
         */
        public void setSelectedPos(int selectedPos) {
            this.selectedPos = selectedPos;
        }

        /**
         * Moves the highlight by redrawing only the old and the new row. The same position is a
         * no-op.
         */
        public void selectPosition(int pos) {
            int lastPos = this.selectedPos;
            this.selectedPos = pos;
            if (lastPos == pos) {
                return;
            }

            LogUtil.i(TAG, "    lsatPost :  " + lastPos);
            LogUtil.i(TAG, "    selectPos : " + pos);

            if (lastPos != -1) {
                notifyItemChanged(lastPos);
            }

            if (pos >= 0) {
                notifyItemChanged(pos);
            }
        }

        public int getSelectedPos() {
            return selectedPos;
        }

        /**
         * Copies the list into the adapter's own list and clears the selection.
         */
        public void setData(ArrayList<Object> list) {
            this.selectedPos = -1;
            items.clear();
            items.addAll(list);
        }


        public Object getItem(int pos) {
            return items != null ? items.get(pos) : null;
        }

        public void setCallback(ItemCallback callback) {
            this.callback = callback;
        }


        @NonNull
        public ItemHolder createHolder(@NonNull ViewGroup group, int viewType) {
            return new ItemHolder(LayoutInflater.from(ControlMenu.this.getContext()).inflate(R.layout.item_m_s_cm, group, false));
        }


        public void bindHolder(@NonNull ItemHolder holder, int position) {


            Object object = items.get(position);

            // Row text comes from the engine for the currentType at bind time, so currentType must
            // be set before this adapter is notified.
            String text = ControlMenu.this.controller.parseName(ControlMenu.this.currentType, object);

            LogUtil.i(position + " ---- text " + text);
            holder.label.setText(text);
            holder.label.setSelected(position == selectedPos);
            // A wrapper forwards each event to settingCallback, and on focus events it also sets
            // the label's focusability to the focus state.
            holder.setCallback(new ItemCallback() {
                @Override
                void onItemFocus(RecyclerView.ViewHolder holder, int pos, boolean hasFocus) {
                    callback.onItemFocus(holder, pos, hasFocus);
                    ((ItemHolder) holder).label.setFocusable(hasFocus);
                }

                @Override
                void onItemClick(RecyclerView.ViewHolder holder, int pos) {
                    callback.onItemClick(holder, pos);
                }

                @Override
                boolean onItemKey(RecyclerView.ViewHolder holder, int pos, KeyEvent event) {
                    return callback.onItemKey(holder, pos, event);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }

    }


    /**
     * The listeners are attached once per view. They read the callback field and
     * getAdapterPosition when each event fires, so rebinding only swaps the callback.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        TextView label;
        ItemCallback callback;

        public void setCallback(ItemCallback callback) {
            this.callback = callback;
        }

        public ItemHolder(View itemView) {
            super(itemView);
            label = itemView.findViewById(R.id.m_cm_txt);
            itemView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    callback.onItemFocus(ItemHolder.this, getAdapterPosition(), hasFocus);
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(ItemHolder.this, getAdapterPosition());
                }
            });

            itemView.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    return callback.onItemKey(ItemHolder.this, getAdapterPosition(), event);
                }
            });
        }
    }


    /**
     * The defaults do nothing, and onItemKey returns false, so keys fall through to normal
     * handling unless they are overridden.
     */
    public static class ItemCallback {
        void onItemFocus(RecyclerView.ViewHolder holder, int pos, boolean hasFocus) {
        }

        void onItemClick(RecyclerView.ViewHolder holder, int pos) {
        }

        boolean onItemKey(RecyclerView.ViewHolder holder, int pos, KeyEvent event) {
            return false;
        }
    }


    /**
     * Rebuilds the whole menu: new adapters, a fresh filter of the engine's settings and focus
     * back to the first row.
     */
    @Override
    public void refresh() {
        initMenu();
    }
    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    /**
     * Shows the state of a log upload that starts as soon as the dialog is built. The post button
     * closes it only after a success or error callback has run.
     */
    private class LogUploadDialog extends Dialog implements View.OnClickListener {

        private View loadLayout = null;
        private View uploadingLayout = null;
        private View afterUploadLayout = null;
        private TextView failView = null;
        private TextView titleView;

        private ImageView runView;
        private ImageView loadingView;

        private TextView ticketView;
        private TextView timeView;
        private TextView postButton;
        private TextView hintView;

        /**
         * True until onSuccess or onError updates the view, and onClick reads it before closing.
         */
        private boolean uploading = true;

        private String reason = "";

        public LogUploadDialog(Context context, String reason) {
            super(context);
            this.reason = reason;
            // no title
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            // initViews calls setContentView, and requestWindowFeature must come before that.
            initViews();

            startUpload();
        }

        private void initViews() {
            setContentView(R.layout.dialog_log_file);
            loadLayout = findViewById(R.id.rlayout_load);
            uploadingLayout = findViewById(R.id.llyout_uploading);
            afterUploadLayout = findViewById(R.id.llyout_after_upload);
            failView = findViewById(R.id.txt_upload_fail_hint);
            titleView = findViewById(R.id.txt_title);
            ticketView = findViewById(R.id.txt_ticket_number);
            hintView = findViewById(R.id.txt_number_hint);
            timeView = findViewById(R.id.txt_upload_time);
            runView = findViewById(R.id.img_run);

            // animDrawable is a ControlMenu field, so each new dialog replaces the one stored
            // before.
            animDrawable = (AnimationDrawable) runView.getDrawable();

            loadingView = findViewById(R.id.img_loading);
            // Spins counter-clockwise around its own centre, one turn every 500 ms, repeating
            // forever with a linear speed.
            RotateAnimation rotateAnimation = new RotateAnimation(0.0f, -359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setDuration(500);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            rotateAnimation.setRepeatCount(Animation.INFINITE);
            loadingView.setAnimation(rotateAnimation);
            rotateAnimation.start();

            // The frame animation starts 100 ms after the view posts the runnable.
            runView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animDrawable.start();
                }
            }, 100);

            // Uses reason as passed in, before startUpload swaps an empty one for the default
            // text, so an empty reason leaves the title with nothing after it.
            titleView.setText("亲爱的用户，感谢您反馈 " + reason);

            postButton = findViewById(R.id.txt_postlog);
            postButton.setOnClickListener(this);
            postButton.requestFocus();
            postButton.setText("正在上传日志...");


        }

        private void startUpload() {
            // A null or empty reason is replaced with a default text before it is sent.
            if (TextUtils.isEmpty(reason)) {
                reason = "其它问题";
            }
            // Both callbacks post their view changes through ThreadHelper.post instead of touching
            // views on the calling thread.
            LogCollector.getInstance(this.getContext()).sendLog(reason,
                    new LogCollector.ReportCallback() {
                        @Override
                        public void onSuccess(final String ticket) {

                            ThreadHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    Log.d("sean", "日志上传成功");
                                    postButton.setText("日志上传成功!");
                                    postButton.setBackgroundResource(R.drawable.bg_exit_btn_sel);
                                    // The date shows month-day and hour:minute.
                                    SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
                                    String dateStr = sdf.format(new Date());
                                    timeView.setText("版本号：" + Utils.getVersionName(getContext()) + " 上传时间：" + dateStr);
                                    ticketView.setText(ticket);
                                    hintView.setVisibility(View.VISIBLE);
                                    uploadingLayout.setVisibility(View.GONE);
                                    afterUploadLayout.setVisibility(View.VISIBLE);
                                    // Clearing the flag lets the post button dismiss the dialog.
                                    uploading = false;
                                }
                            });
                        }

                        @Override
                        public void onError(String msg) {

                            // Waits 5000 ms on the callback's own thread before posting the
                            // failure view.
                            try {
                                Thread.sleep(5000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            ThreadHelper.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Hides the loading layout, shows the error message from the
                                    // callback and relabels the button to exit.
                                    uploading = false;
                                    loadLayout.setVisibility(View.GONE);
                                    failView.setText("上传失败：" + msg);
                                    failView.setVisibility(View.VISIBLE);
                                    postButton.setText("退出");
                                    postButton.setBackgroundResource(R.drawable.bg_exit_btn_sel);
                                    Log.d("sean", "日志上传失败");
                                }
                            });
                        }
                    });
        }

        @Override
        public void show() {
            super.show();
            // The transparent background and dimAmount of 0 are set after super.show, on the
            // window of the dialog now showing.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0;//设置背景不要变黑
            getWindow().setAttributes(lp);
        }


        @Override
        public void onClick(View view) {
            LogUtil.i(TAG, "onClick-->");

            switch (view.getId()) {
                case R.id.txt_postlog:
                    // Presses while the upload is running are ignored, so the dialog stays open
                    // until a result arrives.
                    if (!uploading) {
                        dismiss();
                    }
                    break;
            }
        }
    }
}
