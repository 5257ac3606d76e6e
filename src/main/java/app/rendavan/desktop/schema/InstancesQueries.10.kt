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
   * Instances joined to ViewEvents for one calendar, kept only when Instances.begin <= begin and
   * Instances.end >= end. With begin 200 and end 100, an instance spanning 50 to 150 matches. A
   * null begin or end binds NULL, and a comparison with NULL is never true, so the result is then
   * empty.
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
     * Listeners are registered on Instances, Events and Calendars. A change reported for any of
     * these three makes subscribers re-run the query, and changes to other tables do not. The same
     * three names must be passed to removeListener.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * This must list exactly the tables given to addListener, or the listener stays registered on
     * the tables left out.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    /**
     * parameters = 5 must equal the number of ? placeholders, and the binds below fill them in
     * order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1600810851,
      sql = """
      |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
      |FROM Instances
      |INNER JOIN ViewEvents ON Instances.eventId = ViewEvents._id
      |WHERE Instances.begin <= ? AND Instances.end >= ?
      |AND ViewEvents.calendarId = ? 
      |AND ViewEvents.visible = ?
      |AND (? = 0 OR selfAttendeeStatus != 2)
      """.trimMargin(),
      mapper = mapper,
      parameters = 5,
    ) {
      // Bind indexes are zero-based and follow placeholder order: the two time bounds, then
      // calendarId, visible and notDeclined. Reordering the SQL means reordering these binds.
      bindLong(0, begin)
      bindLong(1, end)
      bindLong(2, calendarId)
      bindLong(3, visible)
      // When notDeclined is 0 the declined check is skipped. Any other value drops rows whose
      // selfAttendeeStatus is 2. Rows with a NULL selfAttendeeStatus are also dropped then,
      // because NULL != 2 is not true.
      bindLong(4, notDeclined)
    }

    /**
     * This label names the query in Instances.sq, so it identifies the query when it is printed or
     * logged.
     */
    override fun toString(): String = "Instances.sq:getInstancesByCalendarIdBetween"
  }

  /**
   * The same filter as GetInstancesByCalendarIdBetweenQuery, narrowed to one mailbox key. The SQL
   * text changes with whether mailboxKey is null, so execute passes a null identifier instead of
   * one fixed statement id that would stand for both texts.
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
    override fun addListener(listener: Listener) {
      driver.addListener("Instances", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Instances", "Events", "Calendars", listener = listener)
    }

    // A null mailbox key is compared with IS so that it matches rows whose key is NULL.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
      |FROM Instances
      |INNER JOIN ViewEvents ON Instances.eventId = ViewEvents._id
      |WHERE Instances.begin <= ? AND Instances.end >= ?
      |AND ViewEvents.mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? 
      |AND ViewEvents.calendarId = ?
      |AND ViewEvents.visible = ?
      |AND (? = 0 OR selfAttendeeStatus != 2)
      """.trimMargin(),
      mapper = mapper,
      parameters = 6,
    ) {
      // Six placeholders, bound in SQL order: the two time bounds, mailboxKey, calendarId,
      // visible, then notDeclined.
      bindLong(0, begin)
      bindLong(1, end)
      // With mailboxKey null, this binds NULL against "IS ?", which matches rows whose mailboxKey
      // is NULL. A plain "= ?" would match none.
      bindLong(2, mailboxKey)
      bindLong(3, calendarId)
      bindLong(4, visible)
      bindLong(5, notDeclined)
    }

    override fun toString(): String = "Instances.sq:getInstancesByMailboxAndCalendarBetween"
  }
}
