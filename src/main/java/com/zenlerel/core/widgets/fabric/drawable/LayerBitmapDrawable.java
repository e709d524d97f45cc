/*
 * Draws a bitmap at a fixed mWidth by mHeight size and lines it up against the attached view by
 * the chosen AlignWeight, shifted by mCorrectPadding. On each draw() the view's current size is
 * read, the canvas is translated so the chosen edge or centre of the bitmap lands on the view, and
 * on releases below Android 9 the clip is widened so the overhanging part still shows. Size,
 * padding, alignment and the attached view are all set through the LocalLayerWrapper setters,
 * which only store values until the next draw. The canvas is saved and restored inside draw(), so
 * none of these changes reach later drawing.
 */
package com.zenlerel.core.widgets.fabric.drawable;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

import java.io.InputStream;

/**
 * BitmapDrawable that positions itself against its attached view according to an align weight.
 */
public class LayerBitmapDrawable extends BitmapDrawable implements LocalLayerWrapper {

	protected int mAlpha = 255;
	/**
	 * Stored as given and read only inside draw(); which of its sides counts depends on the
	 * alignment: left and top for left_top, right and top for right_top, and so on.
	 */
	protected Rect mCorrectPadding;
	protected boolean mIsClipLayerCanvas = true; // 默认切割画布
	protected View mAttachView;
	protected FilmLayerWrapper.LayerOrder mLayerOrder;
	/**
	 * The drawn size. If either is zero, draw() skips all positioning and paints with whatever
	 * bounds the drawable already has.
	 */
	protected int mWidth, mHeight;
	/**
	 * setAlignWeight ignores null, so this stays left_top until a non-null weight is given.
	 */
	protected LocalLayerWrapper.AlignWeight mAlignWeight = LocalLayerWrapper.AlignWeight.left_top;

	public LayerBitmapDrawable() {
		super();
	}

	public LayerBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	public LayerBitmapDrawable(Resources res, InputStream is) {
		super(res, is);
	}

	public LayerBitmapDrawable(Resources res, String filepath) {
		super(res, filepath);
	}

	public LayerBitmapDrawable(Bitmap bitmap) {
		super(bitmap);
	}

	public LayerBitmapDrawable(InputStream is) {
		super(is);
	}

	public LayerBitmapDrawable(String filepath) {
		super(filepath);
	}

	public LayerBitmapDrawable(Resources res) {
		super(res);
	}

	/**
	 * The layer id and type are fixed at 0, and their setters discard the value.
	 */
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

	/**
	 * A hook for subclasses: returning true skips the positioning, clipping and setBounds in
	 * draw(), but super.draw still runs inside the save/restore pair.
	 */
	@Override
	public boolean onDraw(Canvas canvas) {
		return false;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		int xClip = 0, yClip = 0;
		if (mWidth != 0 && mHeight != 0) {
			if (!onDraw(canvas)) {

				// 设置Drawable的偏移，使画布的停靠点按对齐方式落在附着的View上
				// 如果没有这个偏移，切割画布效果会丢失
				int pl = 0, pt = 0, pr = 0, pb = 0; // for paddings
				if (mCorrectPadding != null) {
					pl = mCorrectPadding.left;
					pt = mCorrectPadding.top;
					pr = mCorrectPadding.right;
					pb = mCorrectPadding.bottom;
				}
				// The view's current size is the target the bitmap is aligned against, read again
				// on every draw.
				int h = mAttachView.getHeight();
				int w = mAttachView.getWidth();

				switch (mAlignWeight) {
				case left_top:
					// With a positive top padding the clip grows by twice the larger of pt and the
					// overhang below the view. For example, mHeight 100, pt 10 and h 60 give pivot
					// 90 and overhang 30, so yClip is 60.
					if (pt > 0) {
						int pivot = mHeight - pt;
						if (pivot > h) {
							int vertical = pivot - h;
							if (pt >= vertical) {
								yClip = 2 * pt;
							} else {
								yClip = 2 * vertical;
							}
						} else {
							yClip = 2 * pt;
						}
					} else {
						// With pt zero or negative, the clip grows only if the bitmap still
						// reaches past the view's bottom: mHeight 100, pt -10 and h 60 give pivot
						// 90, so yClip is 2 * 30 = 60.
						int pivot = mHeight + pt;
						if (pivot > h) {
							int vertical = pivot - h;
							yClip = 2 * vertical;
						}
					}
					// The horizontal rule is the same as the vertical one, using pl and the view
					// width.
					if (pl > 0) {
						int pivot = mWidth - pl;
						if (pivot > w) {
							int horizontal = pivot - w;
							if (pl >= horizontal) {
								xClip = 2 * pl;
							} else {
								xClip = 2 * horizontal;
							}
						} else {
							xClip = 2 * pl;
						}
					} else {
						int pivot = mWidth + pl;
						if (pivot > w) {
							int horizontal = pivot - w;
							xClip = 2 * horizontal;
						}
					}
					break;
				case right_top:
					// Shifts the bitmap so that its right edge sits pr past the view's right edge:
					// mWidth 120, w 100 and pr 5 give pl 15, so the bitmap spans -15 to 105.
					pl = mWidth - w - pr;
					if (pt > 0) {
						int pivot = mHeight - pt;
						if (pivot > h) {
							int vertical = pivot - h;
							if (pt >= vertical) {
								yClip = 2 * pt;
							} else {
								yClip = 2 * vertical;
							}
						} else {
							yClip = 2 * pt;
						}
					} else {
						int pivot = mHeight + pt;
						if (pivot > h) {
							int vertical = pivot - h;
							yClip = 2 * vertical;
						}
					}
					if (pr > 0) {
						int pivot = mWidth - pr;
						if (pivot > w) {
							int horizontal = pivot - w;
							if (pr >= horizontal) {
								xClip = 2 * pr;
							} else {
								xClip = 2 * horizontal;
							}
						} else {
							xClip = 2 * pr;
						}
					} else {
						int pivot = mWidth + pr;
						if (pivot > w) {
							int horizontal = pivot - w;
							xClip = 2 * horizontal;
						}
					}
					break;
				case left_bottom:
					// Bottom alignment works the same way vertically: the bitmap's bottom edge
					// ends up pb past the view's bottom.
					pt = mHeight - h - pb;
					if (pl > 0) {
						int pivot = mWidth - pl;
						if (pivot > w) {
							int horizontal = pivot - w;
							if (pl >= horizontal) {
								xClip = 2 * pl;
							} else {
								xClip = 2 * horizontal;
							}
						} else {
							xClip = 2 * pl;
						}
					} else {
						int pivot = mWidth + pl;
						if (pivot > w) {
							int horizontal = pivot - w;
							xClip = 2 * horizontal;
						}
					}
					if (pb > 0) {
						int pivot = mHeight - pb;
						if (pivot > h) {
							int vertical = pivot - h;
							if (pb >= vertical) {
								yClip = 2 * pb;
							} else {
								yClip = 2 * vertical;
							}
						} else {
							yClip = 2 * pb;
						}
					} else {
						int pivot = mHeight + pb;
						if (pivot > h) {
							int vertical = pivot - h;
							yClip = 2 * vertical;
						}
					}
					break;
				case right_bottom:
					pl = mWidth - w - pr;
					pt = mHeight - h - pb;
					if (pr > 0) {
						int pivot = mWidth - pr;
						if (pivot > w) {
							int horizontal = pivot - w;
							if (pr >= horizontal) {
								xClip = 2 * pr;
							} else {
								xClip = 2 * horizontal;
							}
						} else {
							xClip = 2 * pr;
						}
					} else {
						int pivot = mWidth + pr;
						if (pivot > w) {
							int horizontal = pivot - w;
							xClip = 2 * horizontal;
						}
					}
					if (pb > 0) {
						int pivot = mHeight - pb;
						if (pivot > h) {
							int vertical = pivot - h;
							if (pb >= vertical) {
								yClip = 2 * pb;
							} else {
								yClip = 2 * vertical;
							}
						} else {
							yClip = 2 * pb;
						}
					} else {
						int pivot = mHeight + pb;
						if (pivot > h) {
							int vertical = pivot - h;
							yClip = 2 * vertical;
						}
					}
					break;
				case top:
					// Centred horizontally, with the side paddings ignored. mWidth 140 and w 100
					// give pl 20 and xClip 40, so the clip grows 40 on each side, which covers the
					// 20 px overhang.
					pl = (mWidth - w) / 2;
					if (mWidth > w) {
						xClip = mWidth - w;
					}
					if (pt > 0) {
						int pivot = mHeight - pt;
						if (pivot > h) {
							int vertical = pivot - h;
							if (pt >= vertical) {
								yClip = 2 * pt;
							} else {
								yClip = 2 * vertical;
							}
						} else {
							yClip = 2 * pt;
						}
					} else {
						int pivot = mHeight + pt;
						if (pivot > h) {
							int vertical = pivot - h;
							yClip = 2 * vertical;
						}
					}
					break;
				case bottom:
					pt = mHeight - h - pb;
					pl = (mWidth - w) / 2;
					if (mWidth > w) {
						xClip = mWidth - w;
					}
					if (pb > 0) {
						int pivot = mHeight - pb;
						if (pivot > h) {
							int vertical = pivot - h;
							if (pb >= vertical) {
								yClip = 2 * pb;
							} else {
								yClip = 2 * vertical;
							}
						} else {
							yClip = 2 * pb;
						}
					} else {
						int pivot = mHeight + pb;
						if (pivot > h) {
							int vertical = pivot - h;
							yClip = 2 * vertical;
						}
					}
					break;
				case left:
					pt = (mHeight - h) / 2;
					if (mHeight > h) {
						yClip = mHeight - h;
					}
					if (pl > 0) {
						int pivot = mWidth - pl;
						if (pivot > w) {
							int horizontal = pivot - w;
							if (pl >= horizontal) {
								xClip = 2 * pl;
							} else {
								xClip = 2 * horizontal;
							}
						} else {
							xClip = 2 * pl;
						}
					} else {
						int pivot = mWidth + pl;
						if (pivot > w) {
							int horizontal = pivot - w;
							xClip = 2 * horizontal;
						}
					}
					break;
				case right:
					pt = (mHeight - h) / 2;
					pl = mWidth - w - pr;
					if (mHeight > h) {
						yClip = mHeight - h;
					}
					if (pr > 0) {
						int pivot = mWidth - pr;
						if (pivot > w) {
							int horizontal = pivot - w;
							if (pr >= horizontal) {
								xClip = 2 * pr;
							} else {
								xClip = 2 * horizontal;
							}
						} else {
							xClip = 2 * pr;
						}
					} else {
						int pivot = mWidth + pr;
						if (pivot > w) {
							int horizontal = pivot - w;
							xClip = 2 * horizontal;
						}
					}
					break;
				case centre:
					// Both axes are centred and all padding is ignored; each clip growth equals
					// the full size difference on that axis.
					pt = (mHeight - h) / 2;
					pl = (mWidth - w) / 2;
					if (mHeight > h) {
						yClip = mHeight - h;
					}
					if (mWidth > w) {
						xClip = mWidth - w;
					}
					break;
				default:
					// Any other weight draws at the view's origin with no offset and no clip
					// growth.
					pl = 0;
					pt = 0;
					break;
				}

				canvas.translate(-pl, -pt); // Canvas.translate要直接利用目标坐标的负数
				if (isClipLayerCanvas()) {
					// A negative inset grows the rect by xClip on the left and right and by yClip
					// on the top and bottom. REPLACE, rather than intersecting, lets the clip
					// reach past the current clip, so the part hanging outside the view is still
					// drawn. From Android 9 (targetSdk 28+) REPLACE throws, so the clip stays.
					Rect rect = canvas.getClipBounds();
					rect.inset(-xClip, -yClip);
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P)
						canvas.clipRect(rect, Region.Op.REPLACE);
				}
				// The bounds are set after the translation, so super.draw paints the mWidth by
				// mHeight bitmap starting at (-pl, -pt) in the view's coordinates.
				if (mAttachView != null) {
					Rect rect = new Rect();
					rect.left = 0;
					rect.top = 0;
					rect.right = mWidth;
					rect.bottom = mHeight;
					setBounds(rect);
				}
			}
		}

		// 调用Drawable的原始draw方法
		super.draw(canvas);
		canvas.restore();
	}

	@Override
	public void setLayerAlpha(int alpha) {
		// The value is also kept in mAlpha so that getLayerAlpha can return it on releases without
		// Drawable.getAlpha.
		setAlpha(alpha);
		mAlpha = alpha;
	}

	@Override
	public int getLayerAlpha() {
		// Drawable.getAlpha exists only from KitKat (API 19), so older releases get back the value
		// last passed to setLayerAlpha.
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
	public void setLayerOrder(FilmLayerWrapper.LayerOrder pOrder) {
		mLayerOrder = pOrder;
	}

	@Override
	public FilmLayerWrapper.LayerOrder getLayerOrder() {
		return mLayerOrder;
	}

	@Override
	public void setWidth(int pWidth) {
		mWidth = pWidth;
	}

	@Override
	public int getWidth() {
		return mWidth;
	}

	@Override
	public void setHeight(int pHeight) {
		mHeight = pHeight;
	}

	@Override
	public int getHeight() {
		return mHeight;
	}

	@Override
	public void setAlignWeight(LocalLayerWrapper.AlignWeight pAlignWeight) {
		if (pAlignWeight != null) {
			mAlignWeight = pAlignWeight;
		}
	}

	@Override
	public LocalLayerWrapper.AlignWeight getAlignWeight() {
		return mAlignWeight;
	}

}
