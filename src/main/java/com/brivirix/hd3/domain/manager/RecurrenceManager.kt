/*
 * Reads and rewrites rrule strings. It parses a rule into a map of fields, extracts one token,
 * converts until to count, replaces count, tests for an occurrence today and converts an until
 * value.
 */
package com.brivirix.hd3.domain.manager

import com.brivirix.nfm.Time
import java.util.TimeZone

interface RecurrenceManager {
    fun recurrenceFromRrule(recurRule: String, recurStart: Long, timezone: TimeZone?): Map<String, String?>
    fun recurrenceFromRrule2(rrule: String, recurStart: Long): Map<String, String?>
    fun tokenFromRrule(rrule: String, token: String): String?
    fun untilToCountFromRrule(rrule: String, count: Int): String?
    fun replaceCountFromRRule(rrule: String?, count: String): String?
    fun existTodayNextOccurrenceTime(rrule: String, eventStartTime: Long, durationMillis: Long): Boolean
    /**
     * This overload takes a start Time instead of a count. Both versions return a nullable String.
     */
    fun untilToCountFromRrule(dtStart: Time, rrule: String): String?
    fun recurrenceUntilToEasUntil(until: String?): String?
}
