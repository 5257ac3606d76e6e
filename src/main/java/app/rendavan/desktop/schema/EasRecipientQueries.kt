/*
 * Reads and writes rows of the EasRecipient table through an SqlDriver. Reads return Query objects
 * whose inner classes subscribe to the "EasRecipient" table key on the driver. Every write runs
 * driver.execute and then notifyQueries with that same key, so live queries run again after any
 * insert, update or delete. Nullable filters switch between IS and = so that a null argument
 * matches NULL columns. Collection arguments get one placeholder each from createArguments.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

public class EasRecipientQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * The mapper gets the columns by position, 0 to 10, in the order of the SELECT in
   * FindRecipientsQuery, so the two lists must change together; only _id is asserted non-null.
   */
  public fun <T : Any> findRecipients(
    accountKey: Long?,
    `value`: Collection<String>,
    mapper: (
      _id: Long,
      accountKey: Long?,
      emailAddress: String?,
      certificates: String?,
      isValid: Long?,
      validFrom: Long?,
      validTo: Long?,
      flags: Long?,
      lastUpdate: Long?,
      keyUsage: Long?,
      isRevoked: Long?,
    ) -> T,
  ): Query<T> = FindRecipientsQuery(accountKey, value) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10)
    )
  }

  /**
   * Same query as above, with each row turned into an EasRecipient in column order.
   */
  public fun findRecipients(accountKey: Long?, `value`: Collection<String>): Query<EasRecipient> =
      findRecipients(accountKey, value) { _id, accountKey_, emailAddress, certificates, isValid, validFrom, validTo, flags, lastUpdate, keyUsage, isRevoked ->
    EasRecipient(
      _id,
      accountKey_,
      emailAddress,
      certificates,
      isValid,
      validFrom,
      validTo,
      flags,
      lastUpdate,
      keyUsage,
      isRevoked
    )
  }

  /**
   * Returns a row count and not a boolean; count() always yields exactly one row, so the non-null
   * assertion holds.
   */
  public fun exist(accountKey: Long?, emailAddress: String?): Query<Long> = ExistQuery(accountKey,
      emailAddress) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Runs the same SQL as exist and differs from it only in its toString label.
   */
  public fun countByAccountAndEmail(accountKey: Long?, emailAddress: String?): Query<Long> =
      CountByAccountAndEmailQuery(accountKey, emailAddress) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Placeholder 0 takes isRevoked and the ids fill slots from 1 onward, so the argument count is
   * one more than the number of ids; for example, ids [5, 9] give two IN placeholders and three
   * bound values.
   */
  public fun updateRevoked(isRevoked: Long?, _id: Collection<Long>): QueryResult<Long> {
    val _idIndexes = createArguments(count = _id.size)
    // The statement identifier is null because the SQL text changes with the number of ids, so no
    // single cached statement fits it.
    return driver.execute(null,
        """UPDATE EasRecipient SET isRevoked = ? WHERE _id IN $_idIndexes""",
        1 + _id.size) {
          bindLong(0, isRevoked)
          _id.forEachIndexed { index, _id_ ->
            bindLong(index + 1, _id_)
          }
        }.also {
      // Listeners registered on "EasRecipient" are told to run their queries again.
      notifyQueries(-1877338484) { emit ->
        emit("EasRecipient")
      }
    }
  }

  /**
   * No argument comes before the ids, so binding starts at index 0, unlike updateRevoked.
   */
  public fun deleteByIds(_id: Collection<Long>): QueryResult<Long> {
    val _idIndexes = createArguments(count = _id.size)
    return driver.execute(null, """DELETE FROM EasRecipient WHERE _id IN $_idIndexes""", _id.size) {
          _id.forEachIndexed { index, _id_ ->
            bindLong(index, _id_)
          }
        }.also {
      notifyQueries(-1217067347) { emit ->
        emit("EasRecipient")
      }
    }
  }

  /**
   * Overwrites every column, nulls included, of the row with the given _id; _id is bound last, at
   * index 10.
   */
  public fun update(
    accountKey: Long?,
    emailAddress: String?,
    certificates: String?,
    isValid: Long?,
    validFrom: Long?,
    validTo: Long?,
    flags: Long?,
    lastUpdate: Long?,
    keyUsage: Long?,
    isRevoked: Long?,
    _id: Long,
  ): QueryResult<Long> = driver.execute(595236786,
      """
      |UPDATE EasRecipient SET
      |    accountKey =? , emailAddress =?, certificates =?,
      |    isValid=?, validFrom=?, validTo=?, flags=?, lastUpdate=?, keyUsage=?, isRevoked=?
      |WHERE _id = ?
      """.trimMargin(), 11) {
        bindLong(0, accountKey)
        bindString(1, emailAddress)
        bindString(2, certificates)
        bindLong(3, isValid)
        bindLong(4, validFrom)
        bindLong(5, validTo)
        bindLong(6, flags)
        bindLong(7, lastUpdate)
        bindLong(8, keyUsage)
        bindLong(9, isRevoked)
        bindLong(10, _id)
      }.also {
    notifyQueries(595236786) { emit ->
      emit("EasRecipient")
    }
  }

  /**
   * _id is neither listed nor bound, so its value comes from the table definition; the other ten
   * fields are bound in column order.
   */
  public fun insert(EasRecipient: EasRecipient): QueryResult<Long> = driver.execute(250290594, """
      |INSERT INTO EasRecipient
      |(
      |    accountKey, emailAddress, certificates,
      |    isValid, validFrom, validTo, flags, lastUpdate, keyUsage, isRevoked
      |)
      |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
      """.trimMargin(), 10) {
        bindLong(0, EasRecipient.accountKey)
        bindString(1, EasRecipient.emailAddress)
        bindString(2, EasRecipient.certificates)
        bindLong(3, EasRecipient.isValid)
        bindLong(4, EasRecipient.validFrom)
        bindLong(5, EasRecipient.validTo)
        bindLong(6, EasRecipient.flags)
        bindLong(7, EasRecipient.lastUpdate)
        bindLong(8, EasRecipient.keyUsage)
        bindLong(9, EasRecipient.isRevoked)
      }.also {
    notifyQueries(250290594) { emit ->
      emit("EasRecipient")
    }
  }

  private inner class FindRecipientsQuery<out T : Any>(
    public val accountKey: Long?,
    public val `value`: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Keying on the table name links this query to the notifyQueries calls of every write method.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("EasRecipient", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EasRecipient", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val valueIndexes = createArguments(count = value.size)
      // A null accountKey produces "IS ?", which matches rows with no account; "= NULL" would
      // match none.
      return driver.executeQuery(null,
          """SELECT EasRecipient._id, EasRecipient.accountKey, EasRecipient.emailAddress, EasRecipient.certificates, EasRecipient.isValid, EasRecipient.validFrom, EasRecipient.validTo, EasRecipient.flags, EasRecipient.lastUpdate, EasRecipient.keyUsage, EasRecipient.isRevoked FROM EasRecipient WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND LOWER(emailAddress) IN $valueIndexes""",
          mapper, 1 + value.size) {
            bindLong(0, accountKey)
            value.forEachIndexed { index, value_ ->
              bindString(index + 1, value_)
            }
          }
    }

    override fun toString(): String = "EasRecipient.sq:findRecipients"
  }

  private inner class ExistQuery<out T : Any>(
    public val accountKey: Long?,
    public val emailAddress: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EasRecipient", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EasRecipient", listener = listener)
    }

    /**
     * The SQL text depends on which arguments are null, so no fixed statement identifier is
     * passed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT count() FROM EasRecipient WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND emailAddress ${ if (emailAddress == null) "IS" else "=" } ?""",
        mapper, 2) {
      bindLong(0, accountKey)
      bindString(1, emailAddress)
    }

    override fun toString(): String = "EasRecipient.sq:exist"
  }

  private inner class CountByAccountAndEmailQuery<out T : Any>(
    public val accountKey: Long?,
    public val emailAddress: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("EasRecipient", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("EasRecipient", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        """SELECT count() FROM EasRecipient WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND emailAddress ${ if (emailAddress == null) "IS" else "=" } ?""",
        mapper, 2) {
      bindLong(0, accountKey)
      bindString(1, emailAddress)
    }

    override fun toString(): String = "EasRecipient.sq:countByAccountAndEmail"
  }
}
