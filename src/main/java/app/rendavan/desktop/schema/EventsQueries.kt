/*
 * Stores and reads calendar events in an SQLite database through an SQLDelight SqlDriver:
 * EventsQueries writes rows of the Events table and of the EventsFts search table, and it builds
 * Query objects that read Events or the ViewEvents view. Each write binds its arguments by
 * zero-based position, runs the statement on the driver and then calls notifyQueries with the
 * table and view names whose listeners must re-run. Most reads are inner Query subclasses that
 * register listeners on the names they depend on and run their SQL again when one of those names
 * is emitted. Where a nullable argument sits in a WHERE clause, the SQL text switches between IS
 * and =, and the statement passes a null identifier so the driver does not cache it. Row readers
 * hand cursor columns to a mapper in column order and assert the non-null columns with !!; the
 * top-level mapEventsRow, mapViewEventsRow, mapEventView and mapEventViewById serve the public
 * queries.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.rendavan.desktop.schema.events.FindCustomUidByEventId
import app.rendavan.desktop.schema.events.GetClientId
import app.rendavan.desktop.schema.events.GetEventIdsAndTitlesByOriginalId
import app.rendavan.desktop.schema.events.GetEventInfo
import app.rendavan.desktop.schema.events.GetEventInfoByMailboxIdAndServerId
import app.rendavan.desktop.schema.events.GetOriginalSyncIdById
import app.rendavan.desktop.schema.events.GetReconcileIdsByOriginalId
import app.rendavan.desktop.schema.events.GetUidOriginalEvent
import app.rendavan.desktop.schema.events.SelectCanPartiallyUpdate
import kotlin.Any
import kotlin.Long
import kotlin.String
import kotlin.collections.Collection
import kotlin.jvm.functions.FunctionN
import java.util.TimeZone

/**
 * Every statement runs on the SqlDriver passed to the constructor, and TransacterImpl supplies
 * notifyQueries, createArguments and transaction support. Write methods either return the driver's
 * QueryResult<Long>, which holds the number of rows the statement changed, or return Unit and drop
 * that count. Read methods return Query objects that run nothing until they are executed, so a
 * caller can hold one, attach listeners and get fresh rows after each notification. Writes that
 * must land together, or a write followed by selectLastInsertedRowId or selectChanges, belong
 * inside one transaction on this object.
 */
public class EventsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {

/**
 * Event queries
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
  ) {
    // The INSERT has no column list, so the 73 placeholders must follow the table's declared
    // column order exactly. Adding, removing or moving a column of Events means changing the
    // placeholder rows, the bind indexes below and the count 73 together, or values land in the
    // wrong columns. The numeric first argument is the driver's cache key for this prepared
    // statement, so the same text is prepared once and reused.
    driver.execute(498_761_237, """
        |INSERT INTO Events
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?)
        """.trimMargin(), 73) {
          // Bind indexes are zero-based and map one to one onto the VALUES placeholders, so index
          // 0 feeds the first declared column. A null Kotlin argument binds SQL NULL. Each
          // position uses the binder that matches its parameter type, bindLong for Long values and
          // bindString for String values; binding a value with the other binder would not compile,
          // because the parameter types differ.
          bindLong(0, _id)
          bindString(1, _sync_id)
          bindLong(2, dirty)
          bindString(3, mutators)
          bindLong(4, lastSynced)
          // calendarId is typed Long, not Long?, so Kotlin rejects a null here at compile time;
          // the same holds for selfAttendeeStatus, allDay, accessLevel and the other non-null
          // parameters bound below.
          bindLong(5, calendarId)
          bindString(6, title)
          bindString(7, eventLocation)
          bindString(8, description)
          bindLong(9, eventColor)
          bindString(10, eventColorIndex)
          bindLong(11, eventStatus)
          bindLong(12, selfAttendeeStatus)
          bindLong(13, dtStart)
          bindLong(14, dtEnd)
          bindString(15, eventTimezone)
          bindString(16, duration)
          bindLong(17, allDay)
          bindLong(18, accessLevel)
          bindLong(19, availability)
          bindLong(20, hasAlarm)
          bindLong(21, hasExtendedProperties)
          bindString(22, rrule)
          bindString(23, rdate)
          bindString(24, exrule)
          bindString(25, exdate)
          // originalId at 26 and originalSyncId at 27 are both nullable; for a row that is not
          // tied to another one, both are simply bound as NULL.
          bindLong(26, originalId)
          bindString(27, originalSyncId)
          bindLong(28, originalInstanceTime)
          bindLong(29, originalAllDay)
          bindLong(30, lastDate)
          bindLong(31, hasAttendeeData)
          bindLong(32, guestsCanModify)
          bindLong(33, guestsCanInviteOthers)
          bindLong(34, guestsCanSeeGuests)
          bindString(35, organizer)
          bindLong(36, isOrganizer)
          bindLong(37, deleted)
          bindLong(38, reconcileDirty)
          bindString(39, reconcileId)
          bindString(40, eventEndTimezone)
          bindString(41, customAppPackage)
          bindString(42, customAppUri)
          bindString(43, uid2445)
          bindLong(44, hasAttachment)
          bindLong(45, disAllowNewTimeProposal)
          bindLong(46, responseRequested)
          bindLong(47, appointmentReplyTime)
          bindString(48, categories)
          bindString(49, onlineMeetingConfLink)
          bindString(50, onlineMeetingExternalLink)
          bindLong(51, onlineMeetingFlags)
          bindString(52, onlineMeetingExtraData)
          bindLong(53, syncFlags)
          bindLong(54, bodyType)
          bindLong(55, localChangeFlags)
          bindString(56, snippet)
          // Here customUid (57) comes before etag (58), following the table's declared column
          // order rather than the insertEvent column list.
          bindString(57, customUid)
          bindString(58, etag)
          bindString(59, eventSavedTimeZone)
          bindLong(60, flags)
          bindString(61, extraUserAction)
          bindString(62, extendJsonData)
          bindString(63, sync_data1)
          bindString(64, sync_data2)
          bindString(65, sync_data3)
          bindString(66, sync_data4)
          bindString(67, sync_data5)
          bindString(68, sync_data6)
          bindString(69, sync_data7)
          bindString(70, sync_data8)
          bindString(71, sync_data9)
          // sync_data10 at index 72 is the 73rd and last value, one more than the highest index
          // gives the count of 73 passed to execute above.
          bindString(72, sync_data10)
        }
    // Only listeners registered on Events hear about this insert. Queries that register only on
    // other names, such as EventView or Attendees listeners, are not re-run by it, unlike the ten
    // names updateEvent emits.
    notifyQueries(498_761_237) { emit ->
      emit("Events")
    }
  }

  /**
   * Sets dirty to 1 on one row and returns nothing, so the caller cannot learn whether any row
   * matched. Unlike markEventAsDirty, reconcileDirty stays as it was, so this row joins the dirty
   * scans through dirty >= 1 but its reconcile flag does not change.
   */
  public fun updateEventSetDirty(_id: Long) {
    driver.execute(-316_442_805, """UPDATE Events SET dirty = 1 WHERE _id = ?""", 1) {
      bindLong(0, _id)
    }
    notifyQueries(-316_442_805) { emit ->
      emit("Events")
    }
  }

  /**
   * Overwrites every column except _id on the row whose _id matches, so the caller must pass the
   * whole current row and not just the changed fields; any argument left null becomes NULL in the
   * row. The result holds the number of rows changed, 0 when no row has this _id. customUid comes
   * before etag in the parameters, the SET list and the binds alike.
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
  ): QueryResult<Long> = driver.execute(885_702_097,
      """
      |UPDATE Events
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
    // Bind order follows the SET clause from top to bottom; here it also agrees with the parameter
    // declaration, except that _id, declared last, is bound last as the WHERE value.
    bindString(0, _sync_id)
    bindLong(1, dirty)
    bindString(2, mutators)
    bindLong(3, lastSynced)
    // calendarId at index 4 is rewritten like every other column, so passing a different
    // calendarId moves the row into that calendar.
    bindLong(4, calendarId)
    bindString(5, title)
    bindString(6, eventLocation)
    bindString(7, description)
    bindLong(8, eventColor)
    bindString(9, eventColorIndex)
    bindLong(10, eventStatus)
    bindLong(11, selfAttendeeStatus)
    bindLong(12, dtStart)
    bindLong(13, dtEnd)
    bindString(14, eventTimezone)
    bindString(15, duration)
    bindLong(16, allDay)
    bindLong(17, accessLevel)
    bindLong(18, availability)
    bindLong(19, hasAlarm)
    bindLong(20, hasExtendedProperties)
    bindString(21, rrule)
    bindString(22, rdate)
    bindString(23, exrule)
    bindString(24, exdate)
    // originalId and originalSyncId are both rewritten by this update, so a caller that leaves
    // them null detaches the row from any row it referred to through those columns.
    bindLong(25, originalId)
    bindString(26, originalSyncId)
    bindLong(27, originalInstanceTime)
    bindLong(28, originalAllDay)
    bindLong(29, lastDate)
    bindLong(30, hasAttendeeData)
    bindLong(31, guestsCanModify)
    bindLong(32, guestsCanInviteOthers)
    bindLong(33, guestsCanSeeGuests)
    bindString(34, organizer)
    bindLong(35, isOrganizer)
    bindLong(36, deleted)
    bindLong(37, reconcileDirty)
    bindString(38, reconcileId)
    bindString(39, eventEndTimezone)
    bindString(40, customAppPackage)
    bindString(41, customAppUri)
    bindString(42, uid2445)
    bindLong(43, hasAttachment)
    bindLong(44, disAllowNewTimeProposal)
    bindLong(45, responseRequested)
    bindLong(46, appointmentReplyTime)
    bindString(47, categories)
    bindString(48, onlineMeetingConfLink)
    bindString(49, onlineMeetingExternalLink)
    bindLong(50, onlineMeetingFlags)
    bindString(51, onlineMeetingExtraData)
    bindLong(52, syncFlags)
    bindLong(53, bodyType)
    bindLong(54, localChangeFlags)
    bindString(55, snippet)
    // customUid is bound at 56 and etag at 57, the order the SET list names them. Both bind as
    // strings, so swapping them would not fail; each value would silently be stored in the other
    // column.
    bindString(56, customUid)
    bindString(57, etag)
    bindString(58, eventSavedTimeZone)
    bindLong(59, flags)
    bindString(60, extraUserAction)
    bindString(61, extendJsonData)
    bindString(62, sync_data1)
    bindString(63, sync_data2)
    bindString(64, sync_data3)
    bindString(65, sync_data4)
    bindString(66, sync_data5)
    bindString(67, sync_data6)
    bindString(68, sync_data7)
    bindString(69, sync_data8)
    bindString(70, sync_data9)
    bindString(71, sync_data10)
    // _id is the 73rd value because the WHERE placeholder comes after all 72 SET placeholders.
    bindLong(72, _id)
  }.also {
    // Runs after the statement inside also, so the QueryResult passes through unchanged. Ten names
    // are emitted, Events among them, together with Attendees, Attachment, EventAttendeeJoinTable
    // and six names ending in View, so every listener on any of them re-runs after a full rewrite.
    notifyQueries(885_702_097) { emit ->
      emit("Attendees")
      emit("Attachment")
      emit("EntityWithAttendeeView")
      emit("EntityWithAttachmentView")
      emit("RecurringEventWithReminderView")
      emit("Events")
      emit("EventAttendeeJoinTable")
      emit("EventView")
      emit("EntityWithOnlineMeetingView")
      emit("EntityWithOnlineMeetingAttendeeView")
    }
  }

  // SQL only matches a NULL originalSyncId with IS, so the statement text varies and is not cached.
  public fun updateOriginalIdForExceptions(
    originalId: Long?,
    originalSyncId: String?,
    calendarId: Long,
  ): QueryResult<Long> = driver.execute(null, """
      |UPDATE Events
      |SET originalId = ?
      |WHERE originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ? AND calendarId = ?
      """.trimMargin(), 3) {
    // For originalSyncId 'abc' the WHERE reads originalSyncId = ? and touches rows holding 'abc'
    // in that calendar; for null it reads originalSyncId IS ? and touches rows whose
    // originalSyncId is NULL. Either way the value is bound at index 1 and calendarId at index 2.
    bindLong(0, originalId)
    bindString(1, originalSyncId)
    bindLong(2, calendarId)
  }.also {
    // Listeners on Events and EventView re-run; the other view names emitted by updateEvent are
    // not told about this change.
    notifyQueries(-368_754_760) { emit ->
      emit("Events")
      emit("EventView")
    }
  }

  /**
   * Rewrites every row sharing the given originalSyncId with one set of values, so all matching
   * rows end up with identical columns, _sync_id and dirty included. originalSyncId is the match
   * key and is not in the SET list, so it keeps its value. A null key switches the WHERE to IS and
   * rewrites every row whose originalSyncId is NULL at once. The 71 SET values plus the key make
   * 72 parameters.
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
  ): QueryResult<Long> = driver.execute(null, """
      |UPDATE Events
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
      |  sync_data5 = ?, sync_data6 = ?, sync_data7 = ?, sync_data8 = ?, sync_data9 = ?, sync_data10 = ?
      |WHERE originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ?
      """.trimMargin(), 72) {
    // The SET list of this statement orders the tail as snippet, etag, eventSavedTimeZone,
    // customUid, which differs from updateEvent, so the indexes from 55 on do not line up with
    // updateEvent's binds.
    bindString(0, _sync_id)
    bindLong(1, dirty)
    bindString(2, mutators)
    bindLong(3, lastSynced)
    bindLong(4, calendarId)
    bindString(5, title)
    bindString(6, eventLocation)
    bindString(7, description)
    bindLong(8, eventColor)
    bindString(9, eventColorIndex)
    bindLong(10, eventStatus)
    bindLong(11, selfAttendeeStatus)
    bindLong(12, dtStart)
    bindLong(13, dtEnd)
    bindString(14, eventTimezone)
    bindString(15, duration)
    bindLong(16, allDay)
    bindLong(17, accessLevel)
    bindLong(18, availability)
    bindLong(19, hasAlarm)
    bindLong(20, hasExtendedProperties)
    bindString(21, rrule)
    bindString(22, rdate)
    bindString(23, exrule)
    bindString(24, exdate)
    bindLong(25, originalId)
    bindLong(26, originalInstanceTime)
    bindLong(27, originalAllDay)
    bindLong(28, lastDate)
    bindLong(29, hasAttendeeData)
    bindLong(30, guestsCanModify)
    bindLong(31, guestsCanInviteOthers)
    bindLong(32, guestsCanSeeGuests)
    bindString(33, organizer)
    bindLong(34, isOrganizer)
    bindLong(35, deleted)
    bindLong(36, reconcileDirty)
    bindString(37, reconcileId)
    bindString(38, eventEndTimezone)
    bindString(39, customAppPackage)
    bindString(40, customAppUri)
    bindString(41, uid2445)
    bindLong(42, hasAttachment)
    bindLong(43, disAllowNewTimeProposal)
    bindLong(44, responseRequested)
    bindLong(45, appointmentReplyTime)
    bindString(46, categories)
    bindString(47, onlineMeetingConfLink)
    bindString(48, onlineMeetingExternalLink)
    bindLong(49, onlineMeetingFlags)
    bindString(50, onlineMeetingExtraData)
    bindLong(51, syncFlags)
    bindLong(52, bodyType)
    bindLong(53, localChangeFlags)
    bindString(54, snippet)
    bindString(55, etag)
    bindString(56, eventSavedTimeZone)
    // customUid is bound at 57 here, after eventSavedTimeZone, because this SET list names it
    // there; updateEvent binds customUid at 56.
    bindString(57, customUid)
    bindLong(58, flags)
    bindString(59, extraUserAction)
    bindString(60, extendJsonData)
    bindString(61, sync_data1)
    bindString(62, sync_data2)
    bindString(63, sync_data3)
    bindString(64, sync_data4)
    bindString(65, sync_data5)
    bindString(66, sync_data6)
    bindString(67, sync_data7)
    bindString(68, sync_data8)
    bindString(69, sync_data9)
    bindString(70, sync_data10)
    // The WHERE key takes the last index, 71, after all 71 SET values.
    bindString(71, originalSyncId)
  }.also {
    // Nine names are emitted; EventAttendeeJoinTable, which updateEvent notifies, is not among
    // them, so listeners registered only on that name do not re-run after this update.
    notifyQueries(1_185_219_436) { emit ->
      emit("Attendees")
      emit("Attachment")
      emit("EntityWithAttendeeView")
      emit("EntityWithAttachmentView")
      emit("RecurringEventWithReminderView")
      emit("Events")
      emit("EventView")
      emit("EntityWithOnlineMeetingView")
      emit("EntityWithOnlineMeetingAttendeeView")
    }
  }

  /**
   * Changes only reconcileId of one row, yet the notification below names the same ten tables and
   * views as updateEvent, so every listener on those views re-runs after it.
   */
  public fun updateReconcileIdInEvents(reconcileId: String?, _id: Long): QueryResult<Long> =
      driver.execute(-2_116_424_258,
      """
      |UPDATE Events
      |SET reconcileId = ?
      |WHERE _id = ?
      """.trimMargin(), 2) {
    bindString(0, reconcileId)
    bindLong(1, _id)
  }.also {
    // Same ten names as updateEvent, listed in a different order; the order of emits does not
    // change which listeners run.
    notifyQueries(-2_116_424_258) { emit ->
      emit("Attendees")
      emit("Attachment")
      emit("RecurringEventWithReminderView")
      emit("Events")
      emit("EventAttendeeJoinTable")
      emit("EventView")
      emit("EntityWithAttendeeView")
      emit("EntityWithAttachmentView")
      emit("EntityWithOnlineMeetingView")
      emit("EntityWithOnlineMeetingAttendeeView")
    }
  }

  /**
   * Sets hasAlarm on one row and notifies ten names. setHasAlarm below runs the same UPDATE but
   * emits only Events, so this form is the one that refreshes listeners on the views and on
   * Attendees and Attachment.
   */
  public fun updateHasAlarm(hasAlarm: Long, _id: Long): QueryResult<Long> = driver.execute(1_801_936_192,
      """
      |UPDATE Events
      |SET hasAlarm = ?
      |WHERE _id = ?
      """.trimMargin(), 2) {
    bindLong(0, hasAlarm)
    bindLong(1, _id)
  }.also {
    notifyQueries(1_801_936_192) { emit ->
      emit("Attendees")
      emit("Attachment")
      emit("EntityWithAttendeeView")
      emit("EntityWithAttachmentView")
      emit("RecurringEventWithReminderView")
      emit("Events")
      emit("EventAttendeeJoinTable")
      emit("EventView")
      emit("EntityWithOnlineMeetingView")
      emit("EntityWithOnlineMeetingAttendeeView")
    }
  }

  /**
   * Stores selfAttendeeStatus for one row as a plain Long; no range check on the value happens
   * here, so whatever the caller passes is written.
   */
  public fun updateEventSelfAttendeeStatus(selfAttendeeStatus: Long, _id: Long): QueryResult<Long> =
      driver.execute(-2_040_036_503,
      """
      |UPDATE Events
      |SET selfAttendeeStatus = ?
      |WHERE _id = ?
      """.trimMargin(), 2) {
    bindLong(0, selfAttendeeStatus)
    bindLong(1, _id)
  }.also {
    notifyQueries(-2_040_036_503) { emit ->
      emit("Attendees")
      emit("Attachment")
      emit("EntityWithAttendeeView")
      emit("EntityWithAttachmentView")
      emit("RecurringEventWithReminderView")
      emit("Events")
      emit("EventAttendeeJoinTable")
      emit("EventView")
      emit("EntityWithOnlineMeetingView")
      emit("EntityWithOnlineMeetingAttendeeView")
    }
  }

  /**
   * Soft delete: the row stays in Events with deleted, dirty and reconcileDirty all set to 1. A
   * row that also has a _sync_id and no originalId then appears in
   * getDirtyOrMarkedTopLevelInCalendarDeleteEvent and in the change scan. deleteById and
   * deleteEventById remove the row itself instead.
   */
  public fun updateSoftDeleteEventById(_id: Long): QueryResult<Long> = driver.execute(467_974_542,
      """
      |UPDATE Events
      |SET deleted = 1, dirty = 1, reconcileDirty = 1
      |WHERE _id = ?
      """.trimMargin(), 1) {
    bindLong(0, _id)
  }.also {
    notifyQueries(467_974_542) { emit ->
      emit("Attendees")
      emit("Attachment")
      emit("EntityWithAttendeeView")
      emit("EntityWithAttachmentView")
      emit("RecurringEventWithReminderView")
      emit("Events")
      emit("EventAttendeeJoinTable")
      emit("EventView")
      emit("EntityWithOnlineMeetingView")
      emit("EntityWithOnlineMeetingAttendeeView")
    }
  }

  /**
   * dtStart and rrule change in one statement, so no reader sees the new start with the old rule
   * or the reverse, as two separate updates would allow.
   */
  public fun updateEventStartAndRrule(
    dtStart: Long?,
    rrule: String?,
    _id: Long,
  ): QueryResult<Long> = driver.execute(-2_060_318_968,
      """
      |UPDATE Events
      |SET dtStart = ?, rrule = ?
      |WHERE _id = ?
      """.trimMargin(), 3) {
    bindLong(0, dtStart)
    bindString(1, rrule)
    bindLong(2, _id)
  }.also {
    notifyQueries(-2_060_318_968) { emit ->
      emit("Attendees")
      emit("Attachment")
      emit("EntityWithAttendeeView")
      emit("EntityWithAttachmentView")
      emit("RecurringEventWithReminderView")
      emit("Events")
      emit("EventAttendeeJoinTable")
      emit("EventView")
      emit("EntityWithOnlineMeetingView")
      emit("EntityWithOnlineMeetingAttendeeView")
    }
  }

  /**
   * Writes availability on one row; an _id that matches nothing changes no row and the QueryResult
   * reports 0.
   */
  public fun updateEventAvailability(availability: Long, _id: Long): QueryResult<Long> =
      driver.execute(1_265_300_940,
      """
      |UPDATE Events
      |SET availability = ?
      |WHERE _id = ?
      """.trimMargin(), 2) {
    bindLong(0, availability)
    bindLong(1, _id)
  }.also {
    notifyQueries(1_265_300_940) { emit ->
      emit("Attendees")
      emit("Attachment")
      emit("EntityWithAttendeeView")
      emit("EntityWithAttachmentView")
      emit("RecurringEventWithReminderView")
      emit("Events")
      emit("EventAttendeeJoinTable")
      emit("EventView")
      emit("EntityWithOnlineMeetingView")
      emit("EntityWithOnlineMeetingAttendeeView")
    }
  }

// Query methods that update, delete and insert rows in the Events and EventsFts tables. Each
// method runs its SQL through the driver and then notifies listeners.
  public fun markEventAsDirty(_id: Long): QueryResult<Long> = driver.execute(-1452368973,
      """
      |UPDATE Events
      |SET dirty = 1, reconcileDirty = 1
      |WHERE _id = ?
      """.trimMargin(), 1) {
        // Unlike updateEventSetDirty, this also sets reconcileDirty to 1 and returns the
        // changed-row count. The bind work is done by markEventAsDirtyLambda96, a top-level
        // function after the class, which writes _id at index 0.
        markEventAsDirtyLambda96(_id, this)
      }.also {
      // Only Events is emitted, through markEventAsDirtyLambda97, so view listeners do not re-run
      // after marking a row dirty.
      notifyQueries(-1452368973) { markEventAsDirtyLambda97(it) }
    }

  /**
   * Sets both flags to values the caller chooses, for example dirty 0 and reconcileDirty 0 to
   * clear both, or 1 and 1 to set both; dirty may be null, reconcileDirty may not, matching the
   * Kotlin types of the two columns elsewhere.
   */
  public fun updateDirtyAndReconcileDirty(
    dirty: Long?,
    reconcileDirty: Long,
    _id: Long,
  ): QueryResult<Long> = driver.execute(-1859268910,
      """
      |UPDATE Events
      |SET dirty = ?, reconcileDirty = ?
      |WHERE _id = ?
      """.trimMargin(), 3) {
        // updateDirtyAndReconcileDirtyLambda98 binds dirty at 0, reconcileDirty at 1 and _id at 2,
        // the order of the placeholders in the SQL.
        updateDirtyAndReconcileDirtyLambda98(dirty, reconcileDirty, _id, this)
      }.also {
      notifyQueries(-1859268910) { updateDirtyAndReconcileDirtyLambda99(it) }
    }

  /**
   * Same UPDATE text as updateHasAlarm, kept under its own cache key; its only notification goes
   * to Events through setHasAlarmLambda101.
   */
  public fun setHasAlarm(hasAlarm: Long, _id: Long): QueryResult<Long> =
      driver.execute(-709655335,
      """
      |UPDATE Events
      |SET hasAlarm = ?
      |WHERE _id = ?
      """.trimMargin(), 2) {
        setHasAlarmLambda100(hasAlarm, _id, this)
      }.also { notifyQueries(-709655335) { setHasAlarmLambda101(it) } }

  /**
   * Moves every row whose originalId matches into calendarId. With originalId 42 only rows
   * pointing at 42 change; with null the WHERE becomes originalId IS NULL and every row without an
   * originalId is moved, so a null argument touches far more rows than a number does.
   */
  public fun updateCalendarIdByOriginalId(calendarId: Long, originalId: Long?): QueryResult<Long> =
      driver.execute(null,
      """
      |UPDATE Events
      |SET calendarId = ?
      |WHERE originalId ${ if (originalId == null) "IS" else "=" } ?
      """.trimMargin(), 2) {
        // updateCalendarIdByOriginalIdLambda102 binds the null as well, which the IS form needs so
        // that IS NULL can match.
        updateCalendarIdByOriginalIdLambda102(calendarId, originalId, this)
      }.also { notifyQueries(1159563205) {
          updateCalendarIdByOriginalIdLambda103(it) } }

  /**
   * Hard delete of one row. Only Events listeners hear of it, while deleteById runs the same
   * DELETE and also emits Attachment, Attendees, Reminders and six other names.
   */
  public fun deleteEventById(_id: Long): QueryResult<Long> = driver.execute(428494497,
      """
      |DELETE FROM Events
      |WHERE _id = ?
      """.trimMargin(), 1) {
        deleteEventByIdLambda104(_id, this)
      }.also { notifyQueries(428494497) { deleteEventByIdLambda105(it) } }

  /**
   * Deletes every row of Events. There are no parameters, so execute gets no binder lambda and a
   * count of 0; the QueryResult holds how many rows were removed.
   */
  public fun deleteAllEvents(): QueryResult<Long> = driver.execute(-433212625,
      """
      |DELETE FROM Events
      """.trimMargin(), 0).also { notifyQueries(-433212625) { deleteAllEventsLambda106(it) } }

  /**
   * Deletes every row whose originalId matches; a null argument switches to IS and deletes every
   * row whose originalId is NULL.
   */
  public fun deleteEventsByOriginalId(originalId: Long?): QueryResult<Long> =
      driver.execute(null,
      """
      |DELETE FROM Events
      |WHERE originalId ${ if (originalId == null) "IS" else "=" } ?
      """.trimMargin(), 1) {
        deleteEventsByOriginalIdLambda107(originalId, this)
      }.also { notifyQueries(-1996365625) {
          deleteEventsByOriginalIdLambda108(it) } }

  /**
   * Same match as deleteEventsByOriginalId, restricted to rows whose _sync_id is NULL, so rows
   * that have a _sync_id survive.
   */
  public fun deleteByOriginalIdNoSyncId(originalId: Long?): QueryResult<Long> =
      driver.execute(null,
      """
      |DELETE FROM Events
      |WHERE originalId ${ if (originalId == null) "IS" else "=" } ? AND _sync_id IS NULL
      """.trimMargin(), 1) {
        deleteByOriginalIdNoSyncIdLambda109(originalId, this)
      }.also { notifyQueries(-1844440667) {
          deleteByOriginalIdNoSyncIdLambda110(it) } }

  /**
   * Matches on originalSyncId and calendarId together. A null originalSyncId switches to IS and
   * deletes every row of that calendar whose originalSyncId is NULL.
   */
  public fun deleteByOriginalIdAndCalendarId(originalSyncId: String?, calendarId: Long):
      QueryResult<Long> = driver.execute(null,
      """
      |DELETE FROM Events
      |WHERE originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ? AND calendarId = ?
      """.trimMargin(), 2) {
        deleteByOriginalIdAndCalendarIdLambda111(originalSyncId, calendarId, this)
      }.also { notifyQueries(-1969613950) {
          deleteByOriginalIdAndCalendarIdLambda112(it) } }

  /**
   * Recolors rows of one calendar that share a color index. Parameters are bound in SQL order,
   * eventColor, calendarId, eventColorIndex, which matches the declaration. A null index switches
   * to IS and matches rows whose index is NULL. The two-argument overload further down fills only
   * rows that have no color.
   */
  public fun updateEventColorByCalendarId(
    eventColor: Long?,
    calendarId: Long,
    eventColorIndex: String?,
  ): QueryResult<Long> = driver.execute(null,
      """
      |UPDATE Events
      |SET eventColor = ?
      |WHERE calendarId = ? AND eventColorIndex ${ if (eventColorIndex == null) "IS" else "=" } ?
      """.trimMargin(), 3) {
        updateEventColorByCalendarIdLambda113(eventColor, calendarId, eventColorIndex, this)
      }.also { notifyQueries(-863168030) {
          updateEventColorByCalendarIdLambda114(it) } }

  /**
   * Adds a search row under a rowid the caller chooses. updateFts, deleteFtsById and
   * updateEventFtsCategoriesByRowId find the row by that same rowid, so the caller's rowid is the
   * only link between an Events row and its search entry here.
   */
  fun insertFts(
    rowid: Long,
    content: String,
    title: String,
    categories: String,
  ) {
    // The three text values are non-null Strings, so a search row inserted through this method
    // never holds a NULL content, title or categories.
    driver.execute(-122475714, """
        |INSERT INTO EventsFts (
        |    rowid,
        |    content,
        |    title,
        |    categories)
        |VALUES (?, ?, ?, ?)
        """.trimMargin(), 4) {
          bindLong(0, rowid)
          bindString(1, content)
          bindString(2, title)
          bindString(3, categories)
        }
    // Only EventsFts listeners hear of this; inserting a search row does not re-run queries on
    // Events.
    notifyQueries(-122475714) { emit ->
      emit("EventsFts")
    }
  }

  /**
   * Inserts a search row with only rowid and categories; content and title take whatever the
   * EventsFts definition gives omitted columns.
   */
  fun insertEventFtsCategories(
    rowid: Long,
    categories: String,
  ) {
    driver.execute(-1756627309, """
        |INSERT INTO EventsFts (
        |    rowid,
        |    categories)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindLong(0, rowid)
          bindString(1, categories)
        }
    notifyQueries(-1756627309) { emit ->
      emit("EventsFts")
    }
  }

  /**
   * Replaces all three text columns of one search row; rowid is bound last at index 3 because the
   * WHERE follows the SET values.
   */
  fun updateFts(
    content: String,
    title: String,
    categories: String,
    rowid: Long,
  ) {
    driver.execute(-2044665857, """
        |UPDATE EventsFts
        |SET content=?, title=?, categories=?
        |WHERE rowid = ?
        """.trimMargin(), 4) {
          bindString(0, content)
          bindString(1, title)
          bindString(2, categories)
          bindLong(3, rowid)
        }
    notifyQueries(-2044665857) { emit ->
      emit("EventsFts")
    }
  }

  /**
   * Removes only the search row for this rowid; the Events row with the same number, if any, is
   * untouched.
   */
  fun deleteFtsById(rowid: Long) {
    driver.execute(1936067888, """DELETE FROM EventsFts WHERE rowid = ?""", 1) {
          bindLong(0, rowid)
        }
    notifyQueries(1936067888) { emit ->
      emit("EventsFts")
    }
  }

  /**
   * Replaces categories only; content and title of the search row keep their values.
   */
  fun updateEventFtsCategoriesByRowId(
    categories: String,
    rowid: Long,
  ) {
    driver.execute(-1710808792, """
        |UPDATE EventsFts
        |SET categories=?
        |WHERE rowid = ?
        """.trimMargin(), 2) {
          bindString(0, categories)
          bindLong(1, rowid)
        }
    notifyQueries(-1710808792) { emit ->
      emit("EventsFts")
    }
  }

  /**
   * Same UPDATE as updateEventStartEnd further down, but this form returns the changed-row count
   * and binds through the top-level updateEventTimeLambda125.
   */
  public fun updateEventTime(
    dtStart: Long?,
    dtEnd: Long?,
    _id: Long,
  ): QueryResult<Long> = driver.execute(852309054, """
        |UPDATE Events SET dtStart = ?, dtEnd = ? WHERE _id = ?
        """.trimMargin(), 3) {
        updateEventTimeLambda125(dtStart, dtEnd, _id, this)
      }.also { notifyQueries(852309054) { updateEventTimeLambda126(it) } }

  /**
   * Deletes every row of one calendar that carries the given syncFlags. The WHERE always uses =,
   * so a null syncFlags matches no row and deletes nothing, unlike countSyncFlags, which switches
   * to IS and counts rows with NULL syncFlags.
   */
  fun cleanUpAndHasMoreSync(
    calendarId: Long,
    syncFlags: Long?,
  ) {
    driver.execute(-1681126445, """DELETE FROM Events WHERE calendarId = ? AND syncFlags = ?""", 2) {
          bindLong(0, calendarId)
          bindLong(1, syncFlags)
        }
    notifyQueries(-1681126445) { emit ->
      emit("Events")
    }
  }

  /**
   * Sets customUid on one row; findCustomUidByEventId, findEventIdByClientId and getClientId read
   * that column back.
   */
  fun updateCid(
    customUid: String?,
    _id: Long,
  ) {
    driver.execute(1294121218, """
        |UPDATE Events
        |SET customUid = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          bindString(0, customUid)
          bindLong(1, _id)
        }
    notifyQueries(1294121218) { emit ->
      emit("Events")
    }
  }

  /**
   * Writes only _sync_id. The dirty flags stay as they were, so a row with dirty >= 1 moves from
   * the new-event scan to the change scan once it has a _sync_id.
   */
  fun updateSyncId(_sync_id: String?, _id: Long) {
    driver.execute(-797335992, """
        |UPDATE Events
        |SET _sync_id = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          bindString(0, _sync_id)
          bindLong(1, _id)
        }
    notifyQueries(-797335992) { emit ->
      emit("Events")
    }
  }

  /**
   * Removes all events of one calendar and emits nine names: Events plus Attachment, Attendees,
   * CalendarAlerts, EventsFts, EventsRawTimes, ExtendedProperties, Instances and Reminders. The
   * emits only wake listeners on those names; this statement deletes rows of Events alone.
   */
  fun deleteByCalendarId(calendarId: Long) {
    driver.execute(-1924996820, """DELETE FROM Events WHERE calendarId = ?""", 1) {
          bindLong(0, calendarId)
        }
    notifyQueries(-1924996820) { emit ->
      emit("Attachment")
      emit("Attendees")
      emit("CalendarAlerts")
      emit("Events")
      emit("EventsFts")
      emit("EventsRawTimes")
      emit("ExtendedProperties")
      emit("Instances")
      emit("Reminders")
    }
  }

  /**
   * eventStatus is nullable, so a null clears the status of the row.
   */
  fun updateEventStatus(eventStatus: Long?, _id: Long) {
    driver.execute(1631879762, """
        |UPDATE Events
        |SET eventStatus = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          bindLong(0, eventStatus)
          bindLong(1, _id)
        }
    notifyQueries(1631879762) { emit ->
      emit("Events")
    }
  }

  /**
   * Sets dirty on every row of one calendar that is not soft-deleted; rows with deleted = 1 keep
   * their dirty value.
   */
  fun updateEventDirty(
    dirty: Long?,
    calendarId: Long,
  ) {
    driver.execute(71793520, """
        |UPDATE Events
        |SET dirty = ?
        |WHERE calendarId = ? AND deleted = 0
        """.trimMargin(), 2) {
          bindLong(0, dirty)
          bindLong(1, calendarId)
        }
    notifyQueries(71793520) { emit ->
      emit("Events")
    }
  }

  /**
   * Revives and marks one top-level row: deleted goes to 0 and sync_data8 takes the given value.
   * The dirty scans select rows where sync_data8 = '1', and countEventSyncMark counts with the
   * same WHERE as this statement. _sync_id uses a plain =, so a null sync id matches nothing here.
   */
  fun updateEventSyncMark(
    sync_data8: String?,
    _sync_id: String?,
    calendarId: Long,
  ) {
    driver.execute(-236322167, """
        |UPDATE Events
        |SET deleted = 0,
        |    sync_data8 = ?
        |WHERE _sync_id = ? AND originalSyncId ISNULL AND calendarId = ?
        """.trimMargin(), 3) {
          bindString(0, sync_data8)
          bindString(1, _sync_id)
          bindLong(2, calendarId)
        }
    notifyQueries(-236322167) { emit ->
      emit("Events")
    }
  }

  /**
   * Resets dirty and deleted to 0 only on listed rows that currently have both set to 1; listed
   * ids in any other state are left as they are. For ids [3, 8] the statement ends with _id IN
   * followed by two placeholders and takes two parameters.
   */
  fun clearDirtyAndMarkFlags(_id: Collection<Long>) {
    // createArguments builds one placeholder per id, so the statement text and its parameter count
    // change with the collection size; that is why the identifier passed to execute is null and
    // the statement is not cached.
    val _idsIndexes = createArguments(count = _id.size)
    driver.execute(null, """
    |UPDATE Events
    |SET dirty = 0 , deleted = 0
    |WHERE deleted = 1 AND dirty =1
    |AND _id IN $_idsIndexes
    """.trimMargin(), _id.size) {
      // Ids are bound from index 0 in the collection's iteration order; the statement has no other
      // parameters.
      _id.forEachIndexed { index, _id_ ->
        bindLong(index, _id_)
      }
    }
    notifyQueries(1457230337) { emit ->
      emit("Events")
    }
  }

  /**
   * Removes one row and emits the same nine names as deleteByCalendarId; deleteEventById runs the
   * same DELETE but emits only Events.
   */
  fun deleteById(_id: Long) {
    driver.execute(1228042023, """DELETE FROM Events WHERE _id = ?""", 1) {
          bindLong(0, _id)
        }
    notifyQueries(1228042023) { emit ->
      emit("Attachment")
      emit("Attendees")
      emit("CalendarAlerts")
      emit("Events")
      emit("EventsFts")
      emit("EventsRawTimes")
      emit("ExtendedProperties")
      emit("Instances")
      emit("Reminders")
    }
  }

  /**
   * Bulk form of deleteById: one placeholder per id, ids bound from index 0, and the same nine
   * names emitted once for the whole batch.
   */
  fun deleteEventByIds(_id: Collection<Long>) {
    val _idsIndexes = createArguments(count = _id.size)
    driver.execute(null, "DELETE FROM Events WHERE _id IN $_idsIndexes", _id.size) {
          _id.forEachIndexed { index, _id_ ->
            bindLong(index, _id_)
          }
        }
    notifyQueries(-2097966371) { emit ->
      emit("Attachment")
      emit("Attendees")
      emit("CalendarAlerts")
      emit("Events")
      emit("EventsFts")
      emit("EventsRawTimes")
      emit("ExtendedProperties")
      emit("Instances")
      emit("Reminders")
    }
  }

  /**
   * accessLevel is non-null, so a value must always be given; the row's other columns stay as they
   * were.
   */
  fun updateAccessLevel(
    accessLevel: Long,
    _id: Long,
  ) {
    driver.execute(-78343517, """
        |UPDATE Events
        |SET accessLevel = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          bindLong(0, accessLevel)
          bindLong(1, _id)
        }
    notifyQueries(-78343517) { emit ->
      emit("Events")
    }
  }

  /**
   * Writes categories on the Events row only; the search copy in EventsFts is changed separately
   * through updateEventFtsCategoriesByRowId.
   */
  fun updateCategories(categories: String?, _id: Long) {
    driver.execute(1926734943, """
        |UPDATE Events
        |SET categories = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          bindString(0, categories)
          bindLong(1, _id)
        }
    notifyQueries(1926734943) { emit ->
      emit("Events")
    }
  }

  /**
   * Sets dirty and deleted together on one row; passing 1 and 1 gives the same two values the soft
   * delete writes, but reconcileDirty stays as it was.
   */
  fun updateDirty(
    dirty: Long?,
    deleted: Long,
    _id: Long,
  ) {
    driver.execute(-761433041, """
        |UPDATE Events
        |SET dirty = ?,
        |deleted = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
          bindLong(0, dirty)
          bindLong(1, deleted)
          bindLong(2, _id)
        }
    notifyQueries(-761433041) { emit ->
      emit("Events")
    }
  }

  /**
   * Stores seven values and in the same statement resets dirty, deleted and syncFlags to 0, so the
   * row leaves the dirty scans unless its sync_data8 is '1'. Indexes 0 to 6 carry the SET values
   * and 7 carries _id.
   */
  fun updateResponseAdd(
    _sync_id: String?,
    customUid: String?,
    reconcileId: String?,
    etag: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingConfLink: String?,
    onlineMeetingExtraData: String?,
    _id: Long,
  ) {
    driver.execute(501067224, """
        |UPDATE Events
        |SET _sync_id = ?, customUid = ?, reconcileId = ?, etag = ?, onlineMeetingFlags = ?, onlineMeetingConfLink = ?,
        |onlineMeetingExtraData = ?, dirty = 0, deleted = 0, syncFlags = 0
        |WHERE _id = ?
        """.trimMargin(), 8) {
          bindString(0, _sync_id)
          bindString(1, customUid)
          bindString(2, reconcileId)
          bindString(3, etag)
          bindLong(4, onlineMeetingFlags)
          bindString(5, onlineMeetingConfLink)
          bindString(6, onlineMeetingExtraData)
          bindLong(7, _id)
        }
    notifyQueries(501067224) { emit ->
      emit("Events")
    }
  }

  /**
   * Like updateResponseAdd, but writes extendJsonData where that one writes customUid and
   * reconcileId, so those two columns keep their values here.
   */
  fun updateResponseChange(
    _sync_id: String?,
    extendJsonData: String?,
    etag: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingConfLink: String?,
    onlineMeetingExtraData: String?,
    _id: Long,
  ) {
    driver.execute(-2017461057, """
        |UPDATE Events
        |SET _sync_id = ?, extendJsonData = ?, etag = ?, onlineMeetingFlags = ?, onlineMeetingConfLink = ?,
        |onlineMeetingExtraData = ?, dirty = 0, deleted = 0, syncFlags = 0
        |WHERE _id = ?
        """.trimMargin(), 7) {
          bindString(0, _sync_id)
          bindString(1, extendJsonData)
          bindString(2, etag)
          bindLong(3, onlineMeetingFlags)
          bindString(4, onlineMeetingConfLink)
          bindString(5, onlineMeetingExtraData)
          bindLong(6, _id)
        }
    notifyQueries(-2017461057) { emit ->
      emit("Events")
    }
  }

  /**
   * Writes _sync_id, syncFlags and reconcileDirty together but leaves dirty alone.
   */
  fun updateSyncIdAndFlagsAndReconcileDirty(
    _sync_id: String?,
    syncFlags: Long?,
    reconcileDirty: Long,
    _id: Long,
  ) {
    driver.execute(-160071694, """
        |UPDATE Events SET _sync_id = ?, syncFlags = ?, reconcileDirty = ?
        |WHERE _id = ?
        """.trimMargin(), 4) {
          bindString(0, _sync_id)
          bindLong(1, syncFlags)
          bindLong(2, reconcileDirty)
          bindLong(3, _id)
        }
    notifyQueries(-160071694) { emit ->
      emit("Events")
    }
  }

  /**
   * Moves one row to another calendar and sets its syncFlags in one statement; rows pointing at it
   * through originalId are not moved, see the by-originalId form below.
   */
  fun updateSyncFlagAndCalendarIdByEventId(
    calendarId: Long,
    syncFlags: Long?,
    _id: Long,
  ) {
    driver.execute(1231753925, """
        |UPDATE Events SET calendarId = ?, syncFlags = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
          bindLong(0, calendarId)
          bindLong(1, syncFlags)
          bindLong(2, _id)
        }
    notifyQueries(1231753925) { emit ->
      emit("Events")
    }
  }

  /**
   * The WHERE uses a plain =, so a null originalId matches no row, while
   * updateCalendarIdByOriginalId switches to IS and would move every row with a NULL originalId.
   */
  fun updateSyncFlagAndCalendarIdByOriginalId(
    calendarId: Long,
    syncFlags: Long?,
    originalId: Long?,
  ) {
    driver.execute(-1547650126, """
        |UPDATE Events SET calendarId = ?, syncFlags = ?
        |WHERE originalId = ?
        """.trimMargin(), 3) {
          bindLong(0, calendarId)
          bindLong(1, syncFlags)
          bindLong(2, originalId)
        }
    notifyQueries(-1547650126) { emit ->
      emit("Events")
    }
  }

  /**
   * extendJsonData is a non-null String here, unlike the nullable column parameters elsewhere; the
   * text is stored as given, with no parsing.
   */
  fun updateExtendJsonData(
    extendJsonData: String,
    _id: Long,
  ) {
    driver.execute(-340194388, """
        |UPDATE Events
        |SET extendJsonData = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
          bindString(0, extendJsonData)
          bindLong(1, _id)
        }
    notifyQueries(-340194388) { emit ->
      emit("Events")
    }
  }

// Row-mapping helpers for the event queries.
// Each helper reads the columns of one cursor row and hands them to the supplied mapper.
  private fun <T : Any> mapViewEventQueryById(
    mapper: (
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
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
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
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      Long?,
      String?,
      Long,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      Long,
      Long?,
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
    cursor.getLong(98)
  )

  /**
   * Reads the 73 Events columns in the table's select order, _id, _sync_id, dirty and so on, and
   * passes them straight to mapper. The !! positions are the columns typed non-null, such as 5
   * calendarId and 12 selfAttendeeStatus, so a NULL there throws NullPointerException before the
   * mapper runs.
   */
  private fun <T : Any> mapEventQueryById(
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
    cursor.getString(72)
  )

  /**
   * Reads 99 ViewEvents columns in that view's select order, which starts _id, title, description
   * rather than the Events order; index 68 is deleted, 78 visible and 90 sync_events, all asserted
   * non-null.
   */
  private fun <T : Any> mapEventQuery(
    mapper: (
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
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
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
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      Long?,
      String?,
      Long,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      Long,
      Long?,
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
    cursor.getLong(98)
  )

  /**
   * Same 99-column layout as the ViewEvents select lists in GetEventsWithAccountQuery and its
   * neighbours; the cursor must come from one of those select lists, or values reach the mapper
   * under the wrong positions.
   */
  private fun <T : Any> mapEventsWithAccount(
    mapper: (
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
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      Long,
      Long,
      Long,
      String?,
      Long,
      Long,
      Long,
      String?,
      Long,
      String?,
      String?,
      String?,
      Long?,
      Long?,
      Long?,
      Long?,
      String?,
      String?,
      Long?,
      String?,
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
      Long,
      String?,
      Long?,
      String?,
      Long?,
      String?,
      String?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      String?,
      Long?,
      Long?,
      String?,
      String?,
      String?,
      Long,
      Long?,
      Long?,
      String?,
      Long,
      Long?,
      Long?,
      Long?,
      Long,
      String?,
      String?,
      Long,
      Long?,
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
    cursor.getLong(98)
  )

// Private helpers that turn database cursor rows into the row values and result
// objects used by event queries.
@Suppress("UNCHECKED_CAST")

  private fun <T : Any> mapEventsWithAccountAndSync(mapper: (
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
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    Long,
    Long,
    String?,
    Long,
    Long,
    Long,
    String?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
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
    Long,
    String?,
    Long?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    String?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    Long?,
    String?,
    Long,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    Long,
    Long?,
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
      cursor.getLong(98),
    )
  }

  /**
   * Returns a reader closure instead of reading at once, so it can be handed to a Query
   * constructor as (SqlCursor) -> T and applied to each row when the query runs.
   */
  private fun <T : Any> mapEntriesFromViewEvents(mapper: (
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
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    Long,
    Long,
    Long,
    String?,
    Long,
    Long,
    Long,
    String?,
    Long,
    String?,
    String?,
    String?,
    Long?,
    Long?,
    Long?,
    Long?,
    String?,
    String?,
    Long?,
    String?,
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
    Long,
    String?,
    Long?,
    String?,
    Long?,
    String?,
    String?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    String?,
    Long?,
    Long?,
    String?,
    String?,
    String?,
    Long,
    Long?,
    Long?,
    String?,
    Long,
    Long?,
    Long?,
    Long?,
    Long,
    String?,
    String?,
    Long,
    Long?,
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
      cursor.getLong(98),
    )
  }

  /**
   * One nullable column; a NULL canPartiallyUpdate reaches the mapper as null rather than failing.
   */
  private fun <T : Any> mapSelectCanPartiallyUpdate(mapper: (can_partially_update: Long?) -> T): (
      SqlCursor) ->
      T = { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Constructor reference target for mapSelectCanPartiallyUpdate, wrapping the single value in
   * SelectCanPartiallyUpdate.
   */
  private fun createSelectCanPartiallyUpdate(canPartiallyUpdate: Long?): SelectCanPartiallyUpdate =
      SelectCanPartiallyUpdate(canPartiallyUpdate)

  /**
   * Reads the 73 Events columns into a typed mapper, the same positions and null checks as
   * mapEventsRow at the bottom of the document.
   */
  private fun <T : Any> mapEventValueById(mapper: (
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
      cursor.getString(72),
    )
  }

  /**
   * Two columns, _id asserted non-null and title nullable, matching the SELECT _id, title of
   * GetEventIdsAndTitlesByOriginalIdQuery.
   */
  private fun <T : Any> mapEventIdsAndTitlesByOriginalId(mapper: (_id: Long, title: String?) -> T): (
      SqlCursor) -> T = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)
    )
  }

  /**
   * Wraps the two values in GetEventIdsAndTitlesByOriginalId in the order the cursor supplies
   * them.
   */
  private fun createEventIdAndTitle(_id: Long, title: String?): GetEventIdsAndTitlesByOriginalId =
      GetEventIdsAndTitlesByOriginalId(_id, title)

  /**
   * Events layout again, for rows of GetRelevantRecurrenceEntriesByIdQuery, whose SELECT lists the
   * 73 Events columns.
   */
  private fun <T : Any> mapRelevantRecurrenceEntriesById(mapper: (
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
      cursor.getString(72),
    )
  }

/**
 * Query holder that runs on the given SqlDriver. Transactions come from TransacterImpl, so reads
 * made through these mappers see the state of any enclosing transaction.
 */
  // Row-mapping helpers: each reads the columns of one cursor row in order and hands
  // them to the supplied mapper. Columns that must not be null are asserted with !!.
  private fun <T : Any> mapEventById(mapper: FunctionN<T>): (SqlCursor) -> T = { cursor ->
    mapper.invoke(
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
  }

  /**
   * Takes an untyped FunctionN, so the 73 values go through invoke as varargs with no compile-time
   * check of count or types; a mapper that expects another order fails only when it runs.
   */
  private fun <T : Any> mapSelectById(mapper: FunctionN<T>): (SqlCursor) -> T = { cursor ->
    mapper.invoke(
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
  }

  /**
   * 99-value form of the same untyped reader, in the ViewEvents order.
   */
  private fun <T : Any> mapSelectAll(mapper: FunctionN<T>): (SqlCursor) -> T = { cursor ->
    mapper.invoke(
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
  }

  /**
   * Events layout, for rows of GetRelevantRecurrenceEntriesBySyncIdQuery.
   */
  private fun <T : Any> mapRelevantRecurrenceEntriesBySyncId(mapper: FunctionN<T>): (SqlCursor) -> T = { cursor ->
    mapper.invoke(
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
  }

  /**
   * Returns the first column as a non-null Long, so a cursor whose first column is NULL throws
   * here.
   */
  private fun mapFindEventIdByClientId(cursor: SqlCursor): Long = cursor.getLong(0)!!

  /**
   * Same single-column read, for a query that selects only calendarId.
   */
  private fun mapCalendarIdByEventId(cursor: SqlCursor): Long = cursor.getLong(0)!!
  // Reads all 99 columns of an event row and hands them to the mapper in column order.
  private fun <T : Any> findLocalEventsRow(mapper: FunctionN<T>, cursor: SqlCursor): T {
    // 99 slots filled in the ViewEvents column order and then spread into the FunctionN;
    // arrayOfNulls starts every slot at null, so a slot left unwritten would reach the mapper as
    // null.
    val os = arrayOfNulls<Any>(99)
    // Non-null columns are read into a local with !! before being stored, so a NULL fails at the
    // column where it occurs, here column 0, _id.
    val l = cursor.getLong(0)!!
    os[0] = l
    os[1] = cursor.getString(1)
    os[2] = cursor.getString(2)
    os[3] = cursor.getString(3)
    os[4] = cursor.getLong(4)
    os[5] = cursor.getString(5)
    os[6] = cursor.getLong(6)
    val l1 = cursor.getLong(7)!!
    os[7] = l1
    os[8] = cursor.getLong(8)
    os[9] = cursor.getLong(9)
    os[10] = cursor.getString(10)
    os[11] = cursor.getString(11)
    os[12] = cursor.getString(12)
    val l2 = cursor.getLong(13)!!
    os[13] = l2
    val l3 = cursor.getLong(14)!!
    os[14] = l3
    val l4 = cursor.getLong(15)!!
    os[15] = l4
    val l5 = cursor.getLong(16)!!
    os[16] = l5
    val l6 = cursor.getLong(17)!!
    os[17] = l6
    os[18] = cursor.getString(18)
    os[19] = cursor.getString(19)
    os[20] = cursor.getString(20)
    os[21] = cursor.getString(21)
    os[22] = cursor.getString(22)
    os[23] = cursor.getLong(23)
    os[24] = cursor.getLong(24)
    os[25] = cursor.getLong(25)
    os[26] = cursor.getLong(26)
    val l7 = cursor.getLong(27)!!
    os[27] = l7
    val l8 = cursor.getLong(28)!!
    os[28] = l8
    val l9 = cursor.getLong(29)!!
    os[29] = l9
    os[30] = cursor.getString(30)
    val l10 = cursor.getLong(31)!!
    os[31] = l10
    val l11 = cursor.getLong(32)!!
    os[32] = l11
    val l12 = cursor.getLong(33)!!
    os[33] = l12
    os[34] = cursor.getString(34)
    val l13 = cursor.getLong(35)!!
    os[35] = l13
    os[36] = cursor.getString(36)
    os[37] = cursor.getString(37)
    os[38] = cursor.getString(38)
    os[39] = cursor.getLong(39)
    os[40] = cursor.getLong(40)
    os[41] = cursor.getLong(41)
    os[42] = cursor.getLong(42)
    os[43] = cursor.getString(43)
    os[44] = cursor.getString(44)
    os[45] = cursor.getLong(45)
    os[46] = cursor.getString(46)
    os[47] = cursor.getString(47)
    os[48] = cursor.getLong(48)
    os[49] = cursor.getLong(49)
    os[50] = cursor.getLong(50)
    os[51] = cursor.getString(51)
    os[52] = cursor.getString(52)
    os[53] = cursor.getString(53)
    os[54] = cursor.getString(54)
    os[55] = cursor.getLong(55)
    os[56] = cursor.getString(56)
    os[57] = cursor.getString(57)
    os[58] = cursor.getString(58)
    os[59] = cursor.getString(59)
    os[60] = cursor.getString(60)
    os[61] = cursor.getString(61)
    os[62] = cursor.getString(62)
    os[63] = cursor.getString(63)
    os[64] = cursor.getString(64)
    os[65] = cursor.getString(65)
    os[66] = cursor.getString(66)
    os[67] = cursor.getString(67)
    val l14 = cursor.getLong(68)!!
    os[68] = l14
    os[69] = cursor.getString(69)
    os[70] = cursor.getLong(70)
    os[71] = cursor.getString(71)
    os[72] = cursor.getLong(72)
    os[73] = cursor.getString(73)
    os[74] = cursor.getString(74)
    os[75] = cursor.getString(75)
    os[76] = cursor.getString(76)
    os[77] = cursor.getString(77)
    val l15 = cursor.getLong(78)!!
    os[78] = l15
    os[79] = cursor.getLong(79)
    os[80] = cursor.getString(80)
    os[81] = cursor.getLong(81)
    os[82] = cursor.getLong(82)
    os[83] = cursor.getString(83)
    os[84] = cursor.getString(84)
    os[85] = cursor.getString(85)
    val l16 = cursor.getLong(86)!!
    os[86] = l16
    os[87] = cursor.getLong(87)
    os[88] = cursor.getLong(88)
    os[89] = cursor.getString(89)
    val l17 = cursor.getLong(90)!!
    os[90] = l17
    os[91] = cursor.getLong(91)
    os[92] = cursor.getLong(92)
    os[93] = cursor.getLong(93)
    val l18 = cursor.getLong(94)!!
    os[94] = l18
    os[95] = cursor.getString(95)
    os[96] = cursor.getString(96)
    val l19 = cursor.getLong(97)!!
    os[97] = l19
    os[98] = cursor.getLong(98)
    // The spread operator passes the 99 slots to the mapper as separate arguments.
    return mapper(*os)
  }

  /**
   * Reads the single _id column and fails on NULL.
   */
  private fun getEventIdByServerIdRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * Reads the _id selected by GetOriginalIdQuery; a NULL would throw.
   */
  private fun getOriginalIdRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * Same 99-slot reader as findLocalEventsRow, for rows of
   * GetEventViewsByOriginalIdAndCalendarIdQuery.
   */
  private fun <T : Any> getEventViewsByOriginalIdAndCalendarIdRow(mapper: FunctionN<T>, cursor: SqlCursor): T {
    val os = arrayOfNulls<Any>(99)
    val l = cursor.getLong(0)!!
    os[0] = l
    os[1] = cursor.getString(1)
    os[2] = cursor.getString(2)
    os[3] = cursor.getString(3)
    os[4] = cursor.getLong(4)
    os[5] = cursor.getString(5)
    os[6] = cursor.getLong(6)
    val l1 = cursor.getLong(7)!!
    os[7] = l1
    os[8] = cursor.getLong(8)
    os[9] = cursor.getLong(9)
    os[10] = cursor.getString(10)
    os[11] = cursor.getString(11)
    os[12] = cursor.getString(12)
    val l2 = cursor.getLong(13)!!
    os[13] = l2
    val l3 = cursor.getLong(14)!!
    os[14] = l3
    val l4 = cursor.getLong(15)!!
    os[15] = l4
    val l5 = cursor.getLong(16)!!
    os[16] = l5
    val l6 = cursor.getLong(17)!!
    os[17] = l6
    os[18] = cursor.getString(18)
    os[19] = cursor.getString(19)
    os[20] = cursor.getString(20)
    os[21] = cursor.getString(21)
    os[22] = cursor.getString(22)
    os[23] = cursor.getLong(23)
    os[24] = cursor.getLong(24)
    os[25] = cursor.getLong(25)
    os[26] = cursor.getLong(26)
    val l7 = cursor.getLong(27)!!
    os[27] = l7
    val l8 = cursor.getLong(28)!!
    os[28] = l8
    val l9 = cursor.getLong(29)!!
    os[29] = l9
    os[30] = cursor.getString(30)
    val l10 = cursor.getLong(31)!!
    os[31] = l10
    val l11 = cursor.getLong(32)!!
    os[32] = l11
    val l12 = cursor.getLong(33)!!
    os[33] = l12
    os[34] = cursor.getString(34)
    val l13 = cursor.getLong(35)!!
    os[35] = l13
    os[36] = cursor.getString(36)
    os[37] = cursor.getString(37)
    os[38] = cursor.getString(38)
    os[39] = cursor.getLong(39)
    os[40] = cursor.getLong(40)
    os[41] = cursor.getLong(41)
    os[42] = cursor.getLong(42)
    os[43] = cursor.getString(43)
    os[44] = cursor.getString(44)
    os[45] = cursor.getLong(45)
    os[46] = cursor.getString(46)
    os[47] = cursor.getString(47)
    os[48] = cursor.getLong(48)
    os[49] = cursor.getLong(49)
    os[50] = cursor.getLong(50)
    os[51] = cursor.getString(51)
    os[52] = cursor.getString(52)
    os[53] = cursor.getString(53)
    os[54] = cursor.getString(54)
    os[55] = cursor.getLong(55)
    os[56] = cursor.getString(56)
    os[57] = cursor.getString(57)
    os[58] = cursor.getString(58)
    os[59] = cursor.getString(59)
    os[60] = cursor.getString(60)
    os[61] = cursor.getString(61)
    os[62] = cursor.getString(62)
    os[63] = cursor.getString(63)
    os[64] = cursor.getString(64)
    os[65] = cursor.getString(65)
    os[66] = cursor.getString(66)
    os[67] = cursor.getString(67)
    val l14 = cursor.getLong(68)!!
    os[68] = l14
    os[69] = cursor.getString(69)
    os[70] = cursor.getLong(70)
    os[71] = cursor.getString(71)
    os[72] = cursor.getLong(72)
    os[73] = cursor.getString(73)
    os[74] = cursor.getString(74)
    os[75] = cursor.getString(75)
    os[76] = cursor.getString(76)
    os[77] = cursor.getString(77)
    val l15 = cursor.getLong(78)!!
    os[78] = l15
    os[79] = cursor.getLong(79)
    os[80] = cursor.getString(80)
    os[81] = cursor.getLong(81)
    os[82] = cursor.getLong(82)
    os[83] = cursor.getString(83)
    os[84] = cursor.getString(84)
    os[85] = cursor.getString(85)
    val l16 = cursor.getLong(86)!!
    os[86] = l16
    os[87] = cursor.getLong(87)
    os[88] = cursor.getLong(88)
    os[89] = cursor.getString(89)
    val l17 = cursor.getLong(90)!!
    os[90] = l17
    os[91] = cursor.getLong(91)
    os[92] = cursor.getLong(92)
    os[93] = cursor.getLong(93)
    val l18 = cursor.getLong(94)!!
    os[94] = l18
    os[95] = cursor.getString(95)
    os[96] = cursor.getString(96)
    val l19 = cursor.getLong(97)!!
    os[97] = l19
    os[98] = cursor.getLong(98)
    return mapper(*os)
  }

  /**
   * Same 99-slot reader, for rows of GetEventViewsByCalendarIdQuery.
   */
  private fun <T : Any> getEventViewsByCalendarIdRow(mapper: FunctionN<T>, cursor: SqlCursor): T {
    val os = arrayOfNulls<Any>(99)
    val l = cursor.getLong(0)!!
    os[0] = l
    os[1] = cursor.getString(1)
    os[2] = cursor.getString(2)
    os[3] = cursor.getString(3)
    os[4] = cursor.getLong(4)
    os[5] = cursor.getString(5)
    os[6] = cursor.getLong(6)
    val l1 = cursor.getLong(7)!!
    os[7] = l1
    os[8] = cursor.getLong(8)
    os[9] = cursor.getLong(9)
    os[10] = cursor.getString(10)
    os[11] = cursor.getString(11)
    os[12] = cursor.getString(12)
    val l2 = cursor.getLong(13)!!
    os[13] = l2
    val l3 = cursor.getLong(14)!!
    os[14] = l3
    val l4 = cursor.getLong(15)!!
    os[15] = l4
    val l5 = cursor.getLong(16)!!
    os[16] = l5
    val l6 = cursor.getLong(17)!!
    os[17] = l6
    os[18] = cursor.getString(18)
    os[19] = cursor.getString(19)
    os[20] = cursor.getString(20)
    os[21] = cursor.getString(21)
    os[22] = cursor.getString(22)
    os[23] = cursor.getLong(23)
    os[24] = cursor.getLong(24)
    os[25] = cursor.getLong(25)
    os[26] = cursor.getLong(26)
    val l7 = cursor.getLong(27)!!
    os[27] = l7
    val l8 = cursor.getLong(28)!!
    os[28] = l8
    val l9 = cursor.getLong(29)!!
    os[29] = l9
    os[30] = cursor.getString(30)
    val l10 = cursor.getLong(31)!!
    os[31] = l10
    val l11 = cursor.getLong(32)!!
    os[32] = l11
    val l12 = cursor.getLong(33)!!
    os[33] = l12
    os[34] = cursor.getString(34)
    val l13 = cursor.getLong(35)!!
    os[35] = l13
    os[36] = cursor.getString(36)
    os[37] = cursor.getString(37)
    os[38] = cursor.getString(38)
    os[39] = cursor.getLong(39)
    os[40] = cursor.getLong(40)
    os[41] = cursor.getLong(41)
    os[42] = cursor.getLong(42)
    os[43] = cursor.getString(43)
    os[44] = cursor.getString(44)
    os[45] = cursor.getLong(45)
    os[46] = cursor.getString(46)
    os[47] = cursor.getString(47)
    os[48] = cursor.getLong(48)
    os[49] = cursor.getLong(49)
    os[50] = cursor.getLong(50)
    os[51] = cursor.getString(51)
    os[52] = cursor.getString(52)
    os[53] = cursor.getString(53)
    os[54] = cursor.getString(54)
    os[55] = cursor.getLong(55)
    os[56] = cursor.getString(56)
    os[57] = cursor.getString(57)
    os[58] = cursor.getString(58)
    os[59] = cursor.getString(59)
    os[60] = cursor.getString(60)
    os[61] = cursor.getString(61)
    os[62] = cursor.getString(62)
    os[63] = cursor.getString(63)
    os[64] = cursor.getString(64)
    os[65] = cursor.getString(65)
    os[66] = cursor.getString(66)
    os[67] = cursor.getString(67)
    val l14 = cursor.getLong(68)!!
    os[68] = l14
    os[69] = cursor.getString(69)
    os[70] = cursor.getLong(70)
    os[71] = cursor.getString(71)
    os[72] = cursor.getLong(72)
    os[73] = cursor.getString(73)
    os[74] = cursor.getString(74)
    os[75] = cursor.getString(75)
    os[76] = cursor.getString(76)
    os[77] = cursor.getString(77)
    val l15 = cursor.getLong(78)!!
    os[78] = l15
    os[79] = cursor.getLong(79)
    os[80] = cursor.getString(80)
    os[81] = cursor.getLong(81)
    os[82] = cursor.getLong(82)
    os[83] = cursor.getString(83)
    os[84] = cursor.getString(84)
    os[85] = cursor.getString(85)
    val l16 = cursor.getLong(86)!!
    os[86] = l16
    os[87] = cursor.getLong(87)
    os[88] = cursor.getLong(88)
    os[89] = cursor.getString(89)
    val l17 = cursor.getLong(90)!!
    os[90] = l17
    os[91] = cursor.getLong(91)
    os[92] = cursor.getLong(92)
    os[93] = cursor.getLong(93)
    val l18 = cursor.getLong(94)!!
    os[94] = l18
    os[95] = cursor.getString(95)
    os[96] = cursor.getString(96)
    val l19 = cursor.getLong(97)!!
    os[97] = l19
    os[98] = cursor.getLong(98)
    return mapper(*os)
  }

  /**
   * COUNT(*) > 0 yields 0 or 1, which getBoolean turns into false or true; the aggregate always
   * produces one non-NULL row, so the !! holds.
   */
  private fun doesEventExistRow(cursor: SqlCursor): Boolean {
    val b = cursor.getBoolean(0)!!
    return b
  }

  /**
   * Reads the COUNT(*) of DoesEventExistForSyncIdQuery, which is 0 rather than NULL when no row
   * matches.
   */
  private fun doesEventExistForSyncIdRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * Reads the COUNT(*) of DoesEventCountForCalenadrIdQuery; 0 for a calendar with no rows.
   */
  private fun doesEventCountForCalenadrIdRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * Reads SQLite's last_insert_rowid(), which is 0 on a connection that has not inserted yet.
   */
  private fun selectLastInsertedRowIdRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * Reads SQLite's changes(), the row count of the most recent INSERT, UPDATE or DELETE on the
   * connection.
   */
  private fun selectChangesRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * One nullable column passed straight to the mapper.
   */
  private fun <T : Any> getOriginalSyncIdByIdRow(mapper: (original_sync_id: String?) -> T,
      cursor: SqlCursor): T {
    return mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wraps the value in GetOriginalSyncIdById; the parameter is named _sync_id because
   * GetOriginalSyncIdByIdQuery selects the _sync_id column.
   */
  private fun getOriginalSyncIdByIdStatement(_sync_id: String?): GetOriginalSyncIdById =
      GetOriginalSyncIdById(_sync_id)

  /**
   * Reads one _id of SelectDuplicateEventQuery's result.
   */
  private fun selectDuplicateEventRow(cursor: SqlCursor): Long {
    val l = cursor.getLong(0)!!
    return l
  }

  /**
   * reconcileId is nullable in Events, so a NULL reaches the mapper as null.
   */
  private fun <T : Any> getReconcileIdsByOriginalIdRow(mapper: (reconcile_id: String?) -> T,
      cursor: SqlCursor): T {
    return mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wraps one nullable reconcileId in GetReconcileIdsByOriginalId.
   */
  private fun getReconcileIdsByOriginalIdStatement(reconcileId: String?):
      GetReconcileIdsByOriginalId = GetReconcileIdsByOriginalId(reconcileId)

  // Reads a full events row (73 columns) and hands the values to the mapper.
  private fun mapSearchEvents(mapper: FunctionN<Any?>, cursor: SqlCursor): Any? {
    // 73 slots in Events column order; unlike the ViewEvents readers, position 1 is _sync_id and 2
    // dirty, and non-null columns are asserted inline as they are stored.
    val row = arrayOfNulls<Any>(73)
    row[0] = cursor.getLong(0)!!
    row[1] = cursor.getString(1)
    row[2] = cursor.getLong(2)
    row[3] = cursor.getString(3)
    row[4] = cursor.getLong(4)
    row[5] = cursor.getLong(5)!!
    row[6] = cursor.getString(6)
    row[7] = cursor.getString(7)
    row[8] = cursor.getString(8)
    row[9] = cursor.getLong(9)
    row[10] = cursor.getString(10)
    row[11] = cursor.getLong(11)
    row[12] = cursor.getLong(12)!!
    row[13] = cursor.getLong(13)
    row[14] = cursor.getLong(14)
    row[15] = cursor.getString(15)
    row[16] = cursor.getString(16)
    row[17] = cursor.getLong(17)!!
    row[18] = cursor.getLong(18)!!
    row[19] = cursor.getLong(19)!!
    row[20] = cursor.getLong(20)!!
    row[21] = cursor.getLong(21)!!
    row[22] = cursor.getString(22)
    row[23] = cursor.getString(23)
    row[24] = cursor.getString(24)
    row[25] = cursor.getString(25)
    row[26] = cursor.getLong(26)
    row[27] = cursor.getString(27)
    row[28] = cursor.getLong(28)
    row[29] = cursor.getLong(29)
    row[30] = cursor.getLong(30)
    row[31] = cursor.getLong(31)!!
    row[32] = cursor.getLong(32)!!
    row[33] = cursor.getLong(33)!!
    row[34] = cursor.getLong(34)!!
    row[35] = cursor.getString(35)
    row[36] = cursor.getLong(36)
    row[37] = cursor.getLong(37)!!
    row[38] = cursor.getLong(38)!!
    row[39] = cursor.getString(39)
    row[40] = cursor.getString(40)
    row[41] = cursor.getString(41)
    row[42] = cursor.getString(42)
    row[43] = cursor.getString(43)
    row[44] = cursor.getLong(44)
    row[45] = cursor.getLong(45)
    row[46] = cursor.getLong(46)
    row[47] = cursor.getLong(47)
    row[48] = cursor.getString(48)
    row[49] = cursor.getString(49)
    row[50] = cursor.getString(50)
    row[51] = cursor.getLong(51)
    row[52] = cursor.getString(52)
    row[53] = cursor.getLong(53)
    row[54] = cursor.getLong(54)
    row[55] = cursor.getLong(55)
    row[56] = cursor.getString(56)
    row[57] = cursor.getString(57)
    row[58] = cursor.getString(58)
    row[59] = cursor.getString(59)
    row[60] = cursor.getLong(60)
    row[61] = cursor.getString(61)
    row[62] = cursor.getString(62)
    row[63] = cursor.getString(63)
    row[64] = cursor.getString(64)
    row[65] = cursor.getString(65)
    row[66] = cursor.getString(66)
    row[67] = cursor.getString(67)
    row[68] = cursor.getString(68)
    row[69] = cursor.getString(69)
    row[70] = cursor.getString(70)
    row[71] = cursor.getString(71)
    row[72] = cursor.getString(72)
    // The 73 slots are spread into the FunctionN as separate arguments.
    return mapper.invoke(*row)
  }

  // Reads a full events row (73 columns) and hands the values to the mapper.
  private fun mapEventByServerIdAndCalendarId(mapper: FunctionN<Any?>, cursor: SqlCursor): Any? {
    // Events layout again, for rows of GetEventByServerIdAndCalendarIdQuery.
    val row = arrayOfNulls<Any>(73)
    row[0] = cursor.getLong(0)!!
    row[1] = cursor.getString(1)
    row[2] = cursor.getLong(2)
    row[3] = cursor.getString(3)
    row[4] = cursor.getLong(4)
    row[5] = cursor.getLong(5)!!
    row[6] = cursor.getString(6)
    row[7] = cursor.getString(7)
    row[8] = cursor.getString(8)
    row[9] = cursor.getLong(9)
    row[10] = cursor.getString(10)
    row[11] = cursor.getLong(11)
    row[12] = cursor.getLong(12)!!
    row[13] = cursor.getLong(13)
    row[14] = cursor.getLong(14)
    row[15] = cursor.getString(15)
    row[16] = cursor.getString(16)
    row[17] = cursor.getLong(17)!!
    row[18] = cursor.getLong(18)!!
    row[19] = cursor.getLong(19)!!
    row[20] = cursor.getLong(20)!!
    row[21] = cursor.getLong(21)!!
    row[22] = cursor.getString(22)
    row[23] = cursor.getString(23)
    row[24] = cursor.getString(24)
    row[25] = cursor.getString(25)
    row[26] = cursor.getLong(26)
    row[27] = cursor.getString(27)
    row[28] = cursor.getLong(28)
    row[29] = cursor.getLong(29)
    row[30] = cursor.getLong(30)
    row[31] = cursor.getLong(31)!!
    row[32] = cursor.getLong(32)!!
    row[33] = cursor.getLong(33)!!
    row[34] = cursor.getLong(34)!!
    row[35] = cursor.getString(35)
    row[36] = cursor.getLong(36)
    row[37] = cursor.getLong(37)!!
    row[38] = cursor.getLong(38)!!
    row[39] = cursor.getString(39)
    row[40] = cursor.getString(40)
    row[41] = cursor.getString(41)
    row[42] = cursor.getString(42)
    row[43] = cursor.getString(43)
    row[44] = cursor.getLong(44)
    row[45] = cursor.getLong(45)
    row[46] = cursor.getLong(46)
    row[47] = cursor.getLong(47)
    row[48] = cursor.getString(48)
    row[49] = cursor.getString(49)
    row[50] = cursor.getString(50)
    row[51] = cursor.getLong(51)
    row[52] = cursor.getString(52)
    row[53] = cursor.getLong(53)
    row[54] = cursor.getLong(54)
    row[55] = cursor.getLong(55)
    row[56] = cursor.getString(56)
    row[57] = cursor.getString(57)
    row[58] = cursor.getString(58)
    row[59] = cursor.getString(59)
    row[60] = cursor.getLong(60)
    row[61] = cursor.getString(61)
    row[62] = cursor.getString(62)
    row[63] = cursor.getString(63)
    row[64] = cursor.getString(64)
    row[65] = cursor.getString(65)
    row[66] = cursor.getString(66)
    row[67] = cursor.getString(67)
    row[68] = cursor.getString(68)
    row[69] = cursor.getString(69)
    row[70] = cursor.getString(70)
    row[71] = cursor.getString(71)
    row[72] = cursor.getString(72)
    return mapper.invoke(*row)
  }

  // Reads a full events row (73 columns) and hands the values to the mapper.
  private fun mapEventByOriginalSyncIdAndCalendarId(mapper: FunctionN<Any?>, cursor: SqlCursor): Any? {
    // Events layout again, for rows of GetEventByOriginalSyncIdAndCalendarIdQuery.
    val row = arrayOfNulls<Any>(73)
    row[0] = cursor.getLong(0)!!
    row[1] = cursor.getString(1)
    row[2] = cursor.getLong(2)
    row[3] = cursor.getString(3)
    row[4] = cursor.getLong(4)
    row[5] = cursor.getLong(5)!!
    row[6] = cursor.getString(6)
    row[7] = cursor.getString(7)
    row[8] = cursor.getString(8)
    row[9] = cursor.getLong(9)
    row[10] = cursor.getString(10)
    row[11] = cursor.getLong(11)
    row[12] = cursor.getLong(12)!!
    row[13] = cursor.getLong(13)
    row[14] = cursor.getLong(14)
    row[15] = cursor.getString(15)
    row[16] = cursor.getString(16)
    row[17] = cursor.getLong(17)!!
    row[18] = cursor.getLong(18)!!
    row[19] = cursor.getLong(19)!!
    row[20] = cursor.getLong(20)!!
    row[21] = cursor.getLong(21)!!
    row[22] = cursor.getString(22)
    row[23] = cursor.getString(23)
    row[24] = cursor.getString(24)
    row[25] = cursor.getString(25)
    row[26] = cursor.getLong(26)
    row[27] = cursor.getString(27)
    row[28] = cursor.getLong(28)
    row[29] = cursor.getLong(29)
    row[30] = cursor.getLong(30)
    row[31] = cursor.getLong(31)!!
    row[32] = cursor.getLong(32)!!
    row[33] = cursor.getLong(33)!!
    row[34] = cursor.getLong(34)!!
    row[35] = cursor.getString(35)
    row[36] = cursor.getLong(36)
    row[37] = cursor.getLong(37)!!
    row[38] = cursor.getLong(38)!!
    row[39] = cursor.getString(39)
    row[40] = cursor.getString(40)
    row[41] = cursor.getString(41)
    row[42] = cursor.getString(42)
    row[43] = cursor.getString(43)
    row[44] = cursor.getLong(44)
    row[45] = cursor.getLong(45)
    row[46] = cursor.getLong(46)
    row[47] = cursor.getLong(47)
    row[48] = cursor.getString(48)
    row[49] = cursor.getString(49)
    row[50] = cursor.getString(50)
    row[51] = cursor.getLong(51)
    row[52] = cursor.getString(52)
    row[53] = cursor.getLong(53)
    row[54] = cursor.getLong(54)
    row[55] = cursor.getLong(55)
    row[56] = cursor.getString(56)
    row[57] = cursor.getString(57)
    row[58] = cursor.getString(58)
    row[59] = cursor.getString(59)
    row[60] = cursor.getLong(60)
    row[61] = cursor.getString(61)
    row[62] = cursor.getString(62)
    row[63] = cursor.getString(63)
    row[64] = cursor.getString(64)
    row[65] = cursor.getString(65)
    row[66] = cursor.getString(66)
    row[67] = cursor.getString(67)
    row[68] = cursor.getString(68)
    row[69] = cursor.getString(69)
    row[70] = cursor.getString(70)
    row[71] = cursor.getString(71)
    row[72] = cursor.getString(72)
    return mapper.invoke(*row)
  }

  /**
   * Reads the _id selected from ViewEvents by account key and customUid.
   */
  private fun readEventIdByAccountKeyAndCustomUid(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * Reads the _id selected by FindOriginalInstanceIdQuery.
   */
  private fun readOriginalInstanceId(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * Reads the three columns GetEventInfoByMailboxIdAndServerIdQuery selects, _id, etag and
   * extendJsonData, in that order.
   */
  private fun mapEventInfoByMailboxIdAndServerId(
    mapper: (Long, String?, String?) -> Any?,
    cursor: SqlCursor,
  ): Any? {
    return mapper(cursor.getLong(0)!!, cursor.getString(1), cursor.getString(2))
  }

  /**
   * Builds the result type from the three values in SELECT order.
   */
  private fun createEventInfoByMailboxIdAndServerId(
    _id: Long,
    etag: String?,
    extendJsonData: String?,
  ): GetEventInfoByMailboxIdAndServerId {
    return GetEventInfoByMailboxIdAndServerId(_id, etag, extendJsonData)
  }

  /**
   * One nullable customUid passed to the mapper.
   */
  private fun mapCustomUidByEventId(mapper: (String?) -> Any?, cursor: SqlCursor): Any? {
    return mapper(cursor.getString(0))
  }

  /**
   * Wraps a nullable customUid in FindCustomUidByEventId.
   */
  private fun createCustomUidByEventId(customUid: String?): FindCustomUidByEventId {
    return FindCustomUidByEventId(customUid)
  }

  /**
   * Reads an _id selected by originalId.
   */
  private fun readEventIdByOriginalId(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * Reads an _id selected by originalId and calendarId.
   */
  private fun readEventIdByOriginalIdAndCalendarId(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * Reads the count of CountSyncFlagsQuery, never NULL.
   */
  private fun readSyncFlagCount(cursor: SqlCursor): Long {
    return cursor.getLong(0)!!
  }

  /**
   * Reads the six columns of GetEventInfoQuery in SELECT order: _id, _sync_id, organizer,
   * eventTimezone, reconcileId, extendJsonData.
   */
  private fun mapEventInfo(
    mapper: (Long, String?, String?, String?, String?, String?) -> Any?,
    cursor: SqlCursor,
  ): Any? {
    return mapper(cursor.getLong(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
        cursor.getString(4), cursor.getString(5))
  }

  /**
   * Builds GetEventInfo with the six values in SELECT order.
   */
  private fun createEventInfo(
    _id: Long,
    _sync_id: String?,
    organizer: String?,
    eventTimezone: String?,
    reconcileId: String?,
    extendJsonData: String?,
  ): GetEventInfo {
    return GetEventInfo(_id, _sync_id, organizer, eventTimezone, reconcileId, extendJsonData)
  }

  /**
   * Same six columns in the same order, as GetClientIdQuery selects them.
   */
  private fun mapClientId(
    mapper: (Long, String?, String?, String?, String?, String?) -> Any?,
    cursor: SqlCursor,
  ): Any? {
    return mapper(cursor.getLong(0)!!, cursor.getString(1), cursor.getString(2), cursor.getString(3),
        cursor.getString(4), cursor.getString(5))
  }

  /**
   * Builds GetClientId with the six values in SELECT order.
   */
  private fun createClientId(
    _id: Long,
    _sync_id: String?,
    organizer: String?,
    eventTimezone: String?,
    reconcileId: String?,
    extendJsonData: String?,
  ): GetClientId {
    return GetClientId(_id, _sync_id, organizer, eventTimezone, reconcileId, extendJsonData)
  }

  // Reads a full events row (73 columns) and hands the values to the mapper.
  private fun mapDirtyInCalendar(mapper: FunctionN<Any?>, cursor: SqlCursor): Any? {
    // Events layout again, in the untyped FunctionN form.
    val row = arrayOfNulls<Any>(73)
    row[0] = cursor.getLong(0)!!
    row[1] = cursor.getString(1)
    row[2] = cursor.getLong(2)
    row[3] = cursor.getString(3)
    row[4] = cursor.getLong(4)
    row[5] = cursor.getLong(5)!!
    row[6] = cursor.getString(6)
    row[7] = cursor.getString(7)
    row[8] = cursor.getString(8)
    row[9] = cursor.getLong(9)
    row[10] = cursor.getString(10)
    row[11] = cursor.getLong(11)
    row[12] = cursor.getLong(12)!!
    row[13] = cursor.getLong(13)
    row[14] = cursor.getLong(14)
    row[15] = cursor.getString(15)
    row[16] = cursor.getString(16)
    row[17] = cursor.getLong(17)!!
    row[18] = cursor.getLong(18)!!
    row[19] = cursor.getLong(19)!!
    row[20] = cursor.getLong(20)!!
    row[21] = cursor.getLong(21)!!
    row[22] = cursor.getString(22)
    row[23] = cursor.getString(23)
    row[24] = cursor.getString(24)
    row[25] = cursor.getString(25)
    row[26] = cursor.getLong(26)
    row[27] = cursor.getString(27)
    row[28] = cursor.getLong(28)
    row[29] = cursor.getLong(29)
    row[30] = cursor.getLong(30)
    row[31] = cursor.getLong(31)!!
    row[32] = cursor.getLong(32)!!
    row[33] = cursor.getLong(33)!!
    row[34] = cursor.getLong(34)!!
    row[35] = cursor.getString(35)
    row[36] = cursor.getLong(36)
    row[37] = cursor.getLong(37)!!
    row[38] = cursor.getLong(38)!!
    row[39] = cursor.getString(39)
    row[40] = cursor.getString(40)
    row[41] = cursor.getString(41)
    row[42] = cursor.getString(42)
    row[43] = cursor.getString(43)
    row[44] = cursor.getLong(44)
    row[45] = cursor.getLong(45)
    row[46] = cursor.getLong(46)
    row[47] = cursor.getLong(47)
    row[48] = cursor.getString(48)
    row[49] = cursor.getString(49)
    row[50] = cursor.getString(50)
    row[51] = cursor.getLong(51)
    row[52] = cursor.getString(52)
    row[53] = cursor.getLong(53)
    row[54] = cursor.getLong(54)
    row[55] = cursor.getLong(55)
    row[56] = cursor.getString(56)
    row[57] = cursor.getString(57)
    row[58] = cursor.getString(58)
    row[59] = cursor.getString(59)
    row[60] = cursor.getLong(60)
    row[61] = cursor.getString(61)
    row[62] = cursor.getString(62)
    row[63] = cursor.getString(63)
    row[64] = cursor.getString(64)
    row[65] = cursor.getString(65)
    row[66] = cursor.getString(66)
    row[67] = cursor.getString(67)
    row[68] = cursor.getString(68)
    row[69] = cursor.getString(69)
    row[70] = cursor.getString(70)
    row[71] = cursor.getString(71)
    row[72] = cursor.getString(72)
    // Spreads the 73 values into the mapper.
    return mapper.invoke(*row)
  }

  /**
   * Rows of one calendar with dirty >= 1 whose originalSyncId is set. Unlike
   * getDirtyOrMarkedRecurrenceExceptionInCalendar, this ignores the sync_data8 mark and keys on
   * originalSyncId rather than originalId. The mapper gets the 73 Events columns in order.
   */
  public fun <T : Any> getEventDirtyExceptionInCalendar(
    calendarId: Long,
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
  ): Query<T> = GetEventDirtyExceptionInCalendarQuery(calendarId) { cursor ->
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
      cursor.getString(72),
    )
  }

  /**
   * Private typed form; the public countEventSyncMark near the end of the class supplies an
   * identity mapper. It counts top-level rows, those with originalSyncId NULL, of one calendar
   * with the given sync id, the same rows updateEventSyncMark writes, except that here a null sync
   * id switches to IS and counts rows without one.
   */
  private fun <T : Any> countEventSyncMark(
    _sync_id: String?,
    calendarId: Long,
    mapper: (Long) -> T,
  ): Query<T> = CountEventSyncMarkQuery(_sync_id, calendarId) { cursor ->
    mapper(
      cursor.getLong(0)!!
    )
  }

  /**
   * Recurrence exceptions to send: rows of one calendar with originalId set that are dirty or have
   * sync_data8 '1'. Position 26, originalId, is typed Long and read with !!, which the WHERE
   * originalId IS NOT NULL guarantees; the top-level scans keep it nullable.
   */
  public fun <T : Any> getDirtyOrMarkedRecurrenceExceptionInCalendar(
    calendarId: Long,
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
  ): Query<T> {
    // The reader lambda is created once per call and runs for each row the query returns.
    return GetDirtyOrMarkedRecurrenceExceptionInCalendarQuery(calendarId) { cursor ->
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
        cursor.getString(72),
      )
    }
  }

  /**
   * Convenience form that wraps each customUid in GetUidOriginalEvent.
   */
  public fun getUidOriginalEvent(
    _sync_id: String?,
    calendarId: Long,
  ): Query<GetUidOriginalEvent> = getUidOriginalEvent(_sync_id, calendarId) { customUid ->
    GetUidOriginalEvent(customUid)
  }

  /**
   * Reads customUid of rows with the given _sync_id in one calendar. Nothing else filters the
   * rows, so the result can hold more than one row; a null sync id switches to IS and returns rows
   * without a sync id.
   */
  public fun <T : Any> getUidOriginalEvent(
    _sync_id: String?,
    calendarId: Long,
    mapper: (customUid: String?) -> T,
  ): Query<T> = GetUidOriginalEventQuery(_sync_id, calendarId) { cursor ->
      mapper(
          cursor.getString(0)
      )
  }

  /**
   * New top-level rows to send: rows of one calendar that are dirty or have sync_data8 '1', with
   * originalId NULL and no _sync_id yet.
   */
  public fun <T : Any> getDirtyOrMarkedTopLevelInCalendarNewEvent(
    calendarId: Long,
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
  ): Query<T> {
    // The reader keeps _sync_id nullable at position 1, and the WHERE _sync_id IS NULL means it
    // always arrives as null here.
    return GetDirtyOrMarkedTopLevelInCalendarNewEventQuery(calendarId) { cursor ->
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
        cursor.getString(72),
      )
    }
  }

  /**
   * Changed top-level rows: the same conditions as the new-event scan but with _sync_id set. A row
   * with deleted = 1 is returned both here and by getDirtyOrMarkedTopLevelInCalendarDeleteEvent,
   * so a caller using both scans sees it twice.
   */
  public fun <T : Any> getDirtyOrMarkedTopLevelInCalendarChangeEvent(
    calendarId: Long,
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
  ): Query<T> {
    // _sync_id at position 1 is typed String and read with !!, which the WHERE _sync_id IS NOT
    // NULL guarantees.
    return GetDirtyOrMarkedTopLevelInCalendarChangeEventQuery(calendarId) { cursor ->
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
        cursor.getString(72),
      )
    }
  }

  /**
   * Subset of the change scan: the same conditions plus deleted = 1, so it returns soft-deleted
   * top-level rows that have a _sync_id.
   */
  public fun <T : Any> getDirtyOrMarkedTopLevelInCalendarDeleteEvent(
    calendarId: Long,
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
  ): Query<T> {
    // Position 1 is again asserted non-null, backed by the _sync_id IS NOT NULL in the WHERE.
    return GetDirtyOrMarkedTopLevelInCalendarDeleteEventQuery(calendarId) { cursor ->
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
        cursor.getString(72),
      )
    }
  }
  /**
   * MIN(dtStart) and MAX(dtEnd) over rows with deleted = 0. The aggregate always yields one row,
   * with both values NULL when no row qualifies, so the mapper takes nullable Longs. Built with
   * the Query factory, which listens on Events only.
   */
  private fun <T : Any> getEventDateRange(mapper: (earliestStart: Long?, latestEnd: Long?) -> T): Query<T> =
      Query(-247_793_923, arrayOf("Events"), driver, "Events.sq", "getEventDateRange", "SELECT MIN(dtStart) AS min, MAX(dtEnd) AS max FROM Events WHERE deleted = 0") {
          // Column 0 is the earliest start and column 1 the latest end; for rows with dtStart 100,
          // 300 and dtEnd 150, 400 the mapper gets 100 and 400.
          cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1)
    )
  }

  /**
   * 时间范围
   */
  public fun getEventDateRange(): Query<GetEventDateRange> = getEventDateRange { earliestStart, latestEnd ->
    GetEventDateRange(
      earliestStart,
      latestEnd
    )
  }

  /**
   * 查询所有事件的 _sync_id
   */
  /** The synced copies (lastSynced = 1) that share the event's sync id. */
  public fun selectDuplicateEvent(_id: Long): Query<Long> = SelectDuplicateEventQuery(_id, ::selectDuplicateEventRow)

  /** Whether the event's calendar takes partial updates; no row when no event has this _id. */
  public fun selectCanPartiallyUpdate(_id: Long): Query<SelectCanPartiallyUpdate> =
      SelectCanPartiallyUpdateQuery(_id, mapSelectCanPartiallyUpdate(::createSelectCanPartiallyUpdate))

  /**
   * last_insert_rowid() is kept per connection, so this reports the insert made on the same
   * connection; run it straight after the insert, inside the same transaction, to get that row's
   * id.
   */
  public fun selectLastInsertedRowId(): Query<Long> = Query(-1_731_027_113, arrayOf("Events"), driver, "Events.sq",
      "selectLastInsertedRowId", "SELECT last_insert_rowid()", ::selectLastInsertedRowIdRow)

  /**
   * changes() counts only the most recent INSERT, UPDATE or DELETE on the connection, so it must
   * run right after the statement it reports on.
   */
  public fun selectChanges(): Query<Long> = Query(-1_731_027_114, arrayOf("Events"), driver, "Events.sq",
      "selectChanges", "SELECT changes()", ::selectChangesRow)

  /**
   * The WHERE _sync_id IS NOT NULL is what keeps the !! from throwing.
   */
  public fun getAllSyncIds(): Query<String> = Query(-187_803_713, arrayOf("Events"), driver, "Events.sq", "getAllSyncIds", "SELECT _sync_id FROM Events WHERE _sync_id IS NOT NULL") { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Typed read of rows with an exact _sync_id through SELECT *, so positions follow the table's
   * declared column order rather than an explicit column list.
   */
  public fun <T : Any> getEventBySyncId(_sync_id: String?, mapper: (
    _id: Long,
    _sync_id: String?,
    dirty: Long?,
    mutators: String?,
    last_synced: Long?,
    calendar_id: Long,
    title: String?,
    eventLocation: String?,
    description: String?,
    eventColor: Long?,
    eventColor_index: String?,
    eventStatus: Long?,
    selfAttendeeStatus: Long,
    dtstart: Long?,
    dtend: Long?,
    event_timezone: String?,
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
    original_id: Long?,
    original_sync_id: String?,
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
    reconcile_dirty: Long,
    reconcile_id: String?,
    endTimezone: String?,
    custom_app_package: String?,
    custom_app_uri: String?,
    uid: String?,
    hasAttachment: Long?,
    disAllowNewTimeProposal: Long?,
    responseRequested: Long?,
    appointment_reply_time: Long?,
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
  ) -> T): Query<T> = GetEventBySyncIdQuery(_sync_id) { cursor ->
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
   * Default form: the values are passed through to the Events constructor in the order they arrive
   * from the reader.
   */
  public fun getEventBySyncId(_sync_id: String?): Query<Events> = getEventBySyncId(_sync_id) { _id,
      _sync_id_, dirty, mutators, last_synced, calendar_id, title, eventLocation, description,
      eventColor, eventColor_index, eventStatus, selfAttendeeStatus, dtstart, dtend, event_timezone,
      duration, allDay, accessLevel, availability, hasAlarm, hasExtendedProperties, rrule, rdate,
      exrule, exdate, original_id, original_sync_id, originalInstanceTime, originalAllDay, lastDate,
      hasAttendeeData, guestsCanModify, guestsCanInviteOthers, guestsCanSeeGuests, organizer,
      isOrganizer, deleted, reconcile_dirty, reconcile_id, endTimezone, custom_app_package,
      custom_app_uri, uid, hasAttachment, disAllowNewTimeProposal, responseRequested,
      appointment_reply_time, categories, onlineMeetingConfLink, onlineMeetingExternalLink,
      onlineMeetingFlags, onlineMeetingExtraData, syncFlags, bodyType, localChangeFlags, snippet,
      etag, eventSavedTimeZone, customUid, flags, extraUserAction, extendJsonData,
      sync_data1, sync_data2, sync_data3, sync_data4, sync_data5, sync_data6, sync_data7,
      sync_data8, sync_data9, sync_data10 ->
    Events(
      _id,
      _sync_id_,
      dirty,
      mutators,
      last_synced,
      calendar_id,
      title,
      eventLocation,
      description,
      eventColor,
      eventColor_index,
      eventStatus,
      selfAttendeeStatus,
      dtstart,
      dtend,
      event_timezone,
      duration,
      allDay,
      accessLevel,
      availability,
      hasAlarm,
      hasExtendedProperties,
      rrule,
      rdate,
      exrule,
      exdate,
      original_id,
      original_sync_id,
      originalInstanceTime,
      originalAllDay,
      lastDate,
      hasAttendeeData,
      guestsCanModify,
      guestsCanInviteOthers,
      guestsCanSeeGuests,
      organizer,
      isOrganizer,
      deleted,
      reconcile_dirty,
      reconcile_id,
      endTimezone,
      custom_app_package,
      custom_app_uri,
      uid,
      hasAttachment,
      disAllowNewTimeProposal,
      responseRequested,
      appointment_reply_time,
      categories,
      onlineMeetingConfLink,
      onlineMeetingExternalLink,
      onlineMeetingFlags,
      onlineMeetingExtraData,
      syncFlags,
      bodyType,
      localChangeFlags,
      snippet,
      etag,
      eventSavedTimeZone,
      customUid,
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
      sync_data10
    )
  }

  /**
   * Sets categories and reconcileDirty on many rows in one statement. Index 0 holds categories, 1
   * reconcileDirty, and the ids follow from 2; for ids [4, 7] four values are bound and the SQL
   * ends in _id IN with two placeholders.
   */
  public fun updateEventCategoriesAndDirtyById(
    categories: String?,
    reconcileDirty: Long,
    _id: Collection<Long>,
  ) {
    // The placeholder text depends on the collection size, so the identifier below is null and the
    // statement is prepared afresh each time.
    val _idIndexes = createArguments(count = _id.size)
    driver.execute(null, """UPDATE Events SET categories = ?, reconcileDirty = ? WHERE _id IN $_idIndexes""", 2 + _id.size) {
      bindString(0, categories)
      bindLong(1, reconcileDirty)
      // ids are bound after the two SET values
      _id.forEachIndexed { index, _id_ ->
        bindLong(index + 2, _id_)
      }
    }
    notifyQueries(1_418_339_571) { emit ->
      emit("Events")
    }
  }

  /**
   * Same shape as updateEventCategoriesAndDirtyById, writing title instead of categories; ids
   * again start at index 2.
   */
  public fun updateEventTitleWithDirtyById(
    title: String?,
    reconcileDirty: Long,
    _id: Collection<Long>,
  ) {
    val _idIndexes = createArguments(count = _id.size)
    driver.execute(null, """UPDATE Events SET title = ?, reconcileDirty = ? WHERE _id IN $_idIndexes""", 2 + _id.size) {
      bindString(0, title)
      bindLong(1, reconcileDirty)
      _id.forEachIndexed { index, _id_ ->
        bindLong(index + 2, _id_)
      }
    }
    notifyQueries(-1_050_702_238) { emit ->
      emit("Events")
    }
  }

  /**
   * Same SQL as updateEventTime but returns nothing, so the changed-row count is dropped.
   */
  public fun updateEventStartEnd(
    dtStart: Long?,
    dtEnd: Long?,
    _id: Long,
  ) {
    driver.execute(612_480_233, """UPDATE Events SET dtStart = ?, dtEnd = ? WHERE _id = ?""", 3) {
      bindLong(0, dtStart)
      bindLong(1, dtEnd)
      bindLong(2, _id)
    }
    notifyQueries(612_480_233) { emit ->
      emit("Events")
    }
  }

  /**
   * Copies one row into a new one. Every column except _id is listed in both the INSERT and the
   * SELECT, so the copy gets a new id and identical values, _sync_id, dirty and deleted included.
   * A null or unknown _id leaves the SELECT empty and nothing is inserted. selectDuplicateEvent
   * later looks up rows that share a _sync_id.
   */
  public fun insertDuplicateEvent(_id: Long?) {
    driver.execute(1_983_220_470, """
        |INSERT INTO Events (_sync_id, dirty, mutators, lastSynced, calendarId, title, eventLocation,
        |  description, eventColor, eventColorIndex, eventStatus, selfAttendeeStatus, dtStart, dtEnd,
        |  eventTimezone, duration, allDay, accessLevel, availability, hasAlarm, hasExtendedProperties,
        |  rrule, rdate, exrule, exdate, originalId, originalSyncId, originalInstanceTime, originalAllDay,
        |  lastDate, hasAttendeeData, guestsCanModify, guestsCanInviteOthers, guestsCanSeeGuests,
        |  organizer, isOrganizer, deleted, reconcileDirty, reconcileId, eventEndTimezone,
        |  customAppPackage, customAppUri, uid2445, hasAttachment, disAllowNewTimeProposal,
        |  responseRequested, appointmentReplyTime, categories, onlineMeetingConfLink,
        |  onlineMeetingExternalLink, onlineMeetingFlags, onlineMeetingExtraData, syncFlags, bodyType,
        |  localChangeFlags, snippet, etag, eventSavedTimeZone, customUid, flags, extraUserAction,
        |  extendJsonData, sync_data1, sync_data2, sync_data3, sync_data4, sync_data5, sync_data6,
        |  sync_data7, sync_data8, sync_data9, sync_data10)
        |SELECT _sync_id, dirty, mutators, lastSynced, calendarId, title, eventLocation,
        |  description, eventColor, eventColorIndex, eventStatus, selfAttendeeStatus, dtStart, dtEnd,
        |  eventTimezone, duration, allDay, accessLevel, availability, hasAlarm, hasExtendedProperties,
        |  rrule, rdate, exrule, exdate, originalId, originalSyncId, originalInstanceTime, originalAllDay,
        |  lastDate, hasAttendeeData, guestsCanModify, guestsCanInviteOthers, guestsCanSeeGuests,
        |  organizer, isOrganizer, deleted, reconcileDirty, reconcileId, eventEndTimezone,
        |  customAppPackage, customAppUri, uid2445, hasAttachment, disAllowNewTimeProposal,
        |  responseRequested, appointmentReplyTime, categories, onlineMeetingConfLink,
        |  onlineMeetingExternalLink, onlineMeetingFlags, onlineMeetingExtraData, syncFlags, bodyType,
        |  localChangeFlags, snippet, etag, eventSavedTimeZone, customUid, flags, extraUserAction,
        |  extendJsonData, sync_data1, sync_data2, sync_data3, sync_data4, sync_data5, sync_data6,
        |  sync_data7, sync_data8, sync_data9, sync_data10
        |FROM Events WHERE _id = ?
        """.trimMargin(), 1) {
          // A null _id makes the WHERE _id = NULL, which no row satisfies.
          bindLong(0, _id)
        }
    notifyQueries(1_983_220_470) { emit ->
      emit("Events")
    }
  }

  /**
   * Inserts an Events value. _id is left out of the column list, so the argument's _id is never
   * written. The parameter is named after its type, so each Events.x below reads a property of the
   * argument.
   */
  public fun insertEvent(Events: Events) {
    // 72 placeholders, one per listed column; the list places customUid before etag.
    driver.execute(-1_722_910_064, """
        |INSERT INTO Events (_sync_id, dirty, mutators, lastSynced, calendarId, title, eventLocation,
        |  description, eventColor, eventColorIndex, eventStatus, selfAttendeeStatus, dtStart, dtEnd,
        |  eventTimezone, duration, allDay, accessLevel, availability, hasAlarm, hasExtendedProperties,
        |  rrule, rdate, exrule, exdate, originalId, originalSyncId, originalInstanceTime, originalAllDay,
        |  lastDate, hasAttendeeData, guestsCanModify, guestsCanInviteOthers, guestsCanSeeGuests,
        |  organizer, isOrganizer, deleted, reconcileDirty, reconcileId, eventEndTimezone,
        |  customAppPackage, customAppUri, uid2445, hasAttachment, disAllowNewTimeProposal,
        |  responseRequested, appointmentReplyTime, categories, onlineMeetingConfLink,
        |  onlineMeetingExternalLink, onlineMeetingFlags, onlineMeetingExtraData, syncFlags, bodyType,
        |  localChangeFlags, snippet, customUid, etag, eventSavedTimeZone, flags, extraUserAction,
        |  extendJsonData, sync_data1, sync_data2, sync_data3, sync_data4, sync_data5, sync_data6,
        |  sync_data7, sync_data8, sync_data9, sync_data10)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?, ?, ?, ?, ?, ?, ?, ?, ?,
        |  ?, ?)
        """.trimMargin(), 72) {
          bindString(0, Events._sync_id)
          bindLong(1, Events.dirty)
          bindString(2, Events.mutators)
          bindLong(3, Events.lastSynced)
          bindLong(4, Events.calendarId)
          bindString(5, Events.title)
          bindString(6, Events.eventLocation)
          bindString(7, Events.description)
          bindLong(8, Events.eventColor)
          bindString(9, Events.eventColorIndex)
          bindLong(10, Events.eventStatus)
          bindLong(11, Events.selfAttendeeStatus)
          bindLong(12, Events.dtStart)
          bindLong(13, Events.dtEnd)
          bindString(14, Events.eventTimezone)
          bindString(15, Events.duration)
          bindLong(16, Events.allDay)
          bindLong(17, Events.accessLevel)
          bindLong(18, Events.availability)
          bindLong(19, Events.hasAlarm)
          bindLong(20, Events.hasExtendedProperties)
          bindString(21, Events.rrule)
          bindString(22, Events.rdate)
          bindString(23, Events.exrule)
          bindString(24, Events.exdate)
          bindLong(25, Events.originalId)
          bindString(26, Events.originalSyncId)
          bindLong(27, Events.originalInstanceTime)
          bindLong(28, Events.originalAllDay)
          bindLong(29, Events.lastDate)
          bindLong(30, Events.hasAttendeeData)
          bindLong(31, Events.guestsCanModify)
          bindLong(32, Events.guestsCanInviteOthers)
          bindLong(33, Events.guestsCanSeeGuests)
          bindString(34, Events.organizer)
          bindLong(35, Events.isOrganizer)
          bindLong(36, Events.deleted)
          bindLong(37, Events.reconcileDirty)
          bindString(38, Events.reconcileId)
          bindString(39, Events.eventEndTimezone)
          bindString(40, Events.customAppPackage)
          bindString(41, Events.customAppUri)
          bindString(42, Events.uid2445)
          bindLong(43, Events.hasAttachment)
          bindLong(44, Events.disAllowNewTimeProposal)
          bindLong(45, Events.responseRequested)
          bindLong(46, Events.appointmentReplyTime)
          bindString(47, Events.categories)
          bindString(48, Events.onlineMeetingConfLink)
          bindString(49, Events.onlineMeetingExternalLink)
          bindLong(50, Events.onlineMeetingFlags)
          bindString(51, Events.onlineMeetingExtraData)
          bindLong(52, Events.syncFlags)
          bindLong(53, Events.bodyType)
          bindLong(54, Events.localChangeFlags)
          bindString(55, Events.snippet)
          // customUid at 56 and etag at 57 follow the column list above.
          bindString(56, Events.customUid)
          bindString(57, Events.etag)
          bindString(58, Events.eventSavedTimeZone)
          bindLong(59, Events.flags)
          bindString(60, Events.extraUserAction)
          bindString(61, Events.extendJsonData)
          bindString(62, Events.sync_data1)
          bindString(63, Events.sync_data2)
          bindString(64, Events.sync_data3)
          bindString(65, Events.sync_data4)
          bindString(66, Events.sync_data5)
          bindString(67, Events.sync_data6)
          bindString(68, Events.sync_data7)
          bindString(69, Events.sync_data8)
          bindString(70, Events.sync_data9)
          bindString(71, Events.sync_data10)
        }
    // Only Events listeners are told of the new row.
    notifyQueries(-1_722_910_064) { emit ->
      emit("Events")
    }
  }

  /**
   * Counts rows of one calendar with the given syncFlags; a null value switches to IS and counts
   * rows whose syncFlags is NULL.
   */
  public fun countSyncFlags(calendarId: Long, syncFlags: Long?): Query<Long> =
      CountSyncFlagsQuery(calendarId, syncFlags) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * This typed form asserts customUid non-null, so an event without a customUid throws
   * NullPointerException while its row is read; the overload below keeps the null.
   */
  public fun <T : Any> findCustomUidByEventId(_id: Long, mapper: (value_: String) -> T): Query<T> =
      FindCustomUidByEventIdQuery(_id) { cursor ->
    mapper(
      cursor.getString(0)!!
    )
  }

  /**
   * Reads the same column with no assertion and wraps it in FindCustomUidByEventId.
   */
  public fun findCustomUidByEventId(_id: Long): Query<FindCustomUidByEventId> =
      FindCustomUidByEventIdQuery(_id) { cursor ->
    FindCustomUidByEventId(
      cursor.getString(0)
    )
  }

  /**
   * Searches ViewEvents by account key and customUid; either argument null switches its test to
   * IS. The query listens on Events and Calendars.
   */
  public fun findEventIdByAccountKeyAndCustomUid(accountKey: Long?, customUid: String?): Query<Long> =
      FindEventIdByAccountKeyAndCustomUidQuery(accountKey, customUid) { cursor ->
        cursor.getLong(0)!!
      }

      /**
       * Typed form of the same lookup, passing each non-null _id to mapper.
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

  /**
   * The six columns arrive in SELECT order, _id, _sync_id, organizer, eventTimezone, reconcileId,
   * extendJsonData, whatever the mapper's parameter names say. isGmail = 0 limits the match to
   * top-level rows, those with originalSyncId NULL; any other value accepts all rows with that
   * sync id in the calendar.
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

  /**
   * Builds GetEventInfo from the same six positions.
   */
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
   * Reads _id, etag and extendJsonData from ViewEvents for one mailbox and sync id; either
   * argument null switches its test to IS.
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

  /**
   * Builds GetEventInfoByMailboxIdAndServerId from the three positions in SELECT order.
   */
  public fun getEventInfoByMailboxIdAndServerId(mailboxKey: Long?, _sync_id: String?):
      Query<GetEventInfoByMailboxIdAndServerId> = getEventInfoByMailboxIdAndServerId(mailboxKey,
      _sync_id) { id, serverId, value_ ->
    GetEventInfoByMailboxIdAndServerId(
      id, serverId, value_
    )
  }

  /**
   * Looks up rows by originalId and originalInstanceTime; each null argument switches its test to
   * IS. Several rows can match, and the Query returns all of them.
   */
  public fun findOriginalInstanceId(originalId: Long?, originalInstanceTime: Long?): Query<Long> =
      FindOriginalInstanceIdQuery(originalId, originalInstanceTime) { cursor ->
        cursor.getLong(0)!!
      }

  /**
   * Typed form of the same lookup.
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
   * Matches customUid against the serverId argument within one calendar. Position 2, organizer in
   * the SELECT, is asserted non-null here, so a row without an organizer throws; the overload
   * below reads it as nullable.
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

  /**
   * Untyped form that keeps position 2 nullable and builds GetClientId.
   */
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
   * Reads one ViewEvents row by _id through the shared mapViewEventsRow reader; listeners sit on
   * Events and Calendars.
   */
  public fun <T : Any> handleViewEventQueryById(_id: Long, mapper: ViewEventsRowMapper<T>): Query<T> =
      HandleViewEventQueryByIdQuery(_id) { cursor -> mapViewEventsRow(cursor, mapper) }

  /**
   * ::ViewEvents passes the data class constructor as the 99-argument mapper.
   */
  public fun handleViewEventQueryById(_id: Long): Query<ViewEvents> = handleViewEventQueryById(_id, ::ViewEvents)

  /**
   * Events of one mailbox whose _sync_id is not NULL; a null mailboxKey switches to IS.
   */
  public fun <T : Any> findLocalEvents(mailboxKey: Long?, mapper: ViewEventsRowMapper<T>): Query<T> =
      FindLocalEventsQuery(mailboxKey) { cursor -> mapViewEventsRow(cursor, mapper) }

  /**
   * Default form building ViewEvents values.
   */
  public fun findLocalEvents(mailboxKey: Long?): Query<ViewEvents> = findLocalEvents(mailboxKey, ::ViewEvents)

  /**
   * Window read over ViewEvents. The first value is tested as dtStart <= ? and the second as
   * lastDate >= ?, so passing a window end then a window start keeps rows that can reach into the
   * window; the third and fourth bound originalInstanceTime from above and below. With 200 and
   * 100, a row with dtStart 150 and lastDate NULL is kept, one with dtStart 50 and lastDate 90 is
   * not.
   */
  public fun getEntriesFromViewEvents(
    dtStart: Long?,
    lastDate: Long?,
    originalInstanceTime: Long?,
    originalInstanceTime_: Long?,
    sync_events: Long,
    lastSynced: Long?,
  ): Query<ViewEvents> = GetEntriesFromViewEventsQuery(dtStart, lastDate, originalInstanceTime,
      originalInstanceTime_, sync_events, lastSynced) { cursor -> mapViewEventsRow(cursor, ::ViewEvents) }

  /**
   * Events rows of one calendar with the given originalSyncId, read through mapEventsRow; a null
   * originalSyncId switches to IS.
   */
  public fun <T : Any> getEventByOriginalSyncIdAndCalendarId(
    originalSyncId: String?,
    calendarId: Long,
    mapper: EventsRowMapper<T>,
  ): Query<T> = GetEventByOriginalSyncIdAndCalendarIdQuery(originalSyncId, calendarId) { cursor ->
    mapEventsRow(cursor, mapper)
  }

  /**
   * Default form building Events values.
   */
  public fun getEventByOriginalSyncIdAndCalendarId(originalSyncId: String?, calendarId: Long):
      Query<Events> = getEventByOriginalSyncIdAndCalendarId(originalSyncId, calendarId, ::Events)

  /**
   * Reads one Events row by _id under its own cache key; the SQL equals getEventById's.
   */
  public fun <T : Any> handleEventQueryById(_id: Long, mapper: EventsRowMapper<T>): Query<T> =
      HandleEventQueryByIdQuery(_id) { cursor -> mapEventsRow(cursor, mapper) }

  /**
   * Default form building Events values.
   */
  public fun handleEventQueryById(_id: Long): Query<Events> = handleEventQueryById(_id, ::Events)

  /**
   * One Events row by _id; an empty result when no row has it.
   */
  public fun <T : Any> getEventById(_id: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetEventByIdQuery(_id) { cursor -> mapEventsRow(cursor, mapper) }

  /**
   * Default form building Events values.
   */
  public fun getEventById(_id: Long): Query<Events> = getEventById(_id, ::Events)

  /**
   * A third by-_id read of the same 73 columns, cached under its own key.
   */
  public fun <T : Any> getEventValueById(_id: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetEventValueByIdQuery(_id) { cursor -> mapEventsRow(cursor, mapper) }

  /**
   * Default form building Events values.
   */
  public fun getEventValueById(_id: Long): Query<Events> = getEventValueById(_id, ::Events)

  /**
   * Events rows of one calendar with the given _sync_id; a null sync id switches to IS.
   */
  public fun <T : Any> getEventByServerIdAndCalendarId(_sync_id: String?, calendarId: Long, mapper: EventsRowMapper<T>): Query<T> =
      GetEventByServerIdAndCalendarIdQuery(_sync_id, calendarId) { cursor -> mapEventsRow(cursor, mapper) }

  /**
   * Default form building Events values.
   */
  public fun getEventByServerIdAndCalendarId(_sync_id: String?, calendarId: Long): Query<Events> = getEventByServerIdAndCalendarId(_sync_id, calendarId, ::Events)

  /**
   * ViewEvents ids by sync id and mailbox; either argument null switches its test to IS.
   */
  public fun getEventIdByServerId(_sync_id: String?, mailboxKey: Long?): Query<Long> =
      GetEventIdByServerIdQuery(_sync_id, mailboxKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Count of all rows of one calendar, deleted ones included, since the SQL does not filter on
   * deleted.
   */
  public fun doesEventCountForCalenadrId(calendarId: Long): Query<Long> =
      DoesEventCountForCalenadrIdQuery(calendarId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Holds the sync id and reruns SELECT * on Events whenever a listener on Events is notified.
   */
  private inner class GetEventBySyncIdQuery<out T : Any>(
    public val _sync_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Any notifyQueries call that emits Events wakes this listener; the other names, such as the
     * views, do not.
     */
    public override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * _sync_id = ? is fixed text, so a null argument matches no row and the result is empty.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_252_793_195, """SELECT * FROM Events WHERE _sync_id = ?""", mapper,
        1) {
      // Bound as a string at index 0, the only parameter.
      bindString(0, _sync_id)
    }

    /**
     * Returned by toString as the file name and query name joined by a colon.
     */
    public override fun toString(): String = "Events.sq:getEventBySyncId"
  }

/**
 * Private binding and notification helpers for the event update, delete and
 * attribute-change queries. Each query has a bind function that writes its
 * parameters into a prepared statement and an emit function that reports
 * changes to the Events table and related tables.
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
    // Same layout as the inline binder in updateEvent: 72 SET values, customUid at 56 before etag
    // at 57, then _id at 72.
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
    // _id goes last because its placeholder sits in the WHERE after the SET list.
    execute.bindLong(72, _id)
  }

  /**
   * Emits only Events, a narrower set than the ten names updateEvent emits inline.
   */
  private fun notifyUpdateEvent(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * Binds the three values in SQL order: originalId, originalSyncId, calendarId.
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
   * Emits only Events.
   */
  private fun notifyUpdateOriginalIdForExceptions(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * Binder matching updateByOriginalId's SET order, etag then eventSavedTimeZone then customUid,
   * with originalSyncId last at index 71.
   */
  private fun bindUpdateByOriginalId(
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
    execute: SqlPreparedStatement,
  ) {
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
    execute.bindLong(26, originalInstanceTime)
    execute.bindLong(27, originalAllDay)
    execute.bindLong(28, lastDate)
    execute.bindLong(29, hasAttendeeData)
    execute.bindLong(30, guestsCanModify)
    execute.bindLong(31, guestsCanInviteOthers)
    execute.bindLong(32, guestsCanSeeGuests)
    execute.bindString(33, organizer)
    execute.bindLong(34, isOrganizer)
    execute.bindLong(35, deleted)
    execute.bindLong(36, reconcileDirty)
    execute.bindString(37, reconcileId)
    execute.bindString(38, eventEndTimezone)
    execute.bindString(39, customAppPackage)
    execute.bindString(40, customAppUri)
    execute.bindString(41, uid2445)
    execute.bindLong(42, hasAttachment)
    execute.bindLong(43, disAllowNewTimeProposal)
    execute.bindLong(44, responseRequested)
    execute.bindLong(45, appointmentReplyTime)
    execute.bindString(46, categories)
    execute.bindString(47, onlineMeetingConfLink)
    execute.bindString(48, onlineMeetingExternalLink)
    execute.bindLong(49, onlineMeetingFlags)
    execute.bindString(50, onlineMeetingExtraData)
    execute.bindLong(51, syncFlags)
    execute.bindLong(52, bodyType)
    execute.bindLong(53, localChangeFlags)
    execute.bindString(54, snippet)
    // etag at 55 here, one step before where updateEvent's binder puts it, because this SET list
    // does not contain originalSyncId.
    execute.bindString(55, etag)
    execute.bindString(56, eventSavedTimeZone)
    execute.bindString(57, customUid)
    execute.bindLong(58, flags)
    execute.bindString(59, extraUserAction)
    execute.bindString(60, extendJsonData)
    execute.bindString(61, sync_data1)
    execute.bindString(62, sync_data2)
    execute.bindString(63, sync_data3)
    execute.bindString(64, sync_data4)
    execute.bindString(65, sync_data5)
    execute.bindString(66, sync_data6)
    execute.bindString(67, sync_data7)
    execute.bindString(68, sync_data8)
    execute.bindString(69, sync_data9)
    execute.bindString(70, sync_data10)
    // The match key goes last, after the 71 SET values.
    execute.bindString(71, originalSyncId)
  }

  /**
   * Emits only Events.
   */
  private fun notifyUpdateByOriginalId(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * reconcileId at 0, _id at 1.
   */
  private fun bindUpdateReconcileIdInEvents(reconcileId: String?, _id: Long, execute: SqlPreparedStatement) {
    execute.bindString(0, reconcileId)
    execute.bindLong(1, _id)
  }

  private fun notifyUpdateReconcileIdInEvents(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * hasAlarm at 0, _id at 1.
   */
  private fun bindUpdateHasAlarm(hasAlarm: Long, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, hasAlarm)
    execute.bindLong(1, _id)
  }

  private fun notifyUpdateHasAlarm(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * selfAttendeeStatus at 0, _id at 1.
   */
  private fun bindUpdateEventSelfAttendeeStatus(selfAttendeeStatus: Long, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, selfAttendeeStatus)
    execute.bindLong(1, _id)
  }

  private fun notifyUpdateEventSelfAttendeeStatus(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * Writes only _id; the soft delete SQL supplies its three constant 1s itself.
   */
  private fun bindUpdateSoftDeleteEventById(_id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, _id)
  }

  private fun notifyUpdateSoftDeleteEventById(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * dtStart at 0, rrule at 1, _id at 2.
   */
  private fun bindUpdateEventStartAndRrule(dtStart: Long?, rrule: String?, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, dtStart)
    execute.bindString(1, rrule)
    execute.bindLong(2, _id)
  }

  private fun notifyUpdateEventStartAndRrule(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * availability at 0, _id at 1.
   */
  private fun bindUpdateEventAvailability(availability: Long, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, availability)
    execute.bindLong(1, _id)
  }

  private fun notifyUpdateEventAvailability(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * Writes only _id; the dirty and reconcileDirty 1s are in the SQL text.
   */
  private fun bindMarkEventAsDirty(_id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, _id)
  }

  private fun notifyMarkEventAsDirty(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * dirty at 0, reconcileDirty at 1, _id at 2.
   */
  private fun bindUpdateDirtyAndReconcileDirty(dirty: Long?, reconcileDirty: Long, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, dirty)
    execute.bindLong(1, reconcileDirty)
    execute.bindLong(2, _id)
  }

  private fun notifyUpdateDirtyAndReconcileDirty(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * hasAlarm at 0, _id at 1.
   */
  private fun bindSetHasAlarm(hasAlarm: Long, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, hasAlarm)
    execute.bindLong(1, _id)
  }

  private fun notifySetHasAlarm(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * Binds originalId even when null; the IS form of the SQL needs that NULL bound in order to
   * match.
   */
  private fun bindUpdateCalendarIdByOriginalId(calendarId: Long, originalId: Long?, execute: SqlPreparedStatement) {
    execute.bindLong(0, calendarId)
    execute.bindLong(1, originalId)
  }

  private fun notifyUpdateCalendarIdByOriginalId(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * _id at index 0, the only parameter.
   */
  private fun bindDeleteEventById(_id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, _id)
  }

  /**
   * Nine names, the same list deleteById and deleteByCalendarId emit inline.
   */
  private fun notifyDeleteEventById(emit: (String) -> Unit) {
    emit("Attachment")
    emit("Attendees")
    emit("CalendarAlerts")
    emit("Events")
    emit("EventsFts")
    emit("EventsRawTimes")
    emit("ExtendedProperties")
    emit("Instances")
    emit("Reminders")
  }

  /**
   * The same nine names for the delete-all case.
   */
  private fun notifyDeleteAllEvents(emit: (String) -> Unit) {
    emit("Attachment")
    emit("Attendees")
    emit("CalendarAlerts")
    emit("Events")
    emit("EventsFts")
    emit("EventsRawTimes")
    emit("ExtendedProperties")
    emit("Instances")
    emit("Reminders")
  }

  /**
   * A null originalId is bound as NULL for the IS form.
   */
  private fun bindDeleteEventsByOriginalId(originalId: Long?, execute: SqlPreparedStatement) {
    execute.bindLong(0, originalId)
  }

  /**
   * The same nine names.
   */
  private fun notifyDeleteEventsByOriginalId(emit: (String) -> Unit) {
    emit("Attachment")
    emit("Attendees")
    emit("CalendarAlerts")
    emit("Events")
    emit("EventsFts")
    emit("EventsRawTimes")
    emit("ExtendedProperties")
    emit("Instances")
    emit("Reminders")
  }

  /**
   * A null originalId is bound as NULL for the IS form.
   */
  private fun bindDeleteByOriginalIdNoSyncId(originalId: Long?, execute: SqlPreparedStatement) {
    execute.bindLong(0, originalId)
  }

  /**
   * The same nine names.
   */
  private fun notifyDeleteByOriginalIdNoSyncId(emit: (String) -> Unit) {
    emit("Attachment")
    emit("Attendees")
    emit("CalendarAlerts")
    emit("Events")
    emit("EventsFts")
    emit("EventsRawTimes")
    emit("ExtendedProperties")
    emit("Instances")
    emit("Reminders")
  }

  /**
   * originalSyncId at 0, calendarId at 1, the WHERE order.
   */
  private fun bindDeleteByOriginalIdAndCalendarId(originalSyncId: String?, calendarId: Long, execute: SqlPreparedStatement) {
    execute.bindString(0, originalSyncId)
    execute.bindLong(1, calendarId)
  }

  /**
   * The same nine names.
   */
  private fun notifyDeleteByOriginalIdAndCalendarId(emit: (String) -> Unit) {
    emit("Attachment")
    emit("Attendees")
    emit("CalendarAlerts")
    emit("Events")
    emit("EventsFts")
    emit("EventsRawTimes")
    emit("ExtendedProperties")
    emit("Instances")
    emit("Reminders")
  }

  /**
   * eventColor at 0, then calendarId at 1 and eventColorIndex at 2 in the order the WHERE names
   * them.
   */
  private fun bindUpdateEventColorByCalendarId(
    eventColor: Long?,
    calendarId: Long,
    eventColorIndex: String?,
    execute: SqlPreparedStatement,
  ) {
    execute.bindLong(0, eventColor)
    execute.bindLong(1, calendarId)
    execute.bindString(2, eventColorIndex)
  }

  /**
   * Public count with an identity mapper: the Long read from the cursor is returned as is.
   */
  fun countEventSyncMark(_sync_id: String?, calendarId: Long): Query<Long> =
      countEventSyncMark(_sync_id, calendarId) { it }

  /**
   * Two-argument overload: fills eventColor only where it is NULL in one calendar, leaving rows
   * that already have a color. Kotlin picks it over the three-argument form by argument count.
   */
  fun updateEventColorByCalendarId(
    color: Long?,
    calendarId: Long,
  ) {
    driver.execute(791601888, """
        |UPDATE Events
        |SET eventColor = ?
        |WHERE calendarId = ? AND eventColor IS NULL
        """.trimMargin(), 2) {
          // A null color binds NULL, which leaves those rows colorless.
          bindLong(0, color)
          bindLong(1, calendarId)
        }
    notifyQueries(791601888) { emit ->
      emit("Events")
    }
  }

  /**
   * Holds the sync id and calendar id and reruns the count on each Events notification.
   */
  private inner class CountEventSyncMarkQuery<out T : Any>(
    public val _sync_id: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registered on Events only.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    // A NULL sync id only matches with IS, so the statement text depends on it.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
            """SELECT count() FROM Events WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND originalSyncId ISNULL AND calendarId = ?""",
            mapper, 2) {
      bindString(0, _sync_id)
      bindLong(1, calendarId)
    }

    /**
     * Returned by toString as the file name and query name.
     */
    override fun toString(): String = "Events.sq:countEventSyncMark"
  }

  /**
   * Holds calendarId and syncFlags and reruns the count on each Events notification.
   */
  private inner class CountSyncFlagsQuery<out T : Any>(
    public val calendarId: Long,
    public val syncFlags: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * A null syncFlags switches to IS and counts rows with NULL syncFlags, rows that
     * cleanUpAndHasMoreSync, with its plain =, would not delete.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
            """SELECT count() FROM Events WHERE calendarId = ? AND syncFlags ${ if (syncFlags == null) "IS" else "=" } ?""",
            mapper, 2) {
      bindLong(0, calendarId)
      bindLong(1, syncFlags)
    }

    override fun toString(): String = "Events.sq:countSyncFlags"
  }

  /**
   * Holds the calendar id for the count query; the name is used as it stands.
   */
  private inner class DoesEventCountForCalenadrIdQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * COUNT(*) always returns exactly one row, 0 for an empty calendar, and the fixed text allows
     * a cached statement.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1547096978, """
    |SELECT COUNT(*) AS count
    |FROM Events
    |WHERE calendarId = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, calendarId)
    }

    public override fun toString(): String = "Events.sq:doesEventCountForCalenadrId"
  }

  /**
   * Holds the sync id for a count of matching rows.
   */
  private inner class DoesEventExistForSyncIdQuery<out T : Any>(
    public val _sync_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * A null sync id switches to IS and counts rows without one, so the text varies and is not
     * cached.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT COUNT(*) AS count
    |FROM Events
    |WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindString(0, _sync_id)
    }

    public override fun toString(): String = "Events.sq:doesEventExistForSyncId"
  }

  /**
   * Holds the _id whose sync id is looked up.
   */
  private inner class SelectDuplicateEventQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * The subquery reads the given row's _sync_id and the outer query returns every row with that
     * sync id and lastSynced = 1, the given row included if it qualifies. If the row is missing or
     * its _sync_id is NULL, the comparison is with NULL and nothing is returned.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id
    |FROM Events
    |WHERE _sync_id = (SELECT _sync_id FROM Events WHERE _id = ?)
    |AND lastSynced = 1
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    public override fun toString(): String = "Events.sq:selectDuplicateEvent"
  }

  /**
   * Holds the _id for the canPartiallyUpdate lookup.
   */
  private inner class SelectCanPartiallyUpdateQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on Events and Calendars, so a write to either name re-runs the lookup.
     */
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", "Calendars", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT canPartiallyUpdate FROM ViewEvents WHERE _id = ?""", mapper, 1) {
      bindLong(0, _id)
    }

    public override fun toString(): String = "Events.sq:selectCanPartiallyUpdate"
  }

  /**
   * Holds the _id tested for existence.
   */
  private inner class DoesEventExistQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * COUNT(*) > 0 returns one row of 0 or 1, read as a Boolean by doesEventExistRow.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1915069782, """
    |SELECT COUNT(*) > 0
    |FROM Events
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    public override fun toString(): String = "Events.sq:doesEventExist"
  }

  /**
   * Holds the _id whose customUid is read.
   */
  private inner class FindCustomUidByEventIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * At most one row for a given _id, or none when the _id is absent.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1963744328, """SELECT customUid FROM Events WHERE _id = ?""", mapper,
            1) {
      bindLong(0, _id)
    }

    public override fun toString(): String = "Events.sq:findCustomUidByEventId"
  }

  /**
   * Holds the account key and customUid used against ViewEvents.
   */
  private inner class FindEventIdByAccountKeyAndCustomUidQuery<out T : Any>(
    public val accountKey: Long?,
    public val customUid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", "Calendars", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    /**
     * The customUid IS form carries a trailing space, giving IS ?, while = gives =?; both are
     * valid SQL.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
            """SELECT _id FROM ViewEvents WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND customUid ${ if (customUid == null) "IS " else "=" }?""",
            mapper, 2) {
      bindLong(0, accountKey)
      bindString(1, customUid)
    }

    public override fun toString(): String = "Events.sq:findEventIdByAccountKeyAndCustomUid"
  }

  /**
   * Holds the customUid looked up in Events.
   */
  private inner class FindEventIdByClientIdQuery<out T : Any>(
    public val customUid: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * A null customUid switches to IS and returns every row without a customUid.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id
    |FROM Events
    |WHERE customUid ${ if (customUid == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindString(0, customUid)
    }

    public override fun toString(): String = "Events.sq:findEventIdByClientId"
  }

  /**
   * Holds originalId and calendarId.
   */
  private inner class FindEventIdByOriginalIdAndCalendarIdQuery<out T : Any>(
    public val originalId: Long?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * A null originalId switches to IS, returning rows of that calendar that have no originalId.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
            """SELECT _id FROM Events WHERE originalId ${ if (originalId == null) "IS" else "=" } ? AND calendarId = ?""",
            mapper, 2) {
      bindLong(0, originalId)
      bindLong(1, calendarId)
    }

    public override fun toString(): String = "Events.sq:findEventIdByOriginalIdAndCalendarId"
  }

  /**
   * Holds originalId only, so matches span all calendars.
   */
  private inner class FindEventIdByOriginalIdQuery<out T : Any>(
    public val originalId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * A null originalId switches to IS and returns every row without one.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
            """SELECT _id FROM Events WHERE originalId ${ if (originalId == null) "IS" else "=" } ?""",
            mapper, 1) {
      bindLong(0, originalId)
    }

    public override fun toString(): String = "Events.sq:findEventIdByOriginalId"
  }

  /**
   * Holds the six window values in bind order.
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
    override fun addListener(listener: Listener) {
      driver.addListener("Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    /**
     * The lastSynced test switches between IS and =, so the text varies and the identifier is
     * null. Rows whose sync_events equals the fifth value are left out.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
          |SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
          |WHERE (
          |    (ViewEvents.dtStart <= ? AND (ViewEvents.lastDate IS NULL OR ViewEvents.lastDate >= ?))
          |    OR
          |    (ViewEvents.originalInstanceTime IS NOT NULL AND ViewEvents.originalInstanceTime <= ? AND ViewEvents.originalInstanceTime >= ?)
          |)
          |AND (ViewEvents.sync_events != ?)
          |AND (ViewEvents.lastSynced ${ if (lastSynced == null) "IS" else "=" } ?)
          """.trimMargin(),
      mapper = mapper,
      parameters = 6
    ) {
      // Bind order follows the placeholders: dtStart upper bound, lastDate lower bound, then the
      // originalInstanceTime upper and lower bounds, sync_events and lastSynced.
      bindLong(0, dtStart)
      bindLong(1, lastDate)
      bindLong(2, originalInstanceTime)
      bindLong(3, originalInstanceTime_)
      bindLong(4, sync_events)
      bindLong(5, lastSynced)
    }

    override fun toString(): String = "Events.sq:getEntriesFromViewEvents"
  }

  /**
   * Holds the calendar for the new-event scan.
   */
  private inner class GetDirtyOrMarkedTopLevelInCalendarNewEventQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * Fixed text, so the statement is cached under its identifier; sync_data8 is compared with the
     * text '1'.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1070542057,
      sql = """
          |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId ISNULL AND calendarId = ? AND _sync_id IS NULL
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "Events.sq:getDirtyOrMarkedTopLevelInCalendarNewEvent"
  }

  /**
   * Holds the calendar for the change scan.
   */
  private inner class GetDirtyOrMarkedTopLevelInCalendarChangeEventQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * Differs from the new-event scan only in _sync_id IS NOT NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = 1529102773,
      sql = """
          |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId ISNULL AND calendarId = ? AND _sync_id IS NOT NULL
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "Events.sq:getDirtyOrMarkedTopLevelInCalendarChangeEvent"
  }

  /**
   * Holds the calendar for the exception scan.
   */
  private inner class GetDirtyOrMarkedRecurrenceExceptionInCalendarQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * originalId IS NOT NULL picks out rows tied to another row; there is no _sync_id test, so new
     * and synced exceptions both appear.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -290338115,
      sql = """
          |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId IS NOT NULL AND calendarId = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "Events.sq:getDirtyOrMarkedRecurrenceExceptionInCalendar"
  }

  /**
   * Holds the calendar for the delete scan.
   */
  private inner class GetDirtyOrMarkedTopLevelInCalendarDeleteEventQuery<out T : Any>(
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * The change scan's conditions plus deleted = 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -771828654,
      sql = """
          |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events WHERE (dirty >= 1 OR sync_data8 = '1') AND originalId ISNULL AND calendarId = ? AND _sync_id IS NOT NULL AND deleted = 1
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, calendarId)
    }

    override fun toString(): String = "Events.sq:getDirtyOrMarkedTopLevelInCalendarDeleteEvent"
  }

  /**
   * Holds the _id for a single-row read.
   */
  private inner class GetEventByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * Lists the 73 Events columns explicitly, so positions do not depend on the table's declared
     * order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = -1247131562,
      sql = """
          |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events
          |WHERE _id = ?
          """.trimMargin(),
      mapper = mapper,
      parameters = 1
    ) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Events.sq:getEventById"
  }
  /**
   * Holds originalSyncId and calendarId.
   */
  private inner class GetEventByOriginalSyncIdAndCalendarIdQuery<out T : Any>(
    public val originalSyncId: String?,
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
     * A null originalSyncId switches to IS; the binders run before each execution.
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

    override fun toString(): String = "Events.sq:getEventByOriginalSyncIdAndCalendarId"
  }

  /**
   * Holds _sync_id and calendarId.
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
     * A null sync id switches to IS and returns rows of the calendar without one.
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

    override fun toString(): String = "Events.sq:getEventByServerIdAndCalendarId"
  }

  /**
   * Holds the calendar for the dirty-exception read.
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
     * Fixed text, cached; dirty >= 1 means a NULL dirty does not qualify.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = -1977618812,
      sql = "SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events WHERE dirty >= 1 AND calendarId = ? AND originalSyncId NOTNULL",
      mapper = mapper,
      parameters = 1,
      binders = { bindLong(0, calendarId) }
    )

    override fun toString(): String = "Events.sq:getEventDirtyExceptionInCalendar"
  }

  /**
   * Holds sync id and mailbox key for the ViewEvents lookup.
   */
  private inner class GetEventIdByServerIdQuery<out T : Any>(
    public val _sync_id: String?,
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    /**
     * Each nullable argument switches its test between IS and =.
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

    override fun toString(): String = "Events.sq:getEventIdByServerId"
  }

  /**
   * Holds originalId for the id-and-title read.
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
     * A null originalId switches to IS.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(
      identifier = null,
      sql = "SELECT _id, title FROM Events WHERE originalId ${ if (originalId == null) "IS" else "=" } ?",
      mapper = mapper,
      parameters = 1,
      binders = { bindLong(0, originalId) }
    )

    override fun toString(): String = "Events.sq:getEventIdsAndTitlesByOriginalId"
  }

  /**
   * Holds mailbox key and sync id.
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
     * Either argument null switches its test to IS.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = null, sql = """SELECT _id, etag, extendJsonData FROM ViewEvents WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? AND _sync_id ${ if (_sync_id == null) "IS" else "=" } ?""", mapper = mapper, parameters = 2) {
      bindLong(0, mailboxKey)
      bindString(1, _sync_id)
    }

    public override fun toString(): String = "Events.sq:getEventInfoByMailboxIdAndServerId"
  }

  /**
   * Holds calendarId, serverId and the isGmail switch.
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
     * CASE WHEN ? = 0 THEN originalSyncId ISNULL ELSE 1 END: isGmail 0 keeps only rows with NULL
     * originalSyncId, any other value keeps all rows. serverId is compared with _sync_id.
     */
    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier = null, sql = """
          |SELECT _id, _sync_id, organizer, eventTimezone, reconcileId, extendJsonData FROM Events WHERE
          |    calendarId = ? AND _sync_id ${ if (serverId == null) "IS" else "=" } ? AND
          |    CASE WHEN ? = 0 THEN originalSyncId ISNULL ELSE 1 END
          """.trimMargin(), mapper = mapper, parameters = 3) {
      bindLong(0, calendarId)
      bindString(1, serverId)
      bindLong(2, isGmail)
    }

    public override fun toString(): String = "Events.sq:getEventInfo"
  }

  /**
   * Holds the _id for the by-_id read.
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
     * Same 73-column SELECT as getEventById, under its own cache key.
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
   * Holds account name, account type and calendar id.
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
     * Account name and type each switch between IS and =.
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
   * Holds account name, type, sync id and calendar id.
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
     * Matches ViewEvents rows by account, _sync_id and calendar; three of the tests switch on
     * null.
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

/**
 * Applies to GetRelevantRecurrenceEntriesByIdQuery below.
 */
@Suppress("NAME_SHADOWING", "UNCHECKED_CAST", "NO_ACTUAL_FOR_EXPECT")

  private inner class GetRelevantRecurrenceEntriesByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * Fixed text, cached; returns the one row with this _id, or none.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(39302751, """
    |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events
    |WHERE _id = ?
    """.trimMargin(),
      mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Events.sq:getRelevantRecurrenceEntriesById"
  }

  /**
   * Holds account name and type.
   */
  private inner class GetEventsWithAccountQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    /**
     * All events of one account through ViewEvents; name and type each switch between IS and =.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindString(0, accountName)
      bindString(1, accountType)
    }

    override fun toString(): String = "Events.sq:getEventsWithAccount"
  }

  /**
   * Holds account name and type.
   */
  private inner class GetEventsWithAccountAndSyncQuery<out T : Any>(
    public val accountName: String?,
    public val accountType: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    /**
     * Same as the account read, restricted to rows with lastSynced = 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
    |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND lastSynced = 0
    """.trimMargin(), mapper, 2) {
      bindString(0, accountName)
      bindString(1, accountType)
    }

    override fun toString(): String = "Events.sq:getEventsWithAccountAndSync"
  }

  /**
   * Holds sync id and calendar id.
   */
  private inner class GetOriginalIdQuery<out T : Any>(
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
     * A null sync id switches to IS.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id
    |FROM Events
    |WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND calendarId = ?
    """.trimMargin(), mapper, 2) {
      bindString(0, _sync_id)
      bindLong(1, calendarId)
    }

    override fun toString(): String = "Events.sq:getOriginalId"
  }

  /**
   * Holds the _id whose _sync_id is read.
   */
  private inner class GetOriginalSyncIdByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * Selects the row's _sync_id column, not originalSyncId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_602_948_305, """
    |SELECT _sync_id
    |FROM Events
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Events.sq:getOriginalSyncIdById"
  }

  /**
   * Holds originalId for the reconcileId read.
   */
  private inner class GetReconcileIdsByOriginalIdQuery<out T : Any>(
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
     * A null originalId switches to IS and returns reconcileIds of rows without one.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT reconcileId
    |FROM Events
    |WHERE originalId ${ if (originalId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, originalId)
    }

    override fun toString(): String = "Events.sq:getReconcileIdsByOriginalId"
  }

    /**
     * Holds account name, type and _id.
     */
    private inner class HandleEventQueryQuery<out T : Any>(
        public val accountName: String?,
        public val accountType: String?,
        public val _id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("Events", "Calendars", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("Events", "Calendars", listener = listener)
        }

        /**
         * One ViewEvents row by _id, further limited by account name and type.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(null, """
        |SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
        |WHERE accountName ${ if (accountName == null) "IS" else "=" } ? AND accountType ${ if (accountType == null) "IS" else "=" } ? AND _id = ?
    """.trimMargin(), mapper, 3) {
            bindString(0, accountName)
            bindString(1, accountType)
            bindLong(2, _id)
        }

        override fun toString(): String = "Events.sq:handleEventQuery"
    }

    /**
     * Holds the _id for the ViewEvents read.
     */
    private inner class HandleViewEventQueryByIdQuery<out T : Any>(
        public val _id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("Events", "Calendars", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("Events", "Calendars", listener = listener)
        }

        /**
         * Fixed text, cached; the second line of the SQL carries no margin prefix, so no
         * trimMargin is applied.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(-483892467, """SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color FROM ViewEvents
WHERE _id = ?""", mapper, 1) {
            bindLong(0, _id)
        }

        override fun toString(): String = "Events.sq:handleViewEventQueryById"
    }

    /**
     * Holds the _id for the Events read.
     */
    private inner class HandleEventQueryByIdQuery<out T : Any>(
        public val _id: Long,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("Events", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("Events", listener = listener)
        }

        /**
         * Same 73 Events columns as getEventById, cached under its own key.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(93619464, """SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events
WHERE _id = ?""", mapper, 1) {
            bindLong(0, _id)
        }

        override fun toString(): String = "Events.sq:handleEventQueryById"
    }

    /**
     * Holds sync id and calendar id.
     */
    private inner class GetUidOriginalEventQuery<out T : Any>(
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
         * A null sync id switches to IS.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(null, """SELECT customUid FROM Events WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND calendarId = ?""", mapper, 2) {
                bindString(0, _sync_id)
                bindLong(1, calendarId)
            }

        override fun toString(): String = "Events.sq:getUidOriginalEvent"
    }

    /**
     * Holds the sync id and the originalSyncId to match.
     */
    private inner class GetRelevantRecurrenceEntriesBySyncIdQuery<out T : Any>(
        public val _sync_id: String?,
        public val originalSyncId: String?,
        mapper: (SqlCursor) -> T,
    ) : Query<T>(mapper) {
        override fun addListener(listener: Query.Listener) {
            driver.addListener("Events", listener = listener)
        }

        override fun removeListener(listener: Query.Listener) {
            driver.removeListener("Events", listener = listener)
        }

        /**
         * Returns rows with lastSynced = 0 whose _sync_id or originalSyncId matches. Passing 'A'
         * for both returns the row with sync id A and every row whose originalSyncId is A; each
         * null argument switches its test to IS.
         */
        override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
            driver.executeQuery(null, """
    |SELECT Events._id, Events._sync_id, Events.dirty, Events.mutators, Events.lastSynced, Events.calendarId, Events.title, Events.eventLocation, Events.description, Events.eventColor, Events.eventColorIndex, Events.eventStatus, Events.selfAttendeeStatus, Events.dtStart, Events.dtEnd, Events.eventTimezone, Events.duration, Events.allDay, Events.accessLevel, Events.availability, Events.hasAlarm, Events.hasExtendedProperties, Events.rrule, Events.rdate, Events.exrule, Events.exdate, Events.originalId, Events.originalSyncId, Events.originalInstanceTime, Events.originalAllDay, Events.lastDate, Events.hasAttendeeData, Events.guestsCanModify, Events.guestsCanInviteOthers, Events.guestsCanSeeGuests, Events.organizer, Events.isOrganizer, Events.deleted, Events.reconcileDirty, Events.reconcileId, Events.eventEndTimezone, Events.customAppPackage, Events.customAppUri, Events.uid2445, Events.hasAttachment, Events.disAllowNewTimeProposal, Events.responseRequested, Events.appointmentReplyTime, Events.categories, Events.onlineMeetingConfLink, Events.onlineMeetingExternalLink, Events.onlineMeetingFlags, Events.onlineMeetingExtraData, Events.syncFlags, Events.bodyType, Events.localChangeFlags, Events.snippet, Events.customUid, Events.etag, Events.eventSavedTimeZone, Events.flags, Events.extraUserAction, Events.extendJsonData, Events.sync_data1, Events.sync_data2, Events.sync_data3, Events.sync_data4, Events.sync_data5, Events.sync_data6, Events.sync_data7, Events.sync_data8, Events.sync_data9, Events.sync_data10 FROM Events
    |WHERE (_sync_id ${ if (_sync_id == null) "IS" else "=" } ? OR originalSyncId ${ if (originalSyncId == null) "IS" else "=" } ?) AND lastSynced = 0
    """.trimMargin(), mapper, 2) {
                bindString(0, _sync_id)
                bindString(1, originalSyncId)
            }

        override fun toString(): String = "Events.sq:getRelevantRecurrenceEntriesBySyncId"
    }


  /**
   * Holds the mailbox key used in the WHERE.
   */
  private inner class FindLocalEventsQuery<out T : Any>(
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on both Events and Calendars, since the result mixes event columns with
     * calendar columns such as calendarDisplayName and visible. A write to either table
     * re-notifies listeners of this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    /**
     * Listed as Events and Calendars in the listeners, but the SQL reads ViewEvents,
     * so notifications depend on writers naming those two tables.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
      |FROM ViewEvents
      |WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ? AND (_sync_id IS NOT NULL OR _sync_id != '')
      """.trimMargin(),
      mapper = mapper,
      parameters = 1,
      binders = {
        bindLong(0, mailboxKey)
      }
    )

    override fun toString(): String = "Events.sq:findLocalEvents"
  }

  /**
   * Holds originalId and originalInstanceTime.
   */
  private inner class FindOriginalInstanceIdQuery<out T : Any>(
    public val originalId: Long?,
    public val originalInstanceTime: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * Each null argument switches its test to IS.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = "SELECT _id FROM Events WHERE originalId ${ if (originalId == null) "IS" else "=" } ? AND originalInstanceTime ${ if (originalInstanceTime == null) "IS" else "=" } ?",
      mapper = mapper,
      parameters = 2,
      binders = {
        bindLong(0, originalId)
        bindLong(1, originalInstanceTime)
      }
    )

    override fun toString(): String = "Events.sq:findOriginalInstanceId"
  }

  /**
   * Holds calendarId and serverId.
   */
  private inner class GetClientIdQuery<out T : Any>(
    public val calendarId: Long,
    public val serverId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", listener = listener)
    }

    /**
     * serverId is compared with customUid; a null switches to IS.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(
      identifier = null,
      sql = """
      |SELECT _id, _sync_id, organizer, eventTimezone, reconcileId, extendJsonData FROM Events WHERE
      |    calendarId = ? AND customUid ${ if (serverId == null) "IS" else "=" } ?
      """.trimMargin(),
      mapper = mapper,
      parameters = 2,
      binders = {
        bindLong(0, calendarId)
        bindString(1, serverId)
      }
    )

    override fun toString(): String = "Events.sq:getClientId"
  }

  /** Every event of the table, as the providers read an event. */
  public fun <T : Any> selectAll(mapper: EventViewMapper<T>): Query<T> = Query(-1_731_027_201, arrayOf("Events"), driver,
      "Events.sq", "selectAll", """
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
          |e.sync_data5, e.sync_data6, e.sync_data7, e.sync_data8, e.sync_data9, e.sync_data10
          |FROM Events e
          """.trimMargin()) { cursor -> mapEventView(cursor, mapper) }

  /**
   * Reads one event with its calendar folder and account, for the providers' view of an event; the
   * current time zone is the machine's.
   */
  @JvmName("handleEventViewQueryById")
  public fun <T : Any> handleViewEventQueryById(_id: Long, mapper: EventViewByIdMapper<T>): Query<T> =
      EventViewByIdQuery(_id) { cursor -> mapEventViewById(cursor, mapper) }

  /**
   * Holds the _id for the joined read.
   */
  private inner class EventViewByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Events", "Calendars", listener = listener)
    }

    /**
     * LEFT JOIN keeps the event even when no Calendars row has its calendarId; the calendar
     * columns then arrive as NULL. IFNULL gives '' for a NULL _sync_id and 0 for a NULL
     * hasAttachment, backing the !! in mapEventViewById.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_731_027_202, """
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
          |FROM Events e LEFT JOIN Calendars c ON c._id = e.calendarId
          |WHERE e._id = ?
          """.trimMargin(), mapper, 1) {
      // _id at 0, the only parameter.
      bindLong(0, _id)
    }

    override fun toString(): String = "Events.sq:handleEventViewQueryById"
  }
}

/**
 * Binder for markEventAsDirty: _id at index 0.
 */
private fun markEventAsDirtyLambda96(
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, _id)
}

/**
 * Emits only Events.
 */
private fun markEventAsDirtyLambda97(emit: (String) -> Unit) {
  emit("Events")
}

/**
 * dirty at 0, reconcileDirty at 1, _id at 2.
 */
private fun updateDirtyAndReconcileDirtyLambda98(
  dirty: Long?,
  reconcileDirty: Long,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, dirty)
  statement.bindLong(1, reconcileDirty)
  statement.bindLong(2, _id)
}

/**
 * Emits only Events.
 */
private fun updateDirtyAndReconcileDirtyLambda99(emit: (String) -> Unit) {
  emit("Events")
}

/**
 * Binder for setHasAlarm: hasAlarm at 0, _id at 1.
 */
private fun setHasAlarmLambda100(
  hasAlarm: Long,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, hasAlarm)
  statement.bindLong(1, _id)
}

/**
 * Emits only Events.
 */
private fun setHasAlarmLambda101(emit: (String) -> Unit) {
  emit("Events")
}

/**
 * calendarId at 0 and originalId at 1; a null originalId is bound as NULL for the IS form.
 */
private fun updateCalendarIdByOriginalIdLambda102(
  calendarId: Long,
  originalId: Long?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, calendarId)
  statement.bindLong(1, originalId)
}

/**
 * Emits only Events.
 */
private fun updateCalendarIdByOriginalIdLambda103(emit: (String) -> Unit) {
  emit("Events")
}

/**
 * Binder for deleteEventById: _id at 0.
 */
private fun deleteEventByIdLambda104(
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, _id)
}

/**
 * Emits only Events, unlike the nine names deleteById emits.
 */
private fun deleteEventByIdLambda105(emit: (String) -> Unit) {
  emit("Events")
}

/**
 * Emits only Events for deleteAllEvents.
 */
private fun deleteAllEventsLambda106(emit: (String) -> Unit) {
  emit("Events")
}

/**
 * A null originalId is bound as NULL.
 */
private fun deleteEventsByOriginalIdLambda107(
  originalId: Long?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, originalId)
}

/**
 * Emits only Events.
 */
private fun deleteEventsByOriginalIdLambda108(emit: (String) -> Unit) {
  emit("Events")
}

/**
 * A null originalId is bound as NULL.
 */
private fun deleteByOriginalIdNoSyncIdLambda109(
  originalId: Long?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, originalId)
}

/**
 * Emits only Events.
 */
private fun deleteByOriginalIdNoSyncIdLambda110(emit: (String) -> Unit) {
  emit("Events")
}

/**
 * originalSyncId at 0, calendarId at 1.
 */
private fun deleteByOriginalIdAndCalendarIdLambda111(
  originalSyncId: String?,
  calendarId: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindString(0, originalSyncId)
  statement.bindLong(1, calendarId)
}

/**
 * Emits only Events.
 */
private fun deleteByOriginalIdAndCalendarIdLambda112(emit: (String) -> Unit) {
  emit("Events")
}

/**
 * eventColor at 0, calendarId at 1, eventColorIndex at 2.
 */
private fun updateEventColorByCalendarIdLambda113(
  eventColor: Long?,
  calendarId: Long,
  eventColorIndex: String?,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, eventColor)
  statement.bindLong(1, calendarId)
  statement.bindString(2, eventColorIndex)
}

/**
 * Emits only Events.
 */
private fun updateEventColorByCalendarIdLambda114(emit: (String) -> Unit) {
  emit("Events")
}

/**
 * dtStart at 0, dtEnd at 1, _id at 2.
 */
private fun updateEventTimeLambda125(
  dtStart: Long?,
  dtEnd: Long?,
  _id: Long,
  statement: SqlPreparedStatement,
) {
  statement.bindLong(0, dtStart)
  statement.bindLong(1, dtEnd)
  statement.bindLong(2, _id)
}

/**
 * Emits only Events.
 */
private fun updateEventTimeLambda126(emit: (String) -> Unit) {
  emit("Events")
}

/** A row of Events or EventsSearch (the two share their columns), in column order. */
typealias EventsRowMapper<T> = (
  _id: Long,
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
) -> T

/**
 * Shared reader for the 73-column Events layout used by getEventById, handleEventQueryById,
 * getEventValueById, getEventByServerIdAndCalendarId and getEventByOriginalSyncIdAndCalendarId; it
 * is internal, so other code in the module can call it. Columns typed non-null in EventsRowMapper
 * are read with !!.
 */
internal fun <T : Any> mapEventsRow(cursor: SqlCursor, mapper: EventsRowMapper<T>): T = mapper(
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

/** A row of the ViewEvents view, in column order. */
typealias ViewEventsRowMapper<T> = (
  _id: Long,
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
) -> T

/**
 * Shared reader for the 99-column ViewEvents layout used by handleViewEventQueryById,
 * findLocalEvents and getEntriesFromViewEvents; positions and !! checks match ViewEventsRowMapper.
 */
internal fun <T : Any> mapViewEventsRow(cursor: SqlCursor, mapper: ViewEventsRowMapper<T>): T = mapper(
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

/** An event as the calendar providers read it, null numbers left to the mapper. */
typealias EventViewMapper<T> = (
  _id: Long?,
  sync_id: String,
  original_sync_id: String?,
  calendar_id: Long?,
  htmlUri: String?,
  dtstart: Long?,
  dtend: Long?,
  eventTimezone: String?,
  eventEndTimezone: String?,
  duration: String?,
  allDay: Long?,
  rrule: String?,
  rdate: String?,
  exrule: String?,
  exdate: String?,
  original_id: Long?,
  original_instance_time: Long?,
  original_allDay: Long?,
  lastDate: Long?,
  hasAlarm: Long?,
  hasExtendedProperties: Long?,
  availability: Long?,
  guestsCanModify: Long?,
  guestsCanInviteOthers: Long?,
  guestsCanSeeGuests: Long?,
  organizer: String?,
  isOrganizer: Long?,
  deleted: Long?,
  eventColor_index: Long?,
  eventColor_key: Long?,
  eventColor: Long?,
  eventStatus: Long?,
  selfAttendeeStatus: Long?,
  mutators: String?,
  dirty: Long?,
  lastSynced: Long?,
  reconcileDirty: Long?,
  reconcileId: String?,
  title: String?,
  eventLocation: String?,
  description: String?,
  accessLevel: Long?,
  uid2445: String?,
  hasAttachment: Long,
  disallowNewTimeProposal: Long?,
  responseRequested: Long?,
  appointmentReplyTime: Long?,
  categories: String?,
  onlineMeetingConfLink: String?,
  onlineMeetingExternalLink: String?,
  onlineMeetingFlags: Long?,
  onlineMeetingConfExtraData: String?,
  syncFlags: Long?,
  bodyType: Long?,
  localChangeFlags: Long?,
  snippet: String?,
  etag: String?,
  customUid: String?,
  eventSavedTimezone: String?,
  flags: Long?,
  extraUserAction: String?,
  extendJsonData: String?,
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
) -> T

/** An event with its calendar folder, account and the current time zone. */
typealias EventViewByIdMapper<T> = (
  _id: Long?,
  sync_id: String,
  original_sync_id: String?,
  calendar_id: Long?,
  htmlUri: String?,
  dtstart: Long?,
  dtend: Long?,
  eventTimezone: String?,
  eventEndTimezone: String?,
  duration: String?,
  allDay: Long?,
  rrule: String?,
  rdate: String?,
  exrule: String?,
  exdate: String?,
  original_id: Long?,
  original_instance_time: Long?,
  original_allDay: Long?,
  lastDate: Long?,
  hasAlarm: Long?,
  hasExtendedProperties: Long?,
  availability: Long?,
  guestsCanModify: Long?,
  guestsCanInviteOthers: Long?,
  guestsCanSeeGuests: Long?,
  organizer: String?,
  isOrganizer: Long?,
  deleted: Long?,
  eventColor_index: Long?,
  eventColor_key: Long?,
  eventColor: Long?,
  eventStatus: Long?,
  selfAttendeeStatus: Long?,
  mutators: String?,
  dirty: Long?,
  lastSynced: Long?,
  reconcileDirty: Long?,
  reconcileId: String?,
  title: String?,
  eventLocation: String?,
  description: String?,
  accessLevel: Long?,
  uid2445: String?,
  hasAttachment: Long,
  disallowNewTimeProposal: Long?,
  responseRequested: Long?,
  appointmentReplyTime: Long?,
  categories: String?,
  onlineMeetingConfLink: String?,
  onlineMeetingExternalLink: String?,
  onlineMeetingFlags: Long?,
  onlineMeetingConfExtraData: String?,
  syncFlags: Long?,
  bodyType: Long?,
  localChangeFlags: Long?,
  snippet: String?,
  etag: String?,
  customUid: String?,
  eventSavedTimezone: String?,
  flags: Long?,
  extraUserAction: String?,
  extendJsonData: String?,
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
  folderId: Long?,
  folderName: String?,
  folderColor: Long?,
  accountId: Long?,
  accountName: String?,
  currentTimezone: String,
  accountColor: Long?,
) -> T

/** An instance with its event, calendar folder, account and the current time zone. */
typealias InstanceEventViewMapper<T> = (
  _id: Long?,
  sync_id: String,
  original_sync_id: String?,
  calendar_id: Long?,
  htmlUri: String?,
  dtstart: Long?,
  dtend: Long?,
  eventTimezone: String?,
  eventEndTimezone: String?,
  duration: String?,
  allDay: Long?,
  rrule: String?,
  rdate: String?,
  exrule: String?,
  exdate: String?,
  exception_id: Long?,
  exception_sync_id: String,
  original_instance_time: Long?,
  original_allDay: Long?,
  lastDate: Long?,
  hasAlarm: Long?,
  hasExtendedProperties: Long?,
  availability: Long?,
  guestsCanModify: Long?,
  guestsCanInviteOthers: Long?,
  guestsCanSeeGuests: Long?,
  organizer: String?,
  isOrganizer: Long?,
  deleted: Long?,
  eventColor_index: Long?,
  eventColor_key: Long?,
  eventColor: Long?,
  eventStatus: Long?,
  selfAttendeeStatus: Long?,
  mutators: String?,
  dirty: Long?,
  lastSynced: Long?,
  reconcileDirty: Long?,
  reconcileId: String?,
  title: String?,
  eventLocation: String?,
  description: String?,
  accessLevel: Long?,
  uid2445: String?,
  hasAttachment: Long,
  disallowNewTimeProposal: Long?,
  responseRequested: Long?,
  appointmentReplyTime: Long?,
  categories: String?,
  onlineMeetingConfLink: String?,
  onlineMeetingExternalLink: String?,
  onlineMeetingFlags: Long?,
  onlineMeetingConfExtraData: String?,
  syncFlags: Long?,
  bodyType: Long?,
  localChangeFlags: Long?,
  snippet: String?,
  etag: String?,
  customUid: String?,
  eventSavedTimezone: String?,
  flags: Long?,
  extraUserAction: String?,
  extendJsonData: String?,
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
  instance_id: Long?,
  startDay: Long?,
  endDay: Long?,
  instance_start: Long?,
  instance_end: Long?,
  startMinute: Long?,
  endMinute: Long?,
  instance_flags: Long?,
  folderId: Long?,
  folderName: String?,
  folderColor: Long?,
  accountId: Long?,
  accountName: String?,
  currentTimezone: String,
  accountColor: Long?,
) -> T

/**
 * Reads the 72 columns of selectAll. Position 1 is asserted non-null because the SELECT wraps
 * _sync_id in IFNULL, and 43 because hasAttachment is wrapped too. Position 4 is a literal NULL,
 * positions 28 and 30 both read e.eventColor, and 29 reads eventColorIndex cast to an integer.
 */
internal fun <T : Any> mapEventView(cursor: SqlCursor, mapper: EventViewMapper<T>): T = mapper(
  cursor.getLong(0),
  cursor.getString(1)!!,
  cursor.getString(2),
  cursor.getLong(3),
  cursor.getString(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getString(7),
  cursor.getString(8),
  cursor.getString(9),
  cursor.getLong(10),
  cursor.getString(11),
  cursor.getString(12),
  cursor.getString(13),
  cursor.getString(14),
  cursor.getLong(15),
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getLong(18),
  cursor.getLong(19),
  cursor.getLong(20),
  cursor.getLong(21),
  cursor.getLong(22),
  cursor.getLong(23),
  cursor.getLong(24),
  cursor.getString(25),
  cursor.getLong(26),
  cursor.getLong(27),
  cursor.getLong(28),
  cursor.getLong(29),
  cursor.getLong(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getString(33),
  cursor.getLong(34),
  cursor.getLong(35),
  cursor.getLong(36),
  cursor.getString(37),
  cursor.getString(38),
  cursor.getString(39),
  cursor.getString(40),
  cursor.getLong(41),
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getLong(44),
  cursor.getLong(45),
  cursor.getLong(46),
  cursor.getString(47),
  cursor.getString(48),
  cursor.getString(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getLong(52),
  cursor.getLong(53),
  cursor.getLong(54),
  cursor.getString(55),
  cursor.getString(56),
  cursor.getString(57),
  cursor.getString(58),
  cursor.getLong(59),
  cursor.getString(60),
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
  cursor.getString(71)
)

/**
 * Reads the 78 columns of EventViewByIdQuery and adds the machine's default time zone id as
 * currentTimezone between accountName and the last column. In that SELECT, column 77 is a literal
 * NULL, so accountColor arrives as null.
 */
internal fun <T : Any> mapEventViewById(cursor: SqlCursor, mapper: EventViewByIdMapper<T>): T = mapper(
  cursor.getLong(0),
  cursor.getString(1)!!,
  cursor.getString(2),
  cursor.getLong(3),
  cursor.getString(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getString(7),
  cursor.getString(8),
  cursor.getString(9),
  cursor.getLong(10),
  cursor.getString(11),
  cursor.getString(12),
  cursor.getString(13),
  cursor.getString(14),
  cursor.getLong(15),
  cursor.getLong(16),
  cursor.getLong(17),
  cursor.getLong(18),
  cursor.getLong(19),
  cursor.getLong(20),
  cursor.getLong(21),
  cursor.getLong(22),
  cursor.getLong(23),
  cursor.getLong(24),
  cursor.getString(25),
  cursor.getLong(26),
  cursor.getLong(27),
  cursor.getLong(28),
  cursor.getLong(29),
  cursor.getLong(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getString(33),
  cursor.getLong(34),
  cursor.getLong(35),
  cursor.getLong(36),
  cursor.getString(37),
  cursor.getString(38),
  cursor.getString(39),
  cursor.getString(40),
  cursor.getLong(41),
  cursor.getString(42),
  cursor.getLong(43)!!,
  cursor.getLong(44),
  cursor.getLong(45),
  cursor.getLong(46),
  cursor.getString(47),
  cursor.getString(48),
  cursor.getString(49),
  cursor.getLong(50),
  cursor.getString(51),
  cursor.getLong(52),
  cursor.getLong(53),
  cursor.getLong(54),
  cursor.getString(55),
  cursor.getString(56),
  cursor.getString(57),
  cursor.getString(58),
  cursor.getLong(59),
  cursor.getString(60),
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
  cursor.getLong(72),
  cursor.getString(73),
  cursor.getLong(74),
  cursor.getLong(75),
  cursor.getString(76),
  TimeZone.getDefault().id,
  cursor.getLong(77)
)

/**
 * Reads an 87-column instance row and adds the default time zone id before the last column.
 * Positions 1 and 16 are asserted as non-null strings and 44 as a non-null Long, so the cursor's
 * SELECT must guarantee those three.
 */
internal fun <T : Any> mapInstanceEventView(cursor: SqlCursor, mapper: InstanceEventViewMapper<T>): T = mapper(
  cursor.getLong(0),
  cursor.getString(1)!!,
  cursor.getString(2),
  cursor.getLong(3),
  cursor.getString(4),
  cursor.getLong(5),
  cursor.getLong(6),
  cursor.getString(7),
  cursor.getString(8),
  cursor.getString(9),
  cursor.getLong(10),
  cursor.getString(11),
  cursor.getString(12),
  cursor.getString(13),
  cursor.getString(14),
  cursor.getLong(15),
  cursor.getString(16)!!,
  cursor.getLong(17),
  cursor.getLong(18),
  cursor.getLong(19),
  cursor.getLong(20),
  cursor.getLong(21),
  cursor.getLong(22),
  cursor.getLong(23),
  cursor.getLong(24),
  cursor.getLong(25),
  cursor.getString(26),
  cursor.getLong(27),
  cursor.getLong(28),
  cursor.getLong(29),
  cursor.getLong(30),
  cursor.getLong(31),
  cursor.getLong(32),
  cursor.getLong(33),
  cursor.getString(34),
  cursor.getLong(35),
  cursor.getLong(36),
  cursor.getLong(37),
  cursor.getString(38),
  cursor.getString(39),
  cursor.getString(40),
  cursor.getString(41),
  cursor.getLong(42),
  cursor.getString(43),
  cursor.getLong(44)!!,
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
  cursor.getLong(73),
  cursor.getLong(74),
  cursor.getLong(75),
  cursor.getLong(76),
  cursor.getLong(77),
  cursor.getLong(78),
  cursor.getLong(79),
  cursor.getLong(80),
  cursor.getLong(81),
  cursor.getString(82),
  cursor.getLong(83),
  cursor.getLong(84),
  cursor.getString(85),
  TimeZone.getDefault().id,
  cursor.getLong(86)
)
