/*
 * Reads and writes rows of the Policy table through a SqlDriver, returning each row either as a
 * Policy or as whatever a caller-supplied mapper builds from its 47 columns. Reads come in four
 * forms: one row by _id, all rows, the _ids of rows with a positive password expiration, and the
 * rowid of the last insert. Writes are insert and deleteById. After running its statement, each
 * write notifies listeners on the "Policy" key, so any live query registered on that key can
 * re-run. Each reader takes columns by position (0 is _id, 1 to 46 follow the SELECT list), so the
 * cursor indices, mapper parameters, SELECT lists and insert binds must stay in the same order.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.ExecutableQuery
import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Extends TransacterImpl, which supplies notifyQueries for the writes below and lets callers group
 * calls in a transaction, such as an insert followed by selectLastInsertedRowId.
 */
class PolicyQueries(
  driver: SqlDriver
) : TransacterImpl(driver) {
  /**
   * Wraps the mapper in a RestorePolicyWithIdQuery, which binds _id at run time. Column 0 is
   * asserted non-null because it is the row key. Columns 21, 22, 43 and 44 are read as strings and
   * all others as longs; a NULL in any of columns 1 to 46 reaches the mapper as null. If the order
   * here drifts from the SELECT in RestorePolicyWithIdQuery, values land in the wrong parameters
   * without any error.
   */
  public fun <T : Any> restorePolicyWithId(_id: Long, mapper: (
    _id: Long,
    passwordMode: Long?,
    passwordMinLength: Long?,
    passwordExpirationDays: Long?,
    passwordHistory: Long?,
    passwordComplexChars: Long?,
    passwordMaxFails: Long?,
    maxScreenLockTime: Long?,
    requireRemoteWipe: Long?,
    requireEncryption: Long?,
    requireEncryptionExternal: Long?,
    requireManualSyncRoaming: Long?,
    dontAllowCamera: Long?,
    dontAllowAttachments: Long?,
    dontAllowHtml: Long?,
    maxAttachmentSize: Long?,
    maxTextTruncationSize: Long?,
    maxHTMLTruncationSize: Long?,
    maxEmailLookback: Long?,
    maxCalendarLookback: Long?,
    passwordRecoveryEnabled: Long?,
    protocolPoliciesEnforced: String?,
    protocolPoliciesUnsupported: String?,
    allowBluetooth: Long?,
    dontAllowSimpleDevicePassword: Long?,
    dontAllowStorageCard: Long?,
    dontAllowUnsignedApplications: Long?,
    dontAllowWiFi: Long?,
    dontAllowTextMessaging: Long?,
    dontAllowIrDA: Long?,
    dontAllowDesktopSync: Long?,
    dontAllowBrowser: Long?,
    dontAllowConsumerEmail: Long?,
    dontAllowRemoteDesktop: Long?,
    dontAllowInternetSharing: Long?,
    requireEncryptedSMIMEMessages: Long?,
    allowSMIMESoftCerts: Long?,
    allowSMIMEEncryptionAlgorithmNegotiation: Long?,
    requireSignedSMIMEMessages: Long?,
    requireSignedSMIMEAlgorithm: Long?,
    requireEncryptionSMIMEAlgorithm: Long?,
    dontAllowPop3Imap: Long?,
    dontAllowUnsignedInstallationPackages: Long?,
    unapprovedInRomApplicationList: String?,
    approvedInRomApplicationList: String?,
    alphaNumericDevicePasswordRequired: Long?,
    requireAccountOnlyRemoteWipe: Long?
  ) -> T): Query<T> = RestorePolicyWithIdQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getLong(25),
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getLong(33),
      cursor.getLong(34),
      cursor.getLong(35),
      cursor.getLong(36),
      cursor.getLong(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getLong(46)
    )
  }

  /**
   * Passes every column straight into the Policy constructor in cursor order, so the parameter
   * list above and the Policy constructor must agree position by position.
   */
  public fun restorePolicyWithId(_id: Long): Query<Policy> = restorePolicyWithId(_id) { _id_,
      passwordMode, passwordMinLength, passwordExpirationDays, passwordHistory, passwordComplexChars, passwordMaxFails, maxScreenLockTime, requireRemoteWipe, requireEncryption, requireEncryptionExternal, requireManualSyncRoaming, dontAllowCamera, dontAllowAttachments, dontAllowHtml, maxAttachmentSize, maxTextTruncationSize, maxHTMLTruncationSize, maxEmailLookback, maxCalendarLookback, passwordRecoveryEnabled, protocolPoliciesEnforced, protocolPoliciesUnsupported, allowBluetooth, dontAllowSimpleDevicePassword, dontAllowStorageCard, dontAllowUnsignedApplications, dontAllowWiFi, dontAllowTextMessaging, dontAllowIrDA, dontAllowDesktopSync, dontAllowBrowser, dontAllowConsumerEmail, dontAllowRemoteDesktop, dontAllowInternetSharing, requireEncryptedSMIMEMessages, allowSMIMESoftCerts, allowSMIMEEncryptionAlgorithmNegotiation, requireSignedSMIMEMessages, requireSignedSMIMEAlgorithm, requireEncryptionSMIMEAlgorithm, dontAllowPop3Imap, dontAllowUnsignedInstallationPackages, unapprovedInRomApplicationList, approvedInRomApplicationList, alphaNumericDevicePasswordRequired, requireAccountOnlyRemoteWipe ->
    Policy(
      _id_,
      passwordMode,
      passwordMinLength,
      passwordExpirationDays,
      passwordHistory,
      passwordComplexChars,
      passwordMaxFails,
      maxScreenLockTime,
      requireRemoteWipe,
      requireEncryption,
      requireEncryptionExternal,
      requireManualSyncRoaming,
      dontAllowCamera,
      dontAllowAttachments,
      dontAllowHtml,
      maxAttachmentSize,
      maxTextTruncationSize,
      maxHTMLTruncationSize,
      maxEmailLookback,
      maxCalendarLookback,
      passwordRecoveryEnabled,
      protocolPoliciesEnforced,
      protocolPoliciesUnsupported,
      allowBluetooth,
      dontAllowSimpleDevicePassword,
      dontAllowStorageCard,
      dontAllowUnsignedApplications,
      dontAllowWiFi,
      dontAllowTextMessaging,
      dontAllowIrDA,
      dontAllowDesktopSync,
      dontAllowBrowser,
      dontAllowConsumerEmail,
      dontAllowRemoteDesktop,
      dontAllowInternetSharing,
      requireEncryptedSMIMEMessages,
      allowSMIMESoftCerts,
      allowSMIMEEncryptionAlgorithmNegotiation,
      requireSignedSMIMEMessages,
      requireSignedSMIMEAlgorithm,
      requireEncryptionSMIMEAlgorithm,
      dontAllowPop3Imap,
      dontAllowUnsignedInstallationPackages,
      unapprovedInRomApplicationList,
      approvedInRomApplicationList,
      alphaNumericDevicePasswordRequired,
      requireAccountOnlyRemoteWipe
    )
  }

  /**
   * Built without a table key, so no listener is ever notified for it and it runs only when
   * executed. last_insert_rowid() is per connection in SQLite and gives 0 if that connection has
   * not inserted yet. It must therefore run on the same connection as the insert, for example
   * inside one transaction.
   */
  public fun selectLastInsertedRowId(): ExecutableQuery<Long> = Query(-2_078_382_958, driver,
      "Policy.sq", "selectLastInsertedRowId", "SELECT last_insert_rowid()") { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Reads every row with no ORDER BY, so the row order is whatever SQLite returns. The column
   * reads match restorePolicyWithId index for index. Because it is registered on "Policy", any
   * insert or deleteById marks it for re-running.
   */
  public fun <T : Any> selectPolicies(mapper: (
    _id: Long,
    passwordMode: Long?,
    passwordMinLength: Long?,
    passwordExpirationDays: Long?,
    passwordHistory: Long?,
    passwordComplexChars: Long?,
    passwordMaxFails: Long?,
    maxScreenLockTime: Long?,
    requireRemoteWipe: Long?,
    requireEncryption: Long?,
    requireEncryptionExternal: Long?,
    requireManualSyncRoaming: Long?,
    dontAllowCamera: Long?,
    dontAllowAttachments: Long?,
    dontAllowHtml: Long?,
    maxAttachmentSize: Long?,
    maxTextTruncationSize: Long?,
    maxHTMLTruncationSize: Long?,
    maxEmailLookback: Long?,
    maxCalendarLookback: Long?,
    passwordRecoveryEnabled: Long?,
    protocolPoliciesEnforced: String?,
    protocolPoliciesUnsupported: String?,
    allowBluetooth: Long?,
    dontAllowSimpleDevicePassword: Long?,
    dontAllowStorageCard: Long?,
    dontAllowUnsignedApplications: Long?,
    dontAllowWiFi: Long?,
    dontAllowTextMessaging: Long?,
    dontAllowIrDA: Long?,
    dontAllowDesktopSync: Long?,
    dontAllowBrowser: Long?,
    dontAllowConsumerEmail: Long?,
    dontAllowRemoteDesktop: Long?,
    dontAllowInternetSharing: Long?,
    requireEncryptedSMIMEMessages: Long?,
    allowSMIMESoftCerts: Long?,
    allowSMIMEEncryptionAlgorithmNegotiation: Long?,
    requireSignedSMIMEMessages: Long?,
    requireSignedSMIMEAlgorithm: Long?,
    requireEncryptionSMIMEAlgorithm: Long?,
    dontAllowPop3Imap: Long?,
    dontAllowUnsignedInstallationPackages: Long?,
    unapprovedInRomApplicationList: String?,
    approvedInRomApplicationList: String?,
    alphaNumericDevicePasswordRequired: Long?,
    requireAccountOnlyRemoteWipe: Long?
  ) -> T): Query<T> = Query(902_508_485, arrayOf("Policy"), driver, "Policy.sq", "selectPolicies",
      """
  |SELECT Policy._id, Policy.passwordMode, Policy.passwordMinLength, Policy.passwordExpirationDays, Policy.passwordHistory, Policy.passwordComplexChars, Policy.passwordMaxFails, Policy.maxScreenLockTime, Policy.requireRemoteWipe, Policy.requireEncryption, Policy.requireEncryptionExternal, Policy.requireManualSyncRoaming, Policy.dontAllowCamera, Policy.dontAllowAttachments, Policy.dontAllowHtml, Policy.maxAttachmentSize, Policy.maxTextTruncationSize, Policy.maxHTMLTruncationSize, Policy.maxEmailLookback, Policy.maxCalendarLookback, Policy.passwordRecoveryEnabled, Policy.protocolPoliciesEnforced, Policy.protocolPoliciesUnsupported, Policy.allowBluetooth, Policy.dontAllowSimpleDevicePassword, Policy.dontAllowStorageCard, Policy.dontAllowUnsignedApplications, Policy.dontAllowWiFi, Policy.dontAllowTextMessaging, Policy.dontAllowIrDA, Policy.dontAllowDesktopSync, Policy.dontAllowBrowser, Policy.dontAllowConsumerEmail, Policy.dontAllowRemoteDesktop, Policy.dontAllowInternetSharing, Policy.requireEncryptedSMIMEMessages, Policy.allowSMIMESoftCerts, Policy.allowSMIMEEncryptionAlgorithmNegotiation, Policy.requireSignedSMIMEMessages, Policy.requireSignedSMIMEAlgorithm, Policy.requireEncryptionSMIMEAlgorithm, Policy.dontAllowPop3Imap, Policy.dontAllowUnsignedInstallationPackages, Policy.unapprovedInRomApplicationList, Policy.approvedInRomApplicationList, Policy.alphaNumericDevicePasswordRequired, Policy.requireAccountOnlyRemoteWipe FROM Policy
  """.trimMargin(), { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getLong(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getLong(15),
      cursor.getLong(16),
      cursor.getLong(17),
      cursor.getLong(18),
      cursor.getLong(19),
      cursor.getLong(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getLong(23),
      cursor.getLong(24),
      cursor.getLong(25),
      cursor.getLong(26),
      cursor.getLong(27),
      cursor.getLong(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getLong(31),
      cursor.getLong(32),
      cursor.getLong(33),
      cursor.getLong(34),
      cursor.getLong(35),
      cursor.getLong(36),
      cursor.getLong(37),
      cursor.getLong(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getString(43),
      cursor.getString(44),
      cursor.getLong(45),
      cursor.getLong(46)
    )
  }
  )

  /**
   * The ::Policy reference fits only because the mapper's 47 parameters have the same order and
   * types as the Policy constructor.
   */
  public fun selectPolicies(): Query<Policy> = selectPolicies(::Policy)

  /**
   * Rows whose passwordExpirationDays is NULL, zero or negative are dropped, because NULL > 0 is
   * not true in SQL. For days values 30, NULL, 0 and 7 on ids 1 to 4, the result is [4, 1]: the
   * shortest expiration comes first. The ids are non-null, so the !! holds for every returned row.
   */
  public fun findPasswordExpirePolicyKeys(): Query<Long> = Query(-1_676_716_558,
      arrayOf("Policy"), driver, "Policy.sq", "findPasswordExpirePolicyKeys", """
  |SELECT _id FROM Policy WHERE passwordExpirationDays > 0 ORDER BY passwordExpirationDays ASC
  """.trimMargin()) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Writes one row from every Policy field except _id, so SQLite assigns the key and callers read
   * it back with selectLastInsertedRowId.
   */
  public fun insert(
    policy: Policy,
  ): QueryResult<Long> {
    // The same identifier is passed to notifyQueries below; the driver can use it to reuse the
    // prepared statement. The count of 46 must equal the number of placeholders and bind calls; a
    // mismatch fails at bind time or leaves parameters unbound.
    val result = driver.execute(-125_858_542,
        """
        |INSERT INTO Policy (
        |    passwordMode , passwordMinLength , passwordExpirationDays , passwordHistory , passwordComplexChars ,
        |    passwordMaxFails , maxScreenLockTime , requireRemoteWipe , requireEncryption ,
        |    requireEncryptionExternal , requireManualSyncRoaming , dontAllowCamera , dontAllowAttachments ,
        |    dontAllowHtml , maxAttachmentSize , maxTextTruncationSize , maxHTMLTruncationSize , maxEmailLookback ,
        |    maxCalendarLookback , passwordRecoveryEnabled , protocolPoliciesEnforced, protocolPoliciesUnsupported, allowBluetooth ,
        |    dontAllowSimpleDevicePassword , dontAllowStorageCard , dontAllowUnsignedApplications , dontAllowWiFi , dontAllowTextMessaging ,
        |    dontAllowIrDA , dontAllowDesktopSync , dontAllowBrowser , dontAllowConsumerEmail , dontAllowRemoteDesktop , dontAllowInternetSharing ,
        |    requireEncryptedSMIMEMessages , allowSMIMESoftCerts , allowSMIMEEncryptionAlgorithmNegotiation , requireSignedSMIMEMessages , requireSignedSMIMEAlgorithm ,
        |    requireEncryptionSMIMEAlgorithm , dontAllowPop3Imap , dontAllowUnsignedInstallationPackages , unapprovedInRomApplicationList , approvedInRomApplicationList ,
        |    alphaNumericDevicePasswordRequired , requireAccountOnlyRemoteWipe
        |)
        |VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 46) {
      // Bind indices are zero-based and sit one below the matching cursor index, because _id is
      // not inserted. For example, passwordMode is cursor column 1 but bind slot 0, and
      // requireAccountOnlyRemoteWipe is cursor column 46 but bind slot 45.
      bindLong(0, policy.passwordMode)
      bindLong(1, policy.passwordMinLength)
      bindLong(2, policy.passwordExpirationDays)
      bindLong(3, policy.passwordHistory)
      bindLong(4, policy.passwordComplexChars)
      bindLong(5, policy.passwordMaxFails)
      bindLong(6, policy.maxScreenLockTime)
      bindLong(7, policy.requireRemoteWipe)
      bindLong(8, policy.requireEncryption)
      bindLong(9, policy.requireEncryptionExternal)
      bindLong(10, policy.requireManualSyncRoaming)
      bindLong(11, policy.dontAllowCamera)
      bindLong(12, policy.dontAllowAttachments)
      bindLong(13, policy.dontAllowHtml)
      bindLong(14, policy.maxAttachmentSize)
      bindLong(15, policy.maxTextTruncationSize)
      bindLong(16, policy.maxHTMLTruncationSize)
      bindLong(17, policy.maxEmailLookback)
      bindLong(18, policy.maxCalendarLookback)
      bindLong(19, policy.passwordRecoveryEnabled)
      // The four text columns are bound at slots 20, 21, 42 and 43, which correspond to cursor
      // string columns 21, 22, 43 and 44. Changing one of these to bindLong would break the type
      // match with the readers.
      bindString(20, policy.protocolPoliciesEnforced)
      bindString(21, policy.protocolPoliciesUnsupported)
      bindLong(22, policy.allowBluetooth)
      bindLong(23, policy.dontAllowSimpleDevicePassword)
      bindLong(24, policy.dontAllowStorageCard)
      bindLong(25, policy.dontAllowUnsignedApplications)
      bindLong(26, policy.dontAllowWiFi)
      bindLong(27, policy.dontAllowTextMessaging)
      bindLong(28, policy.dontAllowIrDA)
      bindLong(29, policy.dontAllowDesktopSync)
      bindLong(30, policy.dontAllowBrowser)
      bindLong(31, policy.dontAllowConsumerEmail)
      bindLong(32, policy.dontAllowRemoteDesktop)
      bindLong(33, policy.dontAllowInternetSharing)
      bindLong(34, policy.requireEncryptedSMIMEMessages)
      bindLong(35, policy.allowSMIMESoftCerts)
      bindLong(36, policy.allowSMIMEEncryptionAlgorithmNegotiation)
      bindLong(37, policy.requireSignedSMIMEMessages)
      bindLong(38, policy.requireSignedSMIMEAlgorithm)
      bindLong(39, policy.requireEncryptionSMIMEAlgorithm)
      bindLong(40, policy.dontAllowPop3Imap)
      bindLong(41, policy.dontAllowUnsignedInstallationPackages)
      bindString(42, policy.unapprovedInRomApplicationList)
      bindString(43, policy.approvedInRomApplicationList)
      bindLong(44, policy.alphaNumericDevicePasswordRequired)
      bindLong(45, policy.requireAccountOnlyRemoteWipe)
    }
    // Runs only after the statement has executed, so listeners that re-query see the new row.
    // Inside a transaction, TransacterImpl holds the notification until the outermost transaction
    // commits and drops it on rollback.
    notifyQueries(-125_858_542) { emit ->
      emit("Policy")
    }
    // The QueryResult carries the driver's count of affected rows, which is 1 for a successful
    // single-row insert; it is not the new row's _id.
    return result
  }

  /**
   * Removes at most the row whose key equals _id. An _id with no row affects 0 rows and raises no
   * error, but the notification below still fires.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(-1_801_093_642, """DELETE FROM Policy WHERE _id = ?""", 1) {
      bindLong(0, _id)
    }
    // Notifies the same "Policy" key as insert, so every reader in this class is marked for
    // re-running after a delete.
    notifyQueries(-1_801_093_642) { emit ->
      emit("Policy")
    }
    // The result is the affected row count, either 0 or 1, which callers can use to tell whether
    // the row existed.
    return result
  }

  /**
   * A dedicated Query subclass is used because this query carries a bound argument; it stores _id
   * and binds it on each execution. Being inner gives it the enclosing class's driver. Listener
   * handling goes through the "Policy" table key, the same key the writes notify.
   */
  private inner class RestorePolicyWithIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registering on "Policy" ties this query to notifications from insert and deleteById, so a
     * listener is told to re-run after either write, even when the change is to another row.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Policy", listener = listener)
    }

    /**
     * Must use the same key as addListener, or the listener would stay registered after the caller
     * stops observing.
     */
    override fun removeListener(listener: Listener) {
      driver.removeListener("Policy", listener = listener)
    }

    /**
     * Runs each time results are requested, so the database is read again and not cached here. The
     * trailing 1 is the parameter count for the single placeholder, and the mapper receives the
     * open cursor.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(-2_040_114_104, """
    |SELECT Policy._id, Policy.passwordMode, Policy.passwordMinLength, Policy.passwordExpirationDays, Policy.passwordHistory, Policy.passwordComplexChars, Policy.passwordMaxFails, Policy.maxScreenLockTime, Policy.requireRemoteWipe, Policy.requireEncryption, Policy.requireEncryptionExternal, Policy.requireManualSyncRoaming, Policy.dontAllowCamera, Policy.dontAllowAttachments, Policy.dontAllowHtml, Policy.maxAttachmentSize, Policy.maxTextTruncationSize, Policy.maxHTMLTruncationSize, Policy.maxEmailLookback, Policy.maxCalendarLookback, Policy.passwordRecoveryEnabled, Policy.protocolPoliciesEnforced, Policy.protocolPoliciesUnsupported, Policy.allowBluetooth, Policy.dontAllowSimpleDevicePassword, Policy.dontAllowStorageCard, Policy.dontAllowUnsignedApplications, Policy.dontAllowWiFi, Policy.dontAllowTextMessaging, Policy.dontAllowIrDA, Policy.dontAllowDesktopSync, Policy.dontAllowBrowser, Policy.dontAllowConsumerEmail, Policy.dontAllowRemoteDesktop, Policy.dontAllowInternetSharing, Policy.requireEncryptedSMIMEMessages, Policy.allowSMIMESoftCerts, Policy.allowSMIMEEncryptionAlgorithmNegotiation, Policy.requireSignedSMIMEMessages, Policy.requireSignedSMIMEAlgorithm, Policy.requireEncryptionSMIMEAlgorithm, Policy.dontAllowPop3Imap, Policy.dontAllowUnsignedInstallationPackages, Policy.unapprovedInRomApplicationList, Policy.approvedInRomApplicationList, Policy.alphaNumericDevicePasswordRequired, Policy.requireAccountOnlyRemoteWipe FROM Policy WHERE _id = ?
    """.trimMargin(), mapper, 1) {
      // Slot 0 is the only placeholder, the _id in the WHERE clause, so an _id with no row gives
      // an empty result.
      bindLong(0, _id)
    }

    /**
     * Gives a readable label for logs and debugging in place of the default object string.
     */
    override fun toString(): String = "Policy.sq:restorePolicyWithId"
  }
}
