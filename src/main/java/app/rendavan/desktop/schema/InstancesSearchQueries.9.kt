package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Holds the hand-written search queries over InstancesSearch joined to ViewEventsSearch. Each
 * query is an inner class so it can share the driver passed to TransacterImpl.
 */
public class InstancesSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns instances from the given mailbox and account whose visibility equals visible. These
   * are also limited by the begin and end bounds.
   */
  private inner class GetInstancesOnFolderBetweenQuery<out T : Any>(
    public val begin: Long?,
    public val end: Long?,
    public val mailboxKey: Long?,
    public val accountKey: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are registered on every table this query reads, including Calendars behind the
     * view. A write to any of those tables then re-notifies observers.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Must name exactly the same tables as addListener, or a listener stays attached after
     * removal.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The identifier is null because the SQL text changes with the nullness of mailboxKey and
     * accountKey. A single cache key would otherwise map to two different statements.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
          |SELECT InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
          |FROM InstancesSearch
          |INNER JOIN ViewEventsSearch
          |ON InstancesSearch.eventId = ViewEventsSearch._id
          |WHERE InstancesSearch.begin <= ? AND InstancesSearch.end >= ?
          |AND ViewEventsSearch.mailboxKey ${if (mailboxKey == null) "IS" else "="} ? AND ViewEventsSearch.accountKey ${if (accountKey == null) "IS" else "="} ? AND ViewEventsSearch.visible = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 5,
    ) {
      // The bind indexes follow the placeholder order in the WHERE clause. Index 0 is the bound
      // for "InstancesSearch.begin <= ?" and index 1 is the bound for "InstancesSearch.end >= ?".
      // Reordering the SQL conditions requires reordering these calls.
      bindLong(0, begin)
      bindLong(1, end)
      // These two binds pair with the "IS ?" / "= ?" choice made in the SQL. A null key binds NULL
      // under IS, so it matches rows whose key is NULL. With "=", a NULL would match nothing.
      bindLong(2, mailboxKey)
      bindLong(3, accountKey)
      bindLong(4, visible)
    }

    /**
     * This label identifies the query in logs and debugging output only. It plays no part in
     * execution.
     */
    override fun toString(): String = "InstancesSearch.sq:getInstancesOnFolderBetween"
  }
    
    /**
     * Returns instances overlapping [startRange, endRange] from visible calendars. A second,
     * start-time window is chosen by whether the event is all-day. Any null bound makes its
     * comparison unknown, so the query returns no rows.
     */
    private inner class GetUpcomingInstancesQuery<out T : Any>(
        public val endRange: Long?,
        public val startRange: Long?,
        public val utcStartMin: Long?,
        public val utcStartMax: Long?,
        public val localStartMin: Long?,
        public val localStartMax: Long?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        /**
         * These are the same three tables as the folder query. Keep them in sync with
         * removeListener below.
         */
        override fun addListener(listener: Listener) {
            driver.addListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
        }

        override fun removeListener(listener: Listener) {
            driver.removeListener("InstancesSearch", "EventsSearch", "Calendars", listener = listener)
        }

        /**
         * A fixed identifier lets the driver cache this prepared statement, because the SQL text
         * never varies. visible is hard-coded to 1 here instead of being bound.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
            identifier = -283033625,
            sql = """SELECT InstancesSearch._id, InstancesSearch.eventId, InstancesSearch.begin, InstancesSearch.end, InstancesSearch.startDay, InstancesSearch.endDay, InstancesSearch.startMinute, InstancesSearch.endMinute, ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
            |FROM InstancesSearch
            |INNER JOIN ViewEventsSearch ON InstancesSearch.eventId = ViewEventsSearch._id
            |WHERE
            |    -- Original getInstancesBetween conditions
            |    InstancesSearch.begin <= ?
            |    AND InstancesSearch.end >= ?
            |    -- Common conditions for upcoming EventsSearch
            |    AND ViewEventsSearch.visible = 1
            |    AND (
            |        -- All-day EventsSearch (UTC time)
            |        (
            |            ViewEventsSearch.allDay = 1
            |            AND InstancesSearch.begin >= ?
            |            AND InstancesSearch.begin <= ?
            |        )
            |        OR
            |        -- Non-all-day EventsSearch (local time)
            |        (
            |            ViewEventsSearch.allDay = 0
            |            AND InstancesSearch.begin >= ?
            |            AND InstancesSearch.begin <= ?
            |        )
            |    )""".trimMargin(),
            mapper = mapper,
            parameters = 6
        ) {
            // endRange caps the instance start and startRange floors the instance end, so an
            // instance is kept when it overlaps the window. For example, with startRange 100 and
            // endRange 200, an instance running 150..250 passes because 150 <= 200 and 250 >= 100.
            bindLong(0, endRange)
            bindLong(1, startRange)
            // The first pair of bounds applies only where allDay = 1 and the second pair only
            // where allDay = 0. A row whose allDay is NULL or any other value never matches. Each
            // pair is inclusive at both ends.
            bindLong(2, utcStartMin)
            bindLong(3, utcStartMax)
            // localStartMin and localStartMax are compared against the same InstancesSearch.begin
            // column as the UTC pair. The caller must convert them into whatever form that column
            // stores for timed events.
            bindLong(4, localStartMin)
            bindLong(5, localStartMax)
        }

        override fun toString(): String = "InstancesSearch.sq:getUpcomingInstances"
    }

}
