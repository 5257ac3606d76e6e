/*
 * Runs fixed, parameterized SQL against the Events table and its EventsFts full-text table through
 * the SqlDriver inherited from TransacterImpl. Every write method follows the same two steps:
 * execute one statement with positional bindings, then call notifyQueries with an integer key and
 * the names of the affected tables, so that listening Query objects re-run. Reads are Query
 * subclasses that register their listeners on the "Events" table and build their SQL text only
 * when executed. Callers that need several writes to be atomic can wrap them in TransacterImpl's
 * transaction block.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

class EventsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Wraps CountEventSyncMarkQuery and reads column 0 as a Long; the `!!` holds because SELECT
   * count() with no GROUP BY always returns exactly one non-null row.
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
   * Identity mapper, so the Query yields the raw count, e.g. 0 when no matching row exists.
   */
  fun countEventSyncMark(_sync_id: String?, calendarId: Long): Query<Long> =
      countEventSyncMark(_sync_id, calendarId) { it }

  fun updateEventColorByCalendarId(
    color: Long?,
    calendarId: Long,
  ) {
    // Only rows whose eventColor is still NULL are filled, so colors already set are kept; e.g.
    // with two rows in calendar 5, one colored 3 and one NULL, only the NULL row gets the new
    // color.
    driver.execute(791601888, """
        |UPDATE Events
        |SET eventColor = ?
        |WHERE calendarId = ? AND eventColor IS NULL
        """.trimMargin(), 2) {
          // A null color binds SQL NULL, which leaves the matched rows unchanged in effect.
          bindLong(0, color)
          bindLong(1, calendarId)
        }
    notifyQueries(791601888) { emit ->
      emit("Events")
    }
  }

  /**
   * The rowid comes from the caller instead of being assigned, so updateFts, deleteFtsById and
   * updateEventFtsCategoriesByRowId can later address the row by the same value.
   */
  fun insertFts(
    rowid: Long,
    content: String,
    title: String,
    categories: String,
  ) {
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
    notifyQueries(-122475714) { emit ->
      emit("EventsFts")
    }
  }

  /**
   * Only rowid and categories are written; content and title are left unset on the new row.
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

  fun updateFts(
    content: String,
    title: String,
    categories: String,
    rowid: Long,
  ) {
    // rowid is bound last (index 3) because it belongs to the WHERE clause after the three SET
    // values.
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
   * Deleting a rowid that has no row changes nothing, but listeners on EventsFts are still
   * notified.
   */
  fun deleteFtsById(rowid: Long) {
    driver.execute(1936067888, """DELETE FROM EventsFts WHERE rowid = ?""", 1) {
          bindLong(0, rowid)
        }
    notifyQueries(1936067888) { emit ->
      emit("EventsFts")
    }
  }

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

  fun updateEventTime(
    dtStart: Long?,
    dtEnd: Long?,
    _id: Long,
  ) {
    // The bitwise OR sets bit value 2 and keeps every other bit: syncFlags 1 becomes 3, and 2
    // stays 2. In SQLite a NULL syncFlags stays NULL after the OR.
    driver.execute(-1494791941, """
        |UPDATE Events
        |SET eventTimeFirst = ?,
        |eventTimeLast = ?,
        |syncFlags = syncFlags | 2
        |WHERE _id = ?
        """.trimMargin(), 3) {
          bindLong(0, dtStart)
          bindLong(1, dtEnd)
          bindLong(2, _id)
        }
    notifyQueries(-1494791941) { emit ->
      emit("Events")
    }
  }

  fun cleanUpAndHasMoreSync(
    calendarId: Long,
    syncFlags: Long?,
  ) {
    // Deletes every event in the calendar whose syncFlags equals the bound value, and notifies
    // only Events listeners.
    driver.execute(-1681126445, """DELETE FROM Events WHERE calendarId = ? AND syncFlags = ?""", 2) {
          bindLong(0, calendarId)
          bindLong(1, syncFlags)
        }
    notifyQueries(-1681126445) { emit ->
      emit("Events")
    }
  }

  fun updateCid(
    customUid: String,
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

  fun updateSyncId(_sync_id: String, _id: Long) {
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

  fun deleteByCalendarId(calendarId: Long) {
    // Listeners on nine tables are notified, not only Events, so queries over attachments,
    // attendees, alerts, FTS rows, raw times, extended properties, instances and reminders also
    // re-run.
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

  fun updateEventDirty(
    dirty: Long?,
    calendarId: Long,
  ) {
    // Rows already marked deleted are skipped, so their dirty value is kept.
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

  fun updateEventSyncMark(
    sync_data8: String,
    _sync_id: String,
    calendarId: Long,
  ) {
    // Matches the same rows that countEventSyncMark counts (same sync id, NULL originalSyncId,
    // same calendar), so a caller can count first and then mark. Marking clears deleted and stores
    // sync_data8.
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
   * createArguments builds one placeholder per id, e.g. three ids give "(?, ?, ?)" bound at
   * indices 0 to 2. A row is reset only if it has both deleted = 1 and dirty = 1 and is in the
   * list.
   */
  fun clearDirtyAndMarkFlags(_id: Collection<Long>) {
    val _idsIndexes = createArguments(count = _id.size)
    // The statement key is null because the SQL text changes with the list size, so one cached
    // statement cannot serve every size.
    driver.execute(null, """
    |UPDATE Events
    |SET dirty = 0 , deleted = 0
    |WHERE deleted = 1 AND dirty =1
    |AND _id IN $_idsIndexes
    """.trimMargin(), _id.size) {
      _id.forEachIndexed { index, _id_ ->
        bindLong(index, _id_)
      }
    }
    // Listeners are notified with a fixed key, even though execute was given null.
    notifyQueries(1457230337) { emit ->
      emit("Events")
    }
  }

  fun deleteById(_id: Long) {
    // Notifies the same nine tables as deleteByCalendarId.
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

  fun deleteEventByIds(_id: Collection<Long>) {
    val _idsIndexes = createArguments(count = _id.size)
    // Same per-size placeholder expansion and null statement key as clearDirtyAndMarkFlags, but
    // every listed id is deleted without any extra condition.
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

  fun updateCategories(categories: String, _id: Long) {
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

  fun updateDirty(
    dirty: Long?,
    deleted: Long,
    _id: Long,
  ) {
    // Sets dirty and deleted together in one statement, so listeners never see one changed without
    // the other.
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

  fun updateResponseAdd(
    _sync_id: String,
    customUid: String,
    reconcileId: String,
    etag: String,
    onlineMeetingFlags: Long?,
    onlineMeetingConfLink: String,
    onlineMeetingExtraData: String,
    _id: Long,
  ) {
    // Stores the identifiers and meeting fields the caller supplies and resets dirty, deleted and
    // syncFlags to 0 in the same statement. _id is bound last at index 7.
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

  fun updateResponseChange(
    _sync_id: String,
    extendJsonData: String,
    etag: String,
    onlineMeetingFlags: Long?,
    onlineMeetingConfLink: String,
    onlineMeetingExtraData: String,
    _id: Long,
  ) {
    // Like updateResponseAdd, but it writes extendJsonData instead of customUid and reconcileId,
    // so there are seven bindings with _id at index 6.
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

  fun updateSyncIdAndFlagsAndReconcileDirty(
    _sync_id: String,
    syncFlags: Long?,
    reconcileDirty: Long,
    _id: Long,
  ) {
    // syncFlags is replaced outright here, unlike updateEventTime, which ORs one bit into the
    // existing value.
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

  fun updateSyncFlagAndCalendarIdByEventId(
    calendarId: Long,
    syncFlags: Long?,
    _id: Long,
  ) {
    // Targets one row by its primary key _id.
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

  fun updateSyncFlagAndCalendarIdByOriginalId(
    calendarId: Long,
    syncFlags: Long?,
    originalId: Long?,
  ) {
    // Matches on originalId rather than _id, so one call can move every row that shares that
    // originalId.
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

  /**
   * Registers its listener only on the "Events" table, so any write that notifies "Events" makes
   * this count re-run.
   */
  private inner class CountEventSyncMarkQuery<out T : Any>(
    public val _sync_id: String?,
    public val calendarId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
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

    override fun toString(): String = "Events.sq:countEventSyncMark"
  }

  /**
   * Counts the events in a calendar that have the given syncFlags. A null syncFlags produces
   * "syncFlags IS ?" with NULL bound, which matches rows whose flags are NULL; any other value
   * uses "=".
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
     * The statement key is null because the text differs between the IS and = forms.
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
}
