/*
 * A full-screen popup for editing live channels, with a favourites panel and a hidden panel; only
 * one is visible at a time. In the favourites panel, choosing a type fills favChannelList,
 * clicking a channel there adds it to favList and stores it through ChannelDao, and clicking in
 * favList removes it again. In the hidden panel, clicking a channel hides it, and hiddenList shows
 * the hidden types, or the hidden channels when no type is hidden; clicking an entry there unhides
 * it. The field mode records which panel is visible and focusedSide records which of the two
 * hidden-panel buttons is marked, and the focus listeners read both. Every key, touch, focus or
 * item event restarts a ten-second MSG_DISMISS timer on handler. showAtLocation must run to fill
 * the lists, because the constructor only wires views and adapters.
 */
package com.brivelia.live.pop;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivelia.dev.common.preference.PreferenceUtil;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.adapter.ChannelListAdapter;
import com.brivelia.live.db.ChannelDao;
import com.brivelia.live.db.LiveChannel;
import com.brivelia.live.db.LiveType;
import com.brivelia.live.widget.ToggleButton;
import com.brivelia.live.widget.ToggleButton.OnToggleListener;
import com.xw.app.main.R;

import java.util.ArrayList;

public class EditChannelPop extends PopupWindow implements
        OnKeyListener, OnTouchListener {

	Context context;
	private View root;
	private ImageView backButton;

	/**
	 * Tab rows for the two panels; their focus, click and DPAD handlers switch the visible panel.
	 */
	View favFocusView, hideFocusView;
	private ImageView favIcon, hideIcon;
	private TextView favText, hideText;
	private View favPanel, hidePanel;

	/**
	 * The type list feeds favChannelList, and favList holds the current favourites; favCount shows
	 * favList's size.
	 */
	ListView favTypeList, favChannelList, favList;
	TextView favCount;
	
	/**
	 * Sits inside toggleLayout, which draws the focus highlight for it; its state is stored under
	 * "enter_live_fav".
	 */
	ToggleButton toggleButton;
	View toggleLayout;
	
	ChannelListAdapter favTypeAdapter,
	       favChannelAdapter, favAdapter;
	
	ListView hiddenTypeList, hiddenList;
	private ListView hiddenChannelList;
	TextView hiddenCount;
	Button typeButton, channelButton;

	/**
	 * hiddenAdapter holds LiveType or LiveChannel items depending on what loadHiddenChannels
	 * found, so its click handler checks the item's class.
	 */
	ChannelListAdapter hiddenTypeAdapter, hiddenChannelAdapter,
	                   hiddenAdapter;
	
	ChannelDao dbManager;
	LiveControllerManager controller;
	/**
	 * The last type whose channels were loaded; the selection listeners compare against it so that
	 * reselecting the same type does not reload its channels.
	 */
	LiveType hiddenType = null;
	LiveType favType = null;
	
	/**
	 * 0 while the favourites panel is visible, 1 while the hidden panel is; only showFavPanel and
	 * showHidePanel assign it.
	 */
	int mode = 0;
	/**
	 * 0 when typeButton carries the marked background, 1 when channelButton does; only
	 * focusTypeButton and focusChannelButton change it, and each also redraws both buttons.
	 */
	int focusedSide = 0;

	public EditChannelPop(Context context, LiveControllerManager controller) {
		this.context = context;
		this.controller = controller;
		
		dbManager = new ChannelDao(this.context);
		
		root = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.ly_live_edit_channel, null);
		
		backButton = root.findViewById(R.id.img_back);
		
		favFocusView = root.findViewById(R.id.rlayout_fav_view);
		hideFocusView = root.findViewById(R.id.rlayout_hide_view);
		
		favIcon = root.findViewById(R.id.img_fav_icon);
		hideIcon = root.findViewById(R.id.img_hide_icon);
		
		favText = root.findViewById(R.id.tv_fav_text);
		hideText = root.findViewById(R.id.tv_hide_text);
		
		favPanel = root.findViewById(R.id.llayout_fav);
		hidePanel = root.findViewById(R.id.llayout_hide);

		favTypeList = root.findViewById(R.id.lv_fav_channel_type);
		favChannelList = root.findViewById(R.id.lv_fav_channel);
		favList = root.findViewById(R.id.lv_fav);
		favCount = root.findViewById(R.id.tv_fav_count);
		
		toggleButton = root.findViewById(R.id.toggle_button);
		toggleButton.setIsResponseLRKey(false);
		toggleLayout = root.findViewById(R.id.llayout_toggle);
		
		// The toggle starts from the stored preference and is off when nothing has been stored
		// yet.
		boolean enterFav = PreferenceUtil.getBoolean("enter_live_fav", false);
		if(enterFav) {
			toggleButton.setToggleOn();
		} else {
			toggleButton.setToggleOff();
		}
		
		favTypeAdapter = new ChannelListAdapter(this.context);
		favChannelAdapter = new ChannelListAdapter(this.context);
		favAdapter = new ChannelListAdapter(this.context);
		
		favTypeAdapter.setMode(ChannelListAdapter.MODE_FAV);
		favChannelAdapter.setMode(ChannelListAdapter.MODE_FAV);
		favAdapter.setMode(ChannelListAdapter.MODE_FAV);
		
		favTypeList.setAdapter(favTypeAdapter);
		favChannelList.setAdapter(favChannelAdapter);
		favList.setAdapter(favAdapter);
		
		// Only the type and channel lists of each panel carry the "left" tag; favList and
		// hiddenList do not.
		favTypeList.setTag("left");
		favChannelList.setTag("left");
		
		hiddenTypeList = root.findViewById(R.id.lv_channel_type);
		hiddenChannelList = root.findViewById(R.id.lv_channel);
		hiddenList = root.findViewById(R.id.lv_hide);
		hiddenCount = root.findViewById(R.id.tv_hide_count);
		
		typeButton = root.findViewById(R.id.btn_type);
		channelButton = root.findViewById(R.id.btn_channel);
		
		hiddenTypeAdapter = new ChannelListAdapter(this.context);
		hiddenChannelAdapter = new ChannelListAdapter(this.context);
		hiddenAdapter = new ChannelListAdapter(this.context);
		
		hiddenTypeAdapter.setMode(ChannelListAdapter.MODE_HIDE);
		hiddenChannelAdapter.setMode(ChannelListAdapter.MODE_HIDE);
		hiddenAdapter.setMode(ChannelListAdapter.MODE_HIDE);
		
		hiddenTypeList.setAdapter(hiddenTypeAdapter);
		hiddenChannelList.setAdapter(hiddenChannelAdapter);
		hiddenList.setAdapter(hiddenAdapter);

		hiddenTypeList.setTag("left");
		hiddenChannelList.setTag("left");

		// Matches focusedSide's start value of 0, so typeButton starts out marked and
		// channelButton plain.
		typeButton.setBackgroundResource(R.drawable.ic_edit_yincangfenlei);
		channelButton.setBackgroundColor(Color.TRANSPARENT);
		
		// The popup itself listens for keys and touches on every interactive view, so any input
		// anywhere restarts the idle timer.
		root.setOnKeyListener(this);
		
		favFocusView.setOnKeyListener(this);
		hideFocusView.setOnKeyListener(this);
		
		hiddenTypeList.setOnKeyListener(this);
		hiddenChannelList.setOnKeyListener(this);
		hiddenList.setOnKeyListener(this);
		
		typeButton.setOnKeyListener(this);
		channelButton.setOnKeyListener(this);
		
		favTypeList.setOnKeyListener(this);
		favChannelList.setOnKeyListener(this);
		favList.setOnKeyListener(this);
		toggleButton.setOnKeyListener(this);
		toggleLayout.setOnKeyListener(this);
		
		root.setOnTouchListener(this);
		
		favFocusView.setOnTouchListener(this);
		hideFocusView.setOnTouchListener(this);
		
		hiddenTypeList.setOnTouchListener(this);
		hiddenChannelList.setOnTouchListener(this);
		hiddenList.setOnTouchListener(this);
		
		typeButton.setOnTouchListener(this);
		channelButton.setOnTouchListener(this);
		
		favTypeList.setOnTouchListener(this);
		favChannelList.setOnTouchListener(this);
		favList.setOnTouchListener(this);
		toggleButton.setOnTouchListener(this);
		toggleLayout.setOnTouchListener(this);
		
		// The back image closes the popup at once instead of waiting for the timer.
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// In mode 1 the tab keeps the go-list background whether it gains or loses focus. In mode
		// 0, gaining focus switches to the favourites panel only when none of that panel's own
		// lists or toggle views holds focus.
		favFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				if(hasFocus) {
					if(mode == 1) {
						v.setBackgroundResource(R.drawable.ic_edit_golist_bg);
					} else {
						v.setBackgroundResource(R.drawable.bg_edit_button_funs);
						if(!favTypeList.hasFocus() && !favChannelList.hasFocus() && !favList.hasFocus()
							&& !toggleButton.hasFocus() && !toggleLayout.hasFocus()) {
							showFavPanel();
						}
					}
				} else {
					if(mode == 1) {
						v.setBackgroundResource(R.drawable.ic_edit_golist_bg);
					} else {
						v.setBackgroundResource(R.drawable.transparent);
					}
				}
			}
		});
		
		// This mirrors the favourites tab with the modes swapped. It keeps the go-list background
		// in mode 0, and in mode 1 it falls back to bg_live_epg_selected, the same background
		// showFavPanel gives it.
		hideFocusView.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				if(hasFocus) {
					if(mode == 0) {
						v.setBackgroundResource(R.drawable.ic_edit_golist_bg);
					} else {
						v.setBackgroundResource(R.drawable.bg_edit_button_funs);
						if(!hiddenList.hasFocus() && !hiddenTypeList.hasFocus()
							&& !hiddenChannelList.hasFocus() && !typeButton.hasFocus()
							&& !channelButton.hasFocus()) {
							showHidePanel();
						}
					}
				} else {
					if(mode == 0) {
						v.setBackgroundResource(R.drawable.ic_edit_golist_bg);
					} else {
						v.setBackgroundResource(R.drawable.bg_live_epg_selected);
					}
				}
			}
		});		

		// A click switches panels only when the hidden panel is visible; in mode 0 it does
		// nothing.
		favFocusView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mode == 1) {
					showFavPanel();
					favFocusView.setBackgroundResource(R.drawable.ic_edit_golist_bg);
				}
			}
		});
		
		// A click switches to the hidden panel only from mode 0.
		hideFocusView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mode == 0) {
					showHidePanel();
					hideFocusView.setBackgroundResource(R.drawable.ic_edit_golist_bg);
				}
			}
		});
		
		// A null list or an empty list leaves favChannelList cleared. When the list is not empty,
		// its first row is selected.
		favTypeList.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				LiveType type = (LiveType)favTypeAdapter.getItem(position);

				// Because favType survives between shows, if the first type on a later show equals
				// the stored favType, its channels are not loaded again here.
				if(type != null && !type.equals(favType)) {
					favType = type;
					ArrayList<LiveChannel> list = controller.getChannelsByType(type);
					favChannelAdapter.clear();
					if(list != null && list.size() > 0) {
						favChannelAdapter.addAll(list);
						favChannelList.setSelection(0);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		// Clicking a type only moves focus to its channels; the channels were already loaded when
		// the type was selected.
		favTypeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				favChannelList.requestFocus();
			}
			
		});
		
		favChannelList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				
				LiveChannel channel = (LiveChannel)favChannelAdapter.getItem(position);
				// Checking getPosition against favAdapter ignores a channel that is already a
				// favourite, so favList never holds it twice.
				if(channel != null && favAdapter.getPosition(channel) < 0) {
					// Adds (once), stores and unhides the channel, then refreshes the hidden types.
					// The favourites list takes focus on the new last row, e.g. index 4 after the
					// fifth entry.
					favAdapter.add(channel);
					// The flag is set before saveChannel so that the stored record carries it.
					channel.isFavorite = true;
					dbManager.saveChannel(channel);
					controller.setChannelHidden(channel, false);
					// The hidden types are reloaded because the channel was just unhidden. This
					// also resets hiddenType to the first type.
					loadHiddenTypes();
					favCount.setText("" + favAdapter.getCount());
					favList.requestFocus();
					favList.setSelection(favAdapter.getCount() - 1);
					if(channel.hidden) {
						reloadHiddenChannels(true);
					}
				}
			}
			
		});
		
		// Removing a favourite updates the adapter and the store, and the count is read back from
		// the adapter, e.g. it shows 3 after removing one of four.
		favList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				LiveChannel channel = (LiveChannel)favAdapter.getItem(position);
				if(channel != null) {
					favAdapter.remove(channel);
					dbManager.removeFavorite(channel);
					loadHiddenTypes();
					favCount.setText("" + favAdapter.getCount());
					if(channel.hidden) {
						reloadHiddenChannels(true);
					}
				}
			}
			
		});
		
		// One shared listener for all three favourites lists; it only restarts the idle timer.
		OnFocusChangeListener focusListener = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				
			}
			
		};
		
		favTypeList.setOnFocusChangeListener(focusListener);
		favChannelList.setOnFocusChangeListener(focusListener);
		favList.setOnFocusChangeListener(focusListener);
		
		// The highlight goes on toggleLayout rather than on the toggle itself.
		toggleButton.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus) {
					toggleLayout.setBackgroundResource(R.drawable.ic_edit_golist_bg);
				} else {
					toggleLayout.setBackgroundResource(R.drawable.transparent);
				}
			}
		});
		
		// Each change is written at once, so the next construction of this popup reads it back
		// when it sets the toggle's start state.
		toggleButton.setOnToggleListener(new OnToggleListener() {
			
			@Override
			public void onToggle(boolean isOn) {
				PreferenceUtil.putBoolean("enter_live_fav", isOn);
			}
		});
		
		// Selecting a type fills hiddenChannelList through loadChannels, again only when the type
		// differs from hiddenType.
		hiddenTypeList.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				LiveType type = (LiveType)hiddenTypeAdapter.getItem(position);
				if(type != null && !type.equals(hiddenType)) {
					hiddenType = type;
					loadChannels(type);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
			
		});
		
		hiddenTypeList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				hiddenChannelList.requestFocus();	
			}
			
		});
		
		// A channel is marked hidden in memory, in the controller and in the store. Then
		// hiddenList is rebuilt and focused, and the hidden type list is refilled, which resets
		// hiddenType to the first type.
		hiddenChannelList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				LiveChannel channel = (LiveChannel)hiddenChannelAdapter.getItem(position);
				if(channel != null) {
				   // The flag is set before saveChannel so that the stored record carries it.
				   channel.hidden = true;
				   controller.setChannelHidden(channel, true);
				   dbManager.saveChannel(channel);
				   loadHiddenChannels(true);
				   loadHiddenTypes();
				}
			}
			
		});
		
		hiddenList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				// The list holds the hidden types while any is hidden, else the hidden channels.
				Object item = hiddenAdapter.getItem(position);
				// Unhiding a type stores its hide state as false with the current time, then
				// refreshes the controller's favourites and rebuilds hiddenList without moving
				// focus.
				if(item instanceof LiveType) {
					LiveType type = (LiveType)item;
					dbManager.saveHideState(type.id, type.name, false, System.currentTimeMillis());
					controller.refreshMyFav();
					loadHiddenChannels(false);
				}
				// For a channel, the order matters. loadHiddenTypes resets hiddenType to the first
				// type, loadChannels then reloads that type's channels, and the hidden list is
				// rebuilt last.
				LiveChannel channel = item instanceof LiveChannel ? (LiveChannel)item : null;
				if(channel != null) {
				   controller.setChannelHidden(channel, false);
				   dbManager.saveChannel(channel);
		           loadHiddenTypes();
		           
		           if(hiddenType != null) {
		        	   loadChannels(hiddenType);
		           }
		           loadHiddenChannels(false);
				}
			}
			
		});
		
		// A second shared listener with the same effect, used for the hidden panel's three lists.
		focusListener = new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				
			}
			
		};
		
		hiddenTypeList.setOnFocusChangeListener(focusListener);
		hiddenChannelList.setOnFocusChangeListener(focusListener);
		hiddenList.setOnFocusChangeListener(focusListener);
		
		// focusTypeButton runs first, so focusedSide is 0 in every case by the time the background
		// is chosen. Losing focus therefore always restores ic_edit_yincangfenlei. Gaining focus
		// while the favourites panel is visible switches to the hidden panel.
		typeButton.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				focusTypeButton();
				
				if(hasFocus) {
					typeButton.setBackgroundResource(R.drawable.ic_edit_focus);
					if(mode == 0) {
						showHidePanel();
					}
				} else  {
					if(focusedSide == 0) {
						typeButton.setBackgroundResource(R.drawable.ic_edit_yincangfenlei);
					} else {
						typeButton.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		});
		
		// Both buttons trigger the same rebuild. What hiddenList shows is decided by
		// loadHiddenChannels, not by which button was clicked.
		typeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				loadHiddenChannels(true);
			}
			
		});
		
		// This mirrors typeButton: focusChannelButton makes focusedSide 1, so losing focus always
		// restores the marked background on channelButton.
		channelButton.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				focusChannelButton();
				
				if(hasFocus) {
					channelButton.setBackgroundResource(R.drawable.ic_edit_focus);
					if(mode == 0) {
						showHidePanel();
					}
				} else  {
					if(focusedSide == 1) {
						channelButton.setBackgroundResource(R.drawable.ic_edit_yincangfenlei);
					} else {
						channelButton.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		});
		
		channelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				handler.removeMessages(MSG_DISMISS);
				handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
				loadHiddenChannels(true);
			}
			
		});

		// The window is full screen and focusable so that it receives keys. The root view is
		// focusable in touch mode so that its key listener also gets events after touch input.
		setContentView(root);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		root.setFocusable(true);
		root.setFocusableInTouchMode(true);
		update();
		// The background is black with alpha 0xcc, which is about 80% opacity, so the screen
		// behind stays dimly visible.
		setBackgroundDrawable(new ColorDrawable(0xcc000000));
	}

	/**
	 * Returning false lets the touched view handle the event normally after the timer restart.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		handler.removeMessages(MSG_DISMISS);
		handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
		return false;
	}
	
	/**
	 * BACK closes the popup on any key action and consumes the event. DPAD down on the favourites
	 * tab and DPAD up on the hidden tab switch panels on key-down only. Every other path returns
	 * false, so default focus movement still happens, and the timer is rescheduled.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		handler.removeMessages(MSG_DISMISS);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.sendEmptyMessage(MSG_DISMISS);
			return true;
		}
		if (favFocusView.equals(view)) {
			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
				showHidePanel();
			}
		}
		if(hideFocusView.equals(view)) {
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
				showFavPanel();
			}
		}
		handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
		return false;
	}

	private static final int MSG_DISMISS = 1;

	// Closes the popup once no input arrived for the idle period.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_DISMISS) {
				// Any exception from dismiss is swallowed, so a late MSG_DISMISS cannot crash the
				// app.
				try {
					dismiss();
				} catch (Exception e) {
				}
			}
		};
	};

	/**
	 * The timer starts before the window is shown, and the lists are filled only afterwards. The
	 * fill order is types, favourites, hidden types, the hidden list, then the channels of
	 * hiddenType. The popup always opens on the favourites panel.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		handler.removeMessages(MSG_DISMISS);
		handler.sendEmptyMessageDelayed(MSG_DISMISS, 10 * 1000);
		super.showAtLocation(parent, gravity, x, y);
		
		ArrayList<LiveType> types = controller.getTypesByRoot("\u9891\u9053");
		ArrayList<LiveType> favTypes = null;
		if(types != null) {
			// The types are copied into a new list, so removing the favourite, hot and all entries
			// leaves the controller's list untouched. For example, FAV, HOT, ALL, A, B becomes A,
			// B.
			favTypes = new ArrayList<LiveType>();
			favTypes.addAll(types);
			favTypes.remove(LiveControllerManager.FAV_TYPE);
			favTypes.remove(LiveControllerManager.HOT_TYPE);
			favTypes.remove(LiveControllerManager.ALL_TYPE);
		}
		
		favTypeAdapter.clear();
		if(favTypes != null && favTypes.size() > 0) {
			favTypeAdapter.addAll(favTypes);
			// The first type's channels load when the list reports this selection.
			favTypeList.setSelection(0);
		}
		
		ArrayList<LiveChannel> list = controller.getChannelsByType(LiveControllerManager.FAV_TYPE);
		favAdapter.clear();
		// With no favourites list from the controller, favList stays empty and the count shows 0.
		if(list != null) {
			favAdapter.addAll(list);
			favCount.setText("" + list.size());
		} else {
			favCount.setText("0");
		}

		loadHiddenTypes();
		loadHiddenChannels(false);
		// loadHiddenTypes has just set hiddenType to the first type, if there is one, so that
		// type's channels fill hiddenChannelList.
		if(hiddenType != null) {
			loadChannels(hiddenType);
		}
		showFavPanel();
	}
	
    /**
     * This shows the hidden panel, draws its tab icon and text as active in white, and dims the
     * favourites tab to 0xFF636363.
     */
    final void showHidePanel() {
    	mode = 1;
    	favPanel.setVisibility(View.GONE);
    	hidePanel.setVisibility(View.VISIBLE);
		hideIcon.setImageResource(R.drawable.ic_edit_fenlei);
		hideText.setTextColor(0xFFFFFFFF);
		favIcon.setImageResource(R.drawable.ic_edit_shouc_nor);
		favText.setTextColor(0xFF636363);
    }
	
	/**
	 * Besides swapping the panels, this resets the hidden tab's background, which is the one the
	 * hidden tab's focus listener uses when it loses focus in mode 1.
	 */
	final void showFavPanel() {
		mode = 0;
    	hidePanel.setVisibility(View.GONE);
    	favPanel.setVisibility(View.VISIBLE);
		favIcon.setImageResource(R.drawable.ic_edit_shouc);
		favText.setTextColor(0xFFFFFFFF);
		hideIcon.setImageResource(R.drawable.ic_edit_fenlei_nor);
		hideText.setTextColor(0xFF636363);
		hideFocusView.setBackgroundResource(R.drawable.bg_live_epg_selected);
	}
	
	/**
	 * This acts only when channelButton is marked. A second call in a row changes nothing.
	 * typeButton gets the focus background if it holds focus and the marked one otherwise.
	 */
	final void focusTypeButton() {
		if(focusedSide == 1) {
			focusedSide = 0;
			if(typeButton.hasFocus()) {
				typeButton.setBackgroundResource(R.drawable.ic_edit_focus);
			} else {
				typeButton.setBackgroundResource(R.drawable.ic_edit_yincangfenlei);
			}
			channelButton.setBackgroundColor(Color.TRANSPARENT);
		}
	}
	
	/**
	 * This is the mirror of focusTypeButton; it acts only when typeButton is marked.
	 */
	final void focusChannelButton() {
		if(focusedSide == 0) {
			focusedSide = 1;
			if(channelButton.hasFocus()) {
				channelButton.setBackgroundResource(R.drawable.ic_edit_focus);
			} else {
				channelButton.setBackgroundResource(R.drawable.ic_edit_yincangfenlei);
			}
			typeButton.setBackgroundColor(Color.TRANSPARENT);
		}
	}

	/**
	 * The favourite, hot and all types are filtered out as in showAtLocation, and the list is
	 * refilled with the first type selected. When no types remain, the list is empty and
	 * hiddenType keeps its old value.
	 */
	final void loadHiddenTypes() {
		ArrayList<LiveType> types = controller.getTypesByRoot("\u9891\u9053");
		ArrayList<LiveType> hiddenTypes = null;
		if(types != null) {
			hiddenTypes = new ArrayList<LiveType>();
			hiddenTypes.addAll(types);
			hiddenTypes.remove(LiveControllerManager.FAV_TYPE);
			hiddenTypes.remove(LiveControllerManager.HOT_TYPE);
			hiddenTypes.remove(LiveControllerManager.ALL_TYPE);
		}
		hiddenTypeAdapter.clear();
		if(hiddenTypes != null && hiddenTypes.size() > 0) {
			hiddenTypeAdapter.addAll(hiddenTypes);
			hiddenTypeList.setSelection(0);
			hiddenType = hiddenTypes.get(0);
		}
	}

	/**
	 * A null or empty result leaves hiddenChannelList cleared.
	 */
	private void loadChannels(LiveType type) {
		ArrayList<LiveChannel> channels = controller.getChannelsByType(type);
		hiddenChannelAdapter.clear();
		if(channels != null && channels.size() > 0) {
			hiddenChannelAdapter.addAll(channels);
			hiddenChannelList.setSelection(0);
		}
	}

	// Hidden types are listed first; hidden channels only when no type is hidden.
	private void loadHiddenChannels(boolean focus) {
		if(dbManager != null) {
			ArrayList items = dbManager
				.getHiddenTypes();
			hiddenAdapter.clear();
			if(items.size() > 0) {
				// The marked button follows the content: typeButton while types are listed,
				// channelButton while channels are listed.
				focusTypeButton();
				hiddenAdapter.addAll(items);
				if(focus) {
					// The focus request waits 100 ms, so selection 0 applies to the refilled list
					// rather than the old one.
					hiddenList.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							hiddenList.requestFocus();
							hiddenList.setSelection(0);
						}
					}, 100);
				}
				
				hiddenCount.setText("" + items.size());
			} else {			
				items = dbManager.getHiddenChannels();
				if(items.size() > 0) {
					focusChannelButton();
					hiddenAdapter.clear();
					hiddenAdapter.addAll(items);
					hiddenCount.setText("" + items.size());
				} else {
					// With nothing hidden, hiddenList stays cleared and the count shows 0.
					hiddenCount.setText("0");
				}
			}
		}
	}
	
	/**
	 * Unlike loadHiddenChannels, this always lists the hidden channels, even while types are
	 * hidden, and it leaves the button marking alone.
	 */
	final void reloadHiddenChannels(boolean focus) {
		if(dbManager != null) {
			ArrayList channels = dbManager.getHiddenChannels();
			hiddenAdapter.clear();
			if(channels.size() > 0) {
				hiddenAdapter.addAll(channels);
				if(focus) {
				    // The focus request runs on the next global layout, and the listener then
				    // removes itself, so it runs once per reload.
				    hiddenList.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
						
						@Override
						public void onGlobalLayout() {
							hiddenList.requestFocus();
							hiddenList.setSelection(0);
							hiddenList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
						}
					});
				}
				hiddenCount.setText("" + channels.size());
			} else {
				hiddenCount.setText("0");
			}
		}
	}
}
