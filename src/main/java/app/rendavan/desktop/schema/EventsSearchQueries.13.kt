package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Read queries over the EventsSearch table that pick out rows still needing sync for one calendar.
 * Each query selects the full column list in table order, so the mapper has to read its columns by
 * those positions.
 */
public class EventsSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Bound to a single calendarId. Each run of execute reads the table again, so results reflect
   * the rows at that time rather than when the query was built.
   */
  private inner class GetDirtyOrMarkedTopLevelInCalendarNewEventQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Every query here listens on the "EventsSearch" key. A write that notifies that key re-runs
     * all four queries, whichever rows actually changed.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * Top-level new events: a dirty count of 1 or more, or sync_data8 equal to the text '1', with
     * no originalId and no _sync_id. The sync_data8 test compares against the string '1', so a row
     * that stores the integer 1 in that column may not match.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1979466079,
      sql =
          """
          |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId ISNULL AND calendarId = ? AND _sync_id IS NULL
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
    ) {
      // Index 0 is the only placeholder in the statement, the one for calendarId, which matches
      // parameters = 1.
      bindLong(0, calendarId)
    }

    /**
     * This text is what logs and debug output show for the query. It names the query, not its
     * bound calendarId.
     */
    override fun toString(): String = "EventsSearch.sq:getDirtyOrMarkedTopLevelInCalendarNewEvent"
  }

  private inner class GetDirtyOrMarkedTopLevelInCalendarChangeEventQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * Top-level changed events: the same dirty-or-marked and originalId ISNULL test as the
     * new-event query, but _sync_id must be present. Split on _sync_id this way, the new and
     * change queries never return the same row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1454755365,
      sql =
          """
          |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId ISNULL AND calendarId = ? AND _sync_id IS NOT NULL
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "EventsSearch.sq:getDirtyOrMarkedTopLevelInCalendarChangeEvent"
  }

  private inner class GetDirtyOrMarkedTopLevelInCalendarDeleteEventQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The delete query is the change query plus deleted = 1, so every row it returns is also
     * returned by the change query. A caller that runs both must avoid handling a deleted event
     * twice.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1987404042,
      sql =
          """
          |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId ISNULL AND calendarId = ? AND _sync_id IS NOT NULL AND deleted = 1
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String =
        "EventsSearch.sq:getDirtyOrMarkedTopLevelInCalendarDeleteEvent"
  }

  /**
   * The listener key and binding are the same as in the other queries. Only the WHERE clause tells
   * this one apart.
   */
  private inner class GetDirtyOrMarkedRecurrenceExceptionInCalendarQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * Recurrence exceptions are the rows with an originalId, so this query never overlaps the
     * three top-level queries. It has no _sync_id test, so new and already-synced exceptions come
     * back together.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -462163793,
      sql =
          """
          |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId IS NOT NULL AND calendarId = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "EventsSearch.sq:getDirtyOrMarkedRecurrenceExceptionInCalendar"
  }
}
