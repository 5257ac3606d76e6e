/*
 * Gives the desktop app typed access to the ExtendedProperties SQLite table, which holds
 * name/value pairs tied to an event id, through a SQLDelight driver. Read methods return lazy
 * Query objects. Each runs its SQL only when executed, and runs again for listeners registered on
 * the "ExtendedProperties" table. Write methods run a statement on the driver and then call
 * notifyQueries with that table name, so those listening queries refresh. Most reads come in two
 * forms: a generic one that passes the four columns, read by position, to a caller's mapper, and
 * one that builds ExtendedProperties rows. Nullable parameters switch the SQL between "IS" and
 * "=", so those statements change text from call to call and run with a null cache identifier.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement
import app.rendavan.desktop.schema.extendedProperties.GetExtendedPropertiesValueByEventIdAndName

/**
 * Extends TransacterImpl so callers can group several of these calls in one transaction. The
 * inherited driver is the connection that every query and statement below uses.
 */
public class ExtendedPropertiesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * last_insert_rowid() is per connection in SQLite, so this must run on the same connection right
   * after the insert whose _id is wanted, for example inside one transaction. A later insert on
   * that connection changes the answer. It is returned as an ExecutableQuery, which takes no
   * listeners, so it is never refreshed by notifyQueries.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(140_075_960,
      driver, "ExtendedProperties.sq", "selectLastInsertedRowId",
      "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * changes() counts rows modified by the most recent INSERT, UPDATE or DELETE on this connection,
   * so it only means something when called directly after the write in question. Like
   * selectLastInsertedRowId, it has no table key and is never re-run by notifications.
   */
  public fun selectChanges(): ExecutableQuery<Long> = Query(1_690_277_972, driver,
      "ExtendedProperties.sq", "selectChanges", "SELECT changes()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Reads every row with no filter. The mapper gets _id, eventId, name and value from columns 0 to
   * 3. Only _id is read with !!, because the other columns may be NULL. Passing
   * "ExtendedProperties" as the listened key means any write method here re-triggers it.
   */
  public fun <T : Any> handleExtendedPropertiesQuery(mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    value: String?,
  ) -> T): Query<T> = Query(-468_312_639, arrayOf("ExtendedProperties"), driver,
      "ExtendedProperties.sq", "handleExtendedPropertiesQuery",
      "SELECT ExtendedProperties._id, ExtendedProperties.eventId, ExtendedProperties.name, ExtendedProperties.value FROM ExtendedProperties")
      { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  /**
   * Default mapping: each row becomes an ExtendedProperties holding the same four values in column
   * order.
   */
  public fun handleExtendedPropertiesQuery(): Query<ExtendedProperties> =
      handleExtendedPropertiesQuery { _id, eventId, name, value ->
    ExtendedProperties(
      _id,
      eventId,
      name,
      value
    )
  }

  /**
   * Delegates to HandleExtendedPropertyByIdQueryQuery, which filters on _id with "=" only. _id is
   * non-null, so no IS branch is needed. An id with no row gives an empty result rather than an
   * error.
   */
  public fun <T : Any> handleExtendedPropertyByIdQuery(_id: Long, mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    value: String?,
  ) -> T): Query<T> = HandleExtendedPropertyByIdQueryQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  /**
   * The lambda parameter is named _id_ so it does not shadow the _id argument being queried.
   */
  public fun handleExtendedPropertyByIdQuery(_id: Long): Query<ExtendedProperties> =
      handleExtendedPropertyByIdQuery(_id) { _id_, eventId, name, value ->
    ExtendedProperties(
      _id_,
      eventId,
      name,
      value
    )
  }

  /**
   * Same _id filter as handleExtendedPropertyByIdQuery, backed by QueryByIdQuery with its own
   * cache identifier.
   */
  public fun <T : Any> queryById(_id: Long, mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    value: String?,
  ) -> T): Query<T> = QueryByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun queryById(_id: Long): Query<ExtendedProperties> = queryById(_id) { _id_, eventId, name,
      value ->
    ExtendedProperties(
      _id_,
      eventId,
      name,
      value
    )
  }

  /**
   * Rows for one event, via QueryByEventIdQuery. A null eventId produces "eventId IS ?" bound to
   * NULL, so it returns rows that have no event. With "= NULL" it would return nothing, because
   * that comparison matches no row in SQL.
   */
  public fun <T : Any> queryByEventId(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    value: String?,
  ) -> T): Query<T> = QueryByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun queryByEventId(eventId: Long?): Query<ExtendedProperties> = queryByEventId(eventId) {
      _id, eventId_, name, value ->
    ExtendedProperties(
      _id,
      eventId_,
      name,
      value
    )
  }

  /**
   * Filters by one event and any of several names. GetExtendedPropertiesByEventIdAndNamesQuery
   * builds the placeholder list and bind positions from names.size.
   */
  public fun <T : Any> getExtendedPropertiesByEventIdAndNames(
    eventId: Long?,
    names: Collection<String>,
    mapper: (
      _id: Long,
      eventId: Long?,
      name: String?,
      value: String?,
    ) -> T,
  ): Query<T> = GetExtendedPropertiesByEventIdAndNamesQuery(eventId, names) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun getExtendedPropertiesByEventIdAndNames(eventId: Long?, names: Collection<String>):
      Query<ExtendedProperties> = getExtendedPropertiesByEventIdAndNames(eventId, names) { _id,
      eventId_, name, value ->
    ExtendedProperties(
      _id,
      eventId_,
      name,
      value
    )
  }

  /**
   * Returns only the _id column for rows matching both eventId and name, each using IS when null.
   * The result holds one id per matching row, so callers expecting a single id should use a
   * single-row accessor on the Query.
   */
  public fun getExtendedPropertyId(eventId: Long?, name: String?): Query<Long> =
      GetExtendedPropertyIdQuery(eventId, name) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Same filter as getExtendedPropertyId but returns whole rows. eventId is bound before name,
   * although the method name lists name first.
   */
  public fun <T : Any> selectExtendedPropertyByNameAndEventId(
    eventId: Long?,
    name: String?,
    mapper: (
      _id: Long,
      eventId: Long?,
      name: String?,
      value: String?,
    ) -> T,
  ): Query<T> = SelectExtendedPropertyByNameAndEventIdQuery(eventId, name) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun selectExtendedPropertyByNameAndEventId(eventId: Long?, name: String?):
      Query<ExtendedProperties> = selectExtendedPropertyByNameAndEventId(eventId, name) { _id,
      eventId_, name_, value ->
    ExtendedProperties(
      _id,
      eventId_,
      name_,
      value
    )
  }

  /**
   * Selects only the value column, so the mapper receives one nullable String read from column 0
   * instead of four columns.
   */
  public fun <T : Any> getExtendedPropertiesValueByEventIdAndName(
    eventId: Long?,
    name: String?,
    mapper: (value: String?) -> T,
  ): Query<T> = GetExtendedPropertiesValueByEventIdAndNameQuery(eventId, name) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wraps each value in GetExtendedPropertiesValueByEventIdAndName, a row type with only that
   * field.
   */
  public fun getExtendedPropertiesValueByEventIdAndName(eventId: Long?, name: String?):
      Query<GetExtendedPropertiesValueByEventIdAndName> =
      getExtendedPropertiesValueByEventIdAndName(eventId, name) { value ->
    GetExtendedPropertiesValueByEventIdAndName(
      value
    )
  }

  /**
   * Returns all four columns for one event, not only value. It uses the same IS/= switch on
   * eventId as queryByEventId.
   */
  public fun <T : Any> getExtendedPropertiesValueByEventId(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    value: String?,
  ) -> T): Query<T> = GetExtendedPropertiesValueByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun getExtendedPropertiesValueByEventId(eventId: Long?): Query<ExtendedProperties> =
      getExtendedPropertiesValueByEventId(eventId) { _id, eventId_, name, value ->
    ExtendedProperties(
      _id,
      eventId_,
      name,
      value
    )
  }

  /**
   * Matches rows whose eventId is in the given collection. The elements are non-null Longs, so no
   * IS branch exists here, and a row with a NULL eventId never matches.
   */
  public fun <T : Any> getExtendedPropertiesValueByEventIds(eventId: Collection<Long>, mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    value: String?,
  ) -> T): Query<T> = GetExtendedPropertiesValueByEventIdsQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun getExtendedPropertiesValueByEventIds(eventId: Collection<Long>):
      Query<ExtendedProperties> = getExtendedPropertiesValueByEventIds(eventId) { _id, eventId_,
      name, value ->
    ExtendedProperties(
      _id,
      eventId_,
      name,
      value
    )
  }

  /**
   * Both name and value switch independently between IS and =. For example, (null, "x") gives
   * "name IS ? AND value = ?".
   */
  public fun <T : Any> getExtendedPropertiesByNameAndValue(
    name: String?,
    value_: String?,
    mapper: (
      _id: Long,
      eventId: Long?,
      name: String?,
      value: String?,
    ) -> T,
  ): Query<T> = GetExtendedPropertiesByNameAndValueQuery(name, value_) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun getExtendedPropertiesByNameAndValue(name: String?, value_: String?):
      Query<ExtendedProperties> = getExtendedPropertiesByNameAndValue(name, value_) { _id, eventId,
      name_, value__ ->
    ExtendedProperties(
      _id,
      eventId,
      name_,
      value__
    )
  }

  /**
   * Rows for one event, implemented by GetExtendedPropertiesByEventIdQuery with the same IS/=
   * switch on eventId.
   */
  public fun <T : Any> getExtendedPropertiesByEventId(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    value: String?,
  ) -> T): Query<T> = GetExtendedPropertiesByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun getExtendedPropertiesByEventId(eventId: Long?): Query<ExtendedProperties> =
      getExtendedPropertiesByEventId(eventId) { _id, eventId_, name, value ->
    ExtendedProperties(
      _id,
      eventId_,
      name,
      value
    )
  }

  /**
   * Inserts the argument's eventId, name and value_, and lets SQLite assign _id, so the argument's
   * _id is not written. Call selectLastInsertedRowId on the same connection afterwards to learn
   * the new id. The parameter shares the type's name, so ExtendedProperties inside this body
   * refers to the argument.
   */
  public fun insert(ExtendedProperties: ExtendedProperties): QueryResult<Long> {
    // The returned QueryResult carries the driver's affected-row count, which is 1 when the insert
    // succeeds.
    val result = driver.execute(-895_187_668,
        """
        |INSERT INTO ExtendedProperties (eventId, name, value)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindLong(0, ExtendedProperties.eventId)
          bindString(1, ExtendedProperties.name)
          bindString(2, ExtendedProperties.value_)
        }
    // Runs only after the statement, so listeners re-query once the row exists. Emitting
    // "ExtendedProperties" reaches every Query here registered under that table.
    notifyQueries(-895_187_668) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Copies every name/value pair of event eventId_ onto event eventId with one INSERT ... SELECT.
   * For example, duplicateExtendedProperties(42, 7), with two rows under event 7, inserts two new
   * rows under event 42 and returns 2. A null eventId_ copies the rows whose eventId is NULL.
   */
  public fun duplicateExtendedProperties(eventId: Long?, eventId_: Long?): QueryResult<Long> {
    // Null cache identifier because the WHERE text depends on whether eventId_ is null.
    val result = driver.execute(null,
        """
        |INSERT INTO ExtendedProperties (eventId, name, value)
        |SELECT ?, name, value
        |FROM ExtendedProperties
        |WHERE eventId ${if (eventId_ == null) "IS" else "="} ?
        """.trimMargin(), 2) {
          // Index 0 is the target event, written into each copy by "SELECT ?". Index 1 is the
          // source event used in WHERE. Swapping them would copy in the opposite direction.
          bindLong(0, eventId)
          bindLong(1, eventId_)
        }
    notifyQueries(1_453_830_948) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Single-row insert from separate values. It returns the affected-row count, and the new _id can
   * be read with selectLastInsertedRowId on the same connection.
   */
  public fun insertExtendedProperties(
    eventId: Long?,
    name: String?,
    value_: String?,
  ): QueryResult<Long> {
    val result = driver.execute(-422_039_144, """
    |INSERT INTO ExtendedProperties (
    |    eventId, name, value
    |) VALUES (
    |    ?, ?, ?
    |)
    """.trimMargin(), 3) {
      bindLong(0, eventId)
      bindString(1, name)
      bindString(2, value_)
    }
    notifyQueries(-422_039_144) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Rewrites both name and value of the row with this _id. An _id with no row changes nothing and
   * yields 0. Arguments are bound in SQL order, so _id comes last.
   */
  public fun updateExtendedProperties(
    name: String?,
    value_: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-111_393_880, """
    |UPDATE ExtendedProperties
    |SET name = ?, value = ?
    |WHERE _id = ?
    """.trimMargin(), 3) {
      bindString(0, name)
      bindString(1, value_)
      bindLong(2, _id)
    }
    notifyQueries(-111_393_880) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Same UPDATE as updateExtendedProperties, run under its own cache identifier and notification
   * id.
   */
  public fun updateById(
    name: String?,
    value_: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-500_445_906, """
    |UPDATE ExtendedProperties
    |SET name = ?, value = ?
    |WHERE _id = ?
    """.trimMargin(), 3) {
      bindString(0, name)
      bindString(1, value_)
      bindLong(2, _id)
    }
    notifyQueries(-500_445_906) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Sets the same name and value on every row whose eventId is in the collection.
   */
  public fun updateByEventIds(
    name: String?,
    value_: String?,
    eventId: Collection<Long>,
  ): QueryResult<Long> {
    // createArguments builds one "?" per element in a parenthesized list, so two ids give "(?,
    // ?)".
    val eventIdIndexes = createArguments(count = eventId.size)
    val result = driver.execute(null, """
    |UPDATE ExtendedProperties
    |SET name = ?, value = ?
    |WHERE eventId IN $eventIdIndexes
    """.trimMargin(), 2 + eventId.size) {
      // name and value take indexes 0 and 1, so the list placeholders start at 2. For ids [7, 9],
      // 7 binds at 2 and 9 at 3, four parameters in all, matching 2 + eventId.size.
      bindString(0, name)
      bindString(1, value_)
      eventId.forEachIndexed { index, eventId_ ->
          bindLong(index + 2, eventId_)
        }
    }
    notifyQueries(365_457) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Deletes by _id and returns how many rows were removed, 0 when the id is absent.
   */
  public fun deleteExtendedPropertiesById(_id: Long): QueryResult<Long> {
    val result = driver.execute(1_343_264_508, """
    |DELETE FROM ExtendedProperties
    |WHERE _id = ?
    """.trimMargin(), 1) {
      bindLong(0, _id)
    }
    notifyQueries(1_343_264_508) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Removes all properties of one event, or of the rows with a NULL eventId when eventId is null.
   */
  public fun deleteExtendedPropertiesByEventId(eventId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
    |DELETE FROM ExtendedProperties
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
    """.trimMargin(), 1) {
      bindLong(0, eventId)
    }
    notifyQueries(801_355_796) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  public fun insertExtendedProperty(
    eventId: Long?,
    name: String?,
    value_: String?,
  ): QueryResult<Long> {
    val result = driver.execute(160_454_522, """
    |INSERT INTO ExtendedProperties (eventId, name, value)
    |VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      bindLong(0, eventId)
      bindString(1, name)
      bindString(2, value_)
    }
    notifyQueries(160_454_522) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Changes only value, for every row matching eventId and name. With eventId 5 and a null name,
   * the WHERE becomes "eventId = ? AND name IS ?". Binding follows the SQL order, so value comes
   * first.
   */
  public fun updateExtendedProperty(
    value_: String?,
    eventId: Long?,
    name: String?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """
    |UPDATE ExtendedProperties
    |SET value = ?
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND name ${ if (name == null) "IS" else "=" } ?
    """.trimMargin(), 3) {
      bindString(0, value_)
      bindLong(1, eventId)
      bindString(2, name)
    }
    notifyQueries(1_997_647_242) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  public fun deleteExtendedProperty(_id: Long): QueryResult<Long> {
    val result = driver.execute(1_901_459_052, """
    |DELETE FROM ExtendedProperties
    |WHERE _id = ?
    """.trimMargin(), 1) {
      bindLong(0, _id)
    }
    notifyQueries(1_901_459_052) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Deletes the rows for one event and name. Each argument chooses IS when it is null, so the
   * statement text varies and is not cached.
   */
  public fun deleteExtendedPropertyByEventIdAndName(eventId: Long?, name: String?): QueryResult<Long> {
    val result = driver.execute(null, """
    |DELETE FROM ExtendedProperties
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND name ${ if (name == null) "IS" else "=" } ?
    """.trimMargin(), 2) {
      bindLong(0, eventId)
      bindString(1, name)
    }
    notifyQueries(-1_682_170_704) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(1_560_074_512, """
    |DELETE FROM ExtendedProperties
    |WHERE _id = ?
    """.trimMargin(), 1) {
      bindLong(0, _id)
    }
    notifyQueries(1_560_074_512) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Same delete as deleteExtendedPropertiesByEventId, with its own notification id.
   */
  public fun deleteByEventId(eventId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
    |DELETE FROM ExtendedProperties
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
    """.trimMargin(), 1) {
      bindLong(0, eventId)
    }
    notifyQueries(408_003_200) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Updates only value by _id, leaving name and eventId as they were.
   */
  public fun updateExtendedPropertyValueById(value_: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(-2_032_251_271, """
    |UPDATE ExtendedProperties SET value = ? WHERE _id = ?
    """.trimMargin(), 2) {
      bindString(0, value_)
      bindLong(1, _id)
    }
    notifyQueries(-2_032_251_271) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Deletes only rows matching all three columns. Each null argument switches its comparison to
   * IS, giving eight possible SQL texts, so the statement runs with a null cache identifier.
   */
  public fun deleteExtendedPropertyByEventIdAndNameAndValue(
    eventId: Long?,
    name: String?,
    value_: String?,
  ): QueryResult<Long> {
    val result = driver.execute(null,
        "DELETE FROM ExtendedProperties WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND name ${ if (name == null) "IS" else "=" } ? AND value ${ if (value_ == null) "IS" else "=" } ?",
        3) {
      bindLong(0, eventId)
      bindString(1, name)
      bindString(2, value_)
    }
    notifyQueries(1_435_797_162) { emit ->
      emit("ExtendedProperties")
    }
    return result
  }

  /**
   * Backs getExtendedPropertiesByEventIdAndNames. It is a dedicated Query subclass because its SQL
   * text depends on eventId being null and on names.size. It is an inner class so it can reach the
   * enclosing driver.
   */
  private inner class GetExtendedPropertiesByEventIdAndNamesQuery<out T : Any>(
    public val eventId: Long?,
    public val names: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the same table name that the write methods emit, which is how this query
     * knows to re-run.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Rebuilt on every execute from the current names.size, so the placeholder count always
      // matches the binds below.
      val namesIndexes = createArguments(count = names.size)
      return driver.executeQuery(null, """
          |SELECT ExtendedProperties._id, ExtendedProperties.eventId, ExtendedProperties.name, ExtendedProperties.value
          |FROM ExtendedProperties
          |WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND name IN $namesIndexes
          """.trimMargin(), mapper, 1 + names.size) {
        // eventId takes index 0 and the names follow at 1 to n. Names ["a", "b", "c"] bind at 1, 2
        // and 3, with 1 + 3 = 4 parameters declared.
        bindLong(0, eventId)
        names.forEachIndexed { index, name ->
          bindString(index + 1, name)
        }
      }
    }

    /**
     * Label used when the query is printed, pairing the .sq file with the query name.
     */
    override fun toString(): String = "ExtendedProperties.sq:getExtendedPropertiesByEventIdAndNames"
  }

  /**
   * Rows for one event. The SQL text differs by whether eventId is null, so it runs without a
   * cache identifier.
   */
  private inner class GetExtendedPropertiesByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        "SELECT ExtendedProperties._id, ExtendedProperties.eventId, ExtendedProperties.name, ExtendedProperties.value FROM ExtendedProperties WHERE eventId ${ if (eventId == null) "IS" else "=" } ?",
        mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "ExtendedProperties.sq:getExtendedPropertiesByEventId"
  }

  /**
   * Two independent IS/= switches give four possible SQL texts for one name/value pair lookup.
   */
  private inner class GetExtendedPropertiesByNameAndValueQuery<out T : Any>(
    public val name: String?,
    public val value_: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        "SELECT ExtendedProperties._id, ExtendedProperties.eventId, ExtendedProperties.name, ExtendedProperties.value FROM ExtendedProperties WHERE name ${ if (name == null) "IS" else "=" } ? AND value ${ if (value_ == null) "IS" else "=" } ?",
        mapper, 2) {
      bindString(0, name)
      bindString(1, value_)
    }

    override fun toString(): String = "ExtendedProperties.sq:getExtendedPropertiesByNameAndValue"
  }

  /**
   * Selects only value, so the cursor passed to the mapper has a single column at index 0.
   */
  private inner class GetExtendedPropertiesValueByEventIdAndNameQuery<out T : Any>(
    public val eventId: Long?,
    public val name: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT value FROM ExtendedProperties
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND name ${ if (name == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, eventId)
      bindString(1, name)
    }

    override fun toString(): String =
        "ExtendedProperties.sq:getExtendedPropertiesValueByEventIdAndName"
  }

  private inner class GetExtendedPropertiesValueByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ExtendedProperties._id, ExtendedProperties.eventId, ExtendedProperties.name, ExtendedProperties.value FROM ExtendedProperties
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "ExtendedProperties.sq:getExtendedPropertiesValueByEventId"
  }

  /**
   * Here the id list is the only argument, so placeholders start at index 0. Ids [3, 8] bind 3 at
   * 0 and 8 at 1, and eventId.size parameters are declared.
   */
  private inner class GetExtendedPropertiesValueByEventIdsQuery<out T : Any>(
    public val eventId: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val eventIdIndexes = createArguments(count = eventId.size)
      return driver.executeQuery(null,
          "SELECT ExtendedProperties._id, ExtendedProperties.eventId, ExtendedProperties.name, ExtendedProperties.value FROM ExtendedProperties WHERE eventId IN $eventIdIndexes",
          mapper, eventId.size) {
        eventId.forEachIndexed { index, eventId_ ->
          bindLong(index, eventId_)
        }
      }
    }

    override fun toString(): String = "ExtendedProperties.sq:getExtendedPropertiesValueByEventIds"
  }

  /**
   * Returns only the _id column, so the caller's mapper reads column 0 as a non-null Long.
   */
  private inner class GetExtendedPropertyIdQuery<out T : Any>(
    public val eventId: Long?,
    public val name: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id
    |FROM ExtendedProperties
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND name ${ if (name == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, eventId)
      bindString(1, name)
    }

    override fun toString(): String = "ExtendedProperties.sq:getExtendedPropertyId"
  }

  /**
   * The SQL text never varies, so it runs under a fixed cache identifier rather than null.
   */
  private inner class HandleExtendedPropertyByIdQueryQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-532_958_931, """
    |SELECT ExtendedProperties._id, ExtendedProperties.eventId, ExtendedProperties.name, ExtendedProperties.value FROM ExtendedProperties
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "ExtendedProperties.sq:handleExtendedPropertyByIdQuery"
  }

  private inner class QueryByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ExtendedProperties._id, ExtendedProperties.eventId, ExtendedProperties.name, ExtendedProperties.value FROM ExtendedProperties
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "ExtendedProperties.sq:queryByEventId"
  }

  /**
   * Same fixed-text _id lookup as HandleExtendedPropertyByIdQueryQuery, cached under its own
   * identifier.
   */
  private inner class QueryByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_788_250_471, """
    |SELECT ExtendedProperties._id, ExtendedProperties.eventId, ExtendedProperties.name, ExtendedProperties.value FROM ExtendedProperties
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "ExtendedProperties.sq:queryById"
  }

  /**
   * Matches one event and name, each using IS when null, and returns full rows.
   */
  private inner class SelectExtendedPropertyByNameAndEventIdQuery<out T : Any>(
    public val eventId: Long?,
    public val name: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT ExtendedProperties._id, ExtendedProperties.eventId, ExtendedProperties.name, ExtendedProperties.value FROM ExtendedProperties
    |WHERE eventId ${ if (eventId == null) "IS" else "=" } ? AND name ${ if (name == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, eventId)
      bindString(1, name)
    }

    override fun toString(): String = "ExtendedProperties.sq:selectExtendedPropertyByNameAndEventId"
  }
}
