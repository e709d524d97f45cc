/*
 * Handles click, focus and key events for the type, channel, EPG and date columns, telling them
 * apart by the list that is the event's parent. Clicks change the panel's current type, channel,
 * program or date and report them through page.callback. Focus changes update adapter selection,
 * center rows, and defer reloads through uiHandler messages 1 and 2 or the EpgLoadTask, so fast
 * scrolling loads only the row where it stops. Keys move focus between columns, using one-shot
 * layout listeners when the target list may not be laid out yet.
 */
package com.brivelia.live.epg;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.View;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.live.db.EpgProgram;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.listener.ChannelFocusListener;

import java.util.Date;

final class LiveChannelListener implements ChannelFocusListener{



    /**
     * Package-visible because TypeFocusLayoutListener and EpgFocusLayoutListener reach the panel
     * through this listener.
     */
    final LiveEpgPanel page;

    LiveChannelListener(LiveEpgPanel page) {
        this.page = page;
    }

    @Override
    public void onChannelClick(View parent, View view, int position) {
        // The auto-hide timer restarts before the null check, so even a click with no parent keeps
        // the panel open.
        page.resetAutoHideTimer();
        if(parent == null)
        return;
        if(parent == page.typeListView){
            // Drops a pending delayed message 1 queued by onChannelSelected, because this click
            // reloads channels itself.
            page.uiHandler.removeMessages(1);
            page.listViewType=(String)parent.getTag();
            LiveType type = page.typeAdapter.getItem(position);
            if(type == null)
            return;
            LiveType oldType =page.getCurrentType();
            page.liveType=type;
            // Channels reload only when LiveType.equals says the clicked type differs from the
            // previous one. Clicking the current type again only updates selection in touch mode.
            if(!page.liveType.equals(oldType)){
                page.notifyLiveChannels(page.liveType, false);
            }
            // In touch mode no focus event marks the row, so the click marks both the view and the
            // position.
            if (page.typeListView.isInTouchMode()) {
                page.typeAdapter.setSelectedView(view);
                page.typeAdapter.setSelectedPosition(position);
            }
        }else if(parent == page.channelListView){
            //update flag
            if (page.channelListView.isInTouchMode()) {
                page.channelAdapter.setSelectedPosition(position);
            }
            page.listViewType = (String) parent.getTag();
            LiveChannel channel = page.channelAdapter.getItem(position);
            // A null item leaves liveChannel as it was, so the previously current channel is what
            // gets reported.
            if(channel!=null){
                page.liveChannel=channel;
            }
            LiveChannel currentChannel = page.getCurrentChannel();
            LiveType currentType = page.getCurrentType();
            // Nothing is reported unless callback, channel and type are all present. currentType
            // is updated only after the callback has run.
            if(page.callback==null||currentChannel==null||currentType==null)
            return;
            page.callback.onChangeLiveChannel(currentChannel,currentType);
            page.currentType = currentType;
            page.channelAdapter.setSelectedView(view);
        }else if(parent == page.epgListView){
            //update flag
            if (page.epgListView.isInTouchMode()) {
                page.epgAdapter.setSelectedPosition(position);
            }
            page.listViewType = (String) parent.getTag();
            EpgProgram epg = page.epgAdapter.getItem(position);
            if(epg == null)
            return;
            // Channel rows are redrawn before the checks below, even when the change is refused.
            page.channelAdapter.notifyDataSetChanged();
            LiveChannel currentChannel = page.getCurrentChannel();
            LiveType currentType = page.getCurrentType();
            EpgProgram currentEpg = page.getCurrentEpg();
            if (page.callback == null || currentChannel == null || currentType == null||currentEpg==null)
                return;
            long serverTime = SoManagerUtil.getServerTime();
            // A program whose play state is 1 is ignored. The state is judged against server time,
            // not the device clock.
            if (currentEpg.getPlayState(serverTime) == 1)
                return;

            // Only a true result rebinds the EPG rows and parks focus.
            boolean changed = page.callback.onChangeLiveEpg(currentChannel, currentType, currentEpg, view);
            if (changed) {
                // tempFocusView holds focus while EPG rows are rebound. EpgFocusLayoutListener
                // hands focus back and hides it after the next layout.
                page.tempFocusView.setVisibility(View.VISIBLE);
                page.tempFocusView.requestFocus();
                page.epgAdapter.notifyDataSetChanged();
                page.epgListView.getViewTreeObserver().addOnGlobalLayoutListener(new EpgFocusLayoutListener(this));
            }
        }else if(parent == page.dateListView){
            page.uiHandler.removeMessages(2);
            page.listViewType=(String)parent.getTag();
            Long date = page.dateAdapter.getItem(position);
            if(date == null)
            return;
            // oldDate is read before lastEpgDate is overwritten, so the check below sees a real
            // change. Clicking the current date does nothing more.
            long oldDate = page.getCurrentEpgDate();
            page.lastEpgDate=date;
            LiveChannel currentChannel = page.getCurrentChannel();
            if (currentChannel == null)
                return;
            if (page.lastEpgDate == oldDate)
                return;
            // refreshEpgsByDate takes the date as a string, so the millisecond value is formatted
            // with DATE_FORMAT first.
            String dateString = LiveEpgPanel.DATE_FORMAT.format(new Date(page.lastEpgDate));
            LogUtil.i(LiveEpgPanel.TAG, "notifyLiveEpgs-->mDateListView.setOnItemClickListener");
            page.refreshEpgsByDate(currentChannel, dateString);
        }

    }

    @Override
    public void onChannelSelected(final View parent, View selectedView, boolean hasFocus, int selectedPosition) {
        // Only focus gains are handled; a focus loss changes nothing.
        if(!hasFocus)
        return;
        if(selectedView == null)
        return;
        // listViewType takes the parent's tag when there is one, recording the column that last
        // gained focus.
        if (parent != null && parent.getTag() != null)
            page.listViewType = (String) parent.getTag();
        if(parent == page.typeListView){
            //update flag
            page.typeAdapter.setSelectedPosition(selectedPosition);
            LiveType currentType = page.getCurrentType();
            LiveType oldType = page.currentType;
            // Compares by reference, unlike the click path's equals. A changed type sets notifying
            // and restarts a 500 ms delayed message 1. Moving quickly over several types therefore
            // leaves only the last type's message queued.
            if (oldType != currentType) {
                page.notifying = true;
                page.uiHandler.removeMessages(1);
                page.uiHandler.sendEmptyMessageDelayed(1, 500L);
            }

            if(!hasFocus)
            return;
            // scroll the selected item to the vertical center of the list
            int itemHeight = selectedView.getHeight();
            Rect rect = new Rect();
            page.typeListView.getGlobalVisibleRect(rect);
            // Example: a list 600 px tall and a row 60 px tall give centerHeight 270. A row whose
            // top is 400 scrolls by 130, bringing its top to 270 with equal space above and below.
            int centerHeight = (rect.bottom - rect.top - itemHeight) / 2;
            LinearLayoutManager layoutManager = (LinearLayoutManager) page.typeListView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            // getChildAt takes a child index, so the adapter position is shifted by the first
            // visible position. The row has just gained focus, so it is expected to be on screen.
            View view = page.typeListView.getChildAt(selectedPosition - firstVisiblePosition);
            int top = view.getTop() - centerHeight;
            page.typeListView.smoothScrollBy(0, top);
        }else if(parent == page.channelListView){
            //update flag
            if (selectedPosition != page.channelAdapter.getSelectedPosition() && !page.excellentDevice) {
                page.channelAdapter.setSelectedPosition(selectedPosition);
                LiveChannel currentChannel = page.getCurrentChannel();
                // Only the previous row's load is dropped; a queued type or date refresh stays.
                page.uiHandler.removeCallbacks(page.epgLoadTask);
                page.epgLoadTask = page.new EpgLoadTask(currentChannel);
                page.uiHandler.postDelayed(page.epgLoadTask, 500);
            } else {
                page.channelAdapter.setSelectedPosition(selectedPosition);
            }
            if(!hasFocus)
            return;
            // scroll the selected item to the vertical center of the list
            int itemHeight = selectedView.getHeight();
            Rect rect = new Rect();
            page.channelListView.getGlobalVisibleRect(rect);
            // Same centering as for types, measured against the channel list.
            int centerHeight = (rect.bottom - rect.top - itemHeight) / 2;
            LinearLayoutManager layoutManager = (LinearLayoutManager) page.channelListView.getLayoutManager();
            int firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            View view = page.channelListView.getChildAt(selectedPosition - firstVisiblePosition);
            int top = view.getTop() - centerHeight;
            page.channelListView.smoothScrollBy(0, top);
        }else if(parent == page.epgListView){
            page.epgAdapter.setSelectedPosition(selectedPosition);
            // With isCM, EPG focus only moves the selection, and notifyEpgProgram is skipped.
            if (ComponentContext.isCM)
                return;
            EpgProgram epg = page.getCurrentEpg();
            LiveEpgPanel.notifyEpgProgram(page, epg);
        }else if(parent == page.dateListView){
            page.dateAdapter.setSelectedPosition(selectedPosition);
            LogUtil.i(LiveEpgPanel.TAG, "notifyDates-->NOTIFY_EPG_BY_DATE");
            // Dates wait the same way types do: notifying is set, and any earlier message 2 is
            // dropped before a new one is queued 500 ms out.
            page.notifying = true;
            page.uiHandler.removeMessages(2);
            page.uiHandler.sendMessageDelayed(page.uiHandler.obtainMessage(2), 500L);
        }
    }

    @Override
    public boolean onChannelKey(int keyCode,KeyEvent event, View view, int position) {
        // Only key-down events are handled; key-up and null events return false.
        if(event==null||event.getAction()!=KeyEvent.ACTION_DOWN)
        return false;
        page.resetAutoHideTimer();
        if(view==null)
        return false;
        // The column is found from the focused row's parent, whereas the other callbacks are given
        // the parent directly.
        if(view.getParent() == page.typeListView){
            if(KeyEvent.KEYCODE_DPAD_RIGHT==keyCode){
                LiveType selectedType = page.typeAdapter.getItem(position);
                LogUtil.i(" --------ADD_SHARE_TYPE------");
                if(selectedType==null)
                return false;
                String typeName = selectedType.name;
                // For special types, right goes to the add grid for the share type. Otherwise it
                // goes to the selected channel when the channel list has rows. Failing that, it
                // goes to operateLayout, made focusable and set as its own next-down target so
                // down keeps focus there. Other types go straight to the selected channel.
                if (LiveEpgPanel.isSpecialType(typeName)) {
                    if (LiveControllerManager.ADD_SHARE_TYPE.name.equals(typeName)) {
                        page.addGridLayout.requestFocus();
                    } else if (page.channelListView != null && page.channelListView.getChildCount() > 0) {
                        page.operateLayout.setFocusable(false);
                        page.operateLayout.setNextFocusDownId(-1);
                        LiveEpgPanel.requestChildFocus(page.channelListView, page.channelAdapter.getSelectedPosition());
                    } else {
                        page.operateLayout.setFocusable(true);
                        page.operateLayout.setNextFocusDownId(page.operateLayout.getId());
                        page.operateLayout.requestFocus();
                    }
                } else {
                    LiveEpgPanel.requestChildFocus(page.channelListView, page.channelAdapter.getSelectedPosition());
                }
                return true;
            }
        }else if(view.getParent() == page.channelListView){
            if(KeyEvent.KEYCODE_DPAD_UP==keyCode){
                // Up on the first channel checks the type whose channels are shown. If that type
                // is selectable, focus goes to operateLayout; otherwise the key falls through to
                // default focus search.
                if (position == 0) {
                    LiveType type = page.getCurrentType();
                    if(type != null && LiveEpgPanel.isSpecialType(type.name)){
                        page.operateLayout.setFocusable(true);
                        page.operateLayout.requestFocus();
                        return true;
                    }
                }
            }else if(KeyEvent.KEYCODE_DPAD_LEFT==keyCode){
                // Records whether the type column was hidden before the left key shows it again.
                // If it was, focus waits for the type list's next layout, because its rows may not
                // be laid out yet.
                page.dateHidden = page.typeLayout.getVisibility() != View.VISIBLE;
                page.handleHorizontalKey(true);
                if (page.dateHidden) {
                    page.typeListView.getViewTreeObserver().addOnGlobalLayoutListener(new TypeFocusLayoutListener(this));
                } else {
                    LiveEpgPanel.requestChildFocus(page.typeListView, page.typeAdapter.getSelectedPosition());
                }
                return true;
            }else if(KeyEvent.KEYCODE_DPAD_RIGHT==keyCode){
                // On excellentDevice, right is consumed but focus does not move.
                if (page.excellentDevice)
                return true;
                // With isCM the date column follows the channels, otherwise the EPG column does.
                // The show method's result decides whether the key is consumed.
                if (ComponentContext.isCM)
                    return page.showDateList();
                return page.showEpgList();
            }
        }else if(view.getParent() == page.epgListView){
            if(KeyEvent.KEYCODE_DPAD_LEFT==keyCode){
                if (ComponentContext.isCM)
                    LiveEpgPanel.requestChildFocus(page.dateListView, page.dateAdapter.getSelectedPosition());
                else {
                    page.resetTranslation();
                    // The date column hid the channels; they must show again to take the focus.
                    page.channelLayout.setVisibility(View.VISIBLE);
                    LiveEpgPanel.requestChildFocus(page.channelListView, page.channelAdapter.getSelectedPosition());
                }
                return true;
            }else if(KeyEvent.KEYCODE_DPAD_RIGHT==keyCode){
                // With isCM the EPG column is the last one, so right is consumed and nothing
                // moves. Otherwise the date column opens.
                if (ComponentContext.isCM)
                    return true;
                return page.showDateList();
            }
        }else if(view.getParent() == page.dateListView){
            if(KeyEvent.KEYCODE_DPAD_LEFT==keyCode){
                if (ComponentContext.isCM) {
                    // Left from dates returns to the column before it: channels with isCM, EPG
                    // otherwise. Focus moves only when that list has rows, and the key is consumed
                    // either way.
                    if (page.channelListView != null && page.channelListView.getChildCount() > 0)
                        LiveEpgPanel.requestChildFocus(page.channelListView, page.channelAdapter.getSelectedPosition());
                } else {
                    if (page.epgListView != null && page.epgListView.getChildCount() > 0)
                        LiveEpgPanel.requestChildFocus(page.epgListView, page.epgAdapter.getSelectedPosition());
                }
                return true;
            }else if(KeyEvent.KEYCODE_DPAD_RIGHT==keyCode){
                // showEpgList's result is ignored. The key is always consumed.
                if (ComponentContext.isCM)
                    page.showEpgList();
                return true;
            }
        }
        // Keys not handled above, including those from views outside the four lists, return false.
        return false;
    }

}
