/*
 * Keeps a keyed set of BaseController panels and shows one of them at a time inside a single
 * full-screen PopupWindow placed over an anchor view. putController gives each controller its key
 * as title and this manager as host. show(id, timeout) swaps the window's content view to that
 * controller's view, opens the window, records the controller as current and schedules a delayed
 * FADE_OUT message on mHandler. hide() dismisses the window and notifies the current controller
 * unless a LiveController refuses. show places the window from mAnchorView, so setAnchorView must
 * come before the first show; any exception inside show or hide is printed and swallowed.
 */
package com.brivelia.player.controller;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.player.Media.VideoView;

import java.util.HashMap;
import java.util.Iterator;

public abstract class ControllerManager {
    private final static String TAG = "b";
    protected final static int FADE_OUT = 1;//执行隐藏
    /**
     * Used by show(String), so a panel opened that way gets a 10000 ms (10 s) hide delay.
     */
    protected final static int DEFAULT_TIME = 10000;//默认显示时间

    protected Context mContext;
    public View mAnchorView;
    /**
     * Set by onAttached and cleared by onDetached; isAttached reads it.
     */
    protected boolean mAttach = false;
    protected Bundle mArguments;
    public boolean isScreen = true;
    /**
     * The one popup shared by every controller; only its content view changes between controllers,
     * and removeAllController replaces it with a new one.
     */
    protected PopupWindow mWindow;
    public VideoView mPlayer;//播放器
    protected int mAnimStyle;
    /**
     * Delay in ms that resetHideTime schedules; written by setHideTime and by show each time the
     * window opens.
     */
    private int mHideTime;
    /**
     * Key of the controller last opened by show. hide does not clear it, so isShowing(name) can
     * stay true after the window has closed.
     */
    protected String mCurrentControllerID;
    /**
     * show compares the requested id with this; when they differ, the current panel is hidden and
     * the content view swapped. resetLastId sets it to "", so the next show with any non-empty id
     * swaps.
     */
    protected String mLastController;
    /**
     * Created lazily by putController, so it is null until the first controller is added; the
     * lookup methods check for that.
     */
    protected HashMap<String, BaseController> controllerHashMap;
    private ControllerListener controllerListener;

    public interface ControllerListener {

    }

    public void setScreen(boolean isScreen) {
        this.isScreen = isScreen;
    }

    public boolean getScreen() {
        return isScreen;
    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new FadeOutHandler(this);

    /**
     * The controller object matching mCurrentControllerID, set by show and cleared only by
     * removeAllController.
     */
    BaseController mCurrentController = null;

    public ControllerManager(Context context) {
        this.mContext = context;
        // The window is built in the constructor, so mWindow is non-null from then on.
        initWindow();
    }

    protected void initWindow() {
        // Full-screen, focusable, touchable popup with no background that also receives outside
        // touches; removeAllController calls this again to start over with an empty window.
        mWindow = new PopupWindow(mContext);
        mWindow.setWindowLayoutMode(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT);
        mWindow.setFocusable(true);
        mWindow.setTouchable(true);
        mWindow.setBackgroundDrawable(null);
        mWindow.setOutsideTouchable(true);
        mWindow.setOnDismissListener(new WindowDismissListener(this));
        mAnimStyle = android.R.style.Animation;
    }

    public void onResume() {

    }

    public void onPause() {

    }

    /**
     * 重置隐藏时间
     */
    public void resetHideTime() {
        // Cancelling first keeps at most one FADE_OUT pending, so each call pushes the deadline
        // out: with mHideTime 10000, a call at 3 s moves the hide to 13 s.
        cancelHide();
        LogUtil.i(TAG, "resetHideTime mTempTime = " + mHideTime);
        // With mHideTime 0 or less (not set yet, or set so) no hide is scheduled.
        if (mHideTime > 0) {
            mHandler.sendEmptyMessageDelayed(FADE_OUT, mHideTime);
        }
    }

    /**
     * 设置自动隐藏时间，不大于0时不自动隐藏，设置后立即调用resetHideTime
     *
     * @param ms 毫秒
     */
    public void setHideTime(int ms) {
        mHideTime = ms;
        // Zero or negative keeps the panel up, e.g. setHideTime(0) while paused: no hide is
        // scheduled, now or on later key presses.
        resetHideTime();
    }


    public void cancelHide() {
        mHandler.removeMessages(FADE_OUT);
    }


    /**
     * 添加控制器
     */
    public void putController(String controllerKey, BaseController controllerValue) {
        if (controllerHashMap == null) {
            controllerHashMap = new HashMap<>();
        }
        // A controller object already stored under any key is ignored and keeps its first key and
        // title. A new object under an existing key replaces the old one, and onDestroy is not
        // called on the replaced one.
        if (!controllerHashMap.containsValue(controllerValue)) {
            controllerValue.setTitle(controllerKey);
            controllerValue.setHost(this);
            controllerHashMap.put(controllerKey, controllerValue);
        }
    }

    /**
     * 移除控制器
     */
    public void removeController(String controllerKey) {
        if (controllerHashMap != null) {
            // Only a controller that was actually removed is destroyed; an unknown key or an
            // absent map does nothing.
            BaseController baseController = controllerHashMap.remove(controllerKey);
            if (baseController != null) {
                baseController.onDestroy();
            }
        }
    }

    /**
     * 根据名称得到控制器
     */
    public BaseController getController(String controllerKey) {
        // Returns null for an unknown key, before any controller is added, or when null was
        // stored.
        if (controllerHashMap != null && controllerHashMap.containsKey(controllerKey)) {
            return controllerHashMap.get(controllerKey);
        }
        return null;
    }

    /**
     * Gets all controllers.
     */
    public HashMap<String, BaseController> getControllerHashMap() {
        // Returns the live map, not a copy, and null before the first putController.
        return controllerHashMap;
    }

    /**
     * Removes all.
     */
    public void removeAllController() {
        if (controllerHashMap != null && !controllerHashMap.isEmpty()) {
            // Removing through the iterator lets the map be emptied while it is being walked
            // without a ConcurrentModificationException.
            Iterator<String> iter = controllerHashMap.keySet().iterator();
            while (iter.hasNext()) {
                String key = iter.next();
                controllerHashMap.get(key).onDestroy();
                iter.remove();
            }
            // Runs only when the map held controllers: the window closes, the current and last ids
            // are reset and a fresh window is built, so no old content view is left behind.
            if (mWindow.isShowing()) {
                mWindow.dismiss();
            }
            mCurrentControllerID = null;
            mCurrentController = null;
            mLastController = null;
            initWindow();
        }
    }

    /**
     * Is showing boolean.
     *
     * @return the boolean
     */
    public boolean isShowing() {
        return mWindow.isShowing();
    }

    /**
     * Is current showing boolean.
     *
     * @param name controller name.
     * @return the boolean
     */
    public boolean isShowing(String name) {
        LogUtil.i("LiveMainController", mCurrentControllerID + "  " + name);
        // Compares ids only and does not check whether the window is open.
        return TextUtils.equals(mCurrentControllerID, name);
    }

    /**
     * 是否已附加
     *
     * @return the boolean
     */
    public boolean isAttached() {
        return mAttach;
    }

    /**
     * 传递给Controller的参数
     *
     * @param b the arguments
     */
    public void setArguments(Bundle b) {
        mArguments = b;
        changeArguments(mArguments);
    }

    /**
     * 参数变化时调用
     */
    public abstract void changeArguments(Bundle b);

    public boolean dispatchKeyEvent(KeyEvent event) {
        LogUtil.i(TAG, "xwkey-->ControllerManager-->dispatchKeyEvent");
        // false means the event is not consumed; subclasses override this to handle keys.
        return false;
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return false;
    }

    public void finishActivity() {
        if (mContext != null && mContext instanceof Activity) {
            ((Activity) mContext).finish();
        }
    }

    /**
     * Shows.
     */
    public void show() {

    }

    /**
     * Shows.
     */
    public void show(String controllerName) {
        // Uses the 10 s DEFAULT_TIME.
        show(controllerName, DEFAULT_TIME);
    }

    /**
     * Shows.
     *
     * @param controllerID the controller id
     * @param timeout      the timeout
     */
    public void show(String controllerID, int timeout) {
        try {
            // The no-argument hook runs first, even when the id turns out to be unknown.
            show();
            BaseController baseController = getController(controllerID);
            if (baseController == null) {
                return;
            }
            // Switching to a different id hides the current panel first, which closes the window
            // unless a LiveController vetoes, so the window reopens below with the new content.
            if (!TextUtils.equals(controllerID, mLastController)) {
                hide();
                View rootView = baseController.getView();
                if (rootView != null && rootView != mWindow.getContentView()) {
                    mWindow.setContentView(rootView);
                }
            }
            // If the window is still open (same id as last, or the hide was vetoed), nothing more
            // happens and the hide timer is left as it was.
            if (!mWindow.isShowing()) {
                int[] location = new int[2];
                mAnchorView.getLocationOnScreen(location);
                Rect anchorRect = new Rect(location[0], location[1], location[0] + mAnchorView.getWidth(), location[1] + mAnchorView.getHeight());
                // The window's x is the anchor's left edge on screen and its y is -1, with no
                // gravity.
                mWindow.showAtLocation(mAnchorView, Gravity.NO_GRAVITY, anchorRect.left, -1);
                mCurrentControllerID = controllerID;
                mCurrentController = baseController;
                baseController.setVisible(true);
                baseController.onShown();
                // A timeout of 0 or less schedules no hide and removes pending ones, also on later
                // key presses. show(id, 0) stays up until hidden; show(id, 5000) hides after 5 s.
                mHideTime = timeout;
                LogUtil.i(TAG, "--------->controller= time = " + timeout);
                if (timeout > 0) {
                    resetHideTime();
                } else {
                    mHandler.removeMessages(FADE_OUT);
                }
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Hides.
     */
    public void hide() {
        // Uses the id of the controller last shown.
        hide(mCurrentControllerID);
    }

    /**
     * Hides.
     */
    public void hide(String controllerID) {
        try {
            BaseController baseController = getController(controllerID);
            // A LiveController whose canHide returns false blocks the hide: the window stays open
            // and the controller is not notified.
            if (baseController instanceof LiveController) {
                if (!((LiveController) baseController).canHide()) return;
            }
            if (null != mWindow && mWindow.isShowing()) {
                mWindow.dismiss();
            }
            // The controller is notified even if the window was already closed; an unknown or null
            // id only dismisses the window.
            if (baseController != null) {
                baseController.setVisible(false);
                baseController.onHide();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets video player.
     *
     * @param vv the vv
     */
    public void setVideoPlayer(VideoView vv) {
        // Registers this manager as the player's media controller; passing null just clears the
        // field.
        mPlayer = vv;
        if (mPlayer != null) {
            mPlayer.setMediaController(this);
        }
    }

    /**
     * Gets video player.
     *
     * @return the video player
     */
    public VideoView getVideoPlayer() {
        return mPlayer;
    }

    /**
     * 设置Controller的位置参考View
     *
     * @param view the view
     */
    public void setAnchorView(View view) {
        // null is ignored, so the previous anchor is kept.
        if (view != null) {
            mAnchorView = view;
        }
    }

    /**
     * Gets position.
     *
     * @return the position
     */
    public long getPosition() {
        // Returns 0 without a player, while getDuration returns -1 in that case.
        return mPlayer != null ? mPlayer.getPosition() : 0;
    }

    /**
     * Gets duration.
     *
     * @return the duration
     */
    public long getDuration() {
        return mPlayer != null ? mPlayer.getVideoDuration() : -1;
    }

    /**
     * Gets handler.
     *
     * @return the handler
     */
    public Handler getHandler() {
        // Returns null here; mHandler is not exposed.
        return null;
    }

    public void onAttached() {
        mAttach = true;
    }

    public void onDetached() {
        mAttach = false;
        // Detaching also closes the window, without notifying the current controller.
        if (null != mWindow && mWindow.isShowing()) {
            mWindow.dismiss();
        }
    }

    /**
     * Sets controller listener.
     *
     * @param controllerListener the controller listener
     */
    public void setControllerListener(ControllerListener controllerListener) {
        this.controllerListener = controllerListener;
    }


    /**
     * Gets current controller.
     *
     * @return the current controller
     */

    public BaseController getCurrentController() {
        return mCurrentController;
    }

    /**
     * Reset last id.
     */
    public void resetLastId() {
        mLastController = "";
    }

}
