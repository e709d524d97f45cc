/*
 * Builds the view's text in onDateChange from SoManagerUtil server time: an optional lunar prefix,
 * the resource-formatted date and the weekday name. The text is set once in the constructor and
 * rebuilt from the broadcast receiver. The receiver is registered when the view is attached to a
 * window and removed when it is detached, so it only listens while the view is on screen.
 */
package com.brivelia.dev.common.widget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;

import com.brivelia.SoManager.SoManagerUtil;
import com.brivelia.autofitviews.TextView;
import com.brivelia.dev.common.util.ChineseCalendar;
import com.brivelia.dev.common.util.NumberParser;
import com.xw.app.main.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Shows the date taken from server time, optionally prefixed with the lunar date and year name. It
 * refreshes on a time zone or clock change and at midnight.
 */
public class DateView extends TextView {
    /**
     * Read once in the constructor from VST_DATE_showChina, default false.
     */
    private boolean showChinaDate;
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())
                    || Intent.ACTION_TIME_CHANGED.equals(intent.getAction())) {
                onDateChange();
            } else if (Intent.ACTION_TIME_TICK.equals(intent.getAction())) {
                // ACTION_TIME_TICK arrives once a minute; only the tick whose server time formats
                // as 00:00 rebuilds the text, so 23:59 is skipped and 00:00 shows the new day.
                long time = SoManagerUtil.getServerTime();
                String strhm = getCurrentDate("HH:mm", new Date(time));
                if ("00:00".equals(strhm)) {
                    onDateChange();
                }
            }
        }

    };

    public DateView(Context context) {
        this(context, null);
    }

    public DateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VST_DATE);
        showChinaDate = a.getBoolean(R.styleable.VST_DATE_showChina, false);
        a.recycle();
        // Sets the text right away so the date shows before any broadcast arrives.
        onDateChange();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration pairs with the unregister in onDetachedFromWindow, so each attach registers
        // the receiver once.
        registerReceiver();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        unregisterReceiver();
    }

    private void registerReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // Passing the view's handler makes onReceive, and so setText, run on that handler's
        // thread.
        getContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
    }

    private void unregisterReceiver() {
        getContext().unregisterReceiver(mIntentReceiver);
    }

    final void onDateChange() {
        StringBuilder newDate = new StringBuilder();
        // ChineseCalendar supplies the lunar date, the year name and the weekday name.
        ChineseCalendar calendar = new ChineseCalendar();
        long time = SoManagerUtil.getServerTime();
        Date date = new Date(time);
        if (showChinaDate) {
            // Year, month and day are read back as numbers from formatted strings; MM is 1-based,
            // so March gives 3.
            String lunarDate = calendar.getLunarDate(NumberParser.parseInt(getCurrentDate("yyyy", date)),
                    NumberParser.parseInt(getCurrentDate("MM", date)), NumberParser.parseInt(getCurrentDate("dd", date)));
            String ganzhiYear = calendar.getGanzhiYear(NumberParser.parseInt(getCurrentDate("yyyy", date)),
                    NumberParser.parseInt(getCurrentDate("MM", date)), NumberParser.parseInt(getCurrentDate("dd", date)));
            // Order of the text: the resource prefix, lunar date, year name, two spaces, then the
            // formatted date and weekday.
            newDate.append(getContext().getResources().getString(R.string.home_date_calendar_china)).append(lunarDate).append(ganzhiYear).append("  ");
        }
        newDate.append(getCurrentDate(getContext().getResources().getString(R.string.home_date_calendar_format), date));
        Calendar dateCalendar = Calendar.getInstance();
        dateCalendar.setTime(date);
        // Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday and is passed unchanged.
        String weekday = calendar.getWeekdayName(dateCalendar.get(Calendar.DAY_OF_WEEK));
        newDate.append(getContext().getResources().getString(R.string.home_date_calendar_week) + weekday);
        Log.d("big", "calender-->" + newDate.toString());
        this.setText(newDate);
    }

    public static String getCurrentDate(String format, Date date) {
        // A new formatter per call uses the default locale and time zone and shares no
        // SimpleDateFormat state between calls.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }
}
