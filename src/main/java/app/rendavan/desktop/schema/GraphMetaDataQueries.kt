/*
 * Wraps the GraphMetaData table in typed reads and writes over one SqlDriver. Each row links a
 * mailbox and account to a graph id, flags, internet message id and focused value. Read methods
 * return Query objects whose inner classes bind parameters only when executed and map cursor
 * columns by position. The columns go either to a caller's mapper or into GraphMetaData or
 * FindGraphIdItem. Every write runs one statement, then calls notifyQueries with the table name,
 * which reaches the listeners that the query classes register under that same name.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl for transaction support and for notifyQueries, which the write methods
 * use.
 */
class GraphMetaDataQueries(driver: SqlDriver) : TransacterImpl(driver) {
  /**
   * Yields the _id of the row matching both mailbox and graph id, or nothing when no row matches;
   * the !! throws if the column is NULL.
   */
  public fun findItem(mailboxKey: Long, graphId: String): Query<Long> = FindItemQuery(mailboxKey,
      graphId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Column positions 0 to 6 follow the SELECT order in FindItemsByInternetMessageIdsQuery; only
   * the first four are asserted non-null.
   */
  public fun <T : Any> findItemsByInternetMessageIds(
    mailboxKey: Long,
    internetMessageId: Collection<String>,
    mapper: (
      _id: Long,
      accountKey: Long,
      mailboxKey: Long,
      graphId: String,
      flags: Long?,
      internetMessageId: String?,
      focused: Long?,
    ) -> T,
  ): Query<T> = FindItemsByInternetMessageIdsQuery(mailboxKey, internetMessageId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6)
    )
  }

  /**
   * Underscored lambda names keep the outer parameters from being shadowed.
   */
  public fun findItemsByInternetMessageIds(mailboxKey: Long, internetMessageId: Collection<String>):
      Query<GraphMetaData> = findItemsByInternetMessageIds(mailboxKey, internetMessageId) { _id,
      accountKey, mailboxKey_, graphId, flags, internetMessageId_, focused ->
    GraphMetaData(
      _id,
      accountKey,
      mailboxKey_,
      graphId,
      flags,
      internetMessageId_,
      focused
    )
  }

  public fun <T : Any> findGraphIdItem(_id: Long, mapper: (_id: Long, graphId: String) -> T):
      Query<T> = FindGraphIdItemQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!
    )
  }

  public fun findGraphIdItem(_id: Long): Query<FindGraphIdItem> = findGraphIdItem(_id) { _id_,
      graphId ->
    FindGraphIdItem(
      _id_,
      graphId
    )
  }

  /**
   * last_insert_rowid() is per connection, so read it on the connection that ran insert, such as
   * inside the same transaction.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(-1873852679,
      driver, "GraphMetaData.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Removes every row of one mailbox; listeners are notified even when nothing matched.
   */
  public fun deleteByMailboxKey(mailboxKey: Long): QueryResult<Long> {
    val result = driver.execute(-1316630497, """DELETE FROM GraphMetaData WHERE mailboxKey = ?""",
        1) {
      bindLong(0, mailboxKey)
    }
    notifyQueries(-1316630497) { emit -> emit("GraphMetaData") }
    return result
  }

  /**
   * The argument's _id is not written; read the new row id with selectLastInsertedRowId.
   */
  public fun insert(GraphMetaData: GraphMetaData): QueryResult<Long> {
    val result = driver.execute(-544222261, """
    |INSERT INTO GraphMetaData
    |(
    |    accountKey, mailboxKey, graphId, flags, internetMessageId, focused
    |) VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindLong(0, GraphMetaData.accountKey)
      bindLong(1, GraphMetaData.mailboxKey)
      bindString(2, GraphMetaData.graphId)
      // A null flags, internetMessageId or focused is bound as SQL NULL.
      bindLong(3, GraphMetaData.flags)
      bindString(4, GraphMetaData.internetMessageId)
      bindLong(5, GraphMetaData.focused)
    }
    notifyQueries(-544222261) { emit -> emit("GraphMetaData") }
    return result
  }

  /**
   * Overwrites every column, so callers must pass the current values of fields they do not mean to
   * change.
   */
  public fun update(
    accountKey: Long,
    mailboxKey: Long,
    graphId: String,
    flags: Long?,
    internetMessageId: String?,
    focused: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-199276069, """
    |UPDATE GraphMetaData SET
    |    accountKey =?, mailboxKey=?, graphId=?, flags=?, internetMessageId=?, focused=?
    |WHERE _id = ?
    """.trimMargin(), 7) {
      bindLong(0, accountKey)
      bindLong(1, mailboxKey)
      bindString(2, graphId)
      bindLong(3, flags)
      bindString(4, internetMessageId)
      bindLong(5, focused)
      // _id is bound last at index 6 because its placeholder comes last in the statement.
      bindLong(6, _id)
    }
    notifyQueries(-199276069) { emit -> emit("GraphMetaData") }
    return result
  }

  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(1481752623, """DELETE FROM GraphMetaData WHERE _id = ?""", 1) {
      bindLong(0, _id)
    }
    notifyQueries(1481752623) { emit -> emit("GraphMetaData") }
    return result
  }

  /**
   * Holds the parameters given at construction and rebinds them on each execute.
   */
  private inner class FindItemQuery<out T : Any>(
    public val mailboxKey: Long,
    public val graphId: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the table name, so any write to GraphMetaData notifies this query, whatever
     * mailbox it changed.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("GraphMetaData", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GraphMetaData", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-232884994,
        """SELECT _id FROM GraphMetaData WHERE mailboxKey = ? AND graphId = ?""", mapper, 2) {
      bindLong(0, mailboxKey)
      bindString(1, graphId)
    }

    override fun toString(): String = "GraphMetaData.sq:findItem"
  }

  private inner class FindItemsByInternetMessageIdsQuery<out T : Any>(
    public val mailboxKey: Long,
    public val internetMessageId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("GraphMetaData", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GraphMetaData", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // For three ids this builds a list of three placeholders; with mailboxKey that makes four
      // bindings, indexes 0 to 3.
      val internetMessageIdIndexes = createArguments(count = internetMessageId.size)
      // The identifier is null, and the SQL text varies with the collection size.
      return driver.executeQuery(null, """SELECT GraphMetaData._id, GraphMetaData.accountKey, GraphMetaData.mailboxKey, GraphMetaData.graphId, GraphMetaData.flags, GraphMetaData.internetMessageId, GraphMetaData.focused FROM GraphMetaData WHERE mailboxKey = ? AND internetMessageId IN $internetMessageIdIndexes""",
          mapper, 1 + internetMessageId.size) {
        bindLong(0, mailboxKey)
        // Ids start at index 1 because index 0 holds mailboxKey.
        internetMessageId.forEachIndexed { index, internetMessageId_ ->
          bindString(index + 1, internetMessageId_)
        }
      }
    }

    override fun toString(): String = "GraphMetaData.sq:findItemsByInternetMessageIds"
  }

  private inner class FindGraphIdItemQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("GraphMetaData", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("GraphMetaData", listener = listener)
    }

    /**
     * Returns at most the row whose _id matches, as _id and graphId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-36370063, """SELECT _id, graphId FROM GraphMetaData WHERE _id = ?""",
        mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "GraphMetaData.sq:findGraphIdItem"
  }
}
