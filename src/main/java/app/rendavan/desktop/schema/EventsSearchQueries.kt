package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.rendavan.desktop.schema.eventsSearch.FindCustomUidByEventId
import app.rendavan.desktop.schema.eventsSearch.GetClientId
import app.rendavan.desktop.schema.eventsSearch.GetDirtyOrMarkedRecurrenceExceptionInCalendar
import app.rendavan.desktop.schema.eventsSearch.GetDirtyOrMarkedTopLevelInCalendarChangeEvent
import app.rendavan.desktop.schema.eventsSearch.GetDirtyOrMarkedTopLevelInCalendarDeleteEvent
import app.rendavan.desktop.schema.eventsSearch.GetEventIdsAndTitlesByOriginalId
import app.rendavan.desktop.schema.eventsSearch.GetEventInfo
import app.rendavan.desktop.schema.eventsSearch.GetEventInfoByMailboxIdAndServerId
import app.rendavan.desktop.schema.eventsSearch.GetOriginalSyncIdById
import app.rendavan.desktop.schema.eventsSearch.GetReconcileIdsByOriginalId
import app.rendavan.desktop.schema.eventsSearch.GetUidOriginalEvent
import app.rendavan.desktop.schema.eventsSearch.SelectCanPartiallyUpdate
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.FunctionN

class EventsSearchQueries(driver: SqlDriver) : TransacterImpl(driver) {
  /**
   * Maps each row straight into the table's own EventsSearch type. The cast lets the constructor
   * be passed as a mapper that takes any number of arguments.
   */
  public fun getEventByOriginalSyncIdAndCalendarId(originalSyncId: String?, calendarId: Long): Query<EventsSearch> = getEventByOriginalSyncIdAndCalendarId(originalSyncId, calendarId, ::EventsSearch)

  public fun <T : Any> getEventByOriginalSyncIdAndCalendarId(originalSyncId: String?, calendarId: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetEventByOriginalSyncIdAndCalendarIdQuery(originalSyncId, calendarId) { cursor -> mapEventsRow(cursor, mapper) }

  /**
   * Reading a row throws if the selected column is NULL, because of the non-null assertion on
   * getLong.
   */
  public fun findEventIdByAccountKeyAndCustomUid(accountKey: Long?, customUid: String?): Query<Long> =
      FindEventIdByAccountKeyAndCustomUidQuery(accountKey, customUid) { cursor ->
        cursor.getLong(0)!!
      }

  public fun findOriginalInstanceId(originalId: Long?, originalInstanceTime: Long?): Query<Long> =
      FindOriginalInstanceIdQuery(originalId, originalInstanceTime) { cursor ->
        cursor.getLong(0)!!
      }

  /**
   * Only the id column is required to be non-null; serverId and value may be NULL.
   */
  public fun <T : Any> getEventInfoByMailboxIdAndServerId(
    mailboxKey: Long?,
    _sync_id: String?,
    mapper: (id: Long, serverId: String?, value: String?) -> T,
  ): Query<T> = GetEventInfoByMailboxIdAndServerIdQuery(mailboxKey, _sync_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)
    )
  }

  public fun getEventInfoByMailboxIdAndServerId(mailboxKey: Long?, _sync_id: String?):
      Query<GetEventInfoByMailboxIdAndServerId> = getEventInfoByMailboxIdAndServerId(mailboxKey,
      _sync_id) { id, serverId, value_ ->
    GetEventInfoByMailboxIdAndServerId(
      id, serverId, value_
    )
  }

  /**
   * The column is asserted non-null, so a NULL value makes reading the row throw.
   */
  public fun <T : Any> findCustomUidByEventId(_id: Long, mapper: (value_: String) -> T): Query<T> =
      FindCustomUidByEventIdQuery(_id) { cursor ->
    mapper(
      cursor.getString(0)!!
    )
  }

  public fun findCustomUidByEventId(_id: Long): Query<FindCustomUidByEventId> =
      FindCustomUidByEventIdQuery(_id) { cursor ->
    FindCustomUidByEventId(
      cursor.getString(0)
    )
  }

  public fun findEventIdByOriginalId(originalId: Long?): Query<Long> =
      FindEventIdByOriginalIdQuery(originalId) { cursor ->
        cursor.getLong(0)!!
      }

  public fun findEventIdByOriginalIdAndCalendarId(originalId: Long?, calendarId: Long):
      Query<Long> = FindEventIdByOriginalIdAndCalendarIdQuery(originalId, calendarId) { cursor ->
    cursor.getLong(0)!!
  }

  public fun <T : Any> handleEventQueryById(_id: Long, mapper: EventsRowMapper<T>): Query<T> =
      HandleEventQueryByIdQuery(_id) { cursor -> mapEventsRow(cursor, mapper) }

  public fun handleEventQueryById(_id: Long): Query<EventsSearch> = handleEventQueryById(_id, ::EventsSearch)

  public fun <T : Any> getEventById(_id: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetEventByIdQuery(_id) { cursor -> mapEventsRow(cursor, mapper) }

  public fun getEventById(_id: Long): Query<EventsSearch> = getEventById(_id, ::EventsSearch)

  public fun <T : Any> getEventValueById(_id: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetEventValueByIdQuery(_id) { cursor -> mapEventsRow(cursor, mapper) }

  public fun getEventValueById(_id: Long): Query<EventsSearch> = getEventValueById(_id, ::EventsSearch)

  public fun <T : Any> getEventByServerIdAndCalendarId(_sync_id: String?, calendarId: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetEventByServerIdAndCalendarIdQuery(_sync_id, calendarId) { cursor -> mapEventsRow(cursor, mapper) }

  public fun getEventByServerIdAndCalendarId(_sync_id: String?, calendarId: Long): Query<EventsSearch> = getEventByServerIdAndCalendarId(_sync_id, calendarId, ::EventsSearch)

  public fun getEventIdByServerId(_sync_id: String?, mailboxKey: Long?): Query<Long> =
      GetEventIdByServerIdQuery(_sync_id, mailboxKey) { cursor ->
    cursor.getLong(0)!!
  }

  public fun selectLastInsertedRowId(): Query<Long> = Query(-1_412_512_113, arrayOf("EventsSearch"), driver,
      "EventsSearch.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()", ::selectLastInsertedRowIdMapper)

  public fun selectChanges(): Query<Long> = Query(-1_412_512_114, arrayOf("EventsSearch"), driver,
      "EventsSearch.sq", "selectChanges", "SELECT changes()", ::selectChangesMapper)

  /**
   * Returns a single count. An aggregate COUNT returns 0 rather than NULL when nothing matches, so
   * the assertion holds.
   */
  public fun countSyncFlags(calendarId: Long, syncFlags: Long?): Query<Long> =
      CountSyncFlagsQuery(calendarId, syncFlags) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * isGmail is passed as a Long rather than a Boolean, in keeping with the other flag columns here
   * that are read and bound as Long.
   */
  public fun <T : Any> getEventInfo(
    calendarId: Long,
    serverId: String?,
    isGmail: Long,
    mapper: (id: Long, eventColor: String?, eventTimezone: String?, value: String?,
    customAppUri: String?, rdate: String?) -> T,
  ): Query<T> = GetEventInfoQuery(calendarId, serverId, isGmail) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)
    )
  }

  public fun getEventInfo(
    calendarId: Long,
    serverId: String?,
    isGmail: Long,
  ): Query<GetEventInfo> = getEventInfo(calendarId, serverId, isGmail) { id, eventColor,
      eventTimezone, value_, customAppUri, rdate ->
    GetEventInfo(
      id,
      eventColor,
      eventTimezone,
      value_,
      customAppUri,
      rdate
    )
  }

  /**
   * Columns 0 and 2 are asserted non-null; the other four may be NULL.
   */
  public fun <T : Any> getClientId(
    calendarId: Long,
    serverId: String?,
    mapper: (_id: Long, eventColor: String?, value: String, value_: String?,
    customAppUri: String?, rrule: String?) -> T,
  ): Query<T> = GetClientIdQuery(calendarId, serverId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)
    )
  }

  public fun getClientId(calendarId: Long, serverId: String?): Query<GetClientId> =
      GetClientIdQuery(calendarId, serverId) { cursor ->
    GetClientId(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5)
    )
  }

  /**
   * Columns are read with the nullable getters and passed in position order to the mapper. The
   * mapper's arity and types must match the eleven selected columns, because FunctionN is not
   * checked when compiled.
   */
  public fun <T : Any> queryDirtyInCalendar(calendarId: Long, mapper: FunctionN<T>): Query<T> =
      QueryDirtyInCalendarQuery(calendarId) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getString(10)
    )
  }

  public fun queryDirtyInCalendar(calendarId: Long): Query<EventsSearch> =
      queryDirtyInCalendar(calendarId, ::EventsSearch as FunctionN<EventsSearch>)

  /**
   * Of the seventeen selected columns, only column 15 is asserted non-null.
   */
  public fun <T : Any> getEventDirtyExceptionInCalendar(calendarId: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetEventDirtyExceptionInCalendarQuery(calendarId) { cursor -> mapEventsRow(cursor, mapper) }

  public fun getEventDirtyExceptionInCalendar(calendarId: Long): Query<EventsSearch> = getEventDirtyExceptionInCalendar(calendarId, ::EventsSearch)

  public fun countEventSyncMark(_sync_id: String?, calendarId: Long): Query<Long> =
      CountEventSyncMarkQuery(_sync_id, calendarId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The mapper receives nine positional values. Their order must match the constructor of
   * GetDirtyOrMarkedRecurrenceExceptionInCalendar.
   */
  public fun <T : Any> getDirtyOrMarkedRecurrenceExceptionInCalendar(calendarId: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetDirtyOrMarkedRecurrenceExceptionInCalendarQuery(calendarId) { cursor -> mapEventsRow(cursor, mapper) }

  public fun getDirtyOrMarkedRecurrenceExceptionInCalendar(calendarId: Long): Query<EventsSearch> = getDirtyOrMarkedRecurrenceExceptionInCalendar(calendarId, ::EventsSearch)

  /**
   * uid2445 stays nullable, so the original event may have no uid.
   */
  public fun <T : Any> getUidOriginalEvent(_sync_id: String?, calendarId: Long, mapper: (
    uid2445: String?,
  ) -> T): Query<T> = GetUidOriginalEventQuery(_sync_id, calendarId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun getUidOriginalEvent(_sync_id: String?, calendarId: Long): Query<GetUidOriginalEvent> =
      getUidOriginalEvent(_sync_id, calendarId) { uid2445 ->
    GetUidOriginalEvent(
      uid2445
    )
  }

  /**
   * Eleven columns are read, all nullable, and mapped into EventsSearch by position.
   */
  public fun <T : Any> getDirtyOrMarkedTopLevelInCalendarNewEvent(calendarId: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetDirtyOrMarkedTopLevelInCalendarNewEventQuery(calendarId) { cursor -> mapEventsRow(cursor, mapper) }

  public fun getDirtyOrMarkedTopLevelInCalendarNewEvent(calendarId: Long): Query<EventsSearch> = getDirtyOrMarkedTopLevelInCalendarNewEvent(calendarId, ::EventsSearch)

  /**
   * Twelve columns are read, all nullable. The selection order decides which field each one fills.
   */
  public fun <T : Any> getDirtyOrMarkedTopLevelInCalendarChangeEvent(calendarId: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetDirtyOrMarkedTopLevelInCalendarChangeEventQuery(calendarId) { cursor -> mapEventsRow(cursor, mapper) }

  public fun getDirtyOrMarkedTopLevelInCalendarChangeEvent(calendarId: Long): Query<EventsSearch> = getDirtyOrMarkedTopLevelInCalendarChangeEvent(calendarId, ::EventsSearch)

  /**
   * Nine columns are read, all nullable, and mapped by position into the delete-event result.
   */
  public fun <T : Any> getDirtyOrMarkedTopLevelInCalendarDeleteEvent(calendarId: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetDirtyOrMarkedTopLevelInCalendarDeleteEventQuery(calendarId) { cursor -> mapEventsRow(cursor, mapper) }

  public fun getDirtyOrMarkedTopLevelInCalendarDeleteEvent(calendarId: Long): Query<EventsSearch> = getDirtyOrMarkedTopLevelInCalendarDeleteEvent(calendarId, ::EventsSearch)

  /**
   * The WHERE clause excludes NULL _sync_id values, which is what allows the non-null assertion on
   * the cursor read.
   */
  public fun getAllSyncIds(): Query<String> = Query(-72_461_206, arrayOf("EventsSearch"), driver,
      "EventsSearch.sq", "getAllSyncIds", """
  |SELECT _sync_id
  |FROM EventsSearch
  |WHERE _sync_id IS NOT NULL
  """.trimMargin(), { cursor ->
    cursor.getString(0)!!
  })

  /**
   * The single selected column is asserted non-null.
   */
  public fun <T : Any> getEventBySyncId(_sync_id: String?, mapper: (value_: String) -> T):
      Query<T> = GetEventBySyncIdQuery(_sync_id) { cursor ->
    mapper(
      cursor.getString(0)!!
    )
  }

  public fun getEventBySyncId(_sync_id: String?): Query<GetEventBySyncId> = getEventBySyncId(_sync_id) {
      value_ ->
    GetEventBySyncId(
      value_
    )
  }

  /**
   * Sets categories and reconcileDirty on every row whose _id is in the collection. Duplicate ids
   * only repeat a placeholder; each row is updated once.
   */
  public fun updateEventCategoriesAndDirtyById(
    categories: String?,
    reconcileDirty: Long,
    _id: Collection<Long>,
  ): QueryResult<Long> = Unit.let {
      // Builds one placeholder per id, e.g. three ids give "(?, ?, ?)". The statement text
      // therefore changes with the collection size, which is why the execute call gets a null
      // identifier instead of a fixed one.
      val _idIndexes = createArguments(_id.size)
      driver.execute(null, """
      |UPDATE EventsSearch
      |SET categories = ?, reconcileDirty = ?
      |WHERE _id IN $_idIndexes
      """.trimMargin(), 2 + _id.size) {
        this.bindString(0, categories)
        this.bindLong(1, reconcileDirty)
        // Ids bind from index 2 on, after categories (0) and reconcileDirty (1). For three ids the
        // argument count is 2 + 3 = 5, and ids fill slots 2, 3 and 4.
        _id.forEachIndexed { index, _id_ ->
          this.bindLong(index + 2, _id_)
        }
      }.also {
        // Tells listeners on the EventsSearch table to re-run their queries, so open Query results
        // see the change. Every write in this class does this after execute.
        notifyQueries(-1_475_544_366) {
      emit -> emit("EventsSearch") }
      }
    }

  /**
   * Same pattern as updateEventCategoriesAndDirtyById, but writes title instead of categories.
   */
  public fun updateEventTitleWithDirtyById(
    title: String?,
    reconcileDirty: Long,
    _id: Collection<Long>,
  ): QueryResult<Long> = Unit.let {
      val _idIndexes = createArguments(_id.size)
      driver.execute(null, """
      |UPDATE EventsSearch
      |SET title = ?, reconcileDirty = ?
      |WHERE _id IN $_idIndexes
      """.trimMargin(), 2 + _id.size) {
        this.bindString(0, title)
        this.bindLong(1, reconcileDirty)
        // Ids follow the two SET values, so the first id binds at index 2.
        _id.forEachIndexed { index, _id_ ->
          this.bindLong(index + 2, _id_)
        }
      }.also {
        notifyQueries(-37_762_673) {
      emit -> emit("EventsSearch") }
      }
    }

  /**
   * Writes both dtStart and dtEnd of one row. A null argument stores SQL NULL. This statement has
   * a fixed text, so it keeps a stable identifier, and the same number is used for notifyQueries.
   */
  public fun updateEventStartEnd(
    dtStart: Long?,
    dtEnd: Long?,
    _id: Long,
  ): QueryResult<Long> =
      driver.execute(-230_417_214, """
  |UPDATE EventsSearch
  |SET dtStart = ?,
  |    dtEnd = ?
  |WHERE _id = ?
  """.trimMargin(), 3) {
        this.bindLong(0, dtStart)
        this.bindLong(1, dtEnd)
        this.bindLong(2, _id)
      }.also {
    notifyQueries(-230_417_214) {
        emit -> emit("EventsSearch") }
  }

  /**
   * Copies the row with the given _id into a new row, but only when that row has dirty = 0; if it
   * is dirty, nothing is inserted and the result counts zero rows. The copy gets dirty = 0 and
   * lastSynced = 1 in place of the source values. The _id column is not in the insert list, so the
   * copy takes a new _id from SQLite.
   */
  public fun insertDuplicateEvent(_id: Long?): QueryResult<Long> = Unit.let {
      // The statement text changes with whether _id is null, so it is passed with a null
      // identifier and is not cached as one prepared statement.
      driver.execute(null, """
      |INSERT OR REPLACE INTO EventsSearch (
      |    _sync_id, calendarId, title, eventLocation, description, eventColor, eventColorIndex,
      |    eventStatus, selfAttendeeStatus, dtStart, dtEnd, eventTimezone, eventEndTimezone, duration,
      |    allDay, accessLevel, availability, hasAlarm, hasExtendedProperties, rrule, rdate,
      |    exrule, exdate, originalSyncId, originalId, originalInstanceTime, originalAllDay,
      |    lastDate, hasAttendeeData, guestsCanModify, guestsCanInviteOthers, guestsCanSeeGuests,
      |    organizer, isOrganizer, customAppPackage, customAppUri, reconcileDirty, reconcileId,
      |    hasAttachment, disAllowNewTimeProposal, responseRequested, appointmentReplyTime,
      |    categories, onlineMeetingConfLink, onlineMeetingExternalLink, onlineMeetingFlags,
      |    onlineMeetingExtraData, syncFlags, flags, bodyType, localChangeFlags, snippet, uid2445,
      |    dirty, lastSynced, etag, eventSavedTimeZone, customUid
      |)
      |SELECT
      |    _sync_id, calendarId, title, eventLocation, description, eventColor, eventColorIndex,
      |    eventStatus, selfAttendeeStatus, dtStart, dtEnd, eventTimezone, eventEndTimezone, duration,
      |    allDay, accessLevel, availability, hasAlarm, hasExtendedProperties, rrule, rdate,
      |    exrule, exdate, originalSyncId, originalId, originalInstanceTime, originalAllDay,
      |    lastDate, hasAttendeeData, guestsCanModify, guestsCanInviteOthers, guestsCanSeeGuests,
      |    organizer, isOrganizer, customAppPackage, customAppUri, reconcileDirty, reconcileId,
      |    hasAttachment, disAllowNewTimeProposal, responseRequested, appointmentReplyTime,
      |    categories, onlineMeetingConfLink, onlineMeetingExternalLink, onlineMeetingFlags,
      |    onlineMeetingExtraData, syncFlags, flags, bodyType, localChangeFlags, snippet, uid2445,
      |    0, 1, etag, eventSavedTimeZone, customUid
      |FROM EventsSearch
      |WHERE _id ${if (_id == null) "IS" else "="} ? AND dirty = 0
      """.trimMargin(), 1) {
        // A null _id is bound as SQL NULL and the query switches to "_id IS ?". A plain "= NULL"
        // never matches, so without that switch a null id would copy nothing.
        this.bindLong(0, _id)
      }.also {
        notifyQueries(1_703_395_632) {
      emit -> emit("EventsSearch") }
      }
    }

  /**
   * Writes all 72 listed columns from the given row object. On a key or unique conflict, INSERT OR
   * REPLACE deletes the old row and inserts this one. The _id column is not listed, so it is
   * assigned by SQLite.
   */
  public fun insertEvent(EventsSearch: EventsSearch): QueryResult<Long> = Unit.let {
      driver.execute(-1_395_776_359, """
      |INSERT OR REPLACE INTO EventsSearch (
      |    _sync_id,
      |    dirty,
      |    mutators,
      |    lastSynced,
      |    calendarId,
      |    title,
      |    eventLocation,
      |    description,
      |    eventColor,
      |    eventColorIndex,
      |    eventStatus,
      |    selfAttendeeStatus,
      |    dtStart,
      |    dtEnd,
      |    eventTimezone,
      |    duration,
      |    allDay,
      |    accessLevel,
      |    availability,
      |    hasAlarm,
      |    hasExtendedProperties,
      |    rrule,
      |    rdate,
      |    exrule,
      |    exdate,
      |    originalId,
      |    originalSyncId,
      |    originalInstanceTime,
      |    originalAllDay,
      |    lastDate,
      |    hasAttendeeData,
      |    guestsCanModify,
      |    guestsCanInviteOthers,
      |    guestsCanSeeGuests,
      |    organizer,
      |    isOrganizer,
      |    deleted,
      |    reconcileDirty,
      |    reconcileId,
      |    eventEndTimezone,
      |    customAppPackage,
      |    customAppUri,
      |    uid2445,
      |    hasAttachment,
      |    disAllowNewTimeProposal,
      |    responseRequested,
      |    appointmentReplyTime,
      |    categories,
      |    onlineMeetingConfLink,
      |    onlineMeetingExternalLink,
      |    onlineMeetingFlags,
      |    onlineMeetingExtraData,
      |    syncFlags,
      |    bodyType,
      |    localChangeFlags,
      |    snippet,
      |    customUid,
      |    etag,
      |    eventSavedTimeZone,
      |    flags,
      |    extraUserAction,
      |    extendJsonData,
      |    sync_data1,
      |    sync_data2,
      |    sync_data3,
      |    sync_data4,
      |    sync_data5,
      |    sync_data6,
      |    sync_data7,
      |    sync_data8,
      |    sync_data9,
      |    sync_data10
      |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
      """.trimMargin(), 72) {
        // The bind indexes must match the column list order exactly: 0 is _sync_id and 71 is
        // sync_data10. Adding a column needs a new placeholder, a new bind and a higher count.
        this.bindString(0, EventsSearch._sync_id)
        this.bindLong(1, EventsSearch.dirty)
        this.bindString(2, EventsSearch.mutators)
        this.bindLong(3, EventsSearch.lastSynced)
        this.bindLong(4, EventsSearch.calendarId)
        this.bindString(5, EventsSearch.title)
        this.bindString(6, EventsSearch.eventLocation)
        this.bindString(7, EventsSearch.description)
        this.bindLong(8, EventsSearch.eventColor)
        this.bindString(9, EventsSearch.eventColorIndex)
        this.bindLong(10, EventsSearch.eventStatus)
        this.bindLong(11, EventsSearch.selfAttendeeStatus)
        this.bindLong(12, EventsSearch.dtStart)
        this.bindLong(13, EventsSearch.dtEnd)
        this.bindString(14, EventsSearch.eventTimezone)
        this.bindString(15, EventsSearch.duration)
        this.bindLong(16, EventsSearch.allDay)
        this.bindLong(17, EventsSearch.accessLevel)
        this.bindLong(18, EventsSearch.availability)
        this.bindLong(19, EventsSearch.hasAlarm)
        this.bindLong(20, EventsSearch.hasExtendedProperties)
        this.bindString(21, EventsSearch.rrule)
        this.bindString(22, EventsSearch.rdate)
        this.bindString(23, EventsSearch.exrule)
        this.bindString(24, EventsSearch.exdate)
        this.bindLong(25, EventsSearch.originalId)
        this.bindString(26, EventsSearch.originalSyncId)
        this.bindLong(27, EventsSearch.originalInstanceTime)
        this.bindLong(28, EventsSearch.originalAllDay)
        this.bindLong(29, EventsSearch.lastDate)
        this.bindLong(30, EventsSearch.hasAttendeeData)
        this.bindLong(31, EventsSearch.guestsCanModify)
        this.bindLong(32, EventsSearch.guestsCanInviteOthers)
        this.bindLong(33, EventsSearch.guestsCanSeeGuests)
        this.bindString(34, EventsSearch.organizer)
        this.bindLong(35, EventsSearch.isOrganizer)
        this.bindLong(36, EventsSearch.deleted)
        this.bindLong(37, EventsSearch.reconcileDirty)
        this.bindString(38, EventsSearch.reconcileId)
        this.bindString(39, EventsSearch.eventEndTimezone)
        this.bindString(40, EventsSearch.customAppPackage)
        this.bindString(41, EventsSearch.customAppUri)
        this.bindString(42, EventsSearch.uid2445)
        this.bindLong(43, EventsSearch.hasAttachment)
        this.bindLong(44, EventsSearch.disAllowNewTimeProposal)
        this.bindLong(45, EventsSearch.responseRequested)
        this.bindLong(46, EventsSearch.appointmentReplyTime)
        this.bindString(47, EventsSearch.categories)
        this.bindString(48, EventsSearch.onlineMeetingConfLink)
        this.bindString(49, EventsSearch.onlineMeetingExternalLink)
        this.bindLong(50, EventsSearch.onlineMeetingFlags)
        this.bindString(51, EventsSearch.onlineMeetingExtraData)
        this.bindLong(52, EventsSearch.syncFlags)
        this.bindLong(53, EventsSearch.bodyType)
        this.bindLong(54, EventsSearch.localChangeFlags)
        this.bindString(55, EventsSearch.snippet)
        this.bindString(56, EventsSearch.customUid)
        this.bindString(57, EventsSearch.etag)
        this.bindString(58, EventsSearch.eventSavedTimeZone)
        this.bindLong(59, EventsSearch.flags)
        this.bindString(60, EventsSearch.extraUserAction)
        this.bindString(61, EventsSearch.extendJsonData)
        this.bindString(62, EventsSearch.sync_data1)
        this.bindString(63, EventsSearch.sync_data2)
        this.bindString(64, EventsSearch.sync_data3)
        this.bindString(65, EventsSearch.sync_data4)
        this.bindString(66, EventsSearch.sync_data5)
        this.bindString(67, EventsSearch.sync_data6)
        this.bindString(68, EventsSearch.sync_data7)
        this.bindString(69, EventsSearch.sync_data8)
        this.bindString(70, EventsSearch.sync_data9)
        this.bindString(71, EventsSearch.sync_data10)
      }.also {
        notifyQueries(-1_395_776_359) {
      emit -> emit("EventsSearch") }
      }
    }

// Query methods that insert and update rows in the EventsSearch table.
  /**
   * Writes one full EventsSearch row from every column value. It returns the driver's result for
   * the statement, which for an insert is the number of rows written.
   */
  public fun insert(
    _id: Long?,
    _sync_id: String?,
    dirty: Long?,
    mutators: String?,
    lastSynced: Long?,
    calendarId: Long,
    title: String?,
    eventLocation: String?,
    description: String?,
    eventColor: Long?,
    eventColorIndex: String?,
    eventStatus: Long?,
    selfAttendeeStatus: Long,
    dtStart: Long?,
    dtEnd: Long?,
    eventTimezone: String?,
    duration: String?,
    allDay: Long,
    accessLevel: Long,
    availability: Long,
    hasAlarm: Long,
    hasExtendedProperties: Long,
    rrule: String?,
    rdate: String?,
    exrule: String?,
    exdate: String?,
    originalId: Long?,
    originalSyncId: String?,
    originalInstanceTime: Long?,
    originalAllDay: Long?,
    lastDate: Long?,
    hasAttendeeData: Long,
    guestsCanModify: Long,
    guestsCanInviteOthers: Long,
    guestsCanSeeGuests: Long,
    organizer: String?,
    isOrganizer: Long?,
    deleted: Long,
    reconcileDirty: Long,
    reconcileId: String?,
    eventEndTimezone: String?,
    customAppPackage: String?,
    customAppUri: String?,
    uid2445: String?,
    hasAttachment: Long?,
    disAllowNewTimeProposal: Long?,
    responseRequested: Long?,
    appointmentReplyTime: Long?,
    categories: String?,
    onlineMeetingConfLink: String?,
    onlineMeetingExternalLink: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingExtraData: String?,
    syncFlags: Long?,
    bodyType: Long?,
    localChangeFlags: Long?,
    snippet: String?,
    etag: String?,
    eventSavedTimeZone: String?,
    customUid: String?,
    flags: Long?,
    extraUserAction: String?,
    extendJsonData: String?,
    sync_data1: String?,
    sync_data2: String?,
    sync_data3: String?,
    sync_data4: String?,
    sync_data5: String?,
    sync_data6: String?,
    sync_data7: String?,
    sync_data8: String?,
    sync_data9: String?,
    sync_data10: String?,
  ): QueryResult<Long> {
    // INSERT OR REPLACE deletes any row that conflicts on a unique key such as _id and writes a
    // fresh one, so every column not passed here falls back to its default. It is not a partial
    // update. The count of 73 must equal the number of placeholders and of values bound by the
    // lambda below.
    val result = driver.execute(-103659903,
        """INSERT OR REPLACE INTO EventsSearch (
            |    _id,
            |    _sync_id,
            |    dirty,
            |    mutators,
            |    lastSynced,
            |    calendarId,
            |    title,
            |    eventLocation,
            |    description,
            |    eventColor,
            |    eventColorIndex,
            |    eventStatus,
            |    selfAttendeeStatus,
            |    dtStart,
            |    dtEnd,
            |    eventTimezone,
            |    duration,
            |    allDay,
            |    accessLevel,
            |    availability,
            |    hasAlarm,
            |    hasExtendedProperties,
            |    rrule,
            |    rdate,
            |    exrule,
            |    exdate,
            |    originalId,
            |    originalSyncId,
            |    originalInstanceTime,
            |    originalAllDay,
            |    lastDate,
            |    hasAttendeeData,
            |    guestsCanModify,
            |    guestsCanInviteOthers,
            |    guestsCanSeeGuests,
            |    organizer,
            |    isOrganizer,
            |    deleted,
            |    reconcileDirty,
            |    reconcileId,
            |    eventEndTimezone,
            |    customAppPackage,
            |    customAppUri,
            |    uid2445,
            |    hasAttachment,
            |    disAllowNewTimeProposal,
            |    responseRequested,
            |    appointmentReplyTime,
            |    categories,
            |    onlineMeetingConfLink,
            |    onlineMeetingExternalLink,
            |    onlineMeetingFlags,
            |    onlineMeetingExtraData,
            |    syncFlags,
            |    bodyType,
            |    localChangeFlags,
            |    snippet,
            |    etag,
            |    eventSavedTimeZone,
            |    customUid,
            |    flags,
            |    extraUserAction,
            |    extendJsonData,
            |    sync_data1,
            |    sync_data2,
            |    sync_data3,
            |    sync_data4,
            |    sync_data5,
            |    sync_data6,
            |    sync_data7,
            |    sync_data8,
            |    sync_data9,
            |    sync_data10
            |) VALUES
            |(?, ?,?, ?, ?,
            |?, ?, ?, ?, ?,
            |?, ?, ?, ?, ?,
            | ?, ?, ?, ?, ?,
            | ?, ?, ?, ?, ?,
            |  ?, ?, ?, ?,
            |  ?, ?, ?,
            |  ?, ?, ?, ?,
            |  ?, ?, ?,
            |  ?, ?, ?, ?,
            |  ?, ?, ?,
            |  ?, ?, ?,
            |  ?, ?, ?, ?, ?,
            |  ?, ?, ?,
            | ?, ?, ?, ?,
            | ?, ?, ?, ?, ?,
            |?, ?, ?, ?, ?,
            |?, ?)""".trimMargin(), 73) {
          // Values are bound by position, so this argument order must follow the column list above
          // exactly. Swapping two parameters of the same type, such as sync_data1 and sync_data2,
          // compiles but stores them in each other's column.
          insertLambda71(_id, _sync_id, dirty, mutators, lastSynced, calendarId, title,
              eventLocation, description, eventColor, eventColorIndex, eventStatus,
              selfAttendeeStatus, dtStart, dtEnd, eventTimezone, duration, allDay, accessLevel,
              availability, hasAlarm, hasExtendedProperties, rrule, rdate, exrule, exdate,
              originalId, originalSyncId, originalInstanceTime, originalAllDay, lastDate,
              hasAttendeeData, guestsCanModify, guestsCanInviteOthers, guestsCanSeeGuests,
              organizer, isOrganizer, deleted, reconcileDirty, reconcileId, eventEndTimezone,
              customAppPackage, customAppUri, uid2445, hasAttachment, disAllowNewTimeProposal,
              responseRequested, appointmentReplyTime, categories, onlineMeetingConfLink,
              onlineMeetingExternalLink, onlineMeetingFlags, onlineMeetingExtraData, syncFlags,
              bodyType, localChangeFlags, snippet, etag, eventSavedTimeZone,
              customUid, flags, extraUserAction, extendJsonData, sync_data1, sync_data2, sync_data3,
              sync_data4, sync_data5, sync_data6, sync_data7, sync_data8, sync_data9, sync_data10,
              this)
        }
    // Listeners registered under this identifier are told the table changed, so open queries on
    // EventsSearch re-run. This happens after the write, and it runs even when no row matched.
    notifyQueries(-103659903) { emit ->
      insertLambda72(emit)
    }
    return result
  }

  /**
   * Marks the row as changed locally and in need of reconciling. The values are fixed literals, so
   * only _id is bound. If no row has that _id, nothing changes and the result is 0.
   */
  public fun updateEventSetDirty(_id: Long): QueryResult<Long> {
    val result = driver.execute(-156882887,
        """
        |UPDATE EventsSearch
        |SET dirty = 1, reconcileDirty = 1
        |WHERE _id = ?
        """.trimMargin(), 1) {
          updateEventSetDirtyLambda73(_id, this)
        }
    notifyQueries(-156882887) { emit ->
      updateEventSetDirtyLambda74(emit)
    }
    return result
  }

  /**
   * Overwrites every column except _id on the row with the given _id. Nullable parameters passed
   * as null store NULL; they are not skipped.
   */
  public fun updateEvent(
    _sync_id: String?,
    dirty: Long?,
    mutators: String?,
    lastSynced: Long?,
    calendarId: Long,
    title: String?,
    eventLocation: String?,
    description: String?,
    eventColor: Long?,
    eventColorIndex: String?,
    eventStatus: Long?,
    selfAttendeeStatus: Long,
    dtStart: Long?,
    dtEnd: Long?,
    eventTimezone: String?,
    duration: String?,
    allDay: Long,
    accessLevel: Long,
    availability: Long,
    hasAlarm: Long,
    hasExtendedProperties: Long,
    rrule: String?,
    rdate: String?,
    exrule: String?,
    exdate: String?,
    originalId: Long?,
    originalSyncId: String?,
    originalInstanceTime: Long?,
    originalAllDay: Long?,
    lastDate: Long?,
    hasAttendeeData: Long,
    guestsCanModify: Long,
    guestsCanInviteOthers: Long,
    guestsCanSeeGuests: Long,
    organizer: String?,
    isOrganizer: Long?,
    deleted: Long,
    reconcileDirty: Long,
    reconcileId: String?,
    eventEndTimezone: String?,
    customAppPackage: String?,
    customAppUri: String?,
    uid2445: String?,
    hasAttachment: Long?,
    disAllowNewTimeProposal: Long?,
    responseRequested: Long?,
    appointmentReplyTime: Long?,
    categories: String?,
    onlineMeetingConfLink: String?,
    onlineMeetingExternalLink: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingExtraData: String?,
    syncFlags: Long?,
    bodyType: Long?,
    localChangeFlags: Long?,
    snippet: String?,
    customUid: String?,
    etag: String?,
    eventSavedTimeZone: String?,
    flags: Long?,
    extraUserAction: String?,
    extendJsonData: String?,
    sync_data1: String?,
    sync_data2: String?,
    sync_data3: String?,
    sync_data4: String?,
    sync_data5: String?,
    sync_data6: String?,
    sync_data7: String?,
    sync_data8: String?,
    sync_data9: String?,
    sync_data10: String?,
    _id: Long,
  ): QueryResult<Long> {
    // The SET list puts customUid before etag and eventSavedTimeZone, which differs from the order
    // in insert. Callers moving arguments between the two methods must keep this order. The 73
    // bindings are 72 SET values plus the _id in the WHERE clause, which is why _id is the last
    // parameter.
    val result = driver.execute(-1866073975,
        """
        |UPDATE EventsSearch
        |SET
        |    _sync_id = ?,
        |    dirty = ?,
        |    mutators = ?,
        |    lastSynced = ?,
        |    calendarId = ?,
        |    title = ?,
        |    eventLocation = ?,
        |    description = ?,
        |    eventColor = ?,
        |    eventColorIndex = ?,
        |    eventStatus = ?,
        |    selfAttendeeStatus = ?,
        |    dtStart = ?,
        |    dtEnd = ?,
        |    eventTimezone = ?,
        |    duration = ?,
        |    allDay = ?,
        |    accessLevel = ?,
        |    availability = ?,
        |    hasAlarm = ?,
        |    hasExtendedProperties = ?,
        |    rrule = ?,
        |    rdate = ?,
        |    exrule = ?,
        |    exdate = ?,
        |    originalId = ?,
        |    originalSyncId = ?,
        |    originalInstanceTime = ?,
        |    originalAllDay = ?,
        |    lastDate = ?,
        |    hasAttendeeData = ?,
        |    guestsCanModify = ?,
        |    guestsCanInviteOthers = ?,
        |    guestsCanSeeGuests = ?,
        |    organizer = ?,
        |    isOrganizer = ?,
        |    deleted = ?,
        |    reconcileDirty = ?,
        |    reconcileId = ?,
        |    eventEndTimezone = ?,
        |    customAppPackage = ?,
        |    customAppUri = ?,
        |    uid2445 = ?,
        |    hasAttachment = ?,
        |    disAllowNewTimeProposal = ?,
        |    responseRequested = ?,
        |    appointmentReplyTime = ?,
        |    categories = ?,
        |    onlineMeetingConfLink = ?,
        |    onlineMeetingExternalLink = ?,
        |    onlineMeetingFlags = ?,
        |    onlineMeetingExtraData = ?,
        |    syncFlags = ?,
        |    bodyType = ?,
        |    localChangeFlags = ?,
        |    snippet = ?,
        |    customUid = ?,
        |    etag = ?,
        |    eventSavedTimeZone = ?,
        |    flags = ?,
        |    extraUserAction = ?,
        |    extendJsonData = ?,
        |    sync_data1 = ?,
        |    sync_data2 = ?,
        |    sync_data3 = ?,
        |    sync_data4 = ?,
        |    sync_data5 = ?,
        |    sync_data6 = ?,
        |    sync_data7 = ?,
        |    sync_data8 = ?,
        |    sync_data9 = ?,
        |    sync_data10 = ?
        |WHERE _id = ?
        """.trimMargin(), 73) {
          // Binding order here must match the SET order above, with _id last for the WHERE
          // placeholder.
          updateEventLambda75(_sync_id, dirty, mutators, lastSynced, calendarId, title,
              eventLocation, description, eventColor, eventColorIndex, eventStatus,
              selfAttendeeStatus, dtStart, dtEnd, eventTimezone, duration, allDay, accessLevel,
              availability, hasAlarm, hasExtendedProperties, rrule, rdate, exrule, exdate,
              originalId, originalSyncId, originalInstanceTime, originalAllDay, lastDate,
              hasAttendeeData, guestsCanModify, guestsCanInviteOthers, guestsCanSeeGuests,
              organizer, isOrganizer, deleted, reconcileDirty, reconcileId, eventEndTimezone,
              customAppPackage, customAppUri, uid2445, hasAttachment, disAllowNewTimeProposal,
              responseRequested, appointmentReplyTime, categories, onlineMeetingConfLink,
              onlineMeetingExternalLink, onlineMeetingFlags, onlineMeetingExtraData, syncFlags,
              bodyType, localChangeFlags, snippet, customUid, etag, eventSavedTimeZone, flags,
              extraUserAction, extendJsonData, sync_data1, sync_data2, sync_data3, sync_data4,
              sync_data5, sync_data6, sync_data7, sync_data8, sync_data9, sync_data10, _id, this)
        }
    notifyQueries(-1866073975) { emit ->
      updateEventLambda76(emit)
    }
    return result
  }

  /**
   * Points every exception row of one calendar that carries the given originalSyncId at the
   * parent's originalId.
   */
  public fun updateOriginalIdForExceptions(
    originalId: Long?,
    originalSyncId: String?,
    calendarId: Long,
  ): QueryResult<Long> {
    // A null sync id has to be matched with IS, since "= NULL" never matches.
    val result = driver.execute(null, """
        |UPDATE EventsSearch
        |SET originalId = ?
        |WHERE originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ? AND calendarId = ?
        """.trimMargin(), 3) {
          // The null check chooses between IS and =, but the sync id is still bound as the second
          // value either way, so the count stays at 3.
          updateOriginalIdForExceptionsLambda77(originalId, originalSyncId, calendarId, this)
        }
    // The statement identifier above is null because the SQL text changes with the null check, so
    // one prepared statement cannot be cached for it. Listeners are still notified under a fixed
    // key.
    notifyQueries(-908313488) { emit ->
      updateOriginalIdForExceptionsLambda78(emit)
    }
    return result
  }

  /**
   * Overwrites every row whose originalSyncId matches, which may be many rows. Unlike
   * updateOriginalIdForExceptions, the match is not limited to one calendarId; calendarId is
   * written, not matched. originalSyncId itself is not changed, so the same rows still match
   * afterwards.
   */
  public fun updateByOriginalId(
    _sync_id: String?,
    dirty: Long?,
    mutators: String?,
    lastSynced: Long?,
    calendarId: Long,
    title: String?,
    eventLocation: String?,
    description: String?,
    eventColor: Long?,
    eventColorIndex: String?,
    eventStatus: Long?,
    selfAttendeeStatus: Long,
    dtStart: Long?,
    dtEnd: Long?,
    eventTimezone: String?,
    duration: String?,
    allDay: Long,
    accessLevel: Long,
    availability: Long,
    hasAlarm: Long,
    hasExtendedProperties: Long,
    rrule: String?,
    rdate: String?,
    exrule: String?,
    exdate: String?,
    originalId: Long?,
    originalInstanceTime: Long?,
    originalAllDay: Long?,
    lastDate: Long?,
    hasAttendeeData: Long,
    guestsCanModify: Long,
    guestsCanInviteOthers: Long,
    guestsCanSeeGuests: Long,
    organizer: String?,
    isOrganizer: Long?,
    deleted: Long,
    reconcileDirty: Long,
    reconcileId: String?,
    eventEndTimezone: String?,
    customAppPackage: String?,
    customAppUri: String?,
    uid2445: String?,
    hasAttachment: Long?,
    disAllowNewTimeProposal: Long?,
    responseRequested: Long?,
    appointmentReplyTime: Long?,
    categories: String?,
    onlineMeetingConfLink: String?,
    onlineMeetingExternalLink: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingExtraData: String?,
    syncFlags: Long?,
    bodyType: Long?,
    localChangeFlags: Long?,
    snippet: String?,
    etag: String?,
    eventSavedTimeZone: String?,
    customUid: String?,
    flags: Long?,
    extraUserAction: String?,
    extendJsonData: String?,
    sync_data1: String?,
    sync_data2: String?,
    sync_data3: String?,
    sync_data4: String?,
    sync_data5: String?,
    sync_data6: String?,
    sync_data7: String?,
    sync_data8: String?,
    sync_data9: String?,
    sync_data10: String?,
    originalSyncId: String?,
  ): QueryResult<Long> {
    // A null sync id has to be matched with IS, since "= NULL" never matches.
    val result = driver.execute(null, """
        |UPDATE EventsSearch
        |SET _sync_id = ?, dirty = ?, mutators = ?,
        |  lastSynced = ?, calendarId = ?,
        |  title = ?, eventLocation = ?,
        |  description = ?, eventColor = ?,
        |  eventColorIndex = ?, eventStatus = ?,
        |  selfAttendeeStatus = ?, dtStart = ?,
        |  dtEnd = ?, eventTimezone = ?, duration = ?,
        |  allDay = ?, accessLevel = ?, availability = ?,
        |  hasAlarm = ?, hasExtendedProperties = ?, rrule = ?, rdate = ?,
        |  exrule = ?, exdate = ?, originalId = ?, originalInstanceTime = ?,
        |  originalAllDay = ?, lastDate = ?, hasAttendeeData = ?, guestsCanModify = ?,
        |  guestsCanInviteOthers = ?, guestsCanSeeGuests = ?,
        |  organizer = ?, isOrganizer = ?, deleted = ?, reconcileDirty = ?, reconcileId = ?,
        |  eventEndTimezone = ?, customAppPackage = ?, customAppUri = ?, uid2445 = ?,
        |  hasAttachment = ?, disAllowNewTimeProposal = ?, responseRequested = ?,
        |  appointmentReplyTime = ?, categories = ?, onlineMeetingConfLink = ?,
        |  onlineMeetingExternalLink = ?, onlineMeetingFlags = ?, onlineMeetingExtraData = ?,
        |  syncFlags = ?, bodyType = ?, localChangeFlags = ?, snippet = ?,
        |  etag = ?, eventSavedTimeZone = ?, customUid = ?, flags = ?,
        |  extraUserAction = ?, extendJsonData = ?,
        |  sync_data1 = ?, sync_data2 = ?, sync_data3 = ?, sync_data4 = ?,
        |  sync_data5 = ?, sync_data6 = ?, sync_data7 = ?, sync_data8 = ?,
        |  sync_data9 = ?, sync_data10 = ?
        |WHERE originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ?
        """.trimMargin(), 72) {
          // 72 bindings: 71 SET values and then originalSyncId for the WHERE clause, which is why
          // it is the last parameter. Here etag, eventSavedTimeZone and customUid follow the
          // insert order, not the order used by updateEvent.
          updateByOriginalIdLambda79(_sync_id, dirty, mutators, lastSynced, calendarId, title,
              eventLocation, description, eventColor, eventColorIndex, eventStatus,
              selfAttendeeStatus, dtStart, dtEnd, eventTimezone, duration, allDay, accessLevel,
              availability, hasAlarm, hasExtendedProperties, rrule, rdate, exrule, exdate,
              originalId, originalInstanceTime, originalAllDay, lastDate, hasAttendeeData,
              guestsCanModify, guestsCanInviteOthers, guestsCanSeeGuests, organizer, isOrganizer,
              deleted, reconcileDirty, reconcileId, eventEndTimezone, customAppPackage,
              customAppUri, uid2445, hasAttachment, disAllowNewTimeProposal, responseRequested,
              appointmentReplyTime, categories, onlineMeetingConfLink, onlineMeetingExternalLink,
              onlineMeetingFlags, onlineMeetingExtraData, syncFlags, bodyType, localChangeFlags,
              snippet, etag, eventSavedTimeZone, customUid, flags, extraUserAction, extendJsonData,
              sync_data1, sync_data2, sync_data3, sync_data4, sync_data5, sync_data6, sync_data7,
              sync_data8, sync_data9, sync_data10, originalSyncId, this)
        }
    // The SQL varies with the null check, so execute gets a null identifier and the statement is
    // prepared each time. Notification still uses a fixed key.
    notifyQueries(944556468) { emit ->
      updateByOriginalIdLambda80(emit)
    }
    return result
  }

  /**
   * Sets or clears the reconcile id of a single row. A null reconcileId stores NULL.
   */
  public fun updateReconcileIdInEvents(reconcileId: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(375129718,
        """
        |UPDATE EventsSearch
        |SET reconcileId = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          updateReconcileIdInEventsLambda81(reconcileId, _id, this)
        }
    notifyQueries(375129718) { emit ->
      updateReconcileIdInEventsLambda82(emit)
    }
    return result
  }

  /**
   * Changes only the alarm flag. Unlike the soft delete and updateEventSetDirty, it does not set
   * dirty or reconcileDirty.
   */
  public fun updateHasAlarm(hasAlarm: Long, _id: Long): QueryResult<Long> {
    val result = driver.execute(1681753992,
        """
        |UPDATE EventsSearch
        |SET hasAlarm = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          updateHasAlarmLambda83(hasAlarm, _id, this)
        }
    notifyQueries(1681753992) { emit ->
      updateHasAlarmLambda84(emit)
    }
    return result
  }

  /**
   * Changes only the user's own response status on one row. The dirty flags are left as they are,
   * so callers that need the change synced must mark the row themselves.
   */
  public fun updateEventSelfAttendeeStatus(selfAttendeeStatus: Long, _id: Long): QueryResult<Long>
      {
    val result = driver.execute(1715372065,
        """
        |UPDATE EventsSearch
        |SET selfAttendeeStatus = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          updateEventSelfAttendeeStatusLambda85(selfAttendeeStatus, _id, this)
        }
    notifyQueries(1715372065) { emit ->
      updateEventSelfAttendeeStatusLambda86(emit)
    }
    return result
  }

  /**
   * The row is kept and flagged deleted = 1, not removed. It is also marked dirty and
   * reconcileDirty so the deletion can be picked up later. Queries that should hide deleted events
   * have to filter on this column.
   */
  public fun updateSoftDeleteEventById(_id: Long): QueryResult<Long> {
    val result = driver.execute(-1335438778,
        """
        |UPDATE EventsSearch
        |SET deleted = 1, dirty = 1, reconcileDirty = 1
        |WHERE _id = ?
        """.trimMargin(), 1) {
          updateSoftDeleteEventByIdLambda87(_id, this)
        }
    notifyQueries(-1335438778) { emit ->
      updateSoftDeleteEventByIdLambda88(emit)
    }
    return result
  }

  /**
   * dtStart and rrule are written together, so a recurrence start and its rule are never left half
   * updated by this call. Either may be set to NULL.
   */
  public fun updateEventStartAndRrule(
    dtStart: Long?,
    rrule: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1345189712,
        """
        |UPDATE EventsSearch
        |SET dtStart = ?, rrule = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
          updateEventStartAndRruleLambda89(dtStart, rrule, _id, this)
        }
    notifyQueries(1345189712) { emit ->
      updateEventStartAndRruleLambda90(emit)
    }
    return result
  }

  /**
   * Changes only availability on one row, without touching the dirty flags.
   */
  public fun updateEventAvailability(availability: Long, _id: Long): QueryResult<Long> {
    val result = driver.execute(-1534337916,
        """
        |UPDATE EventsSearch
        |SET availability = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          updateEventAvailabilityLambda91(availability, _id, this)
        }
    notifyQueries(-1534337916) { emit ->
      updateEventAvailabilityLambda92(emit)
    }
    return result
  }

// Query methods that update, delete and clean up rows in the EventsSearch table.
  /**
   * Sets both flags to 1 in one statement, so a row never has one flag raised without the other.
   */
  public fun markEventAsDirty(_id: Long): QueryResult<Long> {
    val result = driver.execute(-983346181, """
        |UPDATE EventsSearch
        |SET dirty = 1, reconcileDirty = 1
        |WHERE _id = ?
        """.trimMargin(), 1) {
          markEventAsDirtyLambda93(_id, this)
        }
    // Notifies listeners only after the statement has run, so anything they read back sees the new
    // values; every method below follows the same order.
    notifyQueries(-983346181) { emit ->
      markEventAsDirtyLambda94(emit)
    }
    return result
  }

  public fun updateDirtyAndReconcileDirty(
    dirty: Long?,
    reconcileDirty: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1599579366, """
        |UPDATE EventsSearch
        |SET dirty = ?, reconcileDirty = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
          updateDirtyAndReconcileDirtyLambda95(dirty, reconcileDirty, _id, this)
        }
    notifyQueries(-1599579366) { emit ->
      updateDirtyAndReconcileDirtyLambda96(emit)
    }
    return result
  }

  public fun setHasAlarm(hasAlarm: Long, _id: Long): QueryResult<Long> {
    val result = driver.execute(833535889, """
        |UPDATE EventsSearch
        |SET hasAlarm = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          setHasAlarmLambda97(hasAlarm, _id, this)
        }
    notifyQueries(833535889) { emit ->
      setHasAlarmLambda98(emit)
    }
    return result
  }

  public fun updateCalendarIdByOriginalId(calendarId: Long, originalId: Long?): QueryResult<Long> {
    // A null originalId switches the SQL to "IS ?", because "= NULL" never matches in SQL; the
    // text then differs per call, so the identifier is null and the statement is not cached under
    // one key.
    val result = driver.execute(null, """
        |UPDATE EventsSearch
        |SET calendarId = ?
        |WHERE originalId ${ if (originalId == null) "IS" else "=" } ?
        """.trimMargin(), 2) {
          updateCalendarIdByOriginalIdLambda99(calendarId, originalId, this)
        }
    // The listener key stays fixed even though the statement identifier is null, so observers of
    // EventsSearch are notified the same way on either branch.
    notifyQueries(1419252749) { emit ->
      updateCalendarIdByOriginalIdLambda100(emit)
    }
    return result
  }

      fun deleteEventById(_id: Long) {
            driver.execute(1382665829, "DELETE FROM EventsSearch WHERE _id = ?", 1) {
                  bindLong(0, _id)
            }
            // Deleting events also notifies the related search tables, so queries on attendees,
            // instances, reminders, attachments and extended properties re-run after events
            // disappear.
            notifyQueries(1382665829) { emit ->
                  emit("Attachment")
                  emit("AttendeesSearch")
                  emit("EventsSearch")
                  emit("ExtendedPropertiesSearch")
                  emit("InstancesSearch")
                  emit("RemindersSearch")
            }
      }

  public fun deleteAllEvents(): QueryResult<Long> {
    // This statement has no arguments, so there is no binder; the whole table is emptied and the
    // result is the number of deleted rows.
    val result = driver.execute(136106471, """DELETE FROM EventsSearch""", 0)
    notifyQueries(136106471) { emit ->
      deleteAllEventsLambda103(emit)
    }
    return result
  }

  public fun deleteEventsByOriginalId(originalId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM EventsSearch
        |WHERE originalId ${ if (originalId == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          deleteEventsByOriginalIdLambda104(originalId, this)
        }
    notifyQueries(1409143055) { emit ->
      deleteEventsByOriginalIdLambda105(emit)
    }
    return result
  }

  public fun deleteByOriginalIdNoSyncId(originalId: Long?): QueryResult<Long> {
    // Rows that already have a _sync_id are kept; only rows without one that share the originalId
    // are removed.
    val result = driver.execute(null, """
        |DELETE FROM EventsSearch
        |WHERE originalId ${ if (originalId == null) "IS" else "=" } ? AND _sync_id IS NULL
        """.trimMargin(), 1) {
          deleteByOriginalIdNoSyncIdLambda106(originalId, this)
        }
    notifyQueries(-1915678739) { emit ->
      deleteByOriginalIdNoSyncIdLambda107(emit)
    }
    return result
  }

  public fun deleteByOriginalIdAndCalendarId(originalSyncId: String?, calendarId: Long): QueryResult<Long> {
    // A null originalSyncId matches rows whose originalSyncId is NULL, and only within the given
    // calendar.
    val result = driver.execute(null, """
        |DELETE FROM EventsSearch
        |WHERE originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ? AND calendarId = ?
        """.trimMargin(), 2) {
          deleteByOriginalIdAndCalendarIdLambda108(originalSyncId, calendarId, this)
        }
    notifyQueries(-794508742) { emit ->
      deleteByOriginalIdAndCalendarIdLambda109(emit)
    }
    return result
  }

  public fun updateEventColorByCalendarId(
    eventColor: Long?,
    calendarId: Long,
    eventColorIndex: String?,
  ): QueryResult<Long> {
    // eventColorIndex takes part only in the filter; the update writes only eventColor, for rows
    // of this calendar whose index matches, null matching null.
    val result = driver.execute(null, """
        |UPDATE EventsSearch
        |SET eventColor = ?
        |WHERE calendarId = ? AND eventColorIndex ${ if (eventColorIndex == null) "IS" else "=" } ?
        """.trimMargin(), 3) {
          updateEventColorByCalendarIdLambda110(eventColor, calendarId, eventColorIndex, this)
        }
    notifyQueries(-603478486) { emit ->
      updateEventColorByCalendarIdLambda111(emit)
    }
    return result
  }

  public fun updateEventTime(
    dtStart: Long?,
    dtEnd: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1421628150, """UPDATE EventsSearch SET dtStart = ?, dtEnd = ? WHERE _id = ?""",
        3) {
      updateEventTimeLambda112(dtStart, dtEnd, _id, this)
    }
    notifyQueries(1421628150) { emit ->
      updateEventTimeLambda113(emit)
    }
    return result
  }

  public fun cleanUpAndHasMoreSync(calendarId: Long, syncFlags: Long?): QueryResult<Long> {
    // The row filter uses the passed syncFlags, and a null switches the SQL to "IS ?". Every
    // matching row in the calendar ends with syncFlags 0.
    val result = driver.execute(null, "UPDATE EventsSearch SET syncFlags = 0 WHERE calendarId = ? AND syncFlags ${ if (syncFlags == null) "IS" else "=" } ?",
        2) {
      cleanUpAndHasMoreSyncLambda114(calendarId, syncFlags, this)
    }
    notifyQueries(-1643663089) { emit ->
      cleanUpAndHasMoreSyncLambda115(emit)
    }
    return result
  }

  public fun updateCid(customUid: String?, _id: Long): QueryResult<Long> {
    // Changing customUid also sets reconcileDirty to 1 in the same statement.
    val result = driver.execute(-1615350163, """UPDATE EventsSearch SET customUid = ?, reconcileDirty = 1 WHERE _id = ?""",
        2) {
      updateCidLambda116(customUid, _id, this)
    }
    notifyQueries(-1615350163) { emit ->
      updateCidLambda117(emit)
    }
    return result
  }

  public fun updateSyncId(_sync_id: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(-1609883385, """UPDATE EventsSearch SET _sync_id = ? WHERE _id = ?""", 2) {
      updateSyncIdLambda118(_sync_id, _id, this)
    }
    notifyQueries(-1609883385) { emit ->
      updateSyncIdLambda119(emit)
    }
    return result
  }

  public fun deleteByCalendarId(calendarId: Long): QueryResult<Long> {
    val result = driver.execute(-1323131453, """DELETE FROM EventsSearch WHERE calendarId = ?""", 1) {
      deleteByCalendarIdLambda120(calendarId, this)
    }
    notifyQueries(-1323131453) { emit ->
      deleteByCalendarIdLambda121(emit)
    }
    return result
  }

  public fun updateEventStatus(eventStatus: Long?, _id: Long): QueryResult<Long> {
    val result = driver.execute(366242267, """UPDATE EventsSearch SET eventStatus = ? WHERE _id = ?""", 2) {
      updateEventStatusLambda122(eventStatus, _id, this)
    }
    notifyQueries(366242267) { emit ->
      updateEventStatusLambda123(emit)
    }
    return result
  }

  public fun updateEventDirty(dirty: Long?, calendarId: Long): QueryResult<Long> {
    // Only rows currently at dirty = 1 are rewritten, so rows already at 0 or 2 keep their value
    // for the given calendar.
    val result = driver.execute(1106028745, """UPDATE EventsSearch SET dirty = ? WHERE dirty = 1 AND calendarId = ?""",
        2) {
      updateEventDirtyLambda124(dirty, calendarId, this)
    }
    notifyQueries(1106028745) { emit ->
      updateEventDirtyLambda125(emit)
    }
    return result
  }

  public fun updateEventSyncMark(
    sync_data8: String?,
    _sync_id: String?,
    calendarId: Long,
  ): QueryResult<Long> {
    // originalSyncId ISNULL limits the update to rows with no originalSyncId, so rows that carry
    // one keep their sync_data8.
    val result = driver.execute(null, "UPDATE EventsSearch SET sync_data8 = ? WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND originalSyncId ISNULL AND calendarId = ?",
        3) {
      updateEventSyncMarkLambda126(sync_data8, _sync_id, calendarId, this)
    }
    notifyQueries(269325233) { emit ->
      updateEventSyncMarkLambda127(emit)
    }
    return result
  }

  /**
   * The SQL text depends on how many ids are given, so the statement identifier is null and it is
   * not cached.
   */
  public fun clearDirtyAndMarkFlags(_id: Collection<Long>): QueryResult<Long> {
    // Builds one placeholder per id, e.g. three ids give "(?, ?, ?)"; the argument count passed
    // below must equal _id.size or binding fails.
    val _idIndexes = createArguments(count = _id.size)
    // Only rows whose dirty is 2 or whose sync_data8 is '1' are reset; ids in the list that match
    // neither condition are left untouched and are not counted in the result.
    val result = driver.execute(null, """
        |UPDATE EventsSearch SET dirty = 0, localChangeFlags = 0, sync_data8 = '0'
        |WHERE _id IN $_idIndexes AND (dirty = 2 OR sync_data8 = '1')
        """.trimMargin(), _id.size) {
          clearDirtyAndMarkFlagsLambda129(_id, this)
        }
    notifyQueries(579208592) { emit ->
      clearDirtyAndMarkFlagsLambda130(emit)
    }
    return result
  }

  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(-770709531, """DELETE FROM EventsSearch WHERE _id = ?""", 1) {
      deleteByIdLambda131(_id, this)
    }
    notifyQueries(-770709531) { emit ->
      deleteByIdLambda132(emit)
    }
    return result
  }

      fun deleteEventByIds(_id: Collection<Number>) {
            // One placeholder per element; for three ids this produces "(?, ?, ?)". An empty
            // collection yields an empty list, which matches no rows.
            val _idIndexes = createArguments(count = _id.size)
            // The IN list is built from the collection size, so the SQL text differs per call and
            // is not cached under an identifier (null).
            driver.execute(null, "DELETE FROM EventsSearch WHERE _id IN $_idIndexes", _id.size) {
                  bindDeleteEventByIds(_id, this)
            }
            // Uses the same set of affected tables as the single-id delete, so listeners behave
            // identically whichever delete runs.
            notifyQueries(1400654309) { emit -> 
                  emitDeleteEventByIds(emit)
            }
      }

      /**
       * Update methods notify only EventsSearch, because they change no rows in related tables.
       */
      fun updateAccessLevel(
            accessLevel: Long,
            _id: Long
      ) {
            driver.execute(-975372171, "UPDATE EventsSearch SET accessLevel = ? where _id = ?", 2) {
                  bindUpdateAccessLevel(accessLevel, _id, this)
            }
            notifyQueries(-975372171) { emit -> 
                  emitUpdateAccessLevel(emit)
            }
      }

      fun updateCategories(
            categories: String?,
            _id: Long
      ) {
            driver.execute(1936490313, "UPDATE EventsSearch SET categories = ? where _id = ?", 2) {
                  bindUpdateCategories(categories, _id, this)
            }
            notifyQueries(1936490313) { emit -> 
                  emitUpdateCategories(emit)
            }
      }

      /**
       * Only dirty can be set to null; deleted is always written as a concrete value.
       */
      fun updateDirty(
            dirty: Long?,
            deleted: Long,
            _id: Long
      ) {
            driver.execute(1779245335, "UPDATE EventsSearch SET dirty = ?, deleted = ? where _id = ?", 3) {
                  bindUpdateDirty(dirty, deleted, _id, this)
            }
            notifyQueries(1779245335) { emit -> 
                  emitUpdateDirty(emit)
            }
      }

      /**
       * Writes the server response fields in one statement, so a null argument clears that column
       * instead of leaving it unchanged.
       */
      fun updateResponseAdd(
            _sync_id: String?,
            customUid: String?,
            reconcileId: String?,
            etag: String?,
            onlineMeetingFlags: Long?,
            onlineMeetingConfLink: String?,
            onlineMeetingExtraData: String?,
            _id: Long
      ) {
            driver.execute(-202332967, "UPDATE EventsSearch SET _sync_id = ?, customUid = ?, reconcileId = ?, etag = ?, onlineMeetingFlags = ?, onlineMeetingConfLink = ?, onlineMeetingExtraData = ? where _id = ?", 8) {
                  bindUpdateResponseAdd(_sync_id, customUid, reconcileId, etag, onlineMeetingFlags, onlineMeetingConfLink, onlineMeetingExtraData, _id, this)
            }
            notifyQueries(-202332967) { emit -> 
                  emitUpdateResponseAdd(emit)
            }
      }

      /**
       * Like updateResponseAdd but writes extendJsonData in place of customUid and reconcileId;
       * every listed column is overwritten, nulls included.
       */
      fun updateResponseChange(
            _sync_id: String?,
            extendJsonData: String?,
            etag: String?,
            onlineMeetingFlags: Long?,
            onlineMeetingConfLink: String?,
            onlineMeetingExtraData: String?,
            _id: Long
      ) {
            driver.execute(-1522098142, "UPDATE EventsSearch SET _sync_id = ?, extendJsonData = ?, etag = ?, onlineMeetingFlags = ?, onlineMeetingConfLink = ?, onlineMeetingExtraData = ? where _id = ?", 7) {
                  bindUpdateResponseChange(_sync_id, extendJsonData, etag, onlineMeetingFlags, onlineMeetingConfLink, onlineMeetingExtraData, _id, this)
            }
            notifyQueries(-1522098142) { emit -> 
                  emitUpdateResponseChange(emit)
            }
      }

      /**
       * reconcileDirty is required while _sync_id and syncFlags may be cleared to null.
       */
      fun updateSyncIdAndFlagsAndReconcileDirty(
            _sync_id: String?,
            syncFlags: Long?,
            reconcileDirty: Long,
            _id: Long
      ) {
            driver.execute(-335457827, "UPDATE EventsSearch SET _sync_id = ?, syncFlags = ?, reconcileDirty = ? where _id = ?", 4) {
                  bindUpdateSyncIdAndFlagsAndReconcileDirty(_sync_id, syncFlags, reconcileDirty, _id, this)
            }
            notifyQueries(-335457827) { emit -> 
                  emitUpdateSyncIdAndFlagsAndReconcileDirty(emit)
            }
      }

      /**
       * Moves an event to another calendar and resets its syncFlags in the same statement, so the
       * two values never disagree between writes.
       */
      fun updateSyncFlagAndCalendarIdByEventId(
            calendarId: Long,
            syncFlags: Long?,
            _id: Long
      ) {
            driver.execute(2003230986, "UPDATE EventsSearch SET calendarId = ?, syncFlags = ? where _id = ?", 3) {
                  bindUpdateSyncFlagAndCalendarIdByEventId(calendarId, syncFlags, _id, this)
            }
            notifyQueries(2003230986) { emit -> 
                  emitUpdateSyncFlagAndCalendarIdByEventId(emit)
            }
      }

      fun updateSyncFlagAndCalendarIdByOriginalId(
            calendarId: Long,
            syncFlags: Long?,
            originalId: Long?
      ) {
            // Matches on originalId rather than _id, so every row sharing that originalId is
            // updated. A null originalId is compared with "=", which never matches, so nothing
            // changes.
            driver.execute(1342172298, "UPDATE EventsSearch SET calendarId = ?, syncFlags = ? where originalId = ?", 3) {
                  bindUpdateSyncFlagAndCalendarIdByOriginalId(calendarId, syncFlags, originalId, this)
            }
            notifyQueries(1342172298) { emit -> 
                  emitUpdateSyncFlagAndCalendarIdByOriginalId(emit)
            }
      }

      fun updateExtendJsonData(
            extendJsonData: String?,
            _id: Long
      ) {
            driver.execute(23384175, "UPDATE EventsSearch SET extendJsonData = ? where _id = ?", 2) {
                  bindUpdateExtendJsonData(extendJsonData, _id, this)
            }
            notifyQueries(23384175) { emit -> 
                  emitUpdateExtendJsonData(emit)
            }
      }

      /**
       * Clears every row of EventsSearch with no filter; the related search tables are notified
       * the same way as for targeted deletes.
       */
      fun deleteSearchedEvents() {
            driver.execute(-46892132, "DELETE FROM EventsSearch", 0)
            notifyQueries(-46892132) { emit ->
                  emitDeleteSearchedEvents(emit)
            }
      }

// Row mappers for the event queries: each reads every column of a row in order
// and passes the values to the caller's mapper.
  /**
   * This reads a 99-column row (indexes 0 to 98) in order and hands each value to the caller's
   * mapper. Indexes 0, 7, 13 to 17, 27 to 29, 31 to 33, 35, 68, 78, 86, 90, 94 and 97 are asserted
   * non-null with !!. A NULL in any of them throws a NullPointerException for that row instead of
   * reaching the mapper. Every other column passes through as a nullable Long or String. The
   * column20 to column98 parameters are bound by position alone. The query's select list must keep
   * exactly this count, order and type sequence, or values land in the wrong parameters. For
   * example, inserting one column after categoryColor would push every later value one slot to the
   * right.
   */
  private fun <T : Any> mapViewEventQueryById(mapper: (
    accountId: Long,
    id: String?,
    subject: String?,
    body: String?,
    fromUserId: Long?,
    externalId: String?,
    sequence: Long?,
    status: Long,
    start: Long?,
    end_: Long?,
    fromJson: String?,
    toJson: String?,
    ccJson: String?,
    displayImportance: Long,
    displayHasAttachment: Long,
    createdAt: Long,
    addressId: Long,
    categoryId: Long,
    categoryName: String?,
    categoryColor: String?,
    column20: String?,
    column21: String?,
    column22: String?,
    column23: Long?,
    column24: Long?,
    column25: Long?,
    column26: Long?,
    column27: Long,
    column28: Long,
    column29: Long,
    column30: String?,
    column31: Long,
    column32: Long,
    column33: Long,
    column34: String?,
    column35: Long,
    column36: String?,
    column37: String?,
    column38: String?,
    column39: Long?,
    column40: Long?,
    column41: Long?,
    column42: Long?,
    column43: String?,
    column44: String?,
    column45: Long?,
    column46: String?,
    column47: String?,
    column48: Long?,
    column49: Long?,
    column50: Long?,
    column51: String?,
    column52: String?,
    column53: String?,
    column54: String?,
    column55: Long?,
    column56: String?,
    column57: String?,
    column58: String?,
    column59: String?,
    column60: String?,
    column61: String?,
    column62: String?,
    column63: String?,
    column64: String?,
    column65: String?,
    column66: String?,
    column67: String?,
    column68: Long,
    column69: String?,
    column70: Long?,
    column71: String?,
    column72: Long?,
    column73: String?,
    column74: String?,
    column75: String?,
    column76: String?,
    column77: String?,
    column78: Long,
    column79: Long?,
    column80: String?,
    column81: Long?,
    column82: Long?,
    column83: String?,
    column84: String?,
    column85: String?,
    column86: Long,
    column87: Long?,
    column88: Long?,
    column89: String?,
    column90: Long,
    column91: Long?,
    column92: Long?,
    column93: Long?,
    column94: Long,
    column95: String?,
    column96: String?,
    column97: Long,
    column98: Long?,
  ) -> T): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7)!!,
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getLong(25),
      cursor.getLong(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getString(30),
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getLong(35)!!,
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getLong(48),
      cursor.getLong(49),
      cursor.getLong(50),
      cursor.getString(51),
      cursor.getString(52),
      cursor.getString(53),
      cursor.getString(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getString(60),
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getLong(68)!!,
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getLong(78)!!,
      cursor.getLong(79),
      cursor.getString(80),
      cursor.getLong(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getString(85),
      cursor.getLong(86)!!,
      cursor.getLong(87),
      cursor.getLong(88),
      cursor.getString(89),
      cursor.getLong(90)!!,
      cursor.getLong(91),
      cursor.getLong(92),
      cursor.getLong(93),
      cursor.getLong(94)!!,
      cursor.getString(95),
      cursor.getString(96),
      cursor.getLong(97)!!,
      cursor.getLong(98)
    )
  }

  /**
   * Unlike the other three mappers, this one reads a 73-column row (indexes 0 to 72) with a
   * different layout. Here externalId is read as a nullable Long at index 2, where the others read
   * it as a String at index 5. Sequence at index 5 is non-null, and displayImportance at index 9
   * is nullable. Only indexes 0, 5, 12, 17 to 21, 31 to 34, 37 and 38 use !!. A NULL in any of
   * those columns throws a NullPointerException while the row is read, before the caller's mapper
   * runs. Columns are matched by position only, so adding, removing or reordering a column in the
   * query shifts every later value into the wrong parameter. If the types at that position still
   * agree, this happens silently. Where a Long and a String trade places, the cursor read itself
   * fails.
   */
  private fun <T : Any> mapEventQueryById(mapper: (
    accountId: Long,
    id: String?,
    externalId: Long?,
    subject: String?,
    fromUserId: Long?,
    sequence: Long,
    fromJson: String?,
    toJson: String?,
    ccJson: String?,
    displayImportance: Long?,
    column10: String?,
    column11: Long?,
    column12: Long,
    column13: Long?,
    column14: Long?,
    column15: String?,
    column16: String?,
    column17: Long,
    column18: Long,
    column19: Long,
    column20: Long,
    column21: Long,
    column22: String?,
    column23: String?,
    column24: String?,
    column25: String?,
    column26: Long?,
    column27: String?,
    column28: Long?,
    column29: Long?,
    column30: Long?,
    column31: Long,
    column32: Long,
    column33: Long,
    column34: Long,
    column35: String?,
    column36: Long?,
    column37: Long,
    column38: Long,
    column39: String?,
    column40: String?,
    column41: String?,
    column42: String?,
    column43: String?,
    column44: Long?,
    column45: Long?,
    column46: Long?,
    column47: Long?,
    column48: String?,
    column49: String?,
    column50: String?,
    column51: Long?,
    column52: String?,
    column53: Long?,
    column54: Long?,
    column55: Long?,
    column56: String?,
    column57: String?,
    column58: String?,
    column59: String?,
    column60: Long?,
    column61: String?,
    column62: String?,
    column63: String?,
    column64: String?,
    column65: String?,
    column66: String?,
    column67: String?,
    column68: String?,
    column69: String?,
    column70: String?,
    column71: String?,
    column72: String?,
  ) -> T): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getString(70),
      cursor.getString(71),
      cursor.getString(72)
    )
  }

  /**
   * This uses the same 99-column layout and non-null set as the by-id view mapper. Those are
   * indexes 0, 7, 13 to 17, 27 to 29, 31 to 33, 35, 68, 78, 86, 90, 94 and 97. A change to the
   * column list of one of these queries must be made the same way in every mapper that shares the
   * layout. Each mapper reads strictly by index, so none of them can detect that its query returns
   * columns in a different order. A row with NULL in a column asserted with !! throws a
   * NullPointerException when it is read, rather than being skipped.
   */
  private fun <T : Any> mapEventQuery(mapper: (
    accountId: Long,
    id: String?,
    subject: String?,
    body: String?,
    fromUserId: Long?,
    externalId: String?,
    sequence: Long?,
    status: Long,
    start: Long?,
    end_: Long?,
    fromJson: String?,
    toJson: String?,
    ccJson: String?,
    displayImportance: Long,
    displayHasAttachment: Long,
    createdAt: Long,
    addressId: Long,
    categoryId: Long,
    categoryName: String?,
    categoryColor: String?,
    column20: String?,
    column21: String?,
    column22: String?,
    column23: Long?,
    column24: Long?,
    column25: Long?,
    column26: Long?,
    column27: Long,
    column28: Long,
    column29: Long,
    column30: String?,
    column31: Long,
    column32: Long,
    column33: Long,
    column34: String?,
    column35: Long,
    column36: String?,
    column37: String?,
    column38: String?,
    column39: Long?,
    column40: Long?,
    column41: Long?,
    column42: Long?,
    column43: String?,
    column44: String?,
    column45: Long?,
    column46: String?,
    column47: String?,
    column48: Long?,
    column49: Long?,
    column50: Long?,
    column51: String?,
    column52: String?,
    column53: String?,
    column54: String?,
    column55: Long?,
    column56: String?,
    column57: String?,
    column58: String?,
    column59: String?,
    column60: String?,
    column61: String?,
    column62: String?,
    column63: String?,
    column64: String?,
    column65: String?,
    column66: String?,
    column67: String?,
    column68: Long,
    column69: String?,
    column70: Long?,
    column71: String?,
    column72: Long?,
    column73: String?,
    column74: String?,
    column75: String?,
    column76: String?,
    column77: String?,
    column78: Long,
    column79: Long?,
    column80: String?,
    column81: Long?,
    column82: Long?,
    column83: String?,
    column84: String?,
    column85: String?,
    column86: Long,
    column87: Long?,
    column88: Long?,
    column89: String?,
    column90: Long,
    column91: Long?,
    column92: Long?,
    column93: Long?,
    column94: Long,
    column95: String?,
    column96: String?,
    column97: Long,
    column98: Long?,
  ) -> T): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7)!!,
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getLong(25),
      cursor.getLong(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getString(30),
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getLong(35)!!,
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getLong(48),
      cursor.getLong(49),
      cursor.getLong(50),
      cursor.getString(51),
      cursor.getString(52),
      cursor.getString(53),
      cursor.getString(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getString(60),
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getLong(68)!!,
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getLong(78)!!,
      cursor.getLong(79),
      cursor.getString(80),
      cursor.getLong(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getString(85),
      cursor.getLong(86)!!,
      cursor.getLong(87),
      cursor.getLong(88),
      cursor.getString(89),
      cursor.getLong(90)!!,
      cursor.getLong(91),
      cursor.getLong(92),
      cursor.getLong(93),
      cursor.getLong(94)!!,
      cursor.getString(95),
      cursor.getString(96),
      cursor.getLong(97)!!,
      cursor.getLong(98)
    )
  }

  /**
   * This has the same 99-column, index-ordered layout as mapEventQuery and mapViewEventQueryById,
   * including which columns use !!. The result type T is bounded by Any, so the caller's mapper
   * cannot return null for a row. A query that yields no rows never calls the mapper at all.
   */
  private fun <T : Any> mapEventsWithAccount(mapper: (
    accountId: Long,
    id: String?,
    subject: String?,
    body: String?,
    fromUserId: Long?,
    externalId: String?,
    sequence: Long?,
    status: Long,
    start: Long?,
    end_: Long?,
    fromJson: String?,
    toJson: String?,
    ccJson: String?,
    displayImportance: Long,
    displayHasAttachment: Long,
    createdAt: Long,
    addressId: Long,
    categoryId: Long,
    categoryName: String?,
    categoryColor: String?,
    column20: String?,
    column21: String?,
    column22: String?,
    column23: Long?,
    column24: Long?,
    column25: Long?,
    column26: Long?,
    column27: Long,
    column28: Long,
    column29: Long,
    column30: String?,
    column31: Long,
    column32: Long,
    column33: Long,
    column34: String?,
    column35: Long,
    column36: String?,
    column37: String?,
    column38: String?,
    column39: Long?,
    column40: Long?,
    column41: Long?,
    column42: Long?,
    column43: String?,
    column44: String?,
    column45: Long?,
    column46: String?,
    column47: String?,
    column48: Long?,
    column49: Long?,
    column50: Long?,
    column51: String?,
    column52: String?,
    column53: String?,
    column54: String?,
    column55: Long?,
    column56: String?,
    column57: String?,
    column58: String?,
    column59: String?,
    column60: String?,
    column61: String?,
    column62: String?,
    column63: String?,
    column64: String?,
    column65: String?,
    column66: String?,
    column67: String?,
    column68: Long,
    column69: String?,
    column70: Long?,
    column71: String?,
    column72: Long?,
    column73: String?,
    column74: String?,
    column75: String?,
    column76: String?,
    column77: String?,
    column78: Long,
    column79: Long?,
    column80: String?,
    column81: Long?,
    column82: Long?,
    column83: String?,
    column84: String?,
    column85: String?,
    column86: Long,
    column87: Long?,
    column88: Long?,
    column89: String?,
    column90: Long,
    column91: Long?,
    column92: Long?,
    column93: Long?,
    column94: Long,
    column95: String?,
    column96: String?,
    column97: Long,
    column98: Long?,
  ) -> T): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7)!!,
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getLong(25),
      cursor.getLong(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getString(30),
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getLong(35)!!,
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getLong(48),
      cursor.getLong(49),
      cursor.getLong(50),
      cursor.getString(51),
      cursor.getString(52),
      cursor.getString(53),
      cursor.getString(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getString(60),
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getLong(68)!!,
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getLong(78)!!,
      cursor.getLong(79),
      cursor.getString(80),
      cursor.getLong(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getString(85),
      cursor.getLong(86)!!,
      cursor.getLong(87),
      cursor.getLong(88),
      cursor.getString(89),
      cursor.getLong(90)!!,
      cursor.getLong(91),
      cursor.getLong(92),
      cursor.getLong(93),
      cursor.getLong(94)!!,
      cursor.getString(95),
      cursor.getString(96),
      cursor.getLong(97)!!,
      cursor.getLong(98)
    )
  }

// Private mapping functions that turn query cursor rows into values for the query results.
  /**
   * Maps one row of a 99-column result to the caller's mapper, passing column i of the cursor as
   * parameter i. The order of the getter calls must match the column order of the query exactly.
   * Moving a column, or reading it with the wrong getter, shifts every later value or changes its
   * type. Columns read with !! are treated as non-null. A NULL there throws NullPointerException
   * while the row is being mapped. Every other column passes null through to the mapper unchanged.
   */
  private fun <T : Any> mapEventsWithAccountAndSync(mapper: (
    _id: Long,
    gKey: String?,
    SetId: String?,
    accountId: String?,
    entry: Long?,
    isDraft: String?,
    Updated: Long?,
    extrantionId: Long,
    partiallyUpdate: Long?,
    e_t: Long?,
    type: String?,
    eTag: String?,
    entityId: String?,
    extrantionType: Long,
    ExtrantionId: Long,
    column15: Long,
    aclId: Long,
    r_id: Long,
    summary: String?,
    starter: String?,
    endTime: String?,
    startTimeZone: String?,
    endTimeZone: String?,
    endDay: Long?,
    endDay_t: Long?,
    name: Long?,
    name_2: Long?,
    email: Long,
    status: Long,
    organizerSelf: Long,
    s_id: String?,
    id: Long,
    organizerSelf_2: Long,
    organizerDisplayName: Long,
    visibilityId: String?,
    visibilityName: Long,
    transparencyId: String?,
    transparencyName: String?,
    priority: String?,
    priorityId: Long?,
    permission: Long?,
    permissionId: Long?,
    location: Long?,
    locationId: String?,
    fontColorId: String?,
    termination: Long?,
    terminationId: String?,
    frequency_type: String?,
    color: Long?,
    attendeesJSONEmail: Long?,
    attendeesJSONEmail_prefix: Long?,
    names: String?,
    names_t: String?,
    modifiedCount: String?,
    color_2: String?,
    color_id: Long?,
    color_name: String?,
    accountName: String?,
    accountEmail: String?,
    accountType_sync_with_contact_enabled: String?,
    entries: String?,
    entries_t: String?,
    reminder: String?,
    orderId: String?,
    isOutOfRange: String?,
    title: String?,
    limitationId: String?,
    day: String?,
    Summary: Long,
    startDateTime: String?,
    startDateTime_prefix: Long?,
    dateTime: String?,
    dateTime_prefix: Long?,
    value: String?,
    value_prefix: String?,
    value__prefix: String?,
    column76: String?,
    column77: String?,
    column78: Long,
    column79: Long?,
    column80: String?,
    column81: Long?,
    column82: Long?,
    column83: String?,
    column84: String?,
    column85: String?,
    column86: Long,
    column87: Long?,
    column88: Long?,
    column89: String?,
    column90: Long,
    column91: Long?,
    column92: Long?,
    column93: Long?,
    column94: Long,
    column95: String?,
    column96: String?,
    column97: Long,
    column98: Long?,
  ) -> T,
  cursor: SqlCursor,
): T = mapper(
  cursor.getLong(0)!!,
  cursor.getString(1),
  cursor.getString(2),
  cursor.getString(3),
  cursor.getLong(4),
  cursor.getString(5),
  cursor.getLong(6),
  cursor.getLong(7)!!,
  cursor.getLong(8),
  cursor.getLong(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getString(12),
  cursor.getLong(13)!!,
  cursor.getLong(14)!!,
  cursor.getLong(15)!!,
  cursor.getLong(16)!!,
  cursor.getLong(17)!!,
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getString(21),
  cursor.getString(22),
  cursor.getLong(23),
  cursor.getLong(24),
  cursor.getLong(25),
  cursor.getLong(26),
  cursor.getLong(27)!!,
  cursor.getLong(28)!!,
  cursor.getLong(29)!!,
  cursor.getString(30),
  cursor.getLong(31)!!,
  cursor.getLong(32)!!,
  cursor.getLong(33)!!,
  cursor.getString(34),
  cursor.getLong(35)!!,
  cursor.getString(36),
  cursor.getString(37),
  cursor.getString(38),
  cursor.getLong(39),
  cursor.getLong(40),
  cursor.getLong(41),
  cursor.getLong(42),
  cursor.getString(43),
  cursor.getString(44),
  cursor.getLong(45),
  cursor.getString(46),
  cursor.getString(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getString(53),
  cursor.getString(54),
  cursor.getLong(55),
  cursor.getString(56),
  cursor.getString(57),
  cursor.getString(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getString(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getLong(68)!!,
  cursor.getString(69),
  cursor.getLong(70),
  cursor.getString(71),
  cursor.getLong(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getString(76),
  cursor.getString(77),
  cursor.getLong(78)!!,
  cursor.getLong(79),
  cursor.getString(80),
  cursor.getLong(81),
  cursor.getLong(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getLong(88),
  cursor.getString(89),
  cursor.getLong(90)!!,
  cursor.getLong(91),
  cursor.getLong(92),
  cursor.getLong(93),
  cursor.getLong(94)!!,
  cursor.getString(95),
  cursor.getString(96),
  cursor.getLong(97)!!,
  cursor.getLong(98),
)

  /**
   * Reads the same 99 positions, in the same order and with the same getter types and non-null
   * reads, as mapEventsWithAccountAndSync. Only the parameter names differ. A change to the shape
   * of one of these queries does not carry over to the other, so each mapping has to be checked
   * against its own query. Columns 0, 7, 13 to 17, 27 to 29, 31 to 33, 35, 68, 78, 86, 90, 94 and
   * 97 must never be NULL.
   */
  private fun <T : Any> mapEntriesFromViewEvents(mapper: (
    _id: Long,
    gradientId: String?,
    setId: String?,
    accountId: String?,
    attendees: Long?,
    eventName: String?,
    startDate: Long?,
    endDate: Long,
    colorId: Long?,
    contactId: Long?,
    errorCount: String?,
    errorCount_2: String?,
    errorCount_3: String?,
    isPartiallyUpdateable: Long,
    isAllDay: Long,
    isClone: Long,
    reminderCount: Long,
    reminderMethods: Long,
    description: String?,
    descriptionTemplate: String?,
    descriptionTemplateError: String?,
    descriptionVal: String?,
    summary: String?,
    startDateConfig: Long?,
    endDateConfig: Long?,
    startDateTz: Long?,
    popUpOrder: Long?,
    startDateUTC: Long,
    endDateUTC: Long,
    endTimeTz: Long,
    endDateTz_string: String?,
    renderedDescription: Long,
    categories: Long,
    col_color: Long,
    occurrenceTag: String?,
    source: Long,
    creatorName: String?,
    creatorEmail: String?,
    createdDate: String?,
    createdDate_t: Long?,
    orderer: Long?,
    orderer_t: Long?,
    placeId: Long?,
    PlatformId: String?,
    instancesId: String?,
    eventType_sync_with_contact_enabled: Long?,
    COUNT: String?,
    endDateTzError: String?,
    isRecurring: Long?,
    email: Long?,
    entriesNickname: Long?,
    event_type: String?,
    reminders: String?,
    account_type: String?,
    frequencyErrorMessage: String?,
    frequencyDateTimeConfig: Long?,
    frequencyDateTimeError: String?,
    origin: String?,
    attendeesJson: String?,
    account_name: String?,
    accountId_id: String?,
    start: String?,
    end: String?,
    eventDescription: String?,
    conferenceData: String?,
    conferenceData_2: String?,
    deleted: String?,
    event_type_2: String?,
    frequencyJSON: Long,
    frequencyJSONValid: String?,
    tentative: Long?,
    eventsResponseId: String?,
    updated_account: Long?,
    updated_errors: String?,
    status: String?,
    events: String?,
    fontColorId_sync_with_contact_enabled: String?,
    colorErrorMessage: String?,
    locationDetails: Long,
    organizerId: Long?,
    organizer_cal: String?,
    organizer_self: Long?,
    originalId: Long?,
    visibilityId: String?,
    uid: String?,
    column85: String?,
    column86: Long,
    column87: Long?,
    column88: Long?,
    column89: String?,
    column90: Long,
    column91: Long?,
    column92: Long?,
    column93: Long?,
    column94: Long,
    column95: String?,
    column96: String?,
    column97: Long,
    column98: Long?,
  ) -> T,
  cursor: SqlCursor,
): T = mapper(
  cursor.getLong(0)!!,
  cursor.getString(1),
  cursor.getString(2),
  cursor.getString(3),
  cursor.getLong(4),
  cursor.getString(5),
  cursor.getLong(6),
  cursor.getLong(7)!!,
  cursor.getLong(8),
  cursor.getLong(9),
  cursor.getString(10),
  cursor.getString(11),
  cursor.getString(12),
  cursor.getLong(13)!!,
  cursor.getLong(14)!!,
  cursor.getLong(15)!!,
  cursor.getLong(16)!!,
  cursor.getLong(17)!!,
  cursor.getString(18),
  cursor.getString(19),
  cursor.getString(20),
  cursor.getString(21),
  cursor.getString(22),
  cursor.getLong(23),
  cursor.getLong(24),
  cursor.getLong(25),
  cursor.getLong(26),
  cursor.getLong(27)!!,
  cursor.getLong(28)!!,
  cursor.getLong(29)!!,
  cursor.getString(30),
  cursor.getLong(31)!!,
  cursor.getLong(32)!!,
  cursor.getLong(33)!!,
  cursor.getString(34),
  cursor.getLong(35)!!,
  cursor.getString(36),
  cursor.getString(37),
  cursor.getString(38),
  cursor.getLong(39),
  cursor.getLong(40),
  cursor.getLong(41),
  cursor.getLong(42),
  cursor.getString(43),
  cursor.getString(44),
  cursor.getLong(45),
  cursor.getString(46),
  cursor.getString(47),
  cursor.getLong(48),
  cursor.getLong(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getString(52),
  cursor.getString(53),
  cursor.getString(54),
  cursor.getLong(55),
  cursor.getString(56),
  cursor.getString(57),
  cursor.getString(58),
  cursor.getString(59),
  cursor.getString(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getString(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getLong(68)!!,
  cursor.getString(69),
  cursor.getLong(70),
  cursor.getString(71),
  cursor.getLong(72),
  cursor.getString(73),
  cursor.getString(74),
  cursor.getString(75),
  cursor.getString(76),
  cursor.getString(77),
  cursor.getLong(78)!!,
  cursor.getLong(79),
  cursor.getString(80),
  cursor.getLong(81),
  cursor.getLong(82),
  cursor.getString(83),
  cursor.getString(84),
  cursor.getString(85),
  cursor.getLong(86)!!,
  cursor.getLong(87),
  cursor.getLong(88),
  cursor.getString(89),
  cursor.getLong(90)!!,
  cursor.getLong(91),
  cursor.getLong(92),
  cursor.getLong(93),
  cursor.getLong(94)!!,
  cursor.getString(95),
  cursor.getString(96),
  cursor.getLong(97)!!,
  cursor.getLong(98),
)

  /**
   * Single-column result: column 0 is read as a nullable Long, so a NULL value reaches the mapper
   * as null rather than throwing. An empty result never calls this, because the mapper runs only
   * once a row has been fetched.
   */
  private fun <T : Any> mapSelectCanPartiallyUpdate(mapper: (canPartiallyUpdate: Long?) -> T,
      cursor: SqlCursor): T = mapper(
    cursor.getLong(0)
  )

  /**
   * Default mapper for selectCanPartiallyUpdate. It wraps the nullable value in
   * SelectCanPartiallyUpdate without changing it, so null stays null.
   */
  private fun createSelectCanPartiallyUpdate(canPartiallyUpdate: Long?): SelectCanPartiallyUpdate =
      SelectCanPartiallyUpdate(
    canPartiallyUpdate
  )

  /**
   * Maps a 73-column row, columns 0 to 72. Several parameters share names with
   * mapEntriesFromViewEvents but have different types here. For example, setId is a Long and
   * eventName is a non-null Long. So the two signatures cannot be swapped even where the names
   * line up. The non-null columns are 0, 5, 12, 17 to 21, 31 to 34, 37 and 38. A NULL in any of
   * them throws NullPointerException during mapping. All other columns may be NULL.
   */
  private fun <T : Any> mapEventValueById(mapper: (
    _id: Long,
    gradientId: String?,
    setId: Long?,
    accountId: String?,
    attendees: Long?,
    eventName: Long,
    startDate: String?,
    endDate: String?,
    colorId: String?,
    contactId: Long?,
    errorCount: String?,
    errorCount_2: Long?,
    errorCount_3: Long,
    isPartiallyUpdateable: Long?,
    isAllDay: Long?,
    isClone: String?,
    reminderCount: String?,
    reminderMethods: Long,
    description: Long,
    descriptionTemplate: Long,
    descriptionTemplateError: Long,
    descriptionVal: Long,
    summary: String?,
    startDateConfig: String?,
    endDateConfig: String?,
    startDateTz: String?,
    popUpOrder: Long?,
    startDateUTC: String?,
    endDateUTC: Long?,
    endTimeTz: Long?,
    endDateTz_string: Long?,
    renderedDescription: Long,
    categories: Long,
    col_color: Long,
    occurrenceTag: Long,
    source: String?,
    creatorName: Long?,
    creatorEmail: Long,
    createdDate: Long,
    createdDate_t: String?,
    orderer: String?,
    orderer_t: String?,
    placeId: String?,
    PlatformId: String?,
    instancesId: Long?,
    eventType_sync_with_contact_enabled: Long?,
    COUNT: Long?,
    endDateTzError: Long?,
    isRecurring: String?,
    email: String?,
    entriesNickname: String?,
    event_type: Long?,
    reminders: String?,
    account_type: Long?,
    frequencyErrorMessage: Long?,
    frequencyDateTimeConfig: Long?,
    frequencyDateTimeError: String?,
    origin: String?,
    attendeesJson: String?,
    account_name: String?,
    accountId_id: Long?,
    start: String?,
    end: String?,
    eventDescription: String?,
    conferenceData: String?,
    conferenceData_2: String?,
    deleted: String?,
    event_type_2: String?,
    frequencyJSON: String?,
    frequencyJSONValid: String?,
    tentative: String?,
    eventsResponseId: String?,
    updated_account: String?,
  ) -> T,
  cursor: SqlCursor,
): T = mapper(
  cursor.getLong(0)!!,
  cursor.getString(1),
  cursor.getLong(2),
  cursor.getString(3),
  cursor.getLong(4),
  cursor.getLong(5)!!,
  cursor.getString(6),
  cursor.getString(7),
  cursor.getString(8),
  cursor.getLong(9),
  cursor.getString(10),
  cursor.getLong(11),
  cursor.getLong(12)!!,
  cursor.getLong(13),
  cursor.getLong(14),
  cursor.getString(15),
  cursor.getString(16),
  cursor.getLong(17)!!,
  cursor.getLong(18)!!,
  cursor.getLong(19)!!,
  cursor.getLong(20)!!,
  cursor.getLong(21)!!,
  cursor.getString(22),
  cursor.getString(23),
  cursor.getString(24),
  cursor.getString(25),
  cursor.getLong(26),
  cursor.getString(27),
  cursor.getLong(28),
  cursor.getLong(29),
  cursor.getLong(30),
  cursor.getLong(31)!!,
  cursor.getLong(32)!!,
  cursor.getLong(33)!!,
  cursor.getLong(34)!!,
  cursor.getString(35),
  cursor.getLong(36),
  cursor.getLong(37)!!,
  cursor.getLong(38)!!,
  cursor.getString(39),
  cursor.getString(40),
  cursor.getString(41),
  cursor.getString(42),
  cursor.getString(43),
  cursor.getLong(44),
  cursor.getLong(45),
  cursor.getLong(46),
  cursor.getLong(47),
  cursor.getString(48),
  cursor.getString(49),
  cursor.getString(50),
  cursor.getLong(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getLong(54),
  cursor.getLong(55),
  cursor.getString(56),
  cursor.getString(57),
  cursor.getString(58),
  cursor.getString(59),
  cursor.getLong(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getString(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
)

  /**
   * Column 0 is the row id and must not be NULL. Column 1 is the title and may be NULL. If the
   * query's select list is reordered, this mapping must be changed with it, or the id and title
   * are read from the wrong positions.
   */
  private fun <T : Any> mapEventIdsAndTitlesByOriginalId(mapper: (_id: Long, title: String?) -> T,
      cursor: SqlCursor): T = mapper(
    cursor.getLong(0)!!,
    cursor.getString(1)
  )

  /**
   * Default mapper for getEventIdsAndTitlesByOriginalId. It builds one
   * GetEventIdsAndTitlesByOriginalId per row and keeps a NULL title as null.
   */
  private fun createGetEventIdsAndTitlesByOriginalId(_id: Long, title: String?):
      GetEventIdsAndTitlesByOriginalId = GetEventIdsAndTitlesByOriginalId(
    _id, title
  )

  /**
   * This uses the same 73-column layout as mapEventValueById, with identical getter types and
   * non-null positions at 0, 5, 12, 17 to 21, 31 to 34, 37 and 38. The relevant-recurrence query
   * must therefore return its columns in the same order as the event-by-id query. If either select
   * list changes, the matching mapper must change with it. Otherwise values land in the wrong
   * parameters without any error, or a non-null read throws on a NULL.
   */
  private fun <T : Any> mapRelevantRecurrenceEntriesById(mapper: (
    _id: Long,
    gradientId: String?,
    setId: Long?,
    accountId: String?,
    attendees: Long?,
    eventName: Long,
    startDate: String?,
    endDate: String?,
    colorId: String?,
    contactId: Long?,
    errorCount: String?,
    errorCount_2: Long?,
    errorCount_3: Long,
    isPartiallyUpdateable: Long?,
    isAllDay: Long?,
    isClone: String?,
    reminderCount: String?,
    reminderMethods: Long,
    description: Long,
    descriptionTemplate: Long,
    descriptionTemplateError: Long,
    descriptionVal: Long,
    summary: String?,
    startDateConfig: String?,
    endDateConfig: String?,
    startDateTz: String?,
    popUpOrder: Long?,
    startDateUTC: String?,
    endDateUTC: Long?,
    endTimeTz: Long?,
    endDateTz_string: Long?,
    renderedDescription: Long,
    categories: Long,
    col_color: Long,
    occurrenceTag: Long,
    source: String?,
    creatorName: Long?,
    creatorEmail: Long,
    createdDate: Long,
    createdDate_t: String?,
    orderer: String?,
    orderer_t: String?,
    placeId: String?,
    PlatformId: String?,
    instancesId: Long?,
    eventType_sync_with_contact_enabled: Long?,
    COUNT: Long?,
    endDateTzError: Long?,
    isRecurring: String?,
    email: String?,
    entriesNickname: String?,
    event_type: Long?,
    reminders: String?,
    account_type: Long?,
    frequencyErrorMessage: Long?,
    frequencyDateTimeConfig: Long?,
    frequencyDateTimeError: String?,
    origin: String?,
    attendeesJson: String?,
    account_name: String?,
    accountId_id: Long?,
    start: String?,
    end: String?,
    eventDescription: String?,
    conferenceData: String?,
    conferenceData_2: String?,
    deleted: String?,
    event_type_2: String?,
    frequencyJSON: String?,
    frequencyJSONValid: String?,
    tentative: String?,
    eventsResponseId: String?,
    updated_account: String?,
  ) -> T,
  cursor: SqlCursor,
): T = mapper(
  cursor.getLong(0)!!,
  cursor.getString(1),
  cursor.getLong(2),
  cursor.getString(3),
  cursor.getLong(4),
  cursor.getLong(5)!!,
  cursor.getString(6),
  cursor.getString(7),
  cursor.getString(8),
  cursor.getLong(9),
  cursor.getString(10),
  cursor.getLong(11),
  cursor.getLong(12)!!,
  cursor.getLong(13),
  cursor.getLong(14),
  cursor.getString(15),
  cursor.getString(16),
  cursor.getLong(17)!!,
  cursor.getLong(18)!!,
  cursor.getLong(19)!!,
  cursor.getLong(20)!!,
  cursor.getLong(21)!!,
  cursor.getString(22),
  cursor.getString(23),
  cursor.getString(24),
  cursor.getString(25),
  cursor.getLong(26),
  cursor.getString(27),
  cursor.getLong(28),
  cursor.getLong(29),
  cursor.getLong(30),
  cursor.getLong(31)!!,
  cursor.getLong(32)!!,
  cursor.getLong(33)!!,
  cursor.getLong(34)!!,
  cursor.getString(35),
  cursor.getLong(36),
  cursor.getLong(37)!!,
  cursor.getLong(38)!!,
  cursor.getString(39),
  cursor.getString(40),
  cursor.getString(41),
  cursor.getString(42),
  cursor.getString(43),
  cursor.getLong(44),
  cursor.getLong(45),
  cursor.getLong(46),
  cursor.getLong(47),
  cursor.getString(48),
  cursor.getString(49),
  cursor.getString(50),
  cursor.getLong(51),
  cursor.getString(52),
  cursor.getLong(53),
  cursor.getLong(54),
  cursor.getLong(55),
  cursor.getString(56),
  cursor.getString(57),
  cursor.getString(58),
  cursor.getString(59),
  cursor.getLong(60),
  cursor.getString(61),
  cursor.getString(62),
  cursor.getString(63),
  cursor.getString(64),
  cursor.getString(65),
  cursor.getString(66),
  cursor.getString(67),
  cursor.getString(68),
  cursor.getString(69),
  cursor.getString(70),
  cursor.getString(71),
  cursor.getString(72),
)

// Private row-mapping helpers that turn a query cursor into an array of
// column values, which a mapper then turns into a result, plus two helpers
// that read a single id from a cursor.

    /**
     * Passes the row's 73 columns (indices 0 to 72) to the mapper strictly by position. The
     * mapper's parameter order and count must match the query's column order. Reordering, adding
     * or dropping a column shifts every later argument. Because the mapper is a FunctionN taking
     * untyped values, a Long landing where a String is expected is only caught when the mapper
     * casts it. Columns 0, 5, 12, 17 to 21, 31 to 34, 37 and 38 are read with `!!`, so a NULL
     * there throws NullPointerException. The remaining columns are passed on as nullable Long or
     * String values. Columns 60 to 72 are read as strings except 60, which is a long.
     */
    private fun mapEventByIdRow(
        mapper: FunctionN<Any?>,
        cursor: SqlCursor,
    ): Any? = mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getLong(2),
        cursor.getString(3),
        cursor.getLong(4),
        cursor.getLong(5)!!,
        cursor.getString(6),
        cursor.getString(7),
        cursor.getString(8),
        cursor.getLong(9),
        cursor.getString(10),
        cursor.getLong(11),
        cursor.getLong(12)!!,
        cursor.getLong(13),
        cursor.getLong(14),
        cursor.getString(15),
        cursor.getString(16),
        cursor.getLong(17)!!,
        cursor.getLong(18)!!,
        cursor.getLong(19)!!,
        cursor.getLong(20)!!,
        cursor.getLong(21)!!,
        cursor.getString(22),
        cursor.getString(23),
        cursor.getString(24),
        cursor.getString(25),
        cursor.getLong(26),
        cursor.getString(27),
        cursor.getLong(28),
        cursor.getLong(29),
        cursor.getLong(30),
        cursor.getLong(31)!!,
        cursor.getLong(32)!!,
        cursor.getLong(33)!!,
        cursor.getLong(34)!!,
        cursor.getString(35),
        cursor.getLong(36),
        cursor.getLong(37)!!,
        cursor.getLong(38)!!,
        cursor.getString(39),
        cursor.getString(40),
        cursor.getString(41),
        cursor.getString(42),
        cursor.getString(43),
        cursor.getLong(44),
        cursor.getLong(45),
        cursor.getLong(46),
        cursor.getLong(47),
        cursor.getString(48),
        cursor.getString(49),
        cursor.getString(50),
        cursor.getLong(51),
        cursor.getString(52),
        cursor.getLong(53),
        cursor.getLong(54),
        cursor.getLong(55),
        cursor.getString(56),
        cursor.getString(57),
        cursor.getString(58),
        cursor.getString(59),
        cursor.getLong(60),
        cursor.getString(61),
        cursor.getString(62),
        cursor.getString(63),
        cursor.getString(64),
        cursor.getString(65),
        cursor.getString(66),
        cursor.getString(67),
        cursor.getString(68),
        cursor.getString(69),
        cursor.getString(70),
        cursor.getString(71),
        cursor.getString(72)
    )

    /**
     * Identical column layout to mapEventByIdRow: 73 values, the same Long/String types per index
     * and the same `!!` columns (0, 5, 12, 17 to 21, 31 to 34, 37, 38). Any change to one list has
     * to be mirrored in the other, or the two queries will hand differently shaped rows to mappers
     * that expect the same shape.
     */
    private fun mapSelectByIdRow(
        mapper: FunctionN<Any?>,
        cursor: SqlCursor,
    ): Any? = mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getLong(2),
        cursor.getString(3),
        cursor.getLong(4),
        cursor.getLong(5)!!,
        cursor.getString(6),
        cursor.getString(7),
        cursor.getString(8),
        cursor.getLong(9),
        cursor.getString(10),
        cursor.getLong(11),
        cursor.getLong(12)!!,
        cursor.getLong(13),
        cursor.getLong(14),
        cursor.getString(15),
        cursor.getString(16),
        cursor.getLong(17)!!,
        cursor.getLong(18)!!,
        cursor.getLong(19)!!,
        cursor.getLong(20)!!,
        cursor.getLong(21)!!,
        cursor.getString(22),
        cursor.getString(23),
        cursor.getString(24),
        cursor.getString(25),
        cursor.getLong(26),
        cursor.getString(27),
        cursor.getLong(28),
        cursor.getLong(29),
        cursor.getLong(30),
        cursor.getLong(31)!!,
        cursor.getLong(32)!!,
        cursor.getLong(33)!!,
        cursor.getLong(34)!!,
        cursor.getString(35),
        cursor.getLong(36),
        cursor.getLong(37)!!,
        cursor.getLong(38)!!,
        cursor.getString(39),
        cursor.getString(40),
        cursor.getString(41),
        cursor.getString(42),
        cursor.getString(43),
        cursor.getLong(44),
        cursor.getLong(45),
        cursor.getLong(46),
        cursor.getLong(47),
        cursor.getString(48),
        cursor.getString(49),
        cursor.getString(50),
        cursor.getLong(51),
        cursor.getString(52),
        cursor.getLong(53),
        cursor.getLong(54),
        cursor.getLong(55),
        cursor.getString(56),
        cursor.getString(57),
        cursor.getString(58),
        cursor.getString(59),
        cursor.getLong(60),
        cursor.getString(61),
        cursor.getString(62),
        cursor.getString(63),
        cursor.getString(64),
        cursor.getString(65),
        cursor.getString(66),
        cursor.getString(67),
        cursor.getString(68),
        cursor.getString(69),
        cursor.getString(70),
        cursor.getString(71),
        cursor.getString(72)
    )

    /**
     * Builds a 99-value row (indices 0 to 98) with a layout of its own, distinct from the
     * 73-column mappers. Index 1 is a string here, not a long, so its lists must not be merged or
     * copied with those. Columns asserted non-null are 0, 7, 13 to 17, 27 to 29, 31 to 33, 35, 68,
     * 78, 86, 90, 94 and 97. A NULL in any of them throws NullPointerException before the mapper
     * runs. Every other value may reach the mapper as null.
     */
    private fun mapSelectAllRow(
        mapper: FunctionN<Any?>,
        cursor: SqlCursor,
    ): Any? = mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getLong(4),
        cursor.getString(5),
        cursor.getLong(6),
        cursor.getLong(7)!!,
        cursor.getLong(8),
        cursor.getLong(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getString(12),
        cursor.getLong(13)!!,
        cursor.getLong(14)!!,
        cursor.getLong(15)!!,
        cursor.getLong(16)!!,
        cursor.getLong(17)!!,
        cursor.getString(18),
        cursor.getString(19),
        cursor.getString(20),
        cursor.getString(21),
        cursor.getString(22),
        cursor.getLong(23),
        cursor.getLong(24),
        cursor.getLong(25),
        cursor.getLong(26),
        cursor.getLong(27)!!,
        cursor.getLong(28)!!,
        cursor.getLong(29)!!,
        cursor.getString(30),
        cursor.getLong(31)!!,
        cursor.getLong(32)!!,
        cursor.getLong(33)!!,
        cursor.getString(34),
        cursor.getLong(35)!!,
        cursor.getString(36),
        cursor.getString(37),
        cursor.getString(38),
        cursor.getLong(39),
        cursor.getLong(40),
        cursor.getLong(41),
        cursor.getLong(42),
        cursor.getString(43),
        cursor.getString(44),
        cursor.getLong(45),
        cursor.getString(46),
        cursor.getString(47),
        cursor.getLong(48),
        cursor.getLong(49),
        cursor.getLong(50),
        cursor.getString(51),
        cursor.getString(52),
        cursor.getString(53),
        cursor.getString(54),
        cursor.getLong(55),
        cursor.getString(56),
        cursor.getString(57),
        cursor.getString(58),
        cursor.getString(59),
        cursor.getString(60),
        cursor.getString(61),
        cursor.getString(62),
        cursor.getString(63),
        cursor.getString(64),
        cursor.getString(65),
        cursor.getString(66),
        cursor.getString(67),
        cursor.getLong(68)!!,
        cursor.getString(69),
        cursor.getLong(70),
        cursor.getString(71),
        cursor.getLong(72),
        cursor.getString(73),
        cursor.getString(74),
        cursor.getString(75),
        cursor.getString(76),
        cursor.getString(77),
        cursor.getLong(78)!!,
        cursor.getLong(79),
        cursor.getString(80),
        cursor.getLong(81),
        cursor.getLong(82),
        cursor.getString(83),
        cursor.getString(84),
        cursor.getString(85),
        cursor.getLong(86)!!,
        cursor.getLong(87),
        cursor.getLong(88),
        cursor.getString(89),
        cursor.getLong(90)!!,
        cursor.getLong(91),
        cursor.getLong(92),
        cursor.getLong(93),
        cursor.getLong(94)!!,
        cursor.getString(95),
        cursor.getString(96),
        cursor.getLong(97)!!,
        cursor.getLong(98)
    )

    /**
     * Third copy of the 73-column layout shared with mapEventByIdRow and mapSelectByIdRow. Its
     * query must therefore select the same columns in the same order, and a NULL in any `!!`
     * column throws here as well.
     */
    private fun mapRelevantRecurrenceEntryRow(
        mapper: FunctionN<Any?>,
        cursor: SqlCursor,
    ): Any? = mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getLong(2),
        cursor.getString(3),
        cursor.getLong(4),
        cursor.getLong(5)!!,
        cursor.getString(6),
        cursor.getString(7),
        cursor.getString(8),
        cursor.getLong(9),
        cursor.getString(10),
        cursor.getLong(11),
        cursor.getLong(12)!!,
        cursor.getLong(13),
        cursor.getLong(14),
        cursor.getString(15),
        cursor.getString(16),
        cursor.getLong(17)!!,
        cursor.getLong(18)!!,
        cursor.getLong(19)!!,
        cursor.getLong(20)!!,
        cursor.getLong(21)!!,
        cursor.getString(22),
        cursor.getString(23),
        cursor.getString(24),
        cursor.getString(25),
        cursor.getLong(26),
        cursor.getString(27),
        cursor.getLong(28),
        cursor.getLong(29),
        cursor.getLong(30),
        cursor.getLong(31)!!,
        cursor.getLong(32)!!,
        cursor.getLong(33)!!,
        cursor.getLong(34)!!,
        cursor.getString(35),
        cursor.getLong(36),
        cursor.getLong(37)!!,
        cursor.getLong(38)!!,
        cursor.getString(39),
        cursor.getString(40),
        cursor.getString(41),
        cursor.getString(42),
        cursor.getString(43),
        cursor.getLong(44),
        cursor.getLong(45),
        cursor.getLong(46),
        cursor.getLong(47),
        cursor.getString(48),
        cursor.getString(49),
        cursor.getString(50),
        cursor.getLong(51),
        cursor.getString(52),
        cursor.getLong(53),
        cursor.getLong(54),
        cursor.getLong(55),
        cursor.getString(56),
        cursor.getString(57),
        cursor.getString(58),
        cursor.getString(59),
        cursor.getLong(60),
        cursor.getString(61),
        cursor.getString(62),
        cursor.getString(63),
        cursor.getString(64),
        cursor.getString(65),
        cursor.getString(66),
        cursor.getString(67),
        cursor.getString(68),
        cursor.getString(69),
        cursor.getString(70),
        cursor.getString(71),
        cursor.getString(72)
    )

    /**
     * Reads column 0 of the current row and asserts it is non-null, so a row whose first column is
     * NULL throws NullPointerException instead of yielding an id. The caller must already have
     * moved the cursor onto a row. With no row, nothing here signals "not found".
     */
    private fun readEventIdByClientId(cursor: SqlCursor): Long = cursor.getLong(0)!!

    /**
     * Same contract as readEventIdByClientId: column 0 must hold a non-null integer, or the `!!`
     * throws. Only the first column is read, so any further selected columns are ignored.
     */
    private fun readCalendarIdByEventId(cursor: SqlCursor): Long = cursor.getLong(0)!!

/**
 * Row readers for event lookups. Each mapper reads by column position, so it relies on the
 * matching query selecting its columns in exactly that order. A `!!` marks a column the mapper
 * treats as non-null; a null there throws NullPointerException instead of reaching the caller.
 */
      // Reads all 99 columns of an event row and hands them to the mapper in column order.
      private fun findLocalEventsMapper(mapper: FunctionN<Any>): (SqlCursor) -> Any = { cursor ->
      mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getLong(4),
        cursor.getString(5),
        cursor.getLong(6),
        cursor.getLong(7)!!,
        cursor.getLong(8),
        cursor.getLong(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getString(12),
        cursor.getLong(13)!!,
        cursor.getLong(14)!!,
        cursor.getLong(15)!!,
        cursor.getLong(16)!!,
        cursor.getLong(17)!!,
        cursor.getString(18),
        cursor.getString(19),
        cursor.getString(20),
        cursor.getString(21),
        cursor.getString(22),
        cursor.getLong(23),
        cursor.getLong(24),
        cursor.getLong(25),
        cursor.getLong(26),
        cursor.getLong(27)!!,
        cursor.getLong(28)!!,
        cursor.getLong(29)!!,
        cursor.getString(30),
        cursor.getLong(31)!!,
        cursor.getLong(32)!!,
        cursor.getLong(33)!!,
        cursor.getString(34),
        cursor.getLong(35)!!,
        cursor.getString(36),
        cursor.getString(37),
        cursor.getString(38),
        cursor.getLong(39),
        cursor.getLong(40),
        cursor.getLong(41),
        cursor.getLong(42),
        cursor.getString(43),
        cursor.getString(44),
        cursor.getLong(45),
        cursor.getString(46),
        cursor.getString(47),
        cursor.getLong(48),
        cursor.getLong(49),
        cursor.getLong(50),
        cursor.getString(51),
        cursor.getString(52),
        cursor.getString(53),
        cursor.getString(54),
        cursor.getLong(55),
        cursor.getString(56),
        cursor.getString(57),
        cursor.getString(58),
        cursor.getString(59),
        cursor.getString(60),
        cursor.getString(61),
        cursor.getString(62),
        cursor.getString(63),
        cursor.getString(64),
        cursor.getString(65),
        cursor.getString(66),
        cursor.getString(67),
        cursor.getLong(68)!!,
        cursor.getString(69),
        cursor.getLong(70),
        cursor.getString(71),
        cursor.getLong(72),
        cursor.getString(73),
        cursor.getString(74),
        cursor.getString(75),
        cursor.getString(76),
        cursor.getString(77),
        cursor.getLong(78)!!,
        cursor.getLong(79),
        cursor.getString(80),
        cursor.getLong(81),
        cursor.getLong(82),
        cursor.getString(83),
        cursor.getString(84),
        cursor.getString(85),
        cursor.getLong(86)!!,
        cursor.getLong(87),
        cursor.getLong(88),
        cursor.getString(89),
        cursor.getLong(90)!!,
        cursor.getLong(91),
        cursor.getLong(92),
        cursor.getLong(93),
        cursor.getLong(94)!!,
        cursor.getString(95),
        cursor.getString(96),
        cursor.getLong(97)!!,
        cursor.getLong(98)
      )
    }

      /**
       * Forces the id column to be non-null. Only rows with an id can be read; a NULL in that
       * column throws.
       */
      private fun getEventIdByServerIdMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      /**
       * Same non-null rule as the server-id lookup. A row whose original id column is NULL throws
       * rather than mapping to null.
       */
      private fun getOriginalIdMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      private fun
        /**
         * Reads the same 99 columns, in the same order and with the same nullability, as the
         * findLocalEvents mapper. A change to the event columns must be made in all three
         * 99-column mappers, or one query will hand the mapper shifted or wrongly typed values.
         */
        getEventViewsByOriginalIdAndCalendarIdMapper(mapper: FunctionN<Any>): (SqlCursor) -> Any =
        { cursor ->
      mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getLong(4),
        cursor.getString(5),
        cursor.getLong(6),
        cursor.getLong(7)!!,
        cursor.getLong(8),
        cursor.getLong(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getString(12),
        cursor.getLong(13)!!,
        cursor.getLong(14)!!,
        cursor.getLong(15)!!,
        cursor.getLong(16)!!,
        cursor.getLong(17)!!,
        cursor.getString(18),
        cursor.getString(19),
        cursor.getString(20),
        cursor.getString(21),
        cursor.getString(22),
        cursor.getLong(23),
        cursor.getLong(24),
        cursor.getLong(25),
        cursor.getLong(26),
        cursor.getLong(27)!!,
        cursor.getLong(28)!!,
        cursor.getLong(29)!!,
        cursor.getString(30),
        cursor.getLong(31)!!,
        cursor.getLong(32)!!,
        cursor.getLong(33)!!,
        cursor.getString(34),
        cursor.getLong(35)!!,
        cursor.getString(36),
        cursor.getString(37),
        cursor.getString(38),
        cursor.getLong(39),
        cursor.getLong(40),
        cursor.getLong(41),
        cursor.getLong(42),
        cursor.getString(43),
        cursor.getString(44),
        cursor.getLong(45),
        cursor.getString(46),
        cursor.getString(47),
        cursor.getLong(48),
        cursor.getLong(49),
        cursor.getLong(50),
        cursor.getString(51),
        cursor.getString(52),
        cursor.getString(53),
        cursor.getString(54),
        cursor.getLong(55),
        cursor.getString(56),
        cursor.getString(57),
        cursor.getString(58),
        cursor.getString(59),
        cursor.getString(60),
        cursor.getString(61),
        cursor.getString(62),
        cursor.getString(63),
        cursor.getString(64),
        cursor.getString(65),
        cursor.getString(66),
        cursor.getString(67),
        cursor.getLong(68)!!,
        cursor.getString(69),
        cursor.getLong(70),
        cursor.getString(71),
        cursor.getLong(72),
        cursor.getString(73),
        cursor.getString(74),
        cursor.getString(75),
        cursor.getString(76),
        cursor.getString(77),
        cursor.getLong(78)!!,
        cursor.getLong(79),
        cursor.getString(80),
        cursor.getLong(81),
        cursor.getLong(82),
        cursor.getString(83),
        cursor.getString(84),
        cursor.getString(85),
        cursor.getLong(86)!!,
        cursor.getLong(87),
        cursor.getLong(88),
        cursor.getString(89),
        cursor.getLong(90)!!,
        cursor.getLong(91),
        cursor.getLong(92),
        cursor.getLong(93),
        cursor.getLong(94)!!,
        cursor.getString(95),
        cursor.getString(96),
        cursor.getLong(97)!!,
        cursor.getLong(98)
      )
    }

      /**
       * Third copy of the 99-column event reader, identical to the other two. Column positions are
       * fixed by the SELECT order, so reordering the query's columns without updating this list
       * passes values to the wrong parameters.
       */
      private fun getEventViewsByCalendarIdMapper(mapper: FunctionN<Any>): (SqlCursor) -> Any = {
        cursor ->
      mapper(
        cursor.getLong(0)!!,
        cursor.getString(1),
        cursor.getString(2),
        cursor.getString(3),
        cursor.getLong(4),
        cursor.getString(5),
        cursor.getLong(6),
        cursor.getLong(7)!!,
        cursor.getLong(8),
        cursor.getLong(9),
        cursor.getString(10),
        cursor.getString(11),
        cursor.getString(12),
        cursor.getLong(13)!!,
        cursor.getLong(14)!!,
        cursor.getLong(15)!!,
        cursor.getLong(16)!!,
        cursor.getLong(17)!!,
        cursor.getString(18),
        cursor.getString(19),
        cursor.getString(20),
        cursor.getString(21),
        cursor.getString(22),
        cursor.getLong(23),
        cursor.getLong(24),
        cursor.getLong(25),
        cursor.getLong(26),
        cursor.getLong(27)!!,
        cursor.getLong(28)!!,
        cursor.getLong(29)!!,
        cursor.getString(30),
        cursor.getLong(31)!!,
        cursor.getLong(32)!!,
        cursor.getLong(33)!!,
        cursor.getString(34),
        cursor.getLong(35)!!,
        cursor.getString(36),
        cursor.getString(37),
        cursor.getString(38),
        cursor.getLong(39),
        cursor.getLong(40),
        cursor.getLong(41),
        cursor.getLong(42),
        cursor.getString(43),
        cursor.getString(44),
        cursor.getLong(45),
        cursor.getString(46),
        cursor.getString(47),
        cursor.getLong(48),
        cursor.getLong(49),
        cursor.getLong(50),
        cursor.getString(51),
        cursor.getString(52),
        cursor.getString(53),
        cursor.getString(54),
        cursor.getLong(55),
        cursor.getString(56),
        cursor.getString(57),
        cursor.getString(58),
        cursor.getString(59),
        cursor.getString(60),
        cursor.getString(61),
        cursor.getString(62),
        cursor.getString(63),
        cursor.getString(64),
        cursor.getString(65),
        cursor.getString(66),
        cursor.getString(67),
        cursor.getLong(68)!!,
        cursor.getString(69),
        cursor.getLong(70),
        cursor.getString(71),
        cursor.getLong(72),
        cursor.getString(73),
        cursor.getString(74),
        cursor.getString(75),
        cursor.getString(76),
        cursor.getString(77),
        cursor.getLong(78)!!,
        cursor.getLong(79),
        cursor.getString(80),
        cursor.getLong(81),
        cursor.getLong(82),
        cursor.getString(83),
        cursor.getString(84),
        cursor.getString(85),
        cursor.getLong(86)!!,
        cursor.getLong(87),
        cursor.getLong(88),
        cursor.getString(89),
        cursor.getLong(90)!!,
        cursor.getLong(91),
        cursor.getLong(92),
        cursor.getLong(93),
        cursor.getLong(94)!!,
        cursor.getString(95),
        cursor.getString(96),
        cursor.getLong(97)!!,
        cursor.getLong(98)
      )
    }

      /**
       * The first column is read as a Boolean and forced non-null, so the query must always return
       * a value in that column. A NULL result throws.
       */
      private fun doesEventExistMapper(cursor: SqlCursor): Boolean = cursor.getBoolean(0)!!

      /**
       * Returns the raw Long from the first column rather than a Boolean. Callers decide how to
       * read the count or flag, for example treating 0 as absent.
       */
      private fun doesEventExistForSyncIdMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      /**
       * Assumes the query yields exactly one non-null value. On SQLite that holds when it is run
       * on the same connection right after the insert.
       */
      private fun selectLastInsertedRowIdMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      /**
       * Reads the row count reported for the last statement. The value is only meaningful when
       * read on the same connection straight after the write it describes.
       */
      private fun selectChangesMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      private
        /**
         * The single column is nullable, so a row can exist while its sync id is null. Callers
         * must tell "no row" apart from "row with a null value".
         */
        fun getOriginalSyncIdByIdMapper(mapper: Function1<String?, Any>): (SqlCursor) -> Any = { cursor
        ->
      mapper(
        cursor.getString(0)
      )
    }

      /**
       * Default row factory that wraps the nullable sync id into the generated row type.
       */
      private fun getOriginalSyncIdByIdRow(_sync_id: String?): GetOriginalSyncIdById =
        GetOriginalSyncIdById(_sync_id)

      /**
       * The first column must be non-null; a NULL value throws here instead of being returned.
       */
      private fun selectDuplicateEventMapper(cursor: SqlCursor): Long = cursor.getLong(0)!!

      private
        /**
         * Same shape as the sync id reader: one nullable String per row. A null reconcile id is
         * passed through to the mapper unchanged.
         */
        fun getReconcileIdsByOriginalIdMapper(mapper: Function1<String?, Any>): (SqlCursor) -> Any = {
        cursor ->
      mapper(
        cursor.getString(0)
      )
    }

      /**
       * Default row factory for the reconcile id query. It keeps a null value as null rather than
       * dropping the row.
       */
      private fun getReconcileIdsByOriginalIdRow(reconcileId: String?): GetReconcileIdsByOriginalId =
        GetReconcileIdsByOriginalId(reconcileId)

// Holds the row mappers for the events search queries and the statement binders
// and change notifiers for the update and insert queries.
  /**
   * Maps one 73-column row positionally, columns 0 to 72, into the caller's mapper. Every column
   * read with !! must be NOT NULL in the query result, or the read throws. Here those are 0, 5,
   * 12, 17 to 21, 26, 31 to 34, 37 and 38. Adding, removing or reordering a selected column means
   * shifting every later index and the matching mapper parameter together.
   */
  private fun <T : Any> mapRecurrenceExceptionInCalendarRow(
    mapper: (
      Long,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      Long?,
      Long?,
      String?,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long,
      String?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long?,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
    ) -> T,
  ): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getLong(26)!!,
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getString(70),
      cursor.getString(71),
      cursor.getString(72)
    )
  }

  /**
   * Column 0 may be NULL, and the mapper receives null in that case.
   */
  private fun <T : Any> mapEventUidRow(mapper: (uid: String?) -> T): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  private fun createUidOriginalEvent(customUid: String?): GetUidOriginalEvent =
      GetUidOriginalEvent(customUid)

  /**
   * Same column layout as the recurrence-exception mapper, except column 26 is read as nullable
   * here and passed as Long?.
   */
  private fun <T : Any> mapDirtyOrMarkedTopLevelInCalendarNewEventRow(
    mapper: (
      Long,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      Long?,
      Long?,
      String?,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long?,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
    ) -> T,
  ): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getString(70),
      cursor.getString(71),
      cursor.getString(72)
    )
  }

  /**
   * Unlike the new-event and recurrence mappers, this one reads column 1 with !!, so the row must
   * carry a non-null string there. A NULL in that column throws when the row is mapped, not when
   * the query is built.
   */
  private fun <T : Any> mapDirtyOrMarkedTopLevelInCalendarChangeEventRow(
    mapper: (
      Long,
      String,
      Long?,
      String?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      Long?,
      Long?,
      String?,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long?,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
    ) -> T,
  ): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getString(70),
      cursor.getString(71),
      cursor.getString(72)
    )
  }

  /**
   * This matches the change-event mapper column for column, including the non-null column 1.
   * Column 26 is nullable here, while the recurrence-exception mapper forces it non-null.
   */
  private fun <T : Any> mapDirtyOrMarkedTopLevelInCalendarDeleteEventRow(
    mapper: (
      Long,
      String,
      Long?,
      String?,
      Long?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long,
      Long?,
      Long?,
      String?,
      String?,
      Long,
      Long,
      Long,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      Long,
      String?,
      Long?,
      Long,
      Long,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
      String?,
    ) -> T,
  ): (SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getString(70),
      cursor.getString(71),
      cursor.getString(72)
    )
  }

  /**
   * Column 0 is read with !!, so a NULL value in it throws instead of yielding a null String.
   */
  private fun mapSyncIdRow(cursor: SqlCursor): String = cursor.getString(0)!!

  /**
   * Column 0 is passed through as nullable, so a NULL value reaches the mapper as null instead of
   * throwing.
   */
  private fun <T : Any> mapEventBySyncIdRow(mapper: (_sync_id_: String?) -> T): (SqlCursor) -> T = { cursor
    ->
    mapper(
      cursor.getString(0)
    )
  }

  private fun createEventBySyncId(_sync_id_: String?): GetEventBySyncId =
      GetEventBySyncId(_sync_id_)

  private fun updateEventCategoriesAndDirtyById(
    categories: String?,
    reconcileDirty: Long,
    _id: Collection<Long>,
    statement: SqlPreparedStatement,
  ) {
    // The binding order has to match the placeholder order in the statement: categories first,
    // then the dirty value, then the ids. A null categories value is bound as SQL NULL rather than
    // being skipped.
    statement.bindString(0, categories)
    statement.bindLong(1, reconcileDirty)
    // Each id in the collection takes its own slot after the two fixed values, so the ids fill
    // slots 2 through size + 1. For example, three ids [7, 9, 12] land at 2, 3 and 4, and the
    // statement must have exactly that many placeholders in its IN list, or the binds will run
    // past or fall short of it.
    _id.forEachIndexed { index, item ->
      statement.bindLong(index + 2, item)
    }
  }

  /**
   * Every write in this class emits the same "EventsSearch" key, so listeners on that key are told
   * about any of these updates or inserts, whichever rows they touched.
   */
  private fun notifyEventCategoriesAndDirtyByIdUpdated(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun updateEventTitleWithDirtyById(
    title: String?,
    reconcileDirty: Long,
    _id: Collection<Long>,
    statement: SqlPreparedStatement,
  ) {
    statement.bindString(0, title)
    statement.bindLong(1, reconcileDirty)
    // The ids start at slot 2 because slots 0 and 1 are taken by title and reconcileDirty.
    // Reordering the two fixed binds, or adding one before them, shifts every id by the same
    // amount.
    _id.forEachIndexed { index, item ->
      statement.bindLong(index + 2, item)
    }
  }

  private fun notifyEventTitleWithDirtyByIdUpdated(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun updateEventStartEnd(
    dtStart: Long?,
    dtEnd: Long?,
    _id: Long,
    statement: SqlPreparedStatement,
  ) {
    // A null dtStart or dtEnd is bound as SQL NULL, which clears that value in the row rather than
    // leaving it as it was.
    statement.bindLong(0, dtStart)
    statement.bindLong(1, dtEnd)
    statement.bindLong(2, _id)
  }

  private fun notifyEventStartEndUpdated(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * The id is nullable and is bound as SQL NULL when it is absent.
   */
  private fun insertDuplicateEvent(_id: Long?, statement: SqlPreparedStatement) {
    statement.bindLong(0, _id)
  }

  private fun notifyDuplicateEventInserted(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

// Helpers that bind EventsSearch values to prepared statements for insert and update
// queries, and helpers that notify listeners of the EventsSearch table afterwards.
  /**
   * Copies every EventsSearch field except the row id into the statement, so the row id is left to
   * the database. Indexes are zero-based and must follow the placeholder order of the insert SQL.
   * 72 values go into slots 0..71, one per placeholder; shifting one index mislabels every column
   * after it.
   */
  private fun bindInsertEvent(eventsSearch: EventsSearch, execute: SqlPreparedStatement) {
    // Nullable properties go in as SQL NULL through bindString and bindLong, which both take
    // nullable values, so an absent field is stored as NULL rather than as an empty string or
    // zero.
    execute.bindString(0, eventsSearch._sync_id)
    execute.bindLong(1, eventsSearch.dirty)
    execute.bindString(2, eventsSearch.mutators)
    execute.bindLong(3, eventsSearch.lastSynced)
    execute.bindLong(4, eventsSearch.calendarId)
    execute.bindString(5, eventsSearch.title)
    execute.bindString(6, eventsSearch.eventLocation)
    execute.bindString(7, eventsSearch.description)
    execute.bindLong(8, eventsSearch.eventColor)
    execute.bindString(9, eventsSearch.eventColorIndex)
    execute.bindLong(10, eventsSearch.eventStatus)
    execute.bindLong(11, eventsSearch.selfAttendeeStatus)
    execute.bindLong(12, eventsSearch.dtStart)
    execute.bindLong(13, eventsSearch.dtEnd)
    execute.bindString(14, eventsSearch.eventTimezone)
    execute.bindString(15, eventsSearch.duration)
    execute.bindLong(16, eventsSearch.allDay)
    execute.bindLong(17, eventsSearch.accessLevel)
    execute.bindLong(18, eventsSearch.availability)
    execute.bindLong(19, eventsSearch.hasAlarm)
    execute.bindLong(20, eventsSearch.hasExtendedProperties)
    execute.bindString(21, eventsSearch.rrule)
    execute.bindString(22, eventsSearch.rdate)
    execute.bindString(23, eventsSearch.exrule)
    execute.bindString(24, eventsSearch.exdate)
    execute.bindLong(25, eventsSearch.originalId)
    execute.bindString(26, eventsSearch.originalSyncId)
    execute.bindLong(27, eventsSearch.originalInstanceTime)
    execute.bindLong(28, eventsSearch.originalAllDay)
    execute.bindLong(29, eventsSearch.lastDate)
    execute.bindLong(30, eventsSearch.hasAttendeeData)
    execute.bindLong(31, eventsSearch.guestsCanModify)
    execute.bindLong(32, eventsSearch.guestsCanInviteOthers)
    execute.bindLong(33, eventsSearch.guestsCanSeeGuests)
    execute.bindString(34, eventsSearch.organizer)
    execute.bindLong(35, eventsSearch.isOrganizer)
    execute.bindLong(36, eventsSearch.deleted)
    execute.bindLong(37, eventsSearch.reconcileDirty)
    execute.bindString(38, eventsSearch.reconcileId)
    execute.bindString(39, eventsSearch.eventEndTimezone)
    execute.bindString(40, eventsSearch.customAppPackage)
    execute.bindString(41, eventsSearch.customAppUri)
    execute.bindString(42, eventsSearch.uid2445)
    execute.bindLong(43, eventsSearch.hasAttachment)
    execute.bindLong(44, eventsSearch.disAllowNewTimeProposal)
    execute.bindLong(45, eventsSearch.responseRequested)
    execute.bindLong(46, eventsSearch.appointmentReplyTime)
    execute.bindString(47, eventsSearch.categories)
    execute.bindString(48, eventsSearch.onlineMeetingConfLink)
    execute.bindString(49, eventsSearch.onlineMeetingExternalLink)
    execute.bindLong(50, eventsSearch.onlineMeetingFlags)
    execute.bindString(51, eventsSearch.onlineMeetingExtraData)
    execute.bindLong(52, eventsSearch.syncFlags)
    execute.bindLong(53, eventsSearch.bodyType)
    execute.bindLong(54, eventsSearch.localChangeFlags)
    execute.bindString(55, eventsSearch.snippet)
    // Here customUid comes before etag and eventSavedTimeZone. bindInsert orders these three
    // differently, so each binder must be kept in step with its own SQL and not copied from the
    // other.
    execute.bindString(56, eventsSearch.customUid)
    execute.bindString(57, eventsSearch.etag)
    execute.bindString(58, eventsSearch.eventSavedTimeZone)
    execute.bindLong(59, eventsSearch.flags)
    execute.bindString(60, eventsSearch.extraUserAction)
    execute.bindString(61, eventsSearch.extendJsonData)
    execute.bindString(62, eventsSearch.sync_data1)
    execute.bindString(63, eventsSearch.sync_data2)
    execute.bindString(64, eventsSearch.sync_data3)
    execute.bindString(65, eventsSearch.sync_data4)
    execute.bindString(66, eventsSearch.sync_data5)
    execute.bindString(67, eventsSearch.sync_data6)
    execute.bindString(68, eventsSearch.sync_data7)
    execute.bindString(69, eventsSearch.sync_data8)
    execute.bindString(70, eventsSearch.sync_data9)
    execute.bindString(71, eventsSearch.sync_data10)
  }

  /**
   * Emits the table key after the insert runs, so queries observing EventsSearch re-run. Keep the
   * key in step with the table name in the SQL, or listeners stay stale.
   */
  private fun notifyInsertEvent(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * Like bindInsertEvent, but takes an explicit _id at slot 0, so every other column sits one
   * index higher. 73 values go into slots 0..72. A null _id binds NULL, which in the usual SQLite
   * rowid setup lets the database pick the id.
   */
  private fun bindInsert(
    _id: Long?,
    _sync_id: String?,
    dirty: Long?,
    mutators: String?,
    lastSynced: Long?,
    calendarId: Long,
    title: String?,
    eventLocation: String?,
    description: String?,
    eventColor: Long?,
    eventColorIndex: String?,
    eventStatus: Long?,
    selfAttendeeStatus: Long,
    dtStart: Long?,
    dtEnd: Long?,
    eventTimezone: String?,
    duration: String?,
    allDay: Long,
    accessLevel: Long,
    availability: Long,
    hasAlarm: Long,
    hasExtendedProperties: Long,
    rrule: String?,
    rdate: String?,
    exrule: String?,
    exdate: String?,
    originalId: Long?,
    originalSyncId: String?,
    originalInstanceTime: Long?,
    originalAllDay: Long?,
    lastDate: Long?,
    hasAttendeeData: Long,
    guestsCanModify: Long,
    guestsCanInviteOthers: Long,
    guestsCanSeeGuests: Long,
    organizer: String?,
    isOrganizer: Long?,
    deleted: Long,
    reconcileDirty: Long,
    reconcileId: String?,
    eventEndTimezone: String?,
    customAppPackage: String?,
    customAppUri: String?,
    uid2445: String?,
    hasAttachment: Long?,
    disAllowNewTimeProposal: Long?,
    responseRequested: Long?,
    appointmentReplyTime: Long?,
    categories: String?,
    onlineMeetingConfLink: String?,
    onlineMeetingExternalLink: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingExtraData: String?,
    syncFlags: Long?,
    bodyType: Long?,
    localChangeFlags: Long?,
    snippet: String?,
    etag: String?,
    eventSavedTimeZone: String?,
    customUid: String?,
    flags: Long?,
    extraUserAction: String?,
    extendJsonData: String?,
    sync_data1: String?,
    sync_data2: String?,
    sync_data3: String?,
    sync_data4: String?,
    sync_data5: String?,
    sync_data6: String?,
    sync_data7: String?,
    sync_data8: String?,
    sync_data9: String?,
    sync_data10: String?,
    execute: SqlPreparedStatement,
  ) {
    // Slot 0 belongs to _id only in this insert. Every later index is one more than the matching
    // index in bindInsertEvent.
    execute.bindLong(0, _id)
    execute.bindString(1, _sync_id)
    execute.bindLong(2, dirty)
    execute.bindString(3, mutators)
    execute.bindLong(4, lastSynced)
    // calendarId, selfAttendeeStatus, allDay, the access and guest flags, deleted and
    // reconcileDirty are non-null parameters, so callers must supply a value. Only the nullable
    // ones can reach the row as NULL.
    execute.bindLong(5, calendarId)
    execute.bindString(6, title)
    execute.bindString(7, eventLocation)
    execute.bindString(8, description)
    execute.bindLong(9, eventColor)
    execute.bindString(10, eventColorIndex)
    execute.bindLong(11, eventStatus)
    execute.bindLong(12, selfAttendeeStatus)
    execute.bindLong(13, dtStart)
    execute.bindLong(14, dtEnd)
    execute.bindString(15, eventTimezone)
    execute.bindString(16, duration)
    execute.bindLong(17, allDay)
    execute.bindLong(18, accessLevel)
    execute.bindLong(19, availability)
    execute.bindLong(20, hasAlarm)
    execute.bindLong(21, hasExtendedProperties)
    execute.bindString(22, rrule)
    execute.bindString(23, rdate)
    execute.bindString(24, exrule)
    execute.bindString(25, exdate)
    execute.bindLong(26, originalId)
    execute.bindString(27, originalSyncId)
    execute.bindLong(28, originalInstanceTime)
    execute.bindLong(29, originalAllDay)
    execute.bindLong(30, lastDate)
    execute.bindLong(31, hasAttendeeData)
    execute.bindLong(32, guestsCanModify)
    execute.bindLong(33, guestsCanInviteOthers)
    execute.bindLong(34, guestsCanSeeGuests)
    execute.bindString(35, organizer)
    execute.bindLong(36, isOrganizer)
    execute.bindLong(37, deleted)
    execute.bindLong(38, reconcileDirty)
    execute.bindString(39, reconcileId)
    execute.bindString(40, eventEndTimezone)
    execute.bindString(41, customAppPackage)
    execute.bindString(42, customAppUri)
    execute.bindString(43, uid2445)
    execute.bindLong(44, hasAttachment)
    execute.bindLong(45, disAllowNewTimeProposal)
    execute.bindLong(46, responseRequested)
    execute.bindLong(47, appointmentReplyTime)
    execute.bindString(48, categories)
    execute.bindString(49, onlineMeetingConfLink)
    execute.bindString(50, onlineMeetingExternalLink)
    execute.bindLong(51, onlineMeetingFlags)
    execute.bindString(52, onlineMeetingExtraData)
    execute.bindLong(53, syncFlags)
    execute.bindLong(54, bodyType)
    execute.bindLong(55, localChangeFlags)
    // This insert orders snippet, etag, eventSavedTimeZone, then customUid, which matches its
    // parameter list. bindInsertEvent and bindUpdateEvent put customUid right after snippet.
    execute.bindString(56, snippet)
    execute.bindString(57, etag)
    execute.bindString(58, eventSavedTimeZone)
    execute.bindString(59, customUid)
    execute.bindLong(60, flags)
    execute.bindString(61, extraUserAction)
    execute.bindString(62, extendJsonData)
    execute.bindString(63, sync_data1)
    execute.bindString(64, sync_data2)
    execute.bindString(65, sync_data3)
    execute.bindString(66, sync_data4)
    execute.bindString(67, sync_data5)
    execute.bindString(68, sync_data6)
    execute.bindString(69, sync_data7)
    execute.bindString(70, sync_data8)
    execute.bindString(71, sync_data9)
    execute.bindString(72, sync_data10)
  }

  /**
   * Same table key as the other notifiers. Every write in this class touches only EventsSearch, so
   * each emits just that one name.
   */
  private fun notifyInsert(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * The only value bound is the row id at slot 0. The new dirty value is fixed in the SQL, not
   * passed in.
   */
  private fun bindUpdateEventSetDirty(_id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, _id)
  }

  private fun notifyUpdateEventSetDirty(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * The SET values take slots 0..71 in the same order as bindInsertEvent, and the row id comes
   * last. The WHERE placeholder follows the SET list in the SQL text, so _id is also the last
   * parameter.
   */
  private fun bindUpdateEvent(
    _sync_id: String?,
    dirty: Long?,
    mutators: String?,
    lastSynced: Long?,
    calendarId: Long,
    title: String?,
    eventLocation: String?,
    description: String?,
    eventColor: Long?,
    eventColorIndex: String?,
    eventStatus: Long?,
    selfAttendeeStatus: Long,
    dtStart: Long?,
    dtEnd: Long?,
    eventTimezone: String?,
    duration: String?,
    allDay: Long,
    accessLevel: Long,
    availability: Long,
    hasAlarm: Long,
    hasExtendedProperties: Long,
    rrule: String?,
    rdate: String?,
    exrule: String?,
    exdate: String?,
    originalId: Long?,
    originalSyncId: String?,
    originalInstanceTime: Long?,
    originalAllDay: Long?,
    lastDate: Long?,
    hasAttendeeData: Long,
    guestsCanModify: Long,
    guestsCanInviteOthers: Long,
    guestsCanSeeGuests: Long,
    organizer: String?,
    isOrganizer: Long?,
    deleted: Long,
    reconcileDirty: Long,
    reconcileId: String?,
    eventEndTimezone: String?,
    customAppPackage: String?,
    customAppUri: String?,
    uid2445: String?,
    hasAttachment: Long?,
    disAllowNewTimeProposal: Long?,
    responseRequested: Long?,
    appointmentReplyTime: Long?,
    categories: String?,
    onlineMeetingConfLink: String?,
    onlineMeetingExternalLink: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingExtraData: String?,
    syncFlags: Long?,
    bodyType: Long?,
    localChangeFlags: Long?,
    snippet: String?,
    customUid: String?,
    etag: String?,
    eventSavedTimeZone: String?,
    flags: Long?,
    extraUserAction: String?,
    extendJsonData: String?,
    sync_data1: String?,
    sync_data2: String?,
    sync_data3: String?,
    sync_data4: String?,
    sync_data5: String?,
    sync_data6: String?,
    sync_data7: String?,
    sync_data8: String?,
    sync_data9: String?,
    sync_data10: String?,
    _id: Long,
    execute: SqlPreparedStatement,
  ) {
    // Slots 0..71 must keep lining up with the column order in the SET clause. A mismatch writes
    // values into the wrong columns without any error, whenever the two types agree.
    execute.bindString(0, _sync_id)
    execute.bindLong(1, dirty)
    execute.bindString(2, mutators)
    execute.bindLong(3, lastSynced)
    execute.bindLong(4, calendarId)
    execute.bindString(5, title)
    execute.bindString(6, eventLocation)
    execute.bindString(7, description)
    execute.bindLong(8, eventColor)
    execute.bindString(9, eventColorIndex)
    execute.bindLong(10, eventStatus)
    execute.bindLong(11, selfAttendeeStatus)
    execute.bindLong(12, dtStart)
    execute.bindLong(13, dtEnd)
    execute.bindString(14, eventTimezone)
    execute.bindString(15, duration)
    execute.bindLong(16, allDay)
    execute.bindLong(17, accessLevel)
    execute.bindLong(18, availability)
    execute.bindLong(19, hasAlarm)
    execute.bindLong(20, hasExtendedProperties)
    execute.bindString(21, rrule)
    execute.bindString(22, rdate)
    execute.bindString(23, exrule)
    execute.bindString(24, exdate)
    execute.bindLong(25, originalId)
    execute.bindString(26, originalSyncId)
    execute.bindLong(27, originalInstanceTime)
    execute.bindLong(28, originalAllDay)
    execute.bindLong(29, lastDate)
    execute.bindLong(30, hasAttendeeData)
    execute.bindLong(31, guestsCanModify)
    execute.bindLong(32, guestsCanInviteOthers)
    execute.bindLong(33, guestsCanSeeGuests)
    execute.bindString(34, organizer)
    execute.bindLong(35, isOrganizer)
    execute.bindLong(36, deleted)
    execute.bindLong(37, reconcileDirty)
    execute.bindString(38, reconcileId)
    execute.bindString(39, eventEndTimezone)
    execute.bindString(40, customAppPackage)
    execute.bindString(41, customAppUri)
    execute.bindString(42, uid2445)
    execute.bindLong(43, hasAttachment)
    execute.bindLong(44, disAllowNewTimeProposal)
    execute.bindLong(45, responseRequested)
    execute.bindLong(46, appointmentReplyTime)
    execute.bindString(47, categories)
    execute.bindString(48, onlineMeetingConfLink)
    execute.bindString(49, onlineMeetingExternalLink)
    execute.bindLong(50, onlineMeetingFlags)
    execute.bindString(51, onlineMeetingExtraData)
    execute.bindLong(52, syncFlags)
    execute.bindLong(53, bodyType)
    execute.bindLong(54, localChangeFlags)
    // customUid is bound before etag and eventSavedTimeZone here, the same as in bindInsertEvent
    // and unlike bindInsert.
    execute.bindString(55, snippet)
    execute.bindString(56, customUid)
    execute.bindString(57, etag)
    execute.bindString(58, eventSavedTimeZone)
    execute.bindLong(59, flags)
    execute.bindString(60, extraUserAction)
    execute.bindString(61, extendJsonData)
    execute.bindString(62, sync_data1)
    execute.bindString(63, sync_data2)
    execute.bindString(64, sync_data3)
    execute.bindString(65, sync_data4)
    execute.bindString(66, sync_data5)
    execute.bindString(67, sync_data6)
    execute.bindString(68, sync_data7)
    execute.bindString(69, sync_data8)
    execute.bindString(70, sync_data9)
    execute.bindString(71, sync_data10)
    // The row id goes in slot 72, after all SET values. If it moved earlier, the WHERE clause
    // would match a row by some other column's value.
    execute.bindLong(72, _id)
  }

  private fun notifyUpdateEvent(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * Binds three values: the new originalId and originalSyncId go in slots 0 and 1, and calendarId
   * in slot 2 limits which rows are changed. A null originalId or originalSyncId binds NULL and so
   * clears that link on the matched rows.
   */
  private fun bindUpdateOriginalIdForExceptions(
    originalId: Long?,
    originalSyncId: String?,
    calendarId: Long,
    execute: SqlPreparedStatement,
  ) {
    execute.bindLong(0, originalId)
    execute.bindString(1, originalSyncId)
    execute.bindLong(2, calendarId)
  }

  /**
   * Emits the table key even when the update matched no rows. Listeners may therefore re-query
   * when nothing has changed.
   */
  private fun notifyUpdateOriginalIdForExceptions(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

// Private helpers of EventsSearchQueries that bind statement parameters for event updates
// and deletes, and the matching listeners that report which tables the statement changed.
  /**
   * Binds all 72 parameters of the update-by-original-sync-id statement: slots 0..70 are the new
   * column values in declaration order, and slot 71 is originalSyncId, which selects the rows.
   * Adding or reordering a column means shifting every later index to match the SQL, or values
   * land in the wrong columns.
   */
  private fun bindUpdateByOriginalId(
    sync_id: String?,
    dirty: Long?,
    mutators: String?,
    lastSynced: Long?,
    calendar_id: Long,
    title: String?,
    eventLocation: String?,
    description: String?,
    event_color: Long?,
    event_color_index: String?,
    event_status: Long?,
    self_attendee_status: Long,
    dtstart: Long?,
    dtend: Long?,
    event_timezone: String?,
    duration: String?,
    all_day: Long,
    accessLevel: Long,
    availability: Long,
    hasAlarm: Long,
    hasExtendedProperties: Long,
    rrule: String?,
    rdate: String?,
    exrule: String?,
    exdate: String?,
    original_id: Long?,
    originalInstanceTime: Long?,
    originalAllDay: Long?,
    lastDate: Long?,
    hasAttendeeData: Long,
    guestsCanModify: Long,
    guestsCanInviteOthers: Long,
    guestsCanSeeGuests: Long,
    organizer: String?,
    isOrganizer: Long?,
    deleted: Long,
    reconcileDirty: Long,
    reconcile_id: String?,
    event_end_timezone: String?,
    custom_app_package: String?,
    custom_app_uri: String?,
    uid: String?,
    hasAttachment: Long?,
    disAllowNewTimeProposal: Long?,
    responseRequested: Long?,
    appointmentReplyTime: Long?,
    categories: String?,
    online_meeting_conf_link: String?,
    online_meeting_external_link: String?,
    online_meeting_flags: Long?,
    online_meeting_extra_data: String?,
    syncFlags: Long?,
    bodyType: Long?,
    local_change_flags: Long?,
    snippet: String?,
    etag: String?,
    eventSavedTimeZone: String?,
    customUid: String?,
    flags: Long?,
    extraUserAction: String?,
    extend_json_data: String?,
    syncData1: String?,
    syncData2: String?,
    syncData3: String?,
    syncData4: String?,
    syncData5: String?,
    syncData6: String?,
    syncData7: String?,
    syncData8: String?,
    syncData9: String?,
    syncData10: String?,
    originalSyncId: String,
    statement: SqlPreparedStatement,
  ) {
    // Nullable arguments bind as SQL NULL, so passing null clears that column rather than leaving
    // it unchanged.
    statement.bindString(0, sync_id)
    statement.bindLong(1, dirty)
    statement.bindString(2, mutators)
    statement.bindLong(3, lastSynced)
    statement.bindLong(4, calendar_id)
    statement.bindString(5, title)
    statement.bindString(6, eventLocation)
    statement.bindString(7, description)
    statement.bindLong(8, event_color)
    statement.bindString(9, event_color_index)
    statement.bindLong(10, event_status)
    statement.bindLong(11, self_attendee_status)
    statement.bindLong(12, dtstart)
    statement.bindLong(13, dtend)
    statement.bindString(14, event_timezone)
    statement.bindString(15, duration)
    statement.bindLong(16, all_day)
    statement.bindLong(17, accessLevel)
    statement.bindLong(18, availability)
    statement.bindLong(19, hasAlarm)
    statement.bindLong(20, hasExtendedProperties)
    statement.bindString(21, rrule)
    statement.bindString(22, rdate)
    statement.bindString(23, exrule)
    statement.bindString(24, exdate)
    statement.bindLong(25, original_id)
    statement.bindLong(26, originalInstanceTime)
    statement.bindLong(27, originalAllDay)
    statement.bindLong(28, lastDate)
    statement.bindLong(29, hasAttendeeData)
    statement.bindLong(30, guestsCanModify)
    statement.bindLong(31, guestsCanInviteOthers)
    statement.bindLong(32, guestsCanSeeGuests)
    statement.bindString(33, organizer)
    statement.bindLong(34, isOrganizer)
    statement.bindLong(35, deleted)
    statement.bindLong(36, reconcileDirty)
    statement.bindString(37, reconcile_id)
    statement.bindString(38, event_end_timezone)
    statement.bindString(39, custom_app_package)
    statement.bindString(40, custom_app_uri)
    statement.bindString(41, uid)
    statement.bindLong(42, hasAttachment)
    statement.bindLong(43, disAllowNewTimeProposal)
    statement.bindLong(44, responseRequested)
    statement.bindLong(45, appointmentReplyTime)
    statement.bindString(46, categories)
    statement.bindString(47, online_meeting_conf_link)
    statement.bindString(48, online_meeting_external_link)
    statement.bindLong(49, online_meeting_flags)
    statement.bindString(50, online_meeting_extra_data)
    statement.bindLong(51, syncFlags)
    statement.bindLong(52, bodyType)
    statement.bindLong(53, local_change_flags)
    statement.bindString(54, snippet)
    statement.bindString(55, etag)
    statement.bindString(56, eventSavedTimeZone)
    statement.bindString(57, customUid)
    statement.bindLong(58, flags)
    statement.bindString(59, extraUserAction)
    statement.bindString(60, extend_json_data)
    statement.bindString(61, syncData1)
    statement.bindString(62, syncData2)
    statement.bindString(63, syncData3)
    statement.bindString(64, syncData4)
    statement.bindString(65, syncData5)
    statement.bindString(66, syncData6)
    statement.bindString(67, syncData7)
    statement.bindString(68, syncData8)
    statement.bindString(69, syncData9)
    statement.bindString(70, syncData10)
    // The only non-null String here; it is the match key, bound last because the WHERE clause
    // follows the SET list.
    statement.bindString(71, originalSyncId)
  }

  /**
   * Only EventsSearch is reported: an update leaves dependent tables untouched, so their listeners
   * are not woken.
   */
  private fun notifyUpdateByOriginalId(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun bindUpdateReconcileIdInEvents(reconcile_id: String?, id: Long,
      statement: SqlPreparedStatement) {
    statement.bindString(0, reconcile_id)
    statement.bindLong(1, id)
  }

  private fun notifyUpdateReconcileIdInEvents(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun bindUpdateHasAlarm(hasAlarm: Long, id: Long, statement: SqlPreparedStatement) {
    statement.bindLong(0, hasAlarm)
    statement.bindLong(1, id)
  }

  private fun notifyUpdateHasAlarm(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun bindUpdateEventSelfAttendeeStatus(self_attendee_status: Long, id: Long,
      statement: SqlPreparedStatement) {
    statement.bindLong(0, self_attendee_status)
    statement.bindLong(1, id)
  }

  private fun notifyUpdateEventSelfAttendeeStatus(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * Only the id is bound; the values a soft delete writes are fixed in the SQL itself.
   */
  private fun bindUpdateSoftDeleteEventById(id: Long, statement: SqlPreparedStatement) {
    statement.bindLong(0, id)
  }

  private fun notifyUpdateSoftDeleteEventById(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * The start time and the recurrence rule change together, since the rule is read from dtstart.
   */
  private fun bindUpdateEventStartAndRrule(dtstart: Long?, rrule: String?, id: Long,
      statement: SqlPreparedStatement) {
    statement.bindLong(0, dtstart)
    statement.bindString(1, rrule)
    statement.bindLong(2, id)
  }

  private fun notifyUpdateEventStartAndRrule(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun bindUpdateEventAvailability(availability: Long, id: Long,
      statement: SqlPreparedStatement) {
    statement.bindLong(0, availability)
    statement.bindLong(1, id)
  }

  private fun notifyUpdateEventAvailability(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * Like the soft delete, the dirty value is fixed in the SQL, so only the row id is bound.
   */
  private fun bindMarkEventAsDirty(id: Long, statement: SqlPreparedStatement) {
    statement.bindLong(0, id)
  }

  private fun notifyMarkEventAsDirty(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * Sets dirty and reconcileDirty together in one statement so the two flags are never left out of
   * step for a row.
   */
  private fun bindUpdateDirtyAndReconcileDirty(dirty: Long?, reconcileDirty: Long, id: Long,
      statement: SqlPreparedStatement) {
    statement.bindLong(0, dirty)
    statement.bindLong(1, reconcileDirty)
    statement.bindLong(2, id)
  }

  private fun notifyUpdateDirtyAndReconcileDirty(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun bindSetHasAlarm(hasAlarm: Long, id: Long, statement: SqlPreparedStatement) {
    statement.bindLong(0, hasAlarm)
    statement.bindLong(1, id)
  }

  private fun notifySetHasAlarm(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * Moves every event whose original_id matches onto calendar_id, so exceptions follow their
   * series.
   */
  private fun bindUpdateCalendarIdByOriginalId(calendar_id: Long, original_id: Long?,
      statement: SqlPreparedStatement) {
    statement.bindLong(0, calendar_id)
    statement.bindLong(1, original_id)
  }

  private fun notifyUpdateCalendarIdByOriginalId(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun bindDeleteEventById(id: Long, statement: SqlPreparedStatement) {
    statement.bindLong(0, id)
  }

  /**
   * Deleting an event also reports the attachment, attendee, extended-property, instance and
   * reminder tables, so listeners on those tables re-query after rows tied to the event go away.
   * Keep this list in step with every other delete notifier in this class.
   */
  private fun notifyDeleteEventById(emit: (String) -> Unit) {
    emit("Attachment")
    emit("AttendeesSearch")
    emit("EventsSearch")
    emit("ExtendedPropertiesSearch")
    emit("InstancesSearch")
    emit("RemindersSearch")
  }

  /**
   * Has no bind helper because the statement takes no parameters. It reports the same six tables
   * as the per-event deletes.
   */
  private fun notifyDeleteAllEvents(emit: (String) -> Unit) {
    emit("Attachment")
    emit("AttendeesSearch")
    emit("EventsSearch")
    emit("ExtendedPropertiesSearch")
    emit("InstancesSearch")
    emit("RemindersSearch")
  }

  /**
   * original_id may be null and then binds as SQL NULL; under ordinary SQL comparison "= NULL"
   * matches no row.
   */
  private fun bindDeleteEventsByOriginalId(original_id: Long?, statement: SqlPreparedStatement) {
    statement.bindLong(0, original_id)
  }

  private fun notifyDeleteEventsByOriginalId(emit: (String) -> Unit) {
    emit("Attachment")
    emit("AttendeesSearch")
    emit("EventsSearch")
    emit("ExtendedPropertiesSearch")
    emit("InstancesSearch")
    emit("RemindersSearch")
  }

  private fun bindDeleteByOriginalIdNoSyncId(original_id: Long?, statement: SqlPreparedStatement) {
    statement.bindLong(0, original_id)
  }

  private fun notifyDeleteByOriginalIdNoSyncId(emit: (String) -> Unit) {
    emit("Attachment")
    emit("AttendeesSearch")
    emit("EventsSearch")
    emit("ExtendedPropertiesSearch")
    emit("InstancesSearch")
    emit("RemindersSearch")
  }

  /**
   * The sync id goes in slot 0 and the calendar id in slot 1, so both must hold for a row to be
   * deleted under this binding order.
   */
  private fun bindDeleteByOriginalIdAndCalendarId(original_sync_id: String?, calendar_id: Long,
      statement: SqlPreparedStatement) {
    statement.bindString(0, original_sync_id)
    statement.bindLong(1, calendar_id)
  }

  private fun notifyDeleteByOriginalIdAndCalendarId(emit: (String) -> Unit) {
    emit("Attachment")
    emit("AttendeesSearch")
    emit("EventsSearch")
    emit("ExtendedPropertiesSearch")
    emit("InstancesSearch")
    emit("RemindersSearch")
  }

  /**
   * Parameter order is colour value, calendar id, colour index, and slots 0, 1 and 2 follow that
   * order; the colour index is non-null and takes part in selecting rows.
   */
  private fun bindUpdateEventColorByCalendarId(event_color: Long?, calendar_id: Long,
      event_color_index: String, statement: SqlPreparedStatement) {
    statement.bindLong(0, event_color)
    statement.bindLong(1, calendar_id)
    statement.bindString(2, event_color_index)
  }

  private fun notifyUpdateEventColorByCalendarId(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun bindUpdateEventTime(dtstart: Long?, dtend: Long?, id: Long,
      statement: SqlPreparedStatement) {
    statement.bindLong(0, dtstart)
    statement.bindLong(1, dtend)
    statement.bindLong(2, id)
  }

  private fun notifyUpdateEventTime(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * Binds the calendar id first and the sync-flag value second; a null syncFlags binds as SQL
   * NULL.
   */
  private fun bindCleanUpAndHasMoreSync(calendar_id: Long, syncFlags: Long?,
      statement: SqlPreparedStatement) {
    statement.bindLong(0, calendar_id)
    statement.bindLong(1, syncFlags)
  }

  private fun notifyCleanUpAndHasMoreSync(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun bindUpdateCid(customUid: String?, id: Long, statement: SqlPreparedStatement) {
    statement.bindString(0, customUid)
    statement.bindLong(1, id)
  }

  private fun notifyUpdateCid(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun bindUpdateSyncId(sync_id: String?, id: Long, statement: SqlPreparedStatement) {
    statement.bindString(0, sync_id)
    statement.bindLong(1, id)
  }

  private fun notifyUpdateSyncId(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun bindDeleteByCalendarId(calendar_id: Long, statement: SqlPreparedStatement) {
    statement.bindLong(0, calendar_id)
  }

  private fun notifyDeleteByCalendarId(emit: (String) -> Unit) {
    emit("Attachment")
    emit("AttendeesSearch")
    emit("EventsSearch")
    emit("ExtendedPropertiesSearch")
    emit("InstancesSearch")
    emit("RemindersSearch")
  }

  private fun bindUpdateEventStatus(event_status: Long?, id: Long, statement: SqlPreparedStatement)
      {
    statement.bindLong(0, event_status)
    statement.bindLong(1, id)
  }

  private fun notifyUpdateEventStatus(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * Selects by calendar_id, not by event id, so every event in that calendar receives the dirty
   * value.
   */
  private fun bindUpdateEventDirty(dirty: Long?, calendar_id: Long, statement: SqlPreparedStatement) {
    statement.bindLong(0, dirty)
    statement.bindLong(1, calendar_id)
  }

  private fun notifyUpdateEventDirty(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  /**
   * syncData8 is the value written; sync_id and calendarId in slots 1 and 2 pick the row.
   */
  private fun bindUpdateEventSyncMark(syncData8: String?, sync_id: String?, calendarId: Long,
      statement: SqlPreparedStatement) {
    statement.bindString(0, syncData8)
    statement.bindString(1, sync_id)
    statement.bindLong(2, calendarId)
  }

  private fun notifyUpdateEventSyncMark(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  // Each id in the collection fills the next placeholder of the IN list, starting at 0.
  private fun bindClearDirtyAndMarkFlags(eventIds: Collection<Long>,
      statement: SqlPreparedStatement) {
    // The placeholder count in the prepared statement must equal eventIds.size; with three ids,
    // slots 0, 1 and 2 are bound. An empty collection binds nothing, so the statement has to be
    // built for zero placeholders in that case.
    eventIds.forEachIndexed { index, eventId ->
      statement.bindLong(index, eventId)
    }
  }

  private fun notifyClearDirtyAndMarkFlags(emit: (String) -> Unit) {
    emit("EventsSearch")
  }

  private fun bindDeleteById(id: Long, statement: SqlPreparedStatement) {
    statement.bindLong(0, id)
  }

  private fun notifyDeleteById(emit: (String) -> Unit) {
    emit("Attachment")
    emit("AttendeesSearch")
    emit("EventsSearch")
    emit("ExtendedPropertiesSearch")
    emit("InstancesSearch")
    emit("RemindersSearch")
  }

      /**
       * The mapper gets a nullable Long because the column type comes from an expression; in
       * practice the comparison always yields 0 or 1.
       */
      fun <T : Any> doesEventExist(_id: Long, mapper: (count: Long?) -> T): Query<T> = DoesEventExistQuery(_id) { cursor ->
            mapper(
                  cursor.getLong(0)
            )
      }

      fun doesEventExist(_id: Long): Query<Does_event_exist> = doesEventExist(_id) { count ->
            Does_event_exist(
                  count
            )
      }

      private fun bindDeleteEventByIds(
            _id: Collection<Number>,
            statement: SqlPreparedStatement
      ) {
            // Parameters are bound in iteration order, starting at index 0, one per placeholder
            // created above.
            _id.forEachIndexed { index, parameter ->
                  val item = parameter.toLong()
                  statement.bindLong(index, item)
            }
      }

      private fun emitDeleteEventByIds(emit: (String) -> Unit) {
            emit("Attachment")
            emit("AttendeesSearch")
            emit("EventsSearch")
            emit("ExtendedPropertiesSearch")
            emit("InstancesSearch")
            emit("RemindersSearch")
      }

      private fun bindUpdateAccessLevel(
            accessLevel: Long,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            // Bind indexes are zero-based and must follow the placeholder order in the SQL text;
            // swapping them would write the access level into the wrong row.
            statement.bindLong(0, accessLevel)
            statement.bindLong(1, _id)
      }

      private fun emitUpdateAccessLevel(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      private fun bindUpdateCategories(
            categories: String?,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            statement.bindString(0, categories)
            statement.bindLong(1, _id)
      }

      private fun emitUpdateCategories(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      private fun bindUpdateDirty(
            dirty: Long?,
            deleted: Long,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            statement.bindLong(0, dirty)
            statement.bindLong(1, deleted)
            statement.bindLong(2, _id)
      }

      private fun emitUpdateDirty(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      private fun bindUpdateResponseAdd(
            _sync_id: String?,
            customUid: String?,
            reconcileId: String?,
            etag: String?,
            onlineMeetingFlags: Long?,
            onlineMeetingConfLink: String?,
            onlineMeetingExtraData: String?,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            statement.bindString(0, _sync_id)
            statement.bindString(1, customUid)
            statement.bindString(2, reconcileId)
            statement.bindString(3, etag)
            statement.bindLong(4, onlineMeetingFlags)
            statement.bindString(5, onlineMeetingConfLink)
            statement.bindString(6, onlineMeetingExtraData)
            statement.bindLong(7, _id)
      }

      private fun emitUpdateResponseAdd(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      private fun bindUpdateResponseChange(
            _sync_id: String?,
            extendJsonData: String?,
            etag: String?,
            onlineMeetingFlags: Long?,
            onlineMeetingConfLink: String?,
            onlineMeetingExtraData: String?,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            statement.bindString(0, _sync_id)
            statement.bindString(1, extendJsonData)
            statement.bindString(2, etag)
            statement.bindLong(3, onlineMeetingFlags)
            statement.bindString(4, onlineMeetingConfLink)
            statement.bindString(5, onlineMeetingExtraData)
            statement.bindLong(6, _id)
      }

      private fun emitUpdateResponseChange(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      private fun bindUpdateSyncIdAndFlagsAndReconcileDirty(
            _sync_id: String?,
            syncFlags: Long?,
            reconcileDirty: Long,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            statement.bindString(0, _sync_id)
            statement.bindLong(1, syncFlags)
            statement.bindLong(2, reconcileDirty)
            statement.bindLong(3, _id)
      }

      private fun emitUpdateSyncIdAndFlagsAndReconcileDirty(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      private fun bindUpdateSyncFlagAndCalendarIdByEventId(
            calendarId: Long,
            syncFlags: Long?,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            statement.bindLong(0, calendarId)
            statement.bindLong(1, syncFlags)
            statement.bindLong(2, _id)
      }

      private fun emitUpdateSyncFlagAndCalendarIdByEventId(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      private fun bindUpdateSyncFlagAndCalendarIdByOriginalId(
            calendarId: Long,
            syncFlags: Long?,
            originalId: Long?,
            statement: SqlPreparedStatement
      ) {
            statement.bindLong(0, calendarId)
            statement.bindLong(1, syncFlags)
            statement.bindLong(2, originalId)
      }

      private fun emitUpdateSyncFlagAndCalendarIdByOriginalId(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      private fun bindUpdateExtendJsonData(
            extendJsonData: String?,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            statement.bindString(0, extendJsonData)
            statement.bindLong(1, _id)
      }

      private fun emitUpdateExtendJsonData(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      /**
       * The !! assumes _id from the view is never null; a row with a null _id would throw here.
       */
      fun <T : Any> findEventIdByAccountKeyAndCustomUid(
            accountKey: Long?,
            customUid: String?,
            mapper: (_id: Long) -> T
      ): Query<T> = FindEventIdByAccountKeyAndCustomUidQuery(accountKey, customUid) { cursor ->
            mapper(
                  cursor.getLong(0)!!
            )
      }

      fun <T : Any> doesEventExistForSyncId(_sync_id: String?, mapper: (count: Long?) -> T): Query<T> = DoesEventExistForSyncIdQuery(_sync_id) { cursor ->
            mapper(
                  cursor.getLong(0)
            )
      }

      fun doesEventExistForSyncId(_sync_id: String?): Query<Does_event_exist_for_sync_id> = doesEventExistForSyncId(_sync_id) { count ->
            Does_event_exist_for_sync_id(
                  count
            )
      }

      private fun emitDeleteSearchedEvents(emit: (String) -> Unit) {
            emit("Attachment")
            emit("AttendeesSearch")
            emit("EventsSearch")
            emit("ExtendedPropertiesSearch")
            emit("InstancesSearch")
            emit("RemindersSearch")
      }

      private inner class DoesEventExistQuery<out T : Any>(
            val _id: Long,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  driver.addListener("EventsSearch", listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", listener = listener)
            }

            /**
             * COUNT(*) > 0 gives 1 when the row exists and 0 otherwise; since _id is the filter,
             * at most one match is expected.
             */
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1794887582, """
            |SELECT COUNT(*) > 0
            |FROM EventsSearch
            |WHERE _id = ?
            """.trimMargin(), mapper, 1) {
                  bindLong(0, _id)
            }

            override fun toString(): String = "EventsSearch.sq:doesEventExist"
      }

      private inner class FindEventIdByAccountKeyAndCustomUidQuery<out T : Any>(
            val accountKey: Long?,
            val customUid: String?,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  // The query reads the ViewEventsSearch view, so it listens to both tables that
                  // feed it; a change to Calendars must also refresh results.
                  driver.addListener("EventsSearch", "Calendars",
                        listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", "Calendars",
                        listener = listener)
            }

            /**
             * A null key must be compared with IS, since "= NULL" never matches; the operator is
             * chosen per call, so the SQL text varies and no cache identifier is passed.
             */
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, "SELECT _id FROM ViewEventsSearch WHERE accountKey ${ if (this.accountKey == null) "IS" else "=" } ? AND customUid ${if (customUid == null) "IS " else "="}?", mapper, 2) {
                  bindLong(0, accountKey)
                  bindString(1, customUid)
            }

            override fun toString(): String = "EventsSearch.sq:findEventIdByAccountKeyAndCustomUid"
      }

      private inner class FindCustomUidByEventIdQuery<out T : Any>(
            val _id: Long,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  driver.addListener("EventsSearch", listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", listener = listener)
            }

            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(993986048, """
            |SELECT customUid FROM EventsSearch WHERE _id = ?
            """.trimMargin(), mapper, 1) {
                  bindLong(0, _id)
            }

            override fun toString(): String = "EventsSearch.sq:findCustomUidByEventId"
      }

      private inner class CountEventSyncMarkQuery<out T : Any>(
            val _sync_id: String?,
            val calendarId: Long,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  driver.addListener("EventsSearch", listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", listener = listener)
            }

            // A null key has to be compared with IS, since "= NULL" never matches
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, "SELECT count() FROM EventsSearch WHERE _sync_id ${if (_sync_id == null) "IS" else "="} ? AND originalSyncId ISNULL AND calendarId = ?", mapper, 2) {
                  bindString(0, _sync_id)
                  bindLong(1, calendarId)
            }

            override fun toString(): String = "EventsSearch.sq:countEventSyncMark"
      }

      private inner class CountSyncFlagsQuery<out T : Any>(
            val calendarId: Long,
            val syncFlags: Long?,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  driver.addListener("EventsSearch", listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", listener = listener)
            }

            /**
             * A null syncFlags is compared with IS, so rows whose syncFlags is NULL are counted;
             * calendarId is always compared with "=".
             */
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, "SELECT count() FROM EventsSearch WHERE calendarId = ? AND syncFlags ${if (syncFlags == null) "IS" else "="} ?", mapper, 2) {
                  bindLong(0, calendarId)
                  bindLong(1, syncFlags)
            }

            override fun toString(): String = "EventsSearch.sq:countSyncFlags"
      }

      private inner class DoesEventExistForSyncIdQuery<out T : Any>(
            val _sync_id: String?,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  driver.addListener("EventsSearch", listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", listener = listener)
            }

            /**
             * Unlike doesEventExist, this returns the raw count rather than a boolean, so the
             * value can exceed one when several rows share a _sync_id.
             */
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
            |SELECT COUNT(*) AS count
            |FROM EventsSearch
            |WHERE _sync_id ${if (_sync_id == null) "IS" else "="} ?
            """.trimMargin(), mapper, 1) {
                  bindString(0, _sync_id)
            }

            override fun toString(): String = "EventsSearch.sq:doesEventExistForSyncId"
      }

/**
 * This holds read-only lookups over EventsSearch and the ViewEventsSearch view. Each query
 * registers change listeners on the tables it reads, so that observers re-run after writes that
 * notify those table names.
 */
  /**
   * This returns every matching _id, not just the first. Several rows can share a customUid, so
   * callers that take one result must deal with duplicates. cursor.getLong(0)!! assumes _id is
   * never NULL.
   */
  public fun <T : Any> findEventIdByClientId(customUid: String?, mapper: (Long) -> T):
      Query<T> = FindEventIdByClientIdQuery(customUid) { cursor ->
    mapper(
      cursor.getLong(0)!!
    )
  }

  public fun findEventIdByClientId(customUid: String?): Query<Long> = findEventIdByClientId(customUid)
      { _id -> _id }

  /**
   * A null originalId matches rows whose originalId is NULL through IS, which are events without
   * an original event, rather than matching nothing.
   */
  public fun <T : Any> findEventIdByOriginalId(originalId: Long?, mapper: (Long) -> T):
      Query<T> = FindEventIdByOriginalIdQuery(originalId) { cursor ->
    mapper(
      cursor.getLong(0)!!
    )
  }

  /**
   * calendarId is required and non-null, while originalId may be null and is matched with IS.
   */
  public fun <T : Any> findEventIdByOriginalIdAndCalendarId(
    originalId: Long?,
    calendarId: Long,
    mapper: (Long) -> T,
  ): Query<T> = FindEventIdByOriginalIdAndCalendarIdQuery(originalId, calendarId) { cursor ->
    mapper(
      cursor.getLong(0)!!
    )
  }

  /**
   * The cursor indexes 0 to 98 must match the column order of the SELECT in FindLocalEventsQuery
   * exactly. Every getX(i)!! marks a column that is expected to be non-null, and a NULL there
   * throws a NullPointerException while mapping the row. Adding, removing or moving a column means
   * updating this list, the lambda in the overload below and the FindLocalEvents constructor
   * together.
   */
  public fun <T : Any> findLocalEvents(mailboxKey: Long?, mapper: ViewEventsRowMapper<T>): Query<T> =
      FindLocalEventsQuery(mailboxKey) { cursor -> mapViewEventsRow(cursor, mapper) }

  /**
   * The view's mailboxKey column arrives as mailboxKey_ because the name mailboxKey is already
   * taken by this method's parameter. It is still the column value, not the argument.
   */
  public fun findLocalEvents(mailboxKey: Long?): Query<ViewEventsSearch> = findLocalEvents(mailboxKey, ::ViewEventsSearch)

  /**
   * This looks up an exception row by its original event and instance time. Either argument may be
   * null and is then matched with IS NULL, not skipped.
   */
  public fun <T : Any> findOriginalInstanceId(
    originalId: Long?,
    originalInstanceTime: Long?,
    mapper: (Long) -> T,
  ): Query<T> = FindOriginalInstanceIdQuery(originalId,
      originalInstanceTime) { cursor ->
    mapper(
      cursor.getLong(0)!!
    )
  }

  /**
   * The lookup is by primary key. Query.executeAsOne throws if no row exists, so use
   * executeAsOneOrNull when the event may be missing.
   */
  public fun <T : Any> getCalendarIdByEventId(_id: Long, mapper: (calendarId: Long) -> T):
      Query<T> = GetCalendarIdByEventIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!
    )
  }

  public fun getCalendarIdByEventId(_id: Long): Query<Long> = getCalendarIdByEventId(_id) { calendarId ->
      calendarId }

  /**
   * Every query class keeps its arguments as properties so execute can build the SQL from them.
   * Each adds and removes listeners under the same table names, and those names must match between
   * addListener and removeListener for removal to work.
   */
  private inner class FindEventIdByClientIdQuery<out T : Any>(
    public val customUid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT _id
      |FROM EventsSearch
      |WHERE customUid ${ if (customUid == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindString(0, customUid)
      }
    )

    override fun toString(): String = "EventsSearch.sq:findEventIdByClientId"
  }

  private inner class FindEventIdByOriginalIdAndCalendarIdQuery<out T : Any>(
    public val originalId: Long?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = "SELECT _id FROM EventsSearch WHERE originalId ${ if (originalId == null) "IS" else "=" } ? AND calendarId = ?",
      mapper = mapper,
      parameters = 2,
      binders = {
        bindLong(0, originalId)
        bindLong(1, calendarId)
      }
    )

    override fun toString(): String = "EventsSearch.sq:findEventIdByOriginalIdAndCalendarId"
  }

  private inner class FindEventIdByOriginalIdQuery<out T : Any>(
    public val originalId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = "SELECT _id FROM EventsSearch WHERE originalId ${ if (originalId == null) "IS" else "=" } ?",
      mapper = mapper,
      parameters = 1,
      binders = {
        bindLong(0, originalId)
      }
    )

    override fun toString(): String = "EventsSearch.sq:findEventIdByOriginalId"
  }

  private inner class FindLocalEventsQuery<out T : Any>(
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on both EventsSearch and Calendars, since the result mixes event columns with
     * calendar columns such as calendarDisplayName and visible. A write to either table
     * re-notifies listeners of this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * Listed as EventsSearch and Calendars in the listeners, but the SQL reads ViewEventsSearch,
     * so notifications depend on writers naming those two tables.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color
      |FROM ViewEventsSearch
      |WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? AND (_sync_id IS NOT NULL OR _sync_id != '')
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindLong(0, mailboxKey)
      }
    )

    override fun toString(): String = "EventsSearch.sq:findLocalEvents"
  }

  private inner class FindOriginalInstanceIdQuery<out T : Any>(
    public val originalId: Long?,
    public val originalInstanceTime: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = "SELECT _id FROM EventsSearch WHERE originalId ${ if (originalId == null) "IS" else "=" } ? AND originalInstanceTime ${ if (originalInstanceTime == null) "IS" else "=" } ?",
      mapper = mapper,
      parameters = 2,
      binders = {
        bindLong(0, originalId)
        bindLong(1, originalInstanceTime)
      }
    )

    override fun toString(): String = "EventsSearch.sq:findOriginalInstanceId"
  }

  private inner class GetCalendarIdByEventIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1676421993,
      sql = """
      |SELECT calendarId
      |FROM EventsSearch
      |WHERE _id = ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindLong(0, _id)
      }
    )

    override fun toString(): String = "EventsSearch.sq:getCalendarIdByEventId"
  }

  private inner class GetClientIdQuery<out T : Any>(
    public val calendarId: Long,
    public val serverId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT _id, _sync_id, organizer, eventTimezone, reconcileId, extendJsonData FROM EventsSearch WHERE
      |    calendarId = ? AND customUid ${ if (serverId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 2,
      binders = {
        bindLong(0, calendarId)
        bindString(1, serverId)
      }
    )

    override fun toString(): String = "EventsSearch.sq:getClientId"
  }

/**
 * Read queries over the EventsSearch table that pick out rows still needing sync for one calendar.
 * Each query selects the full column list in table order, so the mapper has to read its columns by
 * those positions.
 */
  /**
   * Bound to a single calendarId. Each run of execute reads the table again, so results reflect
   * the rows at that time rather than when the query was built.
   */
  private inner class GetDirtyOrMarkedTopLevelInCalendarNewEventQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Every query here listens on the "EventsSearch" key. A write that notifies that key re-runs
     * all four queries, whichever rows actually changed.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * Top-level new events: a dirty count of 1 or more, or sync_data8 equal to the text '1', with
     * no originalId and no _sync_id. The sync_data8 test compares against the string '1', so a row
     * that stores the integer 1 in that column may not match.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1979466079,
      sql =
          """
          |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId ISNULL AND calendarId = ? AND _sync_id IS NULL
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
    ) {
      // Index 0 is the only placeholder in the statement, the one for calendarId, which matches
      // parameters = 1.
      bindLong(0, calendarId)
    }

    /**
     * This text is what logs and debug output show for the query. It names the query, not its
     * bound calendarId.
     */
    override fun toString(): String = "EventsSearch.sq:getDirtyOrMarkedTopLevelInCalendarNewEvent"
  }

  private inner class GetDirtyOrMarkedTopLevelInCalendarChangeEventQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * Top-level changed events: the same dirty-or-marked and originalId ISNULL test as the
     * new-event query, but _sync_id must be present. Split on _sync_id this way, the new and
     * change queries never return the same row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1454755365,
      sql =
          """
          |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId ISNULL AND calendarId = ? AND _sync_id IS NOT NULL
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "EventsSearch.sq:getDirtyOrMarkedTopLevelInCalendarChangeEvent"
  }

  private inner class GetDirtyOrMarkedTopLevelInCalendarDeleteEventQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The delete query is the change query plus deleted = 1, so every row it returns is also
     * returned by the change query. A caller that runs both must avoid handling a deleted event
     * twice.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1987404042,
      sql =
          """
          |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId ISNULL AND calendarId = ? AND _sync_id IS NOT NULL AND deleted = 1
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String =
        "EventsSearch.sq:getDirtyOrMarkedTopLevelInCalendarDeleteEvent"
  }

  /**
   * The listener key and binding are the same as in the other queries. Only the WHERE clause tells
   * this one apart.
   */
  private inner class GetDirtyOrMarkedRecurrenceExceptionInCalendarQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * Recurrence exceptions are the rows with an originalId, so this query never overlaps the
     * three top-level queries. It has no _sync_id test, so new and already-synced exceptions come
     * back together.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -462163793,
      sql =
          """
          |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId IS NOT NULL AND calendarId = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 1,
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "EventsSearch.sq:getDirtyOrMarkedRecurrenceExceptionInCalendar"
  }

/*
 * This file is an excerpt of EventsSearchQueries. It shows four private query
 * classes that read event rows from the events search view and table, each one
 * registering and removing its listeners and binding its parameters before it runs.
 * The driver used by these queries comes from the transacter base class.
 */
  /**
   * This query reads the ViewEventsSearch view, which also returns calendar columns such as
   * calendarDisplayName and calendarColor. For that reason its listeners cover both the
   * EventsSearch and Calendars tables.
   */
  private inner class GetEntriesFromViewEventsQuery<out T : Any>(
    public val dtStart: Long?,
    public val lastDate: Long?,
    public val originalInstanceTime: Long?,
    public val originalInstanceTime_: Long?,
    public val sync_events: Long,
    public val lastSynced: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * A change to either table re-notifies this query. If Calendars were dropped here, edits to
     * calendar fields would not refresh results already shown.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The tables here must match those in addListener, or a listener would stay registered after
     * it is removed.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The identifier is null because the SQL text changes with lastSynced, switching between "IS"
     * and "=". A fixed identifier would let the driver reuse a statement prepared for the other
     * form.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE (
    |    (ViewEventsSearch.dtStart <= ? AND (ViewEventsSearch.lastDate IS NULL OR ViewEventsSearch.lastDate >= ?))
    |    OR
    |    (ViewEventsSearch.originalInstanceTime IS NOT NULL AND ViewEventsSearch.originalInstanceTime <= ? AND ViewEventsSearch.originalInstanceTime >= ?)
    |)
    |AND (ViewEventsSearch.sync_events != ?)
    |AND (ViewEventsSearch.lastSynced ${if (lastSynced == null) "IS" else "="} ?)
    """.trimMargin(), mapper, 6) {
      // Bind indexes follow the order of the "?" placeholders in the SQL, and the count must stay
      // at 6. The first placeholder is an upper bound on the row's dtStart: a row matches only if
      // it starts at or before this value.
      bindLong(0, dtStart)
      // This is a lower bound on the row's lastDate, and a NULL lastDate always passes. For
      // example, with bounds 200 and 100, a row with dtStart 150 and lastDate 120 matches. A row
      // with lastDate 90 does not, unless its originalInstanceTime branch matches.
      bindLong(1, lastDate)
      // This is the upper bound on originalInstanceTime, tested with "<=".
      bindLong(2, originalInstanceTime)
      // This is the lower bound on originalInstanceTime, tested with ">=". With bounds 300 and
      // 250, a row whose originalInstanceTime is 260 matches even if its dtStart is after the
      // first bound. Rows with a NULL originalInstanceTime never match through this branch.
      bindLong(3, originalInstanceTime_)
      // The test is "!=", so rows whose sync_events is NULL never match, because the comparison
      // yields NULL rather than true.
      bindLong(4, sync_events)
      // When lastSynced is null the SQL uses "IS ?", so NULL columns match. "= NULL" would match
      // no row at all.
      bindLong(5, lastSynced)
    }

    /**
     * This label names the query in the form "file:label", which is what shows when the query is
     * printed or logged.
     */
    override fun toString(): String = "EventsSearch.sq:getEntriesFromViewEvents"
  }

  /**
   * This query's SQL text is fixed, so it passes a constant identifier and the driver can keep its
   * prepared statement between runs.
   */
  private inner class GetEventByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Only the EventsSearch table is watched, because this query reads that table directly and no
     * view.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-652843874, """
    |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      // _id is non-null, so "=" is always used here and the statement text never varies.
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:getEventById"
  }

  /**
   * At most the rows for one calendar are returned, since calendarId is always compared with "=".
   * The originalSyncId comparison switches between "IS" and "=" depending on null.
   */
  private inner class GetEventByOriginalSyncIdAndCalendarIdQuery<out T : Any>(
    public val originalSyncId: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The identifier is null because the "IS"/"=" choice makes the SQL text depend on
     * originalSyncId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE originalSyncId ${
        if (originalSyncId == null) "IS" else "="
    } ? AND calendarId = ?""", mapper, 2) {
      // A null originalSyncId is bound as NULL and pairs with the "IS" form, so events with no
      // originalSyncId in the calendar are matched. The binding order must follow the
      // placeholders: originalSyncId first, calendarId second.
      bindString(0, originalSyncId)
      bindLong(1, calendarId)
    }

    override fun toString(): String =
        "EventsSearch.sq:getEventByOriginalSyncIdAndCalendarId"
  }

  /**
   * This query looks up rows by _sync_id within one calendar. A null _sync_id selects the rows in
   * that calendar whose _sync_id is NULL, not an empty result.
   */
  private inner class GetEventByServerIdAndCalendarIdQuery<out T : Any>(
    public val _sync_id: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * As in the other variable queries, the identifier stays null because the SQL text depends on
     * whether _sync_id is null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE _sync_id ${ if (_sync_id ==
        null) "IS" else "=" } ? AND calendarId = ?""", mapper, 2) {
      // Index 0 binds _sync_id and index 1 binds calendarId, matching the two placeholders in that
      // order.
      bindString(0, _sync_id)
      bindLong(1, calendarId)
    }

    override fun toString(): String = "EventsSearch.sq:getEventByServerIdAndCalendarId"
  }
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

/**
 * Each query class here rebuilds its SQL on every execute, so arguments are read fresh each time
 * the query runs. All three classes register on the same two tables.
 */
  // Query classes that read ViewEventsSearch rows filtered by account and calendar.
  private inner class GetEventViewsByCalendarIdQuery<out T : Any>(
      public val accountName: String?,
      public val accountType: String?,
      public val calendarId: Long,
      mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The view reads from both the EventsSearch and Calendars tables, so a write to either one
     * must notify this query. If a table is dropped from this list, results stay stale after
     * changes to that table.
     */
    override fun addListener(listener: Listener): Unit {
      driver.addListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    /**
     * This must name the same tables as addListener, or a listener stays registered after removal.
     */
    override fun removeListener(listener: Listener): Unit {
      driver.removeListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    /**
     * The SQL text changes with which arguments are null, so one fixed statement cannot serve
     * every call. The identifier passed to executeQuery is null, which means no single prepared
     * statement is tied to this query. Giving it a fixed identifier would let the IS and = forms
     * share one cached statement.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND calendarId = ?
    """.trimMargin(), mapper, 3) {
      // Bind positions are zero-based and follow the order of the ? placeholders, so accountName
      // is 0, accountType is 1 and calendarId is 2. This must agree with the parameter count of 3
      // passed to executeQuery.
      bindString(0, accountName)
      bindString(1, accountType)
      bindLong(2, calendarId)
    }

    /**
     * This names the source file and query, so a Query shows up readably in logs and debugging.
     */
    override fun toString(): String = "EventsSearch.sq:getEventViewsByCalendarId"
  }

  /**
   * This is the same row shape as the calendar query, narrowed further by _sync_id. Each of the
   * three nullable keys gets IS or = on its own. For example, a null _sync_id with a non-null
   * account selects "accountName = ? AND accountType = ? AND _sync_id IS ?".
   */
  private inner class GetEventViewsByOriginalIdAndCalendarIdQuery<out T : Any>(
      public val accountName: String?,
      public val accountType: String?,
      public val _sync_id: String?,
      public val calendarId: Long,
      mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * This uses the same table set as the other queries, so edits to a calendar row also refresh
     * this result.
     */
    override fun addListener(listener: Listener): Unit {
      driver.addListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    /**
     * This mirrors addListener; the two lists must be kept identical.
     */
    override fun removeListener(listener: Listener): Unit {
      driver.removeListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND calendarId = ?
    """.trimMargin(), mapper, 4) {
      // There are four placeholders in order: name, type, _sync_id, calendarId. Adding a condition
      // means shifting these indexes and raising the count of 4.
      bindString(0, accountName)
      bindString(1, accountType)
      // This binds the _sync_id argument to the _sync_id column, even though the query's name
      // mentions an original id.
      bindString(2, _sync_id)
      bindLong(3, calendarId)
    }

    override fun toString(): String =
        "EventsSearch.sq:getEventViewsByOriginalIdAndCalendarId"
  }

  /**
   * This selects every event of an account whose lastSynced column is 0. The 0 is written into the
   * SQL and is not bound, so only two parameters are bound.
   */
  private inner class GetEventsWithAccountAndSyncQuery<out T : Any>(
      public val accountName: String?,
      public val accountType: String?,
      mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * This query is also re-run on changes to Calendars, even though it filters only on event and
     * account columns of the view.
     */
    override fun addListener(listener: Listener): Unit {
      driver.addListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    override fun removeListener(listener: Listener): Unit {
      driver.removeListener(("EventsSearch"), ("Calendars"), listener = listener)
    }

    /**
     * As above, IS and = are chosen per call for the two nullable account keys before the text is
     * executed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND lastSynced = 0
    """.trimMargin(), mapper, 2) {
      // Only two placeholders exist here. The lastSynced comparison uses the literal 0, so there
      // is no index for it.
      bindString(0, accountName)
      bindString(1, accountType)
    }

    /**
     * This names the query for logging and debugging; it does not affect which rows are returned.
     */
    override fun toString(): String = "EventsSearch.sq:getEventsWithAccountAndSync"
  }

// Queries over the EventsSearch table and the ViewEventsSearch view. Each private query class
// registers and removes listeners on the tables it reads and executes itself against the driver.
  /**
   * Returns every ViewEventsSearch row for one account. A null name or type matches rows whose
   * column is NULL, not all rows. The cursor indexes follow the SELECT list order exactly, so
   * adding, removing or reordering a column there means renumbering every getter below. Index 75
   * reads calendarTimezone into timezone, and index 98 reads display_color into color.
   */
  public fun getEventsWithAccount(accountName: String?, accountType: String?): Query<DbEventsSearch> = GetEventsWithAccountQuery(accountName, accountType) { cursor ->
    DbEventsSearch(
      _id = cursor.getLong(0),
      title = cursor.getString(1),
      description = cursor.getString(2),
      eventLocation = cursor.getString(3),
      eventColor = cursor.getLong(4),
      eventColorIndex = cursor.getLong(5),
      eventStatus = cursor.getLong(6),
      selfAttendeeStatus = cursor.getLong(7),
      dtStart = cursor.getLong(8),
      dtEnd = cursor.getLong(9),
      duration = cursor.getString(10),
      eventTimezone = cursor.getString(11),
      eventEndTimezone = cursor.getString(12),
      allDay = cursor.getLong(13),
      accessLevel = cursor.getLong(14),
      availability = cursor.getLong(15),
      hasAlarm = cursor.getLong(16),
      hasExtendedProperties = cursor.getLong(17),
      rrule = cursor.getString(18),
      rdate = cursor.getString(19),
      exrule = cursor.getString(20),
      exdate = cursor.getString(21),
      originalSyncId = cursor.getString(22),
      originalId = cursor.getLong(23),
      originalInstanceTime = cursor.getLong(24),
      originalAllDay = cursor.getLong(25),
      lastDate = cursor.getLong(26),
      hasAttendeeData = cursor.getLong(27),
      calendarId = cursor.getLong(28),
      reconcileDirty = cursor.getLong(29),
      reconcileId = cursor.getLong(30),
      guestsCanInviteOthers = cursor.getLong(31),
      guestsCanModify = cursor.getLong(32),
      guestsCanSeeGuests = cursor.getLong(33),
      organizer = cursor.getString(34),
      is_organizer = cursor.getLong(35),
      customAppPackage = cursor.getString(36),
      customAppUri = cursor.getString(37),
      uid2445 = cursor.getString(38),
      hasAttachment = cursor.getLong(39),
      disAllowNewTimeProposal = cursor.getLong(40),
      responseRequested = cursor.getLong(41),
      appointmentReplyTime = cursor.getLong(42),
      categories = cursor.getString(43),
      onlineMeetingConfLink = cursor.getString(44),
      onlineMeetingFlags = cursor.getLong(45),
      onlineMeetingExtraData = cursor.getString(46),
      onlineMeetingExternalLink = cursor.getString(47),
      syncFlags = cursor.getLong(48),
      bodyType = cursor.getLong(49),
      localChangeFlags = cursor.getLong(50),
      snippet = cursor.getString(51),
      customUid = cursor.getString(52),
      etag = cursor.getString(53),
      eventSavedTimeZone = cursor.getString(54),
      flags = cursor.getLong(55),
      extraUserAction = cursor.getLong(56),
      extendJsonData = cursor.getLong(57),
      sync_data1 = cursor.getString(58),
      sync_data2 = cursor.getString(59),
      sync_data3 = cursor.getString(60),
      sync_data4 = cursor.getString(61),
      sync_data5 = cursor.getString(62),
      sync_data6 = cursor.getString(63),
      sync_data7 = cursor.getString(64),
      sync_data8 = cursor.getString(65),
      sync_data9 = cursor.getString(66),
      sync_data10 = cursor.getString(67),
      deleted = cursor.getLong(68),
      _sync_id = cursor.getString(69),
      dirty = cursor.getLong(70),
      mutators = cursor.getString(71),
      lastSynced = cursor.getLong(72),
      accountName = cursor.getString(73),
      accountType = cursor.getString(74),
      timezone = cursor.getString(75),
      calendarDisplayName = cursor.getString(76),
      calendarLocation = cursor.getString(77),
      visible = cursor.getLong(78),
      calendarColor = cursor.getLong(79),
      calendarColorIndex = cursor.getLong(80),
      calendarAccessLevel = cursor.getLong(81),
      maxReminders = cursor.getLong(82),
      allowedReminders = cursor.getString(83),
      allowedAttendeeTypes = cursor.getString(84),
      allowedAvailability = cursor.getString(85),
      canOrganizerRespond = cursor.getLong(86),
      canModifyTimeZone = cursor.getLong(87),
      canPartiallyUpdate = cursor.getLong(88),
      ownerAccount = cursor.getString(89),
      sync_events = cursor.getLong(90),
      mailboxKey = cursor.getString(91),
      accountKey = cursor.getString(92),
      capabilities = cursor.getString(93),
      shareFlags = cursor.getLong(94),
      sharerName = cursor.getString(95),
      sharerEmailAddress = cursor.getString(96),
      extraFlags = cursor.getLong(97),
      color = cursor.getLong(98)
    )
  }

  /**
   * The !! assumes the selected _id is never NULL for a matched row. The query may still return
   * zero or several rows, so which of executeAsOne, executeAsOneOrNull or executeAsList the caller
   * uses decides how those cases behave.
   */
  public fun getOriginalId(_sync_id: String?, calendarId: Long): Query<Long> = GetOriginalIdQuery(_sync_id, calendarId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The result type is String? because the _sync_id column itself may hold NULL even when a row
   * with this _id exists.
   */
  public fun getOriginalSyncIdById(_id: Long): Query<GetOriginalSyncIdById> = GetOriginalSyncIdByIdQuery(_id) { cursor ->
    GetOriginalSyncIdById(cursor.getString(0))
  }

  /**
   * This can yield several rows, one per EventsSearch row sharing the originalId. A null
   * originalId selects rows whose originalId is NULL, and each reconcileId may itself be NULL.
   */
  public fun getReconcileIdsByOriginalId(originalId: Long?): Query<GetReconcileIdsByOriginalId> = GetReconcileIdsByOriginalIdQuery(originalId) { cursor ->
    GetReconcileIdsByOriginalId(cursor.getString(0))
  }

  /**
   * Reads straight from the EventsSearch table, not the view, so no calendar columns are present.
   * The column order here differs from the view query: for example, originalId comes before
   * originalSyncId. Each index must track this query's own SELECT list, not the other mapper's.
   * Index 36 reads the isOrganizer column into is_organizer.
   */
  public fun getRelevantRecurrenceEntriesById(_id: Long): Query<DbEvents> = GetRelevantRecurrenceEntriesByIdQuery(_id) { cursor ->
    DbEvents(
      _id = cursor.getLong(0),
      _sync_id = cursor.getString(1),
      dirty = cursor.getLong(2),
      mutators = cursor.getString(3),
      lastSynced = cursor.getLong(4),
      calendarId = cursor.getLong(5),
      title = cursor.getString(6),
      eventLocation = cursor.getString(7),
      description = cursor.getString(8),
      eventColor = cursor.getLong(9),
      eventColorIndex = cursor.getLong(10),
      eventStatus = cursor.getLong(11),
      selfAttendeeStatus = cursor.getLong(12),
      dtStart = cursor.getLong(13),
      dtEnd = cursor.getLong(14),
      eventTimezone = cursor.getString(15),
      duration = cursor.getString(16),
      allDay = cursor.getLong(17),
      accessLevel = cursor.getLong(18),
      availability = cursor.getLong(19),
      hasAlarm = cursor.getLong(20),
      hasExtendedProperties = cursor.getLong(21),
      rrule = cursor.getString(22),
      rdate = cursor.getString(23),
      exrule = cursor.getString(24),
      exdate = cursor.getString(25),
      originalId = cursor.getLong(26),
      originalSyncId = cursor.getString(27),
      originalInstanceTime = cursor.getLong(28),
      originalAllDay = cursor.getLong(29),
      lastDate = cursor.getLong(30),
      hasAttendeeData = cursor.getLong(31),
      guestsCanModify = cursor.getLong(32),
      guestsCanInviteOthers = cursor.getLong(33),
      guestsCanSeeGuests = cursor.getLong(34),
      organizer = cursor.getString(35),
      is_organizer = cursor.getLong(36),
      deleted = cursor.getLong(37),
      reconcileDirty = cursor.getLong(38),
      reconcileId = cursor.getLong(39),
      eventEndTimezone = cursor.getString(40),
      customAppPackage = cursor.getString(41),
      customAppUri = cursor.getString(42),
      uid2445 = cursor.getString(43),
      hasAttachment = cursor.getLong(44),
      disAllowNewTimeProposal = cursor.getLong(45),
      responseRequested = cursor.getLong(46),
      appointmentReplyTime = cursor.getLong(47),
      categories = cursor.getString(48),
      onlineMeetingConfLink = cursor.getString(49),
      onlineMeetingExternalLink = cursor.getString(50),
      onlineMeetingFlags = cursor.getLong(51),
      onlineMeetingExtraData = cursor.getString(52),
      syncFlags = cursor.getLong(53),
      bodyType = cursor.getLong(54),
      localChangeFlags = cursor.getLong(55),
      snippet = cursor.getString(56),
      customUid = cursor.getString(57),
      etag = cursor.getString(58),
      eventSavedTimeZone = cursor.getString(59),
      flags = cursor.getLong(60),
      extraUserAction = cursor.getLong(61),
      extendJsonData = cursor.getLong(62),
      sync_data1 = cursor.getString(63),
      sync_data2 = cursor.getString(64),
      sync_data3 = cursor.getString(65),
      sync_data4 = cursor.getString(66),
      sync_data5 = cursor.getString(67),
      sync_data6 = cursor.getString(68),
      sync_data7 = cursor.getString(69),
      sync_data8 = cursor.getString(70),
      sync_data9 = cursor.getString(71),
      sync_data10 = cursor.getString(72)
    )
  }

  /**
   * Each query class keeps its arguments as properties so that execute can rebuild the SQL text
   * and bindings on every run. That matters because listeners re-run the same instance after table
   * changes.
   */
  private inner class GetEventsWithAccountQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on both EventsSearch and Calendars because the view's columns include calendar
     * fields such as calendarDisplayName and calendarColor. A change to either table must
     * re-notify subscribers of this query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * This must name the same tables as addListener, or a listener would stay registered on
     * Calendars after removal.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The SQL text changes with nullness: a null argument is compared with IS, because "= NULL"
     * never matches in SQL and would return no rows. Since the text varies, the identifier passed
     * to the driver is null, so the statement is not cached under a fixed key. The last argument,
     * 2, must equal the number of ? placeholders.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
        |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
        |WHERE accountName ${if (accountName == null) "IS" else "="} ? AND accountType ${if (accountType == null) "IS" else "="} ?
        """.trimMargin(), mapper, 2) {
          // Placeholder 0 is accountName and 1 is accountType, in the order they appear in the
          // WHERE clause. Binding a null string is what the IS branch above relies on.
          bindString(0, accountName)
          bindString(1, accountType)
        }

    /**
     * The toString value names the source file and query label. It is what the query reports when
     * logged, so keeping it unique helps tell queries apart.
     */
    override fun toString(): String = "EventsSearch.sq:getEventsWithAccount"
  }

  /**
   * Only EventsSearch is observed here, because this query reads no other table.
   */
  private inner class GetOriginalIdQuery<out T : Any>(
    public val _sync_id: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * With a null _sync_id, this matches rows that have no sync id in the given calendar.
     * calendarId is non-null, so that comparison always uses =.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
        |SELECT _id
        |FROM EventsSearch
        |WHERE _sync_id ${if (_sync_id == null) "IS" else "="} ? AND calendarId = ?
        """.trimMargin(), mapper, 2) {
          // The bind order follows the WHERE clause: _sync_id first, then calendarId.
          bindString(0, _sync_id)
          bindLong(1, calendarId)
        }

    override fun toString(): String = "EventsSearch.sq:getOriginalId"
  }

  /**
   * Like the other single-table queries, this one re-runs only on EventsSearch changes.
   */
  private inner class GetOriginalSyncIdByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The fixed identifier lets the driver cache this statement. That works only because the SQL
     * text never varies here: _id is non-null, so there is no IS/= switch. Any new nullable
     * parameter would need the identifier changed to null like the others.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1401956327, """
    |SELECT _sync_id
    |FROM EventsSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:getOriginalSyncIdById"
  }

  /**
   * The nullable originalId is held as given. The decision between IS and = is made at each
   * execution, not at construction.
   */
  private inner class GetReconcileIdsByOriginalIdQuery<out T : Any>(
    public val originalId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The IS/= switch keeps a null originalId meaningful. Because of it, the statement identifier
     * is null rather than a cached constant.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
        |SELECT reconcileId
        |FROM EventsSearch
        |WHERE originalId ${if (originalId == null) "IS" else "="} ?
        """.trimMargin(), mapper, 1) {
          // bindLong accepts the nullable originalId directly, which binds SQL NULL for the IS
          // branch.
          bindLong(0, originalId)
        }

    override fun toString(): String = "EventsSearch.sq:getReconcileIdsByOriginalId"
  }

  /**
   * Listens on EventsSearch alone, since the SELECT reads only that table's columns.
   */
  private inner class GetRelevantRecurrenceEntriesByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The text is constant because _id is non-null, so a fixed cache identifier is used. The
     * result is limited to rows whose _id equals the argument.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2107825831, """
    |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:getRelevantRecurrenceEntriesById"
  }
  /**
   * Query for an event and its recurrence exceptions, looked up by sync id; listeners are tied to
   * the EventsSearch table so results refresh when it changes.
   */
  private inner class GetRelevantRecurrenceEntriesBySyncIdQuery<out T : Any>(
    public val _sync_id: String?,
    public val originalSyncId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch
    |WHERE (_sync_id ${ if (_sync_id == null) "IS" else "=" } ? OR originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ?) AND lastSynced = 0
    """.trimMargin(), mapper, 2) {
      // Two placeholders are bound even when IS is used, because `IS ?` still takes a parameter;
      // indexes are zero-based and follow placeholder order, so _sync_id must stay first.
      bindString(0, _sync_id)
      bindString(1, originalSyncId)
    }

    /**
     * The text returned here names the source statement, for use in logs and errors; it has no
     * effect on execution.
     */
    override fun toString(): String = "EventsSearch.sq:getRelevantRecurrenceEntriesBySyncId"
  }

  /**
   * Returns customUid for rows with a given sync id in one calendar; there may be zero or several
   * rows, and the mapper decides how they are read.
   */
  private inner class GetUidOriginalEventQuery<out T : Any>(
    public val _sync_id: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, "SELECT customUid FROM EventsSearch WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND calendarId = ?", mapper, 2) {
      bindString(0, _sync_id)
      // calendarId is not nullable, so its comparison is always `=` and it binds at index 1 after
      // _sync_id.
      bindLong(1, calendarId)
    }

    override fun toString(): String = "EventsSearch.sq:getUidOriginalEvent"
  }

  /**
   * Loads one EventsSearch row by its primary key _id; an unknown id gives an empty result.
   */
  private inner class HandleEventQueryByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(744741200, """SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch
    |WHERE _id = ?""".trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:handleEventQueryById"
  }

  /**
   * Reads one row from ViewEventsSearch, requiring the account to match as well as _id, so an id
   * from another account gives no row.
   */
  private inner class HandleEventQueryQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // The view reads from the Calendars table as well, so listeners are registered for both
      // tables; a change to either one notifies this query.
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      // The table list must match addListener exactly, or a listener stays registered on one table
      // after removal.
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND _id = ?
    """.trimMargin(), mapper, 3) {
      // Bind order must follow placeholder order: accountName at 0, accountType at 1, _id at 2;
      // the argument count passed above is 3.
      bindString(0, accountName)
      bindString(1, accountType)
      bindLong(2, _id)
    }

    override fun toString(): String = "EventsSearch.sq:handleEventQuery"
  }

/**
 * Generated query holder for the EventsSearch table and the ViewEventsSearch view. Every query
 * here returns a Query, which is lazy: nothing runs until it is executed, and listeners are
 * registered per table name through the driver. The four column adapters are stored but never used
 * by the mappers shown, which read raw Long and String values only.
 */
  /**
   * Generic form of the view lookup. The mapper receives the 99 view columns in SELECT order, and
   * the cursor index passed for each argument must stay in step with the column list in
   * HandleViewEventQueryByIdQuery. Inserting or reordering a column in one place without the other
   * shifts every later field by one. Parameters typed as non-null, such as selfAttendeeStatus,
   * allDay, deleted, dirty, visible and accountKey, are read with !!, so a NULL in any of those
   * columns throws NullPointerException while the row is being mapped.
   */
  public fun <T : Any> handleViewEventQueryById(_id: Long, mapper: (
    id: Long,
    title: String?,
    description: String?,
    eventLocation: String?,
    eventColor: Long?,
    eventColorIndex: String?,
    eventStatus: Long?,
    selfAttendeeStatus: Long,
    dtStart: Long?,
    dtEnd: Long?,
    duration: String?,
    eventTimezone: String?,
    eventEndTimezone: String?,
    allDay: Long,
    accessLevel: Long,
    availability: Long,
    hasAlarm: Long,
    hasExtendedProperties: Long,
    rrule: String?,
    rdate: String?,
    exrule: String?,
    exdate: String?,
    originalSyncId: String?,
    originalId: Long?,
    originalInstanceTime: Long?,
    originalAllDay: Long?,
    lastDate: Long?,
    hasAttendeeData: Long,
    calendarId: Long,
    reconcileDirty: Long,
    reconcileId: String?,
    guestsCanInviteOthers: Long,
    guestsCanModify: Long,
    guestsCanSeeGuests: Long,
    organizer: String?,
    is_organizer: Long,
    customAppPackage: String?,
    customAppUri: String?,
    uid2445: String?,
    hasAttachment: Long?,
    disAllowNewTimeProposal: Long?,
    responseRequested: Long?,
    appointmentReplyTime: Long?,
    categories: String?,
    onlineMeetingConfLink: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingExtraData: String?,
    onlineMeetingExternalLink: String?,
    syncFlags: Long?,
    bodyType: Long?,
    localChangeFlags: Long?,
    snippet: String?,
    customUid: String?,
    etag: String?,
    eventSavedTimeZone: String?,
    flags: Long?,
    extraUserAction: String?,
    extendJsonData: String?,
    sync_data1: String?,
    sync_data2: String?,
    sync_data3: String?,
    sync_data4: String?,
    sync_data5: String?,
    sync_data6: String?,
    sync_data7: String?,
    sync_data8: String?,
    sync_data9: String?,
    sync_data10: String?,
    deleted: Long,
    _sync_id: String?,
    dirty: Long?,
    mutators: String?,
    lastSynced: Long?,
    accountName: String?,
    accountType: String?,
    calendarTimezone: String?,
    calendarDisplayName: String?,
    calendarLocation: String?,
    visible: Long,
    calendarColor: Long?,
    calendarColorIndex: String?,
    calendarAccessLevel: Long?,
    maxReminders: Long?,
    allowedReminders: String?,
    allowedAttendeeTypes: String?,
    allowedAvailability: String?,
    canOrganizerRespond: Long,
    canModifyTimeZone: Long?,
    canPartiallyUpdate: Long?,
    ownerAccount: String?,
    sync_events: Long,
    mailboxKey: Long?,
    accountKey: Long?,
    capabilities: Long?,
    shareFlags: Long,
    sharerName: String?,
    sharerEmailAddress: String?,
    extraFlags: Long,
    display_color: Long?,
  ) -> T): Query<T> = HandleViewEventQueryByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7)!!,
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getLong(13)!!,
      cursor.getLong(14)!!,
      cursor.getLong(15)!!,
      cursor.getLong(16)!!,
      cursor.getLong(17)!!,
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getLong(25),
      cursor.getLong(26),
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getString(30),
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getLong(35)!!,
      cursor.getString(36),
      cursor.getString(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getLong(48),
      cursor.getLong(49),
      cursor.getLong(50),
      cursor.getString(51),
      cursor.getString(52),
      cursor.getString(53),
      cursor.getString(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getString(60),
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getLong(68)!!,
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getString(75),
      cursor.getString(76),
      cursor.getString(77),
      cursor.getLong(78)!!,
      cursor.getLong(79),
      cursor.getString(80),
      cursor.getLong(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getString(85),
      cursor.getLong(86)!!,
      cursor.getLong(87),
      cursor.getLong(88),
      cursor.getString(89),
      cursor.getLong(90)!!,
      cursor.getLong(91),
      cursor.getLong(92),
      cursor.getLong(93),
      cursor.getLong(94)!!,
      cursor.getString(95),
      cursor.getString(96),
      cursor.getLong(97)!!,
      cursor.getLong(98)
    )
  }

  /**
   * Convenience overload that builds ViewEventsSearch directly. The lambda passes every argument
   * straight through in declaration order, so the constructor's parameter order must match the
   * mapper's order exactly.
   */
  public fun handleViewEventQueryById(_id: Long): Query<ViewEventsSearch> =
      handleViewEventQueryById(_id) { id, title, description, eventLocation, eventColor,
      eventColorIndex, eventStatus, selfAttendeeStatus, dtStart, dtEnd, duration, eventTimezone,
      eventEndTimezone, allDay, accessLevel, availability, hasAlarm, hasExtendedProperties, rrule,
      rdate, exrule, exdate, originalSyncId, originalId, originalInstanceTime, originalAllDay,
      lastDate, hasAttendeeData, calendarId, reconcileDirty, reconcileId, guestsCanInviteOthers,
      guestsCanModify, guestsCanSeeGuests, organizer, is_organizer, customAppPackage, customAppUri,
      uid2445, hasAttachment, disAllowNewTimeProposal, responseRequested, appointmentReplyTime,
      categories, onlineMeetingConfLink, onlineMeetingFlags, onlineMeetingExtraData,
      onlineMeetingExternalLink, syncFlags, bodyType, localChangeFlags, snippet, customUid, etag,
      eventSavedTimeZone, flags, extraUserAction, extendJsonData, sync_data1, sync_data2,
      sync_data3, sync_data4, sync_data5, sync_data6, sync_data7, sync_data8, sync_data9,
      sync_data10, deleted, _sync_id, dirty, mutators, lastSynced, accountName, accountType,
      calendarTimezone, calendarDisplayName, calendarLocation, visible, calendarColor,
      calendarColorIndex, calendarAccessLevel, maxReminders, allowedReminders, allowedAttendeeTypes,
      allowedAvailability, canOrganizerRespond, canModifyTimeZone, canPartiallyUpdate, ownerAccount,
      sync_events, mailboxKey, accountKey, capabilities, shareFlags, sharerName, sharerEmailAddress,
      extraFlags, display_color ->
    ViewEventsSearch(
      id,
      title,
      description,
      eventLocation,
      eventColor,
      eventColorIndex,
      eventStatus,
      selfAttendeeStatus,
      dtStart,
      dtEnd,
      duration,
      eventTimezone,
      eventEndTimezone,
      allDay,
      accessLevel,
      availability,
      hasAlarm,
      hasExtendedProperties,
      rrule,
      rdate,
      exrule,
      exdate,
      originalSyncId,
      originalId,
      originalInstanceTime,
      originalAllDay,
      lastDate,
      hasAttendeeData,
      calendarId,
      reconcileDirty,
      reconcileId,
      guestsCanInviteOthers,
      guestsCanModify,
      guestsCanSeeGuests,
      organizer,
      is_organizer,
      customAppPackage,
      customAppUri,
      uid2445,
      hasAttachment,
      disAllowNewTimeProposal,
      responseRequested,
      appointmentReplyTime,
      categories,
      onlineMeetingConfLink,
      onlineMeetingFlags,
      onlineMeetingExtraData,
      onlineMeetingExternalLink,
      syncFlags,
      bodyType,
      localChangeFlags,
      snippet,
      customUid,
      etag,
      eventSavedTimeZone,
      flags,
      extraUserAction,
      extendJsonData,
      sync_data1,
      sync_data2,
      sync_data3,
      sync_data4,
      sync_data5,
      sync_data6,
      sync_data7,
      sync_data8,
      sync_data9,
      sync_data10,
      deleted,
      _sync_id,
      dirty,
      mutators,
      lastSynced,
      accountName,
      accountType,
      calendarTimezone,
      calendarDisplayName,
      calendarLocation,
      visible,
      calendarColor,
      calendarColorIndex,
      calendarAccessLevel,
      maxReminders,
      allowedReminders,
      allowedAttendeeTypes,
      allowedAvailability,
      canOrganizerRespond,
      canModifyTimeZone,
      canPartiallyUpdate,
      ownerAccount,
      sync_events,
      mailboxKey,
      accountKey,
      capabilities,
      shareFlags,
      sharerName,
      sharerEmailAddress,
      extraFlags,
      display_color
    )
  }

  /**
   * Maps the 73 EventsSearch columns in the order of SelectByIdQuery's SELECT list. That order is
   * the table's own order, not the view's: _sync_id, dirty, mutators and lastSynced come right
   * after _id. So indexes here cannot be copied from the view mapper. The !! reads throw if the
   * stored value is NULL. Returns no row when _id is unknown.
   */
  public fun selectById(_id: Long): Query<EventsSearch> = SelectByIdQuery(_id) { cursor ->
    EventsSearch(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getLong(12)!!,
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18)!!,
      cursor.getLong(19)!!,
      cursor.getLong(20)!!,
      cursor.getLong(21)!!,
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getString(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getString(35),
      cursor.getLong(36),
      cursor.getLong(37)!!,
      cursor.getLong(38)!!,
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getString(42),
      cursor.getString(43),
      cursor.getLong(44),
      cursor.getLong(45),
      cursor.getLong(46),
      cursor.getLong(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
      cursor.getLong(51),
      cursor.getString(52),
      cursor.getLong(53),
      cursor.getLong(54),
      cursor.getLong(55),
      cursor.getString(56),
      cursor.getString(57),
      cursor.getString(58),
      cursor.getString(59),
      cursor.getLong(60),
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getString(65),
      cursor.getString(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getString(70),
      cursor.getString(71),
      cursor.getString(72)
    )
  }

  /**
   * The single _id column is read with !!. Every returned row comes from a matching EventsSearch
   * row, and _id is the lookup key used everywhere else, so a NULL here would mean a row without
   * an id.
   */
  public fun selectDuplicateEvent(_id: Long): Query<Long> = SelectDuplicateEventQuery(_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The value is read with !!, so a view row whose canPartiallyUpdate is NULL throws
   * NullPointerException instead of mapping to null. When no row has this _id the query is simply
   * empty.
   */
  public fun selectCanPartiallyUpdate(_id: Long): Query<Long> = SelectCanPartiallyUpdateQuery(_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Typed wrapper for the full-row read of ViewEventsSearch by _id. It listens on both
   * EventsSearch and Calendars because the row it returns mixes event columns with calendar
   * columns such as calendarDisplayName, calendarColor and canPartiallyUpdate, so a write to
   * either table must re-notify subscribers. Dropping "Calendars" here would leave observers
   * holding stale calendar fields after a calendar edit.
   */
  private inner class HandleViewEventQueryByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // The table names given to addListener must name every table the SQL reads from. Otherwise
      // changes to a missing table never invalidate this query.
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The integer passed to executeQuery is the statement's cache identifier. It must stay unique
     * per SQL text among the queries run through this driver, or one statement could be reused for
     * another. The trailing 1 is the number of bound parameters.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1373351083, """
    |SELECT ViewEventsSearch._id, ViewEventsSearch.title, ViewEventsSearch.description, ViewEventsSearch.eventLocation, ViewEventsSearch.eventColor, ViewEventsSearch.eventColorIndex, ViewEventsSearch.eventStatus, ViewEventsSearch.selfAttendeeStatus, ViewEventsSearch.dtStart, ViewEventsSearch.dtEnd, ViewEventsSearch.duration, ViewEventsSearch.eventTimezone, ViewEventsSearch.eventEndTimezone, ViewEventsSearch.allDay, ViewEventsSearch.accessLevel, ViewEventsSearch.availability, ViewEventsSearch.hasAlarm, ViewEventsSearch.hasExtendedProperties, ViewEventsSearch.rrule, ViewEventsSearch.rdate, ViewEventsSearch.exrule, ViewEventsSearch.exdate, ViewEventsSearch.originalSyncId, ViewEventsSearch.originalId, ViewEventsSearch.originalInstanceTime, ViewEventsSearch.originalAllDay, ViewEventsSearch.lastDate, ViewEventsSearch.hasAttendeeData, ViewEventsSearch.calendarId, ViewEventsSearch.reconcileDirty, ViewEventsSearch.reconcileId, ViewEventsSearch.guestsCanInviteOthers, ViewEventsSearch.guestsCanModify, ViewEventsSearch.guestsCanSeeGuests, ViewEventsSearch.organizer, ViewEventsSearch.is_organizer, ViewEventsSearch.customAppPackage, ViewEventsSearch.customAppUri, ViewEventsSearch.uid2445, ViewEventsSearch.hasAttachment, ViewEventsSearch.disAllowNewTimeProposal, ViewEventsSearch.responseRequested, ViewEventsSearch.appointmentReplyTime, ViewEventsSearch.categories, ViewEventsSearch.onlineMeetingConfLink, ViewEventsSearch.onlineMeetingFlags, ViewEventsSearch.onlineMeetingExtraData, ViewEventsSearch.onlineMeetingExternalLink, ViewEventsSearch.syncFlags, ViewEventsSearch.bodyType, ViewEventsSearch.localChangeFlags, ViewEventsSearch.snippet, ViewEventsSearch.customUid, ViewEventsSearch.etag, ViewEventsSearch.eventSavedTimeZone, ViewEventsSearch.flags, ViewEventsSearch.extraUserAction, ViewEventsSearch.extendJsonData, ViewEventsSearch.sync_data1, ViewEventsSearch.sync_data2, ViewEventsSearch.sync_data3, ViewEventsSearch.sync_data4, ViewEventsSearch.sync_data5, ViewEventsSearch.sync_data6, ViewEventsSearch.sync_data7, ViewEventsSearch.sync_data8, ViewEventsSearch.sync_data9, ViewEventsSearch.sync_data10, ViewEventsSearch.deleted, ViewEventsSearch._sync_id, ViewEventsSearch.dirty, ViewEventsSearch.mutators, ViewEventsSearch.lastSynced, ViewEventsSearch.accountName, ViewEventsSearch.accountType, ViewEventsSearch.calendarTimezone, ViewEventsSearch.calendarDisplayName, ViewEventsSearch.calendarLocation, ViewEventsSearch.visible, ViewEventsSearch.calendarColor, ViewEventsSearch.calendarColorIndex, ViewEventsSearch.calendarAccessLevel, ViewEventsSearch.maxReminders, ViewEventsSearch.allowedReminders, ViewEventsSearch.allowedAttendeeTypes, ViewEventsSearch.allowedAvailability, ViewEventsSearch.canOrganizerRespond, ViewEventsSearch.canModifyTimeZone, ViewEventsSearch.canPartiallyUpdate, ViewEventsSearch.ownerAccount, ViewEventsSearch.sync_events, ViewEventsSearch.mailboxKey, ViewEventsSearch.accountKey, ViewEventsSearch.capabilities, ViewEventsSearch.shareFlags, ViewEventsSearch.sharerName, ViewEventsSearch.sharerEmailAddress, ViewEventsSearch.extraFlags, ViewEventsSearch.display_color FROM ViewEventsSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      // Binds the single ? placeholder at index 0.
      bindLong(0, _id)
    }

    /**
     * The toString value names the .sq file and the query label, which is useful for identifying
     * the query in logs.
     */
    override fun toString(): String = "EventsSearch.sq:handleViewEventQueryById"
  }

  /**
   * Full-row read from the EventsSearch table alone, with no view and no join. It therefore
   * listens only on EventsSearch, and calendar changes do not re-run it.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The SELECT lists the columns explicitly in table order instead of using *, so the mapper's
     * indexes stay fixed even if the table later gains columns.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(103712438, """
    |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:selectById"
  }

  /**
   * Reads the single canPartiallyUpdate column from the view rather than from EventsSearch,
   * because that value belongs to the calendar side of the join. For that reason it listens on
   * Calendars as well as EventsSearch, the same as the full view query.
   */
  private inner class SelectCanPartiallyUpdateQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Kept identical to the view query's listeners because both read ViewEventsSearch.
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(74889003,
        """SELECT canPartiallyUpdate FROM ViewEventsSearch WHERE _id = ?""", mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:selectCanPartiallyUpdate"
  }

  /**
   * Finds every EventsSearch row that shares its _sync_id with the row given by _id and has
   * lastSynced = 1. The source row is returned too if it has lastSynced = 1 itself. If the given
   * _id does not exist, or its _sync_id is NULL, the subquery yields NULL, and "_sync_id = NULL"
   * matches nothing, so the result is empty rather than an error. If the inner SELECT ever returns
   * more than one row, SQLite compares against the first one only; here that cannot happen as long
   * as _id stays unique.
   */
  private inner class SelectDuplicateEventQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // The self-referencing subquery reads only EventsSearch, so one table listener covers it.
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1621917133, """
    |SELECT _id
    |FROM EventsSearch
    |WHERE _sync_id = (SELECT _sync_id FROM EventsSearch WHERE _id = ?)
    |AND lastSynced = 1
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:selectDuplicateEvent"
  }

  /**
   * The calendarId property holds the bound filter value. The query re-runs on any EventsSearch
   * write, including writes to rows in other calendars.
   */
  private inner class QueryDirtyInCalendarQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EventsSearch", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EventsSearch", listener = listener)
    }

    /**
     * The WHERE clause is written inline after FROM on the same margin line. trimMargin leaves it
     * unchanged.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1050744021, """
    |SELECT EventsSearch._id, EventsSearch._sync_id, EventsSearch.dirty, EventsSearch.mutators, EventsSearch.lastSynced, EventsSearch.calendarId, EventsSearch.title, EventsSearch.eventLocation, EventsSearch.description, EventsSearch.eventColor, EventsSearch.eventColorIndex, EventsSearch.eventStatus, EventsSearch.selfAttendeeStatus, EventsSearch.dtStart, EventsSearch.dtEnd, EventsSearch.eventTimezone, EventsSearch.duration, EventsSearch.allDay, EventsSearch.accessLevel, EventsSearch.availability, EventsSearch.hasAlarm, EventsSearch.hasExtendedProperties, EventsSearch.rrule, EventsSearch.rdate, EventsSearch.exrule, EventsSearch.exdate, EventsSearch.originalId, EventsSearch.originalSyncId, EventsSearch.originalInstanceTime, EventsSearch.originalAllDay, EventsSearch.lastDate, EventsSearch.hasAttendeeData, EventsSearch.guestsCanModify, EventsSearch.guestsCanInviteOthers, EventsSearch.guestsCanSeeGuests, EventsSearch.organizer, EventsSearch.isOrganizer, EventsSearch.deleted, EventsSearch.reconcileDirty, EventsSearch.reconcileId, EventsSearch.eventEndTimezone, EventsSearch.customAppPackage, EventsSearch.customAppUri, EventsSearch.uid2445, EventsSearch.hasAttachment, EventsSearch.disAllowNewTimeProposal, EventsSearch.responseRequested, EventsSearch.appointmentReplyTime, EventsSearch.categories, EventsSearch.onlineMeetingConfLink, EventsSearch.onlineMeetingExternalLink, EventsSearch.onlineMeetingFlags, EventsSearch.onlineMeetingExtraData, EventsSearch.syncFlags, EventsSearch.bodyType, EventsSearch.localChangeFlags, EventsSearch.snippet, EventsSearch.customUid, EventsSearch.etag, EventsSearch.eventSavedTimeZone, EventsSearch.flags, EventsSearch.extraUserAction, EventsSearch.extendJsonData, EventsSearch.sync_data1, EventsSearch.sync_data2, EventsSearch.sync_data3, EventsSearch.sync_data4, EventsSearch.sync_data5, EventsSearch.sync_data6, EventsSearch.sync_data7, EventsSearch.sync_data8, EventsSearch.sync_data9, EventsSearch.sync_data10 FROM EventsSearch WHERE dirty = 1 AND calendarId = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "EventsSearch.sq:queryDirtyInCalendar"
  }


  /**
   * Reads one event with its calendar folder and account, for the providers' view of an event; the
   * current time zone is the machine's.
   */
  @JvmName("handleEventViewQueryById")
  public fun <T : Any> handleViewEventQueryById(_id: Long, mapper: EventViewByIdMapper<T>): Query<T> =
      EventViewByIdQuery(_id) { cursor -> mapEventViewById(cursor, mapper) }

  private inner class EventViewByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EventsSearch", "Calendars", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_412_512_202, """
          |SELECT e._id, IFNULL(e._sync_id, ''), e.originalSyncId, e.calendarId, NULL, e.dtStart, e.dtEnd,
          |e.eventTimezone, e.eventEndTimezone, e.duration, e.allDay, e.rrule, e.rdate, e.exrule, e.exdate,
          |e.originalId, e.originalInstanceTime, e.originalAllDay, e.lastDate, e.hasAlarm,
          |e.hasExtendedProperties, e.availability, e.guestsCanModify, e.guestsCanInviteOthers,
          |e.guestsCanSeeGuests, e.organizer, e.isOrganizer, e.deleted, e.eventColor,
          |CAST(e.eventColorIndex AS INTEGER), e.eventColor, e.eventStatus, e.selfAttendeeStatus,
          |e.mutators, e.dirty, e.lastSynced, e.reconcileDirty, e.reconcileId, e.title, e.eventLocation,
          |e.description, e.accessLevel, e.uid2445, IFNULL(e.hasAttachment, 0), e.disAllowNewTimeProposal,
          |e.responseRequested, e.appointmentReplyTime, e.categories, e.onlineMeetingConfLink,
          |e.onlineMeetingExternalLink, e.onlineMeetingFlags, e.onlineMeetingExtraData, e.syncFlags,
          |e.bodyType, e.localChangeFlags, e.snippet, e.etag, e.customUid, e.eventSavedTimeZone, e.flags,
          |e.extraUserAction, e.extendJsonData, e.sync_data1, e.sync_data2, e.sync_data3, e.sync_data4,
          |e.sync_data5, e.sync_data6, e.sync_data7, e.sync_data8, e.sync_data9, e.sync_data10,
          |c.mailboxKey, c.calendarDisplayName, c.calendarColor, c.accountKey, c.accountName, NULL
          |FROM EventsSearch e LEFT JOIN Calendars c ON c._id = e.calendarId
          |WHERE e._id = ?
          """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EventsSearch.sq:handleEventViewQueryById"
  }
}

private fun insertLambda71(
  _id: Long?,
  _sync_id: String?,
  dirty: Long?,
  mutators: String?,
  lastSynced: Long?,
  calendarId: Long,
  title: String?,
  eventLocation: String?,
  description: String?,
  eventColor: Long?,
  eventColorIndex: String?,
  eventStatus: Long?,
  selfAttendeeStatus: Long,
  dtStart: Long?,
  dtEnd: Long?,
  eventTimezone: String?,
  duration: String?,
  allDay: Long,
  accessLevel: Long,
  availability: Long,
  hasAlarm: Long,
  hasExtendedProperties: Long,
  rrule: String?,
  rdate: String?,
  exrule: String?,
  exdate: String?,
  originalId: Long?,
  originalSyncId: String?,
  originalInstanceTime: Long?,
  originalAllDay: Long?,
  lastDate: Long?,
  hasAttendeeData: Long,
  guestsCanModify: Long,
  guestsCanInviteOthers: Long,
  guestsCanSeeGuests: Long,
  organizer: String?,
  isOrganizer: Long?,
  deleted: Long,
  reconcileDirty: Long,
  reconcileId: String?,
  eventEndTimezone: String?,
  customAppPackage: String?,
  customAppUri: String?,
  uid2445: String?,
  hasAttachment: Long?,
  disAllowNewTimeProposal: Long?,
  responseRequested: Long?,
  appointmentReplyTime: Long?,
  categories: String?,
  onlineMeetingConfLink: String?,
  onlineMeetingExternalLink: String?,
  onlineMeetingFlags: Long?,
  onlineMeetingExtraData: String?,
  syncFlags: Long?,
  bodyType: Long?,
  localChangeFlags: Long?,
  snippet: String?,
  etag: String?,
  eventSavedTimeZone: String?,
  customUid: String?,
  flags: Long?,
  extraUserAction: String?,
  extendJsonData: String?,
  sync_data1: String?,
  sync_data2: String?,
  sync_data3: String?,
  sync_data4: String?,
  sync_data5: String?,
  sync_data6: String?,
  sync_data7: String?,
  sync_data8: String?,
  sync_data9: String?,
  sync_data10: String?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, _id)
  statement.bindString(1, _sync_id)
  statement.bindLong(2, dirty)
  statement.bindString(3, mutators)
  statement.bindLong(4, lastSynced)
  statement.bindLong(5, calendarId)
  statement.bindString(6, title)
  statement.bindString(7, eventLocation)
  statement.bindString(8, description)
  statement.bindLong(9, eventColor)
  statement.bindString(10, eventColorIndex)
  statement.bindLong(11, eventStatus)
  statement.bindLong(12, selfAttendeeStatus)
  statement.bindLong(13, dtStart)
  statement.bindLong(14, dtEnd)
  statement.bindString(15, eventTimezone)
  statement.bindString(16, duration)
  statement.bindLong(17, allDay)
  statement.bindLong(18, accessLevel)
  statement.bindLong(19, availability)
  statement.bindLong(20, hasAlarm)
  statement.bindLong(21, hasExtendedProperties)
  statement.bindString(22, rrule)
  statement.bindString(23, rdate)
  statement.bindString(24, exrule)
  statement.bindString(25, exdate)
  statement.bindLong(26, originalId)
  statement.bindString(27, originalSyncId)
  statement.bindLong(28, originalInstanceTime)
  statement.bindLong(29, originalAllDay)
  statement.bindLong(30, lastDate)
  statement.bindLong(31, hasAttendeeData)
  statement.bindLong(32, guestsCanModify)
  statement.bindLong(33, guestsCanInviteOthers)
  statement.bindLong(34, guestsCanSeeGuests)
  statement.bindString(35, organizer)
  statement.bindLong(36, isOrganizer)
  statement.bindLong(37, deleted)
  statement.bindLong(38, reconcileDirty)
  statement.bindString(39, reconcileId)
  statement.bindString(40, eventEndTimezone)
  statement.bindString(41, customAppPackage)
  statement.bindString(42, customAppUri)
  statement.bindString(43, uid2445)
  statement.bindLong(44, hasAttachment)
  statement.bindLong(45, disAllowNewTimeProposal)
  statement.bindLong(46, responseRequested)
  statement.bindLong(47, appointmentReplyTime)
  statement.bindString(48, categories)
  statement.bindString(49, onlineMeetingConfLink)
  statement.bindString(50, onlineMeetingExternalLink)
  statement.bindLong(51, onlineMeetingFlags)
  statement.bindString(52, onlineMeetingExtraData)
  statement.bindLong(53, syncFlags)
  statement.bindLong(54, bodyType)
  statement.bindLong(55, localChangeFlags)
  statement.bindString(56, snippet)
  statement.bindString(57, etag)
  statement.bindString(58, eventSavedTimeZone)
  statement.bindString(59, customUid)
  statement.bindLong(60, flags)
  statement.bindString(61, extraUserAction)
  statement.bindString(62, extendJsonData)
  statement.bindString(63, sync_data1)
  statement.bindString(64, sync_data2)
  statement.bindString(65, sync_data3)
  statement.bindString(66, sync_data4)
  statement.bindString(67, sync_data5)
  statement.bindString(68, sync_data6)
  statement.bindString(69, sync_data7)
  statement.bindString(70, sync_data8)
  statement.bindString(71, sync_data9)
  statement.bindString(72, sync_data10)
}

private fun insertLambda72(emit: (String) -> Unit) {
  emit("rows")
}

private fun updateEventSetDirtyLambda73(
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, _id)
}

private fun updateEventSetDirtyLambda74(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateEventLambda75(
  _sync_id: String?,
  dirty: Long?,
  mutators: String?,
  lastSynced: Long?,
  calendarId: Long,
  title: String?,
  eventLocation: String?,
  description: String?,
  eventColor: Long?,
  eventColorIndex: String?,
  eventStatus: Long?,
  selfAttendeeStatus: Long,
  dtStart: Long?,
  dtEnd: Long?,
  eventTimezone: String?,
  duration: String?,
  allDay: Long,
  accessLevel: Long,
  availability: Long,
  hasAlarm: Long,
  hasExtendedProperties: Long,
  rrule: String?,
  rdate: String?,
  exrule: String?,
  exdate: String?,
  originalId: Long?,
  originalSyncId: String?,
  originalInstanceTime: Long?,
  originalAllDay: Long?,
  lastDate: Long?,
  hasAttendeeData: Long,
  guestsCanModify: Long,
  guestsCanInviteOthers: Long,
  guestsCanSeeGuests: Long,
  organizer: String?,
  isOrganizer: Long?,
  deleted: Long,
  reconcileDirty: Long,
  reconcileId: String?,
  eventEndTimezone: String?,
  customAppPackage: String?,
  customAppUri: String?,
  uid2445: String?,
  hasAttachment: Long?,
  disAllowNewTimeProposal: Long?,
  responseRequested: Long?,
  appointmentReplyTime: Long?,
  categories: String?,
  onlineMeetingConfLink: String?,
  onlineMeetingExternalLink: String?,
  onlineMeetingFlags: Long?,
  onlineMeetingExtraData: String?,
  syncFlags: Long?,
  bodyType: Long?,
  localChangeFlags: Long?,
  snippet: String?,
  customUid: String?,
  etag: String?,
  eventSavedTimeZone: String?,
  flags: Long?,
  extraUserAction: String?,
  extendJsonData: String?,
  sync_data1: String?,
  sync_data2: String?,
  sync_data3: String?,
  sync_data4: String?,
  sync_data5: String?,
  sync_data6: String?,
  sync_data7: String?,
  sync_data8: String?,
  sync_data9: String?,
  sync_data10: String?,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindString(0, _sync_id)
  statement.bindLong(1, dirty)
  statement.bindString(2, mutators)
  statement.bindLong(3, lastSynced)
  statement.bindLong(4, calendarId)
  statement.bindString(5, title)
  statement.bindString(6, eventLocation)
  statement.bindString(7, description)
  statement.bindLong(8, eventColor)
  statement.bindString(9, eventColorIndex)
  statement.bindLong(10, eventStatus)
  statement.bindLong(11, selfAttendeeStatus)
  statement.bindLong(12, dtStart)
  statement.bindLong(13, dtEnd)
  statement.bindString(14, eventTimezone)
  statement.bindString(15, duration)
  statement.bindLong(16, allDay)
  statement.bindLong(17, accessLevel)
  statement.bindLong(18, availability)
  statement.bindLong(19, hasAlarm)
  statement.bindLong(20, hasExtendedProperties)
  statement.bindString(21, rrule)
  statement.bindString(22, rdate)
  statement.bindString(23, exrule)
  statement.bindString(24, exdate)
  statement.bindLong(25, originalId)
  statement.bindString(26, originalSyncId)
  statement.bindLong(27, originalInstanceTime)
  statement.bindLong(28, originalAllDay)
  statement.bindLong(29, lastDate)
  statement.bindLong(30, hasAttendeeData)
  statement.bindLong(31, guestsCanModify)
  statement.bindLong(32, guestsCanInviteOthers)
  statement.bindLong(33, guestsCanSeeGuests)
  statement.bindString(34, organizer)
  statement.bindLong(35, isOrganizer)
  statement.bindLong(36, deleted)
  statement.bindLong(37, reconcileDirty)
  statement.bindString(38, reconcileId)
  statement.bindString(39, eventEndTimezone)
  statement.bindString(40, customAppPackage)
  statement.bindString(41, customAppUri)
  statement.bindString(42, uid2445)
  statement.bindLong(43, hasAttachment)
  statement.bindLong(44, disAllowNewTimeProposal)
  statement.bindLong(45, responseRequested)
  statement.bindLong(46, appointmentReplyTime)
  statement.bindString(47, categories)
  statement.bindString(48, onlineMeetingConfLink)
  statement.bindString(49, onlineMeetingExternalLink)
  statement.bindLong(50, onlineMeetingFlags)
  statement.bindString(51, onlineMeetingExtraData)
  statement.bindLong(52, syncFlags)
  statement.bindLong(53, bodyType)
  statement.bindLong(54, localChangeFlags)
  statement.bindString(55, snippet)
  statement.bindString(56, customUid)
  statement.bindString(57, etag)
  statement.bindString(58, eventSavedTimeZone)
  statement.bindLong(59, flags)
  statement.bindString(60, extraUserAction)
  statement.bindString(61, extendJsonData)
  statement.bindString(62, sync_data1)
  statement.bindString(63, sync_data2)
  statement.bindString(64, sync_data3)
  statement.bindString(65, sync_data4)
  statement.bindString(66, sync_data5)
  statement.bindString(67, sync_data6)
  statement.bindString(68, sync_data7)
  statement.bindString(69, sync_data8)
  statement.bindString(70, sync_data9)
  statement.bindString(71, sync_data10)
  statement.bindLong(72, _id)
}

private fun updateEventLambda76(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateOriginalIdForExceptionsLambda77(
  originalId: Long?,
  originalSyncId: String?,
  calendarId: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, originalId)
  statement.bindString(1, originalSyncId)
  statement.bindLong(2, calendarId)
}

private fun updateOriginalIdForExceptionsLambda78(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateByOriginalIdLambda79(
  _sync_id: String?,
  dirty: Long?,
  mutators: String?,
  lastSynced: Long?,
  calendarId: Long,
  title: String?,
  eventLocation: String?,
  description: String?,
  eventColor: Long?,
  eventColorIndex: String?,
  eventStatus: Long?,
  selfAttendeeStatus: Long,
  dtStart: Long?,
  dtEnd: Long?,
  eventTimezone: String?,
  duration: String?,
  allDay: Long,
  accessLevel: Long,
  availability: Long,
  hasAlarm: Long,
  hasExtendedProperties: Long,
  rrule: String?,
  rdate: String?,
  exrule: String?,
  exdate: String?,
  originalId: Long?,
  originalInstanceTime: Long?,
  originalAllDay: Long?,
  lastDate: Long?,
  hasAttendeeData: Long,
  guestsCanModify: Long,
  guestsCanInviteOthers: Long,
  guestsCanSeeGuests: Long,
  organizer: String?,
  isOrganizer: Long?,
  deleted: Long,
  reconcileDirty: Long,
  reconcileId: String?,
  eventEndTimezone: String?,
  customAppPackage: String?,
  customAppUri: String?,
  uid2445: String?,
  hasAttachment: Long?,
  disAllowNewTimeProposal: Long?,
  responseRequested: Long?,
  appointmentReplyTime: Long?,
  categories: String?,
  onlineMeetingConfLink: String?,
  onlineMeetingExternalLink: String?,
  onlineMeetingFlags: Long?,
  onlineMeetingExtraData: String?,
  syncFlags: Long?,
  bodyType: Long?,
  localChangeFlags: Long?,
  snippet: String?,
  etag: String?,
  eventSavedTimeZone: String?,
  customUid: String?,
  flags: Long?,
  extraUserAction: String?,
  extendJsonData: String?,
  sync_data1: String?,
  sync_data2: String?,
  sync_data3: String?,
  sync_data4: String?,
  sync_data5: String?,
  sync_data6: String?,
  sync_data7: String?,
  sync_data8: String?,
  sync_data9: String?,
  sync_data10: String?,
  originalSyncId: String?,
  statement: SqlPreparedStatement,
) {
  statement.bindString(0, _sync_id)
  statement.bindLong(1, dirty)
  statement.bindString(2, mutators)
  statement.bindLong(3, lastSynced)
  statement.bindLong(4, calendarId)
  statement.bindString(5, title)
  statement.bindString(6, eventLocation)
  statement.bindString(7, description)
  statement.bindLong(8, eventColor)
  statement.bindString(9, eventColorIndex)
  statement.bindLong(10, eventStatus)
  statement.bindLong(11, selfAttendeeStatus)
  statement.bindLong(12, dtStart)
  statement.bindLong(13, dtEnd)
  statement.bindString(14, eventTimezone)
  statement.bindString(15, duration)
  statement.bindLong(16, allDay)
  statement.bindLong(17, accessLevel)
  statement.bindLong(18, availability)
  statement.bindLong(19, hasAlarm)
  statement.bindLong(20, hasExtendedProperties)
  statement.bindString(21, rrule)
  statement.bindString(22, rdate)
  statement.bindString(23, exrule)
  statement.bindString(24, exdate)
  statement.bindLong(25, originalId)
  statement.bindLong(26, originalInstanceTime)
  statement.bindLong(27, originalAllDay)
  statement.bindLong(28, lastDate)
  statement.bindLong(29, hasAttendeeData)
  statement.bindLong(30, guestsCanModify)
  statement.bindLong(31, guestsCanInviteOthers)
  statement.bindLong(32, guestsCanSeeGuests)
  statement.bindString(33, organizer)
  statement.bindLong(34, isOrganizer)
  statement.bindLong(35, deleted)
  statement.bindLong(36, reconcileDirty)
  statement.bindString(37, reconcileId)
  statement.bindString(38, eventEndTimezone)
  statement.bindString(39, customAppPackage)
  statement.bindString(40, customAppUri)
  statement.bindString(41, uid2445)
  statement.bindLong(42, hasAttachment)
  statement.bindLong(43, disAllowNewTimeProposal)
  statement.bindLong(44, responseRequested)
  statement.bindLong(45, appointmentReplyTime)
  statement.bindString(46, categories)
  statement.bindString(47, onlineMeetingConfLink)
  statement.bindString(48, onlineMeetingExternalLink)
  statement.bindLong(49, onlineMeetingFlags)
  statement.bindString(50, onlineMeetingExtraData)
  statement.bindLong(51, syncFlags)
  statement.bindLong(52, bodyType)
  statement.bindLong(53, localChangeFlags)
  statement.bindString(54, snippet)
  statement.bindString(55, etag)
  statement.bindString(56, eventSavedTimeZone)
  statement.bindString(57, customUid)
  statement.bindLong(58, flags)
  statement.bindString(59, extraUserAction)
  statement.bindString(60, extendJsonData)
  statement.bindString(61, sync_data1)
  statement.bindString(62, sync_data2)
  statement.bindString(63, sync_data3)
  statement.bindString(64, sync_data4)
  statement.bindString(65, sync_data5)
  statement.bindString(66, sync_data6)
  statement.bindString(67, sync_data7)
  statement.bindString(68, sync_data8)
  statement.bindString(69, sync_data9)
  statement.bindString(70, sync_data10)
  statement.bindString(71, originalSyncId)
}

private fun updateByOriginalIdLambda80(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateReconcileIdInEventsLambda81(
  reconcileId: String?,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindString(0, reconcileId)
  statement.bindLong(1, _id)
}

private fun updateReconcileIdInEventsLambda82(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateHasAlarmLambda83(
  hasAlarm: Long,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, hasAlarm)
  statement.bindLong(1, _id)
}

private fun updateHasAlarmLambda84(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateEventSelfAttendeeStatusLambda85(
  selfAttendeeStatus: Long,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, selfAttendeeStatus)
  statement.bindLong(1, _id)
}

private fun updateEventSelfAttendeeStatusLambda86(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateSoftDeleteEventByIdLambda87(
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, _id)
}

private fun updateSoftDeleteEventByIdLambda88(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateEventStartAndRruleLambda89(
  dtStart: Long?,
  rrule: String?,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, dtStart)
  statement.bindString(1, rrule)
  statement.bindLong(2, _id)
}

private fun updateEventStartAndRruleLambda90(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateEventAvailabilityLambda91(
  availability: Long,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, availability)
  statement.bindLong(1, _id)
}

private fun updateEventAvailabilityLambda92(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun markEventAsDirtyLambda93(
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, _id)
}

private fun markEventAsDirtyLambda94(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateDirtyAndReconcileDirtyLambda95(
  dirty: Long?,
  reconcileDirty: Long,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, dirty)
  statement.bindLong(1, reconcileDirty)
  statement.bindLong(2, _id)
}

private fun updateDirtyAndReconcileDirtyLambda96(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun setHasAlarmLambda97(
  hasAlarm: Long,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, hasAlarm)
  statement.bindLong(1, _id)
}

private fun setHasAlarmLambda98(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateCalendarIdByOriginalIdLambda99(
  calendarId: Long,
  originalId: Long?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, calendarId)
  statement.bindLong(1, originalId)
}

private fun updateCalendarIdByOriginalIdLambda100(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun deleteAllEventsLambda103(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun deleteEventsByOriginalIdLambda104(
  originalId: Long?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, originalId)
}

private fun deleteEventsByOriginalIdLambda105(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun deleteByOriginalIdNoSyncIdLambda106(
  originalId: Long?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, originalId)
}

private fun deleteByOriginalIdNoSyncIdLambda107(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun deleteByOriginalIdAndCalendarIdLambda108(
  originalSyncId: String?,
  calendarId: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindString(0, originalSyncId)
  statement.bindLong(1, calendarId)
}

private fun deleteByOriginalIdAndCalendarIdLambda109(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateEventColorByCalendarIdLambda110(
  eventColor: Long?,
  calendarId: Long,
  eventColorIndex: String?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, eventColor)
  statement.bindLong(1, calendarId)
  statement.bindString(2, eventColorIndex)
}

private fun updateEventColorByCalendarIdLambda111(emit: (String) -> Unit) {
  emit("writes")
}

private fun updateEventTimeLambda112(
  dtStart: Long?,
  dtEnd: Long?,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, dtStart)
  statement.bindLong(1, dtEnd)
  statement.bindLong(2, _id)
}

private fun updateEventTimeLambda113(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun cleanUpAndHasMoreSyncLambda114(
  calendarId: Long,
  syncFlags: Long?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, calendarId)
  statement.bindLong(1, syncFlags)
}

private fun cleanUpAndHasMoreSyncLambda115(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateCidLambda116(
  customUid: String?,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindString(0, customUid)
  statement.bindLong(1, _id)
}

private fun updateCidLambda117(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateSyncIdLambda118(
  _sync_id: String?,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindString(0, _sync_id)
  statement.bindLong(1, _id)
}

private fun updateSyncIdLambda119(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun deleteByCalendarIdLambda120(
  calendarId: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, calendarId)
}

private fun deleteByCalendarIdLambda121(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateEventStatusLambda122(
  eventStatus: Long?,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, eventStatus)
  statement.bindLong(1, _id)
}

private fun updateEventStatusLambda123(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateEventDirtyLambda124(
  dirty: Long?,
  calendarId: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, dirty)
  statement.bindLong(1, calendarId)
}

private fun updateEventDirtyLambda125(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun updateEventSyncMarkLambda126(
  sync_data8: String?,
  _sync_id: String?,
  calendarId: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindString(0, sync_data8)
  statement.bindString(1, _sync_id)
  statement.bindLong(2, calendarId)
}

private fun updateEventSyncMarkLambda127(emit: (String) -> Unit) {
  emit("to")
}

private fun clearDirtyAndMarkFlagsLambda129(
  _id: Collection<Long>,
  statement: SqlPreparedStatement,
) {
  var index = 0
  _id.forEach { statement.bindLong(index++, it) }
}

private fun clearDirtyAndMarkFlagsLambda130(emit: (String) -> Unit) {
  emit("EventsSearch")
}

private fun deleteByIdLambda131(
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, _id)
}

private fun deleteByIdLambda132(emit: (String) -> Unit) {
  emit("EventsSearch")
}
