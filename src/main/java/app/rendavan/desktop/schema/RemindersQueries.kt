/*
 * Gives typed read and write access to the Reminders table through a SqlDriver. Each read returns
 * a Query whose cursor columns (_id, eventId, minutes, method) go either to a caller's mapper or
 * into Reminders. Each write runs its statement at once and then calls notifyQueries with
 * "Reminders", so any live Query listening on that table runs again. Statements with fixed SQL
 * pass an integer identifier the driver can use to reuse a prepared statement. Statements whose
 * text changes with a null check or a collection size pass null. Private inner Query classes keep
 * the parameters and rebuild the SQL on each execute.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class RemindersQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * last_insert_rowid() is kept per SQLite connection, so this only gives the new _id when it runs
   * on the same connection right after insert or remindersInsert, for example inside one
   * transaction. No table key is given, so no notification makes it run again.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(155677045,
      driver, "Reminders.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * changes() counts the rows touched by the most recent INSERT, UPDATE or DELETE on this
   * connection. Like the row id query, it listens to no table.
   */
  public fun selectChanges(): ExecutableQuery<Long> = Query(1278426705, driver, "Reminders.sq",
      "selectChanges", "SELECT changes()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Cursor indexes 0 to 3 follow the SELECT column order. _id and method are asserted non-null,
   * while eventId and minutes may be null. A null eventId picks reminders whose eventId column is
   * NULL, not all reminders.
   */
  public fun <T : Any> handleRemindersByEventIdQuery(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long,
  ) -> T): Query<T> = HandleRemindersByEventIdQueryQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  /**
   * The lambda names its second argument eventId_ so that it does not shadow the method's own
   * eventId parameter.
   */
  public fun handleRemindersByEventIdQuery(eventId: Long?): Query<Reminders> =
      handleRemindersByEventIdQuery(eventId) { _id, eventId_, minutes, method ->
    Reminders(
      _id,
      eventId_,
      minutes,
      method
    )
  }

  /**
   * Because of the inner joins, a reminder comes back only if its event exists and that event's
   * calendar exists. Otherwise the result is empty even when the _id itself exists.
   */
  public fun <T : Any> handleRemindersByIdQuery(_id: Long, mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long,
  ) -> T): Query<T> = HandleRemindersByIdQueryQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun handleRemindersByIdQuery(_id: Long): Query<Reminders> = handleRemindersByIdQuery(_id) {
      _id_, eventId, minutes, method ->
    Reminders(
      _id_,
      eventId,
      minutes,
      method
    )
  }

  /**
   * Returns only reminders whose method is 0 or 1 and whose eventId is in the collection. The SQL
   * has one placeholder per element, built when the query runs.
   */
  public fun <T : Any> getRemindersForEvents(eventIds: Collection<Long>, mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long,
  ) -> T): Query<T> = GetRemindersForEventsQuery(eventIds) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun getRemindersForEvents(eventIds: Collection<Long>): Query<Reminders> =
      getRemindersForEvents(eventIds) { _id, eventId, minutes, method ->
    Reminders(
      _id,
      eventId,
      minutes,
      method
    )
  }

  /**
   * Matches on the primary key, so at most one row comes back.
   */
  public fun <T : Any> selectById(_id: Long, mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long,
  ) -> T): Query<T> = SelectByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun selectById(_id: Long): Query<Reminders> = selectById(_id) { _id_, eventId, minutes,
      method ->
    Reminders(
      _id_,
      eventId,
      minutes,
      method
    )
  }

  /**
   * Runs the same SQL as getRemindersByEventId and handleRemindersByEventIdQuery, under a
   * different label.
   */
  public fun <T : Any> selectByEventId(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long,
  ) -> T): Query<T> = SelectByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun selectByEventId(eventId: Long?): Query<Reminders> = selectByEventId(eventId) {
      _id, eventId_, minutes, method ->
    Reminders(
      _id,
      eventId_,
      minutes,
      method
    )
  }

  /**
   * Passing arrayOf("Reminders") as the table keys makes this query run again after any write in
   * this class.
   */
  public fun <T : Any> selectAll(mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long,
  ) -> T): Query<T> = Query(1754352687, arrayOf("Reminders"), driver, "Reminders.sq", "selectAll",
      """SELECT Reminders._id, Reminders.eventId, Reminders.minutes, Reminders.method FROM Reminders""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun selectAll(): Query<Reminders> = selectAll { _id, eventId, minutes, method ->
    Reminders(
      _id,
      eventId,
      minutes,
      method
    )
  }

  /**
   * COUNT(*) always yields one non-null row, so the !! holds. The result is 0 when no reminder
   * matches.
   */
  public fun countByEventId(eventId: Long?): Query<Long> = CountByEventIdQuery(eventId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Works like getRemindersForEvents but with no filter on method.
   */
  public fun <T : Any> getRemidnersByEventIds(eventId: Collection<Long>, mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long,
  ) -> T): Query<T> = GetRemidnersByEventIdsQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun getRemidnersByEventIds(eventId: Collection<Long>): Query<Reminders> =
      getRemidnersByEventIds(eventId) { _id, eventId_, minutes, method ->
    Reminders(
      _id,
      eventId_,
      minutes,
      method
    )
  }

  public fun <T : Any> getRemindersByEventId(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    minutes: Long?,
    method: Long,
  ) -> T): Query<T> = GetRemindersByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3)!!
    )
  }

  public fun getRemindersByEventId(eventId: Long?): Query<Reminders> =
      getRemindersByEventId(eventId) { _id, eventId_, minutes, method ->
    Reminders(
      _id,
      eventId_,
      minutes,
      method
    )
  }

  /**
   * Copies every reminder of the event given in eventId_ to new rows owned by eventId, keeping
   * minutes and method, while SQLite assigns fresh _id values. For example, if event 5 has two
   * reminders, duplicateReminders(7, 5) adds two rows with eventId 7. The driver's result is the
   * number of rows inserted.
   */
  public fun duplicateReminders(eventId: Long?, eventId_: Long?): QueryResult<Long> {
    // The identifier is null because the text switches between IS and = depending on eventId_. In
    // SQL, "= NULL" matches nothing, so IS is needed to copy reminders that have no event.
    val result = driver.execute(null, """
        |INSERT INTO Reminders (eventId, minutes, method)
        |SELECT ?, minutes, method
        |FROM Reminders
        |WHERE eventId ${ if (eventId_ == null) "IS" else "=" } ?
        """.trimMargin(), 2) {
          // The target event binds to the first placeholder, in the SELECT list, and the source
          // event binds to the second, in the WHERE clause.
          bindLong(0, eventId)
          bindLong(1, eventId_)
        }
    // Every Query registered on "Reminders" is told to run again once the copy is done.
    notifyQueries(-268182644) { emit ->
      emit("Reminders")
    }
    return result
  }

  /**
   * The parameter named Reminders shadows the type name inside this method. _id is left out of the
   * column list, so SQLite assigns it.
   */
  public fun insert(Reminders: Reminders): QueryResult<Long> {
    val result = driver.execute(-985730609, """
        |INSERT INTO Reminders (
        |    eventId, minutes, method
        |) VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindLong(0, Reminders.eventId)
          bindLong(1, Reminders.minutes)
          bindLong(2, Reminders.method)
        }
    notifyQueries(-985730609) { emit ->
      emit("Reminders")
    }
    return result
  }

  /**
   * Runs the same insert as insert, but takes the three values as separate arguments instead of a
   * Reminders object.
   */
  public fun remindersInsert(
    eventId: Long?,
    minutes: Long?,
    method: Long,
  ): QueryResult<Long> {
    val result = driver.execute(442495492, """
        |INSERT INTO Reminders (
        |    eventId, minutes, method
        |) VALUES (
        |    ?, ?, ?
        |)
        """.trimMargin(), 3) {
          bindLong(0, eventId)
          bindLong(1, minutes)
          bindLong(2, method)
        }
    notifyQueries(442495492) { emit ->
      emit("Reminders")
    }
    return result
  }

  /**
   * Changes only minutes and method. eventId stays as it is, and an unknown _id updates no rows,
   * so the result is 0.
   */
  public fun updateById(
    minutes: Long?,
    method: Long,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-89575343, """
        |UPDATE Reminders
        |SET minutes = ?, method = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
          bindLong(0, minutes)
          bindLong(1, method)
          bindLong(2, _id)
        }
    notifyQueries(-89575343) { emit ->
      emit("Reminders")
    }
    return result
  }

  /**
   * minutes binds at index 0 and method at index 1, and the event ids follow from index 2. For
   * eventId [4, 9], createArguments(2) gives "(?, ?)" and the statement has 4 arguments. Here 4
   * binds at 2 and 9 binds at 3.
   */
  public fun updateByEventIds(
    minutes: Long?,
    method: Long,
    eventId: Collection<Long>,
  ): QueryResult<Long> {
    val eventIdIndexes = createArguments(count = eventId.size)
    // The identifier is null because the number of placeholders depends on the collection size, so
    // the SQL text differs from call to call.
    val result = driver.execute(null, """
        |UPDATE Reminders
        |SET minutes = ?, method = ?
        |WHERE eventId IN $eventIdIndexes
        """.trimMargin(), 2 + eventId.size) {
          bindLong(0, minutes)
          bindLong(1, method)
          eventId.forEachIndexed { index, eventId_ ->
            bindLong(index + 2, eventId_)
          }
        }
    // Listeners are notified even if no row matched.
    notifyQueries(1260834932) { emit ->
      emit("Reminders")
    }
    return result
  }

  /**
   * Returns the number of rows deleted, which is 0 or 1 since _id is the key.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(1970945075, """DELETE FROM Reminders WHERE _id = ?""", 1) {
          bindLong(0, _id)
        }
    notifyQueries(1970945075) { emit ->
      emit("Reminders")
    }
    return result
  }

  /**
   * A null eventId deletes the reminders with no event, through IS NULL, rather than doing
   * nothing.
   */
  public fun deleteByEventId(eventId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM Reminders
        |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
        """.trimMargin(), 1) {
          bindLong(0, eventId)
        }
    notifyQueries(-244073155) { emit ->
      emit("Reminders")
    }
    return result
  }

  /**
   * Element i of the collection binds to placeholder i, in the collection's iteration order.
   * Duplicate ids just repeat a value in the IN list.
   */
  public fun deleteByEventIds(eventId: Collection<Long>): QueryResult<Long> {
    val eventIdIndexes = createArguments(count = eventId.size)
    val result = driver.execute(null, """DELETE FROM Reminders WHERE eventId IN $eventIdIndexes""",
        eventId.size) {
      eventId.forEachIndexed { index, eventId_ ->
        bindLong(index, eventId_)
      }
    }
    notifyQueries(1023666902) { emit ->
      emit("Reminders")
    }
    return result
  }

  /**
   * Holds eventId so that a re-run caused by a listener uses the same filter.
   */
  private inner class HandleRemindersByEventIdQueryQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Reminders", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Reminders", listener = listener)
    }

    /**
     * The SQL text is chosen on every execute, because whether eventId is null decides between IS
     * and =.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT Reminders._id, Reminders.eventId, Reminders.minutes, Reminders.method
    |FROM Reminders
    |WHERE Reminders.eventId ${ if (eventId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "Reminders.sq:handleRemindersByEventIdQuery"
  }

  /**
   * Registers on Events and Calendars as well as Reminders, because the joins mean changes to
   * either of those tables can change the result.
   */
  private inner class HandleRemindersByIdQueryQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Reminders", "Events", "Calendars", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Reminders", "Events", "Calendars", listener = listener)
    }

    /**
     * Both joins are inner joins, so a reminder whose event or calendar row is missing is left
     * out.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(273772723, """
    |SELECT Reminders._id, Reminders.eventId, Reminders.minutes, Reminders.method
    |FROM Reminders
    |JOIN Events ON Events._id = Reminders.eventId
    |JOIN Calendars ON Events.calendarId = Calendars._id
    |WHERE Reminders._id = ? AND Events._id = Reminders.eventId AND Events.calendarId = Calendars._id
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Reminders.sq:handleRemindersByIdQuery"
  }

  /**
   * The placeholder list is built inside execute, so it always has as many entries as eventIds
   * holds at that moment.
   */
  private inner class GetRemindersForEventsQuery<out T : Any>(
    public val eventIds: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Reminders", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Reminders", listener = listener)
    }

    /**
     * With an empty collection, createArguments returns an empty list, and SQLite treats an IN
     * over an empty list as false, so no rows come back.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val eventIdsIndexes = createArguments(count = eventIds.size)
      return driver.executeQuery(null, """
      |SELECT Reminders._id, Reminders.eventId, Reminders.minutes, Reminders.method
      |FROM Reminders
      |WHERE (method = 1 OR method = 0)
      |AND eventId IN $eventIdsIndexes
      """.trimMargin(), mapper, eventIds.size) {
        eventIds.forEachIndexed { index, eventIds_ ->
          bindLong(index, eventIds_)
        }
      }
    }

    override fun toString(): String = "Reminders.sq:getRemindersForEvents"
  }

  /**
   * Listens only on Reminders, since the query reads no other table.
   */
  private inner class SelectByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Reminders", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Reminders", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1449600252,
        """SELECT Reminders._id, Reminders.eventId, Reminders.minutes, Reminders.method FROM Reminders WHERE _id = ?""",
        mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "Reminders.sq:selectById"
  }

  /**
   * Its SQL is the same as GetRemindersByEventIdQuery. Both switch to IS when eventId is null.
   */
  private inner class SelectByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Reminders", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Reminders", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT Reminders._id, Reminders.eventId, Reminders.minutes, Reminders.method FROM Reminders WHERE eventId ${ if (eventId == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "Reminders.sq:selectByEventId"
  }

  /**
   * Holds a mapper over SqlCursor, which countByEventId fills with a read of column 0.
   */
  private inner class CountByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Reminders", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Reminders", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT COUNT(*) FROM Reminders WHERE eventId ${ if (eventId ==
        null) "IS" else "=" } ?""", mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "Reminders.sq:countByEventId"
  }

  /**
   * Binds the ids from index 0, because this SQL has no other placeholders before the IN list.
   */
  private inner class GetRemidnersByEventIdsQuery<out T : Any>(
    public val eventId: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Reminders", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Reminders", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val eventIdIndexes = createArguments(count = eventId.size)
      return driver.executeQuery(null,
          """SELECT Reminders._id, Reminders.eventId, Reminders.minutes, Reminders.method FROM Reminders WHERE eventId IN $eventIdIndexes""",
          mapper, eventId.size) {
        eventId.forEachIndexed { index, eventId_ ->
          bindLong(index, eventId_)
        }
      }
    }

    override fun toString(): String = "Reminders.sq:getRemidnersByEventIds"
  }

  /**
   * Listens on Reminders only, so writes made through this class refresh it, because each of them
   * notifies "Reminders".
   */
  private inner class GetRemindersByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Reminders", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Reminders", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT Reminders._id, Reminders.eventId, Reminders.minutes, Reminders.method FROM Reminders WHERE eventId ${ if (eventId == null) "IS" else "=" } ?""",
        mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "Reminders.sq:getRemindersByEventId"
  }
}
