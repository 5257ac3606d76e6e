/*
 * Reads and deletes rows of the LDAPServerSetting table through a SQLDelight driver. Each select
 * comes in two forms. The generic form passes the ten cursor columns, in SELECT order, to a caller
 * lambda. The short form plugs in the LDAPServerSetting constructor instead. Selects listen on the
 * table name and deleteByIds notifies that name after running, so live queries re-run after a
 * delete.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class LDAPServerSettingQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Columns are read by position 0 to 9, so these indexes must follow the column order of the SQL
   * string; _id and flags use !! and throw if a row holds NULL there.
   */
  public fun <T : Any> selectAll(mapper: (
    _id: Long,
    accountKey: Long?,
    serverId: String?,
    serverAddress: String?,
    serverPort: Long?,
    securityType: Long?,
    bindDN: String?,
    bindPassword: String?,
    flags: Long,
    baseDN: String?,
  ) -> T): Query<T> = Query(-652244918, arrayOf("LDAPServerSetting"), driver,
      "LDAPServerSetting.sq", "selectAll",
      "SELECT LDAPServerSetting._id, LDAPServerSetting.accountKey, LDAPServerSetting.serverId, LDAPServerSetting.serverAddress, LDAPServerSetting.serverPort, LDAPServerSetting.securityType, LDAPServerSetting.bindDN, LDAPServerSetting.bindPassword, LDAPServerSetting.flags, LDAPServerSetting.baseDN FROM LDAPServerSetting",
      mapper = { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getString(9)
    )
  })

  /**
   * The constructor reference fits because LDAPServerSetting's parameters have the same order and
   * types as the mapper.
   */
  public fun selectAll(): Query<LDAPServerSetting> = selectAll(::LDAPServerSetting)

  /**
   * SelectByAccountIdQuery holds this cursor lambda and supplies the SQL and the binding; the
   * column mapping mirrors selectAll.
   */
  public fun <T : Any> selectByAccountId(accountKey: Long?, mapper: (
    _id: Long,
    accountKey: Long?,
    serverId: String?,
    serverAddress: String?,
    serverPort: Long?,
    securityType: Long?,
    bindDN: String?,
    bindPassword: String?,
    flags: Long,
    baseDN: String?,
  ) -> T): Query<T> = SelectByAccountIdQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getString(9)
    )
  }

  /**
   * The row's key is named accountKey_ so it does not shadow the accountKey argument.
   */
  public fun selectByAccountId(accountKey: Long?): Query<LDAPServerSetting> = selectByAccountId(accountKey) { _id, accountKey_, serverId, serverAddress, serverPort, securityType, bindDN, bindPassword, flags, baseDN ->
    LDAPServerSetting(
      _id,
      accountKey_,
      serverId,
      serverAddress,
      serverPort,
      securityType,
      bindDN,
      bindPassword,
      flags,
      baseDN
    )
  }

  /**
   * Matches flags exactly, not bit by bit: asking for 3 returns no row whose flags are 1.
   */
  public fun <T : Any> selectByFlags(flags: Long, mapper: (
    _id: Long,
    accountKey: Long?,
    serverId: String?,
    serverAddress: String?,
    serverPort: Long?,
    securityType: Long?,
    bindDN: String?,
    bindPassword: String?,
    flags: Long,
    baseDN: String?,
  ) -> T): Query<T> = SelectByFlagsQuery(flags) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8)!!,
      cursor.getString(9)
    )
  }

  /**
   * flags_ keeps the row value apart from the flags argument.
   */
  public fun selectByFlags(flags: Long): Query<LDAPServerSetting> = selectByFlags(flags) { _id, accountKey, serverId, serverAddress, serverPort, securityType, bindDN, bindPassword, flags_, baseDN ->
    LDAPServerSetting(
      _id,
      accountKey,
      serverId,
      serverAddress,
      serverPort,
      securityType,
      bindDN,
      bindPassword,
      flags_,
      baseDN
    )
  }

  public fun deleteByIds(_id: Collection<Long>): QueryResult<Long> {
    // createArguments builds one placeholder per id, so three ids give IN (?, ?, ?) and a
    // parameter count of 3.
    val _idIndexes = createArguments(count = _id.size)
    return driver.execute(null, """DELETE FROM LDAPServerSetting WHERE _id IN $_idIndexes""", _id.size) {
        // Ids are bound by position in the collection's iteration order; a duplicate id just binds
        // the same value twice.
        _id.forEachIndexed { index, _id_ ->
            bindLong(index, _id_)
        }}.also {
      // Runs only after the delete has executed, so listeners on the table re-query and see the
      // rows gone.
      notifyQueries(-1078137861) { emit ->
        emit("LDAPServerSetting")
      }
    }

  }

  /**
   * Keeps the key so execute can pick the SQL form each time it runs.
   */
  private inner class SelectByAccountIdQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Listens on the whole table, so any change notified for LDAPServerSetting re-runs this query
     * whatever its key.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("LDAPServerSetting", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("LDAPServerSetting", listener = listener)
    }

    // A null key needs "IS" instead of "=" to match NULL columns.
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT LDAPServerSetting._id, LDAPServerSetting.accountKey, LDAPServerSetting.serverId, LDAPServerSetting.serverAddress, LDAPServerSetting.serverPort, LDAPServerSetting.securityType, LDAPServerSetting.bindDN, LDAPServerSetting.bindPassword, LDAPServerSetting.flags, LDAPServerSetting.baseDN FROM LDAPServerSetting WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      // With a null key this binds SQL NULL, and the IS form then returns the rows that have no
      // account.
      bindLong(0, accountKey)
    }

    override fun toString(): String = "LDAPServerSetting.sq:selectByAccountId"
  }

  /**
   * Unlike the account query, the SQL text here never changes, so execute passes a fixed
   * identifier to the driver.
   */
  private inner class SelectByFlagsQuery<out T : Any>(
    public val flags: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("LDAPServerSetting", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("LDAPServerSetting", listener = listener)
    }

    /**
     * The single ? is filled at index 0 with the flags given at construction.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-77684071, """SELECT LDAPServerSetting._id, LDAPServerSetting.accountKey, LDAPServerSetting.serverId, LDAPServerSetting.serverAddress, LDAPServerSetting.serverPort, LDAPServerSetting.securityType, LDAPServerSetting.bindDN, LDAPServerSetting.bindPassword, LDAPServerSetting.flags, LDAPServerSetting.baseDN FROM LDAPServerSetting WHERE flags == ?""", mapper, 1) {
      bindLong(0, flags)
    }

    override fun toString(): String = "LDAPServerSetting.sq:selectByFlags"
  }
}
