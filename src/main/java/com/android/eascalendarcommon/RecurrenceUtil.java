package com.android.eascalendarcommon;

import android.text.TextUtils;

import com.google.common.annotations.VisibleForTesting;
import com.brivirix.hd3.domain.debug.NPDebug;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Helpers that turn EAS recurrence values into RFC2445 RRULE text and back, and step through
 * occurrences.
 */
public class RecurrenceUtil {
    private static final String TAG = "RecurrenceUtil";

    /**
     * RRULE frequency for each EAS recurrence type, indexed by the EAS type value
     */
    static final String[] sTypeToFreq = {"DAILY", "WEEKLY", "MONTHLY", "MONTHLY",
            "",
            "YEARLY", "YEARLY",
    };
    /**
     * Order matches the EAS day bitmask: index 0 is bit 1 (Sunday), index 6 is bit 64 (Saturday).
     */
    public static final String[] sDayTokens = new String[]{
            "SU", "MO", "TU", "WE", "TH", "FR", "SA"
    };
    /**
     * EAS Multiday recurrence "day of week masks"
     */
    protected static final int EAS_SUNDAY = 1;
    protected static final int EAS_MONDAY = 2;
    protected static final int EAS_TUESDAY = 4;
    protected static final int EAS_WEDNESDAY = 8;
    protected static final int EAS_THURSDAY = 16;
    protected static final int EAS_FRIDAY = 32;
    protected static final int EAS_WEEKDAYS = 62; // Weekdays (all five)
    protected static final int EAS_SATURDAY = 64;
    /**
     * Saturday (64) plus Sunday (1).
     */
    protected static final int EAS_WEEKENDS = 65; // Weekends (both saturday and sunday)

    /**
     * Add a byday value to an rFC2445 rrule
     *
     * @param rrule The rrule as a string builder
     * @param dow   A byday-style day of week bitmask
     * @param wom   A week-of-the-month value (5 is written as -1, the last week of the month)
     */
    @Deprecated
    static void addByDay(final StringBuilder rrule, int dow, final int wom) {
        // The mask is read from bit 0 upward, so days come out Sunday first; a mask of 0 still
        // writes an empty BYDAY.
        rrule.append(";BYDAY=");
        boolean addComma = false;
        for (int i = 0; i < 7; i++) {
            final boolean isSet = (dow & 1) == 1;
            if (isSet) {
                if (addComma) {
                    rrule.append(',');
                }
                if (wom > 0) {
                    // A positive wom prefixes each day, e.g. wom 2 with Monday gives "2MO"; wom 5
                    // gives "-1MO".
                    rrule.append(wom == 5 ? -1 : wom);
                }
                rrule.append(RecurrenceUtil.sDayTokens[i]);
                addComma = true;
            }
            dow >>= 1;
        }
    }

    /**
     * Add a bysetpos value to an rFC2445 rrule
     *
     * @param rrule The rrule as a string builder
     * @param dow   A byday-style day of week bitmask
     * @param wom   A week-of-the-month value (5 is written as -1, the last week of the month)
     */
    @Deprecated
    static void addBySetpos(final StringBuilder rrule, final int dow, final int wom) {
        // setpos only makes sense if there is a byday
        addByDay(rrule, dow, 0);
        // and then, we need to append the setpos
        rrule.append(";BYSETPOS=");
        // Unlike addByDay, wom 5 becomes "-1" here; other values, including 0, are written as
        // given.
        rrule.append(wom == 5 ? "-1" : wom);
    }

    /**
     * Add a bymonthday value to an rFC2445 rrule
     *
     * @param rrule The rrule as a string builder
     * @param dom   A byday-style day of month
     */
    @Deprecated
    static void addByMonthDay(final StringBuilder rrule, int dom) {
        // EAS encodes the last day of month as 127; RFC2445 encodes this as -1
        if (dom == 127) {
            // EAS 127 means the last day, so 127 becomes BYMONTHDAY=-1.
            dom = -1;
        }
        rrule.append(";BYMONTHDAY=" + dom);
    }

    /**
     * Generate an RFC2445 rrule value from EAS-style recurrence values
     *
     * @param type       A recurrence type, as defined by the EAS protocol
     * @param occurrences Total occurrence count
     * @param interval Interval, in units of the repeat type (e.g. for Type==2 every 3 weeks)
     * @param dow      Mask for days of week
     * @param dom      Day of month
     * @param wom      Week of month
     * @param moy      Month of year
     * @param until Until string
     * @return An RFC2445 rrule built from the above parameters (and defaults)
     */
    @Deprecated
    public static String rruleFromRecurrence(final int type, final int occurrences, final int interval, final int dow,
                                             final int dom, final int wom, final int moy, final String until) {
        // The type indexes sTypeToFreq directly; a type outside 0..6 throws
        // ArrayIndexOutOfBoundsException, and type 4 gives an empty FREQ.
        final StringBuilder rrule = new StringBuilder("FREQ=" + RecurrenceUtil.sTypeToFreq[type]);
        if (occurrences > 0) {
            rrule.append(";COUNT=");
            rrule.append(occurrences);
        }
        if (interval > 0) {
            rrule.append(";INTERVAL=");
            rrule.append(interval);
        }
        switch (type) {
            case 0: // DAILY
            case 1: // WEEKLY
                if (dow > 0) {
                    addByDay(rrule, dow, wom);
                }
                break;
            case 2: // MONTHLY
                if (dom > 0) {
                    addByMonthDay(rrule, dom);
                }
                break;
            case 3: // MONTHLYDOW or MONTHLYLASTDAY
                // 127 sets all seven day bits, so "any day" in week wom is the wom-th day of the
                // month.
                if (dow == 127) {
                    // Every day of the week: use setpos for weeks 1-4, otherwise the last
                    // day of the month
                    if (wom < 1 || wom > 4) {
                        rrule.append(";BYMONTHDAY=-1");
                    } else {
                        addBySetpos(rrule, dow, wom);
                    }
                } else {
                    // Only the weekday and weekend masks with wom 1..5 use BYSETPOS; any other
                    // mask lists each day with the week prefix.
                    if ((wom < 1 || wom > 5) || (dow != EAS_WEEKDAYS) && (dow != EAS_WEEKENDS)) {
                        if (dow > 0) {
                            addByDay(rrule, dow, wom);
                        }
                    } else {
                        // Use set position for multiple days in a week
                        addBySetpos(rrule, dow, wom);
                    }
                }
                break;
            // No break: type 5 falls through to also add BYMONTH, and the type == 6 check keeps
            // the day rules from running twice.
            case 5: // YEARLY (day/month)
                if (dom > 0) {
                    addByMonthDay(rrule, dom);
                }
            case 6: // YEARLYDOW
                if (moy > 0) {
                    rrule.append(";BYMONTH=");
                    rrule.append(moy);
                }
                if (type == 6) {
                    if (dom > 0) {
                        addByMonthDay(rrule, dom);
                    }
                    if (dow == 127) {
                        // Every day of the week: use setpos for weeks 1-4, otherwise the last
                        // day of the month
                        if (wom < 1 || wom > 4) {
                            rrule.append(";BYMONTHDAY=-1");
                        } else {
                            addBySetpos(rrule, dow, wom);
                        }
                    } else {
                        if ((wom < 1 || wom > 5)
                                || (dow != RecurrenceUtil.EAS_WEEKDAYS)
                                && (dow != RecurrenceUtil.EAS_WEEKENDS)) {
                            if (dow > 0) {
                                addByDay(rrule, dow, wom);
                            }
                        } else {
                            // Use set position for multiple days in a week
                            addBySetpos(rrule, dow, wom);
                        }
                    }
                }
            default:
                break;
        }

        // UNTIL is added last, after every BY* part.
        if (until != null) {
            rrule.append(";UNTIL=");
            rrule.append(until);
        }

        return rrule.toString();
    }

    /**
     * Convert a recurrence until String to an EAS until String. A value already ending in "Z" is returned as is;
     * otherwise its local date is formatted as a UTC midnight time.
     *
     * @return the EAS-formatted until String that is equivalent to the input
     */
    @VisibleForTesting
    public static String recurrenceUntilToEasUntil(final String until) {
        // A null until gives null back, not an empty string.
        if (until == null) {
            return null;
        }
        try {
            // Until time should always be in UTC and already formatted correctly; it might be
            // "date only"
            final String until0 = until.length() == 8 ? String.format(Locale.ENGLISH, "%sT000000Z", until) : until;
            if (until0.endsWith("Z")) {
                return until0;
            }
            // Values without Z are read as GMT and then shown as a local date, so the date can
            // shift by one day near midnight.
            final GregorianCalendar localCalendar = new GregorianCalendar(TimeZone.getDefault());
            localCalendar.setTimeInMillis(parseDateTimeToMillis(until0));
            final StringBuilder sb = new StringBuilder();
            sb.append(localCalendar.get(Calendar.YEAR));
            sb.append(formatTwo(localCalendar.get(Calendar.MONTH) + 1));
            sb.append(formatTwo(localCalendar.get(Calendar.DAY_OF_MONTH)));
            sb.append("T000000Z");
            return sb.toString();
        } catch (Exception e) {
            // Error in until computation; ignore
            return "";
        }
    }

    static public long parseDateTimeToMillis(final String date) {
        final GregorianCalendar cal = parseDateTimeToCalendar(date);
        return cal.getTimeInMillis();
    }

    /**
     * Expects yyyyMMddTHHmmss; character 8 (the T) is skipped, and a Z after it is ignored.
     */
    static public GregorianCalendar parseDateTimeToCalendar(final String date) {
        final GregorianCalendar cal = new GregorianCalendar(Integer.parseInt(date.substring(0, 4)),
                Integer.parseInt(date.substring(4, 6)) - 1, Integer.parseInt(date.substring(6, 8)),
                Integer.parseInt(date.substring(9, 11)), Integer.parseInt(date.substring(11, 13)),
                Integer.parseInt(date.substring(13, 15)));
        // The fields are set before the GMT zone, so they count as GMT wall time once the time is
        // computed.
        cal.setTimeZone(TimeZone.getTimeZone("GMT"));
        return cal;
    }

    public static void addCountIntervalAndUntil(final String rrule, final EventRecurrence rule) {
    }

    /**
     * Find and return a particular token in a string in which tokens are separated by semi-colons. For example: all
     * tokens on the following DTSTART row can be found with the search string "DTSTART;".
     * DTSTART;VALUE=DATE:20110801
     *
     * @param rrule The row containing tokens
     * @param token A token to be found, e.g. "COUNT="
     * @return the value of the token, or null if not found
     */
    public static String tokenFromRrule(final String rrule, final String token) {
        // Matches the first place the token appears anywhere, so a token that is part of a longer
        // name can match too.
        int pos = rrule.indexOf(token);
        if (pos < 0) {
            return null;
        }
        final int len = rrule.length();
        pos += token.length();
        int endPos = pos;
        // Scans to the next ';' or the end; the last character is read before the end check, so it
        // ends up in the result.
        do {
            final char currentPos = rrule.charAt(endPos++);
            if (currentPos == ';' || endPos == len) {
                break;
            }
        } while (true);
        if (endPos == len) {
            // At the end there is no ';' to drop, so endPos moves one further to keep the final
            // character, e.g. "COUNT=5" gives "5".
            endPos++;
        }
        return rrule.substring(pos, endPos - 1);
    }

    static final String[] sTwoCharacterNumbers = new String[]{"00", "01", "02", "03", "04", "05", "06", "07", "08",
            "09", "10", "11", "12"};

    /**
     * Make sure the month and day values are two-character strings
     *
     * @param num The integer value of the month or day
     * @return A two character String with August as "08", for example
     */
    public static String formatTwo(final int num) {
        // Values 0..12 come from the table; larger values are at least two digits already. A
        // negative value would throw.
        if (num <= 12) {
            return sTwoCharacterNumbers[num];
        } else {
            return Integer.toString(num);
        }
    }

    public static String generateEasDayOfWeek(final String dow) {
        int easDow = 0;
        int bit = 1;

        // Each token found sets its bit, e.g. "MO,WE" gives 2|8 = "10"; matching is by substring.
        for (final String day : sDayTokens) {
            if (dow.indexOf(day) >= 0) {
                easDow |= bit;
            }
            bit <<= 1;
        }
        return Integer.toString(easDow);
    }

    /**
     * Get the next occurrence of an rrule after a given start date
     *
     * @param start the recurrence start (DTSTART)
     * @param rrule the RRULE specification
     * @param until the RECUR UNTIL string
     * @param count the RRULE count
     * @return the second expanded occurrence, or the fallback value if there is none
     */
    @Deprecated
    public static long getNextOccurrence(final long start, final String rrule, final String until, int count) {
        // Used as the range end for expansion and as the "no next occurrence" return value.
        final long badValue = -62135769600000L;
        final Calendar dtStart = Calendar.getInstance(RecurrenceProcessor.UTC_TIMEZONE);
        dtStart.setTimeInMillis(start);
        String recurRule = buildRRule(rrule, until, count);
        try {
            final RecurrenceProcessor processor = new RecurrenceProcessor();
            final BaseRecurrenceSet recur = new BaseRecurrenceSet(recurRule, null, null, null);
            long[] dates = processor.expand(dtStart, recur, dtStart.getTimeInMillis(), badValue);
            if (dates == null || dates.length <= 1) {
                return badValue;
            } else {
                // Index 0 is the start occurrence itself, so the next one is index 1.
                return dates[1];
            }
        } catch (DateException e) {
            // Both failure paths raise the same debug error instead of returning badValue.
            throw NPDebug.shouldNotBeHere();
        } catch (Exception e) {
            throw NPDebug.shouldNotBeHere();
        }
    }

    @Deprecated
    public static String buildRRule(String rrule, final String until, int count) {
        final StringBuffer recurRule = new StringBuffer();
        // With no until and no count, the rule comes back unchanged, even if it is null.
        if (TextUtils.isEmpty(until) && count <= 0) {
            return rrule;
        }
        recurRule.append(rrule);
        boolean hasUntil = false;
        boolean hasCount = false;
        if (!TextUtils.isEmpty(rrule)) {
            // Limits already in the rule win; until and count are only added when missing.
            hasUntil = rrule.contains("UNTIL=");
            hasCount = rrule.contains("COUNT=");
        }
        if (!hasUntil && !TextUtils.isEmpty(until)) {
            recurRule.append(";UNTIL=" + until);
        }
        if (!hasCount && count > 0) {
            recurRule.append(";COUNT=" + count);
        }
        final String newRule = recurRule.toString();
        return newRule;
    }

    public static Calendar getNextOccurrence(final Calendar start, final EventRecurrence rrule,
                                             final Calendar rangeStart) {
        final Calendar end = Calendar.getInstance();
        end.setTime(start.getTime()); // Start at the current occurrence
        // The window spans one more period than the interval, e.g. interval 1 weekly looks 2 weeks
        // ahead, so the next occurrence falls inside it.
        final int interval = rrule.getInterval() + 1; // Add one by default
        switch (rrule.getType()) {
            case Daily:
                end.add(Calendar.DATE, interval);
                break;
            case Weekly:
                end.add(Calendar.WEEK_OF_YEAR, interval);
                break;
            case Monthly:
                end.add(Calendar.MONTH, interval);
                break;
            case RelativeMonthly:
                // Relative rules get one extra period because their day changes from one period to
                // the next.
                end.add(Calendar.MONTH, interval + 1);
                break;
            case Yearly:
                end.add(Calendar.YEAR, interval);
                break;
            case RelativeYearly:
                end.add(Calendar.YEAR, interval + 1);
                break;
            default:
                throw NPDebug.shouldNotBeHere();
        }
        // The extra second keeps an occurrence exactly at the window end inside it.
        end.add(Calendar.MILLISECOND, 1000);
        try {
            final RecurrenceProcessor processor = new RecurrenceProcessor();
            // This changes the caller's Calendar; shifting it by one second skips an occurrence
            // exactly at rangeStart.
            rangeStart.add(Calendar.MILLISECOND, 1000);
            final long[] results = processor.expand(start, rrule, rangeStart.getTimeInMillis(), end.getTimeInMillis());
            if (results == null) {
                return null;
            }
            final Calendar newCal = Calendar.getInstance();
            // Returns the first occurrence in the window; an empty result array would throw here
            // and then hit the debug error.
            newCal.setTimeInMillis(results[0]);
            return newCal;
        } catch (Exception e) {
            throw NPDebug.shouldNotBeHere();
        }
    }

    public static Calendar getLastOccurrence(final Calendar originalStart, final EventRecurrence rrule)
            throws DateException {
        // There must be an ending date, either a count or until
        NPDebug.Assert(rrule.getCount() > 0 || rrule.getUntil() != null);
        final RecurrenceProcessor processor = new RecurrenceProcessor();
        final long[] results = processor.expand(originalStart, rrule, originalStart.getTimeInMillis());
        if (results != null) {
            // Results are assumed to be in order, so the last element is the final occurrence; an
            // empty array would throw.
            final long last = results[results.length - 1];
            final Calendar newCal = Calendar.getInstance();
            newCal.setTimeInMillis(last);
            return newCal;
        }
        return null;
    }
}
