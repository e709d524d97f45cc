/*
 * Reads playback settings from the private "media" preferences file; getDecodeType falls back to
 * 100, the hard-decoding value, when player_decoder has never been written.
 */
package com.brivelia.dev.common.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivelia.dev.common.util.Utils;

/**
 * 播放相关设置，存于"media"文件（LiveMenuBase也通过Utils.getSharedPreferences(ctx, "media")写入）
 */
public final class PreferencesUtil {

    /**
     * 硬解
     */
    private static final int DECODE_HARD = 100;

    public static SharedPreferences getPrefs(Context context) {
        return Utils.getSharedPreferences(context, "media");
    }

    /**
     * 解码方式：100硬解，101软解，102智能；未设置时为硬解
     */
    public static int getDecodeType(Context context) {
        return getPrefs(context).getInt("player_decoder", DECODE_HARD);
    }
}
