/*
 * Stores and reads a queue of pending message moves in the MessageMove table, keyed by account,
 * message and source and destination folder, with a status and a try count per row. Each read
 * returns a SQLDelight Query whose inner class runs the SQL on demand and listens on the
 * "MessageMove" table. Every write calls notifyQueries for that same table, so live queries re-run
 * after inserts, updates and deletes. Nullable keys switch the SQL between "IS ?" and "= ?", so
 * passing null matches rows whose column is NULL instead of matching nothing. New rows are
 * inserted with status 0, and some reads skip rows with status 2.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.rendavan.desktop.schema.messageMove.FindRemoteMessageIds

class MessageMoveQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * The mapper gets column 0 as a nullable Long, because messageKey may be NULL in the table.
   */
  public fun <T : Any> forMessageIdByAccountIdAndDstFolderId(
    accountKey: Long?,
    dstFolderKey: Long?,
    mapper: (messageKey: Long?) -> T
  ): Query<T> = ForMessageIdByAccountIdAndDstFolderIdQuery(accountKey, dstFolderKey) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Wraps each messageKey in the ForMessageIdByAccountIdAndDstFolderId row type through the
   * generic overload.
   */
  public fun forMessageIdByAccountIdAndDstFolderId(accountKey: Long?, dstFolderKey: Long?):
      Query<ForMessageIdByAccountIdAndDstFolderId> = forMessageIdByAccountIdAndDstFolderId(accountKey, dstFolderKey) { messageKey ->
    ForMessageIdByAccountIdAndDstFolderId(
      messageKey
    )
  }

  /**
   * Cursor indexes must follow the SELECT list in GetRowToProcessQuery. _id, tryCount and
   * remoteMessage are read with !!, so a NULL in any of them throws during mapping.
   */
  public fun <T : Any> getRowToProcess(
    accountKey: Long?,
    status: Long?,
    mapper: (
      _id: Long,
      messageKey: Long?,
      messageServerId: String?,
      accountKey: Long?,
      status: Long?,
      tryCount: Long,
      remoteMessage: Long,
      srcFolderKey: Long?,
      dstFolderKey: Long?,
      srcFolderServerId: String?,
      dstFolderServerId: String?,
    ) -> T
  ): Query<T> = GetRowToProcessQuery(accountKey, status) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getString(10)
    )
  }

  /**
   * The lambda names accountKey_ and status_ avoid shadowing this function's own accountKey and
   * status parameters.
   */
  public fun getRowToProcess(accountKey: Long?, status: Long?): Query<MessageMove> =
      getRowToProcess(accountKey, status) { _id, messageKey, messageServerId, accountKey_, status_, tryCount, remoteMessage, srcFolderKey, dstFolderKey, srcFolderServerId, dstFolderServerId ->
    MessageMove(
      _id,
      messageKey,
      messageServerId,
      accountKey_,
      status_,
      tryCount,
      remoteMessage,
      srcFolderKey,
      dstFolderKey,
      srcFolderServerId,
      dstFolderServerId
    )
  }

  /**
   * Returns the messageKey of every remote move row for the account whose status is not 2.
   */
  public fun <T : Any> findRemoteMessageIds(accountKey: Long?, mapper: (messageKey: Long?) -> T):
      Query<T> = FindRemoteMessageIdsQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun findRemoteMessageIds(accountKey: Long?): Query<FindRemoteMessageIds> =
      findRemoteMessageIds(accountKey) { messageKey ->
    FindRemoteMessageIds(
      messageKey
    )
  }

  /**
   * May yield more than one srcFolderKey if several unfinished rows exist for the same message.
   */
  public fun <T : Any> findLastSyncedMailbox(messageKey: Long?, mapper: (srcFolderKey: Long?) -> T):
      Query<T> = FindLastSyncedMailboxQuery(messageKey) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun findLastSyncedMailbox(messageKey: Long?): Query<FindLastSyncedMailbox> =
      findLastSyncedMailbox(messageKey) { srcFolderKey ->
    FindLastSyncedMailbox(
      srcFolderKey
    )
  }

  /**
   * Reads srcFolderKey and accountKey as columns 0 and 1, in the order of the SELECT in
   * FindSourceFolderKeyAndAccountKeyQuery.
   */
  public fun <T : Any> findSourceFolderKeyAndAccountKey(messageKey: Long?, mapper: (srcFolderKey:
      Long?, accountKey: Long?) -> T): Query<T> = FindSourceFolderKeyAndAccountKeyQuery(messageKey) {
      cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1)
    )
  }

  public fun findSourceFolderKeyAndAccountKey(messageKey: Long?):
      Query<FindSourceFolderKeyAndAccountKey> = findSourceFolderKeyAndAccountKey(messageKey) {
      srcFolderKey, accountKey ->
    FindSourceFolderKeyAndAccountKey(
      srcFolderKey,
      accountKey
    )
  }

  /**
   * Returns the driver's row count. With accountKey null the SQL becomes "accountKey IS ?" bound
   * to NULL, so only rows with a NULL account are deleted.
   */
  public fun deleteByAccountId(accountKey: Long?): QueryResult<Long> =
      driver.execute(null, """DELETE FROM MessageMove WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ?""", 1) {
    bindLong(0, accountKey)
  }.also {
    // Tells listeners on "MessageMove" to re-run, which refreshes any Query object built by this
    // class.
    notifyQueries(874490361) { emit ->
      emit("MessageMove")
    }
  }

  /**
   * Removes every queued move whose source folder is the given mailbox key, using the same null
   * switch as deleteByAccountId.
   */
  public fun deleteBySrcMailboxId(srcFolderKey: Long?): QueryResult<Long> =
      driver.execute(null,
      """DELETE FROM MessageMove WHERE srcFolderKey ${ if (srcFolderKey == null) "IS" else "=" } ?""",
      1) {
    bindLong(0, srcFolderKey)
  }.also {
    notifyQueries(289139706) { emit ->
      emit("MessageMove")
    }
  }

  /**
   * status is the new value and status_ is the current value to match. For example,
   * updateStatus(1, 5, 0) sets status 1 on every account-5 row that now has status 0.
   */
  public fun updateStatus(
    status: Long?,
    accountKey: Long?,
    status_: Long?,
  ): QueryResult<Long> =
      driver.execute(null, """UPDATE MessageMove SET  status = ? WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND status ${ if (status_ == null) "IS" else "=" } ?""", 3) {
    // Bind indexes follow the placeholders: SET value first, then the accountKey filter, then the
    // old status.
    bindLong(0, status)
    bindLong(1, accountKey)
    bindLong(2, status_)
  }.also {
    notifyQueries(-107369688) { emit ->
      emit("MessageMove")
    }
  }

  /**
   * createArguments builds one placeholder per key for the IN list, and each key is bound at its
   * zero-based position.
   */
  public fun deleteByMessageKeys(messageKey: Collection<Long>): QueryResult<Long> {
    val messageKeyIndexes = createArguments(count = messageKey.size)
    return driver.execute(null, """DELETE FROM MessageMove WHERE messageKey IN $messageKeyIndexes""", messageKey.size) {
          messageKey.forEachIndexed { index, messageKey ->
            bindLong(index, messageKey)
          }
      }.also {
      notifyQueries(1127416876) { emit ->
        emit("MessageMove")
      }
    }
  }

  /**
   * Status takes parameter 0, so the keys are shifted by one. For example, three keys give four
   * parameters, with the keys at indexes 1 to 3.
   */
  public fun updateStatusFormMessages(status: Long?, messageKey: Collection<Long>): QueryResult<Long>
      {
    val messageKeyIndexes = createArguments(count = messageKey.size)
    return driver.execute(null, """UPDATE MessageMove SET status = ? WHERE messageKey IN $messageKeyIndexes""", 1 + messageKey.size) {
          bindLong(0, status)
          messageKey.forEachIndexed { index, messageKey ->
            bindLong(index + 1, messageKey)
          }
      }.also {
      notifyQueries(-1580338824) { emit ->
        emit("MessageMove")
      }
    }
  }

  /**
   * Only messageKey, dstFolderKey and remoteMessage are stored directly. The other columns are
   * copied by subqueries from the Message row given by _id, _id_, _id__ and _id___, and from the
   * Mailbox row given by _id____. A subquery that finds no row stores NULL. Status always starts
   * at 0.
   */
  public fun addToMessageMove(
    messageKey: Long?,
    _id: Long?,
    _id_: Long?,
    _id__: Long?,
    dstFolderKey: Long?,
    _id___: Long?,
    _id____: Long,
    remoteMessage: Long,
  ): QueryResult<Long> =
      driver.execute(null, """
  |INSERT INTO MessageMove (
  |    messageKey, messageServerId, accountKey, status, srcFolderKey, dstFolderKey,
  |    srcFolderServerId, dstFolderServerId, remoteMessage
  |) VALUES (
  |    ?,
  |    (SELECT syncServerId FROM Message WHERE _id ${ if (_id == null) "IS" else "=" } ?),
  |    (SELECT accountKey FROM Message WHERE _id ${ if (_id_ == null) "IS" else "=" } ?),
  |    0,
  |    (SELECT mailboxKey FROM Message WHERE _id ${ if (_id__ == null) "IS" else "=" } ?),
  |    ?,
  |    (SELECT serverId FROM Mailbox WHERE _id = (SELECT mailboxKey FROM Message WHERE _id ${ if (_id___ == null) "IS" else "=" } ?)),
  |    (SELECT serverId FROM Mailbox WHERE _id = ?),
  |    ?
  |)
  """.trimMargin(), 8) {
    // The binding order must match the placeholder order in the VALUES list above.
    bindLong(0, messageKey)
    bindLong(1, _id)
    bindLong(2, _id_)
    bindLong(3, _id__)
    bindLong(4, dstFolderKey)
    bindLong(5, _id___)
    bindLong(6, _id____)
    bindLong(7, remoteMessage)
  }.also {
    notifyQueries(-1008661911) { emit ->
      emit("MessageMove")
    }
  }

  /**
   * Same as addToMessageMove, except the source folder and its server id come from
   * Message.sourceMailboxKey instead of Message.mailboxKey.
   */
  public fun addToSearchMessageMove(
    messageKey: Long?,
    _id: Long?,
    _id_: Long?,
    _id__: Long?,
    dstFolderKey: Long?,
    _id___: Long?,
    _id____: Long,
    remoteMessage: Long,
  ): QueryResult<Long> =
      driver.execute(null, """
  |INSERT INTO MessageMove (
  |    messageKey, messageServerId, accountKey, status, srcFolderKey, dstFolderKey,
  |    srcFolderServerId, dstFolderServerId, remoteMessage
  |) VALUES (
  |    ?,
  |    (SELECT syncServerId FROM Message WHERE _id ${ if (_id == null) "IS" else "=" } ?),
  |    (SELECT accountKey FROM Message WHERE _id ${ if (_id_ == null) "IS" else "=" } ?),
  |    0,
  |    (SELECT sourceMailboxKey FROM Message WHERE _id ${ if (_id__ == null) "IS" else "=" } ?),
  |    ?,
  |    (SELECT serverId FROM Mailbox WHERE _id = (SELECT sourceMailboxKey FROM Message WHERE _id ${ if (_id___ == null) "IS" else "=" } ?)),
  |    (SELECT serverId FROM Mailbox WHERE _id = ?),
  |    ?
  |)
  """.trimMargin(), 8) {
    // The binding order matches the VALUES placeholders in the same way as addToMessageMove.
    bindLong(0, messageKey)
    bindLong(1, _id)
    bindLong(2, _id_)
    bindLong(3, _id__)
    bindLong(4, dstFolderKey)
    bindLong(5, _id___)
    bindLong(6, _id____)
    bindLong(7, remoteMessage)
  }.also {
    notifyQueries(-905594143) { emit ->
      emit("MessageMove")
    }
  }

  /**
   * Holds the filter values given at construction, so every execution, including re-runs after a
   * notification, uses the same arguments.
   */
  private inner class ForMessageIdByAccountIdAndDstFolderIdQuery<out T : Any>(
    public val accountKey: Long?,
    public val dstFolderKey: Long?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    /**
     * Registers on the table name that the write methods notify, which links this query to their
     * changes.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MessageMove", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MessageMove", listener = listener)
    }

    /**
     * The IS/= choice is made on each execute from the stored properties, so a null key still
     * matches NULL rows.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT messageKey FROM MessageMove WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND dstFolderKey ${ if (dstFolderKey == null) "IS" else "=" } ?""",
        mapper, 2) {
      bindLong(0, accountKey)
      bindLong(1, dstFolderKey)
    }

    /**
     * Labels the query by its .sq file and name.
     */
    override fun toString(): String = "MessageMove.sq:forMessageIdByAccountIdAndDstFolderId"
  }

  /**
   * Backs getRowToProcess, keeping accountKey and status for re-execution.
   */
  private inner class GetRowToProcessQuery<out T : Any>(
    public val accountKey: Long?,
    public val status: Long?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MessageMove", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MessageMove", listener = listener)
    }

    /**
     * Sorting by _id ascending returns rows in insertion order, assuming _id grows with each
     * insert.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT MessageMove._id, MessageMove.messageKey, MessageMove.messageServerId, MessageMove.accountKey, MessageMove.status, MessageMove.tryCount, MessageMove.remoteMessage, MessageMove.srcFolderKey, MessageMove.dstFolderKey, MessageMove.srcFolderServerId, MessageMove.dstFolderServerId FROM MessageMove WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND status ${ if (status == null) "IS" else "=" } ? ORDER BY _id ASC""",
        mapper, 2) {
      bindLong(0, accountKey)
      bindLong(1, status)
    }

    override fun toString(): String = "MessageMove.sq:getRowToProcess"
  }

  /**
   * Backs findRemoteMessageIds, filtering by account only.
   */
  private inner class FindRemoteMessageIdsQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MessageMove", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MessageMove", listener = listener)
    }

    /**
     * remoteMessage is compared to the literal 1. Rows with a NULL status are also excluded,
     * because NULL != 2 is not true in SQL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT messageKey FROM MessageMove WHERE remoteMessage = 1 AND accountKey ${ if (accountKey == null) "IS" else "=" } ? AND  status != 2""",
        mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "MessageMove.sq:findRemoteMessageIds"
  }

  /**
   * Backs findLastSyncedMailbox, filtering by message key.
   */
  private inner class FindLastSyncedMailboxQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MessageMove", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MessageMove", listener = listener)
    }

    /**
     * As in findRemoteMessageIds, "status != 2" also excludes rows whose status is NULL.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT srcFolderKey FROM MessageMove WHERE messageKey ${ if (messageKey == null) "IS" else "=" } ? AND status != 2""",
        mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "MessageMove.sq:findLastSyncedMailbox"
  }

  /**
   * Backs findSourceFolderKeyAndAccountKey, filtering by message key.
   */
  private inner class FindSourceFolderKeyAndAccountKeyQuery<out T : Any>(
    public val messageKey: Long?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MessageMove", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MessageMove", listener = listener)
    }

    /**
     * Unlike findLastSyncedMailbox, this query does not filter on status, so rows of any status
     * are returned.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT srcFolderKey, accountKey FROM MessageMove WHERE messageKey ${ if (messageKey == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, messageKey)
    }

    override fun toString(): String = "MessageMove.sq:findSourceFolderKeyAndAccountKey"
  }
}
