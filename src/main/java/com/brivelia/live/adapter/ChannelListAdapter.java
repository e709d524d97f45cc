/*
 * Draws each item as a single-line TextView built in code, showing the name of a LiveChannel or
 * LiveType or else the item's string form, in a colour chosen by the mode given to setMode.
 */
package com.brivelia.live.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivelia.live.db.LiveChannel;
import com.brivelia.live.db.LiveType;

/**
 * 频道管理的列表 (EditChannelPop): categories, channels, favourites or hidden items, one name a
 * row. The mode picks the colour of the rows: favourites amber, hidden items grey-blue.
 */
public class ChannelListAdapter extends ArrayAdapter<Object> {

	public static final int MODE_FAV = 0;
	public static final int MODE_HIDE = 1;

	private int mode = MODE_FAV;

	public ChannelListAdapter(Context context) {
		super(context, 0);
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast holds because this adapter only ever creates TextViews, so a recycled row is
		// one of its own.
		TextView view = (TextView) convertView;
		if (view == null) {
			view = new TextView(getContext());
			view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 52));
			view.setGravity(Gravity.CENTER_VERTICAL);
			view.setPadding(16, 0, 8, 0);
			view.setTextSize(20);
			view.setSingleLine(true);
		}
		Object item = getItem(position);
		// Any other item, such as a String, goes through String.valueOf, so a null item shows as
		// "null".
		String name = item instanceof LiveChannel ? ((LiveChannel) item).name
				: item instanceof LiveType ? ((LiveType) item).name : String.valueOf(item);
		view.setText(name);
		// Any mode other than MODE_FAV gets the second colour; it is set on every bind, so a
		// reused row never keeps its old colour.
		view.setTextColor(mode == MODE_FAV ? 0xFFFFE0A0 : 0xFFC8D6E5);
		return view;
	}
}
