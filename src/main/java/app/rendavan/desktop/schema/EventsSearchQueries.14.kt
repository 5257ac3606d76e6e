package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/*
 * This file is an excerpt of EventsSearchQueries. It shows four private query
 * classes that read event rows from the events search view and table, each one
 * registering and removing its listeners and binding its parameters before it runs.
 * The driver used by these queries comes from the transacter base class.
 */
public class EventsSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * This query reads the ViewEventsSearch view, which also returns calendar columns such as
   * calendarDisplayName and calendarColor. For that reason its listeners cover both the
   * EventsSearch and Calendars tables.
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
     * A change to either table re-notifies this query. If Calendars were dropped here, edits to
     * calendar fields would not refresh results already shown.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The tables here must match those in addListener, or a listener would stay registered after
     * it is removed.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The identifier is null because the SQL text changes with lastSynced, switching between "IS"
     * and "=". A fixed identifier would let the driver reuse a statement prepared for the other
     * form.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE (
    |    (ViewEventsSearch.dtStart <= ? AND (ViewEventsSearch.lastDate IS NULL OR ViewEventsSearch.lastDate >= ?))
    |    OR
    |    (ViewEventsSearch.originalInstanceTime IS NOT NULL AND ViewEventsSearch.originalInstanceTime <= ? AND ViewEventsSearch.originalInstanceTime >= ?)
    |)
    |AND (ViewEventsSearch.sync_events != ?)
    |AND (ViewEventsSearch.lastSynced ${if (lastSynced == null) "IS" else "="} ?)
    """.trimMargin(), mapper, 6) {
      // Bind indexes follow the order of the "?" placeholders in the SQL, and the count must stay
      // at 6. The first placeholder is an upper bound on the row's dtStart: a row matches only if
      // it starts at or before this value.
      bindLong(0, dtStart)
      // This is a lower bound on the row's lastDate, and a NULL lastDate always passes. For
      // example, with bounds 200 and 100, a row with dtStart 150 and lastDate 120 matches. A row
      // with lastDate 90 does not, unless its originalInstanceTime branch matches.
      bindLong(1, lastDate)
      // This is the upper bound on originalInstanceTime, tested with "<=".
      bindLong(2, originalInstanceTime)
      // This is the lower bound on originalInstanceTime, tested with ">=". With bounds 300 and
      // 250, a row whose originalInstanceTime is 260 matches even if its dtStart is after the
      // first bound. Rows with a NULL originalInstanceTime never match through this branch.
      bindLong(3, originalInstanceTime_)
      // The test is "!=", so rows whose sync_events is NULL never match, because the comparison
      // yields NULL rather than true.
      bindLong(4, sync_events)
      // When lastSynced is null the SQL uses "IS ?", so NULL columns match. "= NULL" would match
      // no row at all.
      bindLong(5, lastSynced)
    }

    /**
     * This label names the query in the form "file:label", which is what shows when the query is
     * printed or logged.
     */
    override fun toString(): String = "EventsSearch.sq:getEntriesFromViewEvents"
  }

  /**
   * This query's SQL text is fixed, so it passes a constant identifier and the driver can keep its
   * prepared statement between runs.
   */
  private inner class GetEventByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Only the EventsSearch table is watched, because this query reads that table directly and no
     * view.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-652843874, """
    |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      // _id is non-null, so "=" is always used here and the statement text never varies.
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:getEventById"
  }

  /**
   * At most the rows for one calendar are returned, since calendarId is always compared with "=".
   * The originalSyncId comparison switches between "IS" and "=" depending on null.
   */
  private inner class GetEventByOriginalSyncIdAndCalendarIdQuery<out T : Any>(
    public val originalSyncId: String?,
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
     * The identifier is null because the "IS"/"=" choice makes the SQL text depend on
     * originalSyncId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE originalSyncId ${
        if (originalSyncId == null) "IS" else "="
    } ? AND calendarId = ?""", mapper, 2) {
      // A null originalSyncId is bound as NULL and pairs with the "IS" form, so events with no
      // originalSyncId in the calendar are matched. The binding order must follow the
      // placeholders: originalSyncId first, calendarId second.
      bindString(0, originalSyncId)
      bindLong(1, calendarId)
    }

    override fun toString(): String =
        "EventsSearch.sq:getEventByOriginalSyncIdAndCalendarId"
  }

  /**
   * This query looks up rows by _sync_id within one calendar. A null _sync_id selects the rows in
   * that calendar whose _sync_id is NULL, not an empty result.
   */
  private inner class GetEventByServerIdAndCalendarIdQuery<out T : Any>(
    public val _sync_id: String?,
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
     * As in the other variable queries, the identifier stays null because the SQL text depends on
     * whether _sync_id is null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE _sync_id ${ if (_sync_id ==
        null) "IS" else "=" } ? AND calendarId = ?""", mapper, 2) {
      // Index 0 binds _sync_id and index 1 binds calendarId, matching the two placeholders in that
      // order.
      bindString(0, _sync_id)
      bindLong(1, calendarId)
    }

    override fun toString(): String = "EventsSearch.sq:getEventByServerIdAndCalendarId"
  }
}
