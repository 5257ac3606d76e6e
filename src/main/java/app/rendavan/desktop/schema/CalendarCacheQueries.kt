/*
 * Provides SQLDelight statements over the CalendarCache table: reading every row or the value for
 * one key, and inserting, replacing, updating or deleting rows by key. Each write runs through the
 * driver and then calls notifyQueries for "CalendarCache", the same table name the table-backed
 * reads register listeners under, so observed reads re-run after any write. The two
 * connection-function selects only mean something on the same connection right after a write, for
 * example inside one transaction.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class CalendarCacheQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * last_insert_rowid() reports the rowid of the latest successful insert on this connection, so
   * it must run after insert or insertOrReplaceCalendarCache on that connection; it has no table
   * keys and is never notified of writes.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(1_970_909_810, driver,
      "CalendarCache.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * changes() counts rows touched by the most recent INSERT, UPDATE or DELETE on this connection,
   * e.g. 0 after deleteByKey matched no key.
   */
  public fun selectChanges(): ExecutableQuery<Long> = Query(-1_850_333_298, driver, "CalendarCache.sq",
      "selectChanges", "SELECT changes()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * key is read with a non-null assertion while value may be null.
   */
  public fun <T : Any> handleCalendarCacheQuery(mapper: (
    _id: Long,
    key: String,
    `value`: String?,
  ) -> T): Query<T> = Query(-1_641_160_507, arrayOf("CalendarCache"), driver, "CalendarCache.sq",
      "handleCalendarCacheQuery", """
  |SELECT CalendarCache._id, CalendarCache.key, CalendarCache.value
  |FROM CalendarCache
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)
    )
  }

  public fun handleCalendarCacheQuery(): Query<CalendarCache> = handleCalendarCacheQuery { _id, key, value_ ->
    CalendarCache(
      _id,
      key,
      value_
    )
  }

  /**
   * Uses its own Query subclass so the key is bound each time the query executes.
   */
  public fun <T : Any> findCalendarCacheByKey(key: String, mapper: (`value`: String?) -> T):
      Query<T> = FindCalendarCacheByKeyQuery(key) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  public fun findCalendarCacheByKey(key: String): Query<FindCalendarCacheByKey> =
      findCalendarCacheByKey(key) { value_ ->
    FindCalendarCacheByKey(
      value_
    )
  }

  /**
   * With INSERT OR REPLACE, a row that conflicts on a unique constraint is deleted and the new row
   * inserted in its place.
   */
  public fun insertOrReplaceCalendarCache(
    _id: Long?,
    key: String,
    value_: String?,
  ): QueryResult<Long> {
    val result = driver.execute(-1_884_574_491, """
        |INSERT OR REPLACE INTO CalendarCache(_id, key, value)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindLong(0, _id)
          bindString(1, key)
          bindString(2, value_)
        }
    notifyQueries(-1_884_574_491) { emit ->
      emit("CalendarCache")
    }
    return result
  }

  public fun insert(key: String, value_: String?): QueryResult<Long> {
    val result = driver.execute(-1_232_911_566, """
        |INSERT INTO CalendarCache(key, value)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
          bindString(0, key)
          bindString(1, value_)
        }
    notifyQueries(-1_232_911_566) { emit ->
      emit("CalendarCache")
    }
    return result
  }

  /**
   * Parameters follow the SQL placeholder order, value then key; if no row has the key nothing
   * changes, yet listeners are still notified.
   */
  public fun updateValueByKey(value_: String?, key: String): QueryResult<Long> {
    val result = driver.execute(867_913_337, """
        |UPDATE CalendarCache
        |SET value = ?
        |WHERE key = ?
        """.trimMargin(), 2) {
          bindString(0, value_)
          bindString(1, key)
        }
    notifyQueries(867_913_337) { emit ->
      emit("CalendarCache")
    }
    return result
  }

  public fun deleteByKey(key: String): QueryResult<Long> {
    val result = driver.execute(1_417_897_668, """
        |DELETE FROM CalendarCache
        |WHERE key = ?
        """.trimMargin(), 1) {
          bindString(0, key)
        }
    notifyQueries(1_417_897_668) { emit ->
      emit("CalendarCache")
    }
    return result
  }

  /**
   * Listens on the whole CalendarCache table rather than on its key, so a write to any key
   * re-notifies every findCalendarCacheByKey query.
   */
  private inner class FindCalendarCacheByKeyQuery<out T : Any>(
    public val key: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("CalendarCache", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("CalendarCache", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-776_417_770, """
    |SELECT value
    |FROM CalendarCache
    |WHERE key = ?
    """.trimMargin(), mapper, 1) {
      bindString(0, key)
    }

    override fun toString(): String = "CalendarCache.sq:findCalendarCacheByKey"
  }
}
