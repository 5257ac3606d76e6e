/*
 * Wraps every SQL statement on the Account table in typed Kotlin calls on one SqlDriver, inherited
 * from TransacterImpl so callers can group calls into transactions. Writes go through
 * driver.execute with positional bindings and then call notifyQueries with the table name
 * "Account". Every read is a Query subclass that registers its listener on that same table, so any
 * write here makes every live Account query re-run. Reads that return whole rows map the 73
 * columns of SELECT * by position, into either a caller's mapper or Account.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * driver goes to TransacterImpl. Every method reads it back through the inherited driver property,
 * so all statements and listeners here share one driver.
 */
public class AccountQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Inserts one row with every column except _id, which SQLite assigns; read the new id back with
   * selectLastInsertedRowId straight afterwards. Binding is by position only. The column list, the
   * 72 placeholders, the count 72 and the bind indices 0 to 71 must therefore change together and
   * stay in the same order.
   */
  public fun insertItem(
    Account: Account,
  ) {
    // The same integer is passed to notifyQueries below. The driver keys this statement by it, so
    // each distinct SQL text needs its own number.
    driver.execute(-91881080, """
        |INSERT INTO Account (displayName, emailAddress, syncKey, syncLookback, syncInterval, hostAuthKeyRecv, hostAuthKeySend, flags, flags2, extraData, isDefault, compatibilityUuid, senderName, ringtoneUri, protocolVersion, newMessageCount, securityFlags, securitySyncKey, signature, policyKey, pingDuration, bodyTruncationSize, userManualWhenRoaming, userAllowHtmlEmail, calendarInterval, galSearchRange, messageFormat, downloadOption, maxPingFolder, syncSMS, certAlias, useSMIMEFlags, signedAlgorithm, encryptedAlgorithm, autoSyncEnabled, lastWakeupTriggerTime, syncMark, alias, primaryEmail, initialName, serverType, usePlainQuery, useBackgroundSystemData, accountColor, signedCertKey, encryptedCertKey, accountOrder, syncFlags, migrationInfo, deviceId, photoKey, newSignatureKey, replySignatureKey, protocolType, autoDownloadSizeLimit, autoDownloadNetworkMode, connectedAccount, ewsUrl, useHexFormatDeviceId, exchangeBuildNumber, evUrl, evUseTrustAll, ewsUseTrustAll, categorySyncKey, ownerAccountKey, extraFlags, nfalValue, connectedDavInfo, connectedEwsInfo, focusedServiceType, sendMailAs, defaultSendMailId)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 72) {
      // Bind index i is column i of the list above. In SELECT * results the same column sits at i
      // + 1, because _id comes first. Example: syncLookback binds at 3 and is read back at cursor
      // index 4.
      bindString(0, Account.displayName)
      bindString(1, Account.emailAddress)
      bindString(2, Account.syncKey)
      // bindLong and bindString take nullable values and bind SQL NULL for null. An explicit NULL
      // is stored as NULL; no column default replaces it.
      bindLong(3, Account.syncLookback)
      bindLong(4, Account.syncInterval)
      bindLong(5, Account.hostAuthKeyRecv)
      bindLong(6, Account.hostAuthKeySend)
      bindLong(7, Account.flags)
      bindLong(8, Account.flags2)
      bindString(9, Account.extraData)
      bindLong(10, Account.isDefault)
      bindString(11, Account.compatibilityUuid)
      bindString(12, Account.senderName)
      bindString(13, Account.ringtoneUri)
      bindString(14, Account.protocolVersion)
      bindLong(15, Account.newMessageCount)
      bindLong(16, Account.securityFlags)
      bindString(17, Account.securitySyncKey)
      bindString(18, Account.signature)
      bindLong(19, Account.policyKey)
      bindLong(20, Account.pingDuration)
      bindLong(21, Account.bodyTruncationSize)
      bindLong(22, Account.userManualWhenRoaming)
      bindLong(23, Account.userAllowHtmlEmail)
      bindLong(24, Account.calendarInterval)
      bindLong(25, Account.galSearchRange)
      bindLong(26, Account.messageFormat)
      bindLong(27, Account.downloadOption)
      bindLong(28, Account.maxPingFolder)
      bindLong(29, Account.syncSMS)
      bindString(30, Account.certAlias)
      bindLong(31, Account.useSMIMEFlags)
      bindLong(32, Account.signedAlgorithm)
      bindLong(33, Account.encryptedAlgorithm)
      bindLong(34, Account.autoSyncEnabled)
      bindLong(35, Account.lastWakeupTriggerTime)
      bindLong(36, Account.syncMark)
      bindString(37, Account.alias)
      bindString(38, Account.primaryEmail)
      bindString(39, Account.initialName)
      bindString(40, Account.serverType)
      bindLong(41, Account.usePlainQuery)
      bindLong(42, Account.useBackgroundSystemData)
      bindLong(43, Account.accountColor)
      bindString(44, Account.signedCertKey)
      bindString(45, Account.encryptedCertKey)
      bindLong(46, Account.accountOrder)
      bindLong(47, Account.syncFlags)
      bindLong(48, Account.migrationInfo)
      bindString(49, Account.deviceId)
      bindString(50, Account.photoKey)
      bindLong(51, Account.newSignatureKey)
      bindLong(52, Account.replySignatureKey)
      bindLong(53, Account.protocolType)
      bindLong(54, Account.autoDownloadSizeLimit)
      bindLong(55, Account.autoDownloadNetworkMode)
      bindString(56, Account.connectedAccount)
      bindString(57, Account.ewsUrl)
      bindLong(58, Account.useHexFormatDeviceId)
      bindString(59, Account.exchangeBuildNumber)
      bindString(60, Account.evUrl)
      bindLong(61, Account.evUseTrustAll)
      bindLong(62, Account.ewsUseTrustAll)
      bindString(63, Account.categorySyncKey)
      bindLong(64, Account.ownerAccountKey)
      bindLong(65, Account.extraFlags)
      bindString(66, Account.nfalValue)
      bindString(67, Account.connectedDavInfo)
      bindString(68, Account.connectedEwsInfo)
      bindLong(69, Account.focusedServiceType)
      bindString(70, Account.sendMailAs)
      // Index 71 is the last of the 72 parameters, matching the count passed to execute.
      bindLong(71, Account.defaultSendMailId)
    }
    // Runs only after the statement returns. Emitting "Account" makes every query listening on
    // that table re-run and see the new row. If execute throws, this line is not reached and no
    // listener is notified.
    notifyQueries(-91881080) { emit ->
      emit("Account")
    }
  }

  /**
   * Returns SQLite's last_insert_rowid(): the rowid of the latest successful INSERT on the
   * connection that runs it, or 0 if that connection has inserted nothing. Run it right after
   * insertItem on the same connection, for example inside one transaction, so that no other insert
   * comes between the two. The function always yields an integer, so the !! holds.
   */
  public fun selectLastInsertedRowId(
  ): Query<Long> = SelectLastInsertedRowIdQuery() { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Runs SELECT * ordered by accountOrder and then _id, and passes each row to mapper as 73
   * positional values. The mapper's parameters, their nullability and the cursor indices all
   * follow the table's column order. A column added to the table therefore shifts every later
   * index in every full-row reader here. Indices 0, 22 to 30, 32 to 37, 42 to 44, 47 to 49, 54 to
   * 56, 59 and 72 are read with !!, so a NULL there throws NullPointerException while mapping.
   * Other columns pass null through.
   */
  public fun <T : Any> allAccounts(
    mapper: (
      _id: Long,
      displayName: String?,
      emailAddress: String?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      hostAuthKeyRecv: Long?,
      hostAuthKeySend: Long?,
      flags: Long?,
      flags2: Long?,
      extraData: String?,
      isDefault: Long?,
      compatibilityUuid: String?,
      senderName: String?,
      ringtoneUri: String?,
      protocolVersion: String?,
      newMessageCount: Long?,
      securityFlags: Long?,
      securitySyncKey: String?,
      signature: String?,
      policyKey: Long?,
      pingDuration: Long?,
      bodyTruncationSize: Long,
      userManualWhenRoaming: Long,
      userAllowHtmlEmail: Long,
      calendarInterval: Long,
      galSearchRange: Long,
      messageFormat: Long,
      downloadOption: Long,
      maxPingFolder: Long,
      syncSMS: Long,
      certAlias: String?,
      useSMIMEFlags: Long,
      signedAlgorithm: Long,
      encryptedAlgorithm: Long,
      autoSyncEnabled: Long,
      lastWakeupTriggerTime: Long,
      syncMark: Long,
      alias: String?,
      primaryEmail: String?,
      initialName: String?,
      serverType: String?,
      usePlainQuery: Long,
      useBackgroundSystemData: Long,
      accountColor: Long,
      signedCertKey: String?,
      encryptedCertKey: String?,
      accountOrder: Long,
      syncFlags: Long,
      migrationInfo: Long,
      deviceId: String?,
      photoKey: String?,
      newSignatureKey: Long?,
      replySignatureKey: Long?,
      protocolType: Long,
      autoDownloadSizeLimit: Long,
      autoDownloadNetworkMode: Long,
      connectedAccount: String?,
      ewsUrl: String?,
      useHexFormatDeviceId: Long,
      exchangeBuildNumber: String?,
      evUrl: String?,
      evUseTrustAll: Long?,
      ewsUseTrustAll: Long?,
      categorySyncKey: String?,
      ownerAccountKey: Long?,
      extraFlags: Long?,
      nfalValue: String?,
      connectedDavInfo: String?,
      connectedEwsInfo: String?,
      focusedServiceType: Long?,
      sendMailAs: String?,
      defaultSendMailId: Long,
    ) -> T,
  ): Query<T> = AllAccountsQuery() { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getString(31),
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42)!!,
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getString(45),
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getString(50),
      cursor.getString(51),
      cursor.getLong(52),
      cursor.getLong(53),
      cursor.getLong(54)!!,
      cursor.getLong(55)!!,
      cursor.getLong(56)!!,
      cursor.getString(57),
      cursor.getString(58),
      cursor.getLong(59)!!,
      cursor.getString(60),
      cursor.getString(61),
      cursor.getLong(62),
      cursor.getLong(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72)!!,
    )
  }

  /**
   * Uses Account's constructor as the mapper. The reference type-checks only because that
   * constructor takes the same 73 values in the same order and with the same nullability.
   */
  public fun allAccounts(
  ): Query<Account> = allAccounts(::Account)

  /**
   * Returns the full allAccounts query: every column of every row, in the same order, with the
   * same listeners and toString.
   */
  public fun accountEmails(
  ): Query<Account> = allAccounts()

  /**
   * Reads only _id. The SQL has no ORDER BY, so the order is whatever SQLite produces.
   */
  public fun allAccountIds(
  ): Query<Long> = AllAccountIdsQuery() { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * COUNT(*) yields exactly one row even on an empty table, where it is 0, so the !! never meets
   * NULL.
   */
  public fun count(
  ): Query<Long> = CountQuery() { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Another name for count. It builds the same CountQuery with the same statement id.
   */
  public fun getAccountCount(
  ): Query<Long> = count()

  /**
   * Same row mapping as allAccounts, but filtered by _id = id and without ORDER BY. No matching
   * row gives an empty result, which executeAsOne would turn into an exception.
   */
  public fun <T : Any> forAccountById(
    id: Long,
    mapper: (
      _id: Long,
      displayName: String?,
      emailAddress: String?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      hostAuthKeyRecv: Long?,
      hostAuthKeySend: Long?,
      flags: Long?,
      flags2: Long?,
      extraData: String?,
      isDefault: Long?,
      compatibilityUuid: String?,
      senderName: String?,
      ringtoneUri: String?,
      protocolVersion: String?,
      newMessageCount: Long?,
      securityFlags: Long?,
      securitySyncKey: String?,
      signature: String?,
      policyKey: Long?,
      pingDuration: Long?,
      bodyTruncationSize: Long,
      userManualWhenRoaming: Long,
      userAllowHtmlEmail: Long,
      calendarInterval: Long,
      galSearchRange: Long,
      messageFormat: Long,
      downloadOption: Long,
      maxPingFolder: Long,
      syncSMS: Long,
      certAlias: String?,
      useSMIMEFlags: Long,
      signedAlgorithm: Long,
      encryptedAlgorithm: Long,
      autoSyncEnabled: Long,
      lastWakeupTriggerTime: Long,
      syncMark: Long,
      alias: String?,
      primaryEmail: String?,
      initialName: String?,
      serverType: String?,
      usePlainQuery: Long,
      useBackgroundSystemData: Long,
      accountColor: Long,
      signedCertKey: String?,
      encryptedCertKey: String?,
      accountOrder: Long,
      syncFlags: Long,
      migrationInfo: Long,
      deviceId: String?,
      photoKey: String?,
      newSignatureKey: Long?,
      replySignatureKey: Long?,
      protocolType: Long,
      autoDownloadSizeLimit: Long,
      autoDownloadNetworkMode: Long,
      connectedAccount: String?,
      ewsUrl: String?,
      useHexFormatDeviceId: Long,
      exchangeBuildNumber: String?,
      evUrl: String?,
      evUseTrustAll: Long?,
      ewsUseTrustAll: Long?,
      categorySyncKey: String?,
      ownerAccountKey: Long?,
      extraFlags: Long?,
      nfalValue: String?,
      connectedDavInfo: String?,
      connectedEwsInfo: String?,
      focusedServiceType: Long?,
      sendMailAs: String?,
      defaultSendMailId: Long,
    ) -> T,
  ): Query<T> = ForAccountByIdQuery(id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getString(31),
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42)!!,
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getString(45),
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getString(50),
      cursor.getString(51),
      cursor.getLong(52),
      cursor.getLong(53),
      cursor.getLong(54)!!,
      cursor.getLong(55)!!,
      cursor.getLong(56)!!,
      cursor.getString(57),
      cursor.getString(58),
      cursor.getLong(59)!!,
      cursor.getString(60),
      cursor.getString(61),
      cursor.getLong(62),
      cursor.getLong(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72)!!,
    )
  }

  /**
   * Maps each row with Account's constructor, so the same !! columns listed at allAccounts apply.
   */
  public fun forAccountById(
    id: Long,
  ): Query<Account> = forAccountById(id, ::Account)

  /**
   * This method and the five after it all return forAccountById(id): the whole row with that _id,
   * whatever column their names mention. They share its statement id, listeners and toString, so
   * logs show forAccountById for each of them.
   */
  public fun connectedAccount(
    id: Long,
  ): Query<Account> = forAccountById(id)

  public fun forFlags(
    id: Long,
  ): Query<Account> = forAccountById(id)

  public fun forSyncKey(
    id: Long,
  ): Query<Account> = forAccountById(id)

  public fun forSecurityKey(
    id: Long,
  ): Query<Account> = forAccountById(id)

  public fun forSyncLookback(
    id: Long,
  ): Query<Account> = forAccountById(id)

  public fun forAccountEmailById(
    id: Long,
  ): Query<Account> = forAccountById(id)

  /**
   * Returns the id when a row has it and no rows otherwise. Callers test for presence, for example
   * with executeAsOneOrNull, instead of reading a value.
   */
  public fun isValidId(
    id: Long,
  ): Query<Long> = IsValidIdQuery(id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Takes a non-null address and passes it on to forAccountByEmail, which maps with Account's
   * constructor.
   */
  public fun forEmail(
    email_address: String,
  ): Query<Account> = forAccountByEmail(email_address)

  /**
   * Same row mapping as allAccounts, filtered by emailAddress = email_address. In SQL a comparison
   * with NULL is never true, so a null argument returns no rows, not the rows whose emailAddress
   * is NULL. Several accounts with one address all come back, in no set order.
   */
  public fun <T : Any> forAccountByEmail(
    email_address: String?,
    mapper: (
      _id: Long,
      displayName: String?,
      emailAddress: String?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      hostAuthKeyRecv: Long?,
      hostAuthKeySend: Long?,
      flags: Long?,
      flags2: Long?,
      extraData: String?,
      isDefault: Long?,
      compatibilityUuid: String?,
      senderName: String?,
      ringtoneUri: String?,
      protocolVersion: String?,
      newMessageCount: Long?,
      securityFlags: Long?,
      securitySyncKey: String?,
      signature: String?,
      policyKey: Long?,
      pingDuration: Long?,
      bodyTruncationSize: Long,
      userManualWhenRoaming: Long,
      userAllowHtmlEmail: Long,
      calendarInterval: Long,
      galSearchRange: Long,
      messageFormat: Long,
      downloadOption: Long,
      maxPingFolder: Long,
      syncSMS: Long,
      certAlias: String?,
      useSMIMEFlags: Long,
      signedAlgorithm: Long,
      encryptedAlgorithm: Long,
      autoSyncEnabled: Long,
      lastWakeupTriggerTime: Long,
      syncMark: Long,
      alias: String?,
      primaryEmail: String?,
      initialName: String?,
      serverType: String?,
      usePlainQuery: Long,
      useBackgroundSystemData: Long,
      accountColor: Long,
      signedCertKey: String?,
      encryptedCertKey: String?,
      accountOrder: Long,
      syncFlags: Long,
      migrationInfo: Long,
      deviceId: String?,
      photoKey: String?,
      newSignatureKey: Long?,
      replySignatureKey: Long?,
      protocolType: Long,
      autoDownloadSizeLimit: Long,
      autoDownloadNetworkMode: Long,
      connectedAccount: String?,
      ewsUrl: String?,
      useHexFormatDeviceId: Long,
      exchangeBuildNumber: String?,
      evUrl: String?,
      evUseTrustAll: Long?,
      ewsUseTrustAll: Long?,
      categorySyncKey: String?,
      ownerAccountKey: Long?,
      extraFlags: Long?,
      nfalValue: String?,
      connectedDavInfo: String?,
      connectedEwsInfo: String?,
      focusedServiceType: Long?,
      sendMailAs: String?,
      defaultSendMailId: Long,
    ) -> T,
  ): Query<T> = ForAccountByEmailQuery(email_address) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getString(31),
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42)!!,
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getString(45),
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getString(50),
      cursor.getString(51),
      cursor.getLong(52),
      cursor.getLong(53),
      cursor.getLong(54)!!,
      cursor.getLong(55)!!,
      cursor.getLong(56)!!,
      cursor.getString(57),
      cursor.getString(58),
      cursor.getLong(59)!!,
      cursor.getString(60),
      cursor.getString(61),
      cursor.getLong(62),
      cursor.getLong(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72)!!,
    )
  }

  /**
   * The Account-constructor version of the query above. It still accepts a null address, with the
   * same empty result.
   */
  public fun forAccountByEmail(
    email_address: String?,
  ): Query<Account> = forAccountByEmail(email_address, ::Account)

  /**
   * Filters by emailAddress, not by id, and returns only _id. Several matching accounts give
   * several rows.
   */
  public fun forAccountIdById(
    email_address: String,
  ): Query<Long> = ForAccountIdByIdQuery(email_address) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Keeps the rows whose flags have at least one bit set outside the mask, ordered by _id.
   * Example: with mask 0b0010, flags 0b0110 gives 0b0110 & ~0b0010 = 0b0100, which is nonzero, so
   * the row is kept. Flags 0b0010 gives 0, so that row is dropped. A NULL flags makes the test
   * NULL, so such rows never appear.
   */
  public fun <T : Any> forAccountByFlags(
    flags: Long,
    mapper: (
      _id: Long,
      displayName: String?,
      emailAddress: String?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      hostAuthKeyRecv: Long?,
      hostAuthKeySend: Long?,
      flags: Long?,
      flags2: Long?,
      extraData: String?,
      isDefault: Long?,
      compatibilityUuid: String?,
      senderName: String?,
      ringtoneUri: String?,
      protocolVersion: String?,
      newMessageCount: Long?,
      securityFlags: Long?,
      securitySyncKey: String?,
      signature: String?,
      policyKey: Long?,
      pingDuration: Long?,
      bodyTruncationSize: Long,
      userManualWhenRoaming: Long,
      userAllowHtmlEmail: Long,
      calendarInterval: Long,
      galSearchRange: Long,
      messageFormat: Long,
      downloadOption: Long,
      maxPingFolder: Long,
      syncSMS: Long,
      certAlias: String?,
      useSMIMEFlags: Long,
      signedAlgorithm: Long,
      encryptedAlgorithm: Long,
      autoSyncEnabled: Long,
      lastWakeupTriggerTime: Long,
      syncMark: Long,
      alias: String?,
      primaryEmail: String?,
      initialName: String?,
      serverType: String?,
      usePlainQuery: Long,
      useBackgroundSystemData: Long,
      accountColor: Long,
      signedCertKey: String?,
      encryptedCertKey: String?,
      accountOrder: Long,
      syncFlags: Long,
      migrationInfo: Long,
      deviceId: String?,
      photoKey: String?,
      newSignatureKey: Long?,
      replySignatureKey: Long?,
      protocolType: Long,
      autoDownloadSizeLimit: Long,
      autoDownloadNetworkMode: Long,
      connectedAccount: String?,
      ewsUrl: String?,
      useHexFormatDeviceId: Long,
      exchangeBuildNumber: String?,
      evUrl: String?,
      evUseTrustAll: Long?,
      ewsUseTrustAll: Long?,
      categorySyncKey: String?,
      ownerAccountKey: Long?,
      extraFlags: Long?,
      nfalValue: String?,
      connectedDavInfo: String?,
      connectedEwsInfo: String?,
      focusedServiceType: Long?,
      sendMailAs: String?,
      defaultSendMailId: Long,
    ) -> T,
  ): Query<T> = ForAccountByFlagsQuery(flags) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getString(31),
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42)!!,
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getString(45),
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getString(50),
      cursor.getString(51),
      cursor.getLong(52),
      cursor.getLong(53),
      cursor.getLong(54)!!,
      cursor.getLong(55)!!,
      cursor.getLong(56)!!,
      cursor.getString(57),
      cursor.getString(58),
      cursor.getLong(59)!!,
      cursor.getString(60),
      cursor.getString(61),
      cursor.getLong(62),
      cursor.getLong(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72)!!,
    )
  }

  /**
   * The Account-constructor version. The mask is bound as given and negated inside SQL, not here.
   */
  public fun forAccountByFlags(
    flags: Long,
  ): Query<Account> = forAccountByFlags(flags, ::Account)

  /**
   * Rows whose ownerAccountKey equals parentAccount, in no set order. Rows with a NULL
   * ownerAccountKey never match, since = NULL is never true.
   */
  public fun <T : Any> childAccounts(
    parentAccount: Long,
    mapper: (
      _id: Long,
      displayName: String?,
      emailAddress: String?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      hostAuthKeyRecv: Long?,
      hostAuthKeySend: Long?,
      flags: Long?,
      flags2: Long?,
      extraData: String?,
      isDefault: Long?,
      compatibilityUuid: String?,
      senderName: String?,
      ringtoneUri: String?,
      protocolVersion: String?,
      newMessageCount: Long?,
      securityFlags: Long?,
      securitySyncKey: String?,
      signature: String?,
      policyKey: Long?,
      pingDuration: Long?,
      bodyTruncationSize: Long,
      userManualWhenRoaming: Long,
      userAllowHtmlEmail: Long,
      calendarInterval: Long,
      galSearchRange: Long,
      messageFormat: Long,
      downloadOption: Long,
      maxPingFolder: Long,
      syncSMS: Long,
      certAlias: String?,
      useSMIMEFlags: Long,
      signedAlgorithm: Long,
      encryptedAlgorithm: Long,
      autoSyncEnabled: Long,
      lastWakeupTriggerTime: Long,
      syncMark: Long,
      alias: String?,
      primaryEmail: String?,
      initialName: String?,
      serverType: String?,
      usePlainQuery: Long,
      useBackgroundSystemData: Long,
      accountColor: Long,
      signedCertKey: String?,
      encryptedCertKey: String?,
      accountOrder: Long,
      syncFlags: Long,
      migrationInfo: Long,
      deviceId: String?,
      photoKey: String?,
      newSignatureKey: Long?,
      replySignatureKey: Long?,
      protocolType: Long,
      autoDownloadSizeLimit: Long,
      autoDownloadNetworkMode: Long,
      connectedAccount: String?,
      ewsUrl: String?,
      useHexFormatDeviceId: Long,
      exchangeBuildNumber: String?,
      evUrl: String?,
      evUseTrustAll: Long?,
      ewsUseTrustAll: Long?,
      categorySyncKey: String?,
      ownerAccountKey: Long?,
      extraFlags: Long?,
      nfalValue: String?,
      connectedDavInfo: String?,
      connectedEwsInfo: String?,
      focusedServiceType: Long?,
      sendMailAs: String?,
      defaultSendMailId: Long,
    ) -> T,
  ): Query<T> = ChildAccountsQuery(parentAccount) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getString(31),
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42)!!,
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getString(45),
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getString(50),
      cursor.getString(51),
      cursor.getLong(52),
      cursor.getLong(53),
      cursor.getLong(54)!!,
      cursor.getLong(55)!!,
      cursor.getLong(56)!!,
      cursor.getString(57),
      cursor.getString(58),
      cursor.getLong(59)!!,
      cursor.getString(60),
      cursor.getString(61),
      cursor.getLong(62),
      cursor.getLong(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72)!!,
    )
  }

  public fun childAccounts(
    parentAccount: Long,
  ): Query<Account> = childAccounts(parentAccount, ::Account)

  /**
   * Rows whose policyKey equals policyId, mapped like allAccounts. Several accounts can share a
   * policy key; they come back together in no set order.
   */
  public fun <T : Any> getAccountWithPolicyKey(
    policyId: Long,
    mapper: (
      _id: Long,
      displayName: String?,
      emailAddress: String?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      hostAuthKeyRecv: Long?,
      hostAuthKeySend: Long?,
      flags: Long?,
      flags2: Long?,
      extraData: String?,
      isDefault: Long?,
      compatibilityUuid: String?,
      senderName: String?,
      ringtoneUri: String?,
      protocolVersion: String?,
      newMessageCount: Long?,
      securityFlags: Long?,
      securitySyncKey: String?,
      signature: String?,
      policyKey: Long?,
      pingDuration: Long?,
      bodyTruncationSize: Long,
      userManualWhenRoaming: Long,
      userAllowHtmlEmail: Long,
      calendarInterval: Long,
      galSearchRange: Long,
      messageFormat: Long,
      downloadOption: Long,
      maxPingFolder: Long,
      syncSMS: Long,
      certAlias: String?,
      useSMIMEFlags: Long,
      signedAlgorithm: Long,
      encryptedAlgorithm: Long,
      autoSyncEnabled: Long,
      lastWakeupTriggerTime: Long,
      syncMark: Long,
      alias: String?,
      primaryEmail: String?,
      initialName: String?,
      serverType: String?,
      usePlainQuery: Long,
      useBackgroundSystemData: Long,
      accountColor: Long,
      signedCertKey: String?,
      encryptedCertKey: String?,
      accountOrder: Long,
      syncFlags: Long,
      migrationInfo: Long,
      deviceId: String?,
      photoKey: String?,
      newSignatureKey: Long?,
      replySignatureKey: Long?,
      protocolType: Long,
      autoDownloadSizeLimit: Long,
      autoDownloadNetworkMode: Long,
      connectedAccount: String?,
      ewsUrl: String?,
      useHexFormatDeviceId: Long,
      exchangeBuildNumber: String?,
      evUrl: String?,
      evUseTrustAll: Long?,
      ewsUseTrustAll: Long?,
      categorySyncKey: String?,
      ownerAccountKey: Long?,
      extraFlags: Long?,
      nfalValue: String?,
      connectedDavInfo: String?,
      connectedEwsInfo: String?,
      focusedServiceType: Long?,
      sendMailAs: String?,
      defaultSendMailId: Long,
    ) -> T,
  ): Query<T> = GetAccountWithPolicyKeyQuery(policyId) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getString(31),
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42)!!,
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getString(45),
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getString(50),
      cursor.getString(51),
      cursor.getLong(52),
      cursor.getLong(53),
      cursor.getLong(54)!!,
      cursor.getLong(55)!!,
      cursor.getLong(56)!!,
      cursor.getString(57),
      cursor.getString(58),
      cursor.getLong(59)!!,
      cursor.getString(60),
      cursor.getString(61),
      cursor.getLong(62),
      cursor.getLong(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72)!!,
    )
  }

  public fun getAccountWithPolicyKey(
    policyId: Long,
  ): Query<Account> = getAccountWithPolicyKey(policyId, ::Account)

  /**
   * Rows whose protocolType equals protocol_type, mapped like allAccounts. Every returned row
   * holds the non-null value it was matched against, so the !! on cursor index 54 always holds for
   * these rows.
   */
  public fun <T : Any> selectByProtocolType(
    protocol_type: Long,
    mapper: (
      _id: Long,
      displayName: String?,
      emailAddress: String?,
      syncKey: String?,
      syncLookback: Long?,
      syncInterval: Long?,
      hostAuthKeyRecv: Long?,
      hostAuthKeySend: Long?,
      flags: Long?,
      flags2: Long?,
      extraData: String?,
      isDefault: Long?,
      compatibilityUuid: String?,
      senderName: String?,
      ringtoneUri: String?,
      protocolVersion: String?,
      newMessageCount: Long?,
      securityFlags: Long?,
      securitySyncKey: String?,
      signature: String?,
      policyKey: Long?,
      pingDuration: Long?,
      bodyTruncationSize: Long,
      userManualWhenRoaming: Long,
      userAllowHtmlEmail: Long,
      calendarInterval: Long,
      galSearchRange: Long,
      messageFormat: Long,
      downloadOption: Long,
      maxPingFolder: Long,
      syncSMS: Long,
      certAlias: String?,
      useSMIMEFlags: Long,
      signedAlgorithm: Long,
      encryptedAlgorithm: Long,
      autoSyncEnabled: Long,
      lastWakeupTriggerTime: Long,
      syncMark: Long,
      alias: String?,
      primaryEmail: String?,
      initialName: String?,
      serverType: String?,
      usePlainQuery: Long,
      useBackgroundSystemData: Long,
      accountColor: Long,
      signedCertKey: String?,
      encryptedCertKey: String?,
      accountOrder: Long,
      syncFlags: Long,
      migrationInfo: Long,
      deviceId: String?,
      photoKey: String?,
      newSignatureKey: Long?,
      replySignatureKey: Long?,
      protocolType: Long,
      autoDownloadSizeLimit: Long,
      autoDownloadNetworkMode: Long,
      connectedAccount: String?,
      ewsUrl: String?,
      useHexFormatDeviceId: Long,
      exchangeBuildNumber: String?,
      evUrl: String?,
      evUseTrustAll: Long?,
      ewsUseTrustAll: Long?,
      categorySyncKey: String?,
      ownerAccountKey: Long?,
      extraFlags: Long?,
      nfalValue: String?,
      connectedDavInfo: String?,
      connectedEwsInfo: String?,
      focusedServiceType: Long?,
      sendMailAs: String?,
      defaultSendMailId: Long,
    ) -> T,
  ): Query<T> = SelectByProtocolTypeQuery(protocol_type) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getString(31),
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42)!!,
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getString(45),
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getString(50),
      cursor.getString(51),
      cursor.getLong(52),
      cursor.getLong(53),
      cursor.getLong(54)!!,
      cursor.getLong(55)!!,
      cursor.getLong(56)!!,
      cursor.getString(57),
      cursor.getString(58),
      cursor.getLong(59)!!,
      cursor.getString(60),
      cursor.getString(61),
      cursor.getLong(62),
      cursor.getLong(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72)!!,
    )
  }

  public fun selectByProtocolType(
    protocol_type: Long,
  ): Query<Account> = selectByProtocolType(protocol_type, ::Account)

  /**
   * Returns the COUNT(*) of matching rows, always as a single row. An existence check compares it
   * with 0.
   */
  public fun existByProtocolType(
    protocol_type: Long,
  ): Query<Long> = ExistByProtocolTypeQuery(protocol_type) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Has no mapper overload and builds Account directly with the same 73 positional reads. It
   * returns the rows whose policyKey is above 0, which leaves out both 0 and NULL.
   */
  public fun selectSecureIdAndFlags(
  ): Query<Account> = SelectSecureIdAndFlagsQuery() { cursor ->
    Account(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getString(31),
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42)!!,
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getString(45),
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getString(50),
      cursor.getString(51),
      cursor.getLong(52),
      cursor.getLong(53),
      cursor.getLong(54)!!,
      cursor.getLong(55)!!,
      cursor.getLong(56)!!,
      cursor.getString(57),
      cursor.getString(58),
      cursor.getLong(59)!!,
      cursor.getString(60),
      cursor.getString(61),
      cursor.getLong(62),
      cursor.getLong(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72)!!,
    )
  }

  /**
   * Returns whole Account rows filtered by hostAuthKeyRecv, built directly with Account's
   * constructor. deviceId is just one field of each returned row, at cursor index 50.
   */
  public fun forDeviceIdByHostAuthRecvKey(
    hostAuthKeyRecv: Long,
  ): Query<Account> = ForDeviceIdByHostAuthRecvKeyQuery(hostAuthKeyRecv) { cursor ->
    Account(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getString(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14),
      cursor.getString(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getLong(20),
      cursor.getLong(21),
      cursor.getLong(22)!!,
      cursor.getLong(23)!!,
      cursor.getLong(24)!!,
      cursor.getLong(25)!!,
      cursor.getLong(26)!!,
      cursor.getLong(27)!!,
      cursor.getLong(28)!!,
      cursor.getLong(29)!!,
      cursor.getLong(30)!!,
      cursor.getString(31),
      cursor.getLong(32)!!,
      cursor.getLong(33)!!,
      cursor.getLong(34)!!,
      cursor.getLong(35)!!,
      cursor.getLong(36)!!,
      cursor.getLong(37)!!,
      cursor.getString(38),
      cursor.getString(39),
      cursor.getString(40),
      cursor.getString(41),
      cursor.getLong(42)!!,
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getString(45),
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getString(50),
      cursor.getString(51),
      cursor.getLong(52),
      cursor.getLong(53),
      cursor.getLong(54)!!,
      cursor.getLong(55)!!,
      cursor.getLong(56)!!,
      cursor.getString(57),
      cursor.getString(58),
      cursor.getLong(59)!!,
      cursor.getString(60),
      cursor.getString(61),
      cursor.getLong(62),
      cursor.getLong(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getString(69),
      cursor.getLong(70),
      cursor.getString(71),
      cursor.getLong(72)!!,
    )
  }

  /**
   * Deletes the row with this _id. A missing id deletes nothing, yet listeners are still notified,
   * since notifyQueries runs whenever execute returns.
   */
  public fun deleteAccountById(
    _id: Long,
  ) {
    driver.execute(-1706495646, """
        |DELETE FROM Account
        |WHERE _id = ?
        """.trimMargin(), 1) {
      // _id binds at index 0, the only placeholder, matching the count 1 above.
      bindLong(0, _id)
    }
    notifyQueries(-1706495646) { emit ->
      emit("Account")
    }
  }

  /**
   * Changes every account at once: only rows with syncMark exactly 1 become 0, and other values
   * stay as they are. updateSyncMark is its per-row counterpart.
   */
  public fun resetSyncDirty(
  ) {
    // There are no placeholders, so the count is 0 and no binder block is passed.
    driver.execute(841836407, """
        |UPDATE Account
        |SET syncMark = 0
        |WHERE syncMark = 1
        """.trimMargin(), 0)
    // Listeners are notified even when no row held syncMark 1 and nothing changed.
    notifyQueries(841836407) { emit ->
      emit("Account")
    }
  }

  /**
   * Clears the given bits from one account's flags inside SQL, in one statement, so no read is
   * needed first and other bits written meanwhile are kept. Example: flags 0b1011 with mask 0b0010
   * becomes 0b1001. A NULL flags stays NULL, since NULL & anything is NULL.
   */
  public fun clearIncompleteFlags(
    flags: Long,
    _id: Long,
  ) {
    driver.execute(128015924, """
        |UPDATE Account
        |SET flags = flags & ~?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      // The mask binds first and the row id second, following the order of the placeholders in the
      // SQL.
      bindLong(0, flags)
      bindLong(1, _id)
    }
    notifyQueries(128015924) { emit ->
      emit("Account")
    }
  }

  /**
   * Overwrites all 72 data columns of one row. Callers must pass the current value of every column
   * they mean to keep, and a null stores NULL. Each argument is matched to a column by its
   * position in the bind order, never by its name, so several parameters carry names that differ
   * from the columns they write.
   */
  public fun updateFullAccount(
    display_name: String?,
    email_address: String?,
    sync_key: String?,
    sync_lookback: Long?,
    sync_interval: Long?,
    host_auth_key_recv: Long?,
    host_auth_key_send: Long?,
    flags: Long?,
    flags2: Long?,
    extra_data: String?,
    is_default: Long?,
    compatability_uuid: String?,
    sender_name: String?,
    ringtone_uri: String?,
    protocol_version: String?,
    new_message_count: Long?,
    security_flags: Long?,
    security_sync_key: String?,
    signature: String?,
    policy_key: Long?,
    ping_duration: Long?,
    body_truncation_size: Long,
    sync_wait_when_roaming: Long,
    user_allow_html: Long,
    backup_interval: Long,
    gal_search_range: Long,
    message_format: Long,
    download_option: Long,
    max_ping_folder: Long,
    sync_sms: Long,
    certificate_alias: String?,
    use_smime_flags: Long,
    signed_algorithm: Long,
    encrypted_algorithm: Long,
    auto_sync_enabled: Long,
    last_wakeup_trigger_time: Long,
    sync_mark: Long,
    alias: String?,
    primary_email: String?,
    initial_name: String?,
    server_type: String?,
    use_plain_query: Long,
    use_background_data: Long,
    account_color: Long,
    sign_certkey: String?,
    enc_certkey: String?,
    account_order: Long,
    sync_flags: Long,
    migration_info: Long,
    device_id: String?,
    photo_key: String?,
    new_signature_key: Long?,
    reply_signature_key: Long?,
    protocol_type: Long,
    auto_download_size_limit: Long,
    auto_download_network_mode: Long,
    connected_accounts: String?,
    ews_url: String?,
    use_hex_format_device_id: Long,
    exchange_build_number: String?,
    ev_url: String?,
    ev_use_trust_all: Long?,
    ews_use_trust_all: Long?,
    category_synckey: String?,
    owner_account_key: Long?,
    extra_flags: Long?,
    nfal_value: String?,
    connectedDavInfo: String?,
    connectedEwsInfo: String?,
    focus_inbox_type: Long?,
    send_mail_as: String?,
    default_send_mail_id: Long,
    _id: Long,
  ) {
    // 73 placeholders: the 72 SET values in column order, then _id for the WHERE clause.
    driver.execute(-1139025187, """
        |UPDATE Account
        |SET displayName = ?,
        |    emailAddress = ?,
        |    syncKey = ?,
        |    syncLookback = ?,
        |    syncInterval = ?,
        |    hostAuthKeyRecv = ?,
        |    hostAuthKeySend = ?,
        |    flags = ?,
        |    flags2 = ?,
        |    extraData = ?,
        |    isDefault = ?,
        |    compatibilityUuid = ?,
        |    senderName = ?,
        |    ringtoneUri = ?,
        |    protocolVersion = ?,
        |    newMessageCount = ?,
        |    securityFlags = ?,
        |    securitySyncKey = ?,
        |    signature = ?,
        |    policyKey = ?,
        |    pingDuration = ?,
        |    bodyTruncationSize = ?,
        |    userManualWhenRoaming = ?,
        |    userAllowHtmlEmail = ?,
        |    calendarInterval = ?,
        |    galSearchRange = ?,
        |    messageFormat = ?,
        |    downloadOption = ?,
        |    maxPingFolder = ?,
        |    syncSMS = ?,
        |    certAlias = ?,
        |    useSMIMEFlags = ?,
        |    signedAlgorithm = ?,
        |    encryptedAlgorithm = ?,
        |    autoSyncEnabled = ?,
        |    lastWakeupTriggerTime = ?,
        |    syncMark = ?,
        |    alias = ?,
        |    primaryEmail = ?,
        |    initialName = ?,
        |    serverType = ?,
        |    usePlainQuery = ?,
        |    useBackgroundSystemData = ?,
        |    accountColor = ?,
        |    signedCertKey = ?,
        |    encryptedCertKey = ?,
        |    accountOrder = ?,
        |    syncFlags = ?,
        |    migrationInfo = ?,
        |    deviceId = ?,
        |    photoKey = ?,
        |    newSignatureKey = ?,
        |    replySignatureKey = ?,
        |    protocolType = ?,
        |    autoDownloadSizeLimit = ?,
        |    autoDownloadNetworkMode = ?,
        |    connectedAccount = ?,
        |    ewsUrl = ?,
        |    useHexFormatDeviceId = ?,
        |    exchangeBuildNumber = ?,
        |    evUrl = ?,
        |    evUseTrustAll = ?,
        |    ewsUseTrustAll = ?,
        |    categorySyncKey = ?,
        |    ownerAccountKey = ?,
        |    extraFlags = ?,
        |    nfalValue = ?,
        |    connectedDavInfo = ?,
        |    connectedEwsInfo = ?,
        |    focusedServiceType = ?,
        |    sendMailAs = ?,
        |    defaultSendMailId = ?
        |WHERE _id = ?
        """.trimMargin(), 73) {
      // Indices 0 to 71 follow the SET list, which follows insertItem's column order. Each column
      // therefore has the same bind index in both statements, and a column change must touch both.
      bindString(0, display_name)
      bindString(1, email_address)
      bindString(2, sync_key)
      bindLong(3, sync_lookback)
      bindLong(4, sync_interval)
      bindLong(5, host_auth_key_recv)
      bindLong(6, host_auth_key_send)
      bindLong(7, flags)
      bindLong(8, flags2)
      bindString(9, extra_data)
      bindLong(10, is_default)
      // compatability_uuid, bound at 11, fills the compatibilityUuid placeholder.
      bindString(11, compatability_uuid)
      bindString(12, sender_name)
      bindString(13, ringtone_uri)
      bindString(14, protocol_version)
      bindLong(15, new_message_count)
      bindLong(16, security_flags)
      bindString(17, security_sync_key)
      bindString(18, signature)
      bindLong(19, policy_key)
      bindLong(20, ping_duration)
      bindLong(21, body_truncation_size)
      // sync_wait_when_roaming binds at 22, so it writes userManualWhenRoaming, which is read back
      // at cursor index 23 with !!.
      bindLong(22, sync_wait_when_roaming)
      bindLong(23, user_allow_html)
      // backup_interval binds at 24, the calendarInterval placeholder. updateCalendarSyncInterval
      // writes the same column.
      bindLong(24, backup_interval)
      bindLong(25, gal_search_range)
      bindLong(26, message_format)
      bindLong(27, download_option)
      bindLong(28, max_ping_folder)
      bindLong(29, sync_sms)
      // certificate_alias writes certAlias, the nullable text column between the !! reads at
      // cursor indices 30 and 32.
      bindString(30, certificate_alias)
      bindLong(31, use_smime_flags)
      bindLong(32, signed_algorithm)
      bindLong(33, encrypted_algorithm)
      bindLong(34, auto_sync_enabled)
      bindLong(35, last_wakeup_trigger_time)
      bindLong(36, sync_mark)
      bindString(37, alias)
      bindString(38, primary_email)
      bindString(39, initial_name)
      bindString(40, server_type)
      bindLong(41, use_plain_query)
      // use_background_data writes useBackgroundSystemData, read back with !! at cursor index 43.
      bindLong(42, use_background_data)
      bindLong(43, account_color)
      // sign_certkey and enc_certkey, at 44 and 45, write signedCertKey and encryptedCertKey.
      bindString(44, sign_certkey)
      bindString(45, enc_certkey)
      bindLong(46, account_order)
      bindLong(47, sync_flags)
      bindLong(48, migration_info)
      bindString(49, device_id)
      bindString(50, photo_key)
      bindLong(51, new_signature_key)
      bindLong(52, reply_signature_key)
      bindLong(53, protocol_type)
      bindLong(54, auto_download_size_limit)
      bindLong(55, auto_download_network_mode)
      // connected_accounts writes connectedAccount, the column that updateAliasAndPrimary and
      // updateExtraData also set.
      bindString(56, connected_accounts)
      bindString(57, ews_url)
      bindLong(58, use_hex_format_device_id)
      bindString(59, exchange_build_number)
      bindString(60, ev_url)
      bindLong(61, ev_use_trust_all)
      bindLong(62, ews_use_trust_all)
      // category_synckey writes categorySyncKey, the same column updateCategorySyncKey sets alone.
      bindString(63, category_synckey)
      bindLong(64, owner_account_key)
      bindLong(65, extra_flags)
      bindString(66, nfal_value)
      bindString(67, connectedDavInfo)
      bindString(68, connectedEwsInfo)
      // focus_inbox_type writes focusedServiceType, as updateFocusedInbox does.
      bindLong(69, focus_inbox_type)
      bindString(70, send_mail_as)
      bindLong(71, default_send_mail_id)
      // _id binds last, at 72, for the final placeholder in WHERE.
      bindLong(72, _id)
    }
    // Every update notifies every Account query, even queries whose rows this id does not touch.
    notifyQueries(-1139025187) { emit ->
      emit("Account")
    }
  }

  /**
   * Sets ten settings columns of one row in a single statement. body_truncation_size,
   * message_format and backup_interval arrive as Int and are widened with toLong, which keeps the
   * sign. backup_interval is stored in calendarInterval. A null in a nullable argument stores NULL
   * rather than leaving the column as it was.
   */
  public fun updateSetting(
    display_name: String?,
    sender_name: String?,
    sync_interval: Long?,
    flags: Long?,
    sync_lookback: Long?,
    security_sync_key: String?,
    sync_sms: Long,
    body_truncation_size: Int,
    message_format: Int,
    backup_interval: Int,
    _id: Long,
  ) {
    driver.execute(-1627034962, """
        |UPDATE Account
        |SET displayName = ?,
        |    senderName = ?,
        |    syncInterval = ?,
        |    flags = ?,
        |    syncLookback = ?,
        |    securitySyncKey = ?,
        |    syncSMS = ?,
        |    bodyTruncationSize = ?,
        |    messageFormat = ?,
        |    calendarInterval = ?
        |WHERE _id = ?
        """.trimMargin(), 11) {
      bindString(0, display_name)
      bindString(1, sender_name)
      bindLong(2, sync_interval)
      bindLong(3, flags)
      bindLong(4, sync_lookback)
      bindString(5, security_sync_key)
      bindLong(6, sync_sms)
      // Widening from Int cannot overflow, because every Int fits in a Long; -1 stays -1.
      bindLong(7, body_truncation_size.toLong())
      bindLong(8, message_format.toLong())
      // backup_interval binds at 9, the calendarInterval placeholder.
      bindLong(9, backup_interval.toLong())
      bindLong(10, _id)
    }
    notifyQueries(-1627034962) { emit ->
      emit("Account")
    }
  }

  /**
   * Sets flags, extraFlags, syncInterval, serverType, deviceId and protocolVersion together. A
   * null argument stores NULL rather than keeping the old value, so pass the current value for any
   * column that should not change.
   */
  public fun updateAccount(
    flags: Long?,
    extra_flags: Long?,
    sync_interval: Long?,
    server_type: String?,
    device_id: String?,
    protocol_version: String?,
    _id: Long,
  ) {
    driver.execute(2101838994, """
        |UPDATE Account
        |SET flags = ?,
        |    extraFlags = ?,
        |    syncInterval = ?,
        |    serverType = ?,
        |    deviceId = ?,
        |    protocolVersion = ?
        |WHERE _id = ?
        """.trimMargin(), 7) {
      bindLong(0, flags)
      bindLong(1, extra_flags)
      bindLong(2, sync_interval)
      bindString(3, server_type)
      bindString(4, device_id)
      bindString(5, protocol_version)
      bindLong(6, _id)
    }
    notifyQueries(2101838994) { emit ->
      emit("Account")
    }
  }

  /**
   * Stores an Int color as a Long. toLong keeps the sign, so -1 is stored as -1, not 4294967295,
   * and reads back at cursor index 44 as the same Long.
   */
  public fun updateAccountColor(
    account_color: Int,
    _id: Long,
  ) {
    driver.execute(-2127647217, """
        |UPDATE Account
        |SET accountColor = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, account_color.toLong())
      bindLong(1, _id)
    }
    notifyQueries(-2127647217) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces extraData whole; nothing is merged with the stored text, and null clears it to NULL.
   */
  public fun updateAccountExtraData(
    account_extra_data: String?,
    _id: Long,
  ) {
    driver.execute(-559814147, """
        |UPDATE Account
        |SET extraData = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, account_extra_data)
      bindLong(1, _id)
    }
    notifyQueries(-559814147) { emit ->
      emit("Account")
    }
  }

  /**
   * Runs the same SQL as updateExtraFlags below, under a different statement id. Both replace
   * extraFlags whole.
   */
  public fun updateAccountExtraFlags(
    extra_flags: Long?,
    _id: Long,
  ) {
    driver.execute(482455011, """
        |UPDATE Account
        |SET extraFlags = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, extra_flags)
      bindLong(1, _id)
    }
    notifyQueries(482455011) { emit ->
      emit("Account")
    }
  }

  /**
   * syncFlags arrives as an Int and is widened. syncWhenRoaming is stored in
   * userManualWhenRoaming, and both change in one statement.
   */
  public fun updateAccountInfo(
    syncFlags: Int,
    syncWhenRoaming: Long,
    _id: Long,
  ) {
    driver.execute(188928089, """
        |UPDATE Account
        |SET syncFlags = ?,
        |    userManualWhenRoaming = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindLong(0, syncFlags.toLong())
      bindLong(1, syncWhenRoaming)
      bindLong(2, _id)
    }
    notifyQueries(188928089) { emit ->
      emit("Account")
    }
  }

  /**
   * alias, primaryEmail and connectedAccount change in one statement, so a reader sees either all
   * three old values or all three new ones. connected_accounts is stored in connectedAccount.
   */
  public fun updateAliasAndPrimary(
    alias: String?,
    primary_email: String?,
    connected_accounts: String?,
    _id: Long,
  ) {
    driver.execute(-1677507148, """
        |UPDATE Account
        |SET alias = ?,
        |    primaryEmail = ?,
        |    connectedAccount = ?
        |WHERE _id = ?
        """.trimMargin(), 4) {
      bindString(0, alias)
      bindString(1, primary_email)
      bindString(2, connected_accounts)
      bindLong(3, _id)
    }
    notifyQueries(-1677507148) { emit ->
      emit("Account")
    }
  }

  /**
   * Stores an Int, widened with toLong, in calendarInterval: the same column that updateSetting
   * fills from its backup_interval.
   */
  public fun updateCalendarSyncInterval(
    backup_interval: Int,
    _id: Long,
  ) {
    driver.execute(-1661214284, """
        |UPDATE Account
        |SET calendarInterval = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, backup_interval.toLong())
      bindLong(1, _id)
    }
    notifyQueries(-1661214284) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces categorySyncKey for one row; null stores NULL.
   */
  public fun updateCategorySyncKey(
    category_synckey: String?,
    _id: Long,
  ) {
    driver.execute(-1473614131, """
        |UPDATE Account
        |SET categorySyncKey = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, category_synckey)
      bindLong(1, _id)
    }
    notifyQueries(-1473614131) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces connectedDavInfo for one row with the text as given.
   */
  public fun updateConnectedDavInfo(
    connectedDavInfo: String?,
    _id: Long,
  ) {
    driver.execute(-2123721127, """
        |UPDATE Account
        |SET connectedDavInfo = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, connectedDavInfo)
      bindLong(1, _id)
    }
    notifyQueries(-2123721127) { emit ->
      emit("Account")
    }
  }

  /**
   * Takes a non-null Long, so it cannot store NULL in defaultSendMailId, the last column the
   * full-row mappers read with !!.
   */
  public fun updateDefaultSendMailId(
    default_send_mail_id: Long,
    _id: Long,
  ) {
    driver.execute(-2050075566, """
        |UPDATE Account
        |SET defaultSendMailId = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, default_send_mail_id)
      bindLong(1, _id)
    }
    notifyQueries(-2050075566) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces deviceId, which forDeviceIdByHostAuthRecvKey reads back as part of a full row.
   */
  public fun updateDeviceIdById(
    deviceId: String?,
    _id: Long,
  ) {
    driver.execute(1338805062, """
        |UPDATE Account
        |SET deviceId = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, deviceId)
      bindLong(1, _id)
    }
    notifyQueries(1338805062) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces displayName only; updateSetting and updateFullAccount also write it.
   */
  public fun updateDisplayName(
    display_name: String?,
    _id: Long,
  ) {
    driver.execute(172387596, """
        |UPDATE Account
        |SET displayName = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, display_name)
      bindLong(1, _id)
    }
    notifyQueries(172387596) { emit ->
      emit("Account")
    }
  }

  /**
   * ews_flags is stored in flags2, not in flags, and replaces it whole.
   */
  public fun updateEwsFlag(
    ews_flags: Long?,
    _id: Long,
  ) {
    driver.execute(-1136373036, """
        |UPDATE Account
        |SET flags2 = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, ews_flags)
      bindLong(1, _id)
    }
    notifyQueries(-1136373036) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces connectedEwsInfo only; updateEwsUrl handles the url and its trust flag.
   */
  public fun updateEwsInfo(
    connectedEwsInfo: String?,
    _id: Long,
  ) {
    driver.execute(-1506179047, """
        |UPDATE Account
        |SET connectedEwsInfo = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, connectedEwsInfo)
      bindLong(1, _id)
    }
    notifyQueries(-1506179047) { emit ->
      emit("Account")
    }
  }

  /**
   * The url and its trust flag change together in one statement, so neither is ever seen paired
   * with the other's old value.
   */
  public fun updateEwsUrl(
    ews_url: String?,
    ewsUseTrustAll: Long?,
    _id: Long,
  ) {
    driver.execute(-1725177669, """
        |UPDATE Account
        |SET ewsUrl = ?,
        |    ewsUseTrustAll = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindString(0, ews_url)
      bindLong(1, ewsUseTrustAll)
      bindLong(2, _id)
    }
    notifyQueries(-1725177669) { emit ->
      emit("Account")
    }
  }

  /**
   * A write that returns nothing: it sets exchangeBuildNumber for the row with this _id.
   */
  public fun exchangeBuildNumber(
    exchangeBuildNumber: String?,
    _id: Long,
  ) {
    driver.execute(-99711123, """
        |UPDATE Account
        |SET exchangeBuildNumber = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, exchangeBuildNumber)
      bindLong(1, _id)
    }
    notifyQueries(-99711123) { emit ->
      emit("Account")
    }
  }

  /**
   * Writes connectedAccount, both signature keys, alias and primaryEmail in one statement. The
   * extraData column itself is not touched.
   */
  public fun updateExtraData(
    connected_accounts: String?,
    new_signature_key: Long?,
    reply_signature_key: Long?,
    alias: String?,
    primary_email: String?,
    _id: Long,
  ) {
    driver.execute(-1198260782, """
        |UPDATE Account
        |SET connectedAccount = ?,
        |    newSignatureKey = ?,
        |    replySignatureKey = ?,
        |    alias = ?,
        |    primaryEmail = ?
        |WHERE _id = ?
        """.trimMargin(), 6) {
      bindString(0, connected_accounts)
      bindLong(1, new_signature_key)
      bindLong(2, reply_signature_key)
      bindString(3, alias)
      bindString(4, primary_email)
      bindLong(5, _id)
    }
    notifyQueries(-1198260782) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces extraFlags whole. To change single bits, the caller must read the value, combine it
   * and pass the full result.
   */
  public fun updateExtraFlags(
    account_extra_flags: Long?,
    _id: Long,
  ) {
    driver.execute(-1216961874, """
        |UPDATE Account
        |SET extraFlags = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, account_extra_flags)
      bindLong(1, _id)
    }
    notifyQueries(-1216961874) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces the whole flags value. clearIncompleteFlags clears chosen bits without a read, and
   * updateFolderSyncStatus sets flags together with syncKey.
   */
  public fun updateFlags(
    flags: Long?,
    _id: Long,
  ) {
    driver.execute(1756809470, """
        |UPDATE Account
        |SET flags = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, flags)
      bindLong(1, _id)
    }
    notifyQueries(1756809470) { emit ->
      emit("Account")
    }
  }

  /**
   * Delegates to updateFlags, so it runs and notifies under updateFlags' statement id and has no
   * SQL of its own.
   */
  public fun updateFullSyncOption(
    flags: Long?,
    _id: Long,
  ) {
    updateFlags(flags, _id)
  }

  /**
   * focus_inbox_type is stored in focusedServiceType, which the full-row mappers read as nullable,
   * so null is allowed here.
   */
  public fun updateFocusedInbox(
    focus_inbox_type: Long?,
    _id: Long,
  ) {
    driver.execute(431749534, """
        |UPDATE Account
        |SET focusedServiceType = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, focus_inbox_type)
      bindLong(1, _id)
    }
    notifyQueries(431749534) { emit ->
      emit("Account")
    }
  }

  /**
   * syncKey and flags change in one statement, so a reader never sees a new sync key paired with
   * old flags. updateSyncKey changes the key alone and leaves flags as they are.
   */
  public fun updateFolderSyncStatus(
    sync_key: String?,
    accountFlags: Long?,
    _id: Long,
  ) {
    driver.execute(25037237, """
        |UPDATE Account
        |SET syncKey = ?,
        |    flags = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindString(0, sync_key)
      bindLong(1, accountFlags)
      bindLong(2, _id)
    }
    notifyQueries(25037237) { emit ->
      emit("Account")
    }
  }

  /**
   * Takes a non-null Long, matching the !! read of lastWakeupTriggerTime at cursor index 36.
   */
  public fun updateLastWakeupTriggerTime(
    last_wakeup_trigger_time: Long,
    _id: Long,
  ) {
    driver.execute(-499226453, """
        |UPDATE Account
        |SET lastWakeupTriggerTime = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, last_wakeup_trigger_time)
      bindLong(1, _id)
    }
    notifyQueries(-499226453) { emit ->
      emit("Account")
    }
  }

  /**
   * Stores an Int, widened to Long, in maxPingFolder, a column the full-row mappers read with !!
   * at index 29.
   */
  public fun updateMaxPingFolder(
    max_ping_folder: Int,
    _id: Long,
  ) {
    driver.execute(-616514546, """
        |UPDATE Account
        |SET maxPingFolder = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, max_ping_folder.toLong())
      bindLong(1, _id)
    }
    notifyQueries(-616514546) { emit ->
      emit("Account")
    }
  }

  /**
   * A null key stores NULL. The full-row mappers read newSignatureKey at index 52 without !!, so
   * it comes back as null.
   */
  public fun updateNewSignatureKey(
    new_signature_key: Long?,
    _id: Long,
  ) {
    driver.execute(1392410319, """
        |UPDATE Account
        |SET newSignatureKey = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, new_signature_key)
      bindLong(1, _id)
    }
    notifyQueries(1392410319) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces photoKey for one row; null stores NULL.
   */
  public fun updatePhotoKey(
    photo_key: String?,
    _id: Long,
  ) {
    driver.execute(1706590398, """
        |UPDATE Account
        |SET photoKey = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, photo_key)
      bindLong(1, _id)
    }
    notifyQueries(1706590398) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces pingDuration, which is nullable and read back without !! at index 21.
   */
  public fun updatePingDuration(
    ping_duration: Long?,
    _id: Long,
  ) {
    driver.execute(1848521764, """
        |UPDATE Account
        |SET pingDuration = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, ping_duration)
      bindLong(1, _id)
    }
    notifyQueries(1848521764) { emit ->
      emit("Account")
    }
  }

  /**
   * The hex-format flag is the first argument and binds first; usePlainQuery comes second. Both
   * change in one statement.
   */
  public fun updatePlainQuery(
    use_hex_format_device_id: Long,
    use_plain_query: Long,
    _id: Long,
  ) {
    driver.execute(145836672, """
        |UPDATE Account
        |SET useHexFormatDeviceId = ?,
        |    usePlainQuery = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindLong(0, use_hex_format_device_id)
      bindLong(1, use_plain_query)
      bindLong(2, _id)
    }
    notifyQueries(145836672) { emit ->
      emit("Account")
    }
  }

  /**
   * The counterpart of updateNewSignatureKey for replySignatureKey, which is read back at index 53
   * without !!.
   */
  public fun updateReplySignatureKey(
    reply_signature_key: Long?,
    _id: Long,
  ) {
    driver.execute(-1030395322, """
        |UPDATE Account
        |SET replySignatureKey = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, reply_signature_key)
      bindLong(1, _id)
    }
    notifyQueries(-1030395322) { emit ->
      emit("Account")
    }
  }

  public fun updateSecurityPolicy(
    security_flags: String?,
    policy_key: Long?,
    _id: Long,
  ) {
    driver.execute(-1046287579, """
        |UPDATE Account
        |SET securitySyncKey = ?,
        |    policyKey = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindString(0, security_flags)
      bindLong(1, policy_key)
      bindLong(2, _id)
    }
    notifyQueries(-1046287579) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces sendMailAs, which is nullable and stored as given.
   */
  public fun updateSendMailAs(
    send_mail_as: String?,
    _id: Long,
  ) {
    driver.execute(-697588692, """
        |UPDATE Account
        |SET sendMailAs = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, send_mail_as)
      bindLong(1, _id)
    }
    notifyQueries(-697588692) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces senderName only; updateSetting also writes it along with other settings.
   */
  public fun updateSenderName(
    sender_name: String?,
    _id: Long,
  ) {
    driver.execute(-502524914, """
        |UPDATE Account
        |SET senderName = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, sender_name)
      bindLong(1, _id)
    }
    notifyQueries(-502524914) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces syncInterval alone; updateAccount and updateSetting also set it alongside other
   * columns.
   */
  public fun updateSyncInterval(
    sync_interval: Long?,
    _id: Long,
  ) {
    driver.execute(1966283800, """
        |UPDATE Account
        |SET syncInterval = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, sync_interval)
      bindLong(1, _id)
    }
    notifyQueries(1966283800) { emit ->
      emit("Account")
    }
  }

  /**
   * Replaces syncKey alone and leaves flags untouched, unlike updateFolderSyncStatus.
   */
  public fun updateSyncKey(
    sync_key: String?,
    _id: Long,
  ) {
    driver.execute(784154221, """
        |UPDATE Account
        |SET syncKey = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindString(0, sync_key)
      bindLong(1, _id)
    }
    notifyQueries(784154221) { emit ->
      emit("Account")
    }
  }

  /**
   * Sets syncMark to any value. resetSyncDirty later turns only the rows holding exactly 1 back to
   * 0.
   */
  public fun updateSyncMark(
    sync_mark: Long,
    _id: Long,
  ) {
    driver.execute(-86386355, """
        |UPDATE Account
        |SET syncMark = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, sync_mark)
      bindLong(1, _id)
    }
    notifyQueries(-86386355) { emit ->
      emit("Account")
    }
  }

  /**
   * Changes usePlainQuery alone; updatePlainQuery sets it together with useHexFormatDeviceId.
   */
  public fun updateUsePlainQuery(
    use_plain_query: Long,
    _id: Long,
  ) {
    driver.execute(954315048, """
        |UPDATE Account
        |SET usePlainQuery = ?
        |WHERE _id = ?
        """.trimMargin(), 2) {
      bindLong(0, use_plain_query)
      bindLong(1, _id)
    }
    notifyQueries(954315048) { emit ->
      emit("Account")
    }
  }

  /**
   * evUrl and evUseTrustAll change together in one statement; a null in either stores NULL.
   */
  public fun updateVeritasConfiguration(
    ev_url: String?,
    ev_use_trust_all: Long?,
    _id: Long,
  ) {
    driver.execute(-1742852633, """
        |UPDATE Account
        |SET evUrl = ?,
        |    evUseTrustAll = ?
        |WHERE _id = ?
        """.trimMargin(), 3) {
      bindString(0, ev_url)
      bindLong(1, ev_use_trust_all)
      bindLong(2, _id)
    }
    notifyQueries(-1742852633) { emit ->
      emit("Account")
    }
  }

  /**
   * Each Query subclass here holds its own arguments. The base class calls execute with the mapper
   * each time results are requested, so nothing is read when the query is created. This one
   * listens on Account like the others, so every write here makes an observer re-run it, even
   * though only an insert changes last_insert_rowid().
   */
  private inner class SelectLastInsertedRowIdQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * The table name here must match what notifyQueries emits. With a different name, observers of
     * this query would never refresh.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    /**
     * Hands the driver this statement's id, its SQL, the wrapping mapper and the parameter count
     * 0. The driver returns whatever the mapper builds from the cursor.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1820003745, """
        |SELECT last_insert_rowid()
        """.trimMargin(), mapper, 0)

    /**
     * The text is the .sq label, which is what appears when the query is printed in logs or
     * errors.
     */
    override fun toString(): String = "Account.sq:selectLastInsertedRowId"
  }

  /**
   * ORDER BY accountOrder, _id: accounts with equal accountOrder fall back to _id order, so the
   * list order is repeatable from one run to the next.
   */
  private inner class AllAccountsQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-151598067, """
        |SELECT * FROM Account
        |ORDER BY accountOrder, _id
        """.trimMargin(), mapper, 0)

    override fun toString(): String = "Account.sq:allAccounts"
  }

  /**
   * No WHERE and no ORDER BY, so it returns one _id per row, in no set order.
   */
  private inner class AllAccountIdsQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2017133892, """
        |SELECT _id FROM Account
        """.trimMargin(), mapper, 0)

    override fun toString(): String = "Account.sq:allAccountIds"
  }

  /**
   * Counts every row. It listens on Account, so an observer sees the count change after each
   * insert or delete here.
   */
  private inner class CountQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1076790605, """
        |SELECT COUNT(*) FROM Account
        """.trimMargin(), mapper, 0)

    override fun toString(): String = "Account.sq:count"
  }

  /**
   * id is stored in the query and bound again on every execute, so re-runs after a change look up
   * the same row.
   */
  private inner class ForAccountByIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    /**
     * The parameter count 1 matches the single placeholder. The binder block runs against the
     * prepared statement before the cursor is read.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2114592730, """
        |SELECT * FROM Account
        |WHERE _id = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, id)
    }

    override fun toString(): String = "Account.sq:forAccountById"
  }

  /**
   * Returns _id only, using the same filter as ForAccountByIdQuery under its own statement id.
   */
  private inner class IsValidIdQuery<out T : Any>(
    public val id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(925229240, """
        |SELECT _id FROM Account
        |WHERE _id = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, id)
    }

    override fun toString(): String = "Account.sq:isValidId"
  }

  /**
   * email_address may be null. bindString then binds NULL, and emailAddress = NULL matches no row.
   */
  private inner class ForAccountByEmailQuery<out T : Any>(
    public val email_address: String?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1375660223, """
        |SELECT * FROM Account
        |WHERE emailAddress = ?
        """.trimMargin(), mapper, 1) {
        bindString(0, email_address)
    }

    override fun toString(): String = "Account.sq:forAccountByEmail"
  }

  /**
   * Holds a non-null email and reads one column, _id, instead of all 73.
   */
  private inner class ForAccountIdByIdQuery<out T : Any>(
    public val email_address: String,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(2015475593, """
        |SELECT _id FROM Account
        |WHERE emailAddress = ?
        """.trimMargin(), mapper, 1) {
        bindString(0, email_address)
    }

    override fun toString(): String = "Account.sq:forAccountIdById"
  }

  /**
   * ~? is SQLite's bitwise NOT of the bound 64-bit mask. Example: mask 0b0010 gives a value with
   * every bit set except bit 1.
   */
  private inner class ForAccountByFlagsQuery<out T : Any>(
    public val flags: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1117137551, """
        |SELECT * FROM Account
        |WHERE (flags & ~?) != 0
        |ORDER BY _id
        """.trimMargin(), mapper, 1) {
        bindLong(0, flags)
    }

    override fun toString(): String = "Account.sq:forAccountByFlags"
  }

  /**
   * Binds parentAccount against ownerAccountKey, with no ORDER BY.
   */
  private inner class ChildAccountsQuery<out T : Any>(
    public val parentAccount: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(275504987, """
        |SELECT * FROM Account
        |WHERE ownerAccountKey = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, parentAccount)
    }

    override fun toString(): String = "Account.sq:childAccounts"
  }

  /**
   * Binds policyId against policyKey. SelectSecureIdAndFlagsQuery instead takes every row whose
   * policyKey is above 0.
   */
  private inner class GetAccountWithPolicyKeyQuery<out T : Any>(
    public val policyId: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(1283087205, """
        |SELECT * FROM Account
        |WHERE policyKey = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, policyId)
    }

    override fun toString(): String = "Account.sq:getAccountWithPolicyKey"
  }

  /**
   * Binds protocol_type for a full-row read. ExistByProtocolTypeQuery runs the same filter but
   * only counts the rows.
   */
  private inner class SelectByProtocolTypeQuery<out T : Any>(
    public val protocol_type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-157280181, """
        |SELECT * FROM Account
        |WHERE protocolType = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, protocol_type)
    }

    override fun toString(): String = "Account.sq:selectByProtocolType"
  }

  /**
   * Counts instead of reading rows, so it always yields one row, which is 0 when no account has
   * that protocolType.
   */
  private inner class ExistByProtocolTypeQuery<out T : Any>(
    public val protocol_type: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-1598680281, """
        |SELECT COUNT(*) FROM Account
        |WHERE protocolType = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, protocol_type)
    }

    override fun toString(): String = "Account.sq:existByProtocolType"
  }

  /**
   * No parameters: the fixed filter policyKey > 0 leaves out rows whose policyKey is 0 or NULL.
   */
  private inner class SelectSecureIdAndFlagsQuery<out T : Any>(
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-606656071, """
        |SELECT * FROM Account
        |WHERE policyKey > 0
        """.trimMargin(), mapper, 0)

    override fun toString(): String = "Account.sq:selectSecureIdAndFlags"
  }

  /**
   * Binds hostAuthKeyRecv. Several accounts that share the key all come back, in no set order.
   */
  private inner class ForDeviceIdByHostAuthRecvKeyQuery<out T : Any>(
    public val hostAuthKeyRecv: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Account", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Account", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(716927388, """
        |SELECT * FROM Account
        |WHERE hostAuthKeyRecv = ?
        """.trimMargin(), mapper, 1) {
        bindLong(0, hostAuthKeyRecv)
    }

    override fun toString(): String = "Account.sq:forDeviceIdByHostAuthRecvKey"
  }
}
