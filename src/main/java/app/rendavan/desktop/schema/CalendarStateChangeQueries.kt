/*
 * Wraps the CalendarStateChange table with three read queries and four writes (three deletes, one
 * insert), all sent through one SqlDriver. Each select returns a Query object whose execute method
 * builds and runs the SQL again every time it is called. The query registers its listeners under
 * the table name. After each write runs, notifyQueries emits that same name, so live queries learn
 * that the table changed. Each nullable filter picks "IS" when its value is null and "="
 * otherwise, so a null argument matches rows where that column is NULL.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

public class CalendarStateChangeQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The mapper receives columns by position, 0 through 6, in the SELECT order. Column 0 (_id) is
   * forced non-null with !!, so a NULL _id would throw.
   */
  public fun <T : Any> selectByAccountAndMailbox(
    accountKey: Long?,
    mailboxKey: Long?,
    stateType: Long?,
    mapper: (
      _id: Long,
      accountKey: Long?,
      mailboxKey: Long?,
      stateType: Long?,
      arg1: Long?,
      arg2: String?,
      arg3: String?,
    ) -> T,
  ): Query<T> = SelectByAccountAndMailboxQuery(accountKey, mailboxKey, stateType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6)
    )
  }

  /**
   * Builds one CalendarStateChange per row. The renamed lambda parameters avoid shadowing the
   * outer accountKey, mailboxKey and stateType.
   */
  public fun selectByAccountAndMailbox(
    accountKey: Long?,
    mailboxKey: Long?,
    stateType: Long?,
  ): Query<CalendarStateChange> = selectByAccountAndMailbox(accountKey, mailboxKey, stateType) {
      _id, accountKey_, mailboxKey_, stateType_, arg1, arg2, arg3 ->
    CalendarStateChange(
      _id,
      accountKey_,
      mailboxKey_,
      stateType_,
      arg1,
      arg2,
      arg3
    )
  }

  /**
   * The parameter order here is accountKey, stateType, mailboxKey, which differs from
   * selectByAccountAndMailbox. Only mailboxKey is selected, so each matching row yields one value
   * and duplicate rows yield duplicate values.
   */
  public fun <T : Any> selectByAccountAndMailboxAndState(
    accountKey: Long?,
    stateType: Long?,
    mailboxKey: Long?,
    mapper: (mailboxKey: Long?) -> T,
  ): Query<T> = SelectByAccountAndMailboxAndStateQuery(accountKey, stateType, mailboxKey) { cursor
    ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun selectByAccountAndMailboxAndState(
    accountKey: Long?,
    stateType: Long?,
    mailboxKey: Long?,
  ): Query<SelectByAccountAndMailboxAndState> = selectByAccountAndMailboxAndState(accountKey,
      stateType, mailboxKey) { mailboxKey_ ->
    SelectByAccountAndMailboxAndState(
      mailboxKey_
    )
  }

  /**
   * Filters on arg1 and stateType only, so matching rows may belong to any account or mailbox.
   */
  public fun <T : Any> selectByEventIdAndStateType(
    arg1: Long?,
    stateType: Long?,
    mapper: (
      _id: Long,
      accountKey: Long?,
      mailboxKey: Long?,
      stateType: Long?,
      arg1: Long?,
      arg2: String?,
      arg3: String?,
    ) -> T,
  ): Query<T> = SelectByEventIdAndStateTypeQuery(arg1, stateType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6)
    )
  }

  /**
   * arg1 - event _id
   *
   * Returns zero or more matching rows.
   */
  public fun selectByEventIdAndStateType(arg1: Long?, stateType: Long?): Query<CalendarStateChange>
      = selectByEventIdAndStateType(arg1, stateType) { _id, accountKey, mailboxKey, stateType_,
      arg1_, arg2, arg3 ->
    CalendarStateChange(
      _id,
      accountKey,
      mailboxKey,
      stateType_,
      arg1_,
      arg2,
      arg3
    )
  }

  /**
   * The identifier is null because the SQL text varies between "IS" and "=", so no single cached
   * statement fits. For example, accountKey = 5 gives "accountKey = ?" and deletes that account's
   * rows, while null gives "accountKey IS ?" and deletes rows whose accountKey is NULL.
   */
  public fun deleteByAccount(accountKey: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM CalendarStateChange
        |WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          // Binding a null Long binds SQL NULL, which only matches when paired with IS.
          bindLong(0, accountKey)
        }
    // Runs after the delete, so listeners re-query and see the rows removed.
    notifyQueries(-1152996269, { emit ->
      emit("CalendarStateChange")
    })
    return result
  }

  public fun deleteById(_id: Long): QueryResult<Long> {
    // The SQL text is fixed, so a constant identifier lets the driver reuse the statement; the
    // same number is passed to notifyQueries.
    val result = driver.execute(1992141621, """
    |DELETE FROM CalendarStateChange
    |WHERE _id = ?
    """.trimMargin(), 1) {
      bindLong(0, _id)
    }
    notifyQueries(1992141621, { emit ->
      emit("CalendarStateChange")
    })
    return result
  }

  /**
   * Each key chooses its operator on its own, which gives four possible SQL texts; bind order must
   * follow the placeholder order, accountKey then mailboxKey.
   */
  public fun deleteByAccountAndMailbox(accountKey: Long?, mailboxKey: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM CalendarStateChange
        |WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND mailboxKey ${ if
        (mailboxKey == null) "IS" else "=" } ?
        """.trimMargin(), 2) {
          bindLong(0, accountKey)
          bindLong(1, mailboxKey)
        }
    notifyQueries(-1362578544, { emit ->
      emit("CalendarStateChange")
    })
    return result
  }

  /**
   * _id is left out of the column list, so the database assigns it. arg1 is bound as a Long and
   * arg2 and arg3 as Strings, matching the column types the selects read back.
   */
  public fun insertCalendarStateChange(
    accountKey: Long?,
    mailboxKey: Long?,
    stateType: Long?,
    arg1: Long?,
    arg2: String?,
    arg3: String?,
  ): QueryResult<Long> {
    val result = driver.execute(647440370, """
    |INSERT INTO CalendarStateChange (accountKey, mailboxKey, stateType, arg1, arg2, arg3)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindLong(0, accountKey)
      bindLong(1, mailboxKey)
      bindLong(2, stateType)
      bindLong(3, arg1)
      bindString(4, arg2)
      bindString(5, arg3)
    }
    notifyQueries(647440370, { emit ->
      emit("CalendarStateChange")
    })
    return result
  }

  /**
   * This is an inner class so it can use the outer driver. The keys are stored as fields and read
   * again on each execute, so re-running the query after a notification uses the same filters.
   */
  private inner class SelectByAccountAndMailboxAndStateQuery<out T : Any>(
    public val accountKey: Long?,
    public val stateType: Long?,
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registered under the table name, so any write in this class that emits "CalendarStateChange"
     * triggers this listener.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarStateChange", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarStateChange", listener = listener)
    }

    /**
     * Bind indices 0 to 2 must follow the placeholder order: accountKey, stateType, mailboxKey.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT mailboxKey FROM CalendarStateChange
    |WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND stateType ${ if (stateType ==
        null) "IS" else "=" } ? AND mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 3) {
      bindLong(0, accountKey)
      bindLong(1, stateType)
      bindLong(2, mailboxKey)
    }

    /**
     * The text names the source file and query, which helps identify this query in logs.
     */
    override fun toString(): String =
        "CalendarStateChange.sq:selectByAccountAndMailboxAndState"
  }

  /**
   * Same lazy and listening scheme as above, but this query returns whole rows.
   */
  private inner class SelectByAccountAndMailboxQuery<out T : Any>(
    public val accountKey: Long?,
    public val mailboxKey: Long?,
    public val stateType: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarStateChange", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarStateChange", listener = listener)
    }

    /**
     * The columns are qualified with the table name and listed in the order the mapper reads them,
     * 0 to 6. A null identifier is used because the text depends on which keys are null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT CalendarStateChange._id, CalendarStateChange.accountKey, CalendarStateChange.mailboxKey, CalendarStateChange.stateType, CalendarStateChange.arg1, CalendarStateChange.arg2, CalendarStateChange.arg3 FROM CalendarStateChange
    |WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND mailboxKey ${ if (mailboxKey
        == null) "IS" else "=" } ? AND stateType ${ if (stateType == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 3) {
      bindLong(0, accountKey)
      bindLong(1, mailboxKey)
      bindLong(2, stateType)
    }

    override fun toString(): String = "CalendarStateChange.sq:selectByAccountAndMailbox"
  }

  /**
   * Holds arg1 and stateType for repeated runs of selectByEventIdAndStateType.
   */
  private inner class SelectByEventIdAndStateTypeQuery<out T : Any>(
    public val arg1: Long?,
    public val stateType: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarStateChange", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarStateChange", listener = listener)
    }

    /**
     * The SQL has two placeholders, hence a parameter count of 2. Binding follows the order arg1,
     * then stateType.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT CalendarStateChange._id, CalendarStateChange.accountKey, CalendarStateChange.mailboxKey, CalendarStateChange.stateType, CalendarStateChange.arg1, CalendarStateChange.arg2, CalendarStateChange.arg3
    |FROM CalendarStateChange
    |WHERE arg1 ${ if (arg1 == null) "IS" else "=" } ? AND stateType ${ if (stateType == null) "IS"
        else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, arg1)
      bindLong(1, stateType)
    }

    /**
     * Names the source file and query for this select.
     */
    override fun toString(): String = "CalendarStateChange.sq:selectByEventIdAndStateType"
  }
}
