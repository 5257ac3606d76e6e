/*
 * Reads rows of the PeakSchedule table through a SQLDelight SqlDriver. Each query comes in two
 * forms: a generic overload whose mapper turns the cursor columns into any T, and a shorter
 * overload that feeds that mapper a constructor for a fixed row type. The filtered queries are
 * private inner classes that build their SQL text each time they run, using IS or = for each
 * nullable key so that a null argument matches NULL columns. Every query registers listeners under
 * the table name PeakSchedule, and the driver inherited from TransacterImpl is the only shared
 * state.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class PeakScheduleQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Selects every row with no WHERE and no ORDER BY, so row order is whatever the database
   * returns. Column 0 (_id) is forced non-null with !!, while the other six columns reach the
   * mapper as nullable Longs in SELECT order.
   */
  public fun <T : Any> selectPeakSchedule(mapper: (
    _id: Long,
    account_key: Long?,
    peak_type: Long?,
    interval: Long?,
    peak_day: Long?,
    start_time: Long?,
    end_time: Long?,
  ) -> T): Query<T> = Query(1_456_801_327, arrayOf("PeakSchedule"), driver, "PeakSchedule.sq",
      "selectPeakSchedule", """
  |SELECT PeakSchedule._id, PeakSchedule.account_key, PeakSchedule.peak_type, PeakSchedule.interval, PeakSchedule.peak_day, PeakSchedule.start_time, PeakSchedule.end_time
  |FROM PeakSchedule
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)
    )
  }

  /**
   * Maps each row one to one onto a PeakSchedule value, keeping the column order of the generic
   * overload.
   */
  public fun selectPeakSchedule(): Query<PeakSchedule> = selectPeakSchedule { _id, account_key,
      peak_type, interval, peak_day, start_time, end_time ->
    PeakSchedule(
      _id,
      account_key,
      peak_type,
      interval,
      peak_day,
      start_time,
      end_time
    )
  }

  /**
   * Yields one interval per matching row, which may be null. With mapper as the last parameter,
   * callers can pass it as a trailing lambda.
   */
  public fun <T : Any> currentSyncIntervalPeakOn(
    account_key: Long?,
    peak_type: Long?,
    peak_day: Long?,
    start_time: Long?,
    end_time: Long?,
    mapper: (Long?) -> T
  ): Query<T> = CurrentSyncIntervalPeakOnQuery(account_key, peak_type, peak_day, start_time, end_time) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun currentSyncIntervalPeakOn(
    account_key: Long?,
    peak_type: Long?,
    peak_day: Long?,
    start_time: Long?,
    end_time: Long?
  ): Query<CurrentSyncIntervalPeakOn> = currentSyncIntervalPeakOn(account_key, peak_type, peak_day, start_time, end_time) {
      interval -> 
    CurrentSyncIntervalPeakOn(
      interval
    )
  }

  /**
   * Unlike the peak-on form, this takes no time bounds, so it returns the interval of every row
   * that matches account, type and day, ordered by start_time.
   */
  public fun <T : Any> currentSyncIntervalPeakOff(
    account_key: Long?,
    peak_type: Long?,
    peak_day: Long?,
    mapper: (Long?) -> T
  ): Query<T> = CurrentSyncIntervalPeakOffQuery(account_key, peak_type, peak_day) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun currentSyncIntervalPeakOff(
    account_key: Long?,
    peak_type: Long?,
    peak_day: Long?
  ): Query<CurrentSyncIntervalPeakOff> = currentSyncIntervalPeakOff(account_key, peak_type, peak_day) {
      interval -> 
    CurrentSyncIntervalPeakOff(
      interval
    )
  }

  /**
   * Returns the end_time of each row whose span covers the given window, using the same filter as
   * currentSyncIntervalPeakOn.
   */
  public fun <T : Any> currentEndTimeSchedule(
    account_key: Long?,
    peak_type: Long?,
    peak_day: Long?,
    start_time: Long?,
    end_time: Long?,
    mapper: (Long?) -> T
  ): Query<T> = CurrentEndTimeScheduleQuery(account_key, peak_type, peak_day, start_time, end_time) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun currentEndTimeSchedule(
    account_key: Long?,
    peak_type: Long?,
    peak_day: Long?,
    start_time: Long?,
    end_time: Long?
  ): Query<CurrentEndTimeSchedule> = currentEndTimeSchedule(account_key, peak_type, peak_day, start_time, end_time) {
      end_time_ -> 
    CurrentEndTimeSchedule(
      end_time_
    )
  }

  /**
   * Returns the start_time of each matching row; the filter on start_time differs from the other
   * windowed queries (see its execute).
   */
  public fun <T : Any> currentStartTimeSchedule(
    account_key: Long?,
    peak_type: Long?,
    peak_day: Long?,
    start_time: Long?,
    end_time: Long?,
    mapper: (Long?) -> T
  ): Query<T> = CurrentStartTimeScheduleQuery(account_key, peak_type, peak_day, start_time, end_time) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun currentStartTimeSchedule(
    account_key: Long?,
    peak_type: Long?,
    peak_day: Long?,
    start_time: Long?,
    end_time: Long?
  ): Query<CurrentStartTimeSchedule> = currentStartTimeSchedule(account_key, peak_type, peak_day, start_time, end_time) {
      start_time_ -> 
    CurrentStartTimeSchedule(
      start_time_
    )
  }

  /**
   * The class is inner so that its listener methods and execute can use the outer driver. Its
   * arguments are stored as properties, and the SQL is rebuilt from them on each execution.
   */
  private inner class CurrentSyncIntervalPeakOnQuery<out T : Any>(
    public val account_key: Long?,
    public val peak_type: Long?,
    public val peak_day: Long?,
    public val start_time: Long?,
    public val end_time: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the table name, so this query is notified when writes to PeakSchedule are
     * reported to the driver.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("PeakSchedule", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("PeakSchedule", listener = listener)
    }

    /**
     * The text depends on which keys are null. For example, account_key=5 and peak_type=null give
     * "account_key = ?" and "peak_type IS ?", because binding null to "= ?" would match no row.
     * The window test keeps rows that span it: with bounds 100 and 200, a row from 50 to 250
     * matches, but a row from 150 to 250 does not. No identifier is passed, and 5 is the number of
     * placeholders.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT interval FROM PeakSchedule WHERE account_key ${ if (account_key == null) "IS" else "=" } ?
    |   AND peak_type ${ if (peak_type == null) "IS " else "=" }?
    |   AND peak_day ${ if (peak_day == null) "IS" else "=" } ?
    |   AND start_time <=?
    |   AND end_time >=? ORDER BY start_time ASC
    """.trimMargin(), mapper, 5) {
      // Binds by 0-based position, so the order must follow the order of the ? marks in the SQL
      // above.
      bindLong(0, account_key)
      bindLong(1, peak_type)
      bindLong(2, peak_day)
      bindLong(3, start_time)
      bindLong(4, end_time)
    }

    /**
     * Returns the file and query name as the query's label.
     */
    override fun toString(): String = "PeakSchedule.sq:currentSyncIntervalPeakOn"
  }

  private inner class CurrentSyncIntervalPeakOffQuery<out T : Any>(
    public val account_key: Long?,
    public val peak_type: Long?,
    public val peak_day: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("PeakSchedule", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("PeakSchedule", listener = listener)
    }

    /**
     * Uses only three placeholders, so the parameter count and bind indices 0 to 2 must stay in
     * step with the text.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT interval FROM PeakSchedule WHERE account_key ${ if (account_key == null) "IS" else "=" } ?
    |   AND peak_type ${ if (peak_type == null) "IS " else "=" }?
    |   AND peak_day ${ if (peak_day == null) "IS" else "=" } ? ORDER BY start_time ASC
    """.trimMargin(), mapper, 3) {
      bindLong(0, account_key)
      bindLong(1, peak_type)
      bindLong(2, peak_day)
    }

    override fun toString(): String = "PeakSchedule.sq:currentSyncIntervalPeakOff"
  }

  private inner class CurrentEndTimeScheduleQuery<out T : Any>(
    public val account_key: Long?,
    public val peak_type: Long?,
    public val peak_day: Long?,
    public val start_time: Long?,
    public val end_time: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("PeakSchedule", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("PeakSchedule", listener = listener)
    }

    /**
     * Uses the same IS or = switch and the same spanning window as the peak-on query, but selects
     * end_time instead of interval.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT end_time FROM PeakSchedule WHERE account_key ${ if (account_key == null) "IS" else "=" } ?
    |   AND peak_type ${ if (peak_type == null) "IS " else "=" }?
    |   AND peak_day ${ if (peak_day == null) "IS" else "=" } ?
    |   AND start_time <=?
    |   AND end_time >=? ORDER BY start_time ASC
    """.trimMargin(), mapper, 5) {
      bindLong(0, account_key)
      bindLong(1, peak_type)
      bindLong(2, peak_day)
      bindLong(3, start_time)
      bindLong(4, end_time)
    }

    override fun toString(): String = "PeakSchedule.sq:currentEndTimeSchedule"
  }

  private inner class CurrentStartTimeScheduleQuery<out T : Any>(
    public val account_key: Long?,
    public val peak_type: Long?,
    public val peak_day: Long?,
    public val start_time: Long?,
    public val end_time: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("PeakSchedule", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("PeakSchedule", listener = listener)
    }

    /**
     * Here start_time is compared with >= rather than <=. With bounds 100 and 200, rows that start
     * at or after 100 and end at or after 200 match, for example 120 to 300. The bind order stays
     * account, type, day, start, end.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT start_time FROM PeakSchedule WHERE account_key ${ if (account_key == null) "IS" else "=" } ?
    |   AND peak_type ${ if (peak_type == null) "IS " else "=" }?
    |   AND peak_day ${ if (peak_day == null) "IS" else "=" } ?
    |   AND start_time >= ?
    |   AND end_time >=? ORDER BY start_time ASC
    """.trimMargin(), mapper, 5) {
      bindLong(0, account_key)
      bindLong(1, peak_type)
      bindLong(2, peak_day)
      bindLong(3, start_time)
      bindLong(4, end_time)
    }

    override fun toString(): String = "PeakSchedule.sq:currentStartTimeSchedule"
  }
}
