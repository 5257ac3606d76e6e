/*
 * Reads and writes rows of the HostAuth table: it loads one row by id (either in full or only its
 * server certificate), looks up ids by protocol and address, inserts rows and updates chosen
 * groups of columns. Each read method returns a lazy Query object. Its private inner class binds
 * the parameters and runs the SELECT each time it is executed, and it registers listeners under
 * the table name "HostAuth". Every write goes through driver.execute and then calls notifyQueries
 * with "HostAuth", so those listeners re-run. selectLastInsertedRowId and selectChanges read
 * SQLite connection state and only make sense right after a write on the same connection.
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
 * SqlDelight queries on the HostAuth table.
 */
public class HostAuthQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Nothing runs until the returned Query is executed. An id with no matching row gives an empty
   * result, not a row with a null certificate, so a null passed to the mapper means the row exists
   * but its serverCert column is NULL.
   */
  public fun <T : Any> forServerCert(id: Long, mapper: (serverCert: ByteArray?) -> T): Query<T> =
      ForServerCertQuery(id) { cursor ->
    mapper(
      cursor.getBytes(0)
    )
  }

  /**
   * The default mapper wraps the single nullable blob in ForServerCert.
   */
  public fun forServerCert(id: Long): Query<ForServerCert> = forServerCert(id) { serverCert ->
    ForServerCert(
      serverCert
    )
  }

  /**
   * The mapper's parameter order must match the SELECT column order in RestoreHostAuthWithIdQuery:
   * index 0 is _id, 10 is serverCert, 11 is deviceType and 22 is credentialKey. Only _id and
   * deviceType are read with !!, so a NULL in either throws while the row is mapped.
   */
  public fun <T : Any> restoreHostAuthWithId(id: Long, mapper: (
    _id: Long,
    protocol: String?,
    address: String?,
    port: Long?,
    flags: Long?,
    login: String?,
    password: String?,
    domain: String?,
    accountKey: Long?,
    certAlias: String?,
    serverCert: ByteArray?,
    deviceType: String,
    userAgent: String?,
    userAgentExtra: String?,
    ip: String?,
    type: String?,
    extra1: String?,
    extra2: String?,
    extra3: String?,
    nfalToken: String?,
    graphToken: String?,
    proxyInfo: String?,
    credentialKey: Long?
  ) -> T): Query<T> = RestoreHostAuthWithIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getString(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getString(9),
      cursor.getBytes(10),
      cursor.getString(11)!!,
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getLong(22)
    )
  }

  /**
   * The default mapper passes all 23 columns to the HostAuth constructor in that same order.
   */
  public fun restoreHostAuthWithId(id: Long): Query<HostAuth> = restoreHostAuthWithId(id) {
      _id, protocol, address, port, flags, login, password, domain, accountKey, certAlias,
      serverCert, deviceType, userAgent, userAgentExtra, ip, type, extra1, extra2, extra3,
      nfalToken, graphToken, proxyInfo, credentialKey ->
    HostAuth(
      _id,
      protocol,
      address,
      port,
      flags,
      login,
      password,
      domain,
      accountKey,
      certAlias,
      serverCert,
      deviceType,
      userAgent,
      userAgentExtra,
      ip,
      type,
      extra1,
      extra2,
      extra3,
      nfalToken,
      graphToken,
      proxyInfo,
      credentialKey
    )
  }

  /**
   * Find the ids of existing HostAuth rows with the given protocol and address.
   */
  public fun selectByProtocolAndAddress(protocol: String?, address: String?): Query<Long> =
      SelectByProtocolAndAddressQuery(protocol, address) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * last_insert_rowid() is per connection and the result is a plain ExecutableQuery with no table
   * listeners. Call it right after insertItem to learn the new _id: if the insert created row 7,
   * this returns 7.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(2133856724, driver,
      "HostAuth.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * changes() counts the rows touched by the most recent INSERT, UPDATE or DELETE on the
   * connection. After updateGraphToken with an id that is not in the table, it returns 0.
   */
  public fun selectChanges(): ExecutableQuery<Long> = Query(685242736, driver, "HostAuth.sq", "selectChanges",
      "SELECT changes()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id is left out of the column list, so SQLite assigns it. The parameter named HostAuth shadows
   * the HostAuth type inside this body.
   */
  public fun insertItem(HostAuth: HostAuth): QueryResult<Long> {
    // The integer is this statement's identifier, which the driver uses to cache the prepared
    // statement and which is passed to notifyQueries. The last argument, 22, must equal the number
    // of placeholders.
    val result = driver.execute(256217795, """
        |INSERT INTO HostAuth(
        |    protocol, address , port , flags , login , password ,
        |    domain , accountKey ,certAlias ,serverCert ,deviceType,
        |    userAgent , userAgentExtra , ip , type , extra1 , extra2 , extra3 , nfalToken ,
        |    graphToken , proxyInfo , credentialKey
        |) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 22) {
          // Bind indices 0 to 21 follow the order of the column list, not the order of HostAuth's
          // constructor, which starts with _id.
          bindString(0, HostAuth.protocol)
          bindString(1, HostAuth.address)
          bindLong(2, HostAuth.port)
          bindLong(3, HostAuth.flags)
          bindString(4, HostAuth.login)
          bindString(5, HostAuth.password)
          bindString(6, HostAuth.domain)
          bindLong(7, HostAuth.accountKey)
          bindString(8, HostAuth.certAlias)
          // serverCert is the only column bound as bytes.
          bindBytes(9, HostAuth.serverCert)
          bindString(10, HostAuth.deviceType)
          bindString(11, HostAuth.userAgent)
          bindString(12, HostAuth.userAgentExtra)
          bindString(13, HostAuth.ip)
          bindString(14, HostAuth.type)
          bindString(15, HostAuth.extra1)
          bindString(16, HostAuth.extra2)
          bindString(17, HostAuth.extra3)
          bindString(18, HostAuth.nfalToken)
          bindString(19, HostAuth.graphToken)
          bindString(20, HostAuth.proxyInfo)
          bindLong(21, HostAuth.credentialKey)
        }
    // Runs after execute so listeners see the new row. Inside a transaction, TransacterImpl holds
    // the notification until commit.
    notifyQueries(256217795) { emit ->
      emit("HostAuth")
    }
    return result
  }

  /**
   * Returns the driver's count of affected rows: 0 when no row has this id, 1 otherwise, since _id
   * is matched.
   */
  public fun updateGraphToken(graphToken: String?, id: Long): QueryResult<Long> {
    val result = driver.execute(-1416863989,
        """UPDATE HostAuth SET graphToken = ? WHERE _id = ?""", 2) {
          bindString(0, graphToken)
          bindLong(1, id)
        }
    notifyQueries(-1416863989) { emit ->
      emit("HostAuth")
    }
    return result
  }

  /**
   * A single UPDATE sets the new type and blanks the three extra columns and password together, so
   * the row never holds the new type next to the old credential values.
   */
  public fun changeBasicToModern(type: String?, id: Long): QueryResult<Long> {
    val result = driver.execute(580800129,
        """UPDATE HostAuth SET type = ?, extra1 = "", extra2 = "", extra3 = "", password="" WHERE _id = ?""",
        2) {
          bindString(0, type)
          bindLong(1, id)
        }
    notifyQueries(580800129) { emit ->
      emit("HostAuth")
    }
    return result
  }

  /**
   * Clears the same columns as changeBasicToModern and also blanks type, so only the id is bound.
   */
  public fun changeModernToBasic(id: Long): QueryResult<Long> {
    val result = driver.execute(596421901,
        """UPDATE HostAuth SET type = "", extra1 = "", extra2 = "", extra3 = "", password="" WHERE _id = ?""",
        1) {
          bindLong(0, id)
        }
    notifyQueries(596421901) { emit ->
      emit("HostAuth")
    }
    return result
  }

  /**
   * All three extras are overwritten together, and a null argument stores NULL rather than keeping
   * the old value.
   */
  public fun updateToken(
    extra1: String?,
    extra2: String?,
    extra3: String?,
    id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-1107465159,
        """UPDATE HostAuth SET extra1 = ?, extra2 = ?, extra3 = ? WHERE _id = ?""", 4) {
          bindString(0, extra1)
          bindString(1, extra2)
          bindString(2, extra3)
          bindLong(3, id)
        }
    notifyQueries(-1107465159) { emit ->
      emit("HostAuth")
    }
    return result
  }

  /**
   * Changes only address and proxyInfo; every other column keeps its value.
   */
  public fun updateHostInfo(
    address: String?,
    proxyInfo: String?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-2047745994,
        """UPDATE HostAuth SET address = ?, proxyInfo = ? WHERE _id = ?""", 3) {
          bindString(0, address)
          bindString(1, proxyInfo)
          bindLong(2, _id)
        }
    notifyQueries(-2047745994) { emit ->
      emit("HostAuth")
    }
    return result
  }

  /**
   * Sets every column except _id and serverCert, so a stored certificate survives a full update.
   * deviceType is the only non-null value parameter.
   */
  public fun updateHostAllInfo(
    protocol: String?,
    address: String?,
    port: Long?,
    flags: Long?,
    login: String?,
    password: String?,
    domain: String?,
    accountKey: Long?,
    certAlias: String?,
    deviceType: String,
    userAgent: String?,
    userAgentExtra: String?,
    ip: String?,
    type: String?,
    extra1: String?,
    extra2: String?,
    extra3: String?,
    nfalToken: String?,
    graphToken: String?,
    proxyInfo: String?,
    credentialKey: Long?,
    _id: Long,
  ): QueryResult<Long> {
    // Bind indices follow the SET order, and _id comes last at index 21. Adding a column means
    // shifting every later index and raising the count of 22.
    val result = driver.execute(-1543237273, """
        |UPDATE HostAuth SET
        |    protocol=?,
        |    address=?,
        |    port=?,
        |    flags=?,
        |    login=?,
        |    password=?,
        |    domain=?,
        |    accountKey=?,
        |    certAlias=?,
        |    deviceType=?,
        |    userAgent=?,
        |    userAgentExtra=?,
        |    ip=?,
        |    type=?,
        |    extra1=?,
        |    extra2=?,
        |    extra3=?,
        |    nfalToken=?,
        |    graphToken=?,
        |    proxyInfo=?,
        |    credentialKey=?
        |WHERE _id = ?
        """.trimMargin(), 22) {
          bindString(0, protocol)
          bindString(1, address)
          bindLong(2, port)
          bindLong(3, flags)
          bindString(4, login)
          bindString(5, password)
          bindString(6, domain)
          bindLong(7, accountKey)
          bindString(8, certAlias)
          bindString(9, deviceType)
          bindString(10, userAgent)
          bindString(11, userAgentExtra)
          bindString(12, ip)
          bindString(13, type)
          bindString(14, extra1)
          bindString(15, extra2)
          bindString(16, extra3)
          bindString(17, nfalToken)
          bindString(18, graphToken)
          bindString(19, proxyInfo)
          bindLong(20, credentialKey)
          bindLong(21, _id)
        }
    notifyQueries(-1543237273) { emit ->
      emit("HostAuth")
    }
    return result
  }

  /**
   * Changes extra3 alone, leaving extra1 and extra2 untouched, unlike updateToken.
   */
  public fun updateExtra3(extra3: String?, id: Long): QueryResult<Long> {
    val result = driver.execute(-392526877,
        """UPDATE HostAuth SET extra3 = ? WHERE _id = ?""", 2) {
          bindString(0, extra3)
          bindLong(1, id)
        }
    notifyQueries(-392526877) { emit ->
      emit("HostAuth")
    }
    return result
  }

  /**
   * Replaces only the blob; passing null clears the stored certificate.
   */
  public fun updateServerCert(serverCert: ByteArray?, id: Long): QueryResult<Long> {
    val result = driver.execute(-1219393081,
        """UPDATE HostAuth SET serverCert = ? WHERE _id = ?""", 2) {
          bindBytes(0, serverCert)
          bindLong(1, id)
        }
    notifyQueries(-1219393081) { emit ->
      emit("HostAuth")
    }
    return result
  }

  /**
   * Address, flags and port change in one statement, so readers never see a new address with an
   * old port.
   */
  public fun updateRedirectUrl(
    address: String?,
    flags: Long?,
    port: Long?,
    id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-686228941, """
        |UPDATE HostAuth SET
        |    address = ?,
        |    flags = ?,
        |    port = ?
        |WHERE _id = ?
        """.trimMargin(), 4) {
          bindString(0, address)
          bindLong(1, flags)
          bindLong(2, port)
          bindLong(3, id)
        }
    notifyQueries(-686228941) { emit ->
      emit("HostAuth")
    }
    return result
  }

  /**
   * The id is kept in the query object and bound on every execute, so a re-run after a HostAuth
   * notification reads fresh data for the same row.
   */
  private inner class ForServerCertQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The listener is keyed by table name, so a notifyQueries call from any write method above
     * reaches it, whichever columns changed.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("HostAuth", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("HostAuth", listener = listener)
    }

    /**
     * The mapper received here is the cursor-level function that Query's executeAsOne and
     * executeAsList helpers supply. It wraps the row mapper passed to the constructor.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2018173703,
        """SELECT serverCert FROM HostAuth WHERE _id = ?""", mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "HostAuth.sq:forServerCert"
  }

  /**
   * Runs the same way as ForServerCertQuery but selects all 23 columns, in the index order that
   * the public mapper expects.
   */
  private inner class RestoreHostAuthWithIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("HostAuth", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("HostAuth", listener = listener)
    }

    /**
     * Columns are qualified with the table name, and their order fixes the cursor indices read by
     * restoreHostAuthWithId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1494329480,
        """
        |SELECT HostAuth._id, HostAuth.protocol, HostAuth.address, HostAuth.port, HostAuth.flags, HostAuth.login, HostAuth.password, HostAuth.domain, HostAuth.accountKey, HostAuth.certAlias, HostAuth.serverCert, HostAuth.deviceType, HostAuth.userAgent, HostAuth.userAgentExtra, HostAuth.ip, HostAuth.type, HostAuth.extra1, HostAuth.extra2, HostAuth.extra3, HostAuth.nfalToken, HostAuth.graphToken, HostAuth.proxyInfo, HostAuth.credentialKey FROM HostAuth WHERE _id = ?
        """.trimMargin(), mapper, 1) {
      bindLong(0, id)
    }

    override fun toString(): String = "HostAuth.sq:restoreHostAuthWithId"
  }

  /**
   * The two nullable filters are stored because they change both the statement text and the bound
   * values on every execute.
   */
  private inner class SelectByProtocolAndAddressQuery<out T : Any>(
    public val protocol: String?,
    public val address: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("HostAuth", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("HostAuth", listener = listener)
    }

    // Null arguments need "IS" instead of "=", so the statement text depends on them and is not cached
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null,
        "SELECT _id FROM HostAuth WHERE protocol ${ if (protocol == null) "IS" else "=" } ? AND address ${ if (address == null) "IS " else "=" }?",
        mapper, 2) {
      // Null values are still bound. With IS, a NULL column matches a NULL argument: protocol =
      // null and address = "x" give "protocol IS ? AND address =?", which matches rows whose
      // protocol is NULL and whose address is "x".
      bindString(0, protocol)
      bindString(1, address)
    }

    /**
     * The label combines the query's name with its source file name.
     */
    override fun toString(): String = "HostAuth.sq:selectByProtocolAndAddress"
  }
}
