/*
 * Holds an event's four recurrence texts and turns them into what RecurrenceProcessor expands.
 * Rule lists are parsed once, when the set is built; date lists are parsed on each call, against a
 * zone the caller gives. The rule lists are body properties, so data-class equality and copy look
 * only at the four texts.
 */
package com.android.eascalendarcommon

import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.ZoneOffset

/**
 * An event's recurrence: its rules (RRULE), extra dates (RDATE), exception rules (EXRULE) and exception
 * dates (EXDATE). Several rules are separated by new lines; dates are comma-separated RFC 5545 values,
 * optionally after "TZID;" (e.g. "Europe/Berlin;20240105T090000,20240112T090000").
 */
data class BaseRecurrenceSet(
    val rruleText: String?,
    val rdateText: String?,
    val exruleText: String?,
    val exdateText: String?,
) {
    /**
     * Parsed in the constructor, so a malformed RRULE makes building the set throw
     * InvalidFormatException before any expansion.
     */
    val rrules: List<EventRecurrence> = rules(rruleText)
    val exrules: List<EventRecurrence> = rules(exruleText)

    /** Whether the set repeats at all. */
    fun hasRecurrence(): Boolean = rrules.isNotEmpty() || !rdateText.isNullOrBlank()

    /** The RDATE moments in UTC milliseconds; times without a zone are read in [defaultZone]. */
    fun rdates(defaultZone: ZoneId): LongArray = dates(rdateText, defaultZone)

    /** The EXDATE moments in UTC milliseconds; times without a zone are read in [defaultZone]. */
    fun exdates(defaultZone: ZoneId): LongArray = dates(exdateText, defaultZone)

    companion object {
        // Null gives no rules, and blank lines and surrounding spaces are dropped, so a rule
        // followed by empty lines yields one rule.
        private fun rules(text: String?): List<EventRecurrence> =
            text?.split('\n')?.map { it.trim() }?.filter { it.isNotEmpty() }?.map { EventRecurrence.parse(it) } ?: emptyList()

        /** @throws EventRecurrence.InvalidFormatException when a date can't be read */
        @JvmStatic
        fun dates(text: String?, defaultZone: ZoneId): LongArray {
            if (text.isNullOrBlank()) return LongArray(0)
            var zone = defaultZone
            var list = text.trim()
            val semicolon = list.indexOf(';')
            if (semicolon >= 0) {
                // Only the first semicolon splits the zone from the dates, and a TZID= prefix is
                // removed. An unknown zone name falls back to defaultZone instead of failing.
                zone = runCatching { ZoneId.of(list.substring(0, semicolon).removePrefix("TZID=")) }.getOrDefault(defaultZone)
                list = list.substring(semicolon + 1)
            }
            // substringAfter returns the whole text when the marker is absent, so each VALUE
            // marker is stripped only when present.
            list = list.substringAfter("VALUE=DATE:").substringAfter("VALUE=DATE-TIME:")
            return list.split(',').map { it.trim() }.filter { it.isNotEmpty() }.map { value ->
                try {
                    when {
                        // Eight characters means a whole day, starting at midnight in the zone. A
                        // trailing Z means UTC whatever the zone. Anything else is wall time in
                        // the zone, e.g. 20240105T090000 with Europe/Berlin gives 08:00 UTC.
                        value.length == 8 -> LocalDate.parse(value, EventRecurrence.DATE_FORMAT).atStartOfDay(zone).toInstant().toEpochMilli()
                        value.endsWith("Z") -> LocalDateTime.parse(value, EventRecurrence.UTC_FORMAT).toInstant(ZoneOffset.UTC).toEpochMilli()
                        else -> LocalDateTime.parse(value, EventRecurrence.LOCAL_FORMAT).atZone(zone).toInstant().toEpochMilli()
                    }
                } catch (e: Exception) {
                    throw EventRecurrence.InvalidFormatException("Invalid date: $value")
                }
            }.toLongArray()
        }
    }
}
