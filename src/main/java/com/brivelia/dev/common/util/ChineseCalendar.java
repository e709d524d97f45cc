/*
 * Converts a Gregorian date into a lunar date by counting days from a fixed epoch and walking a
 * per-year bit table. convert subtracts whole lunar years, then months, with the leap month
 * counted after its regular month, and stores the result in instance fields. getLunarDate and
 * getGanzhiYear each call convert first and then format those fields, so the fields only ever hold
 * the last converted date.
 */
package com.brivelia.dev.common.util;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

/**
 * 农历：公历1900-01-31（农历1900年正月初一）至2100年的农历日期、干支纪年和星期
 */
public class ChineseCalendar {

    /**
     * 每年一项：低4位为闰月（0无闰月），0x8000到0x10各位依次为正月到腊月是否大月（30天），0x10000为闰月是否大月
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8,0x04ae0,0x0a570,0x054d5,0x0d260,0x0d950,0x16554,0x056a0,0x09ad0,0x055d2,
            0x04ae0,0x0a5b6,0x0a4d0,0x0d250,0x1d255,0x0b540,0x0d6a0,0x18da3,0x095b0,0x14977,
            0x04970,0x0a4b0,0x1b0b6,0x06a50,0x06d40,0x1ab54,0x02b60,0x09570,0x052f2,0x04970,
            0x06566,0x0d4a0,0x0ea50,0x16a95,0x05ad0,0x02b60,0x186e3,0x092e0,0x1c8d7,0x0c950,
            0x0d4a0,0x1d8a6,0x0b550,0x056a0,0x1a5b4,0x025d0,0x092d0,0x0d2b2,0x0a950,0x0b557,
            0x06ca0,0x0b550,0x15355,0x04db0,0x025b0,0x18573,0x052b0,0x0a9a8,0x0e950,0x06aa0,
            0x0aea6,0x0ab50,0x04b60,0x0aae4,0x0a570,0x05260,0x0f263,0x0d950,0x05b57,0x056a0,
            0x096d0,0x04dd5,0x04ad0,0x0a4d0,0x0d4d4,0x0d250,0x0d558,0x0b540,0x0b6a0,0x195a6,
            0x095b0,0x049b0,0x0a974,0x0a4b0,0x0b27a,0x06a50,0x06d40,0x1ad47,0x0ab60,0x09570,
            0x04af5,0x04970,0x064b0,0x074a3,0x0ea50,0x06b58,0x05ac0,0x0ab60,0x096e5,0x092e0,
            0x0c960,0x0d954,0x0d4a0,0x0da50,0x07552,0x056a0,0x0abb7,0x025d0,0x092d0,0x0cab5,
            0x0a950,0x0b4a0,0x0bca4,0x0ad50,0x055d9,0x04ba0,0x0a5b0,0x15176,0x05270,0x0a930,
            0x07954,0x06aa0,0x0ad50,0x05b52,0x04b60,0x0a6e6,0x0a4f0,0x05260,0x0ea65,0x0d520,
            0x0daa0,0x076a3,0x096d0,0x04afb,0x04ad0,0x0a4d0,0x1d0b6,0x0d250,0x0d520,0x0dd45,
            0x0b5a0,0x056d0,0x055b2,0x049b0,0x0a577,0x0a4b0,0x0aa50,0x1b255,0x06d20,0x0ada0,
            0x14b63,0x09370,0x049f8,0x04970,0x064b0,0x168a6,0x0ea50,0x06b20,0x1a6c4,0x0aae0,
            0x092e0,0x0d2e3,0x0c960,0x0d557,0x0d4a0,0x0da50,0x05d55,0x056a0,0x0a6d0,0x055d4,
            0x092d0,0x0a9b8,0x0a950,0x0b4a0,0x0b6a6,0x0ad50,0x055a0,0x0aba4,0x0a5b0,0x052b0,
            0x0b273,0x06930,0x07337,0x06aa0,0x0ad50,0x14b55,0x04b60,0x0a570,0x054e4,0x0d160,
            0x0e968,0x0d520,0x0daa0,0x16aa6,0x056d0,0x04ae0,0x0a9d4,0x0a2d0,0x0d150,0x0f252,
            0x0d520    };

    private static final int FIRST_YEAR = 1900;
    private static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
    private static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] WEEKDAYS = {"日", "一", "二", "三", "四", "五", "六"};

    /**
     * Set only by convert: lunarMonth is 1 to 12 and lunarDay 1 to 30, with leap marking the
     * repeated leap month.
     */
    private int lunarYear;
    private int lunarMonth;
    private int lunarDay;
    private boolean leap;

    public ChineseCalendar() {
    }

    /**
     * 公历年月日（月从1起）的农历日期，如"正月初一"、"闰二月十五"；超出范围返回空串
     */
    public String getLunarDate(int year, int month, int day) {
        if (!convert(year, month, day)) {
            return "";
        }
        // Example: lunarMonth 2 and lunarDay 15 with leap set give 闰二月十五.
        return (leap ? "闰" : "") + MONTHS[lunarMonth - 1] + "月" + dayName(lunarDay);
    }

    /**
     * 公历年月日所在农历年的干支，如"（甲辰年）"；超出范围返回空串
     */
    public String getGanzhiYear(int year, int month, int day) {
        if (!convert(year, month, day)) {
            return "";
        }
        // Example: lunarYear 1984 gives cycle 1980, and 1980 % 10 = 0 and 1980 % 12 = 0 select 甲
        // and 子; lunarYear is at least 1900, so cycle is never negative.
        int cycle = lunarYear - 4;
        return "（" + GAN[cycle % 10] + ZHI[cycle % 12] + "年）";
    }

    /**
     * 星期名，dayOfWeek同Calendar.DAY_OF_WEEK：1为日，7为六
     */
    public String getWeekdayName(int dayOfWeek) {
        // Adding 7 before the modulo keeps the index non-negative for 0: dayOfWeek 1 gives 日, 7
        // gives 六, and 0 wraps to index 6.
        return WEEKDAYS[(dayOfWeek - 1 + 7) % 7];
    }

    private static String dayName(int day) {
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        String[] tens = {"初", "十", "廿"};
        // The round tens are handled above because DIGITS has no zero: day 21 gives 廿 plus
        // DIGITS[0], that is 廿一, while day 20 would need DIGITS[-1].
        return tens[day / 10] + DIGITS[day % 10 - 1];
    }

    private boolean convert(int year, int month, int day) {
        // UTC has no daylight-saving shifts, so the gap between two midnights divides exactly into
        // whole days.
        GregorianCalendar cal = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        cal.clear();
        cal.set(FIRST_YEAR, Calendar.JANUARY, 31);
        long base = cal.getTimeInMillis();
        cal.set(year, month - 1, day);
        // Day offset from the epoch: 1900-01-31 gives 0, and earlier dates are rejected below.
        int offset = (int) ((cal.getTimeInMillis() - base) / 86400000L);
        if (offset < 0) {
            return false;
        }
        int y = FIRST_YEAR;
        // Subtracts whole lunar years; the length check stops before the index runs past the
        // table's last year.
        while (y - FIRST_YEAR < LUNAR_INFO.length && offset >= yearDays(y)) {
            offset -= yearDays(y);
            y++;
        }
        // Dates after the table's last covered year end here.
        if (y - FIRST_YEAR >= LUNAR_INFO.length) {
            return false;
        }
        // Leap month number from the low four bits; 0 matches no m, so no leap month is counted
        // that year.
        int leapMonth = LUNAR_INFO[y - FIRST_YEAR] & 0xf;
        int m = 1;
        boolean inLeap = false;
        while (true) {
            int days = inLeap ? leapDays(y) : monthDays(y, m);
            if (offset < days) {
                break;
            }
            offset -= days;
            // After the regular month equal to leapMonth, the next pass counts the leap month
            // before m advances; with leapMonth 4 the months run 1, 2, 3, 4, leap 4, 5.
            if (!inLeap && m == leapMonth) {
                inLeap = true;
            } else {
                inLeap = false;
                m++;
            }
        }
        lunarYear = y;
        lunarMonth = m;
        // The remaining offset is zero-based within the month, so 0 means the first day.
        lunarDay = offset + 1;
        leap = inLeap;
        return true;
    }

    private static int yearDays(int y) {
        // Every month starts at 29 days, 12 x 29 = 348, and each set month bit adds one day.
        int sum = 348;
        // Tests 0x8000 down to 0x10, twelve bits, one per regular month; stopping before 0x8 keeps
        // the low leap-month bits out of the count.
        for (int bit = 0x8000; bit > 0x8; bit >>= 1) {
            if ((LUNAR_INFO[y - FIRST_YEAR] & bit) != 0) {
                sum++;
            }
        }
        return sum + leapDays(y);
    }

    private static int leapDays(int y) {
        int info = LUNAR_INFO[y - FIRST_YEAR];
        if ((info & 0xf) == 0) {
            return 0;
        }
        // Years without a leap month add nothing; otherwise bit 0x10000 picks a 30-day or 29-day
        // leap month.
        return (info & 0x10000) != 0 ? 30 : 29;
    }

    private static int monthDays(int y, int m) {
        // Month m is tested at 0x10000 shifted right m places: m 1 gives 0x8000 and m 12 gives
        // 0x10.
        return (LUNAR_INFO[y - FIRST_YEAR] & (0x10000 >> m)) != 0 ? 30 : 29;
    }
}
