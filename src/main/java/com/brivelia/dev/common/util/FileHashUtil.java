/*
 * Hashes a file with MD5 by streaming it through 8 KB reads and hex-encodes the 16-byte digest;
 * any failure, including a missing file, returns an empty string instead of throwing.
 */
package com.brivelia.dev.common.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * 文件校验
 */
public final class FileHashUtil {

    /**
     * 文件的MD5，小写十六进制；读取失败时返回空串
     */
    public static String calculateMd5(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int read;
            while ((read = in.read(buf)) != -1) {
                digest.update(buf, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte is
                // exactly two hex digits.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtil.e("FileHashUtil", "md5 error: " + e);
            return "";
        } finally {
            FileIoUtils.closeQuietly(in);
        }
    }
}
