/*
 * Implements CalendarProviderHelper as a facade. Nearly every call is handed unchanged, or with
 * Int values widened to Long, to one of six providers that share the same database, cache, alarm
 * manager, metadata repository and instance helper. A few calls skip the providers and run queries
 * directly, including the upcoming-instances read, whose generated rows are mapped here into
 * instance entities. The synced or search store is chosen per call by the isRemoteEvent or
 * isSearch flag, so callers must pass the flag that matches where the event lives. The instance
 * range is recorded in metaData, so clearing instances has to reset both the rows and that range.
 */
package com.brivirix.hd3.data.repository

import android.content.ContentValues

import app.rendavan.desktop.schema.instances.GetUpcomingInstances

import com.brivirix.hd3.data.database.RendaVanDatabase
import com.brivirix.hd3.data.model.EventProxy
import com.brivirix.hd3.data.model.mapper.InstancesEventProxy
import com.brivirix.hd3.data.repository.calendar.AlertsProvider
import com.brivirix.hd3.data.repository.calendar.AttendeesProvider
import com.brivirix.hd3.data.repository.calendar.CalendarInstancesHelper
import com.brivirix.hd3.data.repository.calendar.CalendarMetaDataRepositoryImpl
import com.brivirix.hd3.data.repository.calendar.CalendarsProvider
import com.brivirix.hd3.data.repository.calendar.EventsProvider
import com.brivirix.hd3.data.repository.calendar.ExtendedPropertiesProvider
import com.brivirix.hd3.data.repository.calendar.RemindersProvider
import com.brivirix.hd3.domain.DomainFactory
import com.brivirix.hd3.domain.entity.ActiveAlerts
import com.brivirix.hd3.domain.entity.AttendeeEntity
import com.brivirix.hd3.domain.entity.CalendarEntity
import com.brivirix.hd3.domain.entity.CalendarInstanceAlertsEntity
import com.brivirix.hd3.domain.entity.EventEntity
import com.brivirix.hd3.domain.entity.InstancesEventEntity
import com.brivirix.hd3.domain.entity.RemindersEntity
import com.brivirix.hd3.domain.repository.AttachmentRepository
import com.brivirix.hd3.domain.repository.CalendarAlarmManager
import com.brivirix.hd3.domain.repository.CalendarCache
import com.brivirix.hd3.domain.repository.CalendarProviderHelper

/**
 * The calendar store: calendars, events, attendees, extended properties, reminders and alerts, each
 * written through its provider over one database. The online search events go to the search tables
 * when isRemoteEvent (isSearch) is set.
 */
class CalendarProviderHelperImpl(
    private val database: RendaVanDatabase,
    calendarCache: CalendarCache,
    calendarAlarm: CalendarAlarmManager,
    categoryRepository: CategoryRepositoryImpl,
    attachmentRepository: AttachmentRepository,
    domainFactory: DomainFactory,
) : CalendarProviderHelper {
    /**
     * This must be declared before the providers. Kotlin runs property initializers in order, so a
     * provider declared earlier would receive null. All six providers share this single instance,
     * so they all see the same recorded instance range.
     */
    private val metaData = CalendarMetaDataRepositoryImpl(database)
    /**
     * This is also declared ahead of the providers, which receive it when they are constructed.
     */
    private val instancesHelper = CalendarInstancesHelper(database)
    /**
     * Every provider gets the same eight dependencies. This class only forwards the store flags,
     * and the providers act on them.
     */
    private val calendars = CalendarsProvider(database, calendarCache, calendarAlarm, metaData, instancesHelper,
        categoryRepository, attachmentRepository, domainFactory)
    private val events = EventsProvider(database, calendarCache, calendarAlarm, metaData, instancesHelper,
        categoryRepository, attachmentRepository, domainFactory)
    private val attendees = AttendeesProvider(database, calendarCache, calendarAlarm, metaData, instancesHelper,
        categoryRepository, attachmentRepository, domainFactory)
    private val extendedProperties = ExtendedPropertiesProvider(database, calendarCache, calendarAlarm, metaData,
        instancesHelper, categoryRepository, attachmentRepository, domainFactory)
    private val reminders = RemindersProvider(database, calendarCache, calendarAlarm, metaData, instancesHelper,
        categoryRepository, attachmentRepository, domainFactory)
    private val alerts = AlertsProvider(database, calendarCache, calendarAlarm, metaData, instancesHelper,
        categoryRepository, attachmentRepository, domainFactory)

    /** The synced events with these server ids. */
    fun getEventsBySyncIds(syncIds: List<String>): List<EventEntity> =
        syncIds.flatMap { database.eventsQueries.getEventBySyncId(it, ::EventProxy).executeAsList() }

    /** Whether a synced event has this server id. */
    fun isExistLocalEvent(serverId: String): Boolean =
        database.eventsQueries.getEventBySyncId(serverId).executeAsList().isNotEmpty()

    /**
     * Reads the fields from metaData. The Locked name comes from the interface, and no lock is
     * taken in this method.
     */
    override fun getFieldsLocked(): CalendarProviderHelper.Fields = metaData.getFieldsLocked()

    /**
     * Expands instances between begin and end through the events provider, passing the window and
     * timezone options through as they are.
     */
    override fun acquireInstanceRangeLocked(begin: Long, end: Long, useMinimumExpansionWindow: Boolean, forceExpansion: Boolean, instancesTimezone: String?, isHomeTimezone: Boolean) =
        events.acquireInstanceRangeLocked(begin, end, useMinimumExpansionWindow, forceExpansion, instancesTimezone, isHomeTimezone)

    override fun clearCacheInstances() {
        // Removes every instance row for all calendars in a single query.
        database.instancesQueries.deleteAllInstances()
        // Without this reset, the recorded range would still describe rows that were just deleted.
        metaData.clearInstanceRangeLocked()
    }

    /**
     * Runs one query straight on the instances table and maps each row. There is no search-store
     * variant of this read.
     */
    override fun queryUpcomingInstances(queryStartTime: Long, queryEndTime: Long, instanceStartTime: Long, instanceEndTime: Long, instanceStartTimeLocal: Long, instanceEndTimeLocal: Long): List<InstancesEventEntity> =
        database.instancesQueries.getUpcomingInstances(
            queryEndTime, queryStartTime, instanceStartTime, instanceEndTime, instanceStartTimeLocal, instanceEndTimeLocal
        ).executeAsList().map { it.toInstancesEvent() }

    /**
     * Returns the id the calendars provider reports for the new calendar.
     */
    override fun insertCalendar(calendar: CalendarEntity, callerIsSyncAdapter: Boolean): Long =
        calendars.insertCalendar(calendar, callerIsSyncAdapter)

    /**
     * calendarAccessLevel is widened to Long for the provider, and the other values pass through
     * as given.
     */
    override fun updateCalendarInfo(serverId: String, displayName: String?, isPrimary: Long, calendarAccessLevel: Int, calendarColor: Long, mailboxId: Long, callerIsSyncAdapter: Boolean) =
        calendars.updateCalendarInfo(serverId, displayName, isPrimary, calendarAccessLevel.toLong(), calendarColor, mailboxId, callerIsSyncAdapter)

    /**
     * Returns the number of rows the provider reports as changed.
     */
    override fun updateCalendarSyncByMailBoxKey(mailboxId: Long, visible: Boolean, sync: Boolean): Int =
        calendars.updateCalendarSyncByMailBoxKey(mailboxId, visible, sync)

    /**
     * Deletes the calendar tied to this mailbox. A sibling method below deletes all calendars of
     * an account.
     */
    override fun deleteCalendarByMailboxId(mailboxId: Long, callerIsSyncAdapter: Boolean) =
        calendars.deleteCalendarByMailboxId(mailboxId, callerIsSyncAdapter)

    override fun deleteCalendarsByAccountId(accountId: Long, callerIsSyncAdapter: Boolean) =
        calendars.deleteCalendarsByAccountId(accountId, callerIsSyncAdapter)

    /**
     * This call has no store flag. updateEvent and updateContacts go straight to the provider, and
     * the new row id comes back.
     */
    override fun insertEvent(event: EventEntity, updateEvent: Boolean, updateContacts: Boolean): Long =
        events.insertEvent(event, updateEvent, updateContacts)

    /**
     * eventValue is passed on as the same ContentValues object. The returned count comes from the
     * provider.
     */
    override fun updateEvents(eventValue: ContentValues, id: Long, exceptionClear: Boolean, callerIsSyncAdapter: Boolean, onlyAlarmUpdate: Boolean, isRemoteEvent: Boolean): Int =
        events.updateEvents(eventValue, id, exceptionClear, callerIsSyncAdapter, onlyAlarmUpdate, isRemoteEvent)

    /**
     * A null categories value is passed to the provider unchanged.
     */
    override fun updateCategoriesByEventId(categories: String?, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.updateCategoriesByEventId(categories, eventId, callerIsSyncAdapter, isRemoteEvent)

    override fun updateDirtyByEventId(dirty: Long, deleted: Long, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.updateDirtyByEventId(dirty, deleted, eventId, callerIsSyncAdapter, isRemoteEvent)

    /**
     * The add response carries customUid and reconcileId, while the change variant below carries
     * extendJsonData in their place.
     */
    override fun updateResponseAddByEventId(syncId: String?, customUid: String?, reconcileId: String?, etag: String?, onlineMeetingFlags: Long?, onlineMeetingConfLink: String?, onlineMeetingExtraData: String?, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.updateResponseAddByEventId(syncId, customUid, reconcileId, etag, onlineMeetingFlags, onlineMeetingConfLink, onlineMeetingExtraData, eventId, callerIsSyncAdapter, isRemoteEvent)

    override fun updateResponseChangeByEventId(syncId: String?, extendJsonData: String?, etag: String?, onlineMeetingFlags: Long?, onlineMeetingConfLink: String?, onlineMeetingExtraData: String?, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.updateResponseChangeByEventId(syncId, extendJsonData, etag, onlineMeetingFlags, onlineMeetingConfLink, onlineMeetingExtraData, eventId, callerIsSyncAdapter, isRemoteEvent)

    /**
     * This call takes updateEvent and updateAction instead of the store and sync-adapter flags.
     */
    override fun updateEventTimeByEventId(newStartProposeTime: Long, newEndProposeTime: Long, eventId: Long, updateEvent: Boolean, updateAction: Boolean) =
        events.updateEventTimeByEventId(newStartProposeTime, newEndProposeTime, eventId, updateEvent, updateAction)

    override fun updateCidByEventId(clientId: String, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.updateCidByEventId(clientId, eventId, callerIsSyncAdapter, isRemoteEvent)

    override fun updateEventSyncIdByEventId(syncId: String, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.updateEventSyncIdByEventId(syncId, eventId, callerIsSyncAdapter, isRemoteEvent)

    /** The search store keeps no dirty state by calendar, so isRemoteEvent changes nothing here. */
    override fun updateEventDirtyByCalendarId(dirty: Int, calendarId: Long, isRemoteEvent: Boolean): Int =
        events.updateEventDirtyByCalendarId(dirty.toLong(), 0L, calendarId)

    /**
     * callerIsSyncAdapter is dropped here, and only isRemoteEvent reaches the provider.
     */
    override fun updateEventSyncMarkByCalendarId(syncMark: String, originalSyncId: String, calendarId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.updateEventSyncMarkByCalendarId(syncMark, originalSyncId, calendarId, isRemoteEvent)

    /**
     * syncFlags is widened, 0L goes in the provider's second slot, and callerIsSyncAdapter is not
     * passed on.
     */
    override fun updateSyncFlagAndCalendarIdByEventId(calendarId: Long, syncFlags: Int, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.updateSyncFlagAndCalendarIdByEventId(syncFlags.toLong(), 0L, calendarId, eventId, isRemoteEvent)

    /**
     * Unlike the by-event-id variant above, both flags reach the provider here, and calendarId
     * comes first.
     */
    override fun updateSyncFlagAndCalendarIdByOriginalId(calendarId: Long, syncFlags: Int, originalId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.updateSyncFlagAndCalendarIdByOriginalId(calendarId, syncFlags.toLong(), originalId, callerIsSyncAdapter, isRemoteEvent)

    /**
     * Only syncFlags is widened; reconcileDirty is already a Long.
     */
    override fun updateSyncIdAndFlagsAndReconcileDirty(syncId: String, syncFlags: Int, reconcileDirty: Long, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.updateSyncIdAndFlagsAndReconcileDirty(syncId, syncFlags.toLong(), reconcileDirty, eventId, callerIsSyncAdapter, isRemoteEvent)

    /**
     * accessLevel is widened to Long, and both flags pass through.
     */
    override fun updateAccessLevel(accessLevel: Int, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.updateAccessLevel(accessLevel.toLong(), eventId, callerIsSyncAdapter, isRemoteEvent)

    /** Sets the access level of the account's calendar with this server id. */
    override fun updateAccessLevelByServerId(accessLevel: Int, serverId: String?, accountKey: Long, callerIsSyncAdapter: Boolean) {
        // Runs directly on the calendars table without using callerIsSyncAdapter. A row must match
        // both serverId and accountKey, so the same server id in another account is left
        // untouched.
        database.calendarsQueries.updateAccessLevelByServerId(accessLevel.toLong(), serverId, accountKey)
    }

    /**
     * The whole id list and the account id go to the provider in one call.
     */
    override fun clearDirtyAndMarkFlags(uploadedIdList: List<Long>, accountId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.clearDirtyAndMarkFlags(uploadedIdList, accountId, callerIsSyncAdapter, isRemoteEvent)

    /**
     * Returns the provider's count of deleted rows.
     */
    override fun deleteEventsById(eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean): Int =
        events.deleteEventsById(eventId, callerIsSyncAdapter, isRemoteEvent)

    override fun deleteEventsByCalendarId(calendarId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.deleteEventsByCalendarId(calendarId, callerIsSyncAdapter, isRemoteEvent)

    /**
     * Deletes a list of events in one call with a single pair of flags, so every id in the list
     * must belong to the same store.
     */
    override fun deleteEventsByEventIds(eventIds: List<Long>, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.deleteEventsByEventIds(eventIds, callerIsSyncAdapter, isRemoteEvent)

    override fun deleteEventByOriginalId(originalId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        events.deleteEventByOriginalId(originalId, callerIsSyncAdapter, isRemoteEvent)

    /** Deletes the exceptions of the event; they stand in its calendar. */
    override fun deleteEventsByOriginalSyncIdWithCalendarId(originalId: Long, calendarId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) {
        // Only originalId selects the rows. calendarId and callerIsSyncAdapter are not read by
        // either query.
        if (isRemoteEvent) {
            // Search-store exceptions are removed only when isRemoteEvent is set. Otherwise only
            // the synced store is touched.
            database.eventsSearchQueries.deleteEventsByOriginalId(originalId)
        } else {
            database.eventsQueries.deleteEventsByOriginalId(originalId)
        }
    }

    /**
     * A sync writes with isSearch alone set and the online search with both set, so isSearch is the
     * sync adapter's flag and insert picks the search store; so for insertReminder.
     */
    override fun insertAttendee(attendee: AttendeeEntity, isSearch: Boolean, insert: Boolean): Long =
        attendees.insertAttendee(attendee, isSearch, insert)

    /**
     * Both flags go to the attendees provider, which decides which attendees count as the
     * organizer.
     */
    override fun deleteNonOrganizerAttendees(eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        attendees.deleteNonOrganizerAttendees(eventId, callerIsSyncAdapter, isRemoteEvent)

    /**
     * isSearch passes through as it does for insertAttendee.
     */
    override fun insertExtendedProperties(eventId: Long, name: String, value: String?, isSearch: Boolean) =
        extendedProperties.insertExtendedProperties(eventId, name, value, isSearch)

    override fun updateExtendedPropertyValueById(value: String, extendedPropertiesId: Long, isRemoteEvent: Boolean) =
        extendedProperties.updateExtendedPropertyValueById(value, extendedPropertiesId, isRemoteEvent)

    /**
     * No store flag is passed here; updateEvent and updateAction go to the provider as they are.
     */
    override fun deleteExtendedPropertiesByEventIdAndKey(eventId: Long, key: String, updateEvent: Boolean, updateAction: Boolean) =
        extendedProperties.deleteExtendedPropertiesByEventIdAndKey(eventId, key, updateEvent, updateAction)

    /**
     * A null value is passed on as an empty string, so a null value and an empty value match the
     * same rows.
     */
    override fun deleteExtendedPropertyByEventIdAndNameAndValue(eventId: Long, key: String, value: String?, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean) =
        extendedProperties.deleteExtendedPropertyByEventIdAndNameAndValue(eventId, key, value.orEmpty(), callerIsSyncAdapter, isRemoteEvent)

    /**
     * This is the same null-to-empty mapping as above, but without the sync-adapter flag.
     */
    override fun deleteExtendedPropertiesByEventIdAndKeyAndValue(eventId: Long, key: String, value: String?, isRemoteEvent: Boolean) =
        extendedProperties.deleteExtendedPropertiesByEventIdAndKeyAndValue(eventId, key, value.orEmpty(), isRemoteEvent)

    /**
     * onlineEvent plays the part that isRemoteEvent plays elsewhere, choosing which store's
     * reminders are read.
     */
    override fun queryReminderByEventId(eventId: Long, onlineEvent: Boolean): List<RemindersEntity> =
        reminders.queryReminderByEventId(eventId, onlineEvent)

    /**
     * minutes and method are widened to Long. isSearch and insert mean here what the
     * insertAttendee comment describes.
     */
    override fun insertReminder(eventId: Long, minutes: Int, method: Int, isSearch: Boolean, insert: Boolean): Long =
        reminders.insertReminder(eventId, minutes.toLong(), method.toLong(), isSearch, insert)

    /**
     * eventId may be null and is passed to the provider unchanged. The deleted count comes back.
     */
    override fun deleteRemindersByEventId(eventId: Long?, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean): Int =
        reminders.deleteRemindersByEventId(eventId, callerIsSyncAdapter, isRemoteEvent)

    /**
     * Alert calls take no store flag, so alerts are served only by the alerts provider.
     */
    override fun queryCalendarFiredAlerts(): List<CalendarInstanceAlertsEntity> = alerts.queryCalendarFiredAlerts()

    override fun queryCalendarAlertsByEventIdAndAlertId(eventId: Long, alertId: Long): List<CalendarInstanceAlertsEntity> =
        alerts.queryCalendarAlertsByEventIdAndAlertId(eventId, alertId)

    override fun getActiveAlerts(currentTime: Long): List<ActiveAlerts> = alerts.getActiveAlerts(currentTime)

    /**
     * id may be null. It goes to the provider together with the same ContentValues object.
     */
    override fun updateCalendarAlertsById(id: Long?, contentValues: ContentValues, callerIsSyncAdapter: Boolean): Int =
        alerts.updateCalendarAlertsById(id, contentValues, callerIsSyncAdapter)

    override fun dismissAlertById(id: Long) = alerts.dismissAlertById(id)

    override fun dismissAlertByEventId(eventId: Long) = alerts.dismissAlertByEventId(eventId)

    /**
     * Hands over the whole alert entity along with the new alarm time, leaving the rescheduling to
     * the provider.
     */
    override fun snoozeAlert(alert: CalendarInstanceAlertsEntity, alarmTime: Long) = alerts.snoozeAlert(alert, alarmTime)

    /** An upcoming instance row as an instance of its event in the synced store. */
    private fun GetUpcomingInstances.toInstancesEvent(): InstancesEventEntity = InstancesEventProxy(
        _id, eventId, begin, `end`, startDay, endDay, startMinute, endMinute, title, description,
        eventLocation, eventColor, eventColorIndex, eventStatus, selfAttendeeStatus, dtStart, dtEnd,
        duration, eventTimezone, eventEndTimezone, allDay, accessLevel, availability, hasAlarm,
        hasExtendedProperties, rrule, rdate, exrule, exdate, originalSyncId, originalId,
        originalInstanceTime, originalAllDay, lastDate, hasAttendeeData, calendarId, reconcileDirty,
        reconcileId, guestsCanInviteOthers, guestsCanModify, guestsCanSeeGuests, organizer,
        is_organizer, customAppPackage, customAppUri, uid2445, hasAttachment,
        disAllowNewTimeProposal, responseRequested, appointmentReplyTime, categories,
        onlineMeetingConfLink, onlineMeetingFlags, onlineMeetingExtraData, onlineMeetingExternalLink,
        syncFlags, bodyType, localChangeFlags, snippet, customUid, etag, eventSavedTimeZone, flags,
        extraUserAction, extendJsonData, sync_data1, sync_data2, sync_data3, sync_data4, sync_data5,
        sync_data6, sync_data7, sync_data8, sync_data9, sync_data10, deleted, _sync_id, dirty,
        mutators, lastSynced, accountName, accountType, calendarTimezone, calendarDisplayName,
        calendarLocation, visible, calendarColor, calendarColorIndex, calendarAccessLevel,
        maxReminders, allowedReminders, allowedAttendeeTypes, allowedAvailability,
        canOrganizerRespond, canModifyTimeZone, canPartiallyUpdate, ownerAccount, sync_events,
        mailboxKey, accountKey, capabilities, shareFlags, sharerName, sharerEmailAddress, extraFlags,
        display_color, null, null, null, false
    )
}
