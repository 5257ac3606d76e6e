package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Wraps the instance search queries.
 * Holds inner query wrappers, one that filters instances by calendar and time range,
 * and one that also filters by mailbox, each able to register listeners on the tables
 * it reads and to run itself against the driver.
 */
class InstancesSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Query for instances of one calendar whose time range covers the given window. Column positions
   * in the SELECT are what the mapper reads, so reordering or inserting columns shifts every index
   * after it.
   */
  private inner class GetInstancesByCalendarIdBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val calendarId: Long,
    public val visible: Long,
    public val notDeclined: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The keys are the base tables, not ViewEvents. Any write to Instances, Events or Calendars
     * notified under these names re-runs the query. If the join starts depending on another table,
     * that table must be added here and in removeListener.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * Must list exactly the tables given to addListener, or the listener stays registered.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * The first placeholder is bound to begin and the second to end. So a row matches only if its
     * own begin is at or before `begin` and its end is at or after `end`. With begin = 100 and end
     * = 200, an instance from 50 to 250 matches, but one from 150 to 180 does not. A null begin or
     * end makes the comparison unknown in SQL, so no rows come back. When notDeclined is 0 the
     * last condition is true for every row. Any other value drops rows whose selfAttendeeStatus is
     * 2.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1714294379,
      sql =
          """SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
          |FROM Instances
          |INNER JOIN ViewEvents ON Instances.eventId = ViewEvents._id
          |WHERE Instances.begin <= ? AND Instances.end >= ?
          |AND ViewEvents.calendarId = ?
          |AND ViewEvents.visible = ?
          |AND (? = 0 OR selfAttendeeStatus != 2)""".trimMargin(),
      mapper = mapper,
      parameters = 5,
      binders = {
        bindLong(0, begin)
        bindLong(1, end)
        bindLong(2, calendarId)
        bindLong(3, visible)
        bindLong(4, notDeclined)
      },
    )

    override fun toString(): String = "InstancesSearch.sq:getInstancesByCalendarIdBetween"
  }

  /**
   * Same as the calendar query, with an extra mailboxKey condition that also has to handle a null
   * key.
   */
  private inner class GetInstancesByMailboxAndCalendarBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val mailboxKey: Long?,
    public val calendarId: Long,
    public val visible: Long,
    public val notDeclined: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Uses the same table keys as the calendar-only query, so both refresh on the same writes.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * The identifier is null because the SQL text changes with mailboxKey. A fixed identifier
     * could let a cached statement compiled for one form be reused for the other. With a null key
     * the condition is written as IS. This is because `= NULL` is never true in SQL, so a null key
     * would otherwise match nothing instead of the rows with no mailbox. Binding still passes the
     * null into that placeholder, so the parameter count stays at 6 in both forms. The range test
     * has the same coverage meaning as the calendar query: the instance must span from at or
     * before begin to at or after end.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql =
          """
      |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
      |FROM Instances
      |INNER JOIN ViewEvents ON Instances.eventId = ViewEvents._id
      |WHERE Instances.begin <= ? AND Instances.end >= ?
      |AND ViewEvents.mailboxKey ${if (mailboxKey == null) "IS" else "="} ?
      |AND ViewEvents.calendarId = ?
      |AND ViewEvents.visible = ?
      |AND (? = 0 OR selfAttendeeStatus != 2)
      """.trimMargin(),
      mapper = mapper,
      parameters = 6,
      binders = {
        bindLong(0, begin)
        bindLong(1, end)
        bindLong(2, mailboxKey)
        bindLong(3, calendarId)
        bindLong(4, visible)
        bindLong(5, notDeclined)
      },
    )

    /**
     * Both toString values name the source file and query label; each must stay unique to tell the
     * two queries apart.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesByMailboxAndCalendarBetween"
  }
}
