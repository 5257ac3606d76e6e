/*
 * Gives typed access to the InitSyncItem table through SQLDelight. Reads return lazy Query objects
 * that run their SQL only when executed and can be re-run by listeners. Inserts and deletes run at
 * once and then notify every listener registered on the "InitSyncItem" table name, so any open
 * read query refreshes. Each read is a private inner class that binds its own parameters and
 * passes the cursor to a mapper. The integer given to execute or executeQuery identifies the
 * statement to the driver and to notifyQueries.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

public class InitSyncItemsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Builds a Query whose rows are ordered by _id descending. The mapper reads columns 0–3 in
   * SELECT order, and the `!!` on each column makes a NULL value throw rather than reach the
   * caller's type.
   */
  public fun <T : Any> selectByMailboxKeyByDesc(mailboxKey: Long, mapper: (
    _id: Long,
    mailboxKey: Long,
    accountKey: Long,
    serverId: String,
  ) -> T): Query<T> = SelectByMailboxKeyByDescQuery(mailboxKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!
    )
  }

  /**
   * Maps rows straight into InitSyncItem. The lambda names its second value mailboxKey_ so it does
   * not shadow the function's mailboxKey parameter.
   */
  public fun selectByMailboxKeyByDesc(mailboxKey: Long): Query<InitSyncItem> = selectByMailboxKeyByDesc(mailboxKey) { _id, mailboxKey_, accountKey, serverId ->
    InitSyncItem(
      _id,
      mailboxKey_,
      accountKey,
      serverId
    )
  }

  /**
   * Same columns and mapping as selectByMailboxKeyByDesc, but rows come back in ascending _id
   * order.
   */
  public fun <T : Any> selectByMailboxKey(mailboxKey: Long, mapper: (
    _id: Long,
    mailboxKey: Long,
    accountKey: Long,
    serverId: String,
  ) -> T): Query<T> = SelectByMailboxKeyQuery(mailboxKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!
    )
  }

  public fun selectByMailboxKey(mailboxKey: Long): Query<InitSyncItem> = selectByMailboxKey(mailboxKey) { _id, mailboxKey_, accountKey, serverId ->
    InitSyncItem(
      _id,
      mailboxKey_,
      accountKey,
      serverId
    )
  }

  /**
   * count() over a WHERE clause always yields exactly one row, so column 0 is never null; an
   * account with no items gives 0.
   */
  public fun countItems(accountKey: Long): Query<Long> = CountItemsQuery(accountKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts rows whose mailboxKey is in the collection; the placeholder list grows with the
   * collection's size.
   */
  public fun countItemByMailboxKeys(mailboxKey: Collection<Long>): Query<Long> = CountItemByMailboxKeysQuery(mailboxKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns the row count, not a boolean, so callers must compare it with zero themselves.
   */
  public fun hasSyncTargetServerIds(mailboxKey: Long): Query<Long> = HasSyncTargetServerIdsQuery(mailboxKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id is left out of the column list so the database assigns it, which means any _id set on the
   * passed item is ignored.
   */
  public fun insert(InitSyncItem: InitSyncItem): QueryResult<Long> {
    val result = driver.execute(198576579, """
    |INSERT INTO InitSyncItem (mailboxKey, accountKey, serverId) VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      bindLong(0, InitSyncItem.mailboxKey)
      bindLong(1, InitSyncItem.accountKey)
      bindString(2, InitSyncItem.serverId)
    }
    // Notification follows the write so listening queries re-run against data that already
    // includes the new row.
    notifyQueries(198576579) { emit ->
      emit("InitSyncItem")
    }
    return result
  }

  public fun deleteByMailboxKey(mailboxKey: Long): QueryResult<Long> {
    val result = driver.execute(-736964073, """DELETE FROM InitSyncItem WHERE mailboxKey = ?""", 1) {
          bindLong(0, mailboxKey)
        }
    notifyQueries(-736964073) { emit ->
      emit("InitSyncItem")
    }
    return result
  }

  public fun deleteByAccountKey(accountKey: Long): QueryResult<Long> {
    val result = driver.execute(-655216130, """DELETE FROM InitSyncItem WHERE accountKey = ?""", 1) {
          bindLong(0, accountKey)
        }
    notifyQueries(-655216130) { emit ->
      emit("InitSyncItem")
    }
    return result
  }

  /**
   * Runs the same DELETE as deleteByMailboxKey, under its own statement identifier.
   */
  public fun clearItems(mailboxKey: Long): QueryResult<Long> {
    val result = driver.execute(1410521981, """DELETE FROM InitSyncItem WHERE mailboxKey = ?""", 1) {
          bindLong(0, mailboxKey)
        }
    notifyQueries(1410521981) { emit ->
      emit("InitSyncItem")
    }
    return result
  }

  /**
   * Runs the same DELETE as deleteByAccountKey, under its own statement identifier.
   */
  public fun clearInitSyncItems(accountKey: Long): QueryResult<Long> {
    val result = driver.execute(-556426894, """DELETE FROM InitSyncItem WHERE accountKey = ?""", 1) {
          bindLong(0, accountKey)
        }
    notifyQueries(-556426894) { emit ->
      emit("InitSyncItem")
    }
    return result
  }

  /**
   * Inner so it can reach the outer class's driver; the mailboxKey is fixed at construction and
   * rebound on every execute.
   */
  private inner class SelectByMailboxKeyByDescQuery<out T : Any>(
    public val mailboxKey: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listeners are keyed only by table name, so a write to any mailbox's rows notifies this
     * query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("InitSyncItem", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("InitSyncItem", listener = listener)
    }

    /**
     * With stored _id values 3, 7 and 5, rows come back as 7, 5, 3.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-2103842416, """
    |SELECT InitSyncItem._id, InitSyncItem.mailboxKey, InitSyncItem.accountKey, InitSyncItem.serverId FROM InitSyncItem WHERE mailboxKey = ? ORDER BY _id DESC
    """.trimMargin(), mapper, 1) {
      bindLong(0, mailboxKey)
    }

    override fun toString(): String = "InitSyncItems.sq:selectByMailboxKeyByDesc"
  }

  private inner class SelectByMailboxKeyQuery<out T : Any>(
    public val mailboxKey: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("InitSyncItem", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("InitSyncItem", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1385304040, """
    |SELECT InitSyncItem._id, InitSyncItem.mailboxKey, InitSyncItem.accountKey, InitSyncItem.serverId FROM InitSyncItem WHERE mailboxKey = ? ORDER BY _id ASC
    """.trimMargin(), mapper, 1) {
      bindLong(0, mailboxKey)
    }

    override fun toString(): String = "InitSyncItems.sq:selectByMailboxKey"
  }

  private inner class CountItemsQuery<out T : Any>(
    public val accountKey: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("InitSyncItem", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("InitSyncItem", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1108191739, """SELECT count() FROM InitSyncItem WHERE accountKey = ?""", mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "InitSyncItems.sq:countItems"
  }

  private inner class CountItemByMailboxKeysQuery<out T : Any>(
    public val mailboxKey: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("InitSyncItem", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("InitSyncItem", listener = listener)
    }

    /**
     * The identifier is null because the SQL text changes with the collection size. For keys [4,
     * 9], createArguments gives "(?, ?)", and the loop binds index 0 to 4 and index 1 to 9, in the
     * collection's iteration order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, "SELECT count() FROM InitSyncItem WHERE mailboxKey IN ${createArguments(count = mailboxKey.size)}", mapper, mailboxKey.size) {
      mailboxKey.forEachIndexed { index, mailboxKey_ ->
          bindLong(index, mailboxKey_)
      }
    }

    override fun toString(): String = "InitSyncItems.sq:countItemByMailboxKeys"
  }

  private inner class HasSyncTargetServerIdsQuery<out T : Any>(
    public val mailboxKey: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("InitSyncItem", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("InitSyncItem", listener = listener)
    }

    /**
     * count(*) and count() both count every matching row, so this returns the same value a
     * per-mailbox count would.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(1547139033, """SELECT count(*) FROM InitSyncItem WHERE mailboxKey = ?""", mapper, 1) {
      bindLong(0, mailboxKey)
    }

    override fun toString(): String = "InitSyncItems.sq:hasSyncTargetServerIds"
  }
}
