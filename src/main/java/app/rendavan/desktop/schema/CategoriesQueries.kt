/*
 * Reads and writes the Categories table, keyed by account, syncId, resourceName, display name or
 * mailbox. Each lookup returns a lazy Query: a private inner class holds the bound arguments,
 * builds the SQL when executed, and maps cursor columns by position into either a caller-supplied
 * mapper or a row class. Lookups subscribe to the driver under the table key "Categories". Every
 * insert, update and delete calls notifyQueries with that same key, so subscribed queries learn
 * the table changed. Nullable filters switch between IS and =, so a null argument matches rows
 * whose column is NULL.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl so the write methods can run inside its transactions and use its
 * notifyQueries. Every inner query class reads the same driver through the enclosing instance.
 */
public class CategoriesQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Column 0 is read as a non-null id and column 1 as a nullable mailbox id. This order must match
   * the SELECT in FindCategoryAndMailboxMapQuery, and a NULL _id would throw on the !! assertion
   * while mapping.
   */
  public fun <T : Any> findCategoryAndMailboxMap(accountId: Long, mapper: (_id: Long,
      mailboxId: Long?) -> T): Query<T> = FindCategoryAndMailboxMapQuery(accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)
    )
  }

  /**
   * Convenience form: the lambda only forwards both values into FindCategoryAndMailboxMap, giving
   * one row object per category of the account.
   */
  public fun findCategoryAndMailboxMap(accountId: Long): Query<FindCategoryAndMailboxMap> =
      findCategoryAndMailboxMap(accountId) { _id, mailboxId ->
    FindCategoryAndMailboxMap(
      _id,
      mailboxId
    )
  }

  /**
   * Positions 0 to 3 map to _id, displayName, color and textColor as selected in
   * FindCategoriesQuery. _id and color are asserted non-null, while displayName and textColor may
   * come back null.
   */
  public fun <T : Any> findCategories(accountId: Long, mapper: (
    _id: Long,
    displayName: String?,
    color: Long,
    textColor: Long?,
  ) -> T): Query<T> = FindCategoriesQuery(accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!,
      cursor.getLong(3)
    )
  }

  /**
   * Rows arrive in the order set by FindCategoriesQuery: by orderItem first, then by _id.
   */
  public fun findCategories(accountId: Long): Query<FindCategories> = findCategories(accountId) {
      _id, displayName, color, textColor ->
    FindCategories(
      _id,
      displayName,
      color,
      textColor
    )
  }

  /**
   * Positions 0 to 10 follow the full-row SELECT list of FindCategoriesByIdsQuery. Only _id,
   * accountId and color are asserted non-null, so a NULL in any of those three columns throws
   * during mapping rather than reaching the mapper.
   */
  public fun <T : Any> findCategoriesByIds(_id: Collection<Long>, mapper: (
    _id: Long,
    accountId: Long,
    displayName: String?,
    color: Long,
    isDeleted: Long?,
    orderItem: Long?,
    textColor: Long?,
    syncId: String?,
    extraInfo: String?,
    mailboxId: Long?,
    resourceName: String?,
  ) -> T): Query<T> = FindCategoriesByIdsQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10)
    )
  }

  /**
   * Returns whole Categories rows for the given ids. An id absent from the table yields no row,
   * and a repeated id yields its row once, because IN only tests membership.
   */
  public fun findCategoriesByIds(_id: Collection<Long>): Query<Categories> = findCategoriesByIds(_id) {
      _id, accountId, displayName, color, isDeleted, orderItem, textColor, syncId, extraInfo,
      mailboxId, resourceName ->
    Categories(
      _id,
      accountId,
      displayName,
      color,
      isDeleted,
      orderItem,
      textColor,
      syncId,
      extraInfo,
      mailboxId,
      resourceName
    )
  }

  /**
   * Uses the same full-row mapping as findCategoriesByIds, but filters by account and syncId. A
   * null syncId matches rows whose syncId is NULL instead of matching nothing.
   */
  public fun <T : Any> findCategoryItemBySyncId(
    accountId: Long,
    syncId: String?,
    mapper: (_id: Long, accountId: Long, displayName: String?, color: Long, isDeleted: Long?,
        orderItem: Long?, textColor: Long?, syncId: String?, extraInfo: String?, mailboxId: Long?,
        resourceName: String?) -> T
  ): Query<T> = FindCategoryItemBySyncIdQuery(accountId, syncId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10)
    )
  }

  /**
   * The trailing underscores on accountId_ and syncId_ keep the lambda parameters from shadowing
   * this function's own arguments of the same names.
   */
  public fun findCategoryItemBySyncId(accountId: Long, syncId: String?): Query<Categories> =
      findCategoryItemBySyncId(accountId, syncId) { _id, accountId_, displayName, color, isDeleted,
      orderItem, textColor, syncId_, extraInfo, mailboxId, resourceName ->
    Categories(
      _id,
      accountId_,
      displayName,
      color,
      isDeleted,
      orderItem,
      textColor,
      syncId_,
      extraInfo,
      mailboxId,
      resourceName
    )
  }

  /**
   * Reads the same four columns as findCategories, filtered by account and syncId in
   * FindCategoryByServerIdQuery. The mapper receives them in the order _id, displayName, color,
   * textColor.
   */
  public fun <T : Any> findCategoryByServerId(
    accountId: Long,
    syncId: String?,
    mapper: (_id: Long, displayName: String?, color: Long, textColor: Long?) -> T
  ): Query<T> = FindCategoryByServerIdQuery(accountId, syncId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2)!!,
      cursor.getLong(3)
    )
  }

  public fun findCategoryByServerId(accountId: Long, syncId: String?): Query<FindCategoryByServerId>
      = findCategoryByServerId(accountId, syncId) { _id, displayName, color, textColor ->
    FindCategoryByServerId(
      _id,
      displayName,
      color,
      textColor
    )
  }

  /**
   * Looks up rows by resourceName within one account. A null resourceName switches the filter to
   * IS NULL, and the mapper takes _id, displayName and extraInfo in that column order.
   */
  public fun <T : Any> findCategoryByResouceName(
    accountId: Long,
    resourceName: String?,
    mapper: (_id: Long, displayName: String?, extraInfo: String?) -> T
  ): Query<T> = FindCategoryByResouceNameQuery(accountId, resourceName) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)
    )
  }

  public fun findCategoryByResouceName(accountId: Long, resourceName: String?):
      Query<FindCategoryByResouceName> = findCategoryByResouceName(accountId, resourceName) { _id,
      displayName, extraInfo ->
    FindCategoryByResouceName(
      _id,
      displayName,
      extraInfo
    )
  }

  /**
   * Selects the same three columns as findCategoryByResouceName but keys on syncId instead of
   * resourceName.
   */
  public fun <T : Any> findCategoryBySyncId(
    accountId: Long,
    syncId: String?,
    mapper: (_id: Long, displayName: String?, extraInfo: String?) -> T
  ): Query<T> = FindCategoryBySyncIdQuery(accountId, syncId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2)
    )
  }

  public fun findCategoryBySyncId(accountId: Long, syncId: String?): Query<FindCategoryBySyncId> =
      findCategoryBySyncId(accountId, syncId) { _id, displayName, extraInfo ->
    FindCategoryBySyncId(
      _id,
      displayName,
      extraInfo
    )
  }

  /**
   * Batch variant that fetches many syncIds of one account in a single statement, and adds
   * resourceName as a fourth column.
   */
  public fun <T : Any> findCategoryBySyncIds(
    accountId: Long,
    syncId: Collection<String>,
    mapper: (_id: Long, displayName: String?, extraInfo: String?, resourceName: String?) -> T
  ): Query<T> = FindCategoryBySyncIdsQuery(accountId, syncId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3)
    )
  }

  public fun findCategoryBySyncIds(accountId: Long, syncId: Collection<String>):
      Query<FindCategoryBySyncIds> = findCategoryBySyncIds(accountId, syncId) { _id, displayName,
      extraInfo, resourceName ->
    FindCategoryBySyncIds(
      _id,
      displayName,
      extraInfo,
      resourceName
    )
  }

  /**
   * Has no mapper overload: the single _id column is returned directly as a Long. A null
   * displayName matches categories whose name is NULL, and every row sharing the name within the
   * account comes back.
   */
  public fun findIdByDisplayName(accountId: Long, displayName: String?): Query<Long> =
      FindIdByDisplayNameQuery(accountId, displayName) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Full-row read for one account. There is no ORDER BY, so rows come back in whatever order
   * SQLite produces.
   */
  public fun <T : Any> selectCategoryByAccountId(
    accountId: Long,
    mapper: (_id: Long, accountId: Long, displayName: String?, color: Long, isDeleted: Long?,
        orderItem: Long?, textColor: Long?, syncId: String?, extraInfo: String?, mailboxId: Long?,
        resourceName: String?) -> T
  ): Query<T> = SelectCategoryByAccountIdQuery(accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10)
    )
  }

  public fun selectCategoryByAccountId(accountId: Long): Query<Categories> =
      selectCategoryByAccountId(accountId) { _id, accountId_, displayName, color, isDeleted,
      orderItem, textColor, syncId, extraInfo, mailboxId, resourceName ->
    Categories(
      _id,
      accountId_,
      displayName,
      color,
      isDeleted,
      orderItem,
      textColor,
      syncId,
      extraInfo,
      mailboxId,
      resourceName
    )
  }

  /**
   * Reads every row of every account. The SQL text never varies, so the library's Query factory is
   * used directly with the Categories table key, instead of a private inner class.
   */
  public fun <T : Any> selectCategories(mapper: (
    _id: Long,
    accountId: Long,
    displayName: String?,
    color: Long,
    isDeleted: Long?,
    orderItem: Long?,
    textColor: Long?,
    syncId: String?,
    extraInfo: String?,
    mailboxId: Long?,
    resourceName: String?,
  ) -> T): Query<T> = Query(1507524283, arrayOf("Categories"), driver, "Categories.sq",
      "selectCategories",
      """
      |SELECT Categories._id, Categories.accountId, Categories.displayName, Categories.color, Categories.isDeleted, Categories.orderItem, Categories.textColor, Categories.syncId, Categories.extraInfo, Categories.mailboxId, Categories.resourceName FROM Categories
      """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10)
    )
  }

  public fun selectCategories(): Query<Categories> = selectCategories { _id, accountId, displayName,
      color, isDeleted, orderItem, textColor, syncId, extraInfo, mailboxId, resourceName ->
    Categories(
      _id,
      accountId,
      displayName,
      color,
      isDeleted,
      orderItem,
      textColor,
      syncId,
      extraInfo,
      mailboxId,
      resourceName
    )
  }

  /**
   * mailboxId is nullable: passing null selects the rows that have no mailbox, through IS NULL.
   */
  public fun <T : Any> selectCategoryByMailboxId(mailboxId: Long?, mapper: (
    _id: Long,
    accountId: Long,
    displayName: String?,
    color: Long,
    isDeleted: Long?,
    orderItem: Long?,
    textColor: Long?,
    syncId: String?,
    extraInfo: String?,
    mailboxId: Long?,
    resourceName: String?,
  ) -> T): Query<T> = SelectCategoryByMailboxIdQuery(mailboxId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getLong(3)!!,
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getString(10)
    )
  }

  /**
   * mailboxId_ avoids shadowing the mailboxId argument of this function.
   */
  public fun selectCategoryByMailboxId(mailboxId: Long?): Query<Categories> =
      selectCategoryByMailboxId(mailboxId) { _id, accountId, displayName, color, isDeleted,
      orderItem, textColor, syncId, extraInfo, mailboxId_, resourceName ->
    Categories(
      _id,
      accountId,
      displayName,
      color,
      isDeleted,
      orderItem,
      textColor,
      syncId,
      extraInfo,
      mailboxId_,
      resourceName
    )
  }

  /**
   * Only column 0 is mapped, and it may be NULL, so the results can contain null for categories
   * that have no mailbox.
   */
  public fun <T : Any> selectMailboxIdsByCategoryIds(_id: Collection<Long>, mapper: (mailboxId: Long?)
      -> T): Query<T> = SelectMailboxIdsByCategoryIdsQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  public fun selectMailboxIdsByCategoryIds(_id: Collection<Long>):
      Query<SelectMailboxIdsByCategoryIds> = selectMailboxIdsByCategoryIds(_id) { mailboxId ->
    SelectMailboxIdsByCategoryIds(
      mailboxId
    )
  }

  /**
   * Returns an ExecutableQuery with no table listener, because last_insert_rowid reflects the
   * connection rather than the table contents. Run it on the same connection right after
   * insertSimpleCategory or insertCategory, for example inside the same transaction, to read the
   * new _id.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(121787880,
      driver, "Categories.sq", "selectLastInsertedRowId",
      """
      |SELECT last_insert_rowid()
      """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Inserts only accountId, displayName and color. Every other column is left to the table's own
   * default.
   */
  public fun insertSimpleCategory(
    accountId: Long,
    displayName: String?,
    color: Long,
  ): QueryResult<Long> {
    // The returned QueryResult carries the driver's count of changed rows, not the new row id;
    // selectLastInsertedRowId gives the id.
    val result = driver.execute(-992603924,
        """
    |INSERT INTO Categories (
    |    accountId,
    |    displayName,
    |    color
    |) VALUES (?, ?, ?)
    """.trimMargin(), 3) {
      // Bind indexes are zero-based and follow the order of the ? placeholders in the column list.
      bindLong(0, accountId)
      bindString(1, displayName)
      bindLong(2, color)
    }
    // Notifies listeners registered under Categories, which covers every lookup in this class, so
    // live observers re-run after the insert.
    notifyQueries(-992603924) { emit ->
      emit("Categories")
    }
    return result
  }

  /**
   * Binds nine values in the order of the column list. A null value for any nullable argument is
   * stored as SQL NULL.
   */
  public fun insertCategory(
    accountId: Long,
    displayName: String?,
    syncId: String?,
    mailboxId: Long?,
    color: Long,
    textColor: Long?,
    orderItem: Long?,
    extraInfo: String?,
    resourceName: String?,
  ): QueryResult<Long> {
    // The 9 passed after the SQL is the parameter count, and it must equal the number of ? markers
    // in the statement.
    val result = driver.execute(238326298, """
    |INSERT INTO Categories (
    |    accountId,
    |    displayName,
    |    syncId,
    |    mailboxId,
    |    color,
    |    textColor,
    |    orderItem,
    |    extraInfo,
    |    resourceName
    |) VALUES (?, ?, ?, ?, ?, ?, ?, ?,?)
    """.trimMargin(), 9) {
      bindLong(0, accountId)
      bindString(1, displayName)
      bindString(2, syncId)
      bindLong(3, mailboxId)
      bindLong(4, color)
      bindLong(5, textColor)
      bindLong(6, orderItem)
      bindString(7, extraInfo)
      bindString(8, resourceName)
    }
    notifyQueries(238326298) { emit ->
      emit("Categories")
    }
    return result
  }

  /**
   * The parameter order mirrors the SET clause and then the WHERE clause, which is also the bind
   * order 0 to 3. Swapping textColor and color at a call site still compiles, because both are
   * Long.
   */
  public fun updateSimpleCategory(
    textColor: Long?,
    color: Long,
    displayName: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-204100868,
        """
    |UPDATE Categories SET
    |    textColor = ?,
    |    color = ?,
    |    displayName = ?
    |WHERE _id = ?
    """.trimMargin(), 4) {
      bindLong(0, textColor)
      bindLong(1, color)
      bindString(2, displayName)
      bindLong(3, _id)
    }
    notifyQueries(-204100868) { emit ->
      emit("Categories")
    }
    return result
  }

  /**
   * Updates the name, color and extraInfo of one row by _id and leaves textColor untouched.
   * updateSimpleCategory is the reverse: it sets textColor but not extraInfo.
   */
  public fun updateCategory(
    displayName: String?,
    color: Long,
    extraInfo: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-214632406,
        """
    |UPDATE Categories SET
    |    displayName = ?,
    |    color = ?,
    |    extraInfo = ?
    |WHERE _id = ?
    """.trimMargin(), 4) {
      bindString(0, displayName)
      bindLong(1, color)
      bindString(2, extraInfo)
      bindLong(3, _id)
    }
    notifyQueries(-214632406) { emit ->
      emit("Categories")
    }
    return result
  }

  public fun deleteItem(_id: Collection<Long>): QueryResult<Long> {
    // The placeholder list is built at call time. For example, three ids give IN (?, ?, ?) with
    // three bound values. Because the SQL text depends on the size, the driver gets null instead
    // of a fixed statement identifier.
    val _idIndexes = createArguments(count = _id.size)
    val result = driver.execute(null, """DELETE FROM Categories WHERE _id IN $_idIndexes""",
        _id.size) {
      // Each id binds at its own position in the collection, from 0 up to size minus one.
      _id.forEachIndexed { index, _id_ ->
          bindLong(index, _id_)
      }
    }
    // The notification reaches every query listening on Categories, whatever identifier the
    // execute call used.
    notifyQueries(1569273889) { emit ->
      emit("Categories")
    }
    return result
  }

  public fun deleteItemByMailboxId(mailboxId: Long?): QueryResult<Long> {
    // IS is chosen for null because = NULL never matches in SQL. With mailboxId null, the rows
    // that have no mailbox are deleted.
    val result = driver.execute(null, """DELETE FROM Categories WHERE mailboxId ${ if (mailboxId ==
        null) "IS" else "=" } ?""", 1) {
      bindLong(0, mailboxId)
    }
    notifyQueries(466680695) { emit ->
      emit("Categories")
    }
    return result
  }

  public fun updateCategoryDisplayName(
    displayName: String?,
    accountId: Long,
    syncId: String?,
  ): QueryResult<Long> {
    // Renames every row that matches both the account and the syncId, not just the first. A null
    // syncId targets the rows whose syncId is NULL.
    val result = driver.execute(null,
        """UPDATE Categories SET displayName = ? WHERE accountId =? AND syncId ${ if (syncId == null)
        "IS" else "=" } ?""", 3) {
      bindString(0, displayName)
      bindLong(1, accountId)
      bindString(2, syncId)
    }
    notifyQueries(-382031901) { emit ->
      emit("Categories")
    }
    return result
  }

  /**
   * Keeps accountId as a field so that execute binds it again each time the query runs, such as
   * after a listener reports a change.
   */
  private inner class FindCategoryAndMailboxMapQuery<out T : Any>(
    public val accountId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Subscribing under the table key Categories is what lets notifyQueries from the write methods
     * reach this query.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    /**
     * The SQL runs only when the Query is executed, not when it is built.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(875984261,
        """SELECT _id, mailboxId FROM Categories WHERE accountId = ?""", mapper, 1) {
      bindLong(0, accountId)
    }

    /**
     * Gives a readable label combining the source file and the query name.
     */
    override fun toString(): String = "Categories.sq:findCategoryAndMailboxMap"
  }

  private inner class FindCategoriesQuery<out T : Any>(
    public val accountId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    /**
     * In ascending order SQLite sorts NULL orderItem values first. _id breaks ties, so rows with
     * equal orderItem keep a stable order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-902530056,
        """SELECT _id, displayName, color, textColor FROM Categories WHERE accountId = ? ORDER BY orderItem ASC, _id ASC""",
        mapper, 1) {
      bindLong(0, accountId)
    }

    override fun toString(): String = "Categories.sq:findCategories"
  }

  private inner class FindCategoriesByIdsQuery<out T : Any>(
    public val _id: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Placeholders are computed on every execution from the current size of the held collection.
      val _idIndexes = createArguments(count = _id.size)
      return driver.executeQuery(null,
          """
          |SELECT Categories._id, Categories.accountId, Categories.displayName, Categories.color, Categories.isDeleted, Categories.orderItem, Categories.textColor, Categories.syncId, Categories.extraInfo, Categories.mailboxId, Categories.resourceName FROM Categories WHERE _id IN $_idIndexes
          """.trimMargin(), mapper, _id.size) {
        _id.forEachIndexed { index, _id_ ->
            bindLong(index, _id_)
        }
      }
    }

    override fun toString(): String = "Categories.sq:findCategoriesByIds"
  }

  private inner class FindCategoryItemBySyncIdQuery<out T : Any>(
    public val accountId: Long,
    public val syncId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    /**
     * The SQL keeps two bindings whatever syncId is; only the operator changes between IS and =.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT Categories._id, Categories.accountId, Categories.displayName, Categories.color, Categories.isDeleted, Categories.orderItem, Categories.textColor, Categories.syncId, Categories.extraInfo, Categories.mailboxId, Categories.resourceName FROM Categories WHERE accountId = ? AND syncId ${ if (syncId == null) "IS" else "=" } ?
        """.trimMargin(), mapper, 2) {
      bindLong(0, accountId)
      bindString(1, syncId)
    }

    override fun toString(): String = "Categories.sq:findCategoryItemBySyncId"
  }

  private inner class FindCategoryByServerIdQuery<out T : Any>(
    public val accountId: Long,
    public val syncId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    /**
     * The filter is the same as in FindCategoryItemBySyncIdQuery, but only four columns are
     * selected.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT _id, displayName, color, textColor FROM Categories WHERE accountId = ? AND syncId ${
        if (syncId == null) "IS" else "=" } ?
        """.trimMargin(), mapper, 2) {
      bindLong(0, accountId)
      bindString(1, syncId)
    }

    override fun toString(): String = "Categories.sq:findCategoryByServerId"
  }

  private inner class FindCategoryByResouceNameQuery<out T : Any>(
    public val accountId: Long,
    public val resourceName: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    /**
     * resourceName decides the operator: IS when null, = otherwise. Its bind at index 1 follows
     * the accountId bind at index 0.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT _id, displayName, extraInfo FROM Categories WHERE accountId = ? AND resourceName ${
        if (resourceName == null) "IS" else "=" } ?""", mapper, 2) {
      bindLong(0, accountId)
      bindString(1, resourceName)
    }

    override fun toString(): String = "Categories.sq:findCategoryByResouceName"
  }

  private inner class FindCategoryBySyncIdQuery<out T : Any>(
    public val accountId: Long,
    public val syncId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT _id, displayName, extraInfo FROM Categories WHERE accountId = ? AND syncId ${
        if (syncId == null) "IS" else "=" } ?""", mapper, 2) {
      bindLong(0, accountId)
      bindString(1, syncId)
    }

    override fun toString(): String = "Categories.sq:findCategoryBySyncId"
  }

  private inner class FindCategoryBySyncIdsQuery<out T : Any>(
    public val accountId: Long,
    public val syncId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // accountId takes bind index 0, so each syncId is shifted by one. For two syncIds a and b,
      // the SQL ends in IN (?, ?) with 3 bindings: accountId at 0, a at 1 and b at 2.
      val syncIdIndexes = createArguments(count = syncId.size)
      return driver.executeQuery(null,
          """SELECT _id, displayName, extraInfo, resourceName FROM Categories WHERE accountId = ? AND syncId  IN $syncIdIndexes""",
          mapper, 1 + syncId.size) {
        bindLong(0, accountId)
        syncId.forEachIndexed { index, syncId_ ->
            bindString(index + 1, syncId_)
        }
      }
    }

    override fun toString(): String = "Categories.sq:findCategoryBySyncIds"
  }

  private inner class FindIdByDisplayNameQuery<out T : Any>(
    public val accountId: Long,
    public val displayName: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    /**
     * Filters on the exact displayName, with IS NULL for a null name. Comparison follows the
     * column's collation.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT _id FROM Categories WHERE accountId = ? AND displayName ${ if (displayName == null)
        "IS" else "=" } ?""", mapper, 2) {
      bindLong(0, accountId)
      bindString(1, displayName)
    }

    override fun toString(): String = "Categories.sq:findIdByDisplayName"
  }

  private inner class SelectCategoryByAccountIdQuery<out T : Any>(
    public val accountId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    /**
     * The SQL text here is fixed, so a numeric statement identifier is passed in place of null.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1331874804,
        """
        |SELECT Categories._id, Categories.accountId, Categories.displayName, Categories.color, Categories.isDeleted, Categories.orderItem, Categories.textColor, Categories.syncId, Categories.extraInfo, Categories.mailboxId, Categories.resourceName FROM Categories WHERE accountId = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, accountId)
    }

    override fun toString(): String = "Categories.sq:selectCategoryByAccountId"
  }

  private inner class SelectCategoryByMailboxIdQuery<out T : Any>(
    public val mailboxId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    /**
     * Uses a single bind at index 0, which bindLong sets to NULL when mailboxId is null, matching
     * the IS NULL branch.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
        |SELECT Categories._id, Categories.accountId, Categories.displayName, Categories.color, Categories.isDeleted, Categories.orderItem, Categories.textColor, Categories.syncId, Categories.extraInfo, Categories.mailboxId, Categories.resourceName FROM Categories WHERE mailboxId ${ if (mailboxId == null) "IS" else "=" } ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, mailboxId)
    }

    override fun toString(): String = "Categories.sq:selectCategoryByMailboxId"
  }

  private inner class SelectMailboxIdsByCategoryIdsQuery<out T : Any>(
    public val _id: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Categories", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Categories", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Returns one row per matching category, in SQLite's scan order rather than the order of the
      // ids. Two categories that share a mailbox give that mailbox id twice.
      val _idIndexes = createArguments(count = _id.size)
      return driver.executeQuery(null,
          """SELECT mailboxId FROM Categories WHERE _id IN $_idIndexes""", mapper, _id.size) {
        _id.forEachIndexed { index, _id_ ->
            bindLong(index, _id_)
        }
      }
    }

    override fun toString(): String = "Categories.sq:selectMailboxIdsByCategoryIds"
  }
}
