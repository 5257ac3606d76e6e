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
   * Matches instances against a free-text query in two ways: LIKE substring tests on event fields
   * and attendees, and an EventsFts prefix match. A row qualifies if either path hits.
   */
  private inner class SearchInstancesQuery<out T : Any>(
    public val query: String,
    public val ftsQuery: String,
    public val endDay: Long?,
    public val startDay: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The table list must name every table the SQL reads, including the ones behind the
     * ViewEventsSearch view, or a write to an unlisted table will not refresh observers.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", "EventsFts", "AttendeesSearch", listener = listener)
    }

    /**
     * Must mirror addListener exactly so that a listener is detached from every table it was
     * attached to.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", "EventsFts", "AttendeesSearch", listener = listener)
    }

    /**
     * The trailing 11 is the number of placeholders and must match the binds below. The numeric
     * identifier keys the driver's statement cache and must stay unique to this SQL text.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(273855739, """
            |SELECT DISTINCT
            |    InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
            |FROM InstancesSearch
            |INNER JOIN ViewEventsSearch
            |ON InstancesSearch.eventId = ViewEventsSearch._id
            |LEFT JOIN EventsFts ON (ViewEventsSearch._id = EventsFts.rowid AND
            |    EventsFts MATCH ('title:' || ? || '* OR content:' || ? || '* OR categories:' || ? || '*'))
            |WHERE
            |    ViewEventsSearch.visible = 1
            |    AND InstancesSearch.startDay <= ?
            |    AND InstancesSearch.endDay >= ?
            |    AND (
            |        -- Basic text search
            |        ViewEventsSearch.title LIKE ('%' || ? || '%') ESCAPE '#'
            |        OR ViewEventsSearch.snippet LIKE ('%' || ? || '%') ESCAPE '#'
            |        OR ViewEventsSearch.eventLocation LIKE ('%' || ? || '%') ESCAPE '#'
            |        OR ViewEventsSearch.organizer LIKE ('%' || ? || '%') ESCAPE '#'
            |        OR ViewEventsSearch._id IN (
            |            SELECT eventId FROM AttendeesSearch
            |            WHERE attendeeEmail LIKE ('%' || ? || '%')
            |            OR attendeeName LIKE ('%' || ? || '%')
            |        )
            |        -- FTS search
            |        OR EventsFts.rowid IS NOT NULL
            |    )
            |ORDER BY
            |    InstancesSearch.startDay ASC,
            |    ViewEventsSearch.allDay DESC,
            |    InstancesSearch.begin ASC
            """.trimMargin(), mapper, 11) {
      // Placeholders 0 to 2 form the MATCH expression. Title and categories use the raw query, but
      // content uses ftsQuery. Each term gets a trailing '*', so "meet" also matches "meeting".
      bindString(0, query)
      bindString(1, ftsQuery)
      bindString(2, query)
      // The crossed order is deliberate. It gives instance.startDay <= endDay and instance.endDay
      // >= startDay, so an instance is kept when it overlaps the range at all. For example, days
      // 10 to 12 overlap a range of 12 to 20. If either bound is null, the comparison yields NULL
      // and no rows are returned.
      bindLong(3, endDay)
      bindLong(4, startDay)
      // Binds 5 to 10 feed the six LIKE tests in SQL order. The two attendee LIKEs have no ESCAPE
      // clause, so '#' is a literal character there. An empty query turns every pattern into '%%',
      // which matches any non-null value.
      bindString(5, query)
      bindString(6, query)
      bindString(7, query)
      bindString(8, query)
      bindString(9, query)
      bindString(10, query)
    }

    /**
     * Label used when the query is printed or logged.
     */
    override fun toString(): String = "InstancesSearch.sq:searchInstances"
  }

  /**
   * Lists instances whose event text or attendees contain the query. Attendee values are
   * concatenated per instance, so the text filter runs after grouping.
   */
  private inner class SearchEventListQuery<out T : Any>(
    public val startDay: Long?,
    public val endDay: Long?,
    public val hideDecline: Long,
    public val query: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * EventsFts is absent here because this query does not read it.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", "AttendeesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", "AttendeesSearch", listener = listener)
    }

    /**
     * 11 placeholders, which must match the binds below. Unlike searchInstances, there is no FTS
     * join. Grouping by InstancesSearch._id yields one row per instance even when the event has
     * several attendees.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(275935445, """
            |SELECT
            |    InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute,
            |    ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color,
            |    group_concat(AttendeesSearch.attendeeEmail) AS attendeeEmails,
            |    group_concat(AttendeesSearch.attendeeName)  AS attendeeNames
            |FROM InstancesSearch
            |    INNER JOIN ViewEventsSearch
            |        ON (InstancesSearch.eventId = ViewEventsSearch._id)
            |    LEFT OUTER JOIN AttendeesSearch
            |        ON (AttendeesSearch.eventId = ViewEventsSearch._id)
            |WHERE
            |    ViewEventsSearch.visible = 1
            |    AND (? IS NULL OR ? IS NULL OR (InstancesSearch.startDay <= ? AND InstancesSearch.endDay >= ?))
            |    AND (? = 0 OR selfAttendeeStatus != 2)
            |GROUP BY
            |    InstancesSearch._id
            |HAVING
            |    ViewEventsSearch.title          LIKE ('%' || ? || '%') ESCAPE '#'
            | OR ViewEventsSearch.snippet        LIKE ('%' || ? || '%') ESCAPE '#'
            | OR ViewEventsSearch.eventLocation  LIKE ('%' || ? || '%') ESCAPE '#'
            | OR ViewEventsSearch.organizer      LIKE ('%' || ? || '%') ESCAPE '#'
            | OR group_concat(AttendeesSearch.attendeeEmail)
            |           LIKE ('%' || ? || '%') ESCAPE '#'
            | OR group_concat(AttendeesSearch.attendeeName)
            |           LIKE ('%' || ? || '%') ESCAPE '#'
            """.trimMargin(), mapper, 11) {
      // Binds 0 and 1 let a null startDay or endDay switch off the day filter entirely, so the
      // search then spans all instances. Binds 2 and 3 are the same crossed overlap test used in
      // searchInstances.
      bindLong(0, startDay)
      bindLong(1, endDay)
      bindLong(2, endDay)
      bindLong(3, startDay)
      // 0 keeps every instance. Any other value drops rows whose selfAttendeeStatus is 2. It also
      // drops rows where the status is NULL, because the != comparison then evaluates to NULL.
      bindLong(4, hideDecline)
      // These six LIKEs sit in HAVING because the last two test group_concat results, such as
      // "bob@x,ann@y" for the query "ann". When an event has no attendees, group_concat is NULL
      // and those two tests never match. The field tests can still match in that case.
      bindString(5, query)
      bindString(6, query)
      bindString(7, query)
      bindString(8, query)
      bindString(9, query)
      bindString(10, query)
    }

    /**
     * Label used when the query is printed or logged.
     */
    override fun toString(): String = "InstancesSearch.sq:searchEventList"
  }

}
