/*
 * Wraps SQL access to the PIMItemMove table on a SqlDriver: one filtered select, an insert, a
 * status update, a bulk delete and a bulk status update. The select comes back as a lazy Query
 * whose inner class builds its SQL when executed and listens on the PIMItemMove table name. Every
 * write calls notifyQueries with that same name after running, so listening queries are told to
 * re-run.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

public class PIMItemMoveQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Column positions 0 to 10 follow the SELECT list order in GetRowToProcessQuery; _id and
   * tryCount are read with !!, so a null in either throws.
   */
  public fun <T : Any> getRowToProcess(
    accountKey: Long?,
    status: Long?,
    mapper: (
      _id: Long,
      mailboxKind: Long?,
      itemKey: Long?,
      serverId: String?,
      accountKey: Long?,
      status: Long?,
      tryCount: Long,
      srcFolderKey: Long?,
      dstFolderKey: Long?,
      srcFolderServerId: String?,
      dstFolderServerId: String?,
    ) -> T,
  ): Query<T> = GetRowToProcessQuery(accountKey, status) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getString(10)
    )
  }

  /**
   * Same query mapped into PIMItemMove; the lambda names accountKey_ and status_ so they don't
   * clash with this method's own parameters.
   */
  public fun getRowToProcess(accountKey: Long?, status: Long?): Query<PIMItemMove> =
      getRowToProcess(accountKey, status) { _id, mailboxKind, itemKey, serverId, accountKey_,
      status_, tryCount, srcFolderKey, dstFolderKey, srcFolderServerId, dstFolderServerId ->
    PIMItemMove(
      _id,
      mailboxKind,
      itemKey,
      serverId,
      accountKey_,
      status_,
      tryCount,
      srcFolderKey,
      dstFolderKey,
      srcFolderServerId,
      dstFolderServerId
    )
  }

  public fun insertPIMItemMove(
    itemKey: Long?,
    serverId: String?,
    accountKey: Long?,
    status: Long?,
    srcFolderKey: Long?,
    dstFolderKey: Long?,
    srcFolderServerId: String?,
    dstFolderServerId: String?,
    mailboxKind: Long?,
  ): QueryResult<Long> {
    // Binds nine columns; _id and tryCount are not set here, so they take whatever value the table
    // supplies.
    val result = driver.execute(-640998638, """
        |INSERT INTO PIMItemMove (
        |    itemKey,
        |    serverId,
        |    accountKey,
        |    status,
        |    srcFolderKey,
        |    dstFolderKey,
        |    srcFolderServerId,
        |    dstFolderServerId,
        |    mailboxKind
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 9) {
          bindLong(0, itemKey)
          bindString(1, serverId)
          bindLong(2, accountKey)
          bindLong(3, status)
          bindLong(4, srcFolderKey)
          bindLong(5, dstFolderKey)
          bindString(6, srcFolderServerId)
          bindString(7, dstFolderServerId)
          bindLong(8, mailboxKind)
        }
    notifyQueries(-640998638) { emit ->
      emit("PIMItemMove")
    }
    return result
  }

  /**
   * status is the new value and status_ the current one to match; for example updateStatus(2, 5,
   * 1) moves rows of account 5 from status 1 to status 2.
   */
  public fun updateStatus(
    status: Long?,
    accountKey: Long?,
    status_: Long?,
  ): QueryResult<Long> =
      driver.execute(null, """UPDATE PIMItemMove SET  status = ? WHERE accountKey ${ if (accountKey
      == null) "IS" else "=" } ? AND status ${ if (status_ == null) "IS" else "=" } ?""", 3) {
          bindLong(0, status)
          bindLong(1, accountKey)
          bindLong(2, status_)
  }.also {
    notifyQueries(1405451752) { emit ->
      emit("PIMItemMove")
    }
  }

  /**
   * createArguments yields one placeholder per key, so three keys give (?, ?, ?), and each key
   * binds at its own index.
   */
  public fun deleteRowsForPIMItems(itemKey: Collection<Long>): QueryResult<Long> {
    val itemKeyIndexes = createArguments(count = itemKey.size)
    return driver.execute(null, "DELETE FROM PIMItemMove WHERE itemKey IN $itemKeyIndexes",
        itemKey.size) {
      return@execute itemKey.forEachIndexed {
              index, itemKey_ ->
        bindLong(index, itemKey_)
      }
    }.also {
      notifyQueries(-1249891196) { emit ->
        emit("PIMItemMove")
      }
    }
  }

  public fun updateStatusFromItemIds(status: Long?, itemKey: Collection<Long>): QueryResult<Long> {
    val itemKeyIndexes = createArguments(count = itemKey.size)
    return driver.execute(null, "UPDATE PIMItemMove SET status = ? WHERE itemKey IN $itemKeyIndexes",
        1 + itemKey.size) {
      // Placeholder 0 holds the new status, so keys shift by one: keys [10, 11] bind 10 at 1 and
      // 11 at 2, three arguments in total.
      bindLong(0, status)
      itemKey.forEachIndexed { index, itemKey_ ->
        bindLong(index + 1, itemKey_)
      }
    }.also {
      notifyQueries(-1426277229) { emit ->
        emit("PIMItemMove")
      }
    }
  }

  /**
   * Keeps the filter values so that each execution rebuilds the SQL with the matching IS or =
   * form.
   */
  private inner class GetRowToProcessQuery<out T : Any>(
    public val accountKey: Long?,
    public val status: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening is by table name, so any notifyQueries call emitting PIMItemMove reaches this
     * query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("PIMItemMove", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("PIMItemMove", listener = listener)
    }

    /**
     * Rows come back ordered by _id ascending; the identifier is null because the SQL text changes
     * with which filters are null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT PIMItemMove._id, PIMItemMove.mailboxKind, PIMItemMove.itemKey, PIMItemMove.serverId, PIMItemMove.accountKey, PIMItemMove.status, PIMItemMove.tryCount, PIMItemMove.srcFolderKey, PIMItemMove.dstFolderKey, PIMItemMove.srcFolderServerId, PIMItemMove.dstFolderServerId FROM PIMItemMove WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND status ${ if (status == null) "IS" else "=" } ? ORDER BY _id ASC
    """.trimMargin(), mapper, 2) {
      bindLong(0, accountKey)
      bindLong(1, status)
    }

    override fun toString(): String = "PIMItemMove.sq:getRowToProcess"
  }
}
