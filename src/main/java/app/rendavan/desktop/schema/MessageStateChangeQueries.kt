/*
 * Records and reads pending per-message state changes in the MessageStateChange table through
 * SQLDelight's driver. The add* methods insert a row with status 0 and copy the server id,
 * account, mailbox and current flag values from the Message row through subselects. The
 * getRowToProcess* queries read rows back in ascending _id order, filtered by account and status
 * and by mailbox or message keys, while the update and delete methods change status or drop rows.
 * Every mutator here ends with notifyQueries for the MessageStateChange table, and every query
 * registers its listeners on that table, so live Query objects are told to re-run after each write
 * made through this class.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.rendavan.desktop.schema.messageStateChange.FindRemoteMessageIds

/**
 * Holds no state of its own beyond the driver passed to TransacterImpl. Each call builds its SQL
 * text fresh, because whether a comparison uses IS or = depends on the argument values at that
 * moment.
 */
public class MessageStateChangeQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns a Query whose rows match all three filters, lowest _id first, and hands each row to
   * mapper by column index 0 to 23. Columns 0 (_id), 5 (tryCount), 21 (remoteMessage) and 22
   * (draftModifiedFlags) are read with !!, so a NULL in any of them throws NullPointerException
   * while mapping; every other column may arrive as null. Nothing runs until the Query is
   * executed, for example through executeAsList.
   */
  public fun <T : Any> getRowToProcess(
    accountKey: Long?,
    mailboxId: Long?,
    status: Long?,
    mapper: (
      _id: Long,
      messageKey: Long?,
      messageServerId: String?,
      accountKey: Long?,
      status: Long?,
      tryCount: Long,
      mailboxId: Long?,
      oldFlagRead: Long?,
      newFlagRead: Long?,
      oldFlagFavorite: Long?,
      newFlagFavorite: Long?,
      oldCategory: String?,
      flagStartTime: Long?,
      flagDueTime: Long?,
      flagCompleteTime: Long?,
      flagReminder: Long?,
      newCategory: String?,
      oldFlagSubject: String?,
      newFlagSubject: String?,
      oldFlagType: String?,
      newFlagType: String?,
      remoteMessage: Long,
      draftModifiedFlags: Long,
      draftDeletedAttFileReference: String?,
    ) -> T,
  ): Query<T> = GetRowToProcessQuery(accountKey, mailboxId, status) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getString(23)
    )
  }

  /**
   * Maps rows straight into MessageStateChange; the constructor reference only compiles while its
   * parameters match the mapper's 24 parameters in order and type.
   */
  public fun getRowToProcess(
    accountKey: Long?,
    mailboxId: Long?,
    status: Long?,
  ): Query<MessageStateChange> = getRowToProcess(accountKey, mailboxId, status, ::MessageStateChange)

  /**
   * Yields at most one value, the largest _id stored for the account. An account with no rows
   * gives an empty result, so executeAsOne would throw there while executeAsOneOrNull returns
   * null.
   */
  public fun getLastId(accountKey: Long?): Query<Long> = GetLastIdQuery(accountKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Like getRowToProcess without the mailbox filter: every row of the account with the given
   * status, lowest _id first, with the same !! checks on columns 0, 5, 21 and 22 while mapping.
   */
  public fun <T : Any> getRowToProcessByAccountId(
    accountKey: Long?,
    status: Long?,
    mapper: (
      _id: Long,
      messageKey: Long?,
      messageServerId: String?,
      accountKey: Long?,
      status: Long?,
      tryCount: Long,
      mailboxId: Long?,
      oldFlagRead: Long?,
      newFlagRead: Long?,
      oldFlagFavorite: Long?,
      newFlagFavorite: Long?,
      oldCategory: String?,
      flagStartTime: Long?,
      flagDueTime: Long?,
      flagCompleteTime: Long?,
      flagReminder: Long?,
      newCategory: String?,
      oldFlagSubject: String?,
      newFlagSubject: String?,
      oldFlagType: String?,
      newFlagType: String?,
      remoteMessage: Long,
      draftModifiedFlags: Long,
      draftDeletedAttFileReference: String?,
    ) -> T,
  ): Query<T> = GetRowToProcessByAccountIdQuery(accountKey, status) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getString(23)
    )
  }

  /**
   * Default mapping of getRowToProcessByAccountId into MessageStateChange rows.
   */
  public fun getRowToProcessByAccountId(accountKey: Long?, status: Long?): Query<MessageStateChange> =
      getRowToProcessByAccountId(accountKey, status, ::MessageStateChange)

  /**
   * Narrows the account and status filter to rows whose messageKey is in the given collection. The
   * placeholder list is sized from messageKey each time the query executes. A null element binds
   * NULL, which IN never matches, so it selects nothing.
   */
  public fun <T : Any> getRowToProcessByMessageIds(
    accountKey: Long?,
    status: Long?,
    messageKey: Collection<Long?>,
    mapper: (
      _id: Long,
      messageKey: Long?,
      messageServerId: String?,
      accountKey: Long?,
      status: Long?,
      tryCount: Long,
      mailboxId: Long?,
      oldFlagRead: Long?,
      newFlagRead: Long?,
      oldFlagFavorite: Long?,
      newFlagFavorite: Long?,
      oldCategory: String?,
      flagStartTime: Long?,
      flagDueTime: Long?,
      flagCompleteTime: Long?,
      flagReminder: Long?,
      newCategory: String?,
      oldFlagSubject: String?,
      newFlagSubject: String?,
      oldFlagType: String?,
      newFlagType: String?,
      remoteMessage: Long,
      draftModifiedFlags: Long,
      draftDeletedAttFileReference: String?,
    ) -> T,
  ): Query<T> = GetRowToProcessByMessageIdsQuery(accountKey, status, messageKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5)!!,
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getString(23)
    )
  }

  /**
   * Default mapping of getRowToProcessByMessageIds into MessageStateChange rows.
   */
  public fun getRowToProcessByMessageIds(
    accountKey: Long?,
    status: Long?,
    messageKey: Collection<Long?>,
  ): Query<MessageStateChange> = getRowToProcessByMessageIds(accountKey, status, messageKey,
      ::MessageStateChange)

  /**
   * Lists messageKey for the account's rows that have remoteMessage = 1 and a status other than 2.
   * The key is read without !!, so mapper may receive null.
   */
  public fun <T : Any> findRemoteMessageIds(accountKey: Long?, mapper: (messageKey: Long?) -> T):
      Query<T> = FindRemoteMessageIdsQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Wraps each key in FindRemoteMessageIds. The query has no DISTINCT, so it yields one entry per
   * matching row, and a message with several pending rows appears more than once.
   */
  public fun findRemoteMessageIds(accountKey: Long?): Query<FindRemoteMessageIds> =
      findRemoteMessageIds(accountKey) { messageKey ->
    FindRemoteMessageIds(
      messageKey
    )
  }

  /**
   * Removes every row of the account, whatever its status. It returns the driver's QueryResult,
   * which holds the number of rows deleted.
   */
  public fun deleteByAccountId(accountKey: Long?): QueryResult<Long> {
    // A null key is compared with IS so that it matches NULL columns.
    val result = driver.execute(null, """DELETE FROM MessageStateChange WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ?""", 1)
        {
      bindLong(0, accountKey)
    }
    // Tells listeners on the MessageStateChange table to re-run. Inside a transaction,
    // TransacterImpl holds the notification until the transaction commits.
    notifyQueries(-1_498_697_339) { emit ->
      emit("MessageStateChange")
    }
    return result
  }

  /**
   * Drops every row for one mailbox across all accounts, since this statement applies no
   * accountKey filter.
   */
  public fun deleteByMailboxId(mailboxId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """DELETE FROM MessageStateChange WHERE mailboxId ${ if (mailboxId == null) "IS" else "=" } ?""", 1) {
      bindLong(0, mailboxId)
    }
    notifyQueries(22_686_284) { emit ->
      emit("MessageStateChange")
    }
    return result
  }

  /**
   * Deletes rows of any account and status whose messageKey is in the collection.
   */
  public fun deleteByMessageKeys(messageKey: Collection<Long?>): QueryResult<Long> {
    // createArguments expands to one ? per key in parentheses, so three keys give three marks. The
    // bind count passed to execute must equal that size.
    val messageKeyIndexes = createArguments(count = messageKey.size)
    val result = driver.execute(null, """DELETE FROM MessageStateChange WHERE messageKey IN $messageKeyIndexes""",
        messageKey.size) {
      // Keys take indexes 0 to size minus 1 in the collection's iteration order.
      messageKey.forEachIndexed { index, message_key ->
        bindLong(index, message_key)
      }
    }
    notifyQueries(1_121_671_352) { emit ->
      emit("MessageStateChange")
    }
    return result
  }

  /**
   * Deletes rows for the given message keys, but only those whose _id is at or below the bound, so
   * rows for the same messages with a higher _id remain. For example, with keys 7 and 9 and bound
   * 40, rows (key 7, _id 35) and (key 9, _id 40) go, while (key 9, _id 41) stays.
   */
  public fun deleteByMessageKeysLimitedById(messageKey: Collection<Long?>, _id: Long): QueryResult<Long> {
    val messageKeyIndexes = createArguments(count = messageKey.size)
    val result = driver.execute(null, """DELETE FROM MessageStateChange WHERE messageKey IN $messageKeyIndexes AND _id <= ?""",
        messageKey.size + 1) {
      messageKey.forEachIndexed { index, message_key ->
        bindLong(index, message_key)
      }
      // The _id bound follows the IN list in the SQL, so it binds at index messageKey.size. With
      // three keys that is index 3, the fourth of four values.
      bindLong(messageKey.size, _id)
    }
    notifyQueries(1_537_012_916) { emit ->
      emit("MessageStateChange")
    }
    return result
  }

  /**
   * Sets status on every row whose messageKey is listed, across all accounts.
   */
  public fun updateStatusFormMessages(status: Long?, messageKey: Collection<Long?>): QueryResult<Long> {
    val messageKeyIndexes = createArguments(count = messageKey.size)
    val result = driver.execute(null, """UPDATE MessageStateChange SET status = ? WHERE messageKey IN $messageKeyIndexes""",
        messageKey.size + 1) {
      // The new status binds at index 0 because its ? comes before the IN list, which shifts each
      // key up one slot. Two keys bind at 1 and 2, for three values in all.
      bindLong(0, status)
      messageKey.forEachIndexed { index, message_key ->
        bindLong(index + 1, message_key)
      }
    }
    notifyQueries(1_897_960_556) { emit ->
      emit("MessageStateChange")
    }
    return result
  }

  /**
   * status is the value written and status_ is the value a row must currently hold, both within
   * one account. For example, status 1 with status_ 0 moves that account's status-0 rows to status
   * 1.
   */
  public fun updateStatus(
    status: Long?,
    accountKey: Long?,
    status_: Long?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """UPDATE MessageStateChange SET  status = ? WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND status ${ if (status_ == null) "IS" else "=" } ?""",
        3) {
      // Bind order follows the ? marks in the text: new status, then account, then the
      // current-status filter.
      bindLong(0, status)
      bindLong(1, accountKey)
      bindLong(2, status_)
    }
    notifyQueries(-986_571_748) { emit ->
      emit("MessageStateChange")
    }
    return result
  }

  /**
   * Inserts one pending change for a message with status 0. Only messageKey, the new* values, the
   * four flag times and remoteMessage are stored as given. Each of the eight _id-style parameters
   * feeds its own subselect on Message, so passing the same Message id to all of them copies every
   * column from one row, while differing ids would mix rows. An id that matches no Message row
   * leaves that column NULL. Columns left out of the list, such as tryCount and
   * draftModifiedFlags, take their table defaults.
   */
  public fun addToMessageStateChange(
    messageKey: Long?,
    _id: Long?,
    _id_: Long?,
    _id__: Long?,
    _id___: Long?,
    newFlagRead: Long?,
    _id____: Long?,
    newFlagFavorite: Long?,
    _id_____: Long?,
    newCategory: String?,
    flagStartTime: Long?,
    flagDueTime: Long?,
    flagCompleteTime: Long?,
    flagReminder: Long?,
    _id______: Long?,
    newFlagSubject: String?,
    _id_______: Long?,
    newFlagType: String?,
    remoteMessage: Long,
  ): QueryResult<Long> {
    // The subselects read Message as it stands when this statement runs. The old* columns
    // therefore capture Message before any later change, and running this after Message has been
    // updated would copy the new values into them.
    val result = driver.execute(null, """
        |INSERT INTO MessageStateChange (
        |    messageKey, messageServerId, accountKey, status,
        |    mailboxId, oldFlagRead, newFlagRead,
        |    oldFlagFavorite, newFlagFavorite,
        |    oldCategory, newCategory,
        |    flagStartTime, flagDueTime,
        |    flagCompleteTime, flagReminder,
        |    oldFlagSubject, newFlagSubject,
        |    oldFlagType, newFlagType,
        |    remoteMessage
        |) VALUES (
        |      ?,
        |      (SELECT syncServerId FROM Message WHERE _id ${ if (_id == null) "IS" else "=" } ?),
        |      (SELECT accountKey FROM Message WHERE _id ${ if (_id_ == null) "IS" else "=" } ?),
        |      0,
        |      (SELECT mailboxKey FROM Message WHERE _id ${ if (_id__ == null) "IS" else "=" } ?),
        |      (SELECT flagRead FROM Message WHERE _id ${ if (_id___ == null) "IS" else "=" } ?),
        |      ?,
        |      (SELECT flagFavorite FROM Message WHERE _id ${ if (_id____ == null) "IS" else "=" } ?),
        |      ?,
        |      (SELECT categories FROM Message WHERE _id ${ if (_id_____ == null) "IS" else "=" } ?),
        |      ?,?,?,?,?,
        |      (SELECT flagSubject FROM Message WHERE _id ${ if (_id______ == null) "IS" else "=" } ?),
        |      ?,
        |      (SELECT flagType FROM Message WHERE _id ${ if (_id_______ == null) "IS" else "=" } ?),
        |      ?,
        |      ?
        |)
        """.trimMargin(), 19) {
      // Indexes 0 to 18 follow the ? marks from top to bottom. Adding a column means shifting
      // every later index and the count of 19 passed to execute.
      bindLong(0, messageKey)
      bindLong(1, _id)
      bindLong(2, _id_)
      bindLong(3, _id__)
      bindLong(4, _id___)
      bindLong(5, newFlagRead)
      bindLong(6, _id____)
      bindLong(7, newFlagFavorite)
      bindLong(8, _id_____)
      bindString(9, newCategory)
      bindLong(10, flagStartTime)
      bindLong(11, flagDueTime)
      bindLong(12, flagCompleteTime)
      bindLong(13, flagReminder)
      bindLong(14, _id______)
      bindString(15, newFlagSubject)
      bindLong(16, _id_______)
      bindString(17, newFlagType)
      bindLong(18, remoteMessage)
    }
    notifyQueries(-845_178_731) { emit ->
      emit("MessageStateChange")
    }
    // The returned value is the driver's affected-row count for the insert, not the _id of the new
    // row.
    return result
  }

  /**
   * Same insert as addToMessageStateChange, except that mailboxId is copied from
   * Message.sourceMailboxKey instead of mailboxKey. The bindings and the count of 19 are
   * identical, so keep the two statements in step when editing either.
   */
  public fun addToSearchMessageStateChange(
    messageKey: Long?,
    _id: Long?,
    _id_: Long?,
    _id__: Long?,
    _id___: Long?,
    newFlagRead: Long?,
    _id____: Long?,
    newFlagFavorite: Long?,
    _id_____: Long?,
    newCategory: String?,
    flagStartTime: Long?,
    flagDueTime: Long?,
    flagCompleteTime: Long?,
    flagReminder: Long?,
    _id______: Long?,
    newFlagSubject: String?,
    _id_______: Long?,
    newFlagType: String?,
    remoteMessage: Long,
  ): QueryResult<Long> {
    val result = driver.execute(null, """
        |INSERT INTO MessageStateChange (
        |    messageKey, messageServerId, accountKey, status,
        |    mailboxId, oldFlagRead, newFlagRead,
        |    oldFlagFavorite, newFlagFavorite,
        |    oldCategory, newCategory,
        |    flagStartTime, flagDueTime,
        |    flagCompleteTime, flagReminder,
        |    oldFlagSubject, newFlagSubject,
        |    oldFlagType, newFlagType,
        |    remoteMessage
        |) VALUES (
        |      ?,
        |      (SELECT syncServerId FROM Message WHERE _id ${ if (_id == null) "IS" else "=" } ?),
        |      (SELECT accountKey FROM Message WHERE _id ${ if (_id_ == null) "IS" else "=" } ?),
        |      0,
        |      (SELECT sourceMailboxKey FROM Message WHERE _id ${ if (_id__ == null) "IS" else "=" } ?),
        |      (SELECT flagRead FROM Message WHERE _id ${ if (_id___ == null) "IS" else "=" } ?),
        |      ?,
        |      (SELECT flagFavorite FROM Message WHERE _id ${ if (_id____ == null) "IS" else "=" } ?),
        |      ?,
        |      (SELECT categories FROM Message WHERE _id ${ if (_id_____ == null) "IS" else "=" } ?),
        |      ?,?,?,?,?,
        |      (SELECT flagSubject FROM Message WHERE _id ${ if (_id______ == null) "IS" else "=" } ?),
        |      ?,
        |      (SELECT flagType FROM Message WHERE _id ${ if (_id_______ == null) "IS" else "=" } ?),
        |      ?,
        |      ?
        |)
        """.trimMargin(), 19) {
      bindLong(0, messageKey)
      bindLong(1, _id)
      bindLong(2, _id_)
      bindLong(3, _id__)
      bindLong(4, _id___)
      bindLong(5, newFlagRead)
      bindLong(6, _id____)
      bindLong(7, newFlagFavorite)
      bindLong(8, _id_____)
      bindString(9, newCategory)
      bindLong(10, flagStartTime)
      bindLong(11, flagDueTime)
      bindLong(12, flagCompleteTime)
      bindLong(13, flagReminder)
      bindLong(14, _id______)
      bindString(15, newFlagSubject)
      bindLong(16, _id_______)
      bindString(17, newFlagType)
      bindLong(18, remoteMessage)
    }
    notifyQueries(1_236_260_893) { emit ->
      emit("MessageStateChange")
    }
    return result
  }

  /**
   * Inserts a draft change with status 0. The server id, account and mailbox come from Message
   * through three subselects keyed by _id, _id_ and _id__, while the flag, category and
   * remoteMessage columns are left out and take their table defaults.
   */
  public fun addToDraftMessageStateChange(
    messageKey: Long?,
    _id: Long?,
    _id_: Long?,
    _id__: Long?,
    draftModifiedFlags: Long,
    draftDeletedAttFileReference: String?,
  ): QueryResult<Long> {
    // Six ? marks give a bind count of 6. draftModifiedFlags binds as a non-null Long, matching
    // the !! read of column 22 in the row mappers.
    val result = driver.execute(null, """
        |INSERT INTO MessageStateChange (
        |    messageKey, messageServerId, accountKey, status,
        |    mailboxId, draftModifiedFlags, draftDeletedAttFileReference
        |) VALUES (
        |      ?,
        |      (SELECT syncServerId FROM Message WHERE _id ${ if (_id == null) "IS" else "=" } ?),
        |      (SELECT accountKey FROM Message WHERE _id ${ if (_id_ == null) "IS" else "=" } ?),
        |      0,
        |      (SELECT mailboxKey FROM Message WHERE _id ${ if (_id__ == null) "IS" else "=" } ?),
        |      ?,
        |      ?
        |)
        """.trimMargin(), 6) {
      bindLong(0, messageKey)
      bindLong(1, _id)
      bindLong(2, _id_)
      bindLong(3, _id__)
      bindLong(4, draftModifiedFlags)
      bindString(5, draftDeletedAttFileReference)
    }
    notifyQueries(1_801_145_856) { emit ->
      emit("MessageStateChange")
    }
    return result
  }

  /**
   * Deletes an account's rows that set newFlagRead to 0 for messages listed under the mailbox in
   * MessageBridge. Rows whose newFlagRead is NULL are kept, since NULL = 0 is not true.
   */
  public fun deleteUnreadState(accountKey: Long?, mailboxKey: Long?): QueryResult<Long> {
    // The mailbox filter applies to MessageBridge.mailboxKey inside the subselect, not to this
    // table's mailboxId. A row is therefore removed according to where its message is bridged, not
    // the mailbox stored on the change.
    val result = driver.execute(null, """DELETE FROM MessageStateChange WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND newFlagRead = 0 AND messageKey IN (SELECT messageId FROM MessageBridge WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?)""", 2) {
      bindLong(0, accountKey)
      bindLong(1, mailboxKey)
    }
    notifyQueries(-420_854_250) { emit ->
      emit("MessageStateChange")
    }
    return result
  }

  /**
   * Query object for getRowToProcess. It keeps its filter values so that every execute, including
   * re-runs triggered by table notifications, binds the same arguments.
   */
  private inner class GetRowToProcessQuery<out T : Any>(
    public val accountKey: Long?,
    public val mailboxId: Long?,
    public val status: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registration is by table name, so any notifyQueries call that emits MessageStateChange, from
     * this class or elsewhere, marks this query for re-running.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MessageStateChange", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MessageStateChange", listener = listener)
    }

    /**
     * Selects all 24 columns in the order that the mapper lambda in getRowToProcess reads them by
     * index. Reordering the select list without changing those indexes would feed the wrong values
     * to mapper.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT MessageStateChange._id, MessageStateChange.messageKey, MessageStateChange.messageServerId, MessageStateChange.accountKey, MessageStateChange.status, MessageStateChange.tryCount, MessageStateChange.mailboxId, MessageStateChange.oldFlagRead, MessageStateChange.newFlagRead, MessageStateChange.oldFlagFavorite, MessageStateChange.newFlagFavorite, MessageStateChange.oldCategory, MessageStateChange.flagStartTime, MessageStateChange.flagDueTime, MessageStateChange.flagCompleteTime, MessageStateChange.flagReminder, MessageStateChange.newCategory, MessageStateChange.oldFlagSubject, MessageStateChange.newFlagSubject, MessageStateChange.oldFlagType, MessageStateChange.newFlagType, MessageStateChange.remoteMessage, MessageStateChange.draftModifiedFlags, MessageStateChange.draftDeletedAttFileReference FROM MessageStateChange WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND mailboxId ${ if (mailboxId == null) "IS" else "=" } ? AND status ${ if (status == null) "IS" else "=" } ? ORDER BY _id ASC""", mapper, 3) {
      bindLong(0, accountKey)
      bindLong(1, mailboxId)
      bindLong(2, status)
    }

    override fun toString(): String = "MessageStateChange.sq:getRowToProcess"
  }

  /**
   * Query object for getLastId; it re-executes with the same accountKey when notified.
   */
  private inner class GetLastIdQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MessageStateChange", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MessageStateChange", listener = listener)
    }

    /**
     * DESC with LIMIT 1 picks the single largest _id, or returns no row when the account has none.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT _id FROM MessageStateChange WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? ORDER BY _id DESC LIMIT 1""", mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "MessageStateChange.sq:getLastId"
  }

  /**
   * Query object for getRowToProcessByAccountId, binding the account and then the status.
   */
  private inner class GetRowToProcessByAccountIdQuery<out T : Any>(
    public val accountKey: Long?,
    public val status: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MessageStateChange", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MessageStateChange", listener = listener)
    }

    /**
     * Uses the same 24-column select list as getRowToProcess, so the shared mapper indexes stay
     * valid.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT MessageStateChange._id, MessageStateChange.messageKey, MessageStateChange.messageServerId, MessageStateChange.accountKey, MessageStateChange.status, MessageStateChange.tryCount, MessageStateChange.mailboxId, MessageStateChange.oldFlagRead, MessageStateChange.newFlagRead, MessageStateChange.oldFlagFavorite, MessageStateChange.newFlagFavorite, MessageStateChange.oldCategory, MessageStateChange.flagStartTime, MessageStateChange.flagDueTime, MessageStateChange.flagCompleteTime, MessageStateChange.flagReminder, MessageStateChange.newCategory, MessageStateChange.oldFlagSubject, MessageStateChange.newFlagSubject, MessageStateChange.oldFlagType, MessageStateChange.newFlagType, MessageStateChange.remoteMessage, MessageStateChange.draftModifiedFlags, MessageStateChange.draftDeletedAttFileReference FROM MessageStateChange WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND status ${ if (status == null) "IS" else "=" } ? ORDER BY _id ASC""", mapper, 2) {
      bindLong(0, accountKey)
      bindLong(1, status)
    }

    override fun toString(): String = "MessageStateChange.sq:getRowToProcessByAccountId"
  }

  /**
   * Keeps the collection itself and reads its size at execute time, so the placeholder count and
   * the bind count are computed together and stay equal.
   */
  private inner class GetRowToProcessByMessageIdsQuery<out T : Any>(
    public val accountKey: Long?,
    public val status: Long?,
    public val messageKey: Collection<Long?>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MessageStateChange", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MessageStateChange", listener = listener)
    }

    /**
     * Builds the IN list on each run. Account and status take indexes 0 and 1, so the total bind
     * count is 2 plus the number of keys.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
    val messageKeyIndexes = createArguments(count = messageKey.size)
    return driver.executeQuery(null, """SELECT MessageStateChange._id, MessageStateChange.messageKey, MessageStateChange.messageServerId, MessageStateChange.accountKey, MessageStateChange.status, MessageStateChange.tryCount, MessageStateChange.mailboxId, MessageStateChange.oldFlagRead, MessageStateChange.newFlagRead, MessageStateChange.oldFlagFavorite, MessageStateChange.newFlagFavorite, MessageStateChange.oldCategory, MessageStateChange.flagStartTime, MessageStateChange.flagDueTime, MessageStateChange.flagCompleteTime, MessageStateChange.flagReminder, MessageStateChange.newCategory, MessageStateChange.oldFlagSubject, MessageStateChange.newFlagSubject, MessageStateChange.oldFlagType, MessageStateChange.newFlagType, MessageStateChange.remoteMessage, MessageStateChange.draftModifiedFlags, MessageStateChange.draftDeletedAttFileReference FROM MessageStateChange WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND status ${ if (status == null) "IS" else "=" } ? AND messageKey IN $messageKeyIndexes ORDER BY _id ASC""", mapper, 2 + messageKey.size) {
      bindLong(0, accountKey)
      bindLong(1, status)
      // Each key is offset by two, so keys 5 and 8 bind at indexes 2 and 3.
      messageKey.forEachIndexed { index, message_key ->
        bindLong(index + 2, message_key)
      }
    }
    }

    override fun toString(): String = "MessageStateChange.sq:getRowToProcessByMessageIds"
  }

  /**
   * Query object for findRemoteMessageIds, which binds only the account.
   */
  private inner class FindRemoteMessageIdsQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("MessageStateChange", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("MessageStateChange", listener = listener)
    }

    /**
     * status != 2 also drops rows whose status is NULL, because that comparison yields NULL.
     * remoteMessage = 1 is a fixed literal, not a bound argument.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT messageKey FROM MessageStateChange WHERE remoteMessage = 1 AND accountKey ${ if (accountKey == null) "IS" else "=" } ? AND  status != 2""", mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "MessageStateChange.sq:findRemoteMessageIds"
  }
}
