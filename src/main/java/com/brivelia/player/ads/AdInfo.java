package com.brivelia.player.ads;

import android.view.View;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告位: one banner of the ads JSON ("banFragment"), its image and its place in design pixels of
 * a 1280x720 screen.
 */
public final class AdInfo {
    private final String imageUrl;
    private final int x;
    private final int y;
    private final int width;
    private final int height;
    private View view;

    public AdInfo(JSONObject obj) throws JSONException {
        imageUrl = obj.getString("image");
        x = obj.getInt("x");
        y = obj.getInt("y");
        width = obj.getInt("width");
        height = obj.getInt("height");
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }
}
