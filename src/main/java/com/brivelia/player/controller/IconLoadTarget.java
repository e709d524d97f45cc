/*
 * Glide target for one menu TextView. A loaded bitmap is wrapped in a BitmapDrawable and handed to
 * the menu's applyIcon. On failure the local ic_platform_other drawable is applied instead, so the
 * view gets an icon on both paths.
 */
package com.brivelia.player.controller;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.Utils;
import com.xw.app.main.R;

final class IconLoadTarget extends SimpleTarget {
    final PlayerMenu owner;
    final TextView view;

    IconLoadTarget(PlayerMenu menu, TextView textView) {
        owner = menu;
        view = textView;
    }

    @Override
    public final void onResourceReady(Object resource, GlideAnimation animation) {
        // The cast assumes the request was made for a Bitmap; any other resource type throws here.
        owner.applyIcon(this.view, new BitmapDrawable((Bitmap) resource));
    }

    @Override
    public final void onLoadFailed(Exception e, Drawable errorDrawable) {
        super.onLoadFailed(e, errorDrawable);
        Drawable drawable = Utils.getLocalDrawable(owner.getContext(),
                R.drawable.ic_platform_other);
        this.owner.applyIcon(this.view, drawable);
    }
}
