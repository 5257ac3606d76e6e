package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Holds the query builders for the Events schema; transactions run through the given driver, and
 * eventsAdapter converts column types on the way in and out.
 */
public class EventsQueries(
  private val newId: Long,
  driver: SqlDriver,
  private val eventsAdapter: Events.Adapter
) : TransacterImpl(driver) {
  /**
   * Looks up an event in the ViewEvents view by mailbox and server sync id. It listens on both
   * Events and Calendars because the view draws on both tables, so a change to either must re-run
   * it.
   */
  private inner class GetEventInfoByMailboxIdAndServerIdQuery<out T : Any>(
    public val mailboxKey: Long?,
    public val _sync_id: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Listener): Unit = driver.addListener("Events",
        "Calendars", listener = listener)

    public override fun removeListener(listener: Listener): Unit = driver.removeListener("Events",
        "Calendars", listener = listener)

    /**
     * The SQL text depends on nullness: a null key becomes "IS ?" so that it matches NULL rows,
     * since "= NULL" is never true in SQL. Because the text changes, identifier is null and the
     * statement is not cached under one key; two variants exist per nullable column.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = null, sql = """SELECT _id, etag, extendJsonData FROM ViewEvents WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? AND _sync_id ${ if (_sync_id == null) "IS" else "=" } ?""", mapper = mapper, parameters = 2) {
      // Bind indexes are zero-based and must follow the order of the placeholders in the SQL; the
      // nullable binds pass null through, which pairs with the "IS" branch above.
      bindLong(0, mailboxKey)
      bindString(1, _sync_id)
    }

    public override fun toString(): String = "Events.sq:getEventInfoByMailboxIdAndServerId"
  }

  /**
   * Reads from the Events table alone, so only Events changes notify listeners; calendarId is
   * non-null and always uses "=".
   */
  private inner class GetEventInfoQuery<out T : Any>(
    public val calendarId: Long,
    public val serverId: String?,
    public val isGmail: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Listener): Unit = driver.addListener("Events",
        listener = listener)

    public override fun removeListener(listener: Listener): Unit = driver.removeListener("Events",
        listener = listener)

    /**
     * When the third placeholder is 0 only rows with a NULL originalSyncId match, so exception
     * instances are left out; any other value turns the CASE into 1 and keeps every row. For
     * example isGmail = 0 returns only master events, isGmail = 1 returns masters and exceptions
     * alike.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = null, sql = """
          |SELECT _id, _sync_id, organizer, eventTimezone, reconcileId, extendJsonData FROM Events WHERE
          |    calendarId = ? AND _sync_id ${ if (serverId == null) "IS" else "=" } ? AND
          |    CASE WHEN ? = 0 THEN originalSyncId ISNULL ELSE 1 END
          """.trimMargin(), mapper = mapper, parameters = 3) {
      bindLong(0, calendarId)
      bindString(1, serverId)
      // The same isGmail value feeds "? = 0" in the CASE, so it is compared as a number, not as a
      // boolean.
      bindLong(2, isGmail)
    }

    public override fun toString(): String = "Events.sq:getEventInfo"
  }

  /**
   * Fetches every stored column of one Events row by primary key; the row count is zero or one.
   */
  private inner class GetEventValueByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Listener): Unit = driver.addListener("Events",
        listener = listener)

    public override fun removeListener(listener: Listener): Unit = driver.removeListener("Events",
        listener = listener)

    /**
     * This SQL never varies, so it carries a fixed identifier that lets the driver cache the
     * prepared statement; the nullable-key queries cannot do this.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = -357857569,
            sql = """
            |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events WHERE _id = ?
            """.trimMargin(), mapper = mapper, parameters = 1) {
      bindLong(0, _id)
    }

    public override fun toString(): String = "Events.sq:getEventValueById"
  }

  /**
   * Returns view rows for one calendar, matched also on account name and type; either may be null
   * and then matches only rows whose value is NULL.
   */
  private inner class GetEventViewsByCalendarIdQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Listener): Unit = driver.addListener("Events",
        "Calendars", listener = listener)

    public override fun removeListener(listener: Listener): Unit = driver.removeListener("Events",
        "Calendars", listener = listener)

    /**
     * The column list order is what the mapper reads by index; adding, removing or reordering a
     * column here without changing the mapper shifts every later value.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = null, sql = """
          |SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
          |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND calendarId = ?
          """.trimMargin(), mapper = mapper, parameters = 3) {
      bindString(0, accountName)
      bindString(1, accountType)
      bindLong(2, calendarId)
    }

    public override fun toString(): String = "Events.sq:getEventViewsByCalendarId"
  }

  /**
   * Despite the name, filtering is on _sync_id together with account and calendar; a null _sync_id
   * selects rows whose _sync_id is NULL.
   */
  private inner class GetEventViewsByOriginalIdAndCalendarIdQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    public val _sync_id: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Listener): Unit = driver.addListener("Events",
        "Calendars", listener = listener)

    public override fun removeListener(listener: Listener): Unit = driver.removeListener("Events",
        "Calendars", listener = listener)

    /**
     * Four placeholders in order: accountName, accountType, _sync_id, calendarId. The parameters
     * count must stay equal to the number of "?" in the text.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = null, sql = """
          |SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
          |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND calendarId = ?
          """.trimMargin(), mapper = mapper, parameters = 4) {
      bindString(0, accountName)
      bindString(1, accountType)
      bindString(2, _sync_id)
      bindLong(3, calendarId)
    }

    public override fun toString(): String = "Events.sq:getEventViewsByOriginalIdAndCalendarId"
  }
}
