/*
 * Reads, updates and deletes rows of the Message_Deletes table through a SqlDriver, and fills that
 * table by copying rows out of Message by id. Each read returns a Query whose inner class runs its
 * SELECT lazily, binds the captured argument, and maps cursor columns by position into a caller's
 * mapper or into a row class. Each write runs one statement and then calls notifyQueries with
 * "Message_Deletes", the same table name every inner Query class registers its listeners on, so
 * live queries hear of the change. Nullable keys switch the SQL between IS and = so that a null
 * argument matches NULL columns.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver

/**
 * Gets transaction, transactionWithResult, notifyQueries and createArguments from TransacterImpl
 * over the same driver, so a caller can group, for example, deleteMessageInsert and a later delete
 * into one transaction.
 */
class MessageDeleteQueries(driver: SqlDriver) : TransacterImpl(driver) {
  /**
   * The mapper receives column 0, syncServerId, which may be null. The returned Query does nothing
   * until it is executed, for example through executeAsOneOrNull, and only then binds _id. An id
   * with no row yields no result rather than a null value.
   */
  public fun <T : Any> forServerIdById(_id: Long, mapper: (syncServerId: String?) -> T): Query<T> = ForServerIdByIdQuery(_id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Wraps the single nullable column in ForServerIdById, so a row whose syncServerId is NULL still
   * produces an object, which callers can tell apart from the case where no row exists at all.
   */
  public fun forServerIdById(_id: Long): Query<ForServerIdById> = forServerIdById(_id) { syncServerId ->
    ForServerIdById(
      syncServerId
    )
  }

  /**
   * Maps the 15 columns of the SELECT in SelectListByMailboxIdQuery by position. Index 0 is _id
   * and goes through !!, so a NULL _id throws during mapping; the other 14 pass through as
   * nullable. Adding or reordering a column in that SELECT needs the same change here in the
   * indices and in the mapper signature.
   */
  public fun <T : Any> selectListByMailboxId(mailboxKey: Long?, mapper: (
    _id: Long,
    displayName: String?,
    timeStamp: Long?,
    subject: String?,
    flagRead: Long?,
    flagLoaded: Long?,
    flagFavorite: Long?,
    flagAttachment: Long?,
    flags: Long?,
    mailboxKey: Long?,
    accountKey: Long?,
    syncServerId: String?,
    snippet: String?,
    priority: String?,
    categories: String?,
  ) -> T): Query<T> = SelectListByMailboxIdQuery(mailboxKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getString(11),
      cursor.getString(12),
      cursor.getString(13),
      cursor.getString(14)
    )
  }

  /**
   * The lambda's mailboxKey parameter shadows the method argument, so each SelectListByMailboxId
   * gets the row's stored value. For a non-null argument that value equals the argument; for null
   * it is NULL.
   */
  public fun selectListByMailboxId(mailboxKey: Long?): Query<SelectListByMailboxId> =
      selectListByMailboxId(mailboxKey) { _id, displayName, timeStamp, subject, flagRead,
        flagLoaded, flagFavorite, flagAttachment, flags, mailboxKey, accountKey, syncServerId,
        snippet, priority, categories ->
    SelectListByMailboxId(
      _id,
      displayName,
      timeStamp,
      subject,
      flagRead,
      flagLoaded,
      flagFavorite,
      flagAttachment,
      flags,
      mailboxKey,
      accountKey,
      syncServerId,
      snippet,
      priority,
      categories
    )
  }

  /**
   * Reads all 118 columns, indices 0 to 117, in the order of the SELECT in
   * SelectMessagesByAccountIdQuery. That is also the order in which deleteMessageInsert copies
   * them from Message. Columns typed non-null here, such as _id, flagStartDate or rfc822size, are
   * read with !!, so a NULL stored in any of them throws NullPointerException before the mapper is
   * called. The getLong or getString used at each index must match the parameter type at the same
   * position.
   */
  public fun <T : Any> selectMessagesByAccountId(accountKey: Long?, mapper: (
    _id: Long,
    syncServerId: String?,
    syncServerTimeStamp: Long?,
    displayName: String?,
    timeStamp: Long?,
    subject: String?,
    flagRead: Long?,
    flagLoaded: Long?,
    flagFavorite: Long?,
    flagAttachment: Long?,
    flags: Long?,
    clientId: Long?,
    messageId: String?,
    mailboxKey: Long?,
    accountKey: Long?,
    fromList: String?,
    toList: String?,
    ccList: String?,
    bccList: String?,
    replyToList: String?,
    meetingInfo: String?,
    snippet: String?,
    protocolSearchInfo: String?,
    threadTopic: String?,
    syncData: String?,
    flagSeen: Long?,
    priority: String?,
    smimeFlags: Long?,
    smimeSignature: String?,
    flagsFetchError: Long?,
    bodyType: Long?,
    newMeetingInfo: String?,
    conversationId: String?,
    conversationIndex: String?,
    smimeSignatureState: Long?,
    flagFavoriteComplete: Long?,
    failedRecipients: String?,
    smime_error: Long?,
    categories: String?,
    trackingFlags: Long?,
    flags2: Long?,
    lastReplyTime: Long?,
    sourceMailboxKey: Long?,
    flagStartDate: Long,
    flagDueDate: Long,
    flagCompleteDate: Long,
    flagInfo: String?,
    flagInlineAttachments: Long,
    markView: Long,
    flagViewStartDate: Long,
    flagViewEndDate: Long,
    flagViewCompleteDate: Long,
    flagReminder: Long,
    flagReminderStatus: Long,
    searchKeyword: String?,
    flagCalendarLoaded: Long,
    displayTo: String?,
    fromAddress: String?,
    flagNewMail: Long?,
    fromDomain: String?,
    flagError: Long,
    irmId: String?,
    irmName: String?,
    irmDescription: String?,
    irmContentOwner: String?,
    irmExpiryDate: Long?,
    irmPolicyFlags: Long?,
    flagSubject: String?,
    flagType: String?,
    delaySendTime: Long?,
    delaySendType: Long?,
    Sensitivity: Long,
    srvMessageId: String?,
    srvInReplyTo: String?,
    messageHeader: String?,
    signatureKey: Long?,
    flagErrorDetail: Long?,
    mainMailboxKey: Long?,
    connectedAccountId: String?,
    classification: String?,
    senderTimestamp: Long,
    referredConversationIndex: String?,
    referredMessageDateReceived: Long?,
    messageClientId: String?,
    linkEwsId: String?,
    deleteFlags: Long,
    tryCount: Long?,
    ewsChangeKey: String?,
    historyId: Long?,
    messageType: Long?,
    draftId: String?,
    messageReferences: String?,
    nrlLink: String?,
    flagsDMS: Long?,
    uid: String?,
    metaGraphKey: Long?,
    inboxFocused: Long?,
    flagMimeLoaded: Long?,
    primaryMessageId: String?,
    messageAttribute: Long?,
    gmailOption: Long?,
    primaryFocusInbox: Long?,
    sendMailAsId: Long?,
    aiEmailClassification: String?,
    aiFeedback: Long?,
    aiEmailStatus: Long,
    aiExtraction: String?,
    aiExtractionFeedback: Long?,
    isHidden: Long,
    syncMark: Long,
    unifiedIgnoreTaskIds: String?,
    aiTaskStartDate: Long,
    aiTaskEndDate: Long,
    aiExtractionFlag: Long,
    aiSummaryRequestTime: Long,
    sourceOrgMessageId: String?,
    unifiedIgnoreEventIds: String?,
    rfc822size: Long,
  ) -> T): Query<T> = SelectMessagesByAccountIdQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getString(1),
      cursor.getLong(2),
      cursor.getString(3),
      cursor.getLong(4),
      cursor.getString(5),
      cursor.getLong(6),
      cursor.getLong(7),
      cursor.getLong(8),
      cursor.getLong(9),
      cursor.getLong(10),
      cursor.getLong(11),
      cursor.getString(12),
      cursor.getLong(13),
      cursor.getLong(14),
      cursor.getString(15),
      cursor.getString(16),
      cursor.getString(17),
      cursor.getString(18),
      cursor.getString(19),
      cursor.getString(20),
      cursor.getString(21),
      cursor.getString(22),
      cursor.getString(23),
      cursor.getString(24),
      cursor.getLong(25),
      cursor.getString(26),
      cursor.getLong(27),
      cursor.getString(28),
      cursor.getLong(29),
      cursor.getLong(30),
      cursor.getString(31),
      cursor.getString(32),
      cursor.getString(33),
      cursor.getLong(34),
      cursor.getLong(35),
      cursor.getString(36),
      cursor.getLong(37),
      cursor.getString(38),
      cursor.getLong(39),
      cursor.getLong(40),
      cursor.getLong(41),
      cursor.getLong(42),
      cursor.getLong(43)!!,
      cursor.getLong(44)!!,
      cursor.getLong(45)!!,
      cursor.getString(46),
      cursor.getLong(47)!!,
      cursor.getLong(48)!!,
      cursor.getLong(49)!!,
      cursor.getLong(50)!!,
      cursor.getLong(51)!!,
      cursor.getLong(52)!!,
      cursor.getLong(53)!!,
      cursor.getString(54),
      cursor.getLong(55)!!,
      cursor.getString(56),
      cursor.getString(57),
      cursor.getLong(58),
      cursor.getString(59),
      cursor.getLong(60)!!,
      cursor.getString(61),
      cursor.getString(62),
      cursor.getString(63),
      cursor.getString(64),
      cursor.getLong(65),
      cursor.getLong(66),
      cursor.getString(67),
      cursor.getString(68),
      cursor.getLong(69),
      cursor.getLong(70),
      cursor.getLong(71)!!,
      cursor.getString(72),
      cursor.getString(73),
      cursor.getString(74),
      cursor.getLong(75),
      cursor.getLong(76),
      cursor.getLong(77),
      cursor.getString(78),
      cursor.getString(79),
      cursor.getLong(80)!!,
      cursor.getString(81),
      cursor.getLong(82),
      cursor.getString(83),
      cursor.getString(84),
      cursor.getLong(85)!!,
      cursor.getLong(86),
      cursor.getString(87),
      cursor.getLong(88),
      cursor.getLong(89),
      cursor.getString(90),
      cursor.getString(91),
      cursor.getString(92),
      cursor.getLong(93),
      cursor.getString(94),
      cursor.getLong(95),
      cursor.getLong(96),
      cursor.getLong(97),
      cursor.getString(98),
      cursor.getLong(99),
      cursor.getLong(100),
      cursor.getLong(101),
      cursor.getLong(102),
      cursor.getString(103),
      cursor.getLong(104),
      cursor.getLong(105)!!,
      cursor.getString(106),
      cursor.getLong(107),
      cursor.getLong(108)!!,
      cursor.getLong(109)!!,
      cursor.getString(110),
      cursor.getLong(111)!!,
      cursor.getLong(112)!!,
      cursor.getLong(113)!!,
      cursor.getLong(114)!!,
      cursor.getString(115),
      cursor.getString(116),
      cursor.getLong(117)!!
    )
  }

  /**
   * Passes the Message_Deletes constructor as the mapper, so that constructor must take the same
   * 118 parameters with these types and in exactly this order.
   */
  public fun selectMessagesByAccountId(accountKey: Long?): Query<Message_Deletes> =
      selectMessagesByAccountId(accountKey, ::Message_Deletes)

  /**
   * Each element of the collection is matched against the _id column, and the mapper receives
   * column 0, srvMessageId, which may be null. The Query keeps the collection and builds its
   * placeholder list from the collection's size each time it executes.
   */
  public fun <T : Any> selectInternetMessageIdByServerIds(_id: Collection<Long>,
      mapper: (srvMessageId: String?) -> T): Query<T> =
      SelectInternetMessageIdByServerIdsQuery(_id) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * Results come back in whatever order SQLite returns them, because the statement has no ORDER
   * BY. They do not follow the order of the input ids, and ids with no matching row add nothing.
   */
  public fun selectInternetMessageIdByServerIds(_id: Collection<Long>):
      Query<SelectInternetMessageIdByServerIds> = selectInternetMessageIdByServerIds(_id) { srvMessageId ->
    SelectInternetMessageIdByServerIds(
      srvMessageId
    )
  }

  /**
   * Deletes every row of the mailbox. For example, mailboxKey 7 gives "WHERE mailboxKey = ?" bound
   * to 7, while null gives "WHERE mailboxKey IS ?" bound to NULL and removes the rows whose
   * mailboxKey is NULL, which "= NULL" would never match. Because the text depends on the
   * argument, null is passed as the identifier, so no cached statement is reused. The QueryResult
   * value is the number of affected rows.
   */
  public fun deleteByMailboxId(mailboxKey: Long?): QueryResult<Long> =
      driver.execute(null, """DELETE FROM Message_Deletes WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?""", 1) {
    // bindLong accepts a null value and binds SQL NULL, which is what the IS form compares
    // against.
    bindLong(0, mailboxKey)
  }.also {
    // The notification runs only after execute returns. If the statement throws, the also block is
    // skipped and no listener is told. This number keys the notification only; the statement
    // itself had a null identifier.
    notifyQueries(1_551_327_398) { emit ->
      emit("Message_Deletes")
    }
  }

  /**
   * The SQL text is fixed, so identifier 253_873_728 lets the driver reuse one prepared statement,
   * and the same number keys the notification. A null syncServerId clears the column. An _id with
   * no row changes nothing and yields 0.
   */
  public fun updateServerIdById(syncServerId: String?, _id: Long): QueryResult<Long> =
      driver.execute(253_873_728,
      """UPDATE Message_Deletes SET syncServerId =? WHERE _id = ?""", 2) {
    // Bind indices are zero-based and follow the order of the ? marks in the SQL: index 0 is the
    // SET value and index 1 is the WHERE id.
    bindString(0, syncServerId)
    bindLong(1, _id)
  }.also {
    notifyQueries(253_873_728) { emit ->
      emit("Message_Deletes")
    }
  }

  /**
   * Replaces the whole flags2 value of one row. A caller that wants to change a single bit must
   * read the current value and combine it before calling. A null flags2 stores NULL.
   */
  public fun updateFlags2(flags2: Long?, _id: Long): QueryResult<Long> = driver.execute(-275_847_141,
      """UPDATE Message_Deletes SET flags2 =? WHERE _id = ?""", 2) {
    bindLong(0, flags2)
    bindLong(1, _id)
  }.also {
    notifyQueries(-275_847_141) { emit ->
      emit("Message_Deletes")
    }
  }

  /**
   * Deletes the Message_Deletes rows whose _id appears as messageId in the MessageBridge rows of
   * the given mailbox. The IS or = switch sits inside the subquery, so null selects MessageBridge
   * rows with a NULL mailboxKey. Only Message_Deletes listeners are notified, because that is the
   * only table written.
   */
  public fun deleteByMessageBridge(mailboxKey: Long?): QueryResult<Long> =
      driver.execute(null, """DELETE FROM Message_Deletes WHERE _id IN (SELECT messageId FROM MessageBridge WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?)""", 1) {
    bindLong(0, mailboxKey)
  }.also {
    notifyQueries(1_833_084_583) { emit ->
      emit("Message_Deletes")
    }
  }

  /**
   * Copies one Message row into Message_Deletes by _id, all 118 columns in a fixed order. The
   * INSERT has no column list, so this SELECT order must match the order in which Message_Deletes
   * declares its columns. OR REPLACE means a row that conflicts on a unique constraint is replaced
   * instead of raising an error. If no Message row has that id, nothing is inserted and the result
   * is 0.
   */
  public fun deleteMessageInsert(_id: Long?): QueryResult<Long> = driver.execute(null, """
  |INSERT OR REPLACE INTO Message_Deletes
  |SELECT Message._id, Message.syncServerId, Message.syncServerTimeStamp, Message.displayName, Message.timeStamp, Message.subject, Message.flagRead, Message.flagLoaded, Message.flagFavorite, Message.flagAttachment, Message.flags, Message.clientId, Message.messageId, Message.mailboxKey, Message.accountKey, Message.fromList, Message.toList, Message.ccList, Message.bccList, Message.replyToList, Message.meetingInfo, Message.snippet, Message.protocolSearchInfo, Message.threadTopic, Message.syncData, Message.flagSeen, Message.priority, Message.smimeFlags, Message.smimeSignature, Message.flagsFetchError, Message.bodyType, Message.newMeetingInfo, Message.conversationId, Message.conversationIndex, Message.smimeSignatureState, Message.flagFavoriteComplete, Message.failedRecipients, Message.smimeError, Message.categories, Message.trackingFlags, Message.flags2, Message.lastReplyTime, Message.sourceMailboxKey, Message.flagStartDate, Message.flagDueDate, Message.flagCompleteDate, Message.flagInfo, Message.flagInlineAttachments, Message.markView, Message.flagViewStartDate, Message.flagViewEndDate, Message.flagViewCompleteDate, Message.flagReminder, Message.flagReminderStatus, Message.searchKeyword, Message.flagCalendarLoaded, Message.displayTo, Message.fromAddress, Message.flagNewMail, Message.fromDomain, Message.flagError, Message.irmId, Message.irmName, Message.irmDescription, Message.irmContentOwner, Message.irmExpiryDate, Message.irmPolicyFlags, Message.flagSubject, Message.flagType, Message.delaySendTime, Message.delaySendType, Message.sensitivity, Message.srvMessageId, Message.srvInReplyTo, Message.messageHeader, Message.signatureKey, Message.flagErrorDetail, Message.mainMailboxKey, Message.connectedAccountId, Message.classification, Message.senderTimestamp, Message.referredConversationIndex, Message.referredMessageDateReceived, Message.messageClientId, Message.linkEwsId, Message.deleteFlags, Message.tryCount, Message.ewsChangeKey, Message.historyId, Message.messageType, Message.draftId, Message.messageReferences, Message.nrlLink, Message.flagsDMS, Message.uid, Message.metaGraphKey, Message.inboxFocused, Message.flagMimeLoaded, Message.primaryMessageId, Message.messageAttribute, Message.gmailOption, Message.primaryFocusInbox, Message.sendMailAsId, Message.aiEmailClassification, Message.aiFeedback, Message.aiEmailStatus, Message.aiExtraction, Message.aiExtractionFeedback, Message.isHidden, Message.syncMark, Message.unifiedIgnoreTaskIds, Message.aiTaskStartDate, Message.aiTaskEndDate, Message.aiExtractionFlag, Message.aiSummaryRequestTime, Message.sourceOrgMessageId, Message.unifiedIgnoreEventIds, Message.rfc822size FROM Message WHERE _id${ if(_id == null) " IS " else "=" }?
  """.trimMargin(), 1) {
    // A null _id binds NULL against the " IS " form, and a non-null value binds against "=".
    bindLong(0, _id)
  }.also {
    // Only Message_Deletes is announced, since Message is read but not changed.
    notifyQueries(-1_126_819_730) { emit ->
      emit("Message_Deletes")
    }
  }

  /**
   * Keeps only the rows whose _id is in the collection and deletes the rest. For example, ids [3,
   * 9] build "NOT IN (?, ?)" with 3 bound at index 0 and 9 at index 1. An empty collection builds
   * "NOT IN ()", which SQLite treats as true for every row, so the whole table is cleared.
   */
  public fun deleteByNotIds(_id: Collection<Long>): QueryResult<Long> {
    // createArguments puts one ? per element inside parentheses. The parameter count passed to
    // execute and the bind loop both follow _id.size, and because the text changes with that size,
    // the identifier is null.
    val _idIndexes = createArguments(count = _id.size)
    return driver.execute(null, """DELETE FROM Message_Deletes WHERE _id NOT IN $_idIndexes""", _id.size) {
        _id.forEachIndexed { index, e ->
            bindLong(index, e)
    } }.also {
    notifyQueries(-1_989_450_098) { emit ->
      emit("Message_Deletes")
    }
  }
  }

  /**
   * Deletes exactly the listed ids. A duplicate id is bound twice but its row is removed once. An
   * empty collection builds "IN ()", which deletes nothing, yet the notification still fires.
   */
  public fun deleteByIds(_id: Collection<Long>): QueryResult<Long> {
    val _idIndexes = createArguments(count = _id.size)
    return driver.execute(null, """DELETE FROM Message_Deletes WHERE _id IN $_idIndexes""", _id.size) {
        _id.forEachIndexed { index, e ->
            bindLong(index, e)
    } }.also {
    notifyQueries(-1_114_794_065) { emit ->
      emit("Message_Deletes")
    }
  }
  }

  /**
   * Fixed text, so one stable number serves both as the statement identifier and as the
   * notification key. An id with no row returns 0.
   */
  public fun deleteById(_id: Long): QueryResult<Long> = driver.execute(-1_559_981_756,
      """DELETE FROM Message_Deletes WHERE _id = ?""", 1) {
    bindLong(0, _id)
  }.also {
    notifyQueries(-1_559_981_756) { emit ->
      emit("Message_Deletes")
    }
  }

  /**
   * Removes every row of an account. A null accountKey uses the IS form and removes the rows whose
   * accountKey is NULL.
   */
  public fun deleteByAccountId(accountKey: Long?): QueryResult<Long> =
      driver.execute(null, """DELETE FROM Message_Deletes WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ?""",
      1) {
    bindLong(0, accountKey)
  }.also {
    notifyQueries(29_943_775) { emit ->
      emit("Message_Deletes")
    }
  }

  /**
   * Keeps the _id for one lookup and binds it again on every execution. The listener overrides tie
   * this query to the Message_Deletes table, so any write in this class that notifies that table
   * reaches it.
   */
  private inner class ForServerIdByIdQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registration goes through the driver under the table name, which is the name every write
     * method emits.
     */
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message_Deletes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message_Deletes", listener = listener)
    }

    /**
     * The driver runs the SELECT and passes its cursor to mapper. Query's executeAs helpers supply
     * a mapper that applies the row mapper given to the constructor to each row.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(339_593_042,
        """SELECT syncServerId FROM Message_Deletes WHERE _id = ?""", mapper, 1) {
      bindLong(0, _id)
    }

    /**
     * Label shown when the query is printed or logged.
     */
    override fun toString(): String = "MessageDelete.sq:forServerIdById"
  }

  /**
   * Keeps the nullable mailboxKey and rebuilds the IS or = text from it on each execution.
   */
  private inner class SelectListByMailboxIdQuery<out T : Any>(
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message_Deletes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message_Deletes", listener = listener)
    }

    /**
     * The text varies with whether mailboxKey is null, so the identifier is null. The column order
     * of this SELECT is the index order read in selectListByMailboxId's mapper.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """
    |SELECT _id, displayName, timeStamp, subject, flagRead, flagLoaded, flagFavorite,
    |flagAttachment, flags, mailboxKey, accountKey, syncServerId, snippet, priority, categories
    | FROM Message_Deletes WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 1) {
      bindLong(0, mailboxKey)
    }

    override fun toString(): String = "MessageDelete.sq:selectListByMailboxId"
  }

  /**
   * Keeps the id collection, and its size decides the number of placeholders at each run.
   */
  private inner class SelectInternetMessageIdByServerIdsQuery<out T : Any>(
    public val _id: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message_Deletes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message_Deletes", listener = listener)
    }

    /**
     * Since the placeholder list depends on the collection's size, the statement text can differ
     * between runs, and null is passed as the identifier.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val _idIndexes = createArguments(count = _id.size)
      // The condition is IN: it returns srvMessageId for every row whose _id is in the given
      // set, so an empty collection yields "IN ()" and selects no rows.
      return driver.executeQuery(null, """SELECT srvMessageId FROM Message_Deletes WHERE  _id IN $_idIndexes""", mapper, _id.size) {
        _id.forEachIndexed { index, e ->
            bindLong(index, e)
      } }
    }

    override fun toString(): String = "MessageDelete.sq:selectInternetMessageIdByServerIds"
  }

  /**
   * Keeps the nullable accountKey for the full-row read and, like the other queries, listens on
   * Message_Deletes.
   */
  private inner class SelectMessagesByAccountIdQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Query.Listener) {
      driver.addListener("Message_Deletes", listener = listener)
    }

    override fun removeListener(listener: Query.Listener) {
      driver.removeListener("Message_Deletes", listener = listener)
    }

    /**
     * Every column is named explicitly, in the same order that deleteMessageInsert writes.
     * Changing one list requires changing the other and the 118 cursor indices in
     * selectMessagesByAccountId.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> =
        driver.executeQuery(null, """SELECT Message_Deletes._id, Message_Deletes.syncServerId, Message_Deletes.syncServerTimeStamp, Message_Deletes.displayName, Message_Deletes.timeStamp, Message_Deletes.subject, Message_Deletes.flagRead, Message_Deletes.flagLoaded, Message_Deletes.flagFavorite, Message_Deletes.flagAttachment, Message_Deletes.flags, Message_Deletes.clientId, Message_Deletes.messageId, Message_Deletes.mailboxKey, Message_Deletes.accountKey, Message_Deletes.fromList, Message_Deletes.toList, Message_Deletes.ccList, Message_Deletes.bccList, Message_Deletes.replyToList, Message_Deletes.meetingInfo, Message_Deletes.snippet, Message_Deletes.protocolSearchInfo, Message_Deletes.threadTopic, Message_Deletes.syncData, Message_Deletes.flagSeen, Message_Deletes.priority, Message_Deletes.smimeFlags, Message_Deletes.smimeSignature, Message_Deletes.flagsFetchError, Message_Deletes.bodyType, Message_Deletes.newMeetingInfo, Message_Deletes.conversationId, Message_Deletes.conversationIndex, Message_Deletes.smimeSignatureState, Message_Deletes.flagFavoriteComplete, Message_Deletes.failedRecipients, Message_Deletes.smime_error, Message_Deletes.categories, Message_Deletes.trackingFlags, Message_Deletes.flags2, Message_Deletes.lastReplyTime, Message_Deletes.sourceMailboxKey, Message_Deletes.flagStartDate, Message_Deletes.flagDueDate, Message_Deletes.flagCompleteDate, Message_Deletes.flagInfo, Message_Deletes.flagInlineAttachments, Message_Deletes.markView, Message_Deletes.flagViewStartDate, Message_Deletes.flagViewEndDate, Message_Deletes.flagViewCompleteDate, Message_Deletes.flagReminder, Message_Deletes.flagReminderStatus, Message_Deletes.searchKeyword, Message_Deletes.flagCalendarLoaded, Message_Deletes.displayTo, Message_Deletes.fromAddress, Message_Deletes.flagNewMail, Message_Deletes.fromDomain, Message_Deletes.flagError, Message_Deletes.irmId, Message_Deletes.irmName, Message_Deletes.irmDescription, Message_Deletes.irmContentOwner, Message_Deletes.irmExpiryDate, Message_Deletes.irmPolicyFlags, Message_Deletes.flagSubject, Message_Deletes.flagType, Message_Deletes.delaySendTime, Message_Deletes.delaySendType, Message_Deletes.Sensitivity, Message_Deletes.srvMessageId, Message_Deletes.srvInReplyTo, Message_Deletes.messageHeader, Message_Deletes.signatureKey, Message_Deletes.flagErrorDetail, Message_Deletes.mainMailboxKey, Message_Deletes.connectedAccountId, Message_Deletes.classification, Message_Deletes.senderTimestamp, Message_Deletes.referredConversationIndex, Message_Deletes.referredMessageDateReceived, Message_Deletes.messageClientId, Message_Deletes.linkEwsId, Message_Deletes.deleteFlags, Message_Deletes.tryCount, Message_Deletes.ewsChangeKey, Message_Deletes.historyId, Message_Deletes.messageType, Message_Deletes.draftId, Message_Deletes.messageReferences, Message_Deletes.nrlLink, Message_Deletes.flagsDMS, Message_Deletes.uid, Message_Deletes.metaGraphKey, Message_Deletes.inboxFocused, Message_Deletes.flagMimeLoaded, Message_Deletes.primaryMessageId, Message_Deletes.messageAttribute, Message_Deletes.gmailOption, Message_Deletes.primaryFocusInbox, Message_Deletes.sendMailAsId, Message_Deletes.aiEmailClassification, Message_Deletes.aiFeedback, Message_Deletes.aiEmailStatus, Message_Deletes.aiExtraction, Message_Deletes.aiExtractionFeedback, Message_Deletes.isHidden, Message_Deletes.syncMark, Message_Deletes.unifiedIgnoreTaskIds, Message_Deletes.aiTaskStartDate, Message_Deletes.aiTaskEndDate, Message_Deletes.aiExtractionFlag, Message_Deletes.aiSummaryRequestTime, Message_Deletes.sourceOrgMessageId, Message_Deletes.unifiedIgnoreEventIds, Message_Deletes.rfc822size FROM Message_Deletes WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ?""",
        mapper, 1) {
      // A null accountKey binds SQL NULL, which the IS form above compares against.
      bindLong(0, accountKey)
    }

    /**
     * Label shown when the query is printed or logged.
     */
    override fun toString(): String = "MessageDelete.sq:selectMessagesByAccountId"
  }
}
