/*
 * Reads single calendar settings by fixed key from the key/value rows. Each call runs its own
 * query, and nothing is held in memory. A missing key reads as null.
 */
package com.brivirix.hd3.data.repository.calendar

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.domain.repository.CalendarCache

/** The calendar's time zone settings, read from the key/value rows of the CalendarCache table. */
class CalendarCacheImpl(
    private val database: RendaVanDatabase
) : CalendarCache {

    /**
     * executeAsOneOrNull gives null when the key has no row and throws when it has more than one.
     */
    private fun read(key: String): String? =
        database.calendarCacheQueries.findCalendarCacheByKey(key).executeAsOneOrNull()?.value_

    override fun readTimezoneDatabaseVersion(): String? = read(KEY_TIMEZONE_DATABASE_VERSION)

    override fun readTimezoneType(): String? = read(KEY_TIMEZONE_TYPE)

    override fun readTimezoneInstances(): String? = read(KEY_TIMEZONE_INSTANCES)

    /**
     * An exact, case-sensitive comparison. With no row the type is null, so the result is false.
     */
    override fun isHomeTimezone(): Boolean = readTimezoneType() == TIMEZONE_TYPE_HOME

    companion object {
        private const val KEY_TIMEZONE_DATABASE_VERSION = "timezoneDatabaseVersion"
        private const val KEY_TIMEZONE_TYPE = "timezoneType"
        private const val KEY_TIMEZONE_INSTANCES = "timezoneInstances"
        private const val TIMEZONE_TYPE_HOME = "home"
    }
}
