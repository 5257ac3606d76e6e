package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class EventsSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Query for an event and its recurrence exceptions, looked up by sync id; listeners are tied to
   * the EventsSearch table so results refresh when it changes.
   */
  private inner class GetRelevantRecurrenceEntriesBySyncIdQuery<out T>(
    public val _sync_id: String?,
    public val originalSyncId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch
    |WHERE (_sync_id ${ if (_sync_id == null) "IS" else "=" } ? OR originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ?) AND lastSynced = 0
    """.trimMargin(), mapper, 2) {
      // Two placeholders are bound even when IS is used, because `IS ?` still takes a parameter;
      // indexes are zero-based and follow placeholder order, so _sync_id must stay first.
      bindString(0, _sync_id)
      bindString(1, originalSyncId)
    }

    /**
     * The text returned here names the source statement, for use in logs and errors; it has no
     * effect on execution.
     */
    override fun toString(): String = "EventsSearch.sq:getRelevantRecurrenceEntriesBySyncId"
  }

  /**
   * Returns customUid for rows with a given sync id in one calendar; there may be zero or several
   * rows, and the mapper decides how they are read.
   */
  private inner class GetUidOriginalEventQuery<out T>(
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

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, "SELECT customUid FROM EventsSearch WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND calendarId = ?", mapper, 2) {
      bindString(0, _sync_id)
      // calendarId is not nullable, so its comparison is always `=` and it binds at index 1 after
      // _sync_id.
      bindLong(1, calendarId)
    }

    override fun toString(): String = "EventsSearch.sq:getUidOriginalEvent"
  }

  /**
   * Loads one EventsSearch row by its primary key _id; an unknown id gives an empty result.
   */
  private inner class HandleEventQueryByIdQuery<out T>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(744741200, """SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch
    |WHERE _id = ?""".trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:handleEventQueryById"
  }

  /**
   * Reads one row from ViewEventsSearch, requiring the account to match as well as _id, so an id
   * from another account gives no row.
   */
  private inner class HandleEventQueryQuery<out T>(
    public val accountName: String?,
    public val accountType: String?,
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // The view reads from the Calendars table as well, so listeners are registered for both
      // tables; a change to either one notifies this query.
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      // The table list must match addListener exactly, or a listener stays registered on one table
      // after removal.
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND _id = ?
    """.trimMargin(), mapper, 3) {
      // Bind order must follow placeholder order: accountName at 0, accountType at 1, _id at 2;
      // the argument count passed above is 3.
      bindString(0, accountName)
      bindString(1, accountType)
      bindLong(2, _id)
    }

    override fun toString(): String = "EventsSearch.sq:handleEventQuery"
  }
}
