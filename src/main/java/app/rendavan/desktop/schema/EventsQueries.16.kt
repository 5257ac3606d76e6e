package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Every query registers listeners on the tables it reads, so observers are notified when those
 * tables are written through this driver.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "NO_ACTUAL_FOR_EXPECT")
public class EventsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {


  /**
   * This loads every Events column for one row by primary key. The column order in the SELECT has
   * to match the order the mapper reads, by index. Adding, removing or reordering columns here
   * shifts every index after the change.
   */
  private inner class GetRelevantRecurrenceEntriesByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(39302751, """
    |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events
    |WHERE _id = ?
    """.trimMargin(),
      mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Events.sq:getRelevantRecurrenceEntriesById"
  }

  /**
   * This reads from the ViewEvents view for a single account. The column order in the SELECT must
   * match the mapper's index order.
   */
  private inner class GetEventsWithAccountQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      // Listeners are registered on both Events and Calendars because ViewEvents pulls in calendar
      // columns. Changes to either table must invalidate this query. If a table used by the view
      // is left out, subscribers will see stale rows.
      driver.addListener("Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      // When accountName is null, the clause reads "accountName IS ?" and a null is bound. That
      // matches rows whose accountName is NULL, which "= NULL" would never match. Binding index 0
      // has to follow the order of the placeholders in the SQL.
      bindString(0, accountName)
      bindString(1, accountType)
    }

    override fun toString(): String = "Events.sq:getEventsWithAccount"
  }

  /**
   * This is the same as getEventsWithAccount, but it only returns rows with lastSynced = 0.
   */
  private inner class GetEventsWithAccountAndSyncQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      // This watches Events and Calendars for the same reason as getEventsWithAccount, since the
      // query reads the ViewEvents view.
      driver.addListener("Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND lastSynced = 0
    """.trimMargin(), mapper, 2) {
      // This uses the same null handling as getEventsWithAccount. The extra "lastSynced = 0"
      // filter adds no parameter, so the parameter count stays at 2.
      bindString(0, accountName)
      bindString(1, accountType)
    }

    override fun toString(): String = "Events.sq:getEventsWithAccountAndSync"
  }

  /**
   * This looks up local _id values by sync id within one calendar. The same _sync_id can exist in
   * different calendars, so calendarId is part of the key.
   */
  private inner class GetOriginalIdQuery<out T : Any>(
    public val _sync_id: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id
    |FROM Events
    |WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND calendarId = ?
    """.trimMargin(), mapper, 2) {
      // With a null _sync_id, the query finds events in this calendar that have no sync id. It may
      // return more than one row, so callers cannot assume it returns a single _id.
      bindString(0, _sync_id)
      bindLong(1, calendarId)
    }

    override fun toString(): String = "Events.sq:getOriginalId"
  }

  private inner class GetOriginalSyncIdByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_602_948_305, """
    |SELECT _sync_id
    |FROM Events
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Events.sq:getOriginalSyncIdById"
  }

  /**
   * This returns the reconcileId of every event whose originalId matches.
   */
  private inner class GetReconcileIdsByOriginalIdQuery<out T : Any>(
    public val originalId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT reconcileId
    |FROM Events
    |WHERE originalId ${ if (originalId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      // A null originalId matches every event whose originalId IS NULL, not just the exceptions of
      // one series. The result can therefore be large.
      bindLong(0, originalId)
    }

    override fun toString(): String = "Events.sq:getReconcileIdsByOriginalId"
  }
}
