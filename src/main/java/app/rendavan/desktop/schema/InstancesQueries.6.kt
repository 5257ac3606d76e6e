package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

// Holds private helpers that bind parameters and announce table changes for instance inserts
// and deletes, and two query classes that read instances joined with their events.
public class InstancesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Every notify helper emits only "Instances". Queries that listen on that table re-run after
   * inserts and deletes.
   */
  private fun notifyInsertIntoInstances(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * Binds seven columns in a fixed order that must match the column order of the insert statement.
   * Instances._id is not bound here.
   */
  private fun bindInsert(instances: Instances, statement: SqlPreparedStatement) {
        statement.bindLong(0, instances.eventId)
    statement.bindLong(1, instances.begin)
    statement.bindLong(2, instances.end)
    statement.bindLong(3, instances.startDay)
    statement.bindLong(4, instances.endDay)
    statement.bindLong(5, instances.startMinute)
    statement.bindLong(6, instances.endMinute)
  }

  private fun notifyInsert(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * Identifies a row by its local _id together with originalId. A null originalId is bound as SQL
   * NULL.
   */
  private fun bindDeleteNotSynced(
    _id: Long,
    originalId: Long?,
    statement: SqlPreparedStatement,
  ) {
        statement.bindLong(0, _id)
    statement.bindLong(1, originalId)
  }

  private fun notifyDeleteNotSynced(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * Sync ids may be null. A null is bound as SQL NULL, and it only matches through an IS
   * comparison, never through "=".
   */
  private fun bindDeleteSynced(
    _sync_id: String?,
    originalSyncId: String?,
    statement: SqlPreparedStatement,
  ) {
        statement.bindString(0, _sync_id)
    statement.bindString(1, originalSyncId)
  }

  private fun notifyDeleteSynced(emit: (String) -> Unit) {
    emit("Instances")
  }

  /**
   * A null eventId binds as SQL NULL.
   */
  private fun bindDeleteByEventId(eventId: Long?, statement: SqlPreparedStatement) {
        statement.bindLong(0, eventId)
  }

  private fun notifyDeleteByEventId(emit: (String) -> Unit) {
    emit("Instances")
  }

  private inner class GetInstancesBetweenDaysQuery<out T : Any>(
    public val startDay: Long?,
    public val endDay: Long?,
    public val accountKey: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Listens on Instances, Events and Calendars, so a change announced for any of them re-runs
      // this query. A write that changes the rows read through ViewEvents must emit one of these
      // names, or observers keep stale results.
      driver.addListener(*arrayOf("Instances", "Events", "Calendars"), listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener(*arrayOf("Instances", "Events", "Calendars"), listener = listener)
    }

    /**
     * The SQL text changes with accountKey, so no fixed identifier is passed and the driver does
     * not cache one prepared statement for it. With a null accountKey the clause becomes "IS ?",
     * because "= NULL" matches no row in SQL while "IS NULL" matches rows whose accountKey is
     * null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(identifier = null, sql = """
    |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
    |FROM Instances
    |INNER JOIN ViewEvents
    |ON Instances.eventId = ViewEvents._id
    |WHERE Instances.startDay <= ? AND Instances.endDay >= ? AND ViewEvents.accountKey ${if (accountKey ==
        null) "IS" else "="} ? AND ViewEvents.visible = ?
    """.trimMargin(), mapper, 4) {
      // Indexes are zero-based and follow the order of the placeholders: startDay, endDay,
      // accountKey, visible. The 4 passed to executeQuery must equal this count.
      bindLong(0, startDay)
      bindLong(1, endDay)
      bindLong(2, accountKey)
      bindLong(3, visible)
    }

    override fun toString(): String = "Instances.sq:getInstancesBetweenDays"
  }

  private inner class GetInstancesOnFolderBetweenDaysQuery<out T : Any>(
    public val startDay: Long?,
    public val endDay: Long?,
    public val mailboxKey: Long?,
    public val accountKey: Long?,
    public val visible: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      // Uses the same table set as the query without a folder, so both refresh on the same writes.
      driver.addListener(*arrayOf("Instances", "Events", "Calendars"), listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener(*arrayOf("Instances", "Events", "Calendars"), listener = listener)
    }

    /**
     * Both mailboxKey and accountKey switch between "IS" and "=" on their own. So one call can
     * produce four different SQL strings, which is why the identifier is null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(identifier = null, sql = """
    |SELECT Instances._id, Instances.eventId, Instances.begin, Instances.end, Instances.startDay, Instances.endDay, Instances.startMinute, Instances.endMinute, ViewEvents._id, ViewEvents.title, ViewEvents.description, ViewEvents.eventLocation, ViewEvents.eventColor, ViewEvents.eventColorIndex, ViewEvents.eventStatus, ViewEvents.selfAttendeeStatus, ViewEvents.dtStart, ViewEvents.dtEnd, ViewEvents.duration, ViewEvents.eventTimezone, ViewEvents.eventEndTimezone, ViewEvents.allDay, ViewEvents.accessLevel, ViewEvents.availability, ViewEvents.hasAlarm, ViewEvents.hasExtendedProperties, ViewEvents.rrule, ViewEvents.rdate, ViewEvents.exrule, ViewEvents.exdate, ViewEvents.originalSyncId, ViewEvents.originalId, ViewEvents.originalInstanceTime, ViewEvents.originalAllDay, ViewEvents.lastDate, ViewEvents.hasAttendeeData, ViewEvents.calendarId, ViewEvents.reconcileDirty, ViewEvents.reconcileId, ViewEvents.guestsCanInviteOthers, ViewEvents.guestsCanModify, ViewEvents.guestsCanSeeGuests, ViewEvents.organizer, ViewEvents.is_organizer, ViewEvents.customAppPackage, ViewEvents.customAppUri, ViewEvents.uid2445, ViewEvents.hasAttachment, ViewEvents.disAllowNewTimeProposal, ViewEvents.responseRequested, ViewEvents.appointmentReplyTime, ViewEvents.categories, ViewEvents.onlineMeetingConfLink, ViewEvents.onlineMeetingFlags, ViewEvents.onlineMeetingExtraData, ViewEvents.onlineMeetingExternalLink, ViewEvents.syncFlags, ViewEvents.bodyType, ViewEvents.localChangeFlags, ViewEvents.snippet, ViewEvents.customUid, ViewEvents.etag, ViewEvents.eventSavedTimeZone, ViewEvents.flags, ViewEvents.extraUserAction, ViewEvents.extendJsonData, ViewEvents.sync_data1, ViewEvents.sync_data2, ViewEvents.sync_data3, ViewEvents.sync_data4, ViewEvents.sync_data5, ViewEvents.sync_data6, ViewEvents.sync_data7, ViewEvents.sync_data8, ViewEvents.sync_data9, ViewEvents.sync_data10, ViewEvents.deleted, ViewEvents._sync_id, ViewEvents.dirty, ViewEvents.mutators, ViewEvents.lastSynced, ViewEvents.accountName, ViewEvents.accountType, ViewEvents.calendarTimezone, ViewEvents.calendarDisplayName, ViewEvents.calendarLocation, ViewEvents.visible, ViewEvents.calendarColor, ViewEvents.calendarColorIndex, ViewEvents.calendarAccessLevel, ViewEvents.maxReminders, ViewEvents.allowedReminders, ViewEvents.allowedAttendeeTypes, ViewEvents.allowedAvailability, ViewEvents.canOrganizerRespond, ViewEvents.canModifyTimeZone, ViewEvents.canPartiallyUpdate, ViewEvents.ownerAccount, ViewEvents.sync_events, ViewEvents.mailboxKey, ViewEvents.accountKey, ViewEvents.capabilities, ViewEvents.shareFlags, ViewEvents.sharerName, ViewEvents.sharerEmailAddress, ViewEvents.extraFlags, ViewEvents.display_color
    |FROM Instances
    |INNER JOIN ViewEvents
    |ON Instances.eventId = ViewEvents._id
    |WHERE Instances.startDay <= ? AND Instances.endDay >= ?
    |AND ViewEvents.mailboxKey ${if (mailboxKey == null) "IS" else "="} ?
    |AND ViewEvents.accountKey ${if (accountKey == null) "IS" else "="} ?
    |AND ViewEvents.visible = ?
    """.trimMargin(), mapper, 5) {
      // Binding order must follow the placeholders exactly: startDay, endDay, mailboxKey,
      // accountKey, visible. Five binds match the 5 passed to executeQuery.
      bindLong(0, startDay)
      bindLong(1, endDay)
      bindLong(2, mailboxKey)
      bindLong(3, accountKey)
      // visible is non-nullable, so its clause is always a plain "=" and never needs the IS form.
      bindLong(4, visible)
    }

    override fun toString(): String = "Instances.sq:getInstancesOnFolderBetweenDays"
  }
}
