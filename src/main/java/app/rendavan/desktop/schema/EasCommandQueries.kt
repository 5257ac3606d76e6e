/*
 * Wraps the SQL on the EasCommand table behind a SqlDelight transacter. Read methods return query
 * objects that run their SELECT only when executed, and write methods run their statement at once.
 * Each full-row read comes as a pair: one form passes the thirteen selected columns, in SELECT
 * order, to a caller lambda, and a shortcut form builds an EasCommand from them. Each inner query
 * class registers its listeners under the "EasCommand" table key, and each write method calls
 * notifyQueries with that same key after its statement, so observers of any read are told to
 * re-run after any change. Collection parameters become IN lists built at execution time, so those
 * statements are rebuilt on each call.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl so callers can group these calls in transaction blocks; the inherited
 * driver runs every statement and holds every listener registration made by the inner query
 * classes.
 */
public class EasCommandQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads the row whose _id matches and passes columns 0 to 12 to mapper in the order of the
   * SELECT list in RestoreEasCommandByIdQuery. The ten Long columns are unwrapped with !!, so a
   * NULL in any of them throws NullPointerException while mapping, whereas arg2, syncFrom and arg3
   * may be null. An unknown _id yields no row, so executeAsOneOrNull returns null.
   */
  public fun <T : Any> restoreEasCommandById(_id: Long, mapper: (
    _id: Long,
    command: Long,
    mailboxId: Long,
    mailboxType: Long,
    accountId: Long,
    tryCount: Long,
    maxTryCount: Long,
    syncMark: Long,
    lastSyncTime: Long,
    arg1: Long,
    arg2: String?,
    syncFrom: String?,
    arg3: String?,
  ) -> T): Query<T> = RestoreEasCommandByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  /**
   * Shortcut that builds an EasCommand from the mapped columns. The lambda parameters follow the
   * constructor order, and most of them are Long, so swapping two of them would still compile but
   * would store values in the wrong fields.
   */
  public fun restoreEasCommandById(_id: Long): Query<EasCommand> = restoreEasCommandById(_id) {
      _id, command, mailboxId, mailboxType, accountId, tryCount, maxTryCount, syncMark, lastSyncTime, arg1, arg2, syncFrom, arg3 ->
    EasCommand(
      _id,
      command,
      mailboxId,
      mailboxType,
      accountId,
      tryCount,
      maxTryCount,
      syncMark,
      lastSyncTime,
      arg1,
      arg2,
      syncFrom,
      arg3
    )
  }

  /**
   * Returns SQLite's last_insert_rowid(), which reports the rowid of the latest successful INSERT
   * on the same database connection. It must therefore run after insert and on that same
   * connection, for example inside the same transaction; on a connection with no insert yet it
   * yields 0. It is an ExecutableQuery built by the Query factory with no table listeners, so it
   * cannot be observed and notifyQueries never re-runs it.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(1_904_010_512, driver,
      "EasCommand.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the rows that match all four values exactly. count() always returns one row, so
   * executeAsOne gives 0 when nothing matches rather than failing; the !! only guards that single
   * count column.
   */
  public fun countToFetch(
    command: Long,
    accountId: Long,
    arg1: Long,
    mailboxId: Long,
  ): Query<Long> = CountToFetchQuery(command, accountId, arg1, mailboxId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Unlike the other counts, arg2 and arg3 may be null here. CountToMeetingResponseQuery switches
   * each comparison to IS when its value is null, so a null argument matches stored NULLs instead
   * of matching nothing.
   */
  public fun countToMeetingResponse(
    command: Long,
    accountId: Long,
    mailboxId: Long,
    arg2: String?,
    arg3: String?,
  ): Query<Long> =
      CountToMeetingResponseQuery(command, accountId, mailboxId, arg2, arg3) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Selects only _id and arg1, so the mapper receives two columns at indexes 0 and 1. Both are
   * unwrapped as non-null Longs, and a NULL in either throws during mapping.
   */
  public fun <T : Any> forIdAndArg1ByCommandType(
    command: Long,
    accountId: Long,
    mapper: (_id: Long, arg1: Long) -> T,
  ): Query<T> = ForIdAndArg1ByCommandTypeQuery(command, accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!
    )
  }

  /**
   * Shortcut that wraps each (_id, arg1) pair in a ForIdAndArg1ByCommandType, keeping the same
   * column order.
   */
  public fun forIdAndArg1ByCommandType(command: Long, accountId: Long):
      Query<ForIdAndArg1ByCommandType> = forIdAndArg1ByCommandType(command, accountId) { _id, arg1 ->
    ForIdAndArg1ByCommandType(
      _id,
      arg1
    )
  }

  /**
   * Counts every row with the given command across all accounts; no accountId filter is applied.
   */
  public fun countByCommandType(command: Long): Query<Long> = CountByCommandTypeQuery(command) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns a count rather than a Boolean: 0 when no row has this _id, otherwise the number of
   * matching rows, so callers test the value against 0.
   */
  public fun exist(_id: Long): Query<Long> = ExistQuery(_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Runs the same full-row SELECT by _id as restoreEasCommandById, but under its own statement
   * identifier and toString label, so the driver caches and labels the two separately. The mapping
   * rules and null handling are the same.
   */
  public fun <T : Any> getCommand(_id: Long, mapper: (
    _id: Long,
    command: Long,
    mailboxId: Long,
    mailboxType: Long,
    accountId: Long,
    tryCount: Long,
    maxTryCount: Long,
    syncMark: Long,
    lastSyncTime: Long,
    arg1: Long,
    arg2: String?,
    syncFrom: String?,
    arg3: String?,
  ) -> T): Query<T> = GetCommandQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  public fun getCommand(_id: Long): Query<EasCommand> = getCommand(_id) {
      _id, command, mailboxId, mailboxType, accountId, tryCount, maxTryCount, syncMark, lastSyncTime, arg1, arg2, syncFrom, arg3 ->
    EasCommand(
      _id,
      command,
      mailboxId,
      mailboxType,
      accountId,
      tryCount,
      maxTryCount,
      syncMark,
      lastSyncTime,
      arg1,
      arg2,
      syncFrom,
      arg3
    )
  }

  /**
   * Yields one command value per matching row, with no DISTINCT, so a command stored in three rows
   * of the account appears three times. No ORDER BY is given, so SQLite decides the order.
   */
  public fun selectCommandTypeByAccountId(accountId: Long): Query<Long> =
      SelectCommandTypeByAccountIdQuery(accountId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Exact match on command, accountId and mailboxId; unlike countToFetch, arg1 is not compared, so
   * all rows for the mailbox count whatever their arg1.
   */
  public fun countWithAccountIdAndMailboxId(
    command: Long,
    accountId: Long,
    mailboxId: Long,
  ): Query<Long> = CountWithAccountIdAndMailboxIdQuery(command, accountId, mailboxId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Exact match on command, accountId and arg1, with no mailbox filter, so matching rows in every
   * mailbox of the account are counted together.
   */
  public fun countWithAccountIdAndMessageId(
    command: Long,
    accountId: Long,
    arg1: Long,
  ): Query<Long> = CountWithAccountIdAndMessageIdQuery(command, accountId, arg1) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Matches one exact mailboxType; countWithCommandTypeAndMailboxTypes below accepts a collection
   * of types instead.
   */
  public fun countWithCommandTypeAndMailboxType(
    command: Long,
    accountId: Long,
    mailboxType: Long,
  ): Query<Long> = CountWithCommandTypeAndMailboxTypeQuery(command, accountId, mailboxType) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Matches any mailboxType in the collection. The number of IN placeholders follows the
   * collection's size at each execution, so one Query object can produce statements of different
   * lengths.
   */
  public fun countWithCommandTypeAndMailboxTypes(
    command: Long,
    accountId: Long,
    mailboxType: Collection<Long>,
  ): Query<Long> = CountWithCommandTypeAndMailboxTypesQuery(command, accountId, mailboxType) {
      cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns full rows for one command and account whose mailboxType is in the collection. There is
   * no ORDER BY here, unlike the selectCommandsBy… variants, so the row order is not defined.
   */
  public fun <T : Any> selectCommandItems(
    command: Long,
    accountId: Long,
    mailboxType: Collection<Long>,
    mapper: (
      _id: Long,
      command: Long,
      mailboxId: Long,
      mailboxType: Long,
      accountId: Long,
      tryCount: Long,
      maxTryCount: Long,
      syncMark: Long,
      lastSyncTime: Long,
      arg1: Long,
      arg2: String?,
      syncFrom: String?,
      arg3: String?,
    ) -> T,
  ): Query<T> = SelectCommandItemsQuery(command, accountId, mailboxType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  /**
   * The outer parameters command, accountId and mailboxType would be shadowed by lambda parameters
   * of the same name, so the lambda names those columns command_, accountId_ and mailboxType_. The
   * row's own values, not the filter arguments, go into EasCommand.
   */
  public fun selectCommandItems(
    command: Long,
    accountId: Long,
    mailboxType: Collection<Long>,
  ): Query<EasCommand> = selectCommandItems(command, accountId, mailboxType) {
      _id, command_, mailboxId, mailboxType_, accountId_, tryCount, maxTryCount, syncMark, lastSyncTime, arg1, arg2, syncFrom, arg3 ->
    EasCommand(
      _id,
      command_,
      mailboxId,
      mailboxType_,
      accountId_,
      tryCount,
      maxTryCount,
      syncMark,
      lastSyncTime,
      arg1,
      arg2,
      syncFrom,
      arg3
    )
  }

  /**
   * Like selectCommandItems, but command is also a collection, so both the command and mailboxType
   * filters become IN lists. A row must match one value from each list as well as the accountId.
   */
  public fun <T : Any> selectCommandItemsByTypes(
    command: Collection<Long>,
    accountId: Long,
    mailboxType: Collection<Long>,
    mapper: (
      _id: Long,
      command: Long,
      mailboxId: Long,
      mailboxType: Long,
      accountId: Long,
      tryCount: Long,
      maxTryCount: Long,
      syncMark: Long,
      lastSyncTime: Long,
      arg1: Long,
      arg2: String?,
      syncFrom: String?,
      arg3: String?,
    ) -> T,
  ): Query<T> = SelectCommandItemsByTypesQuery(command, accountId, mailboxType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  public fun selectCommandItemsByTypes(
    command: Collection<Long>,
    accountId: Long,
    mailboxType: Collection<Long>,
  ): Query<EasCommand> = selectCommandItemsByTypes(command, accountId, mailboxType) {
      _id, command_, mailboxId, mailboxType_, accountId_, tryCount, maxTryCount, syncMark, lastSyncTime, arg1, arg2, syncFrom, arg3 ->
    EasCommand(
      _id,
      command_,
      mailboxId,
      mailboxType_,
      accountId_,
      tryCount,
      maxTryCount,
      syncMark,
      lastSyncTime,
      arg1,
      arg2,
      syncFrom,
      arg3
    )
  }

  /**
   * Same filter as selectCommandItems, but rows come back ordered by tryCount ascending, so
   * commands retried the fewest times come first. Rows with equal tryCount have no defined order
   * among themselves.
   */
  public fun <T : Any> selectCommandsByAccountIdAndTypes(
    command: Long,
    accountId: Long,
    mailboxType: Collection<Long>,
    mapper: (
      _id: Long,
      command: Long,
      mailboxId: Long,
      mailboxType: Long,
      accountId: Long,
      tryCount: Long,
      maxTryCount: Long,
      syncMark: Long,
      lastSyncTime: Long,
      arg1: Long,
      arg2: String?,
      syncFrom: String?,
      arg3: String?,
    ) -> T,
  ): Query<T> = SelectCommandsByAccountIdAndTypesQuery(command, accountId, mailboxType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  public fun selectCommandsByAccountIdAndTypes(
    command: Long,
    accountId: Long,
    mailboxType: Collection<Long>,
  ): Query<EasCommand> = selectCommandsByAccountIdAndTypes(command, accountId, mailboxType) {
      _id, command_, mailboxId, mailboxType_, accountId_, tryCount, maxTryCount, syncMark, lastSyncTime, arg1, arg2, syncFrom, arg3 ->
    EasCommand(
      _id,
      command_,
      mailboxId,
      mailboxType_,
      accountId_,
      tryCount,
      maxTryCount,
      syncMark,
      lastSyncTime,
      arg1,
      arg2,
      syncFrom,
      arg3
    )
  }

  /**
   * Both command and mailboxType are IN lists, and rows are ordered by tryCount ascending. This is
   * the ordered counterpart of selectCommandItemsByTypes.
   */
  public fun <T : Any> selectCommandsByTypesAccountIdAndTypes(
    command: Collection<Long>,
    accountId: Long,
    mailboxType: Collection<Long>,
    mapper: (
      _id: Long,
      command: Long,
      mailboxId: Long,
      mailboxType: Long,
      accountId: Long,
      tryCount: Long,
      maxTryCount: Long,
      syncMark: Long,
      lastSyncTime: Long,
      arg1: Long,
      arg2: String?,
      syncFrom: String?,
      arg3: String?,
    ) -> T,
  ): Query<T> = SelectCommandsByTypesAccountIdAndTypesQuery(command, accountId, mailboxType) {
      cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  public fun selectCommandsByTypesAccountIdAndTypes(
    command: Collection<Long>,
    accountId: Long,
    mailboxType: Collection<Long>,
  ): Query<EasCommand> = selectCommandsByTypesAccountIdAndTypes(command, accountId, mailboxType) {
      _id, command_, mailboxId, mailboxType_, accountId_, tryCount, maxTryCount, syncMark, lastSyncTime, arg1, arg2, syncFrom, arg3 ->
    EasCommand(
      _id,
      command_,
      mailboxId,
      mailboxType_,
      accountId_,
      tryCount,
      maxTryCount,
      syncMark,
      lastSyncTime,
      arg1,
      arg2,
      syncFrom,
      arg3
    )
  }

  /**
   * Adds an exact tryCount filter to selectCommandsByAccountIdAndTypes. Because every returned row
   * then has that same tryCount, the ORDER BY gives their relative order no defined sequence.
   */
  public fun <T : Any> selectCommandsByAccountIdAndTypesAndTryCount(
    command: Long,
    accountId: Long,
    mailboxType: Collection<Long>,
    tryCount: Long,
    mapper: (
      _id: Long,
      command: Long,
      mailboxId: Long,
      mailboxType: Long,
      accountId: Long,
      tryCount: Long,
      maxTryCount: Long,
      syncMark: Long,
      lastSyncTime: Long,
      arg1: Long,
      arg2: String?,
      syncFrom: String?,
      arg3: String?,
    ) -> T,
  ): Query<T> = SelectCommandsByAccountIdAndTypesAndTryCountQuery(command, accountId, mailboxType,
      tryCount) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  /**
   * tryCount_ inside the lambda is the row's column value, while the outer tryCount is the filter
   * argument; for every returned row the two are equal.
   */
  public fun selectCommandsByAccountIdAndTypesAndTryCount(
    command: Long,
    accountId: Long,
    mailboxType: Collection<Long>,
    tryCount: Long,
  ): Query<EasCommand> = selectCommandsByAccountIdAndTypesAndTryCount(command, accountId, mailboxType,
      tryCount) {
      _id, command_, mailboxId, mailboxType_, accountId_, tryCount_, maxTryCount, syncMark,
      lastSyncTime, arg1, arg2, syncFrom, arg3 ->
    EasCommand(
      _id,
      command_,
      mailboxId,
      mailboxType_,
      accountId_,
      tryCount_,
      maxTryCount,
      syncMark,
      lastSyncTime,
      arg1,
      arg2,
      syncFrom,
      arg3
    )
  }

  /**
   * Combines the two IN lists of selectCommandsByTypesAccountIdAndTypes with an exact tryCount
   * match. The parameter positions are worked out in
   * SelectCommandsByTypesAccountIdAndTypesAndTryCountQuery.execute.
   */
  public fun <T : Any> selectCommandsByTypesAccountIdAndTypesAndTryCount(
    command: Collection<Long>,
    accountId: Long,
    mailboxType: Collection<Long>,
    tryCount: Long,
    mapper: (
      _id: Long,
      command: Long,
      mailboxId: Long,
      mailboxType: Long,
      accountId: Long,
      tryCount: Long,
      maxTryCount: Long,
      syncMark: Long,
      lastSyncTime: Long,
      arg1: Long,
      arg2: String?,
      syncFrom: String?,
      arg3: String?,
    ) -> T,
  ): Query<T> = SelectCommandsByTypesAccountIdAndTypesAndTryCountQuery(command, accountId,
      mailboxType, tryCount) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  public fun selectCommandsByTypesAccountIdAndTypesAndTryCount(
    command: Collection<Long>,
    accountId: Long,
    mailboxType: Collection<Long>,
    tryCount: Long,
  ): Query<EasCommand> = selectCommandsByTypesAccountIdAndTypesAndTryCount(command, accountId,
      mailboxType, tryCount) {
      _id, command_, mailboxId, mailboxType_, accountId_, tryCount_, maxTryCount, syncMark,
      lastSyncTime, arg1, arg2, syncFrom, arg3 ->
    EasCommand(
      _id,
      command_,
      mailboxId,
      mailboxType_,
      accountId_,
      tryCount_,
      maxTryCount,
      syncMark,
      lastSyncTime,
      arg1,
      arg2,
      syncFrom,
      arg3
    )
  }

  /**
   * Returns the rows of one command and account in every mailbox, ordered by tryCount ascending.
   */
  public fun <T : Any> selectCommandsByAccountId(
    command: Long,
    accountId: Long,
    mapper: (
      _id: Long,
      command: Long,
      mailboxId: Long,
      mailboxType: Long,
      accountId: Long,
      tryCount: Long,
      maxTryCount: Long,
      syncMark: Long,
      lastSyncTime: Long,
      arg1: Long,
      arg2: String?,
      syncFrom: String?,
      arg3: String?,
    ) -> T,
  ): Query<T> = SelectCommandsByAccountIdQuery(command, accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  public fun selectCommandsByAccountId(command: Long, accountId: Long): Query<EasCommand> =
      selectCommandsByAccountId(command, accountId) {
      _id, command_, mailboxId, mailboxType, accountId_, tryCount, maxTryCount, syncMark,
      lastSyncTime, arg1, arg2, syncFrom, arg3 ->
    EasCommand(
      _id,
      command_,
      mailboxId,
      mailboxType,
      accountId_,
      tryCount,
      maxTryCount,
      syncMark,
      lastSyncTime,
      arg1,
      arg2,
      syncFrom,
      arg3
    )
  }

  /**
   * Returns rows for one exact mailboxType, ordered by tryCount ascending. Its SQL text is fixed,
   * so the driver can cache the statement under a constant identifier, which the collection-based
   * variants cannot do.
   */
  public fun <T : Any> selectCommandsByAccountIdAndType(
    command: Long,
    accountId: Long,
    mailboxType: Long,
    mapper: (
      _id: Long,
      command: Long,
      mailboxId: Long,
      mailboxType: Long,
      accountId: Long,
      tryCount: Long,
      maxTryCount: Long,
      syncMark: Long,
      lastSyncTime: Long,
      arg1: Long,
      arg2: String?,
      syncFrom: String?,
      arg3: String?,
    ) -> T,
  ): Query<T> = SelectCommandsByAccountIdAndTypeQuery(command, accountId, mailboxType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  public fun selectCommandsByAccountIdAndType(
    command: Long,
    accountId: Long,
    mailboxType: Long,
  ): Query<EasCommand> = selectCommandsByAccountIdAndType(command, accountId, mailboxType) {
      _id, command_, mailboxId, mailboxType_, accountId_, tryCount, maxTryCount, syncMark,
      lastSyncTime, arg1, arg2, syncFrom, arg3 ->
    EasCommand(
      _id,
      command_,
      mailboxId,
      mailboxType_,
      accountId_,
      tryCount,
      maxTryCount,
      syncMark,
      lastSyncTime,
      arg1,
      arg2,
      syncFrom,
      arg3
    )
  }

  /**
   * Returns the rows for one command across every account, ordered by tryCount ascending.
   */
  public fun <T : Any> selectCommandsByCommadType(command: Long, mapper: (
    _id: Long,
    command: Long,
    mailboxId: Long,
    mailboxType: Long,
    accountId: Long,
    tryCount: Long,
    maxTryCount: Long,
    syncMark: Long,
    lastSyncTime: Long,
    arg1: Long,
    arg2: String?,
    syncFrom: String?,
    arg3: String?,
  ) -> T): Query<T> = SelectCommandsByCommadTypeQuery(command) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getLong(2)!!,
      cursor.getLong(3)!!,
      cursor.getLong(4)!!,
      cursor.getLong(5)!!,
      cursor.getLong(6)!!,
      cursor.getLong(7)!!,
      cursor.getLong(8)!!,
      cursor.getLong(9)!!,
      cursor.getString(10),
      cursor.getString(11),
      cursor.getString(12)
    )
  }

  public fun selectCommandsByCommadType(command: Long): Query<EasCommand> =
      selectCommandsByCommadType(command) {
      _id, command_, mailboxId, mailboxType, accountId, tryCount, maxTryCount, syncMark,
      lastSyncTime, arg1, arg2, syncFrom, arg3 ->
    EasCommand(
      _id,
      command_,
      mailboxId,
      mailboxType,
      accountId,
      tryCount,
      maxTryCount,
      syncMark,
      lastSyncTime,
      arg1,
      arg2,
      syncFrom,
      arg3
    )
  }

  /**
   * Returns a count, not a Boolean: the number of rows with this command and account. Callers test
   * it against 0.
   */
  public fun hasCommandFetch(command: Long, accountId: Long): Query<Long> =
      HasCommandFetchQuery(command, accountId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Writes one row from an EasCommand, binding its twelve fields in column-list order. _id is not
   * in the column list, so the passed object's _id is ignored and the stored value is left to the
   * database; selectLastInsertedRowId can read back the new rowid on the same connection.
   */
  public fun insert(EasCommand: EasCommand): QueryResult<Long> {
    // The trailing 12 declares the number of placeholders and must equal both the number of ?
    // marks in the VALUES list and the number of binds below.
    val result = driver.execute(-229914412, """
          |INSERT INTO EasCommand (
          |    command, mailboxId,
          |    mailboxType, accountId, tryCount, maxTryCount ,
          |    syncMark, lastSyncTime, arg1 ,arg2,
          |    syncFrom ,arg3
          |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
          """.trimMargin(), 12) {
          // Indexes 0 to 11 must follow the column list exactly. Most fields bind with the same
          // bindLong, so a swapped index would compile and silently store a value in the wrong
          // column.
          bindLong(0, EasCommand.command)
          bindLong(1, EasCommand.mailboxId)
          bindLong(2, EasCommand.mailboxType)
          bindLong(3, EasCommand.accountId)
          bindLong(4, EasCommand.tryCount)
          bindLong(5, EasCommand.maxTryCount)
          bindLong(6, EasCommand.syncMark)
          bindLong(7, EasCommand.lastSyncTime)
          bindLong(8, EasCommand.arg1)
          // arg2, syncFrom and arg3 are nullable; bindString stores SQL NULL for a null value.
          bindString(9, EasCommand.arg2)
          bindString(10, EasCommand.syncFrom)
          bindString(11, EasCommand.arg3)
        }
    // Runs after the statement, so every listener registered under "EasCommand" is told that the
    // table changed and its query re-runs. Inside a transaction, the transacter holds the
    // notification until commit. It fires whether or not any row changed.
    notifyQueries(-229914412) { emit ->
      emit("EasCommand")
    }
    // result is the driver's count of affected rows wrapped in a QueryResult; a successful
    // single-row insert reports 1.
    return result
  }

  /**
   * Only rows whose syncMark is exactly 1 are set to 0, and all other values stay as they are. For
   * example, marks 0, 1, 1, 2 become 0, 0, 0, 2, and the returned count is 2.
   */
  public fun resetSyncDirty(): QueryResult<Long> {
    val result = driver.execute(-1847834493,
        """UPDATE EasCommand SET syncMark = 0 WHERE syncMark = 1""", 0)
    notifyQueries(-1847834493) { emit ->
      emit("EasCommand")
    }
    return result
  }

  /**
   * Deletes at most the rows carrying this _id. An unknown _id deletes nothing and returns 0, yet
   * listeners are still notified.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(311_036_088, """DELETE FROM EasCommand WHERE _id = ?""", 1) {
          bindLong(0, _id)
        }
    notifyQueries(311_036_088) { emit ->
      emit("EasCommand")
    }
    return result
  }

  /**
   * Removes every row with this command in all accounts at once.
   */
  public fun deleteByCommand(command: Long): QueryResult<Long> {
    val result = driver.execute(-1341547058, """DELETE FROM EasCommand WHERE command = ?""", 1) {
          bindLong(0, command)
        }
    notifyQueries(-1341547058) { emit ->
      emit("EasCommand")
    }
    return result
  }

  /**
   * Sets tryCount to the given value rather than incrementing it, so the caller must compute the
   * new count. The parameter order is tryCount then _id, matching the placeholder order in the
   * SQL.
   */
  public fun updateTryCount(tryCount: Long, _id: Long): QueryResult<Long> {
    val result = driver.execute(309852952, """UPDATE EasCommand SET tryCount = ? WHERE _id = ?""",
        2) {
          bindLong(0, tryCount)
          bindLong(1, _id)
        }
    notifyQueries(309852952) { emit ->
      emit("EasCommand")
    }
    return result
  }

  /**
   * Has no WHERE clause, so every row in the table, across all accounts and commands, gets
   * tryCount 0.
   */
  public fun clearTryCount(): QueryResult<Long> {
    val result = driver.execute(-1384190202, """UPDATE EasCommand SET tryCount = 0""", 0)
    notifyQueries(-1384190202) { emit ->
      emit("EasCommand")
    }
    return result
  }

  /**
   * Sets syncMark for one row. resetSyncDirty later clears only the rows whose mark was set to 1.
   */
  public fun updateSyncMark(syncMark: Long, _id: Long): QueryResult<Long> {
    val result = driver.execute(198201100,
        """UPDATE EasCommand SET syncMark = ? WHERE  _id = ?""", 2) {
          bindLong(0, syncMark)
          bindLong(1, _id)
        }
    notifyQueries(198201100) { emit ->
      emit("EasCommand")
    }
    return result
  }

  /**
   * Sets both columns in one statement, so no reader sees the mark changed without the time. The
   * argument order syncMark, lastSyncTime, _id follows the placeholders.
   */
  public fun updateSyncMarkAndSyncTime(
    syncMark: Long,
    lastSyncTime: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1056248749,
        """UPDATE EasCommand SET syncMark = ?, lastSyncTime = ? WHERE _id = ?""", 3) {
          bindLong(0, syncMark)
          bindLong(1, lastSyncTime)
          bindLong(2, _id)
        }
    notifyQueries(-1056248749) { emit ->
      emit("EasCommand")
    }
    return result
  }

  /**
   * Sets syncMark and tryCount of one row in a single statement; the bind order syncMark,
   * tryCount, _id matches the SET and WHERE placeholders.
   */
  public fun updateSyncMarkAndTryCount(
    syncMark: Long,
    tryCount: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-944812961,
        """UPDATE EasCommand SET syncMark = ?, tryCount = ? WHERE _id = ?""", 3) {
          bindLong(0, syncMark)
          bindLong(1, tryCount)
          bindLong(2, _id)
        }
    notifyQueries(-944812961) { emit ->
      emit("EasCommand")
    }
    return result
  }

  /**
   * Builds an IN list with one placeholder per id and binds each id at its position in iteration
   * order. With ids [4, 9], the statement becomes DELETE … WHERE _id IN (?,?), binding 4 at index
   * 0 and 9 at index 1.
   */
  public fun deleteByIds(_id: Collection<Long>): QueryResult<Long> {
    val _idIndexes = createArguments(count = _id.size)
    // The statement identifier is null because the SQL text changes with the collection size, so
    // the driver keeps no prepared statement for it; notifyQueries below still uses a fixed
    // identifier.
    val result = driver.execute(null,
        """DELETE FROM EasCommand WHERE  _id IN $_idIndexes""", _id.size) {
          _id.forEachIndexed { index, _id_ ->
            bindLong(index, _id_)
          }
        }
    notifyQueries(1_052_184_251) { emit ->
      emit("EasCommand")
    }
    return result
  }

  /**
   * Removes every row of the given accountId, whatever its command or mailbox.
   */
  public fun deleteByAccountKey(accountId: Long): QueryResult<Long> {
    val result = driver.execute(1349836687,
        """DELETE FROM EasCommand WHERE  accountId = ?""", 1) {
          bindLong(0, accountId)
        }
    notifyQueries(1349836687) { emit ->
      emit("EasCommand")
    }
    return result
  }

  /**
   * Holds the bound _id and the row mapper. Nothing runs until a caller executes the query, and
   * each execution reruns the SELECT with the stored _id.
   */
  private inner class RestoreEasCommandByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the "EasCommand" table key, the same key the write methods emit, so any
     * write to the table reaches this query's listeners.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    /**
     * The same listener object that was added must be passed here, under the same table key, to
     * stop its notifications.
     */
    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * The column list fixes the indexes 0 to 12 that restoreEasCommandById reads. The constant
     * identifier lets the driver reuse the prepared statement across executions.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-509234023,
        """SELECT EasCommand._id, EasCommand.command, EasCommand.mailboxId, EasCommand.mailboxType, EasCommand.accountId, EasCommand.tryCount, EasCommand.maxTryCount, EasCommand.syncMark, EasCommand.lastSyncTime, EasCommand.arg1, EasCommand.arg2, EasCommand.syncFrom, EasCommand.arg3 FROM EasCommand WHERE _id = ?""",
        mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EasCommand.sq:restoreEasCommandById"
  }

  /**
   * Holds four exact-match keys. They are bound in the order command, accountId, arg1, mailboxId
   * to follow the WHERE clause.
   */
  private inner class CountToFetchQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    public val arg1: Long,
    public val mailboxId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Notifications are table-wide, so a write touching another account or mailbox also makes this
     * count re-run.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * count() with no argument counts rows, so exactly one row with one column comes back even
     * when nothing matches.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-182228277,
        """SELECT count() FROM EasCommand WHERE command = ? AND accountId = ? AND arg1 = ? AND mailboxId = ?""",
        mapper, 4) {
      bindLong(0, command)
      bindLong(1, accountId)
      bindLong(2, arg1)
      bindLong(3, mailboxId)
    }

    override fun toString(): String = "EasCommand.sq:countToFetch"
  }

  /**
   * Holds the two nullable strings that decide, at each execution, whether the WHERE clause uses
   * IS or = for arg2 and arg3.
   */
  private inner class CountToMeetingResponseQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    public val mailboxId: Long,
    public val arg2: String?,
    public val arg3: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * The SQL text is built on each execution: a null arg2 gives arg2 IS ? and a non-null one
     * gives arg2 = ?, because = against NULL is never true. For arg2 = null and arg3 = "x", the
     * clause reads arg2 IS ? AND arg3 = ?. Since the text can take four forms, the identifier is
     * null and no statement is cached.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT count() FROM EasCommand WHERE command = ? AND accountId = ? AND mailboxId = ? AND arg2 ${if (arg2 == null) "IS" else "="} ? AND arg3 ${if (arg3 == null) "IS" else "="} ?""",
        mapper, 5) {
          bindLong(0, command)
          bindLong(1, accountId)
          bindLong(2, mailboxId)
          // bindString with null binds SQL NULL, which the IS form then matches against stored
          // NULLs.
          bindString(3, arg2)
          bindString(4, arg3)
        }

    override fun toString(): String = "EasCommand.sq:countToMeetingResponse"
  }

  /**
   * Carries only command and accountId; the SELECT returns two columns, not the full row.
   */
  private inner class ForIdAndArg1ByCommandTypeQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Only _id and arg1 are selected, so a mapper reading any index above 1 would fail.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(476831301,
        """SELECT _id, arg1 FROM EasCommand WHERE command = ? AND accountId = ?""", mapper, 2) {
      bindLong(0, command)
      bindLong(1, accountId)
    }

    override fun toString(): String = "EasCommand.sq:forIdAndArg1ByCommandType"
  }

  private inner class CountByCommandTypeQuery<out T : Any>(
    public val command: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Filters on command alone, with no accountId, so the count spans every account.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(971413786,
        """SELECT count() FROM EasCommand WHERE command = ?""", mapper, 1) {
      bindLong(0, command)
    }

    override fun toString(): String = "EasCommand.sq:countByCommandType"
  }

  private inner class ExistQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Counts the rows with this _id instead of returning a Boolean, so the result is a number that
     * callers compare with 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1790293372, """SELECT count() FROM EasCommand WHERE _id = ?""", mapper,
        1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EasCommand.sq:exist"
  }

  private inner class GetCommandQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Uses the same SQL text as RestoreEasCommandByIdQuery under a different identifier, so the
     * driver caches a separate statement for it.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(534223792,
        """SELECT EasCommand._id, EasCommand.command, EasCommand.mailboxId, EasCommand.mailboxType, EasCommand.accountId, EasCommand.tryCount, EasCommand.maxTryCount, EasCommand.syncMark, EasCommand.lastSyncTime, EasCommand.arg1, EasCommand.arg2, EasCommand.syncFrom, EasCommand.arg3 FROM EasCommand WHERE _id = ?""",
        mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "EasCommand.sq:getCommand"
  }

  private inner class SelectCommandTypeByAccountIdQuery<out T : Any>(
    public val accountId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Returns one column per row, which selectCommandTypeByAccountId reads at index 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1097181405,
        """SELECT command FROM EasCommand WHERE  accountId = ?""", mapper, 1) {
      bindLong(0, accountId)
    }

    override fun toString(): String = "EasCommand.sq:selectCommandTypeByAccountId"
  }

  private inner class CountWithAccountIdAndMailboxIdQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    public val mailboxId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Binds command, accountId and mailboxId at 0, 1 and 2 to follow the WHERE order; the fixed
     * text keeps a constant identifier.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-874366266,
        """SELECT count() FROM EasCommand WHERE command = ? AND accountId = ? AND mailboxId = ?""",
        mapper, 3) {
      bindLong(0, command)
      bindLong(1, accountId)
      bindLong(2, mailboxId)
    }

    override fun toString(): String = "EasCommand.sq:countWithAccountIdAndMailboxId"
  }

  private inner class CountWithAccountIdAndMessageIdQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    public val arg1: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * The third placeholder compares arg1, bound at index 2 after command and accountId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2008733351,
        """SELECT count() FROM EasCommand WHERE command = ? AND accountId = ? AND arg1 = ?""",
        mapper, 3) {
      bindLong(0, command)
      bindLong(1, accountId)
      bindLong(2, arg1)
    }

    override fun toString(): String = "EasCommand.sq:countWithAccountIdAndMessageId"
  }

  private inner class CountWithCommandTypeAndMailboxTypeQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    public val mailboxType: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * The third placeholder compares mailboxType, bound at index 2; the collection version is the
     * next class.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(740693730,
        """SELECT count() FROM EasCommand WHERE command = ? AND accountId = ? AND mailboxType = ?""",
        mapper, 3) {
      bindLong(0, command)
      bindLong(1, accountId)
      bindLong(2, mailboxType)
    }

    override fun toString(): String = "EasCommand.sq:countWithCommandTypeAndMailboxType"
  }

  private inner class CountWithCommandTypeAndMailboxTypesQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    public val mailboxType: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * The IN list is built on each execution, so the identifier is null and nothing is cached.
     * With mailboxType [3, 5], the clause becomes mailboxType IN (?,?), 2 + 2 = 4 parameters are
     * declared, and 3 and 5 are bound at indexes 2 and 3.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val mailboxTypeIndexes = createArguments(count = mailboxType.size)
      return driver.executeQuery(null,
          """SELECT count() FROM EasCommand WHERE command = ? AND accountId = ? AND mailboxType IN $mailboxTypeIndexes""",
          mapper, 2 + mailboxType.size) {
        bindLong(0, command)
        bindLong(1, accountId)
        // index + 2 skips the two fixed parameters before the IN list; the declared count of 2 +
        // size must equal the highest index plus one.
        mailboxType.forEachIndexed { index, mailboxType_ ->
          bindLong(index + 2, mailboxType_)
        }
      }
    }

    override fun toString(): String = "EasCommand.sq:countWithCommandTypeAndMailboxTypes"
  }

  private inner class SelectCommandItemsQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    public val mailboxType: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Uses the same parameter layout as the counting query (command 0, accountId 1, types from 2),
     * but returns full rows in no set order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val mailboxTypeIndexes = createArguments(count = mailboxType.size)
      return driver.executeQuery(null,
          """SELECT EasCommand._id, EasCommand.command, EasCommand.mailboxId, EasCommand.mailboxType, EasCommand.accountId, EasCommand.tryCount, EasCommand.maxTryCount, EasCommand.syncMark, EasCommand.lastSyncTime, EasCommand.arg1, EasCommand.arg2, EasCommand.syncFrom, EasCommand.arg3 FROM EasCommand WHERE command = ? AND accountId = ? AND mailboxType IN $mailboxTypeIndexes""",
          mapper, 2 + mailboxType.size) {
        bindLong(0, command)
        bindLong(1, accountId)
        mailboxType.forEachIndexed { index, mailboxType_ ->
          bindLong(index + 2, mailboxType_)
        }
      }
    }

    override fun toString(): String = "EasCommand.sq:selectCommandItems"
  }

  private inner class SelectCommandItemsByTypesQuery<out T : Any>(
    public val command: Collection<Long>,
    public val accountId: Long,
    public val mailboxType: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Two IN lists share one parameter sequence: commands take indexes 0 to command.size − 1,
     * accountId takes command.size, and the mailbox types follow. With command [1, 2] and
     * mailboxType [7, 8, 9], the commands bind at 0 and 1, accountId at 2, and the types at 3, 4
     * and 5, for 1 + 2 + 3 = 6 parameters.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val commandIndexes = createArguments(count = command.size)
      val mailboxTypeIndexes = createArguments(count = mailboxType.size)
      return driver.executeQuery(null,
          """SELECT EasCommand._id, EasCommand.command, EasCommand.mailboxId, EasCommand.mailboxType, EasCommand.accountId, EasCommand.tryCount, EasCommand.maxTryCount, EasCommand.syncMark, EasCommand.lastSyncTime, EasCommand.arg1, EasCommand.arg2, EasCommand.syncFrom, EasCommand.arg3 FROM EasCommand WHERE command IN $commandIndexes AND accountId = ? AND mailboxType IN $mailboxTypeIndexes""",
          mapper, 1 + command.size + mailboxType.size) {
        command.forEachIndexed { index, command_ ->
          bindLong(index, command_)
        }
        // accountId's index moves with command.size, so it binds directly after the last command
        // slot; a hardcoded index would overwrite a command value.
        bindLong(command.size, accountId)
        mailboxType.forEachIndexed { index, mailboxType_ ->
          bindLong(index + command.size + 1, mailboxType_)
        }
      }
    }

    override fun toString(): String = "EasCommand.sq:selectCommandItemsByTypes"
  }

  private inner class SelectCommandsByAccountIdAndTypeQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    public val mailboxType: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Fixed SQL with three exact matches, so the driver can cache it under a constant identifier.
     * Rows are ordered by tryCount ascending.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1604823039,
        """SELECT EasCommand._id, EasCommand.command, EasCommand.mailboxId, EasCommand.mailboxType, EasCommand.accountId, EasCommand.tryCount, EasCommand.maxTryCount, EasCommand.syncMark, EasCommand.lastSyncTime, EasCommand.arg1, EasCommand.arg2, EasCommand.syncFrom, EasCommand.arg3 FROM EasCommand WHERE command = ? AND accountId = ? AND mailboxType = ? ORDER BY tryCount ASC""",
        mapper, 3) {
      bindLong(0, command)
      bindLong(1, accountId)
      bindLong(2, mailboxType)
    }

    override fun toString(): String = "EasCommand.sq:selectCommandsByAccountIdAndType"
  }

  private inner class SelectCommandsByAccountIdAndTypesQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    public val mailboxType: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Same binding layout as SelectCommandItemsQuery, with ORDER BY tryCount ASC after the IN
     * list; the ordering adds no parameters.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val mailboxTypeIndexes = createArguments(count = mailboxType.size)
      return driver.executeQuery(null,
          """SELECT EasCommand._id, EasCommand.command, EasCommand.mailboxId, EasCommand.mailboxType, EasCommand.accountId, EasCommand.tryCount, EasCommand.maxTryCount, EasCommand.syncMark, EasCommand.lastSyncTime, EasCommand.arg1, EasCommand.arg2, EasCommand.syncFrom, EasCommand.arg3 FROM EasCommand WHERE command = ? AND accountId = ? AND mailboxType IN $mailboxTypeIndexes  ORDER BY tryCount ASC""",
          mapper, 2 + mailboxType.size) {
        bindLong(0, command)
        bindLong(1, accountId)
        mailboxType.forEachIndexed { index, mailboxType_ ->
          bindLong(index + 2, mailboxType_)
        }
      }
    }

    override fun toString(): String = "EasCommand.sq:selectCommandsByAccountIdAndTypes"
  }

  private inner class SelectCommandsByTypesAccountIdAndTypesQuery<out T : Any>(
    public val command: Collection<Long>,
    public val accountId: Long,
    public val mailboxType: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Same parameter layout as SelectCommandItemsByTypesQuery (commands, then accountId, then
     * types); only the ORDER BY differs.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val commandIndexes = createArguments(count = command.size)
      val mailboxTypeIndexes = createArguments(count = mailboxType.size)
      return driver.executeQuery(null,
          """SELECT EasCommand._id, EasCommand.command, EasCommand.mailboxId, EasCommand.mailboxType, EasCommand.accountId, EasCommand.tryCount, EasCommand.maxTryCount, EasCommand.syncMark, EasCommand.lastSyncTime, EasCommand.arg1, EasCommand.arg2, EasCommand.syncFrom, EasCommand.arg3 FROM EasCommand WHERE command IN $commandIndexes AND accountId = ? AND mailboxType IN $mailboxTypeIndexes  ORDER BY tryCount ASC""",
          mapper, 1 + command.size + mailboxType.size) {
        command.forEachIndexed { index, command_ ->
          bindLong(index, command_)
        }
        bindLong(command.size, accountId)
        mailboxType.forEachIndexed { index, mailboxType_ ->
          bindLong(index + command.size + 1, mailboxType_)
        }
      }
    }

    override fun toString(): String = "EasCommand.sq:selectCommandsByTypesAccountIdAndTypes"
  }

  private inner class SelectCommandsByAccountIdAndTypesAndTryCountQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    public val mailboxType: Collection<Long>,
    public val tryCount: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Layout: command at 0, accountId at 1, the mailbox types from 2, and tryCount last at 2 +
     * size. With mailboxType [3, 5], the types go to 2 and 3, tryCount to 4, and 3 + 2 = 5
     * parameters are declared.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val mailboxTypeIndexes = createArguments(count = mailboxType.size)
      return driver.executeQuery(null,
          """SELECT EasCommand._id, EasCommand.command, EasCommand.mailboxId, EasCommand.mailboxType, EasCommand.accountId, EasCommand.tryCount, EasCommand.maxTryCount, EasCommand.syncMark, EasCommand.lastSyncTime, EasCommand.arg1, EasCommand.arg2, EasCommand.syncFrom, EasCommand.arg3 FROM EasCommand WHERE command = ? AND accountId = ? AND mailboxType IN $mailboxTypeIndexes AND tryCount = ? ORDER BY tryCount ASC""",
          mapper, 3 + mailboxType.size) {
        bindLong(0, command)
        bindLong(1, accountId)
        mailboxType.forEachIndexed { index, mailboxType_ ->
          bindLong(index + 2, mailboxType_)
        }
        // tryCount's placeholder comes after the IN list in the WHERE clause, so its index follows
        // the last mailbox type; binding it earlier would shift the types into the wrong slots.
        bindLong(2 + mailboxType.size, tryCount)
      }
    }

    override fun toString(): String =
        "EasCommand.sq:selectCommandsByAccountIdAndTypesAndTryCount"
  }

  private inner class SelectCommandsByTypesAccountIdAndTypesAndTryCountQuery<out T : Any>(
    public val command: Collection<Long>,
    public val accountId: Long,
    public val mailboxType: Collection<Long>,
    public val tryCount: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * With command [1, 2] and mailboxType [7, 8, 9], the commands go to 0 and 1, accountId to 2,
     * the types to 3 to 5, and tryCount to 2 + 3 + 1 = 6, so the declared count is 2 + 2 + 3 = 7.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val commandIndexes = createArguments(count = command.size)
      val mailboxTypeIndexes = createArguments(count = mailboxType.size)
      return driver.executeQuery(null,
          """SELECT EasCommand._id, EasCommand.command, EasCommand.mailboxId, EasCommand.mailboxType, EasCommand.accountId, EasCommand.tryCount, EasCommand.maxTryCount, EasCommand.syncMark, EasCommand.lastSyncTime, EasCommand.arg1, EasCommand.arg2, EasCommand.syncFrom, EasCommand.arg3 FROM EasCommand WHERE command IN $commandIndexes AND accountId = ? AND mailboxType IN $mailboxTypeIndexes AND tryCount = ? ORDER BY tryCount ASC""",
          mapper, 2 + command.size + mailboxType.size) {
        command.forEachIndexed { index, command_ ->
          bindLong(index, command_)
        }
        bindLong(command.size, accountId)
        mailboxType.forEachIndexed { index, mailboxType_ ->
          bindLong(index + command.size + 1, mailboxType_)
        }
        // command.size + mailboxType.size + 1 is the slot right after the last mailbox type,
        // matching the final placeholder in the WHERE clause.
        bindLong(command.size + mailboxType.size + 1, tryCount)
      }
    }

    override fun toString(): String =
        "EasCommand.sq:selectCommandsByTypesAccountIdAndTypesAndTryCount"
  }

  private inner class SelectCommandsByAccountIdQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Two fixed placeholders, command then accountId, and a constant identifier; rows are ordered
     * by tryCount ascending.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1992550738,
        """SELECT EasCommand._id, EasCommand.command, EasCommand.mailboxId, EasCommand.mailboxType, EasCommand.accountId, EasCommand.tryCount, EasCommand.maxTryCount, EasCommand.syncMark, EasCommand.lastSyncTime, EasCommand.arg1, EasCommand.arg2, EasCommand.syncFrom, EasCommand.arg3 FROM EasCommand WHERE command = ? AND accountId = ? ORDER BY tryCount ASC""",
        mapper, 2) {
      bindLong(0, command)
      bindLong(1, accountId)
    }

    override fun toString(): String = "EasCommand.sq:selectCommandsByAccountId"
  }

  private inner class SelectCommandsByCommadTypeQuery<out T : Any>(
    public val command: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * Filters on command only, across all accounts, and orders the rows by tryCount ascending.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1077611489,
        """SELECT EasCommand._id, EasCommand.command, EasCommand.mailboxId, EasCommand.mailboxType, EasCommand.accountId, EasCommand.tryCount, EasCommand.maxTryCount, EasCommand.syncMark, EasCommand.lastSyncTime, EasCommand.arg1, EasCommand.arg2, EasCommand.syncFrom, EasCommand.arg3 FROM EasCommand WHERE command = ?  ORDER BY tryCount ASC""",
        mapper, 1) {
      bindLong(0, command)
    }

    override fun toString(): String = "EasCommand.sq:selectCommandsByCommadType"
  }

  private inner class HasCommandFetchQuery<out T : Any>(
    public val command: Long,
    public val accountId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("EasCommand", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("EasCommand", listener = listener)
    }

    /**
     * count(*) here and count() in the other counting queries both count rows in SQLite, so their
     * results compare alike; one row is always returned.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1041136082,
        """SELECT count(*) FROM EasCommand WHERE command = ? AND accountId = ?""", mapper, 2) {
      bindLong(0, command)
      bindLong(1, accountId)
    }

    override fun toString(): String = "EasCommand.sq:hasCommandFetch"
  }
}
