/*
 * Gives calendar providers a shared base. It wires in the database, cache and alarm dependencies,
 * builds helper repositories over that same database, and exposes each query set through getters
 * that re-read the database on every access. Writes go through executeWithNotification, which
 * raises a volatile change flag only when the domain factory reports a successful synchronous run.
 * Time helpers turn RFC 2445 UTC stamps into epoch milliseconds and compare cached timezone state
 * with the running system. Event helpers choose between the regular and search tables by a flag,
 * so callers must pass the flag that matches where the event is stored.
 */
package com.brivirix.hd3.data.repository.calendar

import android.text.TextUtils

import app.rendavan.desktop.schema.AttendeesQueries
import app.rendavan.desktop.schema.AttendeesSearchQueries
import app.rendavan.desktop.schema.CalendarAlertsQueries
import app.rendavan.desktop.schema.CalendarCacheQueries
import app.rendavan.desktop.schema.CalendarsQueries
import app.rendavan.desktop.schema.ColorsQueries
import app.rendavan.desktop.schema.EventsQueries
import app.rendavan.desktop.schema.EventsRawTimesQueries
import app.rendavan.desktop.schema.EventsSearchQueries
import app.rendavan.desktop.schema.ExtendedPropertiesQueries
import app.rendavan.desktop.schema.ExtendedPropertiesSearchQueries
import app.rendavan.desktop.schema.InstancesQueries
import app.rendavan.desktop.schema.InstancesSearchQueries
import app.rendavan.desktop.schema.RemindersQueries
import app.rendavan.desktop.schema.RemindersSearchQueries

import com.brivirix.hd3.LogTimber
import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.repository.AutoFolderEnableHelper
import com.brivirix.hd3.data.repository.CategoryRepositoryImpl
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarCache

import java.time.ZoneId
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.TimeZone

/**
 * Base class for calendar providers, holding shared database queries and helpers
 */
abstract class BaseCalendarProvider(
    protected val database: RendaVanDatabase,
    protected val mCalendarCache: CalendarCache,
    protected val mCalendarAlarm: CalendarAlarmManager,
    protected val mMetaData: CalendarMetaDataRepositoryImpl,
    protected val mInstancesHelper: CalendarInstancesHelper,
    protected val mCategoryRepository: CategoryRepositoryImpl,
    protected val attachmentRepository: AttachmentRepository,
    protected val domainFactory: DomainFactory,
) {
    /**
     * Built once per provider instance, and all of them share the provider's database.
     */
    protected val colorsRepository = ColorsRepository(database)
    protected val attendeeRepository = AttendeesRepository(database)
    protected val calendarStateChangeRepository = CalendarStateChangeRepository(database)
    protected val mSearchIndexManager = CalendarSearchIndexManager(database, mCategoryRepository)
    protected val autoEnableHelper = AutoFolderEnableHelper(database)
    /**
     * Volatile so a flag raised on one thread is visible to readers on another; in this class it
     * is only ever set to true.
     */
    @Volatile
    protected var mNotifyChange = false

    /**
     * The custom getters fetch the query object from the database each time rather than caching it
     * in a field.
     */
    protected val calendarDB: CalendarsQueries get() = database.calendarsQueries
    protected val eventDB: EventsQueries get() = database.eventsQueries
    protected val instancesDB: InstancesQueries get() = database.instancesQueries
    protected val attendeesDB: AttendeesQueries get() = database.attendeesQueries
    protected val calendarAlertDB: CalendarAlertsQueries get() = database.calendarAlertsQueries

    protected val remindersDB: RemindersQueries get() = database.remindersQueries
    protected val colorsDB: ColorsQueries get() = database.colorsQueries
    protected val extendedPropertiesDB: ExtendedPropertiesQueries
        get() = database.extendedPropertiesQueries
    protected val calendarCacheDB: CalendarCacheQueries get() = database.calendarCacheQueries
    protected val eventsRawTimesDB: EventsRawTimesQueries get() = database.eventsRawTimesQueries

    /**
     * Returns the same events query set as eventDB.
     */
    protected val calendarFts get() = database.eventsQueries
    // Search entities (for isSearch flag)
    protected val eventSearchDB: EventsSearchQueries get() = database.eventsSearchQueries
    protected val instancesSearchDB: InstancesSearchQueries get() = database.instancesSearchQueries
    protected val attendeesSearchDB: AttendeesSearchQueries
        get() = database.attendeesSearchQueries
    protected val remindersSearchDB: RemindersSearchQueries
        get() = database.remindersSearchQueries
    protected val extendedPropertiesSearchDB:
            ExtendedPropertiesSearchQueries get() = database.extendedPropertiesSearchQueries

    /**
     * Runs the block through the domain factory's synchronous executor and hands back its success
     * result, so callers can react to a failed write. The change flag is raised only on success.
     * Because the function is inline, crossinline stops the block from returning out of the
     * caller.
     */
    protected inline fun executeWithNotification(crossinline block: () -> Unit): Boolean {
        val success = domainFactory.executeTranslationSync { block() }
        if (success) {
            mNotifyChange = true
        }
        return success
    }

    // ==================== TIME & DATE UTILITIES ====================

    protected fun get2445ToMillis(timezone: String?, dt2445: String?): Long
    {
        // A null input is logged and returns 0 rather than throwing, so 0 serves as the failure
        // value for every error path here.
        if (dt2445 == null) {
            LogTimber.Forest.w(TAG, "Cannot parse null RFC2445 date")
            return 0
        }
        try {
            // Parse RFC2445 UTC format, e.g. 19970714T173000Z
            val formatter = DateTimeFormatter.ofPattern("yyyyMMdd'T'HHmmss'Z'")
            val zonedDateTime = java.time.ZonedDateTime.parse(
                dt2445,
                formatter.withZone(ZoneOffset.UTC)
            )

            // Convert to the specified timezone or use UTC
            val zoneId: ZoneId =  if (timezone != null) (ZoneId.of(timezone) ?: ZoneOffset.UTC) else  ZoneOffset.UTC

            // Changing zone keeps the same instant, so the epoch value equals the parsed UTC
            // moment in any zone. For example, 19970714T173000Z gives 868901400000.
            val localDateTime = zonedDateTime.withZoneSameInstant(zoneId)
            return localDateTime.toInstant().toEpochMilli()
        } catch (e: Exception) {
            LogTimber.Forest.w(TAG, "Cannot parse RFC2445 date $dt2445", e)
            return 0
        }
    }

    protected fun getTimeZoneDatabaseVersion(): String {
        // The string form of the default zone's rules serves as the version marker that
        // isSameTimezoneDatabaseVersion compares with the cached value.
        return ZoneId.systemDefault().rules.toString()
    }

    protected fun isSameTimezoneDatabaseVersion(): Boolean {
        // With no cached version stored, the two versions count as different.
        val timezoneDatabaseVersion: String = mCalendarCache.readTimezoneDatabaseVersion()
            ?: return false

        return TextUtils.equals(timezoneDatabaseVersion, getTimeZoneDatabaseVersion())
    }

    protected fun isLocalSameAsInstancesTimezone(): Boolean {
        val local = TimeZone.getDefault().id
        // TextUtils.equals accepts nulls, so a missing cached value simply fails to match the
        // current default zone id.
        return TextUtils.equals(mCalendarCache.readTimezoneInstances(), local)
    }

    protected fun isHomeTimezone(): Boolean {
        val tz = mCalendarCache.readTimezoneType()
        // Only the exact lowercase string home selects the home timezone mode; a null cached type
        // gives false.
        return tz == "home"
    }

    protected fun doesEventExist(eventId: Long, isSearch: Boolean): Boolean {
        return if (isSearch) {
            // Any row found for the id counts as the event existing in the chosen table set.
            eventSearchDB.handleEventQueryById(eventId).executeAsOneOrNull() != null
        } else {
            eventDB.handleEventQueryById(eventId).executeAsOneOrNull() != null
        }
    }

    /**
     * With the default of false, the regular events table is marked.
     */
    protected fun setEventDirty(eventId: Long, search: Boolean = false) {
        if (search) {
            eventSearchDB.markEventAsDirty(eventId)
        } else {
            eventDB.markEventAsDirty(eventId)
        }
    }

    protected fun markEventAsDirty(
        eventId: Long,
        callerIsSyncAdapter: Boolean,
        isOnlineEvent: Boolean,
    ) {
        // Changes made by the sync adapter leave the dirty flag alone. Other callers mark the
        // search table for online events and the regular table otherwise.
        if (!callerIsSyncAdapter) {
                if (isOnlineEvent) {
                    eventSearchDB.markEventAsDirty(eventId)
                } else {
                    eventDB.markEventAsDirty(eventId)
                }
            }
    }

    companion object {
        const val TAG: String = "CalendarProvider"
        const val DEBUG_INSTANCES = false
        const val VERBOSE_LOGGING = false

        /**
         * Make sure we load at least two months worth of data.
         */
        @JvmField
        val MINIMUM_EXPANSION_SPAN: Long = (2 * 31 * 24 * 60 * 60 * 1000L).toLong()

        /**
         * Counted in seconds, not milliseconds: 24 × 60 × 60 = 86,400.
         */
        const val DAY_IN_SECONDS: Int = 24 * 60 * 60

        @JvmField
        val TIMEZONE_GMT: String = "GMT"

        @JvmField
        val DEBUG_EXCEPTION: Boolean = false
    }
}
