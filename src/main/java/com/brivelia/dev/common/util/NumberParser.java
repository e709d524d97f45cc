/*
 * Converts strings to ints with fallback values and tests strings for emptiness, treating the
 * literal text "null" as empty; parseInt just calls parseIntOrDefault with -1 as the default.
 */
package com.brivelia.dev.common.util;

import android.text.TextUtils;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 数字转换工具
 *
 */
public class NumberParser {

    /**
     * 将字符串转换为数字，如果转换失败则返回-1
     */
    public static int parseInt(String num) {
        return parseIntOrDefault(num, -1);
    }

    /**
     * 将字符串转换为数字，为空时返回 defaultValue，转换失败则返回-1
     */
    public static int parseIntOrDefault(String num, int defaultValue) {
        int result = defaultValue;
        // Null or empty input skips parsing and returns defaultValue unchanged, so
        // parseIntOrDefault("", 5) gives 5.
        if (!TextUtils.isEmpty(num)) {
            try {
                // Whitespace is trimmed first, so " 42 " yields 42; "4x" throws and yields -1
                // whatever defaultValue was.
                result = Integer.parseInt(num.trim());
            } catch (Throwable e) {
                ThrowableExtension.printStackTrace(e);
                result = -1;
            }
        }
        return result;
    }

    /**
     * 判空函数，"null"字符串也视为空
     */
    public static boolean isNullOrEmpty(String str) {
        // The short-circuit means toLowerCase runs only on non-empty strings, so "NULL" and "Null"
        // also count as empty.
        return TextUtils.isEmpty(str) || TextUtils.equals("null", str
                .toLowerCase());
    }
}
