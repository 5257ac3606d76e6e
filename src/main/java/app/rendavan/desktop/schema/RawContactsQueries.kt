package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

public class RawContactsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  public fun insertRawContact(
    mailboxKey: Long?,
    accountKey: Long?,
    serverId: String?,
    ewsChangeKey: String?,
    etag: String?,
    syncDirty: Long?,
    isDeleted: Long?,
    status: Long?,
    tryCount: Long?,
    syncFlags: Long?,
    flagsLoad: Long?,
    clientId: Long?,
    categories: String?,
    pictureBytes: ByteArray?,
    pictureUrl: String?,
    pictureSize: Long?,
    display_name: String?,
    display_name_alt: String?,
    sort_key: String?,
    sort_key_alt: String?,
    flags: Long?,
    custom_ringtone: String?,
    starred: Long?,
    ldapContactSyncTime: Long?,
    ldapContact: String?,
    hasPhone: Long?,
    hasEmail: Long?,
    fileAs: String?,
    jsonData: String?,
    diffJsonData: String?,
    extraData: String?,
  ) {
    driver.execute(202478378, """
        |INSERT INTO RawContacts (mailboxKey, accountKey, serverId, ewsChangeKey, etag, syncDirty, isDeleted, status, tryCount, syncFlags, flagsLoad, clientId, categories, pictureBytes, pictureUrl, pictureSize, display_name, display_name_alt, sort_key, sort_key_alt, flags, custom_ringtone, starred, ldapContactSyncTime, ldapContact, hasPhone, hasEmail, fileAs, jsonData, diffJsonData, extraData)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 31) {
      bindLong(0, mailboxKey)
      bindLong(1, accountKey)
      bindString(2, serverId)
      bindString(3, ewsChangeKey)
      bindString(4, etag)
      bindLong(5, syncDirty)
      bindLong(6, isDeleted)
      bindLong(7, status)
      bindLong(8, tryCount)
      bindLong(9, syncFlags)
      bindLong(10, flagsLoad)
      bindLong(11, clientId)
      bindString(12, categories)
      bindBytes(13, pictureBytes)
      bindString(14, pictureUrl)
      bindLong(15, pictureSize)
      bindString(16, display_name)
      bindString(17, display_name_alt)
      bindString(18, sort_key)
      bindString(19, sort_key_alt)
      bindLong(20, flags)
      bindString(21, custom_ringtone)
      bindLong(22, starred)
      bindLong(23, ldapContactSyncTime)
      bindString(24, ldapContact)
      bindLong(25, hasPhone)
      bindLong(26, hasEmail)
      bindString(27, fileAs)
      bindString(28, jsonData)
      bindString(29, diffJsonData)
      bindString(30, extraData)
    }
    notifyQueries(202478378) { emit ->
      emit("RawContacts")
    }
  }

  /**
   * Writes the search row of one contact, keyed by the raw contact _id as rowid, replacing the row
   * it had.
   */
  public fun insertContactsFts(
    rowid: Long,
    content: String?,
    name: String?,
    tokens: String?,
    categories: String?,
  ): QueryResult<Long> = driver.execute(null, """
      |INSERT OR REPLACE INTO ContactsFts (rowid, content, name, tokens, categories)
      |VALUES (?, ?, ?, ?, ?)
      """.trimMargin(), 5) {
    bindLong(0, rowid)
    bindString(1, content)
    bindString(2, name)
    bindString(3, tokens)
    bindString(4, categories)
  }

  /** Changes the given columns of a contact's search row; a null value keeps the column. */
  public fun updateContactsFts(
    content: String?,
    name: String?,
    tokens: String?,
    categories: String?,
    rowid: Long,
  ): QueryResult<Long> = driver.execute(null, """
      |UPDATE ContactsFts SET content = coalesce(?, content), name = coalesce(?, name),
      |tokens = coalesce(?, tokens), categories = coalesce(?, categories)
      |WHERE rowid = ?
      """.trimMargin(), 5) {
    bindString(0, content)
    bindString(1, name)
    bindString(2, tokens)
    bindString(3, categories)
    bindLong(4, rowid)
  }

  public fun selectLastInsertedRowId(
  ): Query<Long> = SelectLastInsertedRowIdQuery() { cursor ->
    cursor.getLong(0)!!
  }

  public fun getContactById(
    _id: Long,
  ): Query<RawContacts> = GetContactByIdQuery(_id) { cursor ->
    RawContacts(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getString(13),
      cursor.getBytes(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getLong(21),
      cursor.getString(22),
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getString(25),
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getString(28),
      cursor.getString(29),
      cursor.getString(30),
      cursor.getString(31),
    )
  }

  public fun deleteRawContact(
    _id: Long,
  ) {
    driver.execute(1808548348, """
        |DELETE FROM RawContacts
        |WHERE _id = ?
        """.trimMargin(), 1) {
      bindLong(0, _id)
    }
    notifyQueries(1808548348) { emit ->
      emit("RawContacts")
    }
  }

  public fun getContactIdFromFolderIdAndServerIdAndChangeKey(
    mailboxKey: Long?,
    serverId: String?,
    ewsChangeKey: String?,
  ): Query<Long> = GetContactIdFromFolderIdAndServerIdAndChangeKeyQuery(mailboxKey, serverId, ewsChangeKey) { cursor ->
    cursor.getLong(0)!!
  }

  public fun getContactIdsByServerIds(
    mailboxKey: Long?,
    serverId: Collection<String>,
  ): Query<Long> = GetContactIdsByServerIdsQuery(mailboxKey, serverId) { cursor ->
    cursor.getLong(0)!!
  }

  public fun getMoreItemsToSyncCount(
    mailboxKey: Long?,
  ): Query<Long> = GetMoreItemsToSyncCountQuery(mailboxKey) { cursor ->
    cursor.getLong(0)!!
  }

  public fun updateChangeKey(
    ewsChangeKey: String?,
    serverId: String?,
    mailboxKey: Long?,
  ) {
    driver.execute(-1535695200, """
        |UPDATE RawContacts
        |SET ewsChangeKey = ?
        |WHERE serverId IS ? AND mailboxKey IS ?
        """.trimMargin(), 3) {
      bindString(0, ewsChangeKey)
      bindString(1, serverId)
      bindLong(2, mailboxKey)
    }
    notifyQueries(-1535695200) { emit ->
      emit("RawContacts")
    }
  }

  private inner class SelectLastInsertedRowIdQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RawContacts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RawContacts", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(511148207, """
        |SELECT last_insert_rowid()
        """.trimMargin(), mapper, 0)

    override fun toString(): String = "RawContacts.sq:selectLastInsertedRowId"
  }

  private inner class GetContactByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RawContacts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RawContacts", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1301935734, """
        |SELECT * FROM RawContacts
        |WHERE _id = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, _id)
    }

    override fun toString(): String = "RawContacts.sq:getContactById"
  }

  private inner class GetContactIdFromFolderIdAndServerIdAndChangeKeyQuery<out T : Any>(
    public val mailboxKey: Long?,
    public val serverId: String?,
    public val ewsChangeKey: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RawContacts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RawContacts", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1190014292, """
        |SELECT _id FROM RawContacts
        |WHERE mailboxKey IS ? AND serverId IS ? AND ewsChangeKey IS ?
        """.trimMargin(), mapper, 3) {
        bindLong(0, mailboxKey)
        bindString(1, serverId)
        bindString(2, ewsChangeKey)
    }

    override fun toString(): String = "RawContacts.sq:getContactIdFromFolderIdAndServerIdAndChangeKey"
  }

  private inner class GetContactIdsByServerIdsQuery<out T : Any>(
    public val mailboxKey: Long?,
    public val serverId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RawContacts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RawContacts", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val serverIdIndexes = createArguments(count = serverId.size)
      return driver.executeQuery(null, """
        |SELECT _id FROM RawContacts
        |WHERE mailboxKey IS ? AND serverId IN $serverIdIndexes
        """.trimMargin(), mapper, 1 + serverId.size) {
        var index = 0
        bindLong(index++, mailboxKey)
        serverId.forEach { bindString(index++, it) }
      }
    }

    override fun toString(): String = "RawContacts.sq:getContactIdsByServerIds"
  }

  private inner class GetMoreItemsToSyncCountQuery<out T : Any>(
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RawContacts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RawContacts", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2108227994, """
        |SELECT COUNT(*) FROM RawContacts
        |WHERE mailboxKey IS ? AND flagsLoad = 0
        """.trimMargin(), mapper, 1) {
        bindLong(0, mailboxKey)
    }

    override fun toString(): String = "RawContacts.sq:getMoreItemsToSyncCount"
  }
}
