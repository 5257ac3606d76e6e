/*
 * Declares the row-level calendar store. Writes take callerIsSyncAdapter and, for events and their
 * children, isRemoteEvent or isSearch, which mostly default to false, so an omitted flag targets
 * the synced store. Instance reads depend on the expanded window that getFieldsLocked reports and
 * acquireInstanceRangeLocked requests.
 */
package com.brivirix.hd3.domain.repository

import android.content.ContentValues

import com.brivirix.hd3.domain.entity.ActiveAlerts
import com.brivirix.hd3.domain.entity.AttendeeEntity
import com.brivirix.hd3.domain.entity.CalendarEntity
import com.brivirix.hd3.domain.entity.CalendarInstanceAlertsEntity
import com.brivirix.hd3.domain.entity.EventEntity
import com.brivirix.hd3.domain.entity.InstancesEventEntity
import com.brivirix.hd3.domain.entity.RemindersEntity

/**
 * Writes and reads the calendar's rows: calendars, events with their attendees, reminders and
 * extended properties, the expanded instances and the alerts. callerIsSyncAdapter tells that a
 * sync writes, so the row is not marked dirty; isRemoteEvent that the row belongs to the online
 * (search) store rather than the synced one.
 */
interface CalendarProviderHelper {
    /** The instance window that is expanded and the time zone it is expanded in. */
    data class Fields(val minInstance: Long, val maxInstance: Long, val timezone: String?)

    /**
     * Reading minInstance and maxInstance first lets a caller see whether a wanted range already
     * lies inside the window; 100..500 covers a request for 200..300.
     */
    fun getFieldsLocked(): Fields
    /**
     * useMinimumExpansionWindow and forceExpansion steer how much is expanded and whether it is
     * forced; the zone arguments mirror CalendarCache's readTimezoneInstances and isHomeTimezone.
     */
    fun acquireInstanceRangeLocked(begin: Long, end: Long, useMinimumExpansionWindow: Boolean, forceExpansion: Boolean, instancesTimezone: String?, isHomeTimezone: Boolean)
    fun clearCacheInstances()
    /**
     * The instance bounds are passed twice, as absolute times and as the ...Local pair, so a
     * caller must compute both for one window.
     */
    fun queryUpcomingInstances(queryStartTime: Long, queryEndTime: Long, instanceStartTime: Long, instanceEndTime: Long, instanceStartTimeLocal: Long, instanceEndTimeLocal: Long): List<InstancesEventEntity>

    /**
     * Calendars are tied to a mail folder by mailboxId, which the update, visibility and delete
     * calls below use to find them.
     */
    fun insertCalendar(calendar: CalendarEntity, callerIsSyncAdapter: Boolean): Long
    fun updateCalendarInfo(serverId: String, displayName: String?, isPrimary: Long, calendarAccessLevel: Int, calendarColor: Long, mailboxId: Long, callerIsSyncAdapter: Boolean)
    /**
     * Sets visible and sync together and returns an Int; unlike its neighbours it takes no
     * callerIsSyncAdapter flag.
     */
    fun updateCalendarSyncByMailBoxKey(mailboxId: Long, visible: Boolean, sync: Boolean): Int
    fun deleteCalendarByMailboxId(mailboxId: Long, callerIsSyncAdapter: Boolean)
    fun deleteCalendarsByAccountId(accountId: Long, callerIsSyncAdapter: Boolean)

    /**
     * updateContacts defaults to false, while updateEvent must always be given.
     */
    fun insertEvent(event: EventEntity, updateEvent: Boolean, updateContacts: Boolean = false): Long
    /**
     * No argument has a default here, so every flag, including exceptionClear and onlyAlarmUpdate,
     * must be chosen by the caller.
     */
    fun updateEvents(eventValue: ContentValues, id: Long, exceptionClear: Boolean, callerIsSyncAdapter: Boolean, onlyAlarmUpdate: Boolean, isRemoteEvent: Boolean): Int
    fun updateCategoriesByEventId(categories: String?, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    fun updateDirtyByEventId(dirty: Long, deleted: Long, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    /**
     * Writes the identifiers known once the server has accepted a new event; every value but
     * eventId may be null.
     */
    fun updateResponseAddByEventId(syncId: String?, customUid: String?, reconcileId: String?, etag: String?, onlineMeetingFlags: Long?, onlineMeetingConfLink: String?, onlineMeetingExtraData: String?, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    /**
     * The change counterpart: extendJsonData takes the place of customUid and reconcileId.
     */
    fun updateResponseChangeByEventId(syncId: String?, extendJsonData: String?, etag: String?, onlineMeetingFlags: Long?, onlineMeetingConfLink: String?, onlineMeetingExtraData: String?, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    /**
     * Takes updateEvent and updateAction, the pair deleteExtendedPropertiesByEventIdAndKey also
     * takes, instead of the sync and remote flags.
     */
    fun updateEventTimeByEventId(newStartProposeTime: Long, newEndProposeTime: Long, eventId: Long, updateEvent: Boolean, updateAction: Boolean = false)
    fun updateCidByEventId(clientId: String, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    fun updateEventSyncIdByEventId(syncId: String, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    /**
     * Sets one dirty value on every event of a calendar; no callerIsSyncAdapter flag is taken.
     */
    fun updateEventDirtyByCalendarId(dirty: Int, calendarId: Long, isRemoteEvent: Boolean = false): Int
    fun updateEventSyncMarkByCalendarId(syncMark: String, originalSyncId: String, calendarId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    /**
     * The ById form moves one event to calendarId with new sync flags; the ByOriginalId form does
     * so for rows whose original id is originalId.
     */
    fun updateSyncFlagAndCalendarIdByEventId(calendarId: Long, syncFlags: Int, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    fun updateSyncFlagAndCalendarIdByOriginalId(calendarId: Long, syncFlags: Int, originalId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    fun updateSyncIdAndFlagsAndReconcileDirty(syncId: String, syncFlags: Int, reconcileDirty: Long, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    fun updateAccessLevel(accessLevel: Int, eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    fun updateAccessLevelByServerId(accessLevel: Int, serverId: String?, accountKey: Long, callerIsSyncAdapter: Boolean)
    /**
     * Takes the whole list of uploaded ids of one account, so one call settles an upload.
     */
    fun clearDirtyAndMarkFlags(uploadedIdList: List<Long>, accountId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    fun deleteEventsById(eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false): Int
    fun deleteEventsByCalendarId(calendarId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    fun deleteEventsByEventIds(eventIds: List<Long>, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    fun deleteEventByOriginalId(originalId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    fun deleteEventsByOriginalSyncIdWithCalendarId(originalId: Long, calendarId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)

    /**
     * Attendee, extended property and reminder inserts take isSearch in place of isRemoteEvent;
     * insert defaults to false.
     */
    fun insertAttendee(attendee: AttendeeEntity, isSearch: Boolean, insert: Boolean = false): Long
    fun deleteNonOrganizerAttendees(eventId: Long, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)

    fun insertExtendedProperties(eventId: Long, name: String, value: String?, isSearch: Boolean = false)
    fun updateExtendedPropertyValueById(value: String, extendedPropertiesId: Long, isRemoteEvent: Boolean = false)
    /**
     * This delete matches by key alone; the next two match by key and value, and only the first of
     * those takes callerIsSyncAdapter.
     */
    fun deleteExtendedPropertiesByEventIdAndKey(eventId: Long, key: String, updateEvent: Boolean, updateAction: Boolean = false)
    fun deleteExtendedPropertyByEventIdAndNameAndValue(eventId: Long, key: String, value: String?, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false)
    fun deleteExtendedPropertiesByEventIdAndKeyAndValue(eventId: Long, key: String, value: String?, isRemoteEvent: Boolean = false)

    fun queryReminderByEventId(eventId: Long, onlineEvent: Boolean = false): List<RemindersEntity>
    fun insertReminder(eventId: Long, minutes: Int, method: Int, isSearch: Boolean, insert: Boolean = false): Long
    /**
     * eventId is nullable here, unlike every other reminder call.
     */
    fun deleteRemindersByEventId(eventId: Long?, callerIsSyncAdapter: Boolean, isRemoteEvent: Boolean = false): Int

    /**
     * Alert rows are read as lists, updated by a nullable alert id, and dismissed one alert at a
     * time or all of an event's at once.
     */
    fun queryCalendarFiredAlerts(): List<CalendarInstanceAlertsEntity>
    fun queryCalendarAlertsByEventIdAndAlertId(eventId: Long, alertId: Long): List<CalendarInstanceAlertsEntity>
    fun getActiveAlerts(currentTime: Long): List<ActiveAlerts>
    fun updateCalendarAlertsById(id: Long?, contentValues: ContentValues, callerIsSyncAdapter: Boolean): Int
    fun dismissAlertById(id: Long)
    fun dismissAlertByEventId(eventId: Long)
    fun snoozeAlert(alert: CalendarInstanceAlertsEntity, alarmTime: Long)
}
