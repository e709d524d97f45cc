/*
 * createView inflates the layout once and wires the wheel, fling and touch listeners. refresh,
 * called on each show, rebuilds settingItems and the wheel rows from the controller and reselects
 * selectedKey. showValues fills the value row for one key, marks the current value in the row's
 * tag and registers ContainerLayoutListener for the focus step after layout. moveFocusTo places
 * the focus frame over a button. InfoDialog uploads the log through LogCollector and hands the
 * result to ResultCallback.
 */
package com.brivelia.player.controller;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.log.LogCollector;
import com.brivelia.player.callback.PlaybackEngine;
import com.brivelia.player.setting.SettingItem;
import com.brivelia.player.view.SimpleWheelLayout;
import com.xw.app.main.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 播放菜单 (XW): a wheel of the settings with their icons on the left, the values of the selected
 * setting as buttons beside it. UP/DOWN turn the wheel, LEFT/RIGHT move between the values, OK
 * applies one; the current value is marked and a frame follows the focus.
 */
public class PlayerMenu extends MenuBase {
    static final String TAG = "PlayerMenu";

    /**
     * 设置滚轮, one row per shown setting in key order
     */
    static SimpleWheelLayout wheel;

    PlaybackEngine controller;
    /**
     * All settings of the controller, by key
     */
    SparseArray<SettingItem> items = new SparseArray<>();
    /**
     * The settings on the wheel, by key; a wheel position is an index into this array
     */
    SparseArray<SettingItem> settingItems = new SparseArray<>();
    /**
     * Reset to -1 by every refresh.
     */
    int selectedIndex = -1;

    /**
     * The row of value buttons; its tag holds the button of the current value
     */
    View selectedView;
    /**
     * The value buttons in order; each button's tag is its index here and in the values list.
     */
    List<View> focusViews = new ArrayList<>();
    int selectedValuePosition = -1;
    int lastFocusPosition = -1;
    boolean isShow;
    boolean audioSyncSelected;
    int offsetX = 6;
    int offsetY = 6;
    GestureDetector gestureDetector;
    AnimationDrawable runAnimation;

    private View focusFrame;
    /**
     * The last key passed to showValues, used by refresh to restore the wheel row; it is -1 until
     * then.
     */
    private int selectedKey = -1;

    public PlayerMenu(Context context, PlaybackEngine controller) {
        super(context);
        this.controller = controller;
    }

    @Override
    protected View createView() {
        View content = LayoutInflater.from(getContext()).inflate(R.layout.layout_player_menu, null);
        wheel = content.findViewById(R.id.player_menu_wheel);
        selectedView = content.findViewById(R.id.player_menu_values);
        focusFrame = content.findViewById(R.id.player_menu_focus);
        wheel.setOnWheelSelectListener(new WheelSelectListener(this));
        gestureDetector = new GestureDetector(getContext(), new FlingListener(this));
        content.setOnTouchListener(new TouchListener(this));
        return content;
    }

    /**
     * Rebuilds the wheel from the controller's settings; the setting shown last stays selected.
     */
    @Override
    public void refresh() {
        items = controller.supportSetting();
        settingItems = new SparseArray<>();
        // A null map from the controller leaves the wheel empty.
        for (int i = 0; items != null && i < items.size(); i++) {
            SettingItem item = items.valueAt(i);
            if (item.isAdded()) {
                // SparseArray keeps its keys sorted, so the wheel rows follow ascending key order.
                settingItems.put(items.keyAt(i), item);
            }
        }
        wheel.removeAllViews();
        selectedIndex = -1;
        for (int i = 0; i < settingItems.size(); i++) {
            SettingItem item = settingItems.valueAt(i);
            TextView row = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_player_menu_row, wheel, false);
            row.setText(item.getSettingTitle());
            // A non-null icon makes updateItemView clear the row's selected state.
            updateItemView(this, row, getContext().getResources().getDrawable(item.getIconRes()));
            wheel.addView(row);
        }
        int position = settingItems.indexOfKey(selectedKey);
        // Example: if selectedKey is at index 2 that row is selected; if the key is gone,
        // indexOfKey is negative and row 0 is selected.
        wheel.setSelection(position < 0 ? 0 : position);
    }

    @Override
    public void onShow() {
        isShow = true;
        super.onShow();
    }

    @Override
    public void onHide() {
        isShow = false;
        clearSelection();
        super.onHide();
    }

    @Override
    public boolean handleKey(KeyEvent event) {
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // Both key actions are consumed but only ACTION_DOWN turns the wheel, so the key-up
            // does not reach the focused button.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                wheel.onKeyDown(keyCode, event);
            }
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                getHost().hide();
            }
            return true;
        }
        // LEFT, RIGHT and OK fall through to the base method, which returns false, so the focused
        // value button handles them.
        return super.handleKey(event);
    }

    /**
     * A wheel row with its icon, or without one when it is the selected row.
     */
    static void updateItemView(PlayerMenu menu, TextView view, Drawable icon) {
        if (view == null) {
            return;
        }
        view.setSelected(icon == null);
        menu.applyIcon(view, icon);
    }

    void applyIcon(TextView view, Drawable icon) {
        if (icon != null) {
            // setCompoundDrawables uses the drawable's bounds, so they are set first. Example: 20
            // px text gives a 28 px square icon; a null icon removes the left drawable.
            int size = (int) (view.getTextSize() * 1.4f);
            icon.setBounds(0, 0, size, size);
        }
        view.setCompoundDrawables(icon, null, null, null);
    }

    /**
     * Shows the values of a setting as buttons, marks the current one and hands it the focus once
     * the row is laid out.
     */
    static void selectSetting(PlayerMenu menu, int key) {
        menu.showValues(key);
    }

    private void showValues(int key) {
        LogUtil.i(TAG, "selectSetting key = " + key);
        selectedKey = key;
        LinearLayout row = (LinearLayout) selectedView;
        // Views, focus list, tag and frame from the previous setting are all cleared before the
        // new row is built.
        row.removeAllViews();
        focusViews.clear();
        selectedView.setTag(null);
        clearSelection();
        // A null list gives an empty row.
        ArrayList<Object> values = controller.getSettings(key);
        Object current = controller.getSetting(key);
        for (int i = 0; values != null && i < values.size(); i++) {
            Object value = values.get(i);
            TextView button = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.item_player_menu_value, row, false);
            button.setText(controller.parseName(key, value));
            button.setTag(i);
            button.setOnClickListener(new SettingButtonListener(this, button, key, values));
            button.setOnFocusChangeListener(new TextFocusListener(this));
            String iconUrl = controller.getPlatformIconUrl(String.valueOf(value));
            if (!TextUtils.isEmpty(iconUrl)) {
                Glide.with(getContext()).load(iconUrl).asBitmap().into(new IconLoadTarget(this, button));
            }
            // If several values equal the current one, the last of them ends up in the tag.
            if (value != null && value.equals(current)) {
                button.setSelected(true);
                selectedView.setTag(button);
            }
            row.addView(button);
            focusViews.add(button);
        }
        // With no match, the first button stands in as the current one.
        if (selectedView.getTag() == null && !focusViews.isEmpty()) {
            selectedView.setTag(focusViews.get(0));
        }
        // A new listener is added on every call.
        selectedView.getViewTreeObserver().addOnGlobalLayoutListener(new ContainerLayoutListener(this));
    }

    void prepareFocus() {
        for (View view : focusViews) {
            view.setFocusable(true);
        }
    }

    /**
     * Hides the focus frame.
     */
    void clearSelection() {
        if (focusFrame != null) {
            focusFrame.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Puts the focus frame round a value button, dx/dy outside its edges.
     */
    void moveFocusTo(View view, int dx, int dy) {
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        ((View) focusFrame.getParent()).getLocationInWindow(origin);
        ViewGroup.LayoutParams lp = focusFrame.getLayoutParams();
        // The frame is 2*dx wider and 2*dy taller than the button, e.g. a 120x40 button gives a
        // 132x52 frame.
        lp.width = view.getWidth() + 2 * dx;
        lp.height = view.getHeight() + 2 * dy;
        focusFrame.setLayoutParams(lp);
        focusFrame.setTranslationX(at[0] - origin[0] - dx);
        focusFrame.setTranslationY(at[1] - origin[1] - dy);
        focusFrame.setVisibility(View.VISIBLE);
    }

    /**
     * 问题反馈: uploads the log with the chosen reason and shows the ticket, or why it failed.
     */
    class InfoDialog extends Dialog implements View.OnClickListener {
        final PlayerMenu menu = PlayerMenu.this;
        View loadLayout;
        View uploadingLayout;
        View afterUploadLayout;
        TextView failView;
        TextView ticketView;
        TextView timeView;
        TextView postButton;
        TextView hintView;
        /**
         * True until a result arrives; clicks are ignored while it holds.
         */
        boolean uploading = true;
        String reason;

        InfoDialog(Context context, String reason) {
            super(context);
            this.reason = reason;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_log_file);
            loadLayout = findViewById(R.id.rlayout_load);
            uploadingLayout = findViewById(R.id.llyout_uploading);
            afterUploadLayout = findViewById(R.id.llyout_after_upload);
            failView = findViewById(R.id.txt_upload_fail_hint);
            ticketView = findViewById(R.id.txt_ticket_number);
            hintView = findViewById(R.id.txt_number_hint);
            timeView = findViewById(R.id.txt_upload_time);
            ImageView runView = findViewById(R.id.img_run);
            // The run animation is stored on the menu, and StartRunnable is posted 100 ms later
            // with this dialog.
            menu.runAnimation = (AnimationDrawable) runView.getDrawable();
            ImageView loadingView = findViewById(R.id.img_loading);
            // -359 degrees every 500 ms, repeated forever at constant speed about the view's
            // centre: roughly two counter-clockwise turns a second.
            RotateAnimation rotate = new RotateAnimation(0.0f, -359.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(500);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            loadingView.setAnimation(rotate);
            rotate.start();
            runView.postDelayed(new StartRunnable(this), 100);
            ((TextView) findViewById(R.id.txt_title)).setText("亲爱的用户，感谢您反馈 " + reason);
            postButton = findViewById(R.id.txt_postlog);
            postButton.setOnClickListener(this);
            // Focus goes to the post button so that OK reaches onClick.
            postButton.requestFocus();
            postButton.setText("正在上传日志...");
            // The upload starts in the constructor, before show is called.
            upload();
        }

        private void upload() {
            final ResultCallback callback = new ResultCallback(this);
            // An empty or null reason is sent as "其它问题".
            LogCollector.getInstance(getContext()).sendLog(TextUtils.isEmpty(reason) ? "其它问题" : reason,
                    new LogCollector.ReportCallback() {
                        @Override
                        public void onSuccess(String logId) {
                            // Both outcomes are forwarded to ResultCallback, which holds this
                            // dialog.
                            callback.onSuccess(logId);
                        }

                        @Override
                        public void onError(String errorMsg) {
                            callback.onFailure(errorMsg);
                        }
                    });
        }

        @Override
        public void show() {
            super.show();
            // The window is adjusted after super.show: a transparent background and zero dim keep
            // the player behind it fully visible.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.dimAmount = 0;
            getWindow().setAttributes(lp);
        }

        @Override
        public void onClick(View view) {
            if (!uploading) {
                dismiss();
            }
        }
    }
}
