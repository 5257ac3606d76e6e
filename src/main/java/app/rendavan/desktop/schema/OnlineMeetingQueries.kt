/*
 * Reads and writes rows of the OnlineMeeting table through a SQLDelight SqlDriver. Each of the
 * four read methods returns a Query whose cursor columns 0 to 9 follow a fixed SELECT order. Those
 * columns go either to a caller-supplied mapper or to an OnlineMeeting built by a convenience
 * overload. Each of the six write methods runs one statement and then calls notifyQueries with the
 * table name "OnlineMeeting". Every Query registers its listeners under that same name, so any
 * write here tells live queries on the table to re-run. Fixed SQL texts pass an integer identifier
 * to the driver, while the two texts that change with a null identify pass null.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * All queries and writes share the one driver given here, which TransacterImpl also uses for
 * notifyQueries.
 */
public class OnlineMeetingQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads the row with the given _id. Cursor indices match the SELECT column order in
   * RestoreOnlineMeetingWithIdQuery. Columns read with !! must not be NULL, or mapping that row
   * throws a NullPointerException; identify, meetingResult and meetingRequest may be null.
   */
  public fun <T : Any> restoreOnlineMeetingWithId(
    _id: Long,
    mapper: (
      _id: Long,
      identify: String?,
      meetingType: Long,
      meetingResult: String?,
      meetingRequest: String?,
      tryCount: Long,
      dirty: Long,
      timestamp: Long,
      deleteFlag: Long,
      accountKey: Long,
    ) -> T,
  ): Query<T> = RestoreOnlineMeetingWithIdQuery<T>(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!
    )
  }

  /**
   * The lambda parameter is named _id_ because _id is already the function parameter; the overload
   * just forwards all ten values into OnlineMeeting in declared order.
   */
  public fun restoreOnlineMeetingWithId(_id: Long): Query<OnlineMeeting> =
      restoreOnlineMeetingWithId(_id) { _id_, identify, meetingType, meetingResult, meetingRequest,
          tryCount, dirty, timestamp, deleteFlag, accountKey ->
    OnlineMeeting(
      _id_,
      identify,
      meetingType,
      meetingResult,
      meetingRequest,
      tryCount,
      dirty,
      timestamp,
      deleteFlag,
      accountKey
    )
  }

  /**
   * Matches rows on both identify and meetingType. A null identify still matches rows whose
   * identify is NULL, because RestoreOnlineMeetingQuery switches the SQL operator to IS.
   */
  public fun <T : Any> restoreOnlineMeeting(
    identify: String?,
    meetingType: Long,
    mapper: (
      _id: Long,
      identify: String?,
      meetingType: Long,
      meetingResult: String?,
      meetingRequest: String?,
      tryCount: Long,
      dirty: Long,
      timestamp: Long,
      deleteFlag: Long,
      accountKey: Long,
    ) -> T,
  ): Query<T> = RestoreOnlineMeetingQuery(identify, meetingType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!
    )
  }

  /**
   * The trailing underscores in identify_ and meetingType_ keep the row values apart from the
   * function parameters of the same name.
   */
  public fun restoreOnlineMeeting(identify: String?, meetingType: Long): Query<OnlineMeeting> =
      restoreOnlineMeeting(identify, meetingType) { _id, identify_, meetingType_, meetingResult,
          meetingRequest, tryCount, dirty, timestamp, deleteFlag, accountKey ->
    OnlineMeeting(
      _id,
      identify_,
      meetingType_,
      meetingResult,
      meetingRequest,
      tryCount,
      dirty,
      timestamp,
      deleteFlag,
      accountKey
    )
  }

  /**
   * Returns every row with the given meetingType, in whatever order SQLite yields, since the SQL
   * has no ORDER BY.
   */
  public fun <T : Any> selectOnlineMeetingByType(
    meetingType: Long,
    mapper: (
      _id: Long,
      identify: String?,
      meetingType: Long,
      meetingResult: String?,
      meetingRequest: String?,
      tryCount: Long,
      dirty: Long,
      timestamp: Long,
      deleteFlag: Long,
      accountKey: Long,
    ) -> T,
  ): Query<T> = SelectOnlineMeetingByTypeQuery(meetingType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!
    )
  }

  public fun selectOnlineMeetingByType(meetingType: Long): Query<OnlineMeeting> =
      selectOnlineMeetingByType(meetingType) { _id, identify, meetingType_, meetingResult,
          meetingRequest, tryCount, dirty, timestamp, deleteFlag, accountKey ->
    OnlineMeeting(
      _id,
      identify,
      meetingType_,
      meetingResult,
      meetingRequest,
      tryCount,
      dirty,
      timestamp,
      deleteFlag,
      accountKey
    )
  }

  /**
   * A null identify selects rows whose identify column is NULL; any other value selects exact
   * matches.
   */
  public fun <T : Any> selectOnlineMeetingByIdentify(
    identify: String?,
    mapper: (
      _id: Long,
      identify: String?,
      meetingType: Long,
      meetingResult: String?,
      meetingRequest: String?,
      tryCount: Long,
      dirty: Long,
      timestamp: Long,
      deleteFlag: Long,
      accountKey: Long,
    ) -> T,
  ): Query<T> = SelectOnlineMeetingByIdentifyQuery(identify) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!,
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!
    )
  }

  public fun selectOnlineMeetingByIdentify(identify: String?): Query<OnlineMeeting> =
      selectOnlineMeetingByIdentify(identify) { _id, identify_, meetingType, meetingResult,
          meetingRequest, tryCount, dirty, timestamp, deleteFlag, accountKey ->
    OnlineMeeting(
      _id,
      identify_,
      meetingType,
      meetingResult,
      meetingRequest,
      tryCount,
      dirty,
      timestamp,
      deleteFlag,
      accountKey
    )
  }

  /**
   * Binds nine columns but not _id, so the passed object's _id is ignored by the insert. OR
   * REPLACE means a row that conflicts with a table constraint is replaced rather than making the
   * statement fail.
   */
  public fun insert(OnlineMeeting: OnlineMeeting): QueryResult<Long> {
    val result = driver.execute(1_219_234_742,
        """
        |INSERT OR REPLACE INTO OnlineMeeting
        |(
        |  identify ,meetingType ,
        |  meetingResult ,meetingRequest ,tryCount ,dirty ,
        |  timestamp ,deleteFlag ,accountKey
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          // Bind indices 0 to 8 must follow the column list order in the SQL above; reordering one
          // without the other stores values in the wrong columns.
          bindString(0, OnlineMeeting.identify)
          bindLong(1, OnlineMeeting.meetingType)
          bindString(2, OnlineMeeting.meetingResult)
          bindString(3, OnlineMeeting.meetingRequest)
          bindLong(4, OnlineMeeting.tryCount)
          bindLong(5, OnlineMeeting.dirty)
          bindLong(6, OnlineMeeting.timestamp)
          bindLong(7, OnlineMeeting.deleteFlag)
          bindLong(8, OnlineMeeting.accountKey)
        }
    // Runs only after the statement succeeds; if execute throws, listeners are not told of a
    // change.
    notifyQueries(1_219_234_742) { emit ->
      emit("OnlineMeeting")
    }
    // The driver's QueryResult is passed back unchanged, so callers read its value the same way as
    // for any driver execute.
    return result
  }

  /**
   * Overwrites all nine data columns of the row whose _id matches; a nonexistent _id changes
   * nothing.
   */
  public fun update(
    identify: String?,
    meetingType: Long,
    meetingResult: String?,
    meetingRequest: String?,
    tryCount: Long,
    dirty: Long,
    timestamp: Long,
    deleteFlag: Long,
    accountKey: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1_564_180_934,
        """
        |UPDATE OnlineMeeting SET
        |    identify =?, meetingType =?,meetingResult =?,meetingRequest =?,
        |    tryCount =?,dirty=?,timestamp=? ,deleteFlag=? ,accountKey=?
        |WHERE _id = ?
        """.trimMargin(), 10) {
          // Nine SET placeholders come first in the SQL, so _id is bound last at index 9 for the
          // WHERE clause.
          bindString(0, identify)
          bindLong(1, meetingType)
          bindString(2, meetingResult)
          bindString(3, meetingRequest)
          bindLong(4, tryCount)
          bindLong(5, dirty)
          bindLong(6, timestamp)
          bindLong(7, deleteFlag)
          bindLong(8, accountKey)
          bindLong(9, _id)
        }
    notifyQueries(1_564_180_934) { emit ->
      emit("OnlineMeeting")
    }
    return result
  }

  public fun deleteById(_id: Long): QueryResult<Long> {
    // Deletes at most the single row with this _id, and listeners are notified even when no row
    // matched.
    val result = driver.execute(-412_480_870, """DELETE FROM OnlineMeeting WHERE _id = ?""", 1) {
          bindLong(0, _id)
        }
    notifyQueries(-412_480_870) { emit ->
      emit("OnlineMeeting")
    }
    return result
  }

  /**
   * Changes only tryCount, leaving the other columns of the row as they were.
   */
  public fun updateTryCount(tryCount: Long, _id: Long): QueryResult<Long> {
    val result = driver.execute(-1_847_575_558,
        """UPDATE OnlineMeeting SET tryCount =? WHERE _id = ?""", 2) {
          bindLong(0, tryCount)
          bindLong(1, _id)
        }
    notifyQueries(-1_847_575_558) { emit ->
      emit("OnlineMeeting")
    }
    return result
  }

  /**
   * Writes dirty, deleteFlag and timestamp together in one statement, so the three values change
   * at once.
   */
  public fun updateConfirmMeeting(
    dirty: Long,
    deleteFlag: Long,
    timestamp: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1_650_564_801,
        """UPDATE OnlineMeeting SET dirty = ?, deleteFlag = ?, timestamp = ? WHERE _id = ?""", 4) {
          bindLong(0, dirty)
          bindLong(1, deleteFlag)
          bindLong(2, timestamp)
          bindLong(3, _id)
        }
    notifyQueries(1_650_564_801) { emit ->
      emit("OnlineMeeting")
    }
    return result
  }

  /**
   * Replaces meetingRequest, which may be null, and sets dirty and timestamp in the same
   * statement; meetingResult is left untouched.
   */
  public fun updateMeeting(
    dirty: Long,
    meetingRequest: String?,
    timestamp: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-980_879_979,
        """UPDATE OnlineMeeting SET dirty = ?, meetingRequest = ?, timestamp = ? WHERE _id = ?""",
        4) {
          bindLong(0, dirty)
          bindString(1, meetingRequest)
          bindLong(2, timestamp)
          bindLong(3, _id)
        }
    notifyQueries(-980_879_979) { emit ->
      emit("OnlineMeeting")
    }
    return result
  }

  /**
   * Holds the _id bound at every execution. Listeners are added to and removed from the driver
   * under the table name, which matches the name every write method emits.
   */
  private inner class RestoreOnlineMeetingWithIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("OnlineMeeting", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("OnlineMeeting", listener = listener)
    }

    /**
     * The SQL text never varies, so a fixed identifier is passed. trimMargin strips the leading
     * margin and the surrounding blank lines.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-78_045_672,
        """
        |SELECT OnlineMeeting._id, OnlineMeeting.identify, OnlineMeeting.meetingType, OnlineMeeting.meetingResult, OnlineMeeting.meetingRequest, OnlineMeeting.tryCount, OnlineMeeting.dirty, OnlineMeeting.timestamp, OnlineMeeting.deleteFlag, OnlineMeeting.accountKey FROM OnlineMeeting WHERE _id = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "OnlineMeeting.sq:restoreOnlineMeetingWithId"
  }

  /**
   * Keeps both filter values so each re-run after a notification binds the same identify and
   * meetingType.
   */
  private inner class RestoreOnlineMeetingQuery<out T : Any>(
    public val identify: String?,
    public val meetingType: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("OnlineMeeting", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("OnlineMeeting", listener = listener)
    }

    /**
     * SQL's = never matches NULL, so a null identify gives "identify IS ?" and a non-null one
     * gives "identify =?". For example, identify null and meetingType 2 returns rows with NULL
     * identify and type 2. Because the text differs between these cases, the identifier is null
     * rather than a fixed number.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT OnlineMeeting._id, OnlineMeeting.identify, OnlineMeeting.meetingType, OnlineMeeting.meetingResult, OnlineMeeting.meetingRequest, OnlineMeeting.tryCount, OnlineMeeting.dirty, OnlineMeeting.timestamp, OnlineMeeting.deleteFlag, OnlineMeeting.accountKey FROM OnlineMeeting WHERE identify ${ if (identify == null) "IS " else "=" }? AND meetingType =?""",
        mapper, 2) {
      // bindString receives identify even when it is null, which pairs with the IS operator chosen
      // above.
      bindString(0, identify)
      bindLong(1, meetingType)
    }

    override fun toString(): String = "OnlineMeeting.sq:restoreOnlineMeeting"
  }

  /**
   * Filters on meetingType alone; the text is fixed, so a fixed identifier is used below.
   */
  private inner class SelectOnlineMeetingByTypeQuery<out T : Any>(
    public val meetingType: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("OnlineMeeting", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("OnlineMeeting", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2_029_277_184,
        """
        |SELECT OnlineMeeting._id, OnlineMeeting.identify, OnlineMeeting.meetingType, OnlineMeeting.meetingResult, OnlineMeeting.meetingRequest, OnlineMeeting.tryCount, OnlineMeeting.dirty, OnlineMeeting.timestamp, OnlineMeeting.deleteFlag, OnlineMeeting.accountKey FROM OnlineMeeting WHERE meetingType = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, meetingType)
    }

    override fun toString(): String = "OnlineMeeting.sq:selectOnlineMeetingByType"
  }

  /**
   * Like RestoreOnlineMeetingQuery, but filters on identify only, with one bound parameter.
   */
  private inner class SelectOnlineMeetingByIdentifyQuery<out T : Any>(
    public val identify: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("OnlineMeeting", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("OnlineMeeting", listener = listener)
    }

    /**
     * The "IS" branch has no trailing space, but the literal space before the placeholder keeps
     * "IS ?" valid. The identifier is null for the same reason as in RestoreOnlineMeetingQuery.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT OnlineMeeting._id, OnlineMeeting.identify, OnlineMeeting.meetingType, OnlineMeeting.meetingResult, OnlineMeeting.meetingRequest, OnlineMeeting.tryCount, OnlineMeeting.dirty, OnlineMeeting.timestamp, OnlineMeeting.deleteFlag, OnlineMeeting.accountKey FROM OnlineMeeting WHERE identify ${ if (identify == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindString(0, identify)
    }

    /**
     * The string names the .sq file and query label and does not affect execution.
     */
    override fun toString(): String = "OnlineMeeting.sq:selectOnlineMeetingByIdentify"
  }
}
