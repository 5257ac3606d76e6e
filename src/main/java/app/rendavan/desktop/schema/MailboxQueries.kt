/*
 * Exposes every read and write on the Mailbox table as typed Kotlin calls over one SqlDriver.
 * Writes run a statement through driver.execute and then call notifyQueries with the table name
 * "Mailbox", which wakes Query objects that registered under that name; inside a transaction the
 * wake-up is held until commit. Reads return Query objects built from private inner classes that
 * keep their arguments and run their SQL only when executed, so one Query can be re-run after each
 * notification. Full-row reads decode the 51 columns of SELECT * by position, so the table's
 * column order, the mapper lambdas and Mailbox's constructor must stay in step.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * The constructor's driver is passed to TransacterImpl, which exposes it to every method as driver
 * and supplies notifyQueries, createArguments and transaction support; the class keeps no other
 * state of its own.
 */
public class MailboxQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Adds one Mailbox row from every property of the given object except _id, which is left out of
   * the column list so the database fills it in; read the new id back with selectLastInsertedRowId
   * on the same connection straight afterwards.
   */
  public fun insert(
    Mailbox: Mailbox,
  ) {
    // The fixed first argument keys the driver's prepared-statement cache, and the last argument,
    // 50, must equal the number of ? placeholders; adding a column means changing the column list,
    // the VALUES list, this count and the binder block together.
    driver.execute(1143708678, """
        |INSERT INTO Mailbox (displayName, serverId, parentServerId, parentKey, accountKey, type, delimiter, syncKey, syncLookback, syncInterval, syncTime, unreadCount, flagVisible, flags, visibleLimit, syncStatus, messageCount, lastTouchedTime, uiSyncStatus, uiLastSyncResult, lastNotifiedMessageKey, lastNotifiedMessageCount, totalCount, hierarchicalName, lastFullSyncTime, suspendSync, attemptDate, earliestDate, favoriteFlags, isExpended, favoriteOrder, viewOption, shareFlags, syncResult, syncErrorDetails, ewsInfo, folderPermission, color, lastSyncLookback, flags2, eTag, extraGsuite, inboxCategory, connectedEwsId, extraDav, nextPageToken, shortDisplayName, remoteMailboxInfo, syncStateInfo, initSyncData)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 50) {
      // Bind index n fills column n+1 of the full row that the cursor readers use, because the
      // cursor puts _id at position 0; for example bind index 5 writes type, which every mapper
      // reads back as cursor column 6.
      bindString(0, Mailbox.displayName)
      bindString(1, Mailbox.serverId)
      bindString(2, Mailbox.parentServerId)
      bindLong(3, Mailbox.parentKey)
      bindLong(4, Mailbox.accountKey)
      bindLong(5, Mailbox.type)
      bindLong(6, Mailbox.delimiter)
      bindString(7, Mailbox.syncKey)
      bindLong(8, Mailbox.syncLookback)
      bindLong(9, Mailbox.syncInterval)
      bindLong(10, Mailbox.syncTime)
      bindLong(11, Mailbox.unreadCount)
      bindLong(12, Mailbox.flagVisible)
      bindLong(13, Mailbox.flags)
      bindLong(14, Mailbox.visibleLimit)
      bindString(15, Mailbox.syncStatus)
      bindLong(16, Mailbox.messageCount)
      bindLong(17, Mailbox.lastTouchedTime)
      bindLong(18, Mailbox.uiSyncStatus)
      bindLong(19, Mailbox.uiLastSyncResult)
      bindLong(20, Mailbox.lastNotifiedMessageKey)
      bindLong(21, Mailbox.lastNotifiedMessageCount)
      bindLong(22, Mailbox.totalCount)
      bindString(23, Mailbox.hierarchicalName)
      bindLong(24, Mailbox.lastFullSyncTime)
      bindLong(25, Mailbox.suspendSync)
      bindLong(26, Mailbox.attemptDate)
      bindLong(27, Mailbox.earliestDate)
      bindLong(28, Mailbox.favoriteFlags)
      bindLong(29, Mailbox.isExpended)
      bindLong(30, Mailbox.favoriteOrder)
      bindLong(31, Mailbox.viewOption)
      bindLong(32, Mailbox.shareFlags)
      bindString(33, Mailbox.syncResult)
      bindString(34, Mailbox.syncErrorDetails)
      bindString(35, Mailbox.ewsInfo)
      bindString(36, Mailbox.folderPermission)
      bindLong(37, Mailbox.color)
      bindLong(38, Mailbox.lastSyncLookback)
      bindLong(39, Mailbox.flags2)
      bindString(40, Mailbox.eTag)
      bindString(41, Mailbox.extraGsuite)
      bindLong(42, Mailbox.inboxCategory)
      bindString(43, Mailbox.connectedEwsId)
      bindString(44, Mailbox.extraDav)
      bindString(45, Mailbox.nextPageToken)
      bindString(46, Mailbox.shortDisplayName)
      bindString(47, Mailbox.remoteMailboxInfo)
      bindString(48, Mailbox.syncStateInfo)
      bindString(49, Mailbox.initSyncData)
    }
    // Runs after execute so that queries re-run by listeners already see the new row; it reaches
    // every Query here that registered under "Mailbox", which is all of them except forHistoryId
    // and forSyncEndDate.
    notifyQueries(1143708678) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Reads SQLite's last_insert_rowid(), the rowid of the most recent successful insert on the
   * connection that runs it, or 0 if there was none; call it right after insert on that same
   * connection, for example inside one transaction, or it can report another insert's id. The
   * function always yields an integer, so the !! never sees null.
   */
  public fun selectLastInsertedRowId(
  ): Query<Long> = SelectLastInsertedRowIdQuery() { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Builds a Query for the row whose _id equals id and hands its 51 columns, in table order, to
   * mapper. Fifteen columns are read with !! because the mapper takes them as non-null, so a NULL
   * stored in any of them throws NullPointerException while the row is mapped, not when the Query
   * is built. An unknown id gives an empty result rather than an error.
   */
  public fun <T : Any> restoreMailboxById(
    id: Long,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RestoreMailboxByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Same query mapped straight into Mailbox through its constructor reference, which only compiles
   * while that constructor takes the 51 values in mapper order; findAccountIdByMailboxKey and
   * forDisplayNameById return this query.
   */
  public fun restoreMailboxById(
    id: Long,
  ): Query<Mailbox> = restoreMailboxById(id, ::Mailbox)

  /**
   * Rows for one account and one type. accountId is compared with IS, so passing null matches
   * mailboxes whose accountKey is NULL instead of matching nothing as = would; several rows come
   * back if the account has more than one mailbox of that type.
   */
  public fun <T : Any> restoreMailboxOfType(
    accountId: Long?,
    type: Long,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RestoreMailboxOfTypeQuery(accountId, type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of restoreMailboxOfType; forIdAndServerIdByType, forServerIdByType and
   * getCalendarExtraDav all hand back this same query.
   */
  public fun restoreMailboxOfType(
    accountId: Long?,
    type: Long,
  ): Query<Mailbox> = restoreMailboxOfType(accountId, type, ::Mailbox)

  /**
   * Matches accountKey and serverId with IS, so a null serverId finds the account's mailboxes that
   * have no serverId; every matching row is returned, not only the first.
   */
  public fun <T : Any> restoreMailboxesOfServerId(
    accountId: Long?,
    serverId: String?,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RestoreMailboxesOfServerIdQuery(accountId, serverId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form; forIdAndTypeAndFlagsByServerId and forIdAndTypeByServerId return exactly this
   * query.
   */
  public fun restoreMailboxesOfServerId(
    accountId: Long?,
    serverId: String?,
  ): Query<Mailbox> = restoreMailboxesOfServerId(accountId, serverId, ::Mailbox)

  /**
   * Rows of one account whose type equals any value in types. The IN list is rebuilt with one
   * placeholder per element each time the query executes, so an empty collection produces an empty
   * list that matches no rows, and repeated values in types add placeholders without duplicating
   * rows.
   */
  public fun <T : Any> restoreMailboxesOfTypes(
    accountId: Long?,
    types: Collection<Long>,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RestoreMailboxesOfTypesQuery(accountId, types) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of restoreMailboxesOfTypes.
   */
  public fun restoreMailboxesOfTypes(
    accountId: Long?,
    types: Collection<Long>,
  ): Query<Mailbox> = restoreMailboxesOfTypes(accountId, types, ::Mailbox)

  /**
   * Finds rows by account and displayName, both compared with IS so null matches NULL; unlike its
   * neighbours it has no mapper overload and always builds Mailbox directly.
   */
  public fun restoreMailboxOfDisplayName(
    accountId: Long?,
    displayName: String?,
  ): Query<Mailbox> = RestoreMailboxOfDisplayNameQuery(accountId, displayName) { cursor ->
    Mailbox(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Every mailbox of the given type across all accounts, since the WHERE clause has no account
   * filter; the result can hold one row per account or more.
   */
  public fun getMailboxByType(
    type: Long,
  ): Query<Mailbox> = GetMailboxByTypeQuery(type) { cursor ->
    Mailbox(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Returns only the _id column for one account and type, one Long per matching row; an empty
   * result means the account has no mailbox of that type.
   */
  public fun findMailboxOfType(
    accountId: Long?,
    type: Long,
  ): Query<Long> = FindMailboxOfTypeQuery(accountId, type) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id values of all mailboxes of the type, across every account.
   */
  public fun findMailboxOfTypeInAllAccount(
    type: Long,
  ): Query<Long> = FindMailboxOfTypeInAllAccountQuery(type) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id values for one account and serverId, both matched with IS so a null argument matches a
   * NULL column.
   */
  public fun findMailboxesOfServerId(
    accountId: Long?,
    serverId: String?,
  ): Query<Long> = FindMailboxesOfServerIdQuery(accountId, serverId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id values of one account's mailboxes whose type is in types; findMailboxesOfTypes returns
   * this same query.
   */
  public fun findMailboxIdByTypes(
    accountId: Long?,
    types: Collection<Long>,
  ): Query<Long> = FindMailboxIdByTypesQuery(accountId, types) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns the whole row from restoreMailboxById rather than a bare number, so the account id has
   * to be read from the accountKey of the returned Mailbox, which may be null.
   */
  public fun findAccountIdByMailboxKey(
    id: Long,
  ): Query<Mailbox> = restoreMailboxById(id)

  /**
   * Counts rows with this _id. COUNT(*) always produces exactly one non-null row, so the !! never
   * fails and the caller gets a single Long, 0 when the mailbox is absent, never an empty list.
   */
  public fun exist(
    id: Long,
  ): Query<Long> = ExistQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the account's rows with that serverId, with IS so null matches NULL; 0 means none and a
   * value above 1 means the serverId occurs more than once in the account.
   */
  public fun existByServerId(
    accountId: Long?,
    serverId: String?,
  ): Query<Long> = ExistByServerIdQuery(accountId, serverId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * The same count narrowed to one type; serverId and accountId use IS while type uses = because
   * type is a non-null Long.
   */
  public fun existByServerIdAndType(
    accountId: Long?,
    serverId: String?,
    type: Long,
  ): Query<Long> = ExistByServerIdAndTypeQuery(accountId, serverId, type) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Counts the rows whose parentKey equals the argument, so the result is a number of children,
   * not a yes or no; with null it counts rows whose parentKey is NULL, which does not include rows
   * holding -1.
   */
  public fun hasChildFolder(
    parentKey: Long?,
  ): Query<Long> = HasChildFolderQuery(parentKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns hasChildFolder(parentKey) unchanged, so both names give the same child count and any
   * value above 0 means at least one child.
   */
  public fun countChildByParentKey(
    parentKey: Long?,
  ): Query<Long> = hasChildFolder(parentKey)

  /**
   * Counts the account's mailboxes whose type is in types; an empty collection matches nothing and
   * yields 0.
   */
  public fun hasFolderByTypes(
    accountId: Long?,
    types: Collection<Long>,
  ): Query<Long> = HasFolderByTypesQuery(accountId, types) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id values of every listed type in every account; the parameter count is just types.size
   * because the statement has no other placeholder.
   */
  public fun findMailboxIds(
    types: Collection<Long>,
  ): Query<Long> = FindMailboxIdsQuery(types) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Removes one mailbox by _id; an id that does not exist deletes nothing, yet listeners are still
   * notified because notifyQueries runs regardless of how many rows changed.
   */
  public fun deleteById(
    id: Long,
  ) {
    driver.execute(-1353236459, """
        |DELETE FROM Mailbox
        |WHERE _id = ?
        """.trimMargin(), 1) {
      bindLong(0, id)
    }
    notifyQueries(-1353236459) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Deletes the rows of one account whose parentServerId equals the argument, both compared with
   * IS, so a null parentServerId deletes the account's rows that have no parent serverId. Only
   * direct children are matched; rows further down keep their own parentServerId and stay.
   */
  public fun deleteByParentServerId(
    accountId: Long?,
    parentServerId: String?,
  ) {
    driver.execute(85828244, """
        |DELETE FROM Mailbox
        |WHERE accountKey IS ? AND parentServerId IS ?
        """.trimMargin(), 2) {
      bindLong(0, accountId)
      bindString(1, parentServerId)
    }
    notifyQueries(85828244) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Deletes every mailbox whose accountKey is one of accountKeys. A NULL accountKey never equals a
   * list member, so such rows are never deleted here, and an empty collection deletes nothing.
   */
  public fun deleteUnlinkedMailboxes(
    accountKeys: Collection<Long>,
  ) {
    // One ? per key, built on each call because the count varies.
    val accountKeysIndexes = createArguments(count = accountKeys.size)
    // The identifier is null because the SQL text changes with the list length, so the driver does
    // not cache this statement; the declared parameter count must still equal accountKeys.size.
    driver.execute(null, """
        |DELETE FROM Mailbox
        |WHERE accountKey IN $accountKeysIndexes
        """.trimMargin(), 0 + accountKeys.size) {
      // index advances after every bind, so keys fill placeholders 0, 1, 2 and on in the
      // collection's iteration order.
      var index = 0
      accountKeys.forEach { bindLong(index++, it) }
    }
    // The notification keeps a fixed identifier even though execute was uncached, so within one
    // transaction repeated calls queue the "Mailbox" notification only once.
    notifyQueries(-1304303139) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets syncKey to NULL for one mailbox and leaves every other sync column as stored;
   * resetSyncInfoByAccountKey clears syncKey together with syncTime, eTag and nextPageToken when
   * the whole set must go.
   */
  public fun clearCTag(
    id: Long,
  ) {
    driver.execute(1802049498, """
        |UPDATE Mailbox
        |SET syncKey = NULL
        |WHERE _id = ?
        """.trimMargin(), 1) {
      bindLong(0, id)
    }
    notifyQueries(1802049498) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes 0 into uiSyncStatus for one mailbox; updateSyncStatus can write any value, including
   * NULL.
   */
  public fun clearSyncStatus(
    id: Long,
  ) {
    driver.execute(1713003034, """
        |UPDATE Mailbox
        |SET uiSyncStatus = 0
        |WHERE _id = ?
        """.trimMargin(), 1) {
      bindLong(0, id)
    }
    notifyQueries(1713003034) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Nulls eTag and nextPageToken for the account's mailboxes whose type is listed, leaving syncKey
   * and syncTime unchanged.
   */
  public fun clearETagAndNextTokenByTypes(
    accountId: Long?,
    types: Collection<Long>,
  ) {
    // Placeholders for the types only; the accountId ? is written literally before the IN list.
    val typesIndexes = createArguments(count = types.size)
    driver.execute(null, """
        |UPDATE Mailbox
        |SET eTag = NULL, nextPageToken = NULL
        |WHERE accountKey IS ? AND type IN $typesIndexes
        """.trimMargin(), 1 + types.size) {
      var index = 0
      // accountId must be bound first because its ? comes before the IN list; with three types the
      // parameters are accountId at 0 and the types at 1, 2 and 3, for a count of 1 + 3.
      bindLong(index++, accountId)
      types.forEach { bindLong(index++, it) }
    }
    notifyQueries(801040814) { emit ->
      emit("Mailbox")
    }
  }

  public fun updateAppendFlags(
    flags: Long,
    id: Long,
  ) {
    driver.execute(-1920969134, """
        |UPDATE Mailbox
        |SET flags = flags & ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, flags)
      bindLong(1, id)
    }
    notifyQueries(-1920969134) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets isExpended to 0 for every mailbox of the account whatever its flags; updateExpandAll only
   * reopens rows matching a flag mask, so collapsing and then expanding leaves non-matching rows
   * collapsed.
   */
  public fun updateCollapseAll(
    accountId: Long?,
  ) {
    driver.execute(2055554430, """
        |UPDATE Mailbox
        |SET isExpended = 0
        |WHERE accountKey IS ?
        """.trimMargin(), 1) {
      bindLong(0, accountId)
    }
    notifyQueries(2055554430) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets isExpended to 1 where the stored flags share any bit with the argument: stored 0b0110
   * with flags 0b0100 gives 0b0100, non-zero, so the row expands, while stored 0b0011 gives 0 and
   * is skipped. Passing 0 expands nothing.
   */
  public fun updateExpandAll(
    accountId: Long?,
    flags: Long,
  ) {
    driver.execute(1484294727, """
        |UPDATE Mailbox
        |SET isExpended = 1
        |WHERE accountKey IS ? AND (flags & ?) != 0
        """.trimMargin(), 2) {
      bindLong(0, accountId)
      bindLong(1, flags)
    }
    notifyQueries(1484294727) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes one syncTime, possibly NULL, onto every mailbox whose _id is listed; ids with no row
   * are ignored and an empty collection updates nothing.
   */
  public fun updateSyncTimeByIds(
    syncTime: Long?,
    ids: Collection<Long>,
  ) {
    val idsIndexes = createArguments(count = ids.size)
    driver.execute(null, """
        |UPDATE Mailbox
        |SET syncTime = ?
        |WHERE _id IN $idsIndexes
        """.trimMargin(), 1 + ids.size) {
      var index = 0
      // syncTime is bound first because its ? precedes the IN list, so the ids start at index 1.
      bindLong(index++, syncTime)
      ids.forEach { bindLong(index++, it) }
    }
    notifyQueries(-296150326) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets the same syncKey on every mailbox of the account regardless of type, unlike
   * updateSyncKey, which targets one _id.
   */
  public fun updateSyncKeyGmail(
    syncKey: String?,
    accountId: Long?,
  ) {
    driver.execute(1750532733, """
        |UPDATE Mailbox
        |SET syncKey = ?
        |WHERE accountKey IS ?
        """.trimMargin(), 2) {
      bindString(0, syncKey)
      bindLong(1, accountId)
    }
    notifyQueries(1750532733) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Stores attemptDate for one mailbox; updateSuspendMailboxToResolve later compares this value
   * with its threshold using <, so both must use the same scale for that test to mean anything.
   */
  public fun updateAttemptDate(
    attemptDate: Long,
    id: Long,
  ) {
    driver.execute(1534354880, """
        |UPDATE Mailbox
        |SET attemptDate = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, attemptDate)
      bindLong(1, id)
    }
    notifyQueries(1534354880) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets the color of one mailbox, or clears it with null; partialUpdate also writes color
   * together with other display fields.
   */
  public fun updateColor(
    color: Long?,
    id: Long,
  ) {
    driver.execute(91671872, """
        |UPDATE Mailbox
        |SET color = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, color)
      bindLong(1, id)
    }
    notifyQueries(91671872) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Replaces connectedEwsId on one mailbox; null clears it.
   */
  public fun updateConnectedEwsId(
    connectedEwsId: String?,
    id: Long,
  ) {
    driver.execute(-1296224706, """
        |UPDATE Mailbox
        |SET connectedEwsId = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, connectedEwsId)
      bindLong(1, id)
    }
    notifyQueries(-1296224706) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Renames one mailbox; restoreMailboxOfDisplayName and updateFavoriteAndSyncable look rows up by
   * this value, so a rename changes what they match.
   */
  public fun updateDisplayName(
    displayName: String?,
    id: Long,
  ) {
    driver.execute(-895891941, """
        |UPDATE Mailbox
        |SET displayName = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, displayName)
      bindLong(1, id)
    }
    notifyQueries(-895891941) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * earliestDate is non-null here, matching the non-null value read from cursor column 28;
   * updateLastFullSync writes it together with lastFullSyncTime.
   */
  public fun updateEarliestDate(
    earliestDate: Long,
    id: Long,
  ) {
    driver.execute(-626036401, """
        |UPDATE Mailbox
        |SET earliestDate = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, earliestDate)
      bindLong(1, id)
    }
    notifyQueries(-626036401) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Replaces extraDav on one mailbox; null clears it.
   */
  public fun updateExtraDav(
    extraDav: String?,
    id: Long,
  ) {
    driver.execute(-1414200739, """
        |UPDATE Mailbox
        |SET extraDav = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, extraDav)
      bindLong(1, id)
    }
    notifyQueries(-1414200739) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Overwrites the whole flags value rather than setting or clearing single bits, unlike
   * updateChildFlags, which ORs bits in; the any-bit filters in selectAllFolders,
   * selectAllMailFolders, updateExpandAll and resetSyncInfoByAccountKeyOnlyMail read the result.
   */
  public fun updateFlags(
    flags: Long,
    id: Long,
  ) {
    driver.execute(1747305491, """
        |UPDATE Mailbox
        |SET flags = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, flags)
      bindLong(1, id)
    }
    notifyQueries(1747305491) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets isExpended for one mailbox to the given value; the column is read back as non-null, so
   * the parameter is a non-null Long.
   */
  public fun updateFolderExpand(
    isExpended: Long,
    id: Long,
  ) {
    driver.execute(664699135, """
        |UPDATE Mailbox
        |SET isExpended = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, isExpended)
      bindLong(1, id)
    }
    notifyQueries(664699135) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Replaces initSyncData, the last column of the row (cursor column 50), for one mailbox.
   */
  public fun updateInitSyncData(
    initSyncData: String?,
    id: Long,
  ) {
    driver.execute(1520268735, """
        |UPDATE Mailbox
        |SET initSyncData = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, initSyncData)
      bindLong(1, id)
    }
    notifyQueries(1520268735) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Stores lastSyncLookback, which may be null and reads back as null from cursor column 39.
   */
  public fun updateLastLookBack(
    lastSyncLookback: Long?,
    id: Long,
  ) {
    driver.execute(-70334709, """
        |UPDATE Mailbox
        |SET lastSyncLookback = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, lastSyncLookback)
      bindLong(1, id)
    }
    notifyQueries(-70334709) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets uiLastSyncResult for one mailbox; updateLastSyncResult instead rewrites it for every row
   * of an account whose current value is in a list.
   */
  public fun updateLastSyncResultByMailboxId(
    uiLastSyncResult: Long?,
    id: Long,
  ) {
    driver.execute(-1967726540, """
        |UPDATE Mailbox
        |SET uiLastSyncResult = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, uiLastSyncResult)
      bindLong(1, id)
    }
    notifyQueries(-1967726540) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Stores lastTouchedTime for one mailbox; null is allowed.
   */
  public fun updateLastTouchedTime(
    lastTouchedTime: Long?,
    id: Long,
  ) {
    driver.execute(-1242296749, """
        |UPDATE Mailbox
        |SET lastTouchedTime = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, lastTouchedTime)
      bindLong(1, id)
    }
    notifyQueries(-1242296749) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Changes the type of one mailbox, which moves it between the results of every type-filtered
   * query here; clearMailboxTypeByAccountIdAndType does the same for all rows of one type in an
   * account.
   */
  public fun updateMailboxType(
    type: Long,
    id: Long,
  ) {
    driver.execute(894520915, """
        |UPDATE Mailbox
        |SET type = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, type)
      bindLong(1, id)
    }
    notifyQueries(894520915) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets messageCount, a column that update() leaves out of its SET list, so in this class only
   * insert and this method write it.
   */
  public fun updateMessageCount(
    messageCount: Long,
    id: Long,
  ) {
    driver.execute(-994777957, """
        |UPDATE Mailbox
        |SET messageCount = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, messageCount)
      bindLong(1, id)
    }
    notifyQueries(-994777957) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Replaces nextPageToken alone; updateEtagAndNextPageToken writes it together with eTag in one
   * statement.
   */
  public fun updateNextToken(
    nextPageToken: String?,
    id: Long,
  ) {
    driver.execute(1809961818, """
        |UPDATE Mailbox
        |SET nextPageToken = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, nextPageToken)
      bindLong(1, id)
    }
    notifyQueries(1809961818) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Points one mailbox at a new parent _id without touching parentServerId, so the two can
   * disagree until refreshParentServerIds or updateParent brings them back in line.
   */
  public fun updateParentKey(
    parentKey: Long?,
    id: Long,
  ) {
    driver.execute(809793965, """
        |UPDATE Mailbox
        |SET parentKey = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, parentKey)
      bindLong(1, id)
    }
    notifyQueries(809793965) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes the permission argument into the folderPermission column of one mailbox.
   */
  public fun updatePermission(
    permission: String?,
    id: Long,
  ) {
    driver.execute(828659648, """
        |UPDATE Mailbox
        |SET folderPermission = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, permission)
      bindLong(1, id)
    }
    notifyQueries(828659648) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Replaces remoteMailboxInfo on one mailbox; null clears it.
   */
  public fun updateRemoteMailboxInfo(
    remoteMailboxInfo: String?,
    id: Long,
  ) {
    driver.execute(1867244754, """
        |UPDATE Mailbox
        |SET remoteMailboxInfo = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, remoteMailboxInfo)
      bindLong(1, id)
    }
    notifyQueries(1867244754) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Changes serverId, the value that mailboxHierarchical, selectChildFoldersByParentServerId and
   * the serverId lookups match on; children keep the old value in their parentServerId until
   * refreshParentServerIds runs.
   */
  public fun updateServerId(
    serverId: String?,
    id: Long,
  ) {
    driver.execute(902910901, """
        |UPDATE Mailbox
        |SET serverId = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, serverId)
      bindLong(1, id)
    }
    notifyQueries(902910901) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Replaces shortDisplayName on one mailbox; partialUpdate also sets it alongside displayName.
   */
  public fun updateShortDisplayName(
    shortDisplayName: String?,
    id: Long,
  ) {
    driver.execute(1823650705, """
        |UPDATE Mailbox
        |SET shortDisplayName = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, shortDisplayName)
      bindLong(1, id)
    }
    notifyQueries(1823650705) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes the suspend argument into suspendSync; updateSuspendMailboxToResolve later returns it
   * to 0, but only for rows whose value is non-zero.
   */
  public fun updateSuspend(
    suspend: Long,
    id: Long,
  ) {
    driver.execute(-740013387, """
        |UPDATE Mailbox
        |SET suspendSync = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, suspend)
      bindLong(1, id)
    }
    notifyQueries(-740013387) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes syncInterval for one mailbox; every sync and push selector here keeps only rows with
   * syncInterval > 0, so 0, a negative value or NULL takes the mailbox out of all of them.
   */
  public fun updateSyncInternal(
    syncInterval: Long?,
    id: Long,
  ) {
    driver.execute(-468339524, """
        |UPDATE Mailbox
        |SET syncInterval = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, syncInterval)
      bindLong(1, id)
    }
    notifyQueries(-468339524) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets syncKey for one mailbox; passing null has the same effect as clearCTag.
   */
  public fun updateSyncKey(
    syncKey: String?,
    id: Long,
  ) {
    driver.execute(-857997452, """
        |UPDATE Mailbox
        |SET syncKey = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, syncKey)
      bindLong(1, id)
    }
    notifyQueries(-857997452) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Stores syncLookback for one mailbox; updateSyncOption writes it together with the interval and
   * display options.
   */
  public fun updateSyncLookback(
    syncLookback: Long?,
    id: Long,
  ) {
    driver.execute(733223638, """
        |UPDATE Mailbox
        |SET syncLookback = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, syncLookback)
      bindLong(1, id)
    }
    notifyQueries(733223638) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Replaces syncStateInfo for one mailbox; null clears it.
   */
  public fun updateSyncStateInfo(
    syncStateInfo: String?,
    id: Long,
  ) {
    driver.execute(-95187538, """
        |UPDATE Mailbox
        |SET syncStateInfo = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, syncStateInfo)
      bindLong(1, id)
    }
    notifyQueries(-95187538) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes uiSyncStatus for one mailbox; resetSyncStatus, resetSyncStatusWithAccount and
   * existSyncStatus match rows by this column's value.
   */
  public fun updateSyncStatus(
    uiSyncStatus: Long?,
    id: Long,
  ) {
    driver.execute(-1048001679, """
        |UPDATE Mailbox
        |SET uiSyncStatus = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, uiSyncStatus)
      bindLong(1, id)
    }
    notifyQueries(-1048001679) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets syncTime for one mailbox; updateSyncTimeByIds writes one value to many ids in a single
   * statement.
   */
  public fun updateSyncTime(
    syncTime: Long?,
    id: Long,
  ) {
    driver.execute(-1750041224, """
        |UPDATE Mailbox
        |SET syncTime = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, syncTime)
      bindLong(1, id)
    }
    notifyQueries(-1750041224) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Stores totalCount for one mailbox; updateSyncStatusAll writes it together with status, result
   * and time.
   */
  public fun updateTotalCount(
    totalCount: Long?,
    id: Long,
  ) {
    driver.execute(-1240969750, """
        |UPDATE Mailbox
        |SET totalCount = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, totalCount)
      bindLong(1, id)
    }
    notifyQueries(-1240969750) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Stores unreadCount, which update() does not touch, so in this class only insert and this
   * method set it.
   */
  public fun updateUnreadCount(
    unreadCount: Long?,
    id: Long,
  ) {
    driver.execute(-55964169, """
        |UPDATE Mailbox
        |SET unreadCount = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, unreadCount)
      bindLong(1, id)
    }
    notifyQueries(-55964169) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes eTag and nextPageToken in one statement, so a re-run query never observes one changed
   * and the other not.
   */
  public fun updateEtagAndNextPageToken(
    eTag: String?,
    nextPageToken: String?,
    id: Long,
  ) {
    driver.execute(1281208588, """
        |UPDATE Mailbox
        |SET eTag = ?, nextPageToken = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindString(0, eTag)
      bindString(1, nextPageToken)
      bindLong(2, id)
    }
    notifyQueries(1281208588) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes the isFavorite argument into favoriteFlags and favoriteIndex into favoriteOrder;
   * selectFavoriteMailFolders keeps rows with favoriteFlags != 0 sorted by favoriteOrder, so 0
   * removes the mailbox from that list.
   */
  public fun updateFavorite(
    isFavorite: Long,
    favoriteIndex: Long,
    id: Long,
  ) {
    driver.execute(-1007246189, """
        |UPDATE Mailbox
        |SET favoriteFlags = ?, favoriteOrder = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindLong(0, isFavorite)
      bindLong(1, favoriteIndex)
      bindLong(2, id)
    }
    notifyQueries(-1007246189) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets lastFullSyncTime, which may be null, and earliestDate, which may not, together for one
   * mailbox.
   */
  public fun updateLastFullSync(
    lastFullSyncTime: Long?,
    earliestDate: Long,
    id: Long,
  ) {
    driver.execute(-588152144, """
        |UPDATE Mailbox
        |SET lastFullSyncTime = ?, earliestDate = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindLong(0, lastFullSyncTime)
      bindLong(1, earliestDate)
      bindLong(2, id)
    }
    notifyQueries(-588152144) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Moves a mailbox under a new parent by writing parentServerId, parentKey and flags in one
   * statement so the three change together; flags is replaced outright, not merged with the stored
   * bits.
   */
  public fun updateParent(
    parentServerId: String?,
    parentKey: Long?,
    flags: Long,
    id: Long,
  ) {
    driver.execute(-1830331514, """
        |UPDATE Mailbox
        |SET parentServerId = ?, parentKey = ?, flags = ?
        |WHERE _id = ?
        """.trimMargin(), 4) {
      bindString(0, parentServerId)
      bindLong(1, parentKey)
      bindLong(2, flags)
      bindLong(3, id)
    }
    notifyQueries(-1830331514) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes syncInterval and syncKey together for one mailbox.
   */
  public fun updateSearchParam(
    syncInterval: Long?,
    syncKey: String?,
    id: Long,
  ) {
    driver.execute(-827157636, """
        |UPDATE Mailbox
        |SET syncInterval = ?, syncKey = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindLong(0, syncInterval)
      bindString(1, syncKey)
      bindLong(2, id)
    }
    notifyQueries(-827157636) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes the suspend argument into suspendSync and syncStatus into uiSyncStatus, the numeric
   * column, not the text column named syncStatus.
   */
  public fun updateSuspendAndStatus(
    suspend: Long,
    syncStatus: Long?,
    id: Long,
  ) {
    driver.execute(-2114080914, """
        |UPDATE Mailbox
        |SET suspendSync = ?, uiSyncStatus = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindLong(0, suspend)
      bindLong(1, syncStatus)
      bindLong(2, id)
    }
    notifyQueries(-2114080914) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets uiSyncStatus and uiLastSyncResult of one mailbox together.
   */
  public fun updateSyncStatusAndLastSync(
    uiSyncStatus: Long?,
    uiLastSyncResult: Long?,
    id: Long,
  ) {
    driver.execute(168780300, """
        |UPDATE Mailbox
        |SET uiSyncStatus = ?, uiLastSyncResult = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindLong(0, uiSyncStatus)
      bindLong(1, uiLastSyncResult)
      bindLong(2, id)
    }
    notifyQueries(168780300) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Adds syncTime to the previous pair in the same statement, so all three change at once.
   */
  public fun updateSyncStatusAndLastSyncAndSyncTime(
    uiSyncStatus: Long?,
    uiLastSyncResult: Long?,
    syncTime: Long?,
    id: Long,
  ) {
    driver.execute(-2092504010, """
        |UPDATE Mailbox
        |SET uiSyncStatus = ?, uiLastSyncResult = ?, syncTime = ?
        |WHERE _id = ?
        """.trimMargin(), 4) {
      bindLong(0, uiSyncStatus)
      bindLong(1, uiLastSyncResult)
      bindLong(2, syncTime)
      bindLong(3, id)
    }
    notifyQueries(-2092504010) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes uiSyncStatus, uiLastSyncResult, syncTime and totalCount for one mailbox; updateInfo
   * forwards here.
   */
  public fun updateSyncStatusAll(
    uiSyncStatus: Long?,
    uiLastSyncResult: Long?,
    syncTime: Long?,
    totalCount: Long?,
    id: Long,
  ) {
    driver.execute(1439873540, """
        |UPDATE Mailbox
        |SET uiSyncStatus = ?, uiLastSyncResult = ?, syncTime = ?, totalCount = ?
        |WHERE _id = ?
        """.trimMargin(), 5) {
      bindLong(0, uiSyncStatus)
      bindLong(1, uiLastSyncResult)
      bindLong(2, syncTime)
      bindLong(3, totalCount)
      bindLong(4, id)
    }
    notifyQueries(1439873540) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Passes every argument unchanged to updateSyncStatusAll, so both names run the same statement
   * and send the same notification.
   */
  public fun updateInfo(
    uiSyncStatus: Long?,
    uiLastSyncResult: Long?,
    syncTime: Long?,
    totalCount: Long?,
    id: Long,
  ) {
    updateSyncStatusAll(uiSyncStatus, uiLastSyncResult, syncTime, totalCount, id)
  }

  /**
   * Rewrites 44 columns of one row from the arguments but leaves unreadCount, visibleLimit,
   * messageCount, lastNotifiedMessageKey, lastNotifiedMessageCount and isExpended as stored, so
   * writing back an older copy of a mailbox cannot undo changes to those six. Every other column
   * is replaced, with NULL where a nullable argument is null.
   */
  public fun update(
    displayName: String?,
    serverId: String?,
    parentServerId: String?,
    parentKey: Long?,
    accountKey: Long?,
    type: Long,
    delimiter: Long?,
    syncKey: String?,
    syncLookback: Long?,
    syncInterval: Long?,
    syncTime: Long?,
    flagVisible: Long?,
    flags: Long,
    syncStatus: String?,
    lastTouchedTime: Long?,
    uiSyncStatus: Long?,
    uiLastSyncResult: Long?,
    totalCount: Long?,
    hierarchicalName: String?,
    lastFullSyncTime: Long?,
    suspendSync: Long,
    attemptDate: Long,
    earliestDate: Long,
    favoriteFlags: Long,
    favoriteOrder: Long,
    viewOption: Long,
    shareFlags: Long,
    syncResult: String?,
    syncErrorDetails: String?,
    ewsInfo: String?,
    folderPermission: String?,
    color: Long?,
    lastSyncLookback: Long?,
    flags2: Long,
    eTag: String?,
    extraGsuite: String?,
    inboxCategory: Long?,
    connectedEwsId: String?,
    extraDav: String?,
    nextPageToken: String?,
    shortDisplayName: String?,
    remoteMailboxInfo: String?,
    syncStateInfo: String?,
    initSyncData: String?,
    id: Long,
  ) {
    // 45 placeholders: 44 SET values plus the _id in the WHERE clause.
    driver.execute(432158603, """
        |UPDATE Mailbox
        |SET displayName = ?,
        |    serverId = ?,
        |    parentServerId = ?,
        |    parentKey = ?,
        |    accountKey = ?,
        |    type = ?,
        |    delimiter = ?,
        |    syncKey = ?,
        |    syncLookback = ?,
        |    syncInterval = ?,
        |    syncTime = ?,
        |    flagVisible = ?,
        |    flags = ?,
        |    syncStatus = ?,
        |    lastTouchedTime = ?,
        |    uiSyncStatus = ?,
        |    uiLastSyncResult = ?,
        |    totalCount = ?,
        |    hierarchicalName = ?,
        |    lastFullSyncTime = ?,
        |    suspendSync = ?,
        |    attemptDate = ?,
        |    earliestDate = ?,
        |    favoriteFlags = ?,
        |    favoriteOrder = ?,
        |    viewOption = ?,
        |    shareFlags = ?,
        |    syncResult = ?,
        |    syncErrorDetails = ?,
        |    ewsInfo = ?,
        |    folderPermission = ?,
        |    color = ?,
        |    lastSyncLookback = ?,
        |    flags2 = ?,
        |    eTag = ?,
        |    extraGsuite = ?,
        |    inboxCategory = ?,
        |    connectedEwsId = ?,
        |    extraDav = ?,
        |    nextPageToken = ?,
        |    shortDisplayName = ?,
        |    remoteMailboxInfo = ?,
        |    syncStateInfo = ?,
        |    initSyncData = ?
        |WHERE _id = ?
        """.trimMargin(), 45) {
      // Bind indexes follow the SET order, not the full row order insert uses: index 11 here is
      // flagVisible, while in insert it is unreadCount.
      bindString(0, displayName)
      bindString(1, serverId)
      bindString(2, parentServerId)
      bindLong(3, parentKey)
      bindLong(4, accountKey)
      bindLong(5, type)
      bindLong(6, delimiter)
      bindString(7, syncKey)
      bindLong(8, syncLookback)
      bindLong(9, syncInterval)
      bindLong(10, syncTime)
      bindLong(11, flagVisible)
      bindLong(12, flags)
      bindString(13, syncStatus)
      bindLong(14, lastTouchedTime)
      bindLong(15, uiSyncStatus)
      bindLong(16, uiLastSyncResult)
      bindLong(17, totalCount)
      bindString(18, hierarchicalName)
      bindLong(19, lastFullSyncTime)
      bindLong(20, suspendSync)
      bindLong(21, attemptDate)
      bindLong(22, earliestDate)
      bindLong(23, favoriteFlags)
      bindLong(24, favoriteOrder)
      bindLong(25, viewOption)
      bindLong(26, shareFlags)
      bindString(27, syncResult)
      bindString(28, syncErrorDetails)
      bindString(29, ewsInfo)
      bindString(30, folderPermission)
      bindLong(31, color)
      bindLong(32, lastSyncLookback)
      bindLong(33, flags2)
      bindString(34, eTag)
      bindString(35, extraGsuite)
      bindLong(36, inboxCategory)
      bindString(37, connectedEwsId)
      bindString(38, extraDav)
      bindString(39, nextPageToken)
      bindString(40, shortDisplayName)
      bindString(41, remoteMailboxInfo)
      bindString(42, syncStateInfo)
      bindString(43, initSyncData)
      // id is bound last, at index 44, because its ? sits in the WHERE clause after the SET list.
      bindLong(44, id)
    }
    notifyQueries(432158603) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Replaces nine descriptive columns of one row at once; the permission argument lands in
   * folderPermission and extraGSuite in extraGsuite, while sync state, counts, type and flags are
   * left alone.
   */
  public fun partialUpdate(
    displayName: String?,
    shortDisplayName: String?,
    parentServerId: String?,
    permission: String?,
    extraGSuite: String?,
    ewsInfo: String?,
    extraDav: String?,
    parentKey: Long?,
    color: Long?,
    id: Long,
  ) {
    driver.execute(101236681, """
        |UPDATE Mailbox
        |SET displayName = ?, shortDisplayName = ?, parentServerId = ?, folderPermission = ?, extraGsuite = ?,
        |    ewsInfo = ?, extraDav = ?, parentKey = ?, color = ?
        |WHERE _id = ?
        """.trimMargin(), 10) {
      bindString(0, displayName)
      bindString(1, shortDisplayName)
      bindString(2, parentServerId)
      bindString(3, permission)
      bindString(4, extraGSuite)
      bindString(5, ewsInfo)
      bindString(6, extraDav)
      bindLong(7, parentKey)
      bindLong(8, color)
      bindLong(9, id)
    }
    notifyQueries(101236681) { emit ->
      emit("Mailbox")
    }
  }

  public fun updateSyncInfo(
    syncStatus: Long?,
    syncResult: Long?,
    syncTime: Long?,
    syncKey: String?,
    suspendSync: Long,
    lastSyncErrorDetail: String?,
    id: Long,
  ) {
    driver.execute(867030122, """
        |UPDATE Mailbox
        |SET uiSyncStatus = ?, uiLastSyncResult = ?, syncTime = ?, syncResult = ?, suspendSync = ?, syncErrorDetails = ?
        |WHERE _id = ?
        """.trimMargin(), 7) {
      bindLong(0, syncStatus)
      bindLong(1, syncResult)
      bindLong(2, syncTime)
      bindString(3, syncKey)
      bindLong(4, suspendSync)
      bindString(5, lastSyncErrorDetail)
      bindLong(6, id)
    }
    notifyQueries(867030122) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Stores sync and display options for one mailbox; the four Int arguments are widened with
   * toLong() because the columns are bound as Long, and the two nullable Long arguments may be
   * null.
   */
  public fun updateSyncOption(
    syncInterval: Long?,
    syncLookback: Long?,
    favoriteFlag: Int,
    expanded: Int,
    favoriteOrder: Int,
    viewOption: Int,
    id: Long,
  ) {
    driver.execute(-535910691, """
        |UPDATE Mailbox
        |SET syncInterval = ?, syncLookback = ?, favoriteFlags = ?, isExpended = ?, favoriteOrder = ?, viewOption = ?
        |WHERE _id = ?
        """.trimMargin(), 7) {
      bindLong(0, syncInterval)
      bindLong(1, syncLookback)
      bindLong(2, favoriteFlag.toLong())
      bindLong(3, expanded.toLong())
      bindLong(4, favoriteOrder.toLong())
      bindLong(5, viewOption.toLong())
      bindLong(6, id)
    }
    notifyQueries(-535910691) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Retypes every mailbox of the account whose type equals type to newType; a null accountId
   * reaches the rows with NULL accountKey.
   */
  public fun clearMailboxTypeByAccountIdAndType(
    newType: Long,
    accountId: Long?,
    type: Long,
  ) {
    driver.execute(-1938111183, """
        |UPDATE Mailbox
        |SET type = ?
        |WHERE accountKey IS ? AND type = ?
        """.trimMargin(), 3) {
      bindLong(0, newType)
      bindLong(1, accountId)
      bindLong(2, type)
    }
    notifyQueries(-1938111183) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * ORs flags into the stored flags of the listed mailboxes of one account, setting bits without
   * clearing any: stored 0b0100 with flags 0b0001 becomes 0b0101. Ids that belong to another
   * account fail the accountKey test and stay unchanged.
   */
  public fun updateChildFlags(
    flags: Long,
    accountId: Long?,
    ids: Collection<Long>,
  ) {
    // Placeholders for ids only; the flags and accountId ? marks precede the list in the SQL.
    val idsIndexes = createArguments(count = ids.size)
    driver.execute(null, """
        |UPDATE Mailbox
        |SET flags = flags | ?
        |WHERE accountKey IS ? AND _id IN $idsIndexes
        """.trimMargin(), 2 + ids.size) {
      var index = 0
      // Order is flags, then accountId, then ids, as in the SQL; with two ids the count is 2 + 2 =
      // 4.
      bindLong(index++, flags)
      bindLong(index++, accountId)
      ids.forEach { bindLong(index++, it) }
    }
    notifyQueries(-201492419) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets favoriteFlags and syncInterval on the account's mailboxes whose displayName is one of
   * displayNames; a row with a NULL displayName is never matched by the IN list.
   */
  public fun updateFavoriteAndSyncable(
    favoriteFlags: Long,
    syncInterval: Long?,
    accountId: Long?,
    displayNames: Collection<String>,
  ) {
    val displayNamesIndexes = createArguments(count = displayNames.size)
    driver.execute(null, """
        |UPDATE Mailbox
        |SET favoriteFlags = ?, syncInterval = ?
        |WHERE accountKey IS ? AND displayName IN $displayNamesIndexes
        """.trimMargin(), 3 + displayNames.size) {
      var index = 0
      bindLong(index++, favoriteFlags)
      bindLong(index++, syncInterval)
      bindLong(index++, accountId)
      // Names take indexes 3 onward because three scalar placeholders come first.
      displayNames.forEach { bindString(index++, it) }
    }
    notifyQueries(823093420) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets one favoriteFlags and one favoriteOrder on every listed serverId of the account, so
   * several mailboxes can share a favoriteOrder; selectFavoriteMailFolders then has no defined
   * order among them.
   */
  public fun updateFavoriteByServerIds(
    isFavorite: Long,
    favoriteIndex: Long,
    accountId: Long?,
    serverId: Collection<String>,
  ) {
    val serverIdIndexes = createArguments(count = serverId.size)
    driver.execute(null, """
        |UPDATE Mailbox
        |SET favoriteFlags = ?, favoriteOrder = ?
        |WHERE accountKey IS ? AND serverId IN $serverIdIndexes
        """.trimMargin(), 3 + serverId.size) {
      var index = 0
      bindLong(index++, isFavorite)
      bindLong(index++, favoriteIndex)
      bindLong(index++, accountId)
      serverId.forEach { bindString(index++, it) }
    }
    notifyQueries(1276521560) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Replaces uiLastSyncResult in one account only where its current value is listed: with
   * syncResults {2, 5} and a new value of 0, rows holding 2 or 5 become 0 and all others keep
   * theirs. Rows with NULL never match.
   */
  public fun updateLastSyncResult(
    uiLastSyncResult: Long?,
    accountId: Long?,
    syncResults: Collection<Long>,
  ) {
    val syncResultsIndexes = createArguments(count = syncResults.size)
    driver.execute(null, """
        |UPDATE Mailbox
        |SET uiLastSyncResult = ?
        |WHERE accountKey IS ? AND uiLastSyncResult IN $syncResultsIndexes
        """.trimMargin(), 2 + syncResults.size) {
      var index = 0
      bindLong(index++, uiLastSyncResult)
      bindLong(index++, accountId)
      syncResults.forEach { bindLong(index++, it) }
    }
    notifyQueries(2143298750) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Replaces uiSyncStatus wherever its current value is in statuses, across all accounts: with
   * statuses {1, 2} and syncStatus 0, rows at 1 or 2 become 0.
   */
  public fun resetSyncStatus(
    syncStatus: Long?,
    statuses: Collection<Long>,
  ) {
    val statusesIndexes = createArguments(count = statuses.size)
    driver.execute(null, """
        |UPDATE Mailbox
        |SET uiSyncStatus = ?
        |WHERE uiSyncStatus IN $statusesIndexes
        """.trimMargin(), 1 + statuses.size) {
      var index = 0
      bindLong(index++, syncStatus)
      statuses.forEach { bindLong(index++, it) }
    }
    notifyQueries(-897291834) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * The same rewrite limited to one account; here the account test comes after the IN list in the
   * SQL.
   */
  public fun resetSyncStatusWithAccount(
    syncStatus: Long?,
    statuses: Collection<Long>,
    accountId: Long?,
  ) {
    val statusesIndexes = createArguments(count = statuses.size)
    driver.execute(null, """
        |UPDATE Mailbox
        |SET uiSyncStatus = ?
        |WHERE uiSyncStatus IN $statusesIndexes AND accountKey IS ?
        """.trimMargin(), 2 + statuses.size) {
      var index = 0
      bindLong(index++, syncStatus)
      statuses.forEach { bindLong(index++, it) }
      // accountId is bound last, at index statuses.size + 1, because its ? follows the IN list;
      // binding it first would shift every status by one place.
      bindLong(index++, accountId)
    }
    notifyQueries(577178709) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Counts rows in any account whose uiSyncStatus is in statuses; the result is always one row, 0
   * when none match or the collection is empty.
   */
  public fun existSyncStatus(
    statuses: Collection<Long>,
  ): Query<Long> = ExistSyncStatusQuery(statuses) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Per-account version of existSyncStatus, also always a single count.
   */
  public fun existSyncStatusByAccountId(
    accountId: Long?,
    statuses: Collection<Long>,
  ): Query<Long> = ExistSyncStatusByAccountIdQuery(accountId, statuses) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id values for one account, type and inboxCategory; inboxCategory uses IS, so null selects the
   * rows that have no category.
   */
  public fun findMailboxIdOfInboxCategory(
    accountKey: Long?,
    type: Long,
    inboxCategory: Long?,
  ): Query<Long> = FindMailboxIdOfInboxCategoryQuery(accountKey, type, inboxCategory) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id values of the account's rows that share at least one bit with flags and at least one bit
   * with shareFlags; a 0 in either mask returns nothing.
   */
  public fun forMailboxIdByAccountAndSharedFlags(
    accountId: Long?,
    flags: Long,
    shareFlags: Long,
  ): Query<Long> = ForMailboxIdByAccountAndSharedFlagsQuery(accountId, flags, shareFlags) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Returns findMailboxIdByTypes(accountId, types) unchanged.
   */
  public fun findMailboxesOfTypes(
    accountId: Long?,
    types: Collection<Long>,
  ): Query<Long> = findMailboxIdByTypes(accountId, types)

  /**
   * Every column of every mailbox in one account, with no ORDER BY; forIdAndServerId,
   * forServerIdAndDisplayName, forSyncOptions and forMailboxInfo all return this query.
   */
  public fun <T : Any> selectAll(
    accountId: Long?,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = SelectAllQuery(accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of selectAll.
   */
  public fun selectAll(
    accountId: Long?,
  ): Query<Mailbox> = selectAll(accountId, ::Mailbox)

  /**
   * Rows from every account whose flags share a bit with the argument; forMailboxInfoOnlyMail
   * returns this query.
   */
  public fun <T : Any> selectAllFolders(
    flags: Long,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = SelectAllFoldersQuery(flags) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of selectAllFolders.
   */
  public fun selectAllFolders(
    flags: Long,
  ): Query<Mailbox> = selectAllFolders(flags, ::Mailbox)

  /**
   * Account-limited version of selectAllFolders with the same any-bit test; findIdAndFlagsByFlags
   * and forMailboxInfoOnlyMailByAccountId return it.
   */
  public fun <T : Any> selectAllMailFolders(
    accountId: Long?,
    flags: Long,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = SelectAllMailFoldersQuery(accountId, flags) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of selectAllMailFolders.
   */
  public fun selectAllMailFolders(
    accountId: Long?,
    flags: Long,
  ): Query<Mailbox> = selectAllMailFolders(accountId, flags, ::Mailbox)

  /**
   * Rows of one account that share a bit with flags and have non-zero favoriteFlags, sorted by
   * favoriteOrder ascending; rows with equal favoriteOrder come back in no guaranteed order.
   */
  public fun <T : Any> selectFavoriteMailFolders(
    accountId: Long?,
    flags: Long,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = SelectFavoriteMailFoldersQuery(accountId, flags) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of selectFavoriteMailFolders.
   */
  public fun selectFavoriteMailFolders(
    accountId: Long?,
    flags: Long,
  ): Query<Mailbox> = selectFavoriteMailFolders(accountId, flags, ::Mailbox)

  /**
   * Every column for the account's mailboxes of the listed types, the same rows as
   * restoreMailboxesOfTypes; forEwsInfoByTypes returns this query.
   */
  public fun <T : Any> selectFolders(
    accountId: Long?,
    types: Collection<Long>,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = SelectFoldersQuery(accountId, types) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of selectFolders.
   */
  public fun selectFolders(
    accountId: Long?,
    types: Collection<Long>,
  ): Query<Mailbox> = selectFolders(accountId, types, ::Mailbox)

  /**
   * Rows whose _id is listed and whose type is listed; both collections must be non-empty for any
   * row to match.
   */
  public fun <T : Any> selectCategoryMailboxesByIdsAndTypes(
    ids: Collection<Long>,
    types: Collection<Long>,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = SelectCategoryMailboxesByIdsAndTypesQuery(ids, types) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of selectCategoryMailboxesByIdsAndTypes.
   */
  public fun selectCategoryMailboxesByIdsAndTypes(
    ids: Collection<Long>,
    types: Collection<Long>,
  ): Query<Mailbox> = selectCategoryMailboxesByIdsAndTypes(ids, types, ::Mailbox)

  /**
   * Direct children of one parentKey within one account; a null parentKey returns the account's
   * rows whose parentKey is NULL, not rows set to -1.
   */
  public fun <T : Any> findChildFoldersByParentKey(
    accountId: Long?,
    parentKey: Long?,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = FindChildFoldersByParentKeyQuery(accountId, parentKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form; selectChildFoldersByParentKey returns this same query.
   */
  public fun findChildFoldersByParentKey(
    accountId: Long?,
    parentKey: Long?,
  ): Query<Mailbox> = findChildFoldersByParentKey(accountId, parentKey, ::Mailbox)

  /**
   * Returns findChildFoldersByParentKey(accountId, parentKey) unchanged.
   */
  public fun selectChildFoldersByParentKey(
    accountId: Long?,
    parentKey: Long?,
  ): Query<Mailbox> = findChildFoldersByParentKey(accountId, parentKey)

  /**
   * Children found by the parent's serverId rather than its _id, so it gives results even while
   * parentKey is still NULL or -1.
   */
  public fun selectChildFoldersByParentServerId(
    accountId: Long?,
    parentServerId: String?,
  ): Query<Mailbox> = SelectChildFoldersByParentServerIdQuery(accountId, parentServerId) { cursor ->
    Mailbox(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailboxes joined to MessageBridge rows for one messageId; a mailbox appears once per matching
   * bridge row, so two bridge rows to the same mailbox return it twice. Its listener is registered
   * on "Mailbox" only.
   */
  public fun <T : Any> findMailboxesWithMessageBridge(
    messageId: Long?,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = FindMailboxesWithMessageBridgeQuery(messageId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of findMailboxesWithMessageBridge.
   */
  public fun findMailboxesWithMessageBridge(
    messageId: Long?,
  ): Query<Mailbox> = findMailboxesWithMessageBridge(messageId, ::Mailbox)

  /**
   * Mailboxes of one account with syncInterval > 0; rows whose interval is 0, negative or NULL are
   * left out.
   */
  public fun <T : Any> getMailboxesForInitSync(
    accountKey: Long?,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = GetMailboxesForInitSyncQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of getMailboxesForInitSync.
   */
  public fun getMailboxesForInitSync(
    accountKey: Long?,
  ): Query<Mailbox> = getMailboxesForInitSync(accountKey, ::Mailbox)

  /**
   * Same SQL as getMailboxesForInitSync, run under its own identifier and name.
   */
  public fun <T : Any> restoreMailboxesForSyncByAccountId(
    accountId: Long?,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RestoreMailboxesForSyncByAccountIdQuery(accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of restoreMailboxesForSyncByAccountId.
   */
  public fun restoreMailboxesForSyncByAccountId(
    accountId: Long?,
  ): Query<Mailbox> = restoreMailboxesForSyncByAccountId(accountId, ::Mailbox)

  /**
   * Adds a type list to the account and syncInterval > 0 filter of
   * restoreMailboxesForSyncByAccountId.
   */
  public fun <T : Any> restoreMailboxesForSyncByAccountIdAndTypes(
    accountId: Long?,
    types: Collection<Long>,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RestoreMailboxesForSyncByAccountIdAndTypesQuery(accountId, types) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of restoreMailboxesForSyncByAccountIdAndTypes.
   */
  public fun restoreMailboxesForSyncByAccountIdAndTypes(
    accountId: Long?,
    types: Collection<Long>,
  ): Query<Mailbox> = restoreMailboxesForSyncByAccountIdAndTypes(accountId, types, ::Mailbox)

  /**
   * Same WHERE clause as restoreMailboxesForSyncByAccountId, so it returns the same rows.
   */
  public fun <T : Any> restoreMailboxesForPushByAccountId(
    accountId: Long?,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RestoreMailboxesForPushByAccountIdQuery(accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of restoreMailboxesForPushByAccountId.
   */
  public fun restoreMailboxesForPushByAccountId(
    accountId: Long?,
  ): Query<Mailbox> = restoreMailboxesForPushByAccountId(accountId, ::Mailbox)

  /**
   * Again accountKey IS ? AND syncInterval > 0; nothing in its SQL narrows it further than the
   * other push selectors.
   */
  public fun <T : Any> restoreMailboxesForPushByEwsAccountId(
    accountId: Long?,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RestoreMailboxesForPushByEwsAccountIdQuery(accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of restoreMailboxesForPushByEwsAccountId.
   */
  public fun restoreMailboxesForPushByEwsAccountId(
    accountId: Long?,
  ): Query<Mailbox> = restoreMailboxesForPushByEwsAccountId(accountId, ::Mailbox)

  /**
   * Same filter as the other push selectors: account plus syncInterval > 0.
   */
  public fun <T : Any> restoreMailboxesForPushOnlyByAccountId(
    accountId: Long?,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RestoreMailboxesForPushOnlyByAccountIdQuery(accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of restoreMailboxesForPushOnlyByAccountId.
   */
  public fun restoreMailboxesForPushOnlyByAccountId(
    accountId: Long?,
  ): Query<Mailbox> = restoreMailboxesForPushOnlyByAccountId(accountId, ::Mailbox)

  /**
   * Same filter as restoreMailboxesForSyncByAccountIdAndTypes and requestSyncFolders: account,
   * listed types and syncInterval > 0.
   */
  public fun <T : Any> restoreSyncableMailboxes(
    accountId: Long?,
    types: Collection<Long>,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RestoreSyncableMailboxesQuery(accountId, types) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of restoreSyncableMailboxes.
   */
  public fun restoreSyncableMailboxes(
    accountId: Long?,
    types: Collection<Long>,
  ): Query<Mailbox> = restoreSyncableMailboxes(accountId, types, ::Mailbox)

  /**
   * Listed types with syncInterval > 0 from every account; the parameter count is just types.size.
   */
  public fun <T : Any> restoreSyncableMailboxesWithoutAccount(
    types: Collection<Long>,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RestoreSyncableMailboxesWithoutAccountQuery(types) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of restoreSyncableMailboxesWithoutAccount.
   */
  public fun restoreSyncableMailboxesWithoutAccount(
    types: Collection<Long>,
  ): Query<Mailbox> = restoreSyncableMailboxesWithoutAccount(types, ::Mailbox)

  /**
   * Account, listed types and syncInterval > 0, the same rows as restoreSyncableMailboxes.
   */
  public fun <T : Any> requestSyncFolders(
    accountId: Long?,
    types: Collection<Long>,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RequestSyncFoldersQuery(accountId, types) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of requestSyncFolders.
   */
  public fun requestSyncFolders(
    accountId: Long?,
    types: Collection<Long>,
  ): Query<Mailbox> = requestSyncFolders(accountId, types, ::Mailbox)

  /**
   * Joins two filters with OR: the syncable mailboxes of the listed types for accountId, plus
   * every mailbox of accountId2 that shares a bit with flags whatever its syncInterval. A row that
   * meets both comes back once.
   */
  public fun <T : Any> requestSyncFoldersWithGmail(
    accountId: Long?,
    types: Collection<Long>,
    accountId2: Long?,
    flags: Long,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = RequestSyncFoldersWithGmailQuery(accountId, types, accountId2, flags) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of requestSyncFoldersWithGmail.
   */
  public fun requestSyncFoldersWithGmail(
    accountId: Long?,
    types: Collection<Long>,
    accountId2: Long?,
    flags: Long,
  ): Query<Mailbox> = requestSyncFoldersWithGmail(accountId, types, accountId2, flags, ::Mailbox)

  /**
   * Returns selectAllMailFolders(accountId, flags), so every column is loaded, not only id and
   * flags.
   */
  public fun findIdAndFlagsByFlags(
    accountId: Long?,
    flags: Long,
  ): Query<Mailbox> = selectAllMailFolders(accountId, flags)

  /**
   * Returns selectAll(accountId): all columns of all the account's mailboxes.
   */
  public fun forIdAndServerId(
    accountId: Long?,
  ): Query<Mailbox> = selectAll(accountId)

  /**
   * Returns restoreMailboxOfType(accountId, type) with full rows.
   */
  public fun forIdAndServerIdByType(
    accountId: Long?,
    type: Long,
  ): Query<Mailbox> = restoreMailboxOfType(accountId, type)

  /**
   * Returns restoreMailboxesOfServerId(accountId, serverId).
   */
  public fun forIdAndTypeAndFlagsByServerId(
    accountId: Long?,
    serverId: String?,
  ): Query<Mailbox> = restoreMailboxesOfServerId(accountId, serverId)

  /**
   * Returns the same query as forIdAndTypeAndFlagsByServerId.
   */
  public fun forIdAndTypeByServerId(
    accountId: Long?,
    serverId: String?,
  ): Query<Mailbox> = restoreMailboxesOfServerId(accountId, serverId)

  /**
   * Returns restoreMailboxOfType, like forIdAndServerIdByType.
   */
  public fun forServerIdByType(
    accountId: Long?,
    type: Long,
  ): Query<Mailbox> = restoreMailboxOfType(accountId, type)

  /**
   * Returns selectAll(accountId).
   */
  public fun forServerIdAndDisplayName(
    accountId: Long?,
  ): Query<Mailbox> = selectAll(accountId)

  /**
   * Returns selectAll(accountId).
   */
  public fun forSyncOptions(
    accountId: Long?,
  ): Query<Mailbox> = selectAll(accountId)

  /**
   * Returns selectFolders(accountId, types) with full rows.
   */
  public fun forEwsInfoByTypes(
    accountId: Long?,
    types: Collection<Long>,
  ): Query<Mailbox> = selectFolders(accountId, types)

  /**
   * Returns restoreMailboxOfType(accountKey, type), so extraDav must be read from each returned
   * Mailbox.
   */
  public fun getCalendarExtraDav(
    accountKey: Long?,
    type: Long,
  ): Query<Mailbox> = restoreMailboxOfType(accountKey, type)

  /**
   * Full rows of the account's mailboxes whose serverId is in syncIds; ids with no mailbox are
   * simply missing, so results cannot be matched to syncIds by position.
   */
  public fun getSyncIdAndMailboxId(
    accountKey: Long?,
    syncIds: Collection<String>,
  ): Query<Mailbox> = GetSyncIdAndMailboxIdQuery(accountKey, syncIds) { cursor ->
    Mailbox(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Full rows of any listed type across all accounts.
   */
  public fun findMailboxIdAndTypeByTypes(
    types: Collection<Long>,
  ): Query<Mailbox> = FindMailboxIdAndTypeByTypesQuery(types) { cursor ->
    Mailbox(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Full rows of one type with non-zero favoriteFlags, from every account.
   */
  public fun findMailboxIdByTypesAndFavorites(
    type: Long,
  ): Query<Mailbox> = FindMailboxIdByTypesAndFavoritesQuery(type) { cursor ->
    Mailbox(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Full rows whose serverId is listed, from any account, so the same serverId in two accounts
   * returns both.
   */
  public fun forIdAndFlagsByOnlyServerIds(
    serverIds: Collection<String>,
  ): Query<Mailbox> = ForIdAndFlagsByOnlyServerIdsQuery(serverIds) { cursor ->
    Mailbox(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Rows whose accountKey is not an _id in Account. NOT IN treats NULL as unknown, so a row with
   * NULL accountKey is left out whenever Account has rows but included when Account is empty; its
   * listener watches "Mailbox" only, not Account.
   */
  public fun getUnlinkedAccountKey(
  ): Query<Mailbox> = GetUnlinkedAccountKeyQuery() { cursor ->
    Mailbox(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Children of any listed parent: the ids are matched against parentKey, not _id.
   */
  public fun selectChildByIds(
    ids: Collection<Long>,
  ): Query<Mailbox> = SelectChildByIdsQuery(ids) { cursor ->
    Mailbox(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Highest historyId among the account's Message rows; MAX always returns one row, holding NULL
   * when the account has no messages, which is why ForHistoryId takes a nullable value. It listens
   * on "Message", not "Mailbox".
   */
  public fun forHistoryId(
    accountKey: Long?,
  ): Query<ForHistoryId> = ForHistoryIdQuery(accountKey) { cursor ->
    ForHistoryId(
      cursor.getLong(0),
    )
  }

  /**
   * Smallest timeStamp among messages of one account and mailbox, as one row that holds NULL when
   * there are none; it also listens on "Message".
   */
  public fun forSyncEndDate(
    accountKey: Long?,
    mailboxKey: Long?,
  ): Query<ForSyncEndDate> = ForSyncEndDateQuery(accountKey, mailboxKey) { cursor ->
    ForSyncEndDate(
      cursor.getLong(0),
    )
  }

  /**
   * Deletes the account's mailboxes whose type differs from both arguments, so rows of either type
   * survive; passing the same value twice keeps only that one type.
   */
  public fun deleteAllMailbox(
    accountId: Long?,
    type: Long,
    type_: Long,
  ) {
    driver.execute(160824212, """
        |DELETE FROM Mailbox
        |WHERE accountKey IS ? AND type != ? AND type != ?
        """.trimMargin(), 3) {
      bindLong(0, accountId)
      bindLong(1, type)
      bindLong(2, type_)
    }
    notifyQueries(160824212) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Rows matching type, account and serverId together.
   */
  public fun findCorporateDirectoryMailbox(
    type: Long,
    accountId: Long?,
    serverId: String?,
  ): Query<Mailbox> = FindCorporateDirectoryMailboxQuery(type, accountId, serverId) { cursor ->
    Mailbox(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Clears syncKey, eTag and nextPageToken and sets syncTime to 0, not NULL, for the account's
   * mailboxes of the listed types.
   */
  public fun resetSyncInfoByAccountKey(
    accountId: Long?,
    types: Collection<Long>,
  ) {
    val typesIndexes = createArguments(count = types.size)
    driver.execute(null, """
        |UPDATE Mailbox
        |SET syncKey = NULL, syncTime = 0, eTag = NULL, nextPageToken = NULL
        |WHERE accountKey IS ? AND type IN $typesIndexes
        """.trimMargin(), 1 + types.size) {
      var index = 0
      bindLong(index++, accountId)
      types.forEach { bindLong(index++, it) }
    }
    notifyQueries(-1087167310) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * The same reset, choosing rows by a flag mask instead of a type list; a 0 mask resets nothing.
   */
  public fun resetSyncInfoByAccountKeyOnlyMail(
    accountId: Long?,
    flags: Long,
  ) {
    driver.execute(-1427468298, """
        |UPDATE Mailbox
        |SET syncKey = NULL, syncTime = 0, eTag = NULL, nextPageToken = NULL
        |WHERE accountKey IS ? AND (flags & ?) != 0
        """.trimMargin(), 2) {
      bindLong(0, accountId)
      bindLong(1, flags)
    }
    notifyQueries(-1427468298) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Sets suspendSync back to 0 for the account's suspended mailboxes of the listed types whose
   * attemptDate is strictly below the threshold: with a threshold of 1000, attemptDate 999 is
   * cleared but 1000 stays suspended.
   */
  public fun updateSuspendMailboxToResolve(
    accountId: Long?,
    validAttemptTimeThreshold: Long,
    types: Collection<Long>,
  ) {
    val typesIndexes = createArguments(count = types.size)
    // Binding order is accountId, threshold, then types, matching the order of ? in the WHERE
    // clause.
    driver.execute(null, """
        |UPDATE Mailbox
        |SET suspendSync = 0
        |WHERE accountKey IS ? AND suspendSync != 0 AND attemptDate < ? AND type IN $typesIndexes
        """.trimMargin(), 2 + types.size) {
      var index = 0
      bindLong(index++, accountId)
      bindLong(index++, validAttemptTimeThreshold)
      types.forEach { bindLong(index++, it) }
    }
    notifyQueries(242353557) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Returns selectAll(accountId).
   */
  public fun forMailboxInfo(
    accountId: Long?,
  ): Query<Mailbox> = selectAll(accountId)

  /**
   * Returns selectAllFolders(flags), across all accounts.
   */
  public fun forMailboxInfoOnlyMail(
    flags: Long,
  ): Query<Mailbox> = selectAllFolders(flags)

  /**
   * Returns selectAllMailFolders(accountId, flags).
   */
  public fun forMailboxInfoOnlyMailByAccountId(
    accountId: Long?,
    flags: Long,
  ): Query<Mailbox> = selectAllMailFolders(accountId, flags)

  /**
   * Returns restoreMailboxById(id), so displayName must be read from the full row.
   */
  public fun forDisplayNameById(
    id: Long,
  ): Query<Mailbox> = restoreMailboxById(id)

  /**
   * The mailbox holding a message whose protocolSearchInfo matches, within one account; LIMIT 1
   * keeps at most one row even when several messages match, and with no ORDER BY which one is not
   * defined.
   */
  public fun <T : Any> getMailboxForProtocolSearchInfo(
    protocolSearchInfo: String?,
    accountId: Long?,
    mapper: (
      _id: Long,
      displayName: String?,
      serverId: String?,
      parentServerId: String?,
      parentKey: Long?,
      accountKey: Long?,
      type: Long,
      delimiter: Long?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      syncTime: Long?,
      unreadCount: Long?,
      flagVisible: Long?,
      flags: Long,
      visibleLimit: Long?,
      syncStatus: String?,
      messageCount: Long,
      lastTouchedTime: Long?,
      uiSyncStatus: Long?,
      uiLastSyncResult: Long?,
      lastNotifiedMessageKey: Long,
      lastNotifiedMessageCount: Long,
      totalCount: Long?,
      hierarchicalName: String?,
      lastFullSyncTime: Long?,
      suspendSync: Long,
      attemptDate: Long,
      earliestDate: Long,
      favoriteFlags: Long,
      isExpended: Long,
      favoriteOrder: Long,
      viewOption: Long,
      shareFlags: Long,
      syncResult: String?,
      syncErrorDetails: String?,
      ewsInfo: String?,
      folderPermission: String?,
      color: Long?,
      lastSyncLookback: Long?,
      flags2: Long,
      eTag: String?,
      extraGsuite: String?,
      inboxCategory: Long?,
      connectedEwsId: String?,
      extraDav: String?,
      nextPageToken: String?,
      shortDisplayName: String?,
      remoteMailboxInfo: String?,
      syncStateInfo: String?,
      initSyncData: String?,
    ) -> T,
  ): Query<T> = GetMailboxForProtocolSearchInfoQuery(protocolSearchInfo, accountId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6)!!,
      cursor.getLong(7),
      cursor.getString(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14)!!,
      cursor.getLong(15),
      cursor.getString(16),
      cursor.getLong(17)!!,
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getLong(21)!!,
      cursor.getLong(22)!!,
      cursor.getLong(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getLong(31)!!,
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getString(34),
      cursor.getString(35),
      cursor.getString(36),
      cursor.getString(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40)!!,
      cursor.getString(41),
      cursor.getString(42),
      cursor.getLong(43),
      cursor.getString(44),
      cursor.getString(45),
      cursor.getString(46),
      cursor.getString(47),
      cursor.getString(48),
      cursor.getString(49),
      cursor.getString(50),
    )
  }

  /**
   * Mailbox form of getMailboxForProtocolSearchInfo.
   */
  public fun getMailboxForProtocolSearchInfo(
    protocolSearchInfo: String?,
    accountId: Long?,
  ): Query<Mailbox> = getMailboxForProtocolSearchInfo(protocolSearchInfo, accountId, ::Mailbox)

  /**
   * Rebuilds parentKey from parentServerId: each row of the account with a parentServerId gets the
   * _id of the row whose serverId equals it. If none exists the subquery yields NULL and parentKey
   * becomes NULL; if several exist, SQLite takes the first it finds.
   */
  public fun mailboxHierarchical(
    accountId: Long?,
    accountKey: Long?,
  ) {
    // accountId scopes the parent lookup and accountKey scopes the rows updated; passing the same
    // account for both keeps the tree inside one account.
    driver.execute(503511090, """
        |UPDATE Mailbox
        |SET parentKey = (SELECT p._id FROM Mailbox AS p WHERE p.accountKey IS ? AND p.serverId = Mailbox.parentServerId)
        |WHERE accountKey IS ? AND parentServerId IS NOT NULL
        """.trimMargin(), 2) {
      bindLong(0, accountId)
      bindLong(1, accountKey)
    }
    notifyQueries(503511090) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * Writes -1 into every NULL parentKey of the account. Run it after mailboxHierarchical, which
   * can leave NULLs where no parent was found; selectParents and refreshParentServerIds then skip
   * these rows through their parentKey > 0 tests.
   */
  public fun mailboxHierarchicalUnintializedWithAccount(
    accountId: Long?,
  ) {
    driver.execute(1222214983, """
        |UPDATE Mailbox
        |SET parentKey = -1
        |WHERE accountKey IS ? AND parentKey IS NULL
        """.trimMargin(), 1) {
      bindLong(0, accountId)
    }
    notifyQueries(1222214983) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * The same -1 fill for rows of every account.
   */
  public fun mailboxHierarchicalUnintialized(
  ) {
    // No placeholders, so no binder block is passed and the count is 0.
    driver.execute(727383022, """
        |UPDATE Mailbox
        |SET parentKey = -1
        |WHERE parentKey IS NULL
        """.trimMargin(), 0)
    notifyQueries(727383022) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * parentKey of every row in the account whose parentKey is above 0; a parent with several
   * children appears once per child.
   */
  public fun selectParents(
    accountId: Long?,
  ): Query<Long> = SelectParentsQuery(accountId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id of the rows whose parentKey equals the argument, which are the children of that parent.
   */
  public fun selectParentsById(
    parentKey: Long?,
  ): Query<Long> = SelectParentsByIdQuery(parentKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Reverse of mailboxHierarchical: copies each parent's serverId into parentServerId for rows
   * with parentKey > 0; a parentKey that names no row in the account sets parentServerId to NULL.
   */
  public fun refreshParentServerIds(
    accountId: Long?,
    accountKey: Long?,
  ) {
    driver.execute(360149293, """
        |UPDATE Mailbox
        |SET parentServerId = (SELECT p.serverId FROM Mailbox AS p WHERE p.accountKey IS ? AND p._id = Mailbox.parentKey)
        |WHERE accountKey IS ? AND parentKey > 0
        """.trimMargin(), 2) {
      bindLong(0, accountId)
      bindLong(1, accountKey)
    }
    notifyQueries(360149293) { emit ->
      emit("Mailbox")
    }
  }

  /**
   * _id values of the account's rows whose type is 3 in the SQL and whose flags share a bit with
   * the argument.
   */
  public fun findRemoteDraftFolder(
    accountId: Long?,
    flags: Long,
  ): Query<Long> = FindRemoteDraftFolderQuery(accountId, flags) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Overwrites flags like updateFlags but also requires accountKey to match, so an id from another
   * account changes nothing.
   */
  public fun updateInitFlags(
    flags: Long,
    accountId: Long?,
    id: Long,
  ) {
    driver.execute(-948841154, """
        |UPDATE Mailbox
        |SET flags = ?
        |WHERE accountKey IS ? AND _id = ?
        """.trimMargin(), 3) {
      bindLong(0, flags)
      bindLong(1, accountId)
      bindLong(2, id)
    }
    notifyQueries(-948841154) { emit ->
      emit("Mailbox")
    }
  }

  public fun findBySyncOption(
    favoriteOrder: Long?,
    displayName: String?,
    parentDisplayName: String?,
    accountId: Long?,
  ): Query<Long> = FindBySyncOptionQuery(favoriteOrder, displayName, parentDisplayName, accountId) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * _id and type of each child of one parentKey, both read with !! and packed into
   * SelectParentsForIdAndTypeById.
   */
  public fun selectParentsForIdAndTypeById(
    parentKey: Long?,
  ): Query<SelectParentsForIdAndTypeById> = SelectParentsForIdAndTypeByIdQuery(parentKey) { cursor ->
    SelectParentsForIdAndTypeById(
      cursor.getLong(0)!!,
      cursor.getLong(1)!!,
    )
  }

  /**
   * Query for last_insert_rowid(); it registers under "Mailbox", so any Mailbox write notification
   * makes observers read it again.
   */
  private inner class SelectLastInsertedRowIdQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers the listener under the table name; notifyQueries calls that emit "Mailbox" reach
     * it.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    /**
     * Runs the SQL each time the Query executes; the final 0 is the parameter count, and no binder
     * is needed.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1698189684, """
        |SELECT last_insert_rowid()
        """.trimMargin(), mapper, 0)

    /**
     * Label returned when the query is printed, naming its source statement.
     */
    override fun toString(): String = "Mailbox.sq:selectLastInsertedRowId"
  }

  /**
   * Keeps id so each re-execution after a notification binds the same value.
   */
  private inner class RestoreMailboxByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    /**
     * Parameter count 1 matches the single ?, filled by bindLong(0, id).
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1343241613, """
        |SELECT * FROM Mailbox
        |WHERE _id = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, id)
    }

    override fun toString(): String = "Mailbox.sq:restoreMailboxById"
  }

  /**
   * Keeps accountId and type for re-execution; they bind at 0 and 1 in WHERE order.
   */
  private inner class RestoreMailboxOfTypeQuery<out T : Any>(
    public val accountId: Long?,
    public val type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1842915381, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND type = ?
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindLong(1, type)
    }

    override fun toString(): String = "Mailbox.sq:restoreMailboxOfType"
  }

  /**
   * Binds accountId as Long and serverId as String, in WHERE order.
   */
  private inner class RestoreMailboxesOfServerIdQuery<out T : Any>(
    public val accountId: Long?,
    public val serverId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-264916910, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND serverId IS ?
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindString(1, serverId)
    }

    override fun toString(): String = "Mailbox.sq:restoreMailboxesOfServerId"
  }

  /**
   * Keeps the types collection itself, so if the caller mutates it, the next execution sees the
   * new contents.
   */
  private inner class RestoreMailboxesOfTypesQuery<out T : Any>(
    public val accountId: Long?,
    public val types: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    /**
     * Builds the IN list inside execute, sizing it from the current types each run; the null
     * identifier keeps this varying SQL out of the statement cache.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND type IN $typesIndexes
        """.trimMargin(), mapper, 1 + types.size) {
        // accountId first, then each type from index 1.
        var index = 0
        bindLong(index++, accountId)
        types.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:restoreMailboxesOfTypes"
  }

  /**
   * Keeps accountId and displayName, both compared with IS.
   */
  private inner class RestoreMailboxOfDisplayNameQuery<out T : Any>(
    public val accountId: Long?,
    public val displayName: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1038684909, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND displayName IS ?
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindString(1, displayName)
    }

    override fun toString(): String = "Mailbox.sq:restoreMailboxOfDisplayName"
  }

  /**
   * Single-parameter query on type with no account filter.
   */
  private inner class GetMailboxByTypeQuery<out T : Any>(
    public val type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1857502697, """
        |SELECT * FROM Mailbox
        |WHERE type = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, type)
    }

    override fun toString(): String = "Mailbox.sq:getMailboxByType"
  }

  /**
   * Reads only _id; the caller's mapper reads column 0.
   */
  private inner class FindMailboxOfTypeQuery<out T : Any>(
    public val accountId: Long?,
    public val type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-30182745, """
        |SELECT _id FROM Mailbox
        |WHERE accountKey IS ? AND type = ?
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindLong(1, type)
    }

    override fun toString(): String = "Mailbox.sq:findMailboxOfType"
  }

  /**
   * Like FindMailboxOfTypeQuery without the account condition.
   */
  private inner class FindMailboxOfTypeInAllAccountQuery<out T : Any>(
    public val type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1058964934, """
        |SELECT _id FROM Mailbox
        |WHERE type = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, type)
    }

    override fun toString(): String = "Mailbox.sq:findMailboxOfTypeInAllAccount"
  }

  /**
   * Selects _id for an account and serverId pair.
   */
  private inner class FindMailboxesOfServerIdQuery<out T : Any>(
    public val accountId: Long?,
    public val serverId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1644846990, """
        |SELECT _id FROM Mailbox
        |WHERE accountKey IS ? AND serverId IS ?
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindString(1, serverId)
    }

    override fun toString(): String = "Mailbox.sq:findMailboxesOfServerId"
  }

  /**
   * Dynamic IN on type for one account, returning _id only.
   */
  private inner class FindMailboxIdByTypesQuery<out T : Any>(
    public val accountId: Long?,
    public val types: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    /**
     * Rebuilt at every execution so the placeholder count always equals types.size.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT _id FROM Mailbox
        |WHERE accountKey IS ? AND type IN $typesIndexes
        """.trimMargin(), mapper, 1 + types.size) {
        var index = 0
        bindLong(index++, accountId)
        types.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:findMailboxIdByTypes"
  }

  /**
   * COUNT(*) on _id, always one row.
   */
  private inner class ExistQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1947457080, """
        |SELECT COUNT(*) FROM Mailbox
        |WHERE _id = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, id)
    }

    override fun toString(): String = "Mailbox.sq:exist"
  }

  /**
   * COUNT(*) on account and serverId, always one row.
   */
  private inner class ExistByServerIdQuery<out T : Any>(
    public val accountId: Long?,
    public val serverId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-782682582, """
        |SELECT COUNT(*) FROM Mailbox
        |WHERE accountKey IS ? AND serverId IS ?
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindString(1, serverId)
    }

    override fun toString(): String = "Mailbox.sq:existByServerId"
  }

  /**
   * Three bound values: accountId, serverId, type.
   */
  private inner class ExistByServerIdAndTypeQuery<out T : Any>(
    public val accountId: Long?,
    public val serverId: String?,
    public val type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1056032827, """
        |SELECT COUNT(*) FROM Mailbox
        |WHERE accountKey IS ? AND serverId IS ? AND type = ?
        """.trimMargin(), mapper, 3) {
        bindLong(0, accountId)
        bindString(1, serverId)
        bindLong(2, type)
    }

    override fun toString(): String = "Mailbox.sq:existByServerIdAndType"
  }

  /**
   * COUNT(*) of rows whose parentKey IS the argument.
   */
  private inner class HasChildFolderQuery<out T : Any>(
    public val parentKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1343845456, """
        |SELECT COUNT(*) FROM Mailbox
        |WHERE parentKey IS ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, parentKey)
    }

    override fun toString(): String = "Mailbox.sq:hasChildFolder"
  }

  /**
   * COUNT(*) over a dynamic type list for one account.
   */
  private inner class HasFolderByTypesQuery<out T : Any>(
    public val accountId: Long?,
    public val types: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT COUNT(*) FROM Mailbox
        |WHERE accountKey IS ? AND type IN $typesIndexes
        """.trimMargin(), mapper, 1 + types.size) {
        var index = 0
        bindLong(index++, accountId)
        types.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:hasFolderByTypes"
  }

  /**
   * Only the dynamic type list, so the parameter count has no constant part.
   */
  private inner class FindMailboxIdsQuery<out T : Any>(
    public val types: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // One ? per type; an empty collection gives an empty list and no rows.
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT _id FROM Mailbox
        |WHERE type IN $typesIndexes
        """.trimMargin(), mapper, types.size) {
        var index = 0
        types.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:findMailboxIds"
  }

  /**
   * COUNT(*) over a dynamic status list with no account test.
   */
  private inner class ExistSyncStatusQuery<out T : Any>(
    public val statuses: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    /**
     * The IN list is the only placeholder group, so the count is 0 + statuses.size.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val statusesIndexes = createArguments(count = statuses.size)
      return driver.executeQuery(null, """
        |SELECT COUNT(*) FROM Mailbox
        |WHERE uiSyncStatus IN $statusesIndexes
        """.trimMargin(), mapper, 0 + statuses.size) {
        var index = 0
        statuses.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:existSyncStatus"
  }

  /**
   * Account test first, then the status list, so accountId binds at 0.
   */
  private inner class ExistSyncStatusByAccountIdQuery<out T : Any>(
    public val accountId: Long?,
    public val statuses: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val statusesIndexes = createArguments(count = statuses.size)
      return driver.executeQuery(null, """
        |SELECT COUNT(*) FROM Mailbox
        |WHERE accountKey IS ? AND uiSyncStatus IN $statusesIndexes
        """.trimMargin(), mapper, 1 + statuses.size) {
        var index = 0
        bindLong(index++, accountId)
        statuses.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:existSyncStatusByAccountId"
  }

  /**
   * Three scalars; inboxCategory may be null and is matched with IS.
   */
  private inner class FindMailboxIdOfInboxCategoryQuery<out T : Any>(
    public val accountKey: Long?,
    public val type: Long,
    public val inboxCategory: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1045259347, """
        |SELECT _id FROM Mailbox
        |WHERE accountKey IS ? AND type = ? AND inboxCategory IS ?
        """.trimMargin(), mapper, 3) {
        bindLong(0, accountKey)
        bindLong(1, type)
        bindLong(2, inboxCategory)
    }

    override fun toString(): String = "Mailbox.sq:findMailboxIdOfInboxCategory"
  }

  /**
   * Two bit masks tested with & against flags and shareFlags.
   */
  private inner class ForMailboxIdByAccountAndSharedFlagsQuery<out T : Any>(
    public val accountId: Long?,
    public val flags: Long,
    public val shareFlags: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1757612181, """
        |SELECT _id FROM Mailbox
        |WHERE accountKey IS ? AND (flags & ?) != 0 AND (shareFlags & ?) != 0
        """.trimMargin(), mapper, 3) {
        bindLong(0, accountId)
        bindLong(1, flags)
        bindLong(2, shareFlags)
    }

    override fun toString(): String = "Mailbox.sq:forMailboxIdByAccountAndSharedFlags"
  }

  /**
   * Single account filter; every column is returned.
   */
  private inner class SelectAllQuery<out T : Any>(
    public val accountId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-570232527, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, accountId)
    }

    override fun toString(): String = "Mailbox.sq:selectAll"
  }

  /**
   * Bit-mask filter with no account condition.
   */
  private inner class SelectAllFoldersQuery<out T : Any>(
    public val flags: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1562055427, """
        |SELECT * FROM Mailbox
        |WHERE (flags & ?) != 0
        """.trimMargin(), mapper, 1) {
        bindLong(0, flags)
    }

    override fun toString(): String = "Mailbox.sq:selectAllFolders"
  }

  /**
   * Account plus bit-mask filter.
   */
  private inner class SelectAllMailFoldersQuery<out T : Any>(
    public val accountId: Long?,
    public val flags: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1206451585, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND (flags & ?) != 0
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindLong(1, flags)
    }

    override fun toString(): String = "Mailbox.sq:selectAllMailFolders"
  }

  /**
   * Adds favoriteFlags != 0 and ORDER BY favoriteOrder to the account and mask filter.
   */
  private inner class SelectFavoriteMailFoldersQuery<out T : Any>(
    public val accountId: Long?,
    public val flags: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1706477188, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND (flags & ?) != 0 AND favoriteFlags != 0
        |ORDER BY favoriteOrder
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindLong(1, flags)
    }

    override fun toString(): String = "Mailbox.sq:selectFavoriteMailFolders"
  }

  /**
   * Account plus dynamic type list returning full rows.
   */
  private inner class SelectFoldersQuery<out T : Any>(
    public val accountId: Long?,
    public val types: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND type IN $typesIndexes
        """.trimMargin(), mapper, 1 + types.size) {
        var index = 0
        bindLong(index++, accountId)
        types.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:selectFolders"
  }

  /**
   * Two dynamic lists: the ids occupy the first ids.size indexes and the types follow.
   */
  private inner class SelectCategoryMailboxesByIdsAndTypesQuery<out T : Any>(
    public val ids: Collection<Long>,
    public val types: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    /**
     * Both lists are sized at each execution; with 3 ids and 2 types the count is 0 + 3 + 2 = 5.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val idsIndexes = createArguments(count = ids.size)
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE _id IN $idsIndexes AND type IN $typesIndexes
        """.trimMargin(), mapper, 0 + ids.size + types.size) {
        // ids must be bound before types because the _id IN list comes first in the WHERE clause.
        var index = 0
        ids.forEach { bindLong(index++, it) }
        types.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:selectCategoryMailboxesByIdsAndTypes"
  }

  /**
   * accountId and parentKey, both matched with IS.
   */
  private inner class FindChildFoldersByParentKeyQuery<out T : Any>(
    public val accountId: Long?,
    public val parentKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1375751294, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND parentKey IS ?
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindLong(1, parentKey)
    }

    override fun toString(): String = "Mailbox.sq:findChildFoldersByParentKey"
  }

  /**
   * accountId and parentServerId, both matched with IS.
   */
  private inner class SelectChildFoldersByParentServerIdQuery<out T : Any>(
    public val accountId: Long?,
    public val parentServerId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1313209504, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND parentServerId IS ?
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindString(1, parentServerId)
    }

    override fun toString(): String = "Mailbox.sq:selectChildFoldersByParentServerId"
  }

  /**
   * Joins MessageBridge but registers only under "Mailbox", so only "Mailbox" notifications
   * trigger a re-run.
   */
  private inner class FindMailboxesWithMessageBridgeQuery<out T : Any>(
    public val messageId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1461939088, """
        |SELECT Mailbox.* FROM Mailbox
        |JOIN MessageBridge ON Mailbox._id = MessageBridge.mailboxKey
        |WHERE MessageBridge.messageId IS ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, messageId)
    }

    override fun toString(): String = "Mailbox.sq:findMailboxesWithMessageBridge"
  }

  /**
   * Account plus syncInterval > 0.
   */
  private inner class GetMailboxesForInitSyncQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-403922826, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND syncInterval > 0
        """.trimMargin(), mapper, 1) {
        bindLong(0, accountKey)
    }

    override fun toString(): String = "Mailbox.sq:getMailboxesForInitSync"
  }

  /**
   * Same SQL as GetMailboxesForInitSyncQuery under a different identifier.
   */
  private inner class RestoreMailboxesForSyncByAccountIdQuery<out T : Any>(
    public val accountId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1990625763, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND syncInterval > 0
        """.trimMargin(), mapper, 1) {
        bindLong(0, accountId)
    }

    override fun toString(): String = "Mailbox.sq:restoreMailboxesForSyncByAccountId"
  }

  /**
   * Account, dynamic type list and syncInterval > 0.
   */
  private inner class RestoreMailboxesForSyncByAccountIdAndTypesQuery<out T : Any>(
    public val accountId: Long?,
    public val types: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND type IN $typesIndexes AND syncInterval > 0
        """.trimMargin(), mapper, 1 + types.size) {
        var index = 0
        bindLong(index++, accountId)
        types.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:restoreMailboxesForSyncByAccountIdAndTypes"
  }

  /**
   * Account plus syncInterval > 0.
   */
  private inner class RestoreMailboxesForPushByAccountIdQuery<out T : Any>(
    public val accountId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(812183523, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND syncInterval > 0
        """.trimMargin(), mapper, 1) {
        bindLong(0, accountId)
    }

    override fun toString(): String = "Mailbox.sq:restoreMailboxesForPushByAccountId"
  }

  /**
   * Account plus syncInterval > 0, like the other push queries.
   */
  private inner class RestoreMailboxesForPushByEwsAccountIdQuery<out T : Any>(
    public val accountId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1060923947, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND syncInterval > 0
        """.trimMargin(), mapper, 1) {
        bindLong(0, accountId)
    }

    override fun toString(): String = "Mailbox.sq:restoreMailboxesForPushByEwsAccountId"
  }

  /**
   * Account plus syncInterval > 0.
   */
  private inner class RestoreMailboxesForPushOnlyByAccountIdQuery<out T : Any>(
    public val accountId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1775399869, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND syncInterval > 0
        """.trimMargin(), mapper, 1) {
        bindLong(0, accountId)
    }

    override fun toString(): String = "Mailbox.sq:restoreMailboxesForPushOnlyByAccountId"
  }

  /**
   * Account, dynamic types and syncInterval > 0.
   */
  private inner class RestoreSyncableMailboxesQuery<out T : Any>(
    public val accountId: Long?,
    public val types: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND type IN $typesIndexes AND syncInterval > 0
        """.trimMargin(), mapper, 1 + types.size) {
        var index = 0
        bindLong(index++, accountId)
        types.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:restoreSyncableMailboxes"
  }

  /**
   * Dynamic types and syncInterval > 0 with no account.
   */
  private inner class RestoreSyncableMailboxesWithoutAccountQuery<out T : Any>(
    public val types: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE type IN $typesIndexes AND syncInterval > 0
        """.trimMargin(), mapper, 0 + types.size) {
        var index = 0
        types.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:restoreSyncableMailboxesWithoutAccount"
  }

  /**
   * Account, dynamic types and syncInterval > 0.
   */
  private inner class RequestSyncFoldersQuery<out T : Any>(
    public val accountId: Long?,
    public val types: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND type IN $typesIndexes AND syncInterval > 0
        """.trimMargin(), mapper, 1 + types.size) {
        var index = 0
        bindLong(index++, accountId)
        types.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:requestSyncFolders"
  }

  /**
   * Two account values, a type list and a mask, laid out across two OR branches.
   */
  private inner class RequestSyncFoldersWithGmailQuery<out T : Any>(
    public val accountId: Long?,
    public val types: Collection<Long>,
    public val accountId2: Long?,
    public val flags: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    /**
     * The count is 3 + types.size: accountId, the types, accountId2, then flags.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE (accountKey IS ? AND type IN $typesIndexes AND syncInterval > 0)
        |   OR (accountKey IS ? AND (flags & ?) != 0)
        """.trimMargin(), mapper, 3 + types.size) {
        // Order matches the SQL: the first branch's accountId and types, then the second branch's
        // accountId2 and flags.
        var index = 0
        bindLong(index++, accountId)
        types.forEach { bindLong(index++, it) }
        bindLong(index++, accountId2)
        bindLong(index++, flags)
      }
    }

    override fun toString(): String = "Mailbox.sq:requestSyncFoldersWithGmail"
  }

  /**
   * Account plus a dynamic list of serverId strings.
   */
  private inner class GetSyncIdAndMailboxIdQuery<out T : Any>(
    public val accountKey: Long?,
    public val syncIds: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val syncIdsIndexes = createArguments(count = syncIds.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE accountKey IS ? AND serverId IN $syncIdsIndexes
        """.trimMargin(), mapper, 1 + syncIds.size) {
        var index = 0
        bindLong(index++, accountKey)
        // The ids are bound as strings because serverId is a text column.
        syncIds.forEach { bindString(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:getSyncIdAndMailboxId"
  }

  /**
   * Dynamic type list with no account filter, returning full rows.
   */
  private inner class FindMailboxIdAndTypeByTypesQuery<out T : Any>(
    public val types: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val typesIndexes = createArguments(count = types.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE type IN $typesIndexes
        """.trimMargin(), mapper, 0 + types.size) {
        var index = 0
        types.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:findMailboxIdAndTypeByTypes"
  }

  /**
   * One type plus favoriteFlags != 0.
   */
  private inner class FindMailboxIdByTypesAndFavoritesQuery<out T : Any>(
    public val type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1061647078, """
        |SELECT * FROM Mailbox
        |WHERE type = ? AND favoriteFlags != 0
        """.trimMargin(), mapper, 1) {
        bindLong(0, type)
    }

    override fun toString(): String = "Mailbox.sq:findMailboxIdByTypesAndFavorites"
  }

  /**
   * Dynamic serverId list with no account filter.
   */
  private inner class ForIdAndFlagsByOnlyServerIdsQuery<out T : Any>(
    public val serverIds: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val serverIdsIndexes = createArguments(count = serverIds.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE serverId IN $serverIdsIndexes
        """.trimMargin(), mapper, 0 + serverIds.size) {
        var index = 0
        serverIds.forEach { bindString(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:forIdAndFlagsByOnlyServerIds"
  }

  /**
   * No parameters; the subquery reads Account, but the listener watches "Mailbox" only.
   */
  private inner class GetUnlinkedAccountKeyQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    /**
     * Parameter count 0 and no binder, as nothing is bound.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1153938906, """
        |SELECT * FROM Mailbox
        |WHERE accountKey NOT IN (SELECT _id FROM Account)
        """.trimMargin(), mapper, 0)

    override fun toString(): String = "Mailbox.sq:getUnlinkedAccountKey"
  }

  /**
   * The dynamic ids are matched against parentKey.
   */
  private inner class SelectChildByIdsQuery<out T : Any>(
    public val ids: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val idsIndexes = createArguments(count = ids.size)
      return driver.executeQuery(null, """
        |SELECT * FROM Mailbox
        |WHERE parentKey IN $idsIndexes
        """.trimMargin(), mapper, 0 + ids.size) {
        var index = 0
        ids.forEach { bindLong(index++, it) }
      }
    }

    override fun toString(): String = "Mailbox.sq:selectChildByIds"
  }

  /**
   * Listens on "Message" because its SQL reads only the Message table.
   */
  private inner class ForHistoryIdQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1031922294, """
        |SELECT MAX(historyId) AS maxHistroyId FROM Message
        |WHERE accountKey IS ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, accountKey)
    }

    override fun toString(): String = "Mailbox.sq:forHistoryId"
  }

  /**
   * Listens on "Message", binding accountKey and mailboxKey in order.
   */
  private inner class ForSyncEndDateQuery<out T : Any>(
    public val accountKey: Long?,
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1740134392, """
        |SELECT MIN(timeStamp) AS MIN FROM Message
        |WHERE accountKey IS ? AND mailboxKey IS ?
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountKey)
        bindLong(1, mailboxKey)
    }

    override fun toString(): String = "Mailbox.sq:forSyncEndDate"
  }

  /**
   * type, accountId and serverId bound in that order.
   */
  private inner class FindCorporateDirectoryMailboxQuery<out T : Any>(
    public val type: Long,
    public val accountId: Long?,
    public val serverId: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(398805719, """
        |SELECT * FROM Mailbox
        |WHERE type = ? AND accountKey IS ? AND serverId IS ?
        """.trimMargin(), mapper, 3) {
        bindLong(0, type)
        bindLong(1, accountId)
        bindString(2, serverId)
    }

    override fun toString(): String = "Mailbox.sq:findCorporateDirectoryMailbox"
  }

  /**
   * Joins Message, limits to one row and binds protocolSearchInfo before accountId.
   */
  private inner class GetMailboxForProtocolSearchInfoQuery<out T : Any>(
    public val protocolSearchInfo: String?,
    public val accountId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1230863551, """
        |SELECT Mailbox.* FROM Mailbox
        |JOIN Message ON Message.mailboxKey = Mailbox._id
        |WHERE Message.protocolSearchInfo IS ? AND Mailbox.accountKey IS ?
        |LIMIT 1
        """.trimMargin(), mapper, 2) {
        bindString(0, protocolSearchInfo)
        bindLong(1, accountId)
    }

    override fun toString(): String = "Mailbox.sq:getMailboxForProtocolSearchInfo"
  }

  /**
   * Account filter with parentKey > 0, returning parentKey.
   */
  private inner class SelectParentsQuery<out T : Any>(
    public val accountId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-528411578, """
        |SELECT parentKey FROM Mailbox
        |WHERE accountKey IS ? AND parentKey > 0
        """.trimMargin(), mapper, 1) {
        bindLong(0, accountId)
    }

    override fun toString(): String = "Mailbox.sq:selectParents"
  }

  /**
   * Returns the _id of rows whose parentKey IS the argument.
   */
  private inner class SelectParentsByIdQuery<out T : Any>(
    public val parentKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(132057671, """
        |SELECT _id FROM Mailbox
        |WHERE parentKey IS ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, parentKey)
    }

    override fun toString(): String = "Mailbox.sq:selectParentsById"
  }

  /**
   * Binds accountId and the mask; the type value is fixed in the SQL.
   */
  private inner class FindRemoteDraftFolderQuery<out T : Any>(
    public val accountId: Long?,
    public val flags: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2027298746, """
        |SELECT _id FROM Mailbox
        |WHERE accountKey IS ? AND type = 3 AND (flags & ?) != 0
        """.trimMargin(), mapper, 2) {
        bindLong(0, accountId)
        bindLong(1, flags)
    }

    override fun toString(): String = "Mailbox.sq:findRemoteDraftFolder"
  }

  private inner class FindBySyncOptionQuery<out T : Any>(
    public val favoriteOrder: Long?,
    public val displayName: String?,
    public val parentDisplayName: String?,
    public val accountId: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1928263439, """
        |SELECT m._id FROM Mailbox AS m
        |LEFT JOIN Mailbox AS p ON p._id = m.parentKey AND p.accountKey IS ?
        |WHERE m.displayName IS ? AND p.displayName IS ? AND m.accountKey IS ?
        """.trimMargin(), mapper, 4) {
        bindLong(0, favoriteOrder)
        bindString(1, displayName)
        bindString(2, parentDisplayName)
        bindLong(3, accountId)
    }

    override fun toString(): String = "Mailbox.sq:findBySyncOption"
  }

  /**
   * Returns _id and type of the rows whose parentKey IS the argument.
   */
  private inner class SelectParentsForIdAndTypeByIdQuery<out T : Any>(
    public val parentKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Mailbox", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Mailbox", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1259778018, """
        |SELECT _id, type FROM Mailbox
        |WHERE parentKey IS ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, parentKey)
    }

    override fun toString(): String = "Mailbox.sq:selectParentsForIdAndTypeById"
  }
}
