/*
 * Turns a moment into a Julian day number and finds the start of the last instance of a recurrence
 * rule. It does this by expanding the rule in UTC with RecurrenceProcessor. An end, given as UNTIL
 * or COUNT, is added to the rule text only where the rule lacks one.
 */
package com.android.eascalendarcommon.util

import com.android.eascalendarcommon.BaseRecurrenceSet
import com.android.eascalendarcommon.RecurrenceProcessor
import java.util.Calendar

/** Day numbers and recurrence ends. */
object TimeUtils {
    /** The value [getLastOccurrence] gives when there is no last occurrence. */
    const val NO_OCCURRENCE = -62135769600000L

    /** The Julian day of the moment [millis], with [gmtoff] seconds added for the local zone. */
    @JvmStatic
    fun getJulianDay(millis: Long, gmtoff: Long): Int = com.brivirix.nfm.Time.getJulianDay(millis, gmtoff)

    /**
     * The start of the last instance of [rrule] from [start] (UTC milliseconds), ended by [until] (RFC 5545 text)
     * or [count] where the rule has neither; [NO_OCCURRENCE] when it has no end or can't be read.
     */
    @JvmStatic
    fun getLastOccurrence(start: Long, rrule: String, until: String?, count: Int): Long {
        var rule = rrule
        // The rule's own UNTIL wins over the argument. An empty or null until adds nothing.
        if (!until.isNullOrEmpty() && !rule.contains("UNTIL=")) rule += ";UNTIL=$until"
        // The check runs after the UNTIL step, so a non-empty until always beats count. For
        // example, until given with count 5 appends only UNTIL. A count of 0 or less adds nothing.
        if (count > 0 && !rule.contains("COUNT=") && !rule.contains("UNTIL=")) rule += ";COUNT=$count"
        return try {
            val dtStart = Calendar.getInstance(RecurrenceProcessor.UTC_TIMEZONE).apply { timeInMillis = start }
            val dates = RecurrenceProcessor().expand(dtStart, BaseRecurrenceSet(rule, null, null, null), start, -1)
            // A null or empty expansion gives NO_OCCURRENCE, and so does a rule with no end.
            dates?.lastOrNull() ?: NO_OCCURRENCE
        } catch (e: Exception) {
            // Any failure while reading or expanding the rule, such as a malformed rule text, ends
            // here rather than reaching the caller.
            NO_OCCURRENCE
        }
    }
}
