package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class InstancesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns instances joined with their event rows, filtered by time bounds and calendar
   * visibility, with an optional filter on selfAttendeeStatus.
   */
  private inner class GetInstancesBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val visible: Long,
    public val notDeclined: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // The query selects from ViewEvents, but listeners are registered on Events and Calendars. A
      // write to any of these tables, or to Instances, notifies the query so it re-executes.
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1758044909, """
    |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
    |FROM Instances
    |INNER JOIN ViewEvents
    |ON Instances.eventId = ViewEvents._id
    |WHERE Instances.begin <= ? AND Instances.end >= ? AND ViewEvents.visible = ?
    |AND (? = 0 OR selfAttendeeStatus != 2)
    """.trimMargin(), mapper, 4) {
          // The first placeholder is "Instances.begin <= ?" and the second is "Instances.end >=
          // ?". A row is kept only when the instance starts at or before begin and ends at or
          // after end.
          bindLong(0, begin)
          // If begin or end is null, it binds SQL NULL. Every comparison with it is then unknown,
          // so no rows come back.
          bindLong(1, end)
          bindLong(2, visible)
          // When notDeclined is 0, the clause "? = 0" is true and the selfAttendeeStatus filter is
          // skipped. Any other value drops rows whose selfAttendeeStatus is 2.
          bindLong(3, notDeclined)
    }

    /**
     * This label appears when the query object is printed, for example in logs.
     */
    override fun toString(): String = "Instances.sq:getInstancesBetween"
  }

  /**
   * Same column list and join as GetInstancesBetweenQuery. The only difference is that rows with
   * selfAttendeeStatus 2 are always excluded.
   */
  private inner class GetInstancesBetweenAndNotDeclinedQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1403667991, """
    |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
    |FROM Instances
    |INNER JOIN ViewEvents
    |ON Instances.eventId = ViewEvents._id
    |WHERE Instances.begin <= ? AND Instances.end >= ? AND ViewEvents.visible = ? AND selfAttendeeStatus != 2
    """.trimMargin(), mapper, 3) {
          // This query always applies the selfAttendeeStatus filter. It matches
          // getInstancesBetween called with notDeclined set to a non-zero value, and so has one
          // fewer placeholder.
          bindLong(0, begin)
          bindLong(1, end)
          bindLong(2, visible)
    }

    override fun toString(): String = "Instances.sq:getInstancesBetweenAndNotDeclined"
  }

  /**
   * Searches visible instances within a day range. A row matches on a substring in the event
   * fields, on an attendee email or name, or on an EventsFts match. Results are ordered by start
   * day, then with all-day events first, then by begin time.
   */
  private inner class SearchInstancesQuery<out T : Any>(
    public val query: String,
    public val ftsQuery: String,
    public val endDay: Long?,
    public val startDay: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // The search also reads EventsFts and Attendees, so changes to those tables must re-run it
      // too. Any table added to the SQL has to be added here and in removeListener as well.
      driver.addListener("Instances", "Events", "Calendars", "EventsFts", "Attendees", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      // This must list the same tables as addListener. Otherwise a listener stays registered on a
      // table after the query is released.
      driver.removeListener("Instances", "Events", "Calendars", "EventsFts", "Attendees", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(386229251, """
    |SELECT DISTINCT
    |    Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
    |FROM Instances
    |INNER JOIN ViewEvents
    |ON Instances.eventId = ViewEvents._id
    |LEFT JOIN EventsFts ON (ViewEvents._id = EventsFts.rowid AND
    |    EventsFts MATCH ('title:' || ? || '* OR content:' || ? || '* OR categories:' || ? || '*'))
    |WHERE
    |    ViewEvents.visible = 1
    |    AND Instances.startDay <= ?
    |    AND Instances.endDay >= ?
    |    AND (
    |        -- Basic text search
    |        ViewEvents.title LIKE ('%' || ? || '%') ESCAPE '#'
    |        OR ViewEvents.snippet LIKE ('%' || ? || '%') ESCAPE '#'
    |        OR ViewEvents.eventLocation LIKE ('%' || ? || '%') ESCAPE '#'
    |        OR ViewEvents.organizer LIKE ('%' || ? || '%') ESCAPE '#'
    |        OR ViewEvents._id IN (
    |            SELECT eventId FROM Attendees
    |            WHERE attendeeEmail LIKE ('%' || ? || '%')
    |            OR attendeeName LIKE ('%' || ? || '%')
    |        )
    |        -- FTS search
    |        OR EventsFts.rowid IS NOT NULL
    |    )
    |ORDER BY
    |    Instances.startDay ASC,
    |    ViewEvents.allDay DESC,
    |    Instances.begin ASC
    """.trimMargin(), mapper, 11) {
          // Bind indices must follow the order of the placeholders in the SQL text exactly. Slots
          // 0 to 2 fill the MATCH expression, 3 and 4 the day range, and 5 to 10 the LIKE
          // patterns, so moving any clause means renumbering every binding after it.
          bindString(0, query)
          // Only the content column in the MATCH expression gets ftsQuery. The title and
          // categories columns on either side get the raw query string, and each term is followed
          // by a prefix wildcard.
          bindString(1, ftsQuery)
          bindString(2, query)
          // endDay goes into "startDay <= ?" and startDay into "endDay >= ?". That makes this an
          // overlap test rather than a containment test. For example, with startDay 100 and endDay
          // 102, an instance spanning days 99 to 100 is kept, but one ending on day 99 is not.
          bindLong(3, endDay)
          // A null startDay or endDay binds SQL NULL. The comparison is then unknown, so the
          // search returns no rows.
          bindLong(4, startDay)
          // The query text sits between two % wildcards. In the title, snippet, location and
          // organizer patterns, '#' is the escape character.
          bindString(5, query)
          bindString(6, query)
          bindString(7, query)
          bindString(8, query)
          bindString(9, query)
          bindString(10, query)
    }

    override fun toString(): String = "Instances.sq:searchInstances"
  }
}
