/*
 * Runs single UPDATE and DELETE statements against the EventsSearch table through the SqlDriver
 * inherited from TransacterImpl, with one method per statement. Every method follows the same
 * order: execute the SQL and bind any placeholders, then call notifyQueries with a fixed
 * identifier so that registered query listeners can refresh, then return the driver's QueryResult
 * holding the affected row count. A statement with fixed text passes a numeric identifier to
 * execute, which lets the driver cache it. A statement whose text changes with a null argument or
 * a collection size passes null instead. The class keeps no state of its own beyond the driver.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

// Query methods that update, delete and clean up rows in the EventsSearch table.
public class EventsSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Sets dirty and reconcileDirty to 1 in one statement, so neither flag can be written without
   * the other; a count of 0 means no row has that _id.
   */
  public fun markEventAsDirty(_id: Long): QueryResult<Long> {
    val result = driver.execute(-983346181, """
        |UPDATE EventsSearch
        |SET dirty = 1, reconcileDirty = 1
        |WHERE _id = ?
        """.trimMargin(), 1) {
          // The helper receives the prepared statement as its receiver and must bind exactly one
          // placeholder, matching the count 1 passed to execute.
          markEventAsDirtyLambda93(_id, this)
        }
    // Runs only after execute returns, so a statement that throws notifies no one; inside a
    // transaction, TransacterImpl holds the notification until the outermost transaction commits.
    notifyQueries(-983346181) { emit ->
      markEventAsDirtyLambda94(emit)
    }
    return result
  }

  /**
   * dirty may be null and is then stored as SQL NULL, while reconcileDirty must be given.
   */
  public fun updateDirtyAndReconcileDirty(
    dirty: Long?,
    reconcileDirty: Long,
    _id: Long,
  ): QueryResult<Long> {
    // The count 3 must match the placeholders in this order: dirty, reconcileDirty, _id; editing
    // the SQL means changing the count and the binder together.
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

  /**
   * Replaces only hasAlarm for the matching row.
   */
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

  /**
   * Moves every row that shares an originalId to the given calendarId.
   */
  public fun updateCalendarIdByOriginalId(calendarId: Long, originalId: Long?): QueryResult<Long> {
    // SQL `= NULL` is never true, so a null originalId switches the clause to `IS`: for 7 it reads
    // `originalId = ?`, for null it reads `originalId IS ?` and matches rows whose originalId is
    // NULL. Because the text varies, the identifier is null and the statement is not cached.
    val result = driver.execute(null, """
        |UPDATE EventsSearch
        |SET calendarId = ?
        |WHERE originalId ${ if (originalId == null) "IS" else "=" } ?
        """.trimMargin(), 2) {
          updateCalendarIdByOriginalIdLambda99(calendarId, originalId, this)
        }
    // The notify identifier stays fixed even though execute got null, so listeners see the same
    // key whichever text ran.
    notifyQueries(1419252749) { emit ->
      updateCalendarIdByOriginalIdLambda100(emit)
    }
    return result
  }

  /**
   * The returned count is 0 when no row has this _id.
   */
  public fun deleteEventById(_id: Long): QueryResult<Long> {
    val result = driver.execute(997813593, """
        |DELETE FROM EventsSearch
        |WHERE _id = ?
        """.trimMargin(), 1) {
          deleteEventByIdLambda101(_id, this)
        }
    notifyQueries(997813593) { emit ->
      deleteEventByIdLambda102(emit)
    }
    return result
  }

  public fun deleteAllEvents(): QueryResult<Long> {
    // There are no placeholders, so the parameter count is 0 and no binder block is passed.
    val result = driver.execute(136106471, """DELETE FROM EventsSearch""", 0)
    notifyQueries(136106471) { emit ->
      deleteAllEventsLambda103(emit)
    }
    return result
  }

  /**
   * A null originalId deletes every row whose originalId is NULL, not zero rows.
   */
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

  /**
   * Rows that carry a _sync_id survive. For example, with two rows of originalId 4, one with
   * _sync_id NULL and one with a value, only the first is removed.
   */
  public fun deleteByOriginalIdNoSyncId(originalId: Long?): QueryResult<Long> {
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

  /**
   * Matching uses the originalSyncId column, limited to one calendarId; the binding order is
   * originalSyncId, then calendarId.
   */
  public fun deleteByOriginalIdAndCalendarId(originalSyncId: String?, calendarId: Long): QueryResult<Long> {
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

  /**
   * Recolors only rows of the calendar whose eventColorIndex matches, and a null index matches
   * NULL indexes; a null eventColor clears the color.
   */
  public fun updateEventColorByCalendarId(
    eventColor: Long?,
    calendarId: Long,
    eventColorIndex: String?,
  ): QueryResult<Long> {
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
    // Both times are written as given, so a null clears that column instead of keeping the old
    // time.
    val result = driver.execute(1421628150, """UPDATE EventsSearch SET dtStart = ?, dtEnd = ? WHERE _id = ?""",
        3) {
      updateEventTimeLambda112(dtStart, dtEnd, _id, this)
    }
    notifyQueries(1421628150) { emit ->
      updateEventTimeLambda113(emit)
    }
    return result
  }

  /**
   * Resets syncFlags to 0 in one calendar for rows whose syncFlags equal the argument. For
   * example, calendarId 3 and syncFlags 2 zero only calendar 3's rows that have 2, and a null
   * argument selects rows with NULL syncFlags.
   */
  public fun cleanUpAndHasMoreSync(calendarId: Long, syncFlags: Long?): QueryResult<Long> {
    val result = driver.execute(null, "UPDATE EventsSearch SET syncFlags = 0 WHERE calendarId = ? AND syncFlags ${ if (syncFlags == null) "IS" else "=" } ?",
        2) {
      cleanUpAndHasMoreSyncLambda114(calendarId, syncFlags, this)
    }
    notifyQueries(-1643663089) { emit ->
      cleanUpAndHasMoreSyncLambda115(emit)
    }
    return result
  }

  /**
   * Writing customUid always forces reconcileDirty to 1 in the same statement.
   */
  public fun updateCid(customUid: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(-1615350163, """UPDATE EventsSearch SET customUid = ?, reconcileDirty = 1 WHERE _id = ?""",
        2) {
      updateCidLambda116(customUid, _id, this)
    }
    notifyQueries(-1615350163) { emit ->
      updateCidLambda117(emit)
    }
    return result
  }

  /**
   * Passing null clears _sync_id for the row.
   */
  public fun updateSyncId(_sync_id: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(-1609883385, """UPDATE EventsSearch SET _sync_id = ? WHERE _id = ?""", 2) {
      updateSyncIdLambda118(_sync_id, _id, this)
    }
    notifyQueries(-1609883385) { emit ->
      updateSyncIdLambda119(emit)
    }
    return result
  }

  /**
   * Removes all rows of the calendar; the count tells how many.
   */
  public fun deleteByCalendarId(calendarId: Long): QueryResult<Long> {
    val result = driver.execute(-1323131453, """DELETE FROM EventsSearch WHERE calendarId = ?""", 1) {
      deleteByCalendarIdLambda120(calendarId, this)
    }
    notifyQueries(-1323131453) { emit ->
      deleteByCalendarIdLambda121(emit)
    }
    return result
  }

  /**
   * eventStatus may be null, which stores SQL NULL.
   */
  public fun updateEventStatus(eventStatus: Long?, _id: Long): QueryResult<Long> {
    val result = driver.execute(366242267, """UPDATE EventsSearch SET eventStatus = ? WHERE _id = ?""", 2) {
      updateEventStatusLambda122(eventStatus, _id, this)
    }
    notifyQueries(366242267) { emit ->
      updateEventStatusLambda123(emit)
    }
    return result
  }

  /**
   * Only rows whose dirty is currently 1 are touched, so rows with 0, 2 or NULL keep their value.
   * For example, dirty 0 with calendarId 5 turns calendar 5's dirty-1 rows into 0, and passing 1
   * just rewrites the same value.
   */
  public fun updateEventDirty(dirty: Long?, calendarId: Long): QueryResult<Long> {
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
    // Matches by _sync_id (IS when null) in one calendar, and only rows with no originalSyncId,
    // using SQLite's postfix ISNULL; the binding order is sync_data8, _sync_id, calendarId.
    val result = driver.execute(null, "UPDATE EventsSearch SET sync_data8 = ? WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND originalSyncId ISNULL AND calendarId = ?",
        3) {
      updateEventSyncMarkLambda126(sync_data8, _sync_id, calendarId, this)
    }
    notifyQueries(269325233) { emit ->
      updateEventSyncMarkLambda127(emit)
    }
    return result
  }

  public fun clearDirtyAndMarkFlags(_id: Collection<Long>): QueryResult<Long> {
    // createArguments yields one placeholder per element, so three ids give `(?, ?, ?)`; since the
    // text depends on the size, execute gets a null identifier and the collection size as its
    // count.
    val _idIndexes = createArguments(count = _id.size)
    // sync_data8 is compared and written as text. A listed row with dirty 1 and sync_data8 '0'
    // fails the filter and keeps its flags.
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

  /**
   * Runs the same statement as deleteEventById but notifies under its own identifier.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(-770709531, """DELETE FROM EventsSearch WHERE _id = ?""", 1) {
      deleteByIdLambda131(_id, this)
    }
    notifyQueries(-770709531) { emit ->
      deleteByIdLambda132(emit)
    }
    return result
  }

  public fun deleteEventByIds(_id: Collection<Long>): QueryResult<Long> {
    val _idIndexes = createArguments(count = _id.size)
    // Listed ids with no row are ignored, and the count reflects only the rows actually removed.
    val result = driver.execute(null, """DELETE FROM EventsSearch WHERE _id IN $_idIndexes""", _id.size) {
      deleteEventByIdsLambda134(_id, this)
    }
    notifyQueries(867450426) { emit ->
      deleteEventByIdsLambda135(emit)
    }
    return result
  }

  /**
   * accessLevel cannot be null here.
   */
  public fun updateAccessLevel(accessLevel: Long, _id: Long): QueryResult<Long> {
    val result = driver.execute(-790770897, """UPDATE EventsSearch SET accessLevel = ? WHERE _id = ?""", 2) {
      updateAccessLevelLambda136(accessLevel, _id, this)
    }
    notifyQueries(-790770897) { emit ->
      updateAccessLevelLambda137(emit)
    }
    return result
  }

  /**
   * categories replaces the stored value, and null clears it.
   */
  public fun updateCategories(categories: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(1443437965, """UPDATE EventsSearch SET categories = ? WHERE _id = ?""", 2) {
      updateCategoriesLambda138(categories, _id, this)
    }
    notifyQueries(1443437965) { emit ->
      updateCategoriesLambda139(emit)
    }
    return result
  }

  /**
   * Writes dirty and deleted together; deleted must be given, while dirty may be null.
   */
  public fun updateDirty(
    dirty: Long?,
    deleted: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1867372095, """UPDATE EventsSearch SET dirty = ?, deleted = ? WHERE _id = ?""",
        3) {
      updateDirtyLambda140(dirty, deleted, _id, this)
    }
    notifyQueries(-1867372095) { emit ->
      updateDirtyLambda141(emit)
    }
    return result
  }

  public fun updateResponseAdd(
    _sync_id: String?,
    customUid: String?,
    reconcileId: String?,
    etag: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingConfLink: String?,
    onlineMeetingExtraData: String?,
    _id: Long,
  ): QueryResult<Long> {
    // Eight placeholders: the seven SET values in declared order, then _id. Every listed column is
    // overwritten, so a null argument clears that column rather than keeping it.
    val result = driver.execute(2107117391, """
        |UPDATE EventsSearch SET
        |    _sync_id = ?,
        |    customUid = ?,
        |    reconcileId = ?,
        |    etag = ?,
        |    onlineMeetingFlags = ?,
        |    onlineMeetingConfLink = ?,
        |    onlineMeetingExtraData = ?
        |WHERE _id = ?
        """.trimMargin(), 8) {
          updateResponseAddLambda142(_sync_id, customUid, reconcileId, etag, onlineMeetingFlags,
              onlineMeetingConfLink, onlineMeetingExtraData, _id, this)
        }
    notifyQueries(2107117391) { emit ->
      updateResponseAddLambda143(emit)
    }
    return result
  }

  public fun updateResponseChange(
    _sync_id: String?,
    extendJsonData: String?,
    etag: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingConfLink: String?,
    onlineMeetingExtraData: String?,
    _id: Long,
  ): QueryResult<Long> {
    // Unlike updateResponseAdd, writes extendJsonData and leaves customUid and reconcileId
    // unchanged; it binds seven values with _id last.
    val result = driver.execute(-2046831038, """
        |UPDATE EventsSearch SET
        |    _sync_id = ?,
        |    extendJsonData = ?,
        |    etag = ?,
        |    onlineMeetingFlags = ?,
        |    onlineMeetingConfLink = ?,
        |    onlineMeetingExtraData = ?
        |WHERE _id = ?
        """.trimMargin(), 7) {
          updateResponseChangeLambda144(_sync_id, extendJsonData, etag, onlineMeetingFlags,
              onlineMeetingConfLink, onlineMeetingExtraData, _id, this)
        }
    notifyQueries(-2046831038) { emit ->
      updateResponseChangeLambda145(emit)
    }
    return result
  }

  public fun updateSyncIdAndFlagsAndReconcileDirty(
    _sync_id: String?,
    syncFlags: Long?,
    reconcileDirty: Long,
    _id: Long,
  ): QueryResult<Long> {
    // syncFlags may be null, while reconcileDirty must be given; the binding order is _sync_id,
    // syncFlags, reconcileDirty, _id.
    val result = driver.execute(699710084, """UPDATE EventsSearch SET _sync_id = ?, syncFlags = ? , reconcileDirty = ? WHERE _id = ?""",
        4) {
      updateSyncIdAndFlagsAndReconcileDirtyLambda146(_sync_id, syncFlags, reconcileDirty, _id,
          this)
    }
    notifyQueries(699710084) { emit ->
      updateSyncIdAndFlagsAndReconcileDirtyLambda147(emit)
    }
    return result
  }

  public fun updateSyncFlagAndCalendarIdByEventId(
    calendarId: Long,
    syncFlags: Long?,
    _id: Long,
  ): QueryResult<Long> {
    // Changes calendar and syncFlags for one row by _id, bound in the order calendarId, syncFlags,
    // _id.
    val result = driver.execute(-2070356186, """UPDATE EventsSearch SET calendarId = ?, syncFlags = ? WHERE _id = ?""",
        3) {
      updateSyncFlagAndCalendarIdByEventIdLambda148(calendarId, syncFlags, _id, this)
    }
    notifyQueries(-2070356186) { emit ->
      updateSyncFlagAndCalendarIdByEventIdLambda149(emit)
    }
    return result
  }

  public fun updateSyncFlagAndCalendarIdByOriginalId(
    calendarId: Long,
    syncFlags: Long?,
    originalId: Long?,
  ): QueryResult<Long> {
    // Applies the same change to every row sharing originalId, with `IS` for null; the binding
    // order is calendarId, syncFlags, originalId.
    val result = driver.execute(null, "UPDATE EventsSearch SET calendarId = ?, syncFlags = ? WHERE originalId ${ if (originalId == null) "IS" else "=" } ?",
        3) {
      updateSyncFlagAndCalendarIdByOriginalIdLambda150(calendarId, syncFlags, originalId, this)
    }
    notifyQueries(-803069093) { emit ->
      updateSyncFlagAndCalendarIdByOriginalIdLambda151(emit)
    }
    return result
  }

  public fun updateExtendJsonData(extendJsonData: String?, _id: Long): QueryResult<Long> {
    // Replaces extendJsonData wholesale, with no merge with the stored value.
    val result = driver.execute(826391773, """UPDATE EventsSearch SET extendJsonData = ? WHERE _id = ?""", 2) {
      updateExtendJsonDataLambda152(extendJsonData, _id, this)
    }
    notifyQueries(826391773) { emit ->
      updateExtendJsonDataLambda153(emit)
    }
    return result
  }

  public fun deleteSearchedEvents(): QueryResult<Long> {
    // Runs the same SQL as deleteAllEvents, but notifications go out under this method's
    // identifier.
    val result = driver.execute(1782363283, """DELETE FROM EventsSearch""", 0)
    notifyQueries(1782363283) { emit ->
      deleteSearchedEventsLambda154(emit)
    }
    return result
  }
}
