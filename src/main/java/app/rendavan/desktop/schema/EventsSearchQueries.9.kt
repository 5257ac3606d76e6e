package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

// Helpers that bind EventsSearch values to prepared statements for insert and update
// queries, and helpers that notify listeners of the EventsSearch table afterwards.
class EventsSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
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
}
