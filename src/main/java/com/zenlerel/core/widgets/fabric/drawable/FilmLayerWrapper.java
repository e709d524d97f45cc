/*
 * Contract for a layer drawn on an attached View. It carries an id, a type, an alpha, padding
 * beyond the view, a clip flag and an order relative to the view's content. onDraw can take over
 * positioning itself.
 */
package com.zenlerel.core.widgets.fabric.drawable;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * 附着在View上绘制的图层
 */
public interface FilmLayerWrapper {

    /**
     * 图层相对附着View内容的先后
     */
    enum LayerOrder {
        below, above
    }

    int getLayerId();

    void setLayerId(int rId);

    int getLayerType();

    void setLayerType(int type);

    View getAttachView();

    void setAttachView(View pView);

    /**
     * 返回true时由实现自己完成定位，不再做对齐偏移和画布切割
     */
    boolean onDraw(Canvas canvas);

    void setLayerAlpha(int alpha);

    int getLayerAlpha();

    /**
     * 图层超出附着View的边距
     */
    void setCorrectPadding(Rect paddings);

    Rect getCorrectPadding();

    Drawable getDrawable();

    /**
     * Sets whether the layer canvas is clipped; this clip is skipped when onDraw returns true.
     */
    void setClipLayerCanvas(boolean enable);

    boolean isClipLayerCanvas();

    void setLayerOrder(LayerOrder pOrder);

    LayerOrder getLayerOrder();
}
