/*
 * Defines read-only queries over the Events table and the ViewEvents view. Each private inner
 * class extends Query and keeps its bind arguments. addListener and removeListener subscribe a
 * listener under fixed table names, so a change notification for those tables can re-run the
 * query. execute passes the SQL, the parameter count and a binder block to the driver, which runs
 * the given mapper over the result cursor. Nullable arguments switch the comparison between "IS"
 * and "=", so that a null argument matches rows whose column is NULL.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Runs on the SqlDriver passed to TransacterImpl, and every inner query reaches that same `driver`
 * through the outer instance.
 */
public class EventsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Selects full Events rows that have a given originalSyncId in one calendar; the mapper receives
   * each row of the cursor.
   */
  private inner class GetEventByOriginalSyncIdAndCalendarIdQuery<out T : Any>(
    public val originalSyncId: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens under "Events" only, because the SQL reads no other table.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    /**
     * Must name the same table as addListener, or the listener stays registered with the driver.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * With originalSyncId = null and calendarId = 7, the SQL ends "originalSyncId IS ? AND
     * calendarId = ?", with NULL bound at index 0 and 7 at index 1; using "=" would match nothing,
     * since NULL = NULL is not true in SQL. The column order fixes the cursor positions the mapper
     * reads (_id at 0, _sync_id at 1, …), so a change to the list must match the mapper.
     * identifier is null because the SQL text differs with the null check, so no single cached
     * statement fits both forms.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = "SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events WHERE originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ? AND calendarId = ?",
      mapper = mapper,
      parameters = 2,
      binders = {
          bindString(0, originalSyncId)
          bindLong(1, calendarId)
      }
    )

    /**
     * Gives the .sq source name and label of the query rather than its arguments or results.
     */
    override fun toString(): String = "Events.sq:getEventByOriginalSyncIdAndCalendarId"
  }

  /**
   * Same as the originalSyncId lookup, but matches on the row's own _sync_id within one calendar.
   */
  private inner class GetEventByServerIdAndCalendarIdQuery<out T : Any>(
    public val _sync_id: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * Only _sync_id is nullable, so only its operator varies; calendarId always uses "=".
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = "SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND calendarId = ?",
      mapper = mapper,
      parameters = 2,
      binders = {
          bindString(0, _sync_id)
          bindLong(1, calendarId)
      }
    )

    /**
     * Labels this query by its .sq name.
     */
    override fun toString(): String = "Events.sq:getEventByServerIdAndCalendarId"
  }

  /**
   * Looks up full Events rows by _sync_id in every calendar, so one id held in several calendars
   * returns several rows.
   */
  private inner class GetEventBySyncIdQuery<out T : Any>(
    public val _sync_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * trimMargin removes the leading "|" margins, so the driver gets plain SQL split over three
     * lines.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
          |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10
          |FROM Events
          |WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = { bindString(0, _sync_id) }
    )

    /**
     * Labels this query by its .sq name.
     */
    override fun toString(): String = "Events.sq:getEventBySyncId"
  }

  /**
   * Finds rows in one calendar that are marked dirty and carry an originalSyncId.
   */
  private inner class GetEventDirtyExceptionInCalendarQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * The SQL text never changes, so a fixed identifier lets the driver reuse one prepared
     * statement. NOTNULL is SQLite's postfix form of IS NOT NULL, and "dirty >= 1" accepts any
     * dirty value of 1 or more, not just 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = -1977618812,
      sql = "SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events WHERE dirty >= 1 AND calendarId = ? AND originalSyncId NOTNULL",
      mapper = mapper,
      parameters = 1,
      binders = { bindLong(0, calendarId) }
    )

    /**
     * Labels this query by its .sq name.
     */
    override fun toString(): String = "Events.sq:getEventDirtyExceptionInCalendar"
  }

  /**
   * Returns only _id from ViewEvents for a _sync_id and mailboxKey, both of which may be null.
   */
  private inner class GetEventIdByServerIdQuery<out T : Any>(
    public val _sync_id: String?,
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under both "Events" and "Calendars", so a change notice for either table re-runs
     * this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      // Removes the listener from both tables, mirroring addListener.
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    /**
     * Each of the two nullable arguments picks its own operator, so there are four SQL forms. For
     * example, _sync_id = "abc" with mailboxKey = null gives "_sync_id = ? AND mailboxKey IS ?",
     * binding "abc" and NULL. bindLong takes the nullable mailboxKey directly.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = """
          |SELECT _id
          |FROM ViewEvents
          |WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 2,
      binders = {
          bindString(0, _sync_id)
          bindLong(1, mailboxKey)
      }
    )

    /**
     * Labels this query by its .sq name.
     */
    override fun toString(): String = "Events.sq:getEventIdByServerId"
  }

  /**
   * Reads just _id and title for rows whose originalId matches; null matches rows whose originalId
   * is NULL.
   */
  private inner class GetEventIdsAndTitlesByOriginalIdQuery<out T : Any>(
    public val originalId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * The mapper sees two columns: _id at index 0 and title at index 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = "SELECT _id, title FROM Events WHERE originalId ${ if (originalId == null) "IS" else "=" } ?",
      mapper = mapper,
      parameters = 1,
      binders = { bindLong(0, originalId) }
    )

    /**
     * Labels this query by its .sq name.
     */
    override fun toString(): String = "Events.sq:getEventIdsAndTitlesByOriginalId"
  }
}
