/*
 * A Drawable that stretches an optional back drawable over its bounds and paints one line of text
 * centred on it. Its intrinsic size is the larger of the back's size and the text's size plus
 * padding, so a view that sizes from it grows with the text. Each setter calls invalidateSelf so
 * an attached view redraws.
 */
package com.brivelia.live.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 带文字的滑块: a back drawable with a line of text centred on it; it is as wide as the text needs.
 */
public class TextDrawable extends Drawable {
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * 8 dp converted to pixels once at construction; width adds it on each side, height adds it
	 * once in total.
	 */
	private final int mPadding;
	private Drawable mBack;
	private String mText = "";

	public TextDrawable(Context context) {
		mPaint.setColor(Color.WHITE);
		mPaint.setTextAlign(Paint.Align.CENTER);
		mPadding = (int) (8 * context.getResources().getDisplayMetrics().density);
	}

	public void setText(String text) {
		// Null is stored as an empty string so measureText and drawText always get a string.
		mText = text == null ? "" : text;
		invalidateSelf();
	}

	public void setBackDrawable(Drawable back) {
		mBack = back;
		invalidateSelf();
	}

	/**
	 * 文字大小, in px
	 */
	public void setTextSize(float size) {
		mPaint.setTextSize(size);
		invalidateSelf();
	}

	@Override
	public void draw(Canvas canvas) {
		Rect bounds = getBounds();
		if (mBack != null) {
			mBack.setBounds(bounds);
			mBack.draw(canvas);
		}
		Paint.FontMetrics fm = mPaint.getFontMetrics();
		// Ascent is negative, so subtracting the mean of ascent and descent puts the glyphs'
		// middle on the centre: ascent -20 and descent 6 put the baseline 7 px below centre.
		canvas.drawText(mText, bounds.exactCenterX(), bounds.exactCenterY() - (fm.ascent + fm.descent) / 2, mPaint);
	}

	@Override
	public int getIntrinsicWidth() {
		int back = mBack != null ? mBack.getIntrinsicWidth() : 0;
		// For example, text 50 px wide with 8 px padding gives 66 unless the back drawable is
		// wider.
		return Math.max(back, (int) mPaint.measureText(mText) + mPadding * 2);
	}

	@Override
	public int getIntrinsicHeight() {
		int back = mBack != null ? mBack.getIntrinsicHeight() : 0;
		return Math.max(back, (int) mPaint.getFontSpacing() + mPadding);
	}

	@Override
	public void setAlpha(int alpha) {
		// Alpha and the colour filter reach only the text paint; the back drawable keeps its own.
		mPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		mPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		// Reported as translucent because text and back may leave pixels uncovered.
		return PixelFormat.TRANSLUCENT;
	}
}
