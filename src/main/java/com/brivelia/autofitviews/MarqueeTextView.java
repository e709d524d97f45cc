/*
 * Scrolls a single line of text horizontally in a loop by moving the view's scroll offset from a
 * Runnable that reposts itself, so the marquee needs no focus or selection. Attaching starts the
 * loop after one second, each step decides from the measured text width whether to move on or
 * rest, and detaching removes the pending step.
 */
package com.brivelia.autofitviews;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 单行跑马灯文字：文字超出宽度时循环横向滚动，无需获得焦点
 */
public class MarqueeTextView extends TextView {

    /**
     * 每步（16ms）滚动的像素
     */
    private int mSpeed = 1;

    private final Runnable mScroller = new Runnable() {
        @Override
        public void run() {
            scrollStep();
        }
    };

    public MarqueeTextView(Context context) {
        super(context);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setHorizontallyScrolling(true);
    }

    /**
     * 滚动速度：每16ms滚动的像素数，最小为1
     */
    public void setSpeedMode(int speedMode) {
        mSpeed = Math.max(1, speedMode);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // New text restarts from the left edge.
        scrollTo(0, 0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postDelayed(mScroller, 1000);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removed before detaching so no step runs after the view has left the window.
        removeCallbacks(mScroller);
        super.onDetachedFromWindow();
    }

    final void scrollStep() {
        int visible = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        float textWidth = getPaint().measureText(getText().toString());
        if (visible > 0 && textWidth > visible) {
            // 整段滚出左边后从右边重新进入
            int x = getScrollX() + mSpeed;
            // Example: with 200px visible and 500px of text, once x passes 500 the offset jumps to
            // -200, so the text re-enters from the right edge.
            scrollTo(x > textWidth ? -visible : x, 0);
            postDelayed(mScroller, 16);
        } else {
            scrollTo(0, 0);
            // Text that fits is pinned at 0 and rechecked every second, so later text or size
            // changes start the scrolling.
            postDelayed(mScroller, 1000);
        }
    }
}
