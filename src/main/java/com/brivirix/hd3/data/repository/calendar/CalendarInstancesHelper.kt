/*
 * Expands calendar events into instance rows for a time window. expandInstanceRangeLocked reads
 * the events that may touch the window and turns each into candidate instances through expand. It
 * groups them by event key, removes the recurrence instances that exceptions replace, and writes
 * the rest. keyOf ties an exception to its recurrence through calendar id and sync id, or row id.
 * instanceValues computes each row's day and minute columns.
 */
package com.brivirix.hd3.data.repository.calendar

import android.content.ContentValues
import android.text.format.DateUtils

import app.rendavan.desktop.schema.ViewEvents

import com.android.eascalendarcommon.BaseRecurrenceSet
import com.android.eascalendarcommon.DateException
import com.android.eascalendarcommon.Duration
import com.android.eascalendarcommon.EventRecurrence
import com.android.eascalendarcommon.RecurrenceProcessor
import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.calendar.CalendarDBHelper
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.nfm.Time

import java.util.Calendar
import java.util.TimeZone

/**
 * Helper over the expanded event instances (InstancesQueries) that the providers are handed.
 */
class CalendarInstancesHelper(
    private val database: RendaVanDatabase
) {
    /**
     * An instance row of an event. An exception also names the recurrence it belongs to and the
     * start of the instance it replaces; a dropped one (cancelled or deleted) writes no row.
     */
    private class Instance(
        val values: ContentValues,
        val original: String? = null,
        val originalTime: Long? = null,
        val dropped: Boolean = false,
    )

    /**
     * Writes the instances of the synced calendars' events in [begin, end] to Instances: a recurring
     * event's by its rules and dates less its exception dates, and less the instances that its
     * exceptions replace; any other event once. Start and end days and minutes are counted in
     * [localTimezone], an all-day event's in UTC. A row already there is replaced.
     */
    fun expandInstanceRangeLocked(begin: Long, end: Long, localTimezone: String) {
        val entries = database.eventsQueries.getEntriesFromViewEvents(
            end, begin, end, begin - MAX_ASSUMED_DURATION, 0L, 0L
        ).executeAsList()
        /**
         * Insertion order is kept, so instances are written in the order their events were read.
         */
        val instancesMap = LinkedHashMap<String, MutableList<Instance>>()
        for (entry in entries) {
            try {
                // With no sync id the key falls back to the row id, so !! relies on _id being set.
                // An event whose recurrence cannot be read is logged and skipped, and the other
                // events are still expanded.
                instancesMap.getOrPut(keyOf(entry.calendarId, entry._sync_id, entry._id)!!) { mutableListOf() } +=
                    expand(entry, begin, end, localTimezone)
            } catch (e: DateException) {
                LogTimber.tag(TAG).w(e, "RecurrenceProcessor error for event ${entry._id}")
            } catch (e: EventRecurrence.InvalidFormatException) {
                LogTimber.tag(TAG).w(e, "Could not read the recurrence of event ${entry._id}")
            }
        }
        // An exception takes away the instance of its recurrence that starts at its original time.
        for (exception in instancesMap.values.flatten().filter { it.original != null }) {
            // flatten builds a new list, so removing from the groups does not disturb this loop. A
            // dropped exception still removes its instance. An exception whose recurrence was not
            // read removes nothing. For example, an exception with original "3:abc" and
            // originalTime 1000 removes the instance of "3:abc" that begins at 1000.
            instancesMap[exception.original]?.removeAll { it.values.getAsLong("begin") == exception.originalTime }
        }
        for (instance in instancesMap.values.flatten()) {
            // Dropped instances were kept until now only to take away the instances they replace.
            if (!instance.dropped) CalendarDBHelper.instancesReplace(database.instancesQueries, instance.values)
        }
    }

    private fun expand(entry: ViewEvents, begin: Long, end: Long, localTimezone: String): List<Instance> {
        val allDay = entry.allDay != 0L
        val dtStart = entry.dtStart ?: 0L
        val duration = Duration()
        // parse's result says whether a usable duration was read; without one the length comes
        // from dtEnd.
        val hasDuration = duration.parse(entry.duration)
        val cancelled = entry.eventStatus == STATUS_CANCELED
        // All-day instances get their day and minute columns in UTC, others in the local zone.
        val instancesTimezone = if (allDay) Time.TIMEZONE_UTC else localTimezone
        val recur = BaseRecurrenceSet(entry.rrule, entry.rdate, entry.exrule, entry.exdate)
        if (recur.hasRecurrence()) {
            // A cancelled or deleted recurring event gives no instances at all.
            if (cancelled || entry.deleted != 0L) return emptyList()
            // Without a duration an all-day event lasts a day, any other one until its end.
            val length = when {
                hasDuration -> duration.millis
                // An all-day event with no duration lasts 86,400,000 ms.
                allDay -> DateUtils.DAY_IN_MILLIS
                else -> (entry.dtEnd ?: dtStart) - dtStart
            }
            // An all-day event, or one with no time zone, repeats at the same UTC time.
            val eventTimezone = if (allDay || entry.eventTimezone.isNullOrEmpty()) Time.TIMEZONE_UTC else entry.eventTimezone
            // The rules are applied to the start as it reads in the event's zone.
            val start = Calendar.getInstance(TimeZone.getTimeZone(eventTimezone)).apply { timeInMillis = dtStart }
            // Each returned start gets the same length added. !! assumes expand gives a list.
            return RecurrenceProcessor().expand(start, recur, begin, end)!!.map {
                Instance(instanceValues(entry._id, it, it + length, instancesTimezone))
            }
        }
        // Start plus the parsed duration, else dtEnd, else the start itself, which gives a
        // zero-length instance.
        val dtEnd = if (hasDuration) dtStart + duration.millis else entry.dtEnd ?: dtStart
        // Only a row with an originalInstanceTime is an exception. original is also null when
        // keyOf finds neither id.
        val original = if (entry.originalInstanceTime == null) null else keyOf(entry.calendarId, entry.originalSyncId, entry.originalId)
        // Both bounds count as inside: an event ending exactly at begin still overlaps the window.
        val outside = dtEnd < begin || dtStart > end
        // An exception outside the window is read only to take away the instance it replaces.
        if (outside && original == null) return emptyList()
        // A deleted row is always dropped. An exception is also dropped when cancelled or outside
        // the window, so it removes its original instance without writing one. A cancelled event
        // that is no exception is written.
        val dropped = entry.deleted != 0L || original != null && (cancelled || outside)
        return listOf(Instance(instanceValues(entry._id, dtStart, dtEnd, instancesTimezone), original, entry.originalInstanceTime, dropped))
    }

    /** An event is known by its server id in its calendar, else by its row id. */
    private fun keyOf(calendarId: Long, syncId: String?, id: Long?): String? =
        if (!syncId.isNullOrEmpty()) "$calendarId:$syncId" else id?.let { "#$it" }

    /** The instance row, with its start and end as Julian days and minutes of the day in [timezone]. */
    private fun instanceValues(eventId: Long, begin: Long, end: Long, timezone: String) = ContentValues().apply {
        // One Time is reused: the start fields are read before set(end) overwrites them.
        val local = Time(timezone)
        local.set(begin)
        // gmtoff makes the Julian day the local day in the given zone.
        val startDay = Time.getJulianDay(begin, local.gmtoff)
        val startMinute = local.hour * 60 + local.minute
        local.set(end)
        var endDay = Time.getJulianDay(end, local.gmtoff)
        var endMinute = local.hour * 60 + local.minute
        // An instance that ends at midnight ends with the last minute of the day before.
        if (endMinute == 0 && endDay > startDay) {
            endMinute = 24 * 60
            endDay -= 1
        }
        put("event_id", eventId)
        put("begin", begin)
        put("end", end)
        put("startDay", startDay)
        put("endDay", endDay)
        put("startMinute", startMinute)
        put("endMinute", endMinute)
    }

    companion object {
        private const val TAG = "CalendarInstancesHelper"

        /** Events.eventStatus of a cancelled event. */
        private const val STATUS_CANCELED = 2L

        /** How long an instance may last: an exception of one that starts this much before the window is read too. */
        private const val MAX_ASSUMED_DURATION = 7 * DateUtils.DAY_IN_MILLIS
    }
}
