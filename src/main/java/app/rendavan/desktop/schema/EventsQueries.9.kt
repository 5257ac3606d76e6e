package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import kotlin.Any
import kotlin.Long
import kotlin.String
import kotlin.collections.Collection

/**
 * Event queries
 */
public class EventsQueries internal constructor(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Both columns come from aggregates, so earliestStart and latestEnd are null when no row has
   * deleted = 0, not only when dtStart or dtEnd are null.
   */
  private fun <T : Any> getEventDateRange(mapper: (earliestStart: Long?, latestEnd: Long?) -> T): Query<T> =
      Query(-247_793_923, arrayOf("Events"), driver, "Events.sq", "getEventDateRange", "SELECT MIN(dtStart) AS min, MAX(dtEnd) AS max FROM Events WHERE deleted = 0") {
          // Column 0 is MIN(dtStart) and column 1 is MAX(dtEnd), so the two values can come from
          // different rows. For example, rows (100, 200) and (50, 150) give earliestStart 50 and
          // latestEnd 200.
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
  public fun getAllSyncIds(): Query<String> = Query(-187_803_713, arrayOf("Events"), driver, "Events.sq", "getAllSyncIds", "SELECT _sync_id FROM Events") { cursor ->
    cursor.getString(0)!!
  }

  /**
   * The cursor is read by position from SELECT *, so index n here must match the nth column of the
   * Events table. Adding or reordering a table column shifts every later index. The !! reads are
   * for columns treated as non-null, and they throw if such a column holds NULL.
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
   * Maps each row of the sync-id lookup to Events. The argument order must match the Events
   * constructor exactly, since every parameter is passed by position.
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

  public fun updateEventCategoriesAndDirtyById(
    categories: String?,
    reconcileDirty: Long,
    _id: Collection<Long>,
  ) {
    // The number of placeholders depends on how many ids are passed. For example, three ids give
    // three placeholders.
    val _idIndexes = createArguments(count = _id.size)
    // The identifier is null because the statement text changes with the id count, so there is no
    // single prepared statement to cache under one key. The total parameter count is the two SET
    // values plus one per id. For example, three ids give 5.
    driver.execute(null, """UPDATE Events SET categories = ?, reconcileDirty = ? WHERE _id IN $_idIndexes""", 2 + _id.size) {
      bindString(0, categories)
      bindLong(1, reconcileDirty)
      // ids are bound after the two SET values
      _id.forEachIndexed { index, _id_ ->
        bindLong(index + 2, _id_)
      }
    }
    // Notifies every query listening on "Events", including the date range and sync-id lookups, so
    // they re-run after the update.
    notifyQueries(1_418_339_571) { emit ->
      emit("Events")
    }
  }

  public fun updateEventTitleWithDirtyById(
    title: String?,
    reconcileDirty: Long,
    _id: Collection<Long>,
  ) {
    // As in the categories update, the placeholder list has one entry per id in the collection.
    val _idIndexes = createArguments(count = _id.size)
    // The identifier is null for the same reason: the SQL varies with _id.size. The parameter
    // count is 2 + _id.size.
    driver.execute(null, """UPDATE Events SET title = ?, reconcileDirty = ? WHERE _id IN $_idIndexes""", 2 + _id.size) {
      bindString(0, title)
      bindLong(1, reconcileDirty)
      // Ids start at index 2, after the title and reconcileDirty bindings. For example, the ids
      // [7, 9] bind to indexes 2 and 3.
      _id.forEachIndexed { index, _id_ ->
        bindLong(index + 2, _id_)
      }
    }
    // Notifies "Events" listeners so cached results reflect the new titles.
    notifyQueries(-1_050_702_238) { emit ->
      emit("Events")
    }
  }

  public fun updateEventStartEnd(
    dtStart: Long?,
    dtEnd: Long?,
    _id: Long,
  ) {
    // This statement has a fixed identifier, so the driver can reuse the prepared statement.
    // Passing null for dtStart or dtEnd stores NULL in that column.
    driver.execute(612_480_233, """UPDATE Events SET dtStart = ?, dtEnd = ? WHERE _id = ?""", 3) {
      bindLong(0, dtStart)
      bindLong(1, dtEnd)
      bindLong(2, _id)
    }
    // Notifies "Events" listeners. A changed start or end affects the MIN/MAX range query.
    notifyQueries(612_480_233) { emit ->
      emit("Events")
    }
  }

  public fun insertDuplicateEvent(_id: Long?) {
    // Copies every listed column of one row into a new row. _id is left out, so the copy receives
    // its own _id. The _sync_id, deleted and dirty values are copied unchanged.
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
          // When _id is null, "WHERE _id = NULL" matches nothing, and the statement inserts no
          // row.
          bindLong(0, _id)
        }
    // Listeners are notified even when the SELECT matched no row and nothing was inserted.
    notifyQueries(1_983_220_470) { emit ->
      emit("Events")
    }
  }

  public fun insertEvent(Events: Events) {
    // _id is not in the column list, so the database supplies it. There are 72 columns and 72
    // placeholders.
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
          // Bind index n must match the nth name in the column list above. In this list customUid
          // comes before etag and eventSavedTimeZone, so indexes 56 to 58 follow that order.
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
    // Notifies "Events" listeners after the insert.
    notifyQueries(-1_722_910_064) { emit ->
      emit("Events")
    }
  }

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
    // VALUES without a column list fills the table's columns in their declared order. The 73
    // placeholders must equal the table's column count, and the binding order must follow the
    // declared column order.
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
          // _id is bound explicitly at index 0, so every other field is shifted one index later
          // than in insertEvent. For example, calendarId is at 5 here but at 4 there.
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
          // Here etag (57) comes before customUid (59), following the table's declared column
          // order rather than the insertEvent column list.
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
        }
    // Listeners on "Events" re-run after this insert.
    notifyQueries(498_761_237) { emit ->
      emit("Events")
    }
  }

  public fun updateEventSetDirty(_id: Long) {
    // This sets only dirty. reconcileDirty and the other columns keep their values. An _id that
    // matches no row changes nothing and raises no error.
    driver.execute(-316_442_805, """UPDATE Events SET dirty = 1 WHERE _id = ?""", 1) {
      bindLong(0, _id)
    }
    // Listeners are notified whether or not a row matched.
    notifyQueries(-316_442_805) { emit ->
      emit("Events")
    }
  }

  /**
   * Listens on the "Events" table, so any notifyQueries call that emits "Events" marks this query
   * for re-execution.
   */
  private inner class GetEventBySyncIdQuery<out T : Any>(
    public val _sync_id: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    public override fun addListener(listener: Listener) {
      driver.addListener("Events", listener = listener)
    }

    public override fun removeListener(listener: Listener) {
      driver.removeListener("Events", listener = listener)
    }

    public override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1_252_793_195, """SELECT * FROM Events WHERE _sync_id = ?""", mapper,
        1) {
      // When _sync_id is null, the comparison "_sync_id = NULL" is never true in SQL, so the query
      // returns no rows rather than rows with a null sync id.
      bindString(0, _sync_id)
    }

    public override fun toString(): String = "Events.sq:getEventBySyncId"
  }
}
