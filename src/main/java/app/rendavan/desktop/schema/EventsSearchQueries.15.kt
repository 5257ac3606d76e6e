package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class EventsSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * This query returns only the _sync_id column, so the mapper can just check whether a row exists
   * for the given id.
   */
  private inner class GetEventBySyncIdQuery<out T : Any>(
    public val _sync_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are keyed by table name, so any write that notifies EventsSearch makes this query
     * re-run.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * A null _sync_id switches the operator to IS, because "= NULL" never matches in SQL; the same
     * bound argument then matches rows whose _sync_id is NULL. Since the SQL text varies with the
     * argument, the identifier passed is null rather than a fixed one, so the driver cannot reuse
     * one cached statement for both forms.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _sync_id
    |FROM EventsSearch
    |WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindString(0, _sync_id)
    }

    override fun toString(): String = "EventsSearch.sq:getEventBySyncId"
  }

  private inner class GetEventDirtyExceptionInCalendarQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The SQL text is always the same here, so a fixed identifier lets the driver cache the
     * statement. Rows match when dirty is at least 1, calendarId equals the argument, and
     * originalSyncId is not NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(90904268,
        """SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE dirty >= 1 AND calendarId = ? AND originalSyncId NOTNULL""",
        mapper, 1) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "EventsSearch.sq:getEventDirtyExceptionInCalendar"
  }

  private inner class GetEventIdByServerIdQuery<out T : Any>(
    public val _sync_id: String?,
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * This query reads ViewEventsSearch, so it listens on both EventsSearch and Calendars; a
     * change to either table then notifies the query to re-run.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Each of the two nullable arguments picks IS or = on its own, so one query can yield four SQL
     * strings; this is why no fixed statement identifier is used.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id
    |FROM ViewEventsSearch
    |WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindString(0, _sync_id)
      bindLong(1, mailboxKey)
    }

    override fun toString(): String = "EventsSearch.sq:getEventIdByServerId"
  }

  private inner class GetEventIdsAndTitlesByOriginalIdQuery<out T : Any>(
    public val originalId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * A null originalId switches the operator to IS, so the query then returns the rows that have
     * no originalId, not an empty result.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        "SELECT _id, title FROM EventsSearch WHERE originalId ${ if (originalId == null) "IS" else "=" } ?",
        mapper, 1) {
      bindLong(0, originalId)
    }

    override fun toString(): String = "EventsSearch.sq:getEventIdsAndTitlesByOriginalId"
  }

  private inner class GetEventInfoByMailboxIdAndServerIdQuery<out T : Any>(
    public val mailboxKey: Long?,
    public val _sync_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * ViewEventsSearch draws on EventsSearch and Calendars, so listeners are registered on both,
     * which keeps results current when either table changes.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Here the binding order is mailboxKey first, then _sync_id, which is the reverse of
     * GetEventIdByServerIdQuery; the indexes must follow the placeholder order in the SQL text.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        "SELECT _id, etag, extendJsonData FROM ViewEventsSearch WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? AND _sync_id ${ if (_sync_id == null) "IS" else "=" } ?",
        mapper, 2) {
      bindLong(0, mailboxKey)
      bindString(1, _sync_id)
    }

    override fun toString(): String = "EventsSearch.sq:getEventInfoByMailboxIdAndServerId"
  }

  private inner class GetEventInfoQuery<out T : Any>(
    public val calendarId: Long,
    public val serverId: String?,
    public val isGmail: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The CASE makes the originalSyncId filter conditional: when isGmail is 0 only rows with a
     * NULL originalSyncId match, and any other value turns the clause into 1 so those rows pass
     * too. For example, isGmail = 0 drops a row whose originalSyncId is set, while isGmail = 1
     * keeps it.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id, _sync_id, organizer, eventTimezone, reconcileId, extendJsonData FROM EventsSearch WHERE
    |    calendarId = ? AND _sync_id ${ if (serverId == null) "IS" else "=" } ? AND
    |    CASE WHEN ? = 0 THEN originalSyncId ISNULL ELSE 1 END
    """.trimMargin(), mapper, 3) {
      bindLong(0, calendarId)
      bindString(1, serverId)
      bindLong(2, isGmail)
    }

    override fun toString(): String = "EventsSearch.sq:getEventInfo"
  }

  private inner class GetEventValueByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * This query has a fixed identifier because its SQL never changes; binding a non-null _id
     * selects at most one row when _id is the table key.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1296947095,
        """SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE _id = ?""",
        mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:getEventValueById"
  }
}
