/*
 * Stand-in for the PPTV OTT player SDK (not served by any Maven repository): keeps of the offered
 * definitions those the player knows (ordinal below count), in definition order.
 */
package com.pptv.protocols.utils;

import com.pptv.protocols.iplayer.IPlayer;

import java.util.EnumMap;
import java.util.Map;

public final class SettingPreferenceUtils {
    public static Map<IPlayer.Definition, String> dressFtlist(Map<IPlayer.Definition, String> urls, int count) {
        Map<IPlayer.Definition, String> map = new EnumMap<IPlayer.Definition, String>(IPlayer.Definition.class);
        for (Map.Entry<IPlayer.Definition, String> e : urls.entrySet()) {
            if (e.getKey().ordinal() < count && e.getValue() != null) {
                map.put(e.getKey(), e.getValue());
            }
        }
        return map;
    }
}
