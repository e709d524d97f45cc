/*
 * The plug-in root stays null until initialize runs, which then sets the default host.
 */
package com.brivelia.live.plugin.path;

/**
 * 插件下载地址: the host the plug-in files are fetched from.
 */
public final class PluginPathProvider {
    private static final String DEFAULT_ROOT = "http://live.primary-site.example";
    private static String pluginRoot;

    private PluginPathProvider() {
    }

    public static void initialize() {
        // Fills only an unset root, so repeated calls change nothing.
        if (pluginRoot == null) {
            pluginRoot = DEFAULT_ROOT;
        }
    }

    public static String getPluginRoot() {
        return pluginRoot;
    }
}
