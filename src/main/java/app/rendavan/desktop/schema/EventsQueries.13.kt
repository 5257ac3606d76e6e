package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class EventsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {

  /**
   * Returns ViewEvents rows that overlap a time window, either through their own span or through
   * an originalInstanceTime inside it. Rows are also filtered on sync_events and lastSynced.
   */
  private inner class GetEntriesFromViewEventsQuery<out T : Any>(
    public val dtStart: Long?,
    public val lastDate: Long?,
    public val originalInstanceTime: Long?,
    public val originalInstanceTime_: Long?,
    public val sync_events: Long,
    public val lastSynced: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The query reads ViewEvents, and a change to either Events or Calendars re-runs it. Removing
     * a table from this list leaves results stale after writes to that table.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    /**
     * identifier is null because the SQL text changes with lastSynced (IS or =), so one cached
     * statement cannot serve both forms.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
          |SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
          |WHERE (
          |    (ViewEvents.dtStart <= ? AND (ViewEvents.lastDate IS NULL OR ViewEvents.lastDate >= ?))
          |    OR
          |    (ViewEvents.originalInstanceTime IS NOT NULL AND ViewEvents.originalInstanceTime <= ? AND ViewEvents.originalInstanceTime >= ?)
          |)
          |AND (ViewEvents.sync_events != ?)
          |AND (ViewEvents.lastSynced ${ if (lastSynced == null) "IS" else "=" } ?)
          """.trimMargin(),
      mapper = mapper,
      parameters = 6
    ) {
      // The bind indexes are zero-based and must follow the order of the ? marks in the SQL. A
      // null dtStart or lastDate binds NULL, so that half of the OR matches nothing.
      bindLong(0, dtStart)
      bindLong(1, lastDate)
      bindLong(2, originalInstanceTime)
      bindLong(3, originalInstanceTime_)
      bindLong(4, sync_events)
      bindLong(5, lastSynced)
    }

    /**
     * This text names the statement when the query is logged or printed.
     */
    override fun toString(): String = "Events.sq:getEntriesFromViewEvents"
  }

  /**
   * Returns top-level events in one calendar that are dirty or have sync_data8 equal to the text
   * '1' and have no _sync_id yet. These are local rows not yet known to the server.
   */
  private inner class GetDirtyOrMarkedTopLevelInCalendarNewEventQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Only Events writes re-run this query, because it reads no other table.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1070542057,
      sql = """
          |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId ISNULL AND calendarId = ? AND _sync_id IS NULL
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "Events.sq:getDirtyOrMarkedTopLevelInCalendarNewEvent"
  }

  /**
   * Returns top-level events in one calendar that are dirty or marked and are flagged deleted = 1
   * but still carry a _sync_id. This is the delete counterpart of the new-event query: it selects
   * rows already known to the server.
   */
  private inner class GetDirtyOrMarkedTopLevelInCalendarDeleteEventQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -771828654,
      sql = """
          |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId ISNULL AND calendarId = ? AND _sync_id IS NOT NULL AND deleted = 1
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "Events.sq:getDirtyOrMarkedTopLevelInCalendarDeleteEvent"
  }

  /**
   * Looks up a single Events row by _id. The result is empty when no row has that id.
   */
  private inner class GetEventByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1247131562,
      sql = """
          |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events
          |WHERE _id = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Events.sq:getEventById"
  }
}
