/*
 * Wraps SQL access to the SuggestContact table: four read queries return Query objects that run
 * their SELECT only when executed, and each row is mapped by column position into a
 * caller-supplied mapper or, in the convenience overloads, into a SuggestContact. Every read query
 * registers its listeners under the "SuggestContact" table key. Insert, update and
 * removeSuggestContact each emit that same key after writing, so listening queries learn the table
 * changed and can re-run. Writes go straight to the driver and return its QueryResult<Long>.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Passes the driver to TransacterImpl, which supplies notifyQueries here and lets these statements
 * run inside transactions opened through the same instance.
 */
class SuggestContactQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Column positions 0 to 7 follow the SELECT list in GetSuggestByAccountAndEmailQuery. _id is
   * read with !! because it is the only column the mapper types as non-null, so a NULL there would
   * throw.
   */
  public fun <T : Any> getSuggestByAccountAndEmail(
    accountKey: Long?,
    emailAddress: String?,
    mapper: (
      _id: Long,
      accountKey: Long?,
      personal: String?,
      emailAddress: String?,
      vip: Long?,
      rank: Long?,
      replyFlag: Long?,
      downloadFlag: Long?,
    ) -> T,
  ): Query<T> = GetSuggestByAccountAndEmailQuery(accountKey, emailAddress) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7)
    )
  }

  /**
   * Passes each column straight into the SuggestContact constructor in the same order; the
   * trailing underscores keep the lambda parameters from shadowing the method's own arguments.
   */
  public fun getSuggestByAccountAndEmail(accountKey: Long?, emailAddress: String?):
      Query<SuggestContact> = getSuggestByAccountAndEmail(accountKey, emailAddress) { _id,
      accountKey_, personal, emailAddress_, vip, rank, replyFlag, downloadFlag ->
    SuggestContact(
      _id,
      accountKey_,
      personal,
      emailAddress_,
      vip,
      rank,
      replyFlag,
      downloadFlag
    )
  }

  /**
   * Matches one account against any of several addresses. An address in the collection with no
   * stored row simply yields no row, so the result can be shorter than the collection.
   */
  public fun <T : Any> getSuggestByAccountAndEmails(
    accountKey: Long?,
    emailAddress: Collection<String>,
    mapper: (
      _id: Long,
      accountKey: Long?,
      personal: String?,
      emailAddress: String?,
      vip: Long?,
      rank: Long?,
      replyFlag: Long?,
      downloadFlag: Long?,
    ) -> T,
  ): Query<T> = GetSuggestByAccountAndEmailsQuery(accountKey, emailAddress) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7)
    )
  }

  public fun getSuggestByAccountAndEmails(accountKey: Long?, emailAddress: Collection<String>):
      Query<SuggestContact> = getSuggestByAccountAndEmails(accountKey, emailAddress) { _id,
      accountKey_, personal, emailAddress_, vip, rank, replyFlag, downloadFlag ->
    SuggestContact(
      _id,
      accountKey_,
      personal,
      emailAddress_,
      vip,
      rank,
      replyFlag,
      downloadFlag
    )
  }

  /**
   * Both arguments go into LIKE unchanged, so the caller must supply any % or _ wildcards. A row
   * matches when either its address or its name matches, and at most 30 rows are returned.
   */
  public fun <T : Any> searchSuggestContact(
    emailAddress: String,
    personal: String,
    mapper: (
      _id: Long,
      accountKey: Long?,
      personal: String?,
      emailAddress: String?,
      vip: Long?,
      rank: Long?,
      replyFlag: Long?,
      downloadFlag: Long?,
    ) -> T,
  ): Query<T> = SearchSuggestContactQuery(emailAddress, personal) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7)
    )
  }

  public fun searchSuggestContact(emailAddress: String, personal: String):
      Query<SuggestContact> = searchSuggestContact(emailAddress, personal) { _id, accountKey,
      personal_, emailAddress_, vip, rank, replyFlag, downloadFlag ->
    SuggestContact(
      _id,
      accountKey,
      personal_,
      emailAddress_,
      vip,
      rank,
      replyFlag,
      downloadFlag
    )
  }

  /**
   * Exact match on the address, where null matches rows whose address is NULL, capped at 30 rows.
   */
  public fun <T : Any> searchEmail(emailAddress: String?, mapper: (
    _id: Long,
    accountKey: Long?,
    personal: String?,
    emailAddress: String?,
    vip: Long?,
    rank: Long?,
    replyFlag: Long?,
    downloadFlag: Long?,
  ) -> T): Query<T> = SearchEmailQuery(emailAddress) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7)
    )
  }

  public fun searchEmail(emailAddress: String?): Query<SuggestContact> = searchEmail(emailAddress)
      { _id, accountKey, personal, emailAddress_, vip, rank, replyFlag, downloadFlag ->
    SuggestContact(
      _id,
      accountKey,
      personal,
      emailAddress_,
      vip,
      rank,
      replyFlag,
      downloadFlag
    )
  }

  /**
   * Leaves _id out of the column list so the database assigns it, and the _id of the passed object
   * is ignored. Binding indexes 0 to 6 follow the column order in the statement.
   */
  public fun insert(SuggestContact: SuggestContact): QueryResult<Long> {
    val result = driver.execute(670333532,
        """
    |INSERT INTO SuggestContact
    |(
    |    accountKey, personal, emailAddress, vip, rank, replyFlag, downloadFlag
    |) VALUES (?, ?, ?, ?, ?, ?, ?)
    """.trimMargin(), 7) {
          bindLong(0, SuggestContact.accountKey)
          bindString(1, SuggestContact.personal)
          bindString(2, SuggestContact.emailAddress)
          bindLong(3, SuggestContact.vip)
          bindLong(4, SuggestContact.rank)
          bindLong(5, SuggestContact.replyFlag)
          bindLong(6, SuggestContact.downloadFlag)
        }
    // Emitting the table key after the write tells every query listening on SuggestContact that
    // its results may be stale.
    notifyQueries(670333532) { emit ->
      emit("SuggestContact")
    }
    return result
  }

  /**
   * Changes only the name, reply flag and VIP value of the row chosen by _id; accountKey,
   * emailAddress, rank and downloadFlag keep their stored values. If no row has that _id, nothing
   * changes.
   */
  public fun update(
    personal: String?,
    replyFlag: Long?,
    vip: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(1015279724,
        """
    |UPDATE SuggestContact SET
    |    personal = ?,
    |    replyFlag = ?,
    |    vip = ?
    |WHERE _id = ?
    """.trimMargin(), 4) {
          bindString(0, personal)
          bindLong(1, replyFlag)
          bindLong(2, vip)
          bindLong(3, _id)
        }
    notifyQueries(1015279724) { emit ->
      emit("SuggestContact")
    }
    return result
  }

  /**
   * Deletes every row with that address across all accounts, not just one. A null identifier is
   * passed because the SQL text differs between the null and non-null cases.
   */
  public fun removeSuggestContact(emailAddress: String?): QueryResult<Long> {
    // A null value needs "IS" since "= NULL" never matches in SQL.
    val result = driver.execute(null,
        """DELETE FROM SuggestContact WHERE emailAddress ${if (emailAddress == null) "IS" else
        "="} ?""",
        1) {
          bindString(0, emailAddress)
        }
    notifyQueries(-1497416701) { emit ->
      emit("SuggestContact")
    }
    return result
  }

  /**
   * Keeps its arguments so that each execute rebuilds and rebinds the statement, choosing IS or =
   * for each argument the same way removeSuggestContact does.
   */
  private inner class GetSuggestByAccountAndEmailQuery<out T : Any>(
    public val accountKey: Long?,
    public val emailAddress: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registering under the table key ties this query to the notifications that insert, update and
     * removeSuggestContact emit.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("SuggestContact", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SuggestContact", listener = listener)
    }

    /**
     * Passes null as the identifier because the SQL text changes with which arguments are null, so
     * no single cached statement fits. For example, accountKey 3 with a null address yields
     * "accountKey = ? AND emailAddress IS ?".
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT SuggestContact._id, SuggestContact.accountKey, SuggestContact.personal, SuggestContact.emailAddress, SuggestContact.vip, SuggestContact.rank, SuggestContact.replyFlag, SuggestContact.downloadFlag FROM SuggestContact WHERE accountKey ${if (accountKey == null) "IS" else "="} ? AND emailAddress ${if
        (emailAddress == null) "IS" else "="} ?""", mapper, 2) {
          bindLong(0, accountKey)
          bindString(1, emailAddress)
        }

    override fun toString(): String = "SuggestContact.sq:getSuggestByAccountAndEmail"
  }

  private inner class GetSuggestByAccountAndEmailsQuery<out T : Any>(
    public val accountKey: Long?,
    public val emailAddress: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SuggestContact", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SuggestContact", listener = listener)
    }

    /**
     * Builds one placeholder per address. With two addresses, createArguments gives "(?, ?)",
     * accountKey binds at index 0 and the addresses at indexes 1 and 2, which is why the argument
     * count is 1 + size.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val emailAddressIndexes = createArguments(count = emailAddress.size)
      return driver.executeQuery(null,
          """SELECT SuggestContact._id, SuggestContact.accountKey, SuggestContact.personal, SuggestContact.emailAddress, SuggestContact.vip, SuggestContact.rank, SuggestContact.replyFlag, SuggestContact.downloadFlag FROM SuggestContact WHERE accountKey ${if (accountKey == null) "IS" else "="} ? AND emailAddress IN $emailAddressIndexes""",
          mapper, 1 + emailAddress.size) {
            bindLong(0, accountKey)
            // Binds the addresses in the collection's iteration order, one index after accountKey.
            emailAddress.forEachIndexed { index, emailAddress_ ->
              bindString(index + 1, emailAddress_)
            }
          }
    }

    override fun toString(): String = "SuggestContact.sq:getSuggestByAccountAndEmails"
  }

  /**
   * Same listener wiring as the other reads, but filters on the address alone, with no account
   * condition.
   */
  private inner class SearchEmailQuery<out T : Any>(
    public val emailAddress: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SuggestContact", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SuggestContact", listener = listener)
    }

    /**
     * Also passes a null identifier, because the IS or = choice changes the SQL text.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT SuggestContact._id, SuggestContact.accountKey, SuggestContact.personal, SuggestContact.emailAddress, SuggestContact.vip, SuggestContact.rank, SuggestContact.replyFlag, SuggestContact.downloadFlag FROM SuggestContact WHERE emailAddress ${if (emailAddress == null) "IS" else "="} ? LIMIT 30""",
        mapper, 1) {
          bindString(0, emailAddress)
        }

    override fun toString(): String = "SuggestContact.sq:searchEmail"
  }

  private inner class SearchSuggestContactQuery<out T : Any>(
    public val emailAddress: String,
    public val personal: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("SuggestContact", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("SuggestContact", listener = listener)
    }

    /**
     * The SQL text here is fixed, so a fixed identifier is passed and the driver can reuse the
     * prepared statement across executions.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1723409881,
        """SELECT SuggestContact._id, SuggestContact.accountKey, SuggestContact.personal, SuggestContact.emailAddress, SuggestContact.vip, SuggestContact.rank, SuggestContact.replyFlag, SuggestContact.downloadFlag FROM SuggestContact WHERE emailAddress LIKE ? OR personal LIKE ? LIMIT 30""",
        mapper, 2) {
          bindString(0, emailAddress)
          bindString(1, personal)
        }

    override fun toString(): String = "SuggestContact.sq:searchSuggestContact"
  }
}
