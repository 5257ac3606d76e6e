package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

// Query wrappers over Instances joined with ViewEvents; each one listens on the
// Instances, Events and Calendars tables and binds its parameters in order.
class InstancesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The endDay and startDay properties are nullable. A null bound makes its comparison unknown in
   * SQL, so the query then returns no rows.
   */
  private inner class LoadEventListQuery<out T : Any>(
    public val endDay: Long?,
    public val startDay: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The listener is registered on Instances, Events and Calendars rather than on ViewEvents. A
     * write notified for any of these three tables makes listeners re-run the query.
     */
    public override fun addListener(listener: Listener) {
      driver.addListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    /**
     * This must name the same three tables as addListener. Otherwise a listener stays registered
     * after removal and keeps receiving notifications.
     */
    public override fun removeListener(listener: Listener) {
      driver.removeListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    /**
     * Rows are sorted by startDay. Within a day, the allDay DESC key puts all-day events first,
     * and begin then orders the rest. Only rows whose ViewEvents.visible is exactly 1 are
     * returned.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1350186399,
      sql = """
            |SELECT
            |    Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
            |FROM Instances
            |INNER JOIN ViewEvents
            |ON Instances.eventId = ViewEvents._id
            |WHERE
            |    ViewEvents.visible = 1
            |    AND Instances.startDay <= ?
            |    AND Instances.endDay >= ?
            |ORDER BY
            |    Instances.startDay ASC,
            |    ViewEvents.allDay DESC,
            |    Instances.begin ASC
            """.trimMargin(),
      mapper = mapper,
      parameters = 2,
    ) {
        // endDay fills the first placeholder (Instances.startDay <= ?) and startDay the second
        // (Instances.endDay >= ?). Together they keep every instance that overlaps the day range.
        // For example, with startDay 10 and endDay 12, an instance on days 9 to 10 matches, and
        // one on days 13 to 14 does not. Swapping the two binds turns the overlap test into one
        // that misses most rows.
        bindLong(0, endDay)
        bindLong(1, startDay)
      }

    /**
     * The label names the .sq file and the query, which helps tell queries apart in logs and
     * errors.
     */
    public override fun toString(): String = "Instances.sq:loadEventList"
  }

  /**
   * Unlike the other two queries, this one passes a null identifier because its SQL text changes
   * with whether mailboxKey and accountKey are null. A single cached statement id cannot stand for
   * both the IS and the = forms.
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
     * This uses the same table set as the other queries, so one write to Events or Calendars
     * notifies all three queries.
     */
    public override fun addListener(listener: Listener) {
      driver.addListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    /**
     * This must mirror addListener table for table.
     */
    public override fun removeListener(listener: Listener) {
      driver.removeListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    // Null keys are compared with IS so that a NULL column can match.
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
            |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
            |FROM Instances
            |INNER JOIN ViewEvents
            |ON Instances.eventId = ViewEvents._id
            |WHERE Instances.begin <= ? AND Instances.end >= ?
            |AND ViewEvents.mailboxKey ${if (mailboxKey == null) "IS" else "="} ? AND ViewEvents.accountKey ${ if (accountKey == null) "IS" else "=" } ? AND ViewEvents.visible = ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 5,
    ) {
        // The five binds follow the placeholder order in the SQL text: begin, end, mailboxKey,
        // accountKey, visible. Moving a bind or a condition without the other silently swaps the
        // comparisons, because every value is a Long.
        bindLong(0, begin)
        bindLong(1, end)
        // A null key is bound as SQL NULL and meets the IS chosen above; with "=" a NULL
        // comparison never holds, so no row would come back.
        bindLong(2, mailboxKey)
        bindLong(3, accountKey)
        // visible is non-null, so this filter is always an equality and never matches a NULL
        // visible column.
        bindLong(4, visible)
      }

    /**
     * This is the label for the folder-scoped range query.
     */
    public override fun toString(): String = "Instances.sq:getInstancesOnFolderBetween"
  }

  /**
   * An instance is returned only if it passes both the range overlap and the begin window for its
   * own kind. Rows whose allDay is neither 0 nor 1 match neither branch and are always left out. A
   * null bound makes its comparison unknown, so that branch matches nothing.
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
     * The table set is the same here, so upcoming instances refresh on writes to any of the three
     * tables.
     */
    public override fun addListener(listener: Listener) {
      driver.addListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    /**
     * This must mirror addListener table for table.
     */
    public override fun removeListener(listener: Listener) {
      driver.removeListener(
        "Instances",
        "Events",
        "Calendars",
        listener = listener,
      )
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -177556001,
      sql = """
            |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
            |FROM Instances
            |INNER JOIN ViewEvents ON Instances.eventId = ViewEvents._id
            |WHERE
            |    -- Original getInstancesBetween conditions
            |    Instances.begin <= ?
            |    AND Instances.end >= ?
            |    -- Common conditions for upcoming events
            |    AND ViewEvents.visible = 1
            |    AND (
            |        -- All-day events (UTC time)
            |        (
            |            ViewEvents.allDay = 1
            |            AND Instances.begin >= ?
            |            AND Instances.begin <= ?
            |        )
            |        OR
            |        -- Non-all-day events (local time)
            |        (
            |            ViewEvents.allDay = 0
            |            AND Instances.begin >= ?
            |            AND Instances.begin <= ?
            |        )
            |    )
      """.trimMargin(),
      mapper = mapper,
      parameters = 6,
    ) {
        // The first two binds bound the instance to the range, as in the overlap test. The next
        // pair applies only to all-day rows and the last pair only to rows with allDay = 0. Keep
        // this order in step with the placeholders: the UTC pair belongs to the allDay = 1 branch
        // and the local pair to the allDay = 0 branch.
        bindLong(0, endRange)
        bindLong(1, startRange)
        bindLong(2, utcStartMin)
        bindLong(3, utcStartMax)
        bindLong(4, localStartMin)
        bindLong(5, localStartMax)
      }

    /**
     * This is the label for the upcoming-instances query.
     */
    public override fun toString(): String = "Instances.sq:getUpcomingInstances"
  }
}
