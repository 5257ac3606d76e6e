/*
 * Holds the SQL for the Crl table and maps cursor rows into Crl values or row ids. The two writes,
 * insert and deleteById, run through the driver and then notify every listener registered under
 * the "Crl" name. Each read returns a lazy Query whose inner class subscribes to "Crl", then runs
 * its SELECT and binds any parameters only when executed.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class CRLQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun insert(
    Crl: Crl,
  ) {
    // _id is left out, so the database assigns it; read it back with selectLastInsertedRowId.
    driver.execute(-718136122, """
        |INSERT INTO Crl (url, updateTime)
        |VALUES (?, ?)
        """.trimMargin(), 2) {
      bindString(0, Crl.url)
      bindLong(1, Crl.updateTime)
    }
    // Uses the same number as the execute call; queries listening on "Crl" learn of the change and
    // can re-run.
    notifyQueries(-718136122) { emit ->
      emit("Crl")
    }
  }

  /**
   * last_insert_rowid() is per connection in SQLite, so it must run on the connection that did the
   * insert; the !! assumes the single column is never null.
   */
  public fun selectLastInsertedRowId(
  ): Query<Long> = SelectLastInsertedRowIdQuery() { cursor ->
    cursor.getLong(0)!!
  }

  public fun deleteById(
    _id: Long,
  ) {
    driver.execute(606584665, """
        |DELETE FROM Crl
        |WHERE _id = ?
        """.trimMargin(), 1) {
      bindLong(0, _id)
    }
    // Listeners are notified even when no row matched the id.
    notifyQueries(606584665) { emit ->
      emit("Crl")
    }
  }

  /**
   * A null url binds SQL NULL, and url = NULL is never true, so it yields no rows.
   */
  public fun getCrlByUrl(
    url: String?,
  ): Query<Crl> = GetCrlByUrlQuery(url) { cursor ->
    Crl(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
    )
  }

  /**
   * Columns are mapped by position (long, string, long), so the table's column order must match
   * Crl's constructor.
   */
  public fun selectAll(
  ): Query<Crl> = SelectAllQuery() { cursor ->
    Crl(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
    )
  }

  private inner class SelectLastInsertedRowIdQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Crl", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Crl", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1798199228, """
        |SELECT last_insert_rowid()
        """.trimMargin(), mapper, 0)

    override fun toString(): String = "Crl.sq:selectLastInsertedRowId"
  }

  /**
   * Keeps url so each execute binds the value captured when getCrlByUrl was called.
   */
  private inner class GetCrlByUrlQuery<out T : Any>(
    public val url: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Crl", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Crl", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2014145177, """
        |SELECT * FROM Crl
        |WHERE url = ?
        """.trimMargin(), mapper, 1) {
        bindString(0, url)
    }

    override fun toString(): String = "Crl.sq:getCrlByUrl"
  }

  private inner class SelectAllQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Crl", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Crl", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(272979819, """
        |SELECT * FROM Crl
        """.trimMargin(), mapper, 0)

    override fun toString(): String = "Crl.sq:selectAll"
  }
}
