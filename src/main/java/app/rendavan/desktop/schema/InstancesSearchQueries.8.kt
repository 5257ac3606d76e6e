package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Generated query holder. Each query class reads the shared driver and re-runs when the tables it
 * listens to change.
 */
public class InstancesSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Searches instances of one visible calendar's events by text, optionally limited to a day range
   * and optionally dropping events whose selfAttendeeStatus is 2. Each instance is returned once,
   * with attendee emails and names gathered into comma-joined strings.
   */
  private inner class SearchEventListByCalendarsQuery<out T : Any>(
    public val calendarId: Long,
    public val startDay: Long?,
    public val endDay: Long?,
    public val hideDecline: Long,
    public val query: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on AttendeesSearch too, because the attendee strings and the HAVING match depend on
     * it. Dropping it would leave results stale after attendee edits.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", "AttendeesSearch",
          listener = listener)
    }

    /**
     * Must name the same tables as addListener, or a listener would stay registered on a table
     * after removal.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", "AttendeesSearch",
          listener = listener)
    }

    /**
     * Twelve positional parameters: index 0 is calendarId, 1 and 2 are startDay and endDay for the
     * IS NULL checks, 3 is endDay compared against startDay, 4 is startDay compared against
     * endDay, 5 is hideDecline, and 6 to 11 repeat query. Reordering the binders or the
     * placeholders silently changes which value each test sees.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1156234679,
      sql = """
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
          |    ViewEventsSearch.calendarId = ?  -- 특정 캘린더만 필터링
          |    AND ViewEventsSearch.visible = 1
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
          """.trimMargin(),
      mapper = mapper,
      parameters = 12,
      binders = {
        bindLong(0, calendarId)
        bindLong(1, startDay)
        bindLong(2, endDay)
        bindLong(3, endDay)
        bindLong(4, startDay)
        bindLong(5, hideDecline)
        bindString(6, query)
        bindString(7, query)
        bindString(8, query)
        bindString(9, query)
        bindString(10, query)
        bindString(11, query)
      }
    )

    /**
     * Used only as a readable label for this query; it plays no part in execution.
     */
    override fun toString(): String = "InstancesSearch.sq:searchEventListByCalendars"
  }

  /**
   * Lists every visible instance overlapping a day range, ordered by day, with all-day events
   * first (allDay DESC puts 1 before 0), then by begin time. Unlike the search query, both bounds
   * are required by the SQL: a null bound makes the comparison NULL and no row matches.
   */
  private inner class LoadEventListQuery<out T : Any>(
    public val endDay: Long?,
    public val startDay: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Attendees are not read here, so only the instance, event and calendar tables trigger a
     * refresh.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Must mirror addListener so every registration is undone.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The first placeholder is compared against startDay and takes endDay, and the second takes
     * startDay for the endDay test. For example, with startDay 10 and endDay 12, an instance
     * spanning days 8 to 11 passes because 8 <= 12 and 11 >= 10.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -866687849,
      sql = """
          |SELECT
          |    InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
          |FROM InstancesSearch
          |INNER JOIN ViewEventsSearch
          |ON InstancesSearch.eventId = ViewEventsSearch._id
          |WHERE
          |    ViewEventsSearch.visible = 1
          |    AND InstancesSearch.startDay <= ?
          |    AND InstancesSearch.endDay >= ?
          |ORDER BY
          |    InstancesSearch.startDay ASC,
          |    ViewEventsSearch.allDay DESC,
          |    InstancesSearch.begin ASC
          """.trimMargin(),
      mapper = mapper,
      parameters = 2,
      binders = {
        bindLong(0, endDay)
        bindLong(1, startDay)
      }
    )

    /**
     * Readable label for this query, matching the name of the statement it runs.
     */
    override fun toString(): String = "InstancesSearch.sq:loadEventList"
  }
}
