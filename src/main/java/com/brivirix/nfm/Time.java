/*
 * Holds a wall-clock date and time as separate fields plus a zone id. All arithmetic goes through
 * a lenient GregorianCalendar built fresh for that zone. toMillis reads the fields through the
 * calendar, and set(long) writes the calendar's fields back, so normalize is a round trip that
 * brings out-of-range fields back into range. The week day, year day, DST flag and offset are
 * filled only by that round trip. parse and format2445 convert RFC 2445 text without using the
 * calendar.
 */
package com.brivirix.nfm;

import java.text.DateFormatSymbols;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A moment as calendar fields (year, month 0-11, day of month, hour, minute, second) in a time zone, with
 * the conversions the calendar code needs: to and from UTC milliseconds, switching zones, and RFC 2445
 * text ("20241201T093000Z", or "20241201" for an all-day date).
 */
public class Time {
    /**
     * parse switches to this id for a trailing Z. format2445 writes a Z for this id and for "GMT"
     * and "Etc/UTC".
     */
    public static final String TIMEZONE_UTC = "UTC";
    /** The Julian day of 1970-01-01. */
    public static final int EPOCH_JULIAN_DAY = 2440588;

    /**
     * The zone id as given. TimeZone.getTimeZone falls back to GMT for an id it does not know, so
     * an unknown id behaves as UTC.
     */
    private String timezone;
    private boolean allDay;
    private int second;
    private int minute;
    private int hour;
    private int monthDay;
    private int month;
    private int year;
    private int weekDay;
    private int yearDay;
    /**
     * -1 means not known. set(long) writes 1 when the calendar reports a DST offset and 0
     * otherwise.
     */
    private int isDst = -1;
    private long gmtoff;

    /** The current moment's fields will be set by {@link #set(long)} or {@link #setToNow()}; the zone is the default one. */
    public Time() {
        this(TimeZone.getDefault().getID());
    }

    /**
     * Fields start at 1970-01-01 00:00:00 (month 0), and the time is not all-day.
     */
    public Time(String timezone) {
        if (timezone == null) {
            throw new NullPointerException("timezone is null!");
        }
        this.timezone = timezone;
        this.year = 1970;
        this.monthDay = 1;
    }

    public Time(Time other) {
        set(other);
    }

    /** The id of the default time zone. */
    public static String getCurrentTimezone() {
        return TimeZone.getDefault().getID();
    }

    /** The Julian day of the moment {@code millis}, with {@code gmtoff} seconds added for the local zone. */
    public static int getJulianDay(long millis, long gmtoff) {
        // floorDiv rounds moments before the epoch down. With gmtoff 0, millis -1 gives day
        // 2440587, not 2440588. With gmtoff 3600, millis 84600000 becomes 88200000 and gives day
        // 2440589.
        long offsetMillis = gmtoff * 1000;
        long julianDay = Math.floorDiv(millis + offsetMillis, 86400000L);
        return (int) julianDay + EPOCH_JULIAN_DAY;
    }

    public void setToNow() {
        set(System.currentTimeMillis());
    }

    /** Sets the fields to the moment {@code millis} in this time's zone; it is no longer all-day. */
    public void set(long millis) {
        // Cleared because a moment in milliseconds always carries a time of day.
        allDay = false;
        GregorianCalendar c = calendar();
        c.setTimeInMillis(millis);
        fromCalendar(c);
    }

    public void set(Time other) {
        timezone = other.timezone;
        allDay = other.allDay;
        second = other.second;
        minute = other.minute;
        hour = other.hour;
        monthDay = other.monthDay;
        month = other.month;
        year = other.year;
        weekDay = other.weekDay;
        yearDay = other.yearDay;
        isDst = other.isDst;
        gmtoff = other.gmtoff;
    }

    public void set(int second, int minute, int hour, int monthDay, int month, int year) {
        allDay = false;
        this.second = second;
        this.minute = minute;
        this.hour = hour;
        this.monthDay = monthDay;
        this.month = month;
        this.year = year;
        // The derived fields are reset because they no longer match the new date until normalize
        // or set(long) recomputes them.
        weekDay = 0;
        yearDay = 0;
        isDst = -1;
        gmtoff = 0;
    }

    /** Sets an all-day date. */
    public void set(int monthDay, int month, int year) {
        set(0, 0, 0, monthDay, month, year);
        // Set after the six-argument call, since that call clears the flag.
        allDay = true;
    }

    /** Clears every field and sets the zone to {@code timezone}. */
    public void clear(String timezone) {
        if (timezone == null) {
            throw new NullPointerException("timezone is null!");
        }
        // Unlike the constructor, this leaves year 0 and month day 0, so a cleared time is not a
        // usable date until its fields are set.
        this.timezone = timezone;
        allDay = false;
        second = 0;
        minute = 0;
        hour = 0;
        monthDay = 0;
        month = 0;
        year = 0;
        weekDay = 0;
        yearDay = 0;
        gmtoff = 0;
        isDst = -1;
    }

    /**
     * The moment in UTC milliseconds. Fields out of range roll over (e.g. minute 60 is the next hour); an
     * all-day time is midnight in its zone.
     */
    public long toMillis(boolean ignoreDst) {
        GregorianCalendar c = calendar();
        // Clearing drops the current moment that a new calendar starts with, so no stray field,
        // including milliseconds, leaks into the result.
        c.clear();
        // Lenient fields roll over, so month 12 of 2024 becomes January 2025. An all-day time
        // always uses midnight.
        c.set(year, month, monthDay, allDay ? 0 : hour, allDay ? 0 : minute, allDay ? 0 : second);
        return c.getTimeInMillis();
    }

    /** Brings fields out of range back into range and sets the week and year days; returns {@link #toMillis}. */
    public long normalize(boolean ignoreDst) {
        // set(long) clears allDay, so the flag is saved and restored. Month day 32 of month 0 in
        // 2024 normalizes to February 1st, with weekDay 4 and yearDay 31.
        boolean wasAllDay = allDay;
        long millis = toMillis(ignoreDst);
        set(millis);
        allDay = wasAllDay;
        return millis;
    }

    /** Keeps the moment and shows it in {@code timezone}. */
    public void switchTimezone(String timezone) {
        // Milliseconds are taken in the old zone before the zone changes, so the moment is kept
        // and the fields change. For example, 09:00 in UTC switched to "Asia/Tokyo" reads 18:00.
        // The result is no longer all-day.
        long millis = toMillis(true);
        this.timezone = timezone;
        set(millis);
    }

    /**
     * Reads RFC 2445 text: "YYYYMMDD" (all-day), "YYYYMMDDTHHMMSS" (in this time's zone) or
     * "YYYYMMDDTHHMMSSZ" (UTC, which becomes this time's zone).
     *
     * @return whether the text was in UTC
     * @throws IllegalArgumentException when the text is not in one of those forms
     */
    public boolean parse(String s) {
        if (s == null) {
            throw new NullPointerException("time string is null");
        }
        int len = s.length();
        // The date part needs eight digits, so shorter text is rejected before any field is read.
        if (len < 8) {
            throw new IllegalArgumentException("String is too short: \"" + s + "\" Expected at least 8 characters.");
        }
        boolean inUtc = false;
        year = number(s, 0, 4);
        // Stored zero-based, so "20241201" gives month 11 and month day 1. number throws on any
        // non-digit, so a date written with dashes fails.
        month = number(s, 4, 2) - 1;
        monthDay = number(s, 6, 2);
        hour = 0;
        minute = 0;
        second = 0;
        if (len > 8) {
            // Anything after the date must be 'T' followed by six digits, which makes 15
            // characters the minimum.
            if (len < 15 || s.charAt(8) != 'T') {
                throw new IllegalArgumentException("String is too short: \"" + s + "\" If there are more than 8 characters there must be at least 15.");
            }
            allDay = false;
            hour = number(s, 9, 2);
            minute = number(s, 11, 2);
            second = number(s, 13, 2);
            if (len > 15) {
                if (s.charAt(15) != 'Z') {
                    throw new IllegalArgumentException("Unexpected character 0x" + Integer.toHexString(s.charAt(15)) + " at position 15. Expected Z");
                }
                inUtc = true;
                // The fields are kept as written and are only relabelled as UTC, so "...T093000Z"
                // means 09:30 UTC.
                timezone = TIMEZONE_UTC;
            }
        } else {
            allDay = true;
        }
        // The derived fields are reset because parse fills only the date and time fields.
        weekDay = 0;
        yearDay = 0;
        isDst = -1;
        gmtoff = 0;
        return inUtc;
    }

    /** RFC 2445 text: "YYYYMMDD" when all-day, else "YYYYMMDDTHHMMSS" with a "Z" when the zone is UTC. */
    public String format2445() {
        StringBuilder sb = new StringBuilder(16);
        pad(sb, year, 4);
        // Adds one to restore the 1-based month that the text uses.
        pad(sb, month + 1, 2);
        pad(sb, monthDay, 2);
        if (allDay) {
            return sb.toString();
        }
        sb.append('T');
        pad(sb, hour, 2);
        pad(sb, minute, 2);
        pad(sb, second, 2);
        // Only these three ids get a Z. Any other zone writes local wall-clock time with no
        // marker, so a time of 14:05:07 in "Asia/Tokyo" writes "...T140507".
        if (TIMEZONE_UTC.equals(timezone) || "GMT".equals(timezone) || "Etc/UTC".equals(timezone)) {
            sb.append('Z');
        }
        return sb.toString();
    }

    /**
     * The time written by a strftime pattern: %a %A %b %B %d %e %H %I %k %l %M %S %p %P %Y %y %m %j %Z %z
     * %% are understood.
     */
    public String format_with_android_time(String format) {
        DateFormatSymbols symbols = DateFormatSymbols.getInstance(Locale.getDefault());
        GregorianCalendar c = calendar();
        // The calendar is built from toMillis, so out-of-range fields roll over before anything is
        // written.
        c.setTimeInMillis(toMillis(true));
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < format.length(); i++) {
            char ch = format.charAt(i);
            // A lone '%' at the very end is copied as it is.
            if (ch != '%' || i + 1 == format.length()) {
                sb.append(ch);
                continue;
            }
            char f = format.charAt(++i);
            int h12 = c.get(Calendar.HOUR) == 0 ? 12 : c.get(Calendar.HOUR);
            switch (f) {
                // DAY_OF_WEEK runs from 1 to 7, and the DateFormatSymbols weekday arrays use the
                // same indexes, with slot 0 left empty.
                case 'a': sb.append(symbols.getShortWeekdays()[c.get(Calendar.DAY_OF_WEEK)]); break;
                case 'A': sb.append(symbols.getWeekdays()[c.get(Calendar.DAY_OF_WEEK)]); break;
                case 'b': case 'h': sb.append(symbols.getShortMonths()[c.get(Calendar.MONTH)]); break;
                case 'B': sb.append(symbols.getMonths()[c.get(Calendar.MONTH)]); break;
                case 'd': pad(sb, c.get(Calendar.DAY_OF_MONTH), 2); break;
                // %e, %k and %l pad with a space to width 2 instead of with a zero.
                case 'e': sb.append(String.format(Locale.US, "%2d", c.get(Calendar.DAY_OF_MONTH))); break;
                case 'H': pad(sb, c.get(Calendar.HOUR_OF_DAY), 2); break;
                case 'k': sb.append(String.format(Locale.US, "%2d", c.get(Calendar.HOUR_OF_DAY))); break;
                case 'I': pad(sb, h12, 2); break;
                case 'l': sb.append(String.format(Locale.US, "%2d", h12)); break;
                case 'M': pad(sb, c.get(Calendar.MINUTE), 2); break;
                case 'S': pad(sb, c.get(Calendar.SECOND), 2); break;
                case 'p': sb.append(symbols.getAmPmStrings()[c.get(Calendar.AM_PM)].toUpperCase(Locale.getDefault())); break;
                case 'P': sb.append(symbols.getAmPmStrings()[c.get(Calendar.AM_PM)].toLowerCase(Locale.getDefault())); break;
                case 'Y': pad(sb, c.get(Calendar.YEAR), 4); break;
                // Keeps the last two digits, so 2024 gives "24" and 2007 gives "07".
                case 'y': pad(sb, c.get(Calendar.YEAR) % 100, 2); break;
                case 'm': pad(sb, c.get(Calendar.MONTH) + 1, 2); break;
                case 'j': pad(sb, c.get(Calendar.DAY_OF_YEAR), 3); break;
                // Uses the daylight-time name of the zone when a DST offset is in effect at this
                // moment.
                case 'Z': sb.append(c.getTimeZone().getDisplayName(c.get(Calendar.DST_OFFSET) != 0, TimeZone.SHORT, Locale.getDefault())); break;
                case 'z': {
                    // The offset includes DST and is written as hours and minutes. UTC+5:30 gives
                    // 330 minutes, written "+0530". UTC-3:30 gives "-0330".
                    int offsetMinutes = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 60000;
                    sb.append(offsetMinutes < 0 ? '-' : '+');
                    pad(sb, Math.abs(offsetMinutes) / 60, 2);
                    pad(sb, Math.abs(offsetMinutes) % 60, 2);
                    break;
                }
                case '%': sb.append('%'); break;
                // An unknown letter is kept together with its '%'.
                default: sb.append('%').append(f);
            }
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        // Gives text such as "20241201T093000Z UTC" when the zone is UTC.
        return format2445() + " " + timezone;
    }

    public String getTimezone() { return timezone; }
    public boolean isAllDay() { return allDay; }
    public void setAllDay(boolean allDay) { this.allDay = allDay; }
    public int getSecond() { return second; }
    public void setSecond(int second) { this.second = second; }
    public int getMinute() { return minute; }
    public void setMinute(int minute) { this.minute = minute; }
    public int getHour() { return hour; }
    public void setHour(int hour) { this.hour = hour; }
    public int getMonthDay() { return monthDay; }
    public void setMonthDay(int monthDay) { this.monthDay = monthDay; }
    /** The month, 0 for January. */
    public int getMonth() { return month; }
    public void setMonth(int month) { this.month = month; }
    public int getYear() { return year; }
    public void setYear(int year) { this.year = year; }
    /** The day of the week, 0 for Sunday; set by {@link #set(long)} and {@link #normalize}. */
    public int getWeekDay() { return weekDay; }
    /** The day of the year, 0 for January 1st; set by {@link #set(long)} and {@link #normalize}. */
    public int getYearDay() { return yearDay; }
    public int getIsDst() { return isDst; }
    /** The zone's offset from UTC in seconds; set by {@link #set(long)} and {@link #normalize}. */
    public long getGmtoff() { return gmtoff; }

    private GregorianCalendar calendar() {
        // A new calendar is built for every call from the current zone id. It is made lenient so
        // that out-of-range fields roll over in toMillis.
        GregorianCalendar c = new GregorianCalendar(TimeZone.getTimeZone(timezone), Locale.US);
        c.setLenient(true);
        return c;
    }

    private void fromCalendar(GregorianCalendar c) {
        second = c.get(Calendar.SECOND);
        minute = c.get(Calendar.MINUTE);
        hour = c.get(Calendar.HOUR_OF_DAY);
        monthDay = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        // Calendar.SUNDAY is 1, so Sunday becomes 0 and Saturday becomes 6.
        weekDay = c.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        // DAY_OF_YEAR starts at 1, so January 1st becomes 0.
        yearDay = c.get(Calendar.DAY_OF_YEAR) - 1;
        isDst = c.get(Calendar.DST_OFFSET) != 0 ? 1 : 0;
        // The zone and DST offsets are in milliseconds and are converted to seconds: UTC+9 gives
        // 32400.
        gmtoff = (c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET)) / 1000;
    }

    /**
     * Reads a fixed-width run of digits. Callers check the length first, so s always has at least
     * start + length characters here.
     */
    private static int number(String s, int start, int length) {
        int value = 0;
        for (int i = start; i < start + length; i++) {
            char ch = s.charAt(i);
            if (ch < '0' || ch > '9') {
                throw new IllegalArgumentException("Parse error at pos=" + i + " in \"" + s + "\"");
            }
            value = value * 10 + (ch - '0');
        }
        return value;
    }

    /**
     * The sign comes before the zeros, and width counts digits only. So -5 with width 2 gives
     * "-05", and 12345 with width 4 stays "12345".
     */
    private static void pad(StringBuilder sb, int value, int width) {
        String digits = Integer.toString(Math.abs(value));
        if (value < 0) {
            sb.append('-');
        }
        for (int i = digits.length(); i < width; i++) {
            sb.append('0');
        }
        sb.append(digits);
    }
}
