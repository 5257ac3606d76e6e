/*
 * Reads and writes the RawContacts table and its ContactsFts search table through a SQLDelight
 * SqlDriver. Write methods run one statement through driver.execute. For RawContacts they then
 * call notifyQueries with the table name, so every Query whose listener is registered under
 * "RawContacts" learns that its results may be stale. Read methods return Query objects that run
 * nothing until executed; most go through RowsQuery, a few through dedicated inner classes.
 * Full-row reads turn cursor positions 0 to 31 into the row mapper's columns. Sync works through
 * the syncDirty, isDeleted and serverId columns: UI deletes mark rows, the
 * queryContactsWithMimeTypesBy* reads pick them up, and the update and delete methods record the
 * server's answer.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.cash.sqldelight.db.SqlPreparedStatement

/** The columns of one RawContacts row, in table order, as a query's mapper takes them. */
public typealias RawContactsRowMapper<T> = (
  _id: Long,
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
) -> T

/**
 * Extends TransacterImpl, which supplies the transaction calls, notifyQueries and createArguments
 * used below; every statement runs on the driver passed in.
 */
public class RawContactsQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Inserts one row with every column but _id, which SQLite assigns; read that id back with
   * selectLastInsertedRowId on the same connection. Null arguments are stored as SQL NULL.
   */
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
    // Bind positions 0 to 30 follow the INSERT's column list. Adding a column means changing the
    // column list, the placeholders, the count 31 and the binds together, or values land in the
    // wrong columns.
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
    // Runs after the statement so that listeners on RawContacts re-query; inside a transaction,
    // SQLDelight holds the notice until commit.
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
    // No notifyQueries follows, so Query listeners on RawContacts are not told of search-table
    // writes. Unlike updateContactsFts, a null argument here stores NULL.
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
    // Each coalesce keeps the stored value when its argument is null, so this method cannot clear
    // a column to NULL. Passing name = null and tokens = "x" changes only tokens. Binding order
    // follows the placeholders: the four values, then rowid at 4.
    bindString(0, content)
    bindString(1, name)
    bindString(2, tokens)
    bindString(3, categories)
    bindLong(4, rowid)
  }

  /**
   * last_insert_rowid() is kept per connection and gives 0 when that connection has inserted
   * nothing. To get the new _id, call it right after insertRawContact on the same connection, for
   * instance within one transaction.
   */
  public fun selectLastInsertedRowId(
  ): Query<Long> = SelectLastInsertedRowIdQuery() { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Maps by position, as rawContactsRow does, so SELECT * must yield the columns in table order.
   * _id at 0 is the only column read with !!. Matching on _id gives one row or none.
   */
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

  /**
   * Removes the row outright instead of marking isDeleted, so the sync never sees it in
   * queryContactsWithMimeTypesByDelete.
   */
  public fun deleteRawContact(
    _id: Long,
  ) {
    driver.execute(1808548348, """
        |DELETE FROM RawContacts
        |WHERE _id = ?
        """.trimMargin(), 1) {
      bindLong(0, _id)
    }
    // Listeners are told even when no row had that _id.
    notifyQueries(1808548348) { emit ->
      emit("RawContacts")
    }
  }

  /**
   * All three tests use IS, so a null argument matches rows where that column is NULL. A row comes
   * back only when its stored change key equals ewsChangeKey as well.
   */
  public fun getContactIdFromFolderIdAndServerIdAndChangeKey(
    mailboxKey: Long?,
    serverId: String?,
    ewsChangeKey: String?,
  ): Query<Long> = GetContactIdFromFolderIdAndServerIdAndChangeKeyQuery(mailboxKey, serverId, ewsChangeKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The IN list is built on each execution from the size of serverId. mailboxKey binds first at
   * index 0 and the ids follow.
   */
  public fun getContactIdsByServerIds(
    mailboxKey: Long?,
    serverId: Collection<String>,
  ): Query<Long> = GetContactIdsByServerIdsQuery(mailboxKey, serverId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the mailbox rows whose flagsLoad is 0; rows with NULL flagsLoad are not counted.
   * COUNT(*) always yields one row, so the result is 0, not empty, when nothing matches.
   */
  public fun getMoreItemsToSyncCount(
    mailboxKey: Long?,
  ): Query<Long> = GetMoreItemsToSyncCountQuery(mailboxKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Changes every row of the mailbox with that serverId, not just one. With serverId null it
   * changes the rows that have none.
   */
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

  /**
   * Runs the same statement as the other getContactById through GetContactByIdQuery, but hands
   * each row to mapper through rawContactsRow.
   */
  public fun <T : Any> getContactById(
    _id: Long,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = GetContactByIdQuery(_id, rawContactsRow(mapper))

  /**
   * Matching on _id gives at most one row; both columns are nullable, so a contact whose picture
   * was never fetched can yield null bytes.
   */
  public fun getContactPhoto(
    _id: Long,
  ): Query<GetContactPhoto> = RowsQuery(1214408231, "getContactPhoto", """
        |SELECT pictureBytes, pictureSize FROM RawContacts WHERE _id = ?
        """.trimMargin(), 1, {
        bindLong(0, _id)
      }) { cursor ->
    GetContactPhoto(
      cursor.getBytes(0),
      cursor.getLong(1),
    )
  }

  /** The contacts of the mailbox with a picture address whose picture has not been fetched. */
  public fun getContactsWithPendingPhotos(
    mailboxKey: Long?,
  ): Query<GetContactsWithPendingPhotos> = RowsQuery(948142353, "getContactsWithPendingPhotos", """
        |SELECT _id, pictureUrl FROM RawContacts
        |WHERE mailboxKey IS ? AND isDeleted = 0 AND pictureUrl IS NOT NULL AND pictureUrl != '' AND pictureBytes IS NULL
        """.trimMargin(), 1, {
        // A contact drops out of this list once updatePictureData stores non-null bytes for it.
        bindLong(0, mailboxKey)
      }) { cursor ->
    GetContactsWithPendingPhotos(
      cursor.getLong(0)!!,
      cursor.getString(1),
    )
  }

  /**
   * Has no isDeleted filter, so ids of rows marked deleted come back too, in no set order.
   */
  public fun getContactIdsByMailboxKey(
    mailboxKey: Long?,
  ): Query<Long> = RowsQuery(721638953, "getContactIdsByMailboxKey", """
        |SELECT _id FROM RawContacts WHERE mailboxKey IS ?
        """.trimMargin(), 1, {
        bindLong(0, mailboxKey)
      }) { cursor ->
    cursor.getLong(0)!!
  }

  /** The number of rows the last statement on this connection changed. */
  public fun selectChanges(
  ): Query<Long> = RowsQuery(1938384591, "selectChanges", """
        |SELECT changes()
        """.trimMargin(), 0, null) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Hides rows marked deleted and orders by sort_key ignoring ASCII case. Rows with a NULL
   * sort_key come first, since SQLite sorts NULL lowest.
   */
  public fun <T : Any> getContactsByMailboxKey(
    mailboxKey: Long?,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(1241543593, "getContactsByMailboxKey", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IS ? AND isDeleted = 0 ORDER BY sort_key COLLATE NOCASE
        """.trimMargin(), 1, {
        // index counts up from 0 with each bind, so the binds must stay in placeholder order.
        var index = 0
        bindLong(index++, mailboxKey)
      }, rawContactsRow(mapper))

  /**
   * Passes the RawContacts constructor as the mapper; its parameters follow the same column order
   * as RawContactsRowMapper.
   */
  public fun getContactsByMailboxKey(mailboxKey: Long?): Query<RawContacts> =
      getContactsByMailboxKey(mailboxKey, ::RawContacts)

  /**
   * Filters on accountKey instead of mailboxKey. Because of IS, a null key matches rows whose
   * accountKey is NULL.
   */
  public fun <T : Any> getContactsByAccountKey(
    accountKey: Long?,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(838320965, "getContactsByAccountKey", """
        |SELECT * FROM RawContacts
        |WHERE accountKey IS ? AND isDeleted = 0 ORDER BY sort_key COLLATE NOCASE
        """.trimMargin(), 1, {
        var index = 0
        bindLong(index++, accountKey)
      }, rawContactsRow(mapper))

  /** Contacts whose categories text holds [category]; a substring test, as the people filter makes. */
  public fun <T : Any> getContactsByCategory(
    category: String,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(191574423, "getContactsByCategory", """
        |SELECT * FROM RawContacts
        |WHERE instr(categories, ?) > 0 AND isDeleted = 0 ORDER BY sort_key COLLATE NOCASE
        """.trimMargin(), 1, {
        // instr is case-sensitive and matches inside words, so "Work" also finds "Homework". Rows
        // with NULL categories give NULL and drop out.
        var index = 0
        bindString(index++, category)
      }, rawContactsRow(mapper))

  /**
   * The identifier is null because the SQL text changes with the number of ids. For ids [3, 8] the
   * list reads (?, ?), binding 3 at 0 and 8 at 1. IN compares with =, so a NULL mailboxKey never
   * matches.
   */
  public fun <T : Any> getAllContactsByMailBoxIds(
    mailboxKey: Collection<Long>,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(null, "getAllContactsByMailBoxIds", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IN ${createArguments(count = mailboxKey.size)} AND isDeleted = 0 ORDER BY sort_key COLLATE NOCASE
        """.trimMargin(), mailboxKey.size, {
        var index = 0
        mailboxKey.forEach { bindLong(index++, it) }
      }, rawContactsRow(mapper))

  /**
   * Covers every mailbox and account, excluding rows marked deleted.
   */
  public fun <T : Any> getAllContacts(
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(203588688, "getAllContacts", """
        |SELECT * FROM RawContacts
        |WHERE isDeleted = 0 ORDER BY sort_key COLLATE NOCASE
        """.trimMargin(), 0, null, rawContactsRow(mapper))

  /** Contacts whose search row matches the MATCH text [ftsQuery], or whose display name holds [keyword]. */
  public fun <T : Any> searchContacts(
    keyword: String,
    ftsQuery: String,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(328730505, "searchContacts", """
        |SELECT * FROM RawContacts
        |WHERE isDeleted = 0 AND (_id IN (SELECT rowid FROM ContactsFts WHERE ContactsFts MATCH ?)
        |  OR display_name LIKE '%' || ? || '%') ORDER BY sort_key COLLATE NOCASE
        """.trimMargin(), 2, {
        // ftsQuery binds to the MATCH placeholder and keyword to the LIKE one, in that order.
        // ftsQuery must be valid FTS query text, or SQLite raises an error when the query runs. In
        // keyword, % and _ act as wildcards, and LIKE ignores ASCII case, so "ann" finds "Joanna".
        var index = 0
        bindString(index++, ftsQuery)
        bindString(index++, keyword)
      }, rawContactsRow(mapper))

  /** Contacts with a data row of [mimeType] whose value is [email], case ignored. */
  public fun <T : Any> searchContactsByEmail(
    mimeType: String,
    email: String,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(124149208, "searchContactsByEmail", """
        |SELECT * FROM RawContacts
        |WHERE isDeleted = 0 AND _id IN (SELECT rawContactId FROM RawContactsData WHERE mimeType = ? AND data1 = ? COLLATE NOCASE)
        """.trimMargin(), 2, {
        var index = 0
        bindString(index++, mimeType)
        bindString(index++, email)
      }, rawContactsRow(mapper))

  /** Contacts with an e-mail address in [emails] or a phone number in [phones], exactly. */
  public fun <T : Any> searchContactsByEmailsAndPhones(
    emails: Collection<String>,
    phones: Collection<String>,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(null, "searchContactsByEmailsAndPhones", """
        |SELECT * FROM RawContacts
        |WHERE isDeleted = 0 AND _id IN (SELECT rawContactId FROM RawContactsData
        |  WHERE (mimeType = 'virtual_email' AND data1 IN ${createArguments(count = emails.size)}) OR (mimeType = 'virtual_phone' AND data1 IN ${createArguments(count = phones.size)})) ORDER BY sort_key COLLATE NOCASE
        """.trimMargin(), emails.size + phones.size, {
        // Emails bind first, then phones, matching the two IN lists in the SQL. With 2 emails and
        // 1 phone the parameter count is 3: the emails go at 0 and 1 and the phone at 2. The
        // identifier is null because the SQL varies with both sizes.
        var index = 0
        emails.forEach { bindString(index++, it) }
        phones.forEach { bindString(index++, it) }
      }, rawContactsRow(mapper))

  /**
   * Has no isDeleted filter and no LIMIT, so rows marked deleted and every row sharing the
   * serverId come back. A null serverId matches the mailbox rows that have none.
   */
  public fun <T : Any> getContactsByMailboxKeyAndServerId(
    mailboxKey: Long?,
    serverId: String?,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(262339639, "getContactsByMailboxKeyAndServerId", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IS ? AND serverId IS ?
        """.trimMargin(), 2, {
        var index = 0
        bindLong(index++, mailboxKey)
        bindString(index++, serverId)
      }, rawContactsRow(mapper))

  public fun getContactsByMailboxKeyAndServerId(mailboxKey: Long?, serverId: String?): Query<RawContacts> =
      getContactsByMailboxKeyAndServerId(mailboxKey, serverId, ::RawContacts)

  /**
   * Skips rows marked deleted and gives at most one row.
   */
  public fun <T : Any> getContactByServerId(
    mailboxKey: Long?,
    serverId: String?,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(682220740, "getContactByServerId", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IS ? AND serverId IS ? AND isDeleted = 0
        |LIMIT 1
        """.trimMargin(), 2, {
        var index = 0
        bindLong(index++, mailboxKey)
        bindString(index++, serverId)
      }, rawContactsRow(mapper))

  public fun getContactByServerId(mailboxKey: Long?, serverId: String?): Query<RawContacts> =
      getContactByServerId(mailboxKey, serverId, ::RawContacts)

  /** The contact of [serverId] in the mailbox, the first when several share it. */
  public fun <T : Any> getContactIdByServerId(
    mailboxKey: Long?,
    serverId: String?,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(1235200310, "getContactIdByServerId", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IS ? AND serverId IS ?
        |LIMIT 1
        """.trimMargin(), 2, {
        // Unlike getContactByServerId, rows marked deleted are included.
        var index = 0
        bindLong(index++, mailboxKey)
        bindString(index++, serverId)
      }, rawContactsRow(mapper))

  /**
   * Returns the row only when _id belongs to the given mailbox, including rows marked deleted:
   * zero or one row.
   */
  public fun <T : Any> getContactsByMailboxKeyAndId(
    mailboxKey: Long?,
    _id: Long,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(217624421, "getContactsByMailboxKeyAndId", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IS ? AND _id = ?
        """.trimMargin(), 2, {
        var index = 0
        bindLong(index++, mailboxKey)
        bindLong(index++, _id)
      }, rawContactsRow(mapper))

  /**
   * name goes to LIKE as given, so the caller adds any % wildcards. "ann" alone matches only a
   * display_name equal to it (ignoring ASCII case), while "%ann%" also matches inside names.
   */
  public fun <T : Any> searchContactsByMailBoxAndName(
    mailboxKey: Long?,
    name: String,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(1196226076, "searchContactsByMailBoxAndName", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IS ? AND isDeleted = 0 AND display_name LIKE ? ORDER BY sort_key COLLATE NOCASE
        """.trimMargin(), 2, {
        var index = 0
        bindLong(index++, mailboxKey)
        bindString(index++, name)
      }, rawContactsRow(mapper))

  public fun searchContactsByMailBoxAndName(mailboxKey: Long?, name: String): Query<RawContacts> =
      searchContactsByMailBoxAndName(mailboxKey, name, ::RawContacts)

  /**
   * Returns every row with no filter, including rows marked deleted, in _id order.
   */
  public fun <T : Any> selectAllRawContacts(
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(1432189723, "selectAllRawContacts", """
        |SELECT * FROM RawContacts ORDER BY _id
        """.trimMargin(), 0, null, rawContactsRow(mapper))

  public fun selectAllRawContacts(): Query<RawContacts> =
      selectAllRawContacts(::RawContacts)

  /**
   * Returns all rows of the mailbox, including rows marked deleted, ordered by _id.
   */
  public fun <T : Any> queryContactsByMailBox(
    mailboxKey: Long?,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(11133998, "queryContactsByMailBox", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IS ? ORDER BY _id
        """.trimMargin(), 1, {
        var index = 0
        bindLong(index++, mailboxKey)
      }, rawContactsRow(mapper))

  public fun queryContactsByMailBox(mailboxKey: Long?): Query<RawContacts> =
      queryContactsByMailBox(mailboxKey, ::RawContacts)

  /** Contacts made here and not yet sent: dirty, not deleted, with no server id. */
  public fun <T : Any> queryContactsWithMimeTypesByAdd(
    mailboxKey: Long?,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(1116409341, "queryContactsWithMimeTypesByAdd", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IS ? AND syncDirty = 1 AND isDeleted = 0 AND serverId IS NULL ORDER BY _id
        """.trimMargin(), 1, {
        // syncDirty = 1 and isDeleted = 0 use =, so NULL in either column keeps a row out.
        // Together with queryContactsWithMimeTypesByUpdate, this splits the dirty live rows by
        // whether serverId is NULL.
        var index = 0
        bindLong(index++, mailboxKey)
      }, rawContactsRow(mapper))

  /** Contacts the server has and that changed here: dirty, not deleted, with a server id. */
  public fun <T : Any> queryContactsWithMimeTypesByUpdate(
    mailboxKey: Long?,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(1584748194, "queryContactsWithMimeTypesByUpdate", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IS ? AND syncDirty = 1 AND isDeleted = 0 AND serverId IS NOT NULL ORDER BY _id
        """.trimMargin(), 1, {
        // A row lands here when it already has a serverId and is saved again with syncDirty = 1,
        // for instance through updateRawContact.
        var index = 0
        bindLong(index++, mailboxKey)
      }, rawContactsRow(mapper))

  /** Contacts deleted here that the server still has. */
  public fun <T : Any> queryContactsWithMimeTypesByDelete(
    mailboxKey: Long?,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(1160610114, "queryContactsWithMimeTypesByDelete", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IS ? AND isDeleted = 1 AND serverId IS NOT NULL ORDER BY _id
        """.trimMargin(), 1, {
        // Rows get here through the udpateDelete*ByUI methods when they already have a serverId.
        var index = 0
        bindLong(index++, mailboxKey)
      }, rawContactsRow(mapper))

  /** Contacts deleted here that never reached the server. */
  public fun <T : Any> queryContactsWithMimeTypesByLocalDelete(
    mailboxKey: Long?,
    mapper: RawContactsRowMapper<T>,
  ): Query<T> = RowsQuery(1065030646, "queryContactsWithMimeTypesByLocalDelete", """
        |SELECT * FROM RawContacts
        |WHERE mailboxKey IS ? AND isDeleted = 1 AND serverId IS NULL ORDER BY _id
        """.trimMargin(), 1, {
        // Matches the same isDeleted mark as queryContactsWithMimeTypesByDelete; the two are split
        // only on serverId being NULL.
        var index = 0
        bindLong(index++, mailboxKey)
      }, rawContactsRow(mapper))

  /** Writes every column of the raw contact [id]; [favorite] is the starred column. */
  public fun updateRawContact(
    mailboxKey: Long?,
    accountKey: Long?,
    serverId: String?,
    changeKey: String?,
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
    displayName: String?,
    displayNameAlt: String?,
    sortKey: String?,
    sortKeyAlt: String?,
    flags: Long?,
    customRingtone: String?,
    favorite: Long?,
    ldapContactSyncTime: Long?,
    ldapContact: String?,
    hasPhone: Long?,
    hasEmail: Long?,
    fileAs: String?,
    jsonData: String?,
    diffJsonData: String?,
    extraData: String?,
    id: Long,
  ) {
    // Overwrites all 31 data columns, so a caller must pass the current value of any column it
    // means to keep; nulls are written as NULL. It binds 32 values: the 31 SET values in column
    // order, then id.
    driver.execute(1104946991, """
        |UPDATE RawContacts SET mailboxKey = ?, accountKey = ?, serverId = ?, ewsChangeKey = ?, etag = ?, syncDirty = ?, isDeleted = ?,
        |status = ?, tryCount = ?, syncFlags = ?, flagsLoad = ?, clientId = ?, categories = ?, pictureBytes = ?,
        |pictureUrl = ?, pictureSize = ?, display_name = ?, display_name_alt = ?, sort_key = ?, sort_key_alt = ?, flags = ?,
        |custom_ringtone = ?, starred = ?, ldapContactSyncTime = ?, ldapContact = ?, hasPhone = ?, hasEmail = ?, fileAs = ?,
        |jsonData = ?, diffJsonData = ?, extraData = ?
        |WHERE _id = ?
        """.trimMargin(), 32) {
      var index = 0
      bindLong(index++, mailboxKey)
      bindLong(index++, accountKey)
      bindString(index++, serverId)
      bindString(index++, changeKey)
      bindString(index++, etag)
      bindLong(index++, syncDirty)
      bindLong(index++, isDeleted)
      bindLong(index++, status)
      bindLong(index++, tryCount)
      bindLong(index++, syncFlags)
      bindLong(index++, flagsLoad)
      bindLong(index++, clientId)
      bindString(index++, categories)
      bindBytes(index++, pictureBytes)
      bindString(index++, pictureUrl)
      bindLong(index++, pictureSize)
      bindString(index++, displayName)
      bindString(index++, displayNameAlt)
      bindString(index++, sortKey)
      bindString(index++, sortKeyAlt)
      bindLong(index++, flags)
      bindString(index++, customRingtone)
      bindLong(index++, favorite)
      bindLong(index++, ldapContactSyncTime)
      bindString(index++, ldapContact)
      bindLong(index++, hasPhone)
      bindLong(index++, hasEmail)
      bindString(index++, fileAs)
      bindString(index++, jsonData)
      bindString(index++, diffJsonData)
      bindString(index++, extraData)
      bindLong(index++, id)
    }
    // Listeners are told even when id matched no row.
    notifyQueries(1104946991) { emit ->
      emit("RawContacts")
    }
  }

  /** Writes every column but the mailbox and server id of the contact of [serverId_] in the mailbox. */
  public fun updateByServerIdAndMailBoxKey(
    accountKey: Long?,
    changeKey: String?,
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
    displayName: String?,
    displayNameAlt: String?,
    sortKey: String?,
    sortKeyAlt: String?,
    flags: Long?,
    customRingtone: String?,
    favorite: Long?,
    ldapContactSyncTime: Long?,
    ldapContact: String?,
    hasPhone: Long?,
    hasEmail: Long?,
    fileAs: String?,
    jsonData: String?,
    diffJsonData: String?,
    extraData: String?,
    serverId_: String?,
    mailboxKey: Long?,
  ) {
    // Binds 29 SET values, then serverId_ and mailboxKey for the WHERE clause. Every row of the
    // mailbox with that server id is overwritten, and a null serverId_ hits the rows that have
    // none.
    driver.execute(440624471, """
        |UPDATE RawContacts SET accountKey = ?, ewsChangeKey = ?, etag = ?, syncDirty = ?, isDeleted = ?,
        |status = ?, tryCount = ?, syncFlags = ?, flagsLoad = ?, clientId = ?, categories = ?, pictureBytes = ?,
        |pictureUrl = ?, pictureSize = ?, display_name = ?, display_name_alt = ?, sort_key = ?, sort_key_alt = ?, flags = ?,
        |custom_ringtone = ?, starred = ?, ldapContactSyncTime = ?, ldapContact = ?, hasPhone = ?, hasEmail = ?, fileAs = ?,
        |jsonData = ?, diffJsonData = ?, extraData = ?
        |WHERE serverId IS ? AND mailboxKey IS ?
        """.trimMargin(), 31) {
      var index = 0
      bindLong(index++, accountKey)
      bindString(index++, changeKey)
      bindString(index++, etag)
      bindLong(index++, syncDirty)
      bindLong(index++, isDeleted)
      bindLong(index++, status)
      bindLong(index++, tryCount)
      bindLong(index++, syncFlags)
      bindLong(index++, flagsLoad)
      bindLong(index++, clientId)
      bindString(index++, categories)
      bindBytes(index++, pictureBytes)
      bindString(index++, pictureUrl)
      bindLong(index++, pictureSize)
      bindString(index++, displayName)
      bindString(index++, displayNameAlt)
      bindString(index++, sortKey)
      bindString(index++, sortKeyAlt)
      bindLong(index++, flags)
      bindString(index++, customRingtone)
      bindLong(index++, favorite)
      bindLong(index++, ldapContactSyncTime)
      bindString(index++, ldapContact)
      bindLong(index++, hasPhone)
      bindLong(index++, hasEmail)
      bindString(index++, fileAs)
      bindString(index++, jsonData)
      bindString(index++, diffJsonData)
      bindString(index++, extraData)
      bindString(index++, serverId_)
      bindLong(index++, mailboxKey)
    }
    notifyQueries(440624471) { emit ->
      emit("RawContacts")
    }
  }

  /** Records the server's answer to an added contact, found by its client id. */
  public fun updateItemWithClientId(
    etag: String?,
    tryCount: Long?,
    status: Long?,
    syncDirty: Long?,
    serverId: String?,
    changeKey: String?,
    clientId: Long?,
    mailboxKey: Long?,
  ) {
    // Every row of the mailbox sharing clientId is updated. Example: a row added here with
    // clientId 7 sits in queryContactsWithMimeTypesByAdd. After this call with serverId "s1" and
    // syncDirty 0, it has a server id and is clean, so it leaves both the add and the update
    // lists.
    driver.execute(347264802, """
        |UPDATE RawContacts SET etag = ?, tryCount = ?, status = ?, syncDirty = ?, serverId = ?, ewsChangeKey = ?
        |WHERE clientId IS ? AND mailboxKey IS ?
        """.trimMargin(), 8) {
      var index = 0
      bindString(index++, etag)
      bindLong(index++, tryCount)
      bindLong(index++, status)
      bindLong(index++, syncDirty)
      bindString(index++, serverId)
      bindString(index++, changeKey)
      bindLong(index++, clientId)
      bindLong(index++, mailboxKey)
    }
    notifyQueries(347264802) { emit ->
      emit("RawContacts")
    }
  }

  /** Records the server's answer to a changed contact; a null [syncDirty] or [flags] keeps the column. */
  public fun updateItemWithServerId2(
    etag: String?,
    tryCount: Long?,
    status: Long?,
    syncDirty: Long?,
    flags: Long?,
    changeKey: String?,
    serverId: String?,
    mailboxKey: Long?,
  ) {
    // coalesce keeps syncDirty and flags when null is passed, but etag, tryCount, status and
    // ewsChangeKey are always written, nulls included. Passing syncDirty 0 takes the row out of
    // queryContactsWithMimeTypesByUpdate; passing null leaves it dirty there.
    driver.execute(1465648148, """
        |UPDATE RawContacts SET etag = ?, tryCount = ?, status = ?, syncDirty = coalesce(?, syncDirty), flags = coalesce(?, flags),
        |ewsChangeKey = ?
        |WHERE serverId IS ? AND mailboxKey IS ?
        """.trimMargin(), 8) {
      var index = 0
      bindString(index++, etag)
      bindLong(index++, tryCount)
      bindLong(index++, status)
      bindLong(index++, syncDirty)
      bindLong(index++, flags)
      bindString(index++, changeKey)
      bindString(index++, serverId)
      bindLong(index++, mailboxKey)
    }
    notifyQueries(1465648148) { emit ->
      emit("RawContacts")
    }
  }

  public fun deleteByAccountId(
    accountKey: Long?,
  ) {
    // Removes the rows outright across every mailbox of the account key. A null accountKey deletes
    // the rows whose accountKey is NULL.
    driver.execute(1444439613, """
        |DELETE FROM RawContacts WHERE accountKey IS ?
        """.trimMargin(), 1) {
      var index = 0
      bindLong(index++, accountKey)
    }
    notifyQueries(1444439613) { emit ->
      emit("RawContacts")
    }
  }

  public fun deleteByMailboxKey(
    mailboxKey: Long?,
  ) {
    // Removes every row of the mailbox, marked or not. With null it removes the rows whose
    // mailboxKey is NULL.
    driver.execute(1147578535, """
        |DELETE FROM RawContacts WHERE mailboxKey IS ?
        """.trimMargin(), 1) {
      var index = 0
      bindLong(index++, mailboxKey)
    }
    notifyQueries(1147578535) { emit ->
      emit("RawContacts")
    }
  }

  public fun deleteAllContactsInMailbox(
    mailboxKey: Long?,
  ) {
    // Runs the same statement as deleteByMailboxKey under its own identifier, so the driver caches
    // it as a separate prepared statement.
    driver.execute(1693268871, """
        |DELETE FROM RawContacts WHERE mailboxKey IS ?
        """.trimMargin(), 1) {
      var index = 0
      bindLong(index++, mailboxKey)
    }
    notifyQueries(1693268871) { emit ->
      emit("RawContacts")
    }
  }

  public fun updatePictureData(
    pictureBytes: ByteArray?,
    pictureSize: Long?,
    pictureUrl: String?,
    _id: Long,
  ) {
    // Writes all three picture columns together. Null bytes with a non-empty URL put the contact
    // back into getContactsWithPendingPhotos.
    driver.execute(149609249, """
        |UPDATE RawContacts SET pictureBytes = ?, pictureSize = ?, pictureUrl = ? WHERE _id = ?
        """.trimMargin(), 4) {
      var index = 0
      bindBytes(index++, pictureBytes)
      bindLong(index++, pictureSize)
      bindString(index++, pictureUrl)
      bindLong(index++, _id)
    }
    notifyQueries(149609249) { emit ->
      emit("RawContacts")
    }
  }

  /** Removes the contacts of the mailbox that were deleted here, once the server has them deleted too. */
  public fun clenaUpLocalDeleteItems(
    mailboxKey: Long?,
  ) {
    // The statement does not test serverId, so it removes the mailbox's rows from both
    // queryContactsWithMimeTypesByDelete and queryContactsWithMimeTypesByLocalDelete.
    driver.execute(418722932, """
        |DELETE FROM RawContacts WHERE mailboxKey IS ? AND isDeleted = 1
        """.trimMargin(), 1) {
      var index = 0
      bindLong(index++, mailboxKey)
    }
    notifyQueries(418722932) { emit ->
      emit("RawContacts")
    }
  }

  public fun updateContactExtraData(
    extraData: String?,
    mailboxKey: Long?,
    _id: Long,
  ) {
    // Changes nothing when _id belongs to another mailbox. syncDirty and the other columns stay as
    // they are.
    driver.execute(746949150, """
        |UPDATE RawContacts SET extraData = ? WHERE mailboxKey IS ? AND _id = ?
        """.trimMargin(), 3) {
      var index = 0
      bindString(index++, extraData)
      bindLong(index++, mailboxKey)
      bindLong(index++, _id)
    }
    notifyQueries(746949150) { emit ->
      emit("RawContacts")
    }
  }

  public fun deleteContactWithIdAndMailboxId(
    _id: Long,
    mailboxKey: Long?,
  ) {
    // Deletes outright, limited to the mailbox; a mismatched mailboxKey deletes nothing.
    driver.execute(608274577, """
        |DELETE FROM RawContacts WHERE _id = ? AND mailboxKey IS ?
        """.trimMargin(), 2) {
      var index = 0
      bindLong(index++, _id)
      bindLong(index++, mailboxKey)
    }
    notifyQueries(608274577) { emit ->
      emit("RawContacts")
    }
  }

  /** Marks the contact deleted and dirty, for the sync to delete it on the server. */
  public fun udpateDeleteWithIdAndMailboxIdByUI(
    _id: Long,
    mailboxKey: Long?,
  ) {
    // The row then drops out of every isDeleted = 0 read. It shows up in
    // queryContactsWithMimeTypesByDelete when it has a serverId, and otherwise in
    // queryContactsWithMimeTypesByLocalDelete.
    driver.execute(1012841913, """
        |UPDATE RawContacts SET isDeleted = 1, syncDirty = 1 WHERE _id = ? AND mailboxKey IS ?
        """.trimMargin(), 2) {
      var index = 0
      bindLong(index++, _id)
      bindLong(index++, mailboxKey)
    }
    notifyQueries(1012841913) { emit ->
      emit("RawContacts")
    }
  }

  public fun deleteMultipleContactsByIds(
    _id: Collection<Long>,
    mailboxKey: Long?,
  ) {
    // For ids [5, 9] the list is (?, ?) and the count is 3: the ids bind at 0 and 1 and mailboxKey
    // at 2. The execute identifier is null because the SQL varies, while notifyQueries still uses
    // a fixed number.
    val _idIndexes = createArguments(count = _id.size)
    driver.execute(null, """
        |DELETE FROM RawContacts WHERE _id IN $_idIndexes AND mailboxKey IS ?
        """.trimMargin(), 1 + _id.size) {
      var index = 0
      _id.forEach { bindLong(index++, it) }
      bindLong(index++, mailboxKey)
    }
    notifyQueries(549201819) { emit ->
      emit("RawContacts")
    }
  }

  public fun updateDeleteMultipleContactsByIdsForUI(
    _id: Collection<Long>,
    mailboxKey: Long?,
  ) {
    // Uses the same binding layout as deleteMultipleContactsByIds, but marks the rows as
    // udpateDeleteWithIdAndMailboxIdByUI does instead of removing them.
    val _idIndexes = createArguments(count = _id.size)
    driver.execute(null, """
        |UPDATE RawContacts SET isDeleted = 1, syncDirty = 1 WHERE _id IN $_idIndexes AND mailboxKey IS ?
        """.trimMargin(), 1 + _id.size) {
      var index = 0
      _id.forEach { bindLong(index++, it) }
      bindLong(index++, mailboxKey)
    }
    notifyQueries(1038876354) { emit ->
      emit("RawContacts")
    }
  }

  public fun deleteContactWithServerIdAndMailboxId(
    serverId: String?,
    mailboxKey: Long?,
  ) {
    // Removes every row of the mailbox with that serverId. A null serverId removes the mailbox's
    // rows that have none.
    driver.execute(1615623793, """
        |DELETE FROM RawContacts WHERE serverId IS ? AND mailboxKey IS ?
        """.trimMargin(), 2) {
      var index = 0
      bindString(index++, serverId)
      bindLong(index++, mailboxKey)
    }
    notifyQueries(1615623793) { emit ->
      emit("RawContacts")
    }
  }

  public fun udpateDeleteWithServerIdAndMailboxIdByUI(
    serverId: String?,
    mailboxKey: Long?,
  ) {
    // Marks rows rather than removing them. With a non-null serverId, the rows land in
    // queryContactsWithMimeTypesByDelete.
    driver.execute(139413390, """
        |UPDATE RawContacts SET isDeleted = 1, syncDirty = 1 WHERE serverId IS ? AND mailboxKey IS ?
        """.trimMargin(), 2) {
      var index = 0
      bindString(index++, serverId)
      bindLong(index++, mailboxKey)
    }
    notifyQueries(139413390) { emit ->
      emit("RawContacts")
    }
  }

  /** Sets [syncFlags] on the contacts of the mailbox whose flags are [oldSyncFlags]. */
  public fun updateSyncFlagBySyncFlagsAndMailBoxKey(
    syncFlags: Long?,
    oldSyncFlags: Long?,
    mailboxKey: Long?,
  ) {
    // The old value is tested with =, so a null oldSyncFlags matches no row. With oldSyncFlags 2
    // and syncFlags 0, only rows holding 2 change.
    driver.execute(1558949889, """
        |UPDATE RawContacts SET syncFlags = ? WHERE syncFlags = ? AND mailboxKey IS ?
        """.trimMargin(), 3) {
      var index = 0
      bindLong(index++, syncFlags)
      bindLong(index++, oldSyncFlags)
      bindLong(index++, mailboxKey)
    }
    notifyQueries(1558949889) { emit ->
      emit("RawContacts")
    }
  }

  /**
   * Builds the cursor-to-mapper function that every generic read uses. Positions 0 to 31 follow
   * the column order of SELECT *, with getBytes at 14 reading pictureBytes. _id at 0 is read with
   * !! because the mapper takes a non-null Long.
   */
  private fun <T : Any> rawContactsRow(mapper: RawContactsRowMapper<T>): (SqlCursor) -> T = { cursor ->
    mapper(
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

  /** A read of RawContacts rows: [sql] with [parameters] values that [binders] bind; [label] names it. */
  private inner class RowsQuery<out T : Any>(
    private val identifier: Int?,
    private val label: String,
    private val sql: String,
    private val parameters: Int,
    private val binders: (SqlPreparedStatement.() -> Unit)?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers under the table name that notifyQueries emits, so any RawContacts write here
     * re-notifies this query.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RawContacts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RawContacts", listener = listener)
    }

    /**
     * Hands the stored identifier to the driver, which caches the prepared statement under it. A
     * null identifier, used by the IN-list reads, prepares the statement each time.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(identifier, sql, mapper, parameters, binders)

    override fun toString(): String = "RawContacts.sq:$label"
  }

  /**
   * Listens on RawContacts although its value comes from the connection, so inserts notify it like
   * the table reads.
   */
  private inner class SelectLastInsertedRowIdQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("RawContacts", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("RawContacts", listener = listener)
    }

    /**
     * Passes no binder, since the statement has no parameters.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(511148207, """
        |SELECT last_insert_rowid()
        """.trimMargin(), mapper, 0)

    override fun toString(): String = "RawContacts.sq:selectLastInsertedRowId"
  }

  /**
   * Holds _id so that each execute binds it at 0; both getContactById overloads share this class.
   */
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

  /**
   * Keeps the three keys and binds them in WHERE order on each execute.
   */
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

    /**
     * Builds the SQL on each execute from the current size of serverId, so the identifier is null.
     * The collection is read when the query runs, not when the query is created.
     */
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

  /**
   * Recounts on every execute; any RawContacts write here, including ones that change flagsLoad,
   * notifies its listeners.
   */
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
