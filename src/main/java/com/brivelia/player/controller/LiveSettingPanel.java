/*
 * Hosts a menu panel whose body is rebuilt on every show from the title given earlier to
 * setContentTitle: a settings page, an update page or an optimization page, or nothing for any
 * other title. A message with what 1 on hideHandler closes the menu ten seconds later. Showing,
 * touches and most keys cancel and re-post it, so the panel hides after ten idle seconds, except
 * while optimization runs. The back key unwinds in priority order: the device info box, then the
 * settings sub view, then the whole panel.
 */
package com.brivelia.player.controller;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.setting.OptimizationView;
import com.brivelia.live.setting.SettingView;
import com.brivelia.live.upgrad.UpgradView;
import com.xw.app.main.R;

public class LiveSettingPanel extends MenuBase {

    /**
     * 上下文
     */
    private Context context;

    private LiveControllerManager controllerManager;

    private FrameLayout contentContainer;

    private FrameLayout deviceInfoContainer;

    private SettingView settingView;

    private UpgradView upgradView;

    private OptimizationView optimizationView;

    private String title = "";

    private static final String TAG = "h";

    public LiveSettingPanel(Context context, LiveControllerManager controllerManager) {
        super(context);
        this.context = context;
        this.controllerManager = controllerManager;
    }



    @Override
    protected View createContentView() {
        // Assigns contentContainer and deviceInfoContainer, which showSelectedPanel and onKeyEvent
        // rely on; the device text ends with the SDK level as a number, e.g. "version:28".
        View panelView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ly_setting, null);

        contentContainer = panelView.findViewById(R.id.id_live_content);
        ((TextView) panelView.findViewById(R.id.setting_devices_tv)).setText(String.format("model:%s\nbrand:%s\nmanufacturer:%s\nversion:%d",
                Build.MODEL,
                Build.BRAND,
                Build.MANUFACTURER,
                Build.VERSION.SDK_INT));

        deviceInfoContainer = panelView.findViewById(R.id.setting_devices_fl);

        return panelView;
    }

    /**
     * Only valid once createContentView has assigned deviceInfoContainer.
     */
    public boolean isDeviceInfoHidden(){
        return deviceInfoContainer.getVisibility() == View.GONE;
    }

    /**
     * Read by showSelectedPanel and onKeyEvent, so a new title takes effect on the next show.
     */
    public void setContentTitle(String title){
        this.title = title;
    }

    /**
     * 显示
     */
    @Override
    public void showSelectedPanel() {
        // Each show resets the MENU press count and hides the device box, so revealing it again
        // needs three fresh presses.
        pressCount = 0;
        deviceInfoContainer.setVisibility(View.GONE);

        if(contentContainer != null){
            // Removing before posting keeps at most one auto-hide message pending.
            hideHandler.removeMessages(1);
            hideHandler.sendEmptyMessageDelayed(1, 10000L);

            // Only index 0 is removed; this keeps a single page as long as this method is the only
            // one adding to the container.
            if(contentContainer.getChildCount() > 0){
                contentContainer.removeViewAt(0);
            }

            if(!TextUtils.isEmpty(title)){
                if(TextUtils.equals(title, "设置")){
                    settingView = new SettingView(context, controllerManager);
                    contentContainer.addView(settingView);
                }else if(TextUtils.equals(title, "软件更新")){
                    upgradView = new UpgradView(context);
                    contentContainer.addView(upgradView);
                }else if(TextUtils.equals(title, "软件优化")){
                    LogUtil.i("进行优化中 .. ");
                    // Inflated with the container as parent for its layout params, but not
                    // attached, so the addView below attaches it exactly once.
                    optimizationView = (OptimizationView) LayoutInflater.from(context).inflate(R.layout.layout_optimization, contentContainer, false);
                    contentContainer.addView(optimizationView);
                    optimizationView.startOptimization();
                    // The idle timer is cancelled so the panel stays open during optimization; the
                    // next key or touch restarts it.
                    hideHandler.removeMessages(1);
                }
            }
        }

    }

    @Override
    public boolean onKeyEvent(KeyEvent event) {
        // Before the content view exists, keys go straight to the base menu.
        if(contentContainer == null){
            return super.onKeyEvent(event);
        }
        int action = event.getAction();
        int keyCode = event.getKeyCode();
        if(keyCode == KeyEvent.KEYCODE_BACK){
            // Only the down event acts; the up event is consumed so it goes nowhere else.
            if(action != KeyEvent.ACTION_DOWN){
                return true;
            }
            //优先级1 设备信息->隐藏
            if(deviceInfoContainer.getVisibility() == View.VISIBLE){
                deviceInfoContainer.setVisibility(View.GONE);
                pressCount = 0;
                hideHandler.removeMessages(1);
                hideHandler.sendEmptyMessageDelayed(1, 10000L);
                return true;
            }
            //优先级2 settingView内部处理返回键
            if (settingView != null && settingView.isSubViewShowing()) {
                hideHandler.removeMessages(1);
                hideHandler.sendEmptyMessageDelayed(1, 10000L);
                settingView.hideSubView();
                return true;
            }
            //优先级3 隐藏设置
            hideSettingPanel();
            return true;
        }

        // Every branch below re-posts the timer except revealing the device box, which leaves the
        // panel open until the next input.
        hideHandler.removeMessages(1);

        //软件更新添加特殊事件
        if(TextUtils.equals(title, "软件更新") && keyCode == KeyEvent.KEYCODE_MENU){
            if(action != KeyEvent.ACTION_DOWN){
                return true;
            }

            pressCount++;
            if(pressCount >= 3){
                deviceInfoContainer.setVisibility(View.VISIBLE);
                return true;
            }
            hideHandler.sendEmptyMessageDelayed(1, 10000L);
            return true;
        }

        hideHandler.sendEmptyMessageDelayed(1, 10000L);
        // Keys not handled here go to the content container's onKeyDown.
        return contentContainer.onKeyDown(keyCode, event);
    }

    // touch事件处理
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch restarts the ten second idle timer before normal dispatch.
        LogUtil.i(TAG,"dispatchTouchEvent");
        hideHandler.removeMessages(1);
        hideHandler.sendEmptyMessageDelayed(1, 10000L);
        return super.dispatchTouchEvent(ev);
    }

    private void hideSettingPanel() {
        cancelHideTimer();
        getMenuController().hide();
    }

    Handler hideHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null)
                return;
            switch (msg.what) {
                case 1:
                    // The menu is hidden only while the controller reports "settingController" as
                    // showing; otherwise the message is dropped.
                    if(getMenuController().isShowing("settingController")){
                        LogUtil.i(TAG, "hide  isShowing() = "+isShowing() +"  isshowing " +getMenuController().isShowing("settingController"));
                        getMenuController().hide();
                    }
                    break;
            }
        };
    };

    /**
     * Counts MENU down presses on the update page; reset by showing and by back closing the device
     * box.
     */
    private int pressCount = 0;

    @Override
    public void cancelHideTimer(){
        LogUtil.i(TAG,"setting hide");
        if(hideHandler != null)
            hideHandler.removeMessages(1);
    }


    @Override
    public void onDismiss() {
    }

    /**
     * False when no settings page has been built yet.
     */
    public boolean isSettingViewShowing(){
        if(settingView != null){
            return settingView.isSubViewShowing();
        }
        return false;
    }

}
