/*
 * Gives typed read and write access to the RemindersSearch table through an SQLDelight SqlDriver;
 * each row holds an id, an optional event id, optional minutes and a method. Most reads come in
 * pairs: a generic form that takes a mapper over the four columns, and a form that builds
 * RemindersSearch objects through it. Most reads return Query objects that keep their arguments,
 * bind them only when executed, and register listeners on the tables they read. Every write runs
 * its statement and then calls notifyQueries for "RemindersSearch", which tells those listeners to
 * re-run. Lookups by a nullable event id switch between IS and = so a null argument can match rows
 * whose eventId is NULL.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Inherits transaction support and notifyQueries from TransacterImpl, so callers can wrap several
 * of the writes below in one transaction.
 */
public class RemindersSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns an ExecutableQuery, not a listenable Query, so nothing re-runs it on table changes.
   * last_insert_rowid() is per connection, so read it on the same connection and right after the
   * insert it refers to.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(-2037821267, driver,
      "RemindersSearch.sq", "selectLastInsertedRowId", """
  |SELECT last_insert_rowid()
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * changes() counts rows touched by the most recent INSERT, UPDATE or DELETE on this connection,
   * so call it directly after the write being measured. The !! holds because the function never
   * yields NULL.
   */
  public fun selectChanges(): ExecutableQuery<Long> = Query(-667925623, driver, "RemindersSearch.sq",
      "selectChanges", """
  |SELECT changes()
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Columns 1 and 2 are read as nullable, while columns 0 and 3 use !!. A row with a NULL _id or
   * method would throw here instead of reaching the mapper.
   */
  public fun <T : Any> handleRemindersByEventIdQuery(eventId: Long?,
      mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long
  ) -> T): Query<T> = HandleRemindersByEventIdQueryQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  /**
   * Delegates to the generic overload. The lambda parameter is named eventId_ only to avoid
   * shadowing the eventId argument.
   */
  public fun handleRemindersByEventIdQuery(eventId: Long?): Query<RemindersSearch> =
      handleRemindersByEventIdQuery(eventId) { _id, eventId_, minutes, method ->
    RemindersSearch(
      _id,
      eventId_,
      minutes,
      method
    )
  }

  /**
   * Unlike selectById, the query behind this only yields a row if the reminder's event exists in
   * EventsSearch and that event's calendar exists in Calendars.
   */
  public fun <T : Any> handleRemindersByIdQuery(_id: Long, mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long
  ) -> T): Query<T> = HandleRemindersByIdQueryQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun handleRemindersByIdQuery(_id: Long): Query<RemindersSearch> =
      handleRemindersByIdQuery(_id) { _id_, eventId, minutes, method ->
    RemindersSearch(
      _id_,
      eventId,
      minutes,
      method
    )
  }

  /**
   * Returns only reminders whose method is 0 or 1 among the given events; getRemidnersByEventIds
   * returns all methods.
   */
  public fun <T : Any> getRemindersForEvents(eventIds: kotlin.collections.Collection<Long>,
      mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long
  ) -> T): Query<T> = GetRemindersForEventsQuery(eventIds) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun getRemindersForEvents(eventIds: kotlin.collections.Collection<Long>):
      Query<RemindersSearch> = getRemindersForEvents(eventIds) { _id, eventId, minutes, method ->
    RemindersSearch(
      _id,
      eventId,
      minutes,
      method
    )
  }

  /**
   * Plain lookup of one reminder by _id, with no join, so it still returns reminders whose event
   * row is gone.
   */
  public fun <T : Any> selectById(_id: Long, mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long
  ) -> T): Query<T> = SelectByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun selectById(_id: Long): Query<RemindersSearch> = selectById(_id) { _id_, eventId,
      minutes, method ->
    RemindersSearch(
      _id_,
      eventId,
      minutes,
      method
    )
  }

  /**
   * Behaves like handleRemindersByEventIdQuery: same columns, same filter, same null handling,
   * different label.
   */
  public fun <T : Any> selectByEventId(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long
  ) -> T): Query<T> = SelectByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun selectByEventId(eventId: Long?): Query<RemindersSearch> = selectByEventId(eventId) {
      _id, eventId_, minutes, method ->
    RemindersSearch(
      _id,
      eventId_,
      minutes,
      method
    )
  }

  /**
   * Uses the Query factory that takes a table list, so this query is still listenable on
   * "RemindersSearch" even without its own subclass. The SQL is fixed, so a constant identifier is
   * passed.
   */
  public fun <T : Any> selectAll(mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long
  ) -> T): Query<T> = Query(-1701728921, arrayOf("RemindersSearch"), driver, "RemindersSearch.sq",
      "selectAll", """
  |SELECT RemindersSearch._id, RemindersSearch.eventId, RemindersSearch.minutes, RemindersSearch.method FROM RemindersSearch
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun selectAll(): Query<RemindersSearch> = selectAll { _id, eventId, minutes, method ->
    RemindersSearch(
      _id,
      eventId,
      minutes,
      method
    )
  }

  /**
   * COUNT(*) always yields exactly one row, so the !! on column 0 holds. If no reminders match,
   * the result is 0, not an empty result.
   */
  public fun countByEventId(eventId: Long?): Query<Long> = CountByEventIdQuery(eventId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Same columns as getRemindersForEvents, but without the method filter. The collection's size
   * sets how many placeholders the IN list gets.
   */
  public fun <T : Any> getRemidnersByEventIds(eventId: kotlin.collections.Collection<Long>,
      mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long
  ) -> T): Query<T> = GetRemidnersByEventIdsQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun getRemidnersByEventIds(eventId: kotlin.collections.Collection<Long>):
      Query<RemindersSearch> = getRemidnersByEventIds(eventId) { _id, eventId_, minutes, method ->
    RemindersSearch(
      _id,
      eventId_,
      minutes,
      method
    )
  }

  /**
   * Copies every reminder of the source event to a target event. eventId is the target and
   * eventId_ is the source. For example, duplicateReminders(7, 3) inserts a new row with eventId 7
   * for each row whose eventId is 3, keeping its minutes and method. The return value comes from
   * the driver's execute.
   */
  public fun duplicateReminders(eventId: Long?, eventId_: Long?): QueryResult<Long> {
    // Null identifier, because the SQL text changes with eventId_ (IS or =), so no single fixed
    // statement fits every call.
    val result = driver.execute(null, """
        |INSERT INTO RemindersSearch (eventId, minutes, method)
        |SELECT ?, minutes, method
        |FROM RemindersSearch
        |WHERE eventId ${ if (eventId_ == null) "IS" else "=" } ?
        """.trimMargin(), 2) {
          // Index 0 fills the SELECT ? (the new eventId written into each copy), and index 1 fills
          // the WHERE ?. Swapping them would copy reminders in the opposite direction.
          bindLong(0, eventId)
          bindLong(1, eventId_)
        }
    // Runs after the insert, so queries that re-run on the notification already see the copied
    // rows.
    notifyQueries(1106336084) { emit ->
      emit("RemindersSearch")
    }
    return result
  }

  /**
   * Only eventId, minutes and method are bound. The passed object's _id is never written, so the
   * new row's _id comes from the database.
   */
  public fun insert(RemindersSearch: RemindersSearch): QueryResult<Long> {
    val result = driver.execute(-1889215593, """
        |INSERT INTO RemindersSearch (
        |    eventId, minutes, method
        |) VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindLong(0, RemindersSearch.eventId)
          bindLong(1, RemindersSearch.minutes)
          bindLong(2, RemindersSearch.method)
        }
    notifyQueries(-1889215593) { emit ->
      emit("RemindersSearch")
    }
    return result
  }

  /**
   * Same statement as insert, taking the three values directly instead of from a RemindersSearch
   * object.
   */
  public fun remindersInsert(
    eventId: Long?,
    minutes: Long?,
    method: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1691317956, """
        |INSERT INTO RemindersSearch (
        |    eventId, minutes, method
        |) VALUES (
        |    ?, ?, ?
        |)
        """.trimMargin(), 3) {
          bindLong(0, eventId)
          bindLong(1, minutes)
          bindLong(2, method)
        }
    notifyQueries(-1691317956) { emit ->
      emit("RemindersSearch")
    }
    return result
  }

  /**
   * Changes minutes and method of a single row matched by _id. eventId is left as is. If no row
   * has that _id, nothing changes and no error is raised.
   */
  public fun updateById(
    minutes: Long?,
    method: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(146077209, """
        |UPDATE RemindersSearch
        |SET minutes = ?, method = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
          bindLong(0, minutes)
          bindLong(1, method)
          bindLong(2, _id)
        }
    notifyQueries(146077209) { emit ->
      emit("RemindersSearch")
    }
    return result
  }

  /**
   * Sets the same minutes and method on every reminder of the listed events.
   */
  public fun updateByEventIds(
    minutes: Long?,
    method: Long,
    eventId: kotlin.collections.Collection<Long>,
  ): QueryResult<Long> {
    // createArguments builds the parenthesised placeholder list for IN. For three ids it gives (?,
    // ?, ?), so the statement takes 2 + 3 = 5 bindings.
    val eventIdIndexes = createArguments(count = eventId.size)
    // Null identifier, because the SQL text depends on the collection's size.
    val result = driver.execute(null, """
        |UPDATE RemindersSearch
        |SET minutes = ?, method = ?
        |WHERE eventId IN $eventIdIndexes
        """.trimMargin(), 2 + eventId.size) {
          bindLong(0, minutes)
          bindLong(1, method)
          // Event ids start at index 2, because indexes 0 and 1 hold minutes and method. With ids
          // [4, 9], 4 binds to index 2 and 9 to index 3.
          eventId.forEachIndexed { index, eventId_ ->
              bindLong(2 + index, eventId_)
          }
        }
    notifyQueries(-462872516) { emit ->
      emit("RemindersSearch")
    }
    return result
  }

  /**
   * Deletes at most one reminder by _id. The SQL is fixed, so the same identifier is used for
   * execute and for notifyQueries.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(-2088369669, """DELETE FROM RemindersSearch WHERE _id = ?""", 1) {
          bindLong(0, _id)
        }
    notifyQueries(-2088369669) { emit ->
      emit("RemindersSearch")
    }
    return result
  }

  /**
   * A null eventId turns the condition into IS ?, which deletes reminders with a NULL eventId; =
   * NULL would match nothing.
   */
  public fun deleteByEventId(eventId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM RemindersSearch
        |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          bindLong(0, eventId)
        }
    notifyQueries(1917080693) { emit ->
      emit("RemindersSearch")
    }
    return result
  }

  public fun deleteByEventIds(eventId: kotlin.collections.Collection<Long>): QueryResult<Long> {
    // Unlike updateByEventIds, the IN list is the only parameter, so event ids bind from index 0.
    val eventIdIndexes = createArguments(count = eventId.size)
    val result = driver.execute(null, """DELETE FROM RemindersSearch WHERE eventId IN $eventIdIndexes""",
        eventId.size) {
          eventId.forEachIndexed { index, eventId_ ->
              bindLong(index, eventId_)
          }
        }
    notifyQueries(-700040546) { emit ->
      emit("RemindersSearch")
    }
    return result
  }

  /**
   * Deletes every row of RemindersSearch and takes no parameters, hence the binding count of 0 and
   * no binder block.
   */
  public fun deleteSearchedEvents(): QueryResult<Long> {
    val result = driver.execute(1174514473, """DELETE FROM RemindersSearch""", 0)
    notifyQueries(1174514473) { emit ->
      emit("RemindersSearch")
    }
    return result
  }

  /**
   * Keeps _id so each execute, including re-runs triggered by notifications, binds the same value.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on "RemindersSearch" only, matching the single table this query reads.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RemindersSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RemindersSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1213947700, """SELECT RemindersSearch._id, RemindersSearch.eventId, RemindersSearch.minutes, RemindersSearch.method FROM RemindersSearch WHERE _id = ?""",
        mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "RemindersSearch.sq:selectById"
  }

  /**
   * eventId is nullable; execute rebuilds its SQL on each run according to whether eventId is
   * null.
   */
  private inner class SelectByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RemindersSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RemindersSearch", listener = listener)
    }

    /**
     * Null identifier, because IS or = is chosen per instance, so the SQL text is not constant.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT RemindersSearch._id, RemindersSearch.eventId, RemindersSearch.minutes, RemindersSearch.method FROM RemindersSearch WHERE eventId ${ if (eventId == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "RemindersSearch.sq:selectByEventId"
  }

  /**
   * Backs handleRemindersByEventIdQuery and uses the same IS-or-= switch on eventId as
   * SelectByEventIdQuery.
   */
  private inner class HandleRemindersByEventIdQueryQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RemindersSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RemindersSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT RemindersSearch._id, RemindersSearch.eventId, RemindersSearch.minutes, RemindersSearch.method
    |FROM RemindersSearch
    |WHERE RemindersSearch.eventId ${ if (eventId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "RemindersSearch.sq:handleRemindersByEventIdQuery"
  }

  /**
   * The mapper here reads a single count column; countByEventId passes one that returns column 0.
   */
  private inner class CountByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RemindersSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RemindersSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT COUNT(*) FROM RemindersSearch WHERE eventId ${ if (eventId == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "RemindersSearch.sq:countByEventId"
  }

  /**
   * Reads three tables through joins, so it listens on all three.
   */
  private inner class HandleRemindersByIdQueryQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * A write to EventsSearch or Calendars that notifies these table names re-runs this query,
     * since such a write can add or remove its joined row.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RemindersSearch", "EventsSearch", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RemindersSearch", "EventsSearch", "Calendars", listener = listener)
    }

    /**
     * The WHERE repeats the join conditions; only the _id = ? term binds a value. A reminder whose
     * eventId is NULL never joins, so it is never returned.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(994801787, """
    |SELECT RemindersSearch._id, RemindersSearch.eventId, RemindersSearch.minutes, RemindersSearch.method
    |FROM RemindersSearch
    |JOIN EventsSearch ON EventsSearch._id = RemindersSearch.eventId
    |JOIN Calendars ON EventsSearch.calendarId = Calendars._id
    |WHERE RemindersSearch._id = ? AND EventsSearch._id = RemindersSearch.eventId AND EventsSearch.calendarId = Calendars._id
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "RemindersSearch.sq:handleRemindersByIdQuery"
  }

  /**
   * Keeps the collection; its size when execute runs decides how many placeholders are built.
   */
  private inner class GetRemindersForEventsQuery<out T : Any>(
    public val eventIds: kotlin.collections.Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RemindersSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RemindersSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The placeholder list is rebuilt on every execute, so the SQL and binding count always
      // match the current collection size.
      val eventIdsIndexes = createArguments(count = eventIds.size)
      return driver.executeQuery(null, """
          |SELECT RemindersSearch._id, RemindersSearch.eventId, RemindersSearch.minutes, RemindersSearch.method
          |FROM RemindersSearch
          |WHERE (method = 1 OR method = 0)
          |AND eventId IN $eventIdsIndexes
          """.trimMargin(), mapper, eventIds.size) {
            // Binds ids in the collection's iteration order, index 0 first, matching the
            // placeholders left to right.
            eventIds.forEachIndexed { index, eventIds_ ->
              bindLong(index, eventIds_)
            }
          }
    }

    override fun toString(): String = "RemindersSearch.sq:getRemindersForEvents"
  }

  /**
   * Same shape as GetRemindersForEventsQuery, but the SQL has no method filter.
   */
  private inner class GetRemidnersByEventIdsQuery<out T : Any>(
    public val eventId: kotlin.collections.Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RemindersSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RemindersSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val eventIdIndexes = createArguments(count = eventId.size)
      return driver.executeQuery(null, """SELECT RemindersSearch._id, RemindersSearch.eventId, RemindersSearch.minutes, RemindersSearch.method FROM RemindersSearch WHERE eventId IN $eventIdIndexes""",
          mapper, eventId.size) {
            // Binding starts at 0, because the IN list is the statement's only parameter.
            eventId.forEachIndexed { index, eventId_ ->
              bindLong(index, eventId_)
            }
          }
    }

    /**
     * This label is what toString returns, and it keeps the method name's spelling.
     */
    override fun toString(): String = "RemindersSearch.sq:getRemidnersByEventIds"
  }
}
