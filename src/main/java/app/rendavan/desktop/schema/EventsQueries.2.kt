/*
 * Wraps fixed SQL writes against the Events table and its EventsFts full-text table. Each method
 * binds its arguments through the driver, runs one statement, and then signals listeners under an
 * identifier tied to that statement. Every method returns the driver's QueryResult, which for a
 * SQLDelight execute carries the affected-row count. Statements whose text never changes pass a
 * numeric identifier so the driver can reuse the prepared statement. Those whose text changes with
 * a nullable argument pass null instead but still notify under a fixed identifier. No method opens
 * a transaction, so callers that need several writes to land together wrap them in the transaction
 * support inherited from TransacterImpl.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlDriver

// Query methods that update, delete and insert rows in the Events and EventsFts tables. Each
// method runs its SQL through the driver and then notifies listeners.
public class EventsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Sets both dirty and reconcileDirty to 1 for one row, whatever they held before;
   * updateDirtyAndReconcileDirty writes caller-chosen values instead.
   */
  public fun markEventAsDirty(_id: Long): QueryResult<Long> = driver.execute(-1452368973,
      """
      |UPDATE Events
      |SET dirty = 1, reconcileDirty = 1
      |WHERE _id = ?
      """.trimMargin(), 1) {
        // The binder receives the driver's prepared statement as `this` and binds _id to the
        // single placeholder.
        markEventAsDirtyLambda96(_id, this)
      }.also {
      // Listeners are signalled only after execute has returned; inside a SQLDelight transaction
      // the signal is held until commit.
      notifyQueries(-1452368973) { markEventAsDirtyLambda97(it) }
    }

  /**
   * dirty is nullable, so passing null stores NULL rather than leaving the column unchanged;
   * reconcileDirty must be given.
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
        updateDirtyAndReconcileDirtyLambda98(dirty, reconcileDirty, _id, this)
      }.also {
      notifyQueries(-1859268910) { updateDirtyAndReconcileDirtyLambda99(it) }
    }

  /**
   * Overwrites hasAlarm on exactly the row with this _id; an unknown _id affects zero rows.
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
   * SQL `= NULL` is never true, so the text switches to `IS` when originalId is null. For example,
   * null yields `WHERE originalId IS ?`, matching rows whose originalId is NULL, while 42 yields
   * `= ?`. Because the text varies, the identifier passed to execute is null and the statement is
   * not reused, though notification still uses a fixed identifier.
   */
  public fun updateCalendarIdByOriginalId(calendarId: Long, originalId: Long?): QueryResult<Long> =
      driver.execute(null,
      """
      |UPDATE Events
      |SET calendarId = ?
      |WHERE originalId ${ if (originalId == null) "IS" else "=" } ?
      """.trimMargin(), 2) {
        // Arguments are bound in placeholder order: calendarId first, then originalId.
        updateCalendarIdByOriginalIdLambda102(calendarId, originalId, this)
      }.also { notifyQueries(1159563205) {
          updateCalendarIdByOriginalIdLambda103(it) } }

  /**
   * Runs the same statement text as deleteById but under its own identifier, so each is cached and
   * notified separately.
   */
  public fun deleteEventById(_id: Long): QueryResult<Long> = driver.execute(428494497,
      """
      |DELETE FROM Events
      |WHERE _id = ?
      """.trimMargin(), 1) {
        deleteEventByIdLambda104(_id, this)
      }.also { notifyQueries(428494497) { deleteEventByIdLambda105(it) } }

  /**
   * Has zero parameters, so no binder is passed; it removes every Events row and does not touch
   * EventsFts.
   */
  public fun deleteAllEvents(): QueryResult<Long> = driver.execute(-433212625,
      """
      |DELETE FROM Events
      """.trimMargin(), 0).also { notifyQueries(-433212625) { deleteAllEventsLambda106(it) } }

  /**
   * With a null argument this deletes every row whose originalId is NULL, not zero rows, because
   * of the IS switch.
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
   * The extra `_sync_id IS NULL` condition keeps rows that already carry a sync id, even when
   * their originalId matches.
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
   * Matches on the text column originalSyncId, using IS for null, and limits deletion to one
   * calendarId.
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
   * Recolours only rows in the given calendar whose eventColorIndex equals the argument, or is
   * NULL when the argument is null. Binding order is eventColor, calendarId, eventColorIndex,
   * matching the placeholders.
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
   * INSERT OR REPLACE swaps out any existing EventsFts row with the same rowid, so all three text
   * columns are rewritten together.
   */
  public fun insertFts(
    rowid: Long,
    content: String?,
    title: String?,
    categories: String?,
  ): QueryResult<Long> = driver.execute(1820404332,
      """
      |INSERT OR REPLACE INTO EventsFts (
      |    rowid,
      |    content,
      |    title,
      |    categories
      |) VALUES (?, ?, ?, ?)
      """.trimMargin(), 4) {
        insertFtsLambda115(rowid, content, title, categories, this)
      }.also { notifyQueries(1820404332) { insertFtsLambda116(it) } }

  /**
   * Because this replaces the whole row, any existing content and title for that rowid become
   * empty strings. To change categories alone, use updateEventFtsCategoriesByRowId.
   */
  public fun insertEventFtsCategories(rowid: Long, categories: String?): QueryResult<Long> =
      driver.execute(-804908800,
      """
      |INSERT OR REPLACE INTO EventsFts (
      |    rowid,
      |    content,
      |    title,
      |    categories
      |)
      |VALUES (
      |    ?,      -- rowid (Events 테이블의 _id와 매칭)
      |    '',     -- content
      |    '',     -- title
      |    ?       -- categories
      |)
      """.trimMargin(), 2) {
        insertEventFtsCategoriesLambda117(rowid, categories, this)
      }.also { notifyQueries(-804908800) {
          insertEventFtsCategoriesLambda118(it) } }

  /**
   * Only changes an existing rowid; if none exists it affects zero rows and inserts nothing,
   * unlike insertFts. Here rowid is bound last.
   */
  public fun updateFts(
    content: String?,
    title: String?,
    categories: String?,
    rowid: Long,
  ): QueryResult<Long> = driver.execute(255670876,
      """
      |UPDATE EventsFts
      |SET content = ?,title = ?,categories = ?
      |WHERE rowid = ?
      """.trimMargin(), 4) {
        updateFtsLambda119(content, title, categories, rowid, this)
      }.also { notifyQueries(255670876) { updateFtsLambda120(it) } }

  /**
   * Removes the full-text row for one rowid; the matching Events row is left as is.
   */
  public fun deleteFtsById(rowid: Long): QueryResult<Long> = driver.execute(-1405727444,
      """
      |DELETE FROM EventsFts
      |WHERE rowid = ?
      """.trimMargin(), 1) {
        deleteFtsByIdLambda121(rowid, this)
      }.also { notifyQueries(-1405727444) { deleteFtsByIdLambda122(it) } }

  /**
   * Leaves content and title intact, unlike insertEventFtsCategories.
   */
  public fun updateEventFtsCategoriesByRowId(categories: String?, rowid: Long): QueryResult<Long> =
      driver.execute(-872892082,
      """
      |UPDATE EventsFts
      |SET categories = ?
      |WHERE rowid = ?
      """.trimMargin(), 2) {
        updateEventFtsCategoriesByRowIdLambda123(categories, rowid, this)
      }.also { notifyQueries(-872892082) {
          updateEventFtsCategoriesByRowIdLambda124(it) } }

  /**
   * Both times are written together; a null argument stores NULL in that column.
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
   * Resets syncFlags to 0 on rows in one calendar that hold the given flags. For instance,
   * syncFlags 3 clears rows holding 3, while null selects rows whose syncFlags is NULL and turns
   * them into 0.
   */
  public fun cleanUpAndHasMoreSync(calendarId: Long, syncFlags: Long?): QueryResult<Long> =
      driver.execute(null,
      """
      |UPDATE Events SET syncFlags = 0 WHERE calendarId = ? AND syncFlags ${ if (syncFlags == null) "IS" else "=" } ?
      """.trimMargin(), 2) {
        cleanUpAndHasMoreSyncLambda127(calendarId, syncFlags, this)
      }.also { notifyQueries(-353600425) { cleanUpAndHasMoreSyncLambda128(it) } }

  /**
   * Besides storing customUid, this always sets reconcileDirty to 1.
   */
  public fun updateCid(customUid: String?, _id: Long): QueryResult<Long> = driver.execute(255667637,
      """
      |UPDATE Events SET customUid = ?, reconcileDirty = 1 WHERE _id = ?
      """.trimMargin(), 2) {
        updateCidLambda129(customUid, _id, this)
      }.also { notifyQueries(255667637) { updateCidLambda130(it) } }

  /**
   * The SQL sits on one line without margin prefixes, so no trimMargin is needed.
   */
  public fun updateSyncId(_sync_id: String?, _id: Long): QueryResult<Long> =
      driver.execute(2090796223,
      """UPDATE Events SET _sync_id = ? WHERE _id = ?""", 2) {
        updateSyncIdLambda131(_sync_id, _id, this)
      }.also { notifyQueries(2090796223) { updateSyncIdLambda132(it) } }

  /**
   * Deletes every event of the calendar; EventsFts rows are not touched by this statement.
   */
  public fun deleteByCalendarId(calendarId: Long): QueryResult<Long> =
      driver.execute(-1082468485, """DELETE FROM Events WHERE calendarId = ?""", 1) {
        deleteByCalendarIdLambda133(calendarId, this)
      }.also { notifyQueries(-1082468485) { deleteByCalendarIdLambda134(it) } }

  /**
   * A null eventStatus stores NULL.
   */
  public fun updateEventStatus(eventStatus: Long?, _id: Long): QueryResult<Long> =
      driver.execute(-1288562397,
      """UPDATE Events SET eventStatus = ? WHERE _id = ?""", 2) {
        updateEventStatusLambda135(eventStatus, _id, this)
      }.also { notifyQueries(-1288562397) { updateEventStatusLambda136(it) } }

  /**
   * Changes only rows whose dirty is currently 1. For example, passing 0 turns dirty 1 rows of
   * that calendar into 0 and leaves rows with dirty 2 unchanged.
   */
  public fun updateEventDirty(dirty: Long?, calendarId: Long): QueryResult<Long> =
      driver.execute(637005953, """UPDATE Events SET dirty = ? WHERE dirty = 1 AND calendarId = ?""",
      2) {
        updateEventDirtyLambda137(dirty, calendarId, this)
      }.also { notifyQueries(637005953) { updateEventDirtyLambda138(it) } }

  /**
   * `ISNULL` is SQLite's postfix form of `IS NULL`, so only rows without an originalSyncId are
   * marked; _sync_id uses the same IS switch as the other nullable filters.
   */
  public fun updateEventSyncMark(
    sync_data8: String?,
    _sync_id: String?,
    calendarId: Long,
  ): QueryResult<Long> = driver.execute(null,
      """
      |UPDATE Events SET sync_data8 = ? WHERE _sync_id ${ if (_sync_id == null) "IS" else "=" } ? AND originalSyncId ISNULL AND calendarId = ?
      """.trimMargin(), 3) {
        updateEventSyncMarkLambda139(sync_data8, _sync_id, calendarId, this)
      }.also { notifyQueries(-860057351) { updateEventSyncMarkLambda140(it) } }

  /**
   * Among the listed ids, resets only rows with dirty 2 or the text value '1' in sync_data8,
   * writing dirty 0, localChangeFlags 0 and sync_data8 '0'.
   */
  public fun clearDirtyAndMarkFlags(_id: Collection<Long>): QueryResult<Long> {
    // createArguments builds one placeholder per id; three ids give `(?, ?, ?)`.
    val _idIndexes = createArguments(count = _id.size)
    // The text depends on the collection size, so the identifier is null and the parameter count
    // equals _id.size.
    return driver.execute(null,
        """
        |UPDATE Events SET dirty = 0, localChangeFlags = 0, sync_data8 = '0'
        |WHERE _id IN $_idIndexes AND (dirty = 2 OR sync_data8 = '1')
        """.trimMargin(), _id.size) {
          // Binds the ids in the collection's iteration order to the IN placeholders.
          clearDirtyAndMarkFlagsLambda142(_id, this)
        }.also { notifyQueries(1916445512) { clearDirtyAndMarkFlagsLambda143(it) } }
  }

  public fun deleteById(_id: Long): QueryResult<Long> = driver.execute(1396267421,
      """DELETE FROM Events WHERE _id = ?""", 1) {
        deleteByIdLambda144(_id, this)
      }.also { notifyQueries(1396267421) { deleteByIdLambda145(it) } }

  /**
   * Builds its IN list the same way as clearDirtyAndMarkFlags and deletes every matching row.
   */
  public fun deleteEventByIds(_id: Collection<Long>): QueryResult<Long> {
    val _idIndexes = createArguments(count = _id.size)
    return driver.execute(null, "DELETE FROM Events WHERE _id IN $_idIndexes", _id.size) {
          deleteEventByIdsLambda147(_id, this)
        }.also { notifyQueries(398427634) { deleteEventByIdsLambda148(it) } }
  }

  /**
   * accessLevel is non-null here, so this statement cannot store NULL.
   */
  public fun updateAccessLevel(accessLevel: Long, _id: Long): QueryResult<Long> =
      driver.execute(1849391735,
      """UPDATE Events SET accessLevel = ? WHERE _id = ?""", 2) {
        updateAccessLevelLambda149(accessLevel, _id, this)
      }.also { notifyQueries(1849391735) { updateAccessLevelLambda150(it) } }

  /**
   * Only the Events column changes; the search categories in EventsFts are written by
   * updateEventFtsCategoriesByRowId.
   */
  public fun updateCategories(categories: String?, _id: Long): QueryResult<Long> =
      driver.execute(974415173,
      """UPDATE Events SET categories = ? WHERE _id = ?""", 2) {
        updateCategoriesLambda151(categories, _id, this)
      }.also { notifyQueries(974415173) { updateCategoriesLambda152(it) } }

  /**
   * Sets dirty, which may be null, and the non-null deleted flag on one row in a single statement.
   */
  public fun updateDirty(
    dirty: Long?,
    deleted: Long,
    _id: Long,
  ): QueryResult<Long> = driver.execute(884403977,
      """
      |UPDATE Events SET dirty = ?, deleted = ? WHERE _id = ?
      """.trimMargin(), 3) {
        updateDirtyLambda153(dirty, deleted, _id, this)
      }.also { notifyQueries(884403977) { updateDirtyLambda154(it) } }

  /**
   * Binds eight values in column order with _id last. Null arguments overwrite their columns with
   * NULL rather than skipping them.
   */
  public fun updateResponseAdd(
    _sync_id: String?,
    customUid: String?,
    reconcileId: String?,
    etag: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingConfLink: String?,
    onlineMeetingExtraData: String?,
    _id: Long,
  ): QueryResult<Long> = driver.execute(452312727,
      """
      |UPDATE Events SET
      |    _sync_id = ?,
      |    customUid = ?,
      |    reconcileId = ?,
      |    etag = ?,
      |    onlineMeetingFlags = ?,
      |    onlineMeetingConfLink = ?,
      |    onlineMeetingExtraData = ?
      |WHERE _id = ?
      """.trimMargin(), 8) {
        updateResponseAddLambda155(_sync_id, customUid, reconcileId, etag, onlineMeetingFlags,
            onlineMeetingConfLink, onlineMeetingExtraData, _id, this)
      }.also { notifyQueries(452312727) { updateResponseAddLambda156(it) } }

  /**
   * Unlike updateResponseAdd, this writes extendJsonData and leaves customUid and reconcileId
   * untouched; _id is the seventh placeholder.
   */
  public fun updateResponseChange(
    _sync_id: String?,
    extendJsonData: String?,
    etag: String?,
    onlineMeetingFlags: Long?,
    onlineMeetingConfLink: String?,
    onlineMeetingExtraData: String?,
    _id: Long,
  ): QueryResult<Long> = driver.execute(1597014522,
      """
      |UPDATE Events SET
      |    _sync_id = ?,
      |    extendJsonData = ?,
      |    etag = ?,
      |    onlineMeetingFlags = ?,
      |    onlineMeetingConfLink = ?,
      |    onlineMeetingExtraData = ?
      |WHERE _id = ?
      """.trimMargin(), 7) {
        updateResponseChangeLambda157(_sync_id, extendJsonData, etag, onlineMeetingFlags,
            onlineMeetingConfLink, onlineMeetingExtraData, _id, this)
      }.also { notifyQueries(1597014522) { updateResponseChangeLambda158(it) } }

  /**
   * The three columns change atomically as one statement; a null syncFlags stores NULL.
   */
  public fun updateSyncIdAndFlagsAndReconcileDirty(
    _sync_id: String?,
    syncFlags: Long?,
    reconcileDirty: Long,
    _id: Long,
  ): QueryResult<Long> = driver.execute(-1855326772,
      """
      |UPDATE Events SET _sync_id = ?, syncFlags = ? , reconcileDirty = ? WHERE _id = ?
      """.trimMargin(), 4) {
        updateSyncIdAndFlagsAndReconcileDirtyLambda159(_sync_id, syncFlags, reconcileDirty, _id,
            this)
      }.also { notifyQueries(-1855326772) {
          updateSyncIdAndFlagsAndReconcileDirtyLambda160(it) } }

  /**
   * Moves one event to calendarId and sets its syncFlags in the same statement.
   */
  public fun updateSyncFlagAndCalendarIdByEventId(
    calendarId: Long,
    syncFlags: Long?,
    _id: Long,
  ): QueryResult<Long> = driver.execute(1865095902,
      """
      |UPDATE Events SET calendarId = ?, syncFlags = ? WHERE _id = ?
      """.trimMargin(), 3) {
        updateSyncFlagAndCalendarIdByEventIdLambda161(calendarId, syncFlags, _id, this)
      }.also { notifyQueries(1865095902) {
          updateSyncFlagAndCalendarIdByEventIdLambda162(it) } }

  /**
   * Applies the same change to every row sharing originalId; a null originalId selects rows whose
   * originalId is NULL.
   */
  public fun updateSyncFlagAndCalendarIdByOriginalId(
    calendarId: Long,
    syncFlags: Long?,
    originalId: Long?,
  ): QueryResult<Long> = driver.execute(null,
      """
      |UPDATE Events SET calendarId = ?, syncFlags = ? WHERE originalId ${ if (originalId == null) "IS" else "=" } ?
      """.trimMargin(), 3) {
        updateSyncFlagAndCalendarIdByOriginalIdLambda163(calendarId, syncFlags, originalId, this)
      }.also { notifyQueries(527805603) {
          updateSyncFlagAndCalendarIdByOriginalIdLambda164(it) } }

  /**
   * Replaces the whole extendJsonData value; there is no merge with the stored text.
   */
  public fun updateExtendJsonData(extendJsonData: String?, _id: Long): QueryResult<Long> =
      driver.execute(175270037,
      """UPDATE Events SET extendJsonData = ? WHERE _id = ?""", 2) {
        updateExtendJsonDataLambda165(extendJsonData, _id, this)
      }.also { notifyQueries(175270037) { updateExtendJsonDataLambda166(it) } }
}
