package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Private binding and notification helpers for the event update, delete and
 * attribute-change queries. Each query has a bind function that writes its
 * parameters into a prepared statement and an emit function that reports
 * changes to the Events table and related tables.
 */
class EventsQueries(driver: SqlDriver) : TransacterImpl(driver) {

  /**
   * This binds 73 values, indexes 0 to 72. Slots 0 to 71 hold the column values, and _id goes in
   * slot 72, so it fills the last placeholder, most likely the WHERE key. Adding or removing a
   * column moves _id's index, and every slot after the change has to be renumbered to match the
   * SQL.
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
    // Nullable parameters are passed straight through to the driver, so a null Kotlin value is
    // bound as SQL NULL and overwrites the stored column. It does not leave the old value in
    // place.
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
    // _id is the only non-null key and is always bound last. Binding it at any other index would
    // update a different row, or none.
    execute.bindLong(72, _id)
  }

  /**
   * Updates only touch the Events table, so they report Events alone. Deletes, by contrast, report
   * every table that depends on Events.
   */
  private fun notifyUpdateEvent(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * Binding order is originalId, originalSyncId, calendarId. calendarId being last suggests it
   * limits which rows are updated.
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

  private fun notifyUpdateOriginalIdForExceptions(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * This binds 72 values, indexes 0 to 71, and does not bind _id. The row is chosen by
   * originalSyncId, which is the last parameter and goes in slot 71. Its column order is not the
   * same as bindUpdateEvent: etag and eventSavedTimeZone come before customUid here. The indexes
   * must follow the placeholder order in this query's SQL, not the order used by the other update.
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
    // originalSyncId is not bound here, unlike bindUpdateEvent where it goes in slot 26. So every
    // index from here on is one lower than the matching column in bindUpdateEvent.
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
    // This ordering (etag, eventSavedTimeZone, customUid) is different from bindUpdateEvent's
    // (customUid, etag, eventSavedTimeZone). If the two lists are copied from one to the other,
    // these three values end up in the wrong columns.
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
    // originalSyncId comes last, in slot 71, so it belongs to the WHERE clause, not the SET list.
    execute.bindString(71, originalSyncId)
  }

  private fun notifyUpdateByOriginalId(emit: (String) -> Unit) {
    emit("Events")
  }

  private fun bindUpdateReconcileIdInEvents(reconcileId: String?, _id: Long, execute: SqlPreparedStatement) {
    execute.bindString(0, reconcileId)
    execute.bindLong(1, _id)
  }

  private fun notifyUpdateReconcileIdInEvents(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * Parameters are bound the same way as bindSetHasAlarm. The two can only differ in their SQL.
   */
  private fun bindUpdateHasAlarm(hasAlarm: Long, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, hasAlarm)
    execute.bindLong(1, _id)
  }

  private fun notifyUpdateHasAlarm(emit: (String) -> Unit) {
    emit("Events")
  }

  private fun bindUpdateEventSelfAttendeeStatus(selfAttendeeStatus: Long, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, selfAttendeeStatus)
    execute.bindLong(1, _id)
  }

  private fun notifyUpdateEventSelfAttendeeStatus(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * Only the row id is bound. The column values the soft delete writes are fixed in the SQL.
   * Unlike the hard deletes, it reports only Events.
   */
  private fun bindUpdateSoftDeleteEventById(_id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, _id)
  }

  private fun notifyUpdateSoftDeleteEventById(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * dtStart and rrule are written together in one statement, so the start time and the recurrence
   * rule change as a single step.
   */
  private fun bindUpdateEventStartAndRrule(dtStart: Long?, rrule: String?, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, dtStart)
    execute.bindString(1, rrule)
    execute.bindLong(2, _id)
  }

  private fun notifyUpdateEventStartAndRrule(emit: (String) -> Unit) {
    emit("Events")
  }

  private fun bindUpdateEventAvailability(availability: Long, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, availability)
    execute.bindLong(1, _id)
  }

  private fun notifyUpdateEventAvailability(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * Only the id is bound. The value that marks the row dirty is fixed in the SQL.
   */
  private fun bindMarkEventAsDirty(_id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, _id)
  }

  private fun notifyMarkEventAsDirty(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * dirty can be NULL, but reconcileDirty cannot, which matches the column nullability used in the
   * full-row updates.
   */
  private fun bindUpdateDirtyAndReconcileDirty(dirty: Long?, reconcileDirty: Long, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, dirty)
    execute.bindLong(1, reconcileDirty)
    execute.bindLong(2, _id)
  }

  private fun notifyUpdateDirtyAndReconcileDirty(emit: (String) -> Unit) {
    emit("Events")
  }

  private fun bindSetHasAlarm(hasAlarm: Long, _id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, hasAlarm)
    execute.bindLong(1, _id)
  }

  private fun notifySetHasAlarm(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * originalId is nullable. If it is bound as NULL and the query compares with =, no rows match.
   */
  private fun bindUpdateCalendarIdByOriginalId(calendarId: Long, originalId: Long?, execute: SqlPreparedStatement) {
    execute.bindLong(0, calendarId)
    execute.bindLong(1, originalId)
  }

  private fun notifyUpdateCalendarIdByOriginalId(emit: (String) -> Unit) {
    emit("Events")
  }

  /**
   * Deleting one event reports nine tables, not just Events. The shown code does not explain why,
   * but a listener on Attendees, Reminders, Instances or the other tables hears about the delete
   * even though only an id is bound here. If a table is added that depends on Events, it has to be
   * added to this list and to the other delete notifiers too.
   */
  private fun bindDeleteEventById(_id: Long, execute: SqlPreparedStatement) {
    execute.bindLong(0, _id)
  }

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
   * There is no bind function for delete-all because the statement takes no parameters. It reports
   * the same nine tables as the single-row delete, so all of these lists have to stay in step.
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
   * originalId is nullable. A NULL bound into an equality test matches no rows, so nothing is
   * deleted.
   */
  private fun bindDeleteEventsByOriginalId(originalId: Long?, execute: SqlPreparedStatement) {
    execute.bindLong(0, originalId)
  }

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
   * The bind is the same as bindDeleteEventsByOriginalId. Any difference between the two deletes
   * lives only in their SQL.
   */
  private fun bindDeleteByOriginalIdNoSyncId(originalId: Long?, execute: SqlPreparedStatement) {
    execute.bindLong(0, originalId)
  }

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
   * Rows are matched on the string originalSyncId together with calendarId, not on the numeric
   * originalId.
   */
  private fun bindDeleteByOriginalIdAndCalendarId(originalSyncId: String?, calendarId: Long, execute: SqlPreparedStatement) {
    execute.bindString(0, originalSyncId)
    execute.bindLong(1, calendarId)
  }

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
   * The parameters are bound in the order eventColor, calendarId, eventColorIndex. calendarId sits
   * between the two color values, so the SQL placeholders are in that order too. There is no
   * matching notify function in the shown code.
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

}
