package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

// Query methods that insert and update rows in the EventsSearch table.
public class EventsSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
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
}
