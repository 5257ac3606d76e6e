package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Each query class here rebuilds its SQL on every execute, so arguments are read fresh each time
 * the query runs. All three classes register on the same two tables.
 */
public class EventsSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  // Query classes that read ViewEventsSearch rows filtered by account and calendar.
  private inner class GetEventViewsByCalendarIdQuery<out T : Any>(
      public val accountName: String?,
      public val accountType: String?,
      public val calendarId: Long,
      mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The view reads from both the EventsSearch and Calendars tables, so a write to either one
     * must notify this query. If a table is dropped from this list, results stay stale after
     * changes to that table.
     */
    override fun addListener(listener: Listener): Unit {
      driver.addListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    /**
     * This must name the same tables as addListener, or a listener stays registered after removal.
     */
    override fun removeListener(listener: Listener): Unit {
      driver.removeListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    /**
     * The SQL text changes with which arguments are null, so one fixed statement cannot serve
     * every call. The identifier passed to executeQuery is null, which means no single prepared
     * statement is tied to this query. Giving it a fixed identifier would let the IS and = forms
     * share one cached statement.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND calendarId = ?
    """.trimMargin(), mapper, 3) {
      // Bind positions are zero-based and follow the order of the ? placeholders, so accountName
      // is 0, accountType is 1 and calendarId is 2. This must agree with the parameter count of 3
      // passed to executeQuery.
      bindString(0, accountName)
      bindString(1, accountType)
      bindLong(2, calendarId)
    }

    /**
     * This names the source file and query, so a Query shows up readably in logs and debugging.
     */
    override fun toString(): String = "EventsSearch.sq:getEventViewsByCalendarId"
  }

  /**
   * This is the same row shape as the calendar query, narrowed further by _sync_id. Each of the
   * three nullable keys gets IS or = on its own. For example, a null _sync_id with a non-null
   * account selects "accountName = ? AND accountType = ? AND _sync_id IS ?".
   */
  private inner class GetEventViewsByOriginalIdAndCalendarIdQuery<out T : Any>(
      public val accountName: String?,
      public val accountType: String?,
      public val _sync_id: String?,
      public val calendarId: Long,
      mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * This uses the same table set as the other queries, so edits to a calendar row also refresh
     * this result.
     */
    override fun addListener(listener: Listener): Unit {
      driver.addListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    /**
     * This mirrors addListener; the two lists must be kept identical.
     */
    override fun removeListener(listener: Listener): Unit {
      driver.removeListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND calendarId = ?
    """.trimMargin(), mapper, 4) {
      // There are four placeholders in order: name, type, _sync_id, calendarId. Adding a condition
      // means shifting these indexes and raising the count of 4.
      bindString(0, accountName)
      bindString(1, accountType)
      // This binds the _sync_id argument to the _sync_id column, even though the query's name
      // mentions an original id.
      bindString(2, _sync_id)
      bindLong(3, calendarId)
    }

    override fun toString(): String =
        "EventsSearch.sq:getEventViewsByOriginalIdAndCalendarId"
  }

  /**
   * This selects every event of an account whose lastSynced column is 0. The 0 is written into the
   * SQL and is not bound, so only two parameters are bound.
   */
  private inner class GetEventsWithAccountAndSyncQuery<out T : Any>(
      public val accountName: String?,
      public val accountType: String?,
      mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * This query is also re-run on changes to Calendars, even though it filters only on event and
     * account columns of the view.
     */
    override fun addListener(listener: Listener): Unit {
      driver.addListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    override fun removeListener(listener: Listener): Unit {
      driver.removeListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    /**
     * As above, IS and = are chosen per call for the two nullable account keys before the text is
     * executed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND lastSynced = 0
    """.trimMargin(), mapper, 2) {
      // Only two placeholders exist here. The lastSynced comparison uses the literal 0, so there
      // is no index for it.
      bindString(0, accountName)
      bindString(1, accountType)
    }

    /**
     * This names the query for logging and debugging; it does not affect which rows are returned.
     */
    override fun toString(): String = "EventsSearch.sq:getEventsWithAccountAndSync"
  }
}
