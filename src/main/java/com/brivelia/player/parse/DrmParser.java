package com.brivelia.player.parse;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 加密源: a DRM source carries its rights id and token in the query, as drm=<rightsId>:<token>.
 */
public final class DrmParser {

    private DrmParser() {
    }

    public static boolean isDrmUrl(String url) {
        return !TextUtils.isEmpty(url) && url.contains("://") && !TextUtils.isEmpty(Uri.parse(url).getQueryParameter("drm"));
    }

    /**
     * [rightsId, token] of a DRM source; null when it carries none.
     */
    public static String[] parseDrmInfo(String url) {
        String drm = isDrmUrl(url) ? Uri.parse(url).getQueryParameter("drm") : null;
        if (drm == null || drm.indexOf(':') <= 0) {
            return null;
        }
        return new String[]{drm.substring(0, drm.indexOf(':')), drm.substring(drm.indexOf(':') + 1)};
    }
}
