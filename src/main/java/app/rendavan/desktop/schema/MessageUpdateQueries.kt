/*
 * Reads and writes the Message_Updates table through a SqlDriver: it copies rows in from the
 * Message table, selects them by account, mailbox, id list or retry count, and deletes or patches
 * them by id. Each read returns a lazy Query whose private inner class rebuilds its SQL and binds
 * parameters every time it runs. Each write runs at once and then calls notifyQueries with the
 * table name Message_Updates. Every read query registers its listeners on that same name, so a
 * write made here tells live queries to refresh.
 */
package app.rendavan.desktop.schema

import app.cash.sqldelight.Query
import app.cash.sqldelight.TransacterImpl
import app.cash.sqldelight.db.QueryResult
import app.cash.sqldelight.db.SqlCursor
import app.cash.sqldelight.db.SqlDriver
import app.rendavan.desktop.schema.message.SelectLocalMessageInfoByTimestampAndServerId

/**
 * Inherits notifyQueries, createArguments and the protected driver from TransacterImpl. Every
 * statement and listener registration below goes through that one driver.
 */
public class MessageUpdateQueries(
  driver: SqlDriver,
) : TransacterImpl(driver) {
  /**
   * Maps each row of the full-width select into the caller's type by column position: cursor index
   * n feeds the mapper's nth parameter. This argument list must therefore stay in the order of the
   * SELECT list in SelectMessagesByAccountIdQuery. Indexes 0, 43 to 45, 47 to 53, 55, 60, 71, 80,
   * 85, 105, 108, 109, 111 to 114 and 117 are read with !!, so a NULL in any of those columns
   * throws NullPointerException while the row is being mapped. A null accountKey selects the rows
   * whose accountKey is NULL.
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
   * The default mapper packs every column into a Message_Updates value in the same order. The
   * lambda names the account column accountKey_ so it does not shadow this function's accountKey
   * argument.
   */
  public fun selectMessagesByAccountId(accountKey: Long?): Query<Message_Updates> = selectMessagesByAccountId(accountKey) { _id, syncServerId, syncServerTimeStamp, displayName, timeStamp, subject, flagRead, flagLoaded, flagFavorite, flagAttachment, flags, clientId, messageId, mailboxKey, accountKey_, fromList, toList, ccList, bccList, replyToList, meetingInfo, snippet, protocolSearchInfo, threadTopic, syncData, flagSeen, priority, smimeFlags, smimeSignature, flagsFetchError, bodyType, newMeetingInfo, conversationId, conversationIndex, smimeSignatureState, flagFavoriteComplete, failedRecipients, smime_error, categories, trackingFlags, flags2, lastReplyTime, sourceMailboxKey, flagStartDate, flagDueDate, flagCompleteDate, flagInfo, flagInlineAttachments, markView, flagViewStartDate, flagViewEndDate, flagViewCompleteDate, flagReminder, flagReminderStatus, searchKeyword, flagCalendarLoaded, displayTo, fromAddress, flagNewMail, fromDomain, flagError, irmId, irmName, irmDescription, irmContentOwner, irmExpiryDate, irmPolicyFlags, flagSubject, flagType, delaySendTime, delaySendType, Sensitivity, srvMessageId, srvInReplyTo, messageHeader, signatureKey, flagErrorDetail, mainMailboxKey, connectedAccountId, classification, senderTimestamp, referredConversationIndex, referredMessageDateReceived, messageClientId, linkEwsId, deleteFlags, tryCount, ewsChangeKey, historyId, messageType, draftId, messageReferences, nrlLink, flagsDMS, uid, metaGraphKey, inboxFocused, flagMimeLoaded, primaryMessageId, messageAttribute, gmailOption, primaryFocusInbox, sendMailAsId, aiEmailClassification, aiFeedback, aiEmailStatus, aiExtraction, aiExtractionFeedback, isHidden, syncMark, unifiedIgnoreTaskIds, aiTaskStartDate, aiTaskEndDate, aiExtractionFlag, aiSummaryRequestTime, sourceOrgMessageId, unifiedIgnoreEventIds, rfc822size -> 
    Message_Updates(
      _id,
      syncServerId,
      syncServerTimeStamp,
      displayName,
      timeStamp,
      subject,
      flagRead,
      flagLoaded,
      flagFavorite,
      flagAttachment,
      flags,
      clientId,
      messageId,
      mailboxKey,
      accountKey_,
      fromList,
      toList,
      ccList,
      bccList,
      replyToList,
      meetingInfo,
      snippet,
      protocolSearchInfo,
      threadTopic,
      syncData,
      flagSeen,
      priority,
      smimeFlags,
      smimeSignature,
      flagsFetchError,
      bodyType,
      newMeetingInfo,
      conversationId,
      conversationIndex,
      smimeSignatureState,
      flagFavoriteComplete,
      failedRecipients,
      smime_error,
      categories,
      trackingFlags,
      flags2,
      lastReplyTime,
      sourceMailboxKey,
      flagStartDate,
      flagDueDate,
      flagCompleteDate,
      flagInfo,
      flagInlineAttachments,
      markView,
      flagViewStartDate,
      flagViewEndDate,
      flagViewCompleteDate,
      flagReminder,
      flagReminderStatus,
      searchKeyword,
      flagCalendarLoaded,
      displayTo,
      fromAddress,
      flagNewMail,
      fromDomain,
      flagError,
      irmId,
      irmName,
      irmDescription,
      irmContentOwner,
      irmExpiryDate,
      irmPolicyFlags,
      flagSubject,
      flagType,
      delaySendTime,
      delaySendType,
      Sensitivity,
      srvMessageId,
      srvInReplyTo,
      messageHeader,
      signatureKey,
      flagErrorDetail,
      mainMailboxKey,
      connectedAccountId,
      classification,
      senderTimestamp,
      referredConversationIndex,
      referredMessageDateReceived,
      messageClientId,
      linkEwsId,
      deleteFlags,
      tryCount,
      ewsChangeKey,
      historyId,
      messageType,
      draftId,
      messageReferences,
      nrlLink,
      flagsDMS,
      uid,
      metaGraphKey,
      inboxFocused,
      flagMimeLoaded,
      primaryMessageId,
      messageAttribute,
      gmailOption,
      primaryFocusInbox,
      sendMailAsId,
      aiEmailClassification,
      aiFeedback,
      aiEmailStatus,
      aiExtraction,
      aiExtractionFeedback,
      isHidden,
      syncMark,
      unifiedIgnoreTaskIds,
      aiTaskStartDate,
      aiTaskEndDate,
      aiExtractionFlag,
      aiSummaryRequestTime,
      sourceOrgMessageId,
      unifiedIgnoreEventIds,
      rfc822size
    )
  }

  /**
   * Returns one mailboxKey per Message_Updates row of the account, with no DISTINCT. A mailbox
   * holding three queued rows therefore appears three times. The column is read without !! and may
   * be null.
   */
  public fun <T : Any> selectMailboxKeyByAccountId(accountKey: Long?, mapper: (mailboxKey: Long?) -> T): Query<T> = SelectMailboxKeyByAccountIdQuery(accountKey) { cursor ->
    mapper(
      cursor.getLong(0)
    )
  }

  /**
   * Wraps each mailboxKey in SelectMailboxKeyByAccountId, one value per queued row.
   */
  public fun selectMailboxKeyByAccountId(accountKey: Long?): Query<SelectMailboxKeyByAccountId> = selectMailboxKeyByAccountId(accountKey) { mailboxKey ->
    SelectMailboxKeyByAccountId(
      mailboxKey
    )
  }

  /**
   * Reads ten columns from rows that match both accountKey and mailboxKey. The SQL behind it
   * filters only on those two keys, not on any timestamp or server id, and has no ORDER BY, so row
   * order is left to the database. Only _id at index 0 is read with !!; every other column may
   * come back null.
   */
  public fun <T : Any> selectLocalMessageInfoByTimestampAndServerId(
    accountKey: Long?,
    mailboxKey: Long?,
    mapper: (
      _id: Long,
      flagRead: Long?,
      flagFavorite: Long?,
      flagLoaded: Long?,
      syncServerId: String?,
      flags: Long?,
      timeStamp: Long?,
      categories: String?,
      historyId: Long?,
      srvMessageId: String?,
    ) -> T,
  ): Query<T> = SelectLocalMessageInfoByTimestampAndServerIdQuery(accountKey, mailboxKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getString(9)
    )
  }

  /**
   * The default mapper builds SelectLocalMessageInfoByTimestampAndServerId values field for field,
   * in the select order.
   */
  public fun selectLocalMessageInfoByTimestampAndServerId(accountKey: Long?, mailboxKey: Long?):
      Query<SelectLocalMessageInfoByTimestampAndServerId> =
      selectLocalMessageInfoByTimestampAndServerId(accountKey, mailboxKey) { _id, flagRead,
      flagFavorite, flagLoaded, syncServerId, flags, timeStamp, categories, historyId,
      srvMessageId ->
    SelectLocalMessageInfoByTimestampAndServerId(
      _id,
      flagRead,
      flagFavorite,
      flagLoaded,
      syncServerId,
      flags,
      timeStamp,
      categories,
      historyId,
      srvMessageId
    )
  }

  /**
   * Fetches tryCount for a batch of ids. Ids with no row in Message_Updates simply produce no row,
   * so the result can be shorter than the input: ids [4, 9] with only row 4 stored give one pair.
   * tryCount itself may be null.
   */
  public fun <T : Any> forIdAndTryCountByIds(_id: Collection<Long>, mapper: (_id: Long, tryCount:
      Long?) -> T): Query<T> = ForIdAndTryCountByIdsQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1)
    )
  }

  /**
   * The default mapper names the row id _id_ so it stays distinct from the function's _id
   * collection.
   */
  public fun forIdAndTryCountByIds(_id: Collection<Long>): Query<ForIdAndTryCountByIds> =
      forIdAndTryCountByIds(_id) { _id_, tryCount ->
    ForIdAndTryCountByIds(
      _id_,
      tryCount
    )
  }

  /**
   * Returns the _id of each row in the account and mailbox whose tryCount is above zero, as plain
   * Long values rather than through a mapper. Rows whose tryCount is NULL fail the comparison and
   * are left out, as are rows set to 0 through updateTryCount.
   */
  public fun forIdByAccountKeyAndMailboxKeyAndRetry(accountKey: Long?, mailboxKey: Long?): Query<Long>
      = ForIdByAccountKeyAndMailboxKeyAndRetryQuery(accountKey, mailboxKey) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Uses the same ten columns and cursor layout as selectLocalMessageInfoByTimestampAndServerId,
   * limited to rows with tryCount above zero. That is the same row set whose ids
   * forIdByAccountKeyAndMailboxKeyAndRetry returns.
   */
  public fun <T : Any> selectLocalMessageRetryItem(
    accountKey: Long?,
    mailboxKey: Long?,
    mapper: (
      _id: Long,
      flagRead: Long?,
      flagFavorite: Long?,
      flagLoaded: Long?,
      syncServerId: String?,
      flags: Long?,
      timeStamp: Long?,
      categories: String?,
      historyId: Long?,
      srvMessageId: String?,
    ) -> T,
  ): Query<T> = SelectLocalMessageRetryItemQuery(accountKey, mailboxKey) { cursor ->
    mapper(
      cursor.getLong(0)!!,
      cursor.getLong(1),
      cursor.getLong(2),
      cursor.getLong(3),
      cursor.getString(4),
      cursor.getLong(5),
      cursor.getLong(6),
      cursor.getString(7),
      cursor.getLong(8),
      cursor.getString(9)
    )
  }

  /**
   * The default mapper builds SelectLocalMessageRetryItem values in select order.
   */
  public fun selectLocalMessageRetryItem(accountKey: Long?, mailboxKey: Long?):
      Query<SelectLocalMessageRetryItem> = selectLocalMessageRetryItem(accountKey, mailboxKey) { _id,
      flagRead, flagFavorite, flagLoaded, syncServerId, flags, timeStamp, categories, historyId,
      srvMessageId ->
    SelectLocalMessageRetryItem(
      _id,
      flagRead,
      flagFavorite,
      flagLoaded,
      syncServerId,
      flags,
      timeStamp,
      categories,
      historyId,
      srvMessageId
    )
  }

  /**
   * Reads the three mailbox key columns of one row by _id; all three are nullable. If no row has
   * that _id, the query yields no rows rather than a row of nulls.
   */
  public fun <T : Any> getMailboxKey(_id: Long, mapper: (
    mailboxKey: Long?,
    mainMailboxKey: Long?,
    sourceMailboxKey: Long?,
  ) -> T): Query<T> = GetMailboxKeyQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1),
      cursor.getLong(2)
    )
  }

  /**
   * Wraps the three keys in GetMailboxKey, in the order mailboxKey, mainMailboxKey,
   * sourceMailboxKey.
   */
  public fun getMailboxKey(_id: Long): Query<GetMailboxKey> = getMailboxKey(_id) { mailboxKey,
      mainMailboxKey, sourceMailboxKey ->
    GetMailboxKey(
      mailboxKey,
      mainMailboxKey,
      sourceMailboxKey
    )
  }

  /**
   * Reads flagRead and flagFavorite of one row, the same pair that updateFlagAndReadInUpdates
   * writes. Both may be null.
   */
  public fun <T : Any> getFlagReadOrFavorite(_id: Long, mapper: (flagRead: Long?, flagFavorite: Long?) -> T): Query<T> = GetFlagReadOrFavoriteQuery(_id) { cursor ->
    mapper(
      cursor.getLong(0),
      cursor.getLong(1)
    )
  }

  /**
   * Wraps the pair in GetFlagReadOrFavorite.
   */
  public fun getFlagReadOrFavorite(_id: Long): Query<GetFlagReadOrFavorite> = getFlagReadOrFavorite(_id) { flagRead, flagFavorite ->
    GetFlagReadOrFavorite(
      flagRead,
      flagFavorite
    )
  }

  /**
   * Reports which of the given server ids already have a row in this account and mailbox. Server
   * ids with no row are missing from the result. A server id stored on two rows comes back twice.
   */
  public fun <T : Any> findExistServerIds(
    accountKey: Long?,
    mailboxKey: Long?,
    syncServerId: Collection<String>,
    mapper: (syncServerId: String?) -> T,
  ): Query<T> = FindExistServerIdsQuery(accountKey, mailboxKey, syncServerId) { cursor ->
    mapper(
      cursor.getString(0)
    )
  }

  /**
   * The default mapper names the column syncServerId_ to avoid clashing with the function's
   * collection argument.
   */
  public fun findExistServerIds(
    accountKey: Long?,
    mailboxKey: Long?,
    syncServerId: Collection<String>,
  ): Query<FindExistServerIds> = findExistServerIds(accountKey, mailboxKey, syncServerId) { syncServerId_ ->
    FindExistServerIds(
      syncServerId_
    )
  }

  /**
   * Counts the rows whose _id is in the collection. count(*) always yields exactly one row, so the
   * !! holds, and the value is 0 when nothing matches. Duplicates in the list do not inflate the
   * count: ids [3, 3, 8] with only row 3 stored give 1.
   */
  public fun hasMessageInUpdateMessages(_id: Collection<Long>): Query<Long> =
      HasMessageInUpdateMessagesQuery(_id) { cursor ->
    cursor.getLong(0)!!
  }

  /**
   * Deletes every queued row of one mailbox. A null mailboxKey deletes the rows whose mailboxKey
   * is NULL rather than deleting nothing.
   */
  public fun deleteByMailboxId(mailboxKey: Long?): QueryResult<Long> {
    // In SQL, = never matches NULL, so a null key switches the text to IS: mailboxKey 12 gives
    // "mailboxKey = ?" bound to 12, while null gives "mailboxKey IS ?" bound to NULL. Because the
    // text can vary, the statement identifier is null and no cached statement is reused.
    val result = driver.execute(null, """DELETE FROM Message_Updates WHERE mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?""", 1) {
          // bindLong accepts the nullable key directly, so null is bound as SQL NULL.
          bindLong(0, mailboxKey)
        }
    // After the delete has run, tells listeners on Message_Updates to re-run. When a transaction
    // is open, TransacterImpl holds the table name and notifies only once the transaction
    // finishes.
    notifyQueries(765946952) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Deletes every row whose _id is not listed, so only the listed ids survive. An empty collection
   * becomes NOT IN (), which SQLite treats as true for every row, so the whole table is emptied.
   */
  public fun deleteByNotIds(_id: Collection<Long>): QueryResult<Long> {
    // createArguments builds one placeholder per element, for example "(?,?,?)" for three ids. The
    // parameter count passed to execute must equal that size.
    val _idIndexes = createArguments(count = _id.size)
    val result = driver.execute(null, """DELETE FROM Message_Updates WHERE _id NOT IN $_idIndexes""", _id.size) {
          _id.forEachIndexed { index, _id_ ->
              bindLong(index, _id_)
          }
        }
    notifyQueries(253087276) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Deletes one row by _id. The SQL never changes, so a fixed identifier lets the driver reuse the
   * prepared statement, and the same value keys the notification.
   */
  public fun deleteById(_id: Long): QueryResult<Long> {
    val result = driver.execute(1944025058, """DELETE FROM Message_Updates WHERE _id = ?""", 1) {
          bindLong(0, _id)
        }
    notifyQueries(1944025058) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Deletes only the listed ids. An empty collection gives IN (), which matches no row.
   */
  public fun deleteByIds(_id: Collection<Long>): QueryResult<Long> {
    val _idIndexes = createArguments(count = _id.size)
    // Ids bind from slot 0 in the collection's iteration order, because no other parameter comes
    // before them.
    val result = driver.execute(null, """DELETE FROM Message_Updates WHERE _id IN $_idIndexes""", _id.size) {
          _id.forEachIndexed { index, _id_ ->
              bindLong(index, _id_)
          }
        }
    notifyQueries(135234769) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Writes a new tryCount for one row. Writing 0 or null drops the row from both retry queries,
   * which keep only tryCount above zero.
   */
  public fun updateTryCount(tryCount: Long?, _id: Long): QueryResult<Long> {
    val result = driver.execute(-540162750, """UPDATE Message_Updates SET tryCount = ? WHERE _id = ?""", 2) {
          bindLong(0, tryCount)
          bindLong(1, _id)
        }
    notifyQueries(-540162750) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Deletes all queued rows of an account. It uses the same IS/= switch as deleteByMailboxId, so a
   * null account key removes the rows whose accountKey is NULL.
   */
  public fun deleteByAccountId(accountKey: Long?): QueryResult<Long> {
    val result = driver.execute(null, """DELETE FROM Message_Updates WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ?""", 1) {
          bindLong(0, accountKey)
        }
    notifyQueries(-755436671) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Sets one syncMark on every listed row in a single statement. An empty collection updates
   * nothing.
   */
  public fun updateSyncMarksInUpdates(syncMark: Long, _id: Collection<Long>): QueryResult<Long> {
    val _idIndexes = createArguments(count = _id.size)
    // syncMark takes slot 0, so the total is 1 + size: ids [7, 9] give "(?,?)", with syncMark in
    // slot 0, 7 in slot 1 and 9 in slot 2, three parameters in all.
    val result = driver.execute(null, """UPDATE Message_Updates SET syncMark = ? WHERE _id IN $_idIndexes""", 1 + _id.size) {
          bindLong(0, syncMark)
          // The +1 offset matches the leading syncMark placeholder. Binding ids from 0 would
          // overwrite syncMark and leave the last id unbound.
          _id.forEachIndexed { index, _id_ ->
              bindLong(index + 1, _id_)
          }
        }
    notifyQueries(-606419352) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Moves one row to new mailbox keys and sets its syncMark in the same statement, so the mark and
   * the keys change together. getMailboxKey reads the three keys back.
   */
  public fun updateMailboxKeyInUpdates(
    syncMark: Long,
    mailboxKey: Long?,
    sourceMailboxKey: Long?,
    mainMailboxKey: Long?,
    _id: Long,
  ): QueryResult<Long> {
    // Binds run in placeholder order: syncMark, mailboxKey, sourceMailboxKey, mainMailboxKey, then
    // _id. A null key writes NULL into that column.
    val result = driver.execute(-179257044, """UPDATE Message_Updates SET syncMark = ?, mailboxKey=?, sourceMailboxKey=?, mainMailboxKey = ? WHERE _id = ?""", 5) {
          bindLong(0, syncMark)
          bindLong(1, mailboxKey)
          bindLong(2, sourceMailboxKey)
          bindLong(3, mainMailboxKey)
          bindLong(4, _id)
        }
    notifyQueries(-179257044) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Sets syncMark, flagRead and flagFavorite of one row at once. getFlagReadOrFavorite reads the
   * two flags back, and null flags are stored as NULL.
   */
  public fun updateFlagAndReadInUpdates(
    syncMark: Long,
    flagRead: Long?,
    flagFavorite: Long?,
    _id: Long,
  ): QueryResult<Long> {
    val result = driver.execute(-165674478, """UPDATE Message_Updates SET syncMark = ?, flagRead=?, flagFavorite=? WHERE _id = ?""", 4) {
          bindLong(0, syncMark)
          bindLong(1, flagRead)
          bindLong(2, flagFavorite)
          bindLong(3, _id)
        }
    notifyQueries(-165674478) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Deletes listed rows only where syncMark equals 1. Listed rows with any other mark, NULL
   * included, stay: ids [5, 6] where only row 6 has syncMark 1 remove just row 6.
   */
  public fun deleteByIdsWithSyncMark(_id: Collection<Long>): QueryResult<Long> {
    val _idIndexes = createArguments(count = _id.size)
    val result = driver.execute(null, """DELETE FROM Message_Updates WHERE _id IN $_idIndexes AND syncMark = 1""", _id.size) {
          _id.forEachIndexed { index, _id_ ->
              bindLong(index, _id_)
          }
        }
    notifyQueries(-1102911905) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Copies one Message row into Message_Updates with INSERT OR IGNORE. If the copy conflicts with
   * a unique or primary key already present, the existing row is kept unchanged and nothing is
   * written. If no Message row matches _id, nothing is inserted either.
   */
  public fun updateMessageInsert(_id: Long?): QueryResult<Long> {
    // The insert has no column list, so values land by position. The SELECT list must therefore
    // follow Message_Updates' column order exactly. Differing names, such as smimeError feeding
    // smime_error, have no effect, since only position counts.
    val result = driver.execute(null, """INSERT OR IGNORE INTO Message_Updates SELECT Message._id, Message.syncServerId, Message.syncServerTimeStamp, Message.displayName, Message.timeStamp, Message.subject, Message.flagRead, Message.flagLoaded, Message.flagFavorite, Message.flagAttachment, Message.flags, Message.clientId, Message.messageId, Message.mailboxKey, Message.accountKey, Message.fromList, Message.toList, Message.ccList, Message.bccList, Message.replyToList, Message.meetingInfo, Message.snippet, Message.protocolSearchInfo, Message.threadTopic, Message.syncData, Message.flagSeen, Message.priority, Message.smimeFlags, Message.smimeSignature, Message.flagsFetchError, Message.bodyType, Message.newMeetingInfo, Message.conversationId, Message.conversationIndex, Message.smimeSignatureState, Message.flagFavoriteComplete, Message.failedRecipients, Message.smimeError, Message.categories, Message.trackingFlags, Message.flags2, Message.lastReplyTime, Message.sourceMailboxKey, Message.flagStartDate, Message.flagDueDate, Message.flagCompleteDate, Message.flagInfo, Message.flagInlineAttachments, Message.markView, Message.flagViewStartDate, Message.flagViewEndDate, Message.flagViewCompleteDate, Message.flagReminder, Message.flagReminderStatus, Message.searchKeyword, Message.flagCalendarLoaded, Message.displayTo, Message.fromAddress, Message.flagNewMail, Message.fromDomain, Message.flagError, Message.irmId, Message.irmName, Message.irmDescription, Message.irmContentOwner, Message.irmExpiryDate, Message.irmPolicyFlags, Message.flagSubject, Message.flagType, Message.delaySendTime, Message.delaySendType, Message.sensitivity, Message.srvMessageId, Message.srvInReplyTo, Message.messageHeader, Message.signatureKey, Message.flagErrorDetail, Message.mainMailboxKey, Message.connectedAccountId, Message.classification, Message.senderTimestamp, Message.referredConversationIndex, Message.referredMessageDateReceived, Message.messageClientId, Message.linkEwsId, Message.deleteFlags, Message.tryCount, Message.ewsChangeKey, Message.historyId, Message.messageType, Message.draftId, Message.messageReferences, Message.nrlLink, Message.flagsDMS, Message.uid, Message.metaGraphKey, Message.inboxFocused, Message.flagMimeLoaded, Message.primaryMessageId, Message.messageAttribute, Message.gmailOption, Message.primaryFocusInbox, Message.sendMailAsId, Message.aiEmailClassification, Message.aiFeedback, Message.aiEmailStatus, Message.aiExtraction, Message.aiExtractionFeedback, Message.isHidden, Message.syncMark, Message.unifiedIgnoreTaskIds, Message.aiTaskStartDate, Message.aiTaskEndDate, Message.aiExtractionFlag, Message.aiSummaryRequestTime, Message.sourceOrgMessageId, Message.unifiedIgnoreEventIds, Message.rfc822size FROM Message WHERE _id ${ if (_id == null) "IS" else "=" } ?""", 1) {
          // A null _id switches the WHERE to IS, so it copies Message rows whose _id is NULL.
          bindLong(0, _id)
        }
    // Only Message_Updates is notified, since the Message table is read here but not changed.
    notifyQueries(288395570) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Performs the same copy as updateMessageInsert, but with INSERT OR REPLACE: a conflicting row
   * is deleted and the current Message values are written in its place. This refreshes a queued
   * row that updateMessageInsert would leave as it was.
   */
  public fun updateMessageInsertOrReplace(_id: Long?): QueryResult<Long> {
    // Uses the same positional SELECT list as updateMessageInsert. A column added to one must be
    // added to the other at the same position.
    val result = driver.execute(null, """INSERT OR REPLACE INTO Message_Updates SELECT Message._id, Message.syncServerId, Message.syncServerTimeStamp, Message.displayName, Message.timeStamp, Message.subject, Message.flagRead, Message.flagLoaded, Message.flagFavorite, Message.flagAttachment, Message.flags, Message.clientId, Message.messageId, Message.mailboxKey, Message.accountKey, Message.fromList, Message.toList, Message.ccList, Message.bccList, Message.replyToList, Message.meetingInfo, Message.snippet, Message.protocolSearchInfo, Message.threadTopic, Message.syncData, Message.flagSeen, Message.priority, Message.smimeFlags, Message.smimeSignature, Message.flagsFetchError, Message.bodyType, Message.newMeetingInfo, Message.conversationId, Message.conversationIndex, Message.smimeSignatureState, Message.flagFavoriteComplete, Message.failedRecipients, Message.smimeError, Message.categories, Message.trackingFlags, Message.flags2, Message.lastReplyTime, Message.sourceMailboxKey, Message.flagStartDate, Message.flagDueDate, Message.flagCompleteDate, Message.flagInfo, Message.flagInlineAttachments, Message.markView, Message.flagViewStartDate, Message.flagViewEndDate, Message.flagViewCompleteDate, Message.flagReminder, Message.flagReminderStatus, Message.searchKeyword, Message.flagCalendarLoaded, Message.displayTo, Message.fromAddress, Message.flagNewMail, Message.fromDomain, Message.flagError, Message.irmId, Message.irmName, Message.irmDescription, Message.irmContentOwner, Message.irmExpiryDate, Message.irmPolicyFlags, Message.flagSubject, Message.flagType, Message.delaySendTime, Message.delaySendType, Message.sensitivity, Message.srvMessageId, Message.srvInReplyTo, Message.messageHeader, Message.signatureKey, Message.flagErrorDetail, Message.mainMailboxKey, Message.connectedAccountId, Message.classification, Message.senderTimestamp, Message.referredConversationIndex, Message.referredMessageDateReceived, Message.messageClientId, Message.linkEwsId, Message.deleteFlags, Message.tryCount, Message.ewsChangeKey, Message.historyId, Message.messageType, Message.draftId, Message.messageReferences, Message.nrlLink, Message.flagsDMS, Message.uid, Message.metaGraphKey, Message.inboxFocused, Message.flagMimeLoaded, Message.primaryMessageId, Message.messageAttribute, Message.gmailOption, Message.primaryFocusInbox, Message.sendMailAsId, Message.aiEmailClassification, Message.aiFeedback, Message.aiEmailStatus, Message.aiExtraction, Message.aiExtractionFeedback, Message.isHidden, Message.syncMark, Message.unifiedIgnoreTaskIds, Message.aiTaskStartDate, Message.aiTaskEndDate, Message.aiExtractionFlag, Message.aiSummaryRequestTime, Message.sourceOrgMessageId, Message.unifiedIgnoreEventIds, Message.rfc822size FROM Message WHERE _id ${ if (_id == null) "IS" else "=" } ?""", 1) {
          bindLong(0, _id)
        }
    notifyQueries(1007955519) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Updates the mailbox, server id and protocol search info of one row. Unlike
   * updateMailboxKeyInUpdates, it leaves syncMark, sourceMailboxKey and mainMailboxKey untouched.
   */
  public fun updateServerIdAndProtocolSearchInfoByIdInUpdateMessage(
    mailboxKey: Long?,
    syncServerId: String?,
    protocolSearchInfo: String?,
    _id: Long,
  ): QueryResult<Long> {
    // trimMargin strips the indentation and the leading "|" from each line before the SQL reaches
    // the driver. The text is fixed, so the identifier is constant.
    val result = driver.execute(536623886, """UPDATE Message_Updates SET
    |    mailboxKey =?,
    |    syncServerId = ?,
    |    protocolSearchInfo = ?
    |WHERE _id = ?""".trimMargin(), 4) {
          // Slot 0 takes the key as a Long, and slots 1 and 2 take the two strings; a null in any
          // of them writes NULL.
          bindLong(0, mailboxKey)
          bindString(1, syncServerId)
          bindString(2, protocolSearchInfo)
          bindLong(3, _id)
        }
    notifyQueries(536623886) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Changes only syncServerId of one row. findExistServerIds sees the new value the next time it
   * runs.
   */
  public fun updateServerIdByIdInUpdateMessage(syncServerId: String?, _id: Long): QueryResult<Long> {
    // This statement has fixed text, so it carries a constant identifier, which also keys its
    // notification.
    val result = driver.execute(-180999397, """UPDATE Message_Updates SET syncServerId = ? WHERE _id = ?""", 2) {
          bindString(0, syncServerId)
          bindLong(1, _id)
        }
    notifyQueries(-180999397) { emit ->
      emit("Message_Updates")
    }
    return result
  }

  /**
   * Backs findExistServerIds. It keeps the arguments and rebuilds the SQL on each execute, because
   * the placeholder count depends on the collection size.
   */
  private inner class FindExistServerIdsQuery<out T : Any>(
    public val accountKey: Long?,
    public val mailboxKey: Long?,
    public val syncServerId: Collection<String>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    /**
     * Registers on the table name that every write in this class notifies, so a subscriber re-runs
     * after any insert, update or delete made here.
     */
    override fun addListener(listener: Listener) {
      driver.addListener("Message_Updates", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message_Updates", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // Produces one placeholder per server id, for example "(?,?)" for two.
      val syncServerIdIndexes = createArguments(count = syncServerId.size)
      // The null branch for mailboxKey carries its own spaces (" IS "), because the template puts
      // none around it. The two results, "mailboxKey IS ?" and "mailboxKey=?", are both valid. The
      // total bind count is 2 + size.
      return driver.executeQuery(null, """SELECT syncServerId FROM Message_Updates WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND  mailboxKey${ if (mailboxKey == null) " IS " else "=" }? AND syncServerId IN $syncServerIdIndexes""", mapper, 2 + syncServerId.size) {
        bindLong(0, accountKey)
        bindLong(1, mailboxKey)
        // Server ids start at slot 2, after the two keys, so two server ids occupy slots 2 and 3.
        syncServerId.forEachIndexed { index, syncServerId_ ->
            bindString(index + 2, syncServerId_)
        }
      }
    }

    override fun toString(): String = "MessageUpdate.sq:findExistServerIds"
  }

  /**
   * Backs forIdAndTryCountByIds. Its SQL holds only the IN list, so ids bind from slot 0.
   */
  private inner class ForIdAndTryCountByIdsQuery<out T : Any>(
    public val _id: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message_Updates", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message_Updates", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      // The placeholder count follows the collection size at each run.
      val _idIndexes = createArguments(count = _id.size)
      return driver.executeQuery(null, """SELECT _id, tryCount FROM Message_Updates WHERE _id IN $_idIndexes""", mapper, _id.size) {
        _id.forEachIndexed { index, _id_ ->
            bindLong(index, _id_)
        }
      }
    }

    override fun toString(): String = "MessageUpdate.sq:forIdAndTryCountByIds"
  }

  /**
   * Backs forIdByAccountKeyAndMailboxKeyAndRetry.
   */
  private inner class ForIdByAccountKeyAndMailboxKeyAndRetryQuery<out T : Any>(
    public val accountKey: Long?,
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message_Updates", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message_Updates", listener = listener)
    }

    /**
     * Placeholders bind in text order, accountKey in slot 0 and mailboxKey in slot 1. The tryCount
     * test between them is a literal comparison with no parameter.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """SELECT _id FROM Message_Updates WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND tryCount  > 0 AND mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?""", mapper, 2) {
      bindLong(0, accountKey)
      bindLong(1, mailboxKey)
    }

    override fun toString(): String = "MessageUpdate.sq:forIdByAccountKeyAndMailboxKeyAndRetry"
  }

  /**
   * Backs selectLocalMessageRetryItem. It applies the same filter as
   * ForIdByAccountKeyAndMailboxKeyAndRetryQuery but returns ten columns.
   */
  private inner class SelectLocalMessageRetryItemQuery<out T : Any>(
    public val accountKey: Long?,
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message_Updates", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message_Updates", listener = listener)
    }

    /**
     * The SELECT column order fixes cursor indexes 0 to 9, which the mapper in
     * selectLocalMessageRetryItem reads by position.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT _id, flagRead, flagFavorite, flagLoaded, syncServerId, flags, timeStamp, categories, historyId, srvMessageId
    |FROM Message_Updates WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND tryCount  > 0 AND mailboxKey ${ if (mailboxKey == null) "IS" else "=" } ?
    """.trimMargin(), mapper, 2) {
      bindLong(0, accountKey)
      bindLong(1, mailboxKey)
    }

    override fun toString(): String = "MessageUpdate.sq:selectLocalMessageRetryItem"
  }

  /**
   * Backs getMailboxKey. Its SQL text is fixed, so it passes a constant identifier for statement
   * reuse.
   */
  private inner class GetMailboxKeyQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message_Updates", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message_Updates", listener = listener)
    }

    /**
     * The column order mailboxKey, mainMailboxKey, sourceMailboxKey matches the mapper's parameter
     * order in getMailboxKey.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(-182163684, """SELECT mailboxKey, mainMailboxKey, sourceMailboxKey FROM Message_Updates WHERE _id = ?""", mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "MessageUpdate.sq:getMailboxKey"
  }

  /**
   * Backs getFlagReadOrFavorite, with fixed SQL and a constant identifier.
   */
  private inner class GetFlagReadOrFavoriteQuery<out T : Any>(
    public val _id: Long,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message_Updates", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message_Updates", listener = listener)
    }

    /**
     * flagRead sits at index 0 and flagFavorite at index 1, in the mapper's parameter order.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(997396082, """SELECT flagRead, flagFavorite FROM Message_Updates WHERE _id = ?""", mapper, 1) {
      bindLong(0, _id)
    }

    override fun toString(): String = "MessageUpdate.sq:getFlagReadOrFavorite"
  }

  /**
   * Backs selectMessagesByAccountId.
   */
  private inner class SelectMessagesByAccountIdQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message_Updates", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message_Updates", listener = listener)
    }

    /**
     * This column list defines cursor indexes 0 to 117 used by the mapper. Inserting or moving a
     * column shifts every later index there, and also changes the !! positions.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """SELECT Message_Updates._id, Message_Updates.syncServerId, Message_Updates.syncServerTimeStamp, Message_Updates.displayName, Message_Updates.timeStamp, Message_Updates.subject, Message_Updates.flagRead, Message_Updates.flagLoaded, Message_Updates.flagFavorite, Message_Updates.flagAttachment, Message_Updates.flags, Message_Updates.clientId, Message_Updates.messageId, Message_Updates.mailboxKey, Message_Updates.accountKey, Message_Updates.fromList, Message_Updates.toList, Message_Updates.ccList, Message_Updates.bccList, Message_Updates.replyToList, Message_Updates.meetingInfo, Message_Updates.snippet, Message_Updates.protocolSearchInfo, Message_Updates.threadTopic, Message_Updates.syncData, Message_Updates.flagSeen, Message_Updates.priority, Message_Updates.smimeFlags, Message_Updates.smimeSignature, Message_Updates.flagsFetchError, Message_Updates.bodyType, Message_Updates.newMeetingInfo, Message_Updates.conversationId, Message_Updates.conversationIndex, Message_Updates.smimeSignatureState, Message_Updates.flagFavoriteComplete, Message_Updates.failedRecipients, Message_Updates.smime_error, Message_Updates.categories, Message_Updates.trackingFlags, Message_Updates.flags2, Message_Updates.lastReplyTime, Message_Updates.sourceMailboxKey, Message_Updates.flagStartDate, Message_Updates.flagDueDate, Message_Updates.flagCompleteDate, Message_Updates.flagInfo, Message_Updates.flagInlineAttachments, Message_Updates.markView, Message_Updates.flagViewStartDate, Message_Updates.flagViewEndDate, Message_Updates.flagViewCompleteDate, Message_Updates.flagReminder, Message_Updates.flagReminderStatus, Message_Updates.searchKeyword, Message_Updates.flagCalendarLoaded, Message_Updates.displayTo, Message_Updates.fromAddress, Message_Updates.flagNewMail, Message_Updates.fromDomain, Message_Updates.flagError, Message_Updates.irmId, Message_Updates.irmName, Message_Updates.irmDescription, Message_Updates.irmContentOwner, Message_Updates.irmExpiryDate, Message_Updates.irmPolicyFlags, Message_Updates.flagSubject, Message_Updates.flagType, Message_Updates.delaySendTime, Message_Updates.delaySendType, Message_Updates.Sensitivity, Message_Updates.srvMessageId, Message_Updates.srvInReplyTo, Message_Updates.messageHeader, Message_Updates.signatureKey, Message_Updates.flagErrorDetail, Message_Updates.mainMailboxKey, Message_Updates.connectedAccountId, Message_Updates.classification, Message_Updates.senderTimestamp, Message_Updates.referredConversationIndex, Message_Updates.referredMessageDateReceived, Message_Updates.messageClientId, Message_Updates.linkEwsId, Message_Updates.deleteFlags, Message_Updates.tryCount, Message_Updates.ewsChangeKey, Message_Updates.historyId, Message_Updates.messageType, Message_Updates.draftId, Message_Updates.messageReferences, Message_Updates.nrlLink, Message_Updates.flagsDMS, Message_Updates.uid, Message_Updates.metaGraphKey, Message_Updates.inboxFocused, Message_Updates.flagMimeLoaded, Message_Updates.primaryMessageId, Message_Updates.messageAttribute, Message_Updates.gmailOption, Message_Updates.primaryFocusInbox, Message_Updates.sendMailAsId, Message_Updates.aiEmailClassification, Message_Updates.aiFeedback, Message_Updates.aiEmailStatus, Message_Updates.aiExtraction, Message_Updates.aiExtractionFeedback, Message_Updates.isHidden, Message_Updates.syncMark, Message_Updates.unifiedIgnoreTaskIds, Message_Updates.aiTaskStartDate, Message_Updates.aiTaskEndDate, Message_Updates.aiExtractionFlag, Message_Updates.aiSummaryRequestTime, Message_Updates.sourceOrgMessageId, Message_Updates.unifiedIgnoreEventIds, Message_Updates.rfc822size FROM Message_Updates WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ?""", mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "MessageUpdate.sq:selectMessagesByAccountId"
  }

  /**
   * Backs selectMailboxKeyByAccountId.
   */
  private inner class SelectMailboxKeyByAccountIdQuery<out T : Any>(
    public val accountKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message_Updates", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message_Updates", listener = listener)
    }

    /**
     * The only filter is the account key, so rows from every mailbox of that account are returned.
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """SELECT mailboxKey FROM Message_Updates WHERE  accountKey ${ if (accountKey == null) "IS" else "=" } ?""", mapper, 1) {
      bindLong(0, accountKey)
    }

    override fun toString(): String = "MessageUpdate.sq:selectMailboxKeyByAccountId"
  }

  /**
   * Backs selectLocalMessageInfoByTimestampAndServerId.
   */
  private inner class SelectLocalMessageInfoByTimestampAndServerIdQuery<out T : Any>(
    public val accountKey: Long?,
    public val mailboxKey: Long?,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message_Updates", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message_Updates", listener = listener)
    }

    /**
     * The null branch "IS " supplies the space before ?, so null gives "mailboxKey IS ?" and a
     * value gives "mailboxKey =?".
     */
    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> = driver.executeQuery(null, """
    |SELECT _id, flagRead, flagFavorite, flagLoaded, syncServerId, flags, timeStamp, categories, historyId, srvMessageId
    |FROM Message_Updates WHERE accountKey ${ if (accountKey == null) "IS" else "=" } ? AND mailboxKey ${ if (mailboxKey == null) "IS " else "=" }?
    """.trimMargin(), mapper, 2) {
      bindLong(0, accountKey)
      bindLong(1, mailboxKey)
    }

    override fun toString(): String =
        "MessageUpdate.sq:selectLocalMessageInfoByTimestampAndServerId"
  }

  /**
   * Backs hasMessageInUpdateMessages.
   */
  private inner class HasMessageInUpdateMessagesQuery<out T : Any>(
    public val _id: Collection<Long>,
    mapper: (SqlCursor) -> T,
  ) : Query<T>(mapper) {
    override fun addListener(listener: Listener) {
      driver.addListener("Message_Updates", listener = listener)
    }

    override fun removeListener(listener: Listener) {
      driver.removeListener("Message_Updates", listener = listener)
    }

    override fun <R> execute(mapper: (SqlCursor) -> QueryResult<R>): QueryResult<R> {
      val _idIndexes = createArguments(count = _id.size)
      // Ids bind from slot 0, and the count can never exceed the number of distinct listed ids.
      return driver.executeQuery(null, """SELECT count(*) FROM Message_Updates WHERE _id IN $_idIndexes""", mapper, _id.size) {
        _id.forEachIndexed { index, _id_ ->
            bindLong(index, _id_)
        }
      }
    }

    override fun toString(): String = "MessageUpdate.sq:hasMessageInUpdateMessages"
  }
}
