/*
 * A ViewGroup that places adapter-supplied children in a grid of equal cells with a fixed number
 * of columns. setAdapter rebuilds the children and attaches click and focus listeners to each.
 * onMeasure and onLayout both scale the design-pixel settings through ScreenParameter and must
 * agree on cell size, margins and top offset. The setters only store values and request no layout,
 * so they take effect at the next measure and layout pass.
 */
package com.brivelia.live.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.brivelia.dev.common.util.ScreenParameter;

/**
 * 按键网格: lays the adapter's views out row by row in numColumns columns, all of one size.
 * Sizes and margins are design pixels (1280x720), scaled to the screen. Each child carries its
 * index as an Integer tag, and a click on it reaches the OnItemClickListener with that index.
 */
public class MyGridLayout extends ViewGroup {
    /**
     * Extra space above the first row, in design pixels.
     */
    private int childBeginTop = 0;
    private boolean scaleAble = true;
    private int childWidth = 100;
    private int childHeight = 100;
    private int childMarginVertical = 0;
    private int childMarginHorizontal = 0;
    /**
     * Must stay positive: onMeasure and onLayout both divide by it.
     */
    private int numColumns = 3;
    private OnItemClickListener itemClickListener;

    public interface GridAdapter {
        View getView(int index);

        int getCount();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int index);
    }

    public MyGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setChildBeginTop(int top) {
        childBeginTop = top;
    }

    /**
     * Whether a focused key grows a little.
     */
    public void setScaleAble(boolean scaleAble) {
        this.scaleAble = scaleAble;
    }

    public void setChildWidth(int width) {
        childWidth = width;
    }

    public void setChildHeight(int height) {
        childHeight = height;
    }

    public void setChildMarginVertical(int margin) {
        childMarginVertical = margin;
    }

    public void setChildMarginHorizontal(int margin) {
        childMarginHorizontal = margin;
    }

    public void setNumColumns(int columns) {
        numColumns = columns;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Replaces the children by the adapter's views, in adapter order.
     */
    public void setAdapter(GridAdapter adapter) {
        removeAllViews();
        // A null adapter leaves the grid empty after the removal above.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            final View child = adapter.getView(i);
            // The click listener reads this tag back, so a later setTag on a child would change
            // the index it reports.
            child.setTag(Integer.valueOf(i));
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at click time, so it can be set before or after
                    // setAdapter.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, (Integer) v.getTag());
                    }
                }
            });
            child.setOnFocusChangeListener(new OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Read at each focus change, so turning scaling off leaves a child that is
                    // already enlarged at 1.1 when it loses focus.
                    if (scaleAble) {
                        // A focused key grows by 10 percent around its default pivot, the view
                        // centre, and an unfocused one returns to full size, over 150 ms.
                        float scale = hasFocus ? 1.1f : 1.0f;
                        v.animate().scaleX(scale).scaleY(scale).setDuration(150).start();
                    }
                }
            });
            addView(child);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Every child is measured EXACTLY at the scaled cell size, whatever its own layout params
        // say.
        int w = ScreenParameter.getFitWidth(getContext(), childWidth);
        int h = ScreenParameter.getFitHeight(getContext(), childHeight);
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
        // Ceiling division: 7 children in 3 columns give (7 + 2) / 3 = 3 rows.
        int rows = (count + numColumns - 1) / numColumns;
        // Width always counts numColumns cells, even with fewer children, and margins fall only
        // between columns: 3 cells of 100 with margin 20 give 340 before padding.
        int width = numColumns * w + (numColumns - 1) * ScreenParameter.getFitWidth(getContext(), childMarginHorizontal);
        // Math.max stops an empty grid from subtracting a margin, so 0 children measure as just
        // the top offset.
        int height = ScreenParameter.getFitHeight(getContext(), childBeginTop)
                + rows * h + Math.max(0, rows - 1) * ScreenParameter.getFitHeight(getContext(), childMarginVertical);
        // resolveSize lets an exact or at-most parent spec override the computed size.
        setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w = ScreenParameter.getFitWidth(getContext(), childWidth);
        int h = ScreenParameter.getFitHeight(getContext(), childHeight);
        int marginH = ScreenParameter.getFitWidth(getContext(), childMarginHorizontal);
        int marginV = ScreenParameter.getFitHeight(getContext(), childMarginVertical);
        int top = getPaddingTop() + ScreenParameter.getFitHeight(getContext(), childBeginTop);
        for (int i = 0; i < getChildCount(); i++) {
            // The column is i % numColumns and the row is i / numColumns: with 3 columns, index 4
            // sits in column 1 of row 1.
            int left = getPaddingLeft() + (i % numColumns) * (w + marginH);
            int childTop = top + (i / numColumns) * (h + marginV);
            getChildAt(i).layout(left, childTop, left + w, childTop + h);
        }
    }
}
