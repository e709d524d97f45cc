/*
 * A popup for custom channels with an add panel and a clear panel, switched by showAddPanel and
 * showClearPanel, with mode recording which one is visible. The add panel's keypad grid is built
 * lazily on the first showAddPanel. Digit keys append to CustomNumLayout, and the last key hands
 * the number to PlayerParser.addCustomChannel on TaskExecutor, then dismisses. The clear panel
 * shows the channel count from the callback and asks the callback to delete the channels. Input
 * restarts a 30-second idle timer, but handler skips the dismiss while chooseDialog is showing.
 */
package com.brivelia.live.pop;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.brivelia.autofitviews.Button;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.dev.common.http.ThreadHelper;
import com.brivelia.dev.common.util.LogUtil;
import com.brivelia.dev.common.util.QrCodeUtils;
import com.brivelia.dev.common.util.TaskExecutor;
import com.brivelia.dev.common.widget.SimpleShadow;
import com.brivelia.live.LiveControllerManager;
import com.brivelia.live.share.CustomNumLayout;
import com.brivelia.live.view.ChooseCustomDialog;
import com.brivelia.live.view.MyGridLayout;
import com.brivelia.player.parse.PlayerParser;
import com.xw.app.main.R;

public class EditCustomPop extends PopupWindow implements
        OnKeyListener, OnTouchListener {
	
	/**
	 * Chosen once when the class loads, from ComponentContext.isCM.
	 */
	static final int focusDrawable = (ComponentContext.isCM) ? R.drawable.bg_ic_focus 
			: R.drawable.ic_live_focus;
	
	/**
	 * Twelve labels, read three per row. The last label is the confirm key, and the empty slot
	 * marks where the icon key goes, at index 9 in this layout.
	 */
	private static final String[] numberKeysDefault = new String[] {
		"1", "2", "3",
		"4", "5", "6",
		"7", "8", "9",
		"", "0", "确定"};

	/**
	 * In this layout the empty slot is at index 10, so 0 sits at index 9.
	 */
	private static final String[] numberKeysCm = new String[] {
		"1", "2", "3",
		"4", "5", "6",
		"7", "8", "9",
		"0", "", "确定"};
	
	/**
	 * Static so that the static KeyboardAdapter can read the chosen labels without an outer
	 * instance.
	 */
	public static final String[] keyLabels = ComponentContext.isCM ? numberKeysCm : numberKeysDefault;
	
	/**
	 * The index of the empty label in the chosen layout, 9 by default and 10 when
	 * ComponentContext.isCM is set; that key shows an icon instead of text.
	 */
	public static int iconIndex = (ComponentContext.isCM) ? 10 : 9;

	Context context;
	private View rootView;
	
	private ImageView backButton;
	
	View addLayout, clearLayout;
	private ImageView addIcon, clearIcon;
	private TextView addText, clearText;
	private View addPanel, clearPanel;
	
	KeyboardAdapter adapter;
	
	/**
	 * 0 while the add panel is visible, 1 while the clear panel is; only showAddPanel and
	 * showClearPanel assign it.
	 */
	int mode = 0;
	private MyGridLayout gridLayout = null;
	CustomNumLayout numLayout = null;
	private ImageView groupCodeView = null;
	private TextView scanHintView = null;
	private Button clearButton = null;
	private ImageView clearHintIcon = null;
	private TextView clearHint1 = null, clearHint2 = null;
	
	ChooseCustomDialog chooseDialog = null;
	
	LiveControllerManager controller;
	
	public EditCustomPop(Context context, LiveControllerManager controller) {
		this.context = context;
		this.controller = controller;
		
		rootView = ((LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
						ComponentContext.isCM ? R.layout.ly_live_edit_custom_channel_cm
								: R.layout.ly_live_edit_custom_channel, null);
		
		backButton = rootView.findViewById(R.id.img_back);
		
		addLayout = rootView.findViewById(R.id.rlayout_add_view);
		clearLayout = rootView.findViewById(R.id.rlayout_clear_view);
		
		addIcon = rootView.findViewById(R.id.img_add_icon);
		clearIcon = rootView.findViewById(R.id.img_clear_icon);
		
		addText = rootView.findViewById(R.id.tv_add_text);
		clearText = rootView.findViewById(R.id.tv_clear_text);
		
		addPanel = rootView.findViewById(R.id.llayout_add);
		clearPanel = rootView.findViewById(R.id.llayout_clear);
		
		// The root's listener set here is replaced later in this constructor, because a view keeps
		// only one key listener.
		rootView.setOnKeyListener(this);
		addLayout.setOnKeyListener(this);
		clearLayout.setOnKeyListener(this);
		
		backButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// In mode 1 the add tab keeps the go-list background. Otherwise, gaining focus re-runs
		// showAddPanel, which also moves input focus to the number field.
		addLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				restartIdleTimer();
				if(hasFocus) {
					if(mode == 1) {
						v.setBackgroundResource(R.drawable.ic_edit_golist_bg);
					} else {
						v.setBackgroundResource(R.drawable.bg_edit_button_funs);
						if(mode == 0) {
							showAddPanel();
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
		
		// In mode 0 the clear tab keeps the go-list background. In mode 1, gaining focus rebuilds
		// the clear panel through showClearPanel.
		clearLayout.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				restartIdleTimer();
				if(hasFocus) {
					if(mode == 0) {
						v.setBackgroundResource(R.drawable.ic_edit_golist_bg);
					} else {
						v.setBackgroundResource(R.drawable.bg_edit_button_funs);
						if(mode == 1) {
							showClearPanel();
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

		// Clicking switches to the add panel only from the clear panel.
		addLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				restartIdleTimer();
				if(mode == 1) {
					showAddPanel();
					addLayout.setBackgroundResource(R.drawable.ic_edit_golist_bg);
				}
			}
		});
		
		clearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				restartIdleTimer();
				if(mode == 0) {
					showClearPanel();
					clearLayout.setBackgroundResource(R.drawable.ic_edit_golist_bg);
				}
			}
		});
		
		setContentView(rootView);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		rootView.setFocusable(true);
		rootView.setFocusableInTouchMode(true);
		update();
		// This replaces the root listener set earlier. On the root, only BACK on key-down closes
		// the popup, and the panel switching in onKey applies just to the two tabs.
		rootView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				restartIdleTimer();
				if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
					handler.sendEmptyMessage(MSG_DISMISS);
					return true;
				}
				return false;
			}
		});
	}
	
	/**
	 * Key listener for the grid, each key view and the number field. Returning false keeps the
	 * default handling.
	 */
	private OnKeyListener keyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {
			restartIdleTimer();
			
			// DPAD down from the grid or from any key moves input focus to the number field, on
			// both key-down and key-up, and the event still goes on to default handling.
			if(v == gridLayout 
					|| (v instanceof SimpleShadow)) {
				if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
					numLayout.requestInputFocus();
				}
			} else if(v == numLayout) {
				if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
					// into the keys from below (确定), and no further
					return gridLayout.requestFocus(View.FOCUS_UP);
				} else if(keyCode == 	KeyEvent.KEYCODE_MENU) {
					if(callback != null) {
						showClearPanel();
					}
				}
			}
			
			return false;
		}
		
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		restartIdleTimer();
		return false;
	}
	
	/**
	 * BACK closes the popup on any action and consumes the event. DPAD down on the add tab and
	 * DPAD up on the clear tab switch panels on key-down; otherwise the timer is rescheduled and
	 * false is returned.
	 */
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event) {
		handler.removeMessages(MSG_DISMISS);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handler.sendEmptyMessage(MSG_DISMISS);
			return true;
		}
		if (addLayout.equals(view)) {
			if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
				showClearPanel();
			}
		}
		if(clearLayout.equals(view)) {
			if(keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
				showAddPanel();
			}
		}
		handler.sendEmptyMessageDelayed(MSG_DISMISS, 30 * 1000);
		return false;
	}

	private static final int MSG_DISMISS = 1;

	// Closes the popup once no input arrived for the idle period, unless the choose dialog is open.
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_DISMISS) {
				try {
					if(chooseDialog != null
						&& chooseDialog.isShowing()) {
						return;
					}
					
					dismiss();
				} catch (Exception e) {
				}
			}
		};
	};
	
	/**
	 * Removing the pending message first keeps exactly one dismiss scheduled, 30 s after the
	 * latest input.
	 */
	final void restartIdleTimer() {
		handler.removeMessages(MSG_DISMISS);
		handler.sendEmptyMessageDelayed(MSG_DISMISS, 30 * 1000);
	}

	/**
	 * The popup always opens on the add panel, and that call ends with input focus in the number
	 * field.
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		handler.removeMessages(MSG_DISMISS);
		handler.sendEmptyMessageDelayed(MSG_DISMISS, 30 * 1000);
		super.showAtLocation(parent, gravity, x, y);
		
		showAddPanel();
	}
	
	String currentUrl = null;
    /**
     * Each call looks up the clear button and hint views again and sets a new click listener on
     * the button.
     */
    final void showClearPanel() {
		mode = 1;
    	addPanel.setVisibility(View.GONE);
    	clearPanel.setVisibility(View.VISIBLE);
		clearIcon.setImageResource(R.drawable.ic_zjpd_qc_sel);
		clearText.setTextColor(0xFFFFFFFF);
		addIcon.setImageResource(R.drawable.ic_zjpd_tj_nor);
		addText.setTextColor(0xFF636363);
		
		clearButton = clearPanel.findViewById(R.id.btn_clear);
		clearButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no callback, or when clearChannels returns false, the hints stay as they
				// were.
				if(callback != null) {
					if(callback.clearChannels()) {
						refreshClearPanel();
					}
				}
			}
		});
		
		clearHintIcon = clearPanel.findViewById(R.id.img_clear_hint);
		clearHint1 = clearPanel.findViewById(R.id.txt_clear_hint1);
		clearHint2 = clearPanel.findViewById(R.id.txt_clear_hint2);
		
		refreshClearPanel();
	}
    
    /**
     * The count comes from the callback, or is 0 without one. Zero shows the empty hint and hides
     * the button. Any other count, e.g. 3, shows the button and puts 3 in colour #00ffd8 in the
     * hint.
     */
    final void refreshClearPanel() {
    	int channelCount = getChannelCount();
    	if(getChannelCount() == 0) {
    		updateClearHint(true, channelCount);
    	} else {
    		updateClearHint(false, channelCount);
    	}    	
    }
    
    private void updateClearHint(boolean noChannels, int channelCount) {
    	if(noChannels) {
    		clearHintIcon.setBackgroundResource(R.drawable.ic_xwzb_zjpd);
    		clearHint1.setVisibility(View.GONE);
    		clearButton.setVisibility(View.GONE);
    		clearHint2.setText("您还没有添加自建频道，点击“添加自建频道”\n添加自己想看的频道哦！");
    	} else {
    		clearHintIcon.setBackgroundResource(R.drawable.ic_xwzb_wxts);
    		clearHint1.setVisibility(View.VISIBLE);
    		clearButton.setVisibility(View.VISIBLE);			
    		clearHint2.setText(Html.fromHtml("将清空自建频道<font color= '#00ffd8'>" + channelCount + "</font>个，是否删除？"));
    	}
    }
	
	final void showAddPanel() {
		mode = 0;
		clearPanel.setVisibility(View.GONE);
		addPanel.setVisibility(View.VISIBLE);
		addIcon.setImageResource(R.drawable.ic_zjpd_tj_sel);
		addText.setTextColor(0xFFFFFFFF);
		clearIcon.setImageResource(R.drawable.ic_zjpd_qc_nor);
		clearText.setTextColor(0xFF636363);
		clearLayout.setBackgroundResource(R.drawable.bg_live_epg_selected);
		
		// The grid, the adapter, the number field and the item listener are set up only on the
		// first call. Later calls reuse them and only move focus.
		if(gridLayout == null) {
			gridLayout = addPanel.findViewById(R.id.add_grid_layout);
			adapter = new KeyboardAdapter(this.context);
			adapter.setKeyListener(keyListener);
			gridLayout.setAdapter(adapter);
			Bundle bundle = PlayerParser.getGroupCodeInfo();
			if(bundle != null) {
				String url = bundle.getString("url");
				String hint = bundle.getString("hint");
				
				// The QR code and scan hint are filled only when the bundle has both a non-empty
				// url and a non-empty hint; otherwise those views stay unset.
				if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(hint)) {
					groupCodeView = (ImageView) addPanel
							.findViewById(R.id.img_group_code);
					scanHintView = (TextView) addPanel
							.findViewById(R.id.txt_scan_hint);
					scanHintView.setText(hint);

					Bitmap bitmap = QrCodeUtils.createQrCode(url, context);
					groupCodeView.setImageBitmap(bitmap);
				}
			}
			
			numLayout = addPanel.findViewById(R.id.customNumLayout);
			numLayout.setOnKeyListener(keyListener);
			
			gridLayout.setOnItemClickListener(new MyGridLayout.OnItemClickListener() {

				@Override
				public void onItemClick(View view,
						int index) {
					restartIdleTimer();
					
					// By default, index 9 is the icon key, 11 submits, and 10 appends "0". When
					// ComponentContext.isCM is set, 10 is the icon key and 9 appends "0". The
					// empty label always sits at iconIndex, so only digits are ever appended.
					if(index == iconIndex) {
						numLayout.requestInputFocus();
						// The icon key stays unfocusable from then on; this class never makes it
						// focusable again.
						gridLayout.getChildAt(index).setFocusable(false);
					} else if(index == keyLabels.length - 1) {
						submitNumber();
					} else {
						numLayout.append(keyLabels[index]);
					}
				}
			});
		}
		numLayout.requestInputFocus();
	}
	
	private int getChannelCount() {
		if(callback != null) {
			return callback.getChannelCount();
		}
		
		return 0;
	}

	private void submitNumber() {
		// The number is read on the calling thread before handing off to TaskExecutor. The dismiss
		// is posted after PlayerParser.addCustomChannel returns.
		final String number = numLayout.getNumber();
		// addCustomChannel runs on a TaskExecutor thread rather than the UI thread.
		TaskExecutor.execute(new Runnable() {

			@Override
			public void run() {
				addCustomChannel(number, true);
			}
		});
	}

	private void addCustomChannel(String number, boolean replace) {
		PlayerParser.addCustomChannel(number, replace);
		ThreadHelper.post(new Runnable() {

			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_DISMISS);
			}
		});
	}
	
	/**
	 * Builds one focusable SimpleShadow per label for MyGridLayout, each with the shared key
	 * listener.
	 */
	public static final class KeyboardAdapter implements MyGridLayout.GridAdapter {

		Context context;
		OnKeyListener keyListener;
		public KeyboardAdapter(Context context) {
			this.context = context;
		}
		
		public final void setKeyListener(OnKeyListener listener) {
			this.keyListener = listener;
		}

		@Override
		public final View getView(int index) {
			LogUtil.i("sean", "Letter length = " + keyLabels.length + " index = " + index);
			String content = keyLabels[index];
			
			SimpleShadow shadow = new SimpleShadow(context);
			shadow.setFocusable(true);
			// Ids run from 0xFF00 upward by index, e.g. 0xFF0B for index 11, and the
			// self-referencing focus rule for the bottom row relies on these ids.
			shadow.setId(0xFF00 + index);
			shadow.setBackgroundDrawable(context.getResources().getDrawable(ComponentContext.isCM ? R.drawable.bg_cm_keyboard_sel
					: R.drawable.bg_keyboard_sel));
						
			if(iconIndex == index) {
				ImageView imageView = new ImageView(context);
				imageView.setImageResource(R.drawable.ic_zjpd_sj_nor);
				int imageWidth = 32;
				int imageHeight = 22;
				if(ComponentContext.isCM) {
					imageWidth = 62;
					imageHeight = 34;
				}
				// The icon key holds a centred ImageView sized 32 by 22, or 62 by 34 when
				// ComponentContext.isCM is set. Every other key holds a full-size TextView with
				// its label.
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageWidth, imageHeight);
				params.addRule(RelativeLayout.CENTER_IN_PARENT);
				imageView.setLayoutParams(params);
				shadow.addView(imageView);
			} else {
				TextView keyTextView = new TextView(context);
				keyTextView.setText(content);
				keyTextView.setGravity(Gravity.CENTER);
				
				if(ComponentContext.isCM) {
					keyTextView.setTextSize(32f);
					keyTextView.setTextColor(0xFFFFFFFF);
				} else {
					keyTextView.setTextSize(26f);
					keyTextView.setTextColor(0xCCFFFFFF);
				}
				shadow.addView(keyTextView
						, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
								ViewGroup.LayoutParams.MATCH_PARENT));
			}
			
			// Bottom-row keys name themselves as next focus down, so default focus search does not
			// leave the grid downward. With 12 keys, that is indices 9 to 11 for three columns, or
			// 8 to 11 for four.
			if(index >= getCount() - (ComponentContext.isCM ? 4 : 3)) {
				shadow.setNextFocusDownId(shadow.getId());
			}
			
			shadow.setOnKeyListener(keyListener);
			
			return shadow;
		}

		@Override
		public final int getCount() {
			return keyLabels.length;
		}
	}
	
	CustomChannelCallback callback = null;
	
	public final void setCallback(CustomChannelCallback callback) {
		this.callback = callback;
	}
	
	/**
	 * clearChannels reports whether the clear panel should refresh its hints, and getChannelCount
	 * supplies the number those hints show.
	 */
	public interface CustomChannelCallback {
		public boolean clearChannels();

		public int getChannelCount();
	}
}
