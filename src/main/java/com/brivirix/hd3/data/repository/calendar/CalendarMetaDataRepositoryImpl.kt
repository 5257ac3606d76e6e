/*
 * Reads and writes the single metadata row that records which window of instances has been
 * expanded and in which time zone. getFieldsLocked reads it, and writeLocked replaces it after an
 * expansion. clearInstanceRangeLocked sets both bounds to 0, which getFieldsLocked reports as
 * nothing expanded.
 */
package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.domain.repository.CalendarProviderHelper

/**
 * Repository for the calendar metadata (CalendarMetaDataQueries) that the providers are handed.
 */
class CalendarMetaDataRepositoryImpl(
    private val database: RendaVanDatabase
) {
    /** The expanded instance window and its time zone; 0 and 0 while nothing is expanded. */
    fun getFieldsLocked(): CalendarProviderHelper.Fields {
        val row = database.calendarMetaDataQueries.getCalendarMetaData().executeAsOneOrNull()
        // With no row the time zone is null as well.
        return CalendarProviderHelper.Fields(row?.min_instance ?: 0L, row?.max_instance ?: 0L, row?.local_timezone)
    }

    fun writeLocked(timezone: String, minInstance: Long, maxInstance: Long) {
        // Any row already there is replaced by these values.
        database.calendarMetaDataQueries.insertOrReplaceCalendarMetaData(timezone, minInstance, maxInstance)
    }

    /** Forgets the expanded window, so that the next expansion starts from scratch. */
    fun clearInstanceRangeLocked() {
        // Only the two bounds are passed, so no new time zone is given here.
        database.calendarMetaDataQueries.clearInstanceRange(0L, 0L)
    }
}
