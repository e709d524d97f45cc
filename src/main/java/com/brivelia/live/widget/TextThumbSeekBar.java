package com.brivelia.live.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import com.brivelia.dev.common.util.ScreenParameter;

/**
 * 带文字的进度条: the text (a time, or "live") is drawn above the thumb and follows it. The layout
 * gives the bar a top padding for the text.
 */
public class TextThumbSeekBar extends SeekBar {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String mText;

	public TextThumbSeekBar(Context context) {
		this(context, null);
	}

	public TextThumbSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.WHITE);
		mPaint.setTextSize(ScreenParameter.getFitSize(context, 22));
	}

	public void setText(String text) {
		mText = text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mText == null) {
			return;
		}
		Drawable thumb = getThumb();
		float x = getPaddingLeft() - getThumbOffset() + (thumb != null ? thumb.getBounds().exactCenterX() : 0);
		// 文字不超出控件两端
		float half = mPaint.measureText(mText) / 2;
		x = Math.max(half, Math.min(getWidth() - half, x));
		canvas.drawText(mText, x - half, -mPaint.ascent(), mPaint);
	}
}
