package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

/**
 * Typed wrappers over the Events statements. Every write notifies the tables and views that read
 * Events, so observers re-query after each change.
 */
public class EventsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Inserts one Events row with all 73 columns given explicitly, including _id. A null _id leaves
   * SQLite to assign the key only if _id is the table's integer primary key. Non-null Kotlin
   * parameters such as calendarId, selfAttendeeStatus, allDay and deleted must always receive a
   * value.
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
  ): QueryResult<Long> = driver.execute(1_026_118_713,
      """
      |INSERT INTO Events (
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
      | ?, ?, ?, ?,
      | ?, ?, ?, ?,
      | ?, ?, ?,
      | ?, ?, ?, ?,
      | ?, ?, ?,
      | ?, ?, ?, ?,
      | ?, ?, ?,
      | ?, ?, ?,
      | ?, ?, ?, ?, ?,
      | ?, ?, ?,
      |?, ?, ?, ?, ?,
      |?, ?, ?, ?, ?,
      |?, ?)
      """.trimMargin(), 73) {
    // Indexes run from 0 to 72 and must match the column list of the INSERT one-to-one. The VALUES
    // groups are spread irregularly over the lines, so count the placeholders rather than rely on
    // the layout. Any change here must also move the count of 73.
    bindLong(0, _id)
    bindString(1, _sync_id)
    bindLong(2, dirty)
    bindString(3, mutators)
    bindLong(4, lastSynced)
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
    bindString(57, etag)
    bindString(58, eventSavedTimeZone)
    bindString(59, customUid)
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
    bindString(72, sync_data10)
  }.also {
    // Emitting these names wakes listeners on the table and on the views built over it. Leaving
    // out a view would leave its observers showing stale rows after an insert.
    notifyQueries(1_026_118_713) { emit ->
      emit("Attachment")
      emit("EntityWithAttendeeView")
      emit("EntityWithAttachmentView")
      emit("EntityWithOnlineMeetingView")
      emit("EntityWithOnlineMeetingAttendeeView")
      emit("RecurringEventWithReminderView")
      emit("Events")
      emit("EventAttendeeJoinTable")
      emit("EventView")
    }
  }

  /**
   * Marks a row as changed without touching its data, setting both dirty and reconcileDirty to 1
   * so that both flags record the change together.
   */
  public fun updateEventSetDirty(_id: Long): QueryResult<Long> = driver.execute(-1_286_265_471,
      """
      |UPDATE Events
      |SET dirty = 1, reconcileDirty = 1
      |WHERE _id = ?
      """.trimMargin(), 1) {
    bindLong(0, _id)
  }.also {
    notifyQueries(-1_286_265_471) { emit ->
      emit("Attachment")
      emit("RecurringEventWithReminderView")
      emit("Events")
      emit("EventAttendeeJoinTable")
      emit("EventView")
      emit("EntityWithOnlineMeetingView")
    }
  }

  /**
   * Overwrites every column except _id for one row. Callers must pass the full current state,
   * since a null argument stores NULL rather than keeping the old value.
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
    // Here customUid is bound before etag and eventSavedTimeZone, matching this SET list; insert
    // and updateByOriginalId use a different order, so indexes cannot be copied between them.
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
    // _id is the 73rd argument and feeds the WHERE clause; binding it at any other index would
    // update a different row or none.
    bindLong(72, _id)
  }.also {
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
    // Binding a null originalSyncId still takes index 1, because the statement keeps its
    // placeholder in both the IS and the = form.
    bindLong(0, originalId)
    bindString(1, originalSyncId)
    bindLong(2, calendarId)
  }.also {
    // Listeners are notified under a fixed key even though the statement runs uncached, so the
    // notify key stays stable whichever operator was chosen.
    notifyQueries(-368_754_760) { emit ->
      emit("Events")
      emit("EventView")
    }
  }

  /**
   * Rewrites every row whose originalSyncId matches, with no calendarId or _id condition, so one
   * call can change many rows; the Long result is whatever the driver reports for the update.
   * originalSyncId is the last parameter because it feeds the WHERE clause, and it is never
   * assigned.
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
    // Bind indexes are zero-based and follow the SET list order exactly. Adding or moving a column
    // here shifts every later index and the placeholder count of 72 in the execute call.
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
    // The WHERE operand is bound last, after all 71 SET values, so its index is 71; the statement
    // has 72 placeholders in all, one fewer than updateEvent, because originalSyncId is matched
    // here rather than assigned.
    bindString(71, originalSyncId)
  }.also {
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
   * Changes only reconcileId. The dirty flags are left as they are, so this call does not on its
   * own mark the row as changed.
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
   * hasAlarm is a non-null Long, so the column can be set but not cleared to NULL through this
   * call.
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
   * Updates only the stored self status on the event row. The Attendees table is notified but not
   * written.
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
   * Soft delete: the row stays in Events with deleted set to 1, and is flagged dirty and
   * reconcileDirty like any other local change. Readers that should hide deleted events have to
   * filter on the deleted column themselves.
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
   * dtStart and rrule are written in one statement so no reader sees a new start paired with the
   * old recurrence rule, or the reverse.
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
   * Sets availability alone on one row; the dirty flags are left unchanged.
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
}
