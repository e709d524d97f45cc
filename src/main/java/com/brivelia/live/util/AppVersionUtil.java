package com.brivelia.live.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivelia.dev.common.util.FileIoUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 应用版本等信息
 */
public final class AppVersionUtil {

    /**
     * Private constructor: the class holds only static methods.
     */
    private AppVersionUtil() {
    }

    /**
     * 版本号 of the installed app; 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Flag 0 asks for no extra package data, since only versionCode is read.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * 本机局域网IPv4地址, the first one that is not loopback; "127.0.0.1" when there is none.
     */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // getNetworkInterfaces() returns null when no interface is found, hence the null check
            // before iterating.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // IPv6 addresses are skipped as well as loopback; the first match in
                    // interface-then-address order wins, so with several networks up the result
                    // follows enumeration order.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Also reached when enumerating the interfaces threw.
        return "127.0.0.1";
    }

    /**
     * 图片资源
     */
    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId, context.getTheme());
    }

    /**
     * 读取assets下的文本文件 (UTF-8); null when it cannot be read.
     */
    public static String readAssetFile(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Copies in 4096-byte chunks; read may return fewer bytes than the buffer holds, so
            // only n bytes are written, and -1 ends the loop.
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding once, after all bytes are collected, keeps multi-byte UTF-8 characters that
            // straddle chunk boundaries intact.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on both the success and the failure path; in is still null if open() threw.
            FileIoUtils.closeQuietly(in);
        }
    }
}
