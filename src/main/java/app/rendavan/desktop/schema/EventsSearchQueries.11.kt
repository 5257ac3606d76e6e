/*
 * Wraps SQL statements on the EventsSearch table in typed Kotlin calls over a SQLDelight
 * SqlDriver. Each write method runs one statement through driver.execute, with a binder lambda
 * that fills the positional parameters. It then calls notifyQueries with the table names whose
 * listeners must learn that data changed. Read methods return Query objects built from private
 * inner classes; each one holds its arguments, registers listeners on the tables it depends on,
 * and touches the database only when execute runs, passing each cursor row to a mapper. Nullable
 * search keys switch the SQL between "=" and "IS", and those statements, like the variable-length
 * IN delete, pass a null identifier.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Extending TransacterImpl lets callers group several of these calls in one transaction, and it
 * supplies notifyQueries and createArguments. The inherited driver is the single connection that
 * every statement here shares.
 */
internal class EventsSearchQueries(
      driver: SqlDriver
) : TransacterImpl(driver) {

      /**
       * Generic form that lets the caller turn the single COUNT(*) > 0 column, read as a nullable
       * Long, into any non-null type. SQLite yields 1 when a row with this _id exists and 0
       * otherwise.
       */
      fun <T : Any> doesEventExist(_id: Long, mapper: (count: Long?) -> T): Query<T> = DoesEventExistQuery(_id) { cursor ->
            mapper(
                  cursor.getLong(0)
            )
      }

      /**
       * Default form that wraps the 0 or 1 result in a Does_event_exist value.
       */
      fun doesEventExist(_id: Long): Query<Does_event_exist> = doesEventExist(_id) { count ->
            Does_event_exist(
                  count
            )
      }

      fun deleteEventById(_id: Long) {
            // The first argument is the statement identifier SQLDelight uses to cache the prepared
            // statement. The 1 is the number of placeholders, which the binder lambda fills at
            // index 0.
            driver.execute(1382665829, "DELETE FROM EventsSearch WHERE _id = ?", 1) {
                  bindLong(0, _id)
            }
            // Listeners on all six named tables are told, not only those on EventsSearch, so
            // queries observing any of them re-run after the delete. Inside a transaction,
            // SQLDelight holds these notifications until commit.
            notifyQueries(1382665829) { emit ->
                  emit("Attachment")
                  emit("AttendeesSearch")
                  emit("EventsSearch")
                  emit("ExtendedPropertiesSearch")
                  emit("InstancesSearch")
                  emit("RemindersSearch")
            }
      }

      /**
       * Deletes every row whose _id is in the collection in a single statement. It accepts any
       * Number and converts each one to Long before binding.
       */
      fun deleteEventByIds(_id: Collection<Number>) {
            // createArguments builds one placeholder per element, so three ids make the SQL end in
            // IN (?,?,?), and 3 is passed as the parameter count next.
            val _idIndexes = createArguments(count = _id.size)
            // The identifier is null because the SQL text changes with the collection size, so no
            // single cached statement could serve every call.
            driver.execute(null, "DELETE FROM EventsSearch WHERE _id IN $_idIndexes", _id.size) {
                  bindDeleteEventByIds(_id, this)
            }
            // Notifies the same six tables as deleteEventById, through emitDeleteEventByIds.
            notifyQueries(1400654309) { emit -> 
                  emitDeleteEventByIds(emit)
            }
      }

      private fun bindDeleteEventByIds(
            _id: Collection<Number>,
            statement: SqlPreparedStatement
      ) {
            // Placeholder positions are zero-based and follow iteration order, so ids [7, 12] bind
            // 7 at 0 and 12 at 1. toLong drops any fraction, so a Double 3.9 binds as 3.
            _id.forEachIndexed { index, parameter ->
                  val item = parameter.toLong()
                  statement.bindLong(index, item)
            }
      }

      /**
       * Same table list as deleteEventById and emitDeleteSearchedEvents, so listeners react alike
       * to every delete path.
       */
      private fun emitDeleteEventByIds(emit: (String) -> Unit) {
            emit("Attachment")
            emit("AttendeesSearch")
            emit("EventsSearch")
            emit("ExtendedPropertiesSearch")
            emit("InstancesSearch")
            emit("RemindersSearch")
      }

      fun updateAccessLevel(
            accessLevel: Long,
            _id: Long
      ) {
            // The binder has to follow the SQL order: accessLevel is the first placeholder and _id
            // the second.
            driver.execute(-975372171, "UPDATE EventsSearch SET accessLevel = ? where _id = ?", 2) {
                  bindUpdateAccessLevel(accessLevel, _id, this)
            }
            // Only EventsSearch listeners are told here, so a query that listens solely on other
            // tables is not re-run after this update.
            notifyQueries(-975372171) { emit -> 
                  emitUpdateAccessLevel(emit)
            }
      }

      private fun bindUpdateAccessLevel(
            accessLevel: Long,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            statement.bindLong(0, accessLevel)
            statement.bindLong(1, _id)
      }

      private fun emitUpdateAccessLevel(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      fun updateCategories(
            categories: String?,
            _id: Long
      ) {
            // A null categories stores SQL NULL in the column instead of leaving the old value.
            driver.execute(1936490313, "UPDATE EventsSearch SET categories = ? where _id = ?", 2) {
                  bindUpdateCategories(categories, _id, this)
            }
            notifyQueries(1936490313) { emit -> 
                  emitUpdateCategories(emit)
            }
      }

      private fun bindUpdateCategories(
            categories: String?,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            // bindString with a null value binds NULL at that position.
            statement.bindString(0, categories)
            statement.bindLong(1, _id)
      }

      private fun emitUpdateCategories(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      /**
       * Writes both flags in one UPDATE, so a reader never sees one changed without the other. A
       * null dirty stores NULL, while deleted always gets a concrete value.
       */
      fun updateDirty(
            dirty: Long?,
            deleted: Long,
            _id: Long
      ) {
            driver.execute(1779245335, "UPDATE EventsSearch SET dirty = ?, deleted = ? where _id = ?", 3) {
                  bindUpdateDirty(dirty, deleted, _id, this)
            }
            notifyQueries(1779245335) { emit -> 
                  emitUpdateDirty(emit)
            }
      }

      private fun bindUpdateDirty(
            dirty: Long?,
            deleted: Long,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            // Indexes 0, 1 and 2 follow the order dirty, deleted, _id in the SQL text.
            statement.bindLong(0, dirty)
            statement.bindLong(1, deleted)
            statement.bindLong(2, _id)
      }

      private fun emitUpdateDirty(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      /**
       * Sets seven columns at once on the row chosen by _id. Any nullable argument passed as null
       * overwrites the stored value with NULL rather than keeping it.
       */
      fun updateResponseAdd(
            _sync_id: String?,
            customUid: String?,
            reconcileId: String?,
            etag: String?,
            onlineMeetingFlags: Long?,
            onlineMeetingConfLink: String?,
            onlineMeetingExtraData: String?,
            _id: Long
      ) {
            driver.execute(-202332967, "UPDATE EventsSearch SET _sync_id = ?, customUid = ?, reconcileId = ?, etag = ?, onlineMeetingFlags = ?, onlineMeetingConfLink = ?, onlineMeetingExtraData = ? where _id = ?", 8) {
                  bindUpdateResponseAdd(_sync_id, customUid, reconcileId, etag, onlineMeetingFlags, onlineMeetingConfLink, onlineMeetingExtraData, _id, this)
            }
            notifyQueries(-202332967) { emit -> 
                  emitUpdateResponseAdd(emit)
            }
      }

      private fun bindUpdateResponseAdd(
            _sync_id: String?,
            customUid: String?,
            reconcileId: String?,
            etag: String?,
            onlineMeetingFlags: Long?,
            onlineMeetingConfLink: String?,
            onlineMeetingExtraData: String?,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            // Eight placeholders, indexes 0 to 7, in the order the columns appear in the SQL.
            // onlineMeetingFlags at index 4 is the only Long among the SET values.
            statement.bindString(0, _sync_id)
            statement.bindString(1, customUid)
            statement.bindString(2, reconcileId)
            statement.bindString(3, etag)
            statement.bindLong(4, onlineMeetingFlags)
            statement.bindString(5, onlineMeetingConfLink)
            statement.bindString(6, onlineMeetingExtraData)
            statement.bindLong(7, _id)
      }

      private fun emitUpdateResponseAdd(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      /**
       * Writes the same columns as updateResponseAdd, except that extendJsonData takes the place
       * of customUid and reconcileId, so those two columns stay as they are.
       */
      fun updateResponseChange(
            _sync_id: String?,
            extendJsonData: String?,
            etag: String?,
            onlineMeetingFlags: Long?,
            onlineMeetingConfLink: String?,
            onlineMeetingExtraData: String?,
            _id: Long
      ) {
            driver.execute(-1522098142, "UPDATE EventsSearch SET _sync_id = ?, extendJsonData = ?, etag = ?, onlineMeetingFlags = ?, onlineMeetingConfLink = ?, onlineMeetingExtraData = ? where _id = ?", 7) {
                  bindUpdateResponseChange(_sync_id, extendJsonData, etag, onlineMeetingFlags, onlineMeetingConfLink, onlineMeetingExtraData, _id, this)
            }
            notifyQueries(-1522098142) { emit -> 
                  emitUpdateResponseChange(emit)
            }
      }

      private fun bindUpdateResponseChange(
            _sync_id: String?,
            extendJsonData: String?,
            etag: String?,
            onlineMeetingFlags: Long?,
            onlineMeetingConfLink: String?,
            onlineMeetingExtraData: String?,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            // _id sits at index 6, the seventh placeholder, which matches the count of 7 passed to
            // execute.
            statement.bindString(0, _sync_id)
            statement.bindString(1, extendJsonData)
            statement.bindString(2, etag)
            statement.bindLong(3, onlineMeetingFlags)
            statement.bindString(4, onlineMeetingConfLink)
            statement.bindString(5, onlineMeetingExtraData)
            statement.bindLong(6, _id)
      }

      private fun emitUpdateResponseChange(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      /**
       * reconcileDirty is non-null, so a concrete value is always written there. _sync_id and
       * syncFlags may be set to NULL.
       */
      fun updateSyncIdAndFlagsAndReconcileDirty(
            _sync_id: String?,
            syncFlags: Long?,
            reconcileDirty: Long,
            _id: Long
      ) {
            driver.execute(-335457827, "UPDATE EventsSearch SET _sync_id = ?, syncFlags = ?, reconcileDirty = ? where _id = ?", 4) {
                  bindUpdateSyncIdAndFlagsAndReconcileDirty(_sync_id, syncFlags, reconcileDirty, _id, this)
            }
            notifyQueries(-335457827) { emit -> 
                  emitUpdateSyncIdAndFlagsAndReconcileDirty(emit)
            }
      }

      private fun bindUpdateSyncIdAndFlagsAndReconcileDirty(
            _sync_id: String?,
            syncFlags: Long?,
            reconcileDirty: Long,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            statement.bindString(0, _sync_id)
            statement.bindLong(1, syncFlags)
            statement.bindLong(2, reconcileDirty)
            statement.bindLong(3, _id)
      }

      private fun emitUpdateSyncIdAndFlagsAndReconcileDirty(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      fun updateSyncFlagAndCalendarIdByEventId(
            calendarId: Long,
            syncFlags: Long?,
            _id: Long
      ) {
            // Selects the single row by _id and moves it to the given calendarId while setting
            // syncFlags in the same statement.
            driver.execute(2003230986, "UPDATE EventsSearch SET calendarId = ?, syncFlags = ? where _id = ?", 3) {
                  bindUpdateSyncFlagAndCalendarIdByEventId(calendarId, syncFlags, _id, this)
            }
            notifyQueries(2003230986) { emit -> 
                  emitUpdateSyncFlagAndCalendarIdByEventId(emit)
            }
      }

      private fun bindUpdateSyncFlagAndCalendarIdByEventId(
            calendarId: Long,
            syncFlags: Long?,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            statement.bindLong(0, calendarId)
            statement.bindLong(1, syncFlags)
            statement.bindLong(2, _id)
      }

      private fun emitUpdateSyncFlagAndCalendarIdByEventId(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      /**
       * Sets the same columns as updateSyncFlagAndCalendarIdByEventId but matches on originalId.
       * Every row sharing that originalId is updated by the one statement.
       */
      fun updateSyncFlagAndCalendarIdByOriginalId(
            calendarId: Long,
            syncFlags: Long?,
            originalId: Long?
      ) {
            driver.execute(1342172298, "UPDATE EventsSearch SET calendarId = ?, syncFlags = ? where originalId = ?", 3) {
                  bindUpdateSyncFlagAndCalendarIdByOriginalId(calendarId, syncFlags, originalId, this)
            }
            notifyQueries(1342172298) { emit -> 
                  emitUpdateSyncFlagAndCalendarIdByOriginalId(emit)
            }
      }

      private fun bindUpdateSyncFlagAndCalendarIdByOriginalId(
            calendarId: Long,
            syncFlags: Long?,
            originalId: Long?,
            statement: SqlPreparedStatement
      ) {
            statement.bindLong(0, calendarId)
            statement.bindLong(1, syncFlags)
            statement.bindLong(2, originalId)
      }

      private fun emitUpdateSyncFlagAndCalendarIdByOriginalId(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      fun updateExtendJsonData(
            extendJsonData: String?,
            _id: Long
      ) {
            // A null extendJsonData clears the column to NULL.
            driver.execute(23384175, "UPDATE EventsSearch SET extendJsonData = ? where _id = ?", 2) {
                  bindUpdateExtendJsonData(extendJsonData, _id, this)
            }
            notifyQueries(23384175) { emit -> 
                  emitUpdateExtendJsonData(emit)
            }
      }

      private fun bindUpdateExtendJsonData(
            extendJsonData: String?,
            _id: Long,
            statement: SqlPreparedStatement
      ) {
            statement.bindString(0, extendJsonData)
            statement.bindLong(1, _id)
      }

      private fun emitUpdateExtendJsonData(emit: (String) -> Unit) {
            emit("EventsSearch")
      }

      /**
       * Reads _id from ViewEventsSearch. The !! throws NullPointerException if a row's _id comes
       * back null; otherwise each row's id goes to the mapper.
       */
      fun <T : Any> findEventIdByAccountKeyAndCustomUid(
            accountKey: Long?,
            customUid: String?,
            mapper: (_id: Long) -> T
      ): Query<T> = FindEventIdByAccountKeyAndCustomUidQuery(accountKey, customUid) { cursor ->
            mapper(
                  cursor.getLong(0)!!
            )
      }

      /**
       * Default form whose mapper returns the id unchanged, giving a Query<Long>.
       */
      fun findEventIdByAccountKeyAndCustomUid(
            accountKey: Long?,
            customUid: String?
      ): Query<Long> = findEventIdByAccountKeyAndCustomUid(accountKey, customUid) { _id ->
            _id
      }

      /**
       * customUid may be NULL in the row, so the mapper receives a String? and can get null even
       * when the row exists.
       */
      fun <T : Any> findCustomUidByEventId(_id: Long, mapper: (customUid: String?) -> T): Query<T> = FindCustomUidByEventIdQuery(_id) { cursor ->
            mapper(
                  cursor.getString(0)
            )
      }

      /**
       * Wraps the nullable customUid in a FindCustomUidByEventId value.
       */
      fun findCustomUidByEventId(_id: Long): Query<FindCustomUidByEventId> = findCustomUidByEventId(_id) { customUid ->
            FindCustomUidByEventId(
                  customUid
            )
      }

      /**
       * The function takes calendarId first, but the query class takes _sync_id first, matching
       * the placeholder order in its SQL. The !! is used because count() never returns NULL.
       */
      fun countEventSyncMark(calendarId: Long, _sync_id: String?): Query<Long> = CountEventSyncMarkQuery(_sync_id, calendarId) { cursor ->
            cursor.getLong(0)!!
      }

      /**
       * Counts rows in calendarId whose syncFlags equals the given value, or whose syncFlags is
       * NULL when null is passed.
       */
      fun countSyncFlags(calendarId: Long, syncFlags: Long?): Query<Long> = CountSyncFlagsQuery(calendarId, syncFlags) { cursor ->
            cursor.getLong(0)!!
      }

      /**
       * Unlike doesEventExist, the column is the full COUNT(*), so the value passed to the mapper
       * can exceed 1 when several rows share the _sync_id.
       */
      fun <T : Any> doesEventExistForSyncId(_sync_id: String?, mapper: (count: Long?) -> T): Query<T> = DoesEventExistForSyncIdQuery(_sync_id) { cursor ->
            mapper(
                  cursor.getLong(0)
            )
      }

      /**
       * Wraps the count in a Does_event_exist_for_sync_id value.
       */
      fun doesEventExistForSyncId(_sync_id: String?): Query<Does_event_exist_for_sync_id> = doesEventExistForSyncId(_sync_id) { count ->
            Does_event_exist_for_sync_id(
                  count
            )
      }

      fun deleteSearchedEvents() {
            // There is no WHERE clause and there are zero parameters, so every row in EventsSearch
            // is removed and no binder is passed.
            driver.execute(-46892132, "DELETE FROM EventsSearch", 0)
            notifyQueries(-46892132) { emit ->
                  emitDeleteSearchedEvents(emit)
            }
      }

      private fun emitDeleteSearchedEvents(emit: (String) -> Unit) {
            emit("Attachment")
            emit("AttendeesSearch")
            emit("EventsSearch")
            emit("ExtendedPropertiesSearch")
            emit("InstancesSearch")
            emit("RemindersSearch")
      }

      /**
       * Holds _id until execute runs. It listens only on EventsSearch, and every write method in
       * this class names that table, so any of them makes subscribers re-run this query.
       */
      private inner class DoesEventExistQuery<out T : Any>(
            val _id: Long,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  driver.addListener("EventsSearch", listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", listener = listener)
            }

            /**
             * The SQL never changes, so a fixed identifier lets the driver reuse the prepared
             * statement. trimMargin strips the leading pipes from each line.
             */
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1794887582, """
            |SELECT COUNT(*) > 0
            |FROM EventsSearch
            |WHERE _id = ?
            """.trimMargin(), mapper, 1) {
                  bindLong(0, _id)
            }

            override fun toString(): String = "EventsSearch.sq:doesEventExist"
      }

      /**
       * Reads ViewEventsSearch but registers on EventsSearch and Calendars, so a notification
       * naming either table re-runs it.
       */
      private inner class FindEventIdByAccountKeyAndCustomUidQuery<out T : Any>(
            val accountKey: Long?,
            val customUid: String?,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  driver.addListener("EventsSearch", "Calendars",
                        listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", "Calendars",
                        listener = listener)
            }

            /**
             * Each key picks IS or = on its own. For example, a null accountKey with customUid "x"
             * gives "accountKey IS ? AND customUid =?". Because the text varies, the identifier is
             * null.
             */
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, "SELECT _id FROM ViewEventsSearch WHERE accountKey ${ if (this.accountKey == null) "IS" else "=" } ? AND customUid ${if (customUid == null) "IS " else "="}?", mapper, 2) {
                  bindLong(0, accountKey)
                  bindString(1, customUid)
            }

            override fun toString(): String = "EventsSearch.sq:findEventIdByAccountKeyAndCustomUid"
      }

      private inner class FindCustomUidByEventIdQuery<out T : Any>(
            val _id: Long,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  driver.addListener("EventsSearch", listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", listener = listener)
            }

            /**
             * Fixed SQL, so a constant identifier is supplied and the statement can be cached.
             */
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(993986048, """
            |SELECT customUid FROM EventsSearch WHERE _id = ?
            """.trimMargin(), mapper, 1) {
                  bindLong(0, _id)
            }

            override fun toString(): String = "EventsSearch.sq:findCustomUidByEventId"
      }

      private inner class CountEventSyncMarkQuery<out T : Any>(
            val _sync_id: String?,
            val calendarId: Long,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  driver.addListener("EventsSearch", listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", listener = listener)
            }

            // A null key has to be compared with IS, since "= NULL" never matches
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, "SELECT count() FROM EventsSearch WHERE _sync_id ${if (_sync_id == null) "IS" else "="} ? AND originalSyncId ISNULL AND calendarId = ?", mapper, 2) {
                  // originalSyncId ISNULL takes no parameter, so only two placeholders exist:
                  // _sync_id at 0 and calendarId at 1.
                  bindString(0, _sync_id)
                  bindLong(1, calendarId)
            }

            override fun toString(): String = "EventsSearch.sq:countEventSyncMark"
      }

      private inner class CountSyncFlagsQuery<out T : Any>(
            val calendarId: Long,
            val syncFlags: Long?,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  driver.addListener("EventsSearch", listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", listener = listener)
            }

            /**
             * For example, calendarId 4 with null syncFlags produces "calendarId = ? AND syncFlags
             * IS ?" with NULL bound at index 1, which counts that calendar's rows with unset
             * flags.
             */
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, "SELECT count() FROM EventsSearch WHERE calendarId = ? AND syncFlags ${if (syncFlags == null) "IS" else "="} ?", mapper, 2) {
                  bindLong(0, calendarId)
                  bindLong(1, syncFlags)
            }

            override fun toString(): String = "EventsSearch.sq:countSyncFlags"
      }

      private inner class DoesEventExistForSyncIdQuery<out T : Any>(
            val _sync_id: String?,
            mapper: (SqlCursor) -> T
      ) : Query<T>(mapper) {
            override fun addListener(listener: Listener) {
                  driver.addListener("EventsSearch", listener = listener)
            }

            override fun removeListener(listener: Listener) {
                  driver.removeListener("EventsSearch", listener = listener)
            }

            /**
             * The IS or = choice is interpolated before trimMargin runs. With "abc" the WHERE line
             * reads "_sync_id = ?", and with null it reads "_sync_id IS ?", counting rows that
             * have no sync id.
             */
            override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
            |SELECT COUNT(*) AS count
            |FROM EventsSearch
            |WHERE _sync_id ${if (_sync_id == null) "IS" else "="} ?
            """.trimMargin(), mapper, 1) {
                  bindString(0, _sync_id)
            }

            /**
             * Labels the query by file and statement name, which is what appears when the Query
             * object is printed.
             */
            override fun toString(): String = "EventsSearch.sq:doesEventExistForSyncId"
      }
}
