package com.brivelia.live.util;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.brivelia.dev.common.util.FileIoUtils;
import com.brivelia.dev.common.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * 应用工具: asset text, drawables and the device's own address.
 */
public final class AppVersionUtil {
    private static final String TAG = "AppVersionUtil";

    private AppVersionUtil() {
    }

    /**
     * 读取assets下的文本文件 (UTF-8); null when it cannot be read.
     */
    public static String readAssetFile(Context context, String name) {
        InputStream in = null;
        try {
            in = context.getAssets().open(name);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            LogUtil.e(TAG, "readAssetFile " + name + " " + e);
            return null;
        } finally {
            FileIoUtils.closeQuietly(in);
        }
    }

    public static Drawable getDrawable(Context context, int resId) {
        return context.getResources().getDrawable(resId);
    }

    /**
     * 本机局域网IPv4地址, the first one that is not a loopback; "" when there is none.
     */
    public static String getIpAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "getIpAddress " + e);
        }
        return "";
    }
}
