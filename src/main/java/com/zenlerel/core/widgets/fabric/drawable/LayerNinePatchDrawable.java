/*
 * Draws a nine-patch stretched past the attached view by its own padding plus mCorrectPadding, so
 * the nine-patch's content area can line up with the view. draw() adds the two paddings,
 * translates the canvas back by the left and top totals, widens the clip on releases below Android
 * 9, and sizes the bounds to the view plus the paddings; the canvas is restored afterwards. Other
 * state is only stored for callers, and onStateChange logs the state set when debugging is on.
 */
package com.zenlerel.core.widgets.fabric.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.Build;
import android.view.View;

import com.zenlerel.core.utils.DebugLog;

/**
 * NinePatchDrawable that offsets and enlarges itself by its paddings so that
 * it aligns with its attached view.
 */
public class LayerNinePatchDrawable extends NinePatchDrawable implements FilmLayerWrapper {

	protected int mAlpha = 255;
	protected Rect mCorrectPadding;
	protected boolean mIsClipLayerCanvas = true; // 默认切割画布
	protected View mAttachView;
	protected FilmLayerWrapper.LayerOrder mLayerOrder;
	protected String mSrcName;
	/**
	 * The padding given to the constructor, kept so that it can be added to mCorrectPadding in
	 * draw().
	 */
	protected Rect mPadding;

	public LayerNinePatchDrawable(Resources res, Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
		super(res, bitmap, chunk, padding, srcName);
		mSrcName = srcName;
		mPadding = padding;
	}

	public LayerNinePatchDrawable(Bitmap bitmap, byte[] chunk, Rect padding, String srcName) {
		super(bitmap, chunk, padding, srcName);
		mSrcName = srcName;
		mPadding = padding;
	}

	@Override
	public int getLayerId() {
		return 0;
	}

	@Override
	public void setLayerId(int rId) {
	}

	@Override
	public int getLayerType() {
		return 0;
	}

	@Override
	public void setLayerType(int type) {
	}

	@Override
	public View getAttachView() {
		return mAttachView;
	}

	@Override
	public void setAttachView(View pView) {
		mAttachView = pView;
	}

	@Override
	public boolean onDraw(Canvas canvas) {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		int xClip = 0, yClip = 0, pl = 0, pt = 0, pr = 0, pb = 0; // for paddings
		if (!onDraw(canvas)) {
			// 设置Drawable的填充
			// 目的：使Drawable画布的停靠点偏移量为零,纠正drawable的原始nine-patch的padding至(0,0,0,0)
			// 如果没有这个偏移，切割画布效果会丢失
			if (mPadding == null && mCorrectPadding == null) {
				// With no padding at all, the patch just fills the view, with no translation and
				// no change to the clip.
				if (mAttachView != null) {
					Rect rect = new Rect();
					rect.left = 0;
					rect.top = 0;
					rect.right = mAttachView.getWidth();
					rect.bottom = mAttachView.getHeight();
					setBounds(rect);
				}
			} else {
				if (mPadding != null && mCorrectPadding != null) {
					// Both paddings add together: a nine-patch left of 4 and a correction left of
					// 2 give pl 6.
					pl = mPadding.left + mCorrectPadding.left;
					pt = mPadding.top + mCorrectPadding.top;
					pr = mPadding.right + mCorrectPadding.right;
					pb = mPadding.bottom + mCorrectPadding.bottom;
				} else if (mCorrectPadding != null) {
					pl = mCorrectPadding.left;
					pt = mCorrectPadding.top;
					pr = mCorrectPadding.right;
					pb = mCorrectPadding.bottom;
				} else if (mPadding != null) {
					pl = mPadding.left;
					pt = mPadding.top;
					pr = mPadding.right;
					pb = mPadding.bottom;
				}
				canvas.translate(-pl, -pt); // Canvas.translate要直接利用目标坐标的负数
				if (isClipLayerCanvas()) {
					Rect rect = canvas.getClipBounds();
					// The clip grows by the larger padding of each pair, on both sides: pl 6 and
					// pr 3 give xClip 6.
					xClip = pl > pr ? pl : pr;
					yClip = pt > pb ? pt : pb;
					rect.inset(-xClip, -yClip);
					// REPLACE throws from Android 9 (targetSdk 28+); there the clip stays
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
						canvas.clipRect(rect, Region.Op.REPLACE);
				}
				if (mAttachView != null) {
					Rect rect = new Rect();
					rect.left = 0;
					rect.top = 0;
					// Adds both side paddings: with pl 6, pr 3 and a view 100 wide, the bounds are
					// 109 wide and span -6 to 103 in the view's coordinates.
					rect.right = mAttachView.getWidth() + (pl + pr);
					rect.bottom = mAttachView.getHeight() + (pt + pb);
					setBounds(rect);
				}
			}
		}

		// Runs on every draw, even when onDraw returns true, before the nine-patch is painted.
		prettyColorfulAnimation();
		// 调用Drawable的原始draw方法
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	public void setLayerAlpha(int alpha) {
		setAlpha(alpha);
		mAlpha = alpha;
	}

	@Override
	public int getLayerAlpha() {
		// Drawable.getAlpha exists only from KitKat (API 19), so older releases return the value
		// cached by setLayerAlpha.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return mAlpha;
		}
		return getAlpha();
	}

	@Override
	public void setCorrectPadding(Rect paddings) {
		mCorrectPadding = paddings;
	}

	@Override
	public Rect getCorrectPadding() {
		return mCorrectPadding;
	}

	@Override
	public Drawable getDrawable() {
		return this;
	}

	@Override
	public void setClipLayerCanvas(boolean enable) {
		mIsClipLayerCanvas = enable;
	}

	@Override
	public boolean isClipLayerCanvas() {
		return mIsClipLayerCanvas;
	}

	@Override
	public void setLayerOrder(LayerOrder pOrder) {
		mLayerOrder = pOrder;
	}

	@Override
	public LayerOrder getLayerOrder() {
		return mLayerOrder;
	}

	@Override
	protected boolean onStateChange(final int[] state) {
		// In debug builds, logs the state ids as "[a,b,]" before handing the state to
		// NinePatchDrawable unchanged.
		if (DebugLog.isDebug() && state != null && state.length > 0) {
			StringBuilder buff = new StringBuilder();
			buff.append("[");
			for (int s : state) {
				buff.append(s).append(",");
			}
			buff.append("]");
			DebugLog.d("stateSet", buff.toString());
		}
		return super.onStateChange(state);
	}

	/**
	 * Empty by default; a subclass can override it to change the drawable just before each paint.
	 */
	protected void prettyColorfulAnimation() {
	}
}
