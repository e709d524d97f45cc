package com.brivelia.player.parse;

import android.net.Uri;
import android.text.TextUtils;

import com.brivelia.dev.common.prefs.PreferenceUtil;

/**
 * 加密源: a DRM source carries its rights id and token in the query, as drm=<rightsId>:<token>.
 * Also the log host and the device details that go with an uploaded log, and the custom channels
 * the parser keeps.
 */
public final class DrmParser {
    static final String LOG_HOST = "http://log.primary-site.example";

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

    /**
     * 日志上传地址, without the path.
     */
    public static String getLogHost() {
        return LOG_HOST;
    }

    /**
     * 软解库版本, as the soft-decoder plug-in saved it; empty before the plug-in is installed.
     */
    public static String getSoInfo() {
        return PreferenceUtil.getString("ijk_player_version", "");
    }

    /**
     * 附加信息 for the log header; none in this build.
     */
    public static String getExtra() {
        return null;
    }

    /**
     * 清除自建: the parsers keep no custom channels of their own (PlayerParser.addCustomChannel
     * saves them in live.db), so there is nothing to forget here; the menu clears the saved ones
     * through LiveControllerManager.clearCustomChannel.
     */
    public static void clearCustom() {
    }
}
