/*
 * Gives typed access to a SQLite table named Colors through an SqlDriver. Each read returns a
 * Query that runs its SQL only when executed and subscribes to changes on the "Colors" table name.
 * Each write runs at once and then calls notifyQueries with that same table name, so subscribed
 * queries can re-run. Most reads come in two forms: one takes a mapper over the raw columns, and
 * one builds a Colors or GetColorByTypeIndex row from it. The two scalar reads,
 * selectLastInsertedRowId and selectChanges, describe the latest write on the connection, so they
 * only mean something when read after a write.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Extends TransacterImpl, which supplies transactions and the notifyQueries calls used by every
 * write below.
 */
public class ColorsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * SQLite's last_insert_rowid() gives the rowid of the latest successful INSERT on the
   * connection, or 0 if there was none, so the value is never null. Read it on the same connection
   * right after insertColor or insertColors, for example inside one transaction.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> =
      Query(-352_447_084, driver, "Colors.sq", "selectLastInsertedRowId",
      "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * changes() counts the rows touched by the most recent INSERT, UPDATE or DELETE. For example, if
   * updateColor matched two rows, this returns 2.
   */
  public fun selectChanges(): ExecutableQuery<Long> = Query(-1_847_349_968, driver, "Colors.sq",
      "selectChanges", "SELECT changes()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Cursor indexes 0 to 4 follow the SELECT column order in GetColorByTypeIndexQuery. Each column
   * is read with !!, so a NULL in any of them throws before the mapper runs.
   */
  public fun <T : Any> getColorByTypeIndex(
    accountName: String,
    accountType: String,
    colorType: Long,
    colorKey: String,
    mapper: (
      accountName: String,
      accountType: String,
      colorType: Long,
      colorKey: String,
      color: Long,
    ) -> T,
  ): Query<T> = GetColorByTypeIndexQuery(accountName, accountType, colorType, colorKey) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1)!!,
      cursor.getLong(2)!!,
      cursor.getString(3)!!,
      cursor.getLong(4)!!
    )
  }

  /**
   * The lambda's trailing underscores keep its names from shadowing this method's own parameters.
   * Each result row becomes a GetColorByTypeIndex value.
   */
  public fun getColorByTypeIndex(
    accountName: String,
    accountType: String,
    colorType: Long,
    colorKey: String,
  ): Query<GetColorByTypeIndex> = getColorByTypeIndex(accountName, accountType, colorType, colorKey) {
      accountName_, accountType_, colorType_, colorKey_, color ->
    GetColorByTypeIndex(
      accountName_,
      accountType_,
      colorType_,
      colorKey_,
      color
    )
  }

  /**
   * Index 3 (data) is the only column read without !!. It reaches the mapper as a nullable String,
   * and all other columns must be non-null.
   */
  public fun <T : Any> handleColorsByColorType(colorType: Long, mapper: (
    _id: Long,
    accountName: String,
    accountType: String,
    data_: String?,
    colorType: Long,
    colorKey: String,
    color: Long,
  ) -> T): Query<T> = HandleColorsByColorTypeQuery(colorType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!
    )
  }

  /**
   * Builds a full Colors row, _id included, for every row whose colorType equals the argument.
   */
  public fun handleColorsByColorType(colorType: Long): Query<Colors> = handleColorsByColorType(colorType) { _id,
      accountName, accountType, data_, colorType_, colorKey, color ->
    Colors(
      _id,
      accountName,
      accountType,
      data_,
      colorType_,
      colorKey,
      color
    )
  }

  /**
   * Same seven-column mapping as handleColorsByColorType, but filtered on the account name and
   * type pair.
   */
  public fun <T : Any> handleColorsByAccount(
    accountName: String,
    accountType: String,
    mapper: (
      _id: Long,
      accountName: String,
      accountType: String,
      data_: String?,
      colorType: Long,
      colorKey: String,
      color: Long,
    ) -> T,
  ): Query<T> = HandleColorsByAccountQuery(accountName, accountType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!
    )
  }

  /**
   * Returns every colour row of one account, across all colour types and keys.
   */
  public fun handleColorsByAccount(accountName: String, accountType: String): Query<Colors> =
      handleColorsByAccount(accountName, accountType) { _id, accountName_, accountType_, data_, colorType, colorKey,
      color ->
    Colors(
      _id,
      accountName_,
      accountType_,
      data_,
      colorType,
      colorKey,
      color
    )
  }

  /**
   * Narrows handleColorsByAccount to a single colorType and keeps the same column indexes and null
   * rules.
   */
  public fun <T : Any> getColorByAccountWithColorType(
    accountName: String,
    accountType: String,
    colorType: Long,
    mapper: (
      _id: Long,
      accountName: String,
      accountType: String,
      data_: String?,
      colorType: Long,
      colorKey: String,
      color: Long,
    ) -> T,
  ): Query<T> = GetColorByAccountWithColorTypeQuery(accountName, accountType, colorType) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1)!!,
      cursor.getString(2)!!,
      cursor.getString(3),
      cursor.getLong(4)!!,
      cursor.getString(5)!!,
      cursor.getLong(6)!!
    )
  }

  public fun getColorByAccountWithColorType(
    accountName: String,
    accountType: String,
    colorType: Long,
  ): Query<Colors> = getColorByAccountWithColorType(accountName, accountType, colorType) { _id,
      accountName_, accountType_, data_, colorType_, colorKey, color ->
    Colors(
      _id,
      accountName_,
      accountType_,
      data_,
      colorType_,
      colorKey,
      color
    )
  }

  /**
   * A result of 0 means no row has this exact four-part key, so updateColor with the same key
   * would change nothing.
   */
  public fun getColorCountByColorType(
    accountName: String,
    accountType: String,
    colorType: Long,
    colorKey: String,
  ): Query<Long> = GetColorCountByColorTypeQuery(accountName, accountType, colorType, colorKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id is not bound, so SQLite assigns it. Afterwards selectLastInsertedRowId can read that id. A
   * null data_ is bound as SQL NULL.
   */
  public fun insertColor(Colors: Colors): QueryResult<Long> {
    // The trailing 6 is the parameter count and must match the six placeholders. The same integer
    // identifier is passed to notifyQueries below.
    val result = driver.execute(-1_527_008_909,
        """
    |INSERT INTO Colors (accountName, accountType, data, colorType, colorKey, color)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(0, Colors.accountName)
      bindString(1, Colors.accountType)
      bindString(2, Colors.data_)
      bindLong(3, Colors.colorType)
      bindString(4, Colors.colorKey)
      bindLong(5, Colors.color)
    }
    // Runs after the statement, so listeners registered under "Colors" by the query classes learn
    // of the change and can re-run.
    notifyQueries(-1_527_008_909) { emit ->
      emit("Colors")
    }
    // The QueryResult carries the driver's affected-row count.
    return result
  }

  /**
   * Runs the same INSERT as insertColor, but takes loose values instead of a Colors object.
   */
  public fun insertColors(
    accountName: String,
    accountType: String,
    data_: String?,
    colorType: Long,
    colorKey: String,
    color: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-92_635_808,
        """
    |INSERT INTO Colors (accountName, accountType, data, colorType, colorKey, color)
    |VALUES (?, ?, ?, ?, ?, ?)
    """.trimMargin(), 6) {
      bindString(0, accountName)
      bindString(1, accountType)
      bindString(2, data_)
      bindLong(3, colorType)
      bindString(4, colorKey)
      bindLong(5, color)
    }
    notifyQueries(-92_635_808) { emit ->
      emit("Colors")
    }
    return result
  }

  public fun updateColor(
    color: Long,
    accountName: String,
    accountType: String,
    colorType: Long,
    colorKey: String,
  ): QueryResult<Long> {
    // Only the color column changes, and only when all four key columns match. No match leaves the
    // table unchanged and inserts nothing.
    val result = driver.execute(-1_997_306_525,
        """
    |UPDATE Colors SET color = ?
    |WHERE accountName = ? AND accountType = ? AND colorType = ? AND colorKey = ?
    """.trimMargin(), 5) {
      // Binding indexes follow placeholder order: color comes first, then the four WHERE keys.
      bindLong(0, color)
      bindString(1, accountName)
      bindString(2, accountType)
      bindLong(3, colorType)
      bindString(4, colorKey)
    }
    notifyQueries(-1_997_306_525) { emit ->
      emit("Colors")
    }
    return result
  }

  /**
   * Removes every row of one account, whatever its colorType or colorKey.
   */
  public fun deleteMatchingColors(accountName: String, accountType: String): QueryResult<Long> {
    val result = driver.execute(1_531_717_423,
        """
    |DELETE FROM Colors
    |WHERE accountName = ? AND accountType = ?
    """.trimMargin(), 2) {
      bindString(0, accountName)
      bindString(1, accountType)
    }
    notifyQueries(1_531_717_423) { emit ->
      emit("Colors")
    }
    return result
  }

  public fun deleteAllColors(): QueryResult<Long> {
    // Has no placeholders, so the count is 0 and no binder lambda is passed.
    val result = driver.execute(1_789_398_479, """DELETE FROM Colors""", 0)
    notifyQueries(1_789_398_479) { emit ->
      emit("Colors")
    }
    return result
  }

  /**
   * Declared inner so it can reach the outer driver. The stored arguments are bound again on every
   * execute, so a re-run after a notification uses the same filter.
   */
  private inner class GetColorByTypeIndexQuery<out T : Any>(
    public val accountName: String,
    public val accountType: String,
    public val colorType: Long,
    public val colorKey: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Subscribes under the table name "Colors", the same name every write emits. A different name
     * here would stop updates from reaching this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Colors", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Colors", listener = listener)
    }

    /**
     * Binds the four values in WHERE-clause order, with colorType as a Long at index 2.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-512_448_643, """
    |SELECT accountName, accountType, colorType, colorKey, color
    |FROM Colors
    |WHERE accountName = ? AND accountType = ? AND colorType = ? AND colorKey = ?
    """.trimMargin(), mapper, 4) {
      bindString(0, accountName)
      bindString(1, accountType)
      bindLong(2, colorType)
      bindString(3, colorKey)
    }

    /**
     * The label names the source file and query, which helps when logging a Query.
     */
    override fun toString(): String = "Colors.sq:getColorByTypeIndex"
  }

  /**
   * Backs both handleColorsByColorType overloads and filters on colorType alone.
   */
  private inner class HandleColorsByColorTypeQuery<out T : Any>(
    public val colorType: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Colors", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Colors", listener = listener)
    }

    /**
     * The column list runs _id, accountName, accountType, data, colorType, colorKey, color. That
     * order fixes the cursor indexes 0 to 6 used by the mappers.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_622_121_879,
        """SELECT Colors._id, Colors.accountName, Colors.accountType, Colors.data, Colors.colorType, Colors.colorKey, Colors.color FROM Colors
    |WHERE colorType = ?""".trimMargin(), mapper, 1) {
      bindLong(0, colorType)
    }

    override fun toString(): String = "Colors.sq:handleColorsByColorType"
  }

  /**
   * Backs both handleColorsByAccount overloads. The two bound strings must both match.
   */
  private inner class HandleColorsByAccountQuery<out T : Any>(
    public val accountName: String,
    public val accountType: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Colors", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Colors", listener = listener)
    }

    /**
     * Selects the same seven columns in the same order as HandleColorsByColorTypeQuery, so both
     * can share a mapper shape.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_651_354_887,
        """SELECT Colors._id, Colors.accountName, Colors.accountType, Colors.data, Colors.colorType, Colors.colorKey, Colors.color FROM Colors
    |WHERE accountName = ? AND accountType = ?""".trimMargin(), mapper, 2) {
      bindString(0, accountName)
      bindString(1, accountType)
    }

    override fun toString(): String = "Colors.sq:handleColorsByAccount"
  }

  /**
   * Backs both getColorByAccountWithColorType overloads and adds colorType to the account filter.
   */
  private inner class GetColorByAccountWithColorTypeQuery<out T : Any>(
    public val accountName: String,
    public val accountType: String,
    public val colorType: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Colors", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Colors", listener = listener)
    }

    /**
     * Placeholder order is accountName, accountType, colorType, which matches bind indexes 0, 1
     * and 2.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_737_828_101,
        """SELECT Colors._id, Colors.accountName, Colors.accountType, Colors.data, Colors.colorType, Colors.colorKey, Colors.color FROM Colors
    |WHERE accountName = ? AND accountType = ? AND colorType = ?""".trimMargin(), mapper, 3) {
      bindString(0, accountName)
      bindString(1, accountType)
      bindLong(2, colorType)
    }

    override fun toString(): String = "Colors.sq:getColorByAccountWithColorType"
  }

  /**
   * Holds the same four-part key as GetColorByTypeIndexQuery, but only counts the matching rows.
   */
  private inner class GetColorCountByColorTypeQuery<out T : Any>(
    public val accountName: String,
    public val accountType: String,
    public val colorType: Long,
    public val colorKey: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Colors", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Colors", listener = listener)
    }

    /**
     * COUNT(*) always yields exactly one row, even when nothing matches, so cursor.getLong(0)!! in
     * getColorCountByColorType gets 0 there rather than null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2_087_914_299, """
    |SELECT COUNT(*)
    |FROM Colors
    |WHERE accountName = ? AND accountType = ? AND colorType = ? AND colorKey = ?
    """.trimMargin(), mapper, 4) {
      bindString(0, accountName)
      bindString(1, accountType)
      bindLong(2, colorType)
      bindString(3, colorKey)
    }

    override fun toString(): String = "Colors.sq:getColorCountByColorType"
  }
}
