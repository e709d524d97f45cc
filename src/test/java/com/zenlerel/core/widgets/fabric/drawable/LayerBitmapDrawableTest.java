/*
 * Checks that a LayerBitmapDrawable attached to a laid-out view paints its bitmap in the view
 * corner its align weight picks, moved by its correction padding. Each check draws the layer onto
 * a fresh bitmap the size of the view and compares the box around the painted pixels, not the
 * drawable's bounds.
 */
package com.zenlerel.core.widgets.fabric.drawable;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LayerBitmapDrawableTest {

    @Test
    public void drawsAtTheCornerOfItsViewThatItIsAlignedTo() {
        View view = new View(RuntimeEnvironment.getApplication());
        // Until layout, getWidth and getHeight are 0, and drawnOn could not create its canvas
        // bitmap.
        view.layout(0, 0, 100, 60);
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        LayerBitmapDrawable layer = new LayerBitmapDrawable(view.getResources(), red);
        layer.setAttachView(view);
        layer.setWidth(40);
        layer.setHeight(30);

        assertEquals(new Rect(0, 0, 40, 30), drawnOn(view, layer));
        layer.setAlignWeight(LocalLayerWrapper.AlignWeight.right_bottom);
        // 100 - 40 = 60 and 60 - 30 = 30, so the 40×30 block fills the view's bottom-right corner
        // exactly.
        assertEquals(new Rect(60, 30, 100, 60), drawnOn(view, layer));
        // the correction padding moves it out past the corner; the view's canvas cuts it
        layer.setCorrectPadding(new Rect(0, 0, 5, 5));
        // The 5 px moves the block to 65,35, so it would end at 105,65; the 100×60 canvas keeps
        // only up to 100,60.
        assertEquals(new Rect(65, 35, 100, 60), drawnOn(view, layer));
    }

    /** The area painted when the layer draws on a canvas the size of its view. */
    private static Rect drawnOn(View view, LayerBitmapDrawable layer) {
        Bitmap b = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        layer.draw(new Canvas(b));
        Rect r = new Rect();
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                // A new ARGB_8888 bitmap starts at 0 everywhere, so any pixel that is not 0 was
                // painted by the layer.
                if (b.getPixel(x, y) != 0) {
                    r.union(x, y, x + 1, y + 1);
                }
            }
        }
        // While r is empty, union takes the first pixel's square as it is; when nothing was
        // painted, r stays 0,0,0,0.
        return r;
    }
}
