package com.brivelia.dev.common.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ChineseCalendarTest {

    private final ChineseCalendar calendar = new ChineseCalendar();

    @Test
    public void lunarDateAndYearFollowNewYearAndLeapMonths() {
        // 2024-02-09 is the last day of 癸卯, 2024-02-10 the first of 甲辰
        assertEquals("腊月三十", calendar.getLunarDate(2024, 2, 9));
        assertEquals("（癸卯年）", calendar.getGanzhiYear(2024, 2, 9));
        assertEquals("正月初一", calendar.getLunarDate(2024, 2, 10));
        assertEquals("（甲辰年）", calendar.getGanzhiYear(2024, 2, 10));
        // 2023 has a leap second month
        assertEquals("二月三十", calendar.getLunarDate(2023, 3, 21));
        assertEquals("闰二月初一", calendar.getLunarDate(2023, 3, 22));
        assertEquals("八月十五", calendar.getLunarDate(2100, 9, 18));
        assertEquals("", calendar.getLunarDate(1900, 1, 30));
        assertEquals("日", calendar.getWeekdayName(1));
        assertEquals("六", calendar.getWeekdayName(7));
    }
}
