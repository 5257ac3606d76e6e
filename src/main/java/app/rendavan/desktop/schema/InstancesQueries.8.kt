package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

class InstancesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Instances in a day window that match the text search, one row per instance. The Attendees left
   * join multiplies rows, so GROUP BY Instances._id folds them back and group_concat gathers
   * attendee emails and names; the text filter sits in HAVING because it tests those aggregates.
   * An event with no attendees still appears, with null concatenations. The HAVING OR joins the
   * LIKE group and the FTS group, so a hit in either keeps the row. Ordering puts all-day
   * instances before timed ones within the same startDay.
   */
  private inner class SearchEventListQuery<out T : Any>(
    public val endDay: Long?,
    public val startDay: Long?,
    public val hideDecline: Long,
    public val query: String,
    public val ftsExpression: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      // Notified on changes to every table the statement reads, including Events and Calendars
      // behind ViewEvents, and EventsFts for the MATCH branch. Dropping one leaves observers stale
      // after writes to that table.
      driver.addListener("Instances", "Events", "Calendars", "Attendees", "EventsFts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "Events", "Calendars", "Attendees", "EventsFts", listener = listener)
    }

    /**
     * The final argument 10 is the count of "?" placeholders and must equal the number of bind
     * calls below; the bind indexes follow the textual order of the placeholders.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = 388308957, sql = """
    |SELECT
    |    Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute,
    |    ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color,
    |    group_concat(Attendees.attendeeEmail) AS attendeeEmails,
    |    group_concat(Attendees.attendeeName)  AS attendeeNames
    |FROM Instances
    |    INNER JOIN ViewEvents
    |        ON (Instances.eventId = ViewEvents._id)
    |    LEFT OUTER JOIN Attendees
    |        ON (Attendees.eventId = ViewEvents._id)
    |WHERE
    |    ViewEvents.visible = 1
    |    AND Instances.startDay <= ?    -- ex) 2459987
    |    AND Instances.endDay   >= ?  -- ex) 2461448
    |    AND (? = 0 OR selfAttendeeStatus != 2)
    |GROUP BY
    |    Instances._id
    |HAVING
    |(
    |    -- LIKE 조건
    |    ViewEvents.title          LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.snippet        LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.eventLocation  LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.organizer      LIKE ('%' || ? || '%') ESCAPE '#'
    | OR group_concat(Attendees.attendeeEmail)
    |           LIKE ('%' || ? || '%') ESCAPE '#'
    | OR group_concat(Attendees.attendeeName)
    |           LIKE ('%' || ? || '%') ESCAPE '#'
    |)
    |OR
    |(
    |    ViewEvents._id IN (
    |        SELECT rowid
    |        FROM EventsFts
    |        WHERE EventsFts MATCH ?
    |    )
    |)
    |ORDER BY
    |    Instances.startDay ASC,
    |    ViewEvents.allDay DESC,
    |    Instances.begin ASC
  """.trimMargin(), mapper, 10) {
      // Parameter 0 fills "Instances.startDay <= ?", so the range end is bound first: an instance
      // is kept when it starts on or before endDay and ends on or after startDay, i.e. it overlaps
      // the window at all. Passing endDay 2461448 and startDay 2459987 keeps an instance spanning
      // 2459900..2460000. Swapping the two collapses the window.
      bindLong(0, endDay)
      bindLong(1, startDay)
      // hideDecline 0 disables the filter; any other value drops instances whose
      // selfAttendeeStatus is 2.
      bindLong(2, hideDecline)
      // The same query text fills all six LIKE slots, since each "?" is a separate parameter. It
      // is wrapped in '%' by SQL and escaped with '#', so callers must prefix literal '%', '_' and
      // '#' in query with '#'; an empty query matches every row whose column is non-null.
      bindString(3, query)
      bindString(4, query)
      bindString(5, query)
      bindString(6, query)
      bindString(7, query)
      bindString(8, query)
      // ftsExpression goes only to the MATCH subquery and is parsed as FTS syntax, not as a LIKE
      // pattern, so it is kept separate from query. A malformed expression makes SQLite fail the
      // whole statement rather than just this branch.
      bindString(9, ftsExpression)
    }

    /**
     * Names the statement in the form file:label for logs and debugging output.
     */
    override fun toString(): String = "Instances.sq:searchEventList"
  }

  /**
   * Same search as SearchEventListQuery, limited to one calendar. calendarId is the first
   * placeholder, so every other bind index is shifted by one against that query.
   */
  private inner class SearchEventListByCalendarsQuery<out T : Any>(
    public val calendarId: Long,
    public val endDay: Long?,
    public val startDay: Long?,
    public val hideDecline: Long,
    public val query: String,
    public val ftsExpression: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      // Must list the same tables as the unfiltered search, since the statement reads the same
      // sources.
      driver.addListener("Instances", "Events", "Calendars", "Attendees", "EventsFts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Instances", "Events", "Calendars", "Attendees", "EventsFts", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = -1631822271, sql = """
    |SELECT
    |    Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute,
    |    ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color,
    |    group_concat(Attendees.attendeeEmail) AS attendeeEmails,
    |    group_concat(Attendees.attendeeName)  AS attendeeNames
    |FROM Instances
    |    INNER JOIN ViewEvents
    |        ON (Instances.eventId = ViewEvents._id)
    |    LEFT OUTER JOIN Attendees
    |        ON (Attendees.eventId = ViewEvents._id)
    |WHERE
    |    ViewEvents.calendarId = ?  -- 특정 캘린더만 필터링
    |    AND ViewEvents.visible = 1
    |    AND Instances.startDay <= ?    -- ex) 2459987
    |    AND Instances.endDay   >= ?  -- ex) 2461448
    |    AND (? = 0 OR selfAttendeeStatus != 2)
    |GROUP BY
    |    Instances._id
    |HAVING
    |(
    |    -- LIKE 조건
    |    ViewEvents.title          LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.snippet        LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.eventLocation  LIKE ('%' || ? || '%') ESCAPE '#'
    | OR ViewEvents.organizer      LIKE ('%' || ? || '%') ESCAPE '#'
    | OR group_concat(Attendees.attendeeEmail)
    |           LIKE ('%' || ? || '%') ESCAPE '#'
    | OR group_concat(Attendees.attendeeName)
    |           LIKE ('%' || ? || '%') ESCAPE '#'
    |)
    |OR
    |(
    |    ViewEvents._id IN (
    |        SELECT rowid
    |        FROM EventsFts
    |        WHERE EventsFts MATCH ?
    |    )
    |)
    |ORDER BY
    |    Instances.startDay ASC,
    |    ViewEvents.allDay DESC,
    |    Instances.begin ASC
  """.trimMargin(), mapper, 11) {
      // Bind order follows the placeholders: calendarId, endDay, startDay, hideDecline, six copies
      // of query, then ftsExpression, eleven in all to match the count passed above.
      bindLong(0, calendarId)
      // endDay fills the startDay upper bound and startDay the endDay lower bound, giving an
      // overlap test on the window.
      bindLong(1, endDay)
      bindLong(2, startDay)
      bindLong(3, hideDecline)
      bindString(4, query)
      bindString(5, query)
      bindString(6, query)
      bindString(7, query)
      bindString(8, query)
      bindString(9, query)
      bindString(10, ftsExpression)
    }

    override fun toString(): String = "Instances.sq:searchEventListByCalendars"
  }
}
