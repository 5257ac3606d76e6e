/*
 * Parses the calendar store's duration and recurrence-date strings into java.time amounts and
 * ical4j date lists. Zone lookups for recurrence dates go through ICalDateUtils.
 */
package com.brivirix.hd3.data.ical.parser

import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.TemporalAmount
import net.fortuna.ical4j.model.Date
import net.fortuna.ical4j.model.DateList
import net.fortuna.ical4j.model.DateTime
import net.fortuna.ical4j.model.TemporalAmountAdapter
import net.fortuna.ical4j.model.parameter.Value

/**
 * Reads the duration and recurrence-date strings that the calendar store keeps.
 */
object TimeParserUtils {
    /**
     * An optional sign, "P", digits and "S", for example "P3600S". RFC 5545 needs a "T" before
     * seconds, so this store form is matched before ical4j parses anything.
     */
    private val SECONDS_ONLY = Regex("([+-]?)P(\\d+)S")

    /** An RFC 5545 duration, or the store's "P<seconds>S" form; null when it is neither. */
    fun parseDuration(text: String): TemporalAmount? {
        val value = text.trim()
        SECONDS_ONLY.matchEntire(value)?.let {
            // "P3600S" gives one hour, and "-P60S" gives minus sixty seconds.
            val seconds = Duration.ofSeconds(it.groupValues[2].toLong())
            return if (it.groupValues[1] == "-") seconds.negated() else seconds
        }
        // Any other text goes to ical4j, and a parse failure gives null.
        return runCatching { TemporalAmountAdapter.parse(value).duration }.getOrNull()
    }

    /**
     * Builds a recurrence-date list from the store's "[TZID;]date,date,..." string. All-day lists hold
     * days; others hold date-times, in UTC when written with Z, else in the TZID's zone. A day given
     * for a timed event takes the time of day of [startMillis].
     */
    fun <T> androidStringToRecurrenceSet(
        text: String,
        allDay: Boolean,
        startMillis: Long? = null,
        create: (DateList) -> T,
    ): T {
        // Without a ';' there is no TZID, because the default is "". For example, "TZID;v1,v2"
        // gives "TZID".
        val tzId = text.substringBefore(';', "").takeIf { it.isNotEmpty() }
        // substringAfter returns the whole text when there is no ';', so a list without a zone
        // still parses. Blank entries are dropped.
        val values = text.substringAfter(';').split(',').map { it.trim() }.filter { it.isNotEmpty() }
        val timeZone = ICalDateUtils.ical4jTimeZone(tzId)
        val dates = if (allDay) DateList(Value.DATE) else DateList(Value.DATE_TIME, timeZone)
        // A timed list without a known zone is marked UTC.
        if (!allDay && timeZone == null) dates.isUtc = true
        for (value in values) {
            if (allDay) {
                // Only the first eight characters, the day, are kept, and any time part is
                // dropped.
                dates.add(Date(value.take(8)))
            } else if (!value.contains('T') && startMillis != null) {
                val zone = timeZone?.toZoneId() ?: ZoneOffset.UTC
                val day = LocalDate.parse(value.take(8), DateTimeFormatter.BASIC_ISO_DATE)
                val timeOfDay = Instant.ofEpochMilli(startMillis).atZone(zone).toLocalTime()
                dates.add(DateTime(day.atTime(timeOfDay).atZone(zone).toInstant().toEpochMilli()))
            } else if (value.endsWith("Z")) {
                // The Z suffix keeps the value in UTC when the list has no zone.
                dates.add(DateTime(value).apply { if (timeZone == null) isUtc = true })
            } else {
                dates.add(DateTime(value, timeZone))
            }
        }
        return create(dates)
    }
}
