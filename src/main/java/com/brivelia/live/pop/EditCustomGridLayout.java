/*
 * Fixes a MyGridLayout's child size, margins, top offset and column count at construction, with
 * scaling off: 160 by 106 in four columns when ComponentContext.isCM is set, otherwise 124 by 60
 * in three columns.
 */
package com.brivelia.live.pop;

import android.content.Context;
import android.util.AttributeSet;

import com.brivelia.dev.common.base.ComponentContext;
import com.brivelia.live.view.MyGridLayout;

public class EditCustomGridLayout extends MyGridLayout {

	public EditCustomGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setChildBeginTop(6);
		setScaleAble(false);
		
		if (ComponentContext.isCM) {
			setChildWidth(160);
			setChildHeight(106);
			setChildMarginVertical(12);
			setNumColumns(4);
		} else {
			setChildWidth(124);
			setChildHeight(60);
			
			setChildMarginHorizontal(4);
			setChildMarginVertical(4);
			
			setNumColumns(3);
		}
	}

}
