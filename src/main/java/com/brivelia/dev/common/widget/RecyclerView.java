/*
 * A RecyclerView for remote-control navigation. Each directional focus search runs the platform
 * search first, then lets an optional FocusManager replace the result, and a set margin widens the
 * area a child asks to bring on screen. LinearVerticalFocusManager keeps up and down moves inside
 * the list.
 */
package com.brivelia.dev.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * 遥控器用的列表：方向键找下一个焦点时先交给FocusManager决定
 */
public class RecyclerView extends android.support.v7.widget.RecyclerView {

    private FocusManager mFocusManager;
    private int mMargin;

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFocusManager(FocusManager focusManager) {
        mFocusManager = focusManager;
    }

    /**
     * 获得焦点的行滚动到可见时，与列表边缘至少保留的距离（像素）
     */
    public void setMargin(int margin) {
        mMargin = margin;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        // The platform result comes first so the manager can accept, replace or ignore it; with no
        // manager set it is returned unchanged.
        View next = super.focusSearch(focused, direction);
        if (mFocusManager != null) {
            return mFocusManager.focusSearch(this, focused, next, direction);
        }
        return next;
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        if (mMargin > 0) {
            // The rect is copied first, so the caller's Rect keeps its bounds; a negative inset
            // grows the copy, e.g. margin 10 turns 0..100 into -10..110 on each axis.
            rect = new Rect(rect);
            rect.inset(-mMargin, -mMargin);
        }
        return super.requestChildRectangleOnScreen(child, rect, immediate);
    }

    /**
     * 决定方向键的下一个焦点：next为系统找到的焦点（可能为null或在列表外），返回值为实际的下一个焦点
     */
    public abstract static class FocusManager {
        public abstract View focusSearch(android.support.v7.widget.RecyclerView parent, View focused, View next, int direction);
    }

    /**
     * 竖向列表：上下键不移出列表（首行向上、末行向下时焦点留在原处），左右键照常移出
     */
    public static class LinearVerticalFocusManager extends FocusManager {
        @Override
        public View focusSearch(android.support.v7.widget.RecyclerView parent, View focused, View next, int direction) {
            if (direction == View.FOCUS_UP || direction == View.FOCUS_DOWN) {
                // With no next view, or one inside no item of this list, focus stays on the
                // current row, so the first row going up or the last going down goes nowhere.
                if (next == null || parent.findContainingItemView(next) == null) {
                    return focused;
                }
            }
            return next;
        }
    }
}
