/*
 * Formats timestamps for display with Joda-Time patterns and tests whether a timestamp falls on
 * the current day. Two shared Time objects hold the current instant and the given one. Each method
 * sets them before use, and findFormatter reads their GMT offsets, so it depends on that order.
 */
package com.brivirix.hd3.data.utils;

import com.android.eascalendarcommon.util.TimeUtils;
import com.brivirix.nfm.Time;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DateUtils {

    private static DateTimeFormatter sTodayFormat = DateTimeFormat.forPattern("HH:mm");
    private static DateTimeFormatter sWeekFormat = DateTimeFormat.forPattern("EEE HH:mm");
    private static DateTimeFormatter sDefaultFormat = DateTimeFormat.forPattern("yyyy-MM-dd");
    private static DateTimeFormatter sDefaultEnglishFormat;

    private static Time sNowTime;
    private static Time sThenTime;
    
    /**
     * The lock guards the shared Time objects from the set calls until findFormatter has read
     * their offsets. Printing uses Joda's default zone and locale, so a time from today prints
     * like 14:05.
     */
    public static CharSequence getRelativeTimeSpanString(long millis) {
        long now = System.currentTimeMillis();

        synchronized (DateUtils.class) {
            if (sNowTime == null) {
                sNowTime = new Time();
            }
            if (sThenTime == null) {
                sThenTime = new Time();
            }

            sNowTime.set(now);
            sThenTime.set(millis);

            DateTimeFormatter formatter;
            formatter = findFormatter(millis, now);

            return formatter.print(millis);
        }
    }

    /**
     * Always prints hour and minute, whatever the date.
     */
    public static CharSequence getTimeSpanString(long millis) {
        return sTodayFormat.print(millis);
    }


    /**
     * Picks the time format for 'millis': time only for today, weekday and time
     * within the last week, otherwise the date.
     */
    private static DateTimeFormatter findFormatter(long millis, long now) {
        int nowJulianDay = TimeUtils.getJulianDay(now, sNowTime.getGmtoff());
        int thenJulianDay = TimeUtils.getJulianDay(millis, sThenTime.getGmtoff());

        DateTimeFormatter formatter;
        if (nowJulianDay == thenJulianDay) {
            formatter = sTodayFormat;
        } else {
            // Days are compared by Julian day, each in its own instant's offset. Three days back
            // gives the weekday form, such as Mon 14:05. Seven or more gives year-month-day. A
            // later day gives a negative difference, and so also the weekday form.
            int diffDay = nowJulianDay - thenJulianDay;

            if (diffDay < 7) {
                formatter = sWeekFormat;
            } else {
                formatter = sDefaultFormat;
            }
        }
        return formatter;
    }

    /**
     * Compares year, month and day of month rather than Julian days. It reuses and overwrites the
     * same shared Time objects that getRelativeTimeSpanString uses.
     */
    public static boolean isToday(long millis) {
        long now = System.currentTimeMillis();

        if (sNowTime == null) {
            sNowTime = new Time();
        }
        if (sThenTime == null) {
            sThenTime = new Time();
        }

        sNowTime.set(now);
        sThenTime.set(millis);

        return sNowTime.getYear() == sThenTime.getYear()
                && sNowTime.getMonth() == sThenTime.getMonth()
                && sNowTime.getMonthDay() == sThenTime.getMonthDay();
    }
}
