/*
 * Reads and writes rows of the ExtendedPropertiesSearch table, each with an _id, a nullable
 * eventId, a name and a value, through one SqlDriver. Most reads come in two forms: a generic one
 * that hands the cursor columns to a caller's mapper, and a convenience one that calls the generic
 * form with a mapper building a row object. Reads with arguments are private Query subclasses that
 * keep those arguments, listen on a table name, and build and run their SQL only when executed.
 * Every write runs its statement and then calls notifyQueries with the table name, so that
 * listening queries re-run. Nullable filters choose between SQL IS and = at call time, and
 * collection filters expand into one placeholder per element.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.rendavan.desktop.schema.extendedPropertiesSearch.GetExtendedPropertiesValueByEventIdAndName

/**
 * Extends TransacterImpl, which supplies notifyQueries, createArguments and transactions. All
 * queries and statements below share the driver passed in here.
 */
public class ExtendedPropertiesSearchQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Returns the rowid of the most recent successful INSERT on the connection, so it is only
   * meaningful when read on the same connection as that insert, for example inside the same
   * transaction. It registers no table listener, so writes never make it re-run. The !! holds
   * because last_insert_rowid() always yields an integer.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(-1_323_350_864, driver,
      "ExtendedPropertiesSearch.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns the number of rows changed by the most recent INSERT, UPDATE or DELETE on the
   * connection, so it must follow that statement on the same connection. For example, after
   * deleteByEventId removes three rows it reads 3.
   */
  public fun selectChanges(): ExecutableQuery<Long> = Query(-414_986_420, driver,
      "ExtendedPropertiesSearch.sq", "selectChanges", "SELECT changes()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Selects every row with no filter. The table-name array makes the query re-run whenever a write
   * here notifies ExtendedPropertiesSearch. Only _id is read with !!, since it is the one non-null
   * column in the mapper signature; eventId, name and value may be SQL NULL and reach the mapper
   * as null.
   */
  public fun <T : Any> handleExtendedPropertiesQuery(mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    `value`: String?,
  ) -> T): Query<T> = Query(-671_259_463, arrayOf("ExtendedPropertiesSearch"), driver,
      "ExtendedPropertiesSearch.sq", "handleExtendedPropertiesQuery",
      """SELECT ExtendedPropertiesSearch._id, ExtendedPropertiesSearch.eventId, ExtendedPropertiesSearch.name, ExtendedPropertiesSearch.value FROM ExtendedPropertiesSearch""") { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  /**
   * Maps each row in column order _id, eventId, name, value into an ExtendedPropertiesSearch.
   */
  public fun handleExtendedPropertiesQuery(): Query<ExtendedPropertiesSearch> =
      handleExtendedPropertiesQuery { _id, eventId, name, value_ ->
    ExtendedPropertiesSearch(
      _id,
      eventId,
      name,
      value_
    )
  }

  /**
   * Looks up rows by primary key through HandleExtendedPropertyByIdQueryQuery. An _id that matches
   * nothing yields no rows rather than an error.
   */
  public fun <T : Any> handleExtendedPropertyByIdQuery(_id: Long, mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    `value`: String?,
  ) -> T): Query<T> = HandleExtendedPropertyByIdQueryQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun handleExtendedPropertyByIdQuery(_id: Long): Query<ExtendedPropertiesSearch> =
      handleExtendedPropertyByIdQuery(_id) { _id_, eventId, name, value_ ->
    ExtendedPropertiesSearch(
      _id_,
      eventId,
      name,
      value_
    )
  }

  /**
   * Runs the same SQL and parameter as handleExtendedPropertyByIdQuery, but through
   * QueryByIdQuery, which has its own statement identifier.
   */
  public fun <T : Any> queryById(_id: Long, mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    `value`: String?,
  ) -> T): Query<T> = QueryByIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun queryById(_id: Long): Query<ExtendedPropertiesSearch> = queryById(_id) { _id_, eventId, name, value_ ->
    ExtendedPropertiesSearch(
      _id_,
      eventId,
      name,
      value_
    )
  }

  /**
   * Filters by eventId. A null eventId matches rows whose eventId is NULL, because
   * QueryByEventIdQuery switches the comparison to IS.
   */
  public fun <T : Any> queryByEventId(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    `value`: String?,
  ) -> T): Query<T> = QueryByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun queryByEventId(eventId: Long?): Query<ExtendedPropertiesSearch> =
      queryByEventId(eventId) { _id, eventId_, name, value_ ->
    ExtendedPropertiesSearch(
      _id,
      eventId_,
      name,
      value_
    )
  }

  /**
   * Returns rows for one eventId whose name is any element of names. The SQL is rebuilt on each
   * execution with one placeholder per name, so a call with two names binds three parameters.
   */
  public fun <T : Any> getExtendedPropertiesByEventIdAndNames(
    eventId: Long?,
    names: Collection<String>,
    mapper: (
      _id: Long,
      eventId: Long?,
      name: String?,
      `value`: String?,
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
      Query<ExtendedPropertiesSearch> = getExtendedPropertiesByEventIdAndNames(eventId, names) { _id,
      eventId_, name, value_ ->
    ExtendedPropertiesSearch(
      _id,
      eventId_,
      name,
      value_
    )
  }

  /**
   * Returns only the _id of rows matching both eventId and name, each compared with IS when its
   * argument is null. The !! holds because _id is non-null.
   */
  public fun getExtendedPropertyId(eventId: Long?, name: String?): Query<Long> =
      GetExtendedPropertyIdQuery(eventId, name) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Uses the same two-column filter as getExtendedPropertyId, but returns whole rows.
   */
  public fun <T : Any> selectExtendedPropertyByNameAndEventId(
    eventId: Long?,
    name: String?,
    mapper: (
      _id: Long,
      eventId: Long?,
      name: String?,
      `value`: String?,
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
      Query<ExtendedPropertiesSearch> = selectExtendedPropertyByNameAndEventId(eventId, name) {
      _id, eventId_, name_, value_ ->
    ExtendedPropertiesSearch(
      _id,
      eventId_,
      name_,
      value_
    )
  }

  /**
   * Reads only the value column for an eventId and name pair. The value may be NULL, so the mapper
   * takes String?.
   */
  public fun <T : Any> getExtendedPropertiesValueByEventIdAndName(
    eventId: Long?,
    name: String?,
    mapper: (String?) -> T,
  ): Query<T> = GetExtendedPropertiesValueByEventIdAndNameQuery(eventId, name) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wraps each value in GetExtendedPropertiesValueByEventIdAndName, a single-field row type.
   */
  public fun getExtendedPropertiesValueByEventIdAndName(eventId: Long?, name: String?):
      Query<GetExtendedPropertiesValueByEventIdAndName> =
      getExtendedPropertiesValueByEventIdAndName(eventId, name) { value_ ->
    GetExtendedPropertiesValueByEventIdAndName(
      value_
    )
  }

  /**
   * Unlike the other reads, this one selects from the ExtendedProperties table and listens on that
   * table name. None of the writes here notify ExtendedProperties, so they never make this query
   * re-run.
   */
  public fun <T : Any> getExtendedPropertiesValueByEventId(eventId: Long?, mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    `value`: String?,
  ) -> T): Query<T> = GetExtendedPropertiesValueByEventIdQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  /**
   * Builds ExtendedProperties rows, matching the table this query reads.
   */
  public fun getExtendedPropertiesValueByEventId(eventId: Long?): Query<ExtendedProperties> =
      getExtendedPropertiesValueByEventId(eventId) { _id, eventId_, name, value_ ->
    ExtendedProperties(
      _id,
      eventId_,
      name,
      value_
    )
  }

  /**
   * Returns rows whose eventId is any element of the collection. The placeholders are built per
   * execution, so the query passes no statement identifier.
   */
  public fun <T : Any> getExtendedPropertiesValueByEventIds(eventId: Collection<Long>, mapper: (
    _id: Long,
    eventId: Long?,
    name: String?,
    `value`: String?,
  ) -> T): Query<T> = GetExtendedPropertiesValueByEventIdsQuery(eventId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun getExtendedPropertiesValueByEventIds(eventId: Collection<Long>):
      Query<ExtendedPropertiesSearch> = getExtendedPropertiesValueByEventIds(eventId) { _id, eventId_,
      name, value_ ->
    ExtendedPropertiesSearch(
      _id,
      eventId_,
      name,
      value_
    )
  }

  /**
   * Finds rows by name and value together. Each comparison switches to IS for a null argument, so
   * a null value_ matches rows that store NULL.
   */
  public fun <T : Any> getExtendedPropertiesByNameAndValue(
    name: String?,
    value_: String?,
    mapper: (
      _id: Long,
      eventId: Long?,
      name: String?,
      `value`: String?,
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
      Query<ExtendedPropertiesSearch> = getExtendedPropertiesByNameAndValue(name, value_) { _id,
      eventId, name_, value__ ->
    ExtendedPropertiesSearch(
      _id,
      eventId,
      name_,
      value__
    )
  }

  /**
   * Binds only eventId, name and value_ from the argument. Its _id is never bound, so whatever _id
   * the object carries plays no part in the insert.
   */
  public fun insert(ExtendedPropertiesSearch: ExtendedPropertiesSearch): QueryResult<Long> {
    // The fixed identifier lets the driver reuse one prepared statement across calls. The result
    // is the affected-row count the driver reports.
    val result = driver.execute(-1_598_835_404, """
        |INSERT INTO ExtendedPropertiesSearch (eventId, name, value)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindLong(0, ExtendedPropertiesSearch.eventId)
          bindString(1, ExtendedPropertiesSearch.name)
          bindString(2, ExtendedPropertiesSearch.value_)
        }
    // Runs after execute so that listening queries re-read the table once the row exists. Inside a
    // transaction, TransacterImpl holds the notification until commit.
    notifyQueries(-1_598_835_404) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Copies the name/value rows owned by eventId_ into new rows owned by eventId and leaves the
   * originals in place. For example, with eventId_ = 7 owning two rows and eventId = 9, two rows
   * with eventId 9 are added. The target comes first and the source second.
   */
  public fun duplicateExtendedProperties(eventId: Long?, eventId_: Long?): QueryResult<Long> {
    // The identifier is null because the WHERE text depends on whether eventId_ is null, so no
    // single prepared statement fits every call.
    val result = driver.execute(null, """
        |INSERT INTO ExtendedPropertiesSearch (eventId, name, value)
        |SELECT ?, name, value
        |FROM ExtendedPropertiesSearch
        |WHERE eventId ${if (eventId_ == null) "IS" else "="} ?
        """.trimMargin(), 2) {
      // Index 0 is the constant eventId the SELECT writes into each copy, and index 1 is the
      // source filter.
      bindLong(0, eventId)
      bindLong(1, eventId_)
    }
    notifyQueries(1_998_870_556) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Inserts one row from separate values. The SQL is the same as in insert and
   * insertExtendedProperty.
   */
  public fun insertExtendedProperties(
    eventId: Long?,
    name: String?,
    value_: String?,
  ): QueryResult<Long> {
    val result = driver.execute(1_456_369_568, """
        |INSERT INTO ExtendedPropertiesSearch (
        |    eventId, name, value
        |) VALUES (
        |    ?, ?, ?
        |)
        """.trimMargin(), 3) {
          bindLong(0, eventId)
          bindString(1, name)
          bindString(2, value_)
        }
    notifyQueries(1_456_369_568) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Rewrites the name and value of the row with this _id. If no row has that _id, nothing changes.
   */
  public fun updateExtendedProperties(
    name: String?,
    value_: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1_767_014_832, """
        |UPDATE ExtendedPropertiesSearch
        |SET name = ?, value = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
          bindString(0, name)
          bindString(1, value_)
          bindLong(2, _id)
        }
    notifyQueries(1_767_014_832) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  public fun updateById(
    name: String?,
    value_: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1_114_392_266, """
        |UPDATE ExtendedPropertiesSearch
        |SET name = ?, value = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
          bindString(0, name)
          bindString(1, value_)
          bindLong(2, _id)
        }
    notifyQueries(-1_114_392_266) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Sets one name and value on every row whose eventId is in the collection. Because name and
   * value take indexes 0 and 1, the ids are bound from index 2; three ids give five parameters, at
   * indexes 0 to 4.
   */
  public fun updateByEventIds(
    name: String?,
    value_: String?,
    eventId: Collection<Long>,
  ): QueryResult<Long> {
    // createArguments builds a parenthesised list of count ? placeholders. Since its length varies
    // from call to call, the statement is run without an identifier.
    val eventIdIndexes = createArguments(count = eventId.size)
    val result = driver.execute(null, """
        |UPDATE ExtendedPropertiesSearch
        |SET name = ?, value = ?
        |WHERE eventId IN $eventIdIndexes
        """.trimMargin(), 2 + eventId.size) {
          bindString(0, name)
          bindString(1, value_)
          eventId.forEachIndexed { index, eventId_ ->
            bindLong(index + 2, eventId_)
          }
        }
    notifyQueries(1_476_286_873) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Removes the single row with this primary key and returns the affected count.
   */
  public fun deleteExtendedPropertiesById(_id: Long): QueryResult<Long> {
    val result = driver.execute(1_059_623_172, """
        |DELETE FROM ExtendedPropertiesSearch
        |WHERE _id = ?
        """.trimMargin(), 1) {
          bindLong(0, _id)
        }
    notifyQueries(1_059_623_172) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Deletes every row for an eventId. A null eventId deletes rows whose eventId is NULL, since =
   * NULL would match nothing in SQL.
   */
  public fun deleteExtendedPropertiesByEventId(eventId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM ExtendedPropertiesSearch
        |WHERE eventId ${if (eventId == null) "IS" else "="} ?
        """.trimMargin(), 1) {
          bindLong(0, eventId)
        }
    notifyQueries(-1_069_628_660) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  public fun insertExtendedProperty(
    eventId: Long?,
    name: String?,
    value_: String?,
  ): QueryResult<Long> {
    val result = driver.execute(1_083_078_530, """
        |INSERT INTO ExtendedPropertiesSearch (eventId, name, value)
        |VALUES (?, ?, ?)
        """.trimMargin(), 3) {
          bindLong(0, eventId)
          bindString(1, name)
          bindString(2, value_)
        }
    notifyQueries(1_083_078_530) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Sets value on every row matching both eventId and name, so all duplicates of that pair change
   * together. Parameters come as value first, then the two filters, in the SQL's order.
   */
  public fun updateExtendedProperty(
    value_: String?,
    eventId: Long?,
    name: String?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """
        |UPDATE ExtendedPropertiesSearch
        |SET value = ?
        |WHERE eventId ${if (eventId == null) "IS" else "="} ? AND name ${if (name == null)
        "IS" else "="} ?
        """.trimMargin(), 3) {
          bindString(0, value_)
          bindLong(1, eventId)
          bindString(2, name)
        }
    notifyQueries(-1_374_696_046) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  public fun deleteExtendedProperty(_id: Long): QueryResult<Long> {
    val result = driver.execute(-1_470_884_236, """
        |DELETE FROM ExtendedPropertiesSearch
        |WHERE _id = ?
        """.trimMargin(), 1) {
          bindLong(0, _id)
        }
    notifyQueries(-1_470_884_236) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Each comparison is chosen independently. For example, eventId 4 with a null name produces
   * "eventId = ? AND name IS ?".
   */
  public fun deleteExtendedPropertyByEventIdAndName(eventId: Long?, name: String?):
      QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM ExtendedPropertiesSearch
        |WHERE eventId ${if (eventId == null) "IS" else "="} ? AND name ${if (name == null)
        "IS" else "="} ?
        """.trimMargin(), 2) {
          bindLong(0, eventId)
          bindString(1, name)
        }
    notifyQueries(-674_681_672) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(946_128_152, """
        |DELETE FROM ExtendedPropertiesSearch
        |WHERE _id = ?
        """.trimMargin(), 1) {
          bindLong(0, _id)
        }
    notifyQueries(946_128_152) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Uses the same null-aware eventId filter as deleteExtendedPropertiesByEventId.
   */
  public fun deleteByEventId(eventId: Long?): QueryResult<Long> {
    val result = driver.execute(null, """
        |DELETE FROM ExtendedPropertiesSearch
        |WHERE eventId ${if (eventId == null) "IS" else "="} ?
        """.trimMargin(), 1) {
          bindLong(0, eventId)
        }
    notifyQueries(178_518_904) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Changes only value and keeps the row's name.
   */
  public fun updateExtendedPropertyValueById(value_: String?, _id: Long): QueryResult<Long> {
    val result = driver.execute(504_346_481, """UPDATE ExtendedPropertiesSearch SET value = ? WHERE _id = ?""",
        2) {
      bindString(0, value_)
      bindLong(1, _id)
    }
    notifyQueries(504_346_481) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Deletes rows matching all three columns, each compared with IS or = according to its own
   * argument. That gives eight possible statement texts, so none is cached.
   */
  public fun deleteExtendedPropertyByEventIdAndNameAndValue(
    eventId: Long?,
    name: String?,
    value_: String?,
  ): QueryResult<Long> {
    val result = driver.execute(null, """DELETE FROM ExtendedPropertiesSearch WHERE eventId ${if (eventId == null) "IS" else "="} ? AND name ${if (name == null) "IS" else "="} ? AND value ${if (value_ == null) "IS" else "="} ?""",
        3) {
      bindLong(0, eventId)
      bindString(1, name)
      bindString(2, value_)
    }
    notifyQueries(498_405_042) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Empties the whole table with no parameters, then notifies listeners so that every open query
   * sees no rows.
   */
  public fun deleteSearchedEvents(): QueryResult<Long> {
    val result = driver.execute(259_059_206, """DELETE FROM ExtendedPropertiesSearch""", 0)
    notifyQueries(259_059_206) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Deletes rows whose eventId is in the collection. The ids are bound from index 0 in the
   * collection's iteration order.
   */
  public fun deleteByEventIds(eventId: Collection<Long>): QueryResult<Long> {
    val eventIdIndexes = createArguments(count = eventId.size)
    val result = driver.execute(null, """
        |DELETE FROM ExtendedPropertiesSearch
        |WHERE eventId IN $eventIdIndexes
        """.trimMargin(), eventId.size) {
          eventId.forEachIndexed { index, eventId_ ->
            bindLong(index, eventId_)
          }
        }
    notifyQueries(1_239_118_843) { emit ->
      emit("ExtendedPropertiesSearch")
    }
    return result
  }

  /**
   * Holds the arguments and rebuilds its SQL on every execute, so a re-run after a notification
   * uses the same eventId and names.
   */
  private inner class GetExtendedPropertiesByEventIdAndNamesQuery<out T : Any>(
    public val eventId: Long?,
    public val names: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listening on this table name is how notifyQueries calls from the writes above reach this
     * query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The placeholder count is recomputed on each execution from names.size.
      val namesIndexes = createArguments(count = names.size)
      return driver.executeQuery(null, """
      |SELECT ExtendedPropertiesSearch._id, ExtendedPropertiesSearch.eventId, ExtendedPropertiesSearch.name, ExtendedPropertiesSearch.value
      |FROM ExtendedPropertiesSearch
      |WHERE eventId ${if (eventId == null) "IS" else "="} ? AND name IN $namesIndexes
      """.trimMargin(), mapper, 1 + names.size) {
        // eventId sits at index 0 and the names follow from index 1; names [a, b] bind at indexes
        // 1 and 2.
        bindLong(0, eventId)
        names.forEachIndexed { index, name ->
          bindString(index + 1, name)
        }
      }
    }

    override fun toString(): String = "ExtendedPropertiesSearch.sq:getExtendedPropertiesByEventIdAndNames"
  }

  private inner class GetExtendedPropertiesByNameAndValueQuery<out T : Any>(
    public val name: String?,
    public val value_: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedPropertiesSearch", listener = listener)
    }

    /**
     * The text varies with the nullness of name and value_, so the identifier is null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """SELECT ExtendedPropertiesSearch._id, ExtendedPropertiesSearch.eventId, ExtendedPropertiesSearch.name, ExtendedPropertiesSearch.value FROM ExtendedPropertiesSearch WHERE name ${if (name == null)
          "IS" else "="} ? AND value ${if (value_ == null) "IS" else "="} ?""",
        mapper, 2) {
      bindString(0, name)
      bindString(1, value_)
    }

    override fun toString(): String = "ExtendedPropertiesSearch.sq:getExtendedPropertiesByNameAndValue"
  }

  private inner class GetExtendedPropertiesValueByEventIdAndNameQuery<out T : Any>(
    public val eventId: Long?,
    public val name: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedPropertiesSearch", listener = listener)
    }

    /**
     * Selects only value, so column 0 of the cursor is the value the mapper reads.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null,
        """
    |SELECT value FROM ExtendedPropertiesSearch
    |WHERE eventId ${if (eventId == null) "IS" else "="} ? AND name ${if (name == null) "IS" else "="} ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, eventId)
      bindString(1, name)
    }

    override fun toString(): String = "ExtendedPropertiesSearch.sq:getExtendedPropertiesValueByEventIdAndName"
  }

  private inner class GetExtendedPropertiesValueByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on ExtendedProperties, the table this query reads, rather than the table the writes
     * here notify.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedProperties", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedProperties", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT ExtendedProperties._id, ExtendedProperties.eventId, ExtendedProperties.name, ExtendedProperties.value FROM ExtendedProperties
    |WHERE eventId ${if (eventId == null) "IS" else "="} ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "ExtendedPropertiesSearch.sq:getExtendedPropertiesValueByEventId"
  }

  private inner class GetExtendedPropertiesValueByEventIdsQuery<out T : Any>(
    public val eventId: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val eventIdIndexes = createArguments(count = eventId.size)
      return driver.executeQuery(null, """SELECT ExtendedPropertiesSearch._id, ExtendedPropertiesSearch.eventId, ExtendedPropertiesSearch.name, ExtendedPropertiesSearch.value FROM ExtendedPropertiesSearch WHERE eventId IN $eventIdIndexes""",
          mapper, eventId.size) {
        // The ids are the only parameters, so binding starts at index 0.
        eventId.forEachIndexed { index, eventId_ ->
          bindLong(index, eventId_)
        }
      }
    }

    override fun toString(): String = "ExtendedPropertiesSearch.sq:getExtendedPropertiesValueByEventIds"
  }

  private inner class GetExtendedPropertyIdQuery<out T : Any>(
    public val eventId: Long?,
    public val name: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedPropertiesSearch", listener = listener)
    }

    /**
     * Returns the key column alone, which the getExtendedPropertyId mapper reads as column 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT _id
    |FROM ExtendedPropertiesSearch
    |WHERE eventId ${if (eventId == null) "IS" else "="} ? AND name ${if (name == null) "IS" else "="} ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, eventId)
      bindString(1, name)
    }

    override fun toString(): String = "ExtendedPropertiesSearch.sq:getExtendedPropertyId"
  }

  private inner class HandleExtendedPropertyByIdQueryQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedPropertiesSearch", listener = listener)
    }

    /**
     * The SQL text is fixed, so a statement identifier is supplied for caching; queries whose text
     * varies pass null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(2_003_638_821,
        """
    |SELECT ExtendedPropertiesSearch._id, ExtendedPropertiesSearch.eventId, ExtendedPropertiesSearch.name, ExtendedPropertiesSearch.value FROM ExtendedPropertiesSearch
    |WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "ExtendedPropertiesSearch.sq:handleExtendedPropertyByIdQuery"
  }

  private inner class QueryByEventIdQuery<out T : Any>(
    public val eventId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT ExtendedPropertiesSearch._id, ExtendedPropertiesSearch.eventId, ExtendedPropertiesSearch.name, ExtendedPropertiesSearch.value FROM ExtendedPropertiesSearch
    |WHERE eventId ${if (eventId == null) "IS" else "="} ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, eventId)
    }

    override fun toString(): String = "ExtendedPropertiesSearch.sq:queryByEventId"
  }

  private inner class QueryByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedPropertiesSearch", listener = listener)
    }

    /**
     * Same SQL as HandleExtendedPropertyByIdQueryQuery, cached under a separate identifier.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-1_141_048_225,
        """
        |SELECT ExtendedPropertiesSearch._id, ExtendedPropertiesSearch.eventId, ExtendedPropertiesSearch.name, ExtendedPropertiesSearch.value FROM ExtendedPropertiesSearch
        |WHERE _id = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "ExtendedPropertiesSearch.sq:queryById"
  }

  private inner class SelectExtendedPropertyByNameAndEventIdQuery<out T : Any>(
    public val eventId: Long?,
    public val name: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("ExtendedPropertiesSearch", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("ExtendedPropertiesSearch", listener = listener)
    }

    /**
     * Both comparisons switch to IS independently, so a null eventId with a non-null name matches
     * NULL-event rows that have that name.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT ExtendedPropertiesSearch._id, ExtendedPropertiesSearch.eventId, ExtendedPropertiesSearch.name, ExtendedPropertiesSearch.value FROM ExtendedPropertiesSearch
    |WHERE eventId ${if (eventId == null) "IS" else "="} ? AND name ${if (name == null) "IS" else "="} ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, eventId)
      bindString(1, name)
    }

    override fun toString(): String = "ExtendedPropertiesSearch.sq:selectExtendedPropertyByNameAndEventId"
  }
}
