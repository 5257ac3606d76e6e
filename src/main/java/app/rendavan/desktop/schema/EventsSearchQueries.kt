package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver
import app.rendavan.desktop.schema.eventsSearch.FindCustomUidByEventId
import app.rendavan.desktop.schema.eventsSearch.GetClientId
import app.rendavan.desktop.schema.eventsSearch.GetDirtyOrMarkedRecurrenceExceptionInCalendar
import app.rendavan.desktop.schema.eventsSearch.GetDirtyOrMarkedTopLevelInCalendarChangeEvent
import app.rendavan.desktop.schema.eventsSearch.GetDirtyOrMarkedTopLevelInCalendarDeleteEvent
import app.rendavan.desktop.schema.eventsSearch.GetEventInfo
import app.rendavan.desktop.schema.eventsSearch.GetEventInfoByMailboxIdAndServerId
import app.rendavan.desktop.schema.eventsSearch.GetUidOriginalEvent
import kotlin.jvm.functions.FunctionN

class EventsSearchQueries(driver: SqlDriver) : TransacterImpl(driver) {
  /**
   * Maps each row straight into the table's own EventsSearch type. The cast lets the constructor
   * be passed as a mapper that takes any number of arguments.
   */
  public fun getEventByOriginalSyncIdAndCalendarId(originalSyncId: String?, calendarId: Long):
      Query<EventsSearch> = getEventByOriginalSyncIdAndCalendarId(originalSyncId, calendarId,
      ::EventsSearch as FunctionN<EventsSearch>)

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
      findCustomUidByEventId(_id) { value_ ->
    FindCustomUidByEventId(
      value_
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
      getClientId(calendarId, serverId) { _id, eventColor, value_, value__, customAppUri, rrule
          ->
    GetClientId(
      _id,
      eventColor,
      value_,
      value__,
      customAppUri,
      rrule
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
  public fun <T : Any> getEventDirtyExceptionInCalendar(calendarId: Long, mapper: FunctionN<T>):
      Query<T> = GetEventDirtyExceptionInCalendarQuery(calendarId) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getLong(14),
      cursor.getLong(15)!!,
      cursor.getString(16)
    )
  }

  public fun getEventDirtyExceptionInCalendar(calendarId: Long): Query<EventsSearch> =
      getEventDirtyExceptionInCalendar(calendarId, ::EventsSearch as FunctionN<EventsSearch>)

  public fun countEventSyncMark(_sync_id: String?, calendarId: Long): Query<Long> =
      CountEventSyncMarkQuery(_sync_id, calendarId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The mapper receives nine positional values. Their order must match the constructor of
   * GetDirtyOrMarkedRecurrenceExceptionInCalendar.
   */
  public fun <T : Any> getDirtyOrMarkedRecurrenceExceptionInCalendar(calendarId: Long,
      mapper: FunctionN<T>): Query<T> =
      GetDirtyOrMarkedRecurrenceExceptionInCalendarQuery(calendarId) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getString(8)
    )
  }

  public fun getDirtyOrMarkedRecurrenceExceptionInCalendar(calendarId: Long):
      Query<GetDirtyOrMarkedRecurrenceExceptionInCalendar> =
      getDirtyOrMarkedRecurrenceExceptionInCalendar(calendarId,
      ::GetDirtyOrMarkedRecurrenceExceptionInCalendar as
      FunctionN<GetDirtyOrMarkedRecurrenceExceptionInCalendar>)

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
  public fun <T : Any> getDirtyOrMarkedTopLevelInCalendarNewEvent(calendarId: Long,
      mapper: FunctionN<T>): Query<T> =
      GetDirtyOrMarkedTopLevelInCalendarNewEventQuery(calendarId) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getString(9),
      cursor.getLong(10)
    )
  }

  public fun getDirtyOrMarkedTopLevelInCalendarNewEvent(calendarId: Long): Query<EventsSearch> =
      getDirtyOrMarkedTopLevelInCalendarNewEvent(calendarId,
      ::EventsSearch as FunctionN<EventsSearch>)

  /**
   * Twelve columns are read, all nullable. The selection order decides which field each one fills.
   */
  public fun <T : Any> getDirtyOrMarkedTopLevelInCalendarChangeEvent(calendarId: Long,
      mapper: FunctionN<T>): Query<T> =
      GetDirtyOrMarkedTopLevelInCalendarChangeEventQuery(calendarId) { cursor ->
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
      cursor.getString(10),
      cursor.getString(11)
    )
  }

  public fun getDirtyOrMarkedTopLevelInCalendarChangeEvent(calendarId: Long):
      Query<GetDirtyOrMarkedTopLevelInCalendarChangeEvent> =
      getDirtyOrMarkedTopLevelInCalendarChangeEvent(calendarId,
      ::GetDirtyOrMarkedTopLevelInCalendarChangeEvent as
      FunctionN<GetDirtyOrMarkedTopLevelInCalendarChangeEvent>)

  /**
   * Nine columns are read, all nullable, and mapped by position into the delete-event result.
   */
  public fun <T : Any> getDirtyOrMarkedTopLevelInCalendarDeleteEvent(calendarId: Long,
      mapper: FunctionN<T>): Query<T> =
      GetDirtyOrMarkedTopLevelInCalendarDeleteEventQuery(calendarId) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getLong(7),
      cursor.getLong(8)
    )
  }

  public fun getDirtyOrMarkedTopLevelInCalendarDeleteEvent(calendarId: Long):
      Query<GetDirtyOrMarkedTopLevelInCalendarDeleteEvent> =
      getDirtyOrMarkedTopLevelInCalendarDeleteEvent(calendarId,
      ::GetDirtyOrMarkedTopLevelInCalendarDeleteEvent as
      FunctionN<GetDirtyOrMarkedTopLevelInCalendarDeleteEvent>)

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
        this.bindString(8, EventsSearch.eventColor)
        this.bindLong(9, EventsSearch.eventColorIndex)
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
        this.bindLong(38, EventsSearch.reconcileId)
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
        this.bindLong(58, EventsSearch.eventSavedTimeZone)
        this.bindLong(59, EventsSearch.flags)
        this.bindLong(60, EventsSearch.extraUserAction)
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
}
