/*
 * Converts iCalendar RRULE strings into flat maps of recurrence fields (recurrence_type,
 * recurrence_interval, recurrence_occurrences, recurrence_until, and week, day and month fields),
 * and rewrites RRULE text by replacing or removing its UNTIL and COUNT parts. Almost every path
 * starts with tokenFromRrule, a plain substring scan that returns the text after a KEY= prefix up
 * to the next ';'. The map builders choose a recurrence_type code from FREQ and then call
 * addCountIntervalAndUntil. That helper sends UNTIL values through recurrenceUntilToEasUntil, so
 * they come out as UTC strings ending in Z. The Time-based untilToCountFromRrule and
 * existTodayNextOccurrenceTime also expand or query the rule through RecurrenceProcessor and
 * TimeUtils. The only state is a compiled COUNT pattern and a constant tag, so calls need no
 * particular order.
 */
package com.brivirix.hd3.data.manager

import android.text.TextUtils
import com.android.eascalendarcommon.BaseRecurrenceSet
import com.android.eascalendarcommon.DateException
import com.android.eascalendarcommon.EventRecurrence
import com.android.eascalendarcommon.RecurrenceProcessor
import com.android.eascalendarcommon.util.TimeUtils
import com.google.common.annotations.VisibleForTesting
import com.brivirix.hd3.domain.manager.RecurrenceManager
import com.brivirix.hd3.domain.utils.DateTimeUtils
import com.brivirix.nfm.Time
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern

/**
 * Holds no per-call state: every method works on its arguments, and the map-filling methods write
 * into the map they are given.
 */
class RecurrenceManagerImpl: RecurrenceManager {

    /**
     * Returns a new map filled by recurrenceFromRruleInternal, so an RRULE without FREQ, or with
     * an unlisted FREQ, yields an empty map. A null timezone falls back to the device default,
     * which matters only for YEARLY rules that have neither BYMONTH nor BYMONTHDAY.
     */
    override fun recurrenceFromRrule(recurRule: String, recurStart: Long, timezone: TimeZone?): Map<String, String?> {
        val values = mutableMapOf<String, String?>()
        recurrenceFromRruleInternal(recurRule, recurStart, timezone, values)
        return values
    }

    /**
     * A reduced mapping: MONTHLY becomes type 2 and YEARLY becomes type 5, each with count,
     * interval and until copied. No BYDAY, BYMONTHDAY or BYMONTH details are added, and every
     * other FREQ leaves the map empty.
     */
    override fun recurrenceFromRrule2(rrule: String, recurStart: Long): Map<String, String?> {
        val freq = tokenFromRrule(rrule, "FREQ=")

        val values = mutableMapOf<String, String?>()
        if (freq != null) {
            when (freq) {
                "MONTHLY" -> {
                    values.put("recurrence_type", "2")// RECUR_MONTHLY
                    addCountIntervalAndUntil(rrule, values)
                }
                "YEARLY" -> {
                    values.put("recurrence_type", "5")// RECUR_YEARLY_COUNT
                    addCountIntervalAndUntil(rrule, values)
                }
            }
        }
        return values
    }

    /**
     * Unlike the other builders, this writes into the caller's map, so keys already present stay
     * unless they are overwritten. Any FREQ value, even an unlisted one, still gets count,
     * interval and until added; only the type is skipped for unknown frequencies.
     */
    fun regenerateRecurrenceFromRrule(rrule: String, startTime: Long, values: MutableMap<String, String?>) {
        val freq = tokenFromRrule(rrule, "FREQ=")

        if (freq != null) {
            when (freq) {
                "DAILY" ->
                    // Daily events are a repeating instance with no DOW, DOM, MOY etc
                    values.put("recurrence_type", "0")
                "WEEKLY" ->
                    values.put("recurrence_type", "1")
                "MONTHLY" ->
                    values.put("recurrence_type", "2")
                "YEARLY" ->
                    values.put("recurrence_type", "5")

                else -> {
                }

            }
            addCountIntervalAndUntil(rrule, values)
        }
    }

    /**
     * Finds the first occurrence of token anywhere in the rule, so callers pass a prefix that does
     * not appear inside another key. For "FREQ=DAILY;COUNT=5" and "COUNT=", start is 11 and the
     * scan reads '5'. end becomes 18, which equals the length, so end is bumped to 19 and
     * substring(17, 18) returns "5".
     */
    override fun tokenFromRrule(rrule: String, token: String): String? {
        val start = rrule.indexOf(token)
        if (start < 0) {
            return null
        }
        val len = rrule.length
        var end = start + token.length
        do {
            val c = rrule[end++]
            // Reaching the end of the string counts as a terminator. The extra increment makes end
            // - 1 equal the length, so the last character is kept, whereas a stop at ';' leaves
            // end - 1 on the separator, which is excluded.
            if (c == ';' || end == len) {
                if (end == len) {
                    end++
                }
                return rrule.substring(start + token.length, end - 1)
            }
        } while (true)
    }

    /**
     * Replaces the UNTIL part with COUNT=count and keeps everything else in order. Example:
     * "FREQ=DAILY;UNTIL=u;INTERVAL=2" with count 3 gives "FREQ=DAILY;COUNT=3;INTERVAL=2". The
     * character just before UNTIL= is taken as its ';' separator and dropped, because the new text
     * supplies its own.
     */
    override fun untilToCountFromRrule(rrule: String, count: Int): String? {
        val untilLen = "UNTIL=".length
        val start = rrule.indexOf("UNTIL=")
        if (start < 0) {
            return null
        }

        // Everything up to, but not including, the separator in front of UNTIL=.
        val beforUntilRrule = rrule.substring(0, start - 1)
        var endUntilRrule: String? = null

        val len = rrule.length
        var end = start + untilLen
        do {
            val c = rrule[end++]
            if (c == ';' || end == len) {
                if (end == len) {
                    end++
                }
                // When the scan stopped at ';', end - 1 is that separator, so the remainder starts
                // with ";". When the scan ran to the end, end - 1 equals the length and the
                // remainder is empty.
                endUntilRrule = rrule.substring(end - 1)
                break
            }

        } while (true)

        if (beforUntilRrule != null) {
            // An empty remainder means UNTIL was the last part, so nothing follows the new COUNT.
            return if (TextUtils.isEmpty(endUntilRrule)) {
                "$beforUntilRrule;COUNT=$count"
            } else {
                "$beforUntilRrule;COUNT=$count$endUntilRrule"
            }
        }
        return null
    }

    /**
     * Same splice as untilToCountFromRrule(String, Int), but it writes a new UNTIL value in place
     * of the old one. Returns null when the rule has no UNTIL=.
     */
    private fun replaceUntilFromRrule(rrule: String, until: String?): String? {
        val untilLen = "UNTIL=".length
        val start = rrule.indexOf("UNTIL=")
        if (start < 0) {
            return null
        }

        val beforUntilRrule = rrule.substring(0, start - 1)
        var endUntilRrule: String? = null

        val len = rrule.length
        var end = start + untilLen
        do {
            val c = rrule[end++]
            if (c == ';' || end == len) {
                if (end == len) {
                    end++
                }
                endUntilRrule = rrule.substring(end - 1)
                break
            }

        } while (true)

        if (beforUntilRrule != null) {
            return if (TextUtils.isEmpty(endUntilRrule)) {
                "$beforUntilRrule;UNTIL=$until"
            } else {
                "$beforUntilRrule;UNTIL=$until$endUntilRrule"
            }
        }

        return null
    }

    /**
     * RRULE에서 COUNT= 항목을 제거한다.
     */
    private fun eraseCountFromRrule(rrule: String): String? {
        // Uses the same scan as the UNTIL helpers. The separator before COUNT= is dropped along
        // with it, and the remainder keeps its own leading ';', so "FREQ=DAILY;COUNT=5;INTERVAL=2"
        // becomes "FREQ=DAILY;INTERVAL=2". Returns null when there is no COUNT=.
        val untilLen = "COUNT=".length
        val start = rrule.indexOf("COUNT=")
        if (start < 0) {
            return null
        }

        val beforUntilRrule = rrule.substring(0, start - 1)
        var endUntilRrule: String? = null

        val len = rrule.length
        var end = start + untilLen
        do {
            val c = rrule[end++]
            if (c == ';' || end == len) {
                if (end == len) {
                    end++
                }
                endUntilRrule = rrule.substring(end - 1)
                break
            }

        } while (true)

        if (beforUntilRrule != null) {
            return if (TextUtils.isEmpty(endUntilRrule)) {
                beforUntilRrule
            } else {
                beforUntilRrule + endUntilRrule
            }
        }
        return null
    }

    override fun replaceCountFromRRule(rrule: String?, count: String): String? {
        // Every COUNT= followed by digits is replaced, not just the first. A rule without COUNT
        // comes back unchanged because replaceAll has nothing to substitute.
        val m = PATTERN_RRULE_COUNT.matcher(rrule)
        return m.replaceAll("COUNT=$count")
    }

    /**
     * Returns true in three cases: the event is running right now, the rule has neither UNTIL nor
     * a COUNT above 1, or the last occurrence starts later than both the first start and the
     * current time. Every other case returns false.
     */
    override fun existTodayNextOccurrenceTime(rrule: String, eventStartTime: Long, durationMillis: Long): Boolean {
        val currentTime = System.currentTimeMillis()

        val dtStart = Time()
        dtStart.switchTimezone("UTC")
        dtStart.set(eventStartTime)
        // The start time goes through a UTC Time before it is compared with the current clock and
        // the duration window.
        val newRecurStart = dtStart.toMillis(true)

        if (newRecurStart <= currentTime && currentTime < newRecurStart + durationMillis) {
            return true
        }

        val origRecurrence = EventRecurrence.Builder()
        origRecurrence.fromRRule(rrule)

        // Without UNTIL, a count of 1 or less returns true without computing a last occurrence.
        if (origRecurrence.until == null && origRecurrence.count <= 1) {
            return true
        }

        val until = origRecurrence.until
        val untilStr = until?.let { RecurrenceProcessor.UTCDateTimeFormat2445Formatter.format(it.time) }
        // The last occurrence is computed from the original rule, its UNTIL reformatted as an RFC
        // 2445 UTC string, and its COUNT.
        val lastOccurStartTime = TimeUtils.getLastOccurrence(newRecurStart, rrule, untilStr, origRecurrence.count)

        // Results at or below this fixed bound go straight to false.
        if (lastOccurStartTime > -62135769600000L) {
            if (newRecurStart < lastOccurStartTime && currentTime < lastOccurStartTime) {
                return true
            } else {
                // Both branches of this else end in false; only the case above returns true.
                if (currentTime > lastOccurStartTime) {
                    return false
                }
            }
        }
        return false
    }

    /**
     * Keeps UNTIL but aligns it with the time of day of dtStart, after first erasing any COUNT. If
     * the UTC hour, minute or second of dtStart differs from the normalized UNTIL, the rule is
     * expanded from dtStart to UNTIL. A single occurrence turns UNTIL into COUNT=1, and several
     * occurrences move UNTIL to the start of the last one. Matching times, no expanded dates or
     * any exception return the rule with only COUNT removed.
     */
    override fun untilToCountFromRrule(dtStart: Time, rrule: String): String? {
        val until = tokenFromRrule(rrule, "UNTIL=")
        var afterRrule = rrule
        if (until != null) {
            try {
                // until 날짜의 시간정보가 DTSTART와 동일하지 않을 경우 COUNT 속성으로 전환할때 날짜가 변경될 수 있다.
                val count = tokenFromRrule(afterRrule, "COUNT=")
                if (!TextUtils.isEmpty(count)) {
                    // eraseCountFromRrule returns null only when COUNT= is absent, and the check
                    // above has ruled that out.
                    afterRrule = eraseCountFromRrule(afterRrule) ?: return afterRrule
                }

                // The normalized form ends in Z, so t holds UTC fields that can be compared with
                // checkTime after its switch to UTC.
                val easUntil = recurrenceUntilToEasUntil(until)

                val t = Time()
                t.parse(easUntil)

                val checkTime = Time(dtStart)
                // EAS 날짜로 변환한다.
                checkTime.switchTimezone("UTC")

                if (checkTime.hour != t.hour || checkTime.minute != t.minute || checkTime.second != t.second) {
                    val processor = RecurrenceProcessor()
                    val recur = BaseRecurrenceSet(afterRrule, null, null, null)

                    try {
                        var startCalendar: Calendar = Calendar.getInstance(RecurrenceProcessor.UTC_TIMEZONE)
                        startCalendar.timeInMillis = checkTime.toMillis(false)
                        // The expansion window runs from dtStart to the UNTIL instant, with the
                        // start calendar set to dtStart in UTC.
                        val dates = processor.expand(startCalendar, recur, dtStart.toMillis(false), t.toMillis(false))
                        if (dates != null && dates.isNotEmpty()) {
                            return if (dates.size == 1) {
                                // Only one instance fits, so UNTIL is replaced by COUNT=1 through
                                // the splice helper.
                                untilToCountFromRrule(afterRrule, 1)
                            } else {
                                // checkTime is reused: it is cleared to UTC and set to the last
                                // expanded instant, so format2445 writes that instant as the new
                                // UNTIL.
                                checkTime.clear("UTC")
                                checkTime.set(dates[dates.size - 1])

                                val newUntilStr = checkTime.format2445()
                                replaceUntilFromRrule(afterRrule, newUntilStr)
                            }
                        }
                    } catch (e: DateException) {
                        e.printStackTrace()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        return afterRrule
    }

    /**
     * Matches COUNT= followed by one or more digits, for replaceCountFromRRule.
     */
    private val PATTERN_RRULE_COUNT: Pattern = Pattern.compile("COUNT=[0-9]+")

    // Add tokens for the count, interval and end date, if any.
    private fun addCountIntervalAndUntil(eventRecurrence: EventRecurrence, values: MutableMap<String, String?>) {
        // Reads the parsed EventRecurrence rather than the text. A count of 0 or less adds no
        // recurrence_occurrences.
        val count = eventRecurrence.count
        if (count > 0) {
            values.put("recurrence_occurrences", count.toString())
        }

        val interval = eventRecurrence.interval
        // Any interval of 1 or below is written as "1", so recurrence_interval is always present.
        if (interval > 1) {
            values.put("recurrence_interval", interval.toString())
        } else {
            values.put("recurrence_interval", "1")
        }

        val until = eventRecurrence.until
        if (until != null) {
            // The until time is first formatted as an RFC 2445 UTC string, then normalized the
            // same way as text UNTIL values.
            val untilStr = RecurrenceProcessor.UTCDateTimeFormat2445Formatter.format(until.time)
            values.put("recurrence_until", recurrenceUntilToEasUntil(untilStr))
        }
    }

    // Process the recurrence rule and add appropriate tokens and values
    // to the calendar event fields.
    private fun recurrenceFromRruleInternal(rrule: String,
                                            startTime: Long,
                                            timezone: TimeZone?,
                                            values: MutableMap<String, String?>) {
        // Only the YEARLY branch uses this zone.
        val timezone = timezone ?: TimeZone.getDefault()

        val freq = tokenFromRrule(rrule, "FREQ=")
        if (freq != null) {
            when (freq) {
                "DAILY" -> {
                    values.put("recurrence_type", "0")// RECUR_DAILY
                    addCountIntervalAndUntil(rrule, values)
                }
                "WEEKLY" -> {
                    values.put("recurrence_type", "1")// RECUR_WEEKLY
                    addCountIntervalAndUntil(rrule, values)
                    val byDay = tokenFromRrule(rrule, "BYDAY=")
                    if (byDay != null) {
                        values.put("recurrence_day_of_week", generateEasDayOfWeek(byDay))
                        // A "-1" prefix is stored as week 5, and returning here skips the digit
                        // check below. Example: "-1FR" gives week 5 plus the FR day bit.
                        if (byDay.startsWith("-1")) {
                            values.put("recurrence_week_of_month", "5")
                            return
                        }
                        val c = byDay[0]
                        // Only a leading digit from 1 to 4 sets the week, so plain day lists such
                        // as "MO,WE" set only the day mask. Example: "2TU" gives week "2".
                        if (c in '1'..'4') {
                            values.put("recurrence_week_of_month", byDay.substring(0, 1))
                        }
                    }
                }
                "MONTHLY" -> {
                val byMonthDay = tokenFromRrule(rrule, "BYMONTHDAY=")
                if (byMonthDay != null) {
                    // BYMONTHDAY=-1 is written as type 3 with day mask 127, a value whose low
                    // seven bits are all set.
                    if ("-1" == byMonthDay) {
                        values.put("recurrence_type", "3")// RECUR_MONTHLY_NTH
                        addCountIntervalAndUntil(rrule, values)
                        values.put("recurrence_day_of_week", "127")
                    } else {
                        values.put("recurrence_type", "2")// RECUR_MONTHLY
                        addCountIntervalAndUntil(rrule, values)
                        values.put("recurrence_day_of_month", byMonthDay)
                    }
                    // BYMONTHDAY takes priority over BYDAY. When neither is present, a MONTHLY
                    // rule adds nothing, not even recurrence_type.
                    return
                }

                val byDay = tokenFromRrule(rrule, "BYDAY=")
                val bySetpos = tokenFromRrule(rrule, "BYSETPOS=")
                // When BYSETPOS is present it supplies the week and BYDAY is read as a plain day
                // list; otherwise BYDAY carries its own week prefix.
                if (byDay != null) {
                    values.put("recurrence_type", "3")// RECUR_MONTHLY_NTH
                    addCountIntervalAndUntil(rrule, values)
                    if (bySetpos != null) {
                        addByDaySetpos(byDay, bySetpos, values)
                    } else {
                        addByDay(byDay, values)
                    }
                }
            }
                "YEARLY" -> {
                var byMonth = tokenFromRrule(rrule, "BYMONTH=")
                var byMonthDay = tokenFromRrule(rrule, "BYMONTHDAY=")
                val byDay = tokenFromRrule(rrule, "BYDAY=")
                val bySetpos = tokenFromRrule(rrule, "BYSETPOS=")
                // Without BYMONTH and BYMONTHDAY, both are taken from the start time in the chosen
                // zone. Calendar.MONTH is zero-based, so month index 2 is stored as "3".
                if (byMonth == null && byMonthDay == null) {
                    val cal = GregorianCalendar()
                    cal.timeInMillis = startTime
                    cal.timeZone = timezone
                    byMonth = (cal.get(Calendar.MONTH) + 1).toString()
                    byMonthDay = cal.get(Calendar.DAY_OF_MONTH).toString()
                }
                // Nothing is written unless a month is known along with either a day of month or
                // BYDAY, so a BYMONTHDAY without BYMONTH yields no fields. The type is 5 without
                // BYDAY and 6 with it.
                if (byMonth != null && (byMonthDay != null || byDay != null)) {
                    values.put("recurrence_type", if (byDay == null) "5" else "6")// RECUR_YEARLY_COUNT
                    // RECUR_YEARLY_NTH
                    addCountIntervalAndUntil(rrule, values)
                    values.put("recurrence_month_of_year", byMonth)
                    // When a day of month is known it is written, and any BYDAY detail is not.
                    if (byMonthDay != null) {
                        values.put("recurrence_day_of_month", byMonthDay)
                    } else if (byDay != null) {
                        if (bySetpos != null) {
                            addByDaySetpos(byDay, bySetpos, values)
                        } else {
                            addByDay(byDay, values)
                        }
                    }
                }
            }
            }
        }
    }

    /**
     * Text counterpart of the EventRecurrence overload. COUNT and INTERVAL are copied as raw
     * strings without checks, interval defaults to "1", and UNTIL is normalized, so
     * recurrence_until may be null or "" when conversion fails.
     */
    private fun addCountIntervalAndUntil(rrule: String, values: MutableMap<String, String?>) {
        val count = tokenFromRrule(rrule, "COUNT=")
        if (count != null) {
            values.put("recurrence_occurrences", count)
        }

        val interval = tokenFromRrule(rrule, "INTERVAL=")
        if (interval != null) {
            values.put("recurrence_interval", interval)
        } else {
            values.put("recurrence_interval", "1")
        }

        val until = tokenFromRrule(rrule, "UNTIL=")
        if (until != null) {
            values.put("recurrence_until", recurrenceUntilToEasUntil(until))
        }
    }

    fun formatTwo(num: Int): String? {
        // Values of 12 or less come from the DateTimeUtils.sTwoCharacterNumbers table. Larger
        // values, such as days 13 to 31, already have two digits as plain decimals.
        return if (num <= 12) DateTimeUtils.sTwoCharacterNumbers[num] else num.toString()
    }

    @VisibleForTesting
    override fun recurrenceUntilToEasUntil(until: String?): String? {
        @Suppress("NAME_SHADOWING")
        var until = until ?: return null
        // An eight-character date-only value gets a midnight UTC time and then returns through the
        // Z branch.
        if (until.length == 8) {
            // Date-only value: append a midnight UTC time
            until = String.format(Locale.ENGLISH, "%sT000000Z", until)
        }
        var recurrenceUntil = ""
        try {
            val t = Time()
            // Parse it to validate the date-time or date
            t.parse(until)
            if (until.endsWith("Z")) {
                return until
            } else {
                // This data is in local time, because there's no Z
                // We need to return a Z String, in UTC time, so we use
                // localCalendar and convert the data
                val localCalendar = GregorianCalendar(TimeZone.getDefault())
                // The local value is read in the default zone and only its date is kept. The
                // output time is always T000000Z, so any time of day in the input is dropped.
                localCalendar.timeInMillis = DateTimeUtils.parseDateTimeToMillis(until)
                recurrenceUntil = localCalendar.get(Calendar.YEAR).toString() +
                        formatTwo(localCalendar.get(Calendar.MONTH) + 1) +
                        formatTwo(localCalendar.get(Calendar.DAY_OF_MONTH)) +
                        "T000000Z"
            }
        } catch (ex: Exception) {
            recurrenceUntil = ""
        }

        return recurrenceUntil
    }

    // Adds an event-relative day of week to a recurrence, e.g. "1SU" or "-1SU".
    private fun addByDay(byDay: String, values: MutableMap<String, String?>) {
        // A leading '-' is treated as the last week of the month (5);
        // otherwise the first character is the week number.
        val second: Int = byDay[0].code
        val numericPart: Int
        val remaining: String
        // Character codes: 45 is '-' and 48 is '0'. For "-1SU" the week is 5 and "SU" remains; for
        // "3WE" the week is 51 - 48 = 3 and "WE" remains. The '-' branch always drops exactly two
        // characters.
        if (second == 45) {
            numericPart = 5
            remaining = byDay.substring(2)
        } else {
            numericPart = second - 48
            remaining = byDay.substring(1)
        }

        values.put("recurrence_week_of_month", numericPart.toString())
        values.put("recurrence_day_of_week", generateEasDayOfWeek(remaining))
    }

    private fun addByDaySetpos(byDay: String, bySetpos: String, values: MutableMap<String, String?>) {
        // A leading '-' is treated as the last week of the month (5);
        // otherwise the first character is the week number.
        @Suppress("NAME_SHADOWING") var numericPart = bySetpos[0].code
        // The week comes only from the first character of BYSETPOS, using the same codes as
        // addByDay, while the whole BYDAY list feeds the day mask. Example: BYSETPOS "-1" with
        // BYDAY "MO,TU" gives week 5 and the bits for both days.
        numericPart = if (numericPart == 45) {
            5
        } else {
            numericPart - 48
        }

        values.put("recurrence_week_of_month", numericPart.toString())
        values.put("recurrence_day_of_week", generateEasDayOfWeek(byDay))
    }

    /**
     * Sets bit i when the i-th entry of DateTimeUtils.sDayTokens occurs anywhere in dow, so the
     * order of days and any week prefix in dow do not matter. Example: if the tokens at positions
     * 0 and 2 both appear, the result is 1 | 4 = "5".
     */
    private fun generateEasDayOfWeek(dow: String): String {
        var bits: Int = 0
        var mask = 1
        for (s in DateTimeUtils.sDayTokens) {
            if (dow.indexOf(s!!) >= 0) {
                bits = bits or mask
            }
            mask = mask shl 1
        }
        return bits.toString()
    }

    companion object {

        /**
         * Constant tag held in the companion object.
         */
        const val TAG = "RecurrenceManager"
    }
}
