/*
 * Reads and writes rows of the RecentSuggestion table through a SqlDriver. The two read methods
 * return Query objects that run their SQL only when executed and listen for changes to the
 * "RecentSuggestion" table. Each write method runs its statement and then calls notifyQueries,
 * emitting "RecentSuggestion" so those listening queries are told to re-run. Each mapper turns a
 * row into a value by column position: _id, suggestionData, query, timestamp, kind.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class RecentSuggestionQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Cursor positions 0 to 4 must match the SELECT column order. Only _id is asserted non-null; a
   * null there throws.
   */
  public fun <T : Any> selectRecentSuggestions(
    kind: Long?,
    limit: Long,
    mapper: (
      _id: Long,
      suggestionData: String?,
      query: String?,
      timestamp: Long?,
      kind: Long?,
    ) -> T,
  ): Query<T> = SelectRecentSuggestionsQuery(kind, limit) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4)
    )
  }

  /**
   * Uses the generic overload with a mapper that builds a RecentSuggestion from the five columns.
   */
  public fun selectRecentSuggestions(kind: Long?, limit: Long): Query<RecentSuggestion> =
      selectRecentSuggestions(kind, limit) { _id, suggestionData, query, timestamp, kind_ ->
    RecentSuggestion(
      _id,
      suggestionData,
      query,
      timestamp,
      kind_
    )
  }

  /**
   * display1 is bound unchanged as the LIKE pattern, so the caller must supply any % or _
   * wildcards; "abc" alone matches only an exact query of "abc".
   */
  public fun <T : Any> queryRecentSuggestions(
    kind: Long?,
    display1: String,
    limit: Long,
    mapper: (
      _id: Long,
      suggestionData: String?,
      query: String?,
      timestamp: Long?,
      kind: Long?,
    ) -> T,
  ): Query<T> = QueryRecentSuggestionsQuery(kind, display1, limit) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4)
    )
  }

  public fun queryRecentSuggestions(
    kind: Long?,
    display1: String,
    limit: Long,
  ): Query<RecentSuggestion> = queryRecentSuggestions(kind, display1, limit) { _id, suggestionData,
      query, timestamp, kind_ ->
    RecentSuggestion(
      _id,
      suggestionData,
      query,
      timestamp,
      kind_
    )
  }

  public fun insert(
    suggestionData: String?,
    query: String?,
    timestamp: Long?,
    kind: Long?,
  ): QueryResult<Long> {
    // The same number is passed to execute and to notifyQueries, tying the statement to its change
    // notification.
    val result = driver.execute(1515245343, """
        |INSERT INTO RecentSuggestion (suggestionData, query, timestamp, kind) VALUES (?, ?, ?,  ?)
        """.trimMargin(), 4) {
          bindString(0, suggestionData)
          bindString(1, query)
          bindLong(2, timestamp)
          bindLong(3, kind)
        }
    // Notifying after execute lets listeners re-query and see the inserted row.
    notifyQueries(1515245343) { emit ->
      emit("RecentSuggestion")
    }
    return result
  }

  public fun update(
    suggestionData: String?,
    query: String?,
    timestamp: Long?,
    kind: Long?,
    _id: Long,
  ): QueryResult<Long> {
    // The bind order follows the placeholders, with _id last for the WHERE clause.
    val result = driver.execute(1860191535, """
        |UPDATE RecentSuggestion SET suggestionData = ?, query = ?, timestamp = ?, kind = ? WHERE _id = ?
        """.trimMargin(), 5) {
          bindString(0, suggestionData)
          bindString(1, query)
          bindLong(2, timestamp)
          bindLong(3, kind)
          bindLong(4, _id)
        }
    notifyQueries(1860191535) { emit ->
      emit("RecentSuggestion")
    }
    return result
  }

  public fun deleteByKind(kind: Long?): QueryResult<Long> {
    // SQL "= NULL" matches no row, so a null kind switches to "IS ?". For example, kind = null
    // deletes rows whose kind is null, and kind = 2 deletes rows with kind 2. The SQL text changes
    // with kind, so no fixed statement identifier is passed.
    val result = driver.execute(null, "DELETE FROM RecentSuggestion WHERE kind ${if (kind == null) "IS" else
        "="} ?", 1) {
          bindLong(0, kind)
        }
    notifyQueries(222799356) { emit ->
      emit("RecentSuggestion")
    }
    return result
  }

  /**
   * Changes only timestamp, the column that both selects sort by, so it moves a row within their
   * results.
   */
  public fun updateTimestamp(timestamp: Long?, _id: Long): QueryResult<Long> {
    val result = driver.execute(1825859751, "UPDATE RecentSuggestion SET timestamp = ? WHERE _id = ?", 2) {
          bindLong(0, timestamp)
          bindLong(1, _id)
        }
    notifyQueries(1825859751) { emit ->
      emit("RecentSuggestion")
    }
    return result
  }

  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(1220342147, "DELETE FROM RecentSuggestion WHERE _id = ?", 1) {
          bindLong(0, _id)
        }
    notifyQueries(1220342147) { emit ->
      emit("RecentSuggestion")
    }
    return result
  }

  /**
   * Keeps the bound arguments so that every execute rebuilds the SQL and binds the same values.
   */
  private inner class SelectRecentSuggestionsQuery<out T : Any>(
    public val kind: Long?,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("RecentSuggestion", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("RecentSuggestion", listener = listener)
    }

    /**
     * Rows come newest first; with limit = 5, at most the five most recent matching rows are
     * returned.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT RecentSuggestion._id, RecentSuggestion.suggestionData, RecentSuggestion.query, RecentSuggestion.timestamp, RecentSuggestion.kind FROM RecentSuggestion WHERE kind ${if (kind
        == null) "IS" else "="} ? ORDER BY timestamp DESC LIMIT ?
    """.trimMargin(), mapper, 2) {
      // Index 0 is bound for both the "=" and the "IS" forms, so a null kind is bound as a null
      // value.
      bindLong(0, kind)
      bindLong(1, limit)
    }

    override fun toString(): String = "RecentSuggestion.sq:selectRecentSuggestions"
  }

  private inner class QueryRecentSuggestionsQuery<out T : Any>(
    public val kind: Long?,
    public val display1: String,
    public val limit: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("RecentSuggestion", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("RecentSuggestion", listener = listener)
    }

    /**
     * Both the kind filter and the LIKE filter must match before sorting and the limit apply.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT RecentSuggestion._id, RecentSuggestion.suggestionData, RecentSuggestion.query, RecentSuggestion.timestamp, RecentSuggestion.kind FROM RecentSuggestion WHERE kind ${if
        (kind == null) "IS" else "="} ? AND query LIKE ? ORDER BY timestamp DESC  LIMIT ?
    """.trimMargin(), mapper, 3) {
      // Bind order is kind, then the pattern, then limit, matching the three placeholders.
      bindLong(0, kind)
      bindString(1, display1)
      bindLong(2, limit)
    }

    override fun toString(): String = "RecentSuggestion.sq:queryRecentSuggestions"
  }
}
