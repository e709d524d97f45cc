/*
 * Small static helpers around Context: private preference files, app directories, recursive
 * deletion, downloads through HttpClient, network type, file permissions through FileIoUtils,
 * package version data and drawables. The version lookups share getPackageInfo, so a failed lookup
 * gives version code 0 and an empty name rather than an exception.
 */
package com.brivelia.dev.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.ContextCompat;

import com.brivelia.net.HttpClient;
import com.umeng.analytics.AnalyticsConfig;

import java.io.Closeable;
import java.io.File;

/**
 * 通用工具
 */
public final class Utils {

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        // MODE_PRIVATE keeps the file to this app; the same name returns the same file, which lets
        // the "media" settings be shared across callers.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * 同FileIoUtils.closeQuietly
     */
    public static void closeIO(Closeable closeable) {
        FileIoUtils.closeQuietly(closeable);
    }

    /**
     * 下载文件的临时目录（应用缓存目录）
     */
    public static File getTempDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * 应用自己的文件目录
     */
    public static File setupFinalRootDir(Context context) {
        return context.getFilesDir();
    }

    /**
     * 删除目录下的全部内容，deleteSelf为true时连目录一起删除
     */
    public static void deleteFile(File dir, boolean deleteSelf) {
        // Null or missing paths do nothing.
        if (dir == null || !dir.exists()) {
            return;
        }
        File[] children = dir.listFiles();
        // listFiles returns null for a plain file or an unreadable directory, so a file passed in
        // goes straight to the deleteSelf step.
        if (children != null) {
            for (File child : children) {
                // Children are always deleted themselves, so subdirectories are emptied before
                // removal; deleteSelf false only keeps the top directory.
                deleteFile(child, true);
            }
        }
        if (deleteSelf) {
            dir.delete();
        }
    }

    /**
     * 下载到文件，成功返回true
     */
    public static boolean downloadFileFromNet(File file, String url) {
        return HttpClient.getInstance().download(url, file.getPath(), null);
    }

    public static boolean isMobileNet(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // Only an active mobile connection counts; no network, Wi-Fi or Ethernet gives false.
        return info != null && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * 放开文件权限，让其他进程可读写
     */
    public static void modifyFile(String path) {
        modifyFile(new File(path));
    }

    public static void modifyFile(File file) {
        FileIoUtils.chmodRecursive(file);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            // Flag 0 asks only for basic package data, which already includes versionCode and
            // versionName.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            LogUtil.e("Utils", "getPackageInfo: " + e);
            return null;
        }
    }

    /**
     * 友盟渠道（manifest里的UMENG_CHANNEL）
     */
    public static String getUmengChannel(Context context) {
        return AnalyticsConfig.getChannel(context);
    }

    public static Drawable getLocalDrawable(Context context, int resId) {
        return ContextCompat.getDrawable(context, resId);
    }
}
