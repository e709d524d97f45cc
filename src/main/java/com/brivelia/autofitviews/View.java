/*
 * A plain subclass of the framework View so layouts can name this package's type; each constructor
 * only passes its arguments on.
 */
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 布局中使用的适配控件，行为同android.view.View
 */
public class View extends android.view.View {

    public View(Context context) {
        super(context);
    }

    public View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
