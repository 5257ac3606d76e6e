package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class InstancesSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Query for instances within a day range, joined to their event and calendar data in
   * ViewEventsSearch, filtered by account and visibility.
   */
  private inner class GetInstancesBetweenDaysQuery<out T : Any>(
    public val startDay: Long?,
    public val endDay: Long?,
    public val accountKey: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Subscribes to the base tables rather than the view name, so any write to instances, events
      // or calendars re-runs the query. A table feeding the view that is left out of this list
      // would not notify listeners.
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    // A null key is compared with IS so that rows without a key still match.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = null, """
    |SELECT InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
    |FROM InstancesSearch
    |INNER JOIN ViewEventsSearch
    |ON InstancesSearch.eventId = ViewEventsSearch._id
    |WHERE InstancesSearch.startDay <= ? AND InstancesSearch.endDay >= ? AND ViewEventsSearch.accountKey ${ if (accountKey == null) "IS" else "=" } ? AND ViewEventsSearch.visible = ?
    """.trimMargin(), mapper, 4) {
      // Indexes follow placeholder order: startDay fills "startDay <= ?" and endDay fills "endDay
      // >= ?". For example, startDay = 20 and endDay = 10 keep rows with startDay up to 20 and
      // endDay from 10 on. A null day makes its comparison NULL in SQL, so no rows are returned.
      it.bindLong(0, startDay)
      it.bindLong(1, endDay)
      it.bindLong(2, accountKey)
      // visible is non-null and compared with =, so rows whose visible column is NULL never match.
      it.bindLong(3, visible)
    }

    /**
     * Label naming the .sq file and query this class was built from.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesBetweenDays"
  }

  /**
   * Same as the account query, with an extra mailboxKey filter. It uses five placeholders instead
   * of four.
   */
  private inner class GetInstancesOnFolderBetweenDaysQuery<out T : Any>(
    public val startDay: Long?,
    public val endDay: Long?,
    public val mailboxKey: Long?,
    public val accountKey: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Subscribes to the same three tables as the account query, so both are invalidated
      // together.
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Both mailboxKey and accountKey switch between IS and =. A null key matches only rows whose
     * column is NULL, not every row. The four null/non-null combinations give four different SQL
     * texts, which is why identifier stays null here too.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = null, """
    |SELECT InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
    |FROM InstancesSearch
    |INNER JOIN ViewEventsSearch
    |ON InstancesSearch.eventId = ViewEventsSearch._id
    |WHERE InstancesSearch.startDay <= ? AND InstancesSearch.endDay >= ?
    |AND ViewEventsSearch.mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
    |AND ViewEventsSearch.accountKey ${ if (accountKey == null) "IS" else "=" } ?
    |AND ViewEventsSearch.visible = ?
    """.trimMargin(), mapper, 5) {
      // Placeholder order is startDay, endDay, mailboxKey, accountKey, visible. If a condition is
      // reordered in the SQL, these indexes must be changed to match.
      it.bindLong(0, startDay)
      it.bindLong(1, endDay)
      it.bindLong(2, mailboxKey)
      it.bindLong(3, accountKey)
      it.bindLong(4, visible)
    }

    override fun toString(): String = "InstancesSearch.sq:getInstancesOnFolderBetweenDays"
  }
}
