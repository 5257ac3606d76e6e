package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

// Private helpers of EventsSearchQueries that bind statement parameters for event updates
// and deletes, and the matching listeners that report which tables the statement changed.
class EventsSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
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

}
