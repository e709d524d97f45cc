/*
 * Extends a layer with a fixed width and height and an anchor at a corner, an edge or the centre
 * of its attached View.
 */
package com.zenlerel.core.widgets.fabric.drawable;

/**
 * 按固定宽高、以对齐方式停靠在附着View上的图层
 */
public interface LocalLayerWrapper extends FilmLayerWrapper {

    /**
     * 停靠在附着View的哪个角、边或中心
     */
    enum AlignWeight {
        left_top, right_top, left_bottom, right_bottom, top, bottom, left, right, centre
    }

    void setWidth(int pWidth);

    int getWidth();

    void setHeight(int pHeight);

    int getHeight();

    void setAlignWeight(AlignWeight pAlignWeight);

    AlignWeight getAlignWeight();
}
