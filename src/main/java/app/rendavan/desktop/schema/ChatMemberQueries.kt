/*
 * Reads and writes rows of the ChatMember table through a SqlDriver and maps each result row to a
 * type the caller chooses, or to ChatMember. Each finder has a generic overload that takes a
 * six-argument mapper and reads columns 0 to 5 from the cursor. A second overload passes those
 * columns straight into ChatMember. Finders return lazy Query objects whose SQL is built and bound
 * only when executed, and they listen on the "ChatMember" table. Write methods run on the driver
 * at once, then call notifyQueries with "ChatMember", so those listening queries learn the table
 * changed.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/**
 * Gets transactions, notifyQueries and createArguments from TransacterImpl, all on the one driver
 * passed in here.
 */
class ChatMemberQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Finds members by account key and email, with the query text chosen by
   * FindMemberByAccountKeyQuery at execution. Columns 0 and 1 are forced non-null with !!, so a
   * row with a NULL _id or accountKey throws while being mapped. The other four columns pass
   * through as nullable.
   */
  public fun <T : Any> findMemberByAccountKey(
    accountKey: Long,
    email: String?,
    mapper: (
      _id: Long,
      accountKey: Long,
      email: String?,
      name: String?,
      avatarUrl: String?,
      createdAt: Long?,
    ) -> T,
  ): Query<T> = FindMemberByAccountKeyQuery(accountKey, email) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)
    )
  }

  /**
   * Same lookup as above, with each row turned into ChatMember in table column order.
   */
  public fun findMemberByAccountKey(accountKey: Long, email: String?): Query<ChatMember> =
      findMemberByAccountKey(accountKey, email) { _id, accountKey_, email_, name, avatarUrl, createdAt ->
    ChatMember(
      _id,
      accountKey_,
      email_,
      name,
      avatarUrl,
      createdAt
    )
  }

  /**
   * Email-only lookup across all accounts, with the same null handling as findMemberByAccountKey.
   */
  public fun <T : Any> findMember(
    email: String?,
    mapper: (
      _id: Long,
      accountKey: Long,
      email: String?,
      name: String?,
      avatarUrl: String?,
      createdAt: Long?,
    ) -> T,
  ): Query<T> = FindMemberQuery(email) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)
    )
  }

  public fun findMember(email: String?): Query<ChatMember> = findMember(email) { _id, accountKey, email_, name, avatarUrl, createdAt ->
    ChatMember(
      _id,
      accountKey,
      email_,
      name,
      avatarUrl,
      createdAt
    )
  }

  /**
   * Matches any email in the collection within one account. The collection's size sets how many
   * placeholders the SQL gets when it runs.
   */
  public fun <T : Any> findMembersByAccountKey(
    accountKey: Long,
    email: Collection<String>,
    mapper: (
      _id: Long,
      accountKey: Long,
      email: String?,
      name: String?,
      avatarUrl: String?,
      createdAt: Long?,
    ) -> T,
  ): Query<T> = FindMembersByAccountKeyQuery(accountKey, email) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)
    )
  }

  public fun findMembersByAccountKey(accountKey: Long, email: Collection<String>):
      Query<ChatMember> = findMembersByAccountKey(accountKey, email) { _id, accountKey_, email_,
      name, avatarUrl, createdAt ->
    ChatMember(
      _id,
      accountKey_,
      email_,
      name,
      avatarUrl,
      createdAt
    )
  }

  /**
   * Matches any email in the collection across every account.
   */
  public fun <T : Any> findMembers(
    email: Collection<String>,
    mapper: (
      _id: Long,
      accountKey: Long,
      email: String?,
      name: String?,
      avatarUrl: String?,
      createdAt: Long?,
    ) -> T,
  ): Query<T> = FindMembersQuery(email) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)
    )
  }

  public fun findMembers(email: Collection<String>): Query<ChatMember> = findMembers(email) { _id,
      accountKey, email_, name, avatarUrl, createdAt ->
    ChatMember(
      _id,
      accountKey,
      email_,
      name,
      avatarUrl,
      createdAt
    )
  }

  /**
   * Returns every member row whose accountKey equals the argument.
   */
  public fun <T : Any> getMembersByAccountKey(accountKey: Long, mapper: (
    _id: Long,
    accountKey: Long,
    email: String?,
    name: String?,
    avatarUrl: String?,
    createdAt: Long?,
  ) -> T): Query<T> = GetMembersByAccountKeyQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)
    )
  }

  public fun getMembersByAccountKey(accountKey: Long): Query<ChatMember> =
      getMembersByAccountKey(accountKey) { _id, accountKey_, email, name, avatarUrl, createdAt ->
    ChatMember(
      _id,
      accountKey_,
      email,
      name,
      avatarUrl,
      createdAt
    )
  }

  /**
   * Reads all rows. The SQL has no arguments, so it uses the Query factory instead of an inner
   * class, tied to the ChatMember table for change notification.
   */
  public fun <T : Any> getMembers(mapper: (
    _id: Long,
    accountKey: Long,
    email: String?,
    name: String?,
    avatarUrl: String?,
    createdAt: Long?,
  ) -> T): Query<T> = Query(1_051_709_724, arrayOf("ChatMember"), driver, "ChatMember.sq",
      "getMembers",
      """
  |SELECT ChatMember._id, ChatMember.accountKey, ChatMember.email, ChatMember.name, ChatMember.avatarUrl, ChatMember.createdAt FROM ChatMember
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getLong(5)
    )
  }

  public fun getMembers(): Query<ChatMember> = getMembers { _id, accountKey, email, name,
      avatarUrl, createdAt ->
    ChatMember(
      _id,
      accountKey,
      email,
      name,
      avatarUrl,
      createdAt
    )
  }

  /**
   * Sets name on every row whose email matches, whatever its accountKey. A null email targets rows
   * whose email is NULL. The statement identifier is null because the SQL text changes with email.
   */
  public fun updateDisplayName(name: String?, email: String?): QueryResult<Long> = run {
    driver.execute(null,
        """
    |UPDATE ChatMember SET name =? WHERE email ${ if (email == null) "IS" else "=" } ?
    """.trimMargin(), 2) {
      // Index 0 fills the SET value and index 1 the WHERE value, so a null name writes NULL into
      // the column.
      bindString(0, name)
      bindString(1, email)
    }.also {
      // notifyQueries runs after the statement and before the driver's result is returned, telling
      // queries listening on ChatMember to refresh.
      notifyQueries(2_003_750_795) { emit ->
        emit("ChatMember")
      }
    }
  }

  /**
   * Overwrites every column except _id on the row with the given _id. An _id that matches no row
   * changes nothing.
   */
  public fun update(
    accountKey: Long,
    name: String?,
    email: String?,
    avatarUrl: String?,
    createdAt: Long?,
    _id: Long,
  ): QueryResult<Long> = run {
    driver.execute(2_131_560_834,
        """
    |UPDATE ChatMember SET
    |    accountKey = ?, name =?, email = ?, avatarUrl = ?, createdAt = ?
    |WHERE _id =?
    """.trimMargin(), 6) {
      // Binds follow the SET list in order, then _id at index 5 for the WHERE clause. This matches
      // the parameter order of the method.
      bindLong(0, accountKey)
      bindString(1, name)
      bindString(2, email)
      bindString(3, avatarUrl)
      bindLong(4, createdAt)
      bindLong(5, _id)
    }.also {
      notifyQueries(2_131_560_834) { emit ->
        emit("ChatMember")
      }
    }
  }

  /**
   * Inserts a row built from the given value but leaves out its _id, so the database supplies that
   * column. The parameter carries the same name as its type.
   */
  public fun insert(ChatMember: ChatMember): QueryResult<Long> = run {
    driver.execute(1_786_614_642,
        """
    |INSERT INTO ChatMember
    |(
    |    accountKey, name, email , avatarUrl, createdAt
    |) VALUES (?, ?, ?, ?, ?)
    """.trimMargin(), 5) {
      // Placeholders follow the column list: accountKey, name, email, avatarUrl, createdAt. A null
      // createdAt or string binds as NULL.
      bindLong(0, ChatMember.accountKey)
      bindString(1, ChatMember.name)
      bindString(2, ChatMember.email)
      bindString(3, ChatMember.avatarUrl)
      bindLong(4, ChatMember.createdAt)
    }.also {
      notifyQueries(1_786_614_642) { emit ->
        emit("ChatMember")
      }
    }
  }

  /**
   * Deletes every row of every account. With no placeholders the binder is null and the parameter
   * count is 0.
   */
  public fun clear(): QueryResult<Long> = run {
    driver.execute(-640_718_220, """DELETE FROM ChatMember""", 0, null).also {
      // Notifies the same table as the other writes, so all finders listening on ChatMember re-run
      // after a clear.
      notifyQueries(-640_718_220) { emit ->
        emit("ChatMember")
      }
    }
  }

  /**
   * Keeps the arguments as fields so each execute rebuilds the SQL from them. Listeners attach to
   * the ChatMember table, which is the name every write method emits.
   */
  private inner class FindMemberByAccountKeyQuery<out T : Any>(
    public val accountKey: Long,
    public val email: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMember", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMember", listener = listener)
    }

    /**
     * The comparison is picked on each run. Email "a@x" gives "email = ?" while null gives "email
     * IS ?", because in SQL NULL = NULL is not true and would match no row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
    |SELECT ChatMember._id, ChatMember.accountKey, ChatMember.email, ChatMember.name, ChatMember.avatarUrl, ChatMember.createdAt FROM ChatMember WHERE accountKey = ? AND email ${ if (email == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, accountKey)
      bindString(1, email)
    }

    /**
     * Label used when the query is printed, made from the file and query name.
     */
    override fun toString(): String = "ChatMember.sq:findMemberByAccountKey"
  }

  /**
   * Email-only counterpart of FindMemberByAccountKeyQuery, with a single parameter.
   */
  private inner class FindMemberQuery<out T : Any>(
    public val email: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMember", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMember", listener = listener)
    }

    /**
     * Uses the same IS versus = choice as above, so the identifier stays null as the text varies.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """
    |SELECT ChatMember._id, ChatMember.accountKey, ChatMember.email, ChatMember.name, ChatMember.avatarUrl, ChatMember.createdAt FROM ChatMember WHERE email ${ if (email == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindString(0, email)
    }

    override fun toString(): String = "ChatMember.sq:findMember"
  }

  /**
   * Holds an account key and a collection of emails. The SQL length depends on the collection's
   * size.
   */
  private inner class FindMembersByAccountKeyQuery<out T : Any>(
    public val accountKey: Long,
    public val email: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMember", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMember", listener = listener)
    }

    /**
     * Example: accountKey 7 and emails [a, b, c] build a three-placeholder IN list. That makes
     * four parameters: accountKey at index 0 and the emails at indexes 1 to 3, in the collection's
     * iteration order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val emailIndexes = createArguments(count = email.size)
      return driver.executeQuery(null,
          """
    |SELECT ChatMember._id, ChatMember.accountKey, ChatMember.email, ChatMember.name, ChatMember.avatarUrl, ChatMember.createdAt FROM ChatMember WHERE accountKey = ? AND email IN $emailIndexes
    """.trimMargin(), mapper, 1 + email.size) {
      bindLong(0, accountKey)
      // Each email index is shifted by one because index 0 already holds accountKey.
      email.forEachIndexed { index, elem ->
          bindString(index + 1, elem)
      }
    }
    }

    override fun toString(): String = "ChatMember.sq:findMembersByAccountKey"
  }

  /**
   * Same placeholder scheme as FindMembersByAccountKeyQuery, without the account filter.
   */
  private inner class FindMembersQuery<out T : Any>(
    public val email: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMember", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMember", listener = listener)
    }

    /**
     * With no accountKey, emails bind from index 0 and the parameter count equals the collection's
     * size. Two emails give indexes 0 and 1.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val emailIndexes = createArguments(count = email.size)
      return driver.executeQuery(null,
          """
    |SELECT ChatMember._id, ChatMember.accountKey, ChatMember.email, ChatMember.name, ChatMember.avatarUrl, ChatMember.createdAt FROM ChatMember WHERE email IN $emailIndexes
    """.trimMargin(), mapper, email.size) {
      email.forEachIndexed { index, elem ->
          bindString(index, elem)
      }
    }
    }

    override fun toString(): String = "ChatMember.sq:findMembers"
  }

  /**
   * Account-only finder, whose SQL text never changes.
   */
  private inner class GetMembersByAccountKeyQuery<out T : Any>(
    public val accountKey: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("ChatMember", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("ChatMember", listener = listener)
    }

    /**
     * Passes a fixed identifier, unlike the finders above that pass null, since this statement's
     * text is the same on every run.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1_638_388_709,
        """
    |SELECT ChatMember._id, ChatMember.accountKey, ChatMember.email, ChatMember.name, ChatMember.avatarUrl, ChatMember.createdAt FROM ChatMember WHERE accountKey = ?
    """.trimMargin(), mapper, 1) {
      // Index 0 is the only placeholder.
      bindLong(0, accountKey)
    }

    override fun toString(): String = "ChatMember.sq:getMembersByAccountKey"
  }
}
