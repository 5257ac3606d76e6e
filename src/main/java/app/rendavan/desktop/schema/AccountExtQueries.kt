/*
 * Stores and reads named text properties per account in the AccountExt SQL table through a
 * SQLDelight driver. The read methods return Query objects that run their SQL only when executed
 * and listen for changes to the "AccountExt" table. The write methods run at once, then notify
 * that table name so those listening queries run again. Reads go by accountKey, or by accountKey
 * plus propertyKey.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class AccountExtQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Reads the count() value from column 0; count() always yields one row, so a missing
   * account/property pair gives 0 rather than an empty result.
   */
  public fun exist(accountKey: Long, propertyKey: String): Query<Long> = ExistQuery(accountKey,
      propertyKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Yields propertyData for each matching row; a missing pair gives an empty result, and `!!`
   * throws if a stored value is null.
   */
  public fun select(accountKey: Long, propertyKey: String): Query<String> = SelectQuery(accountKey,
      propertyKey) { cursor ->
    cursor.getString(0)!!
  }

  /**
   * Columns are read by position in the order SelectAllQuery selects them, so that column list and
   * these indexes must change together.
   */
  public fun <T : Any> selectAll(accountKey: Long, mapper: (
    _id: Long,
    accountKey: Long,
    propertyKey: String,
    propertyData: String,
  ) -> T): Query<T> = SelectAllQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3)!!
    )
  }

  /**
   * The lambda names its second value accountKey_ so it does not shadow this method's accountKey
   * argument.
   */
  public fun selectAll(accountKey: Long): Query<AccountExt> = selectAll(accountKey) { _id,
      accountKey_, propertyKey, propertyData ->
    AccountExt(
      _id,
      accountKey_,
      propertyKey,
      propertyData
    )
  }

  public fun insert(
    accountKey: Long,
    propertyKey: String,
    propertyData: String,
  ): QueryResult<Long> {
    // Placeholders are bound by zero-based index in their order in the SQL; insert adds a row
    // without checking whether the pair already exists.
    val result = driver.execute(-664058476, """INSERT INTO AccountExt (accountKey, propertyKey, propertyData) VALUES (?, ?, ?)""", 3) {
          bindLong(0, accountKey)
          bindString(1, propertyKey)
          bindString(2, propertyData)
        }
    // Without this notification, queries listening on "AccountExt" would keep serving results from
    // before the write.
    notifyQueries(-664058476) { emit ->
      emit("AccountExt")
    }
    return result
  }

  /**
   * propertyData comes first because its placeholder precedes the WHERE clause; if no row matches
   * both keys, nothing is updated and no row is inserted.
   */
  public fun update(
    propertyData: String,
    akey: Long,
    pkey: String,
  ): QueryResult<Long> {
    val result = driver.execute(-319112284, """
    |UPDATE AccountExt SET
    |    propertyData= ?
    |WHERE accountKey = ? AND propertyKey = ?
    """.trimMargin(), 3) {
          bindString(0, propertyData)
          bindLong(1, akey)
          bindString(2, pkey)
        }
    notifyQueries(-319112284) { emit ->
      emit("AccountExt")
    }
    return result
  }

  /**
   * Keeps the bound arguments, so each execution reads current data; its listener is keyed by
   * table name, so a write to any account re-triggers it.
   */
  private inner class ExistQuery<out T : Any>(
    public val accountKey: Long,
    public val propertyKey: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AccountExt", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AccountExt", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(945004732, """SELECT count() FROM  AccountExt WHERE accountKey = ? AND propertyKey = ?""", mapper, 2) {
      bindLong(0, accountKey)
      bindString(1, propertyKey)
    }

    override fun toString(): String = "AccountExt.sq:exist"
  }

  private inner class SelectQuery<out T : Any>(
    public val accountKey: Long,
    public val propertyKey: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AccountExt", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AccountExt", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-386287657, """SELECT propertyData FROM  AccountExt WHERE accountKey = ? AND propertyKey = ?""", mapper, 2) {
      bindLong(0, accountKey)
      bindString(1, propertyKey)
    }

    override fun toString(): String = "AccountExt.sq:select"
  }

  /**
   * Filters on accountKey alone, so it returns every property row stored for that account.
   */
  private inner class SelectAllQuery<out T : Any>(
    public val accountKey: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("AccountExt", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("AccountExt", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1678137782, """SELECT AccountExt._id, AccountExt.accountKey, AccountExt.propertyKey, AccountExt.propertyData FROM  AccountExt WHERE accountKey = ?""", mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "AccountExt.sq:selectAll"
  }
}
