/*
 * Extension functions that move dates between ical4j and java.time. The zone rule in requireZoneId
 * decides how every date-time becomes a ZonedDateTime.
 */
package com.brivirix.hd3.data.ical.parser

import java.time.Instant
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZoneOffset
import java.time.ZonedDateTime
import java.time.temporal.TemporalAmount
import net.fortuna.ical4j.model.Date
import net.fortuna.ical4j.model.DateTime
import net.fortuna.ical4j.model.TemporalAmountAdapter

/**
 * Conversions between ical4j's dates and java.time. An ical4j date without a time is a UTC day; a
 * date-time is in its own zone, in UTC, or floating (the machine's zone).
 */
object ICalTimeUtils {
    /** The zone a date-time is read in. */
    fun DateTime.requireZoneId(): ZoneId = when {
        // The UTC flag is checked before any attached zone.
        isUtc -> ZoneOffset.UTC
        timeZone != null -> timeZone.toZoneId()
        else -> ZoneId.systemDefault()
    }

    /**
     * A plain ical4j Date is read as a UTC day; a DateTime is read in its own zone.
     */
    fun java.util.Date.toLocalDate(): LocalDate =
        if (this is DateTime) toZonedDateTime().toLocalDate() else Instant.ofEpochMilli(time).atZone(ZoneOffset.UTC).toLocalDate()

    fun DateTime.toLocalTime(): LocalTime = toZonedDateTime().toLocalTime()

    fun DateTime.toZonedDateTime(): ZonedDateTime = Instant.ofEpochMilli(time).atZone(requireZoneId())

    /**
     * The day's UTC midnight becomes the ical4j date.
     */
    fun LocalDate.toIcal4jDate(): Date = Date(atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli())

    /** A date-time in the same zone when ical4j knows it, else in UTC. */
    fun ZonedDateTime.toIcal4jDateTime(): DateTime {
        val dateTime = DateTime(toInstant().toEpochMilli())
        // A zero-offset ZoneOffset becomes the UTC flag. Any other zone is looked up by id, and an
        // id ical4j has no zone for also falls back to UTC. The instant stays the same either way.
        val zone = if (zone is ZoneOffset && (zone as ZoneOffset).totalSeconds == 0) null else ICalDateUtils.ical4jTimeZone(zone.id)
        if (zone != null) dateTime.timeZone = zone else dateTime.isUtc = true
        return dateTime
    }

    /** The duration as RFC 5545 writes it, months and years counted in days from [start]. */
    fun TemporalAmount.toRfc5545Duration(start: Instant): String =
        TemporalAmountAdapter(this).toString(start.atZone(ZoneOffset.UTC))
}
